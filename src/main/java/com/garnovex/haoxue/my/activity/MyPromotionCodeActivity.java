/*
 * Shows the user's promotion QR code on a background image from the server, and saves the combined
 * picture to the device gallery. initData starts two separate requests that can finish in either
 * order. One loads the QR image as the background of ivQr. The other loads the background image
 * onto flQr, which contains the QR view. Pressing btAffirm renders flQr into a bitmap, swaps the
 * live layout for that bitmap in ivIMG, then writes it as a JPEG, registers it with MediaStore and
 * asks for a media scan.
 */
package com.garnovex.haoxue.my.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.MyGetQrImgBean;
import com.garnovex.haoxue.bean.MyGetUserInfoBean;
import com.garnovex.haoxue.presenter.MyGetUserInfoPresenter;
import com.garnovex.haoxue.presenter.NullPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyPromotionCodeActivity extends BaseActivity {

    /**
     * Receives the QR code drawable as its background in getUserInfo; it sits inside flQr, so it
     * appears in the captured picture.
     */
    private ImageView ivQr;
    /**
     * The view that is captured into the saved bitmap; it gets the server background image and is
     * set to GONE once captured.
     */
    private FrameLayout flQr;
    /**
     * Shows the captured bitmap after flQr has been hidden.
     */
    private ImageView ivIMG;

    /**
     * No extras are passed; everything shown comes from the two requests started in initData.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyPromotionCodeActivity.class));
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true) //设置黑色状态栏字体
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        ivQr = findViewById(R.id.ivQr);
        flQr = findViewById(R.id.flQr);
        ivIMG = findViewById(R.id.ivIMG);
        setOnClickListener(R.id.ivBack, R.id.btAffirm);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_promotion_code;
    }

    @Override
    public void initData() {
        //获取分享二维码
        getUserInfo();
        //获取分享背景图
        getMasterList();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btAffirm:
                // The capture runs before the save, so the picture holds only the images that have
                // loaded by the time of the tap.
                saveImageToGallery(this, viewSaveToImage(flQr));
                break;
        }
    }

    //获取背景图
    private void getMasterList() {
        NullPresenter presenter = new NullPresenter();
        addDisposable(APIManage.getApi().getQrImg(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyGetQrImgBean b = (MyGetQrImgBean) data;
                        // A CustomTarget is used instead of into(view) so the drawable can be set
                        // as the FrameLayout's background rather than an ImageView's content.
                        Glide.with(MyPromotionCodeActivity.this).load(b.res).into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                flQr.setBackground(resource);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });
                    }

                    @Override
                    public void onFailure(String message, int status) {
                        super.onFailure(message, status);
                    }
                }));

    }

    private void getUserInfo() {
        // The user id and token are read from static fields on APP when the request is built.
        MyGetUserInfoPresenter presenter = new MyGetUserInfoPresenter(APP.USERID, APP.TOKEN);
        addDisposable(APIManage.getApi().getUserInfo(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyGetUserInfoBean res = (MyGetUserInfoBean) data;
                        Log.e("", "" + res);
                        // The QR image source is read from the nested res object of the response.
                        Glide.with(MyPromotionCodeActivity.this).load(res.res.qr_code).into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                ivQr.setBackground(resource);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });
                    }

                    @Override
                    public void onFailure(String message, int status) {
                        super.onFailure(message, status);
                    }
                }));
    }

    /**
     * Measures the view with UNSPECIFIED in both directions, so it takes its content's natural
     * size rather than its on-screen size. It then lays the view out at that size and copies the
     * drawing cache into a new bitmap. The method always hides flQr and shows the bitmap in ivIMG,
     * whichever view is passed in.
     */
    public Bitmap viewSaveToImage(View view) {
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Copy the view's drawing cache into a bitmap
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        // After capture the live layout is replaced by the static picture, so what the user sees
        // matches what is saved.
        flQr.setVisibility(View.GONE);
        Glide.with(this).load(bitmap).into(ivIMG);
        Log.d("",""+bitmap);
        return bitmap;

    }

    /**
     * If external storage is not mounted, only a toast is shown and nothing is written. Otherwise
     * the bitmap is written to a file and the gallery steps follow. Write errors are printed and
     * do not stop the later steps or the success toast.
     */
    public void saveImageToGallery(Context context, Bitmap bmp) {
        Log.d("",""+bmp);
        // Check whether external storage is available
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showToast("请打开权限");
        } else {

            File appDir = new File(context.getExternalFilesDir(null).getPath() + "BarcodeBitmap");
            if (!appDir.exists()) {
                // Created on the first save; later saves reuse the directory.
                appDir.mkdir();
            }
            // Named by the current millisecond timestamp, so each save in a different millisecond
            // gets its own file.
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(appDir, fileName);
            try {
                FileOutputStream fos = new FileOutputStream(file);
                // Quality 100 is JPEG's highest setting; JPEG has no alpha channel, so any
                // transparency in the capture is not kept.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Insert the image into the system picture library
            try {
                // insertImage reads the file from this path and adds it to the shared picture
                // library with fileName as its title; it throws FileNotFoundException if the file
                // is missing.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Ask the media scanner to pick up the new file
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            // Reached whenever storage was mounted, whatever the outcome of the writes above.
            hintToast();
        }
    }

    private void hintToast() {
        // Inflates a custom layout for the toast body and centers it vertically on screen.
        View view = getLayoutInflater().inflate(R.layout.toast_save_ok_hint, null);
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

}
