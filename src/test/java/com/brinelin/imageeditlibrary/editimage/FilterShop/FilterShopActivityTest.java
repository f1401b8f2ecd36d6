package com.brinelin.imageeditlibrary.editimage.FilterShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The shop downloads a pack from the stand-in server on this machine (the list's address). */
@RunWith(RobolectricTestRunner.class)
public class FilterShopActivityTest {
    private HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void serveAPlaceholderPack() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : FilterAssets.portraitBasicLuts) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(new byte[]{1});
            }
            for (String name : FilterAssets.portraitBasicThumbs) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(new byte[]{2});
            }
        }
        final byte[] pack = bytes.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.add(exchange.getRequestURI().getPath());
                boolean found = exchange.getRequestURI().getPath().equals("/camera_filter/s9_camera/portrait_b.zip");
                exchange.sendResponseHeaders(found ? 200 : 404, found ? pack.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (found) {
                        out.write(pack);
                    }
                }
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadingAPackUnpacksItAndSetsItsPreference() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        FilterShopActivity activity = Robolectric.buildActivity(FilterShopActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.filter_group_lists);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView action = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.filter_group_action);
        assertEquals("Download", action.getText().toString());

        action.performClick();
        long end = System.nanoTime() + 10_000_000_000L;
        while (PreferenceManager.getDefaultSharedPreferences(app).getInt("portrait_b", 0) != 1 && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }

        assertEquals("[/camera_filter/s9_camera/portrait_b.zip]", requests.toString());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("portrait_b", 0));
        File dir = new File(app.getFilesDir(), "filter/portrait_b");
        for (String path : FilterShop.getLutPaths(app.getFilesDir().getPath(), "portrait_b")) {
            assertTrue(path, new File(path).isFile());
        }
        assertFalse(new File(dir, "portrait_b.zip").exists());
        assertEquals("all_download_successful", shadowOf(app).getBroadcastIntents().get(0).getAction());
        list.layout(0, 0, 1080, 1920);
        action = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.filter_group_action);
        assertEquals("Apply", action.getText().toString());
    }
}
