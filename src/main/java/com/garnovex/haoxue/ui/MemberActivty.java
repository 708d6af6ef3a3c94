/*
 * Shows a paged, sortable list of members fetched from the server and lets the user change a
 * member's remark name. Pull-to-refresh resets pageCurrent to 1 and calls intHttp, and load-more
 * increments it first; intHttp replaces list on page 1 or appends to it on later pages, then
 * passes list to a MemberAdapter created on the first successful response. Taps on the two header
 * cells change type and sort, then call autoRefresh so the refresh listener reloads from page one.
 * The adapter reports a row edit through editName, which stores the row index in postion for
 * editClik to use once EditNamePopu returns the new name.
 */
package com.garnovex.haoxue.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnovex.haoxue.MyAppliction;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.adapter.MemberAdapter;
import com.garnovex.haoxue.bean.MyMemberBean;
import com.garnovex.haoxue.http.HttpModel;
import com.garnovex.haoxue.http.model.IListener;
import com.garnovex.haoxue.popu.EditNamePopu;
import com.garnovex.haoxue.popu.ExitLoginPopu;
import com.garnovex.haoxue.popu.NamelenPopu;
import com.garnovex.haoxue.utils.RunAnimation;
import com.garnovex.haoxue.utils.mStatusBarUtil;
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class MemberActivty extends Activity implements MemberAdapter.EditInterface, View.OnClickListener, EditNamePopu.EditNameInterface {
    HttpModel httpModel;
    String token;
    RecyclerView recyView;
    SmartRefreshLayout refreshLayoutl;
    MemberAdapter memberAdapter;
    List<MyMemberBean.Lists> list;
    RelativeLayout ivReturn;
    /**
     * Sort direction sent with every request, either "desc" or "asc"; flipped by header taps in
     * onClick.
     */
    String sort = "desc";
    /**
     * One-based page number sent with each request; set back to 1 on refresh and increased by one
     * on load-more.
     */
    int pageCurrent = 1;
    /**
     * Sort key sent with each request: the add-time header sets 2 and the nickname header sets 1.
     */
    int type = 2;
    /**
     * Turns false once a page comes back empty, so load-more stops requesting until a refresh sets
     * it true again.
     */
    boolean isLoad = true;
    LinearLayout ll_root, ll_empty;
    EditNamePopu editNamePopu;
    NamelenPopu namelenPopu;
    LinearLayout ll_nike, ll_time;
    /**
     * Header arrow state: true shows the down arrow and descending order; a tap toggles the tapped
     * header's flag and resets the other to true.
     */
    boolean isnikename = true;
    boolean istimesai = true;

    /**
     * Index into list of the row being renamed; written by editName and read by editClik when the
     * popup returns the new name.
     */
    int postion = 0;

    TextView tx_nikename, tx_addtime;
    ImageView iv_nikename, iv_addtime;
    ExitLoginPopu exitLoginPopu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.member_activty);
        mStatusBarUtil.setStatusBarColor(this, R.color.cfafafa);
        MyAppliction.getInstans().addActivity1(this);
        recyView = findViewById(R.id.recyView);
        ll_root = findViewById(R.id.ll_root);
        ivReturn = findViewById(R.id.iv_return);
        ll_empty = findViewById(R.id.ll_empty);
        ll_nike = findViewById(R.id.ll_nike);
        ll_time = findViewById(R.id.ll_time);
        tx_nikename = findViewById(R.id.tx_nikename);
        tx_addtime = findViewById(R.id.tx_addtime);
        iv_nikename = findViewById(R.id.iv_nikename);
        iv_addtime = findViewById(R.id.iv_addtime);

        httpModel = new HttpModel();
        SharedPreferetokenAndInfo sharedPreferetokenAndInfo = new SharedPreferetokenAndInfo(this);
        token = sharedPreferetokenAndInfo.getToken();

        // The popups are built before intScroll and intHttp because the adapter receives
        // namelenPopu and any response with code 10106 shows exitLoginPopu.
        if (editNamePopu == null) {
            editNamePopu = new EditNamePopu(this, ll_root);
            editNamePopu.setEditNameInterface(this);
        }

        if (namelenPopu == null) {
            namelenPopu = new NamelenPopu(this, ll_root);
        }

        if (exitLoginPopu == null) {
            exitLoginPopu = new ExitLoginPopu(this, ll_root);

        }

        // Must run before the next line, because intScroll is what assigns refreshLayoutl.
        intScroll();
        refreshLayoutl.autoRefresh();
        // Closes the refresh header after 2000 ms whether or not the request has answered.
        refreshLayoutl.finishRefresh(2000);

        intHttp();
        ll_nike.setOnClickListener(this);
        ll_time.setOnClickListener(this);
    }

    /**
     * Sends type, sort and pageCurrent as strings with the token; on errorCode 0 the response's
     * data object is parsed into MyMemberBean and merged into list according to pageCurrent.
     */
    public void intHttp() {
        httpModel.getMyMember(this, token, String.valueOf(type), sort, String.valueOf(pageCurrent), new IListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                if (object.getIntValue("errorCode") == 0) {
                    String data = object.getString("data");
                    MyMemberBean bean = JSON.parseObject(data, MyMemberBean.class);
                    // Page 1 replaces list; an empty result shows ll_empty, stops paging and
                    // disables load-more, and a response whose page field is 1 also disables
                    // load-more.
                    if (pageCurrent == 1) {
                        list = bean.list;
                        if (bean.list.size() == 0) {
                            isLoad = false;
                            ll_empty.setVisibility(View.VISIBLE);
                            refreshLayoutl.setEnableLoadMore(false);
                        } else {
                            ll_empty.setVisibility(View.GONE);
                        }
                        if (bean.page == 1)
                            refreshLayoutl.setEnableLoadMore(false);
                    } else {
                        // An empty later page ends paging: isLoad goes false and the footer
                        // switches to its no-more-data state.
                        if (bean.list.size() == 0) {
                            isLoad = false;
                            refreshLayoutl.finishLoadMoreWithNoMoreData();
                        } else
                            list.addAll(bean.list);
                    }
                    // On the first response the adapter is created and given the rows; later
                    // responses pass rows to it through setData.
                    if (memberAdapter == null) {
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MemberActivty.this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyView.setLayoutManager(linearLayoutManager);
                        memberAdapter = new MemberAdapter(MemberActivty.this, namelenPopu);
                        memberAdapter.setEditInterface(MemberActivty.this);
                        recyView.setAdapter(memberAdapter);
                        memberAdapter.setData(list);
                    } else {
                        memberAdapter.setData(list);
                        // The layout animation runs only when page 1 is reloaded, so appended
                        // pages just extend the list.
                        if (pageCurrent == 1)
                            RunAnimation.runLayoutAnimation(recyView);
                    }
                } else if (object.getIntValue("errorCode") == 10106) {
                    if (!exitLoginPopu.Popu.isShowing()) {
                        exitLoginPopu.show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A failed later page undoes the increment so the next load-more asks for the same
                // page again; for example, if page 3 fails, pageCurrent drops back to 2 and the
                // next load-more requests 3 again. A failed first page changes nothing.
                if (pageCurrent > 1) {
                    pageCurrent = pageCurrent - 1;
                    Toast.makeText(MemberActivty.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void intScroll() {
        refreshLayoutl = findViewById(R.id.refreshLayout);
        refreshLayoutl.setRefreshHeader(new MaterialHeader(this));
        refreshLayoutl.setRefreshFooter(new ClassicsFooter(this));
        refreshLayoutl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh re-enables paging and restarts from page 1 with the current type and
                // sort.
                isLoad = true;
                refreshLayout.setEnableLoadMore(true);
                pageCurrent = 1;
                intHttp();

                refreshLayoutl.finishRefresh(2000);
                refreshLayout.finishLoadMore();
            }
        });
        refreshLayoutl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // While isLoad is false the page number is not advanced and no request is made.
                if (isLoad) {
                    pageCurrent = pageCurrent + 1;
                    intHttp();
                    refreshLayout.finishLoadMore(2000);
                }
            }
        });
        ivReturn.setOnClickListener(this);
    }

    @Override
    public void editName(int postion) {
        this.postion = postion;
        if (editNamePopu.Popu.isShowing()) {
            editNamePopu.onDismiss();
        }
        editNamePopu.setName(list.get(postion).nick_name);
        editNamePopu.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.ll_time:
                // The first tap on the add-time header turns istimesai from true to false, so sort
                // becomes "asc" with the up arrow; a second tap returns it to "desc".
                istimesai = !istimesai;
                type = 2;
                if (istimesai) {
                    iv_addtime.setImageResource(R.mipmap.down1);
                    sort = "desc";
                } else {
                    iv_addtime.setImageResource(R.mipmap.tops);
                    sort = "asc";
                }

                // Resetting the nickname flag to true means the next nickname tap flips it to
                // false and starts in ascending order.
                isnikename = true;
                iv_nikename.setImageResource(R.mipmap.down1);
                tx_addtime.setTextColor(ContextCompat.getColor(this, R.color.cedb51c));
                tx_nikename.setTextColor(ContextCompat.getColor(this, R.color.c191919));
                // autoRefresh runs the refresh listener, which resets to page 1 and fetches with
                // the new type and sort.
                refreshLayoutl.autoRefresh();
                break;
            case R.id.ll_nike:
                isnikename = !isnikename;
                type = 1;
                if (isnikename) {
                    iv_nikename.setImageResource(R.mipmap.down1);
                    sort = "desc";
                } else {
                    iv_nikename.setImageResource(R.mipmap.tops);
                    sort = "asc";
                }

                istimesai = true;
                iv_addtime.setImageResource(R.mipmap.down1);
                tx_nikename.setTextColor(ContextCompat.getColor(this, R.color.cedb51c));
                tx_addtime.setTextColor(ContextCompat.getColor(this, R.color.c191919));
                refreshLayoutl.autoRefresh();

                break;
        }
    }

    @Override
    public void editClik(String name) {
        httpModel.editMemberRemark(this, token, String.valueOf(list.get(postion).user_id), name, new IListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                if (object.getIntValue("errorCode") == 0) {
                    list.get(postion).nick_name = name;
                    memberAdapter.setData(list);
                    Toast.makeText(MemberActivty.this, "修改成功", Toast.LENGTH_SHORT).show();
                } else if (object.getIntValue("errorCode") == 10106) {
                    if (!exitLoginPopu.Popu.isShowing()) {
                        exitLoginPopu.show();
                    }
                } else {
                    Toast.makeText(MemberActivty.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }
}
