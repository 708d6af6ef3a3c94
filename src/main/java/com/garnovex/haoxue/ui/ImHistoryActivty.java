/*
 * Shows a paged history of chat messages for one question, fetched by the queSn extra with the
 * stored token, in a pull-to-refresh list. Refresh and load-more gestures set the page number and
 * call initHttp. Each response is parsed, filtered to text and image messages that are not control
 * bodies, given a time label and appended to a shared list that the adapter then displays. Page
 * one clears the list; an empty page stops further loading.
 */
package com.garnovex.haoxue.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.adapter.ImHistoryAdapter;
import com.garnovex.haoxue.bean.ImHistoryBean;
import com.garnovex.haoxue.http.HttpModel;
import com.garnovex.haoxue.http.model.IListener;
import com.garnovex.haoxue.utils.DateToStamp;
import com.garnovex.haoxue.utils.RunAnimation;
import com.garnovex.haoxue.utils.mStatusBarUtil;
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo;
import com.garnovex.haoxue.vov.BaseActivity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImHistoryActivty extends BaseActivity {

    LinearLayout ll_empty;
    SmartRefreshLayout refreshLayout;
    RecyclerView recy_view;
    ImHistoryAdapter imHistoryAdapter;
    /**
     * Question key read from the launching intent; null when the intent has no such extra, and
     * sent as is.
     */
    String queSn;
    RelativeLayout iv_return;
    String token;
    /**
     * Account id of the logged-in user, passed to the adapter.
     */
    String userAccid;
    /**
     * One-based page number sent with each request; refresh resets it to 1, load-more raises it
     * and a failed later page lowers it again.
     */
    int pageCurrent = 1;
    /**
     * Gates load-more: set false once a page comes back empty, set true again by a refresh.
     */
    boolean isLoad = true;
    /**
     * Messages kept across all loaded pages, in arrival order; the adapter is given this same list
     * after each response.
     */
    List<ImHistoryBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_history_activty);
        refreshLayout = findViewById(R.id.refreshLayout);
        ll_empty = findViewById(R.id.ll_empty);
        recy_view = findViewById(R.id.recy_view);
        mStatusBarUtil.setStatusBarColor(this, R.color.cfafafa);
        iv_return = findViewById(R.id.iv_return);
        SharedPreferetokenAndInfo sharedPreferetokenAndInfo = new SharedPreferetokenAndInfo(this);
        token = sharedPreferetokenAndInfo.getToken();
        userAccid = sharedPreferetokenAndInfo.getLoginBean().userAccid;
        Intent intent = getIntent();
        if (intent != null) {
            queSn = intent.getStringExtra("queSn");
        }
        // initScroll runs before autoRefresh so the header, footer and listeners are in place when
        // the refresh starts.
        initScroll();
        refreshLayout.autoRefresh();
        refreshLayout.finishRefresh(2000);
        initHttp();
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initScroll() {

        refreshLayout.setRefreshHeader(new MaterialHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));


        refreshLayout.setOnRefreshListener((new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting isLoad and re-enabling load-more undoes the stop set by an earlier
                // empty page, so paging restarts from page 1.
                isLoad = true;
                refreshLayout.setEnableLoadMore(true);
                pageCurrent = 1;
                initHttp();
                refreshLayout.finishRefresh(2000);
                refreshLayout.finishLoadMore();
            }
        }));
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Once a page has come back empty the gesture asks for no further pages, and
                // pageCurrent stays where it is.
                if (isLoad) {
                    pageCurrent++;
                    initHttp();
                    refreshLayout.finishLoadMore(2000);
                }
            }
        });
    }

    /**
     * Requests page pageCurrent and merges the reply into list on the callback; the result depends
     * on pageCurrent at the time the callback runs.
     */
    public void initHttp() {
        HttpModel httpModel = new HttpModel();
        httpModel.historyRecord(token, queSn, String.valueOf(pageCurrent), new IListener() {
            @Override
            public void onSuccess(String string) {
                JSONObject jsonObject = JSON.parseObject(string);
                Log.d("什么信息", JSON.toJSONString(string));
                // A non-zero errorCode leaves the list, the empty view and the adapter as they
                // were.
                if (jsonObject.getIntValue("errorCode") == 0) {
                    JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                    List<ImHistoryBean> imHistoryBeans = JSON.parseArray(data.getString("records"), ImHistoryBean.class);

                    // Page one replaces the list; later pages only append to it.
                    if (pageCurrent == 1) {
                        list.clear();
                        if (imHistoryBeans.size() == 0) {
                            isLoad = false;
                            ll_empty.setVisibility(View.VISIBLE);
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            ll_empty.setVisibility(View.GONE);
                        }
                        // When the response's page field is 1, load-more is turned off after the
                        // first page.
                        if (data.getIntValue("page") == 1) {
                            refreshLayout.setEnableLoadMore(false);
                        }
                    } else {
                        // An empty later page ends paging and shows the footer's no-more-data
                        // state.
                        if (imHistoryBeans.size() == 0) {
                            isLoad = false;
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                    for (ImHistoryBean imHistoryBeans1 : imHistoryBeans) {
                        // Only TEXT and IMAGE messages are kept, and of those none whose body
                        // equals either control word or contains change_group_.
                        if (imHistoryBeans1.msgCopy.msgType.equals("TEXT") || imHistoryBeans1.msgCopy.msgType.equals("IMAGE")) {
                            // skip system control messages
                            if (!imHistoryBeans1.msgCopy.body.equals("whether_finish") && !imHistoryBeans1.msgCopy.body.equals("grabbing_success") && !imHistoryBeans1.msgCopy.body.contains("change_group_")) {
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    // When handleDate is false the message always gets the
                                    // false-form label and is not compared with the message before
                                    // it.
                                    if (!DateToStamp.handleDate(Long.valueOf(imHistoryBeans1.msgCopy.msgTimestamp))) {
                                        imHistoryBeans1.msgCopy.time = DateToStamp.stampToDate(Long.valueOf(imHistoryBeans1.msgCopy.msgTimestamp), false);
                                    } else {

                                        // The first kept message gets a label, since there is
                                        // nothing to compare it with.
                                        if (list.size() == 0) {
                                            imHistoryBeans1.msgCopy.time = DateToStamp.stampToDate(Long.valueOf(imHistoryBeans1.msgCopy.msgTimestamp), true);
                                        } else {
                                            // Formatting to seconds and parsing back drops the
                                            // milliseconds of both timestamps before they are
                                            // subtracted.
                                            String current_time = sdf.format(Long.valueOf(imHistoryBeans1.msgCopy.msgTimestamp));
                                            String lastString = sdf.format(new Date(Long.valueOf(list.get(list.size() - 1).msgCopy.msgTimestamp)));
                                            long diff;
                                            long days;
                                            long hours;
                                            long minutes;
                                            SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            Date d1 = sdfs.parse(current_time);
                                            Date d2 = sdfs.parse(lastString);
                                            //毫秒ms
                                            diff = d2.getTime() - d1.getTime();
                                            days = diff / (1000 * 60 * 60 * 24);
                                            hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                                            // minutes holds only the minutes left after whole days
                                            // and hours are taken out: a gap of 1 h 5 min
                                            // (3,900,000 ms) gives days 0, hours 1, minutes 5, so
                                            // no label; a gap of 15 min (900,000 ms) gives minutes
                                            // 15, so a label is set.
                                            minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
                                            // only show a time label when more than 10 minutes lie between messages
                                            if (minutes > 10) {
                                                imHistoryBeans1.msgCopy.time = DateToStamp.stampToDate(Long.valueOf(imHistoryBeans1.msgCopy.msgTimestamp), true);
                                            } else {
                                                // An empty label hides the time for messages that
                                                // fall close to the message before them.
                                                imHistoryBeans1.msgCopy.time = "";
                                            }
                                        }
                                    }
                                    // Inside the try, so a message whose timestamps fail to parse
                                    // is dropped rather than added without a label.
                                    list.add(imHistoryBeans1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                    // The first response creates and attaches the adapter and hands it the list.
                    // The list is handed over again on later responses.
                    if (imHistoryAdapter == null) {
                        LinearLayoutManager manager = new LinearLayoutManager(ImHistoryActivty.this);
                        manager.setOrientation(LinearLayoutManager.VERTICAL);
                        recy_view.setLayoutManager(manager);
                        imHistoryAdapter = new ImHistoryAdapter(ImHistoryActivty.this, userAccid);
                        recy_view.setAdapter(imHistoryAdapter);
                        imHistoryAdapter.setData(list);
                    } else {
                        imHistoryAdapter.setData(list);
                        if (pageCurrent == 1) {
                            // The layout animation only replays on a refresh to page one, not when
                            // a later page is appended.
                            RunAnimation.runLayoutAnimation(recy_view);
                        }
                    }

                }
            }

            @Override
            public void onFailure(Throwable throwable) {

                // Any failure is shown as a toast; a failed later page is asked for again on the
                // next load-more.
                Toast.makeText(ImHistoryActivty.this, String.valueOf(throwable.getMessage()), Toast.LENGTH_SHORT).show();
                if (pageCurrent > 1) {
                    pageCurrent--;
                }
            }
        });
    }

}
