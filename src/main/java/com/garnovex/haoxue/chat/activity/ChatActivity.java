/*
 * Runs the visitor side of a one-to-one consultation chat on the IM UI kit. It reads a target id
 * from the launch intent, prefixes it with "b" to form the peer id, styles the chat layout and
 * replaces the built-in input actions with four custom ones: photo, reward, finish and complaint.
 * The order id is fetched once by checkOrderTask and then passed to every reward, dismiss and
 * complaint screen and to the finish request. Results from those screens come back through
 * onActivityResult by request code, and most outcomes are announced to the peer as Gson-serialised
 * custom messages. Broadcasts on three actions open confirmation dialogs whose confirm button
 * calls the accept or reject endpoints.
 */
package com.garnovex.haoxue.chat.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.CustomMsgBean;
import com.garnovex.haoxue.bean.OrderCheckBean;
import com.garnovex.haoxue.consult.activity.ConsultMatchingPageActivity;
import com.garnovex.haoxue.helper.CustomHelloMessage;
import com.garnovex.haoxue.presenter.OrderCheckStatusPresenter;
import com.garnovex.haoxue.presenter.OrderMainOverPresenter;
import com.garnovex.haoxue.presenter.OrderOverStatusPresenter;
import com.garnovex.haoxue.utils.BroadcastManager;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IBaseMessageSender;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Besides the chat itself, the class holds dialog chains for ending or transferring an order, plus
 * fields and a handler for video progress display. All of these share tid and orderId.
 */
public class ChatActivity extends BaseActivity {

    /**
     * Raw id taken from the "tId" extra, without the prefix. Every IM call builds the peer as "b"
     * + tid, so a caller passing "42" chats with "b42".
     */
    private String tid;
    /**
     * Request code for the storage permission prompt raised by the photo action. It is matched
     * only in onRequestPermissionsResult and is kept apart from the activity-result codes 1 to 4.
     */
    private static final int REQUEST_STORAGE_FOR_PHOTO = 7;

    private ChatLayout chatLayout;
    /**
     * Created and registered in getBroadcast, and unregistered through the same BroadcastManager
     * in onDestroy.
     */
    private ShowDiaLogReceiver showTabBarReceiver;
    /**
     * Stays null until checkOrderTask succeeds. Any reward, dismiss, complaint or finish action
     * taken before then, or after a failed check, carries null as the order id.
     */
    private String orderId;

    /**
     * The extra key "tId" must match the key that initView reads back.
     */
    public static void start(Context context, String tid) {
        Intent intent = new Intent(context, ChatActivity.class);

        intent.putExtra("tId", tid);

        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.avtivity_chat;
    }

    @Override
    public void initView() {

        // Sets a white status bar with dark icons, fits content inside the system windows and
        // keeps the layout aware of the soft keyboard so the input bar stays visible.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        // If the extra is missing, tid is null, and string concatenation then makes the peer id
        // "bnull".
        tid = getIntent().getStringExtra("tId");

        chatLayout = (ChatLayout) this.findViewById(R.id.chat_layout);

        // The kit's own title bar is hidden; the layout's ivBack and ivRule views take its place.
        chatLayout.getTitleBar().setVisibility(View.GONE);

        ChatInfo chatInfo = new ChatInfo();

        // C2C marks a single-peer conversation rather than a group.
        chatInfo.setType(V2TIMConversation.V2TIM_C2C);

        Log.d("", tid + "");

        chatInfo.setChatName("来访者");

        // This prefix must stay in step with sendDiyMsg, sendTextMsg, the image send in
        // onActivityResult and setRead, which all rebuild "b" + tid.
        chatInfo.setId("b" + tid);

        // 初始化聊天面板
        chatLayout.initDefault();
        chatLayout.setChatInfo(chatInfo);
        Log.e("", chatInfo + "");

        // tvBonus and tvSelect open the same reward and dismiss screens as the input actions,
        // under the same request codes 1 and 3.
        setOnClickListener(R.id.ivBack, R.id.ivRule, R.id.tvBonus, R.id.tvSelect);
    }

