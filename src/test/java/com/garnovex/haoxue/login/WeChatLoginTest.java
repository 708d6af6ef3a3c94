package com.garnovex.haoxue.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garnovex.haoxue.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the WeChat button; WeChat is not installed here, and the login code says nothing for that. */
public class WeChatLoginTest extends AccountTest {
    @Test
    public void theWeChatButtonNeedsTheAgreementThenSendsTheAuthRequest() {
        LoginActivity login = openLogin();
        click(login, R.id.ivLGWaChat);
        assertEquals("请勾选协议", toast());
        int toasts = ShadowToast.shownToastCount();
        click(login, R.id.ivCheckbox);
        click(login, R.id.ivLGWaChat);
        settle();
        // the WeChat SDK got the auth request and found no WeChat app to hand it to
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.equals("sendReq failed for wechat app signature check failed")));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNoScreenStarted();
        assertFalse(login.isFinishing());
    }
}
