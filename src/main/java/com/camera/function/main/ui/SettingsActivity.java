/*
 * Full-screen settings screen that hosts CameraSettingsFragment in prefs_container. It passes two
 * boolean extras from the launching intent to the fragment as arguments. The fragment is added 200
 * ms after onCreate, tagged and placed on the back stack, so the back-stack count includes the
 * root fragment itself. The back button and onBackPressed share one rule: with a single entry left
 * the activity finishes, and otherwise one level is popped and the title reset.
 */
package com.camera.function.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.appsflyer.adx.custom.utils.AppUtils;
import com.camera.function.main.util.GalleryHelper;

public class SettingsActivity extends AppCompatActivity {
    private ImageButton backButton;
    TextView titleView;
    GalleryHelper helper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.galaxys.notecamera.ultrahd.R.layout.activity_settings);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        GalleryHelper helper = new GalleryHelper(this);
        AppUtils.registerAdPotision(this, "potision1");
        this.helper = helper;
        Intent intent = getIntent();
        // Each extra defaults to false when the intent does not carry it.
        final Boolean isCameraFacingFront = intent.getBooleanExtra("isCameraFacingFront", false);
        final Boolean isCollageMode = intent.getBooleanExtra("isCollageMode", false);
        final Bundle args = new Bundle();
        args.putBoolean("isCameraFacingFront", isCameraFacingFront);
        args.putBoolean("isCollageMode", isCollageMode);
        // The tag check stops a second settings fragment from being added when one with that tag
        // already exists. commitAllowingStateLoss lets the commit go through after state has been
        // saved, and any IllegalStateException is only logged.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT") != null) {
                        return;
                    }
                    CameraSettingsFragment fragment = new CameraSettingsFragment();
                    fragment.setArguments(args);
                    // Because the root fragment itself goes on the back stack, a count of 1 means
                    // only the main settings page is showing.
                    getFragmentManager().beginTransaction().add(com.galaxys.notecamera.ultrahd.R.id.prefs_container, fragment, "PREFERENCE_FRAGMENT").addToBackStack(null).commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }, 200);
        titleView = (TextView) findViewById(com.galaxys.notecamera.ultrahd.R.id.title);
        backButton = (ImageButton) findViewById(com.galaxys.notecamera.ultrahd.R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed: finish at the root, otherwise pop one level.
                if (getFragmentManager().getBackStackEntryCount() == 1) {
                    finish();
                } else {
                    getFragmentManager().popBackStack();
                    titleView.setText(getResources().getString(com.galaxys.notecamera.ultrahd.R.string.camera_settings));
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Popping the only entry would leave the container empty, so at the root the activity
        // finishes instead. Deeper levels are popped and the title is set back to the camera
        // settings string.
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            getFragmentManager().popBackStack();
            titleView.setText(getResources().getString(com.galaxys.notecamera.ultrahd.R.string.camera_settings));
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
}
