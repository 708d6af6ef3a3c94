/*
 * Runs a top-up screen whose amount comes from etMoney, either typed or filled by one of four
 * preset chips (10, 20, 50, 100). The pay button needs non-empty text, fetches an order number
 * from the server and stores it in sn. pay then sends the amount, sn and user id to a WeChat mini
 * program or an Alipay mini app, depending on payType. Once the pay app is opened, timeTask polls
 * the payment status each second until a status request succeeds or onDestroy cancels the timer.
 */
package com.garnovex.haoxue.my.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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

public class MyWalletCashierDeskActivity extends BaseActivity {
    private ImageView ivWCPay, ivAliPay;

    /**
     * 0 until selectPay sets 1 for WeChat or 2 for Alipay; pay opens nothing for any other value.
     */
    private int payType;

    private TextView tvA, tvB, tvC, tvD;

    /**
     * Holds the amount as text, which is sent unchanged as cost whether it was typed or set by a
     * preset chip.
     */
    private EditText etMoney;

    /**
     * Null until the first payment launch; timeTask replaces it and onDestroy cancels it.
     */
    private Timer timer;

    /**
     * Set from the order reply just before pay runs; the polling task reads this field, so a newer
     * order replaces the one being polled.
     */
    private String sn;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_wallet_cashier_desk;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyWalletCashierDeskActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true).statusBarColor(R.color.white).fitsSystemWindows(true).init();
        ivWCPay = findViewById(R.id.ivWCPay);
        ivAliPay = findViewById(R.id.ivAliPay);

        etMoney = findViewById(R.id.etMoney);
        tvA = findViewById(R.id.tvA);
        tvB = findViewById(R.id.tvB);
        tvC = findViewById(R.id.tvC);
        tvD = findViewById(R.id.tvD);

        setOnClickListener(R.id.ivBack, R.id.flWCPay, R.id.flAliPay, R.id.btPay, R.id.tvA, R.id.tvB, R.id.tvC, R.id.tvD);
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
        // Cancelling before the superclass teardown stops further ticks from being scheduled once
        // the screen starts going away.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btPay:
                // Only emptiness is checked: any non-empty text such as 0 or abc passes, and
                // payType is not checked, so with no method chosen an order is still requested but
                // pay opens nothing.
                if (!etMoney.getText().toString().equals("")) {
                    getPayOrderSN();
                } else {
                    showToast("请选择充值金额");
                }
                break;

            case R.id.ivBack:
                finish();
                break;
            case R.id.tvA:
                // setViewBG returns all four chips to black on white before the tapped one is
                // highlighted, so only one preset looks selected; typing in etMoney later does not
                // clear that highlight.
                setViewBG();
                etMoney.setText("10");
                tvA.setTextColor(Color.WHITE);
                tvA.setBackgroundResource(R.drawable.shape_corners_frame__bg10);
                break;
            case R.id.tvB:
                setViewBG();
                etMoney.setText("20");
                tvB.setTextColor(Color.WHITE);
                tvB.setBackgroundResource(R.drawable.shape_corners_frame__bg10);
                break;
            case R.id.tvC:
                setViewBG();
                etMoney.setText("50");
                tvC.setTextColor(Color.WHITE);
                tvC.setBackgroundResource(R.drawable.shape_corners_frame__bg10);

                break;
            case R.id.tvD:
                setViewBG();
                etMoney.setText("100");
                tvD.setTextColor(Color.WHITE);
                tvD.setBackgroundResource(R.drawable.shape_corners_frame__bg10);
                break;
            case R.id.flWCPay:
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
     * Opens the chosen pay app with uid, cost and sn; with payType 0, neither branch runs, so no
     * app opens and polling never starts.
     */
    private void pay(String money, String sn) {
        switch (payType) {
            case 1:
                if (isWX(this)) {
                    Log.e("======", "" + APP.USERID);
                    Log.e("======", "" + money);
                    Log.e("======", "" + sn);
                    IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                    // For example, USERID 7, amount 20 and sn A1 give
                    // pages/index/index?uid=7&cost=20&sn=A1; the amount is inserted raw from
                    // etMoney.
                    req.path = "pages/index/index?uid=" + APP.USERID + "&cost=" + money + "&sn=" + sn;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页

                    // The value 0 is the library's constant for the released mini program.
                    req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                    timeTask();
                } else {
                    showToast("手机未安装微信");
                }
                break;

            case 2:

                if (isAliPay(this)) {

                    // The whole query is URL-encoded into one value, so uid=7&cost=20&sn=A1
                    // becomes uid%3D7%26cost%3D20%26sn%3DA1 inside the alipays URI.
                    String a = "uid=" + APP.USERID + "&cost=" + money
                            + "&sn=" + sn;
                    try {
                        Uri uri = Uri.parse("alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&pages=pages/index/index&query=" + URLEncoder.encode(a, "UTF-8"));
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        // Polling begins as soon as the intent is started, whether or not the user
                        // completes payment in Alipay.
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
        // Clears both icons and then marks iv; with b false it would only clear, but every call in
        // this screen passes true.
        ivWCPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);
        ivAliPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);

        if (b) {
            payType = form;
            iv.setBackgroundResource(R.mipmap.ic_pay_checkbox_s);
        }
    }

    /**
     * Puts every preset chip back into its unselected style; each preset click then restyles the
     * chosen one.
     */
    private void setViewBG() {
        tvA.setTextColor(Color.BLACK);
        tvB.setTextColor(Color.BLACK);
        tvC.setTextColor(Color.BLACK);
        tvD.setTextColor(Color.BLACK);

        tvA.setBackgroundResource(R.drawable.shape_corners_frame_white__bg10);
        tvB.setBackgroundResource(R.drawable.shape_corners_frame_white__bg10);
        tvC.setBackgroundResource(R.drawable.shape_corners_frame_white__bg10);
        tvD.setBackgroundResource(R.drawable.shape_corners_frame_white__bg10);
    }

    //判断是否安装支付宝
    private boolean isAliPay(Context context) {
        // Alipay counts as installed when any activity resolves the alipays scheme, while isWX
        // scans package names instead.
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
        // Scans every installed package for the exact name com.tencent.mm, stopping at the first
        // match; a null list yields false.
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
        // The order request sends only what NullPresenter serializes to, so the server learns the
        // amount only through the later launch path.
        NullPresenter presenter = new NullPresenter();
        String json = new Gson().toJson(presenter);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        addDisposable(APIManage.getApi().getPayOrderSn(requestBody)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // The cast relies on this endpoint returning a MyGetPayOrderSnBean; sn is
                        // set before pay so the first tick polls this order.
                        MyGetPayOrderSnBean bean = (MyGetPayOrderSnBean) data;
                        Log.e("====", "" + bean);
                        sn = bean.order_sn;

                        // The amount is read from etMoney again when the reply arrives, so an edit
                        // made while the order request was in flight is what gets sent.
                        pay(etMoney.getText().toString(), bean.order_sn);
                    }

                    @Override
                    public void onFailure(String errMsg, int code) {
                        // On failure nothing is launched and no polling starts; only the
                        // superclass handling and a log line run.
                        super.onFailure(errMsg, code);
                        Log.e("====", "");
                    }
                }));
    }

    private void payStatus(String sn) {
        // Each tick sends its own status request for the given sn and adds its disposable to the
        // activity's set.
        MyGetPayStatusPresenter presenter = new MyGetPayStatusPresenter(sn);
        String json = new Gson().toJson(presenter);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        addDisposable(APIManage.getApi().getPayStatus(requestBody)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // A successful reply stops further ticks, then shows the custom layout
                        // toast followed by a text toast.
                        timer.cancel();

                        hintToast();
                        showToast("支付成功");
                    }

                    @Override
                    public void onFailure(String errMsg, int code) {
                        super.onFailure(errMsg, code);
                        // Only failure code 4001 triggers the custom toast; other failures keep
                        // the timer running, so polling retries on the next second.
                        if (code == 4001) {
                            hintToast();
                        }

                    }
                }));
    }

    /**
     * Schedules payStatus with no delay, repeating every 1000 ms on the Timer thread. Any previous
     * timer is cancelled first, and onDestroy cancels the current one.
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
     * Shows R.layout.toast_play as a short, vertically centred toast; the view is inflated without
     * a parent because setView takes it directly.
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
