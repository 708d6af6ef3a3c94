/*
 * Runs the personal-centre screen: it loads the user's profile, the unread-message badge and a
 * banner of activities, and builds a grid of shortcut buttons whose contents depend on the
 * profile. Each user-info response also stores status fields (applyType, masters, master_status,
 * the reasons), which signUp and myZhuJiao read only when tapped to choose which sign-up or
 * assistant screen to open. The payment flow is a chain: showRegulationDiaLog records payType,
 * getPayOrderSN fetches an order number into sn, pay opens WeChat or Alipay, and timeTask polls
 * payStatus every 3 seconds. Polling ends on a success response, on failure code 4001, or in
 * onDestroy.
 */
package com.garnovex.haoxue.my.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.MainActivity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.base.BaseFragment;
import com.garnovex.haoxue.bean.MyActivityListBean;
import com.garnovex.haoxue.bean.MyGetPayOrderSnBean;
import com.garnovex.haoxue.bean.MyGetUserInfoBean;
import com.garnovex.haoxue.bean.MyTeacherSystemMsgBean;
import com.garnovex.haoxue.bean.MyToolBarItemBean;
import com.garnovex.haoxue.dialog.DialogBuilder;
import com.garnovex.haoxue.home.activity.HomeApplicationFormActivity;
import com.garnovex.haoxue.home.activity.HomeSelectSitePagerActivity;
import com.garnovex.haoxue.home.activity.HomeStateActivity;
import com.garnovex.haoxue.live.activity.LiveActivityDetailsActivity;
import com.garnovex.haoxue.my.activity.MyCardStockActivity;
import com.garnovex.haoxue.my.activity.MyCredentialActivity;
import com.garnovex.haoxue.my.activity.MyFeedBackActivity;
import com.garnovex.haoxue.my.activity.MyItemHistoryConsultActivity;
import com.garnovex.haoxue.my.activity.MyNewsSystemActivity;
import com.garnovex.haoxue.my.activity.MyPromotionCodeActivity;
import com.garnovex.haoxue.my.activity.MyRecommendActivity;
import com.garnovex.haoxue.my.activity.MySetPageActivity;
import com.garnovex.haoxue.my.activity.MyStationActivity;
import com.garnovex.haoxue.my.activity.MyTeachingActivity;
import com.garnovex.haoxue.my.activity.MyTeachingSelectActivity;
import com.garnovex.haoxue.my.activity.MyTeamActivity;
import com.garnovex.haoxue.my.activity.MyWalletActivity;
import com.garnovex.haoxue.my.adapter.MyToolbarItemListAdapter;
import com.garnovex.haoxue.presenter.MyActivityListPresenter;
import com.garnovex.haoxue.presenter.MyGetPayStatusPresenter;
import com.garnovex.haoxue.presenter.MyGetUserInfoPresenter;
import com.garnovex.haoxue.presenter.MySystemMsgPresenter;
import com.garnovex.haoxue.presenter.NullPresenter;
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

