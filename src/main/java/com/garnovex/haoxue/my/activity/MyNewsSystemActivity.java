/*
 * Lists the current user's system messages in a list that loads more pages on pull-up, and marks a
 * message read when an unread one is tapped. chatGetUserOrder(1) replaces the list and resets
 * paging, while later pages append to it. pages holds the next page number and isRefresh decides
 * whether more pages are requested. Page 1 is fetched in initData and again on every onResume, so
 * it is requested twice on launch, and marking a message read reloads page 1 as well.
 */
package com.garnovex.haoxue.my.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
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
import com.garnovex.haoxue.bean.MyTeacherSystemMsgBean;
import com.garnovex.haoxue.my.adapter.MyNewsSystemAdapter;
import com.garnovex.haoxue.presenter.MySystemMsgPresenter;
import com.garnovex.haoxue.presenter.MySystemReadMsgPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MyNewsSystemActivity extends BaseActivity {

    private RecyclerView rvNSList;
    private LinearLayoutManager linearLayoutManager;
    private MyNewsSystemAdapter adapter;
    /**
     * The adapter was built with this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than being replaced.
     */
    private List<MyTeacherSystemMsgBean.ListBean> list = new ArrayList<>();
    private SmartRefreshLayout mSrl;
    private LinearLayout llHint;
    /**
     * The next page to request. Each non-empty page sets it to that page plus one, so page 1 leads
     * to 2 and page 2 to 3.
     */
    private int pages;
    /**
     * Cleared when a page comes back empty; after that, load-more only shows the "already latest"
     * toast. It is set back to true when a non-empty page 1 arrives.
     */
    private boolean isRefresh = true;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyNewsSystemActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_new_system;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        mSrl = (SmartRefreshLayout) findViewById(R.id.sRl);
        llHint = (LinearLayout) findViewById(R.id.llHint);
        rvNSList = (RecyclerView) findViewById(R.id.rvNSList);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        adapter = new MyNewsSystemAdapter(list, this);
        rvNSList.setLayoutManager(linearLayoutManager);
        rvNSList.setAdapter(adapter);
        setOnClickListener(R.id.ivBack);
    }

    @Override
    public void initData() {
        chatGetUserOrder(1);
        buttonRefresh();
        adapter.setOnItemClickListener((id, type, status) -> {
            // Only a status of 0 sends the read request. Other statuses ignore the tap.
            if (status == 0) chatReadMsg(id);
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

    @Override
    public void onResume() {
        super.onResume();
        chatGetUserOrder(1);
    }

    public void buttonRefresh() {
        mSrl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (isRefresh) {
                    // The loader is told to finish after 1000 ms, whether or not the request has
                    // returned.
                    chatGetUserOrder(pages);
                } else showToast(("已是最新"));
                refreshlayout.finishLoadMore(1000);
            }
        });
    }

    /**
     * A non-empty page 1 clears the list, fills it, hides the empty hint and re-enables loading.
     * An empty page 1 shows the hint and disables loading, but items already in the list stay. A
     * later page appends only when it is non-empty; an empty one just disables loading, for
     * example page 3 returning nothing leaves pages at 3.
     */
    private void chatGetUserOrder(int page) {
        MySystemMsgPresenter presenter = new MySystemMsgPresenter(APP.USERID, APP.TOKEN, page);
        addDisposable(APIManage.getApi().teacherSystemMsg(presenter)
                .compose(RxThreadTransformer.<MyTeacherSystemMsgBean>applySchedulers())
                .subscribeWith(
                        new APIObservable() {
                            @Override
                            public void onSucceed(BaseBean data) {
                                MyTeacherSystemMsgBean bean = (MyTeacherSystemMsgBean) data;
                                if (page == 1) {
                                    if (bean.list.size() != 0) {
                                        pages = page + 1;
                                        isRefresh = true;
                                        llHint.setVisibility(View.GONE);
                                        list.clear();
                                        list.addAll(bean.list);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        isRefresh = false;
                                        llHint.setVisibility(View.VISIBLE);
                                    }
                                }
                                if (page > 1) {
                                    if (bean.list.size() != 0) {
                                        pages = page + 1;
                                        list.addAll(bean.list);
                                        adapter.notifyDataSetChanged();
                                    } else isRefresh = false;
                                }
                            }

                            @Override
                            public void onFailure(String msg, int code) {
                                super.onFailure(msg, code);
                                Log.e("====", "--获取用户咨询历史列表--------" + msg);
                            }
                        }
                ));
    }

    /**
     * After the server confirms, page 1 is reloaded so the read state is updated. This drops any
     * later pages already loaded and resets pages to 2.
     */
    private void chatReadMsg(int msg_id) {
        MySystemReadMsgPresenter presenter = new MySystemReadMsgPresenter(APP.USERID, APP.TOKEN, msg_id);
        addDisposable(APIManage.getApi().readMsg(presenter)
                .compose(RxThreadTransformer.<BaseBean>applySchedulers())
                .subscribeWith(
                        new APIObservable() {
                            @Override
                            public void onSucceed(BaseBean data) {
                                Log.e("====", "--已读系统消息--------" + data);
                                chatGetUserOrder(1);
                            }

                            @Override
                            public void onFailure(String msg, int code) {
                                super.onFailure(msg, code);
                                Log.e("====", "--已读系统消息--------" + msg);
                            }
                        }
                ));
    }


}
