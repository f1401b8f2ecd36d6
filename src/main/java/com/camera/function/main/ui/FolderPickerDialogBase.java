/*
 * Builds a dialog listing the directories directly inside the public DCIM directory, with regular
 * files filtered out. The names are gathered once, when the dialog is created. Tapping an entry
 * stores that name in chosenFolder.
 */
package com.camera.function.main.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the folders under DCIM. The one tapped becomes chosenFolder, as a DCIM-relative name, and
 * the dialog closes; subclasses read chosenFolder when it is dismissed.
 */
public abstract class FolderPickerDialogBase extends DialogFragment {
    String chosenFolder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        return file.isDirectory();
                    }
                });
        final List<String> names = new ArrayList<>();
        // listFiles returns null when DCIM is missing or cannot be read; the dialog then shows an
        // empty list.
        if (folders != null) {
            for (File folder : folders) {
                names.add(folder.getName());
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("Save folder")
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes the same names list that was passed to setItems, so the
                        // stored name matches the tapped row.
                        chosenFolder = names.get(which);
                    }
                })
                .create();
    }
}
