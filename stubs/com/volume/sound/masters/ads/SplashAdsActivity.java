/*
 * Stand-in for the ad SDK's splash ad screen (com.volume.sound.masters.ads), which no registry
 * serves. It shows no ad and closes at once.
 */
package com.volume.sound.masters.ads;

import android.app.Activity;
import android.os.Bundle;

public class SplashAdsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
