/*
 * Change listener for the rear-camera video size list, paired with the memory-tier defaults in
 * CameraSettingsFragment.onCreate. It updates the summary for FHD, 1:1, HD or VGA, and shows a
 * might-fail toast for the first three when total memory is 2048 or less. It then sets
 * change_rear_video_size so the saved choice is kept on later visits.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.galaxys.notecamera.ultrahd.R;

final class RearVideoSizeChangeListener implements Preference.OnPreferenceChangeListener
{
    RearVideoSizeChangeListener(CameraSettingsFragment fragment)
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
                // The threshold is the same 2048 used for the front camera, even though the rear
                // default can be FHD above it.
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
        // The flag is written for any value, known or not, before returning true to accept the new
        // size.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).edit();
        editor.putBoolean("change_rear_video_size", true).apply();
        return true;
    }

    /**
     * Needed only for resource lookups, so the fragment must be attached when a change arrives.
     */
    final CameraSettingsFragment fragment;
}
