/*
 * Builds an AlertDialog in code: a radio group of sizes, a radio group of the two formats and a
 * remember box, titled with the output file's name. On Save it maps the checked buttons back to a
 * SaveResolution and a format string and calls the callback; Cancel just closes. The constructor
 * creates the dialog but does not show it.
 */
package com.base.common.save;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galaxys.notecamera.ultrahd.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Asks the size and format of the picture to save. dialog stays null when there is no size to
 * offer; the caller then reports the error through callback.
 */
public class SaveOptionDialog {
    public Dialog dialog;
    public SaveOptionCallback callback;

    public SaveOptionDialog(Activity activity, String defaultLabel, String defaultFormat, String outputPath,
                            final ArrayList<SaveResolution> resolutions, SaveOptionCallback callback) {
        this.callback = callback;
        // Returning early leaves dialog null; callback is stored first so the caller can still
        // reach onError through it.
        if (resolutions == null || resolutions.isEmpty()) {
            return;
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        final RadioGroup sizes = new RadioGroup(activity);
        for (int i = 0; i < resolutions.size(); i++) {
            SaveResolution r = resolutions.get(i);
            RadioButton button = new RadioButton(activity);
            // Ids are index + 1 so Save can turn the checked id back into a list index, and they
            // stay clear of -1, which getCheckedRadioButtonId gives for no selection.
            button.setId(i + 1);
            button.setText(r.label + " (" + r.width + "x" + r.height + ")");
            sizes.addView(button);
            // The first row is checked at once, and a later row whose label matches defaultLabel
            // replaces it: with Original, 1080P, 720P and default 720P, the third row ends up
            // checked.
            if (r.label.equals(defaultLabel) || i == 0) {
                sizes.check(button.getId());
            }
        }
        final RadioGroup formats = new RadioGroup(activity);
        formats.setOrientation(LinearLayout.HORIZONTAL);
        final String[] formatNames = {".jpg", ".png"};
        for (int i = 0; i < formatNames.length; i++) {
            RadioButton button = new RadioButton(activity);
            // Ids 100 and 101 map back to formatNames by subtracting 100.
            button.setId(100 + i);
            button.setText(formatNames[i]);
            formats.addView(button);
            // A format is checked only when defaultFormat equals one of the two names exactly;
            // unlike sizes, there is no first-item fallback.
            if (formatNames[i].equals(defaultFormat)) {
                formats.check(button.getId());
            }
        }
        final CheckBox remember = new CheckBox(activity);
        remember.setText(R.string.save_remember_choice);
        root.addView(sizes);
        root.addView(formats);
        root.addView(remember);
        // A null outputPath is swapped before the File is made, and the title is the name part of
        // the path.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(new File(outputPath == null ? "" : outputPath).getName())
                .setView(root)
                .setPositiveButton(R.string.Save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        SaveOption option = new SaveOption();
                        // Undoes the id offsets: size id 2 is resolutions index 1, and format id
                        // 101 is ".png".
                        option.resolution = resolutions.get(sizes.getCheckedRadioButtonId() - 1);
                        option.format = formatNames[formats.getCheckedRadioButtonId() - 100];
                        // The flag is the inverse of the box, so ticking remember sends false.
                        SaveOptionDialog.this.callback.onResult(option, !remember.isChecked());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
