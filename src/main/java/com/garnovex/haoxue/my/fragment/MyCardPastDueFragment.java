/*
 * Shows MyCardBean.ListBean entries in a vertical RecyclerView through MyCardUseAdapter, using the
 * fragment_my_card_past_due layout. initView must run before initData, because initData registers
 * click handlers on the adapter that initView creates.
 */
package com.garnovex.haoxue.my.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.base.BaseFragment;
import com.garnovex.haoxue.bean.MyCardBean;
import com.garnovex.haoxue.my.adapter.MyCardUseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCardPastDueFragment extends BaseFragment {
  private RecyclerView recyclerView;
  /**
   * The fragment builds this list once at field initialisation and hands that same instance to the
   * adapter; it never assigns a new list.
   */
  private List<MyCardBean.ListBean> list = new ArrayList<>();
  private MyCardUseAdapter adapter;

  @Override public void initView() {
    recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
    adapter = new MyCardUseAdapter(list, getContext());
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(adapter);
  }

  @Override public void initData() {
    adapter.setOnItemClickListener((position, data) -> {

    });
    adapter.setOnItemClickListener((position, data) -> {

    });
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_my_card_past_due;
  }

  @Override public void onClick(View v) {

  }
}
