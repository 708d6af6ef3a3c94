/*
 * Robolectric tests drive the consult chat screens as the user and play the counsellor's side by
 * handing messages to V2TIMManager.deliverMessage from "b"+id to "c"+APP.USERID. They then poll
 * with until() until the chat views show the result or the record read through im("b2") does.
 * Custom counsellor messages are CustomMsgBean objects serialised to UTF-8 JSON by fromCounsellor.
 * That helper returns the drawn bubble, so later taps find the buttons inside it. The end and
 * hand-over requests are first posted through the server helper, and only then is their chat
 * message delivered.
 */
package com.garnovex.haoxue.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.MainActivity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.bean.CustomMsgBean;
import com.garnovex.haoxue.chat.activity.ChatAddRewardActivity;
import com.garnovex.haoxue.chat.activity.ChatPageRuleActivity;
import com.garnovex.haoxue.consult.activity.ConsultGroupChatActivity;
import com.garnovex.haoxue.consult.activity.ConsultMatchingPageActivity;
import com.garnovex.haoxue.consult.activity.ConsultPagerActivity;
import com.garnovex.haoxue.helper.CustomMessageDraw;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConsultChatTest extends ConsultBase {
    /**
     * Fills the input of the ChatLayout with the given id and taps the view labelled with the send
     * text. The layout id differs between the one-to-one chat and the group chat, so callers pass
     * it.
     */
    private static void send(Activity a, int layout, String text) {
        ChatLayout chat = a.findViewById(layout);
        chat.getInputLayout().getInputText().setText(text);
        tap(chat, "发送");
    }

    // text both ways with "b"+TID, a picture from the gallery after the storage permission
    @Test
    public void textAndPictureGoToTheCounsellor() {
        // Each test starts inside an ongoing consult session and works on its
        // ConsultPagerActivity.
        ConsultPagerActivity chat = inSession().get();
        send(chat, R.id.chat_layout, "你好，老师");
        // The counsellor's reply is delivered as "b2". The same id's record is checked next for
        // the user's own text, so both directions go through one conversation.
        V2TIMManager.getInstance().deliverMessage("b2", "c" + APP.USERID, null, V2TIMManager.getMessageManager().createTextMessage("你好，请说说情况"));
        until(() -> texts(chat.findViewById(R.id.chat_layout)).contains("你好，请说说情况"));
        assertTrue(texts(chat.findViewById(R.id.chat_layout)).contains("你好，老师"));
        // Passing only when the user's text also reached the counsellor's record shows that
        // sending worked, not just local drawing.
        assertTrue(im("b2").contains("你好，老师"));

        tap(chat.findViewById(R.id.chat_layout), chat.getString(R.string.pic));
        // The picture tap does not open the gallery straight away; it first asks for storage
        // permission, which is read back from the shadow's last request.
        ShadowActivity.PermissionsRequest ask = shadowOf(chat).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting in the shadow application does not reach the activity on its own, so the
        // callback is invoked with the recorded request code and a granted result.
        chat.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Feeds the chosen image URI back as the picker's result. The wait below passes once the
        // counsellor's record contains that URI string.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        until(() -> im("b2").contains(photo.toString()));
    }

    /** The counsellor ("b"+t_id) sends the user a custom message; returns its view once the chat draws it. */
    private static View fromCounsellor(ConsultPagerActivity chat, int type, String text, String link) {
        CustomMsgBean msg = new CustomMsgBean();
        msg.message_type = type;
        msg.contentStr = text;
        msg.link = link;
        V2TIMManager.getInstance().deliverMessage("b" + APP.TID, "c" + APP.USERID, null,
                V2TIMManager.getMessageManager().createCustomMessage(new Gson().toJson(msg).getBytes(StandardCharsets.UTF_8)));
        until(() -> find(chat.findViewById(R.id.chat_layout), text) != null);
        return (View) find(chat.findViewById(R.id.chat_layout), text).getParent();
    }

    // the counsellor asks in the chat to end / to hand over; the user refuses, then agrees with the buttons drawn there
    @Test
    public void counsellorRequestsAreRefusedOnceThenAgreed() {
        ConsultPagerActivity chat = inSession().get();
        server.requestOver(APP.USERID);
        // Refusing opens a confirmation dialog; the refusal only counts after its yes button.
        tap(fromCounsellor(chat, CustomMessageDraw.OVER_APPLY, "老师申请结束本次咨询", null), "拒绝");
        dialogSays("你确定要拒绝结束本次订单么？");
        clickInDialog(R.id.btYes);
        until(() -> im("b2").toString().contains("你拒绝了咨询师的结束申请，本次咨询继续"));
        server.requestMove(APP.USERID);
        View move = fromCounsellor(chat, CustomMessageDraw.MOVE_APPLY, "老师申请为你更换咨询师", null);
        tap(move, "拒绝");
        dialogSays("你确定要拒绝更换其他轻咨询师么？");
        clickInDialog(R.id.btYes);
        until(() -> im("b2").toString().contains("你拒绝了咨询师的转移申请，本次咨询继续"));
        // A second refuse on the same, already refused request gives a toast and no further
        // notice.
        tap(move, "拒绝");
        clickInDialog(R.id.btYes);
        until(() -> ShadowToast.showedToast("您已拒绝过该申请，无法再次点击！"));
        server.requestMove(APP.USERID);
        // The new request uses a different text, so fromCounsellor finds the new bubble rather
        // than the refused one. Agreeing here leads to the matching page and closes the chat.
        tap(fromCounsellor(chat, CustomMessageDraw.MOVE_APPLY, "老师再次申请为你更换咨询师", null), "同意");
        dialogSays("你确定要同意更换其他轻咨询师么？");
        clickInDialog(R.id.btYes);
        next(ConsultMatchingPageActivity.class);
        assertTrue(chat.isFinishing());
        assertTrue(im("b2").toString().contains("你已确认转移，正在为你重新分配轻咨询师"));
    }

    @Test
    public void agreeingToTheCounsellorsEndOpensTheRewardPage() {
        ConsultPagerActivity chat = inSession().get();
        server.requestOver(APP.USERID);
        tap(fromCounsellor(chat, CustomMessageDraw.OVER_APPLY, "老师申请结束本次咨询", null), "同意");
        dialogSays("你确定要同意结束本次订单么？");
        clickInDialog(R.id.btYes);
        ChatAddRewardActivity reward = next(ChatAddRewardActivity.class);
        assertNotNull(reward);
        assertTrue(chat.isFinishing());
        // Agreeing to end leaves a custom message in the counsellor's record whose JSON carries
        // message_type 134.
        assertTrue(im("b2").toString().contains("\"message_type\":134"));
    }

    // the counsellor's video tip shows in the chat; tapping it plays its link in the video dialog
    @Test
    public void counsellorsVideoTipPlaysWhenTapped() {
        ConsultPagerActivity chat = inSession().get();
        // Tapping the tip's title opens the video dialog; its VideoView must be given the
        // message's link as its path.
        tap(fromCounsellor(chat, CustomMessageDraw.VIDEO_TIP, "放松呼吸练习", "http://127.0.0.1/tip.mp4"), "放松呼吸练习");
        assertEquals("http://127.0.0.1/tip.mp4", shadowOf((VideoView) dialog().findViewById(R.id.videoView)).getVideoPath());
        assertNotNull(find(dialog().getWindow().getDecorView(), "放松呼吸练习"));
    }

    // the chat's help action opens the rules page, back closes it
    @Test
    public void helpOpensTheChatRules() {
        ConsultPagerActivity chat = inSession().get();
        tap(chat.findViewById(R.id.chat_layout), chat.getString(R.string.chat_help));
        ChatPageRuleActivity rules = next(ChatPageRuleActivity.class);
        assertNotNull(find(rules.getWindow().getDecorView(), "聊天规则"));
        assertTrue(texts(rules.getWindow().getDecorView()).toString().contains("投诉内容不能少于7个字符"));
        click(rules, R.id.ivBack);
        assertTrue(rules.isFinishing());
    }

    /**
     * Text of the view with the given id inside the row at the given position.
     */
    private static String rowText(RecyclerView list, int pos, int id) {
        return ((TextView) row(list, pos).findViewById(id)).getText().toString();
    }

    // the team tab lists the user's groups (group_list), each row with its own group's latest message
    // and time; a group opens its IM group chat
    @Test
    public void teamTabOpensTheGroupChat() throws IOException {
        MainActivity main = login(PHONE, PASSWORD);
        // the user picks station 1 (广州站), as the station page does: its group comes first in the tab
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/v1/user/choose_station").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        c.getOutputStream().write(("{\"user_id\":\"" + APP.USERID + "\",\"token\":\"" + APP.TOKEN + "\",\"station_id\":\"1\"}").getBytes(StandardCharsets.UTF_8));
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("选择成功"));
        V2TIMMessage old = V2TIMManager.getMessageManager().createTextMessage("上周的学习安排");
        // Delivered to the study group, then its timestamp is moved back by 2 × 86400 seconds. The
        // timestamp is in seconds, as the × 1000 below shows.
        V2TIMManager.getInstance().deliverMessage("c2", null, "@TGS#study1", old);
        old.getMessage().setTimestamp(old.getTimestamp() - 2 * 86400);

        consultTab(main);
        ConsultPagerActivity pager = next(ConsultPagerActivity.class);
        click(pager, R.id.clGroup);
        // The group page is a fragment of the pager, so the test waits until it and its view exist
        // before reading the list.
        until(() -> page(pager) != null && page(pager).getView() != null);
        RecyclerView list = page(pager).getView().findViewById(R.id.recyclerView);
        until(() -> list.getAdapter().getItemCount() == 2);
        // a message of two days ago shows its date
        until(() -> "上周的学习安排".equals(rowText(list, 1, R.id.tvMsg)));
        // The expected time uses the same MM/dd HH:mm pattern in the test's default time zone. A
        // message two days old thus shows date and time, not time alone.
        assertEquals(new SimpleDateFormat("MM/dd HH:mm").format(new Date(old.getTimestamp() * 1000)), rowText(list, 1, R.id.tvTime));
        clickRow(list, 0);
        ConsultGroupChatActivity group = next(ConsultGroupChatActivity.class);
        assertNotNull(find(group.findViewById(R.id.chatLayout), "我的团队"));
        send(group, R.id.chatLayout, "今晚一起听直播");
        // The station group's message is what moves into row 0; the study group's row must stay as
        // it was.
        V2TIMManager.getInstance().deliverMessage("c2", null, "@TGS#station1", V2TIMManager.getMessageManager().createTextMessage("大家好"));
        until(() -> texts(group.findViewById(R.id.chatLayout)).containsAll(java.util.List.of("大家好", "今晚一起听直播")));
        // the station group's row shows its newest message with today's time alone; the other row keeps its own
        until(() -> "大家好".equals(rowText(list, 0, R.id.tvMsg)));
        // Today's time is a leading space and HH:mm, with no date.
        assertTrue(rowText(list, 0, R.id.tvTime).matches(" \\d\\d:\\d\\d"));
        assertEquals("上周的学习安排", rowText(list, 1, R.id.tvMsg));
    }
}
