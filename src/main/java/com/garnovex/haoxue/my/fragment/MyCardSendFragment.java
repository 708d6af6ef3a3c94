/*
 * Loads the user's tickets for request kind 2 and lists them with MyCardUseAdapter. initView
 * creates the adapter over the field list. initData then starts getMyCard, and a successful
 * response replaces the contents of that list.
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

public class MyCardSendFragment extends BaseFragment {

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

    // The last MyGetMyCardPresenter argument, 2, is what separates this request from the 0 and 1
    // used by the sibling card fragments. The subscription is registered through addDisposable
    // from BaseFragment.
    addDisposable(
            APIManage.getApi().myTicket(new MyGetMyCardPresenter(APP.USERID, APP.TOKEN, 2))
                    .compose(RxThreadTransformer.applySchedulers())
                    .subscribeWith(new APIObservable() {
                      @Override
                      public void onSucceed(BaseBean data) {
                        // The response must be a MyCardBean with a non-null list, otherwise the
                        // cast or addAll throws.
                        MyCardBean bean = (MyCardBean) data;
                        // Clearing before adding replaces the earlier result instead of appending
                        // to it, so repeated fetches do not duplicate rows.
                        list.clear();
                        list.addAll(bean.list);
                        adapter.notifyDataSetChanged();
                      }

                      @Override
                      public void onFailure(String e, int code) {
                        // Failure handling is left to APIObservable, and the list keeps its
                        // earlier contents.
                        super.onFailure(e, code);
                      }
                    }));
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_my_card_send;
  }

  @Override public void onClick(View v) {

  }
}
