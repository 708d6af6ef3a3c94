package com.garnovex.haoxue.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.garnovex.haoxue.AppTest;
import com.garnovex.haoxue.MainActivity;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.utils.SharedPreferencesUtils;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;

public class PasswordLoginTest extends AppTest {
    @Test
    public void accountAndPasswordOpenTheMainScreenLoggedIntoChat() {
        MainActivity main = login(PHONE, PASSWORD);
        assertNotNull(main);
        assertEquals(APP.TOKEN, SharedPreferencesUtils.getData("token"));
        assertEquals("c" + APP.USERID, V2TIMManager.getInstance().getLoginUser());
    }
}
