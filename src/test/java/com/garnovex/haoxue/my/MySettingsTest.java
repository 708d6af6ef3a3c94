/*
 * Robolectric tests walk the my tab's tools: each opens with my(phone), picks a tool by its label,
 * and takes the started screen with next(Class). After the UI steps, they read the server's state
 * back through api, as, session or post. That way each check covers what was stored, not only what
 * was shown. list digs a RecyclerView out of a card fragment, wheel finds a NumberPicker inside a
 * dialog, and settings is the shortcut to the settings page.
 */
package com.garnovex.haoxue.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.login.LoginActivity;
import com.garnovex.haoxue.login.LoginAgreementActivity;
import com.garnovex.haoxue.my.activity.MYImgFullScreenActivity;
import com.garnovex.haoxue.my.activity.MyCardStockActivity;
import com.garnovex.haoxue.my.activity.MyEditProfileActivity;
import com.garnovex.haoxue.my.activity.MyFeedBackActivity;
import com.garnovex.haoxue.my.activity.MySetIDSafetyActivity;
import com.garnovex.haoxue.my.activity.MySetLoginPasswordActivity;
import com.garnovex.haoxue.my.activity.MySetPageActivity;
import com.garnovex.haoxue.my.activity.MyUserLogoutActivity;
import com.garnovex.haoxue.my.fragment.MyCardSendFragment;
import com.garnovex.haoxue.my.fragment.MyCardUseFragment;
import com.garnovex.haoxue.my.fragment.MyCardUseSFragment;
import com.garnovex.haoxue.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import cn.jpush.android.api.JPushInterface;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Cards, feedback, hotline, profile, password, account cancel, settings, logout. */
public class MySettingsTest extends MyTabBase {
    /**
     * Returns the recyclerView of the first attached fragment of the given type. It throws an
     * AssertionError named after the type when no such fragment is attached.
     */
    private static RecyclerView list(MyCardStockActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView().findViewById(R.id.recyclerView);
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Depth-first search that returns the first NumberPicker under the view in child order, or
     * null when there is none.
     */
    private static NumberPicker wheel(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker p = wheel(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        return null;
    }

    /**
     * Opens the my tab for the given phone and enters system settings from its tool list.
     */
    private MySetPageActivity settings(String phone) {
        my(phone);
        tool("系统设置");
        return next(MySetPageActivity.class);
    }

    @Test
    public void cardsUseAndGive() {
        my(PHONE);
        // Two paid orders of type "ticket" give the user two usable cards to start from.
        for (int i = 0; i < 2; i++) {
            String sn = api("/api/v1/pay/get_pay_order_sn").get("order_sn").getAsString();
            server.markPaid(sn, APP.USERID, "100", "ticket");
        }
        tool("我的卡劵");
        MyCardStockActivity cards = next(MyCardStockActivity.class);
        RecyclerView usable = list(cards, MyCardUseFragment.class);
        until(() -> usable.getAdapter().getItemCount() == 2);
        row(usable, 0).findViewById(R.id.tvYes).performClick();
        // Using a card asks for confirmation first; after yes the usable list shrinks from 2 to 1.
        assertEquals("你是否要使用一张观看券", text(dialog().getWindow().getDecorView(), R.id.tvText));
        clickInDialog(R.id.btYes);
        until(() -> usable.getAdapter().getItemCount() == 1);

        row(usable, 0).findViewById(R.id.tvNot).performClick();
        ((EditText) dialog().findViewById(R.id.etText)).setText("13900000000");
        clickInDialog(R.id.tvConfirm);
        until(() -> "该手机号未注册".equals(toast()));
        row(usable, 0).findViewById(R.id.tvNot).performClick();
        ((EditText) dialog().findViewById(R.id.etText)).setText("13800000002");
        clickInDialog(R.id.tvConfirm);
        until(() -> usable.getAdapter().getItemCount() == 0);

        tool("我的卡劵");
        MyCardStockActivity again = next(MyCardStockActivity.class);
        ((ViewPager) again.findViewById(R.id.vpCard)).setCurrentItem(2);
        until(() -> list(again, MyCardUseSFragment.class).getAdapter().getItemCount() == 1
                && list(again, MyCardSendFragment.class).getAdapter().getItemCount() == 1);
        // The recipient's account, asked with status 0, now lists the one given card.
        assertEquals(1, as(session("13800000002"), "/api/v1/user/my_ticket", "status", 0).getAsJsonArray("list").size());
    }

    @Test
    public void feedbackWithAnImage() throws Exception {
        my(PHONE);
        tool("反馈意见");
        MyFeedBackActivity feedback = next(MyFeedBackActivity.class);
        // Submitting with no description is stopped with a toast before any picture is involved.
        click(feedback, R.id.btSubmit);
        assertEquals("请输入反馈的问题描述", toast());
        RecyclerView images = feedback.findViewById(R.id.recyclerView);
        row(images, 0).findViewById(R.id.icons).performClick();
        // Settle lets the click's pending work run before the started picker intent is read.
        settle();
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File img = new File(feedback.getCacheDir(), "picked.jpg");
        // A small file in the app's cache is the picked picture, handed back as a file URI.
        Files.write(img.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        until(() -> images.getAdapter().getItemCount() == 2);
        row(images, 0).findViewById(R.id.icons).performClick();
        MYImgFullScreenActivity full = next(MYImgFullScreenActivity.class);
        // The first row now opens full screen with a url under the server's /uploads/ path.
        assertTrue(full.getIntent().getStringExtra("url").startsWith(server.url() + "/uploads/"));
        type(feedback, R.id.etFeedback, "页面加载慢");
        click(feedback, R.id.btSubmit);
        until(feedback::isFinishing);
        assertEquals("上传反馈成功", toast());
    }

    @Test
    public void hotlineConfirmThenDial() {
        my(PHONE);
        tool("客服热线");
        // The hotline dialog shows the number first; only its confirm button starts the dial
        // intent with a tel: URI.
        assertEquals("400-1234567", text(dialog().getWindow().getDecorView(), R.id.tvText));
        clickInDialog(R.id.tvYes);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-1234567", dial.getDataString());
    }

    @Test
    public void editProfileAvatarNicknameBirthdayGender() {
        MySetPageActivity set = settings(PHONE);
        click(set, R.id.flEditProfile);
        MyEditProfileActivity edit = next(MyEditProfileActivity.class);
        until(() -> text(edit, R.id.etNickname).equals("小明"));
        click(edit, R.id.flEditProfile);
        RecyclerView heads = dialog().findViewById(R.id.recyclerView);
        // The avatar dialog loads three heads. Choosing index 1 must leave the server's head_img
        // ending in /static/h2.png.
        until(() -> heads.getAdapter().getItemCount() == 3);
        row(heads, 1).performClick();
        clickInDialog(R.id.tvConfirm);
        until(() -> api("/api/v1/user/get_user_info").getAsJsonObject("res").get("head_img").getAsString().endsWith("/static/h2.png"));

        type(edit, R.id.etNickname, "大明");
        click(edit, R.id.flAge);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        String today = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        assertEquals(today, text(edit, R.id.tvAge));
        click(edit, R.id.flGender);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        // the first opening already offers both
        assertArrayEquals(new String[]{"男", "女"}, wheel(first.getWindow().getDecorView()).getDisplayedValues());
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("男", text(edit, R.id.tvGender));
        click(edit, R.id.flGender);
        AlertDialog gender = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing the second value gives "女", which the server stores as sex 1 after saving.
        wheel(gender.getWindow().getDecorView()).setValue(1);
        gender.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("女", text(edit, R.id.tvGender));
        click(edit, R.id.btAffirm);
        until(() -> "修改成功".equals(toast()));
        JsonObject res = api("/api/v1/user/get_user_info").getAsJsonObject("res");
        assertEquals("大明", res.get("nickname").getAsString());
        assertEquals(1, res.get("sex").getAsInt());
        assertEquals(today, res.get("age").getAsString());
    }

    @Test
    public void setLoginPassword() {
        MySetPageActivity set = settings(PHONE);
        click(set, R.id.flInfoCard);
        MySetIDSafetyActivity safety = next(MySetIDSafetyActivity.class);
        click(safety, R.id.flSetLoginPsw);
        MySetLoginPasswordActivity psw = next(MySetLoginPasswordActivity.class);
        assertEquals(PHONE, text(psw, R.id.tvPhone));
        click(psw, R.id.btAffirm);
        // Checks run in order: a missing code is reported first, then an empty new password, then
        // a mismatch. Each toast comes up before any request succeeds.
        assertEquals("请输入验证码", toast());
        click(psw, R.id.tvGetCode);
        until(() -> server.smsCode(PHONE) != null);
        // Right after the code is sent, the button shows the countdown text.
        assertEquals("59S后重发", text(psw, R.id.tvGetCode));
        type(psw, R.id.etCode, server.smsCode(PHONE));
        click(psw, R.id.btAffirm);
        assertEquals("输入新密码为空", toast());
        type(psw, R.id.etPsw, "654321");
        type(psw, R.id.etPswS, "654320");
        click(psw, R.id.btAffirm);
        assertEquals("设置的密码不一致", toast());
        type(psw, R.id.etPswS, "654321");
        click(psw, R.id.btAffirm);
        until(psw::isFinishing);
        assertEquals("设置成功", toast());
        JsonObject b = new JsonObject();
        b.addProperty("mobile", PHONE);
        b.addProperty("password", "654321");
        // The new password, not the old one, now logs in with error 0.
        assertEquals(0, post("/api/v1/user/login", b).get("error").getAsInt());
    }

    @Test
    public void cancelTheAccountGoesBackToLogin() {
        MySetPageActivity set = settings(PHONE);
        click(set, R.id.flInfoCard);
        MySetIDSafetyActivity safety = next(MySetIDSafetyActivity.class);
        click(safety, R.id.flLoginOut);
        MyUserLogoutActivity cancel = next(MyUserLogoutActivity.class);
        click(cancel, R.id.btLogout);
        until(cancel::isFinishing);
        // Cancelling closes the main screen as well and opens login. A later login with the old
        // credentials gets error 40001.
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        JsonObject b = new JsonObject();
        b.addProperty("mobile", PHONE);
        b.addProperty("password", PASSWORD);
        assertEquals(40001, post("/api/v1/user/login", b).get("error").getAsInt());
    }

    @Test
    public void settingsNotificationsCacheVersionPolicies() throws Exception {
        my(PHONE);
        File cached = new File(main.getCacheDir(), "c.bin");
        // 2048 bytes in the cache make the size shown in KB before clearing.
        Files.write(cached.toPath(), new byte[2048]);
        tool("系统设置");
        MySetPageActivity set = next(MySetPageActivity.class);
        assertEquals("1.0", text(set, R.id.tvVersion));
        String size = text(set, R.id.tvCache);
        assertTrue(size, size.endsWith("KB"));
        click(set, R.id.flClearCache);
        // The no button leaves the shown size unchanged. Yes shows "0MB" and deletes the file.
        clickInDialog(R.id.btNo);
        assertEquals(size, text(set, R.id.tvCache));
        click(set, R.id.flClearCache);
        clickInDialog(R.id.btYes);
        assertEquals("0MB", text(set, R.id.tvCache));
        assertFalse(cached.exists());

        click(set, R.id.flSetRemind);
        Intent remind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Notification settings are opened as the system screen for this app's package.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, remind.getAction());
        assertEquals(set.getPackageName(), remind.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        click(set, R.id.flPrivacyPolicy);
        // Both policy entries open the same agreement screen, told apart by the tab extra: 1 for
        // privacy, 2 for the user agreement.
        assertEquals(1, next(LoginAgreementActivity.class).getIntent().getIntExtra("tab", 0));
        click(set, R.id.flUserAgreement);
        assertEquals(2, next(LoginAgreementActivity.class).getIntent().getIntExtra("tab", 0));
    }

    @Test
    public void logOut() {
        MySetPageActivity set = settings(PHONE);
        click(set, R.id.btAffirm);
        // Refusing in the dialog keeps settings open; confirming clears the saved token, stops
        // push and opens login.
        clickInDialog(R.id.btNo);
        assertFalse(set.isFinishing());
        click(set, R.id.btAffirm);
        clickInDialog(R.id.btYes);
        assertTrue(set.isFinishing());
        assertNull(SharedPreferencesUtils.getData("token"));
        assertTrue(JPushInterface.isPushStopped(set));
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        // The main screen is checked only after settle; its finishing comes from pending work.
        settle();
        assertTrue(main.isFinishing());
    }
}
