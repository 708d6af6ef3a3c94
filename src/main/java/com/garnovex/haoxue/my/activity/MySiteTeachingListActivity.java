/*
 * Lists the tutoring applications returned by masterApplyList, and opens HomeStateActivity in mode
 * 6 for a tapped entry. The list field is the same object the adapter shows, so each response
 * changes it in place and then calls notifyDataSetChanged. Both initData and every onResume call
 * getMasterList, so the list is reloaded each time the screen comes back to the foreground. An
 * empty response swaps the list for the hint view.
 */
package com.garnovex.haoxue.my.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.MyMasterApplyListBean;
import com.garnovex.haoxue.home.activity.HomeStateActivity;
import com.garnovex.haoxue.my.adapter.MySiteTeachingListAdapter;
import com.garnovex.haoxue.presenter.MyMasterApplyListPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 辅导申请列表
 */
public class MySiteTeachingListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MySiteTeachingListAdapter adapter;
    /**
     * The adapter keeps this exact instance. Refreshes must clear and refill it rather than assign
     * a new list, or the adapter would keep showing the old object.
     */
    private List<MyMasterApplyListBean.ListBean> list = new ArrayList<>();
    private LinearLayout llHints;
    private int page=1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MySiteTeachingListActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.avtivity_site_teaching_list;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();

        llHints = findViewById(R.id.llHints);

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new MySiteTeachingListAdapter(list, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        setOnClickListener(R.id.ivBack);
    }

    @Override
    public void initData() {
        getMasterList();

        // The listener gets the position and the adapter's list, and casts the entry to ListBean.
        // It passes mode 6, the entry's name, sex, mobile and id, and empty strings in the other
        // two text slots.
        adapter.setOnItemClickListener((i, list1) ->
                HomeStateActivity.start(this,6,"",((MyMasterApplyListBean.ListBean) list1.get(i)).name,
                        ((MyMasterApplyListBean.ListBean) list1.get(i)).sex,
                        ((MyMasterApplyListBean.ListBean) list1.get(i)).mobile, "",
                        ((MyMasterApplyListBean.ListBean) list1.get(i)).id));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack://退出
                finish();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        getMasterList();
    }


    private void getMasterList() {
        // The user id, token and TID are read from the APP globals on every call, so each refresh
        // sends whatever values they hold at that moment. The page argument is always the literal
        // 1.
        MyMasterApplyListPresenter presenter = new MyMasterApplyListPresenter(APP.USERID, APP.TOKEN, APP.TID, 1);
        addDisposable(APIManage
                .getApi()
                .masterApplyList(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // The cast assumes this endpoint returns a MyMasterApplyListBean. The size
                        // check below needs bean.list to be non-null.
                        MyMasterApplyListBean bean = (MyMasterApplyListBean) data;
                        // A non-empty result replaces the whole list. An empty one clears the
                        // list and shows the hint view.
                        if ( bean.list.size()!= 0) {
                            llHints.setVisibility(View.GONE);
                            list.clear();
                            list.addAll(bean.list);
                        } else {
                            list.clear();
                            llHints.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String result, int errorCode) {
                        // A failure only runs the base handling. The list and the hint view keep
                        // whatever state the last successful load left them in.
                        super.onFailure(result, errorCode);
                    }
                }));
    }
}
