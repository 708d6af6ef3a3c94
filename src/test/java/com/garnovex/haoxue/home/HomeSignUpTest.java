/*
 * Walks the sign-up chain that the Home banner's recruiting image starts, in which the server's
 * apply_type for the user picks the next screen. The value is 1 once a station is picked
 * (assistant choice), 2 once an assistant is confirmed (prepayment form), and 3 once the form is
 * sent (review page); refused or released applications appear on the state page. Tests move the
 * server state forward either through the app's screens or through direct calls, with callAsMe for
 * the user and asMaster for the assistant account. They then tap the banner again and check the
 * screen and apply_type that follow. signUp must follow every server change, because the banner
 * routes by the user info the Home page loaded.
 */
package com.garnovex.haoxue.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.MainActivity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.home.activity.HomeApplicationFormActivity;
import com.garnovex.haoxue.home.activity.HomeFillInFormActivity;
import com.garnovex.haoxue.home.activity.HomeSelectSitePagerActivity;
import com.garnovex.haoxue.home.activity.HomeStateActivity;
import com.garnovex.haoxue.home.fragment.HomeRefuseTeachingHintFragment;
import com.garnovex.haoxue.home.fragment.HomeReviewTeachingHintFragment;
import com.garnovex.haoxue.home.fragment.HomeSucceedTeachingHintFragment;
import com.garnovex.haoxue.my.activity.MyTeachingSelectActivity;
import com.garnovex.haoxue.my.activity.MyWalletApplyActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The sign-up chain as the Home tab's recruiting banner (type 0, andr_url "1") routes it by apply_type. */
public class HomeSignUpTest extends HomeTestBase {

    /**
     * Set by each test at login; signUp uses it to reach the tabs.
     */
    private MainActivity main;

    /** Back on the Home tab (user info reloaded) and a tap on the recruiting banner. */
    private void signUp() {
        // Switching to My and back reloads the Home page so it fetches user info again. loaded
        // then waits until the page's applyType matches the server's, so the tap routes by the
        // current state and not a stale one.
        tab(main, R.id.my);
        tab(main, R.id.home);
        loaded(page(main));
        // The banner has two images; index 1 is the recruiting one.
        tapBanner((Banner) view(page(main), R.id.banner), 2, 1);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The fragment the state page hosts in flPage shows which outcome it displays.
     */
    private static Fragment state(HomeStateActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.flPage);
    }

    /** The assistant acting on the user's application (as the seeded master 张老师 through the server). */
    private JsonObject asMaster(String path, String... kv) {
        // Logs in as the assistant account on every call and takes user_id and token from that
        // reply rather than from APP.
        JsonObject login = call("/api/v1/user/login", "mobile", "13800000001", "password", PASSWORD);
        // Puts user_id and token in front of the caller's pairs. For example, kv {"page","1"}
        // becomes {user_id, id, token, tok, page, 1}, an array of 2 + 4 = 6.
        String[] all = new String[kv.length + 4];
        all[0] = "user_id";
        all[1] = login.get("user_id").getAsString();
        all[2] = "token";
        all[3] = login.get("token").getAsString();
        System.arraycopy(kv, 0, all, 4, kv.length);
        return call(path, all);
    }

    private String myApplyId() {
        JsonObject l = asMaster("/teacher/v2/user/my_prentice_list", "page", "1");
        // Takes the first row of the assistant's apprentice list; the tests rely on it being the
        // current user's application.
        return l.getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
    }

