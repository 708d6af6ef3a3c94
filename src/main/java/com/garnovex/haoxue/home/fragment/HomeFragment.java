/*
 * Drives the home tab. On first load it fetches the station list, the user's profile, the index
 * counters and the activity banners, and on every resume it fetches the profile and counters
 * again. Each network callback fills fields or lists that later clicks read: the profile fields
 * decide where a sign-up banner sends the user, and the counters response decides which child
 * fragment fills the page area. Consult entries first check for an existing order. A recharge flow
 * gets an order number, opens a WeChat or Alipay mini program, then polls the payment status every
 * three seconds until a success response or error 4001 stops the timer.
 */
package com.garnovex.haoxue.home.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.MainActivity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.base.BaseFragment;
import com.garnovex.haoxue.bean.HomeGetIndexTextBean;
import com.garnovex.haoxue.bean.HomePlaceAllListBean;
import com.garnovex.haoxue.bean.LiveRoomMsgBean;
import com.garnovex.haoxue.bean.MyActivityListBean;
import com.garnovex.haoxue.bean.MyGetPayOrderSnBean;
import com.garnovex.haoxue.bean.MyGetUserInfoBean;
import com.garnovex.haoxue.bean.OrderCheckBean;
import com.garnovex.haoxue.consult.activity.ConsultActivity;
import com.garnovex.haoxue.consult.activity.ConsultInputMsgActivity;
import com.garnovex.haoxue.consult.activity.ConsultMatchingPageActivity;
import com.garnovex.haoxue.consult.activity.ConsultPagerActivity;
import com.garnovex.haoxue.dialog.DialogBuilder;
import com.garnovex.haoxue.home.activity.HomeApplicationFormActivity;
import com.garnovex.haoxue.home.activity.HomePlaceAllListActivity;
import com.garnovex.haoxue.home.activity.HomePlaceDetailsActivity;
import com.garnovex.haoxue.home.activity.HomeSelectSitePagerActivity;
import com.garnovex.haoxue.home.activity.HomeStateActivity;
import com.garnovex.haoxue.home.adapter.HomePlaceListAdapter;
import com.garnovex.haoxue.live.activity.LiveActivityDetailsActivity;
import com.garnovex.haoxue.live.activity.LiveChatRoomActivity;
import com.garnovex.haoxue.model.ConsultModel;
import com.garnovex.haoxue.my.activity.MyTeachingSelectActivity;
import com.garnovex.haoxue.presenter.HomePlaceAllListPresenter;
import com.garnovex.haoxue.presenter.LiveRoomMsgPresenter;
import com.garnovex.haoxue.presenter.LiveUseTicketPresenter;
import com.garnovex.haoxue.presenter.MyActivityListPresenter;
import com.garnovex.haoxue.presenter.MyGetPayStatusPresenter;
import com.garnovex.haoxue.presenter.MyGetUserInfoPresenter;
import com.garnovex.haoxue.presenter.NullPresenter;
import com.garnovex.haoxue.home.activity.HomeFillInFormActivity;
import com.garnovex.haoxue.utils.GlideImageLoader;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Implements OnBannerListener so the banner reports taps by position to OnBannerClick, which
 * indexes bannerList; the banner shows imgList, so both lists must hold the same activities in the
 * same order.
 */
public class HomeFragment extends BaseFragment implements OnBannerListener {

    /**
     * Activity entries in banner order; OnBannerClick reads type, andr_url and id from the entry
     * at the tapped position.
     */
    private List<MyActivityListBean.ListBean> bannerList = new ArrayList<>();
    /**
     * Image URLs given to the banner, one per bannerList entry, rebuilt together with bannerList
     * in getActivityList.
     */
    private List<String> imgList = new ArrayList<>();

