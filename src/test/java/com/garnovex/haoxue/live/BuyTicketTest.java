/*
 * Buys a viewing ticket through the Live tab's pay dialog, first with no payment app available and
 * then through Alipay with the order settled on the server, after which the web page is told and
 * the My tab opens.
 */
package com.garnovex.haoxue.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.live.fragment.LiveFragment;
import com.garnovex.haoxue.my.fragment.MyFragment;

import org.junit.Test;

import java.util.Map;

/** Buying viewing tickets from the Live tab (bridge joinActive). */
public class BuyTicketTest extends LiveTest {
    @Test
    public void withoutWeChatOrAlipayTheAppSaysSo() {
        LiveFragment tab = liveTab(PHONE);
        tab.joinActive("");
        Dialog pay = payDialog();
        pay.findViewById(R.id.tvConfirm).performClick();
        assertEquals("请选择支付方式", toast());
        pay.findViewById(R.id.llWCPay).performClick();
        pay.findViewById(R.id.tvConfirm).performClick();
        until(() -> "手机未安装微信".equals(toast()));
        pay.findViewById(R.id.llAliPay).performClick();
        pay.findViewById(R.id.tvConfirm).performClick();
        until(() -> "手机未安装支付宝".equals(toast()));
        assertTrue(pay.isShowing());
        // Each of the two failed attempts still left a pay record on the server.
        assertEquals(2, ((Map<?, ?>) state("pays")).size());
    }

    @Test
    public void theOrderStaysUnpaidUntilPaidThenTheMyTabOpens() {
        LiveFragment tab = liveTab(PHONE);
        tab.joinActive("");
        Dialog pay = payDialog();
        pay.findViewById(R.id.llAliPay).performClick();
        String query = payWithAlipay(() -> pay.findViewById(R.id.tvConfirm).performClick());
        // The Alipay query carries the user id, a cost of 100 and the order number, which sn reads
        // back.
        assertTrue(query, query.startsWith("uid=" + APP.USERID + "&cost=100&sn="));
        assertFalse(pay.isShowing());

        settle();
        // Until the order is marked paid, the app shows no result dialog.
        assertFalse(dialog().isShowing());
        server.markPaid(sn(query), APP.USERID, "100", "ticket");
        dialogSaying("充值成功，请到个人中心查看观看券");
        assertEquals("支付成功", toast());
        WebView page = tab.getView().findViewById(R.id.wbLive);
        clickInDialog(R.id.tvOk);
        // Confirming the success dialog passes the result to the web page through payOver and then
        // switches to the My tab.
        assertEquals("javascript:payOver('1')", shadowOf(page).getLastLoadedUrl());
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flPage) instanceof MyFragment);
    }

    private static Dialog payDialog() {
        // Waits for the dialog that has the Alipay row, so no other dialog is taken for it.
        until(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.llAliPay) != null);
        return dialog();
    }
}