    @Test
    public void stationThenAssistantThenFormWithPrepayment() {
        main = login(PHONE, PASSWORD);
        signUp();
        HomeSelectSitePagerActivity site = next(HomeSelectSitePagerActivity.class);
        // Taps the select button of the first of the two stations; that choice moves apply_type to
        // 1, as the assertion below checks.
        tapRow(site.findViewById(R.id.recyclerView), 2, 0, R.id.tvSelect);
        MyTeachingSelectActivity select = next(MyTeachingSelectActivity.class);
        assertEquals(1, applyType());

        // Tapping an assistant row opens a confirmation dialog with that assistant's name and team
        // size.
        tapRow(select.findViewById(R.id.recyclerView), 2, 0, 0);
        assertEquals("张老师", text(dialog().getWindow().getDecorView(), R.id.tvName));
        assertEquals("团队人数：0人", text(dialog().getWindow().getDecorView(), R.id.tvNumber));
        // Confirming finishes the chooser and opens the state page with the success fragment.
        clickInDialog(R.id.tvConfirm);
        HomeStateActivity done = next(HomeStateActivity.class);
        assertTrue(select.isFinishing());
        assertTrue(state(done) instanceof HomeSucceedTeachingHintFragment);
        assertEquals("提交成功", text(state(done).requireView(), R.id.tvTitle));
        state(done).requireView().findViewById(R.id.tvConfirm).performClick();
        assertTrue(done.isFinishing());
        // The success page's button closes it and leaves apply_type at 2, so the next banner tap
        // opens the prepayment form.
        assertEquals(2, applyType());

        signUp();
        HomeApplicationFormActivity form = next(HomeApplicationFormActivity.class);
        // The prepayment notice becomes visible only after the form page has loaded its data.
        until(() -> form.findViewById(R.id.tvMoney).getVisibility() == View.VISIBLE);
        assertEquals("温馨提示：报名须先预充值300元(此费用可用于日常咨询或模拟训练)", text(form.getWindow().getDecorView(), R.id.tvMoney));
        // Confirming without ticking the agreement box is refused with a toast.
        click(form, R.id.btAffirm);
        assertEquals("请先勾选", toast());
        click(form, R.id.ivCheckbox);
        click(form, R.id.btAffirm);
        MyWalletApplyActivity pay = next(MyWalletApplyActivity.class);
        click(pay, R.id.btPay);
        assertEquals("请选择支付方式", toast());
        click(pay, R.id.flWCPay);
        click(pay, R.id.btPay);
        // With no WeChat or Alipay app installed, each pay tap only toasts and the pay page stays.
        until(() -> "手机未安装微信".equals(toast()));
        click(pay, R.id.flAliPay);
        click(pay, R.id.btPay);
        until(() -> "手机未安装支付宝".equals(toast()));
        // payWithAlipay lets the Alipay call through and returns its order query, and sn reads the
        // order number from it. markPaid then settles that order on the server for this user at
        // 300 for the apply purpose, which the app reports with a success toast.
        String query = payWithAlipay(() -> click(pay, R.id.btPay));
        server.markPaid(sn(query), APP.USERID, "300", "apply");
        until(() -> "支付成功".equals(toast()));
        // After payment the form opens again, and this time a ticked confirm leads to the fill-in
        // form instead of payment.
        signUp();
        HomeApplicationFormActivity paid = next(HomeApplicationFormActivity.class);
        settle();
        click(paid, R.id.ivCheckbox);
        click(paid, R.id.btAffirm);
        HomeFillInFormActivity fill = next(HomeFillInFormActivity.class);
        type(fill, R.id.etName, "李四");
        type(fill, R.id.etPhone, PHONE);
        click(fill, R.id.rvSexB);
        // Name, phone and sex alone are not enough: posting now is refused.
        click(fill, R.id.tvPost);
        assertEquals("请填写完整信息", toast());
        // The city picker is an AlertDialog; its positive button accepts the preselected choice.
        click(fill, R.id.llCity);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Answers each remaining question group with one option, after which the post goes
        // through.
        for (int answer : new int[]{R.id.rbMarriageA, R.id.rbCaseB, R.id.rbOccupationB, R.id.rbParentB, R.id.rbUndergoA, R.id.rbPurposeA, R.id.rbYes}) {
            click(fill, answer);
        }
        click(fill, R.id.tvPost);
        HomeStateActivity pending = next(HomeStateActivity.class);
        assertTrue(fill.isFinishing());
        assertTrue(state(pending) instanceof HomeReviewTeachingHintFragment);
        // Sending the form moves apply_type to 3, the review state.
        assertEquals(3, applyType());
    }

