/*
 * Shows one case's description and its chat history. start passes a case id. initData posts the
 * user id, token and that id as JSON to orderMsg. On success, the content text fills tvDescribe
 * and chat_history, a JSON string, is stored. jsonTransition then parses it into MYShowHistoryBean
 * items. The list is shared with the adapter, so it is refilled in place before notifying.
 */
package com.garnovex.haoxue.my.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.MYShowHistoryBean;
import com.garnovex.haoxue.bean.MyOrderMyMsgBean;
import com.garnovex.haoxue.my.adapter.MyCaseShowAdapter;
import com.garnovex.haoxue.presenter.OrderMyMsgPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MyCaseShowActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TextView tvDescribe;
    /**
     * The adapter holds this same list instance, so it must be changed in place and never
     * reassigned, or the adapter will stop seeing updates.
     */
    private List<MYShowHistoryBean> date = new ArrayList<>();
    private MyCaseShowAdapter adapter;
    /**
     * Raw JSON array text of the chat history from the latest successful response.
     */
    private String history;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, MyCaseShowActivity.class);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_case_show;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .statusBarDarkFont(true)   //黑色字体
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        tvDescribe = findViewById(R.id.tvDescribe);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new MyCaseShowAdapter(date, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        setOnClickListener(R.id.ivBack);
    }

    @Override
    public void initData() {
        // If the "id" extra is absent, this passes null straight into the request.
        getCase(getIntent().getStringExtra("id"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    private void getCase(String id) {
        // Uses the credentials that the start screen copied into APP.
        OrderMyMsgPresenter presenter = new OrderMyMsgPresenter(APP.USERID, APP.TOKEN, id);
        String json = new Gson().toJson(presenter);
        APIObservable observable = new APIObservable() {
            @Override
            public void onSucceed(BaseBean data) {
                MyOrderMyMsgBean msgBean = (MyOrderMyMsgBean) data;
                tvDescribe.setText(msgBean.res.content);
                // This raw string is what jsonTransition parses next.
                history = msgBean.res.chat_history;
                Log.e("====", "--成功--------" + msgBean);
                jsonTransition();
            }

            @Override
            public void onFailure(String message, int code) {
                super.onFailure(message, code);
                Log.e("====", "--失败--------" + message);
            }
        };
        addDisposable(APIManage.getApi()
                .orderMsg(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json))
                .compose(RxThreadTransformer.applySchedulers()).subscribeWith(observable));
    }

    private void jsonTransition() {
        String result = history;
        Log.e("==========","json----》"+result);
        Gson gson = new Gson();
        // TypeToken keeps the List<MYShowHistoryBean> element type, which Java erases at runtime,
        // so Gson builds bean objects rather than generic maps.
        Type type = new TypeToken<List<MYShowHistoryBean>>() {}.getType(); // 获取带泛型的列表类型
        // Gson returns null for a null or empty string, so a null result leaves the list empty.
        List<MYShowHistoryBean> result2 = gson.fromJson(result, (Type) type);
        Log.e("==========","json----》"+result2);
        // Clearing before adding makes a reload replace the list rather than append to it. For
        // example, 3 old items followed by 2 parsed items leaves 2 shown.
        date.clear();
        if (result2 != null) {
            date.addAll(result2);
        }
        // Full refresh, because the whole list content may have changed.
        adapter.notifyDataSetChanged();
    }
}
