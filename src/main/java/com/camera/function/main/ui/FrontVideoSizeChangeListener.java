/*
 * Change listener for the front-camera video size list, attached in
 * CameraSettingsFragment.onCreate. It sets the summary for the chosen size and shows a might-fail
 * toast for FHD, 1:1 or HD when total memory is 2048 or less. It then marks
 * change_front_video_size so that onCreate stops applying its memory-based default.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.galaxys.notecamera.ultrahd.R;

final class FrontVideoSizeChangeListener implements Preference.OnPreferenceChangeListener
{
    FrontVideoSizeChangeListener(CameraSettingsFragment fragment)
    {
        this.fragment = fragment;
    }
    public boolean onPreferenceChange(Preference paramPreference, Object paramObject)
    {
        String str = paramObject.toString();
        if (str != null)
        {
            if(str.equals("video_size_fhd"))
            {
                paramPreference.setSummary("FHD 1920x1080");
                // VGA never triggers the warning; the other three known sizes share the same 2048
                // threshold.
                if (CameraApplication.getTotalMemory() <= 2048L)
                {
                    Toast.makeText(CameraApplication.getInstance(), fragment.getResources().getString(R.string.might_fail_record_video), Toast.LENGTH_SHORT).show();
                }
            }
            else if(str.equals("video_size_1_1"))
            {
                paramPreference.setSummary("1:1 1440x1440");
                if (CameraApplication.getTotalMemory() <= 2048L)
                {
                    Toast.makeText(CameraApplication.getInstance(), fragment.getResources().getString(R.string.might_fail_record_video), Toast.LENGTH_SHORT).show();
                }
            }
            else if(str.equals("video_size_hd"))
            {
                paramPreference.setSummary("HD 1280x720");
                if (CameraApplication.getTotalMemory() <= 2048L)
                {
                    Toast.makeText(CameraApplication.getInstance(), fragment.getResources().getString(R.string.might_fail_record_video), Toast.LENGTH_SHORT).show();
                }
            }
            else if(str.equals("video_size_vga"))

            {
                paramPreference.setSummary("VGA 640x480");
            }
        }

        // The flag is set for any value, known or not, and returning true lets the new size be
        // saved.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).edit();
        editor.putBoolean("change_front_video_size", true).apply();
        return true;
    }

    /**
     * Used only to reach resources, so the fragment must still be attached when a change arrives.
     */
    final CameraSettingsFragment fragment;
}
