/*
 * Displays one activity's web page, chosen by the id given to start, and exposes this activity to
 * the page's JavaScript under the name "android". The page's joinActive call opens MyNewActivity
 * for the same id. The user-info request stores an activity flag. joinActivity uses that flag to
 * choose between a whitelist notice and a payment dialog. The payment path runs as follows: pick
 * WeChat (1) or Alipay (2), fetch an order number, launch the matching mini program with uid, cost
 * and sn, then poll the payment status every 3 seconds. A successful poll stops the timer, shows a
 * dialog and tells the page through payOver('1').
 */
package com.garnovex.haoxue.live.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.MyGetPayOrderSnBean;
import com.garnovex.haoxue.bean.MyGetUserInfoBean;
import com.garnovex.haoxue.dialog.DialogBuilder;
import com.garnovex.haoxue.my.activity.MyCardStockActivity;
import com.garnovex.haoxue.my.activity.MyNewActivity;
import com.garnovex.haoxue.presenter.MyGetPayStatusPresenter;
import com.garnovex.haoxue.presenter.MyGetUserInfoPresenter;
import com.garnovex.haoxue.presenter.NullPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 活动
 */
public class LiveActivityDetailsActivity extends BaseActivity {

    private WebView webView;
    private String url;
    private String id;
    /**
     * This holds res.activity from getUserInfo. It stays 0 until that request succeeds.
     */
    private int isActivity;
    /**
     * This is the payment-method dialog; pay dismisses it before leaving for the payment app.
     */
    private Dialog dialog;
    private ImageView ivWCPay;
    private ImageView ivAliPay;
    /**
     * The value is 0 until a method is picked, then 1 for WeChat or 2 for Alipay. Only 1 or 2 lets
     * the confirm button proceed.
     */
    private int payType;
    /**
     * This is the order number read by the polling task. It is set before pay starts the timer.
     */
    private String sn;
    /**
     * At most one polling timer is live, because timeTask cancels the previous one before creating
     * a new one.
     */
    private Timer timer;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, LiveActivityDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_activity_details;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        webView = (WebView) findViewById(R.id.webView);

