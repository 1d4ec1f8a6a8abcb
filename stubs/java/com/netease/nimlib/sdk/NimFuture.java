// Part of the NetEase IM SDK stand-in: a finished call whose outcome reaches the callback through
// the main Looper, as the SDK delivers it.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class NimFuture<T> implements AbortableFuture<T> {
    private final T result;
    private final int code;
    private boolean aborted;

    private NimFuture(T result, int code) {
        this.result = result;
        this.code = code;
    }

    public static <T> NimFuture<T> success(T result) {
        return new NimFuture<>(result, ResponseCode.RES_SUCCESS);
    }

    public static <T> NimFuture<T> failed(int code) {
        return new NimFuture<>(null, code);
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (aborted) return;
                if (code == ResponseCode.RES_SUCCESS) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }

    @Override
    public boolean abort() {
        aborted = true;
        return true;
    }
}
