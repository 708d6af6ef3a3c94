/*
 * Stores string values in the private "haoxue" preferences file through static methods that all
 * share one SharedPreferences instance.
 */
package com.garnovex.haoxue.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储（由 APP 在启动时初始化）
 */
public class SharedPreferencesUtils {
    private static SharedPreferences sp;

    /**
     * Must run before any other method, because until it does sp is null.
     */
    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("haoxue", Context.MODE_PRIVATE);
    }

    /**
     * @return 保存的值，没有时为 null
     */
    public static String getData(String key) {
        return sp.getString(key, null);
    }

    public static void setData(String key, String value) {
        // apply writes to disk in the background, but getData sees the new value at once.
        sp.edit().putString(key, value).apply();
    }

    public static void clearAll() {
        sp.edit().clear().apply();
    }
}
