/*
 * Runs a fixed-price payment screen: the user picks WeChat (payType 1) or Alipay (payType 2), and
 * the pay button asks the server for an order number. When the order arrives, its number is stored
 * in sn. pay then passes it with the user id to a WeChat mini program or to an Alipay mini app
 * opened through a URI. timeTask then polls the payment status every second until a status request
 * succeeds, which cancels the timer, or until onDestroy cancels it.
 */
package com.garnovex.haoxue.my.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.MyGetPayOrderSnBean;
import com.garnovex.haoxue.presenter.MyGetPayStatusPresenter;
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

public class MyWalletApplyActivity extends BaseActivity {
    private ImageView ivWCPay, ivAliPay;

    /**
     * Stays 0 until selectPay sets 1 for WeChat or 2 for Alipay; onClick and pay both branch on
     * these exact values.
     */
    private int payType;

    private TextView tvMoney;

    /**
     * Null until the first payment launch, which is why onDestroy checks it before cancelling.
     */
    private Timer timer;

    /**
     * The polled order number, kept when the order is created and read by timeTask.
     */
    private String sn;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_wallet_apply_desk;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyWalletApplyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true).statusBarColor(R.color.white).fitsSystemWindows(true).init();
        ivWCPay = findViewById(R.id.ivWCPay);
        ivAliPay = findViewById(R.id.ivAliPay);

        tvMoney = findViewById(R.id.tvMoney);

        setOnClickListener(R.id.ivBack, R.id.flWCPay, R.id.flAliPay, R.id.btPay);
    }

    @Override
    public void initData() {
        ivWCPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);
        ivAliPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("sssss", "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("sssss", "onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("sssssss", "onStop" );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btPay:
                // Any other value, including the initial 0, stops here with a toast, so no order
                // is requested before a method is picked.
                if (payType == 1 || payType == 2) {
                    getPayOrderSN();
                } else {
                    showToast("请选择支付方式");
                }
                break;

            case R.id.ivBack:
                finish();
                break;
            case R.id.flWCPay:
                // Every call here passes true, so the tapped icon is always marked and payType
                // always changes.
                selectPay(true, ivWCPay, 1);
                break;
            case R.id.flAliPay:
                selectPay(true, ivAliPay, 2);
                break;
            default:
                break;
        }
    }


    /**
     * The money parameter is only logged on the WeChat branch and is never sent. Payment happens
     * outside this app, and status polling starts once the pay app has been opened.
     */
    private void pay(String money, String sn) {
        switch (payType) {
            case 1:
                if (isWX(this)) {
                    Log.e("======", ""+ APP.USERID);
                    Log.e("======", ""+ money);
                    Log.e("======", ""+ sn);
                    // The SDK instance is created for this request only; sendReq asks WeChat to
                    // open the mini program with the path below.
                    IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                    // uid and sn go in as plain query parameters; for example, USERID 7 and sn A1
                    // give pages/index/apply?uid=7&sn=A1.
                    req.path = "pages/index/apply?uid="+ APP.USERID +"&sn="+ sn;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页

                    req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                    // Polling starts as soon as the request is sent, without any reply from
                    // WeChat, and its first check runs immediately.
                    timeTask();
                } else {
                    showToast("手机未安装微信");
                }
                break;

            case 2:

                if (isAliPay(this)) {

                    // The query is built unencoded and then URL-encoded as a whole, so uid=7&sn=A1
                    // becomes uid%3D7%26sn%3DA1 and travels as one value inside the alipays URI.
                    String a = "uid=" + APP.USERID
                            + "&sn=" + sn;
                    try {
                        Uri uri = Uri.parse("alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&page=pages/index/apply&query=" + URLEncoder.encode(a, "UTF-8"));

                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        Log.e("", "" + uri);

                        startActivity(intent);
                        timeTask();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("手机未安装支付宝");
                }
                break;

            default:
                break;
        }

    }

    //选择支付方式
    private void selectPay(boolean b, ImageView iv, int form) {
        // Both icons are reset before the chosen one is marked, so at most one shows as selected.
        ivWCPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);
        ivAliPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);

        if (b) {
            payType = form;
            iv.setBackgroundResource(R.mipmap.ic_pay_checkbox_s);
        }
    }

    //判断是否安装支付宝
    private boolean isAliPay(Context context) {
        // Alipay counts as installed when any activity resolves the alipays scheme, whereas isWX
        // scans the installed package list instead.
        Uri uri = Uri.parse("alipays://platformapi/startapp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        } else {
            return true;
        }
    }

    //判断是否安装微信
    private boolean isWX(Context context) {
        // Walks every installed package looking for the exact name com.tencent.mm and stops at the
        // first match; a null list yields false.
        boolean b = false;
        PackageManager pManager = context.getPackageManager();
        List<PackageInfo> paklist = pManager.getInstalledPackages(0);
        if (null != paklist) {
            for (int i = 0; i < paklist.size(); i++) {
                String pakName = paklist.get(i).packageName;
                if (pakName.equals("com.tencent.mm")) {
                    b = true;
                    break;
                }
            }
        }

        return b;
    }

    /***************************************************************************************
     *                                    网络请求数据
     **************************************************************************************/

    /**
     * 获取订单号.
     */
    private void getPayOrderSN() {
        // The order request carries only what NullPresenter serializes to; neither amount nor
        // payment method is sent to the server here.
        NullPresenter presenter = new NullPresenter();
        String json = new Gson().toJson(presenter);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        addDisposable(APIManage.getApi().getPayOrderSn(requestBody)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // The cast relies on this endpoint returning a MyGetPayOrderSnBean. sn is
                        // stored before pay runs because the polling task reads the field, not a
                        // parameter.
                        MyGetPayOrderSnBean bean = (MyGetPayOrderSnBean) data;
                        Log.e("====", "" + bean);
                        sn = bean.order_sn;
                        pay("300", bean.order_sn);
                    }

                    @Override
                    public void onFailure(String errMsg, int code) {
                        // No pay app is opened and no polling starts on failure; only the
                        // superclass handling and a log line run.
                        super.onFailure(errMsg, code);
                        Log.e("====", "");
                    }
                }));
    }

    private void payStatus(String sn) {
        // Each tick builds a fresh request for the given sn and registers its disposable.
        MyGetPayStatusPresenter presenter = new MyGetPayStatusPresenter(sn);
        String json = new Gson().toJson(presenter);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        addDisposable(APIManage.getApi().getPayStatus(requestBody)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // A successful status reply ends the polling by cancelling the timer, then
                        // shows both the custom layout toast and a text toast.
                        timer.cancel();

                        hintToast();
                        showToast("支付成功");
                    }

                    @Override
                    public void onFailure(String errMsg, int code) {
                        super.onFailure(errMsg, code);
                        // Only failure code 4001 shows the custom toast; every other failure
                        // leaves the timer running, so the next tick asks again.
                        if (code == 4001) {
                            hintToast();
                        }

                    }
                }));
    }

    /**
     * Polls the payment status immediately and then every 1000 ms. TimerTask runs on a background
     * thread, so each tick posts a new request. A second call to this method cancels the old timer
     * before replacing it.
     */
    private void timeTask() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                payStatus(sn);
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Shows R.layout.toast_play as a short toast centred vertically; the layout is inflated
     * without a parent because setView takes the view itself.
     */
    private void hintToast() {
        // 实例化LayoutInflater
        LayoutInflater inflater = getLayoutInflater();
// 加载布局
        View view = inflater.inflate(R.layout.toast_play, null);
// 实例化Toast
        Toast toast = new Toast(this);
// 设置位置
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
// 设置显示时长
        toast.setDuration(Toast.LENGTH_SHORT);
// 为Toast设置视图
        toast.setView(view);
// 显示
        toast.show();
    }
}
