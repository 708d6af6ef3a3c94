/*
 * Loads a web page into a WebView and registers this fragment with the page's JavaScript as the
 * object "android", so the page can ask the app to open native screens, broadcast a tab bar
 * change, log out or launch another app. User info is fetched when data is first loaded and again
 * on every resume, and the result is stored in the apply and master fields. signUp reads those
 * fields to pick a prompt or screen when the page reports that the user has not applied or has no
 * assistant. Callbacks that show dialogs post their work to the WebView, because JavaScript
 * interface methods are called on a WebView background thread rather than the UI thread.
 */
package com.garnovex.haoxue.school.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garnovex.haoxue.MainActivity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.base.BaseFragment;
import com.garnovex.haoxue.bean.MyGetUserInfoBean;
import com.garnovex.haoxue.dialog.DialogBuilder;
import com.garnovex.haoxue.home.activity.HomeApplicationFormActivity;
import com.garnovex.haoxue.home.activity.HomeSelectSitePagerActivity;
import com.garnovex.haoxue.home.activity.HomeStateActivity;
import com.garnovex.haoxue.login.LoginActivity;
import com.garnovex.haoxue.my.activity.MyCredentialActivity;
import com.garnovex.haoxue.my.activity.MyPromotionCodeActivity;
import com.garnovex.haoxue.my.activity.MyTeachingSelectActivity;
import com.garnovex.haoxue.presenter.MyGetUserInfoPresenter;
import com.garnovex.haoxue.school.activity.SchoolSimulatedTrainingActivity;
import com.garnovex.haoxue.school.activity.SchoolStartVideoActivity;
import com.garnovex.haoxue.utils.BroadcastManager;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.gyf.immersionbar.ImmersionBar;

public class SurpriseFragment extends BaseFragment {

    private WebView wbSurprise;
    private String url;

    /**
     * Package name used three ways: to check whether the other app is installed, to launch it, and
     * to build the market link for downloading it.
     */
    public String APP_PACKAGE_NAME = "com.magic.greatlearning";


