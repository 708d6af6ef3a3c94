/*
 * Agent dashboard that renders user info passed as JSON in the "data" intent extra, fetches a QR
 * code URL for a popup, and routes taps to other screens. onCreate parses the extra into
 * userInfoBean, fills the avatar, name, balances and agent badge, then calls myQrcode, whose data
 * string goes to qrCodePopu.setUrl. onClick dispatches by view id; most branches first check
 * Utils.isFastClick, and several forward userInfoBean to the next screen serialized back to JSON.
 * On Lollipop and above the window uses the explode transition, and leaving through setFinsh lets
 * the exit transition play.
 */
package com.garnovex.haoxue.ui;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.MyAppliction;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.UserInfoBean;
import com.garnovex.haoxue.http.HttpModel;
import com.garnovex.haoxue.http.model.IListener;
import com.garnovex.haoxue.popu.ExitLoginPopu;
import com.garnovex.haoxue.popu.QrCodePopu;
import com.garnovex.haoxue.utils.Utils;
import com.garnovex.haoxue.utils.mStatusBarUtil;
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo;

public class MyAgentActivty extends Activity implements View.OnClickListener {
    RelativeLayout ivReturn;
    ImageView IvDetial;
    RelativeLayout RlMyWallet, RlCommission, RlIntergral, rlShouyi, rlMyAgent,rl_er_code;
    RelativeLayout rl_mytequan;

    ImageView iv_header;
    TextView tx_sxdl, tx_zsdl;
    TextView tx_name, tx_yongjinprice, tx_jifenprice, tx_cynum, tx_myshouyi;

