/*
 * Waiting screen shown after an order is sent. initData starts a looping radar SVGA animation and
 * a Timer that calls checkOrderStatus every 2 seconds. Each response restarts the chronometer from
 * the server's elapsed seconds and sets the status texts by whether re-matching is under way. Once
 * a session exists, it stops polling and shows a full-screen dialog whose button sets isOrder and
 * finishes, and onDestroy then opens ConsultPagerActivity. tvFish asks for confirmation and calls
 * cancelOrder, finishing on success or showing the server's message on failure.
 */
package com.garnovex.haoxue.consult.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.OrderCheckBean;
import com.garnovex.haoxue.dialog.DialogBuilder;
import com.garnovex.haoxue.presenter.OrderCheckStatusPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.gyf.immersionbar.ImmersionBar;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.Timer;
import java.util.TimerTask;

public class ConsultMatchingPageActivity extends BaseActivity {


    private SVGAImageView mSVGAImage;
    private Chronometer chronometer;
    /**
     * Created in timeTask and cancelled either when a session is found or in onDestroy, so polling
     * does not outlive the screen.
     */
    private Timer timer;
    private TextView tvText, tvTextA, tvFish;

    public static void start(Context context) {
        Intent starter = new Intent(context, ConsultMatchingPageActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.info)//这里状态栏改色了
                .fitsSystemWindows(true)
                .init();

        tvText = findViewById(R.id.tvText);
        tvTextA = findViewById(R.id.tvTextA);
        tvFish = findViewById(R.id.tvFish);
        mSVGAImage = findViewById(R.id.mSVGAImage);
        setOnClickListener(R.id.ivBack, R.id.tvFish);
        chronometer = findViewById(R.id.chronometer);
    }

    @Override
    public void initData() {
        showSVGA();
        timeTask();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvFish:
                suerOverOrderDialog();
                break;

        }
    }

    private void timeTask() {
        timer = new Timer(); //实例化计时器
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                checkOrderTask();
            }
        };
        // The first check runs at once (delay 0), then every 2000 ms on the Timer's own thread. In
        // the first 8 seconds five checks run, at 0, 2, 4, 6 and 8 s.
        timer.schedule(task, 0, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        // isOrder is only set by the go-to dialog's button. Leaving through the back arrow or
        // after a cancel opens nothing; the argument 3 is passed unchanged.
        if (isOrder) {
            ConsultPagerActivity.start(ConsultMatchingPageActivity.this,3);
        }
    }

    private boolean isOrder = false;

    private void checkOrderTask() {
        OrderCheckStatusPresenter presenter = new OrderCheckStatusPresenter(APP.USERID, APP.TOKEN);
        addDisposable(APIManage.getApi().checkOrderStatus(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        OrderCheckBean orderCheckBean = (OrderCheckBean) data;
                        // Example: if the server reports time = 90, the base is set 90 000 ms
                        // before now, so the chronometer shows 01:30 and keeps counting.
                        // setFormat("%s") shows only that time.
                        chronometer.setBase(SystemClock.elapsedRealtime() - orderCheckBean.time * 1000);//从返回的已用秒数开始计时
                        chronometer.setFormat("%s");
                        chronometer.start();

                        // The timer is cancelled before the dialog is shown so that no further
                        // checks start; the status texts below are still updated for this
                        // response.
                        if (orderCheckBean.res == 1) {//有会话
                            //有会话了！关闭定时器并弹出跳转对话框
                            timer.cancel();
                            showGoToDialog();
                        }
                        // The texts are rewritten on every poll, so they follow the server state
                        // in either direction.
                        if (orderCheckBean.move==1){//需要重新匹配
                            tvText.setText("正在重新匹配中");
                            tvTextA.setText("当前状态下无法取消匹配");
                        }else {
                            tvText.setText("正在匹配中");
                            tvTextA.setText("匹配中退出App无影响，可选择取消匹配");
                        }

                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                    }
                }));
    }

    private void cancelOrderTask() {
        OrderCheckStatusPresenter presenter = new OrderCheckStatusPresenter(APP.USERID, APP.TOKEN);
        addDisposable(APIManage.getApi().cancelOrder(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // A confirmed cancel just closes the screen; isOrder is still false, so
                        // onDestroy opens nothing.
                        finish();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                        // The server's message is shown as is in a notice dialog, and polling
                        // continues.
                        sOverOrderDialog(msg);
                    }
                }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_consult_matching_page;
    }


    private void showSVGA() {
        SVGAParser parser = new SVGAParser(this);
        // The file is read from the app assets, and the result is applied only if the view is
        // still bound. stepToFrame(0, true) starts playback from the first frame; a parse error is
        // ignored and leaves the view empty.
        parser.decodeFromAssets("radar.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                if (mSVGAImage != null) {
                    mSVGAImage.setVideoItem(videoItem);
                    mSVGAImage.stepToFrame(0, true);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 确定取消订单的对话框
     */
    private void suerOverOrderDialog() {
        View inflate = View.inflate(ConsultMatchingPageActivity.this, R.layout.dialog_encapsulation, null);
        new DialogBuilder(ConsultMatchingPageActivity.this, R.style.SelectDialog, inflate)
                .title("温馨提示")
                .message("你确定要取消该订单吗")
                .sureText("确定")
                .cancelText("取消")
                .setCancelable(false)
                .setSureClickListener(view -> cancelOrderTask())
                .setCancelClickListener(view -> {

                })
                .build()
                .show();

    }


    /**
     * 系统通知提示
     *
     * @param contentText 内容
     */
    private void sOverOrderDialog(String contentText) {
        View inflate = View.inflate(ConsultMatchingPageActivity.this, R.layout.dialog_encapsulation, null);
        new DialogBuilder(ConsultMatchingPageActivity.this, R.style.SelectDialog, inflate)
                .title("系统通知")
                .message(contentText)
                .sureText("确定")
                .cancelText("取消")
                .setCancelable(false)
                .setSureClickListener(view -> {
                })
                .setCancelClickListener(view -> {

                })
                .build()
                .show();

    }

    public void showGoToDialog() {
        Dialog dialog = new Dialog(ConsultMatchingPageActivity.this);
        // setCancelable(false) keeps Back from closing the dialog, leaving tvGoTo as its only
        // action.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_consult_entrance);
        // The transparent background (colour 0) and MATCH_PARENT size are applied to the window
        // before show, so the custom layout fills the screen without the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        ImageView ivImg = dialog.findViewById(R.id.ivImg);
        TextView tvName = dialog.findViewById(R.id.tvName);
        TextView tvGoTo = dialog.findViewById(R.id.tvGoTo);

        RequestOptions options = RequestOptions.circleCropTransform();
        // The same logo is used for the normal, error and fallback cases, cropped to a circle.
        Glide.with(ConsultMatchingPageActivity.this)
                .load(R.mipmap.ic_logins)
                .error(R.mipmap.ic_logins)
                .fallback(R.mipmap.ic_logins)
                .apply(options)
                .into(ivImg);
        tvName.setText("咨询师");
        tvGoTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isOrder must be set before finish so that onDestroy sees it and opens
                // ConsultPagerActivity; the dialog is dismissed afterwards.
                isOrder = true;
                finish();
                dialog.dismiss();
            }
        });
    }
}
