/*
 * Collects a fixed number of preview snapshots for the chosen collage layout, then crops and tiles
 * them into one square bitmap that is saved, added to the media store and shown as a thumbnail.
 * setMode picks the layout and its shot count and drops any partial set. startCapture schedules a
 * repeating timer task. Each tick queues a snapshot read on the render thread, flips the snapshot
 * and passes it to addBitmap. addBitmap updates the indicator until the set is one shot short; on
 * the last shot it stops the timer, composes the collage, clears the list and saves. The state
 * flag, captureTask and the bitmaps list are shared between the caller, timer, render and UI
 * threads.
 */
package com.camera.function.main.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.camera.function.main.camera.SaveCallback;
import com.camera.function.main.ui.module.CollageIndicatorView;
import com.camera.function.main.util.BitmapUtil;
import com.camera.function.main.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class CollageCapture {
    /**
     * Collage layout id from 1 to 6, or 0 when none has been chosen; only these values select a
     * crop branch in addBitmap.
     */
    int mode = 0;
    /**
     * Number of shots the current layout needs. It stays 0 until a known mode is set. A value
     * setMode doesn't match leaves the previous count in place.
     */
    private int capacity = 0;
    /**
     * Shots gathered so far, in capture order, which is also the order the tiles are placed in.
     */
    List<Bitmap> bitmaps = new ArrayList<>();
    CameraPreviewActivity previewActivity;
    CollageIndicatorView indicator;
    /**
     * Target file of the most recent collage; the save callback reads it later to open the review.
     */
    File outputFile = null;
    private final Timer timer = new Timer();
    /**
     * The currently scheduled repeating task, or null when stopped. The snapshot runnable checks
     * it, so a frame read after stopCapture is dropped.
     */
    TimerTask captureTask;
    /**
     * 1 while the repeating capture runs and 0 otherwise. It is volatile because it is written and
     * read from different threads.
     */
    private volatile int state = 0;

    /**
     * Does nothing when the same mode is chosen again, so a partly collected set survives. For
     * example, mode 3 gives capacity 4, which addBitmap fills as a 2×2 grid.
     */
    public final void setMode(int i) {
        if (mode != i) {
            mode = i;
            // Earlier shots belong to a layout with a different tile count, so they are discarded
            // and any running capture is stopped.
            clearBitmaps();
            // number of shots each collage layout needs
            if (mode == 1) {
                capacity = 2;
            } else if (mode == 2) {
                capacity = 2;
            } else if (mode == 3) {
                capacity = 4;
            } else if (mode == 4) {
                capacity = 3;
            } else if (mode == 5) {
                capacity = 3;
            } else if (mode == 6) {
                capacity = 9;
            }
            indicator.setCollageFlag(i);
        }
    }
    /**
     * Called on a mode change and after each collage is composed. It empties the list and cancels
     * the repeating task if one is active.
     */
    public final void clearBitmaps() {
        bitmaps.clear();
        if (isCapturing()) {
            stopCapture();
        }
    }
    public CollageCapture(CameraPreviewActivity cameraPreviewActivity, CollageIndicatorView collageIndicatorView) {
        this.previewActivity = cameraPreviewActivity;
        this.indicator = collageIndicatorView;
    }
    /**
     * timeout is both the first delay and the period in milliseconds. Each tick hands the work to
     * the render thread, because the snapshot must be read there. When timeout is 2000, every tick
     * also slides the panels in on the UI thread.
     */
    public final void startCapture(long timeout) {
        final class CaptureTask extends TimerTask {
            public final void run() {
                previewActivity.glRender.queueRunnable(new Runnable() {
                    public final void run() {
                        // A snapshot buffer is allocated before it is read, and the read bitmap
                        // goes through flipBitmap before it is stored.
                        previewActivity.glRender.allocateSnapshot();
                        Bitmap readSnapshot = previewActivity.glRender.readSnapshot();
                        Bitmap flipBitmap = previewActivity.glRender.flipBitmap(readSnapshot);
                        // Checked on the render thread after the read. If stopCapture ran in
                        // between, captureTask is null and this frame is not added.
                        if (captureTask != null) {
                            if (timeout == 2000) previewActivity.runOnUiThread(new Runnable() {public final void run() { previewActivity.slideInPanels();}});
                            addBitmap(flipBitmap);
                        }
                    }
                });
            }
        }

        // Set before scheduling, so isCapturing already reports true when the first tick reaches
        // addBitmap.
        state = 1;
        timer.schedule(captureTask = new CaptureTask(), timeout, timeout);
    }
    /**
     * Does nothing when not capturing. Otherwise it cancels the task, clears the reference so
     * pending snapshot runnables drop their frames, and resets state.
     */
    private void stopCapture() {
        if (isCapturing()) {
            if (captureTask != null) {
                captureTask.cancel();
                captureTask = null;
            }
            state = 0;
        }
    }
    private boolean isCapturing() {
        return state == 1;
    }
    /**
     * Example with capacity 4: at list sizes 0, 1 and 2 the shot is appended and the indicator
     * shows 1, 2 and 3, and the fourth shot takes the compose branch. With capacity 0 (no mode
     * set), 0 < -1 is false, so the first shot goes straight to composing. No branch matches mode
     * 0, so capture stays null and nothing is saved.
     */
    public final void addBitmap(Bitmap bitmap) {
        if (bitmaps.size() < capacity - 1) {
            bitmaps.add(bitmap);
            previewActivity.runOnUiThread(new Runnable() {
                public final void run() {
                    // The size is read when the runnable runs on the UI thread, not when it is
                    // posted.
                    indicator.setIndex(bitmaps.size());
                }
            });
        } else {
            Bitmap capture = null;
            // Stopping first nulls captureTask, so no later tick can add to the list while it is
            // being composed.
            if (isCapturing()) {
                stopCapture();
            }
            bitmaps.add(bitmap);
            previewActivity.runOnUiThread(new Runnable() {
                public final void run() {
                    // Resets the indicator for the next set.
                    indicator.setIndex(0);
                }
            });
            // Two vertical strips side by side. Every crop uses the first shot's size, so all
            // shots are assumed to be the same size. Example, 1920×1080 frames: each strip is 540
            // wide, taken from x = (1920−540)/2 = 690. The output is 1080×1080, with the second
            // strip drawn at x = 540.
            if (mode == 1) {
                List<Bitmap> bitmaps = this.bitmaps;
                int width = bitmaps.get(0).getWidth();
                int height = bitmaps.get(0).getHeight();
                capture = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
                Bitmap newBitmap = Bitmap.createBitmap(bitmaps.get(0), (width - height / 2) / 2, 0, height / 2, height);
                Bitmap newBitmap2 = Bitmap.createBitmap(bitmaps.get(1), (width - height / 2) / 2, 0, height / 2, height);
                Canvas canvas = new Canvas(capture);
                Paint paint = new Paint();
                canvas.drawBitmap(newBitmap, 0.0F, 0.0F, paint);
                canvas.drawBitmap(newBitmap2, (float) (height / 2), 0.0F, paint);
                newBitmap.recycle();
                newBitmap2.recycle();
            } else if (mode == 2) {
                List<Bitmap> bitmaps2 = this.bitmaps;
                int width2 = bitmaps2.get(0).getWidth();
                int height2 = bitmaps2.get(0).getHeight();
                capture = Bitmap.createBitmap(width2, width2, Bitmap.Config.ARGB_8888);
                Bitmap newBitmap3 = Bitmap.createBitmap(bitmaps2.get(0), 0, (height2 - width2 / 2) / 2, width2, width2 / 2);
                Bitmap newBitmap4 = Bitmap.createBitmap(bitmaps2.get(1), 0, (height2 - width2 / 2) / 2, width2, width2 / 2);
                Canvas canvas2 = new Canvas(capture);
                Paint paint2 = new Paint();
                canvas2.drawBitmap(newBitmap3, 0.0F, 0.0F, paint2);
                canvas2.drawBitmap(newBitmap4, 0.0F, (float) (width2 / 2), paint2);
                newBitmap3.recycle();
                newBitmap4.recycle();
            } else if (mode == 3) {
                List<Bitmap> bitmaps3 = this.bitmaps;
                int width3 = bitmaps3.get(0).getWidth();
                int height3 = bitmaps3.get(0).getHeight();
                capture = Bitmap.createBitmap(width3 * 2, width3 * 2, Bitmap.Config.ARGB_8888);
                Bitmap newBitmap5 = Bitmap.createBitmap(bitmaps3.get(0), 0, (height3 - width3) / 2, width3, width3);
                Bitmap newBitmap6 = Bitmap.createBitmap(bitmaps3.get(1), 0, (height3 - width3) / 2, width3, width3);
                Bitmap newBitmap7 = Bitmap.createBitmap(bitmaps3.get(2), 0, (height3 - width3) / 2, width3, width3);
                Bitmap newBitmap8 = Bitmap.createBitmap(bitmaps3.get(3), 0, (height3 - width3) / 2, width3, width3);
                Canvas canvas3 = new Canvas(capture);
                Paint paint3 = new Paint();
                canvas3.drawBitmap(newBitmap5, 0.0F, 0.0F, paint3);
                canvas3.drawBitmap(newBitmap6, (float) width3, 0.0F, paint3);
                canvas3.drawBitmap(newBitmap7, 0.0F, (float) width3, paint3);
                canvas3.drawBitmap(newBitmap8, (float) width3, (float) width3, paint3);
                newBitmap5.recycle();
                newBitmap6.recycle();
                newBitmap7.recycle();
                newBitmap8.recycle();
            } else if (mode == 4) {
                List<Bitmap> bitmaps4 = this.bitmaps;
                int width4 = bitmaps4.get(0).getWidth();
                int height4 = bitmaps4.get(0).getHeight();
                capture = Bitmap.createBitmap(height4, height4, Bitmap.Config.ARGB_8888);
                Bitmap newBitmap9 = Bitmap.createBitmap(bitmaps4.get(0), (width4 - height4 / 3) / 2, 0, height4 / 3, height4);
                Bitmap newBitmap10 = Bitmap.createBitmap(bitmaps4.get(1), (width4 - height4 / 3) / 2, 0, height4 / 3, height4);
                Bitmap newBitmap11 = Bitmap.createBitmap(bitmaps4.get(2), (width4 - height4 / 3) / 2, 0, height4 / 3, height4);
                Canvas canvas4 = new Canvas(capture);
                Paint paint4 = new Paint();
                canvas4.drawBitmap(newBitmap9, 0.0F, 0.0F, paint4);
                canvas4.drawBitmap(newBitmap10, (float) (height4 / 3), 0.0F, paint4);
                canvas4.drawBitmap(newBitmap11, (float) (height4 * 2 / 3), 0.0F, paint4);
                newBitmap9.recycle();
                newBitmap10.recycle();
                newBitmap11.recycle();
            } else if (mode == 5) {
                List<Bitmap> bitmaps5 = this.bitmaps;
                int width5 = bitmaps5.get(0).getWidth();
                int height5 = bitmaps5.get(0).getHeight();
                capture = Bitmap.createBitmap(width5, width5, Bitmap.Config.ARGB_8888);
                Bitmap newBitmap12 = Bitmap.createBitmap(bitmaps5.get(0), 0, (height5 - width5 / 3) / 2, width5, width5 / 3);
                Bitmap newBitmap13 = Bitmap.createBitmap(bitmaps5.get(1), 0, (height5 - width5 / 3) / 2, width5, width5 / 3);
                Bitmap newBitmap14 = Bitmap.createBitmap(bitmaps5.get(2), 0, (height5 - width5 / 3) / 2, width5, width5 / 3);
                Canvas canvas5 = new Canvas(capture);
                Paint paint5 = new Paint();
                canvas5.drawBitmap(newBitmap12, 0.0F, 0.0F, paint5);
                canvas5.drawBitmap(newBitmap13, 0.0F, (float) (width5 / 3), paint5);
                canvas5.drawBitmap(newBitmap14, 0.0F, (float) (width5 * 2 / 3), paint5);
                newBitmap12.recycle();
                newBitmap13.recycle();
                newBitmap14.recycle();
            } else if (mode == 6) {
                List<Bitmap> bitmaps6 = this.bitmaps;
                int width6 = bitmaps6.get(0).getWidth();
                int height6 = bitmaps6.get(0).getHeight();
                capture = Bitmap.createBitmap(width6 * 3, width6 * 3, Bitmap.Config.ARGB_8888);
                Bitmap newBitmap15 = Bitmap.createBitmap(bitmaps6.get(0), 0, (height6 - width6) / 2, width6, width6);
                Bitmap newBitmap16 = Bitmap.createBitmap(bitmaps6.get(1), 0, (height6 - width6) / 2, width6, width6);
                Bitmap newBitmap17 = Bitmap.createBitmap(bitmaps6.get(2), 0, (height6 - width6) / 2, width6, width6);
                Bitmap newBitmap18 = Bitmap.createBitmap(bitmaps6.get(3), 0, (height6 - width6) / 2, width6, width6);
                Bitmap newBitmap19 = Bitmap.createBitmap(bitmaps6.get(4), 0, (height6 - width6) / 2, width6, width6);
                Bitmap newBitmap20 = Bitmap.createBitmap(bitmaps6.get(5), 0, (height6 - width6) / 2, width6, width6);
                Bitmap newBitmap21 = Bitmap.createBitmap(bitmaps6.get(6), 0, (height6 - width6) / 2, width6, width6);
                Bitmap newBitmap22 = Bitmap.createBitmap(bitmaps6.get(7), 0, (height6 - width6) / 2, width6, width6);
                Bitmap newBitmap23 = Bitmap.createBitmap(bitmaps6.get(8), 0, (height6 - width6) / 2, width6, width6);
                Canvas canvas6 = new Canvas(capture);
                Paint paint6 = new Paint();
                canvas6.drawBitmap(newBitmap15, 0.0F, 0.0F, paint6);
                canvas6.drawBitmap(newBitmap16, (float) width6, 0.0F, paint6);
                canvas6.drawBitmap(newBitmap17, (float) (width6 * 2), 0.0F, paint6);
                canvas6.drawBitmap(newBitmap18, 0.0F, (float) width6, paint6);
                canvas6.drawBitmap(newBitmap19, (float) width6, (float) width6, paint6);
                canvas6.drawBitmap(newBitmap20, (float) (width6 * 2), (float) width6, paint6);
                canvas6.drawBitmap(newBitmap21, 0.0F, (float) (width6 * 2), paint6);
                canvas6.drawBitmap(newBitmap22, (float) width6, (float) (width6 * 2), paint6);
                canvas6.drawBitmap(newBitmap23, (float) (width6 * 2), (float) (width6 * 2), paint6);
                // Only the cropped tiles are recycled here; the original shots are just removed
                // from the list by clearBitmaps.
                newBitmap15.recycle();
                newBitmap16.recycle();
                newBitmap17.recycle();
                newBitmap18.recycle();
                newBitmap19.recycle();
                newBitmap20.recycle();
                newBitmap21.recycle();
                newBitmap22.recycle();
                newBitmap23.recycle();
            }
            // Empties the list so the next shot starts a new set, whether or not a collage was
            // built.
            clearBitmaps();
            // Stays null when the mode matched no layout branch, and then nothing is saved.
            if (capture != null) {
                try {
                    // If no output file can be obtained, the collage is abandoned and
                    // capturePending is left unchanged.
                    outputFile = previewActivity.galleryHelper.getOutputFile(FileUtil.getPhotoFileName());
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
                // Saving reports through the callback, so review opens only once the save
                // succeeds; the review needs capturePending, so it is set first. The media-store
                // and thumbnail steps below run right away, without waiting for it.
                previewActivity.capturePending = true;
                // On a successful save, the review opens with the file path. The fallback branch
                // sends a "show_review_picture" broadcast through the application instead.
                BitmapUtil.saveBitmap(capture, outputFile.getAbsolutePath(), new SaveCallback() {
                    @Override
                    public final void onComplete(Exception e) {
                        if (e == null) {
                            if (previewActivity != null) {
                                previewActivity.showReview(outputFile.getAbsolutePath());
                            } else {
                                CameraApplication.getInstance().sendBroadcast(new Intent("show_review_picture"));
                            }
                        }
                    }
                });
                previewActivity.cameraController.renderer.addToMediaStore(outputFile);
                // This scale makes the thumbnail 100 px wide, and 100 px tall because the collage
                // is square. For example, 2160 px gives a factor of about 0.0463, and filtering
                // smooths the downscale.
                float width7 = 100f / ((float) capture.getWidth());
                Matrix matrix = new Matrix();
                matrix.postScale(width7, width7);
                Bitmap createBitmap = Bitmap.createBitmap(capture, 0, 0, capture.getWidth(), capture.getHeight(), matrix, true);
                previewActivity.cameraController.renderer.showThumbnail(createBitmap);
                previewActivity.startGalleryHighlight(false);
            }
        }
    }
}
