/*
 * Holds one mutable Toast reference that callers can share and replace.
 */
package com.camera.function.main.ui;

import android.widget.Toast;

public final class ToastHolder {
    public Toast toast;
}
