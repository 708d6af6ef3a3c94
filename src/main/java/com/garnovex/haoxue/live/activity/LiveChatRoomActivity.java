/*
 * Runs a live-stream room screen: it reads a room id from the launching intent, fetches the room's
 * details, starts the stream player on the returned URL, joins the room's chat group and shows
 * group text messages in a list. The room-detail and user-profile responses fill shared string
 * fields, which later feed the local chat echo, the share poster and the watch-time report.
 * Portrait and landscape layouts are switched by hand through spVideo and hpVideo, with isPortTait
 * and cachedHeight tracking the state. Screen on/off broadcasts pause and resume the player.
 * onDestroy reports the seconds spent in the room, stops playback, quits the group and detaches
 * the listeners.
 */
package com.garnovex.haoxue.live.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.LiveChatMsgBean;
import com.garnovex.haoxue.bean.LiveRoomMsgBean;
import com.garnovex.haoxue.bean.MyGetUserInfoBean;
import com.garnovex.haoxue.live.adapter.LiveChatMsgListAdapter;
import com.garnovex.haoxue.presenter.LiveRecordLiveTimePresenter;
import com.garnovex.haoxue.presenter.LiveRoomMsgPresenter;
import com.garnovex.haoxue.presenter.MyGetUserInfoPresenter;
import com.garnovex.haoxue.home.activity.HomeFillInFormActivity;
import com.garnovex.haoxue.utils.LogUtils;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.garnovex.haoxue.wxapi.WXApiHelper;
import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.mm.opensdk.utils.Log;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 直播间
 */
public class LiveChatRoomActivity extends BaseActivity {

    private ConstraintLayout clButtonBG,clLiveBG,clImg;
    private RecyclerView rvChatMsgList;
    private EditText etChatText;
    private ImageView ivBack,ivLive,ivVideoBack;
    private FrameLayout flGiveALive,flShare,flCourseware,flVideo;
    /**
     * Backing list for the chat RecyclerView. The same instance is handed to
     * LiveChatMsgListAdapter in initView, so appending here is what puts a message on screen.
     */
    private List<LiveChatMsgBean> msgBean = new ArrayList<>();
    /**
     * These strings stay null until the room-detail or user-info response arrives. Code that reads
     * them before then (the poster, the local chat echo, join/quit/send on groupId) gets null.
     */
    private String roomId,headImg,title,thisIMG,thisName,img,liveTitle,liveStartTime,qRCode,urlVideo,groupId,name;
    private LiveChatMsgListAdapter liveChatMsgListAdapter;
    private List<LiveRoomMsgBean.LiveRoomMsg> liveRoomMsgBeans = new ArrayList<>();
    private TXCloudVideoView mView;
    private V2TXLivePlayer mLivePlayer;
    /**
     * isLive only tracks the local like toggle in giveALike and switches the icon. It has nothing
     * to do with whether the stream is playing.
     */
    private boolean isLive = false,isDY,isTX;
    /**
     * starTime is taken from elapsedRealtime, which wall-clock changes do not affect. stayTime is
     * the difference computed in onDestroy.
     */
    private long starTime = 0,stayTime;
    /**
     * Server-side room id from the detail response, distinct from the intent's roomId. The
     * watch-time report is skipped while it is null.
     */
    private String roomID;
    private PMReceiver pmReceiver;
    /**
     * isPortTait is 1 for portrait and 0 for landscape. cachedHeight holds the portrait height of
     * flVideo so spVideo can restore it after hpVideo has set MATCH_PARENT.
     */
    private int isPortTait = 1,cachedHeight,totalDuration = 0;
    private int xZDTime = 1000,xzRestTime;
    private boolean isXZCountDowning = false;
    private Handler xZHandler = new Handler();
    private Dialog livDG;
    private TextView tvTime;
    /**
     * Kept in a field so onDestroy can pass the same instance to removeSimpleMsgListener.
     */
    private V2TIMSimpleMsgListener simpleMsgListener;
    /**
     * Launches the room with the given id stored under the "roomId" extra, which initView reads
     * back.
     */
    public static void start(Context mContext,String id) {
        Intent intent = new Intent(mContext, LiveChatRoomActivity.class);
        intent.putExtra("roomId",id);
        mContext.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_chat_room;
    }

