/*
 * Runs the client side of a one-to-one consultation chat built on an IM UI kit. Setup happens in a
 * fixed order. initView registers with EventBus and finds the chat layout, and initData asks the
 * server for the current order and adds custom input-panel actions. Only when that order check
 * succeeds is the conversation bound to a peer and styled. User choices arrive from panel actions,
 * the two buttons, or Event objects posted on the bus, and confirmed choices call the server; on
 * success they post a JSON custom message into the chat and often close the activity.
 */
package com.garnovex.haoxue.consult.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.base.BaseFragment;
import com.garnovex.haoxue.bean.CustomMsgBean;
import com.garnovex.haoxue.bean.OrderCheckBean;
import com.garnovex.haoxue.chat.activity.ChatAddComplaintActivity;
import com.garnovex.haoxue.chat.activity.ChatAddRewardActivity;
import com.garnovex.haoxue.chat.activity.ChatPageDismissActivity;
import com.garnovex.haoxue.chat.activity.ChatPageRuleActivity;
import com.garnovex.haoxue.consult.activity.ConsultMatchingPageActivity;
import com.garnovex.haoxue.dialog.DialogBuilder;
import com.garnovex.haoxue.helper.CustomHelloMessage;
import com.garnovex.haoxue.helper.CustomMessageDraw;
import com.garnovex.haoxue.helper.Event;
import com.garnovex.haoxue.model.ConsultModel;
import com.garnovex.haoxue.presenter.OrderMainOverPresenter;
import com.garnovex.haoxue.presenter.OrderOverStatusPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.google.gson.Gson;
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
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//咨询聊天
public class ConsultChatFragment extends BaseFragment implements  UniversalVideoView.VideoViewCallback{
    /**
     * Request code for the storage permission prompt, checked in onRequestPermissionsResult; the
     * photo picker itself uses the separate literal code 2.
     */
    private static final int REQUEST_STORAGE_FOR_PHOTO = 7;
    /**
     * Looked up in initView, so every method here that touches the layout relies on initView
     * having run first.
     */
    private ChatLayout chatLayout;
    /**
     * Peer suffix from the order check; sendDiyMsg and setRead address "b" + tid, so both depend
     * on checkOrder having succeeded first.
     */
    private String tid;
    /**
     * Order id from the order check, passed to the reward, switch and complaint screens and to
     * overOrderTask; it stays null if the check fails.
     */
    private String orderId;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_consult_chat;
    }

    @Override
    public void initView() {
        // Paired with unregistering in onDestroyView, so onEvent only receives events while this
        // view exists.
        EventBus.getDefault().register(ConsultChatFragment.this);
        chatLayout = rootView.findViewById(R.id.chat_layout);
        setOnClickListener(R.id.tvBonus,R.id.tvSelect);
    }

    @Override
    public void initData() {
         // checkOrder is asynchronous, so inputTab runs before the order id and peer are known;
         // the panel actions read orderId only when tapped.
         checkOrder();
        inputTab();
    }

    @Override
    public void onClick(View v) {
        // Both buttons hide the soft keyboard before starting another screen so it does not stay
        // open behind it.
        switch (v.getId()){
            //红包
            case R.id.tvBonus:
                chatLayout.getInputLayout().hideSoftInput();
                // Same start call, with mode value 1, as the reward panel action; the end-of-order
                // paths pass 2 instead.
                ChatAddRewardActivity.start(getContext(),1,orderId);
                break;
            //点击切换
            case R.id.tvSelect:
                chatLayout.getInputLayout().hideSoftInput();
               ChatPageDismissActivity.start(getContext(),orderId);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the bus would keep delivering events to a fragment whose view is gone.
        EventBus.getDefault().unregister(ConsultChatFragment.this);
    }

    /**
     * Delivered on the main thread, where the dialogs, activity finish and message sending below
     * run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        // Dispatches on event type, then on the message string. Example: type 4 with message "zy"
        // and txt "yes" opens a confirmation keyed "zyY", whose confirm button calls
        // moveOverOrderTask("true").
        int type = event.getType();
        String messgae = event.getMessgae();
        String txt = event.getTxt();
        String url = event.getUrl();
        switch (type) {
            case 2:
                // Posts a type 134 custom message to the peer and closes the host activity at
                // once, without waiting for the send callback.
                if (messgae.equals("overChat")) {
                    CustomHelloMessage messa = new CustomHelloMessage();
                    messa.message_type = 134;
                    messa.contentBStr = "来访者选择更换咨询师，本次咨询已结束";
                    messa.contentCStr = "你选择更换咨询师，本次咨询已结束";

                    Gson gson = new Gson();
                    String json = gson.toJson(messa);

                    sendDiyMsg(json);
                    getActivity().finish();
                }
                break;
            case 3:
                // The amount arrives as the event text and is placed unchanged in moneyStr of a
                // type 132 message.
                if (messgae.equals("reward")) {
                    CustomMsgBean customMsgBean = new CustomMsgBean();
                    customMsgBean.message_type = 132;
                    customMsgBean.moneyStr = txt;
                    Gson gson = new Gson();
                    String json = gson.toJson(customMsgBean);
                    sendDiyMsg(json);
                }
                break;

            //弹框选择
            case 4:
                //更换轻咨询师
                if (messgae.equals("zy") && txt.equals("yes")) {
                    // The four checks are independent ifs, but message and txt each hold one
                    // value, so at most one of them opens a dialog per event.
                    fDSFinishDialog("zyY","你确定要同意更换其他轻咨询师么？");
                }
                //更换轻咨询师
                if (messgae.equals("zy") && txt.equals("no")) {
                    fDSFinishDialog("zyN","你确定要拒绝更换其他轻咨询师么？");
                }
                //结束
                if (messgae.equals("js") && txt.equals("yes")) {
                    fDSFinishDialog("jsY","你确定要同意结束本次订单么？");
                }
                //结束
                if (messgae.equals("js") && txt.equals("no")) {
                    fDSFinishDialog("jsN","你确定要拒绝结束本次订单么？");
                }
                //视频
           if(messgae.equals("sp")) {
               showSilkBagDialogs(txt,url,null);
           }
                break;
        }
    }


    private void setChatPage() {
        // Reached only from checkOrder's success path, because the peer id comes from APP.TID set
        // by that response. Hides the kit's title bar and binds a C2C conversation before setting
        // bubble drawables, avatar, font colours, size and the custom message drawer.
        chatLayout.getTitleBar().setVisibility(View.GONE);
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(V2TIMConversation.V2TIM_C2C);
        chatInfo.setChatName("来访者");
        // Uses the same "b" prefix as every send in this class, so the displayed conversation,
        // image messages and custom messages all target one peer.
        chatInfo.setId("b" + APP.TID);
        chatLayout.initDefault();
        chatLayout.setChatInfo(chatInfo);
        MessageLayout messageLayout = chatLayout.getMessageLayout();
        messageLayout.setRightBubble(getResources().getDrawable(R.drawable.shape_corners_bt_green_5));
        messageLayout.setLeftBubble(getResources().getDrawable(R.drawable.shape_corners_white_bg_5));
        messageLayout.setAvatar(R.mipmap.ic_info);
        messageLayout.setAvatarRadius(50);
        messageLayout.setAvatarSize(new int[]{48, 48});
        messageLayout.setRightChatContentFontColor(Color.WHITE);
        messageLayout.setLeftChatContentFontColor(Color.BLACK);
        messageLayout.setChatContextFontSize(14);
        // Registered as the draw listener for custom messages, which includes the JSON messages
        // posted by sendDiyMsg.
        messageLayout.setOnCustomMessageDrawListener(new CustomMessageDraw());


    }

    private void inputTab() {
        // Turns off the kit's audio, camera, file, photo and video-record inputs. Five custom
        // entries replace them, added in the order image, reward, finish, complaint, help, and
        // each handler hides the soft keyboard first.
        chatLayout.getInputLayout().disableAudioInput(true);
        chatLayout.getInputLayout().disableCaptureAction(true);
        chatLayout.getInputLayout().disableSendFileAction(true);
        chatLayout.getInputLayout().disableSendPhotoAction(true);
        chatLayout.getInputLayout().disableVideoRecordAction(true);

        InputMoreActionUnit action4 = new InputMoreActionUnit();
        action4.setIconResId(R.mipmap.ic_wallet_img);
        action4.setTitleId(R.string.pic);

        InputMoreActionUnit action = new InputMoreActionUnit();
        action.setIconResId(R.mipmap.ic_wallet_reward);
        action.setTitleId(R.string.chat_reward);

        InputMoreActionUnit action2 = new InputMoreActionUnit();
        action2.setIconResId(R.mipmap.ic_wallet_over);
        action2.setTitleId(R.string.chat_over);

        InputMoreActionUnit action3 = new InputMoreActionUnit();
        action3.setIconResId(R.mipmap.ic_wallet_complaint);
        action3.setTitleId(R.string.chat_complaint);

        InputMoreActionUnit action5 = new InputMoreActionUnit();
        action5.setIconResId(R.mipmap.ic_chat_help);
        action5.setTitleId(R.string.chat_help);



        //图片
        action4.setOnClickListener(action.new OnActionClickListener() {
            @Override
            public void onClick() {
                chatLayout.getInputLayout().hideSoftInput();
                // With write-storage permission granted the picker opens directly. Otherwise the
                // request goes out under REQUEST_STORAGE_FOR_PHOTO, and onRequestPermissionsResult
                // opens the picker after a grant.
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_STORAGE_FOR_PHOTO
                    );
                } else {
                    //有权限，调用系统相册
                    choosePhoto();
                }
            }
        });

        //红包
        action.setOnClickListener(action.new OnActionClickListener() {
            @Override
            public void onClick() {
                chatLayout.getInputLayout().hideSoftInput();
                ChatAddRewardActivity.start(getContext(),1,orderId);
            }
        });

        action2.setOnClickListener(action2.new OnActionClickListener() {
            @Override
            public void onClick() {
                chatLayout.getInputLayout().hideSoftInput();
                // Starts the multi-step finish flow instead of calling the server directly.
                finishOrderDialog();
            }
        });
        action3.setOnClickListener(action3.new OnActionClickListener() {
            @Override
            public void onClick() {
                chatLayout.getInputLayout().hideSoftInput();
                ChatAddComplaintActivity.start(getContext(),orderId);
            }
        });

        //帮助
        action5.setOnClickListener(action5.new OnActionClickListener() {
            @Override
            public void onClick() {
                chatLayout.getInputLayout().hideSoftInput();
                ChatPageRuleActivity.start(getContext());
            }
        });

        chatLayout.getInputLayout().addAction(action4);
        chatLayout.getInputLayout().addAction(action);
        chatLayout.getInputLayout().addAction(action2);
        chatLayout.getInputLayout().addAction(action3);
        chatLayout.getInputLayout().addAction(action5);
    }

    //二次确认
    private void fDSFinishDialog(String types,String txt) {
        // Shared confirmation dialog for the four type-4 choices, where the types key selects the
        // call made on confirm. "jsY" and "jsN" call sureOverOrderTask with "true" and "false",
        // and "zyY" and "zyN" call moveOverOrderTask the same way; cancel does nothing.
        View dialogView = View.inflate(getContext(), R.layout.dialog_encapsulation, null);
        DialogBuilder builder = new DialogBuilder(getContext(), R.style.SelectDialog, dialogView);
        builder.title("温馨提示")
                .message(txt)
                .sureText("确定")
                .cancelText("取消")
                .setCancelable(false)
                .setSureClickListener(v -> {
                    switch (types){
                        //同意结束
                        case "jsY":
                            sureOverOrderTask("true");
                            break;
                        //拒绝结束
                        case "jsN":
                            sureOverOrderTask("false");
                            break;
                        //同意切换
                        case "zyY":
                            moveOverOrderTask("true");
                            break;
                        //拒绝切换
                        case "zyN":
                            moveOverOrderTask("false");
                            break;
                    }
                })
                .setCancelClickListener(v -> {

                })
                .build()
                .show();
    }

    //点击完成弹框
    private void finishOrderDialog() {
        // Three nested dialogs. After the first confirm, answering yes to the satisfaction
        // question ends the order with step 1, while no leads to a switch question. There, yes
        // opens the switch screen and no ends the order with step 2; for example, confirm, no, no
        // reaches overOrderTask(..., 2).
        View dialogView = View.inflate(getContext(), R.layout.dialog_encapsulation, null);
        DialogBuilder builder = new DialogBuilder(getContext(), R.style.SelectDialog, dialogView);
        builder.title("温馨提示")
                .message("是否确认完成订单，确认之后系统将自动从您的余额扣除本次咨询费用")
                .sureText("确定")
                .cancelText("取消")
                .setCancelable(false)
                .setSureClickListener(v -> {
                    //1.第一次确认问题是否得到解决
                    new DialogBuilder(getContext())
                            .title("温馨提示")
                            .message("你的问题是否已经得到满意答复？")
                            .sureText("是")
                            .cancelText("否")
                            .setCancelable(false)
                            .setSureClickListener(v1 -> {
                               //结束订单
                                overOrderTask("ture",1);
                            })
                            .setCancelClickListener(v1 -> {
                                //没有解决，询问是否更换咨询师
                                new DialogBuilder(getContext())
                                        .title("温馨提示")
                                        .message("是否需要为您重新更换辅导师？")
                                        .sureText("是")
                                        .cancelText("否")
                                        .setCancelable(false)
                                        .setSureClickListener(v4 -> ChatPageDismissActivity.start(getContext(),orderId))
                                        .setCancelClickListener(v3 -> {
                                            // Step 2 sends the same type string as the satisfied
                                            // path; the only difference afterwards is that the
                                            // reward page is not opened.
                                            overOrderTask("ture",2);
                                        })
                                        .build()
                                        .show();

                            })
                            .build()
                            .show();
                })
                .setCancelClickListener(v -> {

                })
                .build()
                .show();


    }


    //来访者结束咨询
    private void overOrderTask(String type,int step) {
        // Unlike the two confirmation calls below, this request carries the order id and is passed
        // to overOrder as an object rather than a hand-built JSON body.
        OrderMainOverPresenter orderMainOverPresenter=new OrderMainOverPresenter(APP.USERID,APP.TOKEN,orderId,type);
        // The subscription is handed to addDisposable from BaseFragment.
        addDisposable(APIManage.getApi().overOrder(orderMainOverPresenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        Log.e("","");
                        CustomHelloMessage messa = new CustomHelloMessage();
                        messa.message_type = 134;
                        messa.contentBStr = "来访者已同意结束咨询，本次咨询已结束";
                        messa.contentCStr = "你已确认结束，本次咨询已结束";

                        Gson gson = new Gson();
                        String json = gson.toJson(messa);

                        // The closing message is posted before the screen changes; step 1 then
                        // opens the reward page in mode 2, and both steps finish the activity.
                        sendDiyMsg(json);
                        //问题已解决时进入打赏页
                        if(step==1){
                            ChatAddRewardActivity.start(getContext(),2,orderId);
                        }
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                        Log.e("",""+code);
                        // On failure the chat stays open and only the server message is shown.
                        showToast(msg);
                    }
                }));
    }


   //来访者选择是否同意更换其他轻咨询师
    private void moveOverOrderTask(String move) {
        // The body holds user id, token and the choice string, serialised by Gson and posted with
        // a JSON content type; no order id is included.
        OrderOverStatusPresenter orderOverStatusPresenter = new OrderOverStatusPresenter(APP.USERID, APP.TOKEN, move);
        Gson gson = new Gson();
        String json = gson.toJson(orderOverStatusPresenter);
        addDisposable(APIManage.getApi().sureMove(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        Log.e("","");
                        CustomHelloMessage messa = new CustomHelloMessage();
                        // "true" sends a type 134 notice, opens the matching page and finishes;
                        // any other value sends a type 133 notice and keeps the chat open.
                        if (move.equals("true")) {
                            Log.e("","");
                            messa.message_type = 134;
                            messa.contentBStr = "来访者已同意更换其他轻咨询师，本次咨询已结束";
                            messa.contentCStr = "你已确认转移，正在为你重新分配轻咨询师";


                            Gson gson = new Gson();
                            String json = gson.toJson(messa);

                            sendDiyMsg(json);
                            ConsultMatchingPageActivity.start(getContext());
                            getActivity().finish();
                        } else {
                            messa.message_type = 133;
                            messa.contentBStr = "来访者已拒绝更换其他轻咨询师，本次咨询继续";
                            messa.contentCStr = "你拒绝了咨询师的转移申请，本次咨询继续";

                            Gson gson = new Gson();
                            String json = gson.toJson(messa);

                            sendDiyMsg(json);

                        }

                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                        // Code 4003 adds a fixed toast before the server message, which is shown
                        // on every failure.
                        if (code==4003){
                            showToast("您已拒绝过该申请，无法再次点击！");
                        }
                        Log.e("","");
                        showToast(msg);
                    }
                }));

    }


    //结束咨询，轻咨询师和来访者确认
    private void sureOverOrderTask(String sure) {
        // Same request shape as moveOverOrderTask, posted to sureOver instead.
        OrderOverStatusPresenter orderOverStatusPresenter = new OrderOverStatusPresenter(APP.USERID, APP.TOKEN, sure);
        Gson gson = new Gson();
        String json = gson.toJson(orderOverStatusPresenter);
        addDisposable(APIManage.getApi().sureOver(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {

                        CustomHelloMessage messa = new CustomHelloMessage();
                        // Agreement ends the chat with a type 134 notice, the reward page in mode
                        // 2 and a finish; refusal posts a type 133 notice and leaves the chat
                        // running.
                        if (sure.equals("true")) {
                            Log.e("","");
                            messa.message_type = 134;
                            messa.contentBStr = "来访者已同意结束咨询，本次咨询已结束";
                            messa.contentCStr = "你已确认结束，本次咨询已结束";

                            Gson gson = new Gson();
                            String json = gson.toJson(messa);
                            sendDiyMsg(json);

                            ChatAddRewardActivity.start(getContext(),2,orderId);
                            getActivity().finish();
                        } else {
                            messa.message_type = 133;
                            messa.contentBStr = "来访者已拒绝结束咨询申请，本次咨询继续";
                            messa.contentCStr = "你拒绝了咨询师的结束申请，本次咨询继续";

                            Gson gson = new Gson();
                            String json = gson.toJson(messa);

                            sendDiyMsg(json);

                        }
                        Log.e("","");

                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                        showToast(msg);
                    }
                }));

    }


    //设置聊天未读，已读
        private void setRead() {
        // Installs a conversation listener that marks the C2C messages of peer "b" + tid as read
        // whenever the total unread count changes; success and error are only logged.
        V2TIMManager.getConversationManager().setConversationListener(new V2TIMConversationListener() {
            @Override
            public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
                super.onTotalUnreadMessageCountChanged(totalUnreadCount);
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


    private void choosePhoto() {
        //打开相册
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picked image comes back to onActivityResult under request code 2.
        startActivityForResult(intent, 2);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant of the first permission opens the picker, and a denial does nothing.
        if (requestCode == REQUEST_STORAGE_FOR_PHOTO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                choosePhoto();

            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful pick that returned data, turning the URI into an image message
        // sent to "b" + APP.TID through the kit's sender. Any exception in this block is caught
        // and nothing further happens.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                Uri uri = data.getData();
                Log.e("===", "" + uri);

                MessageInfo messageInfo = MessageInfoUtil.buildImageMessage(uri, false);
                TUIKitListenerManager.getInstance().getMessageSender().sendMessage(messageInfo, null,"b" + APP.TID, false, false, new IUIKitCallBack() {

                    @Override
                    public void onSuccess(Object data) {
                        Log.e("===", "成功");
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {

                    }
                });
            } catch (Exception e) {

            }
        }
    }
    //检查订单状况
    private void checkOrder() {
        // On success the t_id goes into both APP.TID and the field tid, order_id is kept, and only
        // then is the chat page configured. On error nothing is set and the layout stays
        // unconfigured.
        new ConsultModel().checkOrder(APP.USERID, APP.TOKEN, new ConsultModel.OnNetResponseListener() {
            @Override
            public void onNetResponseSucceed(OrderCheckBean orderCheckBean) {
                APP.TID = orderCheckBean.t_id;
                tid = orderCheckBean.t_id;
                orderId=orderCheckBean.order_id;
                setChatPage();
            }

            @Override
            public void onNetResponseError(String msg, int code) {
            }
        });
    }

    //发送自定义类型消息
    private void sendDiyMsg(String msg){
        // Wraps the JSON string as a custom message and sends it to "b" + tid. If the kit has no
        // message sender the message is dropped, and send results are ignored. Example: reward
        // amount "10" arrives here as Gson output of a CustomMsgBean with message_type 132 and
        // moneyStr "10".
        MessageInfo messageInfo = MessageInfoUtil.buildCustomMessage(msg);
        IBaseMessageSender messageSender = TUIKitListenerManager.getInstance().getMessageSender();
        if (messageSender != null) {
            messageSender.sendMessage(messageInfo, null,"b" + tid, false, false, new IUIKitCallBack() {
                @Override
                public void onSuccess(Object data) {

                }

                @Override
                public void onError(String module, int errCode, String errMsg) {

                }
            });
        }


    }



    //视频弹框
    private void showSilkBagDialogs(String title, String address, String avatar) {
        // Builds a full-screen dialog with a transparent background and shows it. It then wires
        // the video view to its controller, sets the title, registers this fragment as the video
        // callback and starts playback from address.
        final Dialog silkBagDialog = new Dialog(getContext());
        silkBagDialog.setContentView(R.layout.dialog_chat_video_silk_bag);
        silkBagDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        silkBagDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        silkBagDialog.show();
        Log.e("",""+address);
        silkBagDialog.findViewById(R.id.video_layout);
        UniversalVideoView videoView = silkBagDialog.findViewById(R.id.videoView);
        UniversalMediaController mediaController = silkBagDialog.findViewById(R.id.media_controller);
        ImageView closeDialog = silkBagDialog.findViewById(R.id.ivClose);
        // The controller is attached before the path is set and playback starts.
        videoView.setMediaController(mediaController);
        mediaController.setTitle(title);
        videoView.setVideoViewCallback(this);
        videoView.setVideoPath(address);
        videoView.start();
        videoView.requestFocus();

        // Closing only dismisses the dialog.
        closeDialog.setOnClickListener(v -> {
            silkBagDialog.dismiss();
        });

    }
    /**
     * All VideoViewCallback methods here are empty, so fullscreen changes, pause, start and
     * buffering events cause no reaction.
     */
    @Override
    public void onScaleChange(boolean isFullscreen) {

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {

    }


}
