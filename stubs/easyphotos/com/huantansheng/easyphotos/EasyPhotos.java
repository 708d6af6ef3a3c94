// Stand-in for EasyPhotos com.huantansheng.easyphotos.EasyPhotos: camera or album via the system apps (ui.EasyPhotosActivity).
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";
    public static final String RESULT_SELECTED_ORIGINAL = "keyOfEasyPhotosResultSelectedOriginal";

    public static AlbumBuilder createCamera(Activity activity, boolean useSystemCamera) {
        return new AlbumBuilder(activity, true);
    }

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, false);
    }
}
