/*
 * Covers joining an activity, from the poster popup the server turns on for the Live tab through
 * the MyNewActivity join page. It runs the join for a full consultant, for a visitor with enough
 * balance and for a visitor without. joinActive is called directly on the details activity, as the
 * page's bridge would call it. Results are checked on screen and in the server's state maps
 * (tickets, users), read through state and field.
 */
package com.garnovex.haoxue.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.live.activity.LiveActivityDetailsActivity;
import com.garnovex.haoxue.my.activity.MyNewActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The live poster popup; joining an activity from its page (bridge joinActive). */
public class ActivityJoinTest extends LiveTest {
    @Test
    public void thePosterShownByTheServerLeadsToAFreeJoinForAFullConsultant() {
        liveTab("13800000001");
        // The poster flag starts off, so no poster dialog is showing yet.
        assertTrue(dialog() == null || dialog().findViewById(R.id.ivConfirm) == null);
        // Turning show on in live_poster and then leaving and re-entering the Live tab makes it
        // read the config again and show the poster.
        data().getAsJsonObject("config").getAsJsonObject("live_poster").addProperty("show", 1);
        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigationView);
        tabs.setSelectedItemId(R.id.home);
        tabs.setSelectedItemId(R.id.live);
        until(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.ivConfirm) != null);
        clickInDialog(R.id.ivConfirm);
        LiveActivityDetailsActivity details = next(LiveActivityDetailsActivity.class);
        assertEquals("1", details.getIntent().getStringExtra("id"));

        // Calling the bridge method directly with an empty argument opens the join page.
        details.joinActive("");
        MyNewActivity join = next(MyNewActivity.class);
        dialogSaying("你的身份是正式咨询师,可以免费参加此活动");
        // A full consultant pays nothing, so the price reads 0.
        assertEquals("0学习币", text(join, R.id.tvMoney));
        clickInDialog(R.id.btYes);
        until(() -> "活动参与成功".equals(toast()));
        assertTrue(join.isFinishing());
        // The server's tickets collection now holds the one joined ticket.
        assertEquals(1, ((List<?>) state("tickets")).size());
    }

    @Test
    public void aVisitorWithEnoughBalanceJoinsFromIt() {
        MyNewActivity join = joinPage(PHONE);
        dialogSaying("参与此活动需要100学习币，你当前账户拥有500学习币，可做抵扣。");
        settle();
        // Exactly one shown dialog has the OK button, so settling did not stack a second copy.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.tvOk) != null).count());
        assertEquals("你当前身份为游客身份，参与此活动需要100学习币，你当前账户拥有500学习币，可做抵扣。", text(join, R.id.tvHint));
        clickInDialog(R.id.tvOk);
        until(() -> "活动参与成功".equals(toast()));
        // The balance was 500 and joining costs 100, so 400 remains on the server.
        assertEquals("400", String.valueOf(field(userOf(PHONE), "balance")));
    }

    @Test
    public void aVisitorWithoutBalanceMustPay() {
        MyNewActivity join = joinPage("13800000002");
        until(() -> "100学习币".equals(text(join, R.id.tvMoney)));
        click(join, R.id.btPay);
        assertEquals("请选择支付方式", toast());
        click(join, R.id.flWCPay);
        click(join, R.id.btPay);
        until(() -> "手机未安装微信".equals(toast()));
        click(join, R.id.flAliPay);
        click(join, R.id.btPay);
        until(() -> "手机未安装支付宝".equals(toast()));
        // The failed attempts charged nothing: the balance stays 0.
        assertEquals("0", String.valueOf(field(userOf("13800000002"), "balance")));
        String query = payWithAlipay(() -> click(join, R.id.btPay));
        settle();
        // The Alipay app is still missing, so the toast repeats; only markPaid with activity id 1
        // settles the order.
        assertEquals("手机未安装支付宝", toast());
        server.markPaid(sn(query), APP.USERID, "100", "activity", "1");
        until(() -> "支付成功".equals(toast()));
    }

    private MyNewActivity joinPage(String phone) {
        login(phone, PASSWORD);
        Intent page = new Intent(RuntimeEnvironment.getApplication(), LiveActivityDetailsActivity.class).putExtra("id", "1");
        // Opens details with id 1 and calls its bridge straight away.
        open(LiveActivityDetailsActivity.class, page).joinActive("");
        return next(MyNewActivity.class);
    }

    private Object userOf(String phone) {
        // Scans every server user for the phone number and fails the test if none matches.
        for (Object u : ((java.util.Map<?, ?>) state("users")).values())
            if (phone.equals(field(u, "mobile"))) return u;
        throw new AssertionError(phone);
    }

    private static String text(MyNewActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
