/*
 * Hosts the app's main tab screen: a bottom navigation bar swaps one of four fragments into the
 * page container, while the consult tab asks the server about the user's order and opens a consult
 * activity. On first data load it registers an IM listener for forced logout, fetches the teacher
 * id and the latest app version, registers a local broadcast receiver and resumes push. Each
 * resume checks the version again and reselects the remembered tab. Back presses are split across
 * two callbacks: onKeyDown lets the current fragment's WebView go back and records that in a flag,
 * and onKeyUp reads the flag to either swallow the key or run a two-press exit.
 */
package com.garnovex.haoxue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSTurnCallBack;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.base.BaseFragment;
import com.garnovex.haoxue.bean.MyGetAppVersionBean;
import com.garnovex.haoxue.bean.MyGetUserInfoBean;
import com.garnovex.haoxue.bean.OrderCheckBean;
import com.garnovex.haoxue.consult.activity.ConsultMatchingPageActivity;
import com.garnovex.haoxue.consult.activity.ConsultPagerActivity;
import com.garnovex.haoxue.dialog.DialogBuilder;
import com.garnovex.haoxue.home.fragment.HomeFragment;
import com.garnovex.haoxue.live.fragment.LiveFragment;
import com.garnovex.haoxue.login.LoginActivity;
import com.garnovex.haoxue.model.ConsultModel;
import com.garnovex.haoxue.my.fragment.MyFragment;
import com.garnovex.haoxue.presenter.GetAppVersionPresenter;
import com.garnovex.haoxue.presenter.MyGetUserInfoPresenter;
import com.garnovex.haoxue.school.fragment.SurpriseFragment;
import com.garnovex.haoxue.utils.BroadcastManager;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.garnovex.haoxue.utils.SharedPreferencesUtils;
import com.garnovex.haoxue.utils.VersionUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 主界面Main类
 */
public class MainActivity extends BaseActivity implements OnButtonClickListener {

