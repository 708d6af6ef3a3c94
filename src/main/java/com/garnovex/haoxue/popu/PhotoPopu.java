/*
 * Bottom sheet offering camera capture or single-image album selection through EasyPhotos, both
 * started with REQUEST_CODE so the host Activity receives the result under code 101. Each choice
 * first dismisses the sheet and restores the dimmed window, then launches the picker. GlideEngine
 * supplies the image loading the album screen asks for. show and onDismiss pair up around
 * backgroundAlpha, which changes the host window's alpha and dim flag.
 */
package com.garnovex.haoxue.popu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.garnovex.haoxue.R;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * 头像：拍照或相册选择，结果以 requestCode 101 回到宿主 Activity
 */
public class PhotoPopu extends PopupWindow implements PopupWindow.OnDismissListener {
    public static final int REQUEST_CODE = 101;
    public PopupWindow Popu = null;
    Activity mContext;
    View mParent;

    public PhotoPopu(Activity context, View parent) {
        this.mContext = context;
        this.mParent = parent;
        View view = LayoutInflater.from(context).inflate(R.layout.photo_popu, null);
        Popu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Popu.setFocusable(true);
        Popu.setAnimationStyle(R.style.PopuBotom_TopAnim);
        Popu.setOutsideTouchable(true);
        // Because this is the window's dismiss listener, an outside touch or back press also
        // restores the host alpha.
        Popu.setOnDismissListener(this);
        view.findViewById(R.id.tx_camera).setOnClickListener(v -> {
            onDismiss();
            // The FileProvider authority is the package name plus ".fileprovider", so it must
            // match the provider authority declared for the app.
            EasyPhotos.createCamera(mContext, false)
                    .setFileProviderAuthority(mContext.getPackageName() + ".fileprovider")
                    .start(REQUEST_CODE);
        });
        view.findViewById(R.id.tx_album).setOnClickListener(v -> {
            onDismiss();
            EasyPhotos.createAlbum(mContext, false, false, new GlideEngine())
                    .setCount(1)
                    .start(REQUEST_CODE);
        });
        view.findViewById(R.id.tx_cancel).setOnClickListener(v -> onDismiss());
    }

    /**
     * Lets EasyPhotos load photos, GIFs and cached bitmaps with Glide. getCacheBitmap blocks on
     * submit(width, height).get() until the bitmap is decoded, so it must run off the main thread.
     */
    static class GlideEngine implements ImageEngine {
        public void loadPhoto(Context context, Uri uri, ImageView imageView) {
            Glide.with(context).load(uri).into(imageView);
        }

        public void loadGifAsBitmap(Context context, Uri gifUri, ImageView imageView) {
            Glide.with(context).asBitmap().load(gifUri).into(imageView);
        }

        public void loadGif(Context context, Uri gifUri, ImageView imageView) {
            Glide.with(context).asGif().load(gifUri).into(imageView);
        }

        public Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception {
            return Glide.with(context).asBitmap().load(uri).submit(width, height).get();
        }
    }

    public void backgroundAlpha(Float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // 1f clears FLAG_DIM_BEHIND, and any other value, such as 0.5f from show, sets it. The
        // Float is unboxed, so null is not accepted.
        if (bgAlpha == 1) {
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mContext.getWindow().setAttributes(lp);
    }

    public void show() {
        backgroundAlpha(0.5f);
        Popu.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
        Popu.dismiss();
    }
}
