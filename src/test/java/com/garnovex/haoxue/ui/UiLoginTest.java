/*
 * Robolectric tests that drive the login screens through the shared UiTest helpers, one flow per
 * test. Covered are the first-run guide and the preference flag that skips it on later starts, and
 * the checks on the phone number before a code is sent. Also covered are code login, which rejects
 * a missing code, an unticked agreement and a wrong code, and the bind login, which ties a new
 * phone to an account ID. The server's SMS log (server.smsCode) supplies the right code, and the
 * stored token shows whether a login really happened.
 */
package com.garnovex.haoxue.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garnovex.haoxue.MainActicity;
import com.garnovex.haoxue.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class UiLoginTest extends UiTest {
    @Test
    public void firstStartShowsTheGuideThenTheMainScreen() {
        open(SplashActivty.class, null);
        SplashActivty1 guide = next(SplashActivty1.class);
        ViewPager pager = guide.findViewById(R.id.viewpage);
        // The guide pager holds two pages, and the submit button is checked only after moving to
        // the last one, index 1.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_submit).getVisibility());
        tap(guide, R.id.btn_submit);
        next(MainActicity.class);
        // The flag defaults to true, so a missing key counts as a first run; after the guide it
        // must have been written as false.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("splash", 0).getBoolean("isfrist", true));
        open(SplashActivty.class, null);
        // On the second start the guide is skipped, so the main looper's clock is advanced to let
        // the splash's delayed work open the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        MainActicity main = next(MainActicity.class);
        // A single back press is sent straight to onKeyDown; it must show the toast asserted below
        // rather than close the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次返回键退出浩学", toast());
    }

    @Test
    public void phoneIsCheckedBeforeTheCodeIsSent() {
        LoginActivity login = open(LoginActivity.class, null);
        tap(login, R.id.btn_getcode);
        assertEquals("手机号码不能为空", toast());
        // The emptiness check comes first; this 11-digit number starting with 2 then fails the
        // format check.
        type(login, R.id.et_phone, "23800000000");
        tap(login, R.id.btn_getcode);
        assertEquals("请正确输入手机号码", toast());
        type(login, R.id.et_phone, "13900000009");
        tap(login, R.id.btn_getcode);
        // With this number the code screen is NormalFristLoginActivity, whereas PHONE in the next
        // test leads to NormalLoginActivity.
        NormalFristLoginActivity first = next(NormalFristLoginActivity.class);
        type(first, R.id.et_code, server.smsCode("13900000009"));
        tap(first, R.id.btn_login);
        // A correct code is still refused until the agreement box is ticked.
        assertEquals("您还未同意服务协议和隐私政策", toast());
        ((CheckBox) first.findViewById(R.id.checkbox)).setChecked(true);
        tap(first, R.id.btn_login);
        next(MainActicity.class);
        assertFalse(token().isEmpty());
    }

    @Test
    public void codeLoginChecksTheCodeAndTheAgreement() {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.et_phone, PHONE);
        tap(login, R.id.btn_getcode);
        NormalLoginActivity code = next(NormalLoginActivity.class);
        tap(code, R.id.btn_getcode);
        assertEquals("验证码不能为空", toast());
        // This picks a code certain to be wrong: "111111" if the server issued "000000", otherwise
        // "000000".
        type(code, R.id.et_code, "000000".equals(server.smsCode(PHONE)) ? "111111" : "000000");
        tap(code, R.id.btn_getcode);
        assertEquals("您还未同意服务协议和隐私政策", toast());
        ((CheckBox) code.findViewById(R.id.my_check)).setChecked(true);
        tap(code, R.id.btn_getcode);
        // The latest toast is captured and the test waits for a different one, so the server's
        // reply to the wrong code has arrived before the token is checked.
        String wrong = toast();
        until(() -> !wrong.equals(toast()));
        assertTrue(token().isEmpty());
        type(code, R.id.et_code, server.smsCode(PHONE));
        tap(code, R.id.btn_getcode);
        next(MainActicity.class);
        assertFalse(token().isEmpty());
    }

    @Test
    public void authCodeLoginBindsTheNewPhoneToThatAccount() {
        BindLoginActivity bind = open(BindLoginActivity.class, null);
        tap(bind, R.id.btn_bindLogin);
        assertEquals("请正确输入手机号", toast());
        type(bind, R.id.et_phone, "13900000008");
        tap(bind, R.id.btn_code);
        // Sending the code goes through the server asynchronously, so the test waits until the
        // server has logged one for this number.
        until(() -> server.smsCode("13900000008") != null);
        type(bind, R.id.et_code, server.smsCode("13900000008"));
        tap(bind, R.id.btn_bindLogin);
        // With phone and code present, the ID is the next field checked.
        assertEquals("请输入id", toast());
        type(bind, R.id.et_id, "100001");
        ((CheckBox) bind.findViewById(R.id.my_check)).setChecked(true);
        tap(bind, R.id.btn_bindLogin);
        View mine = mine(next(MainActicity.class));
        // The Mine page shows the ID typed above, which confirms the new phone now logs into that
        // account.
        assertEquals("认证码:100001", ((TextView) mine.findViewById(R.id.tx_id)).getText().toString());
    }
}
