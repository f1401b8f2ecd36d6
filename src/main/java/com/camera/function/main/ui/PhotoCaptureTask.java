/*
 * Switches cameras with a flip transition, then rebuilds the controls for the new camera. run
 * takes a snapshot of the current frame on the thread that runs the task, then passes control to
 * the UI thread, which shows the blur, starts the flip animation and queues the camera switch on
 * the filter thread. A second filter-thread job, queued behind the switch, returns to the UI
 * thread to reset collage, flash, exposure and pro mode controls. It then enqueues a command whose
 * restore step hides the blur no sooner than one second after lastFlipTime.
 */
package com.camera.function.main.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.camera.function.main.camera.CameraController;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.RenderTask;
import com.galaxys.notecamera.ultrahd.R;

final class PhotoCaptureTask implements Runnable {
    final CameraPreviewActivity activity;
    /**
     * Chooses the flip direction: 0 and 1 rotate by 180 degrees, 2 by -180, and any other value
     * skips the animation while the rest of the switch still runs.
     */
    final int mode;

    PhotoCaptureTask(CameraPreviewActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // The snapshot is allocated before it is read, and these three calls run on whatever
        // thread executes run, before anything is posted to the UI thread; the flipped bitmap
        // becomes the animation's image.
        activity.glRender.allocateSnapshot();
        Bitmap snapshot = activity.glRender.readSnapshot();
        // Declared final so the UI-thread runnable can capture it.
        final Bitmap flipped = activity.glRender.flipBitmap(snapshot);
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // The blur covers the preview until the restore step hides it again.
                activity.blurView.setVisibility(View.VISIBLE);
                if (mode == 0 || mode == 1) {
                    CameraPreviewActivity.playFlipAnimation(activity, flipped, 180.0f);
                } else if (mode == 2) {
                    CameraPreviewActivity.playFlipAnimation(activity, flipped, -180.0f);
                }
                GLRender render = activity.glRender;
                // Queues the camera switch (RenderTask) on the filter thread before the round
                // trip below, so it has run when that job runs.
                render.runOnFilterThread(new RenderTask(render));

                activity.cameraController.cameraController.getCapabilities();
                // This job does no filter work; it only posts back to the UI thread, so the
                // control updates below follow the queued switch.
                activity.glRender.runOnFilterThread(new Runnable() {
                    @Override
                    public final void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                // With collage on, the stored bitmaps from before the switch are
                                // cleared and the indicator is set back to the current collage
                                // mode.
                                if (activity.collageEnabled) {
                                    CollageCapture collage = activity.collageCapture;
                                    collage.clearBitmaps();
                                    collage.indicator.setCollageFlag(collage.mode);
                                }

                                CameraPreviewActivity.updateFlashButtons(activity);
                                activity.setupExposureSlider();
                                // Pro mode shows its panel and calls resetAllControls; the focus
                                // layout is hidden for the front camera and shown otherwise.
                                if (activity.isProModeOn()) {
                                    activity.findViewById(R.id.pro_mode).setVisibility(View.VISIBLE);
                                    activity.resetAllControls();
                                    if (activity.glRender.frontCamera) {
                                        activity.focusLayout.setVisibility(View.GONE);
                                    } else {
                                        activity.focusLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                                // INVISIBLE hides the pro mode panel but keeps its layout space.
                                if (!activity.isProModeOn()) {
                                    activity.findViewById(R.id.pro_mode).setVisibility(View.INVISIBLE);
                                }

                                // enqueueCommand decides what the code 5 and the null argument do;
                                // the runnable only decides when and how the UI is restored.
                                activity.glRender.enqueueCommand(5, new Runnable() {
                                    @Override
                                    public final void run() {
                                        // Restore the UI no sooner than one second after lastFlipTime
                                        long elapsed = System.currentTimeMillis() - activity.lastFlipTime;
                                        // A flip under one second ago delays the restore by the
                                        // rest of that second, e.g. 350 ms elapsed waits 1000 -
                                        // 350 = 650 ms; at 1000 ms or more the restore is posted
                                        // at once.
                                        if (elapsed < 1000) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    // The Handler is created inside a UI-thread
                                                    // runnable, so it binds to the main looper and the
                                                    // delayed restore runs there as well.
                                                    Handler h = new Handler();
                                                    h.postDelayed(new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            // When the nested controller is null, the preview
                                                            // size notice is skipped and the rest of the restore
                                                            // still runs.
                                                            CameraController frameListener = activity.cameraController.cameraController;
                                                            if (frameListener != null) {
                                                                frameListener.notifyPreviewSize();
                                                            }

                                                            activity.previewLayoutManager.refresh();
                                                            if (!activity.collageEnabled) {
                                                                // In collage mode the effects are left as they are
                                                                // here.
                                                                CameraPreviewActivity.restoreEffects(activity);
                                                            }
                                                            // Hiding the blur ends the cover shown when the flip
                                                            // began.
                                                            activity.blurView.setVisibility(View.GONE);

                                                            if (!activity.isProModeOn()) {
                                                                activity.refreshBeautyButtons();
                                                            }

                                                            // The front camera never keeps food mode: if it was
                                                            // on it is turned off and isGridOn records that, so
                                                            // a later switch to the back camera can turn it on
                                                            // again through enableFoodMode. Slot 10 of
                                                            // filterSettings shows "food_useless" on the front
                                                            // camera and "food_off" on the back camera without
                                                            // the flag, and the panel is refreshed after either
                                                            // change.
                                                            if (activity.glRender.frontCamera) {
                                                                if (activity.isFoodOn()) {
                                                                    activity.disableFoodMode();
                                                                    activity.isGridOn = true;
                                                                } else {
                                                                    activity.isGridOn = false;
                                                                }
                                                                activity.filterSettings.set(10, "food_useless");
                                                                activity.controlPanel.notifyDataSetChanged();
                                                            } else if (activity.isGridOn) {
                                                                activity.enableFoodMode();
                                                            } else {
                                                                activity.filterSettings.set(10, "food_off");
                                                                activity.controlPanel.notifyDataSetChanged();
                                                            }

                                                            // With tilt shift on, the ring is hidden and shown
                                                            // again after 200 ms; the controller is checked
                                                            // again when the delay ends, since it may have been
                                                            // cleared in the meantime.
                                                            if (activity.isTiltShiftOn()) {
                                                                if (activity.cameraController != null) {
                                                                    activity.cameraController.setRingVisible(false);
                                                                    Handler tiltDelay = new Handler();
                                                                    tiltDelay.postDelayed(new Runnable() {
                                                                        @Override
                                                                        public final void run() {
                                                                            if (activity.cameraController != null) {
                                                                                activity.cameraController.setRingVisible(true);
                                                                            }
                                                                        }
                                                                    }, 200);
                                                                }
                                                            }
                                                            // The tilt line gets the same 200 ms hide-and-show,
                                                            // with the same null check when the delay ends.
                                                            if (activity.isTiltLineShift() && activity.cameraController != null) {
                                                                activity.cameraController.setLineVisible(false);
                                                                Handler lineDelay = new Handler();
                                                                lineDelay.postDelayed(new Runnable() {
                                                                    @Override
                                                                    public final void run() {
                                                                        if (activity.cameraController != null) {
                                                                            activity.cameraController.setLineVisible(true);
                                                                        }
                                                                    }
                                                                }, 200);
                                                            }
                                                        }
                                                    }, 1000 - elapsed);
                                                }
                                            });
                                        } else {
                                            // Runs the same restore steps with no wait; unlike the
                                            // delayed branch, it checks glRender for null before
                                            // the front-camera food logic.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    CameraController frameListener = activity.cameraController.cameraController;
                                                    if (frameListener != null) {
                                                        frameListener.notifyPreviewSize();
                                                    }

                                                    activity.previewLayoutManager.refresh();
                                                    if (!activity.collageEnabled) {
                                                        CameraPreviewActivity.restoreEffects(activity);
                                                    }
                                                    activity.blurView.setVisibility(View.GONE);

                                                    if (!activity.isProModeOn()) {
                                                        activity.refreshBeautyButtons();
                                                    }
                                                    if (activity.glRender != null) {
                                                        if (activity.glRender.frontCamera) {
                                                            if (activity.isFoodOn()) {
                                                                activity.disableFoodMode();
                                                                activity.isGridOn = true;
                                                            } else {
                                                                activity.isGridOn = false;
                                                            }
                                                            activity.filterSettings.set(10, "food_useless");
                                                            activity.controlPanel.notifyDataSetChanged();
                                                        } else if (activity.isGridOn) {
                                                            activity.enableFoodMode();
                                                        } else {
                                                            activity.filterSettings.set(10, "food_off");
                                                            activity.controlPanel.notifyDataSetChanged();
                                                        }
                                                    }
                                                    if (activity.isTiltShiftOn()) {
                                                        if (activity.cameraController != null) {
                                                            activity.cameraController.setRingVisible(false);
                                                            Handler delay = new Handler();
                                                            delay.postDelayed(new Runnable() {
                                                                @Override
                                                                public final void run() {
                                                                    if (activity.cameraController != null) {
                                                                        activity.cameraController.setRingVisible(true);
                                                                    }
                                                                }
                                                            }, 200);
                                                        }
                                                    }
                                                    if (activity.isTiltLineShift() && activity.cameraController != null) {
                                                        activity.cameraController.setLineVisible(false);
                                                        Handler delay = new Handler();
                                                        delay.postDelayed(new Runnable() {
                                                            @Override
                                                            public final void run() {
                                                                if (activity.cameraController != null) {
                                                                    activity.cameraController.setLineVisible(true);
                                                                }
                                                            }
                                                        }, 200);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }, null);
                            }
                        });
                    }
                });
            }
        });
    }
}
