/*
 * Puts text on the system clipboard as a plain-text clip labelled "text", then confirms with a
 * short toast.
 */
package com.garnovex.haoxue.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

/**
 * 复制到剪贴板
 */
public class CopyText {
    public static void CopyAll(Activity activity, String text) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        // The toast message is fixed, and it shows even when the copied text is empty.
        Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
    }
}
