/*
 * A bare static slot for one instance that carries a context; both start null until assigned.
 */
package com.camera.function.main.audio;

import android.content.Context;

/** Shared holder whose context AudioFocusManager prefers to the application's when it is set. */
public final class SharedStats {

    public static SharedStats instance;

    public Context context;
}
