/*
 * Settings screen that shows the cache size, the app version and a circle-cropped avatar, and
 * sends each tapped row to another screen or to a confirmation dialog. The avatar URL and phone
 * number arrive as intent extras written by start. initData reads them back, and onClick reuses
 * them, so start is the way to open this screen. Clearing the cache and logging out each go
 * through a non-cancelable dialog and run only when its confirm button is tapped. Two static
 * helpers check and open the system notification settings for the app.
 */
package com.garnovex.haoxue.my.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSTurnCallBack;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.dialog.DialogBuilder;
import com.garnovex.haoxue.login.LoginActivity;
import com.garnovex.haoxue.login.LoginAgreementActivity;
import com.garnovex.haoxue.utils.DataCleanManager;
import com.garnovex.haoxue.utils.SharedPreferencesUtils;
import com.garnovex.haoxue.utils.VersionUtil;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 设置页面
 */
public class MySetPageActivity extends BaseActivity {

    private TextView tvCache;
    private TextView tvVersion;
    private ImageView ivHead;
    private String userIMG;
    private String mobile;//用户手机号

    /**
     * Stores the avatar URL and phone under the "img" and "phone" keys that initData reads back. A
     * null value is stored as it is and handed on the same way to Glide or MySetIDSafetyActivity.
     */
    public static void start(Context context, String img, String phone) {
        Intent intent = new Intent(context, MySetPageActivity.class);
        intent.putExtra("img", img);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_set_page;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();

        tvVersion = findViewById(R.id.tvVersion);
        tvCache = findViewById(R.id.tvCache);
        ivHead = findViewById(R.id.ivHead);//头像

        setOnClickListener(R.id.ivBack,
                R.id.flEditProfile,
                R.id.flInfoCard,
                R.id.flSetRemind,
                R.id.flClearCache,
                R.id.flPrivacyPolicy,
                R.id.flUserAgreement,
                R.id.btAffirm);
    }


    /**
     * The cache label is filled before the extras are read. getCacheSize yields an empty string if
     * measuring fails, so the label is then blank instead of the screen failing to open.
     */
    @Override
    public void initData() {
        //当前缓存值
        tvCache.setText(getCacheSize());

        tvVersion.setText(VersionUtil.getVersionName(this));
        userIMG = getIntent().getStringExtra("img");
        mobile = getIntent().getStringExtra("phone");


        RequestOptions options;
        options = RequestOptions.circleCropTransform();
        // If loading the avatar fails, Glide shows R.mipmap.ic_info instead. The circle-crop
        // transform applies to whichever image is shown.
        Glide.with(this).load(userIMG).error(R.mipmap.ic_info).apply(options).into(ivHead);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.flEditProfile://编辑个人资料
                MyEditProfileActivity.start(this);
                break;
            case R.id.flInfoCard://个人资料卡
                MySetIDSafetyActivity.start(this,mobile);
                break;
            case R.id.flSetRemind://设置提醒
                startNotificationSetting(this);
                break;
            case R.id.flClearCache://清除缓存
                // This row does not clear anything itself. It opens the confirmation dialog in
                // oneDayAsking, whose confirm button calls cleanCache.
                oneDayAsking("将清空轻咨询缓存");//清除缓存文件提示框
                break;
            case R.id.flPrivacyPolicy://隐私政策
                LoginAgreementActivity.start(this,1);
                break;
            case R.id.flUserAgreement://用户协议
                LoginAgreementActivity.start(this,2);
                break;
            case R.id.btAffirm://退出登录
                outLogin();
                break;
        }
    }

    /**
     * On confirm, the steps run in this order: push is turned off, every stored preference is
     * cleared, the login screen is started, a "FinishZX" broadcast with extra finish="finish" is
     * sent for any receiver registered for that action, and this screen finishes. Cancel only
     * closes the dialog.
     */
    private void outLogin() {
        View view = View.inflate(this, R.layout.dialog_encapsulation, null);
        new DialogBuilder(this, R.style.SelectDialog, view)
                .title("温馨提示")
                .message("确定要退出轻咨询App")
                .sureText("确定")
                .cancelText("取消")
                .setCancelable(false)
                .setSureClickListener(view1 -> {
                    // The callback only logs the TokenResult. None of the steps after this call
                    // use it.
                    JPushUPSManager.turnOffPush(this, new UPSTurnCallBack() {
                        @Override
                        public void onResult(TokenResult tokenResult) {
                            Log.e("====", "turnOffPush"+ tokenResult);
                        }
                    });
                    SharedPreferencesUtils.clearAll();
                    LoginActivity.start(this);
                    Intent intent = new Intent();
                    intent.setAction("FinishZX");
                    intent.putExtra("finish","finish");
                    sendBroadcast(intent);
                    finish();
                })
                .setCancelClickListener(view1 -> {
                })
                .build().show();
    }

    /**
     * Any exception from DataCleanManager is caught and printed, and the initial empty string is
     * returned instead of a size.
     */
    private String getCacheSize() {
        String size = "";
        try {
            size = DataCleanManager.getTotalCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * After clearing, the label is set to the fixed text "0MB". The cache is not measured again
     * through getCacheSize.
     */
    private void cleanCache() {
        DataCleanManager.clearAllCache(this);
        tvCache.setText("0MB");
    }

    /**
     * The given text becomes the dialog message. The dialog cannot be dismissed without tapping
     * one of its buttons, and only the "清空" button clears the cache.
     */
    private void oneDayAsking(String text) {
        View view = View.inflate(this, R.layout.dialog_encapsulation, null);
        new DialogBuilder(this, R.style.SelectDialog, view)
                .title("温馨提示")
                .message(text)
                .sureText("清空")
                .cancelText("取消")
                .setCancelable(false)
                .setSureClickListener(view1 -> {
                    //清除
                    cleanCache();
                })
                .setCancelClickListener(view1 -> {
                })
                .build().show();
    }

    /**
     * @Description 检查本地通知权限是否开启
     */
    public static boolean checkNotifySetting(Context context) {
        // Reports what NotificationManagerCompat says about whether notifications for this app are
        // enabled. It opens no settings page.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * First tries the app's notification settings page, sending the package name under both the
     * standard extra and "app_package", plus the uid under "app_uid". If starting that page
     * throws, it falls back to the app details page. If that throws too, the exception is
     * swallowed and the tap does nothing.
     */
    public static void startNotificationSetting(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }
}
