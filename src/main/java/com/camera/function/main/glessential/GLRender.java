/*
 * Shows the camera preview through OpenGL ES on a GLSurfaceView and turns captured photos, HDR
 * bursts and recordings into saved gallery files. Each frame runs the camera's external texture
 * through mainChain: the OES input filter, then effectChain, whose slots are tracked by name in
 * filterTags, then secondaryChain. The scene renderer then draws into frameBuffer, and
 * outputFilter puts that texture on screen. Other threads hand work to the GL thread as pooled
 * RenderCommand objects: cameraQueue is drained at the start of each frame and runnableQueue at
 * the end. Plain photos get bitmap edits and are saved at once, while photos with colour effects
 * are re-rendered offscreen by renderPhoto on the GL thread.
 */
package com.camera.function.main.glessential;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Criteria;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.renderscript.RSRuntimeException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.camera.function.main.camera.CameraController;
import com.camera.function.main.camera.SaveCallback;
import com.camera.function.main.constant.Rotation;
import com.camera.function.main.debug.app.AppState;
import com.camera.function.main.effect.EffectProcessor;
import com.camera.function.main.io.ObjectPool;
import com.camera.function.main.player.CaptureListener;
import com.camera.function.main.player.PlaybackComponent;
import com.camera.function.main.effect.render.scene.preset.EffectRenderer;
import com.camera.function.main.effect.render.scene.texture.OesTextureCreator;
import com.camera.function.main.detect.OrientationTracker;
import com.camera.function.main.encoder.EglWorker;
import com.camera.function.main.encoder.RenderTarget;
import com.camera.function.main.encoder.SurfaceTarget;
import com.camera.function.main.filter.balance.WhiteBalanceFilter;
import com.camera.function.main.filter.base.FilterChain;
import com.camera.function.main.filter.base.FrameBuffer;
import com.camera.function.main.filter.base.GLFilter;
import com.camera.function.main.filter.base.OesInputFilter;
import com.camera.function.main.filter.base.OutputFilter;
import com.camera.function.main.filter.base.OverlayFilter;
import com.camera.function.main.filter.base.PreviewFilter;
import com.camera.function.main.filter.beauty.BeautyFilter1;
import com.camera.function.main.filter.beauty.BeautyFilter2;
import com.camera.function.main.filter.beauty.BeautyFilter3;
import com.camera.function.main.filter.beauty.BeautyFilter4;
import com.camera.function.main.filter.beauty.BeautyFilter5;
import com.camera.function.main.filter.beauty.ToneFilter;
import com.camera.function.main.filter.effect.image.VignetteFilter;
import com.camera.function.main.filter.helper.FilterFactory;
import com.camera.function.main.filter.helper.FilterHelper;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.filter.scene.NamedFilter;
import com.camera.function.main.filter.tilt.LineTiltShiftFilter;
import com.camera.function.main.filter.tilt.TiltShiftFilter;
import com.camera.function.main.hdr.HDRProcessor;
import com.camera.function.main.hdr.HDRProcessorException;
import com.camera.function.main.media.gles.RenderContextHolder;
import com.camera.function.main.media.gles.TextureFilter;
import com.camera.function.main.recording.RecordingSession;
import com.camera.function.main.sticker.StickerItem;
import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.HdrWaitHideTask;
import com.camera.function.main.util.BitmapUtil;
import com.camera.function.main.util.SaveBytesRunnable;
import com.camera.function.main.util.FileUtil;
import com.camera.function.main.util.LocationHelper;
import com.camera.function.main.util.ScreenUtil;
import com.camera.function.main.util.TextureCoords;
import com.camera.function.testeffect.effect.GPUImage;
import com.galaxys.notecamera.ultrahd.R;
import com.image.singleselector.util.DensityUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GLRender implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener, GLSurfaceView.Renderer, EffectProcessor.Callback {
    /**
     * Full-screen quad in normalized device coordinates, as four (x, y) pairs in the order
     * top-left, bottom-left, top-right, bottom-right. updateViewport either copies it unchanged
     * (center crop) or divides its coordinates to letterbox the image.
     */
    static final float[] QUAD_VERTICES = new float[]{-1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f, -1.0f};
    /**
     * Texture id that onDrawFrame hands to mainChain instead of the camera texture when rendering
     * the OES texture throws a RuntimeException.
     */
    int fallbackTexture;
    /**
     * Normalized focus point shared by both tilt-shift filters; setTiltShift and setLineTiltShift
     * reset it to the middle of the frame (0.5, 0.5) each time they are enabled.
     */
    float focusCenterX;
    float focusCenterY;
    /**
     * Blur sizes pushed into the tilt-shift and line tilt-shift filters; each enable resets them
     * to 0.4.
     */
    float tiltBlurSize;
    float lineTiltBlurSize;
    /**
     * Offscreen target at surface size, recreated in onSurfaceChanged. The scene renderer draws
     * into it, outputFilter copies its texture to the screen, and the snapshot readers call
     * glReadPixels on it.
     */
    FrameBuffer frameBuffer;
    /**
     * File of the most recent photo. The direct-save, snapshot, burst and renderPhoto paths all
     * assign it, and their save callbacks read the field when saving completes, so they report
     * whichever file was assigned last.
     */
    File photoFile;
    /**
     * Video file reported to saveCallback when a recording stops cleanly, and deleted through
     * deleteFile when stopping fails or finds no recorder.
     */
    String videoPath;
    public FileUtil.PathCallback saveCallback;
    public CameraController cameraManager;
    public EffectProcessor processor;
    /**
     * Source of the device orientation passed with every preview frame to processor.processFrame.
     */
    public OrientationTracker frameSource;
    GLSurfaceView glView;
    CameraPreviewActivity activity;
    /**
     * The two recording paths. stopCaptureAndSave stops the MediaRecorder path when mediaRecorder
     * is set or when videoEncoder is null, and the encoder path otherwise.
     */
    MediaRecorder mediaRecorder;
    RecordingSession videoEncoder;
    /**
     * Encoder target bound by bindSurface; onDrawFrame calls frameAvailable on it after each
     * rendered frame while it is set.
     */
    private SurfaceTarget surfaceTarget;
    /**
     * Start time of the current recording in milliseconds; a stop within 1000 ms of it is
     * postponed by 1500 ms.
     */
    public long recordStartTime;
    private long lastStopTime;
    private Bitmap snapshotBitmap;
    /**
     * Size of the GL surface, set in onSurfaceChanged; it bounds the snapshot readbacks and feeds
     * updateViewport.
     */
    int viewWidth = 0;
    int viewHeight = 0;
    /**
     * Camera preview frame size, updated from the camera parameters in drainCommands. Both start
     * at 1 so the ratios in updateViewport stay finite before the first frame arrives.
     */
    int frameWidth = 1;
    int frameHeight = 1;
    /**
     * Surface size used by outputFilter when it draws frameBuffer to the screen.
     */
    int surfaceWidth;
    int surfaceHeight;
    /**
     * Size of the preview image scaled to fit the view, computed in updateViewport and passed to
     * processor.process; it stays -1 until updateViewport has run with real sizes.
     */
    int outputWidth = -1;
    int outputHeight = -1;
    /**
     * Preview orientation and flips, applied through TextureCoords.getCoords when updateViewport
     * rebuilds the texture coordinates.
     */
    Rotation rotation;
    boolean flipHorizontal;
    boolean flipVertical;
    /**
     * CENTER_CROP trims texture coordinates so the image fills the view; any other type shrinks
     * the quad instead, leaving bars.
     */
    GPUImage.ScaleType scaleType = GPUImage.ScaleType.CENTER_CROP;
    /**
     * Cached preview size and the Camera it was read from; the parameters are queried again only
     * when a frame arrives from a different Camera object.
     */
    Point previewSize;
    Camera camera = null;
    /**
     * Guards processor and processedTexture between the GL thread's per-frame calls and
     * setProcessorMode.
     */
    public final Object lock = new Object();
    /**
     * Texture produced by processor.process and passed to the scene renderer every frame; it keeps
     * its last value while filterApplied is false.
     */
    public int processedTexture = 0;
    int frameRate = 30;
    long lastCaptureTime = -1;
    long elapsedTime = 0;
    /**
     * Beauty filter choice: 0 removes the beauty slot, 1 to 5 select BeautyFilter1 to
     * BeautyFilter5, both in the preview chain and in renderPhoto.
     */
    private int effectType = 0;
    /**
     * Tone level: 0 removes the tone slot, 1 to 5 select increasing ToneFilter intensities.
     */
    private int filterLevel = 0;
    /**
     * Reused Rect that applyDateStamp fills with the measured text bounds.
     */
    private final Rect textBounds = new Rect();
    TiltShiftFilter tiltShiftFilter = null;
    LineTiltShiftFilter lineTiltShiftFilter = null;
    public float vignetteStrength = 0.6f;
    /**
     * Recycles RenderCommand objects. enqueueCommand and queueRunnable take one with acquire, and
     * drainCommands clears its fields and pushes it back onto pool.pool after running it; create
     * builds a new command for the pool.
     */
    ObjectPool<RenderCommand> commandPool = new ObjectPool<RenderCommand>() {
        @Override
        public final RenderCommand create() {
            return new RenderCommand();
        }
    };
    /**
     * Selected colour filter; NONE removes the filter slot from effectChain, and renderPhoto
     * builds a fresh filter of this type for the saved photo.
     */
    public FilterType filterType = FilterType.NONE;
    private String filterName = "";
    public boolean enabled = true;
    /**
     * Tags that name effectChain slots. The position of a tag in filterTags is the position of its
     * filter in effectChain.
     */
    private String beautyGroupTag = "group_beauty";
    private String filterGroupTag = "group_filter";
    public String vignetteGroupTag = "group_vignette ";
    private String tiltShiftGroupTag = "group_tilt_shift";
    private String lineTiltShiftGroupTag = "group_line_tilt_shift";
    private String toneGroupTag = "group_tone";
    private String whiteBalanceGroupTag = "group_white_balance";
    /**
     * Must stay parallel to effectChain. The constructor adds "none" with the NONE filter at index
     * 0, and every tag add or remove below is paired with an append or removeAt on effectChain, so
     * indexOf(tag) finds the filter's index.
     */
    public List<String> filterTags = new ArrayList<>();
    /**
     * Per-frame pipeline: the OES input filter, then effectChain, then secondaryChain. Its post
     * method is also how bindSurface and runOnFilterThread run code.
     */
    public FilterChain mainChain;
    /**
     * Holds an OutputFilter at index 0 and textureFilter at index 1; addFilter swaps out index 0.
     */
    private FilterChain secondaryChain;
    /**
     * Owns the external texture that the camera's SurfaceTexture is built on, and the transform
     * matrix that cameraManager.updateFrame fills each frame.
     */
    private OesInputFilter oesInputFilter;
    private PreviewFilter previewFilter;
    private OverlayFilter overlayFilter;
    public FilterChain effectChain;
    private WhiteBalanceFilter whiteBalanceFilter;
    /**
     * Its outputTexture is set to frameBuffer's texture every frame, and bindSurface hands that id
     * to the encoder worker.
     */
    private TextureFilter textureFilter;
    /**
     * Reacts only to SurfaceTarget instances: an attached target is bound for encoding and a
     * detached one unbinds by passing null.
     */
    final RenderTarget.Listener eventListener = new RenderTarget.Listener() {
        @Override
        public final void onTargetAttached(RenderTarget target) {
            if (target instanceof SurfaceTarget) {
                bindSurface((SurfaceTarget) target);
            }
        }

        @Override
        public final void onTargetDetached(RenderTarget target) {
            if (target instanceof SurfaceTarget) {
                bindSurface(null);
            }
        }
    };
    private Context context;
    private HDRProcessor hdrProcessor;
    /**
     * Vertical flip used by flipBitmap; glReadPixels returns rows bottom-up, so readback bitmaps
     * are upside down until flipped.
     */
    private Matrix flipMatrix;
    private OutputFilter outputFilter;
    /**
     * Initially true unless the default-camera preference holds "default_rear_camera";
     * onSurfaceCreated opens the camera and picks the flips from it.
     */
    public boolean frontCamera;
    /**
     * Draws the final scene into frameBuffer each frame; a type 2 command swaps in a new one and
     * destroys the old one.
     */
    CaptureListener sceneRenderer;
    /**
     * Commands drained at the start of onDrawFrame, before the camera frame is rendered.
     */
    final Queue<RenderCommand> cameraQueue;
    /**
     * Runnables drained at the end of onDrawFrame, after frameBuffer holds the new frame.
     */
    final Queue<RenderCommand> runnableQueue;
    /**
     * Direct, native-order buffers, as GL vertex attribute pointers need; each float takes 4
     * bytes. updateViewport refills both.
     */
    final FloatBuffer vertexBuffer;
    final FloatBuffer textureBuffer;
    /**
     * Preallocated 5 x 106 grid of points, handed to processor.process and to the scene renderer
     * every frame.
     */
    PointF[][] detectionPoints;
    private Random random = new Random();
    /**
     * applyWatermark picks one of these drawables at random for each photo.
     */
    private int[] watermarkResIds = {R.drawable.watermark_1, R.drawable.watermark_2, R.drawable.watermark_3, R.drawable.watermark_4, R.drawable.watermark_5, R.drawable.watermark_6, R.drawable.watermark_7};

    /**
     * Called by the effect processor when it finishes its work; it asks the GLSurfaceView to draw
     * a new frame so the result appears.
     */
    @Override
    public final void onComplete() {
        if (glView != null) {
            glView.requestRender();
        }
    }

    /**
     * Rebuilds the vertex and texture buffers and the fitted output size from the view size, frame
     * size, rotation, flips and scale type. It runs from setOrientation, onSurfaceChanged and when
     * a preview frame reports a new size.
     */
    private void updateViewport() {
        try {
            // A 90 or 270 degree rotation swaps the view's axes so they line up with the camera
            // frame. Example: a 1080x2160 view at ROTATION_90 is treated as 2160x1080.
            float rotatedViewWidth = this.viewWidth;
            float rotatedViewHeight = this.viewHeight;
            if (this.rotation == Rotation.ROTATION_270 || this.rotation == Rotation.ROTATION_90) {
                rotatedViewWidth = this.viewHeight;
                rotatedViewHeight = this.viewWidth;
            }
            // Scales the frame by the larger ratio so it covers the view. Example: a 1280x720
            // frame in a 2160x1080 rotated view gives ratios 1.6875 and 1.5; at 1.6875 the image
            // is 2160x1215, so ratioWidth1 = 1.0 and ratioHeight1 = 1.125.
            float ratio1 = rotatedViewWidth / this.frameWidth;
            float ratio2 = rotatedViewHeight / this.frameHeight;
            float ratioMax = Math.max(ratio1, ratio2);
            int imageWidthNew = Math.round(this.frameWidth * ratioMax);
            int imageHeightNew = Math.round(ratioMax * this.frameHeight);
            float ratioWidth1 = imageWidthNew / rotatedViewWidth;
            float ratioHeight1 = imageHeightNew / rotatedViewHeight;
            float[] cube = QUAD_VERTICES;
            float[] textureCords = TextureCoords.getCoords(this.rotation, this.flipHorizontal, this.flipVertical);
            // Center crop moves each texture edge inward by the share that overflows. Continuing
            // the example, distHorizontal = 0 and distVertical = (1 - 1/1.125) / 2 ≈ 0.0556, so
            // vertical coordinates become 0.0556 and 0.9444 and about 5.6% is cut from each side.
            if (this.scaleType == GPUImage.ScaleType.CENTER_CROP) {
                float distHorizontal = (1 - 1 / ratioWidth1) / 2;
                float distVertical = (1 - 1 / ratioHeight1) / 2;
                textureCords = new float[]{flipCoordinate(textureCords[0], distHorizontal), flipCoordinate(textureCords[1], distVertical),
                        flipCoordinate(textureCords[2], distHorizontal), flipCoordinate(textureCords[3], distVertical),
                        flipCoordinate(textureCords[4], distHorizontal), flipCoordinate(textureCords[5], distVertical),
                        flipCoordinate(textureCords[6], distHorizontal), flipCoordinate(textureCords[7], distVertical),};
            } else {
                // Other scale types keep the full texture and shrink the quad instead: each x is
                // divided by ratioHeight1 and each y by ratioWidth1.
                cube = new float[]{QUAD_VERTICES[0] / ratioHeight1, QUAD_VERTICES[1] / ratioWidth1,
                        QUAD_VERTICES[2] / ratioHeight1, QUAD_VERTICES[3] / ratioWidth1,
                        QUAD_VERTICES[4] / ratioHeight1, QUAD_VERTICES[5] / ratioWidth1,
                        QUAD_VERTICES[6] / ratioHeight1, QUAD_VERTICES[7] / ratioWidth1,
                };
            }

            // clear resets position and limit, so the eight new floats overwrite the old ones;
            // position(0) rewinds for GL to read from the start.
            this.vertexBuffer.clear();
            this.vertexBuffer.put(cube).position(0);
            this.textureBuffer.clear();
            this.textureBuffer.put(textureCords).position(0);
            // Fits the unrotated image inside the view for the output size. The axes are swapped
            // here and swapped back for 90 or 270 degrees, so that case compares frameWidth over
            // frameHeight with the view's height over width.
            float originImageWidth = this.frameHeight, originImageHeight = this.frameWidth;

            if (this.rotation == Rotation.ROTATION_270 || this.rotation == Rotation.ROTATION_90) {
                originImageWidth = this.frameWidth;
                originImageHeight = this.frameHeight;
            }
            // A view taller than the image fills the height; otherwise it fills the width.
            // Example: a 1080x2160 view at ROTATION_90 with a 1280x720 frame compares 2.0 with
            // 1.778, so outputHeight = 2160 and outputWidth = (int)(720 * 2160 / 1280) = 1215.
            if ((float) this.viewHeight * 1.0f / (float) this.viewWidth > originImageWidth * 1.0f / originImageHeight) {
                this.outputHeight = this.viewHeight;
                this.outputWidth = (int) (originImageHeight * 1.0f * (float) this.outputHeight / originImageWidth);
            } else {
                this.outputWidth = this.viewWidth;
                this.outputHeight = (int) (originImageWidth * 1.0f * this.outputWidth / originImageHeight);
            }
        } catch (BufferOverflowException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a 0-or-1 texture coordinate inward by offset: any nonzero source becomes 1 - offset and
     * 0 becomes offset. Example: with offset 0.0556, 1 becomes 0.9444 and 0 becomes 0.0556.
     */
    private static float flipCoordinate(final float source, final float offset) {
        return (source != 0.0F) ? 1.0f - offset : offset;
    }

    /**
     * Stores the orientation and recomputes the buffers at once; the constructor calls it after
     * creating the buffers because updateViewport writes into them.
     */
    private void setOrientation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        this.rotation = rotation;
        updateViewport();
    }

    /**
     * Renders one frame. Pending camera commands run first, then the OES texture goes through
     * mainChain, and the encoder target is told a frame is ready. The effect processor and scene
     * renderer then draw into frameBuffer, outputFilter puts that on screen, and queued runnables
     * run last. Any exception is printed and ends the frame early, so runnables not yet drained
     * wait for a later frame.
     */
    @Override
    public final void onDrawFrame(GL10 gl) {
        try {
            // Draining first applies new preview sizes, processor frames and scene renderer swaps
            // before this frame is drawn.
            drainCommands(cameraQueue);
            // Latches the newest camera image and writes its transform into
            // oesInputFilter.transform, which the OES filter samples with.
            cameraManager.updateFrame(oesInputFilter.transform);
            if (mainChain != null && oesInputFilter != null) {
                try {
                    mainChain.render(oesInputFilter.texture.id);
                } catch (RuntimeException e) {
                    System.arraycopy(oesInputFilter.transform, 0, previewFilter.matrix, 0, oesInputFilter.transform.length);
                    if (mainChain != null) {
                        mainChain.render(fallbackTexture);
                    }
                }
            }

            // Lets the bound encoder target pick up the frame mainChain just rendered.
            if (surfaceTarget != null) {
                surfaceTarget.frameAvailable();
            }

            // The processor runs only while the activity has a filter applied; it is called under
            // lock because setProcessorMode and frame commands touch the same processor.
            if (activity != null && activity.filterApplied && processor != null) {
                synchronized (lock) {
                    processedTexture = processor.process(detectionPoints, outputWidth, outputHeight, viewWidth, viewHeight);
                }
            }
            // The scene renderer gets the latest processed texture and points, then draws
            // textureFilter's input texture into frameBuffer with the crop-adjusted vertex and
            // texture buffers.
            sceneRenderer.setFaceData(processedTexture, detectionPoints, viewWidth, viewHeight);
            sceneRenderer.draw(textureFilter.inputTexture, frameBuffer.frameBufferId, vertexBuffer, textureBuffer);
            // Rebinding the default framebuffer sends the remaining draw to the screen surface.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // Publishing frameBuffer's texture here is what bindSurface later hands to the encoder
            // worker.
            textureFilter.outputTexture = frameBuffer.textureId;
            outputFilter.setSize(surfaceWidth, surfaceHeight);
            outputFilter.render(frameBuffer.textureId);
            // Runs last, so a snapshot queued through queueRunnable reads a frameBuffer that holds
            // this frame.
            drainCommands(runnableQueue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a Runnable as a type 6 command, to run on the GL thread at the end of the next
     * onDrawFrame. The queue is locked because callers run on other threads.
     */
    public final void queueRunnable(final Runnable runnable) {
        final RenderCommand command = this.commandPool.acquire();
        command.type = 6;
        command.data = runnable;
        command.extra = null;

        synchronized (this.runnableQueue) {
            this.runnableQueue.add(command);
        }
    }


    /**
     * Runs on the GL thread each time the EGL surface is created. It initializes the GL programs,
     * restarts a running camera, builds a new SurfaceTexture on the OES texture id with
     * cameraManager as its frame listener, opens the camera from frontCamera and starts the
     * preview.
     */
    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (mainChain != null) {
            mainChain.init();
        }
        if (outputFilter != null) {
            outputFilter.init();
        }

        // A preview still running from an earlier surface is stopped and the camera released,
        // because its SurfaceTexture belonged to the old GL context.
        if (cameraManager.previewRunning) {
            cameraManager.stopPreview();
            cameraManager.releaseCamera();
        }

        cameraManager.surfaceTexture = new SurfaceTexture(oesInputFilter.texture.id);
        cameraManager.surfaceTexture.setOnFrameAvailableListener(cameraManager);
        cameraManager.openCamera(frontCamera);
        cameraManager.beginPreview();
        // setRotationDegrees swaps its flag arguments before storing them. The rear camera call
        // (frontCamera = false, true) therefore sets flipHorizontal = true and flipVertical =
        // false; the front camera call (true, false) sets flipHorizontal = false and flipVertical
        // = true.
        if (!frontCamera) {
            setRotationDegrees(cameraManager.previewRotation, frontCamera, true);
        } else {
            setRotationDegrees(cameraManager.previewRotation, frontCamera, false);
        }
        // Enable face culling.
        GLES20.glEnable(GL10.GL_CULL_FACE);
    }

    /**
     * Called on the GL thread when the surface size changes. It sets the GL viewport and the chain
     * sizes, allocates a new frameBuffer of the same size, tells the scene renderer, and
     * recomputes the crop buffers for the new view size.
     */
    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;

        GLES20.glViewport(0, 0, width, height);
        mainChain.setSize(width, height);

        // A new FrameBuffer is built on every size change, so the snapshot readbacks and
        // onDrawFrame always match the current surface size.
        frameBuffer = new FrameBuffer().init(surfaceWidth, surfaceHeight);

        viewWidth = width;
        viewHeight = height;

        if (sceneRenderer != null) {
            sceneRenderer.onSizeChanged(width, height);
        }
        updateViewport();
    }

    /**
     * Builds the filter pipeline and registers the photo, snapshot and burst callbacks on the
     * camera controller. It then reads the default camera, allocates the GL buffers and fills them
     * once through setOrientation. No GL calls happen here; the filters are initialized later in
     * onSurfaceCreated.
     */
    public GLRender(Context context, CameraController manager) {
        this.context = context;
        this.cameraManager = manager;
        // The context is cast to CameraPreviewActivity, so any other kind of context throws
        // ClassCastException here.
        activity = (CameraPreviewActivity) this.context;
        mainChain = new FilterChain();
        secondaryChain = new FilterChain();
        this.oesInputFilter = new OesInputFilter(context);
        this.previewFilter = new PreviewFilter(context);
        // The OES input filter goes first so every later stage samples an ordinary 2D texture.
        this.mainChain.append(this.oesInputFilter);

        this.overlayFilter = new OverlayFilter(context);

        // effectChain starts with the NONE filter in slot 0, paired with tag "none", which keeps
        // filterTags and effectChain at the same length.
        effectChain = new FilterChain();
        effectChain.append(FilterFactory.create(FilterType.NONE));
        filterTags.add("none");
        this.whiteBalanceFilter = new WhiteBalanceFilter(context);
        // secondaryChain holds an OutputFilter at index 0, which addFilter can replace, and
        // textureFilter at index 1.
        this.secondaryChain.append(new OutputFilter(CameraApplication.getInstance()));
        this.textureFilter = new TextureFilter(CameraApplication.getInstance());
        this.secondaryChain.append(this.textureFilter);
        this.mainChain.append(this.effectChain);
        this.mainChain.append(this.secondaryChain);
        if (activity != null) {
            hdrProcessor = new HDRProcessor(activity);
        } else {
            hdrProcessor = new HDRProcessor(CameraApplication.getInstance());
        }

        // Scaling y by -1 flips a bitmap vertically; flipBitmap uses it for readback images.
        this.flipMatrix = new Matrix();
        this.flipMatrix.postScale(1.0f, -1.0f);
        this.outputFilter = new OutputFilter(context);

        manager.photoListener = new PictureCallback() {
            // Handles a JPEG from the camera. It applies the mirror, stickers, date stamp and
            // watermark as bitmap edits in that order; each step decodes the JPEG only when no
            // earlier step produced a bitmap. Without colour effects it saves at once on this
            // thread; otherwise renderPhoto runs the edited bitmap through the effect filters on
            // the GL thread.
            @Override
            public final void onPictureTaken(final byte[] data) {
                try {
                    if (activity != null) {
                        activity.startGalleryHighlight(true);
                        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                        // The front-camera mirror preference defaults to on.
                        final boolean is_front_camera_mirror = pref.getBoolean("preference_f_camera_mirror", true);
                        // Any colour filter or beauty effect counts as an effect and sends the
                        // photo through renderPhoto.
                        final boolean hasEffect = filterType != FilterType.NONE || effectType != 0;
                        final boolean hasStickers = activity.hasStickers();
                        final String dateFormat = pref.getString("preference_stamp_dateformat",
                                "preference_stamp_dateformat_none");
                        final String timeFormat = pref.getString("preference_stamp_timeformat",
                                "preference_stamp_timeformat_none");
                        // A stamp is drawn when either the date format or the time format is set
                        // to something other than its "none" value.
                        final boolean needStamp = !dateFormat.equals("preference_stamp_dateformat_none") ||
                                !timeFormat.equals("preference_stamp_timeformat_none");

                        // Temporary copy of the JPEG so the EXIF data can be read on older devices.
                        File picFile = null;
                        // The temporary copy is made only when the mirror preference, stickers or
                        // effects are on; applyExifOrientation needs this file below API level N
                        // and leaves the bitmap unrotated when it is null.
                        if (is_front_camera_mirror || hasStickers || hasEffect) {
                            try {
                                picFile = File.createTempFile("scamera_exif", "");
                                FileOutputStream fos = new FileOutputStream(picFile);
                                try {
                                    fos.write(data);
                                } finally {
                                    fos.flush();
                                    fos.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // A null bitmap after these steps means nothing was edited and the
                        // original JPEG bytes are saved unchanged.
                        Bitmap bitmap = null;
                        // Mirroring needs both a front camera and the mirror preference.
                        if (frontCamera && is_front_camera_mirror) {
                            bitmap = decodeMirrored(data, null, picFile);
                        }
                        if (hasStickers) {
                            bitmap = applySticker(data, bitmap, picFile);
                        }
                        if (needStamp) {
                            bitmap = applyDateStamp(data, bitmap, picFile, new Date());
                        }
                        if (pref.getBoolean("preference_photo_watermark", false)) {
                            bitmap = applyWatermark(data, bitmap, picFile, needStamp);
                        }

                        // Direct save path: no filter, no beauty effect, no vignette and no tone
                        // level. The temporary EXIF file is deleted at once because nothing here
                        // reads it again.
                        if (filterType == FilterType.NONE && effectType == 0 && !activity.isVignetteOn()
                                && !isFilterLevelSet()) {
                            if (picFile != null) {
                                picFile.delete();
                            }
                            try {
                                if (activity == null) {
                                    return;
                                }
                                photoFile = activity.galleryHelper.getOutputFile(FileUtil.getPhotoFileName());
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }

                            ShowReviewCallback mCallback = new ShowReviewCallback(GLRender.this);
                            // An edited bitmap is encoded by BitmapUtil; raw bytes are written on
                            // a new thread through SaveBytesRunnable after the parent folder is
                            // created.
                            if (bitmap != null) {
                                BitmapUtil.saveBitmap(bitmap, photoFile.getAbsolutePath(), mCallback);
                            } else {
                                String path = photoFile.getAbsolutePath();
                                BitmapUtil.ensureParentDir(path);
                                SaveBytesRunnable writeTask = new SaveBytesRunnable(path, data, mCallback);
                                new Thread(writeTask).start();
                            }

                            addToMediaStore(photoFile);

                            // The thumbnail is decoded at a power-of-two reduction that brings the
                            // picture near the preview size. Example: a 4000-pixel-wide picture
                            // over a 1280-pixel preview gives ceil(3.125) = 4, and
                            // highestOneBit(4) = 4; a 2592-wide picture gives ceil(2.025) = 3,
                            // which becomes 2. With unknown sizes the default is 2.
                            CameraController.PictureSize pictureResolution = cameraManager.pictureSize;
                            Camera.Size cameraPreviewSize = cameraManager.previewSize;
                            int sampleSize = Integer.highestOneBit(pictureResolution != null && cameraPreviewSize != null
                                    ? (int) Math.ceil((double) pictureResolution.width / cameraPreviewSize.width) : 2);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inMutable = false;
                            // inPurgeable lets the decoded pixels be purged under memory pressure
                            // on KitKat and older; newer versions ignore it.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                                options.inPurgeable = true;
                            }
                            options.inSampleSize = sampleSize;
                            byte[] jpeg = data;
                            // An edited bitmap is recompressed so the thumbnail shows the edits
                            // rather than the raw JPEG.
                            if (bitmap != null) {
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                jpeg = stream.toByteArray();
                            }
                            // Rotates the thumbnail by the EXIF orientation read from the JPEG
                            // bytes or photoFile, then hands it to the UI thread.
                            Bitmap thumbnail = applyExifOrientation(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options), jpeg,
                                    photoFile);
                            showThumbnail(thumbnail);
                            if (activity != null) {
                                activity.startGalleryHighlight(false);
                            } else {
                                CameraApplication.getInstance().sendBroadcast(new Intent("close_gallery_animation"));
                            }
                        } else {
                            // The effect path runs on the GL thread because renderPhoto makes GL
                            // calls; the temporary EXIF file is deleted in finally, even when
                            // renderPhoto throws.
                            final Bitmap processed = bitmap;
                            final File exifFile = picFile;
                            activity.glRootView.queueEvent(new Runnable() {
                                @Override
                                public final void run() {
                                    try {
                                        renderPhoto(data, processed, exifFile);
                                    } finally {
                                        if (exifFile != null) {
                                            exifFile.delete();
                                        }
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }

            // Saves the current on-screen frame as a photo. The readback is queued with
            // queueRunnable, so it runs at the end of onDrawFrame, when frameBuffer holds the
            // frame just drawn.
            @Override
            public final void onSnapshotRequested() {
                queueRunnable(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            frameBuffer.bind();
                            // glReadPixels writes RGBA bytes, which the int buffer carries
                            // unchanged into an ARGB_8888 bitmap of the view size.
                            IntBuffer pixelBuffer = IntBuffer.allocate(viewWidth * viewHeight);
                            GLES20.glReadPixels(0, 0, viewWidth, viewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
                            Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                            bitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixelBuffer.array()));
                            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                            if (bitmap != null) {
                                // The camera rotation is undone with the opposite angle: 90 maps
                                // to 270 and 270 to 90, while 0 and 180 stay; any other value
                                // gives 0.
                                int degrees;
                                switch (cameraManager.rotation) {
                                    case 0:
                                        degrees = 0;
                                        break;
                                    case 90:
                                        degrees = 270;
                                        break;
                                    case 180:
                                        degrees = 180;
                                        break;
                                    case 270:
                                        degrees = 90;
                                        break;
                                    default:
                                        degrees = 0;
                                        break;
                                }
                                Bitmap rotated;
                                if (bitmap != null) {
                                    Matrix rotateMatrix = new Matrix();
                                    rotateMatrix.postRotate(degrees);
                                    rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                            rotateMatrix, true);
                                } else {
                                    rotated = null;
                                }
                                try {
                                    if (activity == null) {
                                        return;
                                    }
                                    photoFile = activity.galleryHelper.getOutputFile(FileUtil.getPhotoFileName());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                                ShowReviewCallback2 mCallback = new ShowReviewCallback2(GLRender.this);
                                // glReadPixels rows come bottom-up, so the rotated image is
                                // flipped vertically before it is saved.
                                Matrix flip = new Matrix();
                                flip.postScale(1.0F, -1.0F);
                                Bitmap result = Bitmap.createBitmap(rotated, 0, 0, rotated.getWidth(),
                                        rotated.getHeight(), flip, true);
                                final SharedPreferences pref;
                                if (activity != null) {
                                    pref = PreferenceManager.getDefaultSharedPreferences(activity);
                                } else {
                                    pref = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance());
                                }
                                final boolean is_front_camera_mirror = pref.getBoolean("preference_f_camera_mirror", true);
                                final String dateFormat = pref.getString("preference_stamp_dateformat",
                                        "preference_stamp_dateformat_none");
                                final String timeFormat = pref.getString("preference_stamp_timeformat",
                                        "preference_stamp_timeformat_none");
                                final boolean needStamp = !dateFormat.equals("preference_stamp_dateformat_none") ||
                                        !timeFormat.equals("preference_stamp_timeformat_none");
                                // Unlike the JPEG path, this mirror is applied when the front
                                // camera is in use and the mirror preference is off.
                                if (frontCamera && !is_front_camera_mirror) {
                                    result = decodeMirrored(null, result, null);
                                }
                                // The sticker, stamp and watermark steps get a bitmap each time,
                                // so they edit the screen image and do not decode anything.
                                if (activity != null && activity.hasStickers()) {
                                    result = applySticker(null, result, null);
                                }
                                if (needStamp) {
                                    result = applyDateStamp(null, result, null, new Date());
                                }
                                if (pref.getBoolean("preference_photo_watermark", false)) {
                                    result = applyWatermark(null, result, null, needStamp);
                                }
                                BitmapUtil.saveBitmap(result, photoFile.getAbsolutePath(), mCallback);
                                addToMediaStore(photoFile);
                                showThumbnail(result);
                                if (activity != null) {
                                    activity.startGalleryHighlight(false);
                                } else {
                                    CameraApplication.getInstance().sendBroadcast(new Intent("close_gallery_animation"));
                                }
                            }
                        } catch (OutOfMemoryError e) {
                        }
                    }
                });
            }
        };
        manager.burstListener = new BurstCallback() {
            // Handles a burst of JPEGs. All images are decoded in parallel, then merged by HDR
            // processing on API 21 and up. The code then rotates the first list entry by EXIF,
            // mirrors, stamps and watermarks it, and saves it with a 100-pixel-wide thumbnail. The
            // first JPEG is written to a temporary file only when the mirror preference is on.
            @Override
            public final void onBurstCaptured(List<byte[]> images) {
                try {
                    if (activity != null) {
                        activity.startGalleryHighlight(true);
                    }
                    final SharedPreferences pref;
                    if (activity != null) {
                        pref = PreferenceManager.getDefaultSharedPreferences(activity);
                    } else {
                        pref = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance());
                    }

                    final boolean is_front_camera_mirror = pref.getBoolean("preference_f_camera_mirror", true);

                    File picFile = null;
                    if (is_front_camera_mirror) {
                        try {
                            picFile = File.createTempFile("scamera_exif", "");
                            FileOutputStream fos = new FileOutputStream(picFile);
                            try {
                                if (images.size() > 0) {
                                    fos.write(images.get(0));
                                }
                            } finally {
                                fos.flush();
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The middle image is decoded mutable and the others immutable. Example: 5
                    // images give index 2, 3 give 1, and one image gives 0; Java integer division
                    // turns (0 - 1) / 2 into 0 as well. A null result means at least one decode
                    // failed and nothing is saved.
                    List<Bitmap> bitmaps = decodeBurstBitmaps(images, (images.size() - 1) / 2);

                    if (bitmaps != null) {
                        try {
                            // Below API 21 no merge happens and the first decoded image is saved
                            // as is.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                hdrProcessor.processHDR(bitmaps, HDRProcessor.TonemappingAlgorithm.TONEMAPALGORITHM_REINHARD);
                            }
                        } catch (HDRProcessorException e) {
                            e.printStackTrace();
                            // Error code 1 empties the list, so the size check below skips saving
                            // and only the gallery highlight is turned off.
                            if (e.getCode() == 1) {
                                bitmaps.clear();
                                if (activity != null) {
                                    activity.startGalleryHighlight(false);
                                }
                            }
                        } catch (RSRuntimeException e) {
                            e.printStackTrace();
                        }


                        if (bitmaps.size() > 0) {
                            Bitmap bitmap = bitmaps.get(0);

                            try {
                                if (activity == null) {
                                    return;
                                }
                                photoFile = activity.galleryHelper.getOutputFile(FileUtil.getPhotoFileName());
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }

                            SaveCallback mCallback = new SaveCallback() {

                                @Override
                                public final void onComplete(final Exception e) {
                                    if (null == e) {
                                        if (activity != null) {
                                            activity.showReview(photoFile.getAbsolutePath());
                                        } else {
                                            final Intent intent = new Intent("show_review_picture");
                                            CameraApplication.getInstance().sendBroadcast(intent);
                                        }
                                    }
                                }
                            };

                            // The orientation comes from the first JPEG, read from its bytes on
                            // API N and up, or from the temporary file on older versions, where a
                            // disabled mirror preference leaves that file null and the image
                            // unrotated.
                            bitmap = applyExifOrientation(bitmap, images.get(0), picFile);

                            final String timeFormat = pref.getString("preference_stamp_timeformat",
                                    "preference_stamp_timeformat_none");
                            final String dateFormat = pref.getString("preference_stamp_dateformat",
                                    "preference_stamp_dateformat_none");
                            final boolean needStamp = !dateFormat.equals("preference_stamp_dateformat_none") ||
                                    !timeFormat.equals("preference_stamp_timeformat_none");

                            if (frontCamera && is_front_camera_mirror) {
                                bitmap = decodeMirrored(null, bitmap, picFile);
                            }
                            if (needStamp) {
                                bitmap = applyDateStamp(null, bitmap, picFile, new Date());
                            }
                            boolean addWatermark = pref.getBoolean("preference_photo_watermark", false);
                            if (addWatermark) {
                                bitmap = applyWatermark(null, bitmap, picFile, needStamp);
                            }
                            // The temporary EXIF file is last read by the watermark step, so it is
                            // deleted only after that step.
                            if (picFile != null) {
                                picFile.delete();
                            }

                            BitmapUtil.saveBitmap(bitmap, photoFile.getAbsolutePath(), mCallback);

                            addToMediaStore(photoFile);

                            // The thumbnail is scaled to 100 pixels wide. Example: a 4000x3000
                            // image scales by 0.025 to 100x75.
                            float imgScale = 100.0F / bitmap.getWidth();

                            Matrix imgMatrix = new Matrix();
                            imgMatrix.postScale(imgScale, imgScale);

                            Bitmap thumbnail = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), imgMatrix, true);
                            showThumbnail(thumbnail);

                            if (activity != null) {
                                activity.startGalleryHighlight(false);
                                // Hides the HDR wait indicator on the UI thread once the burst is
                                // saved.
                                activity.runOnUiThread(new HdrWaitHideTask(activity));
                            }
                        }
                    }

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        };

        // Any stored default-camera value other than "default_rear_camera" starts on the front
        // camera.
        this.frontCamera = !PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                .getString("preference_default_camera", "default_rear_camera").equals("default_rear_camera");

        sceneRenderer = new EffectRenderer();

        this.cameraQueue = new LinkedList<>();
        this.runnableQueue = new LinkedList<>();
        // Buffer sizes are the coordinate counts times 4 bytes per float; the texture buffer is
        // filled by setOrientation below, which needs both buffers to exist.
        this.vertexBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        this.vertexBuffer.put(QUAD_VERTICES).position(0);
        this.textureBuffer = ByteBuffer.allocateDirect(TextureCoords.COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        this.setOrientation(Rotation.NORMAL, false, false);
        // 5 rows of 106 points, 530 PointF objects, all created once here and reused every frame.
        this.detectionPoints = new PointF[5][106];

        for (int outer = 0; outer < 5; outer++) {
            for (int inner = 0; inner < this.detectionPoints[outer].length; inner++) {
                this.detectionPoints[outer][inner] = new PointF(0.0F, 0.0F);
            }
        }
    }

    /**
     * Sets the colour filter slot from the factory. NONE removes the slot together with its tag;
     * any other type replaces the filter in place when the tag exists, or appends both at the end.
     */
    public final void setFilterType(final FilterType filterType) {
        if (filterType != null) {
            this.filterType = filterType;
            if (filterType == FilterType.NONE) {
                int idx = this.filterTags.indexOf(this.filterGroupTag);
                if (idx != -1) {
                    this.filterTags.remove(idx);
                    this.effectChain.removeAt(idx);
                }
            } else {
                final int idx = this.filterTags.indexOf(this.filterGroupTag);
                if (idx != -1) {
                    this.effectChain.replace(FilterFactory.create(filterType), idx);
                } else {
                    this.filterTags.add(this.filterGroupTag);
                    this.effectChain.append(FilterFactory.create(filterType));
                }
            }
        }
    }

    /**
     * Like setFilterType but installs a NamedFilter built from filterName. It shares
     * filterGroupTag with setFilterType, so only one colour filter occupies effectChain at a time.
     * The name is kept so renderPhoto can rebuild the same filter.
     */
    public final void setFilter(final String filterName, final FilterType filterType) {
        if (filterType != null) {
            this.filterType = filterType;
            this.filterName = filterName;
            final NamedFilter namedFilter = new NamedFilter(this.context, filterName);

            if (filterType == FilterType.NONE) {
                int idx = this.filterTags.indexOf(this.filterGroupTag);
                if (idx != -1) {
                    this.filterTags.remove(idx);
                    this.effectChain.removeAt(idx);
                }
            } else {
                final int idx = this.filterTags.indexOf(this.filterGroupTag);
                if (idx != -1) {
                    this.effectChain.replace(namedFilter, idx);
                } else {
                    this.filterTags.add(this.filterGroupTag);
                    this.effectChain.append(namedFilter);
                }
            }
        }
    }

    /**
     * Sets the beauty slot: 0 removes it with its tag, and 1 to 5 replace the filter in place when
     * the tag exists or append it after any existing slots. A new filter object is created on each
     * call.
     */
    public final void setEffect(final Context context, final int i) {
        this.effectType = i;
        if (this.effectType == 0) {
            final int idx = this.filterTags.indexOf(this.beautyGroupTag);
            if (idx != -1) {
                this.filterTags.remove(idx);
                this.effectChain.removeAt(idx);
            }
        } else {
            final int idx = this.filterTags.indexOf(this.beautyGroupTag);
            if (idx != -1) {
                switch (i) {
                    case 1:
                        this.effectChain.replace(new BeautyFilter1(context), idx);
                        break;
                    case 2:
                        this.effectChain.replace(new BeautyFilter2(context), idx);
                        break;
                    case 3:
                        this.effectChain.replace(new BeautyFilter3(context), idx);
                        break;
                    case 4:
                        this.effectChain.replace(new BeautyFilter4(context), idx);
                        break;
                    case 5:
                        this.effectChain.replace(new BeautyFilter5(context), idx);
                        break;
                    default:
                        break;
                }
            } else {
                this.filterTags.add(this.beautyGroupTag);
                switch (i) {
                    case 1:
                        this.effectChain.append(new BeautyFilter1(context));
                        break;
                    case 2:
                        this.effectChain.append(new BeautyFilter2(context));
                        break;
                    case 3:
                        this.effectChain.append(new BeautyFilter3(context));
                        break;
                    case 4:
                        this.effectChain.append(new BeautyFilter4(context));
                        break;
                    case 5:
                        this.effectChain.append(new BeautyFilter5(context));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Sets the tone slot in the preview. 0 removes it; levels 1 to 5 give intensities 0.2, 0.3,
     * 0.4, 0.5 and 0.6. renderPhoto uses its own table for saved photos (0.2, 0.3, 0.45, 0.6,
     * 0.7), so level 3 gives 0.4 here and 0.45 in the photo.
     */
    public final void setFilterLevel(final int i) {
        final ToneFilter toneFilter = new ToneFilter(this.context);
        this.filterLevel = i;
        if (this.filterLevel == 0) {
            final int idx = this.filterTags.indexOf(this.toneGroupTag);
            if (idx != -1) {
                this.filterTags.remove(idx);
                this.effectChain.removeAt(idx);
            }
        } else {
            final int idx = this.filterTags.indexOf(this.toneGroupTag);
            if (idx != -1) {
                switch (i) {
                    case 1:
                        toneFilter.intensity = 0.2f;
                        this.effectChain.replace(toneFilter, idx);
                        break;
                    case 2:
                        toneFilter.intensity = 0.3f;
                        this.effectChain.replace(toneFilter, idx);
                        break;
                    case 3:
                        toneFilter.intensity = 0.4f;
                        this.effectChain.replace(toneFilter, idx);
                        break;
                    case 4:
                        toneFilter.intensity = 0.5f;
                        this.effectChain.replace(toneFilter, idx);
                        break;
                    case 5:
                        toneFilter.intensity = 0.6f;
                        this.effectChain.replace(toneFilter, idx);
                        break;
                    default:
                        break;
                }
            } else {
                this.filterTags.add(this.toneGroupTag);
                switch (i) {
                    case 1:
                        toneFilter.intensity = 0.2f;
                        this.effectChain.append(toneFilter);
                        break;
                    case 2:
                        toneFilter.intensity = 0.3f;
                        this.effectChain.append(toneFilter);
                        break;
                    case 3:
                        toneFilter.intensity = 0.4f;
                        this.effectChain.append(toneFilter);
                        break;
                    case 4:
                        toneFilter.intensity = 0.5f;
                        this.effectChain.append(toneFilter);
                        break;
                    case 5:
                        toneFilter.intensity = 0.6f;
                        this.effectChain.append(toneFilter);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Any nonzero level counts; renderPhoto and the direct-save check use this to decide whether a
     * tone pass runs.
     */
    public final boolean isFilterLevelSet() {
        return this.filterLevel != 0;
    }

    /**
     * Turns the vignette slot on or off. Enabling creates a fresh factory filter each time;
     * renderPhoto sets vignetteStrength on its own copy for saved photos.
     */
    public final void setVignette(final boolean b) {
        if (b) {
            final int idx = this.filterTags.indexOf(this.vignetteGroupTag);
            if (idx != -1) {
                this.effectChain.replace(FilterFactory.create(FilterType.VIGNETTE_FILTER), idx);
            } else {
                this.filterTags.add(this.vignetteGroupTag);
                this.effectChain.append(FilterFactory.create(FilterType.VIGNETTE_FILTER));
            }
        } else {
            final int idx = this.filterTags.indexOf(this.vignetteGroupTag);
            if (idx != -1) {
                this.filterTags.remove(idx);
                this.effectChain.removeAt(idx);
            }
        }
    }

    /**
     * Enables or disables the radial tilt-shift slot. The filter object is created once and kept;
     * each enable resets its focus to the center (0.5, 0.5) and its blur size to 0.4 before
     * placing it.
     */
    public final void setTiltShift(final boolean b) {
        if (b) {
            if (this.tiltShiftFilter == null) {
                this.tiltShiftFilter = new TiltShiftFilter(CameraApplication.getInstance());
            }
            this.focusCenterX = 0.5f;
            this.focusCenterY = 0.5f;
            this.tiltBlurSize = 0.4f;
            this.tiltShiftFilter.setFocusCenter(this.focusCenterX, this.focusCenterY);
            this.tiltShiftFilter.blurSize = this.tiltBlurSize;
            final int idx = this.filterTags.indexOf(this.tiltShiftGroupTag);
            if (idx != -1) {
                this.effectChain.replace(this.tiltShiftFilter, idx);
            } else {
                this.filterTags.add(this.tiltShiftGroupTag);
                this.effectChain.append(this.tiltShiftFilter);
            }
        } else {
            final int idx = this.filterTags.indexOf(this.tiltShiftGroupTag);
            if (idx != -1) {
                this.filterTags.remove(idx);
                this.effectChain.removeAt(idx);
            }
        }
    }

    /**
     * Same as setTiltShift but with the line filter. Both use tiltShiftGroupTag, so enabling one
     * replaces the other in the same slot, and disabling either removes whichever is there.
     */
    public final void setLineTiltShift(final boolean b) {
        if (b) {
            if (this.lineTiltShiftFilter == null) {
                this.lineTiltShiftFilter = new LineTiltShiftFilter(CameraApplication.getInstance());
            }
            this.focusCenterX = 0.5f;
            this.focusCenterY = 0.5f;
            this.lineTiltBlurSize = 0.4f;
            this.lineTiltShiftFilter.setFocusCenter(this.focusCenterX, this.focusCenterY);
            this.lineTiltShiftFilter.blurSize = this.lineTiltBlurSize;
            final int idx = this.filterTags.indexOf(this.tiltShiftGroupTag);
            if (idx != -1) {
                this.effectChain.replace(this.lineTiltShiftFilter, idx);
            } else {
                this.filterTags.add(this.tiltShiftGroupTag);
                this.effectChain.append(this.lineTiltShiftFilter);
            }
        } else {
            final int idx = this.filterTags.indexOf(this.tiltShiftGroupTag);
            if (idx != -1) {
                this.filterTags.remove(idx);
                this.effectChain.removeAt(idx);
            }
        }
    }

    /**
     * Places or removes the single WhiteBalanceFilter created in the constructor, so a temperature
     * set earlier is still in effect when the slot is enabled again.
     */
    public final void setWhiteBalance(final boolean b) {
        if (b) {
            final int idx = this.filterTags.indexOf(this.whiteBalanceGroupTag);
            if (idx != -1) {
                this.effectChain.replace(this.whiteBalanceFilter, idx);
            } else {
                this.filterTags.add(this.whiteBalanceGroupTag);
                this.effectChain.append(this.whiteBalanceFilter);
            }
        } else {
            final int idx = this.filterTags.indexOf(this.whiteBalanceGroupTag);
            if (idx != -1) {
                this.filterTags.remove(idx);
                this.effectChain.removeAt(idx);
            }
        }
    }

    /**
     * Writes straight into the shared filter, whether or not it is currently in effectChain.
     */
    public final void setWhiteBalanceTemperature(final float temperature) {
        this.whiteBalanceFilter.temperature = temperature;
    }


    /**
     * Replaces index 0 of secondaryChain, the OutputFilter added in the constructor; textureFilter
     * at index 1 stays in place.
     */
    public final void addFilter(final GLFilter filter) {
        this.secondaryChain.replace(filter, 0);
    }

    /**
     * Linear search of CameraApplication.cameraPreviewSizes for an exact match; a null or empty
     * list gives false. Example: 1280x720 matches only an entry with width 1280 and height 720,
     * not one with 720x1280.
     */
    static boolean isSupportedSize(final int width, final int height) {
        if (CameraApplication.cameraPreviewSizes != null && CameraApplication.cameraPreviewSizes.size() > 0) {
            int size = CameraApplication.cameraPreviewSizes.size();
            for (int i = 0; i < size; i++) {
                int supportedWidth = CameraApplication.cameraPreviewSizes.get(i).width;
                int supportedHeight = CameraApplication.cameraPreviewSizes.get(i).height;
                if (width == supportedWidth && height == supportedHeight) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stops the current recording and reports the file through saveCallback. Each outcome either
     * passes videoPath on success, or passes null, turns off the gallery highlight and deletes the
     * file. Nothing happens when activity is null, except that no recorder is stopped either.
     */
    public final void stopCaptureAndSave() {
        if (this.activity != null) {
            // The gallery highlight starts before stopping; each failure branch below turns it off
            // again.
            this.activity.startGalleryHighlight(true);
        }

        if (activity != null) {
            // The path that started the recording is the one stopped, whatever effects are on now.
            if (this.mediaRecorder != null || this.videoEncoder == null) {
                // Shows the capture controls again once the MediaRecorder path is chosen.
                CameraPreviewActivity cameraPreviewActivity = activity;
                if (cameraPreviewActivity.switchCameraButton != null) {
                    cameraPreviewActivity.switchCameraButton.setVisibility(View.VISIBLE);
                }
                if (cameraPreviewActivity.ratioButton != null) {
                    cameraPreviewActivity.ratioButton.setVisibility(View.VISIBLE);
                }
                if (cameraPreviewActivity.moreButton != null) {
                    cameraPreviewActivity.moreButton.setVisibility(View.VISIBLE);
                }
                if (cameraPreviewActivity.settingsButton != null) {
                    cameraPreviewActivity.settingsButton.setVisibility(View.VISIBLE);
                }
                if (cameraPreviewActivity.beautyButton != null) {
                    cameraPreviewActivity.beautyButton.setVisibility(View.VISIBLE);
                }
                if (cameraPreviewActivity.filterButton != null) {
                    cameraPreviewActivity.filterButton.setVisibility(View.VISIBLE);
                }
                if (cameraPreviewActivity.stickerButton != null) {
                    cameraPreviewActivity.stickerButton.setVisibility(View.VISIBLE);
                }

                // lastStopTime is taken before the length check, and the same difference decides
                // below whether the recorder is released here or in the delayed runnable.
                if (this.mediaRecorder != null) {
                    try {
                        this.lastStopTime = System.currentTimeMillis();
                        // Very short recordings are stopped with a delay.
                        if (this.lastStopTime - this.recordStartTime <= 1000) {
                            // The Handler is bound to the calling thread's looper, and the
                            // runnable runs there 1500 ms later. It checks mediaRecorder again at
                            // that point and sends a null path if it has been cleared by then.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    try {
                                        if (mediaRecorder != null) {
                                            // The listeners and preview display are detached
                                            // before stop, so this object gets no further
                                            // callbacks from this recorder.
                                            mediaRecorder.setOnErrorListener(null);
                                            mediaRecorder.setOnInfoListener(null);
                                            mediaRecorder.setPreviewDisplay(null);
                                            mediaRecorder.stop();
                                            mediaRecorder.release();
                                            mediaRecorder = null;
                                            if (saveCallback != null) {
                                                saveCallback.onPath(videoPath);
                                            }

                                        } else {
                                            if (saveCallback != null) {
                                                saveCallback.onPath(null);
                                            }
                                            if (activity != null) {
                                                activity.startGalleryHighlight(false);
                                            }
                                            deleteFile(videoPath);
                                        }
                                    } catch (IllegalStateException e) {
                                        // Any failure in the delayed stop shows a toast, reports a
                                        // null path and deletes the partial file.
                                        Toast.makeText(activity, activity.getResources().getString(R.string.failed_to_save_video), Toast.LENGTH_SHORT).show();
                                        String errorString = "IllegalStateException_" + e.getMessage();
                                        if (saveCallback != null) {
                                            saveCallback.onPath(null);
                                        }
                                        if (activity != null) {
                                            activity.startGalleryHighlight(false);
                                        }
                                        deleteFile(videoPath);
                                    } catch (RuntimeException e) {
                                        Toast.makeText(activity, activity.getResources().getString(R.string.failed_to_save_video), Toast.LENGTH_SHORT).show();
                                        String errorString = "RuntimeException_" + e.getMessage();
                                        if (saveCallback != null) {
                                            saveCallback.onPath(null);
                                        }
                                        if (activity != null) {
                                            activity.startGalleryHighlight(false);
                                        }
                                        deleteFile(videoPath);
                                    } catch (Exception e) {
                                        Toast.makeText(activity, activity.getResources().getString(R.string.failed_to_save_video), Toast.LENGTH_SHORT).show();
                                        String errorString = "Exception_" + e.getMessage();
                                        if (saveCallback != null) {
                                            saveCallback.onPath(null);
                                        }
                                        if (activity != null) {
                                            activity.startGalleryHighlight(false);
                                        }
                                        deleteFile(videoPath);
                                    }

                                }
                            }, 1500);
                        } else if (mediaRecorder != null) {
                            mediaRecorder.setOnErrorListener(null);
                            mediaRecorder.setOnInfoListener(null);
                            mediaRecorder.setPreviewDisplay(null);
                            mediaRecorder.stop();
                            if (saveCallback != null) {
                                saveCallback.onPath(videoPath);
                            }
                        } else {
                            if (saveCallback != null) {
                                saveCallback.onPath(null);
                            }
                            if (activity != null) {
                                activity.startGalleryHighlight(false);
                            }
                            deleteFile(videoPath);
                        }

                        // A short recording's recorder is stopped and released by the delayed
                        // runnable.
                        if (this.lastStopTime - this.recordStartTime > 1000) {
                            this.mediaRecorder.release();
                            this.mediaRecorder = null;
                        }
                    } catch (IllegalStateException e) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.failed_to_save_video), Toast.LENGTH_SHORT).show();
                        String errorString = "IllegalStateException_" + e.getMessage();
                        if (saveCallback != null) {
                            saveCallback.onPath(null);
                        }
                        if (activity != null) {
                            activity.startGalleryHighlight(false);
                        }
                        deleteFile(videoPath);
                    } catch (RuntimeException e) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.failed_to_save_video), Toast.LENGTH_SHORT).show();
                        String errorString = "RuntimeException_" + e.getMessage();
                        if (saveCallback != null) {
                            saveCallback.onPath(null);
                        }
                        if (activity != null) {
                            activity.startGalleryHighlight(false);
                        }
                        deleteFile(videoPath);
                    } catch (Exception e) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.failed_to_save_video), Toast.LENGTH_SHORT).show();
                        String errorString = "Exception_" + e.getMessage();
                        if (saveCallback != null) {
                            saveCallback.onPath(null);
                        }
                        if (activity != null) {
                            activity.startGalleryHighlight(false);
                        }
                        deleteFile(videoPath);
                    }

                } else {
                    if (saveCallback != null) {
                        saveCallback.onPath(null);
                    }
                    if (activity != null) {
                        activity.startGalleryHighlight(false);
                    }
                    deleteFile(videoPath);
                }
            } else {
                try {
                    CameraPreviewActivity cameraPreviewActivity = activity;
                    if (cameraPreviewActivity.switchCameraButton != null) {
                        cameraPreviewActivity.switchCameraButton.setVisibility(View.VISIBLE);
                    }
                    if (cameraPreviewActivity.ratioButton != null) {
                        cameraPreviewActivity.ratioButton.setVisibility(View.VISIBLE);
                    }
                    if (cameraPreviewActivity.moreButton != null) {
                        cameraPreviewActivity.moreButton.setVisibility(View.VISIBLE);
                    }
                    if (cameraPreviewActivity.settingsButton != null) {
                        cameraPreviewActivity.settingsButton.setVisibility(View.VISIBLE);
                    }
                    if (this.videoEncoder != null) {
                        this.lastStopTime = System.currentTimeMillis();
                        // The encoder path uses the same timing rule: stops within 1000 ms of the
                        // start wait 1500 ms before stopRecording.
                        if (this.lastStopTime - this.recordStartTime <= 1000) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    if (videoEncoder != null) {
                                        videoEncoder.stopRecording();
                                        videoEncoder = null;
                                        if (saveCallback != null) {
                                            saveCallback.onPath(videoPath);
                                        }
                                    } else {
                                        if (saveCallback != null) {
                                            saveCallback.onPath(null);
                                        }
                                        if (activity != null) {
                                            activity.startGalleryHighlight(false);
                                        }
                                        deleteFile(videoPath);
                                    }
                                }
                            }, 1500);
                        } else if (videoEncoder != null) {
                            // stopRecording runs before videoEncoder is cleared, and the path is
                            // reported after that.
                            videoEncoder.stopRecording();
                            videoEncoder = null;
                            if (saveCallback != null) {
                                saveCallback.onPath(videoPath);
                            }
                        } else {
                            if (saveCallback != null) {
                                saveCallback.onPath(null);
                            }
                            if (activity != null) {
                                activity.startGalleryHighlight(false);
                            }
                            deleteFile(videoPath);
                        }
                    } else {
                        if (saveCallback != null) {
                            saveCallback.onPath(null);
                        }
                        if (activity != null) {
                            activity.startGalleryHighlight(false);
                        }
                        deleteFile(videoPath);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    if (saveCallback != null) {
                        saveCallback.onPath(null);
                    }
                    if (activity != null) {
                        activity.startGalleryHighlight(false);
                    }
                    deleteFile(videoPath);
                }
            }
        }
    }

    /**
     * Deletes the file at the path when it exists; a null path does nothing.
     */
    private static void deleteFile(String path) {
        if (path != null) {
            File mFile = new File(path);
            if (mFile.exists()) {
                mFile.delete();
            }
        }
    }

    /**
     * On a recorder error the recorder passed in is reset and released, and any exception from
     * those calls is printed.
     */
    @Override
    public final void onError(final MediaRecorder recorder, final int what, final int extra) {
        if (null != recorder) {
            try {
                recorder.reset();
                recorder.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onInfo(final MediaRecorder recorder, final int what, final int extra) {
    }


    /**
     * Binds an encoder target to the rendered frames, or clears the binding when the argument is
     * null. The work is posted through mainChain, and the runnable takes the EGL context current
     * on the thread that runs it, so the worker can share it and sample textureFilter's output
     * texture.
     */
    public final void bindSurface(final SurfaceTarget target) {
        mainChain.post(new Runnable() {
            @Override
            public final void run() {
                if (target != null) {
                    target.worker.contextHolder = new RenderContextHolder(GLRender.this.context);
                    EGLContext sharedContext = EGL14.eglGetCurrentContext();
                    int textureId = textureFilter.outputTexture;
                    EglWorker worker = target.worker;
                    Surface surface = target.surface;
                    // surface is typed Surface, so this check passes for any non-null surface and
                    // throws only when it is null.
                    if (!(surface instanceof Surface) && !((Object) surface instanceof SurfaceTexture)
                            && !(surface instanceof SurfaceHolder)) {
                        throw new RuntimeException("unsupported window type:" + surface);
                    }
                    // Hand the shared context to the encoder thread and wait until it has taken it.
                    synchronized (worker.lock) {
                        // A released worker gets no context, though surfaceTarget is still set
                        // below.
                        if (!worker.released) {
                            worker.sharedContext = sharedContext;
                            worker.textureId = textureId;
                            worker.surface = surface;
                            worker.requestSetup = true;
                            worker.requestDraw = true;
                            // notifyAll wakes the worker to set up its EGL surface, and the wait
                            // blocks this thread until the worker notifies back; an interrupt ends
                            // the wait without any error.
                            worker.lock.notifyAll();
                            try {
                                worker.lock.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    surfaceTarget = target;
                } else {
                    surfaceTarget = null;
                }
            }
        });
    }

    /**
     * Unit of work passed to the GL thread. type selects the action in drainCommands (0 camera
     * frame, 2 scene renderer swap, 5 and 6 run a Runnable) and data and extra carry its
     * arguments; drainCommands clears both before returning it to the pool.
     */
    static final class RenderCommand {
        int type;
        Object data;
        Object extra;

        RenderCommand() {
        }
    }

    /**
     * Registered on the camera controller. onPictureTaken receives the captured JPEG bytes;
     * onSnapshotRequested saves the rendered preview frame instead.
     */
    public interface PictureCallback {
        void onSnapshotRequested();

        void onPictureTaken(byte[] data);
    }

    /**
     * Receives the JPEGs of one burst; the handler above merges them into a single saved photo.
     */
    public interface BurstCallback {
        void onBurstCaptured(List<byte[]> images);
    }

    /**
     * Queues a command for the start of the next onDrawFrame. Type 0 expects the preview bytes as
     * data and the Camera as extra; type 2 expects the new scene renderer as data.
     */
    public final void enqueueCommand(int type, Object data, Object extra) {
        RenderCommand command = this.commandPool.acquire();
        command.type = type;
        command.data = data;
        command.extra = extra;
        synchronized (this.cameraQueue) {
            this.cameraQueue.add(command);
        }
    }

    /**
     * Runs every queued command while holding the queue's lock, so producers calling
     * enqueueCommand or queueRunnable wait until the whole batch is done. A command that throws
     * stops the drain; it is not returned to the pool, and later commands stay queued. Any type
     * other than 0, 2, 5 and 6 throws.
     */
    private void drainCommands(Queue<RenderCommand> queue) {
        synchronized (queue) {
            while (queue.isEmpty() != true) {
                RenderCommand command = queue.poll();
                switch (command.type) {
                    case 0:
                        // Type 0 carries one preview frame; a null Camera skips the frame
                        // entirely.
                        byte[] bytes = (byte[]) command.data;
                        Camera camera = (Camera) command.extra;
                        if (camera != null) {
                            try {
                                // Camera parameters are read only when a different Camera object
                                // appears; a failure clears the cache so the next frame tries
                                // again.
                                if (this.camera != camera) {
                                    this.camera = camera;
                                    Camera.Size previewSize = camera.getParameters().getPreviewSize();
                                    this.previewSize = new Point(previewSize.width, previewSize.height);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                this.camera = null;
                                break;
                            }
                            // A new preview size resizes the crop buffers and releases the
                            // processor, which is given frames of the new size below.
                            if (this.frameWidth != this.previewSize.x || this.frameHeight != this.previewSize.y) {
                                this.frameWidth = this.previewSize.x;
                                this.frameHeight = this.previewSize.y;
                                updateViewport();
                                if (activity != null && activity.filterApplied) {
                                    synchronized (lock) {
                                        if (processor != null) {
                                            processor.release();
                                        }
                                    }
                                }
                            }

                            // The frame is passed to the processor under lock with the current
                            // rotation, vertical flip and device orientation.
                            if (activity != null && activity.filterApplied) {
                                synchronized (lock) {
                                    if (processor != null) {
                                        processor.processFrame(previewSize.x, previewSize.y, rotation,
                                                flipVertical
                                                , bytes, frameSource.getOrientation());
                                    }
                                }
                            }
                        }
                        break;
                    // Type 2 swaps the scene renderer. The old one is destroyed and its resources
                    // released on this GL thread, then the new one is initialized, its program
                    // made current and its size set to the view size.
                    case 2:
                        CaptureListener newRenderer = (CaptureListener) command.data;
                        PlaybackComponent oldRenderer = this.sceneRenderer;
                        this.sceneRenderer = newRenderer;
                        if (oldRenderer != null) {
                            oldRenderer.destroy();
                            oldRenderer.releaseResources();
                        }

                        this.sceneRenderer.init();
                        GLES20.glUseProgram(this.sceneRenderer.getProgram());
                        this.sceneRenderer.onSizeChanged(viewWidth, viewHeight);
                        this.sceneRenderer.setRenderListener(new CaptureCallback(this));
                        break;
                    // Types 5 and 6 both run the Runnable in data; queueRunnable uses 6, and other
                    // callers of enqueueCommand can use 5.
                    case 5:
                        ((Runnable) command.data).run();
                        break;

                    case 6:
                        ((Runnable) command.data).run();
                        break;
                    default:
                        throw new RuntimeException("can't find command");
                }

                command.extra = null;
                command.data = null;
                ObjectPool<RenderCommand> pool = this.commandPool;
                synchronized (pool.pool) {
                    pool.pool.push(command);
                }
            }
        }
    }

    /**
     * Maps degrees to a Rotation: 90, 180 and 270 map directly, and any other value, for example
     * 45, gives NORMAL. The flip arguments are passed to setOrientation in swapped order, so the
     * flipHorizontal parameter becomes the stored vertical flip and the reverse.
     */
    public final void setRotationDegrees(final int degress, final boolean flipHorizontal, final boolean flipVertical) {
        Rotation rotation = null;
        switch (degress) {
            case 90:
                rotation = Rotation.ROTATION_90;
                break;
            case 180:
                rotation = Rotation.ROTATION_180;
                break;
            case 270:
                rotation = Rotation.ROTATION_270;
                break;
            default:
                rotation = Rotation.NORMAL;
                break;
        }

        setOrientation(rotation, flipVertical, flipHorizontal);
    }

    /**
     * Forwards the mode under lock, so it never overlaps a frame being processed on the GL thread;
     * a null processor ignores the call.
     */
    public final void setProcessorMode(final int mode) {
        synchronized (lock) {
            if (processor != null) {
                processor.setMode(mode);
            }
        }
    }

    /**
     * Runs the Runnable through mainChain's post, the same route bindSurface uses.
     */
    public final void runOnFilterThread(Runnable r) {
        mainChain.post(r);
    }

    /**
     * Mirrors a photo left to right. With no bitmap it decodes an immutable one from bytes and
     * applies the EXIF rotation first; a failed decode returns null. When createBitmap makes a new
     * bitmap, the source is recycled, so callers must use only the returned bitmap, including when
     * they passed one in.
     */
    static Bitmap decodeMirrored(final byte[] bytes, final Bitmap bitmap, final File file) {
        Bitmap result = null;
        if (bitmap == null) {
            result = decodeBitmap(bytes, false);
            if (result != null) {
                result = applyExifOrientation(result, bytes, file);
            }
        } else {
            result = bitmap;
        }

        if (result != null) {
            Matrix matrix = new Matrix();
            matrix.preScale(-1.0f, 1.0f);
            Bitmap textureBitmap = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
            if (textureBitmap != result) {
                result.recycle();
                result = textureBitmap;
            }
        }
        return result;
    }

    /**
     * Shows the bitmap as the captured-picture preview on the UI thread; null is ignored. activity
     * is checked again inside the runnable because release can clear it before the runnable runs.
     */
    public final void showThumbnail(final Bitmap thumbnail) {
        if (thumbnail != null) {
            final Bitmap square_thumbnail;

            int thumbnail_width = thumbnail.getWidth();
            int thumbnail_height = thumbnail.getHeight();

            if (thumbnail_width > thumbnail_height) {
                CameraApplication.getInstance();
            }

            square_thumbnail = thumbnail;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (activity != null) {
                            activity.showCapturedPicture(square_thumbnail);
                        }
                    }
                });
            }
        }
    }

    /**
     * Adds an image row with its MIME type and path to the media store, then starts a scanner
     * connection for the file. Any exception falls back to broadcasting a media-scan intent for
     * the file's URI through the activity or the application.
     */
    public final void addToMediaStore(File file) {

        try {
            Context context = this.context.getApplicationContext();
            String filename = file.getAbsolutePath();
            if (!TextUtils.isEmpty(filename) && context != null) {
                ContentValues values = new ContentValues(2);
                String extension = FileUtil.getFileExtension(filename);
                // The MIME type comes from the file extension; none or "jpg" gives jpeg.
                values.put("mime_type", "image/" + (TextUtils.isEmpty(extension) || extension.equals("jpg") ? "jpeg" : extension));
                values.put("_data", filename);
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                new MediaScanClient(context, filename);
            }

        } catch (Exception e) {
            Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri mFileUri = Uri.fromFile(file);
            scanIntent.setData(mFileUri);
            if (activity != null) {
                activity.sendBroadcast(scanIntent);
            } else {
                CameraApplication.getInstance().sendBroadcast(scanIntent);
            }
        }
    }

    /**
     * Connects to the media scanner as soon as it is built, asks for the file to be scanned once
     * connected, and disconnects when the scan completes. When location tagging is on, it also
     * looks up the current address and stores it in preferences under the file path.
     */
    public static final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        private String filePath;
        private Context context;
        private MediaScannerConnection scanner;

        public MediaScanClient(final Context _context, final String _filePath) {
            this.context = _context;
            this.filePath = _filePath;
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        @Override
        public final void onMediaScannerConnected() {
            // The scan is requested before the location lookup, so a lookup failure, which is only
            // printed, does not stop the scan.
            scanner.scanFile(filePath, null);

            boolean has_location = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("preference_location_tags", false);
            try {
                if (has_location) {
                    final LocationHelper locationHelper = LocationHelper.getInstance(context);
                    locationHelper.locationManager = (LocationManager) locationHelper.context.getSystemService(Context.LOCATION_SERVICE);

                    Criteria criteria = new Criteria();
                    criteria.setAccuracy(1);
                    criteria.setAltitudeRequired(false);
                    criteria.setBearingRequired(false);
                    criteria.setCostAllowed(false);
                    criteria.setPowerRequirement(1);
                    // The best enabled provider for the criteria is used, with "network" as the
                    // fallback when none matches; updates are requested with zero time and
                    // distance thresholds.
                    locationHelper.provider = locationHelper.locationManager.getBestProvider(criteria, true);

                    if (locationHelper.provider != null) {
                        locationHelper.lastLocation = locationHelper.locationManager.getLastKnownLocation(locationHelper.provider);
                        locationHelper.locationManager.requestLocationUpdates(locationHelper.provider, 0L, 0.0F, locationHelper.locationListener);
                    } else {
                        locationHelper.lastLocation = locationHelper.locationManager.getLastKnownLocation("network");
                        locationHelper.locationManager.requestLocationUpdates("network", 0L, 0.0F, locationHelper.locationListener);
                    }

                    // The address is stored only when a last known location exists, keyed by the
                    // photo's path.
                    if (locationHelper.lastLocation != null) {
                        String mAddress = locationHelper.getAddress();
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(filePath, mAddress).apply();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onScanCompleted(String path, Uri uri) {
            scanner.disconnect();
        }
    }

    /**
     * Runs on the GL thread. It uploads the photo as a texture and renders it through four passes
     * at full bitmap size: beauty, the selected filter, vignette, then tone, each into its own
     * FrameBuffer with the previous pass's texture as input. It reads the last pass back, saves
     * it, and shows a 100-pixel-wide thumbnail. A readback that comes back empty triggers one
     * scaled-down retry through recursion.
     */
    public final void renderPhoto(final byte[] bytes, final Bitmap bitmap, final File file) {
        try {
            // Pending camera commands run first, so the frame and renderer state match what the
            // preview last showed.
            this.drainCommands(cameraQueue);

            Bitmap bitmapFilteredByColor = null;
            // With no edited bitmap the JPEG is decoded mutable and rotated by EXIF; a failed
            // decode shows a toast and nothing more happens.
            if (bitmap == null) {
                bitmapFilteredByColor = decodeBitmap(bytes, true);
                if (bitmapFilteredByColor == null && activity != null) {
                    // failed to open
                    CameraPreviewActivity activity1 = activity;
                    activity1.cameraController.showToast(null, activity1.getResources().getString(R.string.failed_to_take_picture));
                }
                if (bitmapFilteredByColor != null) {
                    bitmapFilteredByColor = applyExifOrientation(bitmapFilteredByColor, bytes, file);
                }
            } else {
                bitmapFilteredByColor = bitmap;
            }

            if (bitmapFilteredByColor != null) {
                int bitmapWidth = bitmapFilteredByColor.getWidth();
                int bitmapHeight = bitmapFilteredByColor.getHeight();
                int bitmapFilteredByColorTextureId = OesTextureCreator.loadTexture(bitmapFilteredByColor, -1, false);

                FrameBuffer bitmapFilteredByColorBuffer = new FrameBuffer().init(bitmapWidth, bitmapHeight);
                GLFilter filterForSelectedFilter = null;
                GLFilter filterForBeauty = null;

                // Scene filters are rebuilt by name, like setFilter; other types come from the
                // factory, like setFilterType.
                if (FilterHelper.isSceneFilter(filterType)) {
                    filterForSelectedFilter = new NamedFilter(activity, filterName);
                } else {
                    filterForSelectedFilter = FilterFactory.create(filterType);
                }

                // The beauty pass mirrors setEffect's mapping; 0 and any value outside 1 to 5 run
                // the pass-through NONE filter.
                switch (effectType) {
                    case 0:
                        filterForBeauty = FilterFactory.create(FilterType.NONE);
                        break;
                    case 1:
                        filterForBeauty = new BeautyFilter1(this.context);
                        break;
                    case 2:
                        filterForBeauty = new BeautyFilter2(this.context);
                        break;
                    case 3:
                        filterForBeauty = new BeautyFilter3(this.context);
                        break;
                    case 4:
                        filterForBeauty = new BeautyFilter4(this.context);
                        break;
                    case 5:
                        filterForBeauty = new BeautyFilter5(this.context);
                        break;
                    default:
                        filterForBeauty = FilterFactory.create(FilterType.NONE);
                        break;
                }

                GLFilter filterForVignette;
                if (activity != null) {
                    // The vignette gets vignetteStrength, 0.6 unless changed, only when the
                    // factory returns a VignetteFilter.
                    if (activity.isVignetteOn()) {
                        filterForVignette = FilterFactory.create(FilterType.VIGNETTE_FILTER);
                        if (filterForVignette instanceof VignetteFilter) {
                            ((VignetteFilter) filterForVignette).strength = vignetteStrength;
                        }
                    } else {
                        filterForVignette = FilterFactory.create(FilterType.NONE);
                    }
                } else {
                    filterForVignette = FilterFactory.create(FilterType.NONE);
                }

                final GLFilter bitmapFilteredByFilterAndColor;
                // The photo tone table differs from setFilterLevel's: levels 1 to 5 give 0.2, 0.3,
                // 0.45, 0.6 and 0.7. Level 0 and unknown levels give 0.1, though level 0 never
                // gets here because isFilterLevelSet is false.
                if (isFilterLevelSet()) {
                    bitmapFilteredByFilterAndColor = new ToneFilter(activity);
                    final float n;
                    switch (filterLevel) {
                        default: {
                            n = 0.1f;
                            break;
                        }
                        case 0: {
                            n = 0.1f;
                            break;
                        }
                        case 1: {
                            n = 0.2f;
                            break;
                        }
                        case 2: {
                            n = 0.3f;
                            break;
                        }
                        case 3: {
                            n = 0.45f;
                            break;
                        }
                        case 4: {
                            n = 0.6f;
                            break;
                        }
                        case 5: {
                            n = 0.7f;
                            break;
                        }
                    }
                    ((ToneFilter) bitmapFilteredByFilterAndColor).intensity = n;
                } else {
                    bitmapFilteredByFilterAndColor = FilterFactory.create(FilterType.NONE);
                }

                // Each pass follows the same order: init the program, bind the target FrameBuffer,
                // size the filter to the bitmap, render, unbind. The target's texture then becomes
                // the next pass's input.
                filterForBeauty.init();
                bitmapFilteredByColorBuffer.bind();
                filterForBeauty.setSize(bitmapWidth, bitmapHeight);
                filterForBeauty.render(bitmapFilteredByColorTextureId);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                final int bitmapFilteredByColorAndBeautyTextureId = bitmapFilteredByColorBuffer.textureId;

                final FrameBuffer bitmapFilteredByFilterBuffer = new FrameBuffer().init(bitmapWidth, bitmapHeight);
                filterForSelectedFilter.init();
                bitmapFilteredByFilterBuffer.bind();
                filterForSelectedFilter.setSize(bitmapWidth, bitmapHeight);
                filterForSelectedFilter.render(bitmapFilteredByColorAndBeautyTextureId);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                final int bitmapFilteredByFilterAndColorTextureId = bitmapFilteredByFilterBuffer.textureId;

                final FrameBuffer bitmapFilteredByFilterAndColorBuffer = new FrameBuffer().init(bitmapWidth, bitmapHeight);
                filterForVignette.init();
                bitmapFilteredByFilterAndColorBuffer.bind();
                filterForVignette.setSize(bitmapWidth, bitmapHeight);
                filterForVignette.render(bitmapFilteredByFilterAndColorTextureId);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

                final int bitmapFilteredByFilterAndColorAndVTextureId = bitmapFilteredByFilterAndColorBuffer.textureId;

                final FrameBuffer bitmapFilteredByFilterAndColorBuffer2 = new FrameBuffer().init(bitmapWidth, bitmapHeight);
                bitmapFilteredByFilterAndColor.init();
                bitmapFilteredByFilterAndColorBuffer2.bind();
                bitmapFilteredByFilterAndColor.setSize(bitmapWidth, bitmapHeight);
                // The tone pass's FrameBuffer stays bound so glReadPixels reads it; the default
                // framebuffer is bound only after the read.
                bitmapFilteredByFilterAndColor.render(bitmapFilteredByFilterAndColorAndVTextureId);

                IntBuffer bitmapFilteredBuffer = IntBuffer.allocate(bitmapWidth * bitmapHeight);
                GLES20.glReadPixels(0, 0, bitmapWidth, bitmapHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bitmapFilteredBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                // The source texture and all four FrameBuffers are freed before the result is
                // checked, so the retry below starts from the bitmap alone.
                GLES20.glDeleteTextures(1, new int[]{bitmapFilteredByColorTextureId}, 0);
                bitmapFilteredByColorBuffer.release();
                bitmapFilteredByFilterBuffer.release();
                bitmapFilteredByFilterAndColorBuffer.release();
                bitmapFilteredByFilterAndColorBuffer2.release();

                int[] data = bitmapFilteredBuffer.array();

                // An empty readback means the bitmap was too large to render; retry with a scaled-down copy.
                if (data[0] == 0 && data[data.length - 1] == 0 && data[data.length / 2] == 0) {
                    final double longSide;
                    final double shortSide;
                    if (bitmapWidth - bitmapHeight > 0) {
                        longSide = bitmapWidth;
                        shortSide = bitmapHeight;
                    } else {
                        longSide = bitmapHeight;
                        shortSide = bitmapWidth;
                    }
                    final double fRatio = longSide / shortSide;

                    CameraController.CameraCapabilities camera_capabilities = this.cameraManager.getCapabilities();
                    if (camera_capabilities == null) {
                        if (activity != null) {
                            activity.cameraController.showToast(AppState.mainUi, activity.getResources().getString(R.string.failed_to_take_picture));
                        }
                    } else {
                        float imgScale1 = (float) cameraManager.chooseBestPictureSize(camera_capabilities.pictureSizes, fRatio).height / (float) shortSide;
                        if (Math.abs(imgScale1 - 1.0f) < 0.01f) {
                            if (activity != null) {
                                imgScale1 = (float) ScreenUtil.getScreenWidth(activity) / (float) shortSide;
                            }
                        } else if (imgScale1 > 1.0f) {
                            if (activity != null) {
                                activity.cameraController.showToast(AppState.mainUi, activity.getResources().getString(R.string.failed_to_take_picture));
                            }
                            return;
                        }
                        Matrix imgMatrix = new Matrix();
                        imgMatrix.postScale(imgScale1, imgScale1);
                        Bitmap imgBitmap = Bitmap.createBitmap(bitmapFilteredByColor, 0, 0, bitmapWidth, bitmapHeight, imgMatrix, true);
                        // The recursive call passes the scaled bitmap with no bytes and no file,
                        // so no EXIF rotation is applied a second time.
                        this.renderPhoto(null, imgBitmap, null);

                    }
                } else {
                    // The readback RGBA bytes go unchanged into an ARGB_8888 bitmap of the photo's
                    // size.
                    Bitmap textureBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    textureBitmap.copyPixelsFromBuffer(IntBuffer.wrap(data));
                    File picFile = null;

                    try {
                        if (activity == null) {
                            return;
                        }
                        picFile = activity.galleryHelper.getOutputFile(FileUtil.getPhotoFileName());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }

                    // The save callback reads photoFile when saving finishes, so it is set before
                    // the save starts.
                    photoFile = picFile;

                    SaveCallback mCallback = new SaveCallback() {

                        @Override
                        public final void onComplete(final Exception e) {
                            if (null == e) {
                                if (activity != null) {
                                    activity.showReview(photoFile.getAbsolutePath());
                                } else {
                                    final Intent intent = new Intent("show_review_picture");
                                    CameraApplication.getInstance().sendBroadcast(intent);
                                }
                            }
                        }
                    };

                    BitmapUtil.saveBitmap(textureBitmap, photoFile.getAbsolutePath(), mCallback);

                    addToMediaStore(photoFile);

                    // The thumbnail is 100 pixels wide. Example: a 3000-pixel-wide photo is scaled
                    // by 0.0333.
                    float imgScale = 100.0F / textureBitmap.getWidth();
                    Matrix imgMatrix = new Matrix();
                    imgMatrix.postScale(imgScale, imgScale);
                    Bitmap thumbnail = Bitmap.createBitmap(textureBitmap, 0, 0, textureBitmap.getWidth(), textureBitmap.getHeight(), imgMatrix, true);
                    showThumbnail(thumbnail);
                    if (this.activity != null) {
                        activity.startGalleryHighlight(false);
                    } else {
                        Intent mintent = new Intent("close_gallery_animation");
                        CameraApplication.getInstance().sendBroadcast(mintent);
                    }
                }
            }
        } catch (OutOfMemoryError e) {
        }
    }


    /**
     * Drops the references this object holds. Only the MediaRecorder is actually released, with
     * any exception printed. Clearing activity makes the capture paths above return early or skip
     * their UI updates.
     */
    public final void release() {
        if (activity != null) {
            activity = null;
        }
        if (context != null) {
            context = null;
        }
        if (sceneRenderer != null) {
            sceneRenderer = null;
        }
        if (mediaRecorder != null) {
            try {
                mediaRecorder.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaRecorder = null;
        }
        if (videoEncoder != null) {
            videoEncoder = null;
        }

        if (surfaceTarget != null) {
            surfaceTarget = null;
        }

        if (hdrProcessor != null) {
            hdrProcessor = null;
        }
        if (outputFilter != null) {
            outputFilter = null;
        }
        if (saveCallback != null) {
            saveCallback = null;
        }
    }

    /**
     * Draws the on-screen stickers onto the photo. With no bitmap it decodes a mutable one and
     * applies the EXIF rotation, showing a toast on failure. Each sticker's view matrix is mapped
     * into picture coordinates using the layout's rotation offset and the ratio of picture size to
     * display width, drawn on a copy, and then restored.
     */
    final Bitmap applySticker(byte[] data, Bitmap bitmap, File save_file) {
        Bitmap bitmap_new = bitmap;
        if (bitmap_new == null) {
            bitmap_new = decodeBitmap(data, true);
            if (bitmap_new == null && this.activity != null) {
                this.activity.cameraController.showToast(null, this.activity.getResources().getString(R.string.failed_to_sticker_image));
            }
            if (bitmap_new != null) {
                bitmap_new = GLRender.applyExifOrientation(bitmap_new, data, save_file);
            }
        }
        if (bitmap_new != null && this.activity != null) {
            int degrees_for_landscape_orientation = this.activity.previewLayoutManager.rotationOffset;

            // In portrait, rotation offset 0, a landscape bitmap is turned 90 degrees so its axes
            // match the sticker view.
            if (degrees_for_landscape_orientation == 0 && bitmap_new.getWidth() > bitmap_new.getHeight()) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90.0f);
                bitmap_new = Bitmap.createBitmap(bitmap_new, 0, 0, bitmap_new.getWidth(), bitmap_new.getHeight(), matrix, true);
            }
            WindowManager windowManager = this.activity.getWindowManager();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displaymetrics);
            // The stickers are drawn on a new bitmap with the same size and config, with the photo
            // drawn first as its base.
            Bitmap copy = Bitmap.createBitmap(bitmap_new.getWidth(), bitmap_new.getHeight(), bitmap_new.getConfig());
            Canvas combine = new Canvas(copy);
            combine.drawBitmap(bitmap_new, 0.0f, 0.0f, null);

            final StickerView view = (StickerView) this.activity.findViewById(R.id.sticker_view);
            final LinkedHashMap<Integer, StickerItem> bankAdjusted = view.getBank();
            final int newHeight = view.getHeight();
            final int newWidth = view.getWidth();
            for (Integer handleId : bankAdjusted.keySet()) {
                final StickerItem sticker = bankAdjusted.get(handleId);
                float scale = 1;
                float offset_x = 0;
                float offset_y = 0;
                final float left = sticker.bounds.left;
                final float right = sticker.bounds.right;
                final float top = sticker.bounds.top;
                final float bottom = sticker.bounds.bottom;
                final float centerX = sticker.bounds.centerX();
                final float centerY = sticker.bounds.centerY();

                // The scale turns view pixels into picture pixels. Example: offset 0, a
                // 3024-pixel-wide picture and a 1080-pixel-wide display give 2.8. For 90 and 270
                // the picture height is used and the sticker is also rotated about its center with
                // offsets that move it to the turned position.
                switch (degrees_for_landscape_orientation) {
                    case 0:
                        scale = (float) bitmap_new.getWidth() / (float) displaymetrics.widthPixels;
                        break;
                    case 90:
                        scale = (float) bitmap_new.getHeight() / (float) displaymetrics.widthPixels;
                        offset_x = (newHeight - bottom - left) * scale;
                        offset_y = (left - top) * scale;
                        sticker.matrix.postRotate(90, centerX, centerY);
                        break;
                    case 180:
                        scale = (float) bitmap_new.getWidth() / (float) displaymetrics.widthPixels;
                        offset_x = (newWidth - right - left) * scale;
                        offset_y = (newHeight - bottom - top) * scale;
                        sticker.matrix.postRotate(180, centerX, centerY);
                        break;
                    case 270:
                        scale = (float) bitmap_new.getHeight() / (float) displaymetrics.widthPixels;
                        offset_x = (top - left) * scale;
                        offset_y = (newWidth - right - top) * scale;
                        sticker.matrix.postRotate(-90, centerX, centerY);
                        break;
                    default:
                        break;
                }
                // Draw the sticker in picture coordinates, then restore its view matrix.
                sticker.matrix.postScale(scale, scale);
                sticker.matrix.postTranslate(offset_x, offset_y);
                combine.drawBitmap(sticker.bitmap, sticker.matrix, null);
                // The inverse steps run in reverse order: translate back, scale by 1 / scale, then
                // undo the rotation, so the sticker view keeps its own matrix.
                sticker.matrix.postTranslate(-offset_x, -offset_y);
                sticker.matrix.postScale(1.0f / scale, 1.0f / scale);
                switch (degrees_for_landscape_orientation) {
                    case 90:
                        sticker.matrix.postRotate(-90, centerX, centerY);
                        break;
                    case 180:
                        sticker.matrix.postRotate(-180, centerX, centerY);
                        break;
                    case 270:
                        sticker.matrix.postRotate(90, centerX, centerY);
                        break;
                }
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            copy.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            bitmap_new = copy;
        }
        return bitmap_new;
    }

    /**
     * Decodes JPEG bytes with the chosen mutability, purgeable on KitKat and older; BitmapFactory
     * returns null when the bytes cannot be decoded.
     */
    private static Bitmap decodeBitmap(final byte[] bytes, final boolean isMutable) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = isMutable;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            options.inPurgeable = true;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * Decodes every JPEG on its own thread; all threads start before any join, so the decodes run
     * in parallel. Only the bitmap at index is mutable. An interrupted join or any null result
     * recycles every decoded bitmap and returns null; otherwise the list keeps the input order.
     */
    private static List<Bitmap> decodeBurstBitmaps(final List<byte[]> jpegs, final int index) {

        BitmapFactory.Options mutable_options = new BitmapFactory.Options();
        mutable_options.inMutable = true;

        BitmapFactory.Options immutable_options = new BitmapFactory.Options();
        immutable_options.inMutable = false;

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            mutable_options.inPurgeable = true;
            immutable_options.inPurgeable = true;
        }
        GLRender.BitmapDecodeThread[] bitmap_threads = new GLRender.BitmapDecodeThread[jpegs.size()];

        for (int i = 0; i < jpegs.size(); i++) {
            bitmap_threads[i] = new GLRender.BitmapDecodeThread(i == index ? mutable_options : immutable_options, jpegs.get(i));
        }

        for (int i = 0; i < jpegs.size(); i++) {
            bitmap_threads[i].start();
        }

        boolean success = true;

        try {
            for (int i = 0; i < jpegs.size(); i++) {
                bitmap_threads[i].join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            success = false;
        }

        List<Bitmap> bitmaps = new ArrayList<>();

        // The loop stops after the first null bitmap, and the failure branch below then frees all
        // threads' bitmaps, including those not yet added.
        for (int i = 0; i < jpegs.size() && success; i++) {
            Bitmap bitmap = bitmap_threads[i].decodedBitmap;
            if (bitmap == null) {
                success = false;
            }
            bitmaps.add(bitmap);
        }

        if (!success) {
            for (int i = 0; i < jpegs.size(); i++) {
                if (bitmap_threads[i].decodedBitmap != null) {
                    bitmap_threads[i].decodedBitmap.recycle();
                    bitmap_threads[i].decodedBitmap = null;
                }
            }
            bitmaps.clear();
            bitmaps = null;
        }
        return bitmaps;
    }

    /**
     * Decodes one JPEG. An OutOfMemoryError leaves decodedBitmap null, which decodeBurstBitmaps
     * treats as failure; the field is read only after join, which makes the thread's write
     * visible.
     */
    private static final class BitmapDecodeThread extends Thread {
        final BitmapFactory.Options options;
        final byte[] jpeg_data;
        Bitmap decodedBitmap;

        BitmapDecodeThread(BitmapFactory.Options options, byte[] jpeg_data) {
            this.options = options;
            this.jpeg_data = jpeg_data;
        }

        @Override
        public final void run() {
            try {
                decodedBitmap = BitmapFactory.decodeByteArray(jpeg_data, 0, jpeg_data.length, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Rotates a bitmap to match the JPEG's EXIF orientation. Below API level N the tag is read
     * from file, and a null file returns the bitmap unchanged; from N on it is read from the
     * bytes. Only ROTATE_90, 180 and 270 rotate, so a 4000x3000 bitmap with ROTATE_90 becomes
     * 3000x4000; any other value, flips included, leaves it as is. The input is recycled when a
     * new bitmap is made, and IOException returns the input.
     */
    static Bitmap applyExifOrientation(final Bitmap bitmap, final byte[] data, final File file) {
        InputStream inputStream = null;

        int orientation = 0;
        boolean hit = false;
        try {
            ExifInterface exif = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                if (file != null) {
                    exif = new ExifInterface(file.getAbsolutePath());
                } else {
                    return bitmap;
                }
            } else {
                inputStream = new ByteArrayInputStream(data);
                exif = new ExifInterface(inputStream);
            }

            int result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (result) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    hit = true;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    hit = true;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    hit = true;
                    break;
            }

            if (hit) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                Bitmap rotated_bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (rotated_bitmap != bitmap) {
                    bitmap.recycle();
                    return rotated_bitmap;
                }
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        } catch (NoClassDefFoundError exception) {
            exception.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Draws the date and time text in the bottom-right corner of the photo. With no bitmap it
     * decodes a mutable one and applies EXIF rotation, showing a toast on failure. Text size and
     * padding scale with the short side over 288. Example: a 4000x3000 photo gives 10.42, so the
     * text is 125 pixels tall and sits 83 pixels in from the right and bottom edges. The text is
     * drawn on bitmap_new itself, so that bitmap must be mutable.
     */
    final Bitmap applyDateStamp(final byte[] bytes, final Bitmap bitmap, final File file, final Date date) {
        final boolean _true = true;
        final SharedPreferences pref;
        if (this.activity != null) {
            pref = PreferenceManager.getDefaultSharedPreferences(activity);
        } else {
            pref = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance());
        }

        Bitmap bitmap_new = null;
        if (bitmap == null) {
            bitmap_new = decodeBitmap(bytes, _true);
            if (bitmap_new == null && this.activity != null) {
                this.activity.cameraController.showToast(null, this.activity.getResources().getString(R.string.failed_to_stamp));
            }
            if (bitmap_new != null) {
                bitmap_new = applyExifOrientation(bitmap_new, bytes, file);
            }
        } else {
            bitmap_new = bitmap;
        }

        if (bitmap_new != null) {
            final String timeFormat = pref.getString("preference_stamp_timeformat", "preference_stamp_timeformat_none");
            final String dateFormat = pref.getString("preference_stamp_dateformat", "preference_stamp_dateformat_none");

            final int width = bitmap_new.getWidth();
            final int height = bitmap_new.getHeight();
            final Canvas canvas = new Canvas(bitmap_new);
            final Paint p = new Paint();
            p.setAntiAlias(_true);
            p.setTextAlign(Paint.Align.RIGHT);
            p.setColor(Color.WHITE);

            final float stamp_scale_x = ((width < height) ? width : height) / 288.0f;
            final int text_size = (int) (12.0f * stamp_scale_x + 0.5f);
            p.setTextSize(text_size);
            final int padding_x = (int) (8.0f * stamp_scale_x + 0.5f);
            final int padding_y = (int) (8.0f * stamp_scale_x + 0.5f);
            final int offset_y = 0;
            int stamp_x = width - padding_x;
            int text_y = height - padding_y - offset_y;
            final Alignment stamp_alignment = Alignment.ALIGNMENT_BOTTOM;
            p.setTextAlign(Paint.Align.RIGHT);

            String date_stamp = "";
            // The three named patterns use the default locale; any other non-"none" value falls
            // back to the platform's default date format.
            if (!dateFormat.equals("preference_stamp_dateformat_none")) {
                switch (dateFormat) {
                    case "preference_stamp_dateformat_yyyymmdd":
                        final SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                        date_stamp = dateformat1.format(date);
                        break;
                    case "preference_stamp_dateformat_ddmmyyyy":
                        final SimpleDateFormat dateformat2 = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        date_stamp = dateformat2.format(date);
                        break;
                    case "preference_stamp_dateformat_mmddyyyy":
                        final SimpleDateFormat dateformat3 = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
                        date_stamp = dateformat3.format(date);
                        break;
                    default:
                        java.text.DateFormat dateformat_default = DateFormat.getDateInstance();
                        date_stamp = dateformat_default.format(date);
                        break;
                }
            }

            String time_stamp = "";
            // 12-hour and 24-hour patterns both include seconds; other non-"none" values use the
            // default time format.
            if (!timeFormat.equals("preference_stamp_timeformat_none")) {
                switch (timeFormat) {
                    case "preference_stamp_timeformat_12hour":
                        final SimpleDateFormat timeformat12 = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
                        time_stamp = timeformat12.format(date);
                        break;
                    case "preference_stamp_timeformat_24hour":
                        final SimpleDateFormat timeformat24 = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                        time_stamp = timeformat24.format(date);
                        break;
                    default:
                        java.text.DateFormat timeformat_default = DateFormat.getTimeInstance();
                        time_stamp = timeformat_default.format(date);
                        break;
                }
            }
            // Date and time are joined with one space; when only one is set it stands alone, and
            // with neither nothing is drawn.
            if (date_stamp.length() > 0 || time_stamp.length() > 0) {
                String datetext = "";
                if (date_stamp.length() > 0) {
                    datetext = datetext + date_stamp;
                }
                if (time_stamp.length() > 0) {
                    if (datetext.length() > 0) {
                        datetext += " ";
                    }
                    datetext = datetext + time_stamp;
                }
                stamp_x = width - padding_x;
                float space_scale = activity != null ? activity.getResources().getDisplayMetrics().density : CameraApplication.getInstance().getResources().getDisplayMetrics().density;

                // These margins scale with screen density, not photo size; at density 3 each is
                // (int)(6.5) = 6 pixels.
                final int pad_x = (int) (2.0f * space_scale + 0.5f);
                final int pad_y = (int) (2.0f * space_scale + 0.5f);

                p.setStyle(Paint.Style.FILL);
                p.setColor(-16777216);
                p.setAlpha(64);
                p.getTextBounds(datetext, 0, datetext.length(), textBounds);
                if (p.getTextAlign() == Paint.Align.RIGHT || p.getTextAlign() == Paint.Align.CENTER) {
                    float width_align = p.measureText(datetext);
                    if (p.getTextAlign() == Paint.Align.CENTER) {
                        width_align /= 2.0f;
                    }
                    textBounds.left -= width_align;
                    textBounds.right -= width_align;
                }
                // textBounds is moved from text-relative to picture coordinates around stamp_x and
                // text_y, with the pad_x and pad_y margins added.
                textBounds.left += stamp_x - pad_x;
                textBounds.right += stamp_x + pad_x;
                final int height_offset = -textBounds.top + pad_y - 1;
                if (stamp_alignment == Alignment.ALIGNMENT_TOP) {
                    final int extra_height = textBounds.bottom - textBounds.top + pad_y * 2;
                    textBounds.top = text_y - 1;
                    textBounds.bottom = extra_height + textBounds.top;
                    text_y = height_offset + text_y;
                } else if (stamp_alignment == Alignment.ALIGNMENT_CENTRE) {
                    final int extra_height = textBounds.bottom - textBounds.top + pad_y * 2;
                    final int text_height = textBounds.top;
                    textBounds.top = (int) (0.5 * (textBounds.top + text_y - pad_y + (text_y - 1)));
                    textBounds.bottom = extra_height + textBounds.top;
                    text_y = (int) (0.5 * height_offset) + text_y;
                } else {
                    textBounds.top += text_y - pad_y;
                    textBounds.bottom += pad_y + text_y;
                }
                // Right alignment puts the text's right edge at stamp_x, with its baseline at
                // text_y.
                p.setColor(Color.WHITE);
                canvas.drawText(datetext, (float) stamp_x, (float) text_y, p);
            }


        }
        return bitmap_new;
    }

    /**
     * Vertical placements that applyDateStamp can compute the text bounds for; it sets
     * ALIGNMENT_BOTTOM.
     */
    public enum Alignment {
        ALIGNMENT_TOP,
        ALIGNMENT_CENTRE,
        ALIGNMENT_BOTTOM;
    }

    /**
     * Draws one of the watermark drawables, chosen at random, in the bottom-right corner. With no
     * bitmap it decodes one and applies EXIF rotation. The drawing happens on a new ARGB_8888
     * copy, so the input need not be mutable. The watermark is three stamp units square. Example:
     * a 4000x3000 photo gives a 125-pixel unit, a 375x375 watermark and 83 pixels of right
     * padding.
     */
    final Bitmap applyWatermark(final byte[] bytes, final Bitmap bitmap, final File file, final boolean hasStamp) {
        Bitmap bitmap_new = null;
        if (bitmap == null) {
            bitmap_new = decodeBitmap(bytes, true);
            if (bitmap_new == null && activity != null) {
                activity.cameraController.showToast(null, activity.getResources().getString(R.string.failed_to_add_watermark));
            }
            if (bitmap_new != null) {
                bitmap_new = applyExifOrientation(bitmap_new, bytes, file);
            }
        } else {
            bitmap_new = bitmap;
        }


        Bitmap result = bitmap_new;
        if (bitmap_new != null) {
            final int width = bitmap_new.getWidth();
            final int height = bitmap_new.getHeight();

            final float stamp_scale_x = ((width < height) ? width : height) / 288.0f;
            final int stamp_width = (int) (12.0f * stamp_scale_x + 0.5f);
            final int stamp_height = (int) (12.0f * stamp_scale_x + 0.5f);
            final int padding_x = (int) (8.0f * stamp_scale_x + 0.5f);

            Bitmap watermark_bitmap_original = BitmapFactory.decodeResource(CameraApplication.getInstance().getResources(), this.watermarkResIds[random.nextInt(watermarkResIds.length)]);
            Bitmap watermark_bitmap = Bitmap.createScaledBitmap(watermark_bitmap_original, 3 * stamp_width, 3 * stamp_height, true);
            result = Bitmap.createBitmap(bitmap_new.getWidth(), bitmap_new.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas combine = new Canvas(result);
            combine.drawBitmap(bitmap_new, 0.0f, 0.0f, null);

            // With a date stamp the watermark is drawn above the stamp text.
            if (hasStamp) {
                float extra_space = DensityUtil.dpToPx(CameraApplication.getInstance(), 5.0f);
                combine.drawBitmap(watermark_bitmap, null, new RectF(
                        (float) (combine.getWidth() - watermark_bitmap.getWidth() - padding_x),
                        (float) (combine.getHeight() - watermark_bitmap.getHeight() - stamp_height - extra_space),
                        (float) (combine.getWidth() - padding_x),
                        (float) (combine.getHeight() - stamp_height - extra_space)), null);
            } else {
                combine.drawBitmap(watermark_bitmap, null, new RectF(
                        (float) (combine.getWidth() - watermark_bitmap.getWidth() - padding_x),
                        (float) (combine.getHeight() - watermark_bitmap.getHeight() - stamp_height / 2),
                        (float) (combine.getWidth() - padding_x),
                        (float) (combine.getHeight() - stamp_height / 2)), null);
            }
        }

        return result;
    }

    /**
     * Allocates the bitmap that readSnapshot refills in place. It must be called after the view
     * size is known, and again whenever that size changes, because the readback fills exactly
     * viewWidth x viewHeight pixels.
     */
    public final void allocateSnapshot() {
        this.snapshotBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * Reads frameBuffer into the preallocated snapshot bitmap and rebinds the default framebuffer.
     * The GL context must be current on the calling thread, and the rows come out bottom-up;
     * flipBitmap puts them upright.
     */
    public final Bitmap readSnapshot() {
        this.frameBuffer.bind();
        IntBuffer bufferPixelFormat = IntBuffer.allocate(this.viewWidth * this.viewHeight);
        GLES20.glReadPixels(0, 0, this.viewWidth, this.viewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bufferPixelFormat);
        this.snapshotBitmap.copyPixelsFromBuffer(IntBuffer.wrap(bufferPixelFormat.array()));
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return this.snapshotBitmap;
    }

    /**
     * Returns a new, vertically flipped copy of the bitmap using flipMatrix; the input is left
     * unchanged.
     */
    public final Bitmap flipBitmap(Bitmap bitmap) {
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flipMatrix, true);
    }

}
