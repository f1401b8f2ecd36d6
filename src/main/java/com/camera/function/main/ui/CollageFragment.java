/*
 * Shows a panel of nine image buttons for picking a capture aspect ratio (16x9 full screen, 1x1,
 * 4x3) or a collage grid, and keeps their highlighted drawables in step with the camera activity.
 * A click goes through ratioClickListener. It calls the host CameraPreviewActivity's switchRatio
 * or applyCollageLayout, updates the activity's collage and auto-collage buttons, enables or
 * disables the photo/video switch through setSwitchVideoEnabled, then hides the panel. The
 * receiver registered in onCreate lets other code re-highlight a ratio button without switching
 * anything. onCreateView must run before clicks or broadcasts are handled, because it assigns
 * activity and all nine button fields that both paths use.
 */
package com.camera.function.main.ui;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.galaxys.notecamera.ultrahd.R;

/**
 * The host must be a CameraPreviewActivity: onCreateView casts getActivity() to it. The listeners
 * reach views owned by the activity's layout through it, namely ib_collage, ib_auto_collage,
 * ib_switch_video and rl_collage_bg.
 */
@SuppressWarnings("FieldCanBeLocal")
public class CollageFragment extends Fragment {

    private View rootView;
    /**
     * Assigned in onCreateView, not onCreate, so it stays null until the view exists. The click
     * listener, the receiver (through setSwitchVideoEnabled) and setSwitchVideoEnabled itself all
     * call methods on it.
     */
    private CameraPreviewActivity activity;
    /**
     * After any click or any of the three broadcasts, exactly one of these nine buttons shows its
     * _slt drawable. Each handler branch sets all nine, so the previous highlight is always
     * cleared rather than left behind.
     */
    private ImageButton ratio16x9Button;
    private ImageButton ratio1x1Button;
    private ImageButton ratio4x3Button;
    private ImageButton collage1x2Button;
    private ImageButton collage2x1Button;
    private ImageButton collage2x2Button;
    private ImageButton collage1x3Button;
    private ImageButton collage3x1Button;
    private ImageButton collage3x3Button;

    /**
     * A single handler is shared by all nine buttons and dispatches on the clicked view's id.
     * Ratio choices call switchRatio, re-enable the video switch and hide the auto-collage button.
     * Collage choices call applyCollageLayout, disable the video switch and show the auto-collage
     * button.
     */
    private View.OnClickListener ratioClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Both buttons are looked up in the activity on every click, because they live in the
            // activity's layout, not in rootView. collageIB then shows an icon for whichever ratio
            // or grid was just chosen.
            ImageButton collageIB = (ImageButton) activity.findViewById(R.id.ib_collage);
            ImageButton autoCollageIB = (ImageButton) activity.findViewById(R.id.ib_auto_collage);

