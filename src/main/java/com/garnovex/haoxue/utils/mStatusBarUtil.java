/*
 * Sets the status bar color, the color of its icons and text, and whether the layout extends
 * underneath it.
 */
package com.garnovex.haoxue.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * 状态栏颜色与字体颜色
 */
public class mStatusBarUtil {

    public static void setStatusBarColor(Activity activity, int colorId) {
        Window window = activity.getWindow();
        // The window must draw system bar backgrounds for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorId));
    }

    /**
     * dark: dark status-bar text; fitsSystemWindow false lets the content run under the status bar.
     */
    public static void setLightStatusBar(Activity activity, boolean dark, boolean fitsSystemWindow) {
        View decor = activity.getWindow().getDecorView();
        // Starts from the current flags so that unrelated system UI flags keep their values.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Clearing the flag gives light icons, which suit dark bar colors.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (!fitsSystemWindow) {
            // These layout flags are only ever added here. A later call with true does not remove
            // them.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        decor.setSystemUiVisibility(flags);
    }
}
