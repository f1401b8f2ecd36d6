/*
 * Starting the service only runs onStartCommand, which stops the service and asks the system not
 * to restart it.
 */
package com.camera.function.main.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The camera screen starts this on each start when it is not running. It checks for no newer
 * version and stops at once.
 */
public class VersionUpdateService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, VersionUpdateService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // stopSelf(startId) stops only if no newer start request has arrived since this one.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
