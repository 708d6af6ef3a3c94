/*
 * Used with compose, it makes an Observable subscribe on the io scheduler and deliver its items,
 * errors and completion on the Android main thread.
 */
package com.garnovex.haoxue.utils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 线程切换：请求在 io 线程，回调在主线程
 */
public class RxThreadTransformer {
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
