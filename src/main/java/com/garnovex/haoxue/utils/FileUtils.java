/*
 * Turns a uri into a file-system path. File uris and uris without a scheme give their path
 * directly, and content uris are queried for the media _data column.
 */
package com.garnovex.haoxue.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtils {
    /**
     * File path of a file:// or content:// uri (its _data column); null when none is known.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        String data = null;
        // Any other scheme, such as http, matches neither branch and returns null.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                // An empty cursor, or a provider that lacks the column, leaves data null.
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) data = cursor.getString(index);
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }
}
