/*
 * Drives the Live tab's enterLive bridge call and checks which dialog or screen each case leads
 * to, depending on ticket, live status, consultation and whitelist. Every test starts with
 * liveTab, which logs in and selects the tab. When a case needs it, the server's live record is
 * changed before the call.
 */
package com.garnovex.haoxue.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.consult.activity.ConsultInputMsgActivity;
import com.garnovex.haoxue.live.activity.LiveChatRoomActivity;
import com.garnovex.haoxue.live.fragment.LiveFragment;

import org.junit.Test;

/** Entering a live room from the Live tab under the ticket rules. */
public class EnterLiveTest extends LiveTest {
    @Test
    public void aTicketLetsTheUserIntoTheRoom() {
        LiveFragment tab = liveTab(PHONE);
        // enterRoom sets live 2 to status 1, buys a ticket and confirms its use, so the room opens
        // with that id.
        LiveChatRoomActivity room = enterRoom(tab, "2");
        assertEquals("2", room.getIntent().getStringExtra("roomId"));
        settle();
        // the ticket is spent and the live is now the user's own: entering again needs no ticket
        tab.enterLive("2");
        next(LiveChatRoomActivity.class);
    }

    @Test
    public void withoutAccessTheDialogsSayWhy() {
        LiveFragment tab = liveTab(PHONE);
        tab.enterLive("2");
        dialogSaying("暂无观看权限，请先去充值获得观看券!");
        // Live 2 with no ticket: confirming loads the page's toAcInfo script for that live in the
        // tab's WebView instead of opening a screen.
        clickInDialog(R.id.btYes);
        WebView page = tab.getView().findViewById(R.id.wbLive);
        assertEquals("javascript:toAcInfo('2')", shadowOf(page).getLastLoadedUrl());

        // Live 1 asks for a consultation instead, and confirming opens the consult input screen.
        tab.enterLive("1");
        dialogSaying("抱歉，你暂无观看权限，请先去提问咨询一次便可观看本场直播啦。");
        clickInDialog(R.id.btYes);
        next(ConsultInputMsgActivity.class);

        // Once a ticket is bought and its use confirmed, live 2 under its unchanged status gives
        // the ended message; setting status 0 then gives the not-yet-started one.
        buyTicket();
        tab.enterLive("2");
        dialogSaying("你是否要使用一张观看券");
        clickInDialog(R.id.btYes);
        dialogSaying("当前直播已结束了哦!");
        live("2").addProperty("status", 0);
        tab.enterLive("2");
        dialogSaying("当前直播暂未开播，开播后可直接观看!");
    }

    @Test
    public void aWhitelistLiveIsOnlyForWhitelistUsers() {
        live("2").addProperty("whitelist_only", true);
        LiveFragment tab = liveTab("13800000002");
        tab.enterLive("2");
        dialogSaying("此课程为白名单用户专属课程，你暂无观看权限!");
    }
}
