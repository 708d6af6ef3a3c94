/*
 * Shows a team leader's summary, the team's members and the missions of one chosen member.
 * getMyTeam fetches a page from the myTeam API with the shared APP.USERID, APP.TOKEN and APP.TID.
 * It writes the header through setUserInfo, and on page 1 it fills the member list and the first
 * member's missions. Taps in MyTeamAdapter then swap the mission list and the id field, and the
 * unbind button passes that id on. Load-more asks for further pages through pages and isRefresh,
 * while the group button runs checkOrder to pick which ConsultPagerActivity page to open.
 */
package com.garnovex.haoxue.my.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.MyTeamBean;
import com.garnovex.haoxue.bean.OrderCheckBean;
import com.garnovex.haoxue.consult.activity.ConsultPagerActivity;
import com.garnovex.haoxue.model.ConsultModel;
import com.garnovex.haoxue.my.adapter.MyTeamAdapter;
import com.garnovex.haoxue.my.adapter.MyTeamItemListAdapter;
import com.garnovex.haoxue.presenter.MyTeamPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的团队
 */
public class MyTeamActivity extends BaseActivity {

    private ImageView ivHead;
    private TextView tvUserName, tvID, tvTotals, tvHighs, tvNews, tvLows;

    private TextView tvListTitle;
    private LinearLayout llBG;
    private RecyclerView rvList;
    private MyTeamItemListAdapter itemAdapter;
    /**
     * Missions of the selected member; itemAdapter is built over this list, so it is changed in
     * place and then itemAdapter is notified.
     */
    private List<MyTeamBean.MissionBean> itemList = new ArrayList<>();


