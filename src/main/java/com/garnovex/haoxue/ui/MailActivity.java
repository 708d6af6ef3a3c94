package com.garnovex.haoxue.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.adapter.MailAdapter;
import com.garnovex.haoxue.bean.MessgeBean;
import com.garnovex.haoxue.http.HttpModel;
import com.garnovex.haoxue.http.model.IListener;
import com.garnovex.haoxue.popu.ExitLoginPopu;
import com.garnovex.haoxue.utils.MessageWrap;
import com.garnovex.haoxue.utils.mStatusBarUtil;
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo;
import com.garnovex.haoxue.vov.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 站内信分类列表，点击进入 MailContentActivity
 */
public class MailActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView recy_view;
    LinearLayout ll_empty;
    MailAdapter mailAdapter;
    HttpModel httpModel;
    String token;
    ExitLoginPopu exitLoginPopu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_activity);
        mStatusBarUtil.setStatusBarColor(this, R.color.cfafafa);
        recy_view = findViewById(R.id.recy_view);
        ll_empty = findViewById(R.id.ll_empty);
        ((TextView) findViewById(R.id.tx_empty)).setText("暂无站内信");
        findViewById(R.id.rl_return).setOnClickListener(this);
        findViewById(R.id.tx_read_all).setOnClickListener(this);
        exitLoginPopu = new ExitLoginPopu(this, findViewById(R.id.ll_root));
        token = new SharedPreferetokenAndInfo(this).getToken();
        httpModel = new HttpModel();
        recy_view.setLayoutManager(new LinearLayoutManager(this));
        mailAdapter = new MailAdapter(this);
        recy_view.setAdapter(mailAdapter);
        // The subscriber is sticky, so a pending "mailList" event is delivered as soon as this
        // registers. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        getMessageCount();
    }

    //各类消息及未读数
    private void getMessageCount() {
        // Each call replaces the whole adapter list with the server's categories and unread
        // counts.
        httpModel.getMessageCount(token, new IListener() {
            @Override
            public void onSuccess(String data) {
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.getIntValue("errorCode") == 0) {
                    List<MessgeBean> list = JSON.parseArray(jsonObject.getString("data"), MessgeBean.class);
                    ll_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    mailAdapter.setData(list);
                } else if (jsonObject.getIntValue("errorCode") == 10106) {
                    if (!exitLoginPopu.Popu.isShowing()) {
                        exitLoginPopu.show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable errorMsg) {
            }
        });
    }

    //一键已读
    private void readAll() {
        httpModel.message(token, new IListener() {
            @Override
            public void onSuccess(String data) {
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.getIntValue("errorCode") == 0) {
                    // Other screens listening for "mydata" are told the unread state changed; the
                    // counts here are then reloaded from the server.
                    EventBus.getDefault().post(MessageWrap.getInstance("mydata"));
                    getMessageCount();
                } else if (jsonObject.getIntValue("errorCode") == 10106) {
                    if (!exitLoginPopu.Popu.isShowing()) {
                        exitLoginPopu.show();
                    }
                } else {
                    Toast.makeText(MailActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable errorMsg) {
            }
        });
    }

    /**
     * 站内信详情页打开后刷新各类未读数
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void eventMessage(MessageWrap data) {
        // Only "mailList" is handled. Removing the sticky event keeps it from being redelivered
        // when this or another subscriber registers later. Other messages are ignored and stay
        // sticky.
        if (data.message.equals("mailList")) {
            EventBus.getDefault().removeStickyEvent(data);
            getMessageCount();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_return:
                finish();
                break;
            case R.id.tx_read_all:
                readAll();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without unregistering, EventBus would keep a reference to the finished activity.
        EventBus.getDefault().unregister(this);
    }
}
