/*
 * Lists team applications from the myPrenticeList API and opens HomeStateActivity for a tapped
 * entry. getMasterList sends APP.TID, APP.USERID and APP.TOKEN with the fixed values 1 and 0. Each
 * call replaces the whole list with the response, so only the latest result is shown.
 */
package com.garnovex.haoxue.my.activity;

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
import com.garnovex.haoxue.bean.MyPrenticeListBean;
import com.garnovex.haoxue.home.activity.HomeStateActivity;
import com.garnovex.haoxue.my.adapter.MyTeamApplyListAdapter;
import com.garnovex.haoxue.presenter.MyPrenticeListPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;

import java.util.ArrayList;
import java.util.List;

public class MyTeamApplyListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MyTeamApplyListAdapter adapter;
    private List<MyPrenticeListBean.ListBean> list = new ArrayList<>();

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, MyTeamApplyListActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new MyTeamApplyListAdapter(list, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        setOnClickListener(R.id.ivBack);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_team_apply_list;
    }

    @Override
    public void initData() {
        getMasterList();
        adapter.setOnItemClickListener((index, list) -> {
            // Passes the constant 4, an empty string and the entry's name, sex and mobile. It also
            // passes an address made by joining province, city and area with no separator, plus
            // the entry's id.
            HomeStateActivity.start(MyTeamApplyListActivity.this, 4, "", list.get(index).name,
                    list.get(index).sex, list.get(index).mobile, list.get(index).province +
                            list.get(index).city+ list.get(index).area , list.get(index).id);

        });
    }


    /**
     * Reloads each time the screen returns to the foreground, so changes made on HomeStateActivity
     * appear when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMasterList();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    private void getMasterList() {
        MyPrenticeListPresenter presenter = new MyPrenticeListPresenter(APP.TID, APP.USERID, APP.TOKEN, 1, 0);
        addDisposable(APIManage.getApi().myPrenticeList(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyPrenticeListBean bean = (MyPrenticeListBean) data;
                        // Clearing before adding keeps repeated loads from onResume from
                        // duplicating entries.
                        list.clear();
                        list.addAll(bean.list);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // A failed load leaves the previous entries on screen.
                        super.onFailure(msg, code);

                    }
                }));
    }

}
