/*
 * Tests the consult flow of the ui app: choosing a consult type, the question length and profile
 * checks, paying, chatting through NIMClient, ending and rewarding, and the home banners for an
 * ongoing or unpaid consult. consultType and pick are shared steps. restartWith replaces the
 * running server with one whose data file has a single legacy setting changed, for the rest-hours
 * and pay-later cases. No payment app answers in these tests, so Alipay taps end in a failure
 * toast; a paid order comes from marking it on the server and calling the screen's result handler.
 */
package com.garnovex.haoxue.ui;

import com.garnovex.haoxue.ui.fragemnt.InfoFragemnt1;
import com.garnovex.haoxue.popu.WorkAndRestPopu;
import java.lang.reflect.Field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnovex.haoxue.MainActicity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.io.FileOutputStream;
import java.time.Duration;

public class UiConsultTest extends UiTest {
    /** Taps a consult type on the home page of the ui app's main screen: its detail screen. */
    static InFoActivity consultType(MainActicity main, int position) {
        RecyclerView grid = page(main, 0).findViewById(R.id.recy_view);
        // Waits until the grid has more items than position and a holder is bound there, so the
        // tap has a view to hit.
        until(() -> grid.getAdapter().getItemCount() > position && grid.findViewHolderForAdapterPosition(position) != null);
        tap(grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_item));
        return next(InFoActivity.class);
    }

    static void pick() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileGateThenPaymentThenTheChat() {
        InFoActivity info = consultType(uiLogin(PHONE), 0);
        assertEquals("情感咨询", text(info, R.id.tx_name));
        type(info, R.id.edit, "短问题");
        tap(info, R.id.btn_sumbit);
        // A description this short is rejected before the profile check.
        assertEquals("问题描述过短", toast());
        type(info, R.id.edit, "孩子最近不愿意上学怎么办");
        tap(info, R.id.btn_sumbit);
        assertEquals("请先完善个人信息", toast());
        // The move to PerfectDataActivity is delayed, so the looper is advanced one second before
        // next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PerfectDataActivity perfect = next(PerfectDataActivity.class);
        String[] gate = {"请选择所在地", "请选择性别", "请选择出生年月", "请选择婚姻状况"};
        int[] rows = {R.id.rl_address, R.id.rl_sex, R.id.rl_birth_date, R.id.rl_marital};
        settle();
        // gate[i] pairs with rows[i]: each submit names the first missing field, which the picker
        // then fills, so after four rounds the form is complete.
        for (int i = 0; i < rows.length; i++) {
            tap(perfect, R.id.btn_sumbit);
            assertEquals(gate[i], toast());
            tap(perfect, rows[i]);
            pick();
        }
        tap(perfect, R.id.btn_sumbit);
        until(() -> "修改成功".equals(toast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the profile is saved, the pay sheet opens without a tap.
        assertTrue(perfect.payPopu.Popu.isShowing());
        tap(perfect.payPopu.Popu.getContentView().findViewById(R.id.ll_alipay));
        tap(perfect.payPopu.Popu.getContentView().findViewById(R.id.btn_pay));
        until(() -> "支付失败".equals(toast()));
        // The order is marked paid and alipayResult is called by hand, in place of an answer from
        // the payment app.
        server.markPaid(perfect.orderSn);
        perfect.alipayResult();
        IMActivity im = next(IMActivity.class);
        assertEquals(perfect.orderSn, im.getIntent().getStringExtra("orderSn"));
        tap(im, R.id.btn_send);
        assertEquals("请输入内容", toast());
        type(im, R.id.et_content, "您好");
        tap(im, R.id.btn_send);
        until(() -> im.list.size() == 1 && "您好".equals(im.list.get(0).msg));
        String team = im.getIntent().getStringExtra("teamId");
        // A team message with content whether_finish, sent to the chat's team, adds an end-consult
        // prompt as row 1.
        NIMClient.getService(MsgService.class).sendMessage(new IMMessage(team, SessionTypeEnum.Team, "t1", "whether_finish", System.currentTimeMillis()), false);
        until(() -> im.list.size() == 2);
        RecyclerView chat = im.findViewById(R.id.recy_view);
        until(() -> chat.findViewHolderForAdapterPosition(1) != null);
        // Confirming ends the consult: the title changes and a reward row is added at position 2.
        tap(chat.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_sure));
        until(() -> "咨询已结束".equals(text(im, R.id.tx_title)));
        until(() -> chat.findViewHolderForAdapterPosition(2) != null);
        View reward = chat.findViewHolderForAdapterPosition(2).itemView;
        tap(reward.findViewById(R.id.btn_reward));
        // A reward without a chosen amount is refused.
        assertEquals("请选择打赏金额", toast());
        RecyclerView amounts = reward.findViewById(R.id.recy_view);
        until(() -> amounts.findViewHolderForAdapterPosition(0) != null);
        tap(amounts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_item));
        tap(reward.findViewById(R.id.btn_reward));
        assertTrue(im.payPopu.Popu.isShowing());
        tap(im.payPopu.Popu.getContentView().findViewById(R.id.ll_alipay));
        tap(im.payPopu.Popu.getContentView().findViewById(R.id.btn_pay));
        until(() -> "支付失败".equals(toast()));
    }

    @Test
    public void weChatPayResultReachesThePayingScreenWhichAsksTheServer() {
        InFoActivity info = consultType(uiLogin(PHONE), 0);
        type(info, R.id.edit, "孩子最近不愿意上学怎么办");
        tap(info, R.id.btn_sumbit);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PerfectDataActivity perfect = next(PerfectDataActivity.class);
        // Skipping the profile goes straight to the pay sheet.
        tap(perfect, R.id.tx_skip);
        // WeChat pay is the sheet's first choice
        tap(perfect.payPopu.Popu.getContentView().findViewById(R.id.btn_pay));
        until(() -> !perfect.orderSn.isEmpty());
        weChatAnswers(new PayResp(), WXPayEntryActivity.class);
        // WeChat said paid; the server has no payment for the order (markPaid not called)
        until(() -> "订单未支付".equals(toast()));
    }

    @Test
    public void ongoingConsultFromHomeAndFromMyConsults() {
        uiLogin(PHONE);
        // A paid order and its question are created by direct calls, so the home page opened next
        // finds an ongoing consult.
        String sn = JSON.parseObject(post("info/beforePayInfo", "conPayPrice=30&payMethod=2")).getJSONObject("data").getString("orderSn");
        server.markPaid(sn);
        post("info/addConsultQuestion", "consultId=2&consultName=亲子教育&content=孩子最近不愿意上学&orderSn=" + sn + "&payType=2&conPayPrice=30");
        MainActicity main = open(MainActicity.class, null);
        View home = page(main, 0);
        until(() -> "您正在与咨询师交流".equals(((TextView) home.findViewById(R.id.titile_top)).getText().toString()));
        tap(home.findViewById(R.id.btn_news));
        assertEquals(sn, next(IMActivity.class).getIntent().getStringExtra("orderSn"));
        tap(home.findViewById(R.id.ll_order_detail));
        MyConsultActivty mine = next(MyConsultActivty.class);
        RecyclerView rows = mine.findViewById(R.id.recy_view);
        later(() -> rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("咨询中", ((TextView) row.findViewById(R.id.pay_state)).getText().toString());
        tap(row.findViewById(R.id.btn_history));
        ImHistoryActivty history = next(ImHistoryActivty.class);
        until(() -> history.list.size() == 1);
        // The first history entry is the question text sent with addConsultQuestion.
        assertEquals("孩子最近不愿意上学", history.list.get(0).msgCopy.body);
        row(history.recy_view, 0);
    }

    @Test
    public void chatPictureOpensFullScreen() throws Exception {
        File png = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 40 by 30 PNG in a temp file gives the image screen a local path to load.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TargetImageActivity picture = open(TargetImageActivity.class, new Intent().putExtra("url", png.getAbsolutePath()));
        ImageView photo = picture.findViewById(R.id.photo_view);
        until(() -> photo.getDrawable() != null);
        tap(picture, R.id.iv_return);
        assertTrue(picture.isFinishing());
    }

    /** The stand-in backend again, with one setting of the other version's consult changed in its data file. */
    void restartWith(String key, int value) throws Exception {
        // The old server is stopped first; port 0 asks for any free port for the new one.
        server.stop();
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        data.getJSONObject("legacy").put(key, value);
        Path file = Files.createTempFile("data", ".json");
        Files.write(file, data.toJSONString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("haoxue.stub.data", file.toString());
        try {
            server = StubServer.start(0);
        } finally {
            // The data path is set only while the server starts and is cleared in finally, so it
            // does not carry over to later starts.
            System.clearProperty("haoxue.stub.data");
        }
    }

    @Test
    public void restHoursShowInsteadOfTheConsult() throws Exception {
        restartWith("isRest", 1);
        MainActicity main = uiLogin(PHONE);
        RecyclerView grid = page(main, 0).findViewById(R.id.recy_view);
        until(() -> grid.findViewHolderForAdapterPosition(0) != null);
        tap(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_item));
        // the fragment's own rest popup (another popup, the agreement's, may come up after it)
        Field popu = InfoFragemnt1.class.getDeclaredField("workAndRestPopu");
        popu.setAccessible(true);
        PopupWindow rest = ((WorkAndRestPopu) popu.get(main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof InfoFragemnt1).findFirst().get())).Popu;
        assertTrue(rest.isShowing());
        assertEquals("咨询时间为每天9:00-22:00", text(rest.getContentView(), R.id.tx_content));
    }

    @Test
    public void payLaterConsultLeavesAnUnpaidOrder() throws Exception {
        restartWith("payType", 3);
        InFoActivity info = consultType(uiLogin(PHONE), 1);
        // With payType 3 the price text says the fee is paid after the consult.
        assertEquals("本次咨询费 ¥ 30.0元,将在咨询完成后支付。", text(info, R.id.tx_price));
        type(info, R.id.edit, "孩子最近不愿意上学怎么办");
        tap(info, R.id.btn_sumbit);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PerfectDataActivity perfect = next(PerfectDataActivity.class);
        // Skipping the profile under pay-later goes straight to the chat with the order unpaid.
        tap(perfect, R.id.tx_skip);
        next(IMActivity.class);
        MainActicity main = open(MainActicity.class, null);
        View home = page(main, 0);
        until(() -> "您有一笔待支付订单".equals(text(home, R.id.titile_top)));
        assertEquals("¥ 30.0", text(home, R.id.tx_nopay_price));
        tap(home.findViewById(R.id.nopay_btn));
        // Paying from the home banner needs a method chosen first; with Alipay it fails and the
        // unpaid banner stays.
        assertEquals("请选择支付方式", toast());
        tap(home.findViewById(R.id.alipay_check));
        tap(home.findViewById(R.id.nopay_btn));
        until(() -> "支付失败".equals(toast()));
        assertEquals("您有一笔待支付订单", text(home, R.id.titile_top));
    }
}
