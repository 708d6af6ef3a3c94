/*
 * Lists every service station in a vertical list and opens a station's detail page when one is
 * tapped. initView binds the adapter to the dates list. initData starts the station request and
 * registers the click handler. A successful response replaces the list contents and refreshes the
 * adapter.
 */
package com.garnovex.haoxue.home.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.HomePlaceAllListBean;
import com.garnovex.haoxue.home.adapter.HomePlaceAllListAdapter;
import com.garnovex.haoxue.presenter.HomePlaceAllListPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有站点列表
 */
public class HomePlaceAllListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private HomePlaceAllListAdapter homePlaceAllListAdapter;
    /**
     * Handed to the adapter when the adapter is built, then refilled in place and never
     * reassigned.
     */
    private List<HomePlaceAllListBean.ListBean> dates = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, HomePlaceAllListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // Gives a white status bar with dark icons; fitsSystemWindows keeps the content below the
        // status bar.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();

        recyclerView = findViewById(R.id.recyclerView);
        homePlaceAllListAdapter = new HomePlaceAllListAdapter(dates, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(homePlaceAllListAdapter);

        setOnClickListener(R.id.ivBack);
    }

    @Override
    public void initData() {
        getStation();
        // The handler gets the position and the list, and the tapped station's id is what the
        // detail page uses to load its data.
        homePlaceAllListAdapter.setOnItemClickListener((position, list) -> { // 点击事件
            HomePlaceDetailsActivity.start(this, list.get(position).id);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            default:
                break;
        }
    }

    private void getStation() {
        // Uses the same request arguments as the site selection grid.
        HomePlaceAllListPresenter presenter = new HomePlaceAllListPresenter(APP.USERID, 1, null);
        addDisposable(APIManage.getApi().getStationList(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        HomePlaceAllListBean homePlaceAllListBean = (HomePlaceAllListBean) data;
                        // Clearing first means a repeated response replaces the rows instead of
                        // appending duplicates.
                        dates.clear();
                        dates.addAll(homePlaceAllListBean.list);
                        homePlaceAllListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String strMsg, int code) {
                        super.onFailure(strMsg, code);
                    }
                }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_place_all;
    }
}
