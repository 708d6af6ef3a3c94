/*
 * Logs in with phone and SMS code. Requesting a code starts a countdown on the get-code button.
 * The code the server issued then opens the main screen, saves the user id and logs into the IM
 * SDK. The second test walks the phone, empty-field and agreement checks in the order the screen
 * applies them. It ends with the server's message for a wrong code.
 */
package com.garnovex.haoxue.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.garnovex.haoxue.MainActivity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.utils.SharedPreferencesUtils;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;

import java.time.Duration;

/** Log in with phone + SMS code. */
public class SmsLoginTest extends AccountTest {
    @Test
    public void theCodeFromTheSmsLogsIn() {
        LoginActivity login = openLogin();
        TextView getCode = login.findViewById(R.id.tvGetCode);
        type(login, R.id.etLGUserName, PHONE);
        click(login, R.id.tvGetCode);
        until(() -> "获取成功".equals(toast()));
        // Right after the request the button reads 59 seconds and is disabled. After 59 more
        // seconds of main-looper time it shows the retry text and is enabled again.
        assertEquals("59S后重发", text(getCode));
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("重新获取", text(getCode));
        assertTrue(getCode.isEnabled());

        type(login, R.id.etLGUserPsw, server.smsCode(PHONE));
        click(login, R.id.ivCheckbox);
        click(login, R.id.btLogin);
        next(MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(APP.USERID, SharedPreferencesUtils.getData("userId"));
        assertEquals("c" + APP.USERID, V2TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void phoneCodeAndAgreementChecksAndTheServersMessage() {
        LoginActivity login = openLogin();
        click(login, R.id.tvGetCode);
        assertEquals("请输入手机号", toast());
        // A seven-digit number and an eleven-digit one are both refused as wrong, and the button
        // stays enabled because no countdown started.
        type(login, R.id.etLGUserName, "1380000");
        click(login, R.id.tvGetCode);
        assertEquals("请输入正确的手机号码", toast());
        type(login, R.id.etLGUserName, "12800000000");
        click(login, R.id.tvGetCode);
        assertEquals("请输入正确的手机号码", toast());
        assertTrue(((TextView) login.findViewById(R.id.tvGetCode)).isEnabled());

        // Login checks for empty fields first, then the agreement box, and only then gets the
        // server's answer.
        click(login, R.id.btLogin);
        assertEquals("输入框不能为空", toast());
        type(login, R.id.etLGUserName, PHONE);
        type(login, R.id.etLGUserPsw, "123456");
        click(login, R.id.btLogin);
        assertEquals("请勾选下方协议和条款", toast());
        click(login, R.id.ivCheckbox);
        click(login, R.id.btLogin);
        until(() -> "验证码错误或已过期".equals(toast()));
        assertFalse(login.isFinishing());
        assertNoScreenStarted();
    }
}
