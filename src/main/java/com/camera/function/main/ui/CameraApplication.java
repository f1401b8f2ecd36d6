package com.camera.function.main.ui;

import android.app.ActivityManager;
import android.content.res.Resources;
import android.hardware.Camera;

import com.base.common.CommonApplication;
import com.blankj.utilcode.util.Utils;
import com.camera.function.main.util.ScreenUtil;
import com.camera.function.main.util.FontScaleCallback;
import com.lzy.okgo.OkGo;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Application entry point. It sets up process-wide state only when running in the app's main
 * process, so any extra processes skip networking and screen setup.
 */
public class CameraApplication extends CommonApplication {

    public static boolean flagD = false;
    public static boolean longPressVideoSaving = false;
    public static boolean fullScreenEffectOn = false;
    public static boolean flagH = false;
    public static boolean flagK = false;
    public static boolean flagC = false;
    public static boolean longPressRecording = false;
    public static boolean flagG = false;
    /** The face effect needs no face (its tips say "no_need_face"), so none is tracked. */
    public static boolean noFaceNeeded = false;
    /** The last tracked frame held a face. */
    public static boolean hasFace = false;

    public static List<Camera.Size> cameraPreviewSizes;
    /** Set when a lens is mounted the other way round, so its video needs the other hint. */
    public static boolean backCameraReversed;
    public static boolean frontCameraReversed;
    public static boolean skipCaptureAnimation;
    /** The front screen flash is on (FrontFlashClickListener); the camera screen lights the screen for the shot. */
    public static boolean frontScreenFlashOn;
    /** A long-press burst is being shot. */
    public static boolean continuousShooting;
    private ActivityManager activityManager;
    private long totalMemMb;
    private ActivityManager.MemoryInfo memoryInfo;
    public static CameraApplication instance;
    public static long appTotalMemory;

    public static CameraApplication getInstance() {
        return instance;
    }

    public static long getTotalMemory() {
        return appTotalMemory;
    }

    /** Drops the decoded images held in memory, when the system runs low. */
    public static void trimCaches() {
        com.bumptech.glide.Glide.get(instance).clearMemory();
    }

    @Override
    public void onCreate() {

        super.onCreate();

        String packageName = getApplicationContext().getPackageName();
        int curProcessId = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        // The loop keeps the name of the entry whose pid matches this process. If none matches,
        // processName stays empty and no initialization happens.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            processName = processInfo.pid == curProcessId ? processInfo.processName : processName;
        }

        // Initialize only in the main process
        if (packageName.equals(processName)) {
            // getInstance() and getTotalMemory() return null and 0 in any process that skipped
            // this block.
            instance = this;
            activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Bytes to megabytes, by integer division. For example, 3,221,225,472 bytes gives
            // 3072.
            totalMemMb = memoryInfo.totalMem / 1024 / 1024;
            appTotalMemory = totalMemMb;

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // All three timeouts are 30 seconds.
            builder.readTimeout(30000L, TimeUnit.MILLISECONDS);
            builder.writeTimeout(30000L, TimeUnit.MILLISECONDS);
            builder.connectTimeout(30000L, TimeUnit.MILLISECONDS);

            OkGo okGo = OkGo.getInstance();
            okGo.init(this);
            okGo.setOkHttpClient(builder.build())
                    .setRetryCount(3);

            Utils.init(this);
            ScreenUtil.displayMetrics = Resources.getSystem().getDisplayMetrics();
            // A density of zero means it has not been captured yet. That way the baseline
            // densities and the callback are set up only once, even if onCreate runs again in the
            // same process.
            if (ScreenUtil.density == 0.0F) {
                ScreenUtil.density = ScreenUtil.displayMetrics.density;
                ScreenUtil.scaledDensity = ScreenUtil.displayMetrics.scaledDensity;
                registerComponentCallbacks(new FontScaleCallback());
            }
        }
    }

}
