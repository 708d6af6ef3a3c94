/*
 * Shows a sign-up page with three collapsible sections and a tick box, and sends the user onward
 * when they confirm. initView binds the views and click targets. initData and onResume both call
 * getUserInfo, which stores the server's apply_pay in applyPay and, when it is 0, shows the
 * prepayment notice in tvMoney. Confirming requires the box to be ticked; estimate then reads
 * applyPay to open either the wallet top-up screen or the fill-in form. The three section flags
 * and isCheckbox are the only UI state, and each is flipped by its own click case.
 */
package com.garnovex.haoxue.home.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.MyGetUserInfoBean;
import com.garnovex.haoxue.dialog.DialogBuilder;
import com.garnovex.haoxue.my.activity.MyWalletApplyActivity;
import com.garnovex.haoxue.presenter.MyGetUserInfoPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 功能描述: 首页报名表
 */

public class HomeApplicationFormActivity extends BaseActivity {

    private ImageView ivXZ,ivDX,ivBZ,ivCheckbox;
    private LinearLayout llXZ,llDX,llBZ;
    private TextView tvMoney;
    /**
     * Each section flag is true while its section is collapsed. isCheckbox is true while the box
     * is still unticked (ic_select shown), and that is the starting state.
     */
    private boolean isXZ=true,isDX=true,isBZ=true,isCheckbox=true;
    /**
     * Starts at 8, which matches neither branch of estimate, so confirming does nothing until a
     * getUserInfo response overwrites it.
     */
    private int applyPay=8;//0先充值后报名 1直接报名

    public static void start(Context context) {
        Intent starter = new Intent(context, HomeApplicationFormActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_application_form;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        ivXZ=findViewById(R.id.ivXZ);
        ivDX=findViewById(R.id.ivDX);
        ivBZ=findViewById(R.id.ivBZ);
        llXZ=findViewById(R.id.llXZ);
        llDX=findViewById(R.id.llDX);
        llBZ=findViewById(R.id.llBZ);
        tvMoney=findViewById(R.id.tvMoney);
        ivCheckbox=findViewById(R.id.ivCheckbox);
        // Clicks on these ids all arrive in onClick; the three fl ids toggle the XZ, DX and BZ
        // sections.
        setOnClickListener(R.id.ivBack,R.id.flXZ,R.id.flDX,R.id.flBZ,R.id.ivCheckbox,R.id.btAffirm);
    }

    @Override
    public void initData() {
        getUserInfo();
        // The arrow icons and tick-box image set here match the flags' starting values: collapsed
        // sections and an unticked box.
        ivXZ.setBackgroundResource(R.drawable.ic_baseline_keyboard_arrow_down);
        ivDX.setBackgroundResource(R.drawable.ic_baseline_keyboard_arrow_down);
        ivBZ.setBackgroundResource(R.drawable.ic_baseline_keyboard_arrow_down);
        ivCheckbox.setBackgroundResource(R.mipmap.ic_select);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads apply_pay on every resume, so applyPay is refreshed each time the user comes
        // back to this screen.
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
            // All three sections follow the same pattern. A collapsed section (flag true) clears
            // its flag, shows an up arrow and becomes visible; the next tap sets the flag, hides
            // the section and restores the down arrow.
            case R.id.flXZ:
                if (isXZ){
                    isXZ=false;
                    ivXZ.setBackgroundResource(R.drawable.ic_baseline_keyboard_arrow_up);
                    llXZ.setVisibility(View.VISIBLE);
                }else {
                    isXZ=true;
                    llXZ.setVisibility(View.GONE);
                    ivXZ.setBackgroundResource(R.drawable.ic_baseline_keyboard_arrow_down);
                }
                break;
            case R.id.flDX:
                if (isDX){
                    isDX=false;
                    ivDX.setBackgroundResource(R.drawable.ic_baseline_keyboard_arrow_up);
                    llDX.setVisibility(View.VISIBLE);
                }else {
                    isDX=true;
                    llDX.setVisibility(View.GONE);
                    ivDX.setBackgroundResource(R.drawable.ic_baseline_keyboard_arrow_down);
                }
                break;
            case R.id.flBZ:
                if (isBZ){
                    isBZ=false;
                    ivBZ.setBackgroundResource(R.drawable.ic_baseline_keyboard_arrow_up);
                    llBZ.setVisibility(View.VISIBLE);
                }else {
                    isBZ=true;
                    llBZ.setVisibility(View.GONE);
                    ivBZ.setBackgroundResource(R.drawable.ic_baseline_keyboard_arrow_down);
                }
                break;
            case R.id.ivCheckbox:
                selectCheckbox();
                break;
            case R.id.btAffirm:
                // isCheckbox true means the box is still unticked, so confirm is refused with a
                // prompt; only a ticked box reaches estimate.
                if (isCheckbox){
                 showToast("请先勾选");
                }else {
                 estimate();
                }
                break;
        }
    }

    /**
     * Flips the tick state and swaps the image: ic_select_s when ticked, ic_select when not.
     */
    private void selectCheckbox(){
        if (isCheckbox){
            isCheckbox=false;
            ivCheckbox.setBackgroundResource(R.mipmap.ic_select_s);
        }else {
            isCheckbox=true;
            ivCheckbox.setBackgroundResource(R.mipmap.ic_select);
        }
    }



    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Builds the request from the user id and token held in APP.
        // RxThreadTransformer.applySchedulers sets the threads the request and its callbacks run
        // on.
        MyGetUserInfoPresenter presenter = new MyGetUserInfoPresenter(APP.USERID,APP.TOKEN);
        addDisposable(APIManage.getApi().getUserInfo(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyGetUserInfoBean bean = (MyGetUserInfoBean) data;
                        // Only apply_pay is read. A value of 0 shows the 300-yuan prepayment
                        // notice; any other value leaves tvMoney unchanged, so a notice shown
                        // earlier stays visible.
                        applyPay=bean.res.apply_pay;
                        if (bean.res.apply_pay == 0 ){
                            tvMoney.setVisibility(View.VISIBLE);
                            tvMoney.setText("温馨提示：报名须先预充值300元(此费用可用于日常咨询或模拟训练)");
                        }
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        // Only the base handling runs. applyPay keeps its previous value, which is
                        // still 8 if no call has succeeded yet.
                        super.onFailure(message, code);
                    }
                }));
    }

    /**
     * 预估-走充值
     */
    private void estimate() {
        // Any value other than 0 or 1, including the starting 8, leaves the user on this page with
        // no feedback.
        if (applyPay==0){
            MyWalletApplyActivity.start(this);
        }else if (applyPay == 1){
            HomeFillInFormActivity.start(this);
        }
    }

    /**
     * 报名温馨提示
     * @param txt
     */
    private void singUpMoneyHint(String txt){
        /**封装-充值**/
        View view= View.inflate(this, R.layout.dialog_encapsulation,null);
        new DialogBuilder(this,R.style.SelectDialog,view).title("温馨提示").message(txt).sureText("去充值").cancelText("取消").setCancelable(false)
                .setSureClickListener(view1 -> {

                }).setCancelClickListener(view12 -> {

        }).build().show();
    }
}
