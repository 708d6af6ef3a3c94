/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize walks
 * both trees recursively, adds up file lengths and turns the byte count into a short KB, MB or GB
 * string. clearAllCache deletes everything inside both directories, depth first, and leaves the
 * directories themselves in place.
 */
package com.garnovex.haoxue.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清除（内部和外部缓存目录）
 */
public class DataCleanManager {
    public static String getTotalCacheSize(Context context) throws Exception {
        // getExternalCacheDir can return null when external storage is unavailable. getFolderSize
        // counts that case as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error, and such a directory then adds nothing to the
        // total.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * 清空目录内容，目录本身保留
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Each child is emptied before it is deleted, because File.delete fails on a
                // non-empty directory.
                deleteDir(f);
                f.delete();
            }
        }
    }

    private static String getFormatSize(long size) {
        double kb = size / 1024.0;
        if (kb < 1024) {
            // Only an exact zero reads "0MB". Any non-zero size below 1 MB is shown in KB; for
            // example, 512 bytes gives 0.5KB.
            return kb == 0 ? "0MB" : format(kb) + "KB";
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return format(mb) + "MB";
        }
        return format(mb / 1024) + "GB";
    }

    private static String format(double d) {
        // Rounds half up to two decimal places, then drops trailing zeros. For example, 1.50
        // becomes "1.5" and 2.00 becomes "2".
        return new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
