package com.garnovex.haoxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garnovex.haoxue.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the job tests: the stand-in backend on a free port of this machine (the app reaches it
 * through the haoxue.api.url setting), and the host's part: running the main looper while requests
 * finish on their own threads, and starting the activities the app asks for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** A seeded plain user of the stand-in's data file. */
    protected static final String PHONE = "13800000000";
    protected static final String PASSWORD = "123456";

    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected static void until(BooleanSupplier condition) {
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
        until(() -> System.currentTimeMillis() > end);
    }

    /** The next activity the app started, as an Intent (waits for it; system permission requests are passed over). */
    protected static Intent nextIntent() {
        Intent[] next = new Intent[1];
        until(() -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null;
        });
        return next[0];
    }

    /** The next activity the app started, checked for its class, then created and resumed as the host would. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs in through LoginActivity as a person would: agrees to the first-run terms, switches to
     * account + password, ticks the agreement and taps login; returns the main screen it opens.
     */
    protected static MainActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (dialog() != null && dialog().isShowing()) {
            clickInDialog(R.id.btYes);
        }
        click(login, R.id.tvLGPhone);
        type(login, R.id.etLGUserName, phone);
        type(login, R.id.etLGUserPsw, password);
        click(login, R.id.ivCheckbox);
        click(login, R.id.btLogin);
        return next(MainActivity.class);
    }
}
