/*
 * Shows the user's commission history for one month and transaction type as a pull-to-refresh,
 * load-more list, and opens withdrawal from the displayed balance. Each refresh resets pageCurrent
 * to 1 and calls initHttp, which requests 10 rows for the selected type and "yyyy-MM" month. Each
 * load-more requests the next page, whose month groups are merged into oldList. groupList tags
 * groups and children with ids, and initdata flattens them into list, which the adapter shows.
 * Choosing a type in TypeSelectPopu, or a month in the adapter, changes type or mYear/mMonth and
 * triggers a refresh, so the next request starts from page 1 again.
 */
package com.garnovex.haoxue.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.adapter.CommissionDetailAdapter;
import com.garnovex.haoxue.bean.CommissiondetaileChildLis;
import com.garnovex.haoxue.bean.CommissiondetailedBean;
import com.garnovex.haoxue.bean.ItemBean;
import com.garnovex.haoxue.bean.UserInfoBean;
import com.garnovex.haoxue.http.HttpModel;
import com.garnovex.haoxue.http.model.IListener;
import com.garnovex.haoxue.popu.ExitLoginPopu;
import com.garnovex.haoxue.popu.TypeSelectPopu;
import com.garnovex.haoxue.utils.RunAnimation;
import com.garnovex.haoxue.utils.Utils;
import com.garnovex.haoxue.utils.mStatusBarUtil;
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo;
import com.garnovex.haoxue.vov.BaseActivity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CommissionActivity extends BaseActivity implements View.OnClickListener, TypeSelectPopu.TypeSelectInterface, CommissionDetailAdapter.SelectTimeInterface{
    /**
     * mYear and mMonth hold the selected month; mMonth is always two digits, because the server
     * query is built as mYear + "-" + mMonth.
     */
    String token,mYear,mMonth;
    HttpModel httpModel;
    RelativeLayout RlReturn;
    RecyclerView recyView;
    TextView tx_type,tx_price,tx_fu,tx_empty;
    CommissionDetailAdapter commissionDetailAdapter;
    List<String> typeList;
    //类型
    int type = 0;
    /**
     * One-based page index; it is incremented before a load-more request and decremented again in
     * onFailure, so a failed page is requested again next time.
     */
    int pageCurrent = 1;
    LinearLayout ll_type,ll_empty;
    TypeSelectPopu typeSelectPopu;
    Button RlWithdraw;
    UserInfoBean userInfoBean;
    //页面刷新。加载
    RefreshLayout refreshLayout;
    //查看更多
    Boolean isLoad = true;
    Calendar endDate;
    /**
     * Flat list of group rows, each followed by its child rows, handed to the adapter; initdata
     * clears and refills this same instance.
     */
    List<ItemBean> list = new ArrayList<>();
    /**
     * Month groups received so far for the current query; later pages are merged into it by date.
     */
    List<CommissiondetailedBean> oldList = new ArrayList<>();
    ExitLoginPopu exitLoginPopu;
    char rmb = '¥';
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commission_activty);
        //设置状态栏颜色
        mStatusBarUtil.setStatusBarColor(this,R.color.cfafafa);
        RlReturn = findViewById(R.id.rl_return);
        RlWithdraw = findViewById(R.id.rl_withdraw);
        tx_price = findViewById(R.id.tx_price);
        tx_fu = findViewById(R.id.tx_fu);
        recyView = findViewById(R.id.recy_view);
        tx_type = findViewById(R.id.tx_type);
        ll_type = findViewById(R.id.ll_type);
        ll_empty = findViewById(R.id.ll_empty);
        tx_empty = findViewById(R.id.tx_empty);
        tx_empty.setText("暂无佣金明细信息");
        initScroll();
        Intent intent = getIntent();
        if (intent != null){
            userInfoBean = JSON.parseObject(intent.getStringExtra("data"),UserInfoBean.class);
            tx_price.setText(userInfoBean.new_money);
        }
        httpModel = new HttpModel();
        //获取token
        SharedPreferetokenAndInfo share = new SharedPreferetokenAndInfo(this);
        token = share.getToken();
        Calendar calendar = Calendar.getInstance();
        //这里要修正一下当前时间，转换到北京时间，否则就是按手机当前时区执行
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        mYear = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so one is added and values below 10 get a leading zero,
        // e.g. index 2 gives "03" and index 10 gives "11".
        mMonth = calendar.get(Calendar.MONTH) + 1 < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1)+"";
        endDate = Calendar.getInstance();
        int year = Integer.parseInt(mYear);
        int month = calendar.get(Calendar.MONTH);
        int day = 1;
        // First day of the current month, with a zero-based month; it is passed to the adapter as
        // endDate.
        endDate.set(year, month, day);
        if (typeSelectPopu == null) {
            typeSelectPopu = new TypeSelectPopu(this, findViewById(R.id.img_bg));
            typeSelectPopu.setTypeSelectInterface(this);
        }
        if (exitLoginPopu == null){
            exitLoginPopu = new ExitLoginPopu(this,findViewById(R.id.img_bg));
        }
        // autoRefresh runs the refresh listener in initScroll, which resets paging before
        // requesting.
        refreshLayout.autoRefresh();
        initHttp();
        tx_fu.setText(String.valueOf(rmb));
        //点击事件
        RlReturn.setOnClickListener(this);
        RlWithdraw.setOnClickListener(this);
        ll_type.setOnClickListener(this);
    }
    private void initHttp(){
        httpModel.myCommissionDetails(this, token, String.valueOf(type), (mYear+"-"+mMonth), String.valueOf(pageCurrent), "10", new IListener() {
            @Override
            public void onSuccess(String str) {
                JSONObject jsonObject = JSON.parseObject(str);
                // errorCode 0 is success; 10106 opens the ExitLoginPopu, and any other code leaves
                // the screen unchanged.
                if (jsonObject.getIntValue("errorCode") == 0){
                    JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                    // typeList from each successful response is what typeSelect later indexes, so
                    // the type labels follow the latest response.
                    typeList = JSON.parseArray(object.getString("typeList"),String.class);
                    if (typeSelectPopu != null){
                        typeSelectPopu.setData(typeList);
                    }
                    List<CommissiondetailedBean> e_list = JSON.parseArray(object.getString("list"),CommissiondetailedBean.class);
                    if (pageCurrent == 1) {
                        initdata(groupList(e_list));
                        oldList = e_list;
                        // An empty first page still shows a header for the chosen month, with zero
                        // income and expenditure, so the month picker stays reachable; loading
                        // more is switched off and the empty view is shown.
                        if (e_list.size() == 0) {
                            CommissiondetailedBean e_bean = new CommissiondetailedBean();
                            e_bean.date =mYear+"年"+mMonth;
                            e_bean.income ="0.00";
                            e_bean.expenditure ="0.00";
                            e_bean.list = new ArrayList<>();
                            e_list.add(e_bean);
                            oldList = e_list;
                            initdata(groupList(e_list));
                            isLoad =false;
                            ll_empty.setVisibility(View.VISIBLE);
                            refreshLayout.setEnableLoadMore(false);
                        }else {
                            ll_empty.setVisibility(View.GONE);
                        }
                        // The server's "page" value of 1 means there is nothing beyond the first
                        // page, so load-more is switched off.
                        if (object.getIntValue("page") == 1){
                            refreshLayout.setEnableLoadMore(false);
                        }
                    } else {
                        if (e_list.size() == 0) {
                            isLoad =false;
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }else {
                            // Each new group is merged into the group of oldList with the same
                            // date, or appended to oldList when no such group exists yet.
                            for (int j = 0;j < e_list.size();j++ ){
                                boolean hav = false;
                                for (int i = 0;i <oldList.size() && !hav;i++ ){
                                    if (oldList.get(i).date.equals(e_list.get(j).date)){
                                        hav = true;
                                        // Amounts are summed as BigDecimal from their strings to
                                        // avoid floating-point rounding, e.g. "12.50" plus "3.25"
                                        // gives "15.75".
                                        BigDecimal expenditure = new BigDecimal(oldList.get(i).expenditure).add(new BigDecimal(e_list.get(j).expenditure));
                                        oldList.get(i).expenditure = String.valueOf(expenditure);
                                        BigDecimal income = new BigDecimal(oldList.get(i).income).add(new BigDecimal(e_list.get(j).income));
                                        oldList.get(i).income = String.valueOf(income);
                                        // Children of a month that was split across pages are
                                        // appended after those already shown, keeping the server's
                                        // order.
                                        oldList.get(i).list.addAll(e_list.get(j).list);
                                    }
                                }
                                if (!hav){
                                    oldList.add(e_list.get(j));
                                }
                            }
                            initdata(groupList(oldList));
                        }
                    }
                    refreshLayout.finishRefresh();
                    // The first successful response sets up the layout manager, the fall-down
                    // animation and the adapter; later ones only pass the rebuilt list again and
                    // replay the animation.
                    if (commissionDetailAdapter == null) {
                        LinearLayoutManager  layoutManager = new LinearLayoutManager(CommissionActivity.this);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyView.setLayoutManager(layoutManager);
                        // 设置布局动画
                        LayoutAnimationController controller = AnimationUtils
                                .loadLayoutAnimation(CommissionActivity.this, R.anim.layout_animation_fall_down);
                        recyView.setLayoutAnimation(controller);
                        commissionDetailAdapter = new CommissionDetailAdapter(CommissionActivity.this,endDate);
                        commissionDetailAdapter.setSelectTimeInterface(CommissionActivity.this);
                        recyView.setAdapter(commissionDetailAdapter);
                        commissionDetailAdapter.setDate(list);
                    }else {
                        commissionDetailAdapter.setDate(list);
                        RunAnimation.runLayoutAnimation(recyView);
                    }
                }else if (jsonObject.getIntValue("errorCode") == 10106){
                    if (!exitLoginPopu.Popu.isShowing()){
                        exitLoginPopu.show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // The page number is not lowered below 1, so a failed first page is simply
                // requested again on the next refresh.
                if (pageCurrent > 1) {
                    pageCurrent--;
                }
            }
        });
    }
    /**
     * Assigns each group its position as itemId and marks it TYPE_GROUP; each child gets
     * TYPE_CHILD plus the group's position as both groupId and itemId. The beans are changed in
     * place, so the objects in oldList carry the same ids. For example, with groups A (two
     * children) and B (one child), A and its children get 0 and B and its child get 1.
     */
    private ArrayList<CommissiondetailedBean> groupList(List<CommissiondetailedBean> list){
        ArrayList<CommissiondetailedBean> beans = new ArrayList<>();
        for (int i = 0;i < list.size();i++) {
            ArrayList<CommissiondetaileChildLis> childLists = new ArrayList<>();
            CommissiondetailedBean groupBean = list.get(i);
            groupBean.itemId = i;
            groupBean.itemType = ItemBean.TYPE_GROUP;
            for (int j = 0;j < list.get(i).list.size();j++) {
                CommissiondetaileChildLis chiBean = list.get(i).list.get(j);
                chiBean.itemType = ItemBean.TYPE_CHILD;
                chiBean.groupId = i;
                chiBean.itemId = groupBean.itemId;
                childLists.add(chiBean);
            }
            groupBean.list = childLists;
            beans.add(groupBean);
        }
        return beans;
    }
    /**
     * Flattens the groups into list in display order, e.g. groups A(a1, a2) and B(b1) become A,
     * a1, a2, B, b1.
     */
    private void initdata(ArrayList<CommissiondetailedBean> l){
        list.clear();
        for (CommissiondetailedBean groupBean : l) {
            list.add(groupBean);
            for (CommissiondetaileChildLis chiBean : groupBean.list) {
                list.add(chiBean);
            }
        }
    }
    private void initScroll(){
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        //下拉刷新
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            isLoad = true;
            refreshLayout.setEnableLoadMore(true);
            pageCurrent = 1;
            initHttp();
            // The header is told to finish after at most 2000 ms; a successful response closes it
            // sooner through finishRefresh in initHttp.
            refreshLayout.finishRefresh(2000);
            refreshLayout.finishLoadMore();

        });
        //加载
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            // Without this check, scrolling past the end after the last page would keep raising
            // pageCurrent and sending requests.
            if (isLoad) {
                pageCurrent++;
                initHttp();
                refreshLayout.finishLoadMore(2000);
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_return:
                finish();
                break;
            case R.id.rl_withdraw:
                // Utils.isFastClick guards against opening the withdrawal screen twice; the user
                // info is passed on as JSON under "data", the same key this screen reads it from.
                if (Utils.isFastClick()) {
                    Intent intent = new Intent(this, WithdrawalActivity.class);
                    intent.putExtra("data",JSON.toJSONString(userInfoBean));
                    startActivity(intent);
                }
                break;
            case R.id.ll_type:
                // A popup that is already open is dismissed before show is called again.
                if (typeSelectPopu.Popu.isShowing()){
                    typeSelectPopu.onDismiss();
                }
                typeSelectPopu.show();
                break;
        }
    }

    @Override
    public void typeSelect(int t) {
        // t indexes typeList from the last successful response, and the label is that entry
        // followed by "交易类型".
        tx_type.setText(typeList.get(t)+"交易类型");
        type = t;
        refreshLayout.autoRefresh();
    }

    @Override
    public void selectTime(String y, String m) {
            mYear = y;
            mMonth = m;
            refreshLayout.autoRefresh();
    }
}
