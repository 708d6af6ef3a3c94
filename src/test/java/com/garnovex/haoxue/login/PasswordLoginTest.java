/*
 * Covers account-and-password login. A correct pair stores the token and logs into the IM SDK as c
 * plus the user id. A wrong password shows the server's message and leaves login open with no
 * screen started.
 */
package com.garnovex.haoxue.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.utils.SharedPreferencesUtils;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;

/** Log in with account + password. */
public class PasswordLoginTest extends AccountTest {
    @Test
    public void accountAndPasswordOpenTheMainScreenLoggedIntoChat() {
        login(PHONE, PASSWORD);
        assertEquals(APP.TOKEN, SharedPreferencesUtils.getData("token"));
        assertEquals("c" + APP.USERID, V2TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity login = openLogin();
        click(login, R.id.tvLGPhone);
        type(login, R.id.etLGUserName, PHONE);
        type(login, R.id.etLGUserPsw, "654321");
        click(login, R.id.btLogin);
        // Login is refused until the agreement checkbox is ticked. The server's reply toast
        // arrives later, hence until.
        assertEquals("请勾选下方协议和条款", toast());
        click(login, R.id.ivCheckbox);
        click(login, R.id.btLogin);
        until(() -> "密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertNull(SharedPreferencesUtils.getData("token"));
        assertNoScreenStarted();
    }
}
