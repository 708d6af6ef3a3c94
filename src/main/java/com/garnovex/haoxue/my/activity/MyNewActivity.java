/*
 * Shows what it costs to join one activity, identified by the "id" extra, and lets the user either
 * join for free or pay through a WeChat mini program or an Alipay app page. getTicketPrices fills
 * in the price and the hint text and, depending on the user type and the required price, may open
 * a dialog whose confirm action calls getBuyTicket. Paying runs as a fixed chain: pick a method
 * with selectPay, press the pay button, getPayOrderSN fetches an order number into sn, pay opens
 * the external app with uid, cost and sn, and timeTask then calls payStatus every second until the
 * server reports success. The timer and sn are shared by these steps, and onDestroy cancels the
 * timer.
 */
package com.garnovex.haoxue.my.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.ConsultGetTicketPriceBean;
import com.garnovex.haoxue.bean.MyGetPayOrderSnBean;
import com.garnovex.haoxue.dialog.DialogBuilder;
import com.garnovex.haoxue.presenter.ConsultGetTicketPricePresenter;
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

public class MyNewActivity extends BaseActivity {

    private ImageView ivWCPay, ivAliPay;
    private TextView tvMoney, tvHint;
    /**
     * needPrice holds the last need_price string from the server and is sent as the cost when
     * paying. sn is the order number from getPayOrderSN, and the polling task reads it on every
     * tick.
     */
    private String activity_id, needPrice, sn;
    /**
     * Starts at 0, which the pay button treats as no method chosen.
     */
    private int payType; //支付方式：1、微信支付 2、支付宝支付

    /**
     * The activity id travels under the "id" extra, and initView reads it back into activity_id.
     */
    public static void start(Context context, String activity_id) {
        Intent starter = new Intent(context, MyNewActivity.class);
        starter.putExtra("id", activity_id);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_new_activity;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        ivWCPay = (ImageView) findViewById(R.id.ivWCPay);
        ivAliPay = (ImageView) findViewById(R.id.ivAliPay);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvHint = (TextView) findViewById(R.id.tvHint);
        activity_id = getIntent().getStringExtra("id");
        setOnClickListener(R.id.ivBack, R.id.flWCPay, R.id.flAliPay, R.id.btPay);
    }

