/*
 * Runs one consultation's team chat over the NIM SDK. onCreate reads session ids and IM
 * credentials from the Intent, builds the message list, emoji grid and popups, registers for the
 * "wechatpay" broadcast, logs in to IM and fetches reward amounts. After login, live messages for
 * teamId and up to 100 past ones pass through onReceive. It turns control strings into a title
 * change, an end prompt or a team switch, and adds other text as chat rows through addMsg.
 * Confirming the end appends a reward row; a paid reward, by Alipay or WeChat, ends in
 * alipayResult, which removes it.
 */
package com.garnovex.haoxue.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnovex.haoxue.MyAppliction;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.adapter.EmojiAdapter;
import com.garnovex.haoxue.adapter.ImAdapter;
import com.garnovex.haoxue.bean.EmojiEntity;
import com.garnovex.haoxue.bean.GetRewardBean;
import com.garnovex.haoxue.bean.SendMsg;
import com.garnovex.haoxue.bean.WxPayBean;
import com.garnovex.haoxue.http.HttpModel;
import com.garnovex.haoxue.http.HttpUtil;
import com.garnovex.haoxue.http.model.IListener;
import com.garnovex.haoxue.popu.ExitLoginPopu;
import com.garnovex.haoxue.popu.IMrewardOtherPopu;
import com.garnovex.haoxue.popu.PayPopu;
import com.garnovex.haoxue.utils.BroadcastManager;
import com.garnovex.haoxue.utils.DateToStamp;
import com.garnovex.haoxue.utils.MessageWrap;
import com.garnovex.haoxue.utils.alipay.AliPay;
import com.garnovex.haoxue.utils.mStatusBarUtil;
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo;
import com.garnovex.haoxue.utils.wechatpay.WechatPay;
import com.garnovex.haoxue.vov.BaseActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 咨询群聊（云信）：文字与表情消息，咨询师发起结束确认，结束后打赏
 */