            // The default label sits before the other cases. The 16x9 case runs its switch steps
            // and falls into it, and an id matched by no case lands there too, so either way the
            // 16x9 button ends up highlighted.
            switch (v.getId()) {
                case R.id.ib_ratio_16x9:
                    // "fs" is the same key onCreateView uses for full screen when no resolution is
                    // saved. Unlike 1x1 and 4x3, this path sends no effect-removal broadcast.
                    activity.switchRatio("fs", 0);
                    setSwitchVideoEnabled(true);
                    collageIB.setImageResource(R.drawable.ic_ratio_fs);
                    // The auto-collage button is hidden for every plain ratio and shown for every
                    // collage grid below, so its visibility tracks which kind of mode is active.
                    autoCollageIB.setVisibility(View.INVISIBLE);
                    // fall through: highlight the full screen button
                default:
                    // This default block is the only place the 16x9 highlight is set by a click.
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;

                // Only the 1x1 and 4x3 choices send this broadcast, and only while
                // CameraApplication.fullScreenEffectOn is set; the 16x9 choice keeps full-screen effects.
                case R.id.ib_ratio_1x1:
                    //remove full screen effects when change to not full mode
                    if(CameraApplication.fullScreenEffectOn) {
                        activity.sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));
                    }

                    // The ratio switch happens after the optional effect-removal broadcast has
                    // been sent.
                    activity.switchRatio("1x1", 0);
                    setSwitchVideoEnabled(true);
                    collageIB.setImageResource(R.drawable.ic_ratio_1x1);
                    autoCollageIB.setVisibility(View.INVISIBLE);

                    // The block that resets all nine drawables repeats in every case, so changing
                    // a drawable name means editing each case and each receiver branch.
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1_slt);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;

                case R.id.ib_ratio_4x3:
                    //remove full screen effects when change to not full mode
                    if(CameraApplication.fullScreenEffectOn) {
                        activity.sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));
                    }

                    activity.switchRatio("4x3", 0);
                    setSwitchVideoEnabled(true);
                    collageIB.setImageResource(R.drawable.ic_ratio_4x3);
                    autoCollageIB.setVisibility(View.INVISIBLE);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3_slt);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;

                case R.id.ib_collage_1x2:
                    // Collage grids go through applyCollageLayout instead of switchRatio, and no
                    // effect-removal broadcast is sent for them. The video switch is disabled for
                    // every grid, so the user stays in photo mode while a collage is chosen.
                    activity.applyCollageLayout("1x2");
                    setSwitchVideoEnabled(false);
                    collageIB.setImageResource(R.drawable.ic_collage_1x2);
                    // The auto-collage button becomes visible only in the six collage cases.
                    autoCollageIB.setVisibility(View.VISIBLE);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2_slt);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;

                case R.id.ib_collage_2x1:
                    // The grid key matches the button's label, here 2x1.
                    activity.applyCollageLayout("2x1");
                    setSwitchVideoEnabled(false);
                    collageIB.setImageResource(R.drawable.ic_collage_2x1);
                    autoCollageIB.setVisibility(View.VISIBLE);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1_slt);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;

                case R.id.ib_collage_2x2:
                    // This and the other collage cases differ only in the layout key, the
                    // collageIB icon and which button gets its _slt drawable.
                    activity.applyCollageLayout("2x2");
                    setSwitchVideoEnabled(false);
                    collageIB.setImageResource(R.drawable.ic_collage_2x2);
                    autoCollageIB.setVisibility(View.VISIBLE);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2_slt);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;

                case R.id.ib_collage_1x3:
                    activity.applyCollageLayout("1x3");
                    setSwitchVideoEnabled(false);
                    collageIB.setImageResource(R.drawable.ic_collage_1x3);
                    autoCollageIB.setVisibility(View.VISIBLE);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3_slt);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;

                case R.id.ib_collage_3x1:
                    // The layout key is passed as a plain string, here "3x1", the same form the
                    // other grid cases use.
                    activity.applyCollageLayout("3x1");
                    setSwitchVideoEnabled(false);
                    collageIB.setImageResource(R.drawable.ic_collage_3x1);
                    autoCollageIB.setVisibility(View.VISIBLE);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1_slt);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;

                case R.id.ib_collage_3x3:
                    // This is the last case; whichever case ran, the panel is hidden just after
                    // the switch.
                    activity.applyCollageLayout("3x3");
                    setSwitchVideoEnabled(false);
                    collageIB.setImageResource(R.drawable.ic_collage_3x3);
                    autoCollageIB.setVisibility(View.VISIBLE);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3_slt);
                    break;
            }
            //After choice resolution, hide collage choice layout.
            activity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Registers the receiver when the fragment is created, and onDestroy unregisters it, so it
     * stays active for the whole fragment lifetime, including while the view is rebuilt. Field
     * initializers run at construction, so ratioStateReceiver already exists here even though it
     * is declared further down.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // There is one action per ratio button and none for collage grids, so collage highlights
        // are only ever set by clicks.
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_4x3_btn_state");
        filter.addAction("update_1x1_btn_state");
        filter.addAction("update_fs_btn_state");
        // Registered on the activity's context, so the same activity must do the unregistering.
        // From Android 13 a runtime receiver must say whether other apps may reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(ratioStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(ratioStateReceiver, filter);
        }
    }

    //listen receive broadcast
    private BroadcastReceiver ratioStateReceiver = new BroadcastReceiver() {
        // The receiver only mirrors the click handler's highlighting. It sets the video switch and
        // the nine drawables but calls neither switchRatio nor applyCollageLayout. It also leaves
        // collageIB, the auto-collage button and the panel's visibility as they were.
        @Override
        public final void onReceive(Context context, Intent intent) {
            // A null intent is ignored. An action other than the three registered names matches no
            // branch and changes nothing.
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("update_4x3_btn_state")) {
                    // Each branch re-enables the video switch, since all three actions select a
                    // plain ratio rather than a collage grid.
                    setSwitchVideoEnabled(true);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3_slt);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                }
                else
                if (action.equals("update_1x1_btn_state")) {
                    // This branch gives 1x1 the highlight. It is the same reset as the 4x3 branch
                    // with the _slt drawable moved.
                    setSwitchVideoEnabled(true);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1_slt);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                }
                else
                if (action.equals("update_fs_btn_state")) {
                    // Full screen matches the 16x9 button, the same one the click handler's
                    // default block highlights.
                    setSwitchVideoEnabled(true);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                }
            }
        }
    };

    /**
     * Inflates the panel, wires every button to the shared click listener, then highlights the
     * ratio that matches the saved resolution of the default camera.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_collage, container, false);
        // This cast also makes the activity's switchRatio, applyCollageLayout and view lookups
        // available to the listeners.
        activity = (CameraPreviewActivity) getActivity();

        ratio16x9Button = (ImageButton) rootView.findViewById(R.id.ib_ratio_16x9);
        ratio1x1Button = (ImageButton) rootView.findViewById(R.id.ib_ratio_1x1);
        ratio4x3Button = (ImageButton) rootView.findViewById(R.id.ib_ratio_4x3);
        collage1x2Button = (ImageButton) rootView.findViewById(R.id.ib_collage_1x2);
        collage2x1Button = (ImageButton) rootView.findViewById(R.id.ib_collage_2x1);
        collage2x2Button = (ImageButton) rootView.findViewById(R.id.ib_collage_2x2);
        collage1x3Button = (ImageButton) rootView.findViewById(R.id.ib_collage_1x3);
        collage3x1Button = (ImageButton) rootView.findViewById(R.id.ib_collage_3x1);
        collage3x3Button = (ImageButton) rootView.findViewById(R.id.ib_collage_3x3);
        // All nine buttons share ratioClickListener, which tells them apart only by view id, so a
        // new button needs a matching case there.
        ratio16x9Button.setOnClickListener(ratioClickListener);
        ratio1x1Button.setOnClickListener(ratioClickListener);
        ratio4x3Button.setOnClickListener(ratioClickListener);
        collage1x2Button.setOnClickListener(ratioClickListener);
        collage2x1Button.setOnClickListener(ratioClickListener);
        collage2x2Button.setOnClickListener(ratioClickListener);
        collage1x3Button.setOnClickListener(ratioClickListener);
        collage3x1Button.setOnClickListener(ratioClickListener);
        collage3x3Button.setOnClickListener(ratioClickListener);

        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(activity);
        String defaultCamera = shared.getString("preference_default_camera", "default_rear_camera");
        // Any stored value other than default_rear_camera counts as the front camera.
        boolean isRearCamera = defaultCamera.equals("default_rear_camera");
        String prefKey = isRearCamera ? "rear_camera_resolution" : "front_camera_resolution";
        // A single space is the fallback when nothing is saved, and it is mapped to full screen
        // below. For example, with no front_camera_resolution stored, resolution is " ",
        // selectedRatio is "fs" and the 16x9 button is highlighted.
        String resolution = shared.getString(prefKey, " ");

        //Highlight the button matching the saved resolution's aspect ratio
        String selectedRatio = resolution.equals(" ") ? "fs" : CameraPreviewActivity.aspectRatioOf(resolution);
        // Only one drawable is set here; the other eight buttons are not touched. Any result of
        // aspectRatioOf other than 1x1 or 4x3 also highlights 16x9, the same as the "fs" case.
        switch (selectedRatio) {
            case "fs":
                ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                break;

            case "1x1":
                ratio1x1Button.setImageResource(R.drawable.ratio_1x1_slt);
                break;

            case "4x3":
                ratio4x3Button.setImageResource(R.drawable.ratio_4x3_slt);
                break;

            default:
                ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                break;
        }

        return rootView;
    }

    /**
     * Finds ib_switch_video in the activity on each call. Passing true restores clickability with
     * the normal icon and background. Passing false makes the button unclickable and shows the
     * _useless drawables. Ratio choices pass true and collage choices pass false.
     */
    public final void setSwitchVideoEnabled(boolean enabled) {
        ImageButton switchVideoIB = (ImageButton) activity.findViewById(R.id.ib_switch_video);
        //Switching between video and photo is not allowed in collage mode
        if (enabled) {
            switchVideoIB.setClickable(true);
            switchVideoIB.setImageResource(R.drawable.ic_switch_video);
            switchVideoIB.setBackgroundResource(R.drawable.switch_video_background);
        } else {
            switchVideoIB.setClickable(false);
            switchVideoIB.setImageResource(R.drawable.ic_switch_video_useless);
            switchVideoIB.setBackgroundResource(R.drawable.switch_video_background_useless);
        }
    }

    @Override
    public void onDestroy() {
        // super.onDestroy() runs first, then the receiver is released on the same activity it was
        // registered with, so no ratio-state broadcast reaches this fragment afterwards.
        super.onDestroy();
        //必须在destroy中解注册
        if (ratioStateReceiver != null) {
            getActivity().unregisterReceiver(ratioStateReceiver);
        }
    }
}