//个人中心界面
public class MyFragment extends BaseFragment implements OnBannerListener {
    /**
     * Carousel fed from imgList; a tap reports a position that OnBannerClick uses as an index into
     * bannerList.
     */
    private Banner banner;
    private FrameLayout flMsg;
    private ImageView ivHead, ivWCPay, ivAliPay, ivImg;
    private TextView tvName, tvStatus, tvNotRead;
    private RecyclerView recyclerView;
    /**
     * Kept index-aligned with imgList: getActivityList clears and refills both from the same
     * response in the same order, so banner position N maps to bannerList entry N.
     */
    private List<MyActivityListBean.ListBean> bannerList = new ArrayList<>();
    /**
     * The adapter is built over this exact list object, so toolbarDate must mutate it in place
     * (clear and add) rather than assign a new list.
     */
    private List<MyToolBarItemBean> buttonList = new ArrayList<>();
    private List<String> imgList = new ArrayList<>();
    /**
     * isActivity comes from the profile's activity flag; only the value 1 lets joinActivity open
     * the payment dialog. applyType starts at 8, which no case in signUp or myZhuJiao matches, so
     * a tap before the first profile response opens nothing.
     */
    private int isActivity, isApply = 8, applyType = 8;
    private MyToolbarItemListAdapter myToolbarItemListAdapter;
    /**
     * sn is written by getPayOrderSN and read again by each timer tick, which passes the field's
     * current value to payStatus.
     */
    private String qr, sn, phone, userIMG, isReason, reasons, del_master_reason;
    private int applyPay = 8;
    /**
     * master_status holds the profile's del_master_status and masters holds teacher.master; both
     * are read only at tap time by signUp and myZhuJiao.
     */
    private int master_status, masters;
    /**
     * Holds the payment dialog so pay can dismiss it after the order response; it is only assigned
     * in showRegulationDiaLog.
     */
    private Dialog dialog;
    //请求状态1 微信 2支付宝
    private int payType;
    /**
     * The single polling timer; timeTask replaces it and onDestroy, payStatus success and failure
     * code 4001 cancel it.
     */
    private Timer timer;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public void initView() {
        // Configures the status bar for this screen: dark icons on the bar colour, with the layout
        // fitted below the system bars.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)//状态栏字体是深色，不写默认为亮色
                .statusBarColor(R.color.bar)
                .fitsSystemWindows(true)
                .init();

        //顶部订单
        banner = rootView.findViewById(R.id.banner);
        tvNotRead = rootView.findViewById(R.id.tvNotRead);
        flMsg = rootView.findViewById(R.id.flMsg);
        //个人信息
        ivHead = rootView.findViewById(R.id.ivHead);
        tvName = rootView.findViewById(R.id.tvName);
        tvStatus = rootView.findViewById(R.id.tvStatus);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Shortcut grid: toolBarClick later attaches the click listener to this same adapter
        // instance.
        myToolbarItemListAdapter = new MyToolbarItemListAdapter(buttonList, getContext());
        // Four columns: at most 8 items (station, team or assistant, and the six fixed entries)
        // fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(myToolbarItemListAdapter);

        // Routes taps on these five views to onClick; any other id reaching onClick falls through
        // the switch and does nothing.
        setOnClickListener(R.id.llWallets, R.id.llPaper, R.id.llRecommend, R.id.llQr, R.id.flMsg);
    }

    @Override
    public void initData() {
        // Starts four independent requests; their responses can arrive in any order, and each one
        // updates only its own views and fields.
        getUserInfo();
        chatGetUserOrder();
        // Registers the grid listener; it needs no data yet because it reads the item titles and
        // status fields only when tapped.
        toolBarClick();
        getActivityList();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetches the profile on every resume so the grid and status fields reflect changes
        // made on screens opened from here.
        getUserInfo();

    }

