/*
 * Manages a status-bar notification that opens the gallery. start and stop only start and stop the
 * service. onCreate registers the receiver for "start_main_activity". Each start command creates
 * the channel and reposts the ongoing notification under one fixed id, so repeated starts replace
 * it. onDestroy unregisters the receiver and removes the notification.
 */
package com.camera.function.main.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.galaxys.notecamera.ultrahd.R;

/**
 * Keeps a notification in the status bar that opens the gallery (marked with the "notification"
 * extra the gallery reads); the notification push setting starts and stops it. While it runs, Back
 * in that gallery ("start_main_activity") opens the camera screen.
 */
public class NotificationService extends Service {
    private static final String CHANNEL_ID = "camera_notification";
    private static final int NOTIFICATION_ID = 1;

    /**
     * NEW_TASK is needed because the activity is started from a service context, not from an
     * activity.
     */
    private final BroadcastReceiver startMain = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startActivity(new Intent(context, CameraPreviewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, NotificationService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, NotificationService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter("start_main_activity");
        // API 33 and later need an export flag; RECEIVER_NOT_EXPORTED lets only this app's
        // broadcasts reach the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(startMain, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(startMain, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist from API 26. Creating one with the same id again does not add a second
        // channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // The gallery activity is named by a string, so a missing class only fails when the
        // notification is tapped.
        Intent gallery = new Intent().setClassName(this, "com.image.singleselector.ImageProductionActivity")
                .putExtra("notification", "notification").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing intent, and FLAG_IMMUTABLE keeps
        // other apps from changing it.
        PendingIntent open = PendingIntent.getActivity(this, 0, gallery,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // This is a plain ongoing notification that the user cannot swipe away; the service does
        // not enter the foreground.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_gallery)
                .setContentTitle(getString(R.string.app_name))
                .setContentIntent(open)
                .setOngoing(true)
                .build());
        // START_STICKY restarts the service with a null intent; onStartCommand never reads the
        // intent, so a restart just reposts the notification.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // This undoes the registration in onCreate; each service instance registers once and
        // unregisters once.
        unregisterReceiver(startMain);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }
}
