/*
 * Hosts three consult tabs (group, chat and service) above one fragment container, and changes the
 * visible fragment and the tab highlight together. The launcher passes an int "types" extra.
 * initView reads it, and initData fetches the user's info and then lets initPager choose the first
 * page from that value. Launch values 41, 42 and 43 open the group tab and are rewritten to 1, 2
 * and 3; the chat tab later reads the rewritten value. An EventBus event of type 1 carrying
 * "overChat" closes the screen, and the registration in initView is paired with unregistration in
 * onDestroy.
 */
package com.garnovex.haoxue.consult.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.base.BaseFragment;
import com.garnovex.haoxue.bean.MyGetUserInfoBean;
import com.garnovex.haoxue.consult.fragment.ConsultChatFragment;
import com.garnovex.haoxue.consult.fragment.ConsultGroupFragment;
import com.garnovex.haoxue.consult.fragment.ConsultMatchingFragment;
import com.garnovex.haoxue.consult.fragment.ConsultNoOrderStatusFragment;
import com.garnovex.haoxue.consult.fragment.ConsultServiceFragment;
import com.garnovex.haoxue.helper.Event;
import com.garnovex.haoxue.presenter.MyGetUserInfoPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConsultPagerActivity extends BaseActivity {

    private TextView tvGroup;
    private TextView tvChat;
    private TextView tvService;
    private TextView tvGroupL;
    private TextView tvChatL;
    private TextView tvServiceL;

    private ConsultGroupFragment consultGroupFragment;
    private ConsultChatFragment consultChatFragment;
    private ConsultServiceFragment consultServiceFragment;
    private ConsultMatchingFragment consultMatchingFragment;
    private ConsultNoOrderStatusFragment consultNoOrderStatusFragment;

    /**
     * Launch mode from the "types" extra, 0 when the extra is absent. initPager rewrites 41–43 to
     * 1–3, so after the first call this field may no longer hold the value the screen was launched
     * with.
     */
    private int type;

    /**
     * Builds an explicit intent that carries the mode under the "types" key, which initView reads
     * back. A non-activity context would need the new-task flag to start an activity.
     */
    public static void start(Context mContext, int types) {
        Intent intent = new Intent(mContext, ConsultPagerActivity.class);
        intent.putExtra("types", types);
        mContext.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_consult_pager;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        // Events reach onEvent only between this registration and the unregistration in onDestroy.
        EventBus.getDefault().register(this);

        tvGroup = (TextView) findViewById(R.id.tvGroup);
        tvChat = (TextView) findViewById(R.id.tvChat);
        tvService = (TextView) findViewById(R.id.tvService);

        tvGroupL = (TextView) findViewById(R.id.tvGroupL);
        tvChatL = (TextView) findViewById(R.id.tvChatL);
        tvServiceL = (TextView) findViewById(R.id.tvServiceL);

        // One instance of each page is created per activity and reused by every switch, so a tab
        // change puts the same object back into the container rather than a new one.
        consultGroupFragment = new ConsultGroupFragment();
        consultChatFragment = new ConsultChatFragment();
        consultServiceFragment = new ConsultServiceFragment();
        consultMatchingFragment = new ConsultMatchingFragment();
        consultNoOrderStatusFragment = new ConsultNoOrderStatusFragment();

        // The default is the field's current value, 0. initPager has no case for 0, so a launch
        // without the extra shows no page until a tab is tapped.
        type = getIntent().getIntExtra("types", type);

        // Routes clicks on the back button and the three tab containers to onClick.
        setOnClickListener(R.id.ivFind, R.id.clGroup, R.id.clChat, R.id.clService);
    }

    @Override
    public void initData() {
        getUserInfo();
        initPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivFind:
                finish();
                break;
            case R.id.clGroup:
                // The label highlight is set before the fragment swap, so the highlighted tab and
                // the shown page always match for group and service.
                groupItem();
                switchFragment(consultGroupFragment);
                break;
            case R.id.clChat:
                chatItem();
                // Chat re-runs initPager for types 1 and 3, so the page shown depends on the
                // launch type. After a 41 start, type has become 1, so this shows the no-order
                // status page. Any other type shows the chat page.
                if (type == 1 || type == 3) {
                    initPager();
                } else {
                    switchFragment(consultChatFragment);
                }
                break;
            case R.id.clService:
                serviceItem();
                switchFragment(consultServiceFragment);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        int type = event.getType();
        String messgae = event.getMessgae();
        if (type == 1) {
            if (messgae.equals("overChat")) {
                finish();
            }
        }
    }

    /**
     * Picks the page from type. A value of 1 highlights chat and shows the no-order status page, 3
     * highlights chat and shows the chat page, and 41–43 show the group page. Any other value,
     * such as 0 or 2, changes nothing.
     */
    private void initPager() {
        switch (type) {
            case 1:
                chatItem();
                switchFragment(consultNoOrderStatusFragment);
                break;
            case 41:
            case 42:
            case 43:
                // Rewrites the launch code so that later chat taps read it. For example, 41
                // becomes 1, so a chat tap shows the no-order page. 42 becomes 2 and 43 becomes 3,
                // and both of those lead a chat tap to the chat page.
                switch (type) {
                    case 41:
                        type = 1;
                        break;
                    case 42:
                        type = 2;
                        break;
                    case 43:
                        type = 3;
                        break;
                }
                groupItem();
                switchFragment(consultGroupFragment);
                break;
            case 3:
                chatItem();
                switchFragment(consultChatFragment);
                break;
        }
    }

    /**
     * Resets all three labels to black before tinting the group label, so switching from any tab
     * leaves exactly one tinted label and one visible underline.
     */
    private void groupItem() {
        tvGroup.setTextColor(Color.BLACK);
        tvChat.setTextColor(Color.BLACK);
        tvService.setTextColor(Color.BLACK);
        tvGroup.setTextColor(getResources().getColor(R.color.info));
        tvGroupL.setBackgroundColor(getResources().getColor(R.color.info));

        tvServiceL.setVisibility(View.GONE);
        tvChatL.setVisibility(View.GONE);
        tvGroupL.setVisibility(View.VISIBLE);

    }

    /**
     * Follows the same reset-then-tint pattern for chat. Its underline's visibility is toggled,
     * but its color is left as the layout sets it.
     */
    private void chatItem() {
        tvGroup.setTextColor(Color.BLACK);
        tvChat.setTextColor(Color.BLACK);
        tvService.setTextColor(Color.BLACK);
        tvChat.setTextColor(getResources().getColor(R.color.info));
        tvGroupL.setVisibility(View.GONE);
        tvServiceL.setVisibility(View.GONE);
        tvChatL.setVisibility(View.VISIBLE);
    }

    private void serviceItem() {
        tvGroup.setTextColor(Color.BLACK);
        tvChat.setTextColor(Color.BLACK);
        tvService.setTextColor(Color.BLACK);
        tvService.setTextColor(getResources().getColor(R.color.info));
        tvServiceL.setBackgroundColor(getResources().getColor(R.color.info));

        tvGroupL.setVisibility(View.GONE);
        tvChatL.setVisibility(View.GONE);
        tvServiceL.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the chat page without touching the tab labels or type, so the highlight stays on
     * whichever tab was last selected.
     */
    public void setSwitchChatPager() {
        switchFragment(consultChatFragment);
    }

    /**
     * Replaces whatever sits in flPage. commit() schedules the transaction, so the new page
     * appears after the current call returns, not inside it.
     */
    private void switchFragment(BaseFragment targetFragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.flPage, targetFragment).commit();
    }

    //=====================获取用户信息================
    private void getUserInfo() {
        // Sends the stored user id and token. On success, the teacher id from the reply is written
        // into the static APP.TID.
        MyGetUserInfoPresenter myGetUserInfoPresenter = new MyGetUserInfoPresenter(APP.USERID, APP.TOKEN);
        addDisposable(APIManage.getApi()
                .getUserInfo(myGetUserInfoPresenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // Casts the reply to MyGetUserInfoBean and reads it through res.teacher;
                        // nothing else from it is kept.
                        APP.TID = ((MyGetUserInfoBean) data).res.teacher.id;
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        // Passes the failure only to the base handler, and APP.TID keeps whatever
                        // value it held before.
                        super.onFailure(message, code);
                    }
                }));
    }
}
