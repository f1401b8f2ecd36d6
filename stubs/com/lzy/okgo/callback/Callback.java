/* Stand-in for OkGo's callback (see com.lzy.okgo.OkGo); every method runs on the main thread except convertResponse. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public abstract class Callback<T> {

    /** Turns the HTTP response into the body; runs on the request's thread. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    /**
     * Unlike OkGo's callback, this one has no onStart or onFinish hook.
     */
    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void downloadProgress(Progress progress) {
    }
}
