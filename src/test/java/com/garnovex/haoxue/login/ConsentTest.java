/*
 * Checks the dialogs LoginActivity shows on first run, before any consent is stored. Agreeing
 * stores the consent value and requests three permissions, and a later login screen shows no new
 * dialog. Refusing shows a second dialog; refusing again finishes login and stores nothing.
 */
package com.garnovex.haoxue.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The first-run privacy / agreement dialogs. */
public class ConsentTest extends AccountTest {
    @Test
    public void agreeingIsRememberedAndTheLinksOpenTheAgreementPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog reminder = dialog();
        assertTrue(reminder.isShowing());
        // The reminder text mentions the camera permission. Its second link opens the agreement
        // page titled 用户协议, with the page loaded in a WebView.
        assertTrue(text(reminder.findViewById(R.id.tvContext)).contains("相机权限"));
        clickLink(reminder.findViewById(R.id.tvReminderText), 1);
        LoginAgreementActivity page = next(LoginAgreementActivity.class);
        assertEquals("用户协议", text(page.findViewById(R.id.tvTitle)));
        assertEquals("https://h5.appsite.example/user/index.html#",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        clickInDialog(R.id.btYes);
        assertFalse(reminder.isShowing());
        assertEquals("yes", SharedPreferencesUtils.getData(""));
        // The three permissions are requested together, in this order, once consent is given.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA}, shadowOf(login).getLastRequestedPermission().requestedPermissions);

        // A second login screen leaves dialog() at the first reminder, so the stored consent keeps
        // the dialog from appearing again.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertSame(reminder, dialog());
    }

    @Test
    public void refusingTwiceClosesLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first refusal keeps login open and replaces the text with the refusal message. The
        // link at index 0 of its tvContext opens the privacy page.
        clickInDialog(R.id.btNo);
        assertEquals("如您不同意，很遗憾我们无法为您提供服务。", text(dialog().findViewById(R.id.tvReminderText)));
        clickLink(dialog().findViewById(R.id.tvContext), 0);
        assertEquals("隐私政策", text(next(LoginAgreementActivity.class).findViewById(R.id.tvTitle)));
        assertFalse(login.isFinishing());
        // Only the second refusal finishes login, and no consent value is written.
        clickInDialog(R.id.btNo);
        assertTrue(login.isFinishing());
        assertNull(SharedPreferencesUtils.getData(""));
    }
}
