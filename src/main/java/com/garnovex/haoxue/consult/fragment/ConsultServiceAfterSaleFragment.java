/*
 * Lists after-sale questions fetched from getSaleQues and opens a detail screen with the tapped
 * item's title and content. initView binds the adapter to the list field, initData starts the
 * fetch and registers the click handler, and a successful response refills that same list in place
 * before notifying the adapter.
 */
package com.garnovex.haoxue.consult.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.base.BaseFragment;
import com.garnovex.haoxue.bean.ConsultServiceAfterSaleBean;
import com.garnovex.haoxue.consult.activity.ConsultServiceQAndADetailsActivity;
import com.garnovex.haoxue.consult.adapter.ConsultServiceAfterSaleAdapter;
import com.garnovex.haoxue.presenter.MyGetUserInfoPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;

import java.util.ArrayList;
import java.util.List;

public class ConsultServiceAfterSaleFragment extends BaseFragment {

    /**
     * Shared with the adapter from initView onward and only cleared and refilled, never
     * reassigned.
     */
    private List<ConsultServiceAfterSaleBean.AIAnswerBean> list = new ArrayList<>();
    private ConsultServiceAfterSaleAdapter aAdapter;
    private RecyclerView recyclerView;

    @Override
    public void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        aAdapter = new ConsultServiceAfterSaleAdapter(list);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(aAdapter);
    }

    @Override
    public void initData() {

        getSaleQuesList();

        // The same details activity is used by the Q&A tab with 1, and here with 2; v is the row
        // index into the list the adapter passes back.
        aAdapter.setOnItemClickListener((v, list) -> ConsultServiceQAndADetailsActivity.start(getContext(), list.get(v).title, list.get(v).content, 2));
    }

    /*获取问题列表*/
    private void getSaleQuesList() {
        // Only the user id and token are sent, using the same presenter type as the Q&A tab.
        MyGetUserInfoPresenter presenter = new MyGetUserInfoPresenter(APP.USERID, APP.TOKEN);

        addDisposable(APIManage.getApi().getSaleQues(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // Rows come from the bean's list field; clearing first keeps a repeat
                        // fetch from duplicating entries.
                        ConsultServiceAfterSaleBean bean = (ConsultServiceAfterSaleBean) data;

                        list.clear();
                        list.addAll(bean.list);
                        aAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // Failure handling is left to APIObservable's default, and the current
                        // rows stay as they were.
                        super.onFailure(msg, code);
                    }
                })
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_consult_service_after_sale;
    }

    @Override
    public void onClick(View v) {

    }

}
