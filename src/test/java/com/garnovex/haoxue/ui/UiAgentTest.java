/*
 * Tests the agent side of the ui app. memberPays signs up a member with an agent's share code and
 * has them pay a 30 consult, which earns the agent 6.00. The agent tests then check the mine page,
 * withdrawal rules, the income lists and member renaming, and one test has a plain user apply to
 * become an agent. memberPays runs before the agent logs in, so the mine page's first load already
 * includes the commission.
 */
package com.garnovex.haoxue.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garnovex.haoxue.MainActicity;
import com.garnovex.haoxue.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class UiAgentTest extends UiTest {
    /** A member invited with the agent's auth code buys a consult: the agent earns its commission (20% of 30). */
    void memberPays() {
        String phone = "13900000007";
        post("sendSms", "phone=" + phone);
        // The member logs in with the SMS code read back from the server and the share code
        // attached, which links them to the agent.
        String token = JSON.parseObject(post("login", "phone=" + phone + "&verify=" + server.smsCode(phone) + "&shareAuthCode=100001"))
                .getJSONObject("data").getString("token");
        // The order is placed with the member's token through postAs and then marked paid on the
        // server.
        String sn = JSON.parseObject(postAs(token, "info/beforePayInfo", "conPayPrice=30&payMethod=2")).getJSONObject("data").getString("orderSn");
        server.markPaid(sn);
    }

    @Test
    public void withdrawalIsCheckedAgainstTheCommission() {
        memberPays();
        View mine = mine(uiLogin(PHONE));
        assertEquals("正式代理", ((TextView) mine.findViewById(R.id.tx_identity)).getText().toString());
        assertEquals("¥ 6.00", ((TextView) mine.findViewById(R.id.tx_yongjinprice)).getText().toString());
        tap(mine.findViewById(R.id.rl_wallet));
        ActivityController<WithdrawalActivity> run = nextRun(WithdrawalActivity.class);
        WithdrawalActivity wallet = run.get();
        assertEquals("可提现金额 6.00元", text(wallet, R.id.all_price));
        tap(wallet, R.id.btn_sumbit);
        type(wallet, R.id.et_price, "10");
        // 10 is more than the 6.00 available, so it is refused.
        tap(wallet, R.id.btn_sumbit);
        assertEquals("提现金额不能大于总佣金", toast());
        // btn_all fills in the whole available 6.00.
        tap(wallet, R.id.btn_all);
        tap(wallet, R.id.btn_sumbit);
        until(() -> "提现申请已提交".equals(toast()));
        // Straight after submitting, the label has no space before the amount; after pause and
        // resume it has one, which tells the local update apart from the reload.
        assertEquals("可提现金额0.00元", text(wallet, R.id.all_price));
        run.pause().resume();
        assertEquals("可提现金额 0.00元", text(wallet, R.id.all_price));
        // With nothing left to withdraw, submitting is refused.
        tap(wallet, R.id.btn_sumbit);
        assertEquals("无可提现金额", toast());
    }

    @Test
    public void plainUserAppliesToBecomeAnAgent() {
        View mine = mine(uiLogin("13800000002"));
        assertEquals("普通用户", ((TextView) mine.findViewById(R.id.tx_identity)).getText().toString());
        tap(mine.findViewById(R.id.rl_daili));
        ApplyAgentActivty apply = next(ApplyAgentActivty.class);
        settle();
        tap(apply, R.id.btn_service);
        // The service popup's fill row leads to the application form.
        tap(apply.ziXunPopu.Popu.getContentView().findViewById(R.id.ll_fill));
        FillInApplyActivity form = next(FillInApplyActivity.class);
        type(form, R.id.et_name, "王小红");
        tap(form, R.id.btn_sumbit);
        until(() -> "申请已提交，请等待审核".equals(toast()));
        // The return to MainActicity comes after a delay, so the looper is advanced one second
        // before next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next(MainActicity.class);
    }

    @Test
    public void agentSeesCommissionIncomeAndMembers() {
        memberPays();
        View mine = mine(uiLogin(PHONE));
        tap(mine.findViewById(R.id.rl_daili));
        MyAgentActivty agent = next(MyAgentActivty.class);
        tap(agent, R.id.rl_commission);
        CommissionActivity commission = next(CommissionActivity.class);
        // Row 0 of the monthly list holds the member's payment.
        View month = row(commission.findViewById(R.id.recy_view), 0);
        assertEquals(true, text(month, R.id.tx_income).contains("6.00"));
        tap(agent, R.id.rl_shouyi);
        MyProfitActivty profit = next(MyProfitActivty.class);
        View order = row(profit.findViewById(R.id.recy_view), 0);
        assertEquals("提成金额:  ¥6.00", text(order, R.id.tx_order_commission));
        tap(agent, R.id.rl_my_agent);
        MemberActivty members = next(MemberActivty.class);
        // The first member is renamed through the edit popup, and the new name is then read back
        // from the server with type=2.
        tap(row(members.findViewById(R.id.recyView), 0).findViewById(R.id.iv_edit));
        View popu = members.editNamePopu.Popu.getContentView();
        ((TextView) popu.findViewById(R.id.et_name)).setText("老客户");
        tap(popu.findViewById(R.id.btn_sure));
        until(() -> "修改成功".equals(toast()));
        assertEquals("老客户", JSON.parseObject(post("user/getMyMember", "type=2")).getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("user_name"));
    }
}
