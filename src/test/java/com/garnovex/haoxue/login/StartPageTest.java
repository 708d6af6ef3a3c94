package com.garnovex.haoxue.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garnovex.haoxue.MainActivity;
import com.garnovex.haoxue.utils.SharedPreferencesUtils;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.jpush.android.api.JPushInterface;

/** The splash routes a saved login through get_usersig and the chat login to the main screen. */
public class StartPageTest extends AccountTest {
    @Test
    public void aSavedLoginOpensTheMainScreenAfterTheChatLogin() {
        login(PHONE, PASSWORD).finish();
        String userId = SharedPreferencesUtils.getData("userId");
        V2TIMManager.getInstance().logout(null);
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        next(MainActivity.class);
        assertEquals("c" + userId, V2TIMManager.getInstance().getLoginUser());
        assertEquals("c" + userId, JPushInterface.getAlias());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noSavedLoginOrAStaleTokenOpensLogin() {
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // a token without a user id: no signature is asked for, the timer opens login
        SharedPreferencesUtils.setData("token", "stale");
        StartPageActivity noUser = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(noUser.isFinishing());

        SharedPreferencesUtils.setData("userId", "1");
        long start = System.currentTimeMillis();
        StartPageActivity stale = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        // from get_usersig's 40002, before the 3 s timer
        assertTrue(System.currentTimeMillis() - start < 2500);
        assertTrue(stale.isFinishing());
        // the timer opens no second login, and leaves no thread behind for later tests
        until(() -> System.currentTimeMillis() - start > 3500);
        assertNoScreenStarted();
    }
}
