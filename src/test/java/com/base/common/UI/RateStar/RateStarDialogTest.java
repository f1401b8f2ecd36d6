/*
 * Checks the star-rating dialog from a plain AppCompatActivity: rate() shows it through
 * RateStarDialog.show, taps one star and runs the animations, and each test then presses a button
 * and reads what the dialog left behind. Three things are checked: the started intent, the shared
 * preferences "key_count_save" and "key_dont_show", and whether the dialog is still showing. A
 * five-star rating leads to the app's store page, three stars lead to a mail chooser, and the
 * "never" button only closes the dialog.
 */
package com.base.common.UI.RateStar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.galaxys.notecamera.ultrahd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RateStarDialogTest {

    /** Shows the dialog, taps star n and lets the animations end. */
    private Dialog rate(AppCompatActivity activity, int starId) {
        // show() does not return the dialog, so it is taken back from ShadowDialog as the latest
        // one created.
        RateStarDialog.show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(starId).performClick();
        // Two seconds of looper time are run so the star animations finish before the caller
        // presses a button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return dialog;
    }

    @Test
    public void fiveStarsLeadToTheStoreAndStopAsking() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A non-zero count is stored first, so the reset to 0 after the rating is visible rather
        // than being the default.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("key_count_save", 7).commit();
        Dialog dialog = rate(activity, R.id.rate_star_5);
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("key_count_save", -1));
        // R.id.entra is the confirm button; the intent it starts is recorded by the shadow
        // activity and is not launched.
        dialog.findViewById(R.id.entra).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("key_dont_show", false));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void fewerStarsLeadToAFeedbackMail() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Dialog dialog = rate(activity, R.id.rate_star_3);
        dialog.findViewById(R.id.entra).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser; the mail intent it offers is carried in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // A low rating leaves "key_dont_show" false, so the dialog may be asked for again.
        assertTrue(!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("key_dont_show", false));
    }

    @Test
    public void laterClosesTheDialogOnly() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Dialog dialog = rate(activity, R.id.rate_star_5);
        // The "never" button only dismisses the dialog: no activity is started, so
        // getNextStartedActivity gives null.
        dialog.findViewById(R.id.never).performClick();
        assertTrue(!dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