    private TextView tvAll, tvNumber;
    private Banner banner;
    private RecyclerView recyclerView;
    /**
     * Backing list for homePlaceListAdapter; getStation clears and refills it in place and then
     * notifies the adapter.
     */
    private List<HomePlaceAllListBean.ListBean> dates = new ArrayList<>();
    private HomePlaceListAdapter homePlaceListAdapter;
    /**
     * applyType starts at 8, which no case in signUp matches, so a sign-up banner tap before
     * getUserInfo succeeds only reaches the logging default branch.
     */
    private int isApply = 8, applyType = 8;
    /**
     * Child manager plus both page fragments, created once in initView and swapped into flPages by
     * switchFragment after each successful getIndexTexts.
     */
    private FragmentManager fM;
    private HomeVideoFragment homeVideoFragment;
    private HomeLiveVideoFragment homeLiveVideoFragment;
    /**
     * Recharge dialog stored by showRegulationDiaLog; pay dismisses it once the chosen payment app
     * is found, and the cancel listeners of the ticket, form and asking prompts call dismiss on
     * this field.
     */
    private Dialog dialog;
    private ImageView ivAliPay, ivWCPay;
    /**
     * payType is 1 for WeChat or 2 for Alipay once selectPay runs and 0 before any choice, which
     * the confirm button rejects; masters holds the profile's teacher master value that signUp
     * case 3 branches on.
     */
    private int payType, masters;
    /**
     * sn keeps the latest order number from getPayOrderSN so the timer task can poll its status;
     * reasons is the master refusal reason passed to the state screen.
     */
    private String sn, reasons;
    /**
     * Polling timer, replaced by each timeTask call and cancelled from the payStatus callbacks.
     */
    private Timer timer;
    /**
     * Deletion status and reason from the profile, read by signUp case 4.
     */
    private int master_status;
    private String isReason;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView() {
        // Dark status-bar icons on the bar colour, content fitted to system windows and resized
        // for the keyboard.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.bar)
                .fitsSystemWindows(true)
                .init();
        banner = rootView.findViewById(R.id.banner);

        tvAll = rootView.findViewById(R.id.tvAll);
        tvNumber = rootView.findViewById(R.id.tvNumber);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // The adapter is built over dates, the same list getStation later refills before
        // notifyDataSetChanged.
        homePlaceListAdapter = new HomePlaceListAdapter(dates, getContext());
        // Stations scroll horizontally in a single row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(homePlaceListAdapter);
        // Routes taps on the input row, the all-stations row and the five entry rows to onClick.
        setOnClickListener(R.id.llInput, R.id.llAll, R.id.llA, R.id.llB, R.id.llC, R.id.llD, R.id.llE);

        // The child manager hosts the page fragments inside this fragment's own layout rather than
        // the activity's.
        fM = getChildFragmentManager();
        homeVideoFragment = new HomeVideoFragment();
        homeLiveVideoFragment = new HomeLiveVideoFragment();
    }

