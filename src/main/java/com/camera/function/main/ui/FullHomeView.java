/*
 * Opens SplashAdsActivity when the view is inflated with attributes, unless AppConfig reports ads
 * removed or NetworkUtils reports no connection.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.appsflyer.adx.commons.AppConfig;
import com.appsflyer.adx.commons.NetworkUtils;
import com.volume.sound.masters.ads.SplashAdsActivity;

public class FullHomeView extends View {

    /**
     * The code-only constructor starts nothing.
     */
    public FullHomeView(Context context) {
        super(context);
    }

    public FullHomeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (!AppConfig.getInstance(context).isRemoveAds()) {
            if (NetworkUtils.isOnline(context)) {
                Intent intent = new Intent(context, SplashAdsActivity.class);
                context.startActivity(intent);
            }
        }
    }

}
