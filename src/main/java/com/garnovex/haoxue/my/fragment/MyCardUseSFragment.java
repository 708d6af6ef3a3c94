/*
 * Shows the tickets returned for request kind 1 in a vertical list, using MyCardUseAdapter and the
 * fragment_my_card_uses layout. initView sets up the views and the adapter, then initData calls
 * getMyCard once. No row listeners are registered here.
 */
package com.garnovex.haoxue.my.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.base.BaseFragment;
import com.garnovex.haoxue.bean.MyCardBean;
import com.garnovex.haoxue.my.adapter.MyCardUseAdapter;
import com.garnovex.haoxue.presenter.MyGetMyCardPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 已使用的
 */
public class MyCardUseSFragment extends BaseFragment {

  private List<MyCardBean.ListBean> list = new ArrayList<>();
  private RecyclerView recyclerView;
  private MyCardUseAdapter adapter;

  @Override public void initView() {
    recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
    adapter = new MyCardUseAdapter(list, getContext());
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(adapter);
  }

  @Override public void initData() {
    getMyCard();
  }

  private void getMyCard() {
    // Kind 1 is the only value that differs from the other card fragments' requests. The
    // subscription is tracked through addDisposable from BaseFragment.
    addDisposable(
            APIManage.getApi().myTicket(new MyGetMyCardPresenter(APP.USERID, APP.TOKEN, 1))
                    .compose(RxThreadTransformer.applySchedulers())
                    .subscribeWith(new APIObservable() {
                      @Override
                      public void onSucceed(BaseBean data) {
                        // A response that is not a MyCardBean, or that has a null list, throws at
                        // this cast or at the addAll below.
                        MyCardBean bean = (MyCardBean) data;
                        // The old rows are dropped before the new ones are added.
                        // notifyDataSetChanged then redraws every row, since no finer change is
                        // reported.
                        list.clear();
                        list.addAll(bean.list);
                        adapter.notifyDataSetChanged();
                      }

                      @Override
                      public void onFailure(String e, int code) {
                        super.onFailure(e, code);
                      }
                    }));
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_my_card_uses;
  }

  @Override public void onClick(View v) {

  }
}