    private RecyclerView recyclerView;
    private MyTeamAdapter myTeamAdapter;
    /**
     * Members from the latest loaded page, handled in place for myTeamAdapter the same way as
     * itemList.
     */
    private List<MyTeamBean.MemberBean> list = new ArrayList<>();
    //任务进度详情
    private SmartRefreshLayout smartRefreshLayout;
    private ImageView ivHeads;
    private TextView tvGrade;
    private String listId;

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, MyTeamActivity.class);
        mContext.startActivity(intent);
    }


    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();

        ivHead = findViewById(R.id.ivHead);
        tvUserName = findViewById(R.id.tvUserName);
        tvID = findViewById(R.id.tvID);
        tvTotals = findViewById(R.id.tvTotals);
        tvHighs = findViewById(R.id.tvHighs);
        tvNews = findViewById(R.id.tvNews);
        tvLows = findViewById(R.id.tvLows);
        llBG = findViewById(R.id.llBG);

        tvListTitle = findViewById(R.id.tvListTitle);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        ivHeads = findViewById(R.id.ivHeads);
        tvGrade = findViewById(R.id.tvGrade);

        recyclerView = findViewById(R.id.recyclerView);
        myTeamAdapter = new MyTeamAdapter(list, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(myTeamAdapter);


        rvList = findViewById(R.id.rvList);
        itemAdapter = new MyTeamItemListAdapter(itemList, this);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(itemAdapter);

        setOnClickListener(R.id.ivBack, R.id.tvZJ, R.id.tvGroup, R.id.tvUnbind);
    }

    @Override
    public void initData() {
        // Page 1 is requested here, which is why pages starts at 2 for load-more.
        getMyTeam(1);
        buttonRefresh();
        // Tapping member index marks it as selected in the adapter and shows its name in the
        // progress header. If that member's mission list is empty, itemList and id are left as
        // they were, so the previous member's missions and unbind target stay in place.
        myTeamAdapter.setGetListener((index, list) -> {
            myTeamAdapter.setmPosition(index);
            myTeamAdapter.notifyDataSetChanged();
            if (list.get(index).mission.size() != 0) {
                itemList.clear();
                itemList.addAll(list.get(index).mission);
                itemAdapter.notifyDataSetChanged();
                id = list.get(index).t_id;
            }
            setTaskProgressInfo(list.get(index).head_img, list.get(index).name);

        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_team;
    }

    /**
     * t_id of the selected member, set from the first member on page 1 and on each tap; it stays
     * null until one of these runs, and tvUnbind hands it to MyTeachingDelMasterActivity.
     */
    private String id;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvZJ:
                MyTeamApplyListActivity.start(MyTeamActivity.this);
                break;
            case R.id.tvGroup:
                //组建团队
                checkOrder();
                break;
            case R.id.tvUnbind:
                // Passes the selected member's id, the shared APP.TID and the constant 1.
                MyTeachingDelMasterActivity.start(MyTeamActivity.this, id
                        , APP.TID, 1);
                break;
        }
    }

    public void buttonRefresh() {
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                // isRefresh turns false once a later page comes back empty; after that, load-more
                // only shows the "已是最新" toast.
                if (isRefresh) {
                    getMyTeam(pages);

                } else {
                    showToast("已是最新");
                }

                // Closes the load-more indicator after 1000 ms, independent of when or whether the
                // request returns.
                refreshlayout.finishLoadMore(1000);

            }
        });
    }

    /**
     * Next page for load-more. A later page that returns members sets it to that page plus one,
     * e.g. page 2 with rows makes it 3; an empty page leaves it unchanged.
     */
    private int pages = 2;
    private boolean isRefresh = true;


    /**
     * getMyTeam fills these parameters by position: name receives member_count for the list title,
     * id receives the leader's city shown before "助教", and userName gets the leader's name. url is
     * loaded as a circle crop, with ic_login shown on error or when it is null.
     */
    private void setUserInfo(String url, String name, String total, String high,
                             String news, String los, String id, String userName) {
        RequestOptions options = RequestOptions.circleCropTransform();
        //圆形切图

        Glide.with(this)
                .load(url).error(R.mipmap.ic_login).fallback(R.mipmap.ic_login)
                .apply(options)
                .into(ivHead);
        tvUserName.setText(userName);
        tvTotals.setText(total + "（次）");
        tvHighs.setText(high + "（次）");
        tvNews.setText(news + "（学习币）");
        tvLows.setText(los + "（学习币）");
        tvID.setText(id + "助教");
        tvListTitle.setText("学员列表：" + name + "人");

    }

    /**
     * ivHeads always shows the bundled ic_info_fds_logo, circle-cropped; tvGrade gets sf, which
     * both callers fill with the member's name.
     */
    private void setTaskProgressInfo(String url, String sf) {
        RequestOptions options = RequestOptions.circleCropTransform();
        //圆形切图

        Glide.with(this)
                .load(R.mipmap.ic_info_fds_logo).error(R.mipmap.ic_info_fds_logo).fallback(R.mipmap.ic_info_fds_logo)
                .apply(options)
                .into(ivHeads);
        tvGrade.setText(sf);


    }

    private void getMyTeam(int page) {
        MyTeamPresenter presenter = new MyTeamPresenter(APP.USERID, APP.TOKEN, APP.TID, page);
        addDisposable(APIManage.getApi().myTeam(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyTeamBean bean = (MyTeamBean) data;
                        // The header is rewritten from every successful page, not only page 1.
                        setUserInfo(bean.res.leader.head_img, bean.res.member_count
                                , bean.res.consult_num, bean.res.reward_num, bean.res.consult_cost,
                                bean.res.reward_cost, bean.res.leader.city, bean.res.leader.name);


                        // Page 1 replaces the member list and makes the first member the
                        // selection, so its missions fill itemList and its t_id goes to id. With
                        // no members, the member block llBG is hidden and the title is reset to
                        // zero.
                        if (page == 1) {
                            if (bean.res.member.size() != 0) {
                                id = bean.res.member.get(0).t_id;
                                setTaskProgressInfo(bean.res.member.get(0).head_img, bean.res.member.get(0).name);
                                itemList.addAll(bean.res.member.get(0).mission);
                                list.clear();
                                list.addAll(bean.res.member);
                                myTeamAdapter.notifyDataSetChanged();
                                itemAdapter.notifyDataSetChanged();
                                llBG.setVisibility(View.VISIBLE);
                            } else {
                                llBG.setVisibility(View.GONE);
                                tvListTitle.setText("学员列表：" + 0 + "人");
                            }
                        }
                        // Later pages replace the shown members with that page's members and
                        // advance pages; an empty page stops further load-more through isRefresh.
                        if (page > 1) {
                            if (bean.res.member.size() != 0) {
                                pages = page + 1;
                                list.clear();
                                list.addAll(bean.res.member);
                                myTeamAdapter.notifyDataSetChanged();
                                itemAdapter.notifyDataSetChanged();
                            } else {
                                isRefresh = false;

                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                        // Each failure is logged with an empty tag; only code 404 reaches the
                        // user, as a toast.
                        Log.e("", code + "");
                        if (code == 404) {
                            showToast(msg);

                        }
                    }
                }));

    }

    /**
     * Runs an order check through ConsultModel and opens ConsultPagerActivity with 43, 42 or 41.
     * Error code 100 gives 41, and any other error code opens nothing.
     */
    private void checkOrder() {
        ConsultModel consultModel = new ConsultModel();
        consultModel.checkOrder(APP.USERID, APP.TOKEN, new ConsultModel.OnNetResponseListener() {
            @Override
            public void onNetResponseSucceed(OrderCheckBean bean) {

                // In the res == 1 branch, the order's t_id is copied into the shared APP.TID
                // before page 42 opens; getMyTeam and the unbind button read that same field.
                if (bean.res != 1) {
                    //没有订单
                    ConsultPagerActivity.start(MyTeamActivity.this, 43);
                } else {
                    //有订单
                    APP.TID = bean.t_id;
                    ConsultPagerActivity.start(MyTeamActivity.this, 42);
                }
            }

            @Override
            public void onNetResponseError(String msg, int code) {
                if (code == 100) {
                    ConsultPagerActivity.start(MyTeamActivity.this, 41);
                }
            }
        });
    }
}