public class IMActivity extends BaseActivity implements View.OnClickListener, ImAdapter.OutItem, EmojiAdapter.EmojiInterface,
        PayPopu.PayModeInterface, AliPay.AlipayReslutInterface, IMrewardOtherPopu.RewardInterFace {
    /**
     * These contents act as commands instead of chat text. onReceive matches the first two exactly
     * and the third as a prefix followed by the new team id; e.g. "change_group_42" switches
     * teamId to "42".
     */
    private static final String WHETHER_FINISH = "whether_finish";
    private static final String GRABBING_SUCCESS = "grabbing_success";
    private static final String CHANGE_GROUP = "change_group_";
    /** 两条消息相隔超过5分钟才显示时间 */
    private static final long TIME_GAP = 5 * 60 * 1000;

    /**
     * Read once from the launching Intent; only teamId changes later, when a CHANGE_GROUP message
     * arrives.
     */
    String orderSn, queSn, yxToken, userAccid, teamId;
    boolean isMyconsult;
    /**
     * Session token from SharedPreferetokenAndInfo, sent with every HttpModel call here.
     */
    String token;
    /**
     * The user's own avatar for self rows; it stays "" when no login bean or avatar is stored.
     */
    String headerImg = "";
    /** 咨询师的 accid（= consultant id），打赏时使用 */
    String consultantId = "";
    /**
     * Set by rewardPrice before PayPopu is shown, then read by payModel, so payment uses the last
     * amount chosen.
     */
    String rewardPrice;
    /**
     * Time in milliseconds of the last row added. It starts at 0, so the first message's time
     * minus 0 exceeds TIME_GAP and its label is shown.
     */
    long lastTime;

    RecyclerView recy_view;
    RecyclerView recy_emoji;
    EditText et_content;
    TextView tx_title;
    ImAdapter imAdapter;
    /**
     * Backing list for imAdapter; every change here is followed by imAdapter.setData(list) to
     * refresh the view.
     */
    List<SendMsg> list = new ArrayList<>();
    GetRewardBean getRewardBean;
    HttpModel httpModel;
    PayPopu payPopu;
    IMrewardOtherPopu iMrewardOtherPopu;
    ExitLoginPopu exitLoginPopu;
    AliPay aliPay;
    ScreenBroadcastReceiver screenBroadcastReceiver;

    /**
     * Reads teamId on each delivery, so after a CHANGE_GROUP switch only messages of the new team
     * are shown; messages of other sessions are dropped.
     */
    private final Observer<List<IMMessage>> incomingMessageObserver = messages -> {
        for (IMMessage message : messages) {
            if (teamId.equals(message.getSessionId())) {
                onReceive(message);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity);
        mStatusBarUtil.setStatusBarColor(this, R.color.cfafafa);
        Intent intent = getIntent();
        orderSn = intent.getStringExtra("orderSn");
        queSn = intent.getStringExtra("queSn");
        yxToken = intent.getStringExtra("yxToken");
        userAccid = intent.getStringExtra("userAccid");
        teamId = intent.getStringExtra("teamId");
        isMyconsult = intent.getBooleanExtra("isMyconsult", false);
        // Shared record of the team this screen is chatting in. onReceive updates it on a team
        // switch, and overOrder clears it to "" when the consultation ends.
        MyAppliction.getInstans().teamId = teamId;

        SharedPreferetokenAndInfo sharedPreferetokenAndInfo = new SharedPreferetokenAndInfo(this);
        token = sharedPreferetokenAndInfo.getToken();
        if (sharedPreferetokenAndInfo.getLoginBean() != null && sharedPreferetokenAndInfo.getLoginBean().avatar != null) {
            headerImg = sharedPreferetokenAndInfo.getLoginBean().avatar;
        }
        httpModel = new HttpModel();

        tx_title = findViewById(R.id.tx_title);
        tx_title.setText("咨询中");
        recy_view = findViewById(R.id.recy_view);
        recy_emoji = findViewById(R.id.recy_emoji);
        et_content = findViewById(R.id.et_content);
        recy_view.setLayoutManager(new LinearLayoutManager(this));
        imAdapter = new ImAdapter(this);
        imAdapter.setOutItem(this);
        recy_view.setAdapter(imAdapter);
        recy_emoji.setLayoutManager(new GridLayoutManager(this, 8));
        EmojiAdapter emojiAdapter = new EmojiAdapter(this, emojiList());
        emojiAdapter.setEmojiInterface(this);
        recy_emoji.setAdapter(emojiAdapter);
        findViewById(R.id.rl_return).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.iv_emoji).setOnClickListener(this);

        View root = findViewById(R.id.ll_root);
        // The popups are built once on the root view and reused; each later show call goes through
        // these instances.
        payPopu = new PayPopu(this, root);
        payPopu.setPayModeInterface(this);
        iMrewardOtherPopu = new IMrewardOtherPopu(this, root);
        iMrewardOtherPopu.setRewardInterFace(this);
        exitLoginPopu = new ExitLoginPopu(this, root);
        aliPay = new AliPay();
        aliPay.setAlipayReslutInterface(this);
        // The receiver reacts only to the "wechatpay" action, and then only when the iswechat
        // extra is true.
        screenBroadcastReceiver = new ScreenBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wechatpay");
        BroadcastManager.getInstance().registerReceiver(this, screenBroadcastReceiver, intentFilter);

        // Both calls are asynchronous and independent of each other. updateCounselorInfo is sent
        // again after a successful reward.
        loginIm();
        getRewardConf();
        new HttpUtil().updateCounselorInfo(token, queSn);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not just the first. Both result callbacks are empty, so a failed
        // clear is silent.
        super.onResume();
        // 进入聊天即清除该咨询的未读数
        httpModel.delUnreadNum(token, queSn, new IListener() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFailure(Throwable errorMsg) {
            }
        });
    }

    private void loginIm() {
        // The observer is registered and history loaded only after login succeeds. On failure the
        // user only sees a toast, with the code when onFailed gives one.
        NIMClient.getService(AuthService.class).login(new LoginInfo(userAccid, yxToken)).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
                loadHistory();
            }

            @Override
            public void onFailed(int code) {
                Toast.makeText(IMActivity.this, "聊天登录失败(" + code + ")", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable exception) {
                Toast.makeText(IMActivity.this, "聊天登录失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadHistory() {
        // An empty message stamped with the current time serves as the anchor. QUERY_OLD with
        // limit 100 fetches up to 100 earlier messages, and true asks for oldest-first order,
        // which addMsg's gap check depends on. Past control messages are replayed too, so an old
        // end request adds its prompt row again.
        IMMessage anchor = MessageBuilder.createEmptyMessage(teamId, SessionTypeEnum.Team, System.currentTimeMillis());
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 100, true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> messages) {
                        for (IMMessage message : messages) {
                            onReceive(message);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }

    /**
     * Any sender other than userAccid is taken as the consultant, and the latest such sender wins.
     * This happens before the null-content check, so consultantId is updated even for messages
     * without content.
     */
    private void onReceive(IMMessage message) {
        String content = message.getContent();
        boolean self = message.getFromAccount().equals(userAccid);
        if (!self) {
            consultantId = message.getFromAccount();
        }
        if (content == null) {
            return;
        }
        if (WHETHER_FINISH.equals(content)) {
            askFinish(message.getTime());
        } else if (GRABBING_SUCCESS.equals(content)) {
            tx_title.setText("咨询师已接单");
        } else if (content.startsWith(CHANGE_GROUP)) {
            teamId = content.substring(CHANGE_GROUP.length());
            MyAppliction.getInstans().teamId = teamId;
        } else {
            // Self rows are type 2 with headerImg; other rows are type 1 with an empty avatar.
            addMsg(self ? 2 : 1, content, self ? headerImg : "", message.getTime());
        }
    }

    /**
     * Builds a text row and decides its time label, which is shown only when more than TIME_GAP ms
     * have passed since the previous row. E.g. after a row at 10:00:00, a row at 10:04:59 gets no
     * label, while one at 10:05:01 would get one; exactly five minutes gets none. lastTime
     * advances even when the label is blank, so the gap is measured from the previous row, not
     * from the last labelled one.
     */
    private SendMsg addMsg(int type, String content, String header, long time) {
        SendMsg sendMsg = new SendMsg();
        sendMsg.type = type;
        sendMsg.msg = content;
        sendMsg.msgType = MsgTypeEnum.text;
        sendMsg.headerImg = header;
        sendMsg.logTime = time;
        sendMsg.isToday = DateToStamp.handleDate(time);
        sendMsg.time = time - lastTime > TIME_GAP ? DateToStamp.stampToDate(time, sendMsg.isToday) : "";
        lastTime = time;
        list.add(sendMsg);
        imAdapter.setData(list);
        recy_view.scrollToPosition(list.size() - 1);
        return sendMsg;
    }

    /**
     * 咨询师发起结束：显示确认/取消
     */
    private void askFinish(long time) {
        // Adds the prompt row at once with default text, then swaps in the server's text on
        // errorCode 0 with non-null data. The captured sendMsg keeps the update on this row even
        // if other rows were added in the meantime.
        SendMsg sendMsg = addMsg(3, "咨询师请求结束本次咨询，是否确认结束？", "", time);
        httpModel.finishContent(token, new IListener() {
            @Override
            public void onSuccess(String data) {
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.getIntValue("errorCode") == 0 && jsonObject.getString("data") != null) {
                    sendMsg.msg = jsonObject.getString("data");
                    imAdapter.setData(list);
                }
            }

            @Override
            public void onFailure(Throwable errorMsg) {
            }
        });
    }

    private void getRewardConf() {
        httpModel.getRewardConf(new IListener() {
            @Override
            public void onSuccess(String data) {
                JSONObject jsonObject = JSON.parseObject(data);
                // On success the same bean feeds IMrewardOtherPopu and the adapter's reward row;
                // on failure getRewardBean stays null.
                if (jsonObject.getIntValue("errorCode") == 0) {
                    getRewardBean = JSON.parseObject(jsonObject.getString("data"), GetRewardBean.class);
                    iMrewardOtherPopu.setData(getRewardBean);
                    imAdapter.setRewardList(getRewardBean);
                }
            }

            @Override
            public void onFailure(Throwable errorMsg) {
            }
        });
    }

    private void sendText() {
        String text = et_content.getText().toString();
        // Input made only of blanks is rejected, but the untrimmed text is what gets sent.
        if (text.trim().isEmpty()) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(teamId, SessionTypeEnum.Team, text);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // The input is cleared and the row added only after the SDK reports success, so a
                // failed send keeps the typed text.
                et_content.setText("");
                addMsg(2, text, headerImg, message.getTime());
            }

            @Override
            public void onFailed(int code) {
                Toast.makeText(IMActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable exception) {
                Toast.makeText(IMActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private List<EmojiEntity> emojiList() {
        List<EmojiEntity> emojis = new ArrayList<>();
        // One entry per code point from 0x1F600 to 0x1F637 inclusive, 56 in all, which fill 7 rows
        // of the 8-column grid. toChars returns a surrogate pair, so each entry is a two-char
        // string.
        for (int code = 0x1F600; code <= 0x1F637; code++) {
            emojis.add(new EmojiEntity(new String(Character.toChars(code))));
        }
        return emojis;
    }

    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard through the decor view's window token and also closes the emoji
        // panel.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        recy_emoji.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_return:
                onBackPressed();
                break;
            case R.id.btn_send:
                sendText();
                break;
            case R.id.iv_emoji:
                recy_emoji.setVisibility(recy_emoji.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void emojiClik(String emoji) {
        // Inserts at the cursor rather than appending, keeping any text that follows it.
        et_content.getText().insert(et_content.getSelectionStart(), emoji);
    }

    @Override
    public void outClik() {
        hideInput();
    }

    /**
     * over 1 确认结束，0 继续咨询
     */
    @Override
    public void overOrder(int postion, int over) {
        // On errorCode 0 the prompt row at postion is marked over. If over is 1, the shared teamId
        // is cleared, the title changes, a type-4 reward row is appended and a sticky "infoinit"
        // event is posted. errorCode 10106 shows exitLoginPopu unless it is already showing; other
        // codes toast the server msg.
        httpModel.confirmInfo(token, queSn, String.valueOf(over), new IListener() {
            @Override
            public void onSuccess(String data) {
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.getIntValue("errorCode") == 0) {
                    list.get(postion).isOver = true;
                    if (over == 1) {
                        MyAppliction.getInstans().teamId = "";
                        tx_title.setText("咨询已结束");
                        SendMsg reward = new SendMsg();
                        reward.type = 4;
                        reward.msg = "";
                        reward.time = "";
                        list.add(reward);
                        EventBus.getDefault().postSticky(MessageWrap.getInstance("infoinit"));
                    }
                    imAdapter.setData(list);
                    recy_view.scrollToPosition(list.size() - 1);
                } else if (jsonObject.getIntValue("errorCode") == 10106) {
                    if (!exitLoginPopu.Popu.isShowing()) {
                        exitLoginPopu.show();
                    }
                } else {
                    Toast.makeText(IMActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable errorMsg) {
            }
        });
    }

    @Override
    public void rewarClik(String price) {
        // Amount taps in the chat's reward row and in IMrewardOtherPopu both end in rewardPrice.
        rewardPrice(price);
    }

    @Override
    public void rewardPrice(String price) {
        rewardPrice = price;
        // price must parse as a number. The "0.00" pattern pads to two decimals; e.g. "5" shows
        // 5.00 and "12.5" shows 12.50. A sheet already showing is dismissed before it is shown
        // again with the new price.
        payPopu.setPirce(new DecimalFormat("0.00").format(Double.valueOf(price)));
        if (payPopu.Popu.isShowing()) {
            payPopu.onDismiss();
        }
        payPopu.show();
    }

    @Override
    public void noReward() {
        // Finishes directly, skipping the "infoinit" post that onBackPressed may make.
        finish();
    }

    @Override
    public void rewarOtherClik() {
        // Uses the same dismiss-then-show pattern as rewardPrice.
        if (iMrewardOtherPopu.Popu.isShowing()) {
            iMrewardOtherPopu.onDismiss();
        }
        iMrewardOtherPopu.show();
    }

    @Override
    public void payModel(int model) {
        // Sends the chosen amount, mode, consultantId and queSn. On errorCode 0 the data's content
        // field is the payment payload: for mode 2 it is a string handed to Alipay, otherwise it
        // is JSON parsed into WxPayBean for WeChat. An empty content only shows a toast.
        httpModel.rewardMoney(this, token, rewardPrice, String.valueOf(model), consultantId, queSn, new IListener() {
            @Override
            public void onSuccess(String data) {
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.getIntValue("errorCode") == 0) {
                    JSONObject content = JSON.parseObject(jsonObject.getString("data"));
                    if (content.getString("content").isEmpty()) {
                        Toast.makeText(IMActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                    } else if (model == 2) {
                        aliPay.startPAY(IMActivity.this, content.getString("content"));
                    } else {
                        new WechatPay().startWechatPay(IMActivity.this, JSON.parseObject(content.getString("content"), WxPayBean.class));
                    }
                } else if (jsonObject.getIntValue("errorCode") == 10106) {
                    if (!exitLoginPopu.Popu.isShowing()) {
                        exitLoginPopu.show();
                    }
                } else {
                    Toast.makeText(IMActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable errorMsg) {
            }
        });
    }

    /**
     * 打赏支付成功
     */
    @Override
    public void alipayResult() {
        Toast.makeText(this, "打赏成功", Toast.LENGTH_SHORT).show();
        new HttpUtil().updateCounselorInfo(token, queSn);
        // Scans backwards so that removing a row does not shift the indices still to be visited;
        // every type-4 reward row is removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).type == 4) {
                list.remove(i);
            }
        }
        imAdapter.setData(list);
    }

    /**
     * WeChat success arriving through the broadcast takes the same path as Alipay success.
     */
    public void setWechatScuess() {
        alipayResult();
    }

    class ScreenBroadcastReceiver extends BroadcastReceiver {
        /**
         * Held as a weak reference, so the registered receiver does not by itself keep the
         * activity reachable.
         */
        WeakReference<IMActivity> mActivityRef;

        ScreenBroadcastReceiver(IMActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("iswechat", false)) {
                mActivityRef.get().setWechatScuess();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 不是从"我的咨询"进入时，返回后刷新咨询首页
        if (!isMyconsult) {
            EventBus.getDefault().postSticky(MessageWrap.getInstance("infoinit"));
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in loginIm by passing false.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        unregisterReceiver(screenBroadcastReceiver);
    }
}
