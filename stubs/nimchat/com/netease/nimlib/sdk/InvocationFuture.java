// Stand-in for the NetEase NIM SDK call result: the in-memory call is already done, the callback runs at once
package com.netease.nimlib.sdk;

public class InvocationFuture<T> {
    private final T result;
    private final int code;

    public InvocationFuture(T result, int code) {
        this.result = result;
        this.code = code;
    }

    /**
     * Runs the callback at once inside this call, where NIM delivers it later.
     */
    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) return;
        if (code == 200) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(code);
        }
    }
}
