/*
 * Lets a teacher pick a service station from a two-column grid. Tapping a station sends the choice
 * to the server and, on success, opens MyTeachingSelectActivity. initData starts two independent
 * requests, one for the user's profile and one for the station list, and either may return first.
 * The station list is refilled in place and the adapter refreshed. A failed selection shows the
 * server's message as a toast as well as running the default failure handling.
 */
package com.garnovex.haoxue.home.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.HomePlaceAllListBean;
import com.garnovex.haoxue.bean.MyGetUserInfoBean;
import com.garnovex.haoxue.home.adapter.HomeSelectSitePagerAdapter;
import com.garnovex.haoxue.my.activity.MyTeachingSelectActivity;
import com.garnovex.haoxue.presenter.HomePlaceAllListPresenter;
import com.garnovex.haoxue.presenter.MyChooseStationPresenter;
import com.garnovex.haoxue.presenter.MyGetUserInfoPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择站点
 */
public class HomeSelectSitePagerActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private HomeSelectSitePagerAdapter adapter;
    private List<HomePlaceAllListBean.ListBean> list = new ArrayList<>();
    /**
     * Taken from the teacher id in the profile response once that response arrives.
     */
    private String tId; // 老师Id

    public static void start(Context context) {
        context.startActivity(new Intent(context, HomeSelectSitePagerActivity.class));
    }

    @Override
    public void initView() {
        // Unlike the other screens, the keyboard option is off here, and the status bar uses the
        // info color.
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.info)
                .fitsSystemWindows(true)
                .init();

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new HomeSelectSitePagerAdapter(list, this);
        // Shows two station cards per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        setOnClickListener(R.id.ivBack);
    }

    @Override
    public void initData() {
        getUserInfo();
        getStation();

        // The lambda's list parameter is the one the adapter passes and hides the field of the
        // same name; the tapped station's id is what selectStation sends.
        adapter.setOnItemClickListener((position, list) -> {
            selectStation(list.get(position).id);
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

    private void getUserInfo() {
        MyGetUserInfoPresenter getUserInfoPresenter = new MyGetUserInfoPresenter(APP.USERID, APP.TOKEN);
        addDisposable(APIManage.getApi().getUserInfo(getUserInfoPresenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyGetUserInfoBean bean = (MyGetUserInfoBean) data;
                        Log.e("", "" + bean);
                        tId = bean.res.teacher.id;
                    }

                    @Override
                    public void onFailure(String strMsg, int code) {
                        super.onFailure(strMsg, code);
                    }
                }));
    }

    private void getStation() {
        // Uses the same request arguments as the full station list screen.
        HomePlaceAllListPresenter presenter = new HomePlaceAllListPresenter(APP.USERID, 1, null);
        addDisposable(APIManage.getApi().getStationList(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        HomePlaceAllListBean homePlaceAllListBean = (HomePlaceAllListBean) data;
                        // Clearing first keeps a repeated response from appending duplicate cards.
                        list.clear();
                        list.addAll(homePlaceAllListBean.list);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String strMsg, int code) {
                        super.onFailure(strMsg, code);
                    }
                }));
    }

    private void selectStation(String sId) {
        // Sends the user id, the token and the chosen station id; the teacher id from getUserInfo
        // is not part of this request.
        MyChooseStationPresenter myChooseStationPresenter = new MyChooseStationPresenter(APP.USERID, APP.TOKEN, sId);
        addDisposable(APIManage.getApi().chooseStation(myChooseStationPresenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // Opens the selection screen on top of this one; this activity is not
                        // finished, so going back returns to the grid.
                        MyTeachingSelectActivity.start(HomeSelectSitePagerActivity.this);
                    }

                    @Override
                    public void onFailure(String strMsg, int code) {
                        super.onFailure(strMsg, code);
                        // showToast runs after the default handling so the user sees the server's
                        // reason for the failure.
                        showToast(strMsg);
                    }
                }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_select_site_pager;
    }
}
