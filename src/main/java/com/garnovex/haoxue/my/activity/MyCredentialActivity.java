/*
 * Certificate screen. initData fetches the certificate for APP.USERID, APP.TOKEN and APP.TID. If
 * the response has a res object, the number and name are shown; otherwise an alternate hint layout
 * is shown. tvClick opens a dialog that edits the name, updates the label at once and sends the
 * change to the server. tvSave renders the flIMg frame to a bitmap, writes it as a JPEG, registers
 * it with MediaStore and broadcasts a media scan. dispatchTouchEvent hides the keyboard on touches
 * outside the focused EditText.
 */
package com.garnovex.haoxue.my.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.MyCredentialBean;
import com.garnovex.haoxue.presenter.MyChangeCredNamePresenter;
import com.garnovex.haoxue.presenter.MyCredentialPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyCredentialActivity extends BaseActivity {
    private TextView tvTate;
    private FrameLayout flIMg;
    private TextView tvName;
    /**
     * Name from the last successful fetch, used to prefill the edit dialog. It is null until that
     * fetch succeeds.
     */
    private String name;
    private LinearLayout llHints;
    private LinearLayout llHint;
    public static void start(Context context) {
        Intent intent = new Intent(context, MyCredentialActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_credential;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .statusBarDarkFont(true)   //黑色字体
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        tvTate = findViewById(R.id.tvTate);
        tvName = findViewById(R.id.tvName);
        flIMg = findViewById(R.id.flIMg);
        llHints = findViewById(R.id.llHints);
        llHint = findViewById(R.id.llHint);
        setOnClickListener(R.id.ivBack,R.id.tvClick,R.id.tvSave);
    }

    @Override
    public void initData() {
        getMyCredential();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvClick:
                textDialog();
                break;
            case R.id.tvSave:
                saveImageToGallery(this,viewSaveToImages(flIMg));
                break;
        }
    }

    /**
     * 获取我的证书
     */
    private void getMyCredential(){
        MyCredentialPresenter presenter = new MyCredentialPresenter(APP.USERID,APP.TOKEN, APP.TID);
        addDisposable(APIManage.getApi().myCredential(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyCredentialBean bean = (MyCredentialBean) data;
                        Log.e("","" + bean);
                        // The two hint layouts are exclusive: llHint shows the certificate, and
                        // llHints shows when res is null.
                        if (null != bean.res){
                            llHints.setVisibility(View.GONE);
                            llHint.setVisibility(View.VISIBLE);
                            // Html.fromHtml draws the label in dark text and the number in red
                            // within one TextView.
                            tvTate.setText(Html.fromHtml("<font color='#101010'>证书编号： </font>"+
                                    "<font color='#C53E3E'>"+bean.res.number+"</font>"));
                            tvName.setText(bean.res.name);
                            name = bean.res.name;
                        }else {
                            llHint.setVisibility(View.GONE);
                            llHints.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        super.onFailure(message, code);
                    }
                }));
    }

    /**
     * 修改证书名称的输入框
     */
    private void textDialog() {
        Dialog customDialog = null;
        Dialog dialog = new Dialog(this);
        customDialog = dialog;
        customDialog.setContentView(R.layout.dialog_edit_text);
        // A transparent background plus a size of -1 (MATCH_PARENT) in both directions lets the
        // dialog layout draw its own full-screen backdrop.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(-1,-1);
        dialog.show();
        EditText etText = dialog.findViewById(R.id.etText);
        TextView tvConfirm = dialog.findViewById(R.id.tvConfirm);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        etText.setText(name);
        // Puts the cursor after the prefilled name.
        etText.setSelection(etText.getText().length());
        tvConfirm.setOnClickListener(v -> {
            // The on-screen label changes before the server replies. changeCredNames has an empty
            // success handler, so nothing is reloaded afterwards.
            tvName.setText(etText.getText().toString());
            changeCredNames(etText.getText().toString());
            dialog.dismiss();
        });
        ivClose.setOnClickListener(v ->{
            dialog.dismiss();
        });
    }

    /**
     * 同步修改证书名称
     */
    private void changeCredNames(String names){
        // Sends the new name with the same user, token and TID that getMyCredential uses.
        MyChangeCredNamePresenter presenter = new MyChangeCredNamePresenter(APP.USERID,APP.TOKEN, APP.TID,names);
        addDisposable(APIManage.getApi().changeCredName(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        super.onFailure(message, code);
                    }
                }));
    }

    public Bitmap viewSaveToImage(View view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        Log.d("","" +bitmap);
        return bitmap;
    }

    /**
     * Enables a high-quality drawing cache with a white background, then delegates to
     * loadBitmapFromView, which draws the view onto its own canvas.
     */
    public Bitmap viewSaveToImages(View view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap bitmap = loadBitmapFromView(view);
        return bitmap;
    }

    /**
     * 获取bitmap
     */
    private Bitmap loadBitmapFromView(View v) {
        // Uses the view's current laid-out size. Bitmap.createBitmap throws
        // IllegalArgumentException when either size is 0, as it is before layout.
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */
        v.layout(0, 0, w, h);
        // Draws the view over the white fill at full resolution, in ARGB_8888.
        v.draw(c);

        return bmp;
    }

    /**
     * 保存图片
     */
    public void saveImageToGallery(final Context context, final Bitmap backBmp) {
        Log.d("","" +backBmp);
        // Saves only when external storage reports MEDIA_MOUNTED; otherwise it only shows a toast.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//外部存储不可用
            showToast("请打开权限");
        } else {
            File dir = new File(context.getExternalFilesDir(null).getPath() + "BarcodeBitmap");

            // mkdir creates just the last path component, so the parent directory must already
            // exist.
            if (!dir.exists()) {
                dir.mkdir();
            }
// 保存图片的路径

            final String timeStamp = System.currentTimeMillis()  + ".jpg";

            // The file name is the current time in milliseconds; for example, a clock value of
            // 1234 gives 1234.jpg.
            File file = new File(dir, timeStamp);

            try {

                FileOutputStream out = new FileOutputStream(file);

                // JPEG at quality 100 is the least lossy setting; JPEG has no alpha channel, which
                // is why the bitmap is filled with white first.
                backBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

                out.flush();

                out.close();

            } catch (FileNotFoundException e) {

                e.printStackTrace();

            } catch (IOException e) {

                e.printStackTrace();

            }

            try {

                // Inserts the image into the system image store, using the timestamp name as its
                // title.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), timeStamp, null);

            } catch (FileNotFoundException e) {

                e.printStackTrace();

            }

            // Also asks the media scanner to index the saved file so gallery apps can find it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));

            context.sendBroadcast(intent);
        }
    }

    private void hintToast(){
        @SuppressLint("InflateParams") View toastView = getLayoutInflater().inflate(R.layout.toast_save_ok_hint, null);
        // 使用自定义布局的Toast
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);    //控制toast显示的位置
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * 输入框弹出键盘
     */
    public void showInput(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * 点击空白处键盘消失
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only on ACTION_DOWN, so a drag that starts inside the field does not close the
        // keyboard partway through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // The current focus may be null, which makes isShouldHideKeyboard return false.
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * bounds. For example, with an EditText at left 40 and width 200, a touch at x 250 returns
     * true.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // With no window token, there is nothing to hide from.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
