/*
 * Lists the user's consultation orders under two counters taken from the same response. getMyOrder
 * serializes the request to JSON, fills the counters, and either replaces the shared order list or
 * shows an animated empty-state hint. The list is requested in initData and again in every
 * onResume, so it refreshes whenever the page returns to the front. Each row offers three actions
 * keyed by the order id: a reward page, a comment page, and the case detail page.
 */
package com.garnovex.haoxue.my.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.OrderMyOrderBean;
import com.garnovex.haoxue.chat.activity.ChatAddRewardActivity;
import com.garnovex.haoxue.chat.activity.ChatRewardCommentActivity;
import com.garnovex.haoxue.my.adapter.MyItemHistoryConsultAdapter;
import com.garnovex.haoxue.presenter.OrderMyOrderPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * dec:历史咨询订单页面
 */
public class MyItemHistoryConsultActivity extends BaseActivity {
    private TextView tvLjNumber;
    private TextView tvDsNumber;
    private RecyclerView recyclerView;
    private MyItemHistoryConsultAdapter adapter;
    /**
     * Shared backing list for the adapter; getMyOrder replaces its contents in place.
     */
    private List<OrderMyOrderBean.MyOrderBean> orderData = new ArrayList<>();
    private ImageView ivHint;
    private LinearLayout llHit;

    public static void start(Context context) {
        Intent starter = new Intent(context, MyItemHistoryConsultActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_item_history_consult;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(true) //解决软键盘与底部输入框冲突问题,默认为false，还有一个重载方法，可以指定软键盘mode
                .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
                .statusBarColor(R.color.white)  //状态栏颜色，不写默认透明色
                .fitsSystemWindows(true) //解决状态栏和布局重叠问题，任选其一，默认为false，当为true时一定要指定statusBarColor()，不然状态栏为透明色，还有一个重载方法 fitsSystemWindows(boolean fitsSystemWindows, @ColorInt int color)
                .init(); //必须调用方可应用以上配置
        llHit = findViewById(R.id.llHit);
        ivHint = findViewById(R.id.ivHint);
        tvLjNumber = findViewById(R.id.tvLjNumber);
        tvDsNumber = findViewById(R.id.tvDsNumber);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new MyItemHistoryConsultAdapter(orderData, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        setOnClickListener(R.id.ivBack);
    }

    @Override
    public void initData() {
        // The row listeners are set after the request is started; the response arrives
        // asynchronously, so they are in place before rows can be tapped.
        getMyOrder();
        adapter.setOnItemDSClickListener(new MyItemHistoryConsultAdapter.OnItemDSClickListener() {
            @Override
            public void onItemClick(int position, List<OrderMyOrderBean.MyOrderBean> data) {
                // Opens the reward page with the fixed argument 3 and the tapped order's id.
                ChatAddRewardActivity.start(MyItemHistoryConsultActivity.this, 3, data.get(position).id);
            }
        });
        adapter.setOnItemPLClickListener(new MyItemHistoryConsultAdapter.OnItemPLClickListener() {
            @Override
            public void onItemClick(int position, List<OrderMyOrderBean.MyOrderBean> data) {
                ChatRewardCommentActivity.start(MyItemHistoryConsultActivity.this, data.get(position).id);
            }
        });
        adapter.setOnItemClickListener(new MyItemHistoryConsultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, List<OrderMyOrderBean.MyOrderBean> data) {
                // A tap on the row itself opens the case detail for that order.
                MyCaseShowActivity.start(MyItemHistoryConsultActivity.this, data.get(position).id);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here picks up changes made on the reward, comment or detail pages once the
        // user comes back.
        getMyOrder();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            finish();
        }
    }

    /**
     * dec:获取订单列表
     */
    private void getMyOrder() {
        // The request object is turned into JSON with Gson and sent as the raw request body rather
        // than as form fields.
        OrderMyOrderPresenter myOrderPresenter = new OrderMyOrderPresenter(APP.USERID, APP.TOKEN, 1, 2);
        Gson gson = new Gson();
        String strEntity = gson.toJson(myOrderPresenter);
        addDisposable(APIManage.getApi().myOrder(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strEntity))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        OrderMyOrderBean orderMyOrderBean = (OrderMyOrderBean) data;
                        tvLjNumber.setText(orderMyOrderBean.user.consult_num);
                        tvDsNumber.setText(orderMyOrderBean.user.reward_num);
                        // With an empty list the hint is shown and old rows are cleared, so orders
                        // from an earlier load do not stay visible.
                        if (orderMyOrderBean.list.size() == 0) {
                            llHit.setVisibility(View.VISIBLE);
                            Glide.with(MyItemHistoryConsultActivity.this).load(R.drawable.gif_on_resource).into(ivHint);
                            orderData.clear();
                        } else {
                            llHit.setVisibility(View.GONE);
                            orderData.clear();
                            orderData.addAll(orderMyOrderBean.list);
                        }
                        // The adapter is notified in both branches, so the list always matches
                        // orderData after each response.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        super.onFailure(message, code);
                    }
                }));
    }
}
