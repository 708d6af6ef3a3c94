/*
 * Shows the user's consult group chats as a vertical list and opens a group chat when a row is
 * tapped. initView builds the adapter around the list field, so it must run before initData, which
 * starts the fetch and registers the row click handler. When the request succeeds, the list is
 * refilled in place and the adapter is told to redraw.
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
import com.garnovex.haoxue.bean.ConsultGroupListBean;
import com.garnovex.haoxue.consult.activity.ConsultGroupChatActivity;
import com.garnovex.haoxue.consult.adapter.ConsultGroupListAdapter;
import com.garnovex.haoxue.presenter.ConsultGroupListPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class ConsultGroupFragment extends BaseFragment {

    /**
     * Handed to the adapter in initView and afterwards only cleared and refilled, never
     * reassigned.
     */
    private List<ConsultGroupListBean.ListBean> list = new ArrayList<>();

    private ConsultGroupListAdapter adapter;
    private RecyclerView recyclerView;

    private String groupID;

    @Override
    public void initView() {

        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true).statusBarColor(R.color.white).fitsSystemWindows(true).init();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        adapter = new ConsultGroupListAdapter(list, getContext());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {

        getGroupList();

        // The lambda's second parameter shadows the field and is the list the adapter passes back;
        // v is the row index whose group_id is sent to the chat screen.
        adapter.setOnItemClickListener((v, list) -> ConsultGroupChatActivity.start(getContext(), list.get(v).group_id));

    }

    /*获取群聊列表*/
    private void getGroupList() {
        // The request is built from the user id, TID and token held as statics on APP.
        ConsultGroupListPresenter presenter = new ConsultGroupListPresenter(APP.USERID, APP.TID, APP.TOKEN);

        // The subscription is handed to BaseFragment through addDisposable, and applySchedulers
        // sets the threads for the call and its callbacks.
        addDisposable(APIManage.getApi().groupList(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // The cast assumes groupList's success payload is a ConsultGroupListBean;
                        // clearing first makes a repeat fetch replace rows instead of appending
                        // duplicates.
                        ConsultGroupListBean bean = (ConsultGroupListBean) data;

                        list.clear();
                        list.addAll(bean.list);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // Failure handling is left to APIObservable's default, so the list keeps
                        // whatever it last held.
                        super.onFailure(msg, code);
                    }
                })
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_consult;
    }

    @Override
    public void onClick(View v) {

    }
}
