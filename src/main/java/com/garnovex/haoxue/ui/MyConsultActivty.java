/*
 * Shows the user's consultation orders as a paged list, with pull-to-refresh and load-more, and
 * lets each row be paid for or rewarded. The adapter calls goPay or goReward, which store the row
 * position and a type (1 for paying, 2 for a reward) and open a popup. payModel then asks the
 * server for payment content and starts Alipay for mode 2 or WeChat Pay for any other mode. The
 * outcome comes back through alipayResult or the "wechatpay" broadcast, and both use the stored
 * type and position to update that row in place. A reply with errorCode 10106 posts a sticky
 * "infoinit" event and shows the login-expired popup.
 */
package com.garnovex.haoxue.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.adapter.MyConsultAdapter;
import com.garnovex.haoxue.bean.GetRewardBean;
import com.garnovex.haoxue.bean.MyConsultBean;
import com.garnovex.haoxue.bean.WxPayBean;
import com.garnovex.haoxue.http.HttpModel;
import com.garnovex.haoxue.http.model.IListener;
import com.garnovex.haoxue.popu.ExitLoginPopu;
import com.garnovex.haoxue.popu.PayPopu;
import com.garnovex.haoxue.popu.RewardPopu;
import com.garnovex.haoxue.utils.BroadcastManager;
import com.garnovex.haoxue.utils.MessageWrap;
import com.garnovex.haoxue.utils.RunAnimation;
import com.garnovex.haoxue.utils.alipay.AliPay;
import com.garnovex.haoxue.utils.mStatusBarUtil;
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo;
import com.garnovex.haoxue.utils.wechatpay.WechatPay;
import com.garnovex.haoxue.vov.BaseActivity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyConsultActivty extends BaseActivity implements View.OnClickListener, MyConsultAdapter.MyConsultInterface,PayPopu.PayModeInterface, AliPay.AlipayReslutInterface, RewardPopu.RewardInterFace {
    RelativeLayout ivReturn;
    RecyclerView recyView;
    LinearLayout ll_empty;//空
    TextView tx_empty;
    /**
     * Rows held by the adapter: page 1 replaces this reference, and later pages are appended to
     * it.
     */
    List<MyConsultBean> list;
    MyConsultAdapter myConsultAdapter;
    HttpModel httpModel;
    String token;
    /**
     * One-based page sent to the server: refresh resets it to 1, load-more raises it before the
     * request, and a failed request lowers it again.
     */
    int pageCurrent = 1;
    /**
     * Becomes false once a page comes back empty, which stops onLoadMore from requesting; a
     * refresh sets it back to true.
     */
    boolean isLoad = true;
    ScreenBroadcastReceiver screenBroadcastReceiver;
    RefreshLayout refreshLayout;
    SharedPreferetokenAndInfo sharedPreferetokenAndInfo;
    PayPopu payPopu;
    AliPay aliPay;
    /**
     * order_sn of the row chosen in goPay, sent by payModel when type is 1.
     */
    String order_id;
    //1，咨询 2，打赏
    int type = 1;
    /**
     * Row index chosen by goPay or goReward, read later by the reward request and by the two
     * refresh methods after payment.
     */
    int postion;
    RewardPopu rewardPopu;
    ExitLoginPopu exitLoginPopu;//登录过期
    /**
     * Raw amount string from rewardPrice, sent to rewardMoney without the two-decimal formatting
     * shown in the popup.
     */
    String rewardPirce;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_consult_activty);
        mStatusBarUtil.setStatusBarColor(this,R.color.cfafafa);
        ivReturn = findViewById(R.id.iv_return);
        recyView = findViewById(R.id.recy_view);
        ll_empty = findViewById(R.id.ll_empty);

        tx_empty = findViewById(R.id.tx_empty);
        tx_empty.setText("暂无咨询订单信息");
        // Must run before refreshLayout is used below, because it is what assigns refreshLayout.
        initScroll();
        httpModel = new HttpModel();
        sharedPreferetokenAndInfo = new SharedPreferetokenAndInfo(this);
        token = sharedPreferetokenAndInfo.getToken();
        ivReturn.setOnClickListener(this);
        if(payPopu==null){
            // All three popups are anchored to the info_root view and built once per activity
            // instance.
            payPopu = new PayPopu(this,findViewById(R.id.info_root));
            payPopu.setPayModeInterface(this);
        }
        if(aliPay==null){
            aliPay = new AliPay();
            aliPay.setAlipayReslutInterface(this);
        }
        if(rewardPopu==null){
            rewardPopu = new RewardPopu(this,findViewById(R.id.info_root));
            rewardPopu.setRewardInterFace(this);
        }
        if(exitLoginPopu==null){
            exitLoginPopu = new ExitLoginPopu(this,findViewById(R.id.info_root));
        }
        // The refresh header is shown and set to close after 2000 ms, whether or not the first
        // page has arrived by then.
        refreshLayout.autoRefresh();
        refreshLayout.finishRefresh(2000);
        initHttp();
        // Loads the reward tiers up front so rewardPopu has data before any goReward call.
        getRewardConf();
        // The receiver holds the activity only through a WeakReference.
        screenBroadcastReceiver = new ScreenBroadcastReceiver(this);
        IntentFilter screenStatusIF = new IntentFilter();
        // The WeChat Pay result arrives as a local broadcast with this action. It is not exported (API 33 and up),
        // so only this app can send it.
        screenStatusIF.addAction("wechatpay");
        BroadcastManager.getInstance().registerReceiver(this, screenBroadcastReceiver, screenStatusIF);//注册
    }
    //获取打赏标准
    private void getRewardConf() {
        // On errorCode 0 the "data" object is parsed into GetRewardBean and handed to rewardPopu;
        // a network failure does nothing here.
        httpModel.getRewardConf(new IListener() {
            @Override
            public void onSuccess(String outcome) {
                GetRewardBean getRewardBean;
                JSONObject jsonObject = JSON.parseObject(outcome);
                if(jsonObject.getIntValue("errorCode")==0){
                    getRewardBean = JSON.parseObject(jsonObject.getString("data"),GetRewardBean.class);
                    rewardPopu.setData(getRewardBean);
                }else if(jsonObject.getIntValue("errorCode")==10106){
                    // 10106 is handled as an expired login: subscribers get a sticky "infoinit"
                    // event, and the popup is shown only if it is not already showing.
                    EventBus.getDefault().postSticky(MessageWrap.getInstance("infoinit"));
                    if(!exitLoginPopu.Popu.isShowing()){
                        exitLoginPopu.show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenBroadcastReceiver);
    }
    public void initHttp() {
        // Example: after a refresh, pageCurrent is 1 and 10 rows come back, so list becomes those
        // 10. A load-more then asks for page 2; if that returns 0 rows, isLoad turns false and the
        // footer shows no more data.
        httpModel.myConsult(MyConsultActivty.this,token, String.valueOf(pageCurrent), new IListener() {
            @Override
            public void onSuccess(String outcome) {
                JSONObject jsonObject = JSON.parseObject(outcome);
                if(jsonObject.getIntValue("errorCode")==0){
                    jsonObject = JSON.parseObject(jsonObject.getString("data"));
                    List<MyConsultBean> _list = JSON.parseArray(jsonObject.getString("list"),MyConsultBean.class);
                    if(pageCurrent==1){
                        // An empty first page shows ll_empty, disables load-more and clears
                        // isLoad.
                        if(_list.size()==0){
                            isLoad = false;
                            ll_empty.setVisibility(View.VISIBLE);
                            refreshLayout.setEnableLoadMore(false);
                        }else {
                            ll_empty.setVisibility(View.GONE);
                        }
                        // When the reply's page field is 1, load-more is switched off too, but
                        // isLoad stays as it was.
                        if(jsonObject.getIntValue("page")==1){
                            refreshLayout.setEnableLoadMore(false);
                        }
                        // The list reference is replaced rather than cleared, so the adapter picks
                        // it up only through setData below.
                        list = _list;
                    }else {
                        // An empty later page leaves list untouched, and isLoad stays false until
                        // the next refresh.
                        if(_list.size()==0){
                            isLoad = false;
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }else {
                            list.addAll(_list);
                        }
                    }
                    // On the first reply the adapter is created and given the rows.
                    // Later replies, which include a refresh, hand the rows over again.
                    if(myConsultAdapter==null){
                        LinearLayoutManager layoutManager = new LinearLayoutManager(MyConsultActivty.this);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyView.setLayoutManager(layoutManager);
                        myConsultAdapter = new MyConsultAdapter(MyConsultActivty.this,sharedPreferetokenAndInfo);
                        myConsultAdapter.setMyConsultInterface(MyConsultActivty.this);
                        recyView.setAdapter(myConsultAdapter);
                        myConsultAdapter.setData(list);
                    }else {
                        myConsultAdapter.setData(list);
                        // The layout animation replays only when page 1 arrives, not for appended
                        // pages.
                        if(pageCurrent==1){
                            RunAnimation.runLayoutAnimation(recyView);
                        }
                    }
                }else if(jsonObject.getIntValue("errorCode")==10106){
                    EventBus.getDefault().postSticky(MessageWrap.getInstance("infoinit"));
                    if(!exitLoginPopu.Popu.isShowing()){
                        exitLoginPopu.show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // String.valueOf turns a null message into "null", because Log.d rejects a null
                // message.
                Log.d("没获取到",String.valueOf(e.getMessage()));
                // The guard keeps the page at 1 or above, so a failed refresh never moves it to 0.
                if (pageCurrent > 1) {
                    pageCurrent--;
                }
            }
        });
    }
    private void initScroll() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh clears any no-more-data state by resetting isLoad, re-enabling load-more
                // and going back to page 1 before requesting.
                isLoad = true;
                MyConsultActivty.this.refreshLayout.setEnableLoadMore(true);
                pageCurrent = 1;
                initHttp();
                // Both indicators close on timers, not on the reply; finishLoadMore also ends any
                // load-more still in progress.
                MyConsultActivty.this.refreshLayout.finishRefresh(2000);
                MyConsultActivty.this.refreshLayout.finishLoadMore();
            }
        });
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With isLoad false, nothing is requested and pageCurrent is left alone.
                if(isLoad){
                    // The page number goes up before the request. If the request fails, it goes
                    // back down, so the next load-more asks for that page again.
                    pageCurrent = pageCurrent+1;
                    initHttp();
                    MyConsultActivty.this.refreshLayout.finishLoadMore(2000);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            default:
                break;
        }
    }
    //支付数据处理处理
    @Override
    public void goPay(int postion) {
        // Type 1 makes later payment callbacks mark order_state rather than is_reward.
        type = 1;
        // order_amount is parsed to a double and shown with two decimals, e.g. "88" becomes
        // "88.00" and "12.5" becomes "12.50".
        Double money = Double.valueOf(list.get(postion).order_amount);
        DecimalFormat df = new DecimalFormat("0.00");
        payPopu.setPirce(df.format(money));
        order_id = String.valueOf(list.get(postion).order_sn);
        this.postion = postion;
        // An open popup is dismissed first, then shown again with the new price.
        if(payPopu.Popu.isShowing()){
            payPopu.onDismiss();
        }
        payPopu.show();
    }

    //打赏
    @Override
    public void goReward(int postion) {
        // The amount is not known yet; it arrives later through rewardPrice, which opens the pay
        // popup.
        type = 2;
        this.postion = postion;
        if(rewardPopu.Popu.isShowing()){
            rewardPopu.onDismiss();
        }
        rewardPopu.show();
    }

    //支付方式
    @Override
    public void payModel(int model) {
        // Type picks the request: 1 sends order_id to afterPayInfo, and 2 sends rewardPirce with
        // the row's consultant_id and que_sn to rewardMoney. In both, mode 2 passes "content" to
        // Alipay as is, and any other mode parses it as a WxPayBean.
        if(type==1){
            httpModel.afterPayInfo( MyConsultActivty.this,token,order_id, String.valueOf(model), new IListener() {
                @Override
                public void onSuccess(String outcome) {
                    JSONObject jsonObject = JSON.parseObject(outcome);
                    if(jsonObject.getIntValue("errorCode")==0){
                        jsonObject = JSON.parseObject(jsonObject.getString("data"));
                        // An empty "content" stops here with a toast, and no payment SDK is
                        // started.
                        if(jsonObject.getString("content").isEmpty()){
                            Toast.makeText(MyConsultActivty.this, "获取失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(model==2){
                            aliPay.startPAY(MyConsultActivty.this,jsonObject.getString("content"));
                        }else {
                            WxPayBean wxPayBean = JSON.parseObject(jsonObject.getString("content"),WxPayBean.class);
                            WechatPay wechatPay = new WechatPay();
                            wechatPay.startWechatPay(MyConsultActivty.this,wxPayBean);
                        }
                    }else if(jsonObject.getIntValue("errorCode")==10106){
                        EventBus.getDefault().postSticky(MessageWrap.getInstance("infoinit"));
                        if(!exitLoginPopu.Popu.isShowing()){
                            exitLoginPopu.show();
                        }
                    }else {
                        // Any other error code shows the server's errorMsg.
                        Toast.makeText(MyConsultActivty.this, jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable e) {

                }
            });
        }else {
            httpModel.rewardMoney(MyConsultActivty.this,token, rewardPirce, String.valueOf(model), String.valueOf(list.get(postion).consultant_id), list.get(postion).que_sn,new IListener() {

                @Override
                public void onSuccess(String outcome) {
                    JSONObject jsonObject = JSON.parseObject(outcome);
                    if(jsonObject.getIntValue("errorCode")==0){
                        jsonObject = JSON.parseObject(jsonObject.getString("data"));
                        if(jsonObject.getString("content").isEmpty()){
                            Toast.makeText(MyConsultActivty.this, "获取失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(model==2){
                            aliPay.startPAY(MyConsultActivty.this,jsonObject.getString("content"));
                        }else {
                            WxPayBean wxPayBean = JSON.parseObject(jsonObject.getString("content"),WxPayBean.class);
                            WechatPay wechatPay = new WechatPay();
                            wechatPay.startWechatPay(MyConsultActivty.this,wxPayBean);
                        }
                    }else if(jsonObject.getIntValue("errorCode")==10106){
                        EventBus.getDefault().postSticky(MessageWrap.getInstance("infoinit"));
                        if(!exitLoginPopu.Popu.isShowing()){
                            exitLoginPopu.show();
                        }
                    }else {
                        Toast.makeText(MyConsultActivty.this, jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    Log.d("你是谁",e.toString());
                }
            });
        }

    }

    //微信支付成功 刷新数据
    public void setWechatScuess() {

        // Reached from the receiver; type and postion still hold what was set when the popup
        // opened, so they must still refer to the same row.
        if(type==1){
            setRefreshData();
        }else {
            setRefreshReward();
        }

    }
    //支付宝支付回调 刷新数据
    @Override
    public void alipayResult() {
        if(type==1){
            setRefreshData();
        }else {
            setRefreshReward();
        }
    }
    /**
     * The row is updated locally and redrawn alone; the list is not reloaded from the server.
     */
    private void setRefreshReward() {
        list.get(postion).is_reward = 1;
        myConsultAdapter.notifyItemChanged(postion);
    }
    public void setRefreshData() {
        list.get(postion).order_state = "已支付";
        myConsultAdapter.notifyItemChanged(postion);
    }

    @Override
    public void rewardPrice(String pirce) {
        // The raw string, e.g. "5", is kept for the request, while the pay popup shows "5.00".
        rewardPopu.onDismiss();
        type = 2;
        this.rewardPirce = pirce;
        Double money = Double.valueOf(pirce);
        DecimalFormat df = new DecimalFormat("0.00");
        payPopu.setPirce(df.format(money));
        if(payPopu.Popu.isShowing()){
            payPopu.onDismiss();
        }
        payPopu.show();
    }

    /**
     * Gets broadcasts for the "wechatpay" action; action is recorded, but only the iswechat extra
     * decides what happens.
     */
    class ScreenBroadcastReceiver extends BroadcastReceiver {
        String action;
        WeakReference<MyConsultActivty> mActivityRef;
        ScreenBroadcastReceiver(MyConsultActivty activity){
            mActivityRef = new WeakReference<MyConsultActivty>(activity);
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            // The default is false, so a broadcast without the extra changes nothing.
            if(intent.getBooleanExtra("iswechat",false)){
                mActivityRef.get().setWechatScuess();
            }
        }
    }

}