    @Test
    public void stationErrorAndEndOfAssistantList() {
        main = login(PHONE, PASSWORD);
        signUp();
        HomeSelectSitePagerActivity site = next(HomeSelectSitePagerActivity.class);
        RecyclerView sites = site.findViewById(R.id.recyclerView);
        // Waits for both stations to show before one is removed from the server data, so the list
        // still has a row the server no longer knows.
        until(() -> sites.getAdapter().getItemCount() == 2);
        // data() is the server's live JSON, so removing the second station affects the very next
        // request.
        data().getAsJsonArray("stations").remove(1);
        tapRow(sites, 2, 1, R.id.tvSelect);
        until(() -> "站点不存在".equals(toast()));

        tapRow(sites, 2, 0, R.id.tvSelect);
        MyTeachingSelectActivity select = next(MyTeachingSelectActivity.class);
        until(() -> ((RecyclerView) select.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
        SmartRefreshLayout refresh = select.findViewById(R.id.smartRefreshLayout);
        // The load-more listener is read from the layout's private field and called directly,
        // because no swipe is simulated.
        OnLoadMoreListener more = ReflectionHelpers.getField(refresh, "mLoadMoreListener");
        // The first load-more asks for the next page. The second, once the first has settled,
        // reports that nothing newer exists, and the list keeps its two rows.
        more.onLoadMore(refresh);
        settle();
        more.onLoadMore(refresh);
        assertEquals("已是最新", toast());
        assertEquals(2, ((RecyclerView) select.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void pendingApplicationIsWithdrawnBackToChoosingAnAssistant() {
        main = login(PHONE, PASSWORD);
        // These direct calls take the user through station, assistant and form without the
        // screens, leaving apply_type at 3.
        callAsMe("/api/v1/user/choose_station", "station_id", "1");
        callAsMe("/teacher/v2/user/choose_master", "master_id", "1");
        callAsMe("/teacher/v2/user/user_apply");
        signUp();
        HomeStateActivity review = next(HomeStateActivity.class);
        Fragment f = state(review);
        assertTrue(f instanceof HomeReviewTeachingHintFragment);
        assertEquals("你的报名申请表已提交成功，正在审核中，请耐心等待...", text(f.requireView(), R.id.tvContext));
        // The review page's button asks before it withdraws the application.
        f.requireView().findViewById(R.id.tvConfirm).performClick();
        assertEquals("你的报名申请已提交成功，正在等待助教审核，是否确认取消重新选择助教？", dialogText());
        // Declining leaves the application pending, still at 3.
        clickInDialog(R.id.btNo);
        assertEquals(3, applyType());
        f.requireView().findViewById(R.id.tvConfirm).performClick();
        clickInDialog(R.id.btYes);
        next(MyTeachingSelectActivity.class);
        assertTrue(review.isFinishing());
        // Withdrawing drops apply_type back to 1, the state after a station is picked, and opens
        // the assistant chooser.
        assertEquals(1, applyType());
    }

    @Test
    public void refusedAcceptedAndReleasedApplications() {
        main = login(PHONE, PASSWORD);
        callAsMe("/api/v1/user/choose_station", "station_id", "1");
        callAsMe("/teacher/v2/user/choose_master", "master_id", "1");
        // The assistant refuses with a reason, which the refused page shows after its label.
        asMaster("/teacher/v2/user/refuse_prentice", "id", myApplyId(), "refuse_reason", "资料不全");
        signUp();
        HomeStateActivity refused = next(HomeStateActivity.class);
        assertTrue(state(refused) instanceof HomeRefuseTeachingHintFragment);
        assertEquals("很抱歉，你的申请已被助教拒绝", text(state(refused).requireView(), R.id.tvTitle));
        assertEquals("解除原因：资料不全", text(state(refused).requireView(), R.id.tvContext));
        state(refused).requireView().findViewById(R.id.tvConfirm).performClick();
        next(MyTeachingSelectActivity.class);
        assertTrue(refused.isFinishing());

        // Choosing the same assistant again creates a new application, which asMaster then
        // accepts.
        callAsMe("/teacher/v2/user/choose_master", "master_id", "1");
        asMaster("/teacher/v2/user/agree_prentice", "id", myApplyId());
        signUp();
        // Once the application is accepted, the banner tap only brings up a dialog saying the user
        // has already signed up.
        assertEquals("你已经报过名，无需在报名", dialogText());

        // Releasing the user with APP.TID as the id sends the next banner tap to the same refused
        // fragment, now showing the release reason.
        asMaster("/teacher/v2/user/del_master", "id", APP.TID, "reason", "长期未学习");
        signUp();
        HomeStateActivity released = next(HomeStateActivity.class);
        assertTrue(state(released) instanceof HomeRefuseTeachingHintFragment);
        assertEquals("解除原因：长期未学习", text(state(released).requireView(), R.id.tvContext));
    }
}
