/*
 * Exercises the Academy tab without loading its web page: academy() fetches the object registered
 * on the tab's WebView as the "android" JavaScript interface, and the tests call its bridge
 * methods directly. Calls whose outcome is a dialog or an external launch go through fromPage,
 * which runs them on a separate thread as a WebView would. Results are checked through next,
 * dialogText or started. Between calls the tests change server state with callAsMe or install a
 * package through the shadow package manager, then reopen the tab so later calls see the change.
 */
package com.garnovex.haoxue.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;

import com.garnovex.haoxue.MainActivity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.home.HomeTestBase;
import com.garnovex.haoxue.home.activity.HomeApplicationFormActivity;
import com.garnovex.haoxue.home.activity.HomeSelectSitePagerActivity;
import com.garnovex.haoxue.home.activity.HomeStateActivity;
import com.garnovex.haoxue.live.fragment.LiveFragment;
import com.garnovex.haoxue.login.LoginActivity;
import com.garnovex.haoxue.my.activity.MyCredentialActivity;
import com.garnovex.haoxue.my.activity.MyPromotionCodeActivity;
import com.garnovex.haoxue.my.activity.MyTeachingSelectActivity;
import com.garnovex.haoxue.school.activity.SchoolSimulatedTrainingActivity;
import com.garnovex.haoxue.school.activity.SchoolStartVideoActivity;
import com.garnovex.haoxue.school.fragment.SurpriseFragment;

import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The Academy tab: its H5 page is outside the app, so the page's calls into the "android" bridge are made here. */
public class SurpriseTest extends HomeTestBase {
    /**
     * Package name of the external app; the market link and the launcher lookup both use it.
     */
    private static final String APP_PKG = "com.magic.greatlearning";

    private MainActivity main;

    /** Calls the page's bridge as the WebView does: on its own thread, not the main one. */
    private static void fromPage(Consumer<String> bridge, String data) {
        Thread page = new Thread(() -> bridge.accept(data));
        page.start();
        try {
            // join waits for the bridge call to return before settle runs the main looper, so work
            // the call posted is carried out first.
            page.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        settle();
    }

    private SurpriseFragment academy() {
        // Passing through home first makes selecting surprise a real change even when it is
        // already the current tab.
        tab(main, R.id.home);
        tab(main, R.id.surprise);
        loaded(page(main));
        WebView web = (WebView) view(page(main), R.id.wbSurprise);
        // The interface object is the fragment itself, so the bridge methods are called on the
        // SurpriseFragment.
        return (SurpriseFragment) shadowOf(web).getJavascriptInterface("android");
    }

    private static Intent started() {
        settle();
        // Pops the next intent sent to startActivity from the application shadow; it is null when
        // none was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pageLoadsWithIdsAndBridgeOpensTheAppScreens() {
        main = login(PHONE, PASSWORD);
        settle();
        SurpriseFragment js = academy();
        WebView web = (WebView) view(page(main), R.id.wbSurprise);
        // The page URL carries the current token, user id and tid as query parameters.
        assertEquals("https://h5.academy-portal.example/infoC/#/pages/Academy/Academy?token=" + APP.TOKEN
                + "&uid=" + APP.USERID + "&tid=" + APP.TID, shadowOf(web).getLastLoadedUrl());

        js.Training("");
        SchoolSimulatedTrainingActivity training = next(SchoolSimulatedTrainingActivity.class);
        assertTrue(shadowOf((WebView) training.findViewById(R.id.webView)).getLastLoadedUrl().contains("token=" + APP.TOKEN));
        // Jumppage picks by its argument: 3 training, 4 and 19 the poster, 1 a dialog, 2 the live
        // tab, 6 and 18 the external app.
        js.Jumppage("3");
        next(SchoolSimulatedTrainingActivity.class);
        String video = server.url() + "/static/v1.mp4";
        js.todetail(video);
        SchoolStartVideoActivity player = next(SchoolStartVideoActivity.class);
        assertEquals(video, shadowOf((android.widget.VideoView) player.findViewById(R.id.videoView)).getVideoPath());
        js.Smaster("");
        next(MyTeachingSelectActivity.class);
        js.finalPass("");
        next(MyCredentialActivity.class);
        for (String n : new String[]{"4", "19"}) {
            js.Jumppage(n);
            next(MyPromotionCodeActivity.class);
        }
        fromPage(js::Jumppage, "1");
        assertEquals("请学习上方专业课程", dialogText());

        // showTabbar takes "hide" or "show" and sets the bottom navigation to GONE or VISIBLE.
        js.showTabbar("hide");
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.bottomNavigationView).getVisibility());
        js.showTabbar("show");
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottomNavigationView).getVisibility());

        js.Jumppage("2");
        settle();
        // Page 2 swaps the main page to LiveFragment instead of starting an activity.
        assertTrue(page(main) instanceof LiveFragment);
    }

    @Test
    public void externalAppOpensOrOffersItsDownloadAndLogoutGoesToLogin() {
        main = login(PHONE, PASSWORD);
        SurpriseFragment js = academy();
        // With the package not installed, page 6 offers a download, and Yes starts ACTION_VIEW on
        // a market URI for APP_PKG.
        fromPage(js::Jumppage, "6");
        assertEquals("你还没有下载轻咨询app哦！是否前往下载？", dialogText());
        clickInDialog(R.id.btYes);
        Intent market = started();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + APP_PKG, market.getDataString());

        PackageManager pm = main.getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = APP_PKG;
        shadowOf(pm).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = APP_PKG;
        launcher.activityInfo.name = APP_PKG + ".MainActivity";
        // A launcher entry is registered for the package, so a launch intent for it resolves to
        // APP_PKG's MainActivity.
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(APP_PKG), launcher);
        fromPage(js::Jumppage, "18");
        Intent open = started();
        assertEquals(APP_PKG, open.getComponent().getPackageName());

        // outLogin starts the login screen and finishes the main activity.
        js.outLogin("");
        next(LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void signUpHintsFollowTheApplyType() {
        main = login(PHONE, PASSWORD);
        SurpriseFragment js = academy();
        // The dialog follows the user's state step by step: no station, then no assistant (asked
        // through noMaster), then no application, then none once applied.
        fromPage(js::noApply, "");
        assertEquals("你还没有选站点，请先选择站点", dialogText());
        clickInDialog(R.id.btYes);
        next(HomeSelectSitePagerActivity.class);

        callAsMe("/api/v1/user/choose_station", "station_id", "1");
        js = academy();
        fromPage(js::noMaster, "");
        assertEquals("你还没有选助教，请先选择助教", dialogText());
        clickInDialog(R.id.btYes);
        next(MyTeachingSelectActivity.class);

        callAsMe("/teacher/v2/user/choose_master", "master_id", "2");
        js = academy();
        fromPage(js::noApply, "");
        assertEquals("你还没有选报名，请先去报名", dialogText());
        // No closes the dialog without starting any screen, so the next started intent is null.
        clickInDialog(R.id.btNo);
        settle();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        fromPage(js::noApply, "");
        clickInDialog(R.id.btYes);
        next(HomeApplicationFormActivity.class);

        callAsMe("/teacher/v2/user/user_apply");
        js = academy();
        fromPage(js::noApply, "");
        // After user_apply no dialog is shown; the state screen opens directly with type 2.
        assertEquals(2, next(HomeStateActivity.class).getTypes());
    }
}
