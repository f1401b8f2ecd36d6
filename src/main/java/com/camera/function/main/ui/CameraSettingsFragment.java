/*
 * Builds the camera app's settings screen from a preference XML and ties its entries to values
 * stored in the default shared preferences. onCreate loads the phone or tablet layout, sets each
 * list entry's summary from its stored value, and attaches listeners that refresh the summary and
 * record an event through EventTracker when the value changes. configureResolutionPrefs builds the
 * picture-resolution lists. It briefly opens a camera, groups its picture sizes into wide, 4:3 and
 * square buckets through filterDistinctSizes and the find helpers, and picks a default with
 * pickBestSize. Video-size defaults follow total memory until a size listener sets a changed flag,
 * and one lastClickTime field debounces the store, feedback, rate, share and privacy entries.
 */
package com.camera.function.main.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.camera.function.main.glessential.CameraController;
import com.camera.function.main.service.NotificationService;
import com.camera.function.main.util.EventTracker;
import com.camera.function.main.util.ScreenUtil;
import com.image.singleselector.util.DensityUtil;
import com.galaxys.notecamera.ultrahd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class CameraSettingsFragment extends PreferenceFragment
{
    /**
     * Rear and front picture-resolution lists. onCreate first gives them placeholder entries, and
     * configureResolutionPrefs then replaces these with the camera's sizes, stored as "width
     * height" strings.
     */
    private ListPreference rearResolutionPref;
    private ListPreference frontResolutionPref;
    /**
     * Read from the isCollageMode argument. When true, both resolution lists are disabled and
     * their summaries show the keep-3x4 string instead of the chosen size.
     */
    private boolean collageMode;

    /**
     * Video size lists. Their values come from the preference_video_size arrays, and their
     * defaults depend on total memory until the matching change_*_video_size flag is set.
     */
    private ListPreference rearVideoSizePref;
    private ListPreference frontVideoSizePref;

    /**
     * Set by each configureResolutionPrefs call whose camera opens, so the later back-camera call
     * overrides the front-camera result. If neither camera opens it stays false, and the face
     * detection entry is then removed at the end of onCreate.
     */
    private boolean faceDetectionSupported;
    /**
     * Time in milliseconds of the last accepted click, shared by the version, feedback, rate,
     * share and privacy entries. A click on any of them within 1000 ms of an earlier accepted
     * click on any other is ignored.
     */
    private long lastClickTime;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments() must return a bundle; a fragment created without arguments would throw
        // NullPointerException here.
        collageMode = getArguments().getBoolean("isCollageMode", false);

        boolean isTablet;

        // Large and extra-large screen layouts count as tablets. Before Lollipop the check is
        // skipped and isTablet stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            isTablet = (getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }
        else
        {
            isTablet = false;
        }

        // The phone layout is used only on Lollipop or later with a non-tablet screen. Older
        // devices and large screens both load preferences_tablet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isTablet)
            addPreferencesFromResource(R.xml.preferences);
        else
            addPreferencesFromResource(R.xml.preferences_tablet);

        // Sets the summary from the stored value. A missing or unrecognised value leaves whatever
        // summary the XML declares, and the same pattern repeats for the other list entries below.
        ListPreference longPressPref = (ListPreference) findPreference("preference_long_press");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String sharedPreferencesString = sharedPreferences.getString("preference_long_press", null);
        if (sharedPreferencesString != null)
        {
            if (sharedPreferencesString.equals("long_press_record_video"))
            {
                longPressPref.setSummary(getResources().getString(R.string.preference_long_press_record_video));
            }
            else if (sharedPreferencesString.equals("long_press_take_pictures"))
            {
                longPressPref.setSummary(getResources().getString(R.string.preference_long_press_take_pictures));
            }
        }

        // Summaries are set by hand for each known value. Returning true accepts the change so it
        // is saved under the preference key, even for a value that matches no branch.
        longPressPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                String str = newValue.toString();
                if (str != null)
                {
                    if (str.equals("long_press_record_video"))
                    {
                        preference.setSummary(getResources().getString(R.string.preference_long_press_record_video));
                        EventTracker.trackEvent(getActivity(), "set_click_long_press", "Record video");
                    }
                    else if (str.equals("long_press_take_pictures"))
                    {
                        preference.setSummary(getResources().getString(R.string.preference_long_press_take_pictures));
                        EventTracker.trackEvent(getActivity(), "set_click_long_press", "Take pictures");
                    }
                }
                return true;
            }
        });

        // Shows the rear or front camera string as the summary for the stored default. The
        // listener below also logs the choice under set_click_defaultcam_para.
        ListPreference defaultCameraPref = (ListPreference) findPreference("preference_default_camera");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPreferencesString = sharedPreferences.getString("preference_default_camera", null);

        if (sharedPreferencesString != null)
        {
            if (sharedPreferencesString.equals("default_rear_camera"))
                defaultCameraPref.setSummary(getResources().getString(R.string.preference_rear_camera));
            else if (sharedPreferencesString.equals("default_front_camera"))
                defaultCameraPref.setSummary(getResources().getString(R.string.preference_front_camera));
        }

        defaultCameraPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                String str = newValue.toString();
                if (str != null)
                {
                    if (str.equals("default_rear_camera"))
                    {
                        preference.setSummary(getResources().getString(R.string.preference_rear_camera));
                        EventTracker.trackEvent(getActivity(), "set_click_defaultcam_para", "Rear camera");
                    }
                    else if (str.equals("default_front_camera"))
                    {
                        preference.setSummary(getResources().getString(R.string.preference_front_camera));
                        EventTracker.trackEvent(getActivity(), "set_click_defaultcam_para", "Front camera");
                    }
                }
                return true;
            }
        });

        // Returning true reports the click as handled; the stored value is not touched here.
        defaultCameraPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                getActivity();
                return true;
            }
        });

        // Date stamp formats other than default and none show a literal pattern such as yyyy/mm/dd
        // rather than a localized string.
        final ListPreference datestampPref = (ListPreference) findPreference("preference_stamp_dateformat");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String stampPreferenceString = sharedPreferences.getString("preference_stamp_dateformat", null);
        if (stampPreferenceString != null)
        {
            if (stampPreferenceString.equals("preference_stamp_dateformat_default"))
            {
                datestampPref.setSummary(getResources().getString(R.string.preference_default));
            }
            else if (stampPreferenceString.equals("preference_stamp_dateformat_yyyymmdd"))
            {
                datestampPref.setSummary("yyyy/mm/dd");
            }
            else if (stampPreferenceString.equals("preference_stamp_dateformat_ddmmyyyy"))
            {
                datestampPref.setSummary("dd/mm/yyyy");
            }
            else if (stampPreferenceString.equals("preference_stamp_dateformat_mmddyyyy"))
            {
                datestampPref.setSummary("mm/dd/yyyy");
            }
            else if (stampPreferenceString.equals("preference_stamp_dateformat_none"))
            {
                datestampPref.setSummary(getResources().getString(R.string.preference_none));
            }
        }
        // The change listener logs the same literal pattern, or Default or None, under
        // set_click_datestamp_para. Unknown values are accepted without a summary change.
        datestampPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                String str = newValue.toString();
                if (str != null)
                {
                    if (str.equals("preference_stamp_dateformat_default"))
                    {
                        preference.setSummary(getResources().getString(R.string.preference_default));
                        EventTracker.trackEvent(getActivity(), "set_click_datestamp_para", "Default");
                    }
                    else if (str.equals("preference_stamp_dateformat_yyyymmdd"))
                    {
                        preference.setSummary("yyyy/mm/dd");
                        EventTracker.trackEvent(getActivity(), "set_click_datestamp_para", "yyyy/mm/dd");
                    }
                    else if (str.equals("preference_stamp_dateformat_ddmmyyyy"))
                    {
                        preference.setSummary("dd/mm/yyyy");
                        EventTracker.trackEvent(getActivity(), "set_click_datestamp_para", "dd/mm/yyyy");
                    }
                    else if (str.equals("preference_stamp_dateformat_mmddyyyy"))
                    {
                        preference.setSummary("mm/dd/yyyy");
                        EventTracker.trackEvent(getActivity(), "set_click_datestamp_para", "mm/dd/yyyy");
                    }
                    else if (str.equals("preference_stamp_dateformat_none"))
                    {
                        preference.setSummary(getResources().getString(R.string.preference_none));
                        EventTracker.trackEvent(getActivity(), "set_click_datestamp_para", "None");
                    }
                }
                return true;
            }
        });
        datestampPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                getActivity();
                return true;
            }
        });

        // Time stamp formats map to the default, 12-hour, 24-hour or none strings, both in the
        // initial summary and in the change listener.
        final ListPreference timestampPref = (ListPreference) findPreference("preference_stamp_timeformat");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String timestampPreferenceString = sharedPreferences.getString("preference_stamp_timeformat", null);
        if (timestampPreferenceString != null)
        {
            if (timestampPreferenceString.equals("preference_stamp_timeformat_default"))
            {
                timestampPref.setSummary(getResources().getString(R.string.preference_default));
            }
            else if (timestampPreferenceString.equals("preference_stamp_timeformat_12hour"))
            {
                timestampPref.setSummary(getResources().getString(R.string.preference_12_hour));
            }
            else if (timestampPreferenceString.equals("preference_stamp_timeformat_24hour"))
            {
                timestampPref.setSummary(getResources().getString(R.string.preference_24_hour));
            }
            else if (timestampPreferenceString.equals("preference_stamp_timeformat_none"))
            {
                timestampPref.setSummary(getResources().getString(R.string.preference_none));
            }
        }
        timestampPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                String str = newValue.toString();
                if (str != null)
                {
                    if (str.equals("preference_stamp_timeformat_default"))
                    {
                        preference.setSummary(getResources().getString(R.string.preference_default));
                        EventTracker.trackEvent(getActivity(), "set_click_timestamp_para", "Default");
                    }
                    else if (str.equals("preference_stamp_timeformat_12hour"))
                    {
                        preference.setSummary(getResources().getString(R.string.preference_12_hour));
                        EventTracker.trackEvent(getActivity(), "set_click_timestamp_para", "12 hour");
                    }
                    else if (str.equals("preference_stamp_timeformat_24hour"))
                    {
                        preference.setSummary(getResources().getString(R.string.preference_24_hour));
                        EventTracker.trackEvent(getActivity(), "set_click_timestamp_para", "24 hour");
                    }
                    else if (str.equals("preference_stamp_timeformat_none"))
                    {
                        preference.setSummary(getResources().getString(R.string.preference_none));
                        EventTracker.trackEvent(getActivity(), "set_click_timestamp_para", "None");
                    }
                }
                return true;
            }
        });
        timestampPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                getActivity();
                return true;
            }
        });

        // Volume key actions are take pictures, record video, zoom or system volume, each with its
        // own summary string and event label.
        final ListPreference volumeKeysPref = (ListPreference) findPreference("preference_volume");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String volumePreferenceString = sharedPreferences.getString("preference_volume", null);
        if (volumePreferenceString != null)
        {
            if (volumePreferenceString.equals("volume_take_pictures"))
            {
                volumeKeysPref.setSummary(getResources().getString(R.string.preference_take_pictures));
            }
            else if (volumePreferenceString.equals("volume_record_video"))
            {
                volumeKeysPref.setSummary(getResources().getString(R.string.preference_record_video));
            }
            else if (volumePreferenceString.equals("volume_zoom"))
            {
                volumeKeysPref.setSummary(getResources().getString(R.string.preference_zoom));
            }
            else if (volumePreferenceString.equals("volume_system_volume"))
            {
                volumeKeysPref.setSummary(getResources().getString(R.string.preference_system_volum));
            }
        }
        volumeKeysPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                String str = newValue.toString();
                if (str != null)
                {
                    if (str.equals("volume_take_pictures"))
                    {
                        preference.setSummary(getResources().getString(R.string.preference_take_pictures));
                        EventTracker.trackEvent(getActivity(), "set_click_volumekey_para", "Take pictures");
                    }
                    else if (str.equals("volume_record_video"))
                    {
                        preference.setSummary(getResources().getString(R.string.preference_record_video));
                        EventTracker.trackEvent(getActivity(), "set_click_volumekey_para", "Record video");
                    }
                    else if (str.equals("volume_zoom"))
                    {
                        preference.setSummary(getResources().getString(R.string.preference_zoom));
                        EventTracker.trackEvent(getActivity(), "set_click_volumekey_para", "Zoom");
                    }
                    else if (str.equals("volume_system_volume"))
                    {
                        preference.setSummary(getResources().getString(R.string.preference_system_volum));
                        EventTracker.trackEvent(getActivity(), "set_click_volumekey_para", "System volume");
                    }
                }
                return true;
            }
        });
        volumeKeysPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                getActivity();
                return true;
            }
        });

        // Grid choices are none, 3x3 or square. The 3x3 summary is a literal, and the other two
        // come from resources.
        final ListPreference gridPref = (ListPreference) findPreference("preference_grid");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String gridPreferenceString = sharedPreferences.getString("preference_grid", null);
        if (gridPreferenceString != null)
        {
            if (gridPreferenceString.equals("preference_grid_none"))
            {
                gridPref.setSummary(getResources().getString(R.string.preference_none));
            }
            else if (gridPreferenceString.equals("preference_grid_3x3"))
            {
                gridPref.setSummary("3x3");
            }
            else if (gridPreferenceString.equals("preference_grid_square"))
            {
                gridPref.setSummary(getResources().getString(R.string.preference_square));
            }
        }
        gridPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                String str = newValue.toString();
                if (str != null)
                {
                    if (str.equals("preference_grid_none"))
                    {
                        preference.setSummary(getResources().getString(R.string.preference_none));
                        EventTracker.trackEvent(getActivity(), "set_click_grid_para", "None");
                    }
                    else if (str.equals("preference_grid_3x3"))
                    {
                        preference.setSummary("3x3");
                        EventTracker.trackEvent(getActivity(), "set_click_grid_para", "3x3");
                    }
                    else if (str.equals("preference_grid_square"))
                    {
                        preference.setSummary(getResources().getString(R.string.preference_square));
                        EventTracker.trackEvent(getActivity(), "set_click_grid_para", "Square");
                    }
                }
                return true;
            }
        });
        gridPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                getActivity();
                return true;
            }
        });

        // The stored timer value is shown followed by the unit string, so a stored "3" gives "3"
        // plus preference_unit_s.
        final ListPreference timerPref = (ListPreference) findPreference("preference_timer");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String timerPreferenceString = sharedPreferences.getString("preference_timer", null);
        if (timerPreferenceString != null)
        {
            timerPref.setSummary(timerPreferenceString + getResources().getString(R.string.preference_unit_s));
        }
        timerPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                String str = newValue.toString();
                if (str != null)
                {
                    timerPref.setSummary(str + getResources().getString(R.string.preference_unit_s));
                    // The event label appends a literal S, so choosing 10 logs "10S".
                    EventTracker.trackEvent(getActivity(), "set_click_timer_para", str + "S");
                }
                return true;
            }
        });
        timerPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                getActivity();
                return true;
            }
        });

        // Summary format is v<versionName>(<versionCode>), so versionName 1.2 with code 12 gives
        // "v1.2(12)". If the package lookup fails, the XML summary stays.
        Preference versionPref = findPreference("preference_version");
        try
        {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            int verCode = pInfo.versionCode;
            versionPref.setSummary("v" + version + "(" + verCode + ")");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        versionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                // Debounce: the store opens only when more than 1000 ms have passed since the last
                // accepted click on any debounced entry. Returning false leaves the click
                // unhandled, so normal framework click processing continues.
                if (System.currentTimeMillis() - lastClickTime > 1000L)
                {
                    openStoreListing(getActivity(), getActivity().getPackageName());
                    lastClickTime = System.currentTimeMillis();
                }
                return false;
            }
        });

        Preference feedbackPref = findPreference("preference_feedback");
        feedbackPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                if (System.currentTimeMillis() - lastClickTime > 1000L)
                {
                    // Sends a send_email broadcast through the application context; whatever
                    // receives it does the feedback work.
                    Intent localIntent = new Intent("send_email");
                    CameraApplication.getInstance().sendBroadcast(localIntent);
                    lastClickTime = System.currentTimeMillis();
                }
                return false;
            }
        });

        final Preference ratePref = findPreference("preference_rate");
        ratePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                // Builds the rate dialog from dialog_rate_style_one on each accepted click. Its
                // close, later and rate views get the listener classes that dismiss it or open the
                // store.
                if (System.currentTimeMillis() - lastClickTime > 1000)
                {
                    View contentView = View.inflate(getActivity(), R.layout.dialog_rate_style_one, null);

                    ImageView btnClose = (ImageView) contentView.findViewById(R.id.close);
                    TextView tvContent = (TextView) contentView.findViewById(R.id.content);
                    Button btnRate = (Button) contentView.findViewById(R.id.rate);
                    TextView tvLater = (TextView) contentView.findViewById(R.id.later);

                    // Loads the Roboto font from assets on every accepted click and applies it to
                    // the content text only.
                    Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
                    tvContent.setTypeface(typeface);

                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(contentView);
                    // The window background is made transparent so only the layout's own drawing
                    // shows.
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    //去除自有dialog的蓝色线
                    int dividerID = getResources().getIdentifier("android:id/titleDivider", null, null);
                    // Looks up the platform title divider by name. If the identifier or the view
                    // is absent, findViewById gives null and nothing is changed.
                    View divider = dialog.findViewById(dividerID);
                    if (divider != null)
                    {
                        divider.setBackgroundColor(Color.TRANSPARENT);
                    }
                    btnClose.setOnClickListener(new RateDialogCloseListener(CameraSettingsFragment.this, dialog));
                    tvLater.setOnClickListener(new RateDialogLaterListener(CameraSettingsFragment.this, dialog));
                    btnRate.setOnClickListener(new RateDialogRateListener(CameraSettingsFragment.this, dialog));

                    // Window attributes are read after show(), and the width, gravity and offset
                    // set below are applied to the window once it is shown.
                    dialog.show();
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    // Fixed width of 306 dp, converted to pixels and rounded; the height wraps the
                    // content.
                    lp.width = Math.round(DensityUtil.dp2px(getActivity(), 306));
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    // Taller screens get a smaller upward shift: above a 1.8 aspect ratio the
                    // dialog moves up 20 dp, otherwise 45 dp. For example, a ratio of 2.0 uses 20
                    // dp, and 16:9 (about 1.78) uses 45 dp.
                    if (CameraPreviewActivity.aspectRatio > 1.8)
                    {
                        lp.y = -Math.round(DensityUtil.dp2px(getActivity(), 20));
                    }
                    else
                    {
                        lp.y = -Math.round(DensityUtil.dp2px(getActivity(), 45));
                    }

                    // The back key can cancel the dialog, but a touch outside it does not.
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(lp);

                    // The debounce time is taken after the dialog is shown, not at the moment of
                    // the click.
                    lastClickTime = System.currentTimeMillis();
                }
                return false;
            }
        });

        final Preference sharePref = findPreference("preference_share");
        sharePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                // Opens a system chooser for a plain-text share with subject and message from
                // resources. Any exception from startActivity is only printed, and the debounce
                // time is updated either way.
                if (System.currentTimeMillis() - lastClickTime > 1000L)
                {
                    try
                    {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");;
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.preference_share_subject));
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.preference_share_message));
                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.preference_share)));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    lastClickTime = System.currentTimeMillis();
                }
                return false;
            }
        });

        // Face detection toggle; returning true lets the new boolean be saved. This entry is
        // removed at the end of onCreate when no opened camera reports face detection.
        Preference preference = findPreference("preference_face_detection");
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference arg0, Object arg1)
            {
                if ((Boolean) arg1)
                {
                    getActivity();
                }
                else
                {
                    getActivity();
                }
                return true;
            }
        });

        // Matches the switch to the stored value, treating an absent key as off.
        final SwitchPreference reviewSwitch = (SwitchPreference) findPreference("preference_review_pictures");
        SharedPreferences faceSharedPreferences = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance());
        if (faceSharedPreferences.getBoolean("preference_review_pictures", false))
        {
            reviewSwitch.setChecked(true);
        }
        else
        {
            reviewSwitch.setChecked(false);
        }
        // Accepts both states; returning true persists the new value.
        reviewSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {

            @Override
            public boolean onPreferenceChange(Preference arg0, Object arg1)
            {
                boolean state = (Boolean) arg1;
                if (state)
                {
                    getActivity();
                }
                else
                {
                    getActivity();
                }
                return true;
            }
        });

        // The mirror, shutter sound, floating button, watermark and sleep mode switches below each
        // return true, so the framework stores whichever boolean the user picks.
        Preference frontCameraMirror = findPreference("preference_f_camera_mirror");
        frontCameraMirror.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference arg0, Object arg1)
            {
                boolean state = (Boolean) arg1;
                if (state)
                {
                    getActivity();
                }
                else
                {
                    getActivity();
                }
                return true;
            }
        });

        Preference shuttersound = findPreference("preference_shutter_sound");
        shuttersound.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference arg0, Object arg1)
            {
                boolean state = (Boolean) arg1;
                if (state)
                {
                    getActivity();
                }
                else
                {
                    getActivity();
                }
                return true;
            }
        });

        Preference floating_camera = findPreference("preference_floating_camera_button");
        floating_camera.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o)
            {
                boolean state = (Boolean) o;
                if (state)
                {
                    getActivity();
                }
                else
                {
                    getActivity();
                }
                return true;
            }
        });

        Preference photo_watermark = findPreference("preference_photo_watermark");
        photo_watermark.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o)
            {
                boolean state = (Boolean) o;
                if (state)
                {
                    getActivity();
                }
                else
                {
                    getActivity();
                }
                return true;
            }
        });

        Preference sleep_mode = findPreference("preference_sleep_mode");
        sleep_mode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o)
            {
                boolean state = (Boolean) o;
                if (state)
                {
                    getActivity();
                }
                else
                {
                    getActivity();
                }
                return true;
            }
        });

        // Same matching as the review switch: an absent key means unchecked.
        final SwitchPreference notification_push = (SwitchPreference) findPreference("preference_notification_push");
        SharedPreferences sharedPreferencesPush = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance());
        if (sharedPreferencesPush.getBoolean("preference_notification_push", false))
        {
            notification_push.setChecked(true);
        }
        else
        {
            notification_push.setChecked(false);
        }
        // Turning the switch on starts NotificationService and turning it off stops it, both
        // through the application context.
        notification_push.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {

            @Override
            public boolean onPreferenceChange(Preference arg0, Object arg1)
            {
                boolean state = (Boolean) arg1;
                if (state)
                {
                    NotificationService.start(CameraApplication.getInstance());
                    CameraApplication.getInstance();
                }
                else
                {
                    NotificationService.stop(CameraApplication.getInstance());
                    CameraApplication.getInstance();
                }
                return true;
            }
        });

        final Preference privacyPolicyPref = findPreference("preference_privacy_policy");
        privacyPolicyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                if (System.currentTimeMillis() - lastClickTime > 1000L)
                {
                    // The key always equals preference_privacy_policy for this entry, so the
                    // dialog shows on each accepted click. The policy text comes from a string
                    // resource, and OK only closes the dialog.
                    String preferencePrivacyPolicy = privacyPolicyPref.getKey();
                    if (preferencePrivacyPolicy.equals("preference_privacy_policy"))
                    {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        alertDialog.setTitle(getActivity().getResources().getString(R.string.preference_privacy_policy));
                        String privacyPolicy = getActivity().getResources().getString(R.string.privacy_policy);
                        alertDialog.setMessage(privacyPolicy);
                        alertDialog.setPositiveButton(android.R.string.ok, null);
                        alertDialog.show();
                        // Unlike the other debounced entries, the time is updated only inside the
                        // key check.
                        lastClickTime = System.currentTimeMillis();
                    }
                }
                return false;
            }
        });


        // These keys must exist in whichever XML was loaded, since the fields are used below
        // without null checks.
        rearResolutionPref = (ListPreference) findPreference("rear_camera_resolution");
        frontResolutionPref = (ListPreference) findPreference("front_camera_resolution");

        rearVideoSizePref = (ListPreference) findPreference("rear_camera_video_size");
        frontVideoSizePref = (ListPreference) findPreference("front_camera_video_size");

        // Placeholder entries 1, 2, 3 with default 1. They stay in place for a camera that fails
        // to open or has no bucketed sizes, because configureResolutionPrefs returns early in
        // those cases.
        String[] videoIndex = {"1", "2", "3"};
        rearResolutionPref.setEntries(videoIndex);
        rearResolutionPref.setEntryValues(videoIndex);
        rearResolutionPref.setDefaultValue("1");

        frontResolutionPref.setEntries(videoIndex);
        frontResolutionPref.setEntryValues(videoIndex);
        frontResolutionPref.setDefaultValue("1");

        rearVideoSizePref.setEntries(videoIndex);
        rearVideoSizePref.setEntryValues(videoIndex);
        rearVideoSizePref.setDefaultValue("1");

        frontVideoSizePref.setEntries(videoIndex);
        frontVideoSizePref.setEntryValues(videoIndex);
        frontVideoSizePref.setDefaultValue("1");

        // Front is configured before back, so faceDetectionSupported takes the back camera's
        // result when that camera opens. This must run before the face detection check at the end
        // of onCreate.
        configureResolutionPrefs(Camera.CameraInfo.CAMERA_FACING_FRONT);
        configureResolutionPrefs(Camera.CameraInfo.CAMERA_FACING_BACK);

        // The video size lists switch to the real resource arrays, replacing the placeholders set
        // above.
        rearVideoSizePref.setEntries(R.array.preference_video_size_entries);
        rearVideoSizePref.setEntryValues(R.array.preference_video_size_values);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance());
        // change_rear_video_size is set by RearVideoSizeChangeListener on the first change. Until
        // then, the default is chosen from total memory on every visit.
        boolean changedRearVideoSize = sharedPreferences.getBoolean("change_rear_video_size", false);
        // 后置摄像头视频录制分辨率
        if (!changedRearVideoSize)
        {
            // Memory tiers: up to 1024 gives VGA, above 1024 up to 2048 gives HD, and above that
            // FHD. For example, a total of 1536 selects the
            // preference_default_front_camera_video_size value with an HD summary. setValue also
            // persists the choice.
            if (CameraApplication.getTotalMemory() <= 1024L)
            {
                rearVideoSizePref.setValue(getResources().getString(R.string.preference_default_camera_video_size));
                rearVideoSizePref.setSummary("VGA 640x480");
            }
            else if (CameraApplication.getTotalMemory() > 1024L && CameraApplication.getTotalMemory() <= 2048L)
            {
                rearVideoSizePref.setValue(getResources().getString(R.string.preference_default_front_camera_video_size));
                rearVideoSizePref.setSummary("HD 1280x720");
            }
            else
            {
                rearVideoSizePref.setValue(getResources().getString(R.string.preference_default_rear_camera_video_size));
                rearVideoSizePref.setSummary("FHD 1920x1080");
            }
        }
        else
        {
            // Once the user has picked a size, the summary follows the stored value, and an
            // unknown value keeps the current summary.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String videoPreferenceString = sharedPreferences.getString("rear_camera_video_size", null);

            if (videoPreferenceString != null)
            {
                if (videoPreferenceString.equals("video_size_fhd"))
                {
                    rearVideoSizePref.setSummary("FHD 1920x1080");
                }
                else if (videoPreferenceString.equals("video_size_1_1"))
                {
                    rearVideoSizePref.setSummary("1:1 1440x1440");
                }
                else if (videoPreferenceString.equals("video_size_hd"))
                {
                    rearVideoSizePref.setSummary("HD 1280x720");
                }
                else if (videoPreferenceString.equals("video_size_vga"))
                {
                    rearVideoSizePref.setSummary("VGA 640x480");
                }
            }
        }
        // The listener updates the summary, may warn about memory, and sets the changed flag so
        // the memory default above is no longer applied.
        rearVideoSizePref.setOnPreferenceChangeListener(new RearVideoSizeChangeListener(this));

        frontVideoSizePref.setEntries(R.array.preference_video_size_entries);
        frontVideoSizePref.setEntryValues(R.array.preference_video_size_values);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance());
        // The front camera uses only two tiers: up to 1024 gives VGA, and anything above gives HD.
        boolean changedFrontVideoSize = sharedPreferences.getBoolean("change_front_video_size", false);
        // 前置摄像头视频录制分辨率
        if (!changedFrontVideoSize)
        {
            if (CameraApplication.getTotalMemory() <= 1024L)
            {
                frontVideoSizePref.setValue(getResources().getString(R.string.preference_default_camera_video_size));
                frontVideoSizePref.setSummary("VGA 640x480");
            }
            else
            {
                frontVideoSizePref.setValue(getResources().getString(R.string.preference_default_front_camera_video_size));
                frontVideoSizePref.setSummary("HD 1280x720");
            }
        }
        else
        {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String videoPreferenceString = sharedPreferences.getString("front_camera_video_size", null);

            if (videoPreferenceString != null)
            {
                if (videoPreferenceString.equals("video_size_fhd"))
                {
                    frontVideoSizePref.setSummary("FHD 1920x1080");
                }
                else if (videoPreferenceString.equals("video_size_1_1"))
                {
                    frontVideoSizePref.setSummary("1:1 1440x1440");
                }
                else if (videoPreferenceString.equals("video_size_hd"))
                {
                    frontVideoSizePref.setSummary("HD 1280x720");
                }
                else if (videoPreferenceString.equals("video_size_vga"))
                {
                    frontVideoSizePref.setSummary("VGA 640x480");
                }
            }
        }
        frontVideoSizePref.setOnPreferenceChangeListener(new FrontVideoSizeChangeListener(this));

        // Collage mode locks both resolution lists; configureResolutionPrefs has already written
        // the collage summary for them.
        if (collageMode)
        {
            rearResolutionPref.setEnabled(false);
            frontResolutionPref.setEnabled(false);
        } else
        {
            rearResolutionPref.setEnabled(true);
            frontResolutionPref.setEnabled(true);
        }

        rearResolutionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                getActivity();
                return true;
            }
        });

        frontResolutionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                getActivity();
                return true;
            }
        });

        // Opens the folder picker tagged FOLDER_FRAGMENT. The chosen path is saved when that
        // dialog is dismissed.
        Preference save_location = findPreference("preference_save_location");
        save_location.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                getActivity();
                new SaveFolderDialog().show(getFragmentManager(), "FOLDER_FRAGMENT");
                return true;
            }
        });

        final Preference resetPreference = findPreference("preference_reset");
        resetPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                String resetPreferenceString = resetPreference.getKey();
                if (resetPreferenceString.equals("preference_reset"))
                {
                    // Asks for confirmation first; only the Yes button resets anything.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.preference_reset)
                            .setMessage(R.string.preference_reset_question)
                            .setPositiveButton(R.string.answer_yes, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1)
                                {
                                    getActivity();
                                    // Clears every key in the default preferences, including the
                                    // video-size changed flags and the notification switch, so all
                                    // defaults apply again.
                                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                                    editor.clear();
                                    editor.apply();

                                    // After the clear, the notification switch reads as off, so
                                    // the service is stopped to match.
                                    NotificationService.stop(CameraApplication.getInstance());

                                    // Broadcasts restart_main_activity and then closes this
                                    // activity. The broadcast is sent before finish(), while
                                    // getActivity() still returns the activity.
                                    getActivity().sendBroadcast(new Intent("restart_main_activity"));
                                    getActivity().finish();
                                }
                            })
                            .setNegativeButton(R.string.answer_no, null)
                            .show();
                }
                return false;
            }

        });

        // Relies on configureResolutionPrefs having run. The entry is removed from the
        // preference_common category when the camera reports no face detection, or when no camera
        // could be opened.
        if (!faceDetectionSupported)
        {
            PreferenceCategory commonPreferenceCategory = (PreferenceCategory) findPreference("preference_common");
            Preference faceDetectionPreference = (Preference) findPreference("preference_face_detection");
            commonPreferenceCategory.removePreference(faceDetectionPreference);
        }
    }

    /**
     * Opens the camera with the given id just long enough to read its picture sizes and face
     * detection limit, then builds the matching resolution list. Entries show a label from
     * formatResolutionLabel and store "width height", and an unset stored value is replaced by
     * pickBestSize's choice. The id also selects the branch: CAMERA_FACING_BACK fills the rear
     * list, and any other value fills the front list.
     */
    private void configureResolutionPrefs(int cameraId)
    {
        Camera camera;
        try
        {
            camera = Camera.open(cameraId);
            if (camera == null)
            {
                return;
            }
        }
        catch (RuntimeException localRuntimeException)
        {
            // An open failure, such as a camera already held elsewhere, leaves the list's
            // placeholder entries and skips the face detection update.
            localRuntimeException.printStackTrace();
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> list = parameters.getSupportedPictureSizes();
        faceDetectionSupported = parameters.getMaxNumDetectedFaces() > 0;
        // The camera is released right after its parameters are read, so it is not held while the
        // settings screen is shown.
        camera.release();

        // Screen width over height. If no camera size lies within 0.05 of it, 16:9 is tried next,
        // and 4:3 is the last fallback, used without a check. For example, a 1080 x 1920 screen
        // gives 0.5625, which no size wider than it is tall can match, so 16:9 is then tested.
        double displayRatio = (double) ScreenUtil.getScreenWidth(getActivity()) / ScreenUtil.getScreenHeight(getActivity());

        if (!hasMatchingRatio(list, displayRatio))
        {
            displayRatio = 16f / 9f;
            if (!hasMatchingRatio(list, displayRatio))
            {
                displayRatio = 4f / 3f;
            }
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK)
        {
            // An empty result means no size fell into the wide, 4:3 or square buckets, so the list
            // keeps its placeholders.
            List<Camera.Size> displaySizes = filterDistinctSizes(list);
            if (displaySizes == null || displaySizes.size() == 0)
                return;

            List<String> labelList = new ArrayList<>();
            List<String> valueList = new ArrayList<>();
            for (int i = 0; i < displaySizes.size(); i++)
            {
                Camera.Size size = displaySizes.get(i);
                labelList.add(formatResolutionLabel(size.width, size.height));
                // Entry values are "width height" with one space; the summary code and the change
                // listener split on that space.
                valueList.add(size.width + " " + size.height);
            }

            // Copies the lists into arrays, since ListPreference takes CharSequence arrays.
            String[] labels = new String[labelList.size()];
            for (int i = 0; i < labelList.size(); i++)
            {
                labels[i] = labelList.get(i);
            }

            String[] values = new String[valueList.size()];
            for (int i = 0; i < valueList.size(); i++)
            {
                values[i] = valueList.get(i);
            }

            rearResolutionPref.setEntries(labels);
            rearResolutionPref.setEntryValues(values);

            // A single space is the not-set marker. In that case pickBestSize chooses from the
            // camera's full size list rather than the bucket picks, so the default may be a size
            // that is not among the entries.
            String resolutionValue = sharedPreferences.getString("rear_camera_resolution", " ");
            if (resolutionValue.equals(" "))
            {
                Camera.Size size = pickBestSize(list, displayRatio, false);
                if (size != null)
                {
                    resolutionValue = size.width + " " + size.height;
                }
            }
            // setValue persists the value, so the chosen default is written on the first visit;
            // setKey repeats the key the preference already has.
            rearResolutionPref.setValue(resolutionValue);
            rearResolutionPref.setKey("rear_camera_resolution");
            String result = String.valueOf(resolutionValue);
            // Fewer than two tokens shows "error". For "4000 3000", the summary is
            // formatAspectLabel's ratio text followed by "(4000 x 3000)", or the collage string in
            // collage mode. Non-numeric tokens would throw NumberFormatException.
            String[] arrayOfString = result.split(" ");

            if (arrayOfString.length < 2)
            {
                rearResolutionPref.setSummary("error");
            }
            else
            {
                int width = Integer.valueOf(arrayOfString[0]);
                int height = Integer.valueOf(arrayOfString[1]);

                if (collageMode)
                {
                    rearResolutionPref.setSummary(getResources().getString(R.string.keep_3x4_in_collage_mode));
                }
                else
                {
                    rearResolutionPref.setSummary(formatAspectLabel(width, height));
                }
            }

            // On a change, the summary is rebuilt from the new "width height" value and the ratio
            // is logged. Collage mode is not checked here, because the list is disabled in that
            // mode.
            rearResolutionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String result = String.valueOf(newValue);
                    String[] arrayOfString = result.split(" ");
                    if (arrayOfString.length < 2)
                    {
                        preference.setSummary("error");
                    }
                    else
                    {
                        int width = Integer.valueOf(arrayOfString[0]);
                        int height = Integer.valueOf(arrayOfString[1]);
                        preference.setSummary(formatAspectLabel(width, height));

                        // The logged label is CameraController's ratio string for the size, not
                        // the pixel dimensions.
                        EventTracker.trackEvent(getActivity(), "set_click_rearratio_para", CameraController.getAspectRatioString(width, height));
                    }
                    return true;
                }
            });
        }
        else
        {
            // The front branch mirrors the rear one, except that pickBestSize is asked for the
            // tallest ratio-matching size and events go under set_click_forntratio_para.
            List<Camera.Size> displaySizes = filterDistinctSizes(list);
            if (displaySizes == null || displaySizes.size() == 0)
                return;

            List<String> labelList = new ArrayList<>();
            List<String> valueList = new ArrayList<>();
            for (int i = 0; i < displaySizes.size(); i++)
            {
                Camera.Size size = displaySizes.get(i);

                labelList.add(formatResolutionLabel(size.width, size.height));
                valueList.add(size.width + " " + size.height);
            }

            String[] labels = new String[labelList.size()];
            for (int i = 0; i < labelList.size(); i++)
            {
                labels[i] = labelList.get(i);
            }

            String[] values = new String[valueList.size()];
            for (int i = 0; i < valueList.size(); i++)
            {
                values[i] = valueList.get(i);
            }

            frontResolutionPref.setEntries(labels);
            frontResolutionPref.setEntryValues(values);

            String resolutionValue = sharedPreferences.getString("front_camera_resolution", " ");
            if (resolutionValue.equals(" "))
            {
                Camera.Size size = pickBestSize(list, displayRatio, true);
                if (size != null)
                {
                    resolutionValue = size.width + " " + size.height;
                }
            }
            frontResolutionPref.setValue(resolutionValue);
            frontResolutionPref.setKey("front_camera_resolution");
            String result = String.valueOf(resolutionValue);
            String[] arrayOfString = result.split(" ");

            if (arrayOfString.length < 2)
            {
                frontResolutionPref.setSummary("error");
            }
            else
            {
                int width = Integer.valueOf(arrayOfString[0]);
                int height = Integer.valueOf(arrayOfString[1]);

                if (collageMode)
                {
                    frontResolutionPref.setSummary(getResources().getString(R.string.keep_3x4_in_collage_mode));
                }
                else
                {
                    frontResolutionPref.setSummary(formatAspectLabel(width, height));
                }
            }

            frontResolutionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    String result = String.valueOf(newValue);
                    String[] arrayOfString = result.split(" ");
                    if (arrayOfString.length < 2)
                    {
                        preference.setSummary("error");
                    }
                    else
                    {
                        int width = Integer.valueOf(arrayOfString[0]);
                        int height = Integer.valueOf(arrayOfString[1]);
                        preference.setSummary(formatAspectLabel(width, height));

                        EventTracker.trackEvent(getActivity(), "set_click_forntratio_para", CameraController.getAspectRatioString(width, height));
                    }
                    return true;
                }
            });

        }
    }

    /**
     * Folder picker whose dismissal saves chosenFolder as preference_save_location when it differs
     * from the current save location. The host must be a SettingsActivity, since the activity is
     * cast to that type to reach its helper.
     */
    public static final class SaveFolderDialog extends FolderPickerDialogBase
    {
        @Override
        public void onDismiss(DialogInterface dialog)
        {
            SettingsActivity activity = (SettingsActivity) getActivity();
            String selectedFolder = chosenFolder;

            // Nothing is saved if the dialog was dismissed without a choice or after the activity
            // was detached.
            if ((activity != null) && (selectedFolder != null))
            {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                String currentPath = activity.helper.getSaveLocation();

                if (!currentPath.equals(selectedFolder))
                {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("preference_save_location", selectedFolder);
                    editor.apply();
                }
            }
            // The base dismissal runs in every case, after any save.
            super.onDismiss(dialog);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        getActivity();
        // getView() is available after onCreateView. The list's dividers are removed along with
        // setting the white background.
        getView().setBackgroundColor(Color.WHITE);
        ((ListView) getView().findViewById(android.R.id.list)).setDivider(null);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        getActivity();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Chooses a default picture size. Sizes within 0.05 of displayRatio are kept; the front camera
     * then takes the tallest of them, and the rear camera the middle pick from findMidHeightSize.
     * With no ratio match, the first size in the camera's list is used. For 16:9 (1.778),
     * 1920x1080 qualifies and 1440x1080 (1.333) does not. The list must be non-empty, or
     * list.get(0) throws.
     */
    private Camera.Size pickBestSize(List<Camera.Size> list, double displayRatio, boolean isFrontCamera)
    {
        List<Camera.Size> filteredInRatio = new ArrayList<>();
        Camera.Size largestSize;
        Camera.Size middleSize;

        for (Camera.Size size : list)
        {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - displayRatio) < 0.05)
            {
                filteredInRatio.add(size);
            }
        }

        if (isFrontCamera)
        {
            middleSize = findLargestHeightSize(filteredInRatio);
        }
        else
        {
            middleSize = findMidHeightSize(filteredInRatio);
        }

        // Fallback for when no size matches the ratio.
        if (middleSize == null)
        {
            largestSize = list.get(0);
            if (largestSize != null)
            {
                middleSize = largestSize;
            }
        }

        return middleSize;
    }

    /**
     * Groups sizes into square, 4:3 and wide buckets by ratio within 0.05, takes the tallest,
     * middle and closest-to-screen size of each, and returns them in wide, 4:3, square order
     * without nulls or repeats, so at most nine. Sizes fitting no bucket are dropped. Null or
     * empty input gives null, and input with no bucketed size gives an empty list.
     */
    private List<Camera.Size> filterDistinctSizes(List<Camera.Size> list)
    {
        if (list == null || list.size() == 0)
        {
            return null;
        }

        // Screen size is read once per call for the wide-bucket ratio test.
        int screenHeight = ScreenUtil.getScreenHeight(getActivity());
        int screenWidth = ScreenUtil.getScreenWidth(getActivity());

        List<Camera.Size> distinctSizes = new ArrayList<>();

        List<Camera.Size> wideSizes = new ArrayList<>(); // 16:9 and screen ratio
        List<Camera.Size> fourToThreeSizes = new ArrayList<>(); // 4:3
        List<Camera.Size> squareSizes = new ArrayList<Camera.Size>(); // 1:1

        Camera.Size largestSize;
        Camera.Size middleSize;
        Camera.Size matchScreenSize;

        for (Camera.Size size : list)
        {
            double ratio = (double) size.width / size.height;
            // The checks run in order, so if the screen ratio is close to 1 or 4:3, those sizes go
            // to the square or 4:3 bucket, never to wide.
            if (Math.abs(ratio - 1) < 0.05)
            {
                squareSizes.add(size);
            }
            else if (Math.abs(ratio - 4d/3d) < 0.05)
            {
                fourToThreeSizes.add(size);
            }
            else if ((Math.abs(ratio - (double) screenWidth/(double) screenHeight) < 0.05)
                    || (Math.abs(ratio - 16d / 9d) < 0.05))
            {
                // The wide bucket covers both the current screen ratio and 16:9.
                wideSizes.add(size);
            }
        }

        // An empty bucket makes the helpers return null, and those nulls are skipped below.
        largestSize = findLargestHeightSize(wideSizes);
        distinctSizes.add(largestSize);
        middleSize = findMidHeightSize(wideSizes);
        distinctSizes.add(middleSize);
        matchScreenSize = findClosestToScreenSize(wideSizes);
        distinctSizes.add(matchScreenSize);

        largestSize = findLargestHeightSize(fourToThreeSizes);
        distinctSizes.add(largestSize);
        middleSize = findMidHeightSize(fourToThreeSizes);
        distinctSizes.add(middleSize);
        matchScreenSize = findClosestToScreenSize(fourToThreeSizes);
        distinctSizes.add(matchScreenSize);

        largestSize = findLargestHeightSize(squareSizes);
        distinctSizes.add(largestSize);
        middleSize = findMidHeightSize(squareSizes);
        distinctSizes.add(middleSize);
        matchScreenSize = findClosestToScreenSize(squareSizes);
        distinctSizes.add(matchScreenSize);

        List<Camera.Size> results = new ArrayList<>();
        for (Camera.Size size : distinctSizes)
        {
            if (size == null)
                continue;

            // contains uses Camera.Size equality on width and height, so a size picked as both
            // tallest and middle appears only once.
            if (!results.contains(size))
                results.add(size);
        }

        return results;
    }

    /**
     * Returns the tallest size by height; on ties, the earliest in the list wins. Returns null for
     * an empty list.
     */
    private static Camera.Size findLargestHeightSize(List<Camera.Size> list)
    {
        if (list.size() == 0)
        {
            return null;
        }

        Camera.Size largestSize = list.get(0);
        for (int i = 1; i < list.size(); i++)
        {
            Camera.Size currentSize = list.get(i);
            if (currentSize.height > largestSize.height)
                    largestSize = currentSize;
        }

        return largestSize;
    }

    /**
     * Picks a size between the tallest and the closest-to-screen size, with midHeight as their
     * average. If more than one size is at or above both midHeight and the screen height, the one
     * nearest midHeight wins. Otherwise it takes the nearest size at or below midHeight that is
     * still at least the screen height, or else the closest-to-screen size. Example: heights 3000,
     * 2448, 1536, 1080 with screen height 1080 give midHeight 2040; 3000 and 2448 qualify, and
     * 2448 is returned.
     */
    private Camera.Size findMidHeightSize(List<Camera.Size> list)
    {
        if (list.size() == 0)
        {
            return null;
        }

        int screenHeight = ScreenUtil.getScreenHeight(getActivity());

        Camera.Size largestSize = findLargestHeightSize(list);
        Camera.Size minimumSize = findClosestToScreenSize(list);
        // the middle size between the maximum and the minimum
        int midHeight = (largestSize.height + minimumSize.height) / 2;

        List<Camera.Size> filteredSizes = new ArrayList<>();
        // 首先尝试使用筛选出高度大于等于中间值size
        for (int i = 0; i < list.size(); i++)
        {
            Camera.Size size = list.get(i);
            // Both bounds apply, so a size below the screen height is never picked here, even when
            // it is above midHeight.
            if ((size.height >= midHeight) && (size.height >= screenHeight))
                        filteredSizes.add(size);
        }

        Camera.Size resultSize;

        // At least two candidates are needed. A single candidate falls through to the
        // at-or-below-midHeight search, where a size exactly at midHeight can still qualify.
        if (filteredSizes.size() > 1)
        {
            // 从大于等于中间值的size筛选
            resultSize = filteredSizes.get(0);
            // 查找高度与中间size最接近的size
            for (int i = 1; i < filteredSizes.size(); i++)
            {
                Camera.Size size = filteredSizes.get(i);
                if (Math.abs(size.height - midHeight) < Math.abs(resultSize.height - midHeight))
                {
                    resultSize = size;
                }
            }
            // Xiaomi MI MAX: avoid 3840x2160
            if (Build.MODEL.equals("MI MAX") && Build.MANUFACTURER.equals("Xiaomi"))
            {
                // On the one device model selected by Build.MODEL and Build.MANUFACTURER, a
                // 3840x2160 result is swapped for the first candidate whose height is not 2160 and
                // whose width is not 3840. If there is no such candidate, 3840x2160 is still
                // returned.
                if (resultSize.height == 2160 && resultSize.width == 3840)
                {
                    for(int i = 0; i < filteredSizes.size(); i++)
                    {
                        Camera.Size candidate = filteredSizes.get(i);
                        if(candidate.height != 2160 && candidate.width != 3840)
                        {
                            return candidate;
                        }
                    }
                }
            }
        }
        else
        {
            // 从list中筛选出小于中间值并且大于screenHeight的size
            filteredSizes.clear();
            // On ties the earlier size is kept, because only a strictly smaller distance replaces
            // the current pick.
            for (int i = 0; i < list.size(); i++)
            {
                Camera.Size size = list.get(i);
                if ((size.height <= midHeight) && (size.height >= screenHeight))
                {
                    filteredSizes.add(size);
                }
            }

            if (filteredSizes.size() > 0)
            {
                resultSize = filteredSizes.get(0);
                for (int i = 1; i < filteredSizes.size(); i++)
                {
                    Camera.Size size = filteredSizes.get(i);
                    if (Math.abs(midHeight - size.height) < Math.abs(midHeight - resultSize.height))
                    {
                        resultSize = size;
                    }
                }
            }
            else
            {
                // No size lies between the screen height and midHeight, so the closest-to-screen
                // size is used.
                resultSize = minimumSize;
            }
        }
        return resultSize;
    }

    /**
     * Starts from the first size and replaces it only with a later size that is at least the
     * screen height and strictly nearer to it. The result can be below the screen height only when
     * it is the first size. For heights 720, 1080, 1440 and screen height 1080, 720 is replaced by
     * 1080, and 1440 is not nearer. Returns null for an empty list.
     */
    private Camera.Size findClosestToScreenSize(List<Camera.Size> list)
    {
        if (list.size() == 0)
        {
            return null;
        }
        Camera.Size matchScreenSize = list.get(0);
        int screenHeight = ScreenUtil.getScreenHeight(getActivity());

        for (int i = 1; i < list.size(); i++)
        {
            Camera.Size size = list.get(i);
            if (Math.abs(size.height - screenHeight) < Math.abs(matchScreenSize.height - screenHeight)
                    && (size.height >= screenHeight))
            {
                matchScreenSize = size;
            }
        }

        return matchScreenSize;
    }


    // true as soon as one size from index 1 on is within 0.05 of the ratio
    private static boolean hasMatchingRatio(List<Camera.Size> list, double displayRatio)
    {
        if (list != null)
        {
            for (int i = 1; i < list.size(); i++)
            {
                Camera.Size size = list.get(i);
                double ratio = size.width / (double) size.height;
                // The negated comparison also matches differences of exactly 0.05, unlike the
                // strict bounds in pickBestSize and filterDistinctSizes. A null list, or one with
                // fewer than two sizes, gives false.
                if (!(Math.abs(ratio - displayRatio) > 0.05))
                    return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Builds an entry label: the ratio string, two spaces, then width x height, a full screen note
     * for any ratio other than 4:3 or 1:1, and the megapixel count. For 1920x1080, 2073600 pixels
     * give 2.07MP; 4000x3000 gives exactly 12 and prints 12MP without decimals.
     */
    private static String formatResolutionLabel(int width, int height)
    {
        String strRatio = CameraController.getAspectRatioString(width, height);
        StringBuilder builder = new StringBuilder();
        if (strRatio.equals("4:3") || strRatio.equals("1:1"))
        {
            builder.append(strRatio + "  (" + width + " x " + height);
        }
        else
        {
            builder.append(strRatio + "  (" + width + " x " + height + ", full screen");
        }
        builder.append(", ");
        float fmb = (width * height) / 1e6f;
        // Decimal megapixels are formatted with the default locale, so some locales show a comma,
        // as in 2,07MP.
        builder.append(fmb == (int) fmb ? Integer.toString((int) fmb) :
                String.format(Locale.getDefault(), "%.2f", fmb)).append("MP");
        builder.append(")");
        return builder.toString();
    }

    /**
     * Summary text for a chosen size: the ratio string, two spaces, then "(width x height)", for
     * example "(4000 x 3000)" after the ratio.
     */
    public static String formatAspectLabel(int width, int height)
    {
        String ratio = CameraController.getAspectRatioString(width, height);
        StringBuilder builder = new StringBuilder();
        builder.append(ratio + "  (" + width + " x " + height + ")");

        return builder.toString();
    }

    /**
     * Tries the store app's market link first, restricted to the store package. If no activity
     * handles it, it retries with the web listing and no package restriction, and shows a toast
     * when both fail.
     */
    public static void openStoreListing(Context context, String marketPackage)
    {
        Intent localIntent = new Intent("android.intent.action.VIEW");
        localIntent.setData(Uri.parse("market://details?id=" + marketPackage));
        localIntent.setPackage("com.android.vending");

        boolean started = tryStartActivity(context, localIntent);
        if (!started)
        {
            localIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + marketPackage));
            localIntent.setPackage(null);
            started = tryStartActivity(context, localIntent);
            if (!started)
            {
                Toast.makeText(context, context.getString(R.string.no_google_play_toast), android.widget.Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only ActivityNotFoundException counts as failure; other exceptions propagate to the caller.
     */
    private static boolean tryStartActivity(Context context, Intent intent)
    {
        try
        {
            context.startActivity(intent);
            return true;
        }
        catch (ActivityNotFoundException localActivityNotFoundException) { }
        return false;
    }
}
