/*
 * Shows the station owner's study details as a single list fetched once from the server. initView
 * binds a RecyclerView to an adapter that holds the same list instance as this activity. initData
 * then asks for the station prentice list with the APP credentials. On success the list is
 * refilled in place and the adapter is told to redraw. The back button closes the screen.
 */
package com.garnovex.haoxue.my.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.MyStationPrenticeListBean;
import com.garnovex.haoxue.my.adapter.MyStationSiteDetailsAdapter;
import com.garnovex.haoxue.presenter.MyStationPrenticeListPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 站主学习明细页
 */
public class MyStationSiteDetailsActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private MyStationSiteDetailsAdapter adapter;
    /**
     * Shared by reference with the adapter, so it must be changed in place (clear/addAll) rather
     * than reassigned, or the adapter would keep drawing the old instance.
     */
    private List<MyStationPrenticeListBean.PrenticeListBean> list = new ArrayList<>();
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyStationSiteDetailsActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_station_site_details;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).keyboardEnable(false).statusBarDarkFont(true).statusBarColor(R.color.white).fitsSystemWindows(true).init();
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter receives the field's list itself, which is why refreshing it later only
        // needs notifyDataSetChanged.
        adapter = new MyStationSiteDetailsAdapter(list,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        setOnClickListener(R.id.ivBack);
    }

    @Override
    public void initData() {
        getStationPrenticeList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            finish();
        }
    }

    private void getStationPrenticeList() {
        // The last argument is fixed at 1, so only that one request is made here; this screen has
        // no paging.
        MyStationPrenticeListPresenter presenter = new MyStationPrenticeListPresenter(APP.TID,APP.USERID,APP.TOKEN,1);
        addDisposable(APIManage.getApi().stationPrenticeList(presenter).compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyStationPrenticeListBean bean = (MyStationPrenticeListBean) data;
                        // Clearing first makes each successful response replace the shown rows
                        // instead of appending to them.
                        list.clear();
                        list.addAll(bean.list);
                        adapter.notifyDataSetChanged();
                    }
                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                        // Every failure code is logged with an empty tag, after the base class has
                        // handled the failure.
                        Log.e("",""+code);
                        // Only a 404 failure shows the server message to the user; other codes are
                        // only logged.
                        if (code == 404) {
                            showToast(msg);
                        }
                    }
                }));
    }

}
