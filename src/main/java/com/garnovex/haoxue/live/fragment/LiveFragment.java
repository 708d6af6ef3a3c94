/*
 * Hosts the live-course H5 page in a WebView and answers the page's JavaScript bridge calls with
 * native dialogs, network requests and screen launches. When the page enters a room or a replay,
 * the fragment fetches that item's status flags, and goLive or replay turn them into a watch
 * screen, a ticket prompt, a recharge prompt or a hint. Sharing fills fields with room and user
 * data, and the share sheet and poster dialog read those fields later. Recharge takes a chosen pay
 * type and fetches an order number, then hands off to a WeChat or Alipay mini program. It then
 * polls the payment status every three seconds on a Timer until a success, failure code 4001 or
 * onDestroy stops it.
 */
package com.garnovex.haoxue.live.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garnovex.haoxue.MainActivity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.base.BaseFragment;
import com.garnovex.haoxue.bean.LivePlayBackBean;
import com.garnovex.haoxue.bean.LivePosterBean;
import com.garnovex.haoxue.bean.LiveRoomMsgBean;
import com.garnovex.haoxue.bean.MyGetPayOrderSnBean;
import com.garnovex.haoxue.bean.MyGetUserInfoBean;
import com.garnovex.haoxue.bean.OrderCheckBean;
import com.garnovex.haoxue.consult.activity.ConsultInputMsgActivity;
import com.garnovex.haoxue.consult.activity.ConsultMatchingPageActivity;
import com.garnovex.haoxue.consult.activity.ConsultPagerActivity;
import com.garnovex.haoxue.dialog.DialogBuilder;
import com.garnovex.haoxue.live.activity.LiveActivityDetailsActivity;
import com.garnovex.haoxue.live.activity.LiveChatRoomActivity;
import com.garnovex.haoxue.live.activity.LiveReplayActivity;
import com.garnovex.haoxue.login.LoginActivity;
import com.garnovex.haoxue.model.ConsultModel;
import com.garnovex.haoxue.presenter.LivePlayBackPresenter;
import com.garnovex.haoxue.presenter.LivePosterPresenter;
import com.garnovex.haoxue.presenter.LiveRoomMsgPresenter;
import com.garnovex.haoxue.presenter.LiveUseTicketPresenter;
import com.garnovex.haoxue.presenter.MyGetPayStatusPresenter;
import com.garnovex.haoxue.presenter.MyGetUserInfoPresenter;
import com.garnovex.haoxue.presenter.NullPresenter;
import com.garnovex.haoxue.home.activity.HomeFillInFormActivity;
import com.garnovex.haoxue.utils.BroadcastManager;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.garnovex.haoxue.wxapi.WXApiHelper;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LiveFragment extends BaseFragment {
    /**
     * Poster container that showPosterDialog assigns each time it opens; both the share and save
     * buttons render this view into a bitmap.
     */
    private ConstraintLayout clImg;

    private WebView wbLive;
    /**
     * Page address built once in initView from the global token and user id, then loaded by
     * initWebView.
     */
    private String url;

    /**
     * Room id last sent by shareLive; getLiveCourseware only sends its request while this is
     * non-null.
     */
    private String roomId;

    /**
     * The poster fields below are filled by getLiveCourseware from the room and its first mentor,
     * and stay null until that request succeeds.
     */
    private String headImg;
    private String name;
    private String liveTitle;
    private String startTime;
    private String title;
    private String img;
    /**
     * QR image address from getUserInfo, drawn on the poster.
     */
    private String qRCode;
    /**
     * Drives payment-status polling; timeTask replaces it, and it is cancelled on a paid status,
     * on failure code 4001 and in onDestroy.
     */
    private Timer timer;
    /**
     * Base64 form of the user's mobile number, set by getUserInfo and appended to the invitation
     * link that both WeChat share buttons send.
     */
    private String phoneB64;
    /**
     * Chosen payment method: 0 until a payment row is tapped, 1 for WeChat, 2 for Alipay; the
     * confirm button and pay act only on 1 or 2.
     */
    private int payType;
    private ImageView ivWCPay; // 微信
    private ImageView ivAliPay; // 支付宝
    /**
     * Order number from getPayOrderSN; the polling task reads this field on every tick, so it is
     * assigned before pay, and therefore before timeTask, runs.
     */
    private String sn;
    /**
     * The open recharge dialog, kept as a field so pay can dismiss it once a pay app is found.
     */
    private Dialog dialog;
    /**
     * Sentinel status that replay passes through useCoupons into useTickets so a spent ticket
     * opens the replay screen; -1 cannot clash with the live states 0, 1 and 2 that useTickets
     * also handles.
     */
    private static final int STATUS_REPLAY = -1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    public void initView() {
        // White status bar with dark icons; keyboardEnable makes the bar library adjust the layout
        // when the soft keyboard opens over the H5 inputs.
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true).statusBarColor(R.color.white).fitsSystemWindows(true).init();
        // Token and user id travel in the query string so the page can identify the user; they are
        // read once when the view is created, so a later change of user needs a new view.
        url = "https://h5.consult-app.example/infoC/#/pages/Live/Live?token=" + APP.TOKEN + "&uid=" + APP.USERID;
        wbLive = rootView.findViewById(R.id.wbLive);
        initWebView();
    }

    @Override
    public void initData() {
        // Requests the promotional poster; its dialog appears only when the server flags it for
        // display.
        livePosters();
    }

    private void initWebView() {
        // The page needs JavaScript, window opening, DOM storage and database storage; zoom is
        // off, and the wide viewport together with overview mode fits the page to the screen
        // width.
        wbLive.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wbLive.getSettings().setJavaScriptEnabled(true); // 设置使用够执行JS脚本
        wbLive.getSettings().setSupportZoom(false); // 设置是否可以缩放
        wbLive.getSettings().setBuiltInZoomControls(false); // 设置显示缩放按钮
        wbLive.getSettings().setUseWideViewPort(true); // 设置此属性，可任意比例缩放。
        wbLive.getSettings().setLoadWithOverviewMode(true); // 和setUseWideViewPort(true)一起解决网页自适应问题
        // This replaces the whole user-agent string, so the server sees this literal instead of
        // the default WebView agent.
        wbLive.getSettings().setUserAgentString("User-Agent:Android"); //设置用户代理，一般不用
        wbLive.getSettings().setAppCacheMaxSize(8 * 1024 * 1024); // 缓存大小
        wbLive.getSettings().setAllowFileAccess(true); // 可以读取文件缓存(manifest生效)
        // LOAD_NO_CACHE sends every load to the network, even though the H5 app cache is switched
        // on below.
        wbLive.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        wbLive.getSettings().setAppCacheEnabled(true); // 开启H5(APPCache)缓存功能

        wbLive.getSettings().setDomStorageEnabled(true); // 开启 DOM storage API 功能
        wbLive.getSettings().setDatabaseEnabled(true);   // 开启 database storage API 功能
        WebSettings settings = wbLive.getSettings();

        // Mixed-content mode exists only from Lollipop on; compatibility mode lets the secure page
        // load some insecure resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        wbLive.loadUrl(url);
        // Exposes this fragment to page script under the name "android", so each
        // @JavascriptInterface method below is callable as android.methodName(msg).
        wbLive.addJavascriptInterface(this, "android");
    }

    /**
     * Called by page script with a replay id on the WebView's bridge thread, so it posts to the
     * main looper before getReplays leads to dialogs or new activities.
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void replayId(String msg) {
        Log.e("", "" + msg);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getReplays(msg);
            }
        });
    }

    /**
     * Forwards the page's tab-bar value unchanged to broadcast, still on the bridge thread.
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void showTabbar(String msg) {
        broadcast(msg);
    }

    /**
     * Sends action "HomeFragmentMsg" with the page's value under the key "isShowBar" through the
     * app's BroadcastManager, for receivers registered for that action.
     */
    private void broadcast(String isShowBar) {
        Intent intent = new Intent();
        intent.putExtra("isShowBar", isShowBar);  //isShowBar当前在那个页面
        intent.setAction("HomeFragmentMsg");
        BroadcastManager.getInstance().sendBroadcast(getActivity(), intent);
    }

    /**
     * On the main thread this stores the room id and then starts the room and user requests and
     * opens the share sheet together. The sheet does not wait for them, so the poster and
     * invitation link use whatever responses have arrived by the time the user taps.
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void shareLive(String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                roomId = msg;
                getLiveCourseware();
                getUserInfo();
                shareButtonDialog();
            }
        });
    }

    /**
     * Null ids are ignored. Unlike replayId, this starts the request directly from the bridge
     * thread and relies on RxThreadTransformer's schedulers for the thread the result arrives on.
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void enterLive(String msg) {
        if (msg != null) {
            Log.e("====", "" + msg);
            getLiveCoursewares(msg);
        }
    }

    /**
     * Opens the login screen and finishes the host activity, which removes it from the back stack.
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void outLogin(String msg) {
        Log.e("", "" + msg);
        LoginActivity.start(getContext());
        getActivity().finish();
    }

    /**
     * msg is not read; the page only signals that the recharge dialog should open.
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void joinActive(String msg) {
        // JS 回调不在主线程，弹框需切回主线程
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showRegulationDiaLog();
            }
        });
    }

    /**
     * Full-screen transparent dialog showing a server poster image; confirm opens the activity
     * details screen for id and close only dismisses.
     */
    private void livePostersDialog(String img, String id) {
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_live_poster);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        ImageView ivBG = dialog.findViewById(R.id.ivBG);
        ImageView ivConfirm = dialog.findViewById(R.id.ivConfirm);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);

        // Loading into a CustomTarget and setting the result as a background, instead of
        // into(ivBG), makes the image scale to fill the view bounds like any background drawable.
        Glide.with(getContext()).load(img).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                ivBG.setBackground(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });

        ivConfirm.setOnClickListener(v -> {
            LiveActivityDetailsActivity.start(getContext(), id);
            dialog.dismiss();
        });

        ivClose.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * Fetches room details for id and passes the four status flags from the response, plus the id,
     * to goLive; a failure only logs after the base handler has run.
     */
    private void getLiveCoursewares(String id) {
        if (id != null) {
            LiveRoomMsgPresenter liveRoomMsgPresenter = new LiveRoomMsgPresenter(APP.USERID, APP.TOKEN, id);
            addDisposable(APIManage.getApi().getLiveRoomMsg(liveRoomMsgPresenter)
                    .compose(RxThreadTransformer.applySchedulers())
                    .subscribeWith(new APIObservable() {
                        @Override
                        public void onSucceed(BaseBean data) {
                            LiveRoomMsgBean bean = (LiveRoomMsgBean) data;
                            goLive(bean.res.status, bean.res.live_status, bean.res.is_ticket, bean.res.show_status, id);
                        }

                        @Override
                        public void onFailure(String message, int code) {
                            super.onFailure(message, code);
                            Log.e("====", "--获取直播间详情--------" + message);
                        }
                    }));
        }
    }

    /**
     * Same flow for replays, except that Gson turns the presenter into an explicit JSON request
     * body; the flags go to replay instead of goLive.
     */
    private void getReplays(String replayID) {
        LivePlayBackPresenter livePlayBackPresenter = new LivePlayBackPresenter(APP.USERID, APP.TOKEN, replayID);
        String s = new Gson().toJson(livePlayBackPresenter);
        addDisposable(APIManage.getApi().playBack(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), s))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        LivePlayBackBean bean = (LivePlayBackBean) data;
                      replay(bean.res.status, bean.res.live_status, bean.res.is_ticket, bean.res.show_status, replayID);
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        super.onFailure(message, code);
                        Log.e("", "");
                    }
                }));
    }

    /**
     * With live_status 0 and is_ticket 1, show_status chooses the prompt: 0 offers to spend a
     * ticket, 1 asks for a recharge, 2 says whitelist only. With live_status 0 and any other
     * is_ticket, the user is sent to ask a consultation first. With live_status 1, status chooses
     * not started, enter the chat room, or ended. Other values do nothing. Example: status 1,
     * live_status 0, is_ticket 1, show_status 0 shows the ticket prompt, and after the ticket is
     * spent useTickets sees status 1 and opens the chat room.
     */
    private void goLive(int status, int live_status, int is_ticket, int show_status, String id) {
        if (live_status == 0) {
            if (is_ticket == 1) {
                switch (show_status) {
                    case 0:
                        useCoupons(id, status);
                        break;

                    case 1:
                        buyCoupon("暂无观看权限，请先去充值获得观看券!");
                        break;

                    case 2:
                        hintDialog("此课程为白名单用户专属课程，你暂无观看权限!");
                        break;
                }
            } else {
                oneDayAsking("抱歉，你暂无观看权限，请先去提问咨询一次便可观看本场直播啦。");
            }
        } else if (live_status == 1) {
            switch (status) {
                case 0:
                    hintDialog("当前直播暂未开播，开播后可直接观看!");
                    break;

                case 1:
                    LiveChatRoomActivity.start(getContext(), id);
                    break;

                case 2:
                    hintDialog("当前直播已结束了哦!");
                    break;
            }
        }
    }

    /**
     * Mirrors goLive but ignores status: live_status 1 opens the replay at once, and the ticket
     * path passes STATUS_REPLAY so that useTickets also ends on the replay screen.
     */
    private void replay(int status, int live_status, int is_ticket, int show_status, String replayID) {
        if (live_status == 0) {
            if (is_ticket == 1) {
                switch (show_status) {
                    case 0:
                        useCoupons(replayID, STATUS_REPLAY);
                        break;

                    case 1:
                        buyCoupon("暂无观看权限，请先去充值获得观看券!");
                        break;

                    case 2:
                        hintDialog("此课程为白名单用户专属课程，你暂无观看权限!");
                        break;
                }
            } else {
                oneDayAsking("抱歉，你暂无观看权限，请先去提问咨询一次便可观看本场重播啦。");
            }
        } else if (live_status == 1) {
            LiveReplayActivity.start(getContext(), replayID);
        }
    }

    /**
     * One-button notice in a full-screen transparent window, so the layout alone positions the
     * card; OK only dismisses.
     */
    private void hintDialog(String s) {
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_hint_confirm);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        TextView tvText = dialog.findViewById(R.id.tvText);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvOk = dialog.findViewById(R.id.tvOk);

        tvTitle.setText("温馨提示");
        tvText.setText(s);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Non-cancelable prompt, so only its buttons close it; confirm runs checkOrder to route the
     * user into the consultation flow.
     */
    private void oneDayAsking(String title) {
        View viewOut = View.inflate(getContext(), R.layout.dialog_encapsulation, null);

        DialogBuilder dialogBuilder = new DialogBuilder(getContext(), R.style.SelectDialog, viewOut);
        dialogBuilder.title("温馨提示").message(title).sureText("立即前往").cancelText("取消").setCancelable(false).setSureClickListener(v -> {
            checkOrder();
        }).setCancelClickListener(v -> {

        }).build().show();
    }

    /**
     * Same prompt style, but confirm opens the sign-up form screen.
     */
    private void fillInForm() {
        View viewOut = View.inflate(getContext(), R.layout.dialog_encapsulation, null);

        DialogBuilder dialogBuilder = new DialogBuilder(getContext(), R.style.SelectDialog, viewOut);
        dialogBuilder.title("温馨提示").message("你未报名Info轻咨询师,没有观看权限,请前去报名?").sureText("立即前往").cancelText("取消").setCancelable(false).setSureClickListener(v -> {
            HomeFillInFormActivity.start(getContext());
        }).setCancelClickListener(v -> {

        }).build().show();
    }

    /**
     * Routes by the server's order check. An error with code 100 opens the message input screen
     * with 0, and any other error does nothing. On success, res 1 first stores t_id in APP.TID and
     * then opens the consult pager at index 3, and any other res opens the matching page.
     */
    private void checkOrder() {
        ConsultModel consultModel = new ConsultModel();
        consultModel.checkOrder(APP.USERID, APP.TOKEN, new ConsultModel.OnNetResponseListener() {
            @Override
            public void onNetResponseError(String error, int code) {
                if (code == 100) {
                    ConsultInputMsgActivity.start(getContext(), 0);
                }
            }

            @Override
            public void onNetResponseSucceed(OrderCheckBean bean) {
                if (bean.res != 1) {
                    ConsultMatchingPageActivity.start(getContext());
                } else {
                    APP.TID = bean.t_id;
                    ConsultPagerActivity.start(getContext(), 3);
                }
            }
        });
    }

    /**
     * Shows the poster dialog only when res.show is 1; the numeric id becomes a string by
     * concatenation with "".
     */
    private void livePosters() {
        LivePosterPresenter livePosterPresenter = new LivePosterPresenter(APP.USERID, APP.TOKEN);
        addDisposable(APIManage.getApi().livePoster(livePosterPresenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        LivePosterBean bean = (LivePosterBean) data;
                        if (bean.res.show == 1) {
                            livePostersDialog(bean.res.img, bean.res.id + "");
                        }
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        super.onFailure(message, code);

                    }
                }));
    }

    /**
     * Spends a ticket and then reuses the caller's status to pick the destination: STATUS_REPLAY
     * opens the replay, 0 and 2 show the not-started and ended notices, 1 opens the chat room. On
     * failure the server message appears as a long toast centred on screen.
     */
    private void useTickets(String id, int status) {
        LiveUseTicketPresenter liveUseTicketPresenter = new LiveUseTicketPresenter(APP.USERID, APP.TOKEN, null);
        addDisposable(APIManage.getApi().useTicket(liveUseTicketPresenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        switch (status) {
                            case STATUS_REPLAY:
                                LiveReplayActivity.start(getContext(), id);
                                break;

                            case 0:
                                hintDialog("当前直播暂未开播，开播后可直接观看!");
                                break;

                            case 1:
                                LiveChatRoomActivity.start(getContext(), id);
                                break;

                            case 2:
                                hintDialog("当前直播已结束了哦!");
                                break;
                        }
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        super.onFailure(message, code);
                        Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }));
    }

    /**
     * Stores the QR address and the Base64 mobile number for the share sheet and poster; a failure
     * leaves both fields as they were.
     */
    private void getUserInfo() {
        MyGetUserInfoPresenter myGetUserInfoPresenter = new MyGetUserInfoPresenter(APP.USERID, APP.TOKEN);
        addDisposable(APIManage.getApi().getUserInfo(myGetUserInfoPresenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyGetUserInfoBean bean = (MyGetUserInfoBean) data;
                        qRCode = bean.res.qr_code;

                        phoneB64 = base64Phone(bean.res.mobile);
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        super.onFailure(message, code);

                    }
                }));
    }

    /**
     * Copies the poster fields from the room response. The response must carry at least one
     * mentor, because entry 0 of the list is read for the head image, name and title.
     */
    private void getLiveCourseware() {
        if (roomId != null) {
            LiveRoomMsgPresenter liveRoomMsgPresenter = new LiveRoomMsgPresenter(APP.USERID, APP.TOKEN, roomId);
            addDisposable(APIManage.getApi().getLiveRoomMsg(liveRoomMsgPresenter)
                    .compose(RxThreadTransformer.applySchedulers())
                    .subscribeWith(new APIObservable() {
                        @Override
                        public void onSucceed(BaseBean data) {
                            LiveRoomMsgBean bean = (LiveRoomMsgBean) data;

                            headImg = bean.res.mentor.get(0).head_img;
                            name = bean.res.mentor.get(0).name;
                            title = bean.res.title;
                            img = bean.res.img;
                            liveTitle = bean.res.mentor.get(0).title;
                            startTime = bean.res.start_time;
                        }

                        @Override
                        public void onFailure(String message, int code) {
                            super.onFailure(message, code);
                            Log.e("====", "--获取直播间详情--------" + message);
                        }
                    }));
        }
    }

    /**
     * Confirm runs the page's toAcInfo('2') through a javascript: URL, so the H5 page handles the
     * move to recharge.
     */
    private void buyCoupon(String title) {
        View viewOut = View.inflate(getContext(), R.layout.dialog_encapsulation, null);

        DialogBuilder dialogBuilder = new DialogBuilder(getContext(), R.style.SelectDialog, viewOut);
        dialogBuilder.title("温馨提示").message(title).sureText("前往充值").cancelText("取消").setCancelable(false).setSureClickListener(v -> {
            wbLive.loadUrl("javascript:toAcInfo('2')");
        }).setCancelClickListener(v -> {

        }).build().show();
    }

    /**
     * Confirm passes id and status unchanged to useTickets; cancel leaves everything as it was.
     */
    private void useCoupons(String id, int status) {
        View viewOut = View.inflate(getContext(), R.layout.dialog_encapsulation, null);

        DialogBuilder dialogBuilder = new DialogBuilder(getContext(), R.style.SelectDialog, viewOut);
        dialogBuilder.title("温馨提示").message("你是否要使用一张观看券").sureText("使用").cancelText("取消").setCancelable(false).setSureClickListener(v -> {
            useTickets(id, status);
        }).setCancelClickListener(v -> {

        }).build().show();
    }

    /**
     * Bottom sheet with a slide animation that closes on an outside touch; the two WeChat rows
     * share the invitation link and the poster row opens the poster dialog.
     */
    private void shareButtonDialog() {
        Dialog dialog = new Dialog(getContext(), R.style.shareDialog);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_button_share_layout, null);
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The sheet's content is forced to the screen's pixel width so it spans the full width at
        // the bottom.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.Animation_CustomPopup);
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
                Log.e("", "" + phoneB64);
                // phoneB64 comes from getUserInfo, which shareLive started when the sheet opened;
                // the same link goes to a chat here and to the timeline below.
                WXApiHelper.get().doShareUrlToWeChat("邀请函", "INFO辅导师APP", "https://h5.consult-app.example/reg/#/?type=c&phone=" + phoneB64);
                dialog.dismiss();
            }
        });

        llSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXApiHelper.get().doShareUrlToTimeline("邀请函", "INFO辅导师APP", "https://h5.consult-app.example/reg/#/?type=c&phone=" + phoneB64);
                dialog.dismiss();
            }
        });

        llPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPosterDialog();
                dialog.dismiss();
            }
        });
    }

    /**
     * Fills the poster from the fields set by getLiveCourseware and getUserInfo. The head image is
     * cropped to a circle and falls back to the app icon on error, and the cover and QR images
     * load as bitmaps.
     */
    private void showPosterDialog() {
        Dialog dialog = new Dialog(getContext(), R.style.posterDialog);
        dialog.setContentView(R.layout.dialog_school_poster);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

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
        Glide.with(getContext()).asBitmap().load(img).into(ivShareImg);
        Glide.with(getContext()).asBitmap().load(qRCode).into(ivQr);
        tvUserName.setText(name);
        tvUserText.setText(liveTitle);
        tvShareTitle.setText(title);
        tvTime.setText(startTime);

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renders the poster container into a bitmap and shares it to the WeChat timeline.
                WXApiHelper.get().doShareImgTimeline(viewSaveToImage(clImg));
                dialog.dismiss();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the success toast, then renders the poster and writes it to the gallery.
                hintToast();
                saveImageToGallery(getContext(), viewSaveToImage(clImg));
                dialog.dismiss();
            }
        });
    }

    /**
     * Measuring with UNSPECIFIED lets the view take its full content size, and layout at the
     * origin applies that size. Without these steps the drawing cache could be built for a view of
     * zero size. The returned bitmap is the view's own drawing cache, not a separate copy.
     */
    @SuppressLint("LongLogTag")
    public Bitmap viewSaveToImage(View view) {
        view.setDrawingCacheEnabled(true);
        //最重要的是，下面这三句，一句都不能少
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        Log.d("", "" + cacheBitmap);
        return cacheBitmap;
    }

    /**
     * Saves the bitmap as a JPEG at quality 100, then registers it with the gallery.
     */
    public void saveImageToGallery(Context context, Bitmap bmp) {
        Log.d("", "" + bmp);
        // Runs only while external storage is mounted; otherwise a toast asks the user to enable
        // permissions.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File appDir = new File(context.getExternalFilesDir(null).getPath() + "BarcodeBitmap");
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            // A millisecond timestamp as the file name keeps successive saves from overwriting
            // each other.
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(appDir, fileName);
            try {
                FileOutputStream fos = new FileOutputStream(file);
                //通过io流的方式来压缩保存图片
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            //保存图片后发送广播通知更新数据库
            try {
                // insertImage adds the file to the system image store with fileName as its title;
                // a FileNotFoundException here is only printed.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Uri uri = Uri.fromFile(file);
            // The media-scan broadcast asks the system to index the new file so gallery apps can
            // show it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } else {
            showToast("请打开权限");
        }
    }

    /**
     * Centred short toast built from a custom layout that confirms the save.
     */
    private void hintToast() {
        View view = getLayoutInflater().inflate(R.layout.toast_save_ok_hint, null);

        Toast toast = new Toast(getContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * Encodes the phone's bytes, in the platform default charset, as Base64 text; for example
     * "123" becomes "MTIz". java.util.Base64 is available on Android from API 26.
     */
    public static String base64Phone(String phone) {
        byte[] bytes = Base64.getEncoder().encode(phone.getBytes());
        return new String(bytes, Charset.forName("UTF-8"));
    }

    /**
     * 活动须知弹框
     */
    private void showRegulationDiaLog() {
        // Kept in the field so that pay can dismiss it after the order-number request returns.
        dialog = new Dialog(getContext());
        @SuppressLint("InflateParams") View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_task_regulation, null);
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        view.setLayoutParams(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.top_up);

        dialog.show();

        ivWCPay = dialog.findViewById(R.id.ivWCPay); // 微信
        ivAliPay = dialog.findViewById(R.id.ivAliPay); // 支付宝
        LinearLayout llWCPay = dialog.findViewById(R.id.llWCPay); // 微信布局
        LinearLayout llAliPay = dialog.findViewById(R.id.llAliPay); // 支付宝布局
        TextView tvConfirm = dialog.findViewById(R.id.tvConfirm); // 确认

        // Both checkboxes start unchecked each time the dialog opens.
        ivWCPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);
        ivAliPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);

        // Each row passes its own checkbox and pay type, 1 for WeChat or 2 for Alipay, to
        // selectPay.
        llWCPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPay(true, ivWCPay, 1);
            }
        });

        llAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPay(true, ivAliPay, 2);
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches an order number only once a valid type is chosen; otherwise it asks the
                // user to choose.
                if (payType == 1 || payType == 2) {
                    getPayOrderSN();
                } else {
                    showToast("请选择支付方式");
                }
            }
        });
    }

    /**
     * 获取充值订单号
     */
    private void getPayOrderSN() {
        // Posts an empty presenter as the JSON body. On success, sn is stored before pay runs with
        // the fixed cost "100", so the polling that pay starts reads the new order.
        NullPresenter nullPresenter = new NullPresenter();
        String s = new Gson().toJson(nullPresenter);
        addDisposable(APIManage.getApi().getPayOrderSn(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), s))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyGetPayOrderSnBean bean = (MyGetPayOrderSnBean) data;
                        Log.e("====", "" + bean);
                        sn = bean.order_sn;
                        pay("100", bean.order_sn);
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        super.onFailure(message, code);
                        Log.e("====", "");
                    }
                }));
    }

    /**
     * 第三方支付
     */
    private void pay(String cost, String sn) {
        // payType 1 checks for WeChat and 2 for Alipay. When the app is present, the recharge
        // dialog is dismissed, the mini program is launched with uid, cost and sn, and polling
        // starts. When it is missing, a toast says so and the dialog stays open.
        switch (payType) {
            case 1:
                if (isWX(getContext())) {
                    dialog.dismiss();

                    Log.e("======", "" + APP.USERID);
                    Log.e("======", "" + cost);
                    Log.e("======", "" + sn);
                    IWXAPI wxapi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID";
                    // uid, cost and sn go into the mini program page path as a raw query string.
                    req.path = "pages/index/index?uid=" + APP.USERID + "&cost=" + cost + "&sn=" + sn;
                    req.miniprogramType = 0;
                    wxapi.sendReq(req);
                    timeTask();
                } else {
                    showToast("手机未安装微信");
                }
                break;

            case 2:
                if (isAliPay(getContext())) {
                    dialog.dismiss();

                    // The whole query is URL-encoded once so its & and = stay inside the query
                    // parameter; for example "uid=7&cost=100&sn=A1" becomes
                    // "uid%3D7%26cost%3D100%26sn%3DA1".
                    String s = "uid=" + APP.USERID + "&cost=" + cost + "&sn=" + sn;
                    try {
                        Uri uri = Uri.parse("alipays://platformapi/startapp?appId=" + "YOUR_ALIPAY_APP_ID" +
                                "&pages=pages/index/index" + "&query=" + URLEncoder.encode(s, "UTF-8"));
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        // Polling starts as soon as the hand-off begins, without waiting for the
                        // user to come back.
                        timeTask();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("手机未安装支付宝");
                }
                break;
        }
    }

    /**
     * 选择支付方式
     */
    private void selectPay(boolean isPay, ImageView v, int type) {
        // Clears both checkboxes, then checks only the tapped one and records its type; with isPay
        // false it would only clear them, but both callers pass true.
        ivWCPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);
        ivAliPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);
        if (isPay) {
            payType = type;
            v.setBackgroundResource(R.mipmap.ic_pay_checkbox_s);
        }
    }

    /**
     * 检测手机是否安装支付宝
     */
    private boolean isAliPay(Context context) {
        // Counts Alipay as installed when some activity can handle the alipays scheme URI.
        Uri alipayUri = Uri.parse("alipays://platformapi/startapp");
        Intent intent = new Intent(Intent.ACTION_VIEW, alipayUri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 检测手机是否安装微信
     */
    private boolean isWX(Context context) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // Scans every installed package for the WeChat package name and returns false when the
        // list is null or no entry matches.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mm"))
                    return true;
            }
        }
        return false;
    }

    /**
     * Cancels any earlier timer so only one polling loop runs, then polls at once and every 3000
     * ms on the Timer's background thread.
     */
    private void timeTask() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                payStatus(sn);
            }
        };
        timer.schedule(task, 0, 3000);
    }

    /**
     * Called from the Timer thread with the current order number. A success stops the timer, then
     * shows the confirmation dialog and a toast. Failure code 4001 stops the timer, and any other
     * failure lets polling continue.
     */
    private void payStatus(String sn) {
        MyGetPayStatusPresenter myGetPayStatusPresenter = new MyGetPayStatusPresenter(sn);
        String s = new Gson().toJson(myGetPayStatusPresenter);
        addDisposable(APIManage.getApi().getPayStatus(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), s))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        timer.cancel();
                        timer.purge();
                        okDialog("充值成功，请到个人中心查看观看券");
                        showToast("支付成功");
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        super.onFailure(message, code);
                        if (code == 4001) {
                            timer.cancel();
                            timer.purge();
                        }
                    }
                }));
    }

    /**
     * Same notice as hintDialog, but OK also tells the page payOver('1') and asks the host to
     * switch pages, which requires the host activity to be a MainActivity.
     */
    private void okDialog(String s) {
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_hint_confirm);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        TextView tvText = dialog.findViewById(R.id.tvText);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvOk = dialog.findViewById(R.id.tvOk);

        tvTitle.setText("温馨提示");
        tvText.setText(s);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wbLive.loadUrl("javascript:payOver('1')");
                ((MainActivity) getActivity()).setMyPages();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroy() {
        // Stops any polling before destruction so no further status requests start afterwards.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
