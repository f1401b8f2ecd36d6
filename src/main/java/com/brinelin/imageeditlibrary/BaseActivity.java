/*
 * An AppCompatActivity that adds one factory for loading dialogs; each call makes a new
 * LoadingDialog for the given context.
 */
package com.brinelin.imageeditlibrary;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.progress.loading.LoadingDialog;

/** Base of the editor screens. */
public class BaseActivity extends AppCompatActivity {
    public Dialog createLoadingDialog(Context context) {
        return new LoadingDialog(context);
    }
}
