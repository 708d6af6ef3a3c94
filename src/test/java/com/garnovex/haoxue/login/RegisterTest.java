/*
 * Registers a new phone: after the SMS code is requested and entered, RegisterActivity closes and
 * opens SetPasswordActivity. That screen checks for empty and mismatched fields before the account
 * is created and login reopens, and the new credentials then log in. The second test starts
 * RegisterActivity directly with state register. It checks phone and code validation and the reply
 * for a phone already registered.
 */
package com.garnovex.haoxue.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.app.APP;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Register with an SMS code and a password, then log in with the new account. */
public class RegisterTest extends AccountTest {
    private static final String NEW_PHONE = "13900000009";

    @Test
    public void registerThenLogInWithTheNewAccount() {
        LoginActivity login = openLogin();
        clickLink(login.findViewById(R.id.tvRegister), 0);
        RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.etPhone, NEW_PHONE);
        click(register, R.id.tvGetCode);
        until(() -> "验证码已发送到您手机上".equals(toast()));
        // server.smsCode returns the code the server issued for that phone, so the test types what
        // the SMS would bring.
        type(register, R.id.etLGCode, server.smsCode(NEW_PHONE));
        click(register, R.id.btRegister);
        SetPasswordActivity password = next(SetPasswordActivity.class);
        assertTrue(register.isFinishing());

        click(password, R.id.btAffirm);
        assertEquals("输入框不能为空", toast());
        type(password, R.id.etPsw, "abc123");
        type(password, R.id.etPswS, "abc124");
        click(password, R.id.btAffirm);
        assertEquals("设置的密码不一致", toast());
        type(password, R.id.etPswS, "abc123");
        click(password, R.id.btAffirm);
        until(() -> "注册成功".equals(toast()));
        next(LoginActivity.class);
        assertTrue(password.isFinishing());

        login(NEW_PHONE, "abc123");
        assertEquals("c" + APP.USERID, V2TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void phoneAndCodeChecksAndAnAlreadyRegisteredPhone() {
        RegisterActivity register = open(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("state", "register"));
        click(register, R.id.tvGetCode);
        assertEquals("请输入手机号", toast());
        // An eleven-digit number is still refused as a wrong phone number.
        type(register, R.id.etPhone, "12800000000");
        click(register, R.id.tvGetCode);
        assertEquals("请输入正确的手机号码", toast());
        // With no code typed, registering stops at the empty-code toast.
        click(register, R.id.btRegister);
        assertEquals("验证码不能为空", toast());

        type(register, R.id.etPhone, PHONE);
        click(register, R.id.tvGetCode);
        until(() -> server.smsCode(PHONE) != null);
        type(register, R.id.etLGCode, server.smsCode(PHONE));
        click(register, R.id.btRegister);
        // PHONE already has an account, so the server's reply is toasted and no screen starts.
        until(() -> "该手机号已注册，请直接登录".equals(toast()));
        assertNoScreenStarted();
    }
}
