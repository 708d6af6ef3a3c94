/*
 * Converts dp to pixels, rounding to the nearest whole pixel. For example, 10 dp at density 1.5
 * gives 15 px.
 */
package com.garnovex.haoxue.utils;

import android.content.Context;

/**
 * 单位转换
 */
public class UnitConversionUtil {
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
