package com.garnovex.haoxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garnovex.haoxue.login.LoginActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the tests: the stand-in backend on a free port of this machine (the app reaches it
 * through the haoxue.api.url setting), and the host's part: running the main looper while requests
 * finish on their own threads, and starting the activities the app asks for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** A seeded plain user of the stand-in's data file. */
    protected static final String PHONE = "13800000000";
    protected static final String PASSWORD = "123456";

    protected StubServer server;

    /**
     * Static, so it lists the screens of the running test. It is emptied after each test.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @Before
    public void startServer() {
        server = StubServer.start(0);
    }

    /** The host closes the screens a test opened (their timers, receivers and EventBus registrations end with them), then the backend stops. */
    @After
    public void closeScreensAndStopServer() {
        // Newest first, the reverse of the order the screens were opened.
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            try {
                // Screens the app already destroyed are skipped, since destroying twice would
                // throw.
                if (!OPENED.get(i).get().isDestroyed()) {
                    OPENED.get(i).pause().stop().destroy();
                }
            } catch (RuntimeException ignored) {
                // a screen already torn down by the app itself
            }
        }
        OPENED.clear();
        server.stop();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected static void until(BooleanSupplier condition) {
        // Gives up after 15 s. Each round runs what the main looper has queued, then sleeps 20 ms
        // so the request threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending requests answer and the main looper run them. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        // There is no condition to wait for: this keeps the looper running for 300 ms of wall
        // time.
        until(() -> System.currentTimeMillis() > end);
    }

    /** The next activity the app started, as an Intent (waits for it; system permission requests are passed over). */
    protected static Intent nextIntent() {
        Intent[] next = new Intent[1];
        until(() -> {
            // getNextStartedActivity removes the intent it returns. Intents without a component,
            // such as permission requests, are dropped while waiting.
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null;
        });
        return next[0];
    }

    /** The next activity the app started, checked for its class, then created and resumed as the host would. */
    protected static <T extends Activity> T next(Class<T> type) {
        return nextRun(type).get();
    }

    /** As next, with the controller, so a test can close the screen as the host would. */
    protected static <T extends Activity> ActivityController<T> nextRun(Class<T> type) {
        Intent intent = nextIntent();
        // Fails if the app started a screen other than the expected one.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return run(type, intent);
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return run(type, intent).get();
    }

    /** Creates and resumes the screen; it is closed after the test. */
    protected static <T extends Activity> ActivityController<T> run(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Recorded so the @After step closes it.
        OPENED.add(controller);
        return controller;
    }

    /** The host has an Alipay app that opens alipays:// links; returns the query of the order the app hands it. */
    protected static String payWithAlipay(Runnable tap) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.eg.android.AlipayGphone";
        app.activityInfo.name = "Alipay";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startapp")), app);
        tap.run();
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The order is the "query" parameter of the started intent's data.
        return started[0].getData().getQueryParameter("query");
    }

    protected static String sn(String query) {
        // Takes the rest of the string after the first "sn=", so sn must be the last parameter:
        // "a=1&sn=X9" gives "X9".
        return query.substring(query.indexOf("sn=") + 3);
    }

    /**
     * WeChat (not installed here) answers: the response bundle its Resp.toBundle makes, sent as WeChat sends it, through
     * the SDK's own message channel from WeChat's package with WeChat's message token (handleIntent refuses the bare
     * bundle: it checks the channel's checksum and the token); the host then starts the wxapi screen it is addressed to.
     */
    protected static void weChatAnswers(BaseResp resp, Class<? extends Activity> entry) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The message token, without which handleIntent refuses the bundle.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        // The wrapper reports WeChat's package name as the sender.
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
            }
        }, args);
        // send starts the entry screen, and next picks up that intent and runs it.
        next(entry);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void clickInDialog(int id) {
        View view = dialog().findViewById(id);
        view.performClick();
        // Runs the click's posted work, such as the dialog closing, before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs in through LoginActivity as a person would: agrees to the first-run terms, switches to
     * account + password, ticks the agreement and taps login; returns the main screen it opens.
     */
    protected static MainActivity login(String phone, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // The terms dialog shows only on first run, so it is tapped only if it is showing.
        if (dialog() != null && dialog().isShowing()) {
            clickInDialog(R.id.btYes);
        }
        click(login, R.id.tvLGPhone);
        type(login, R.id.etLGUserName, phone);
        type(login, R.id.etLGUserPsw, password);
        click(login, R.id.ivCheckbox);
        click(login, R.id.btLogin);
        // Waits up to 15 s for MainActivity to start.
        return next(MainActivity.class);
    }
}
