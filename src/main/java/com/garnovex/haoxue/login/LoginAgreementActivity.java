/*
 * Shows either the privacy policy or the user agreement as a web page, chosen by the "tab" extra
 * that start() puts into the Intent. initView binds the title and WebView and enables JavaScript;
 * initData runs after it, reads the tab and loads the matching page with its title. The back icon
 * only finishes the activity.
 */
package com.garnovex.haoxue.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

public class LoginAgreementActivity  extends BaseActivity {

    private int tabs;
    private TextView tvTitle;
    private WebView webView;
    /**
     * Tab 1 opens the privacy policy and tab 2 the user agreement. Any other value leaves the
     * title and the WebView empty.
     */
    public static void start(Context context, int tabs) {
        Intent intent = new Intent(context, LoginAgreementActivity.class);
        intent.putExtra("tab",tabs);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // Gives a white status bar with dark icons, to suit the white title bar.
        ImmersionBar.with(this).keyboardEnable(false).statusBarDarkFont(true).statusBarColor(R.color.white).fitsSystemWindows(true).init();
        tvTitle=findViewById(R.id.tvTitle);
        webView=findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        setOnClickListener(R.id.ivBack);
    }


    @Override
    public void initData() {
        // Defaults to 0 when the extra is missing. No case matches 0, so nothing is loaded.
        tabs=getIntent().getIntExtra("tab",0);
        switch (tabs){
            case 1://隐私政策
                tvTitle.setText("隐私政策");
                webView.loadUrl("https://h5.appsite.example/pricavy/index.html#");
                break;
            case 2://用户协议
                tvTitle.setText("用户协议");
                webView.loadUrl("https://h5.appsite.example/user/index.html#");
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_agreement;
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
