/*
 * Stand-in for the progress-loading library's LoadingDialog (com.progress.loading), which no
 * registry serves: a dialog without frame showing a spinner over the given container.
 */
package com.progress.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.camera.function.main.loading.RotateLoading;

public class LoadingDialog extends Dialog {
    private final RotateLoading loading;

    public LoadingDialog(Context context) {
        super(context);
        loading = new RotateLoading(context, null);
        int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
        FrameLayout root = new FrameLayout(context);
        root.addView(loading, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        setContentView(root);
        setCancelable(false);
    }

    /** Sizes the dialog to the container it covers. */
    public void setContainer(FrameLayout container) {
        if (container != null && container.getWidth() > 0) {
            getWindow().setLayout(container.getWidth(), container.getHeight());
        }
    }

    @Override
    public void show() {
        super.show();
        loading.start();
    }

    @Override
    public void dismiss() {
        loading.stop();
        super.dismiss();
    }
}
