/*
 * Shows a star-rating dialog and, once a rating lands, fades its content out and swaps in a
 * follow-up view. The follow-up for five stars opens the app's store page, and the one for a lower
 * rating opens an email chooser. Each exit path sets the shared rateDismissed flag to false. When
 * the dialog is shown, show also resets two stored counters and records the show time in the
 * default shared preferences.
 */
package com.base.common.UI.RateStar;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galaxys.notecamera.ultrahd.R;

public final class RateStarDialog {
    /**
     * Public and static, so it is shared by every dialog shown and can be read or written outside
     * this class; each exit path in show writes false.
     */
    public static boolean rateDismissed = false;

    public static void show(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.layout_dialog_rate_star, null);
        // Cancelable, so back or an outside touch cancels the dialog, which the key and cancel
        // listeners below handle.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(true).create();
        Window window = dialog.getWindow();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        RateStarView rateStarView = (RateStarView) dialogView.findViewById(R.id.rate_star_view);
        // RateStarView calls back only after its star animation ends, so the dialog view is
        // replaced only when the stars have finished filling.
        rateStarView.setOnRateStarListener(new RateStarView.RateStarListener() {
            @Override
            public void onFiveStarRated() {
                LayoutInflater inflater = LayoutInflater.from(context);
                final View view = inflater.inflate(R.layout.layout_dialog_after_rate_star, null);

                final TextView title = (TextView) view.findViewById(R.id.title);
                final TextView never = (TextView) view.findViewById(R.id.never);
                final Button entra = (Button) view.findViewById(R.id.entra);
                // The five-star and lower-rating branches inflate the same follow-up layout and
                // differ only in the title, the button text and what the button does.
                title.setText(R.string.rate_dialog_tilte_5_star);
                entra.setText(R.string.rate_dialog_5_star);
                // The decline button closes the dialog without writing any preference, so nothing
                // here stops the dialog from being shown again.
                never.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        rateDismissed = false;
                    }
                });
                entra.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //move to google play
                        String packageName = context.getPackageName();
                        String url;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // First tries the store app directly: a market URI together with
                        // setPackage limits resolution to that one app.
                        url = "market://details?id=" + packageName;
                        intent.setData(Uri.parse(url));
                        intent.setPackage("com.android.vending");
                        if (!ActivityLauncher.tryStartActivity(context, intent)) {
                            // Fallback is the web page for the same package id; clearing the
                            // package with setPackage(null) lets any app that handles https links,
                            // such as a browser, resolve it.
                            url = "https://play.google.com/store/apps/details?id=" + packageName;
                            intent.setData(Uri.parse(url));
                            intent.setPackage(null);
                            if (!ActivityLauncher.tryStartActivity(context, intent)) {
                                //no Play Store + no browser
                                Toast.makeText(context,
                                        context.getString(R.string.no_google_play_toast),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        // The dialog closes whichever way the launch went, including after the
                        // toast.
                        dialog.dismiss();
                        rateDismissed = false;
                        // Marks that the user went to rate; apply writes asynchronously, which is
                        // enough because nothing here reads the key back.
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putBoolean("key_dont_show", true)
                                .apply();
                    }
                });
                // Fades the star view out over 200 ms, and only in onAnimationEnd is the dialog
                // content replaced, so the swap is never visible half-way.
                dialogView.animate().alpha(0.0f).setDuration(200)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // setContentView swaps out the rating view, so the follow-up view
                                // becomes the dialog's only content.
                                dialog.setContentView(view);
                                // The new view is set fully transparent with no duration and then
                                // faded to opaque over 200 ms, matching the length of the
                                // fade-out.
                                view.animate().alpha(0.0f).setDuration(0).start();
                                view.animate().alpha(1.0f).setDuration(200).start();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        }).start();

            }

            @Override
            public void onLowerStarRated() {
                LayoutInflater inflater = LayoutInflater.from(context);
                final View view = inflater.inflate(R.layout.layout_dialog_after_rate_star, null);
                final TextView title = (TextView) view.findViewById(R.id.title);
                final TextView never = (TextView) view.findViewById(R.id.never);
                final Button entra = (Button) view.findViewById(R.id.entra);
                title.setText(R.string.rate_dialog_tilte_feedback);
                entra.setText(R.string.rate_dialog_send_email);
                never.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        rateDismissed = false;
                    }
                });
                entra.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The message/rfc822 type narrows the chooser to apps that send email; the
                        // address and subject are filled in as extras.
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("message/rfc822");
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@example.com"});
                        i.putExtra(Intent.EXTRA_SUBJECT, "Suggestion for developer");
                        // createChooser always shows the app picker; if nothing can handle it,
                        // tryStartActivity returns false, no message is shown, and the dialog
                        // still closes.
                        ActivityLauncher.tryStartActivity(context, Intent.createChooser(i, "Select email application."));
                        dialog.dismiss();
                        rateDismissed = false;
                    }
                });
                dialogView.animate().alpha(0.0f).setDuration(200)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                dialog.setContentView(view);
                                view.animate().alpha(0.0f).setDuration(0).start();
                                view.animate().alpha(1.0f).setDuration(200).start();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).start();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the first back event counts (repeat count 0), so holding the key does not
                // deliver repeated dismissals; returning true consumes it, so the default cancel
                // path is not taken.
                if ((i == KeyEvent.KEYCODE_BACK) && (keyEvent.getRepeatCount() == 0)) {
                    if (!rateDismissed) {
                    }
                    dialogInterface.dismiss();
                    rateDismissed = false;
                    handled = true;
                }
                return handled;
            }
        });
        // Runs when the dialog is cancelled, for example by a touch outside it, because the dialog
        // is cancelable.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (!rateDismissed) {
                }
                rateDismissed = false;
            }
        });
        dialog.show();
        // The time is taken right after show, so the stored value marks when the dialog actually
        // appeared.
        long showRateStarDialogTime = System.currentTimeMillis();
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Both counters go back to 0 each time the dialog is shown, so whatever counts saves and
        // gallery clicks starts again from zero.
        editor.putInt("key_count_save", 0);
        editor.putInt("key_count_click_gallery", 0);
        // commit writes all three values synchronously in one step, before show returns.
        editor.putLong("key_show_rate_star_dialog_time", showRateStarDialogTime).commit();
    }
}