        setOnClickListener(R.id.ivBack);
        id = getIntent().getStringExtra("id");
        // The id is appended to the hash-route query as-is, without URL encoding.
        url = "https://h5.activity-page.example/infoC/#/pages/Activity/caption?id=" + id;
    }

    @Override
    public void initData() {
        initWebView();
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        super.onDestroy();
    }

    /**
     * 初始化webview
     */
    private void initWebView() {
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        //关闭缩放
        webView.getSettings().setSupportZoom(false);
        //隐藏内置缩放控件
        webView.getSettings().setBuiltInZoomControls(false);
        // 缩放至屏幕的大小
        webView.getSettings().setUseWideViewPort(true);
        //设置是否使用 overview mode 加载页面
        webView.getSettings().setLoadWithOverviewMode(true);
        // This replaces the whole default user agent with this literal string.
        webView.getSettings().setUserAgentString("User-Agent:Android");
        //缓存相关设置
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8); //8MB
        webView.getSettings().setAllowFileAccess(true);
        // With LOAD_NO_CACHE the page is always fetched from the network, even though the app
        // cache is enabled below.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting is guarded because setMixedContentMode exists only from
            // API 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl(url);
        // Page scripts reach the @JavascriptInterface methods below through window.android.
        webView.addJavascriptInterface(this, "android");
    }

    /**
     * JS调用参加活动
     */
    @JavascriptInterface
    public void joinActive(String msg) {
        Log.e("", "" + msg);
        MyNewActivity.start(this, id);

    }

    private void joinActivity() {
        // A value of 1 opens the payment dialog. Any other value, including 0 before user info
        // arrives, shows the whitelist-only notice, whose buttons do nothing beyond closing it.
        if (isActivity == 1) {
            showRegulationDiaLog();
        } else {
            View view = View.inflate(this, R.layout.dialog_encapsulation, null);
            new DialogBuilder(this, R.style.SelectDialog, view)
                    .title("温馨提示")
                    .message("此活动仅限白名单用户")
                    .sureText("确定")
                    .cancelText("取消")
                    .setCancelable(false)
                    .setSureClickListener(v -> {

                    })
                    .setCancelClickListener(v -> {

                    })
                    .build()
                    .show();
        }

    }

    /**
     * desc: 获取用户信息
     */
    private void getUserInfo() {
        MyGetUserInfoPresenter myGetUserInfoPresenter = new MyGetUserInfoPresenter(APP.USERID, APP.TOKEN);
        addDisposable(APIManage.getApi().getUserInfo(myGetUserInfoPresenter).compose(RxThreadTransformer.applySchedulers()).subscribeWith(new APIObservable() {
            @Override
            public void onSucceed(BaseBean data) {
                MyGetUserInfoBean myGetUserInfoBean = (MyGetUserInfoBean) data;
                // On failure the previous value is kept.
                isActivity = myGetUserInfoBean.res.activity;
            }

            @Override
            public void onFailure(String msg, int code) {
                super.onFailure(msg, code);
            }
        }));
    }

    private void showRegulationDiaLog() {
        dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_task_regulation, null);
        dialog.setContentView(view);
        view.setLayoutParams(view.getLayoutParams());
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.top_up);
        dialog.show();

        ivWCPay = (ImageView) dialog.findViewById(R.id.ivWCPay);
        ivAliPay = (ImageView) dialog.findViewById(R.id.ivAliPay);
        LinearLayout llWCPay = (LinearLayout) dialog.findViewById(R.id.llWCPay);
        LinearLayout llAliPay = (LinearLayout) dialog.findViewById(R.id.llAliPay);
        TextView tvConfirm = (TextView) dialog.findViewById(R.id.tvConfirm);

        // Both boxes start unchecked, but payType is not reset here, so a method picked in an
        // earlier dialog still counts on confirm.
        ivWCPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);
        ivAliPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);
        llWCPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPay(true, ivWCPay, 1);
            }
        });

        llAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPay(true, ivAliPay, 2);
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 支付请求
                if (payType == 1 || payType == 2) {
                    // The order number is fetched first; pay runs only once it arrives.
                    getPayOrderSN();
                } else {
                    showToast("请选择支付方式");
                }
            }
        });

    }
    /**
     * Desc: 获取支付单号
     */
    private void getPayOrderSN() {
        NullPresenter myGetPayOrderSnPresenter = new NullPresenter();
        // The request body is the JSON form of an empty NullPresenter.
        String s = new Gson().toJson(myGetPayOrderSnPresenter);
        addDisposable(APIManage.getApi().getPayOrderSn(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), s)).compose(RxThreadTransformer.applySchedulers()).subscribeWith(new APIObservable() {
            @Override
            public void onSucceed(BaseBean data) {
                MyGetPayOrderSnBean myGetPayOrderSnBean = (MyGetPayOrderSnBean) data;
                Log.e("====", "" + myGetPayOrderSnBean);

                // The field is set because the polling task reads sn from the field, not from
                // pay's argument.
                sn = myGetPayOrderSnBean.order_sn;
                // The literal "100" is forwarded unchanged as the cost parameter.
                pay("100", myGetPayOrderSnBean.order_sn);

            }

            @Override
            public void onFailure(String msg, int code) {
                super.onFailure(msg, code);
                Log.e("====", "");
            }
        }));
    }

    private void pay(String m, String sn) {

        if (payType == 1) {
            //判断微信是否安装
            if (isWX(this)) {
                // The dialog is dismissed only when the app is present; otherwise it stays open
                // behind the toast.
                dialog.dismiss();
                Log.e("======", APP.USERID + "");
                Log.e("======", m + "");
                Log.e("======", sn + "");
                //微信支付
                final IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID"; // 填小程序原始id
                // The values are not URL-encoded here. For example, uid 7 and sn ABC give
                // "pages/index/index?uid=7&cost=100&sn=ABC".
                req.path = "pages/index/index?uid=" + APP.USERID + "&cost=" + m + "&sn=" + sn;  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
                iwxapi.sendReq(req);
                // Polling starts immediately with no delay, while the user is still in WeChat.
                timeTask();
            } else {
                showToast("手机未安装微信");
            }
        } else if (payType == 2) {
            //判断支付宝是否安装
            if (isAliPay(this)) {
                dialog.dismiss();
                //支付宝支付
                String params = "uid=" + APP.USERID + "&cost=" + m + "&sn=" + sn;
                try {
                    // The whole query is encoded so it travels as one value of the query
                    // parameter. For example, "uid=7&cost=100&sn=ABC" becomes
                    // "uid%3D7%26cost%3D100%26sn%3DABC".
                    params = URLEncoder.encode(params, "UTF-8");
                    Uri uri = Uri.parse("alipays://platformapi/startapp?appId=" + "YOUR_ALIPAY_APP_ID" + "&pages=pages/index/index&query=" + params);

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    timeTask();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                showToast("手机未安装支付宝");
            }

        }

    }

    /**
     * desc:选择支付方式
     */
    private void selectPay(boolean flag, ImageView ivPay, int m) {
        // Both marks are cleared first so only the chosen method shows as checked. With flag
        // false, both end up cleared and payType is unchanged.
        ivWCPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);
        ivAliPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);
        if (flag) {
            payType = m;
            ivPay.setBackgroundResource(R.mipmap.ic_pay_checkbox_s);
        }
    }

    /**
     * 判断是否安装支付宝
     */
    private boolean isAliPay(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startapp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // A null result means no installed app handles the alipays scheme.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 判断是否安装微信
     */
    private boolean isWX(Context context) {
        final String MicroMsg = "com.tencent.mm";
        List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                // The match is an exact package-name comparison over every installed package.
                if (packageInfoList.get(i).packageName.equals(MicroMsg)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Desc: 定时任务
     */
    private void timeTask() {
        if (timer != null) {
            // The old timer is cancelled so two pollers never run at once.
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                payStatus(sn);
            }
        };
        // The first check runs at once, then every 3000 ms, on the Timer's own background thread.
        timer.schedule(timerTask, 0, 3000);

    }

    /**
     * desc: 查询订单
     */
    private void payStatus(String sn) {
        MyGetPayStatusPresenter myGetPayStatusPresenter = new MyGetPayStatusPresenter(sn);
        String s = new Gson().toJson(myGetPayStatusPresenter);
        addDisposable(APIManage.getApi().getPayStatus(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), s)).compose(RxThreadTransformer.applySchedulers()).subscribeWith(new APIObservable() {
            @Override
            public void onSucceed(BaseBean data) {
                // Success stops polling before the result dialog is shown.
                timer.cancel();
                timer.purge();
                okDialog("充值成功，请到个人中心查看观看券");
                showToast("支付成功");

            }

            @Override
            public void onFailure(String msg, int code) {
                super.onFailure(msg, code);
                // Only code 4001 stops polling; any other failure lets the next tick retry.
                if (code == 4001) {
                    timer.cancel();
                    timer.purge();
                }
            }
        }));
    }

    /**
     * Desc: 提示框
     */
    private void okDialog(String string) {
        // This local dialog shadows the payment-dialog field.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_hint_confirm);
        // 使背景色透明
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // 设置 Dialog 宽高
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
        TextView tvText = (TextView) dialog.findViewById(R.id.tvText);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        tvTitle.setText("温馨提示");
        tvText.setText(string);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The page is told the payment finished through its payOver function before the
                // card stock screen opens.
                webView.loadUrl("javascript:payOver('1')");
                MyCardStockActivity.start(LiveActivityDetailsActivity.this);
                dialog.dismiss();
            }
        });
    }
}