    private FragmentManager fM;
    private HomeFragment homeFragment;
    private LiveFragment liveFragment;
    private SurpriseFragment surpriseFragment;
    private MyFragment myFragment;
    private BottomNavigationView bottomNavigationView;
    /**
     * Tab to restore on resume; the consult branch never writes it, so after returning from a
     * consult activity the previously shown tab is selected again.
     */
    private int currentMenuId;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always fall outside the 2000 ms window.
     */
    private long firstTime = 0;
    private ShowTabBarReceiver showTabBarReceiver;
    /**
     * Set by onKeyDown when a WebView went back, then read and cleared by onKeyUp for the same
     * press.
     */
    private boolean webBackHandled;
    /**
     * Kept as a field so onDestroy can remove the same instance it added.
     */
    private IMEventListener imEventListener;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // Dark status bar icons on a white bar, with content fitted below the system bars and the
        // layout adjusting for the keyboard.
        ImmersionBar.with(MainActivity.this).keyboardEnable(true).statusBarDarkFont(true).statusBarColor(R.color.white).fitsSystemWindows(true).init();
        // Each fragment is created once and reused on every switch; onKeyDown relies on these
        // exact instances when it compares by identity.
        homeFragment = new HomeFragment();
        liveFragment = new LiveFragment();
        surpriseFragment = new SurpriseFragment();
        myFragment = new MyFragment();
        fM = getSupportFragmentManager();
        bottomNavigationView = findViewById(R.id.bottomNavigationView);
        // A null tint list keeps the menu icons in their own drawable colors instead of a tinted
        // state color.
        bottomNavigationView.setItemIconTintList(null);
        currentMenuId = R.id.home;
        // Returning true for every id, consult included, makes the tapped item show as selected
        // even when no fragment is swapped in.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            if (item.getItemId() == R.id.home) {
                currentMenuId = R.id.home;
                switchFragment(homeFragment);
            } else if (item.getItemId() == R.id.live) {
                currentMenuId = R.id.live;
                switchFragment(liveFragment);
            } else if (item.getItemId() == R.id.consult) {
                // Consult opens another activity instead of a fragment, so currentMenuId keeps the
                // previous tab for onResume to restore.
                checkOrder();
            } else if (item.getItemId() == R.id.surprise) {
                currentMenuId = R.id.surprise;
                switchFragment(surpriseFragment);
            } else if (item.getItemId() == R.id.my) {
                currentMenuId = R.id.my;
                switchFragment(myFragment);
            }
            return true;
        });

        // Fills the container right away so something is shown before onResume selects a tab.
        switchFragment(homeFragment);
    }

    @Override
    public void initData() {
        // The IM listener is registered first so a forced logout arriving during the requests
        // below is still handled.
        loginState();
        getUserInfo();
        getVersion();
        getBroadcast();

        JPushInterface.resumePush(MainActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so while the server reports a higher versionCode the update flow
        // starts again each time the screen returns.
        getVersion();
        // Restores the highlighted tab; with only a selection listener set, this runs that
        // listener and so swaps in the matching fragment again.
        bottomNavigationView.setSelectedItemId(currentMenuId);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in initData before the activity is torn down.
        BroadcastManager.getInstance().unregisterBroadcast(this, showTabBarReceiver);
        TUIKit.removeIMEventListener(imEventListener);
        super.onDestroy();
    }

    /**
     * 切换Fragment
     *
     * @param targetFragment fragment
     */
    private void switchFragment(BaseFragment targetFragment) {
        // replace removes the shown fragment, so each switch recreates the target's view while the
        // fragment object itself is reused; commit is applied asynchronously.
        FragmentTransaction fT = fM.beginTransaction();
        fT.replace(R.id.flPage, targetFragment);
        fT.commit();
    }

    private void checkOrder() {
        ConsultModel model = new ConsultModel();
        // Error code 100 opens the pager with 1 and other errors are ignored; on success res 1
        // stores the teacher id and opens the pager with 3, any other res opens the matching page.
        model.checkOrder(APP.USERID, APP.TOKEN, new ConsultModel.OnNetResponseListener() {
            @Override
            public void onNetResponseError(String error, int code) {
                if (code == 100) {
                    ConsultPagerActivity.start(MainActivity.this, 1);
                }
            }

            @Override
            public void onNetResponseSucceed(OrderCheckBean bean) {
                if (bean.res != 1) {
                    ConsultMatchingPageActivity.start(MainActivity.this);
                } else {
                    APP.TID = bean.t_id;
                    ConsultPagerActivity.start(MainActivity.this, 3);
                }
            }
        });
    }

    /**
     * 获取老师ID
     */
    private void getUserInfo() {
        // Writes the teacher id into APP.TID, the same global that checkOrder overwrites after a
        // successful order check.
        MyGetUserInfoPresenter presenter = new MyGetUserInfoPresenter(APP.USERID, APP.TOKEN);
        addDisposable(APIManage.getApi()
                .getUserInfo(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // The cast assumes this endpoint always yields MyGetUserInfoBean; the
                        // nested res.teacher must be present for the id read.
                        MyGetUserInfoBean bean = (MyGetUserInfoBean) data;
                        APP.TID = bean.res.teacher.id;
                    }

                    @Override
                    public void onFailure(String e, int code) {
                        super.onFailure(e, code);
                        Log.e("", e + code);
                    }
                }));
    }

    /**
     * 检查应用更新
     */
    private void getVersion() {
        // The request type is serialized with Gson and sent as a raw JSON body rather than as form
        // fields.
        int type = 1;
        GetAppVersionPresenter presenter = new GetAppVersionPresenter(type);
        Gson gson = new Gson();
        String json = gson.toJson(presenter);
        addDisposable(APIManage.getApi()
                .getAppVersion(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        Log.e("====", "");
                        MyGetAppVersionBean bean = ((MyGetAppVersionBean) data);
                        Log.e("====", "" + bean);
                        // Only a strictly higher server versionCode starts the update; an equal or
                        // lower code does nothing.
                        if (VersionUtil.getVersionCode(MainActivity.this) < bean.res.versionCode) {
                            initVerSion(bean.res.versionCode,bean.res.version,bean.res.url,bean.res.content);
                        }
                    }

                    @Override
                    public void onFailure(String e, int code) {
                        super.onFailure(e, code);
                        Log.e("====", "");
                    }
                }));

    }

    /**
     * 检查新版本提示
     *
     * @param newTxt 新版本
     * @param context 新版本更新内容
     */
    private void checkAppVersion(String newTxt, String context) {
        // Builds a full-screen dialog with a transparent window background so only the layout's
        // own card is visible; both buttons just dismiss it.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_chcek_app);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        TextView tvNew = dialog.findViewById(R.id.tvNew);
        TextView tvText = dialog.findViewById(R.id.tvText);
        Button btNo = dialog.findViewById(R.id.btNo);
        Button btYes = dialog.findViewById(R.id.btYes);
        tvNew.setText("发现新版本" + newTxt);
        tvText.setText(context);
        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 相互比较版本号
     *
     * @param version1 版本号1
     * @param version2 版本号2
     */
    public static int compareVersion(String version1, String version2) {
        // Compares dot-separated numeric versions, returning 1, 0 or -1. For "1.10" and "1.9" the
        // second segment gives 10 - 9 = 1, so the result is 1; any non-numeric segment makes
        // parseInt throw NumberFormatException.
        if (version1.equals(version2)) {
            return 0;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        Log.d("HomePageActivity", "version1Array==" + version1Array.length);
        Log.d("HomePageActivity", "version2Array==" + version2Array.length);
        int index = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;
        Log.d("HomePageActivity", "verTag2=2222=" + version1Array[0]);

        // diff is assigned inside the condition, so the loop stops at the first differing segment
        // with index pointing at it, or at the end of the shorter array.
        while (index < minLen &&
                (diff = Integer.parseInt(version1Array[index]) - Integer.parseInt(version2Array[index])) == 0) {
            index++;
        }
        if (diff == 0) {
            for (int i = index; i < version1Array.length; i++) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
            }
            for (int i = index; i < version2Array.length; i++) {
                if (Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }

    /**
     * 设置惊喜页面将其显示
     */
    public void setJumpPage() {
        // Only the fragment and remembered id change; the bar's highlight is left as is until
        // onResume reselects the surprise tab.
        currentMenuId = R.id.surprise;
        switchFragment(surpriseFragment);
    }

    /**
     * 设置直播页面将其显示
     */
    public void setLivePages() {
        currentMenuId = R.id.live;
        // setSelected sets the view's own selected state, not a menu item; the live tab is
        // highlighted only when onResume reselects currentMenuId.
        bottomNavigationView.setSelected(true);
        switchFragment(liveFragment);
    }

    /**
     * 设置我的页面显示
     */
    public void setMyPages() {
        currentMenuId = R.id.my;
        // Selecting the item already runs the listener's switch; the explicit switch follows, and
        // the bar is made visible in case a broadcast hid it.
        bottomNavigationView.setSelectedItemId(R.id.my);
        switchFragment(myFragment);
        bottomNavigationView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled, so a held key's repeats don't step back through several
        // pages; the home fragment is not checked for a WebView.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            webBackHandled = false;
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flPage);
            // 当前页面的WebView能后退就后退
            if (fragment == homeFragment) {
            } else if (fragment == liveFragment) {
                // Each fragment's layout is expected to hold its WebView under this id, and the
                // fragment's view must exist when back is pressed.
                WebView w = fragment.getView().findViewById(R.id.wbLive);
                isWebView(w);
            } else if (fragment == surpriseFragment) {
                WebView w = fragment.getView().findViewById(R.id.wbSurprise);
                isWebView(w);
            } else if (fragment == myFragment) {
                WebView w = fragment.getView().findViewById(R.id.wbMy);
                isWebView(w);
            }
            // The key-down is never consumed here; whether the press is swallowed or counts toward
            // exit is decided in onKeyUp from webBackHandled.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void isWebView(WebView w) {
        // WebView能后退就后退
        if (w.canGoBack()) {
            w.goBack();
            webBackHandled = true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press already spent on WebView navigation is consumed and the flag reset for the
            // next press.
            if (webBackHandled) {
                webBackHandled = false;
                return true;
            }
            long secondTime = System.currentTimeMillis();
            // Two presses within 2000 ms exit: a press at 10000 ms shows the toast and stores
            // 10000; a press at 11500 ms (gap 1500) exits, one at 12500 ms (gap 2500) shows the
            // toast again.
            if (secondTime - firstTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                return true;
            } else {
                // Ends the whole process directly instead of finishing the activity.
                System.exit(0);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 注册广播，控制底部导航栏显示及退出登录
     */
    private void getBroadcast() {
        // One receiver serves both actions: showing or hiding the bottom bar, and returning to
        // login.
        IntentFilter filter = new IntentFilter();
        filter.addAction("HomeFragmentMsg");
        filter.addAction("FinishZX");
        showTabBarReceiver = new ShowTabBarReceiver();
        BroadcastManager.getInstance().registerReceiver(this, showTabBarReceiver, filter);
    }

    class ShowTabBarReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "hide" and "show" toggle the bar and any other value is ignored; the isShowBar extra
            // is expected to be present, since equals is called on it directly.
            if (intent.getAction().equals("HomeFragmentMsg")) {
                String showTabBar = intent.getStringExtra("isShowBar");
                if (showTabBar.equals("hide")) {
                    bottomNavigationView.setVisibility(View.GONE);
                } else if (showTabBar.equals("show")) {
                    bottomNavigationView.setVisibility(View.VISIBLE);
                }
            }
            // Checked separately from the first action; only the extra value "finish" sends the
            // user to login and closes this screen.
            if (intent.getAction().equals("FinishZX")) {
                String showTabBar = intent.getStringExtra("finish");
                if (showTabBar.equals("finish")) {
                    LoginActivity.start(MainActivity.this);
                    finish();
                }
            }
        }
    }

    private void initVerSion(int code,String vs,String downloadUrl,String upText) {
        // Forced upgrade with notification progress and auto-jump to the installer; dialog button
        // clicks come back to onButtonClick.
        UpdateConfiguration configuration = new UpdateConfiguration()
                //输出错误日志
                .setEnableLog(true)
                //下载完成自动跳动安装页面
                .setJumpInstallPage(true)
                //设置按钮的文字颜色
                .setDialogButtonTextColor(Color.WHITE)
                //设置是否显示通知栏进度
                .setShowNotification(true)
                //设置是否提示后台下载toast
                .setShowBgdToast(true)
                //设置是否强制更新
                .setForcedUpgrade(true)
                //设置对话框按钮的点击监听
                .setButtonClickListener(this);
        // The download manager is a library singleton kept in a field; the APK name is fixed and
        // the server's code, name, URL and notes describe the new build.
        manager = DownloadManager.getInstance(this);
        manager.setApkName("InfoC.apk")
                .setApkUrl(downloadUrl)
                .setSmallIcon(R.mipmap.ic_ai_logo)
                .setShowNewerToast(true)
                .setConfiguration(configuration)
                .setApkVersionCode(code)
                .setApkVersionName(vs)
                .setApkDescription(upText)
                .download();
    }

    private DownloadManager manager;

    @Override
    public void onButtonClick(int id) {
        // Only button id 1 reacts, sending the user to login and closing this screen; other ids do
        // nothing here.
        if (id == 1) {
            LoginActivity.start(this);
            finish();
        }
    }

    private void loginState() {
        // Only onForceOffline adds behavior; the other overrides just pass through to the base
        // listener.
        imEventListener = new IMEventListener() {
            @Override
            public void onForceOffline() {
                super.onForceOffline();
                View view = View.inflate(MainActivity.this, R.layout.dialog_encapsulation, null);
                // The dialog can't be dismissed by back or outside touch, so the user must pick a
                // button; cancel leaves the user on this screen.
                new DialogBuilder(MainActivity.this, R.style.SelectDialog, view)
                        .title("温馨提示")
                        .message("你的账号在另一端登录是否重新登录")
                        .sureText("重新登录")
                        .cancelText("取消")
                        .setCancelable(false)
                        .setSureClickListener(v -> {
                            // Confirming turns off push, wipes all saved preferences, then opens
                            // login and finishes this activity, so no stored session remains for
                            // the next start.
                            JPushUPSManager.turnOffPush(MainActivity.this, new UPSTurnCallBack() {
                                @Override
                                public void onResult(TokenResult tokenResult) {
                                    Log.e("====", "turnOffPush" + tokenResult);
                                }
                            });
                            SharedPreferencesUtils.clearAll();
                            LoginActivity.start(MainActivity.this);
                            MainActivity.this.finish();
                        }).setCancelClickListener(v -> {
                }).build().show();
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
            }

            @Override
            public void onConnected() {
                super.onConnected();
            }

            @Override
            public void onDisconnected(int code, String desc) {
                super.onDisconnected(code, desc);
            }

            @Override
            public void onWifiNeedAuth(String name) {
                super.onWifiNeedAuth(name);
            }

            @Override
            public void onRefreshConversation(List<V2TIMConversation> conversations) {
                super.onRefreshConversation(conversations);
            }

            @Override
            public void onNewMessage(V2TIMMessage msg) {
                super.onNewMessage(msg);
            }
        };
        TUIKit.addIMEventListener(imEventListener);
    }
}
