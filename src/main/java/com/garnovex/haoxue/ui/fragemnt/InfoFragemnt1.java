/*
 * Shows the consultation home screen and switches it between three panes: a pending-payment pane,
 * an ongoing-consultation pane, or a two-column grid of question categories. Every reload goes
 * through initHttp, which calls getInfoPage with the stored token and picks the pane from the
 * returned data. onResume reads the token first; on the first resume of a view that is also the
 * first login of the day, it calls refreshUser, which may show the agreement popup, before loading
 * the page. Payment uses two checkboxes that set paystate, then afterPayInfo hands its content to
 * Alipay or WeChat. Payment results, the sticky "infoinit" event and setUnread all trigger a
 * reload.
 */
package com.garnovex.haoxue.ui.fragemnt;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.MainActicity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.adapter.InfoAdapter;
import com.garnovex.haoxue.bean.GetInfoPageBean;
import com.garnovex.haoxue.bean.WxPayBean;
import com.garnovex.haoxue.http.HttpModel;
import com.garnovex.haoxue.http.model.IListener;
import com.garnovex.haoxue.popu.AgreementPopu;
import com.garnovex.haoxue.popu.NoLginPopu;
import com.garnovex.haoxue.popu.WorkAndRestPopu;
import com.garnovex.haoxue.ui.IMActivity;
import com.garnovex.haoxue.ui.InFoActivity;
import com.garnovex.haoxue.ui.MyConsultActivty;
import com.garnovex.haoxue.utils.MessageWrap;
import com.garnovex.haoxue.utils.Utils;
import com.garnovex.haoxue.utils.alipay.AliPay;
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo;
import com.garnovex.haoxue.utils.wechatpay.WechatPay;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the grid item callback, as the click listener for the pay, news and order-detail views,
 * and as the receiver of Alipay results.
 */
public class InfoFragemnt1 extends Fragment implements InfoAdapter.OnItemInterface, View.OnClickListener, AliPay.AlipayReslutInterface {
    /**
     * Filled from the "title" argument in onCreate.
     */
    private String title = "";//fragment的标题
    RecyclerView recy_view;
    HttpModel httpModel;
    /**
     * Read from shared preferences on each resume and on the "infoinit" event, and replaced after
     * refreshUser succeeds; an empty value is treated as logged out in itemClik.
     */
    String token;
    ZLoadingDialog dialog;

    /**
     * Holds the last successful getInfoPage result; it stays null until the first successful
     * response, and click handlers read it.
     */
    GetInfoPageBean getInfoPageBean;

    InfoAdapter infoAdapter;
    /**
     * Set true by every onCreateView; the daily first-login check in onResume runs only while this
     * is true, so refreshUser runs at most once per created view.
     */
    boolean isfristLogin = false;
    /**
     * Lets the category grid receive data only once per created view.
     */
    boolean isAdapter = true;

    NoLginPopu noLginPopu;
    AgreementPopu agreementPopu;
    WorkAndRestPopu workAndRestPopu;

    //支付相关----begin
    AliPay aliPay;

    AppCompatCheckBox alipay_check;
    AppCompatCheckBox wechat_check;

    /**
     * Payment method code: 0 none chosen, 1 WeChat, 2 Alipay; sent as a string to afterPayInfo.
     */
    int paystate = 0;
    Button nopay_btn;
    LinearLayout ll_nopay;
    TextView tx_nopay_price;
    TextView tx_nopay_state;

    //支付相关----end
    TextView titile_top;

    LinearLayout ll_news;
    Button btn_news;
    SharedPreferetokenAndInfo sharedPreferetokenAndInfo;
    LinearLayout ll_order_detail;
    /**
     * Saved before intoRoom is called so that its asynchronous callback can pass it to IMActivity.
     */
    String queSn;
    LinearLayout infoRoot;
    ImageView counsult_img;
    ImageView my_header_img;

