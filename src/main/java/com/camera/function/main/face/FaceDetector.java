/*
 * Tracks 106-point face landmarks on camera preview frames and maps them into canvas coordinates
 * for the effect pipeline. processFrame shrinks each frame into a one-byte-per-pixel buffer, runs
 * the MobileMultiTrack106 tracker on it, publishes the result in faces under the
 * FaceDetector.class monitor and then calls callback.onComplete. process, called from the
 * rendering side, reads that published array and scales its points. init starts a thread whose run
 * only sets started, so frames are ignored until then. stop destroys the tracker and clears
 * started, so frames are ignored again until init runs.
 */
package com.camera.function.main.face;

import android.content.Context;
import android.graphics.PointF;
import android.os.Build;

import com.camera.facedetect.Mobile106;
import com.camera.facedetect.MobileMultiTrack106;
import com.camera.function.main.constant.Rotation;
import com.camera.function.main.effect.EffectProcessor;
import com.camera.function.main.ui.CameraApplication;
import com.lemon.faceu.sdk.utils.JniEntry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FaceDetector implements EffectProcessor, Runnable {
    static {
        try {
            if (!Build.CPU_ABI.contains("x86"))
                System.loadLibrary("st_mobile");
        } catch (Throwable e) {
        }
    }

    Context context;
    MobileMultiTrack106 tracker; // 帧跟踪
    /**
     * Together with lastHeight and lastRotation this forms the cache key for the buffer; -1 forces
     * reallocation on the first frame and after release.
     */
    int lastWidth = -1; // 宽度
    int lastHeight = -1; // 高度
    int lastRotation = 0; // 旋转方向
    boolean mirror = false; // 镜面
    ByteBuffer frameBuffer; // 画帧
    int bufferWidth = -1; // 图像宽度
    int bufferHeight = -1; // 图像高度
    /**
     * Guards started, busy, the tracker and the buffer fields across processFrame and stop.
     */
    final Object lock = new Object(); // 同步对象
    boolean started = false; // 是否开始
    /**
     * Set only while tracking runs inside the locked block of processFrame.
     */
    boolean busy = false; // 是否忙碌
    int maxFaces = 0; // 最大面部数

    /**
     * Result of the last track call; if track throws, it keeps the previous result.
     */
    private Mobile106[] trackedFaces = new Mobile106[0]; // 所有面部
    /**
     * Published result, null when no face was found; read under the FaceDetector.class monitor in
     * process.
     */
    Mobile106[] faces; // 其它线程也可见帧
    EffectProcessor.Callback callback;

    public FaceDetector(EffectProcessor.Callback callback) {
        this.callback = callback;
    }

    /**
     * run sets started on the new thread, so frames arriving before that thread runs are dropped.
     */
    @Override
    public final void init(Context context) {
        this.context = context;

        // 启动线程
        Thread thread = new Thread(this, "FaceDetector");
        thread.start();
    }

    /**
     * The tracker is destroyed under lock so that processFrame cannot be using it at the same
     * time; init must run again before frames are processed.
     */
    @Override
    public final void stop() {
        // 停止参数
        synchronized (lock) {
            if (started) {
                busy = false;
                started = false;

                // 销毁追踪
                if (tracker != null)
                    tracker.destory();
                tracker = null;
            }
        }
    }

    /**
     * Resetting the size fields makes the next frame reallocate the buffer; this runs without
     * taking the lock.
     */
    @Override
    public final void release() {
        lastWidth = -1;
        lastHeight = -1;
        frameBuffer = null;
        bufferWidth = -1;
        bufferHeight = -1;
    }

    /**
     * If the tracker does not exist yet, the value is applied when processFrame creates it.
     */
    @Override
    public final void setMode(int maxFaces) {
        // 当不等于最大面部数
        if (maxFaces != this.maxFaces) {
            this.maxFaces = maxFaces;

            // 当不为空的时候
            if (tracker != null)
                tracker.setMaxDetectableFaces(maxFaces);
        }
    }

    @Override
    public final void processFrame(int frameW, int frameH, Rotation rotation, boolean mirror, byte[] data, int orientation) {
        synchronized (lock) {
            if (!started || busy || CameraApplication.noFaceNeeded)
                return;

            // A change of mirror alone does not count as dirty, so this.mirror is only updated
            // together with a size or rotation change.
            boolean dirty = lastWidth != frameW || lastHeight != frameH || lastRotation != rotation.asInt();

            // 当数据改变的时候
            if (dirty) {
                // 当帧宽高不是90，270时
                int frameW_ = frameH;
                int frameH_ = frameW;
                if (rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270) {
                    frameW_ = frameW;
                    frameH_ = frameH;
                }

                int targetW;
                int targetH;

                final float aspectGiven_ = 16f / 9f;
                final float aspectInput_ = frameW_ / (float) frameH_;

                // Example: 1920x1080 at 90 gives aspect 16/9, which is not greater, so the width
                // becomes 720, the height 1920*720/1080 = 1280 and the buffer 144x256. At
                // 2400x1080 the width becomes 1080*1280/2400 = 576, giving a 115x256 buffer.
                final boolean needHD_ = aspectGiven_ < aspectInput_;
                if(needHD_) {
                    targetH = 1280;
                    targetW = frameH_*targetH / frameW_;
                } else {
                    targetW = 720;
                    targetH = frameW_*targetW / frameH_;
                }

                lastRotation = rotation.asInt();

                if (CameraApplication.noFaceNeeded) {
                    lastWidth = frameW / 5;
                    lastHeight = frameH / 5;
                } else {
                    lastWidth = frameW;
                    lastHeight = frameH;
                }
                // The buffer is a fifth of the target size, one byte per pixel, which matches the
                // allocation below.
                bufferWidth = targetW/5;
                bufferHeight = targetH/5;
                this.mirror = mirror;

                frameBuffer = ByteBuffer.allocate(bufferWidth * bufferHeight)
                        .order(ByteOrder.nativeOrder());
            }

            // 相机数据
            JniEntry.a(data,
                    lastWidth, lastHeight,
                    lastRotation,
                    this.mirror,
                    frameBuffer.array(), bufferWidth, bufferHeight);

            ByteBuffer cameraFrame = frameBuffer;

            busy = true;

            // 当追踪为空
            if (tracker == null) {
                // Created lazily on the first processed frame after the tracker was cleared, using
                // the stored maxFaces.
                tracker = new MobileMultiTrack106(context, 106);
                tracker.setMaxDetectableFaces(maxFaces);
            }

            int faceOrientation = 0;

            // 将屏幕方向转换为追踪器的旋转参数
            switch (orientation) {
                case 0:
                    faceOrientation = 3;
                    break;
                case 1:
                    faceOrientation = 0;
                    break;
                case 2:
                    faceOrientation = 1;
                    break;
                case 3:
                    faceOrientation = 2;
                    break;
            }

            // If track throws, trackedFaces keeps its previous value, so the last faces are
            // published again.
            try {
                trackedFaces = tracker.track(cameraFrame.array(), 0, bufferWidth, bufferHeight, bufferWidth, faceOrientation);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A class-wide monitor is shared by every instance, so process and this block never
            // see a half-updated faces reference.
            synchronized (FaceDetector.class) {
                if (trackedFaces != null && trackedFaces.length > 0)
                    faces = trackedFaces;
                else
                    faces = null;
            }

            busy = false;

            // Called while the lock is still held, so a callback that re-enters processFrame on
            // another thread waits until this returns.
            callback.onComplete();

            if (trackedFaces != null && trackedFaces.length>0) {
                CameraApplication.hasFace = true;
            } else {
                CameraApplication.hasFace = false;
            }
        }
    }

    @Override
    public final int process(PointF[][] arrFaceFeatureOut, int canvasW, int canvasH, int frameW, int frameH) {
        Mobile106[] currentFrame;
        float frameWidth;
        float frameHeight;

        int faceCount;
        int offsetX = 0;
        int offsetY = 0;

        synchronized (FaceDetector.class) {
            frameWidth = bufferWidth;
            frameHeight = bufferHeight;

            currentFrame = faces;
            // Capped by maxFaces, so setMode(0) yields zero faces even when some were tracked.
            faceCount = Math.min(maxFaces,faces == null ? 0 : faces.length);
        }

        offsetX = (canvasW - frameW)/2;
        offsetY = (canvasH - frameH)/2;

        // 输出面部特征
        if(currentFrame != null)
        {
            // 对所有面部
            for (int i = 0; i < faceCount; i++) {
                PointF[] lffp = currentFrame[i].getPointsArray();
                PointF[] rffp = arrFaceFeatureOut[i];

                // Copies only as many points as both arrays hold, so a shorter output array is not
                // overrun.
                int pointCount = Math.min(lffp.length, rffp.length);

                // 对每个面部特征点
                for (int j = 0; j < pointCount; j++) {
                    rffp[j].x = ((lffp[j].x / frameWidth) * canvasW) - offsetX;
                    rffp[j].y = ((lffp[j].y / frameHeight) * canvasH) - offsetY;
                }
            }
        }
        else
        {
            // With no faces, 1 is returned when noFaceNeeded is set and 0 otherwise.
            if(CameraApplication.noFaceNeeded)
            {
                return 1;
            }

            return 0;
        }

        return faceCount;
    }

    @Override
    public void run() {
        // The thread only marks the detector as started and then ends; tracking itself runs on the
        // callers of processFrame.
        started = true;
    }
}