    /**
     * Copied from the teacher part of the user info. In signUp, when applyType is 3, the value 1
     * opens the state screen in mode 2, 2 opens it in mode 1 with the refusal reason, and 3 shows
     * an "already applied" dialog.
     */
    private int masters;
    private String reasons ;
    /**
     * Starts at 8, which matches no case in signUp. A prompt that arrives before the first
     * successful fetch therefore only logs.
     */
    private int applyType = 8;
    private int master_status;
    private String del_master_reason;

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)  //使用该属性,必须指定状态栏颜色
                .init();

        // The token, user id and tid are read once, when the view is created, so the page receives
        // the values those APP fields hold at that moment.
        url = "https://h5.academy-portal.example/infoC/#/pages/Academy/Academy?token="+APP.TOKEN+"&uid="+APP.USERID+"&"+"tid="+APP.TID;

        wbSurprise = rootView.findViewById(R.id.wbSurprise);


        initWebView();
    }

    @Override
    public void initData() {

        getUserInfo();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetching again on every resume means that when the user comes back from a site,
        // assistant or application screen opened by signUp, the next prompt uses the updated
        // status.
        getUserInfo();

    }

    private void initWebView() {
        wbSurprise.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wbSurprise.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wbSurprise.getSettings().setJavaScriptEnabled(true);//可用JS
        wbSurprise.getSettings().setSupportZoom(false);//不支持缩放
        wbSurprise.getSettings().setBuiltInZoomControls(false);//不显示缩放工具
        wbSurprise.getSettings().setUseWideViewPort(true);//扩大比例的缩放
        wbSurprise.getSettings().setLoadWithOverviewMode(true);//自适应屏幕
        // Replaces the default user agent with this fixed string, so the page sees this value
        // instead of the WebView's own.
        wbSurprise.getSettings().setUserAgentString("User-Agent:Android");
        wbSurprise.getSettings().setAppCacheMaxSize(1024*1024*8);
        wbSurprise.getSettings().setAllowFileAccess(true);
        // LOAD_NO_CACHE makes each resource load from the network instead of the HTTP cache.
        wbSurprise.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wbSurprise.getSettings().setAppCacheEnabled(true);
        wbSurprise.getSettings().setDomStorageEnabled(true);
        wbSurprise.getSettings().setDatabaseEnabled(true);
        final WebSettings webSettings = wbSurprise.getSettings();
        // setMixedContentMode exists only from API 21. Compatibility mode lets a secure page load
        // some insecure subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        wbSurprise.loadUrl(url);

        // Exposes this fragment as "android". Only the methods annotated with @JavascriptInterface
        // can be called from the page's script.
        wbSurprise.addJavascriptInterface(this,"android");
    }


    @JavascriptInterface
    public void noApply(String data) {
        Log.e("", data + "");

        // Posting moves signUp onto the UI thread, where its dialogs and activity starts have to
        // run.
        wbSurprise.post(() -> signUp());
    }

    @JavascriptInterface
    public void showTabbar(String data) {
        broadcast(data);
    }

    /**
     * Sends the page's raw string, unchanged, under the extra "isShowBar" with the action
     * "HomeFragmentMsg"; a receiver registered for that action reacts to it.
     */
    private void broadcast(String s) {
        Intent intent = new Intent();
        intent.putExtra("isShowBar", s);
        intent.setAction("HomeFragmentMsg");
        BroadcastManager.getInstance()
                .sendBroadcast(getActivity(), intent);
    }


    @JavascriptInterface
    public void outLogin(String data) {
        Log.e("", data + "");

        LoginActivity.start(getContext());
        // Finishes the host activity after starting login, so Back does not return to this
        // logged-in screen.
        getActivity().finish();
    }

    @JavascriptInterface
    public void Training(String data) {
        Log.e("", data + "");

        SchoolSimulatedTrainingActivity.start(getContext());
    }


    @JavascriptInterface
    public void todetail(String data) {
        Log.e("", data + "");

        // The page's string is passed to the video screen without any parsing.
        SchoolStartVideoActivity.start(getContext(), data);
    }

    @JavascriptInterface
    public void noMaster(String data) {
        Log.e("", data + "");

        wbSurprise.post(() -> signUp());
    }

    @JavascriptInterface
    public void Smaster(String data) {
        Log.e("", data + "");

        MyTeachingSelectActivity.start(getContext());
    }


    @JavascriptInterface
    public void finalPass(String data) {

        MyCredentialActivity.start(getContext());
    }

    /**
     * Maps string codes sent by the page to actions. For example, "6" or "18" launches the other
     * app, "4" opens the promotion code screen, and any code not listed does nothing.
     */
    @JavascriptInterface
    public void Jumppage(String data) {

        switch (data) {
            case "1":
                wbSurprise.post(() -> hintDiaLog("请学习上方专业课程"));
                break;
            case "4":
            case "5":
            case "7":
            case "8":
            case "19":

                MyPromotionCodeActivity.start(getContext());
                break;
            case "2":
            case "20":

                // Requires the host activity to be MainActivity; any other host makes this cast
                // throw ClassCastException.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.setLivePages();
                break;
            case"3":
                SchoolSimulatedTrainingActivity.start(getContext());
                break;

            case "6":
            case "18":

                wbSurprise.post(() -> launchapp(getContext()));
                break;
        }
    }


    /**
     * Both button listeners are empty, so the dialog only shows the message.
     */
    private void hintDiaLog(String s){
        View view_hint = View.inflate(getContext(), R.layout.dialog_encapsulation, null);
        DialogBuilder dialog = new DialogBuilder(getContext(), R.style.SelectDialog, view_hint);
        dialog.title("温馨提示")
                .message(s)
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
     * 根据报名状态提示下一步操作
     * */
    private void signUp() {

        // Chooses the next step from the fetched apply status. For example, applyType 1 asks the
        // user to pick an assistant, with button code 2, and applyType 4 with del_master_status 0
        // or 1 opens the state screen showing the removal reason.
        switch (applyType){

            case 0:
                singUpHint("你还没有选站点，请先选择站点",
                        "选站点", 1);
                break;

            case 1:
                singUpHint("你还没有选助教，请先选择助教",
                        "选助教", 2);
                break;

            case 2:
                singUpHint("你还没有选报名，请先去报名",
                        "去报名", 3);
                break;

            case 3:

                switch (masters){

                    case 1:

                        HomeStateActivity.start(getContext(),2,"");
                        break;

                    case 2:

                        HomeStateActivity.start(getContext(),1,reasons);

                        break;
                    case 3:

                        singUpHint("你已经报过名，无需在报名", "确定", 0);

                        break;


                    default:

                        Log.e("","");
                        break;
                }

                break;

            case 4:

                // Any master_status other than 0 or 1 does nothing here.
                switch(master_status){

                    case 1:
                    case 0:
                        HomeStateActivity.start(getContext(),1,del_master_reason);
                        break;
                }

                break;

            default:

                Log.e("","");
                break;

        }


    }


    /**
     * The int tells the confirm button which screen to open: 1 site selection, 2 assistant
     * selection, 3 application form. Code 0, used for the "already applied" case, opens nothing.
     */
    private void singUpHint(String trim, String leble, int i) {
        View view = View.inflate(getContext(), R.layout.dialog_encapsulation, null);
        DialogBuilder dialog = new DialogBuilder(getContext(), R.style.SelectDialog, view);
        dialog.title("温馨提示")
                .message(trim)
                .sureText(leble)
                .cancelText("取消")
                .setCancelable(false)
                .setSureClickListener(v -> {
                    switch (i) {
                        case 1:
                            HomeSelectSitePagerActivity.start(getContext());
                            break;
                        case 2:
                            MyTeachingSelectActivity.start(getContext());
                            break;
                        case 3:
                            HomeApplicationFormActivity.start(getContext());
                            break;
                    }
                })
                .setCancelClickListener(v -> {

                })
                .build()
                .show();
    }



    /**
     * 获取用户信息
     */
    private void getUserInfo() {

        // The request is built from the current APP user id and token, so it reflects any login
        // change since the page URL was built.
        MyGetUserInfoPresenter presenter = new MyGetUserInfoPresenter(APP.USERID, APP.TOKEN);
        addDisposable(APIManage.getApi().getUserInfo(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {

                        // Casts the result, which assumes this endpoint always delivers a
                        // MyGetUserInfoBean.
                        MyGetUserInfoBean myGetUserInfoBean = (MyGetUserInfoBean) data;

                        // These callback writes are the only place the five status fields change
                        // after construction.
                        masters=myGetUserInfoBean.res.teacher.master;
                        reasons=myGetUserInfoBean.res.teacher.master_refuse_reason;
                        del_master_reason =myGetUserInfoBean.res.del_master_reason;
                        applyType=myGetUserInfoBean.res.apply_type;
                        master_status=myGetUserInfoBean.res.del_master_status;

                    }

                    @Override
                    public void onFailure(String message, int code) {
                        super.onFailure(message, code);
                    }
                })

        );
    }


    private void launchapp(Context context) {

        // If the app is missing, a dialog offers to download it; otherwise the app's launch intent
        // is started directly.
        if (!isAppInstalled(context, APP_PACKAGE_NAME)) {

            View view_hint = View.inflate(getContext(), R.layout.dialog_encapsulation, null);
            DialogBuilder dialog = new DialogBuilder(getContext(), R.style.SelectDialog, view_hint);
            dialog.title("温馨提示")
                    .message("你还没有下载轻咨询app哦！是否前往下载？")
                    .sureText("前往下载")
                    .cancelText("取消")
                    .setCancelable(false)
                    .setSureClickListener(v -> goToMarket(getContext(), APP_PACKAGE_NAME))
                    .setCancelClickListener(v -> {

                    })
                    .build()
                    .show();
        } else {

            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(APP_PACKAGE_NAME));
        }
    }


    private void goToMarket(Context context, String APP_PACKAGE_NAME) {
        Uri uri = Uri.parse("market://details?id=" + APP_PACKAGE_NAME);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // When no app handles the market: scheme, startActivity throws. The catch then opens a web
        // download page in the system browser instead.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            String url = "https://www.pgyer.com/JDnl";
            openLinkBySystem(url);
        }
    }


    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed. Any
     * exception here is treated as "not installed".
     */
    private boolean isAppInstalled(Context context, String packagename) {
        try {
            context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void openLinkBySystem(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_surprise;
    }

}
