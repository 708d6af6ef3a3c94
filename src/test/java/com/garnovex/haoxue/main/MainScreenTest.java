/*
 * Exercises MainActivity after a password login. Being kicked offline by the IM SDK shows a dialog
 * that clears the saved token and returns to login. A server app version of 99 makes a later login
 * show an update dialog that can't be cancelled. A JPush custom message with extras is parsed into
 * APP fields and passed on as a broadcast to DialogReceiver. The back key first steps back through
 * the Live tab's WebView history, then exits after two presses on the My tab.
 */
package com.garnovex.haoxue.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garnovex.haoxue.AppTest;
import com.garnovex.haoxue.MainActivity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.login.LoginActivity;
import com.garnovex.haoxue.notifications.DialogReceiver;
import com.garnovex.haoxue.notifications.PushMessageReceiver;
import com.garnovex.haoxue.utils.SharedPreferencesUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Tests on the main screen. */
public class MainScreenTest extends AppTest {
    @Test
    public void loggedInElsewhereTheDialogSendsTheUserToLoginWithPrefsCleared() {
        MainActivity main = login(PHONE, PASSWORD);
        // kickOffline triggers the SDK's kicked-offline event; idling the main looper lets the
        // dialog appear.
        V2TIMManager.getInstance().kickOffline();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你的账号在另一端登录是否重新登录", ((TextView) dialog().findViewById(R.id.tvText)).getText().toString());
        clickInDialog(R.id.btYes);
        assertNull(SharedPreferencesUtils.getData("token"));
        next(LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aHigherServerVersionShowsTheForcedUpdateDialog() {
        login(PHONE, PASSWORD);
        settle();
        // The first login sees no upgrade text. After server.appVersion(99, "2.0"), a second login
        // finds the version text and the upgrade button.
        assertFalse(texts(dialog()).contains("升级"));
        server.appVersion(99, "2.0");
        login(PHONE, PASSWORD);
        until(() -> texts(dialog()).contains("发现新版本 2.0"));
        assertTrue(texts(dialog()).contains("升级"));
        assertFalse(shadowOf(dialog()).isCancelable());
    }

    @Test
    public void aPushMessageIsHandedToDialogReceiver() {
        login(PHONE, PASSWORD);
        Application app = RuntimeEnvironment.getApplication();
        // The first message has no extras. The second carries JSON extras with type order and
        // order_id 7, which end up in APP.TYPE and APP.ORDERID.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .setClassName(app, PushMessageReceiver.class.getName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "没有附加字段"));
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .setClassName(app, PushMessageReceiver.class.getName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "新订单")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"order\",\"order_id\":\"7\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("order", APP.TYPE);
        assertEquals("7", APP.ORDERID);
        // The last broadcast sent is the forwarded one: the dialogBroadcast action addressed to
        // DialogReceiver, which has a registered receiver for it.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent handed = sent.get(sent.size() - 1);
        assertEquals("com.garnovex.haoxue.dialogBroadcast", handed.getAction());
        assertEquals(DialogReceiver.class.getName(), handed.getComponent().getClassName());
        assertFalse(shadowOf(app).getReceiversForIntent(handed).isEmpty());
    }

    @Test
    public void backGoesBackInTheH5TabAndTwiceWithin2sExits() {
        MainActivity main = login(PHONE, PASSWORD);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.live);
        shadowOf(Looper.getMainLooper()).idle();
        WebView live = main.findViewById(R.id.wbLive);
        String start = live.getUrl();
        // Two history entries let the first back press go back inside the WebView to the start
        // URL, with no exit toast.
        shadowOf(live).pushEntryToHistory(start);
        shadowOf(live).pushEntryToHistory(start + "#detail");
        back(main);
        assertEquals(start, live.getUrl());
        assertNull(toast());

        // the next backs come from the My tab, whose page has a WebView of its own
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.my);
        shadowOf(Looper.getMainLooper()).idle();
        back(main);
        assertEquals("再按一次退出程序", toast());
        // The second back within the window calls System.exit. A SecurityManager whose checkExit
        // throws turns that into an exception carrying the status, while checkPermission allows
        // everything else. The previous manager is restored in finally so later tests run without
        // it.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            back(main);
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    /**
     * Sends a full down-up back key pair through dispatchKeyEvent, then idles the main looper so
     * posted work runs.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins, one per line, the text of every TextView in a showing dialog's view tree. A null or
     * hidden dialog gives an empty string, so contains checks fail instead of throwing.
     */
    private static String texts(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /**
     * Depth-first walk: a view's own text comes before its children's, in child order.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
