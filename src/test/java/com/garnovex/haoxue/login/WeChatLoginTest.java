package com.garnovex.haoxue.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garnovex.haoxue.MainActivity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The WeChat button; WeChat is not installed here, and the login code says nothing for that; the host answers as WeChat would. */
public class WeChatLoginTest extends AccountTest {
    @Test
    public void theWeChatButtonNeedsTheAgreementThenSendsTheAuthRequest() {
        LoginActivity login = openLogin();
        click(login, R.id.ivLGWaChat);
        assertEquals("请勾选协议", toast());
        // Counted after the agreement toast, so only a toast from the second tap would raise it.
        int toasts = ShadowToast.shownToastCount();
        click(login, R.id.ivCheckbox);
        click(login, R.id.ivLGWaChat);
        settle();
        // the WeChat SDK got the auth request and found no WeChat app to hand it to
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.equals("sendReq failed for wechat app signature check failed")));
        // A missing WeChat app shows no toast and opens no screen; the SDK only logs.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNoScreenStarted();
        assertFalse(login.isFinishing());
    }

    @Test
    public void aNewWeChatAccountBindsAPhoneThenItsCodeLogsStraightIn() {
        String phone = "13900000000";
        RegisterActivity bind = weChatLogin("wx-code-1", RegisterActivity.class);
        type(bind, R.id.etPhone, phone);
        click(bind, R.id.tvGetCode);
        // The code request is asynchronous; smsCode stays null until it reaches the server.
        until(() -> server.smsCode(phone) != null);
        type(bind, R.id.etLGCode, server.smsCode(phone));
        click(bind, R.id.btRegister);
        next(MainActivity.class);
        // The same WeChat code again: the account is now bound to the phone, so it goes to the
        // main screen and skips the bind screen.
        weChatLogin("wx-code-1", MainActivity.class);
    }

    /** The login screen, agreement ticked, WeChat icon tapped, WeChat's answer with code: the screen the app then opens. */
    private static <T extends Activity> T weChatLogin(String code, Class<T> then) {
        LoginActivity login = openLogin();
        click(login, R.id.ivCheckbox);
        click(login, R.id.ivLGWaChat);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // Hands the response to WXEntryActivity the way WeChat returns an auth result.
        weChatAnswers(resp, WXEntryActivity.class);
        return next(then);
    }
}