    @Override
    public void initView() {
        // Hides the system bars and disables fitting system windows so the video area can reach
        // the screen edges.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).fitsSystemWindows(false).reset().init();
        ivBack = findViewById(R.id.ivBack);
        flVideo = findViewById(R.id.flVideo);
        ivVideoBack = findViewById(R.id.ivVideoBack);
        clButtonBG = findViewById(R.id.clButtonBG);
        clLiveBG  = findViewById(R.id.clLiveBG);
        etChatText = findViewById(R.id.etChatText);
        ivLive = findViewById(R.id.ivLive);
        flGiveALive = findViewById(R.id.flGiveALive);
        flShare = findViewById(R.id.flShare);
        flCourseware = findViewById(R.id.flCourseware);
        rvChatMsgList = findViewById(R.id.rvChatMsgList);
        // roomId must be read before getLiveCourseware, which does nothing when it is null.
        roomId = getIntent().getStringExtra("roomId");
        getLiveCourseware();
        mView = findViewById(R.id.video_view);
        // The room-detail success handler calls mLivePlayer.startPlay. Any path that can deliver
        // that response must therefore run after the player is created here.
        mLivePlayer = new V2TXLivePlayerImpl(this);
        mLivePlayer.setRenderView(mView);
        // Passing equal minimum and maximum cache times fixes the player's buffering window at a
        // single value.
        mLivePlayer.setCacheParams(5, 5);
        // Alpha is on a 0–255 scale, so 50 gives these button backgrounds about 20% opacity
        // (50/255 ≈ 0.196).
        flGiveALive.getBackground().setAlpha(50);
        flShare.getBackground().setAlpha(50);
        flCourseware.getBackground().setAlpha(50);
        liveChatMsgListAdapter = new LiveChatMsgListAdapter(msgBean,this);
        rvChatMsgList.setLayoutManager(new LinearLayoutManager(this));
        rvChatMsgList.setAdapter(liveChatMsgListAdapter);
        // Routes taps on these ids to onClick below. ivNarrow is looked up here only by id.
        setOnClickListener(R.id.ivBack,R.id.flGiveALive,R.id.flCourseware,R.id.flShare,R.id.ivVideoBack,R.id.ivNarrow); // 设置点击事件
        ivLive.setBackgroundResource(R.mipmap.ic_live_give_a_live);
        // Stops the screen from dimming while watching. onDestroy clears the same flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void initData() {
        // Marks entry time. onDestroy subtracts it to get the stay duration reported to the
        // server.
        starTime = SystemClock.elapsedRealtime();// 首次进入时间
        initBr();
        playInform();
        getUserInfo();
        // Uses the groupId field as it stands when initData runs. The room-detail callback also
        // calls addGroupChat with the group id taken straight from the response.
        addGroupChat(groupId);
        getGroupMSG();
        etChatText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action is handled. Returning false for other actions lets the
                // EditText apply its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Text that is empty after trimming consumes the send action without sending
                    // anything to the group.
                    if (etChatText.getText().toString().trim().length() ==0){
                        showToast("点了");
                        return true;
                    }
                    //隐藏虚拟键盘
                    hiBt();

                    // The untrimmed text is sent and then appended locally right away, so the
                    // sender sees it without waiting for the send callback. It is shown with the
                    // avatar and name from getUserInfo.
                    sendMsg(etChatText.getText().toString());
                    addMessage(etChatText.getText().toString(),thisIMG,thisName);
                    // Clearing happens last because both calls above read the current text.
                    etChatText.setText("");
                    return true;
                }
                return false;
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Elapsed milliseconds are converted to whole seconds by truncation. For example, 125,900
        // ms becomes 125.
        stayTime = SystemClock.elapsedRealtime() - starTime;
        int useTime = (int) (stayTime/1000);
        // The report needs roomID, so it is sent only when the room-detail request succeeded.
        getLiveUserLookTime(useTime);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mLivePlayer.stopPlay();
        mView.onDestroy();
        // Pairs with registerReceiver in initBr. Both run once per activity instance.
        unregisterReceiver(pmReceiver);
        // The ivBack path already calls outGroupChat before finish, so leaving that way issues the
        // quit request again here.
        outGroupChat();
        V2TIMManager.getInstance().removeSimpleMsgListener(simpleMsgListener);
        pmReceiver = null;
    }

    @Override
    public void onClick(View v) {
        // One handler serves every id registered in initView.
        switch (v.getId()){
            case R.id.ivBack:// 退出直播间
                outGroupChat();
                finish();
                break;
            case R.id.flGiveALive:// 点赞
                giveALike();
                break;
            case R.id.flShare:
                showPosterDialog();// 弹出分享海报

                break;
            case R.id.flCourseware:// 课件
                LivePptActivity.start(this,roomId);
                break;
            // ivNarrow toggles between layouts. ivVideoBack and the back key only ever return to
            // portrait.
            case R.id.ivNarrow:
                Log.e("",""+isPortTait);
                switch (isPortTait){
                    case 1:// 竖屏
                        isPortTait = 0;
                        // The height is cached before hpVideo replaces it with MATCH_PARENT.
                        // spVideo is reached only after this branch has run, because ivVideoBack
                        // shows and isPortTait becomes 0 only here, so cachedHeight is always
                        // filled by then.
                        cachedHeight = flVideo.getMeasuredHeight();//将高度缓存
                        hpVideo();// 横屏
                        break;
                    case 0:
                        isPortTait = 1;
                        spVideo();
                        break;
                }
                break;
            case R.id.ivVideoBack:// 退出横屏
                isPortTait = 1;
                spVideo();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back returns to portrait instead of leaving the room. In portrait it falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {////监听到按下返回键
            if (isPortTait == 0) {//是否是横屏状态，是的话直接切换到竖屏
                isPortTait = 1;
                spVideo();
                // super is not called on this path, so the press only restores portrait and does
                // not reach the activity's default back handling.
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 竖屏
     */
    private void spVideo(){
        // The bar setup is reapplied because the orientation request below recreates the window
        // layout.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).fitsSystemWindows(false).reset().init();
        ivBack.setVisibility(View.VISIBLE);
        rvChatMsgList.setVisibility(View.VISIBLE);
        clButtonBG.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams layoutParam = (ConstraintLayout.LayoutParams)flVideo.getLayoutParams();
        // Restores the 150sp top gap above the video. With scaledDensity 3.0 that is 150 × 3.0 +
        // 0.5 = 450.5, truncated to 450 px.
        layoutParam.topMargin = sp2px(150);
        flVideo.setLayoutParams(layoutParam);
        ViewGroup.LayoutParams params = flVideo.getLayoutParams();
        params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        // Restores the height cached in onClick before going landscape.
        params.height = cachedHeight;// 取回来原来的高度
        flVideo.setLayoutParams(params);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ivVideoBack.setVisibility(View.GONE);
        // Restarts the stream on the stored URL after the layout change. Before the room detail
        // arrives, urlVideo is null and nothing is played.
        if (urlVideo != null){
            mLivePlayer.startPlay(urlVideo);
        }
    }

    /**
     * 横屏
     */
    private void hpVideo(){
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).fitsSystemWindows(false).reset().init();
        // Chat, back button and bottom controls are hidden so the video fills the landscape screen
        // alone.
        ivBack.setVisibility(View.GONE);
        rvChatMsgList.setVisibility(View.GONE);
        clButtonBG.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ConstraintLayout.LayoutParams layoutParam = (ConstraintLayout.LayoutParams)flVideo.getLayoutParams();
        layoutParam.topMargin = sp2px(0);
        flVideo.setLayoutParams(layoutParam);
        ViewGroup.LayoutParams params = flVideo.getLayoutParams();
        params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        params.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
        flVideo.setLayoutParams(params);
        // Fit mode keeps the whole frame visible with letterboxing rather than cropping it to the
        // landscape area.
        mLivePlayer.setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit);
        ivVideoBack.setVisibility(View.VISIBLE);
        if (urlVideo != null){
            mLivePlayer.startPlay(urlVideo);
        }
    }

    /**
     * Scales by scaledDensity, so the user's font-size setting also affects these margins. Adding
     * 0.5 before the int cast rounds to the nearest pixel, e.g. 150 × 2.75 = 412.5 → 413.
     */
    public int sp2px(float spValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 加入聊天群
     */
    private void addGroupChat(String id){
        // The join is attempted only when the IM SDK reports a logged-in state. Otherwise nothing
        // happens and no error is shown.
        if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
            Log.e("===","已登录");
            //id:要加入的群组 ID
            //reason:申请加群原因
            V2TIMManager.getInstance().joinGroup(id, "", new V2TIMCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int code, String desc) {
                    LogUtils.d(LiveChatRoomActivity.this,"加入群聊失败------->");
                    // Only error code 1001 is surfaced to the user as a toast. Every join failure
                    // is logged.
                    if (code == 1001){
                        showToast("群组不存在，或者曾经存在过，但是目前已经被解散");
                    }
                }
            });
        }
    }

    /**
     * 发送文本消息
     */
    private void sendMsg(String msg){
        // Sends to the groupId field, so it targets the group from the room-detail response.
        // Failures are only logged, and the message already appended locally stays in the list.
        V2TIMManager.getInstance().sendGroupTextMessage(msg, groupId, 2, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                LogUtils.d(LiveChatRoomActivity.this,"发送消息成功------->"+v2TIMMessage);
            }
            @Override
            public void onError(int i, String s) {
                LogUtils.d(LiveChatRoomActivity.this,"发送消息失败------->"+i);
                LogUtils.d(LiveChatRoomActivity.this,"发送消息失败------->"+s);
            }
        });
    }

    /**
     * Builds one chat row and appends it. This is used both for the local echo of sent text and
     * for incoming group text.
     */
    private void addMessage(String msg,String img,String name) {
        LiveChatMsgBean liveChatMsgBean = new LiveChatMsgBean();
        liveChatMsgBean.setImg(img);
        liveChatMsgBean.setUserName(name);
        liveChatMsgBean.setMsg(msg);
        Log.e("",""+liveChatMsgBean);
        msgBean.add(liveChatMsgBean);
        // The scroll is requested before notifyDataSetChanged. Both calls run on the same pass, so
        // the list redraws at the new end.
        rvChatMsgList.scrollToPosition(liveChatMsgListAdapter.getItemCount() - 1);
        liveChatMsgListAdapter.notifyDataSetChanged();
    }

    /**
     *
     * 获取消息
     */
    private void getGroupMSG(){
        // The listener is added on every initData() and is removed in onDestroy().
        simpleMsgListener = new V2TIMSimpleMsgListener() {

            /**
             * 收到 C2C 文本消息
             * @param msgID 消息 ID
             * @param sender 发送者信息
             * @param text 文本消息
             */
            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                super.onRecvC2CTextMessage(msgID, sender, text);
            }

            /**
             * 收到 C2C 自定义（信令）消息
             * @param msgID 消息 ID
             * @param sender 发送者信息
             * @param customData 自定义数据
             */
            @Override
            public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                super.onRecvC2CCustomMessage(msgID, sender, customData);
                LogUtils.d(LiveChatRoomActivity.this,"收到 C2C 自定义（信令）消息------->");
            }

            /**
             * 群消息通知
             * @param msgID 消息 ID
             * @param groupID 群 ID
             * @param sender 群成员信息
             * @param text 文本消息
             */
            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                super.onRecvGroupTextMessage(msgID, groupID, sender, text);
                // The groupID argument is not compared with groupId, so text from any group the
                // user belongs to is appended. The sender's face URL and nickname become the row's
                // image and name.
                addMessage(text,sender.getFaceUrl(),sender.getNickName());
            }

            /**
             * 收到群自定义（信令）消息通知
             * @param msgID 消息 ID
             * @param groupID 群 ID
             * @param sender 群成员信息
             * @param customData 自定义数据
             */
            @Override
            public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
                super.onRecvGroupCustomMessage(msgID, groupID, sender, customData);
                // Group custom messages are only logged and never reach the chat list.
                LogUtils.d(LiveChatRoomActivity.this,"收到群自定义（信令）消息------->");
            }

        };
        V2TIMManager.getInstance().addSimpleMsgListener(simpleMsgListener);
    }

    private void outGroupChat(){
        // Quits the group in groupId. The outcome is only logged, so a failure leaves the user in
        // the group.
        V2TIMManager.getInstance().quitGroup(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                LogUtils.d(LiveChatRoomActivity.this,"退出群聊成功------->");
            }
            @Override
            public void onError(int i, String s) {
                LogUtils.d(LiveChatRoomActivity.this,"退出群聊失败------->"+i);
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(){
        // Uses the app-wide user id and token held in APP.
        MyGetUserInfoPresenter myGetUserInfoPresenter = new MyGetUserInfoPresenter(APP.USERID,APP.TOKEN);
        addDisposable(APIManage.getApi().getUserInfo(myGetUserInfoPresenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyGetUserInfoBean myGetUserInfoBean = (MyGetUserInfoBean) data;
                        // These three fields feed the local chat echo (thisIMG, thisName) and the
                        // poster's QR image (qRCode). They stay null until this response succeeds.
                        thisIMG = myGetUserInfoBean.res.head_img;
                        thisName = myGetUserInfoBean.res.nickname;
                        qRCode = myGetUserInfoBean.res.qr_code;
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        super.onFailure(message, code);
                    }
                }));
    }

    /**
     * 获取直播间课件
     */
    private void getLiveCourseware(){
        // Without a room id no request is made, so the stream, group join, background and poster
        // data all stay unset.
        if(roomId != null){
            LiveRoomMsgPresenter liveRoomMsgPresenter = new LiveRoomMsgPresenter(APP.USERID,APP.TOKEN,roomId);
            addDisposable(APIManage.getApi().getLiveRoomMsg(liveRoomMsgPresenter)
                    .compose(RxThreadTransformer.applySchedulers())
                    .subscribeWith(new APIObservable() {
                        @Override
                        public void onSucceed(BaseBean data) {
                            LiveRoomMsgBean liveRoomMsgBean = (LiveRoomMsgBean) data;
                            // The full room record is kept in liveRoomMsgBeans, alongside the
                            // individual fields copied out below.
                            liveRoomMsgBeans.add(liveRoomMsgBean.res);
                            roomID = liveRoomMsgBean.res.id;
                            // The response's group_id is passed directly, so this join does not
                            // depend on the groupId assignment on the next line.
                            addGroupChat(liveRoomMsgBean.res.group_id);// 加入课程群
                            groupId = liveRoomMsgBean.res.group_id;// 课程群ID
                            // urlVideo is stored so spVideo and hpVideo can restart the same
                            // stream after an orientation change.
                            urlVideo = liveRoomMsgBean.res.get_url;
                            mLivePlayer.startPlay(liveRoomMsgBean.res.get_url);// 直播流

                            // A CustomTarget is used because the image becomes the background of a
                            // ConstraintLayout, not the content of an ImageView.
                            Glide.with(LiveChatRoomActivity.this).load(liveRoomMsgBean.res.room_img).into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    clLiveBG.setBackground(resource);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });

                            // Reads the first mentor only, so the mentor list must contain at
                            // least one entry for the remaining fields to be set.
                            headImg = liveRoomMsgBean.res.mentor.get(0).head_img;
                            name = liveRoomMsgBean.res.mentor.get(0).name;
                            title = liveRoomMsgBean.res.title;
                            img = liveRoomMsgBean.res.img;
                            liveTitle = liveRoomMsgBean.res.mentor.get(0).title;
                            liveStartTime = liveRoomMsgBean.res.start_time;// 开播时间
                        }

                        @Override
                        public void onFailure(String message, int code) {
                            super.onFailure(message, code);
                            android.util.Log.e("====","--获取直播间详情--------"+message);
                        }
                    }));
        }
    }

    /**
     * Shows a full-screen reminder dialog with the host image cropped to a circle, falling back to
     * ic_info when loading fails. tvTime is kept in a field so other code can update the countdown
     * text. Its back button finishes the activity and dismisses the dialog.
     */
    private void liveToRemindDialog(String img,long timer,String groupName,int status,String groupText){
        livDG = new Dialog(this,R.style.VoiceInput);
        livDG.setContentView(R.layout.dialog_live_to_remind);
        livDG.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        livDG.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.MATCH_PARENT);
        livDG.show();

        ImageView ivBack = livDG.findViewById(R.id.ivBack);
        ImageView ivHead = livDG.findViewById(R.id.ivHead);
        TextView tvTitle = livDG.findViewById(R.id.tvTitle);
        TextView tvText = livDG.findViewById(R.id.tvText);
        TextView tvPPNumber = livDG.findViewById(R.id.tvPPNumber);
        TextView tvDY = livDG.findViewById(R.id.tvDY);
        TextView tvTimeTitle = livDG.findViewById(R.id.tvTimeTitle);
        tvTime = livDG.findViewById(R.id.tvTime);
        TextView tvHit = livDG.findViewById(R.id.tvHit);

        // 磨圆图片
        RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(this).load(img).error(R.mipmap.ic_info).apply(options).into(ivHead);
        tvTitle.setText(groupName);
        tvTimeTitle.setText(groupText);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                livDG.dismiss();
            }
        });
        tvHit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 没有报名咨询，需要先报名咨询的提示
     */
    private void fillInForm() {
        // Full-screen prompt that blocks viewing. Both buttons finish the room; "yes" first opens
        // HomeFillInFormActivity.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_consult_over_sure);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.MATCH_PARENT);
        dialog.show();
        TextView tvText = dialog.findViewById(R.id.tvText);
        TextView tvYes = dialog.findViewById(R.id.tvYes);
        TextView tvNo = dialog.findViewById(R.id.tvNo);

        tvText.setText("你未报名Info轻咨询师,没有观看权限,请前去报名?");
        tvYes.setText("立即前往");
        tvNo.setText("取消");

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeFillInFormActivity.start(LiveChatRoomActivity.this);
                finish();
                dialog.dismiss();
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });
    }

    /**
     * 用户观看直播时长统计
     */
    private void getLiveUserLookTime(int time){
        // Skipped when roomID is null, i.e. when the room-detail request never succeeded. Called
        // from onDestroy with the stay time in seconds.
        if (roomID != null){
            LiveRecordLiveTimePresenter liveRecordLiveTimePresenter = new LiveRecordLiveTimePresenter(APP.USERID,APP.TOKEN,roomID,time,0);
            Gson gson = new Gson();
            // The presenter object is serialised whole with Gson and posted as a UTF-8 JSON body,
            // unlike the other calls, which pass the presenter to the API directly.
            String json = gson.toJson(liveRecordLiveTimePresenter);
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
            Disposable disposable = APIManage.getApi().recordLiveTimes(body)
                    .compose(RxThreadTransformer.applySchedulers())
                    .subscribeWith(new APIObservable() {
                        @Override
                        public void onSucceed(BaseBean data) {
                            android.util.Log.e("====","--统计用户观看时长--------");
                        }
                        @Override
                        public void onFailure(String message, int code) {
                            super.onFailure(message, code);
                            android.util.Log.e("====","--统计用户观看时长--------"+message);
                        }
                    });
        }
    }

    /**
     * 初始化 广播
     */
    private void initBr(){
        // Screen on/off actions are delivered only to receivers registered at runtime, which is
        // why this receiver is registered here and not declared statically.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        pmReceiver = new PMReceiver();
        registerReceiver(pmReceiver, intentFilter);
    }

    /**
     * 锁屏暂停播放
     */
    class PMReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Log.e("===","----");
                // Screen-off pauses playback; screen-on resumes audio and video.
                mLivePlayer.pauseAudio();// 锁屏暂停声音
                mLivePlayer.pauseVideo();// 锁屏暂停画面
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                mLivePlayer.resumeAudio();
                mLivePlayer.resumeVideo();
            }
        }
    }

    /**
     * 点赞
     */
    private void giveALike(){
        // Pure local toggle: it flips isLive and swaps the icon without any network call.
        if (isLive){
            isLive = false;
            ivLive.setBackgroundResource(R.mipmap.ic_live_give_a_live);
        }else {
            isLive = true;
            ivLive.setBackgroundResource(R.mipmap.ic_live_s);
        }
    }

    /**
     * 隐藏键盘的
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard is hidden once at the start of a touch
        // outside the focused EditText. super is always called so the touch still reaches the
        // views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Return whether the touch is outside the view.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns false for a null or non-EditText focus, so the keyboard is never hidden on
        // behalf of other views. The bounds come from getLocationInWindow and are compared with
        // the event's coordinates.
        if ((v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Strict comparisons treat the exact edge as outside. For example, an EditText at (40,
            // 1800) sized 600×120 has right 640 and bottom 1920, so a touch at (700, 1850) returns
            // true.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Hides the input method.
     */
    private void hideKeyboard(IBinder token) {
        // A null token, e.g. when the focused view is detached, is skipped instead of being passed
        // to the input method service.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void hiBt(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Called from the send action, where etChatText holds focus, so getCurrentFocus returns
        // that field.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 分享按钮     
     */
    private void shareButtonDialog(){
        // Bottom sheet stretched to the screen's pixel width, with custom enter/exit animations.
        // Tapping outside cancels it.
        Dialog dialog = new Dialog(this,R.style.shareDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_button_share_layout, null);
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.Animation_CustomPopup);
        dialog.show();

        LinearLayout llWechat = dialog.findViewById(R.id.llWechat);
        LinearLayout llQQ = dialog.findViewById(R.id.llQQ);
        LinearLayout llSession = dialog.findViewById(R.id.llSession);
        LinearLayout llPoster = dialog.findViewById(R.id.llPoster);


        TextView tvConfirm = dialog.findViewById(R.id.tvConfirm);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        llWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only closes the dialog. No share is started from this option.
                dialog.dismiss();
            }
        });
        llSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares a fixed invitation link to the timeline through WXApiHelper, then closes
                // the sheet.
                WXApiHelper.get().doShareUrlToTimeline("邀请函","INFO辅导师APP","https://h5.app.example/reg/#/ ");
                dialog.dismiss();
            }
        });
        llPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 海报
                showPosterDialog();
                dialog.dismiss();
            }
        });
    }

    private void showPosterDialog(){
        // The poster is filled from fields set by the room-detail and user-info responses. Opening
        // it before they arrive leaves the texts and images empty.
        Dialog dialog = new Dialog(this,R.style.posterDialog);// 海报需要完全拉满
        dialog.setContentView(R.layout.dialog_school_poster);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.MATCH_PARENT);
        dialog.show();

        // Stored in a field so the send and save handlers below can render this layout to a
        // bitmap.
        clImg = dialog.findViewById(R.id.clImg);

        ImageView ivUserImg = dialog.findViewById(R.id.ivUserImg);
        ImageView ivShareImg = dialog.findViewById(R.id.ivShareImg);
        ImageView ivQr = dialog.findViewById(R.id.ivQr);
        TextView tvUserName = dialog.findViewById(R.id.tvUserName);
        TextView tvUserText = dialog.findViewById(R.id.tvUserText);
        TextView tvTime = dialog.findViewById(R.id.tvTime);
        TextView tvShareTitle = dialog.findViewById(R.id.tvShareTitle);

        TextView tvSend = dialog.findViewById(R.id.tvSend);
        TextView tvSave = dialog.findViewById(R.id.tvSave);

        RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(this).load(headImg).error(R.mipmap.ic_info).apply(options).into(ivUserImg);
        Glide.with(this).
                asBitmap().
                load(img).
                into(ivShareImg);
        Glide.with(this).
                asBitmap()
                .load(qRCode)
                .into(ivQr);

        tvUserName.setText(name);
        tvUserText.setText(liveTitle);
        tvShareTitle.setText(title);
        tvTime.setText(liveStartTime);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The poster area is rendered to a bitmap at tap time, so it reflects whatever
                // images Glide has loaded by then.
                WXApiHelper.get().doShareImgSession(viewSaveToImage(clImg));
                dialog.dismiss();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The success toast is shown before saving, and saveImageToGallery only prints
                // exceptions, so the toast appears even if writing fails.
                hintToast();
                saveImageToGallery(LiveChatRoomActivity.this,viewSaveToImage(clImg));
                dialog.dismiss();
            }
        });
    }

    /**
     * View转图片
     */
    public Bitmap viewSaveToImage(View view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        android.util.Log.d("",bitmap+"");
        return bitmap;
    }

    /**
     * 保存图片到本地
     */
    public void saveImageToGallery(Context context, Bitmap bmp) {
        android.util.Log.d("",bmp+"");
        // Returns after a toast when external storage is not mounted, without writing anything.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showToast("请打开权限");
            return;
        }
        // 首先保存图片
        String storePath = context.getExternalFilesDir(null).getPath()+ "BarcodeBitmap";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The current time in milliseconds becomes the file name, e.g. 123456 gives "123456.jpg".
        // Names stay unique unless two saves fall in the same millisecond.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // 通过io流的方式来压缩保存图片
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 保存图片后发送广播通知更新数据库
        try {
            // Inserts a copy into the shared image collection. A missing file is only printed.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the file so gallery apps can see it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    private void hintToast(){
        // A toast with a custom layout, centred vertically, used as the save confirmation in the
        // poster dialog.
        View view = getLayoutInflater().inflate(R.layout.toast_save_ok_hint, null);
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    private void playInform(){

    }
}
