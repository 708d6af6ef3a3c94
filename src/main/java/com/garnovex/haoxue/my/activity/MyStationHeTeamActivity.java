/*
 * Two-pane screen for one assistant's team. The left list shows the members passed in the intent.
 * The right list shows the selected member's missions, under a header with that member's avatar
 * and name. The top header shows the assistant's avatar, name, city and member count from the
 * other extras. initData copies the members into data, which the left adapter shares, and selects
 * the first member. Tapping a member moves the selection, refills detailList and updates the
 * right-pane header.
 */
package com.garnovex.haoxue.my.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.bean.MyStationBean;
import com.garnovex.haoxue.my.adapter.MyStationHeTeamAdapter;
import com.garnovex.haoxue.my.adapter.MyStationHeTeamItemListAdapter;
import com.gyf.immersionbar.ImmersionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的工作站-助教列表（和团队）
 */
public class MyStationHeTeamActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private MyStationHeTeamAdapter adapter;
    /**
     * Only data is created here. It is the left adapter's backing list. list gets the deserialized
     * extra in initView.
     */
    private List<MyStationBean.MemberBean> list,data=new ArrayList<>();

    private ImageView ivHead,ivHeads;
    private TextView tvUserName,tvLocation,tvListTitle,tvGrade;

    private RecyclerView rvList;
    private MyStationHeTeamItemListAdapter listAdapter;
    private List<MyStationBean.MissionBean> detailList = new ArrayList<>();

    /**
     * The member list is cast to Serializable, so the object passed must implement Serializable at
     * runtime, or a ClassCastException is thrown. The extras are read back under the keys "data",
     * "img", "name", "city" and "count".
     */
    public static void start(Context context, List<MyStationBean.MemberBean> bean
                            , String img, String name, String city, String count) {
        Intent intent = new Intent(context, MyStationHeTeamActivity.class);
        intent.putExtra("data", (Serializable) bean);
        intent.putExtra("img", img);
        intent.putExtra("name", name);
        intent.putExtra("city", city);
        intent.putExtra("count", count);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_my_station_he_team;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();

        list = (List<MyStationBean.MemberBean>) getIntent().getSerializableExtra("data");

        ivHead = findViewById(R.id.ivHead);//头像
        ivHeads = findViewById(R.id.ivHeads);//头像

        tvUserName = findViewById(R.id.tvUserName);//姓名
        tvLocation = findViewById(R.id.tvLocation);//所在站点
        tvGrade = findViewById(R.id.tvGrade);//学员姓名
        tvListTitle = findViewById(R.id.tvListTitle);//标题n个
        ivHead = findViewById(R.id.ivHead);

        recyclerView = findViewById(R.id.recyclerView);//左侧列表
        adapter = new MyStationHeTeamAdapter(data, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        rvList = findViewById(R.id.rvList);//右侧详情
        listAdapter = new MyStationHeTeamItemListAdapter(detailList, this);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(listAdapter);

        setOnClickListener(R.id.ivBack);
    }

    @Override
    public void initData() {

        data.clear();
        // The extra is deserialized again and copied into data in place, so the adapter built in
        // initView sees it. The extra must be present, because addAll of a null list throws.
        data.addAll((List<MyStationBean.MemberBean>) getIntent().getSerializableExtra("data"));
        adapter.notifyDataSetChanged();


        detailList.clear();
        // Requires at least one member. MyStationActivity only starts this screen when the tapped
        // row's member list is non-empty.
        detailList.addAll(data.get(0).mission);
        listAdapter.notifyDataSetChanged();


        //头像
        RequestOptions options;
        options = RequestOptions.circleCropTransform();
        Glide.with(this).load(getIntent().getStringExtra("img")).error(R.mipmap.ic_info_fds_logo).fallback(R.mipmap.ic_info_fds_logo).apply(options).into(ivHead);

        //姓名所在地区站名
        tvUserName.setText(getIntent().getStringExtra("name"));
        // count is a String extra used as it arrives, so "5" shows "学员列表：5人" below. A missing city
        // appears as the text "null" before "站助教".
        tvLocation.setText(getIntent().getStringExtra("city")+"站助教");
        //标题n位学员
        tvListTitle.setText("学员列表："+getIntent().getStringExtra("count")+"人");


        if(data.size()!=0) {
            setTaskProgressInfo(data.get(0).head_img, data.get(0).name);

        }

        // The tapped position is stored in the adapter, and every row is redrawn to reflect it.
        // The right pane is then rebuilt from the tapped member's missions.
        adapter.setGetListener((p, list1) -> {
            adapter.setmPosition(p);
            adapter.notifyDataSetChanged();

            // If the tapped member has no missions, the detail list is left empty.
            detailList.clear();
            if(((MyStationBean.MemberBean) list1.get(p)).mission.size()!=0) {
                detailList.addAll(((MyStationBean.MemberBean) list1.get(p)).mission);
            }
            listAdapter.notifyDataSetChanged();

            setTaskProgressInfo(((MyStationBean.MemberBean) list1.get(p)).head_img,
                    ((MyStationBean.MemberBean) list1.get(p)).name);
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }


    /**
     * Updates only the right-pane header. A null or failing avatar URL falls back to
     * ic_info_fds_logo, and the name goes into tvGrade.
     */
    private void setTaskProgressInfo(String head, String name) {
        //头像
        RequestOptions options;
        options = RequestOptions.circleCropTransform();
        Glide.with(this).load(head).error(R.mipmap.ic_info_fds_logo).fallback(R.mipmap.ic_info_fds_logo).apply(options).into(ivHeads);
        //名字
        tvGrade.setText(name);
    }

}
