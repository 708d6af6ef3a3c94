/*
 * Drives the My tab of the logged-in app in Robolectric tests, covering the header, the tool grid,
 * system messages, the wallet and its cashier desk, invites and the poster save. Each test first
 * logs in with my(...), and a test must pick a phone before asserting on role-specific content.
 * Screen actions are mixed with direct api(...) reads and server.markPaid(...) writes, so server
 * state can be set or checked without the UI. Order matters: a payment marked before the wallet
 * opens is what the wallet shows on entry.
 */
package com.garnovex.haoxue.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.home.activity.HomeSelectSitePagerActivity;
import com.garnovex.haoxue.my.activity.MyNewsSystemActivity;
import com.garnovex.haoxue.my.activity.MyPromotionCodeActivity;
import com.garnovex.haoxue.my.activity.MyRecommendActivity;
import com.garnovex.haoxue.my.activity.MyStationActivity;
import com.garnovex.haoxue.my.activity.MyWalletActivity;
import com.garnovex.haoxue.my.activity.MyWalletCashierDeskActivity;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Header, messages, wallet, invites, QR poster. */
public class MyProfileTest extends MyTabBase {
    @Test
    public void headerBadgeAndToolsByRole() {
        my(PHONE);
        assertEquals("小明", text(my, R.id.tvName));
        assertEquals("0", text(my, R.id.tvStatus));
        until(() -> shown(my.findViewById(R.id.tvNotRead)));
        // The whole grid is compared as one comma-joined string from tools(), so any tool added,
        // dropped or moved fails here.
        assertEquals("我的助教,加入INFO,我的证书,我的卡劵,反馈意见,客服热线,系统设置", tools(my));
        tool("加入INFO");
        next(HomeSelectSitePagerActivity.class);
    }

    @Test
    public void stationLeaderGetsStationAndTeamTools() {
        // The leader's grid equals the PHONE grid with two extra tools, station and team, placed
        // in front.
        my(LEADER);
        assertEquals("张老师", text(my, R.id.tvName));
        assertEquals("我的站点,我的团队,加入INFO,我的证书,我的卡劵,反馈意见,客服热线,系统设置", tools(my));
        tool("我的站点");
        next(MyStationActivity.class);
    }

    @Test
    public void tappingAnUnreadMessageMarksItRead() {
        my(PHONE);
        my.findViewById(R.id.flMsg).performClick();
        MyNewsSystemActivity news = next(MyNewsSystemActivity.class);
        RecyclerView list = news.findViewById(R.id.rvNSList);
        // not_read is read straight from the server before and after the tap, so the test proves
        // the tap reaches the server and not only the row's look.
        until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, api("/api/v1/user/user_system_msg").get("not_read").getAsInt());
        row(list, 0).performClick();
        until(() -> api("/api/v1/user/user_system_msg").get("not_read").getAsInt() == 0);
        settle();
        // The row count staying at 1 shows that marking a message read keeps it in the list.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void walletBalanceRecordsTopUpAndWithdraw() {
        my(PHONE);
        // The order is marked paid for 50 before the wallet opens, so the expected 550 is a
        // starting 500 plus this top-up, with one record.
        String sn = api("/api/v1/pay/get_pay_order_sn").get("order_sn").getAsString();
        server.markPaid(sn, APP.USERID, "50", "recharge");
        my.findViewById(R.id.llWallets).performClick();
        MyWalletActivity wallet = next(MyWalletActivity.class);
        until(() -> text(wallet, R.id.tvUserMoney).equals("550"));
        assertEquals("冻结学习币：0", text(wallet, R.id.tvFreezeMoney));
        assertEquals(1, count(wallet, R.id.walletRecyclerView));
        assertFalse(shown(wallet.findViewById(R.id.tvHit)));

        // The PHONE user has no withdrawal right, so the withdraw button only toasts.
        click(wallet, R.id.ivDrawMoney);
        assertEquals("暂无提现资格", toast());

