/*
 * Second step of posting a consultation order. The user picks one of three cards, which sets
 * select to 5, 6 or 7. Confirming sends the text from ConsultInputMsgActivity with that value
 * through the sendOrder API. On success it opens ConsultMatchingPageActivity, posts the
 * "InputSelectOK" event that closes the input screen, and finishes itself. A failure with code
 * 40003 opens a dialog offering to go to MyWalletCashierDeskActivity.
 */
package com.garnovex.haoxue.consult.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.dialog.DialogBuilder;
import com.garnovex.haoxue.helper.Event;
import com.garnovex.haoxue.my.activity.MyWalletCashierDeskActivity;
import com.garnovex.haoxue.presenter.OrderSendPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

public class ConsultInputSelectActivity extends BaseActivity {

    private ConstraintLayout    clA,clB,clC;
    private ImageView           ivA,ivB,ivC;
    /**
     * Description received under the "txt" key; read in initView and sent unchanged by senTask.
     */
    private String              text;
    public  static void start(Context context, String string) {
        Intent starter = new Intent(context, ConsultInputSelectActivity.class);
        starter.putExtra("txt", string);
        context.startActivity(starter);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();

        clA     = findViewById(R.id.clA);
        clB     = findViewById(R.id.clB);
        clC     = findViewById(R.id.clC);
        ivA     = findViewById(R.id.ivA);
        ivB     = findViewById(R.id.ivB);
        ivC     = findViewById(R.id.ivC);
        setOnClickListener(R.id.ivBack,R.id.btAffirm,R.id.clA,R.id.clB,R.id.clC);

        text = getIntent().getStringExtra("txt");
    }
    /**
     * Chosen card value; -1 means nothing is picked yet and makes the confirm button show a toast
     * instead of sending.
     */
    private int select = -1;


    @Override
    public void initData() {
        // Every card starts with the unselected icon. Only the icons are set here; the card
        // backgrounds come from the layout.
        ivA.setBackgroundResource(R.mipmap.ic_select);
        ivB.setBackgroundResource(R.mipmap.ic_select);
        ivC.setBackgroundResource(R.mipmap.ic_select);
        }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.btAffirm:
                if (select==-1){
                    showToast("请选择你的困惑类型哦！");
                }else {
                    senTask();
                }
                break;

            case R.id.clA:
                // Each card case sets its own value, resets the other two cards' icon and
                // background, then marks itself, so exactly one card looks selected. Tapping the
                // same card again just reapplies the same state.
                select=5;
                ivB.setBackgroundResource(R.mipmap.ic_select);
                ivC.setBackgroundResource(R.mipmap.ic_select);
                clB.setBackgroundResource(R.drawable.shape_corners_white_bg_10);
                clC.setBackgroundResource(R.drawable.shape_corners_white_bg_10);

                ivA.setBackgroundResource(R.mipmap.ic_select_s);
                clA.setBackgroundResource(R.drawable.shape_corners_lv_bg_10);


                break;
            case R.id.clB:
                select=6;
                ivA.setBackgroundResource(R.mipmap.ic_select);
                ivC.setBackgroundResource(R.mipmap.ic_select);
                clA.setBackgroundResource(R.drawable.shape_corners_white_bg_10);
                clC.setBackgroundResource(R.drawable.shape_corners_white_bg_10);

                ivB.setBackgroundResource(R.mipmap.ic_select_s);
                clB.setBackgroundResource(R.drawable.shape_corners_lv_bg_10);

                break;
            case R.id.clC:
                select=7;
                ivA.setBackgroundResource(R.mipmap.ic_select);
                ivB.setBackgroundResource(R.mipmap.ic_select);
                clA.setBackgroundResource(R.drawable.shape_corners_white_bg_10);
                clB.setBackgroundResource(R.drawable.shape_corners_white_bg_10);

                ivC.setBackgroundResource(R.mipmap.ic_select_s);
                clC.setBackgroundResource(R.drawable.shape_corners_lv_bg_10);

                break;
            default:
                break;
        }

    }

    private void senTask() {
        // With an empty description nothing is sent and no message is shown.
        if (!text.equals("")){
            // The request carries the user ID and token from APP, the description and the chosen
            // card value; the trailing 0 is passed as is.
            OrderSendPresenter presenter2 = new OrderSendPresenter(APP.USERID,text,select,APP.TOKEN,0);
            addDisposable(APIManage.getApi().sendOrder(presenter2)
            .compose(RxThreadTransformer.applySchedulers())
                    .subscribeWith(new APIObservable() {
                      @Override
                      public void onSucceed(BaseBean data) {
                          showToast("发布成功");
                          ConsultMatchingPageActivity.start(ConsultInputSelectActivity.this);
                          // The event is posted before finish while ConsultInputMsgActivity is
                          // still registered, so it receives it on the main thread and closes. The
                          // matching page started just above remains on top.
                          EventBus.getDefault().post(new Event(1, "InputSelectOK"));
                          finish();
                      }
                      @Override
                      public void onFailure(String msg, int code) {
                          // The base failure handling runs first for every code. Only 40003 adds
                          // the recharge dialog; other errors leave the user here to retry.
                          super.onFailure(msg, code);
                          if (code == 40003) {
                              showNoMoney();
                          }
                      }
                  }));
        }
    }

    private void showNoMoney() {
        View inflate = View.inflate(ConsultInputSelectActivity.this, R.layout.dialog_encapsulation, null);
        // Built with setCancelable(false). The sure button opens the wallet cashier desk, and the
        // cancel listener adds no action of its own.
        new DialogBuilder(ConsultInputSelectActivity.this, R.style.SelectDialog, inflate)
                .title("系统通知")
                .message("抱歉，你的账户余额不足，请前往充值")
                .sureText("去充值")
                .cancelText("取消")
                .setCancelable(false)
                .setSureClickListener(view -> {
                    MyWalletCashierDeskActivity.start(ConsultInputSelectActivity.this);
                })
                .setCancelClickListener(view -> {

                })
                .build()
                .show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_consult_input_select;
    }

}