    @Override
    public void onClick(View v) {
        // Each branch opens a screen with this fragment's context; no data from the profile is
        // passed.
        switch (v.getId()) {
            case R.id.flMsg://我的信息
                MyNewsSystemActivity.start(getContext());
                break;
            case R.id.llWallets://充值
                MyWalletActivity.start(getContext());
                break;
            case R.id.llPaper://我的文章
                MyItemHistoryConsultActivity.start(getContext());
                break;
            case R.id.llRecommend://荐师
                MyRecommendActivity.start(getContext());
                break;
            //分享领福利
            case R.id.llQr:
                MyPromotionCodeActivity.start(getContext());
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Stops the payment-status timer thread so it no longer fires payStatus after the fragment
        // is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void setUserInfo(String head_img, String name, String status) {
        // Circle-cropped avatar; if the URL fails to load, the error image is drawn in its place.
        RequestOptions requestOptions = RequestOptions.circleCropTransform();
        Glide.with(getContext())
                .load(head_img)
                .error(R.mipmap.ic_info_fds_logo)//加载失败展示的图片
                .apply(requestOptions)
                .into(ivHead);

        tvName.setText(name);
        tvStatus.setText(status);
    }

    private void showActivityIMG() {
        Log.e("", "" + imgList);
        /*设置图片加载器*/
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(imgList);/*设置轮播要显示的图片集合*/
        /*关闭自动播放*/
        banner.isAutoPlay(false);
        //设置自动播放时间
        banner.setDelayTime(2000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6).setOnBannerListener(this).start();//设置点击事件
    }


    @Override
    public void OnBannerClick(int position) {
        // Routes by type, then andr_url: type 0 with "1" runs signUp, type 1 with "2" opens
        // activity details with an empty id, type 2 opens details for that item's id. Any other
        // combination does nothing.
        switch (bannerList.get(position).type) {
            case 0://内页跳转
                switch (bannerList.get(position).andr_url) {
                    case "1"://报名
                        signUp();
                        break;
                }
                break;
            case 1:
                switch (bannerList.get(position).andr_url) {
                    case "2"://活动详情
                        LiveActivityDetailsActivity.start(getContext(), "");
                        break;
                }
                break;
            case 2://活动详情
                LiveActivityDetailsActivity.start(getContext(), bannerList.get(position).id);
                break;
        }
    }

    /**
     * Gated by the profile's activity flag: 1 opens the payment dialog, any other value only shows
     * the whitelist notice.
     */
    private void joinActivity() {

        if (isActivity == 1) {
            showRegulationDiaLog();
        } else {
            View notNetWorkDialogView = View.inflate(getContext(), R.layout.dialog_encapsulation, null);
            DialogBuilder dialog;
            dialog = new DialogBuilder(getContext(), R.style.SelectDialog, notNetWorkDialogView);
            // Both buttons have empty handlers, so the notice only informs the user and starts
            // nothing.
            dialog.title("温馨提示").message("此活动仅限白名单用户")
                    .sureText("确定").cancelText("取消").setCancelable(false)
                    .setSureClickListener(v -> {

                    })
                    .setCancelClickListener(v -> {

                    }).build().show();
        }
    }

    private void toolBarClick() {
        // Dispatch is by title text, so each case string must match the titles set in toolbarDate
        // exactly; a title with no case is ignored.
        myToolbarItemListAdapter.setOnItemClickListener(new MyToolbarItemListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, List<MyToolBarItemBean> data) {
                switch (data.get(position).title) {
                    case "我的站点":
                        MyStationActivity.start(getContext());
                        break;
                    //我的团队
                    case "我的团队":
                        MyTeamActivity.start(getContext());
                        break;
                    //我的证书
                    case "我的证书":
                        MyCredentialActivity.start(getContext());
                        break;
                    //我的卡劵
                    case "我的卡劵":
                        MyCardStockActivity.start(getContext());
                        break;
                    //反馈意见
                    case "反馈意见":
                        MyFeedBackActivity.start(getContext());
                        break;
                    //客服热线
                    case "客服热线":
                        // The same string is shown in the dialog and used as the tel: number.
                        callPhone("400-1234567");
                        break;
                    //系统设置
                    case "系统设置":
                        // Passes the avatar URL and mobile saved by the last profile response;
                        // both are null if that response has not arrived.
                        MySetPageActivity.start(getContext(), userIMG, phone);
                        break;
                    //加入INFO
                    case "加入INFO":
                        signUp();
                        break;
                    //我的助教
                    case "我的助教":
                        myZhuJiao();
                        break;
                }
            }
        });
    }

    /**
     * Rebuilds the grid from scratch on each profile response, so repeated onResume calls never
     * duplicate items. Example: is_station_leader 1 and is_master 1 give 8 items: 我的站点, 我的助教, then
     * the six fixed ones.
     */
    private void toolbarDate(int is_station_leader, int is_master) {

        buttonList.clear();
        if (is_station_leader == 1) {
            MyToolBarItemBean itemBean = new MyToolBarItemBean(R.mipmap.ic_my_site, "我的站点", 1);
            buttonList.add(itemBean);
        }


        // is_master 0 adds the team entry and 1 adds the assistant entry, both with the same icon;
        // any other value adds neither.
        if (is_master == 0) {
            //1是我的助教，0是我的团队
            MyToolBarItemBean itemBeanT = new MyToolBarItemBean(R.mipmap.ic_my_team, "我的团队", 2);
            buttonList.add(itemBeanT);
        }
        if (is_master == 1) {
            //1是我的助教，0是我的团队
            MyToolBarItemBean itemBeanT = new MyToolBarItemBean(R.mipmap.ic_my_team, "我的助教", 3);
            buttonList.add(itemBeanT);
        }


        //有无他，都有加入info，我的证书，我的卡包
        MyToolBarItemBean itemBean0 = new MyToolBarItemBean(R.mipmap.ic_my_add_info, "加入INFO", 4);
        buttonList.add(itemBean0);
        MyToolBarItemBean itemBean1 = new MyToolBarItemBean(R.mipmap.ic_my_certificate, "我的证书", 5);
        buttonList.add(itemBean1);
        MyToolBarItemBean itemBean2 = new MyToolBarItemBean(R.mipmap.ic_my_card, "我的卡劵", 6);
        buttonList.add(itemBean2);
        //反馈意见，客服热线，系统设置
        MyToolBarItemBean itemBeanA = new MyToolBarItemBean(R.mipmap.ic_my_suggest, "反馈意见", 7);
        buttonList.add(itemBeanA);
        MyToolBarItemBean itemBeanB = new MyToolBarItemBean(R.mipmap.ic_my_phone_call, "客服热线", 8);
        buttonList.add(itemBeanB);
        MyToolBarItemBean itemBeanC = new MyToolBarItemBean(R.mipmap.ic_my_set, "系统设置", 9);
        buttonList.add(itemBeanC);


        // Needed because the adapter holds this list and is not told about the clear and add calls
        // otherwise.
        myToolbarItemListAdapter.notifyDataSetChanged();

    }

    //活动列表
    private void getActivityList() {
        // Credentials are read from APP at request time.
        MyActivityListPresenter myActivityListPresenter = new MyActivityListPresenter(APP.USERID, APP.TOKEN);
        addDisposable(APIManage
                .getApi()
                .activityList(myActivityListPresenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyActivityListBean myActivityListBean = (MyActivityListBean) data;
                        // Both lists are emptied before refilling so a shorter new list leaves no
                        // stale entries; e.g. a 3-item response gives 3 image URLs and banner
                        // positions 0 to 2.
                        bannerList.clear();
                        bannerList.addAll(myActivityListBean.list);
                        imgList.clear();
                        for (int i = 0; i < myActivityListBean.list.size(); i++) {
                            String listImg = myActivityListBean.list.get(i).img;
                            imgList.add(listImg);
                        }
                        showActivityIMG();
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        // On failure both lists and the banner keep their previous contents.
                        super.onFailure(message, code);
                    }
                }));

    }

    //获取红点
    private void chatGetUserOrder() {
        // The badge request carries the user id, token and a fixed third argument.
        MySystemMsgPresenter myPresenter = new MySystemMsgPresenter(APP.USERID, APP.TOKEN, 1);
        addDisposable(APIManage
                .getApi()
                .teacherSystemMsg(myPresenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyTeacherSystemMsgBean myTeacherSystemMsgBean = (MyTeacherSystemMsgBean) data;
                        // The badge only shows or hides: not_read 0 or below hides it, 3 shows it,
                        // and the count itself is not displayed.
                        if (myTeacherSystemMsgBean.not_read <= 0) {
                            tvNotRead.setVisibility(View.GONE);
                        } else {
                            tvNotRead.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        super.onFailure(message, code);
                        // Failure leaves the badge in whatever state it was last set.
                        Log.e("====", "--获取用户咨询历史列表--------" + message);
                    }
                }));
    }

    //获取用户信息
    private void getUserInfo() {
        // Runs from both initData and onResume; each success overwrites all the status fields and
        // rebuilds the grid.
        MyGetUserInfoPresenter myPresenter = new MyGetUserInfoPresenter(APP.USERID, APP.TOKEN);
        addDisposable(APIManage
                .getApi()
                .getUserInfo(myPresenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyGetUserInfoBean myGetUserInfoBean = (MyGetUserInfoBean) data;
                        Log.e("", "" + myGetUserInfoBean);
                        isActivity = myGetUserInfoBean.res.activity;
                        qr = myGetUserInfoBean.res.qr_code;
                        // Stores the teacher id in the app-wide APP holder, where other screens
                        // can read it.
                        APP.TID = myGetUserInfoBean.res.teacher.id;
                        userIMG = myGetUserInfoBean.res.head_img;
                        phone = myGetUserInfoBean.res.mobile;
                        //解除助教原因及状态
                        isReason = myGetUserInfoBean.res.del_master_reason;
                        master_status = myGetUserInfoBean.res.del_master_status;
                        // The grid is rebuilt before the status fields below are assigned; this
                        // order does not matter to the grid listener, which reads the fields only
                        // when tapped.
                        toolbarDate(myGetUserInfoBean.res.teacher.is_station_leader, myGetUserInfoBean.res.teacher.is_master);
                        setUserInfo(myGetUserInfoBean.res.head_img, myGetUserInfoBean.res.nickname, myGetUserInfoBean.res.contribution);
                        //报名
                        isApply = myGetUserInfoBean.res.is_apply;
                        //助教报名状态，拒绝原因
                        masters = myGetUserInfoBean.res.teacher.master;
                        reasons = myGetUserInfoBean.res.teacher.master_refuse_reason;

                        del_master_reason = myGetUserInfoBean.res.del_master_reason;
                        //申请记录
                        applyType = myGetUserInfoBean.res.apply_type;
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        // On failure every field keeps its previous value, including the initial 8
                        // for applyType.
                        super.onFailure(message, code);
                    }
                }));
    }

    /**
     * Full-screen dialog on a transparent background; only tvYes leaves the app, via ACTION_DIAL,
     * which fills in the dialer without placing the call.
     */
    private void callPhone(String msg) {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_my_call_phone);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//取消所有的样式
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        TextView tvText = dialog.findViewById(R.id.tvText);
        TextView tvYes = dialog.findViewById(R.id.tvYes);

        tvText.setText(msg);
        ivClose.setOnClickListener(v -> {
            dialog.dismiss();
        });

        tvYes.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // Builds a tel: URI from the shown number so the dialer opens with it prefilled.
            Uri data = Uri.parse("tel:" + msg);
            intent.setData(data);
            startActivity(intent);
        });
    }

    //报名
    private void signUp() {
        // Chooses a screen from applyType 0 to 4; any other value, including the initial 8, does
        // nothing. Within 3, masters 1 opens the state page in mode 2 with no reason, 2 opens it
        // in mode 1 with the rejection reason, and 3 shows the already-registered hint.
        switch (applyType) {
            //未报名
            case 0:
                //报名首页
                HomeSelectSitePagerActivity.start(getContext());
                break;
            case 1:
                MyTeachingSelectActivity.start(getContext());

                break;
            case 2:
                //报名入口，个人信息页面
                HomeApplicationFormActivity.start(getContext());
                break;
            case 3:
                switch (masters) {
                    case 1:
                        //待审核
                        HomeStateActivity.start(getContext(), 2, "");
                        break;
                    case 2:
                        //审核不通过有拒绝原因
                        //审核不通过的重新申请页面
                        HomeStateActivity.start(getContext(), 1, reasons);
                        break;
                    case 3:
                        // apply_type = 3 且master = 3提示“你已经报过名，无需在报名”。
                        singUpHint("你已经报过名，无需在报名");
                        break;
                }
                break;

            // Both master_status values 1 and 0 open the same state page with the removal reason.
            case 4:
                // A master_status other than 0 or 1 does nothing.
                switch (master_status) {
                    case 1:
                        //审核不通过有拒绝原因
                        //审核不通过的重新申请页面
                        HomeStateActivity.start(getContext(), 1, del_master_reason);
                        break;
                    case 0://待审核
                        HomeStateActivity.start(getContext(), 1, del_master_reason);
                        break;
                }
                break;

        }
    }


    /**
     * Matches signUp for applyType 0 to 2 and for masters 1 and 2. It differs for masters 3, which
     * opens the assistant page, and for applyType 4, which depends on master_status.
     */
    private void myZhuJiao() {
        switch (applyType) {
            //未报名
            case 0:
                //报名首页
                HomeSelectSitePagerActivity.start(getContext());
                break;
            case 1:
                MyTeachingSelectActivity.start(getContext());
                break;
            case 2:
                //报名入口，个人信息页面
                HomeApplicationFormActivity.start(getContext());
                break;
            case 3:
                switch (masters) {
                    case 1:
                        //待审核
                        HomeStateActivity.start(getContext(), 2, "");
                        break;
                    case 2:
                        //审核不通过有拒绝原因
                        //审核不通过的重新申请页面
                        HomeStateActivity.start(getContext(), 1, reasons);
                        break;
                    case 3:
                        //我的助教
                        MyTeachingActivity.start(getContext(), 1);
                        break;
                }
                break;

            case 4:
                // master_status 1 opens the state page in mode 5 with the removal reason; any
                // other value shows a dialog offering to pick a new assistant.
                if (master_status == 1) {
                    //助教的驳回 待审核和驳回
                    HomeStateActivity.start(getContext(), 5, del_master_reason);
                } else {
                    // Only the confirm button acts, opening the assistant selection screen; cancel
                    // has an empty handler.
                    View notNetWorkDialogView = View.inflate(getContext(), R.layout.dialog_encapsulation, null);
                    DialogBuilder dialog;
                    dialog = new DialogBuilder(getContext(), R.style.SelectDialog, notNetWorkDialogView);
                    dialog.title("温馨提示").message("你与助教解除关系，请重新选择助教")
                            .sureText("选择助教").cancelText("取消").setCancelable(false)
                            .setSureClickListener(v -> {
                                //招生官，赋能列表
                                MyTeachingSelectActivity.start(getContext());
                            })
                            .setCancelClickListener(v -> {

                            }).build().show();

                }


                break;

        }
    }

    /**
     * Generic notice dialog showing txt; both buttons have empty handlers.
     */
    private void singUpHint(String txt) {
        View notNetWorkDialogView = View.inflate(getContext(), R.layout.dialog_encapsulation, null);
        DialogBuilder dialog;
        dialog = new DialogBuilder(getContext(), R.style.SelectDialog, notNetWorkDialogView);
        dialog.title("温馨提示").message(txt)
                .sureText("确定").cancelText("取消").setCancelable(false)
                .setSureClickListener(v -> {

                })
                .setCancelClickListener(v -> {

                }).build().show();

    }

    /**
     * The dialog goes into the field so pay can close it later, and the two checkbox views go into
     * fields so selectPay can reset both.
     */
    private void showRegulationDiaLog() {
        dialog = new Dialog(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_task_regulation, null);
        dialog.setContentView(view);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        view.setLayoutParams(layoutParams);
        dialog.setCanceledOnTouchOutside(true);//点击外部散去
        dialog.getWindow().setWindowAnimations(R.style.top_up);

        dialog.show();

        ivWCPay = dialog.findViewById(R.id.ivWCPay);
        ivAliPay = dialog.findViewById(R.id.ivAliPay);
        LinearLayout llWCPay = dialog.findViewById(R.id.llWCPay);
        LinearLayout llAliPay = dialog.findViewById(R.id.llAliPay);
        TextView tvConfirm = dialog.findViewById(R.id.tvConfirm);

        // Both options start unchecked each time the dialog opens.
        ivWCPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);
        ivAliPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);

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
                // Only 1 (WeChat) or 2 (Alipay) proceeds; the initial value 0 shows a prompt
                // instead.
                if (payType == 1 || payType == 2) {
                    getPayOrderSN();
                } else {
                    showToast("请选择支付方式");
                }
            }
        });

    }


    //获取支付订单号
    private void getPayOrderSN() {
        // The NullPresenter is serialized with Gson and sent as the JSON body of the order
        // request.
        NullPresenter myPresenter = new NullPresenter();
        Gson gson = new Gson();
        String strEntity = gson.toJson(myPresenter);
        addDisposable(APIManage
                .getApi()
                .getPayOrderSn(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strEntity))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyGetPayOrderSnBean myGetPayOrderSnBean = (MyGetPayOrderSnBean) data;
                        Log.e("====", "" + myGetPayOrderSnBean);
                        // Saved to the field because the timer ticks started later read sn from
                        // it, not from this response.
                        sn = myGetPayOrderSnBean.order_sn;
                        // Passes a fixed cost string along with the new order number; pay branches
                        // on the payType chosen in the dialog.
                        pay("100", myGetPayOrderSnBean.order_sn);
                    }


                    @Override
                    public void onFailure(String message, int code) {
                        super.onFailure(message, code);
                        Log.e("====", "");
                    }
                }));
    }

    /**
     * Each branch checks that the target app is present first; if not, a toast appears, the
     * payment dialog stays open and no polling starts.
     */
    private void pay(String cost, String sn) {
        //微信
        if (payType == 1) {
            if (isWX(getContext())) {
                dialog.dismiss();
                Log.e("======", "" + APP.USERID);
                Log.e("======", "" + cost);
                Log.e("======", "" + sn);
                // Launches the release build of the mini program through the WeChat SDK.
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
                // Example: uid U, cost 100 and order S give the path
                // "pages/index/index?uid=U&cost=100&sn=S".
                req.path = "pages/index/index?uid=" + APP.USERID + "&cost=" + cost + "&sn=" + sn;             //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                iwxapi.sendReq(req);
                // Polling starts right after the launch request, while the user is still in the
                // other app.
                timeTask();
            } else {
                showToast("手机未安装微信");
            }

        }


        //支付宝
        if (payType == 2) {
            if (isAliPay(getContext())) {
                dialog.dismiss();
                // The whole query is URL-encoded once, so "uid=U&cost=100&sn=S" becomes
                // "uid%3DU%26cost%3D100%26sn%3DS" and reaches Alipay as a single query value.
                String intentFull = "uid=" + APP.USERID + "&cost=" + cost + "&sn=" + sn;
                String s = null;
                try {
                    s = URLEncoder.encode(intentFull, "UTF-8");
                    //scheme协议拉起支付宝小程序
                    Uri uri = Uri.parse("alipays://platformapi/startapp?appId=" + "YOUR_ALIPAY_APP_ID" +
                            "&pages=" + "pages/index/index" + "&query=" + s);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    timeTask();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else {
                showToast("手机未安装支付宝");
            }
        }

    }

    //点击颜色改变
    private void selectPay(boolean is, ImageView view, int type) {
        // Clears both checkmarks first so at most one is shown; with is false, both are cleared
        // and payType keeps its value.
        ivWCPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);
        ivAliPay.setBackgroundResource(R.mipmap.ic_pay_checkbox);
        if (is) {
            payType = type;
            view.setBackgroundResource(R.mipmap.ic_pay_checkbox_s);
        }
    }

    /**
     * 判断是否安装了支付宝
     */
    private boolean isAliPay(Context context) {
        // Detects Alipay by asking whether any activity can handle its URL scheme, not by package
        // name.
        Uri uri = Uri.parse("alipays://platformapi/startapp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 判断是否安装了微信
     */
    private boolean isWX(Context context) {
        // Scans every installed package for the WeChat package name and returns on the first
        // match; a null list counts as not installed.
        List<PackageInfo> paks = context.getPackageManager().getInstalledPackages(0);
        if (paks != null) {
            for (int i = 0; i < paks.size(); i++) {
                String pak = paks.get(i).packageName;
                if (pak.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each call cancels any earlier Timer before creating a new one in the field, so payStatus
     * cancels the only running timer.
     */
    private void timeTask() {
        //定时查询支付状态
        if (timer != null) {
            timer.cancel();
        }
        // A fresh Timer runs its task on its own background thread, not the UI thread.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() { // 任务逻辑
                payStatus(sn);
            }
        };
        // Delay 0 makes the first status query immediate; after that it repeats every 3000 ms
        // until cancelled.
        timer.schedule(task, 0, 3000);
    }

    private void payStatus(String sn) {
        // The order number is wrapped and serialized with Gson as the JSON body, like the order
        // request.
        MyGetPayStatusPresenter myPresenter = new MyGetPayStatusPresenter(sn);
        Gson gson = new Gson();
        String strEntity = gson.toJson(myPresenter);
        addDisposable(APIManage
                .getApi()
                .getPayStatus(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strEntity))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // A success response ends polling and shows the confirmation dialog and a
                        // toast.
                        timer.cancel();
                        timer.purge();
                        okDialog("充值成功，请到个人中心查看观看券");
                        showToast("支付成功");
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        super.onFailure(message, code);
                        // Only code 4001 stops polling; any other failure leaves the timer
                        // running, so the query repeats 3 seconds later.
                        if (code == 4001) {
                            timer.cancel();
                            timer.purge();
                        }
                    }
                }));
    }


    /**
     * Full-screen notice with a single OK button, which switches pages through the host activity
     * before closing.
     */
    private void okDialog(String txt) {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_hint_confirm);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//取消所有的样式
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        TextView tvText = dialog.findViewById(R.id.tvText);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvOk = dialog.findViewById(R.id.tvOk);
        tvTitle.setText("温馨提示");
        tvText.setText(txt);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) (getActivity())).setMyPages();
                dialog.dismiss();
            }
        });
    }

}