    @Override
    public void initData() {

        // checkOrderTask is asynchronous, so the input actions installed next can be tapped before
        // orderId has arrived.
        setChatAttribute();

        checkOrderTask();

        inputTab();

        getBroadcast();

        setRead();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("", requestCode + "");
        Log.e("", resultCode + "");
        Log.e("", data + "");
        // Request codes: 1 is the reward screen, 2 is the photo picker, 3 is the dismiss screen
        // and 4 is the complaint screen.
        switch (requestCode) {
            case 1:

                if (resultCode == Activity.RESULT_OK) {
                    // A successful reward is announced as a custom message of type 132. It carries
                    // the text returned in the "conTexTs" extra as moneyStr.
                    CustomMsgBean customMsgBean = new CustomMsgBean();
                    customMsgBean.message_type = 132;
                    customMsgBean.moneyStr = data.getStringExtra("conTexTs");
                    String content = new Gson().toJson(customMsgBean);
                    sendDiyMsg(content);
                    chatLayout.getInputLayout().hideSoftInput();

                }

                break;

            case 2:

                if (resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        Uri uri = data.getData();
                        Log.e("===", uri + "");
                        // The picked content Uri becomes an image message. Any exception while
                        // building or sending it is caught and dropped, so a failure shows nothing
                        // to the user.
                        MessageInfo imgMessageInfo = MessageInfoUtil.buildImageMessage(uri, false);

                        IBaseMessageSender imgMessageSender = TUIKitListenerManager.getInstance().getMessageSender();

                        // The peer id here is built the same way sendDiyMsg builds it, but this
                        // sender has no null check; a null sender throws inside the try and is
                        // swallowed.
                        imgMessageSender.sendMessage(imgMessageInfo, null, "b" + tid, false, false, new IUIKitCallBack() {
                            @Override
                            public void onSuccess(Object data) {

                                Log.e("===", "成功");
                            }

                            @Override
                            public void onError(String module, int errCode, String errMsg) {

                            }
                        });
                    } catch (Exception ignored) {

                    }

                }

                break;
            case 3:
            // The dismiss screen (3) and the complaint screen (4) share one handling, so either
            // can end the chat by returning "finish".
            case 4:

                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Log.e("", "");
                        // An OK result carrying "finish" sends a type-134 message saying the
                        // visitor changed consultant and the session ended, then closes the chat.
                        if ("finish".equals(data.getStringExtra("finish"))) {
                            Log.e("", "");
                            CustomHelloMessage customHelloMessage = new CustomHelloMessage();
                            customHelloMessage.message_type = 134;
                            customHelloMessage.contentBStr = "来访者选择更换咨询师，本次咨询已结束";
                            customHelloMessage.contentCStr = "你选择更换咨询师，本次咨询已结束";
                            String data2 = new Gson().toJson(customHelloMessage);
                            sendDiyMsg(data2);

                            finish();
                        }
                    }
                }

                // This check runs whatever the result code is. A "finishD" result only hides the
                // keyboard and keeps the chat open.
                if (data != null && "finishD".equals(data.getStringExtra("finish"))) {
                    chatLayout.getInputLayout().hideSoftInput();
                    Log.e("", "");
                }

                break;
        }

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;

            case R.id.ivRule:
                ChatPageRuleActivity.start(this);

                break;
            case R.id.tvBonus:
                // rewardPages 1 marks the visitor entry. overOrderTask and sureOverOrderTask open
                // the same screen with page 2 after an order ends.
                intent = new Intent(this, ChatAddRewardActivity.class);
                intent.putExtra("rewardPages", 1);       //来访者进入打赏
                intent.putExtra("id", orderId);       //订单id
                startActivityForResult(intent, 1);

                break;

            case R.id.tvSelect:

                intent = new Intent(this, ChatPageDismissActivity.class);
                intent.putExtra("id", orderId);       //订单id
                // The result comes back as case 3 in onActivityResult.
                startActivityForResult(intent, 3);
                break;
        }
    }

    /**
     * Applies the message list styling once, before any messages are shown; bubbles, avatar and
     * fonts are all set on the shared MessageLayout.
     */
    private void setChatAttribute() {

        MessageLayout messageLayout = chatLayout.getMessageLayout();

        // 修改聊天界面左右两侧气泡背景  设置背景
        messageLayout.setRightBubble(getResources().getDrawable(R.drawable.shape_corners_bt_green_5));
        messageLayout.setLeftBubble(getResources().getDrawable(R.drawable.shape_corners_white_bg_5));

        // 修改聊天界面默认头像
        messageLayout.setAvatar(R.mipmap.ic_info);

        //修改聊天界面头像大小，单位像素
        messageLayout.setAvatarSize(new int[]{48, 48});

        //修改聊天界面我方消息字体颜色
        messageLayout.setRightChatContentFontColor(Color.WHITE);

        //修改聊天界面对方消息字体颜色
        messageLayout.setLeftChatContentFontColor(Color.BLACK);

        //修改聊天界面头像圆角大小，单位像素
        messageLayout.setAvatarRadius(50);

        //修改聊天界面消息字体大小，单位sp
        messageLayout.setChatContextFontSize(14);

    }

    /**
     * The five built-in input actions are switched off, then the four custom units are added.
     * Photo sending therefore goes only through this activity's picker path and request code 2.
     */
    private void inputTab() {

        chatLayout.getInputLayout().disableAudioInput(true);
        chatLayout.getInputLayout().disableCaptureAction(true);
        chatLayout.getInputLayout().disableSendFileAction(true);
        chatLayout.getInputLayout().disableSendPhotoAction(true);
        chatLayout.getInputLayout().disableVideoRecordAction(true);

        // Each unit gets an icon and a title resource, and a click listener is attached below.
        InputMoreActionUnit action = new InputMoreActionUnit();

        action.setIconResId(R.mipmap.ic_wallet_img);

        action.setTitleId(R.string.pic);

        InputMoreActionUnit action1 = new InputMoreActionUnit();

        action1.setIconResId(R.mipmap.ic_wallet_reward);

        action1.setTitleId(R.string.chat_reward);


        InputMoreActionUnit action2 = new InputMoreActionUnit();

        action2.setIconResId(R.mipmap.ic_wallet_over);

        action2.setTitleId(R.string.chat_over);

        InputMoreActionUnit action3 = new InputMoreActionUnit();

        action3.setIconResId(R.mipmap.ic_wallet_complaint);

        action3.setTitleId(R.string.chat_complaint);

        //图片
        action.setOnClickListener(action1.new OnActionClickListener() {
            @Override
            public void onClick() {
                chatLayout.getInputLayout().hideSoftInput();


                //申请存储权限
                if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // If permission is not yet granted, the picker waits: the answer to the system
                    // prompt arrives in onRequestPermissionsResult under code 7, which opens it
                    // only on grant.
                    ActivityCompat.requestPermissions(ChatActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_FOR_PHOTO);
                } else {
                    // Already granted, so the picker opens at once and its result arrives as
                    // request code 2.
                    choosePhoto();//打开相册
                }


            }
        });

        //打赏
        action1.setOnClickListener(action1.new OnActionClickListener() {
            @Override
            public void onClick() {

                chatLayout.getInputLayout().hideSoftInput();
                Intent intent;
                intent = new Intent(ChatActivity.this, ChatAddRewardActivity.class);
                intent.putExtra("rewardPages", 1);       //来访者进入打赏
                intent.putExtra("id", orderId);       //订单id
                // Same launch as the tvBonus click, so both entries feed case 1 of
                // onActivityResult.
                startActivityForResult(intent, 1);


            }
        });

        //完成咨询
        action2.setOnClickListener(action2.new OnActionClickListener() {

            @Override
            public void onClick() {
                chatLayout.getInputLayout().hideSoftInput();
                // Starts the finish chain. Confirming leads to overOrderHintDialog, which either
                // ends the order or moves on to dissatisfiedHintDialog.
                suerOverOrderDialog("是否确认完成订单，确认之后系统将自动从您的余额扣除本次咨询费用");


            }
        });

        //投诉
        action3.setOnClickListener(action3.new OnActionClickListener() {

            @Override
            public void onClick() {
                chatLayout.getInputLayout().hideSoftInput();

                Intent intent;
                intent = new Intent(ChatActivity.this, ChatAddComplaintActivity.class);
                intent.putExtra("id", orderId);       //订单id

                // Request code 4 shares case 3's handling, so the complaint screen can also close
                // the chat.
                startActivityForResult(intent, 4);

            }
        });


        // Actions are added in the order photo, reward, finish, complaint.
        chatLayout.getInputLayout().addAction(action);

        chatLayout.getInputLayout().addAction(action1);

        chatLayout.getInputLayout().addAction(action2);

        chatLayout.getInputLayout().addAction(action3);

    }

    /**
     * The parameter holds the JSON body produced by Gson, not a type code. If the kit has no
     * sender, the message is skipped silently. The callbacks are empty, so a failed send is
     * neither reported nor retried; several callers call finish() straight after this returns.
     */
    private void sendDiyMsg(String type) {
        // 发送自定义消息
        // 1. 创建消息
        MessageInfo msg = MessageInfoUtil.buildCustomMessage(type);
        // 2.发送消息
        IBaseMessageSender messageSender = TUIKitListenerManager.getInstance().getMessageSender();
        // The null guard keeps the screen alive when no message sender is registered, at the cost
        // of dropping the message.
        if (messageSender != null) {
            // 3、调用发送消息API
            messageSender.sendMessage(msg, null, "b" + tid, false, false,
                    new IUIKitCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            // 发送成功
                        }

                        @Override
                        public void onError(String module, int errCode,
                                            String errMsg) {
                            // 发送失败
                        }
                    });
        }

    }

    /**
     * Same send path, peer and silent callbacks as sendDiyMsg, but builds a plain text message
     * from the string.
     */
    private void sendTextMsg(String type) {

        MessageInfo msg = MessageInfoUtil.buildTextMessage(type);

        IBaseMessageSender messageSender = TUIKitListenerManager.getInstance().getMessageSender();
        if (messageSender != null) {
            // 调用发送消息API
            messageSender.sendMessage(msg, null, "b" + tid, false, false,
                    new IUIKitCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            // 发送成功
                        }

                        @Override
                        public void onError(String module, int errCode,
                                            String errMsg) {
                            // 发送失败
                        }
                    });
        }

    }

    /**
     * Each time the total unread count changes, all messages from this peer are marked read.
     * Messages that arrive while the screen is open are therefore cleared without the user acting.
     */
    private void setRead() {

        V2TIMManager.getConversationManager().setConversationListener(new V2TIMConversationListener() {

            @Override
            public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
                super.onTotalUnreadMessageCountChanged(totalUnreadCount);
                // The result only reaches the log; a failed mark leaves the messages unread until
                // the next count change fires again.
                V2TIMManager.getMessageManager().markC2CMessageAsRead("b" + tid, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        Log.e("", "");
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Log.e("", "");
                    }
                });
            }

        });
    }

    /**
     * ACTION_PICK on the external images collection returns the chosen item's content Uri in
     * data.getData(), which case 2 sends.
     */
    private void choosePhoto() {
        // 打开系统相册选择图片
        Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent1, 2);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the photo request is handled. grantResults can be empty when the prompt is
        // dismissed, so the length is checked before index 0. On denial nothing opens.
        if (requestCode == REQUEST_STORAGE_FOR_PHOTO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//同意
                choosePhoto();
            }
        }

        // super is still called so the base class sees every permission result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Uses the shared dialog_consult_over_sure layout, with a transparent background and a
     * match-parent window (-1 is MATCH_PARENT), the same as the other three dialog builders. Text
     * and buttons are filled in after show().
     */
    private void suerOverOrderDialog(String text) {

        Dialog alertDialog = new Dialog(this);

        alertDialog.setContentView(R.layout.dialog_consult_over_sure);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));   //设置背景透明

        alertDialog.getWindow().setLayout(-1, -1);//设置全屏展示

        alertDialog.show();


        TextView tvYes, tvNo, tvText;
        tvText = alertDialog.findViewById(R.id.tvText);

        tvYes = alertDialog.findViewById(R.id.tvYes);

        tvNo = alertDialog.findViewById(R.id.tvNo);

        tvText.setText(text);

        tvYes.setText("是");
        tvNo.setText("否");

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next dialog is shown before this one is dismissed, so the user is never left
                // without a dialog between steps.
                overOrderHintDialog("你的问题是否已经得到满意答复？");
                alertDialog.dismiss();
            }
        });

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();

            }
        });
    }

    /**
     * Second step of the finish chain. Yes means the visitor is satisfied and ends the order with
     * count 1; no moves on to dissatisfiedHintDialog.
     */
    private void overOrderHintDialog(String text) {

        Dialog alertDialog = new Dialog(this);

        alertDialog.setContentView(R.layout.dialog_consult_over_sure);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));   //设置背景透明

        alertDialog.getWindow().setLayout(-1, -1);//设置全屏展示

        alertDialog.show();

        TextView tvYes, tvNo, tvText, tvTitle;

        tvTitle = alertDialog.findViewById(R.id.tvTitle);

        tvText = alertDialog.findViewById(R.id.tvText);

        tvYes = alertDialog.findViewById(R.id.tvYes);

        tvNo = alertDialog.findViewById(R.id.tvNo);

        tvText.setText(text);

        tvYes.setText("是");
        tvNo.setText("否");

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Count 1 makes overOrderTask open the reward screen after the order ends.
                overOrderTask("ture", 1);

                alertDialog.dismiss();

            }
        });

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third step opens before this dialog closes, as in the first step.
                dissatisfiedHintDialog("是否需要为您重新更换辅导师？");
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Last step of the finish chain. Yes opens the dismiss screen to change consultant; no ends
     * the order with count 2, which skips the reward screen.
     */
    private void dissatisfiedHintDialog(String text) {

        Dialog alertDialog = new Dialog(this);

        alertDialog.setContentView(R.layout.dialog_consult_over_sure);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));   //设置背景透明

        alertDialog.getWindow().setLayout(-1, -1);//设置全屏展示

        alertDialog.show();

        TextView tvYes, tvNo, tvText, tvTitle;

        tvTitle = alertDialog.findViewById(R.id.tvTitle);

        tvText = alertDialog.findViewById(R.id.tvText);

        tvYes = alertDialog.findViewById(R.id.tvYes);

        tvNo = alertDialog.findViewById(R.id.tvNo);

        tvText.setText(text);

        tvYes.setText("是");
        tvNo.setText("否");

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;
                intent = new Intent(ChatActivity.this, ChatPageDismissActivity.class);
                intent.putExtra("id", orderId);       //订单id

                // The result returns as case 3, where "finish" closes the chat.
                startActivityForResult(intent, 3);

                alertDialog.dismiss();

            }
        });

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the order without a reward. For example, count 2 skips the reward launch in
                // overOrderTask, and only the ending message is sent before finish().
                overOrderTask("ture", 2);
                alertDialog.dismiss();

            }
        });

    }

    /**
     * Asks the server for the visitor's current order with the global user id and token, on the
     * schedulers from RxThreadTransformer. The only state it writes is orderId.
     */
    private void checkOrderTask() {

        OrderCheckStatusPresenter checkStatusPresenter = new OrderCheckStatusPresenter(APP.USERID, APP.TOKEN);

        APIObservable disposable = APIManage.getApi().checkOrderStatus(checkStatusPresenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        OrderCheckBean bean = (OrderCheckBean) data;
                        // The response is cast to OrderCheckBean; only order_id is kept.
                        orderId = bean.order_id;

                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                        // The "no order" reply is told apart by comparing the server message text;
                        // in that case orderId stays null and only a log line is written.
                        if (msg.equals("该用户暂无订单！")) {
                            Log.d("====", "用户目前没有订单");

                        }

                    }
                });

        addDisposable(disposable);

    }

    //订单完成任务请求
    private void overOrderTask(String status, int count) {
        // The status string and orderId go into the presenter as they are. On success a type-134
        // "consultation ended" message is sent, then the chat closes; on failure only the server
        // message is shown as a toast.
        OrderMainOverPresenter orderOverPresenter = new OrderMainOverPresenter(APP.USERID, APP.TOKEN, orderId, status);

        APIObservable disposable = APIManage.getApi().overOrder(orderOverPresenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        Log.e("", "");

                        CustomHelloMessage customHelloMessage = new CustomHelloMessage();
                        customHelloMessage.message_type = 134;
                        customHelloMessage.contentBStr = "来访者已同意结束咨询，本次咨询已结束";
                        customHelloMessage.contentCStr = "你已确认结束，本次咨询已结束";
                        String content = new Gson().toJson(customHelloMessage);

                        sendDiyMsg(content);


                        // Example: the satisfied path passes 1, so the reward screen (page 2)
                        // opens before finish(). The unsatisfied path passes 2 and just closes.
                        if (count == 1) {
                            ChatAddRewardActivity.start(ChatActivity.this, 2, orderId);
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                        Log.e("", code + "");

                        showToast(msg);
                    }
                });

        addDisposable(disposable);

    }

    //确认结束订单请求
    private void sureOverOrderTask(String status) {
        // Answers a consultant's request to end the order. The presenter carries the user id,
        // token and status, but not orderId. It is sent as a Gson JSON body with an
        // application/json UTF-8 media type.
        OrderOverStatusPresenter orderOverStatusPresenter = new OrderOverStatusPresenter(APP.USERID, APP.TOKEN, status);

        String content = new Gson().toJson(orderOverStatusPresenter);

        // Unlike overOrderTask, this endpoint takes a raw RequestBody rather than the presenter
        // object.
        APIObservable disposable = APIManage.getApi().sureOver(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), content))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {


                        CustomHelloMessage customHelloMessage = new CustomHelloMessage();

                        // Only the exact string "true" counts as accepting: it sends message type
                        // 134, opens the reward screen and closes the chat. Anything else sends
                        // type 133, saying the session continues, and the chat stays open.
                        if (status.equals("true")) {
                            Log.e("", "");
                            customHelloMessage.message_type = 134;
                            customHelloMessage.contentBStr = "来访者已同意结束咨询，本次咨询已结束";
                            customHelloMessage.contentCStr = "你已确认结束，本次咨询已结束";
                            String data2 = new Gson().toJson(customHelloMessage);

                            sendDiyMsg(data2);

                            ChatAddRewardActivity.start(ChatActivity.this, 2, orderId);

                            finish();


                        } else {
                            // Type 133 is the "continue" message, as opposed to 134 for "ended",
                            // in both this answer flow and the transfer answer flow.
                            customHelloMessage.message_type = 133;
                            customHelloMessage.contentBStr = "来访者已拒绝结束咨询申请，本次咨询继续";
                            customHelloMessage.contentCStr = "你拒绝了咨询师的结束申请，本次咨询继续";
                            String data2 = new Gson().toJson(customHelloMessage);

                            sendDiyMsg(data2);
                        }

                        Log.e("", "");

                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                        showToast(msg);
                    }
                });

        addDisposable(disposable);

    }

    //订单转移任务请求
    private void moveOverOrderTask(String status) {
        // Answers a consultant's request to transfer the visitor. It is built and sent the same
        // way as sureOverOrderTask but posts to the move endpoint.
        OrderOverStatusPresenter orderOverStatusPresenter = new OrderOverStatusPresenter(APP.USERID, APP.TOKEN, status);

        String content = new Gson().toJson(orderOverStatusPresenter);

        APIObservable disposable = APIManage.getApi().sureMove(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), content))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        Log.e("", "");
                        CustomHelloMessage customHelloMessage=new CustomHelloMessage();

                        // Accepting sends type 134, opens the matching screen so a new consultant
                        // can be assigned, and closes the chat; rejecting sends type 133 and
                        // stays.
                        if (status.equals("true")) {
                            Log.e("", "");
                            customHelloMessage.message_type = 134;
                            customHelloMessage.contentBStr = "来访者已同意更换其他轻咨询师，本次咨询已结束";
                            customHelloMessage.contentCStr = "你已确认转移，正在为你重新分配轻咨询师";
                            String data2 = new Gson().toJson(customHelloMessage);

                            sendDiyMsg(data2);

                            ConsultMatchingPageActivity.start(ChatActivity.this);

                            finish();

                        } else {
                            customHelloMessage.message_type = 133;
                            customHelloMessage.contentBStr = "来访者已拒绝更换其他轻咨询师，本次咨询继续";
                            customHelloMessage.contentCStr = "你拒绝了咨询师的转移申请，本次咨询继续";
                            String data2 = new Gson().toJson(customHelloMessage);

                            sendDiyMsg(data2);
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);

                        // Code 4003 adds a toast saying the request was already refused, followed
                        // by the server's own message in a second toast.
                        if (code==4003) {
                            showToast("您已拒绝过该申请，无法再次点击！");
                        }

                        Log.e("", "");
                        showToast(msg);
                    }
                });

        addDisposable(disposable);

    }

    private void showSilkBagDialogs(String title, String vide, String url) {



    }

    /**
     * Confirm dialog for the broadcast-driven answers. jsY and jsN call sureOverOrderTask with
     * "true" or "false"; zyY and zyN call moveOverOrderTask with "true" or "false". Any other type
     * only dismisses the dialog. Cancel dismisses without a request.
     */
    private void fDSFinishDialog(String type, String text) {

        Dialog alertDialog = new Dialog(this);

        alertDialog.setContentView(R.layout.dialog_consult_over_sure);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));   //设置背景透明

        alertDialog.getWindow().setLayout(-1, -1);//设置全屏展示

        alertDialog.show();

        TextView tvYes, tvNo, tvText, tvTitle;

        tvTitle = alertDialog.findViewById(R.id.tvTitle);

        tvText = alertDialog.findViewById(R.id.tvText);

        tvYes = alertDialog.findViewById(R.id.tvYes);

        tvNo = alertDialog.findViewById(R.id.tvNo);

        tvText.setText(text);

        tvYes.setText("确定");
        tvNo.setText("取消");

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Strings are matched exactly, so the type codes must stay identical to those
                // passed from ShowDiaLogReceiver.
                switch (type) {
                    case "jsY":
                        sureOverOrderTask("true");
                        break;
                    case "jsN":
                        sureOverOrderTask("false");
                        break;
                    case "zyY":
                        moveOverOrderTask("true");
                        break;
                    case "zyN":
                        moveOverOrderTask("false");
                        break;

                }

                alertDialog.dismiss();


            }
        });

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends nothing, so the consultant's request stays unanswered.
                alertDialog.dismiss();

            }
        });

    }

    /**
     * Inner, non-static receiver so it can open the activity's dialogs. It reacts only to the
     * three actions registered in getBroadcast.
     */
    class ShowDiaLogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // ACTION_ORDERS carries the end-order answer in extra "js", either "yes" or "no";
            // other values fall through the switch and open nothing.
            if (intent.getAction().equals("ACTION_ORDERS")) {
                switch (intent.getStringExtra("js")) {
                    case "yes":
                        fDSFinishDialog("jsY", "你确定要同意结束本次订单么？");
                        break;
                    case "no":
                        fDSFinishDialog("jsN", "你确定要拒绝结束本次订单么？");
                        break;
                }
            }

            // ACTION_ORDER carries the transfer answer in extra "zy", mapped to zyY or zyN the
            // same way.
            if (intent.getAction().equals("ACTION_ORDER")) {
                switch (intent.getStringExtra("zy")) {
                    case "yes":
                        fDSFinishDialog("zyY", "你确定要同意更换其他轻咨询师么？");
                        break;
                    case "no":
                        fDSFinishDialog("zyN", "你确定要拒绝更换其他轻咨询师么？");
                        break;
                }
            }

            // The "img" extra is passed as showSilkBagDialogs' url argument, after title and
            // video.
            if (intent.getAction().equals("ACTION_VIDEO")) {

                showSilkBagDialogs(intent.getStringExtra("title"), intent.getStringExtra("video"), intent.getStringExtra("img"));

            }
        }

    }

    private boolean isFullScreen = false;

    private boolean isPlay;

    private VideoView videoView;

    private TextView tvStartTime, tvOutTime;

    private ImageView ivIsPlay;

    private SeekBar seekBar;

    private long mediaTime;

    /**
     * While UPDATE_UI is sent, this handler reads position and duration from videoView, refreshes
     * the two time labels and the seek bar, then posts itself again after 500 ms. Once started it
     * ticks twice a second until its messages are removed. videoView, seekBar and both labels must
     * be set before the first message.
     */
    private Handler refreshUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_UI) {

                int currentPlayTime = videoView.getCurrentPosition();

                int duration = videoView.getDuration();

                updateTime(tvStartTime, currentPlayTime);
                updateTime(tvOutTime, duration);

                // The max is reset to the duration in milliseconds on each tick, so progress maps
                // directly to position. For example, a 30 s clip gives max 30000, and at 12.5 s
                // the progress is 12500.
                seekBar.setMax(duration);
                seekBar.setProgress(currentPlayTime);

                // Re-posting is what keeps the loop going; without it the labels would update only
                // once.
                refreshUIHandler.sendEmptyMessageDelayed(UPDATE_UI, 500);

            }

        }
    };
    /**
     * Message code that the handler matches to tell its refresh ticks apart.
     */
    private static final int UPDATE_UI = 11;

    /**
     * View更新时间的方法
     *
     * @param view  去更新谁
     * @param value 播放的时间，传递过来的是毫秒
     */
    public void updateTime(TextView view, int value) {

        //将毫秒换算成秒
        int second = value / 1000;
        // Example: 3,905,000 ms gives 3905 s, so hour 1, minute 305 / 60 = 5 and second 305 % 60 =
        // 5, shown as "01:05:05". 76,000 ms gives hour 0 and "01:16". Leftover milliseconds are
        // truncated, so 999 ms shows "00:00".
        int hour = second / 3600;//当前获多少小时
        int minute = second % 3600 / 60;//当前获得多少分钟
        second = second % 3600 % 60;//余下的用秒表示

        //01:16
        //03:25:05
        String time;
        // With a zero hour the hour field is left out entirely; hours of 100 or more print with
        // more than two digits.
        if (hour != 0) {
            //03:25:05
            time = String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            //01:16
            time = String.format("%02d:%02d", minute, second);

        }
        view.setText(time);

    }

    /**
     * Suspends the video view only if one was created, and unregisters the receiver that
     * getBroadcast registered through the same BroadcastManager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoView is only assigned on the video path, so the null check stops onDestroy from
        // throwing when no video was ever shown.
        if (videoView != null) {
            videoView.suspend();
        }
        BroadcastManager.getInstance().unregisterBroadcast(this, showTabBarReceiver);
    }

    /**
     * Registration happens in initData and is paired with the unregistration in onDestroy; the
     * action strings here must match the ones that ShowDiaLogReceiver compares against.
     */
    private void getBroadcast() {
        //广播 接收
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_ORDER");         //转移咨询师
        intentFilter.addAction("ACTION_ORDERS");        //结束订单
        intentFilter.addAction("ACTION_VIDEO");        //视频播放

        showTabBarReceiver = new ShowDiaLogReceiver();
        // The showTabBarReceiver field keeps this instance so that onDestroy unregisters the same
        // receiver.
        BroadcastManager.getInstance().registerReceiver(this, showTabBarReceiver, intentFilter);
    }

}
