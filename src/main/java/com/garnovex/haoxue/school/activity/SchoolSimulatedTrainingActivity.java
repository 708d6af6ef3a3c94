/*
 * Shows a training web page in a WebView, passing the current token, user id and tid from APP as
 * query parameters; the back icon finishes the activity.
 */
package com.garnovex.haoxue.school.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 学院：模拟训练（H5 页面）
 */
public class SchoolSimulatedTrainingActivity extends BaseActivity {
    private WebView webView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SchoolSimulatedTrainingActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_school_simulated_training;
    }

    @Override
    public void initView() {
        // Uses a white status bar with dark icons and fitsSystemWindows, so the layout sits below
        // the status bar.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        webView = findViewById(R.id.webView);
        setOnClickListener(R.id.ivBack);
    }

    @Override
    public void initData() {
        // APP.TOKEN, APP.USERID and APP.TID are read when initData runs, so they must already be
        // set by then.
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on for the page, and LOAD_NO_CACHE makes every
        // load go to the network instead of the cache.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 学院 H5 的模拟训练页，参数同学院首页
        webView.loadUrl("https://h5.academy-portal.example/infoC/#/pages/Academy/Training?token=" + APP.TOKEN + "&uid=" + APP.USERID + "&tid=" + APP.TID);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }
}