    @Override
    public void initData() {
        // onResume skips its fetch on the first start, so only this request goes out on launch.
        getTicketPrices();
        // Both checkboxes start unchecked, and payType stays 0 until a method row is tapped.
        ivWCPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);
        ivAliPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);
    }

    /**
     * Goes from false to true on the first onResume and then stays true for the life of this
     * instance.
     */
    private boolean resumedOnce;

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every later resume picks up a new balance or price after returning from
        // the payment app, but it also re-shows the free-entry dialogs each time.
        if (resumedOnce) {
            getTicketPrices();
        }
        resumedOnce = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("sssss", "onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("sssssss", "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer is null until a payment has been launched. Cancelling it stops further payStatus
        // polls once the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.flWCPay:
                selectPay(true, ivWCPay, 1);
                break;
            case R.id.flAliPay:
                selectPay(true, ivAliPay, 2);
                break;
            case R.id.btPay:
                // payType is set only by selectPay, so nothing is paid until a row has been
                // tapped. The cost sent is whatever the last successful getTicketPrices stored, or
                // null if none has succeeded yet.
                if (payType != 1 && payType != 2) {
                    showToast("请选择支付方式");
                    return;
                }
                getPayOrderSN(needPrice);
                break;
        }
    }

    /**
     * payM is passed through unchanged as the cost. Polling starts only after the external app has
     * been asked to open. If the app is missing, only a toast is shown and no timer starts.
     */
    private void pay(String payM, String sn) {
        if (payType == 1) {
            if (isWX(this)) {
                Log.e("======", APP.USERID+"");
                Log.e("======", payM+"");
                Log.e("======", sn+"");
                IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "gh_MINI_PROGRAM_ID"; //拉起小程序的username
                // The path is built without encoding, for example user 12, cost 30 and order A1
                // give pages/index/index?uid=12&cost=30&sn=A1.
                req.path = "pages/index/index?uid=" + APP.USERID + "&cost=" + payM + "&sn=" + sn;  //拉起小程序页面的可带参路径
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//拉起小程序的类型
                api.sendReq(req);
                timeTask();
            } else {
                showToast("手机未安装微信");
            }
        } else if (payType == 2) {
            if (isAliPay(this)) {
                String query = "uid=" + APP.USERID + "&cost=" + payM + "&sn=" + sn;
                try {
                    // The whole query is URL-encoded as one value. Its & and = turn into %26 and
                    // %3D, so they do not split the outer alipays URI's own parameters.
                    Uri uri = Uri.parse("alipays://platformapi/startapp?appId=ALIPAY_APP_ID&pages=pages/index/index&query=" + URLEncoder.encode(query, "UTF-8"));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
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
     * Clears both icons first, so at most one is ever marked. With isPay false it would only clear
     * them and leave payType unchanged, but both callers pass true.
     */
    private void selectPay(boolean isPay, ImageView ivPay, int payType) {
        ivWCPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);
        ivAliPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);
        if (isPay) {
            this.payType = payType;
            ivPay.setBackgroundResource(R.mipmap.ic_pay_checkbox_s);
        }
    }

    /**
     * Checks whether any installed activity can handle the alipays scheme, instead of looking for
     * a package name.
     */
    private boolean isAliPay(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startapp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * Scans the installed packages for com.tencent.mm by exact name. Returns false if the list is
     * null or the package is absent.
     */
    private boolean isWX(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            int size = packages.size();
            for (int i = 0; i < size; i++) {
                String pn = packages.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requests price data for activity_id with the current user id and token. On success it stores
     * need_price, shows it in tvMoney and chooses the hint by bean.type: types 0 to 2 go through
     * shenFen, which prompts only when need_price is "0", and type 3 always offers free entry in a
     * dialog. Any other type updates only the price text. Failures are left to the base observer.
     */
    private void getTicketPrices() {
        ConsultGetTicketPricePresenter presenter = new ConsultGetTicketPricePresenter(
                APP.USERID,
                APP.TOKEN,
                activity_id
        );
        addDisposable(APIManage.getApi().getTicketPrice(presenter)
                .compose(RxThreadTransformer.<ConsultGetTicketPriceBean>applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        ConsultGetTicketPriceBean bean = (ConsultGetTicketPriceBean) data;
                        needPrice = bean.need_price;
                        tvMoney.setText(bean.need_price + "学习币");
                        switch (bean.type) {
                            case 0: //0→游客 1→预备 2→实习 3→正式
                                shenFen(bean.price, bean.balance, "游客身份", bean.need_price);
                                break;
                            case 1: //0→游客 1→预备 2→实习 3→正式
                                shenFen(bean.price, bean.balance, "预备咨询师", bean.need_price);
                                break;
                            case 2: //0→游客 1→预备 2→实习 3→正式
                                shenFen(bean.price, bean.balance, "实习咨询师", bean.need_price);
                                break;
                            case 3: //0→游客 1→预备 2→实习 3→正式
                                // Type 3 builds its hint inline rather than through shenFen. Its
                                // dialog is shown whatever need_price is.
                                tvHint.setText(Html.fromHtml(
                                        "<font color='#101010' >" + ( "你当前身份为正式咨询师参与此活动需要") + "</font>" +
                                                "<font color='#EC6161' >" + bean.price + "</font>" +
                                                "<font color='#101010' >" + ( "学习币，你当前账户拥有") + "</font>" +
                                                "<font color='#EC6161' >" + bean.balance + "</font>" +
                                                "<font color='#101010' >" + ("学习币，可做抵扣。") + "</font>"
                                ));
                                View view = View.inflate(MyNewActivity.this, R.layout.dialog_encapsulation, null);
                                DialogBuilder builder = new DialogBuilder(MyNewActivity.this, R.style.SelectDialog, view);
                                // With setCancelable(false) the dialog cannot be closed by back or
                                // an outside tap. Confirming calls getBuyTicket, while the cancel
                                // listener is empty, so cancelling sends no request.
                                builder.title("温馨提示").message("你的身份是正式咨询师,可以免费参加此活动").sureText("确定参加").cancelText("取消")
                                        .setCancelable(false)
                                        .setSureClickListener(view1 -> {
                                            getBuyTicket();
                                        }).setCancelClickListener(v -> {

                                }).build().show();
                                break;
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                    }
                }));
    }

    /**
     * Renders the hint with price and balance in red (#EC6161) and the rest in dark text. The
     * dialog opens only when needPrice is exactly the string "0": "0" shows it, but "0.00" or "5"
     * do not. needPrice must be non-null here.
     */
    private void shenFen(String price, String balance, String text, String needPrice) {
        tvHint.setText(Html.fromHtml(
                "<font color='#101010' >" + ( "你当前身份为" + text + "，参与此活动需要") + "</font>" +
                        "<font color='#EC6161' >" + price + "</font>" +
                        "<font color='#101010' >" + ( "学习币，你当前账户拥有") + "</font>" +
                        "<font color='#EC6161' >" + balance + "</font>" +
                        "<font color='#101010' >" + ( "学习币，可做抵扣。") + "</font>"
        ));
        if (needPrice.equals("0")) {
            diaLog("参与此活动需要" + price + "学习币，你当前账户拥有" + balance + "学习币，可做抵扣。");
        }
    }

    /**
     * Opens a custom dialog. Its OK button buys the ticket and then dismisses, while the close
     * icon only dismisses.
     */
    private void diaLog(String text) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_hint_confirm);
        // The transparent window background lets the layout draw its own shape, and MATCH_PARENT
        // stretches the dialog to the full screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
        TextView tvText = (TextView) dialog.findViewById(R.id.tvText);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        tvTitle.setText("温馨提示");
        tvText.setText(text);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBuyTicket();
                dialog.dismiss();
            }
        });
        ivClose.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Sends the same presenter shape as the price request, but to buyTicket. Success shows a toast
     * and closes this screen. On failure the base handling runs first, then the server message is
     * shown.
     */
    private void getBuyTicket() {
        ConsultGetTicketPricePresenter presenter = new ConsultGetTicketPricePresenter(
                APP.USERID,
                APP.TOKEN,
                activity_id
        );
        addDisposable(APIManage.getApi().buyTicket(presenter)
                .compose(RxThreadTransformer.<BaseBean>applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        showToast("活动参与成功");
                        finish();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                        showToast(msg);
                    }
                }));
    }

    /**
     * Posts the JSON of an empty presenter to get a new order number. The number is stored in sn
     * before pay runs, because the polling task reads the field, not this argument. A failure only
     * logs, so no payment starts.
     */
    private void getPayOrderSN(String payM) {
        NullPresenter presenter = new NullPresenter();
        String strJson = new Gson().toJson(presenter);
        addDisposable(APIManage.getApi().getPayOrderSn(
                RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strJson))
                .compose(RxThreadTransformer.<MyGetPayOrderSnBean>applySchedulers())
                .subscribeWith(
                        new APIObservable() {
                            @Override
                            public void onSucceed(BaseBean data) {
                                MyGetPayOrderSnBean bean = (MyGetPayOrderSnBean) data;
                                Log.e("====", bean + "");
                                sn = bean.order_sn;
                                pay(payM, bean.order_sn);
                            }

                            @Override
                            public void onFailure(String msg, int code) {
                                super.onFailure(msg, code);
                                Log.e("====", "");
                            }
                        }
                ));
    }

    /**
     * Runs one status check per timer tick. The first success cancels the timer, which stops
     * polling. A failure with code 4001 shows the custom toast but polling goes on, and other
     * failures get only the base handling.
     */
    private void payStatus(String sn) {
        MyGetPayStatusPresenter presenter = new MyGetPayStatusPresenter(sn);
        String strJson = new Gson().toJson(presenter);
        addDisposable(APIManage.getApi().getPayStatus(
                RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strJson))
                .compose(RxThreadTransformer.<BaseBean>applySchedulers())
                .subscribeWith(
                        new APIObservable() {
                            @Override
                            public void onSucceed(BaseBean data) {
                                timer.cancel();
                                hintToast();
                                showToast(("支付成功"));
                            }

                            @Override
                            public void onFailure(String msg, int code) {
                                super.onFailure(msg, code);
                                if (code == 4001) {
                                    hintToast();
                                }
                            }
                        }
                ));
    }

    private Timer timer;

    /**
     * Cancels any running timer first, so only one poll loop exists at a time. The first check
     * runs at once (delay 0) and then every 1000 ms, so a 10-second wait sends about 11 requests.
     * The task runs on the Timer's own thread.
     */
    private void timeTask() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                payStatus(sn);
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * Inflates toast_play and shows it centred vertically for a short time. It is used both after
     * a successful payment and for code 4001.
     */
    private void hintToast() {
        View view = getLayoutInflater().inflate(R.layout.toast_play, null);
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

}