    @Override
    public void initData() {
        // Four independent requests; their callbacks may return in any order, and each writes only
        // its own fields or views.
        getStation();
        getUserInfo();
        getIndexTexts();
        getActivityList();
        // Opens the details screen with the id of the tapped station, read from the list the
        // adapter passes back.
        homePlaceListAdapter.setOnItemClickListener((position, list) -> {
            HomePlaceDetailsActivity.start(getContext(), ((HomePlaceAllListBean.ListBean) list.get(position)).id);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching the profile and counters again on each resume keeps sign-up routing and the
        // page fragment current after changes made on other screens.
        getUserInfo();
        getIndexTexts();
    }

    @Override
    public void onClick(View view) {
        // All six consult rows share checkOrder; llAll opens the full station list.
        switch (view.getId()) {
            case R.id.llInput:
            case R.id.llA:
            case R.id.llB:
            case R.id.llC:
            case R.id.llD:
            case R.id.llE:
                checkOrder();
                break;
            case R.id.llAll:
                HomePlaceAllListActivity.start(getContext());
            default:
                break;
        }
    }

    /**
     * Replaces whatever occupies flPages with the given fragment; commit schedules the
     * transaction, which the FragmentManager applies asynchronously.
     */
    private void switchFragment(BaseFragment infoFragment) {
        FragmentTransaction ft = fM.beginTransaction();
        ft.replace(R.id.flPages, infoFragment);
        ft.commit();
    }

    //监测有无订单
    private void checkOrder() {
        // Branches on the order check: error code 100 opens the message-input screen with argument
        // 0, and other errors do nothing; on success, res other than 1 opens the matching page,
        // while res 1 stores t_id in APP.TID and opens the consult pager with argument 3.
        new ConsultModel().checkOrder(APP.USERID, APP.TOKEN, new ConsultModel.OnNetResponseListener() {
            @Override
            public void onNetResponseError(String msg, int code) {
                if (code == 100) {
                    ConsultInputMsgActivity.start(getContext(), 0);
                }
            }

            @Override
            public void onNetResponseSucceed(OrderCheckBean orderCheckBean) {
                if (orderCheckBean.res != 1) {
                    ConsultMatchingPageActivity.start(getContext());
                } else {
                    APP.TID = orderCheckBean.t_id;
                    ConsultPagerActivity.start(getContext(), 3);
                }
            }
        });
    }

    /**
     * Routes a sign-up banner tap by applyType from the last profile fetch: 0 site selection, 1
     * teaching selection, 2 application form. Case 3 uses masters: 1 shows state 2 with no reason,
     * 2 shows state 1 with the refusal reason, 3 shows an already-registered notice. Case 4 shows
     * state 1 with the deletion reason for master_status 1 or 0 alike. Any other value, including
     * the initial 8, only logs.
     */
    private void signUp() {
        switch (applyType) {
            case 0:
                HomeSelectSitePagerActivity.start(getContext());
                break;
            case 1:
                MyTeachingSelectActivity.start(getContext());
                break;
            case 2:
                HomeApplicationFormActivity.start(getContext());
                break;
            case 3:
                if (masters == 1) {
                    HomeStateActivity.start(getContext(), 2, "");
                } else if (masters == 2) {
                    HomeStateActivity.start(getContext(), 1, reasons);
                } else if (masters == 3) {
                    singUpHint("你已经报过名，无需在报名");
                } else {
                    Log.e("", "");
                }

                break;
            case 4:
                if (master_status == 1) {
                    HomeStateActivity.start(getContext(), 1, isReason);
                } else if (master_status == 0) {
                    HomeStateActivity.start(getContext(), 1, isReason);
                }
                break;
            default:
                Log.e("", "");
                break;
        }
    }

    /**
     * Both button listeners are empty, so any closing on click is left to DialogBuilder.
     */
    private void singUpHint(String content) {
        View view = View.inflate(getContext(), R.layout.dialog_encapsulation, null);
        new DialogBuilder(getContext(), R.style.SelectDialog, view)
                .title("温馨提示")
                .message(content)
                .sureText("确定")
                .cancelText("取消")
                .setCancelable(false)
                .setSureClickListener(v -> {

                })
                .setCancelClickListener(v -> {

                })
                .build()
                .show();
    }

    /**
     * Runs after each activity-list response and restarts the banner over the current imgList;
     * with auto play off, the 2000 ms delay only applies if auto play is turned on later.
     */
    private void showActivityIMG() {
        Log.e("", "" + imgList);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(imgList);
        banner.isAutoPlay(false);
        banner.setDelayTime(2000);
        banner.setIndicatorGravity(6).setOnBannerListener(this).start();
    }

    /**
     * Type 0 calls signUp only when andr_url equals "1"; type 1 opens activity details with an
     * empty id only when andr_url equals "2"; type 2 opens details for the entry's own id. Other
     * types are ignored.
     */
    @Override
    public void OnBannerClick(int position) {
        int type = bannerList.get(position).type;
        switch (type) {
            case 0:
                if (bannerList.get(position).andr_url.equals("1")) {
                    signUp();
                }
                break;

            case 1:
                if (bannerList.get(position).andr_url.equals("2")) {
                    LiveActivityDetailsActivity.start(getContext(), "");
                }
                break;

            case 2:
                LiveActivityDetailsActivity.start(getContext(), bannerList.get(position).id);
                break;
            default:
                break;
        }

    }

    /**
     * Sends a NullPresenter, then fills the current and total consult counters and chooses the
     * page fragment from get_url and live_img.
     */
    private void getIndexTexts() {
        NullPresenter nullPresenter = new NullPresenter();
        addDisposable(APIManage.getApi()
                .getIndexText(nullPresenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        HomeGetIndexTextBean bean = (HomeGetIndexTextBean) data;
                        tvAll.setText("当前咨询:" + bean.order_count + "人");
                        tvNumber.setText("总咨询:" + bean.all_order + "人");
                        Log.e("", bean.live_img + bean.get_url);
                        // The live fragment is shown only when both get_url and live_img are
                        // non-empty; if either one is empty, the plain video fragment is shown.
                        if (bean.get_url.equals("") || bean.live_img.equals("")) {
                            switchFragment(homeVideoFragment);
                        } else {
                            switchFragment(homeLiveVideoFragment);
                        }
                    }

                    @Override
                    public void onFailure(String errorInfo, int errorCode) {
                        super.onFailure(errorInfo, errorCode);
                        Log.e("", errorInfo + errorCode);
                    }
                }));
    }


