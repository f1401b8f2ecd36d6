/*
 * Runs CameraApplication.onCreate after giving the activity-manager shadow a known total memory.
 * It then checks the process-wide state that onCreate sets up: the static instance, total memory
 * in MB, the OkGo HTTP client's timeouts, retry count and context, and ScreenUtil's static
 * densities.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;

import com.camera.function.main.util.ScreenUtil;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class CameraApplicationTest {

    @Test
    public void onCreateInTheMainProcessSetsUpTheProcess() {
        CameraApplication app = (CameraApplication) RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 3221225472 bytes is 3 × 1024³, which is read back below as 3072 (bytes / 1024 / 1024).
        memoryInfo.totalMem = 3221225472L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        // The memory info has to be in place before this call, which reads it.
        app.onCreate();

        assertSame(app, CameraApplication.getInstance());
        assertEquals(3072, CameraApplication.getTotalMemory());
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        // All three OkHttp timeouts must be 30000 ms.
        assertEquals(30000, client.readTimeoutMillis());
        assertEquals(30000, client.writeTimeoutMillis());
        assertEquals(30000, client.connectTimeoutMillis());
        assertEquals(3, OkGo.getInstance().getRetryCount());
        assertSame(app, OkGo.getInstance().getContext());
        // The densities must match the system display metrics exactly (delta 0).
        assertEquals(Resources.getSystem().getDisplayMetrics().density, ScreenUtil.density, 0f);
        assertEquals(Resources.getSystem().getDisplayMetrics().scaledDensity, ScreenUtil.scaledDensity, 0f);
    }
}
