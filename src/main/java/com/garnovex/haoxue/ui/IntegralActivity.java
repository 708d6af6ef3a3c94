package com.garnovex.haoxue.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.adapter.IntergralDetailAdapter;
import com.garnovex.haoxue.bean.CommissiondetaileChildLis;
import com.garnovex.haoxue.bean.CommissiondetailedBean;
import com.garnovex.haoxue.bean.ItemBean;
import com.garnovex.haoxue.bean.UserInfoBean;
import com.garnovex.haoxue.http.HttpModel;
import com.garnovex.haoxue.http.model.IListener;
import com.garnovex.haoxue.popu.ExitLoginPopu;
import com.garnovex.haoxue.popu.TypeSelectPopu;
import com.garnovex.haoxue.utils.RunAnimation;
import com.garnovex.haoxue.utils.mStatusBarUtil;
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo;
import com.garnovex.haoxue.vov.BaseActivity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 积分明细：按月分组，按交易类型和年月筛选，每页10条
 */
public class IntegralActivity extends BaseActivity implements View.OnClickListener, TypeSelectPopu.TypeSelectInterface, IntergralDetailAdapter.SelectTimeInterface {
    String token, mYear, mMonth;
    HttpModel httpModel;
    RecyclerView recyView;
    TextView tx_type, tx_price;
    LinearLayout ll_empty;
    IntergralDetailAdapter intergralDetailAdapter;
    TypeSelectPopu typeSelectPopu;
    ExitLoginPopu exitLoginPopu;
    RefreshLayout refreshLayout;
    List<String> typeList;
    List<CommissiondetailedBean> groups = new ArrayList<>();
    List<ItemBean> list = new ArrayList<>();
    int type = 0;
    int pageCurrent = 1;
    boolean isLoad = true;
    /**
     * First day of the current month, taken from the GMT+8 year and month but held in a
     * device-zone Calendar with the current time of day; it is passed to the adapter once at
     * creation.
     */
    Calendar endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.integral_activity);
        mStatusBarUtil.setStatusBarColor(this, R.color.cfafafa);
        recyView = findViewById(R.id.recy_view);
        tx_type = findViewById(R.id.tx_type);
        tx_price = findViewById(R.id.tx_price);
        ll_empty = findViewById(R.id.ll_empty);
        ((TextView) findViewById(R.id.tx_empty)).setText("暂无积分明细信息");
        Intent intent = getIntent();
        UserInfoBean userInfoBean = JSON.parseObject(intent.getStringExtra("data"), UserInfoBean.class);
        tx_price.setText(userInfoBean == null || userInfoBean.point == null ? "0" : userInfoBean.point);
        httpModel = new HttpModel();
        token = new SharedPreferetokenAndInfo(this).getToken();
        // The default query month follows GMT+8, not the device zone, so near a month boundary it
        // can differ from the device's local month.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        mYear = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so index 2 becomes "03" and the period sent reads
        // "YYYY-03".
        mMonth = String.format("%02d", calendar.get(Calendar.MONTH) + 1);
        endDate = Calendar.getInstance();
        endDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        typeSelectPopu = new TypeSelectPopu(this, findViewById(R.id.img_bg));
        typeSelectPopu.setTypeSelectInterface(this);
        exitLoginPopu = new ExitLoginPopu(this, findViewById(R.id.img_bg));
        recyView.setLayoutManager(new LinearLayoutManager(this));
        intergralDetailAdapter = new IntergralDetailAdapter(this, endDate);
        intergralDetailAdapter.setSelectTimeInterface(this);
        recyView.setAdapter(intergralDetailAdapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // A pull-to-refresh restarts paging from page 1 and turns load-more back on. The header
        // closes after a fixed 2 s whether or not the response has arrived.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            isLoad = true;
            refreshLayout.setEnableLoadMore(true);
            pageCurrent = 1;
            initHttp();
            refreshLayout.finishRefresh(2000);
        });
        // The page advances before the request; onFailure steps it back, so a failed load-more
        // retries the same page next time.
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            if (isLoad) {
                pageCurrent++;
                initHttp();
                refreshLayout.finishLoadMore(2000);
            }
        });
        findViewById(R.id.rl_return).setOnClickListener(this);
        findViewById(R.id.ll_type).setOnClickListener(this);
        initHttp();
    }

    private void initHttp() {
        // Page size is fixed at 10. type is the index chosen in the type popup, sent as a string.
        httpModel.myPointsDetails(this, token, String.valueOf(type), mYear + "-" + mMonth, String.valueOf(pageCurrent), "10", new IListener() {
            @Override
            public void onSuccess(String str) {
                JSONObject jsonObject = JSON.parseObject(str);
                if (jsonObject.getIntValue("errorCode") == 0) {
                    JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                    // The type list is taken from every successful response and pushed to the
                    // popup; typeSelect indexes into it.
                    typeList = JSON.parseArray(object.getString("typeList"), String.class);
                    typeSelectPopu.setData(typeList);
                    List<CommissiondetailedBean> e_list = JSON.parseArray(object.getString("list"), CommissiondetailedBean.class);
                    // Page 1 replaces all groups; later pages append to them.
                    if (pageCurrent == 1) {
                        groups.clear();
                        ll_empty.setVisibility(e_list.isEmpty() ? View.VISIBLE : View.GONE);
                        // An empty first page still gets a zero-total group for the selected
                        // month, so the month header stays visible. Further loading is stopped.
                        if (e_list.isEmpty()) {
                            // 无记录时仍显示所选月份，便于切换月份
                            CommissiondetailedBean e_bean = new CommissiondetailedBean();
                            e_bean.date = mYear + "年" + mMonth;
                            e_bean.income = "0.00";
                            e_bean.expenditure = "0.00";
                            e_bean.list = new ArrayList<>();
                            e_list.add(e_bean);
                            isLoad = false;
                            refreshLayout.setEnableLoadMore(false);
                        }
                        // When the response's page value is 1, load-more is turned off even if
                        // records came back.
                        if (object.getIntValue("page") == 1) {
                            refreshLayout.setEnableLoadMore(false);
                        }
                    } else if (e_list.isEmpty()) {
                        isLoad = false;
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    // A month can span two pages. A group whose date equals the last group's date
                    // is merged into it instead of adding a second header. Only the last group is
                    // compared, so the server must return months in order.
                    for (CommissiondetailedBean bean : e_list) {
                        // A null child list is replaced so the addAll and flattening below never
                        // see null.
                        if (bean.list == null) bean.list = new ArrayList<>();
                        CommissiondetailedBean last = groups.isEmpty() ? null : groups.get(groups.size() - 1);
                        if (last != null && last.date.equals(bean.date)) {
                            last.list.addAll(bean.list);
                        } else {
                            groups.add(bean);
                        }
                    }
                    // The flat adapter list is rebuilt from all groups on every response: each
                    // header followed by its children.
                    list.clear();
                    for (CommissiondetailedBean group : groups) {
                        group.itemType = ItemBean.TYPE_GROUP;
                        list.add(group);
                        for (CommissiondetaileChildLis child : group.list) {
                            child.itemType = ItemBean.TYPE_CHILD;
                            list.add(child);
                        }
                    }
                    intergralDetailAdapter.setDate(list);
                    // The entry animation runs only on a fresh first page, not when a page is
                    // appended.
                    if (pageCurrent == 1) {
                        RunAnimation.runLayoutAnimation(recyView);
                    }
                } else if (jsonObject.getIntValue("errorCode") == 10106) {
                    if (!exitLoginPopu.Popu.isShowing()) {
                        exitLoginPopu.show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // Page 1 is never decremented below 1.
                if (pageCurrent > 1) {
                    pageCurrent--;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_return:
                finish();
                break;
            case R.id.ll_type:
                if (typeSelectPopu.Popu.isShowing()) {
                    typeSelectPopu.onDismiss();
                }
                typeSelectPopu.show();
                break;
        }
    }

    @Override
    public void typeSelect(int t) {
        // Setting the type and calling autoRefresh goes through the refresh listener, which resets
        // to page 1.
        tx_type.setText(typeList.get(t) + "交易类型");
        type = t;
        refreshLayout.autoRefresh();
    }

    @Override
    public void selectTime(String years, String months) {
        // Months arrive already formatted by the adapter and are used as-is in the "year-month"
        // query.
        mYear = years;
        mMonth = months;
        refreshLayout.autoRefresh();
    }
}