    QrCodePopu qrCodePopu;
    HttpModel httpModel;
    String token;
    UserInfoBean userInfoBean;
    ExitLoginPopu exitLoginPopu;
    /**
     * Yen sign, put in front of money amounts with a single space, for example "¥ 12.50".
     */
    char rmb = '\u00A5';
    TextView iv_yongjin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this call has to stay first.
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.my_agent_activty);
        mStatusBarUtil.setStatusBarColor(this, R.color.cfafafa);
        MyAppliction.getInstans().addActivity1(this);
        setupWindowAnimations();

        ivReturn = findViewById(R.id.iv_return);
        IvDetial = findViewById(R.id.iv_detial);

        RlMyWallet = findViewById(R.id.rl_my_wallet);
        RlCommission = findViewById(R.id.rl_commission);
        RlIntergral = findViewById(R.id.rl_intergral);
        rlShouyi = findViewById(R.id.rl_shouyi);
        rlMyAgent = findViewById(R.id.rl_my_agent);

        iv_header = findViewById(R.id.iv_header);

        tx_sxdl = findViewById(R.id.tx_sxdl);
        tx_zsdl = findViewById(R.id.tx_zsdl);
        tx_name = findViewById(R.id.tx_name);
        tx_yongjinprice = findViewById(R.id.tx_yongjinprice);
        tx_jifenprice = findViewById(R.id.tx_jifenprice);

        tx_cynum = findViewById(R.id.tx_cynum);
        tx_myshouyi = findViewById(R.id.tx_myshouyi);
        rl_mytequan = findViewById(R.id.rl_mytequan);
        rl_er_code=findViewById(R.id.rl_er_code);
        iv_yongjin = findViewById(R.id.iv_yongjin);

        httpModel = new HttpModel();
        qrCodePopu = new QrCodePopu(this, findViewById(R.id.ll_root));
        if (exitLoginPopu == null) {
            exitLoginPopu = new ExitLoginPopu(this, findViewById(R.id.ll_root));

        }

        SharedPreferetokenAndInfo sharedPreferetokenAndInfo = new SharedPreferetokenAndInfo(this);
        token = sharedPreferetokenAndInfo.getToken();


        final Intent intent = getIntent();
        if (intent != null) {
            // userInfoBean comes only from this extra; the click handlers that forward it or read
            // identity_type depend on it being set here.
            userInfoBean = JSON.parseObject(intent.getStringExtra("data"), UserInfoBean.class);
            if (qrCodePopu != null)
                qrCodePopu.setUseBean(userInfoBean);
            // An empty image URL skips Glide, so the avatar keeps whatever the layout defines.
            if (!userInfoBean.image.isEmpty())
                Glide.with(this).load(userInfoBean.image).apply(RequestOptions.circleCropTransform()).into(iv_header);
            tx_name.setText(userInfoBean.user_name.isEmpty() ? "未完善信息" : userInfoBean.user_name);
            tx_yongjinprice.setText(String.valueOf(rmb) + " " + userInfoBean.new_money);
            tx_jifenprice.setText(userInfoBean.point);
            // Identity type 2 shows the tx_sxdl badge; any other value shows tx_zsdl and relabels
            // the commission caption as "commission (withdrawable)".
            if (userInfoBean.identity_type == 2) {
                tx_sxdl.setVisibility(View.VISIBLE);
            } else {
                tx_zsdl.setVisibility(View.VISIBLE);
                iv_yongjin.setText("佣金(可提现)");
            }
            // A member count of 0 leaves the count text as the layout defines it.
            if (userInfoBean.member_count != 0)
                tx_cynum.setText(String.valueOf(userInfoBean.member_count));
            tx_myshouyi.setText(String.valueOf(rmb) + " " + userInfoBean.income);
        }

        // The QR URL arrives asynchronously, so the popup can be opened before setUrl has been
        // called.
        httpModel.myQrcode(new SharedPreferetokenAndInfo(this).getToken(), new IListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                if (object.getIntValue("errorCode") == 0) {
                    qrCodePopu.setUrl(object.getString("data"));
                } else if (object.getIntValue("errorCode") == 10106) {
                    if (!exitLoginPopu.Popu.isShowing()) {
                        exitLoginPopu.show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });

        ivReturn.setOnClickListener(this);
        IvDetial.setOnClickListener(this);
        RlMyWallet.setOnClickListener(this);
        RlCommission.setOnClickListener(this);
        RlIntergral.setOnClickListener(this);
        rlShouyi.setOnClickListener(this);
        rlMyAgent.setOnClickListener(this);
        rl_er_code.setOnClickListener(this);
        rl_mytequan.setOnClickListener(this);
    }

    /**
     * The same explode transition serves exit, enter and reenter, and only on Lollipop and above.
     */
    private void setupWindowAnimations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition transition = TransitionInflater.from(this).
                    inflateTransition(R.transition.explode);
            getWindow().setExitTransition(transition);
            getWindow().setEnterTransition(transition);
            getWindow().setReenterTransition(transition);
        }
    }

    /**
     * Below Lollipop there are no window transitions, so a plain finish is used.
     */
    private void setFinsh() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setFinsh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                setFinsh();
                break;
            case R.id.iv_detial:
                // The detail screen opens with type 1; it opens only when Utils.isFastClick
                // returns true.
                if (Utils.isFastClick()) {
                    final Intent intent = new Intent(this, ApplyAgentActivty.class);
                    intent.putExtra("type", 1);
                    if (userInfoBean.identity_type == 3)//正式代理
                        intent.putExtra("iszhengshi", true);
                    startActivity(intent);
                }

                break;
            case R.id.rl_my_wallet:
                // The same fast-click check, inverted into an early return; the wallet screen also
                // needs userInfoBean, which it receives as JSON.
                if (!Utils.isFastClick()) return;
                if (userInfoBean == null) return;
                final Intent intent = new Intent(this, WithdrawalActivity.class);
                intent.putExtra("data", com.alibaba.fastjson.JSON.toJSONString(userInfoBean));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                } else startActivity(intent);
                break;
            case R.id.rl_er_code:
                // Closing an already showing popup before show lets repeated taps reopen it
                // cleanly.
                if (qrCodePopu.Popu.isShowing()) {
                    qrCodePopu.onDismiss();
                }
                qrCodePopu.show();
                break;
            case R.id.rl_commission:
                // Commission needs userInfoBean and, on Lollipop and above, opens with a scene
                // transition, like the wallet branch.
                if (userInfoBean == null) return;
                if (Utils.isFastClick()) {
                    final Intent intent1 = new Intent(this, CommissionActivity.class);
                    intent1.putExtra("data", com.alibaba.fastjson.JSON.toJSONString(userInfoBean));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(intent1, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                    } else startActivity(intent1);
                }

                break;
            case R.id.rl_intergral:
                if (Utils.isFastClick()) {
                    final Intent intent2 = new Intent(this, IntegralActivity.class);
                    intent2.putExtra("data", com.alibaba.fastjson.JSON.toJSONString(userInfoBean));
                    startActivity(intent2);
                }

                break;
            case R.id.rl_shouyi:
                if (Utils.isFastClick()) {
                    // The profit screen is opened with no extras.
                    Intent intent1 = new Intent(this, MyProfitActivty.class);
                    startActivity(intent1);
                }

                break;
            case R.id.rl_my_agent:
                if (Utils.isFastClick()) {
                    // MemberActivty gets no extras; it reads the token from shared preferences
                    // itself.
                    Intent intent2 = new Intent(this, MemberActivty.class);
                    startActivity(intent2);
                }

                break;
            case R.id.rl_mytequan:
                // Passes the user's identity_type as the type extra and always sets iszhengshi to
                // true.
                final Intent intent3 = new Intent(this, ApplyAgentActivty.class);
                intent3.putExtra("type", userInfoBean.identity_type);
                intent3.putExtra("iszhengshi", true);
                startActivity(intent3);
                break;
        }
    }
}
