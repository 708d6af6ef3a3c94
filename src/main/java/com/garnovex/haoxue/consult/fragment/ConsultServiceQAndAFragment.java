/*
 * Lists common questions fetched from getQA and opens the details screen with the tapped item's
 * title and content. initView binds the adapter to the list field, initData starts the fetch and
 * registers the click handler, and a successful response replaces the list contents in place and
 * notifies the adapter.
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
import com.garnovex.haoxue.bean.ConsultServiceQAndABean;
import com.garnovex.haoxue.consult.activity.ConsultServiceQAndADetailsActivity;
import com.garnovex.haoxue.consult.adapter.ConsultServiceQAndAAdapter;
import com.garnovex.haoxue.presenter.MyGetUserInfoPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;

import java.util.ArrayList;
import java.util.List;

public class ConsultServiceQAndAFragment extends BaseFragment {

    /**
     * Handed to the adapter in initView and only ever cleared and refilled, never reassigned.
     */
    private List<ConsultServiceQAndABean.TenIssueItemBean> list = new ArrayList<>();

    private ConsultServiceQAndAAdapter aAdapter;
    private RecyclerView recyclerView;

    @Override
    public void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        aAdapter = new ConsultServiceQAndAAdapter(list);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(aAdapter);
    }

    @Override
    public void initData() {

        geTenIssue();

        // Passes 1 to the same details activity that the after-sale tab calls with 2; v is the row
        // index into the list the adapter passes back.
        aAdapter.setOnItemClickListener((v, list) -> ConsultServiceQAndADetailsActivity.start(getContext(), list.get(v).title, list.get(v).content, 1));
    }

    /*获取问题列表*/
    private void geTenIssue() {
        // The request carries only the user id and token held on APP.
        MyGetUserInfoPresenter presenter = new MyGetUserInfoPresenter(APP.USERID, APP.TOKEN);

        addDisposable(APIManage.getApi().getQA(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {

                        // Unlike the after-sale bean, the rows here come from the res field;
                        // clearing first keeps a repeat fetch from duplicating them.
                        ConsultServiceQAndABean bean = (ConsultServiceQAndABean) data;

                        list.clear();
                        list.addAll(bean.res);
                        aAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // Failure handling is left to APIObservable's default, so the list keeps
                        // its previous rows.
                        super.onFailure(msg, code);
                    }
                })
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_consult_service_q_and_a;
    }

    @Override
    public void onClick(View v) {

    }
}