    /**
     * Replaces both banner lists with the server list in its own order and then restarts the
     * banner, so banner position i maps to bean.list entry i; an empty list leaves the banner with
     * no images.
     */
    private void getActivityList() {
        MyActivityListPresenter presenter = new MyActivityListPresenter(APP.USERID,
                APP.TOKEN);
        addDisposable(APIManage.getApi()
                .activityList(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyActivityListBean bean = (MyActivityListBean) data;
                        Log.e("", "" + bean);
                        bannerList.clear();
                        bannerList.addAll(bean.list);
                        imgList.clear();
                        for (int i = 0; i < bean.list.size(); i++) {
                            imgList.add(bean.list.get(i).img);
                        }
                        showActivityIMG();
                    }

                    @Override
                    public void onFailure(String errorInfo, int errorCode) {
                        super.onFailure(errorInfo, errorCode);
                    }
                }));
    }

    /**
     * Copies the profile fields signUp reads and sets APP.TID to the teacher id, the same global
     * that checkOrder sets from t_id; whichever callback runs last decides its value.
     */
    private void getUserInfo() {
        MyGetUserInfoPresenter presenter = new MyGetUserInfoPresenter(APP.USERID,
                APP.TOKEN);
        addDisposable(APIManage.getApi()
                .getUserInfo(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyGetUserInfoBean bean = (MyGetUserInfoBean) data;
                        isApply = bean.res.is_apply;
                        masters = bean.res.teacher.master;
                        reasons = bean.res.teacher.master_refuse_reason;
                        applyType = bean.res.apply_type;
                        APP.TID = bean.res.teacher.id;
                        isReason = bean.res.del_master_reason;
                        master_status = bean.res.del_master_status;
                    }

                    @Override
                    public void onFailure(String errorInfo, int errorCode) {
                        super.onFailure(errorInfo, errorCode);
                        Log.e("", errorInfo + errorCode);
                    }
                }));
    }

    /**
     * A null id sends no request; otherwise the room's status, live_status, is_ticket and
     * show_status are passed to goLive along with the same id.
     */
    private void getLiveCoursewares(String id) {
        if (id != null) {
            LiveRoomMsgPresenter liveRoomMsgPresenter = new LiveRoomMsgPresenter(APP.USERID, APP.TOKEN, id);
            addDisposable(APIManage.getApi()
                    .getLiveRoomMsg(liveRoomMsgPresenter)
                    .compose(RxThreadTransformer.applySchedulers())
                    .subscribeWith(new APIObservable() {
                        @Override
                        public void onSucceed(BaseBean data) {
                            LiveRoomMsgBean bean = (LiveRoomMsgBean) data;
                            goLive(bean.res.status, bean.res.live_status, bean.res.is_ticket, bean.res.show_status, id);
                        }

                        @Override
                        public void onFailure(String errorInfo, int errorCode) {
                            super.onFailure(errorInfo, errorCode);
                            Log.e("====", "--获取直播间详情--------" + errorInfo);
                        }
                    }));
        }
    }

    /**
     * liveStatus 0 checks access first: with ticket 1, showStatus 0 offers to spend a ticket, 1
     * offers to buy one, and 2 shows a whitelist-only notice; any other ticket value sends the
     * user to ask a question. liveStatus 1 branches on status: 0 not started, 1 enters the chat
     * room, 2 ended. Example: status 1 with liveStatus 1 opens LiveChatRoomActivity directly,
     * while status 1 with liveStatus 0, ticket 1 and showStatus 0 first asks to use a ticket.
     */
    private void goLive(int status, int liveStatus, int ticket, int showStatus, String id) {
        switch (liveStatus) {
            case 0:
                if (ticket == 1) {
                    switch (showStatus) {
                        case 0:
                            useCoupons(id, status);
                            break;
                        case 1:
                            buyCoupon("暂无观看权限，请先去充值获得观看券!");
                            break;
                        case 2:
                            hintDialog("此课程为白名单用户专属课程，你暂无观看权限!");
                            break;
                        default:
                            break;
                    }
                } else {
                    oneDayAsking("抱歉，你暂无观看权限，请先去提问咨询一次便可观看本场直播啦。");
                }
                break;
            case 1:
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
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Full-screen dialog, since setLayout with -1 means MATCH_PARENT, on a transparent
     * ColorDrawable; the views are found after show(), and OK dismisses this local dialog, not the
     * dialog field.
     */
    private void hintDialog(String hintText) {
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_hint_confirm);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(-1, -1);
        dialog.show();
        TextView tvText = dialog.findViewById(R.id.tvText);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvOk = dialog.findViewById(R.id.tvOk);
        tvTitle.setText("温馨提示");
        tvText.setText(hintText);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirming passes the room id and status to useTickets, which repeats goLive's status branch
     * once the ticket is spent.
     */
    private void useCoupons(String id, int status) {
        View view = View.inflate(getContext(), R.layout.dialog_encapsulation, null);
        new DialogBuilder(getContext(), R.style.SelectDialog, view)
                .title("温馨提示")
                .message("你是否要使用一张观看券")
                .sureText("使用")
                .cancelText("取消")
                .setCancelable(false)
                .setSureClickListener(v -> {
                    useTickets(id, status);
                })
                .setCancelClickListener(v -> {
                    dialog.dismiss();
                })
                .build()
                .show();
    }

    //使用观看券
    private void useTickets(String id, int status) {
        // Spends a ticket, then branches on the status passed in: 0 and 2 show notices and 1
        // enters the room with the given id. A failure goes only to the base handler, so no room
        // opens.
        LiveUseTicketPresenter liveUseTicketPresenter = new LiveUseTicketPresenter(APP.USERID,
                APP.TOKEN,
                null);
        addDisposable(APIManage.getApi()
                .useTicket(liveUseTicketPresenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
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
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(String errorInfo, int errorCode) {
                        super.onFailure(errorInfo, errorCode);
                    }
                }));
    }

    //购买观看券
    private void buyCoupon(String content) {
        // The recharge button's listener is empty; the cancel listener calls dismiss on the dialog
        // field.
        View view = View.inflate(getContext(), R.layout.dialog_encapsulation, null);
        new DialogBuilder(getContext(), R.style.SelectDialog, view)
                .title("温馨提示")
                .message(content)
                .sureText("前往充值")
                .cancelText("取消")
                .setCancelable(false)
                .setSureClickListener(v -> {
                })
                .setCancelClickListener(v -> {
                    dialog.dismiss();
                })
                .build()
                .show();
    }

    /**
     * Confirming opens the fill-in form screen; the cancel listener calls dismiss on the dialog
     * field.
     */
    private void fillInForm() {
        View view = View.inflate(getContext(), R.layout.dialog_encapsulation, null);
        new DialogBuilder(getContext(), R.style.SelectDialog, view)
                .title("温馨提示")
                .message("你未报名Info轻咨询师,没有观看权限,请前去报名?")
                .sureText("立即前往")
                .cancelText("取消")
                .setCancelable(false)
                .setSureClickListener(v -> {
                    HomeFillInFormActivity.start(getContext());
                })
                .setCancelClickListener(v -> {
                    dialog.dismiss();
                })
                .build()
                .show();
    }

    //一日一问
    private void oneDayAsking(String content) {
        // Confirming opens ConsultActivity so the user can ask a question; the cancel listener
        // calls dismiss on the dialog field.
        View view = View.inflate(getContext(), R.layout.dialog_encapsulation, null);
        new DialogBuilder(getContext(), R.style.SelectDialog, view)
                .title("温馨提示")
                .message(content)
                .sureText("立即前往")
                .cancelText("取消")
                .setCancelable(false)
                .setSureClickListener(v -> {
                    ConsultActivity.start(getContext());
                })
                .setCancelClickListener(v -> {
                    dialog.dismiss();
                })
                .build()
                .show();
    }

    //充值dialog
    private void showRegulationDiaLog() {
        // The dialog is kept in the field so pay can close it after launching a payment app. Both
        // checkboxes start unchecked, but payType keeps any earlier choice, so opening this dialog
        // again lets confirm go ahead without a new tap.
        dialog = new Dialog(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_task_regulation, null);
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        view.setLayoutParams(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.top_up);
        dialog.show();
        ivWCPay = dialog.findViewById(R.id.ivWCPay);
        ivAliPay = dialog.findViewById(R.id.ivAliPay);
        LinearLayout llWCPay = dialog.findViewById(R.id.llWCPay);
        LinearLayout llAliPay = dialog.findViewById(R.id.llAliPay);
        TextView tvConfirm = dialog.findViewById(R.id.tvConfirm);
        ivWCPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);
        ivAliPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);

        llWCPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WeChat row stores payType 1 and the Alipay row stores 2, each through
                // selectPay.
                selectPay(true, ivWCPay, 1);
            }
        });
        llAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPay(true, ivAliPay, 2);
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only 1 or 2 lead to an order request; 0, meaning nothing was picked, shows a
                // toast instead.
                if (payType == 1 || payType == 2) {
                    getPayOrderSN();
                } else {
                    showToast("请选择支付方式");
                }
            }
        });
    }

    //生成支付单号
    private void getPayOrderSN() {
        // Serialises a NullPresenter with Gson into the JSON request body; on success the order
        // number is saved in sn for polling and payment starts.
        NullPresenter presenter = new NullPresenter();
        String jsonString = new Gson().toJson(presenter);
        addDisposable(APIManage.getApi()
                .getPayOrderSn(
                        RequestBody.create(
                                MediaType.parse("application/json;charset=UTF-8"),
                                jsonString))
                .compose(RxThreadTransformer.<BaseBean>applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyGetPayOrderSnBean bean = (MyGetPayOrderSnBean) data;
                        Log.e("====", "" + bean);
                        sn = bean.order_sn;
                        // The cost is the fixed string "100", and the same order number goes into
                        // the mini program query.
                        pay("100", bean.order_sn);
                    }

                    @Override
                    public void onFailure(String errorInfo, int errorCode) {
                        super.onFailure(errorInfo, errorCode);
                        Log.e("====", "");
                    }
                }));
    }

    /**
     * payType 1 launches a WeChat mini program through the open SDK, and 2 opens Alipay through an
     * alipays URI. Both close the recharge dialog first and start polling only after the launch.
     * If the app is not found, a toast is shown and polling does not start.
     */
    private void pay(String cost, String sn) {
        if (payType == 1) {//微信
            if (isWX(getContext())) {
                dialog.dismiss();
                Log.e("======", "" + APP.USERID);
                Log.e("======", "" + cost);
                Log.e("======", "" + sn);
                IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID"; //小程序原始ID

                // uid, cost and sn go into the path as plain query parameters; for uid 7, cost 100
                // and sn A1 the path is pages/index/index?uid=7&cost=100&sn=A1.
                req.path = "pages/index/index?uid=" + APP.USERID + "&cost=" + cost + "&sn=" + sn; //拉起小程序页面的路径

                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
                //开任务
                timeTask();
            } else {
                showToast("手机未安装微信");
            }
        } else if (payType == 2) {//支付宝
            if (isAliPay(getContext())) {
                dialog.dismiss();
                String targetId = "pages/index/index";
                String mAppId = "YOUR_ALIPAY_APP_ID";
                // The whole query is URL-encoded because it becomes one value inside the outer
                // URI: uid=7&cost=100 turns into uid%3D7%26cost%3D100, so its & and = characters
                // do not split the outer parameters.
                String query = "uid=" + APP.USERID + "&cost=" + cost + "&sn=" + sn;
                try {
                    Uri uri = Uri.parse("alipays://platformapi/startapp?" +
                            "appId=" + mAppId +
                            "&pages=" + targetId +
                            "&query=" + URLEncoder.encode(query, "UTF-8"));  //字符串参数值encode转码
                    //传入该Uri跳转到用户的支付宝客户端首页，并跳转至小程序
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    //开任务
                    timeTask();
                } catch (UnsupportedEncodingException e) {
                    // Java guarantees UTF-8 support, so this branch is not expected to run; if it
                    // did, no app would open and no polling would start.
                    e.printStackTrace();
                }
            } else {
                showToast("手机未安装支付宝");
            }
        }
    }

    /**
     * Clears both checkboxes, then marks the tapped one and records its payType, so at most one
     * shows as checked. With isSelect false it would only clear both and leave payType unchanged;
     * both callers pass true.
     */
    private void selectPay(boolean isSelect, ImageView iv, int payType) {
        ivWCPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);
        ivAliPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);
        if (isSelect) {
            this.payType = payType;
            iv.setBackgroundResource(R.mipmap.ic_pay_checkbox_s);
        }
    }

    //是否安装支付宝APP
    private boolean isAliPay(Context context) {
        // Treats Alipay as installed when some activity resolves the alipays scheme, the same
        // scheme pay opens.
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startapp"));
        if (intent.resolveActivity(packageManager) != null) {
            return true;
        } else {
            return false;
        }
    }

    //查微信安装包
    private boolean isWX(Context paramContext) {
        // Scans every installed package for the WeChat package name com.tencent.mm and returns
        // false if the list is null or has no match.
        List<PackageInfo> localList = paramContext.getPackageManager()
                .getInstalledPackages(0);
        if (localList != null) {
            for (int i = 0; i < localList.size(); i++) {
                String str = ((PackageInfo) localList.get(i)).packageName;
                if (str.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    //定时器任务
    private void timeTask() {
        // Each call creates a new Timer and stores it in the field; the task calls payStatus with
        // the current sn right away and then every 3000 ms on the timer's own thread.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                payStatus(sn);
            }
        };
        timer.schedule(task, 0, 3000);
    }

    //检测支付状态
    private void payStatus(String sn) {
        // Any success response counts as paid: the timer is cancelled and purged, then a success
        // dialog and toast appear. A failure with code 4001 also stops polling; any other failure
        // leaves the timer running, so the check repeats three seconds later.
        MyGetPayStatusPresenter myGetPayStatusPresenter = new MyGetPayStatusPresenter(sn);
        String jsonString = new Gson().toJson(myGetPayStatusPresenter);
        addDisposable(APIManage.getApi()
                .getPayStatus(
                        RequestBody.create(
                                MediaType.parse("application/json;charset=UTF-8"),
                                jsonString))
                .compose(RxThreadTransformer.<BaseBean>applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        //赶紧关闭定时器
                        timer.cancel();
                        timer.purge();
                        okDialog("充值成功，请到个人中心查看观看券");
                        showToast("支付成功");
                    }

                    @Override
                    public void onFailure(String errorInfo, int errorCode) {
                        super.onFailure(errorInfo, errorCode);
                        if (errorCode == 4001) {
                            timer.cancel();
                            timer.purge();
                        }
                    }
                }));
    }

    /**
     * Uses the same full-screen hint layout as hintDialog, but OK also calls
     * MainActivity.setMyPages before closing, so the host activity must be a MainActivity.
     */
    private void okDialog(String confirm) {
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_hint_confirm);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(-1, -1);
        dialog.show();
        TextView tvText = dialog.findViewById(R.id.tvText);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvOk = dialog.findViewById(R.id.tvOk);
        tvTitle.setText("温馨提示");
        tvText.setText(confirm);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).setMyPages();
                dialog.dismiss();
            }
        });

    }

    private void getStation() {
        // Requests the station list for the current user with arguments 1 and null; on success
        // dates is refilled in place and the adapter is notified.
        HomePlaceAllListPresenter presenter = new HomePlaceAllListPresenter(APP.USERID, 1, null);
        addDisposable(APIManage.getApi()
                .getStationList(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        HomePlaceAllListBean bean = (HomePlaceAllListBean) data;
                        dates.clear();
                        dates.addAll(bean.list);
                        homePlaceListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String errorInfo, int errorCode) {
                        super.onFailure(errorInfo, errorCode);
                        Log.e("", errorCode + errorInfo);
                    }
                }));
    }
}