    /**
     * Character put, followed by a space, in front of the pending order amount.
     */
    char rmb = 0x00A5;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the creator to supply an arguments bundle; with no bundle this line throws.
        title = getArguments().getString("title");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root view gets no layout params from the container.
        View contentView = View.inflate(getContext(), R.layout.info_fragemnt1, null);
        recy_view = contentView.findViewById(R.id.recy_view);
        alipay_check = contentView.findViewById(R.id.alipay_check);
        wechat_check = contentView.findViewById(R.id.wechat_check);
        nopay_btn = contentView.findViewById(R.id.nopay_btn);
        ll_nopay = contentView.findViewById(R.id.ll_nopay);
        tx_nopay_price = contentView.findViewById(R.id.tx_nopay_price);
        tx_nopay_state = contentView.findViewById(R.id.tx_nopay_state);
        titile_top = contentView.findViewById(R.id.titile_top);
        ll_news = contentView.findViewById(R.id.ll_news);
        btn_news = contentView.findViewById(R.id.btn_news);
        counsult_img = contentView.findViewById(R.id.counsult_img);
        my_header_img = contentView.findViewById(R.id.my_header_img);
        ll_order_detail = contentView.findViewById(R.id.ll_order_detail);
        infoRoot = contentView.findViewById(R.id.info_root);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);

        recy_view.setLayoutManager(layoutManager);

        infoAdapter = new InfoAdapter(getActivity());
        infoAdapter.setOnItemInterface(this);
        recy_view.setAdapter(infoAdapter);
        // Both flags are reset for each new view, so a recreated view loads the grid again and
        // repeats the daily first-login check.
        isAdapter = true;
        isfristLogin = true;
        httpModel = new HttpModel();

        // Popups are rebuilt with every view, so they stay bound to the current view's infoRoot.
        noLginPopu = new NoLginPopu(getActivity(), infoRoot);
        agreementPopu = new AgreementPopu(getActivity(), infoRoot);
        workAndRestPopu = new WorkAndRestPopu(getActivity(), infoRoot);
        // The Alipay helper survives view recreation; it is created once per fragment instance and
        // reports back through alipayResult.
        if (aliPay == null) {
            aliPay = new AliPay();
            aliPay.setAlipayReslutInterface(this);
        }

        // The loading dialog is shown at view creation and is closed when getInfoPage returns
        // or by onDestroyView.
        dialog = new ZLoadingDialog(getActivity());
        dialog.setLoadingBuilder(Z_TYPE.SNAKE_CIRCLE)//设置类型
                .setCanceledOnTouchOutside(false)//设置点击屏幕Dialog不消失
                .setLoadingColor(Color.WHITE)//颜色
                .setDialogBackgroundColor(Color.parseColor("#00000000"))//背景色，默认白色
                .setHintText("Loading...")
                .show();

        // The two checkboxes exclude each other. Example: with WeChat checked, checking Alipay
        // unchecks WeChat, whose listener sets paystate to 0, and then this listener sets it to 2.
        // The assignment must come after setChecked(false), or the final value would be 0.
        alipay_check.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                wechat_check.setChecked(false);
                paystate = 2;
            } else {
                paystate = 0;
            }
        });
        wechat_check.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                alipay_check.setChecked(false);
                paystate = 1;
            } else {
                paystate = 0;
            }
        });
        nopay_btn.setOnClickListener(this);
        btn_news.setOnClickListener(this);
        ll_order_detail.setOnClickListener(this);
        // The guard is needed because onCreateView can run again for the same instance, while
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preferences are re-read on every resume so that a token changed elsewhere, for example
        // by a login, is picked up before loading.
        sharedPreferetokenAndInfo = new SharedPreferetokenAndInfo(getActivity());
        token = sharedPreferetokenAndInfo.getToken();
        if (isfristLogin) {
            // The refresh path is taken only when the preferences report that this is the first
            // login of the day.
            if (sharedPreferetokenAndInfo.isTodayFirstLogin()) {
                // Cleared before the request starts, so a resume during the request does not start
                // a second refresh.
                isfristLogin = false;
                httpModel.refreshUser(token, new IListener() {
                    @Override
                    public void onSuccess(String s) {
                        JSONObject jsonObject = JSON.parseObject(s);
                        if (jsonObject.getIntValue("errorCode") == 0) {//成功
                            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                            // The new token is saved and read back into the field so that initHttp
                            // and later requests use it.
                            sharedPreferetokenAndInfo.setToken(data.getString("token"));//更新token
                            token = sharedPreferetokenAndInfo.getToken();
                            // When isReadDoc is 0, the agreement text is fetched with the new
                            // token and shown in the agreement popup; this runs alongside
                            // initHttp, not before it.
                            if (data.getIntValue("isReadDoc") == 0) {//需要阅读法律和声明
                                httpModel.readDoc(data.getString("token"), new IListener() {
                                    @Override
                                    public void onSuccess(String s) {
                                        JSONObject jsonObject1 = JSON.parseObject(s);
                                        if (jsonObject1.getIntValue("errorCode") == 0) {//成功
                                            JSONObject data1 = JSON.parseObject(jsonObject1.getString("data"));
                                            agreementPopu.setData(data1.getString("hideTitle"), data1.getString("hideDoc"));
                                            // A popup that is already showing is dismissed first,
                                            // so show is never called on a visible popup; NoLogin
                                            // and workAndRest follow the same pattern.
                                            if (agreementPopu.Popu.isShowing()) {
                                                agreementPopu.onDismiss();
                                            }
                                            agreementPopu.show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable throwable) {

                                    }
                                });
                            }
                        }
                        // Runs whenever refreshUser returns, whatever its errorCode. A failed
                        // request also loads the page.
                        initHttp();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        initHttp();
                    }
                });
            } else {
                initHttp();
            }

        } else {
            initHttp();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the loading dialog in case getInfoPage has not answered by the time the view goes
        // away.
        if (dialog != null) {
            dialog.cancel();
            dialog.dismiss();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView; registration therefore lasts across
        // view recreations until the fragment itself is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initHttp() {
        // Every reload path ends here: onResume, payment results, the "infoinit" event and
        // setUnread.
        httpModel.getInfoPage(token, new IListener() {
            @Override
            public void onSuccess(String s) {
                // The loading dialog is closed whether the response succeeds or fails.
                if (dialog != null) {
                    dialog.cancel();
                    dialog.dismiss();
                }
                Log.d("什么", s);

                JSONObject jsonObject = JSON.parseObject(s);
                if (jsonObject.getIntValue("errorCode") == 0) {//成功
                    getInfoPageBean = JSON.parseObject(jsonObject.getString("data"), GetInfoPageBean.class);
                    // orderId is compared in its string form against "0"; any other value means an
                    // unpaid order exists. This pane takes precedence over the
                    // ongoing-consultation pane and over the grid.
                    if (!String.valueOf(getInfoPageBean.noPayOrder.orderId).equals("0")) { //有未支付订单
                        recy_view.setVisibility(View.INVISIBLE);
                        ll_nopay.setVisibility(View.VISIBLE);
                        ll_news.setVisibility(View.GONE);
                        titile_top.setText("您有一笔待支付订单");
                        tx_nopay_price.setText(rmb + " " + getInfoPageBean.noPayOrder.orderAmount);
                        // The state line joins the order's add time, its question direction and a
                        // fixed suffix, separated by spaces.
                        tx_nopay_state.setText(getInfoPageBean.noPayOrder.addTime + " " + getInfoPageBean.noPayOrder.queDirection + " " + "咨询");
                    } else {//咨询分类
                        // A non-zero queId means a consultation is in progress.
                        if (getInfoPageBean.nowOrder.queId != 0) {//正在咨询
                            titile_top.setText("您正在与咨询师交流");
                            // With 0 unread messages the button shows the continue text; with 3
                            // unread it shows a message count built around 3.
                            if (getInfoPageBean.nowOrder.unReadNum == 0) {
                                btn_news.setText("继续咨询");
                            } else {
                                btn_news.setText("有" + getInfoPageBean.nowOrder.unReadNum + "条新消息");
                            }
                            if (!getInfoPageBean.nowOrder.consultantAvatar.isEmpty()) {
                                Glide.with(getActivity()).load(getInfoPageBean.nowOrder.consultantAvatar).apply(RequestOptions.circleCropTransform()).into(counsult_img);

                            }
                            // The user's own avatar comes from the stored login bean, not from the
                            // page response.
                            if (!sharedPreferetokenAndInfo.getLoginBean().avatar.isEmpty()) {
                                Glide.with(getActivity()).load(sharedPreferetokenAndInfo.getLoginBean().avatar).apply(RequestOptions.circleCropTransform()).into(my_header_img);

                            }

                            recy_view.setVisibility(View.INVISIBLE);
                            ll_nopay.setVisibility(View.GONE);
                            ll_news.setVisibility(View.VISIBLE);
                        } else {
                            // The grid data is set only once per view. Later
                            // refreshes do not update the categories.
                            if (isAdapter) {
                                isAdapter = false;
                                infoAdapter.setData(getInfoPageBean);
                            }
                            titile_top.setText("选择你要咨询的问题类型");
                            recy_view.setVisibility(View.VISIBLE);
                            ll_nopay.setVisibility(View.GONE);
                            ll_news.setVisibility(View.GONE);
                        }
                    }
                } else if (jsonObject.getIntValue("errorCode") == 10106) {//token失效
                    SharedPreferetokenAndInfo sharedPreferetokenAndInfo = new SharedPreferetokenAndInfo(getActivity());
                    sharedPreferetokenAndInfo.CleanToken();

                    MainActicity.Companion.getInstans().ExitLogin();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.d("什么2", throwable.toString());
                if (dialog != null) {
                    dialog.cancel();
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void itemClik(int pos, View view, View imageView, View textView) {

        // An empty token means no login, so only the login popup is shown.
        if (token.isEmpty()) {
            NoLogin();
        } else {
            // When isRest is 1, the rest-time popup is shown instead of opening the category.
            if (getInfoPageBean.isRest == 1) {
                workAndRest();
                return;
            }
            // Scene transitions need API 21 or later. Each of the three views is paired with its
            // own transition name so that InFoActivity can match its shared elements; both
            // branches pass the whole bean as JSON along with the clicked position.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent(getActivity(), InFoActivity.class);
                intent.putExtra("info", JSON.toJSONString(getInfoPageBean));
                intent.putExtra("postion", pos);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                        new Pair<>(view, view.getTransitionName()),
                        new Pair<>(imageView, imageView.getTransitionName()),
                        new Pair<>(textView, textView.getTransitionName()));

                ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
            } else {
                Intent intent = new Intent(getActivity(), InFoActivity.class);
                intent.putExtra("info", JSON.toJSONString(getInfoPageBean));
                intent.putExtra("postion", pos);
                getActivity().startActivity(intent);
            }

        }
    }

    private void NoLogin() {
        if (noLginPopu.Popu.isShowing()) {
            noLginPopu.onDismiss();
        }
        noLginPopu.show();
    }

    private void workAndRest() {

        if (workAndRestPopu.Popu.isShowing()) {
            workAndRestPopu.onDismiss();
        }
        // restInfo is set again on every call, so the popup shows the most recently loaded data.
        workAndRestPopu.setData(getInfoPageBean.restInfo);
        workAndRestPopu.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nopay_btn://立即付款
                // Without a chosen method, only a toast is shown and no request is sent.
                if (paystate == 0) {
                    Toast.makeText(getActivity(), "请选择支付方式", Toast.LENGTH_LONG).show();
                } else {
                    // Sends the unpaid order's orderSn and paystate as strings. The returned
                    // content is an Alipay order string when paystate is 2; otherwise it is parsed
                    // as a WxPayBean for WeChat. paystate is read when the response arrives, not
                    // when the request was sent.
                    httpModel.afterPayInfo(getActivity(), token, String.valueOf(getInfoPageBean.noPayOrder.orderSn), String.valueOf(paystate), new IListener() {
                        @Override
                        public void onSuccess(String s) {
                            JSONObject jsonObject = JSON.parseObject(s);
                            if (jsonObject.getIntValue("errorCode") == 0) {//成功
                                JSONObject data = JSON.parseObject(jsonObject.getString("data"));

                                if (data.getString("content").isEmpty()) {
                                    Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (paystate == 2) {//支付宝
                                        aliPay.startPAY(getActivity(), data.getString("content"));
                                    } else {
                                        WxPayBean resBean = JSON.parseObject(data.getString("content"), WxPayBean.class);
                                        WechatPay wechatPay = new WechatPay();
                                        wechatPay.startWechatPay(getActivity(), resBean);
                                    }
                                }

                            } else {
                                // A non-zero errorCode shows the server's errorMsg.
                                Toast.makeText(getActivity(), jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {

                        }
                    });
                }
                break;

            case R.id.btn_news:
                // Repeated fast taps are ignored when isFastClick returns false.
                if (!Utils.isFastClick()) {
                    return;
                }
                // An empty teamId means the user has not yet joined the chat group, so the group
                // is joined first through intoRoom. Otherwise IMActivity opens directly with the
                // ids from the page data.
                if (getInfoPageBean.nowOrder.teamId.isEmpty()) {//请求加入分组
                    queSn = getInfoPageBean.nowOrder.queSn;
                    refeTeam(String.valueOf(getInfoPageBean.nowOrder.order_sn));
                } else {
                    // Clears the push badge count before opening the chat.
                    JPushInterface.setBadgeNumber(getActivity(), 0);
                    Intent intent = new Intent(getActivity(), IMActivity.class);
                    intent.putExtra("orderSn", getInfoPageBean.nowOrder.order_sn);
                    intent.putExtra("queSn", getInfoPageBean.nowOrder.queSn);
                    intent.putExtra("yxToken", sharedPreferetokenAndInfo.getLoginBean().yxToken);
                    intent.putExtra("userAccid", getInfoPageBean.nowOrder.userAccid);
                    intent.putExtra("teamId", getInfoPageBean.nowOrder.teamId);
                    getActivity().startActivity(intent);
                }

                break;
            // Opens the consultation list screen; this does not depend on any loaded data.
            case R.id.ll_order_detail:
                startActivity(new Intent(getActivity(), MyConsultActivty.class));
                break;
            default:
                break;
        }


    }

    /**
     * Joins the chat room for orderSn through its own HttpModel. On success it opens IMActivity
     * with yxToken, userAccid and team_id from the response and queSn from the field; on failure
     * or a non-zero errorCode nothing happens.
     */
    private void refeTeam(String orderSn) {
        HttpModel httpModel = new HttpModel();
        httpModel.intoRoom(getActivity(), token, orderSn, new IListener() {
            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject = JSON.parseObject(s);
                if (jsonObject.getIntValue("errorCode") == 0) {
                    JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                    Intent intent = new Intent(getActivity(), IMActivity.class);
                    intent.putExtra("orderSn", orderSn);
                    intent.putExtra("queSn", queSn);
                    intent.putExtra("yxToken", data.getString("yxToken"));
                    intent.putExtra("userAccid", data.getString("userAccid"));
                    intent.putExtra("teamId", data.getString("team_id"));
                    startActivity(intent);

                }

            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    /**
     * After an Alipay result the page is reloaded, so the pending-payment pane is replaced if the
     * order is now paid.
     */
    @Override
    public void alipayResult() {
        initHttp();
    }

    /**
     * 微信支付成功
     */
    public void setWechatScuess() {
        initHttp();
    }

    /**
     * As a sticky subscriber on the main thread, an "infoinit" event posted before registration is
     * still delivered when registration happens. removeAllStickyEvents then clears sticky events
     * of every type, not only this one.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void eventMessage(MessageWrap data) {
        if (data.message.equals("infoinit")) {
            sharedPreferetokenAndInfo = new SharedPreferetokenAndInfo(getActivity());
            token = sharedPreferetokenAndInfo.getToken();
            initHttp();
            //移除掉所有的sticky  防止再次接收到
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

    /**
     * Reloads only once a page with a nowOrder has been loaded, so that the unread count on the
     * news button is updated.
     */
    public void setUnread() {
        if (getInfoPageBean != null && getInfoPageBean.nowOrder != null) {
            initHttp();
        }

    }
}
