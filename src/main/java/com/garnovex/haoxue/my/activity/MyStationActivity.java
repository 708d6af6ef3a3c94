/*
 * Shows the user's workstation: a header with avatar, name, site and counts, a list of teaching
 * assistants, and a red marker when there are unhandled applications. getMyStation fills the
 * header through setInfo, refills the list shared with the adapter, and stores groupId. It runs
 * only from initData, so returning to this screen does not reload it. Tapping an assistant opens
 * MyStationHeTeamActivity with that assistant's members. The team-application button runs
 * checkOrder, which may change the global APP.TID before opening ConsultPagerActivity.
 */
package com.garnovex.haoxue.my.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.garnovex.haoxue.bean.MyStationBean;
import com.garnovex.haoxue.bean.OrderCheckBean;
import com.garnovex.haoxue.consult.activity.ConsultPagerActivity;
import com.garnovex.haoxue.model.ConsultModel;
import com.garnovex.haoxue.my.adapter.MyStationAdapter;
import com.garnovex.haoxue.presenter.MyStationPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的工作站
 */
public class MyStationActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MyStationAdapter adapter;
    private List<MyStationBean.StationListBean> list = new ArrayList<>();

    private ImageView ivHead;
    private TextView tvUserName,//姓名
            tvLocation,//定位
            tvTotals,//累计
            tvHighs,//高级
            tvNews,//新生
            tvLows,//预备生
            tvTitle,//助教列表n人
            tvRed;//是否有未反馈

    /**
     * Set from res.group_id on each successful load, and overwritten by the next one.
     */
    private String groupId;

    /**
     * Holds the member list of the last tapped assistant. It is replaced on every tap and handed
     * to MyStationHeTeamActivity.
     */
    private List<MyStationBean.MemberBean> lists;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyStationActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_station;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();

        //头像
        ivHead = findViewById(R.id.ivHead);
        //未反馈
        tvRed = findViewById(R.id.tvRed);
        //姓名
        tvUserName = findViewById(R.id.tvUserName);
        //地区
        tvLocation = findViewById(R.id.tvLocation);
        //累计报名
        tvTotals = findViewById(R.id.tvTotals);
        //高级
        tvHighs = findViewById(R.id.tvHighs);
        //新生
        tvNews = findViewById(R.id.tvNews);
        //预备生
        tvLows = findViewById(R.id.tvLows);
        //助教列表n人
        tvTitle = findViewById(R.id.tvTitle);

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new MyStationAdapter(list, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        setOnClickListener(R.id.ivBack,
                R.id.tvGroup,//团队申请
                R.id.tvTeachingDetails,//辅导申请
                R.id.tvSiteDetails);//站点详情
    }

    @Override
    public void initData() {
        getMyStation();
        // A tapped row with members opens the team screen, passing the members plus the row's
        // head_img, name, city and member_count. A row with an empty member list only shows a
        // toast. The team screen reads its first member right away, so it is only opened with at
        // least one member.
        adapter.setOnItemClickListener((i, list1) -> {
            //助教列表详情
            Log.e("",""+((MyStationBean.StationListBean) list1.get(i)).member);
            lists = ((MyStationBean.StationListBean) list1.get(i)).member;
            if(((MyStationBean.StationListBean) list1.get(i)).member.size()!=0) {
                MyStationHeTeamActivity.start(this,lists,
                        ((MyStationBean.StationListBean) list1.get(i)).head_img,//头像
                        ((MyStationBean.StationListBean) list1.get(i)).name,//姓名
                        ((MyStationBean.StationListBean) list1.get(i)).city,
                        ((MyStationBean.StationListBean) list1.get(i)).member_count);
            }else{
                showToast("暂无团队成员");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack://返回
                finish();
                break;
            case R.id.tvGroup://团队申请
                checkOrder();
                break;
            case R.id.tvTeachingDetails://辅导申请
                MySiteTeachingListActivity.start(this);
                break;
            case R.id.tvSiteDetails://站点详情
                MyStationSiteDetailsActivity.start(this);
                break;
        }
    }


    /**
     * The four count strings get "(人)" appended. The int title is wrapped as "助教列表" + title + "人",
     * so 3 shows "助教列表3人". A null or failing avatar URL falls back to ic_info.
     */
    private void setInfo(String head, String name, String site, String addUp, String high, String news, String lows,int title) {
        //头像
        RequestOptions options;
        options = RequestOptions.circleCropTransform();
        Glide.with(this).load(head).error(R.mipmap.ic_info).fallback(R.mipmap.ic_info).apply(options).into(ivHead);
        //名称
        tvUserName.setText(name);
        //站点信息
        tvLocation.setText(site);
        //累计报名
        tvTotals.setText(addUp+"(人)");
        //高级
        tvHighs.setText(high+"(人)");
        //新生
        tvNews.setText(news+"(人)");
        //预备生
        tvLows.setText(lows+"(人)");
        //助教列表n人
        tvTitle.setText("助教列表"+title+"人");
    }

    //我的站点
    private void getMyStation() {
        // The argument order here is TID, user id, token, page, which differs from the other
        // presenters. The page is always 1.
        MyStationPresenter myStationPresenter = new MyStationPresenter(APP.TID, APP.USERID, APP.TOKEN, 1);
        addDisposable(APIManage
                .getApi()
                .myStation(myStationPresenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyStationBean bean = (MyStationBean) data;
                        //返回团队申请id
                        groupId = bean.res.group_id;
                        //站点信息
                        setInfo(bean.res.head_img,
                                bean.res.name,
                                bean.res.title,
                                bean.res.all_teacher,
                                bean.res.teacher_type1,
                                bean.res.teacher_type2,
                                bean.res.teacher_type3,
                                bean.res.master_count);
                        // The list is cleared and refilled in place because the adapter holds this
                        // same instance.
                        list.clear();
                        list.addAll(bean.res.list);
                        adapter.notifyDataSetChanged();

                        // Any nonzero master_apply count, for example 2, shows the red marker.
                        // Only 0 hides it.
                        if(bean.res.master_apply != 0){
                            tvRed.setVisibility(View.VISIBLE);
                        }else {
                            tvRed.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onFailure(String result, int errorCode) {
                        // After the base handling, the code is logged, and only a 404 shows the
                        // server's message as a toast. Other codes show nothing here.
                        super.onFailure(result, errorCode);
                        Log.e("",""+errorCode);
                        if(errorCode ==404) {
                            showToast(result);
                        }
                    }
                }));
    }

    /**
     * On error, only code 100 opens ConsultPagerActivity in mode 41, and any other error does
     * nothing. On success, res equal to 1 opens mode 42, and every other value opens mode 43.
     */
    private void checkOrder() {
        ConsultModel mod = new ConsultModel();
        mod.checkOrder(APP.USERID, APP.TOKEN,new ConsultModel.OnNetResponseListener() {
            @Override
            public void onNetResponseError(String msg, int errCode) {
                if(errCode == 100){
                    ConsultPagerActivity.start(MyStationActivity.this,41);
                }
            }

            @Override
            public void onNetResponseSucceed(OrderCheckBean bean) {
                if (bean.res != 1){
                    //您当前暂无信息可申请成为助教
                    ConsultPagerActivity.start(MyStationActivity.this,43);
                }else {
                    // APP.TID is global. Any later request that reads it when built, such as
                    // getMyStation or the application list, will use this t_id.
                    APP.TID=bean.t_id;
                    //进入申请页
                    ConsultPagerActivity.start(MyStationActivity.this,42);
                }
            }
        });
    }
}
