/*
 * Builds a send intent typed as an RFC 822 mail with a fixed recipient and subject, and shows the
 * system chooser over it. It then finishes at once, so the activity never shows a screen of its
 * own and the user comes back to wherever they were.
 */
package com.camera.function.main.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by the settings' feedback item (through the "send_email" broadcast): hands the user to a
 * mail app, addressed as the app's other feedback mail is, and closes.
 */
public class FeedBackMoreActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mail = new Intent(Intent.ACTION_SEND);
        mail.setType("message/rfc822");
        mail.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@example.com"});
        mail.putExtra(Intent.EXTRA_SUBJECT, "Suggestion for developer");
        startActivity(Intent.createChooser(mail, "Select email application."));
        finish();
    }
}
