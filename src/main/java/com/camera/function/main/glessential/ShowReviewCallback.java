/*
 * Shows the saved photo once saving has finished. A failed save, meaning any non-null error, does
 * nothing.
 */
package com.camera.function.main.glessential;

import android.content.Intent;

import com.camera.function.main.camera.SaveCallback;
import com.camera.function.main.ui.CameraApplication;

final class ShowReviewCallback implements SaveCallback {
    final GLRender render;

    ShowReviewCallback(GLRender render){
        this.render = render;
    }

    @Override
    public final void onComplete(final Exception error) {
        if (error == null) {
            // With an activity attached, the review gets the photo file's path. Otherwise the app
            // broadcasts a "show_review_picture" intent instead.
            if (render.activity != null) {
                render.activity.showReview(render.photoFile.getAbsolutePath());
            } else {
                CameraApplication.getInstance().sendBroadcast(new Intent("show_review_picture"));
            }
        }
    }
}
