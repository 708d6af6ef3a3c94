/*
 * Writes a debug log line tagged with the simple class name of the given context.
 */
package com.garnovex.haoxue.utils;

import android.content.Context;
import android.util.Log;

/**
 * 调试日志，tag 为调用页面的类名
 */
public class LogUtils {
    public static void d(Context context, String msg) {
        Log.d(context.getClass().getSimpleName(), msg);
    }
}