        click(wallet, R.id.ivTopUp);
        MyWalletCashierDeskActivity desk = next(MyWalletCashierDeskActivity.class);
        // Pay with no amount chosen is refused before any payment channel is looked at.
        click(desk, R.id.btPay);
        assertEquals("请选择充值金额", toast());
        // tvB is the preset that writes 20 into etMoney.
        click(desk, R.id.tvB);
        assertEquals("20", text(desk, R.id.etMoney));
        // No payment app is installed on the test device, so each channel stops at its
        // not-installed toast.
        click(desk, R.id.flWCPay);
        click(desk, R.id.btPay);
        until(() -> "手机未安装微信".equals(toast()));
        click(desk, R.id.flAliPay);
        click(desk, R.id.btPay);
        until(() -> "手机未安装支付宝".equals(toast()));
        // The balance still reads 550, so neither failed channel charged anything.
        assertEquals("550", api("/api/v1/user/user_wallet").get("balance").getAsString());
        // payWithAlipay yields the order query the app built; its sn is marked paid for 20 so the
        // app's result check finds a paid order.
        String query = payWithAlipay(() -> click(desk, R.id.btPay));
        server.markPaid(sn(query), APP.USERID, "20", "recharge");
        until(() -> "支付成功".equals(toast()));
    }

    @Test
    public void walletRecordsLoadPageByPage() {
        my(PHONE);
        // Eleven top-ups of 1 give eleven records, one more than the first page of ten.
        for (int i = 0; i < 11; i++) {
            server.markPaid(api("/api/v1/pay/get_pay_order_sn").get("order_sn").getAsString(), APP.USERID, "1", "recharge");
        }
        my.findViewById(R.id.llWallets).performClick();
        MyWalletActivity wallet = next(MyWalletActivity.class);
        until(() -> count(wallet, R.id.walletRecyclerView) == 10);
        SmartRefreshLayout refresh = wallet.findViewById(R.id.smartRefreshLayout);
        // The load-more listener sits in a private field of SmartRefreshLayout; reading it lets
        // paging run without a swipe.
        OnLoadMoreListener more = ReflectionHelpers.getField(refresh, "mLoadMoreListener");
        more.onLoadMore(refresh);
        until(() -> count(wallet, R.id.walletRecyclerView) == 11);
        // The second load finds nothing new, and settle lets it finish so that the third call is
        // the one whose toast is checked.
        more.onLoadMore(refresh);
        settle();
        more.onLoadMore(refresh);
        assertEquals("已是最新", toast());
    }

    @Test
    public void invitesByDownloadAndSignUp() {
        my(PHONE);
        my.findViewById(R.id.llRecommend).performClick();
        MyRecommendActivity invites = next(MyRecommendActivity.class);
        // The invite screen opens on the download tab: one download, no sign-ups, one row and the
        // hint hidden.
        until(() -> text(invites, R.id.tvDownload).equals("下载人数：1"));
        assertEquals("申请报名：0", text(invites, R.id.tvProposer));
        assertEquals(1, count(invites, R.id.recyclerView));
        assertFalse(shown(invites.findViewById(R.id.llHint)));
        click(invites, R.id.tvProposer);
        until(() -> shown(invites.findViewById(R.id.llHint)));
        View hint = invites.findViewById(R.id.llHint), list = invites.findViewById(R.id.recyclerView);
        ViewGroup frame = (ViewGroup) list.getParent();
        // drawn over the old rows, as high as the list, opaque
        assertTrue(frame.indexOfChild(hint) > frame.indexOfChild(list) && hint.getHeight() == list.getHeight() && hint.getBackground() != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void promotionPosterSavedToGallery() {
        my(PHONE);
        my.findViewById(R.id.llQr).performClick();
        MyPromotionCodeActivity poster = next(MyPromotionCodeActivity.class);
        settle();
        click(poster, R.id.btAffirm);
        // While external storage is not mounted, saving is refused with the permission toast.
        assertEquals("请打开权限", toast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(poster, R.id.btAffirm);
        // flQr is hidden once the save has run.
        assertEquals(View.GONE, poster.findViewById(R.id.flQr).getVisibility());
        // The folder name is appended with no separator, so it sits beside the external files
        // directory rather than inside it.
        File dir = new File(poster.getExternalFilesDir(null).getPath() + "BarcodeBitmap");
        assertTrue(dir.list().length == 1 && dir.list()[0].endsWith(".jpg"));
    }
}
