/*
 * Robolectric tests of the Mine tab and the screens reached from it: profile edits, a login
 * started from the main screen, the sex and marital pickers, settings with phone change and
 * logout, messages, points, the QR code and contact popups, the avatar camera-to-crop chain and
 * taps on push notifications. Most tests log in through uiLogin and then reach each screen with
 * tap and next. Server-side effects are checked by querying the server directly with the stored
 * token (userInfo, post), not only through the UI. Robolectric does not hand a finished screen's
 * result back to its caller, so returnTo does that wherever a flow depends on onActivityResult.
 */
package com.garnovex.haoxue.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnovex.haoxue.MainActicity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.ui.fragemnt.MineFragemnt;

import com.garnovex.haoxue.MyAppliction;
import com.garnovex.haoxue.bean.InImDataBean;
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo;
import com.garnovex.haoxue.service.JiGMessageReceiver;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import cn.jpush.android.api.NotificationMessage;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class UiMineTest extends UiTest {
    /**
     * Reads the logged-in user's profile from the server with the saved token and returns
     * data.userInfo; fastjson gives null for a missing key, so a reply without either object ends
     * in a NullPointerException.
     */
    JSONObject userInfo() {

        return JSON.parseObject(post("user/getUserInfo", null)).getJSONObject("data").getJSONObject("userInfo");
    }

    /** Hands the result of a screen started for result back to the screen that started it. */
    static void returnTo(Activity caller, Activity started) {
        ShadowActivity shadow = shadowOf(started);
        // The caller's started-for-result intent is only peeked, not consumed, and receiveResult
        // uses it to find the request code, so the caller's onActivityResult sees the request code
        // it started with.
        Intent request = shadowOf(caller).peekNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void profileEditsAreSaved() {
        View mine = mine(uiLogin(PHONE));
        tap(mine.findViewById(R.id.rl_data));
        MyDataActivity data = next(MyDataActivity.class);
        // Submitting an untouched form only shows the "no change" toast asserted below.
        tap(data, R.id.btn_sumbit);
        assertEquals("信息未变更", toast());
        tap(data, R.id.rl_nikename);
        EditNameActivity name = next(EditNameActivity.class);
        type(name, R.id.edit_name, "明明");
        tap(name, R.id.btn_sumbit);
        // The name editor's result has to be delivered before the form holds the new name.
        returnTo(data, name);
        tap(data, R.id.rl_sex);
        UiConsultTest.pick();
        tap(data, R.id.btn_sumbit);
        // Saving is asynchronous, so the test waits for the success toast before reading the
        // server.
        until(() -> "修改成功".equals(toast()));
        assertEquals("明明", userInfo().getString("user_name"));
        assertEquals("男", userInfo().getString("gender"));
    }

    // logged in from the main screen: the login screens open MainActicity again, and the host brings back the one declared singleTask
    @Test
    public void loginFromTheMainScreenKeepsTheLoginAfterAProfileSave() throws Exception {
        // run keeps the controller so the lifecycle of this one MainActicity instance can be
        // driven by hand below.
        ActivityController<MainActicity> first = run(MainActicity.class, new Intent());
        View mine = mine(first.get());
        tap(mine.findViewById(R.id.rl_er_code));
        // ViewPager2 tags its fragments "f" plus the item id, so "f1" is the Mine page, the same
        // one page(main, 1) reads.
        MineFragemnt page = (MineFragemnt) first.get().getSupportFragmentManager().findFragmentByTag("f1");
        tap(page.getNoLogin().Popu.getContentView().findViewById(R.id.tx_sure));
        // The first main screen is paused and stopped as it would be when the login screen covers
        // it.
        first.pause().stop();
        logIn(next(LoginActivity.class), PHONE);
        // The intent the login flow sends to open MainActicity again.
        Intent again = nextIntent();
        ActivityInfo declared = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(again.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, declared.launchMode);
        // Because the manifest declares singleTask, the intent goes to the existing instance
        // through onNewIntent instead of creating a second main screen.
        first.restart().newIntent(again).resume();
        // The Mine view captured before login must switch to its logged-in state in place.
        until(() -> mine.findViewById(R.id.tx_no_login).getVisibility() == View.GONE);

        tap(mine.findViewById(R.id.rl_data));
        MyDataActivity data = next(MyDataActivity.class);
        tap(data, R.id.rl_sex);
        UiConsultTest.pick();
        tap(data, R.id.btn_sumbit);
        until(() -> "修改成功".equals(toast()));
        settle();
        assertFalse(token().isEmpty());
        assertEquals("男", userInfo().getString("gender"));
    }

    @Test
    public void sexAndMaritalScreensReturnTheChoice() {
        SelectSexActivity sex = open(SelectSexActivity.class, null);
        tap(sex, R.id.tx_woman);
        // The result codes 6666 and 777 are the ones the two screens set; row index 1 of the
        // marital list yields marital_id 2.
        assertEquals(6666, shadowOf(sex).getResultCode());
        assertEquals("女", shadowOf(sex).getResultIntent().getStringExtra("sex"));
        MaritalStatusActivty marital = open(MaritalStatusActivty.class, null);
        tap(row(marital.findViewById(R.id.recy_view), 1).findViewById(R.id.tx_item));
        assertEquals(777, shadowOf(marital).getResultCode());
        assertEquals(2, shadowOf(marital).getResultIntent().getIntExtra("marital_id", 0));
    }

    @Test
    public void settingChangesThePhoneThenLogsOut() {
        View mine = mine(uiLogin(PHONE));
        tap(mine.findViewById(R.id.iv_setting));
        Setting setting = next(Setting.class);
        // The settings screen shows the logged-in phone before any change.
        assertEquals(PHONE, text(setting, R.id.tx_phone));
        tap(setting, R.id.rl_version);
        until(() -> "已是最新版本".equals(toast()));
        tap(setting, R.id.rl_phone);
        BindPhoneActivity bind = next(BindPhoneActivity.class);
        tap(bind, R.id.btn_sumbit);
        // The old phone is checked before anything else, and the code only once both phones are
        // filled.
        assertEquals("原手机号不能为空", toast());
        type(bind, R.id.et_oldphone, PHONE);
        type(bind, R.id.et_newphone, "13900000006");
        tap(bind, R.id.btn_code);
        until(() -> server.smsCode("13900000006") != null);
        tap(bind, R.id.btn_sumbit);
        assertEquals("验证码不能为空", toast());
        type(bind, R.id.et_code, server.smsCode("13900000006"));
        tap(bind, R.id.btn_sumbit);
        until(() -> "修改成功".equals(toast()));
        returnTo(setting, bind);
        // The settings screen takes the new number from the returned result.
        assertEquals("13900000006", text(setting, R.id.tx_phone));
        assertEquals("13900000006", userInfo().getString("phone_num"));
        tap(setting, R.id.btn_exit);
        tap(setting.alertPopu.Popu.getContentView().findViewById(R.id.tx_sure));
        // Logging out opens LoginActivity with isexit set and clears the saved token.
        assertTrue(next(LoginActivity.class).getIntent().getBooleanExtra("isexit", false));
        assertTrue(token().isEmpty());
    }

    @Test
    public void messagesByCategoryAreReadAndDeleted() {
        View mine = mine(uiLogin(PHONE));
        tap(mine.findViewById(R.id.rl_message));
        MailActivity mail = next(MailActivity.class);

        // Row 0 is the system category, which holds the welcome message.
        View system = row(mail.findViewById(R.id.recy_view), 0);
        assertEquals("欢迎使用，有问题可随时提问", text(system, R.id.item_content));
        tap(system.findViewById(R.id.rl_item));
        MailContentActivity content = next(MailContentActivity.class);
        RecyclerView list = content.findViewById(R.id.recy_view);
        // The first message row must be laid out before edit mode is entered; the returned view is
        // not needed.
        row(list, 0);
        tap(content, R.id.rl_edit);
        // Deleting with nothing selected only shows the toast asserted below.
        tap(content, R.id.btn_delete);
        until(() -> "请选择需要删除的消息".equals(toast()));
        tap(content, R.id.cb_check);
        tap(content, R.id.btn_delete);
        // The delete finishes asynchronously, so the main looper's clock runs on until the
        // screen's list is empty.
        later(() -> content.list.isEmpty());
        // The server's list for msg_type 1 must be empty too.
        assertEquals("[]", JSON.parseObject(post("user/getMessageList", "msg_type=1")).getJSONObject("data").getString("list"));
    }

    @Test
    public void pointsDetailsOfTheMonth() {
        String sn;
        uiLogin(PHONE);
        // An order worth 30 is created directly on the server, and markPaid then records it as
        // paid without any payment screen.
        sn = JSON.parseObject(post("info/beforePayInfo", "conPayPrice=30&payMethod=2")).getJSONObject("data").getString("orderSn");
        server.markPaid(sn);
        // A fresh main screen reloads the user's info, so the points total reads 30.
        View mine = mine(open(MainActicity.class, null));
        assertEquals("30", text(mine, R.id.tx_jifenprice));
        tap(mine.findViewById(R.id.rl_intergral));
        IntegralActivity points = next(IntegralActivity.class);
        View group = row(points.findViewById(R.id.recy_view), 0);
        assertTrue(text(group, R.id.tx_income).contains("30"));
    }


    @Test
    public void mineAsksToLogInThenShowsQrCodeAndCallsTheService() {
        MainActicity main = open(MainActicity.class, null);
        View mine = mine(main);
        assertEquals("登录", text(mine, R.id.tx_no_login));
        tap(mine.findViewById(R.id.rl_er_code));
        MineFragemnt page = (MineFragemnt) main.getSupportFragmentManager().findFragmentByTag("f1");
        tap(page.getNoLogin().Popu.getContentView().findViewById(R.id.tx_sure));
        next(LoginActivity.class);
        mine = mine(uiLogin(PHONE));
        // The Mine view's context is its MainActicity, which holds the fragment that owns the
        // popups.
        page = (MineFragemnt) ((MainActicity) mine.getContext()).getSupportFragmentManager().findFragmentByTag("f1");
        tap(mine.findViewById(R.id.rl_er_code));
        assertTrue(page.getQrCodePopu().Popu.isShowing());
        assertEquals("认证码:100001", text(page.getQrCodePopu().Popu.getContentView(), R.id.tx_code));
        // The permission is granted first so that tapping the call button starts the call instead
        // of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(mine.findViewById(R.id.rl_contact));
        View contact = page.getContactPopu().Popu.getContentView();
        assertEquals("400-000-0000", text(contact, R.id.tx_phone));
        tap(contact.findViewById(R.id.btn_call_phone));
        Intent[] call = new Intent[1];
        // A one-element array lets the lambda store the intent; the loop waits until a started
        // activity has been recorded.
        until(() -> (call[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CALL, call[0].getAction());
        assertEquals("tel:400-000-0000", call[0].getDataString());
    }

    @Test
    public void avatarPhotoGoesFromTheCameraToTheCrop() {
        View mine = mine(uiLogin(PHONE));
        tap(mine.findViewById(R.id.rl_data));
        MyDataActivity data = next(MyDataActivity.class);
        tap(data, R.id.rl_header);
        tap(data.photoPopu.Popu.getContentView().findViewById(R.id.tx_camera));
        EasyPhotosActivity picker = next(EasyPhotosActivity.class);
        // The photo picker starts the camera for a result, and that capture intent carries the
        // output Uri.
        Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.garnovex.haoxue.fileprovider", photo.getAuthority());
        // The camera reports success with no data intent, so the picker must rely on the
        // EXTRA_OUTPUT Uri.
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        // The picker's own result then goes back to the profile screen, which starts the crop on
        // that same photo Uri.
        returnTo(data, picker);
        Intent crop = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
    }

    @Test
    public void pushTapsOpenTheMessagesOrTheRunningChat() {
        JiGMessageReceiver receiver = new JiGMessageReceiver();
        NotificationMessage tap = new NotificationMessage();
        // A "msg" push with msgType 3 opens a screen with msg_type 3.
        tap.notificationExtras = "{\"fromType\":\"msg\",\"msgType\":3}";
        receiver.onNotifyMessageOpened(RuntimeEnvironment.getApplication(), tap);
        assertEquals(3, nextIntent().getIntExtra("msg_type", 0));
        // An "im" push with no saved chat state produces the toast asserted below instead of
        // opening a chat.
        tap.notificationExtras = "{\"fromType\":\"im\",\"teamId\":\"team9\"}";
        receiver.onNotifyMessageOpened(RuntimeEnvironment.getApplication(), tap);
        assertEquals("咨询已结束", toast());
        InImDataBean running = new InImDataBean();
        running.queSn = "Q1";
        running.orderSn = "P1";
        running.yxToken = "t";
        running.userAccid = "1";
        // With a saved push bean and the app's teamId equal to the push's teamId, the same tap
        // opens IMActivity with that team and question.
        new SharedPreferetokenAndInfo(RuntimeEnvironment.getApplication()).saveJupushBean(running);
        MyAppliction.getInstans().teamId = "team9";
        receiver.onNotifyMessageOpened(RuntimeEnvironment.getApplication(), tap);
        Intent chat = nextIntent();
        assertEquals(IMActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("team9", chat.getStringExtra("teamId"));
        assertEquals("Q1", chat.getStringExtra("queSn"));
    }
}
