/*
 * Lists the people the current user has invited, with two tabs for downloads and sign-ups. Both
 * tabs call inviteList with the same user id, token and fourth argument 1, and differ only in the
 * third argument: 0 for the download tab, 1 for the sign-up tab. Each response replaces the
 * contents of one shared list that the adapter renders, and llHint is shown when the list is
 * empty. Only the download-tab request updates the two count labels. The tab being loaded gets the
 * ic_my_bg_s background and the other tab gets ic_my_bg.
 */
package com.garnovex.haoxue.my.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.MyInviteListBean;
import com.garnovex.haoxue.my.adapter.MyRecommendAdapter;
import com.garnovex.haoxue.presenter.MyInviteListPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的|邀请推荐
 */
public class MyRecommendActivity extends BaseActivity {

    private TextView tvDownload;
    private TextView tvProposer;
    private RecyclerView recyclerView;
    private LinearLayout llHint;
    /**
     * Passed to MyRecommendAdapter in initView; both loaders refill it in place and then notify
     * the adapter.
     */
    private List<MyInviteListBean.ListBean> list = new ArrayList<>();
    private MyRecommendAdapter myRecommendAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyRecommendActivity.class));
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true) //设置黑色状态栏字体
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        llHint = findViewById(R.id.llHint);
        tvDownload = findViewById(R.id.tvDownload);
        tvProposer = findViewById(R.id.tvProposer);
        recyclerView = findViewById(R.id.recyclerView);
        // Created with the still-empty list, so the RecyclerView has an adapter before any
        // response arrives.
        myRecommendAdapter = new MyRecommendAdapter(list, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(myRecommendAdapter);
        setOnClickListener(R.id.ivBack, R.id.tvDownload, R.id.tvProposer);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_recommend;
    }

    @Override
    public void initData() {
        //获取列表数据，从下载开始
        getMasterList();
        // Sets the download tab's style and zero counts at startup; this matches the request
        // started just above.
        tvDownload.setBackgroundResource(R.mipmap.ic_my_bg_s);
        tvProposer.setBackgroundResource(R.mipmap.ic_my_bg);
        tvDownload.setText("下载人数：0");
        tvProposer.setText("申请报名：0");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            // Each tab tap sends a fresh request with no caching; if taps overlap, whichever
            // response arrives last fills the list.
            case R.id.tvDownload:
                tvProposer.setBackgroundResource(R.mipmap.ic_my_bg);
                tvDownload.setBackgroundResource(R.mipmap.ic_my_bg_s);
                getMasterList();
                break;
            case R.id.tvProposer:
                tvDownload.setBackgroundResource(R.mipmap.ic_my_bg);
                tvProposer.setBackgroundResource(R.mipmap.ic_my_bg_s);
                getMasterLists();
                break;
        }
    }

    private void getMasterList() {
        // Third argument 0 selects the download list; getMasterLists passes 1 with the other
        // arguments unchanged.
        MyInviteListPresenter presenter = new MyInviteListPresenter(APP.USERID, APP.TOKEN, 0, 1);
        addDisposable(APIManage.getApi().inviteList(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyInviteListBean res = (MyInviteListBean) data;
                        // The counts come from this response only, so both labels stay as last set
                        // here while the sign-up tab is open.
                        tvDownload.setText("下载人数：" + res.download_app_num);
                        tvProposer.setText("申请报名：" + res.apply_num);
                        // On an empty result the old rows are cleared from the list and adapter
                        // and the hint is shown.
                        if (res.list.size() != 0) {
                            llHint.setVisibility(View.GONE);
                            list.clear();
                            list.addAll(res.list);
                            myRecommendAdapter.notifyDataSetChanged();
                        } else {
                            list.clear();
                            myRecommendAdapter.notifyDataSetChanged();
                            llHint.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(String message, int status) {
                        super.onFailure(message, status);
                    }
                }));
    }

    private void getMasterLists() {
        // Third argument 1 selects the sign-up list; this handler leaves the count labels
        // untouched.
        MyInviteListPresenter presenter = new MyInviteListPresenter(APP.USERID, APP.TOKEN, 1, 1);
        addDisposable(APIManage.getApi().inviteList(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyInviteListBean res = (MyInviteListBean) data;
                        // Same replace-or-show-hint handling as in getMasterList, so switching
                        // tabs never leaves the other tab's rows in view.
                        if (res.list.size() != 0) {
                            llHint.setVisibility(View.GONE);
                            list.clear();
                            list.addAll(res.list);
                            myRecommendAdapter.notifyDataSetChanged();
                        } else {
                            list.clear();
                            myRecommendAdapter.notifyDataSetChanged();
                            llHint.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(String message, int status) {
                        super.onFailure(message, status);
                    }
                }));
    }

}
