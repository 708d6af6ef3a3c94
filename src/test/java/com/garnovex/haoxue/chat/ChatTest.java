/*
 * Exercises the consultation chat end to end. Each test starts from an open chat screen that
 * inSession() reaches by logging in, publishing a question and having the server assign a
 * counsellor. Tests drive the UI through the shared click, tap and dialog helpers, and wait for
 * asynchronous server replies with until(). Results are checked in toasts, started activities,
 * finished screens and the IM history with peer b2. Covered are tipping and its refusals, ending
 * an order either way, changing counsellor and filing a complaint.
 */
package com.garnovex.haoxue.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.chat.activity.ChatAddComplaintActivity;
import com.garnovex.haoxue.chat.activity.ChatAddRewardActivity;
import com.garnovex.haoxue.chat.activity.ChatPageDismissActivity;
import com.garnovex.haoxue.chat.activity.ChatRewardCommentActivity;
import com.garnovex.haoxue.consult.ConsultBase;
import com.garnovex.haoxue.consult.activity.ConsultMatchingPageActivity;
import com.garnovex.haoxue.consult.activity.ConsultPagerActivity;
import com.garnovex.haoxue.my.activity.MyWalletCashierDeskActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends ConsultBase {
    /**
     * Fails with an exception, rather than returning null, when the id is absent or is not a
     * TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks the move reason shown in ChatPageDismissActivity's reason row and confirms. */
    private static void changeFor(ChatPageDismissActivity dismiss, String reason) {
        RecyclerView list = dismiss.findViewById(R.id.consultRecyclerView);
        // The reason row sits at position 1 of a two-row list that fills asynchronously, so the
        // count is awaited before the click.
        until(() -> list.getAdapter().getItemCount() == 2);
        clickRow(list, 1);
        tap(list, reason);
        dialogSays("确定要换人吗？");
        clickInDialog(R.id.btYes);
    }

    // tip from the chat: balance, preset amounts, reward_order, IM custom message 132
    @Test
    public void tipFromTheChatSendsMessage132() {
        ConsultPagerActivity chat = inSession().get();
        click(chat, R.id.tvBonus);
        ChatAddRewardActivity reward = next(ChatAddRewardActivity.class);
        // The balance line is filled after a server reply, so it is awaited rather than read at
        // once.
        until(() -> text(reward, R.id.tvUserMoney).equals("您当前余额为：500"));
        clickRow(reward.findViewById(R.id.moneyRecyclerView), 1);
        // Choosing the second preset amount copies 10 into the input, and the IM payload below
        // carries it as moneyStr.
        assertEquals("10", text(reward, R.id.etInput));
        click(reward, R.id.tvYes);
        until(reward::isFinishing);
        until(() -> im("b2").toString().contains("\"message_type\":132"));
        assertTrue(im("b2").toString().contains("\"moneyStr\":\"10\""));
    }

    // checks: empty amount does nothing, the server's refusal is shown, top-up link
    @Test
    public void tipRefusalsAndTopUp() {
        ConsultPagerActivity chat = inSession().get();
        tap(chat.findViewById(R.id.chat_layout), chat.getString(R.string.chat_reward));
        ChatAddRewardActivity reward = next(ChatAddRewardActivity.class);
        // An empty amount must be ignored silently: the toast count taken here is unchanged after
        // the tap and a settle.
        int toasts = ShadowToast.shownToastCount();
        click(reward, R.id.tvYes);
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        type(reward, R.id.etInput, "9999");
        click(reward, R.id.tvYes);
        until(() -> "余额不足，请先充值".equals(toast()));
        // A refused tip leaves the page open, so the top-up link can still be reached from it.
        assertFalse(reward.isFinishing());
        click(reward, R.id.tvRecharge);
        next(MyWalletCashierDeskActivity.class);
    }

    // end satisfied -> over_order, message 134, reward page 2 -> leave -> rate and comment
    @Test
    public void endSatisfiedThenRateAndComment() {
        ConsultPagerActivity chat = inSession().get();
        over(chat, true);
        ChatAddRewardActivity reward = next(ChatAddRewardActivity.class);
        // Ending satisfied closes the chat right away and posts the closing text into the IM
        // history.
        assertTrue(chat.isFinishing());
        assertTrue(im("b2").toString().contains("你已确认结束，本次咨询已结束"));
        click(reward, R.id.tvOut);
        ChatRewardCommentActivity comment = next(ChatRewardCommentActivity.class);
        RecyclerView labels = comment.findViewById(R.id.commentRecyclerView);
        // Picking labels 0 and 2 needs all three loaded. With rating 4 and a text, confirming
        // shows the completion toast and closes the page.
        until(() -> labels.getAdapter().getItemCount() == 3);
        clickRow(labels, 0);
        clickRow(labels, 2);
        ((RatingBar) comment.findViewById(R.id.ratingBar)).setRating(4);
        type(comment, R.id.etInput, "老师很耐心");
        click(comment, R.id.tvConfirm);
        assertEquals("评价完成", toast());
        until(comment::isFinishing);
    }

    // branches: not satisfied -> change offered (yes opens the change page); no -> order ends without the reward page
    @Test
    public void endNotSatisfied() {
        ConsultPagerActivity chat = inSession().get();
        over(chat, false);
        dialogSays("是否需要为您重新更换辅导师？");
        clickInDialog(R.id.btYes);
        next(ChatPageDismissActivity.class);
        // Second round from the same chat, this time declining the change.
        over(chat, false);
        dialogSays("是否需要为您重新更换辅导师？");
        clickInDialog(R.id.btNo);
        until(chat::isFinishing);
        // Declining ends the order without opening any page, unlike the satisfied branch, which
        // opens the reward page.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // change counsellor -> move_order -> matching again (chat closed, 134 sent); cancel refused while re-matching; 4001
    @Test
    public void changeCounsellor() {
        ConsultPagerActivity chat = inSession().get();
        click(chat, R.id.tvSelect);
        ChatPageDismissActivity first = next(ChatPageDismissActivity.class);
        // Two change pages are opened before any change. The second can then try again after the
        // first has moved the order out of consultation.
        click(chat, R.id.tvSelect);
        ChatPageDismissActivity second = next(ChatPageDismissActivity.class);
        changeFor(first, "回复太慢");
        ActivityController<ConsultMatchingPageActivity> matching = nextRun(ConsultMatchingPageActivity.class);
        until(chat::isFinishing);
        assertTrue(im("b2").toString().contains("你选择更换咨询师，本次咨询已结束"));
        until(() -> "正在重新匹配中".equals(text(matching.get(), R.id.tvText)));
        // Cancelling while re-matching is confirmed first and then refused by a second dialog.
        click(matching.get(), R.id.tvFish);
        clickInDialog(R.id.btYes);
        dialogSays("正在重新匹配中，无法取消");
        changeFor(second, "不够专业");
        until(() -> "订单不在咨询中，无法更换".equals(toast()));
        // The refusal arrives as a toast, and the change page stays open.
        assertFalse(second.isFinishing());
    }

    // complaint (at least 7 characters) -> complaint_order -> offer to change counsellor
    @Test
    public void complaintThenChangeOffer() {
        ConsultPagerActivity chat = inSession().get();
        tap(chat.findViewById(R.id.chat_layout), chat.getString(R.string.chat_complaint));
        ChatAddComplaintActivity complaint = next(ChatAddComplaintActivity.class);
        type(complaint, R.id.etInput, "回复太敷衍");
        click(complaint, R.id.btAffirm);
        // The first text has 5 characters, below the 7-character minimum. The second has 13 and is
        // accepted.
        assertEquals("投诉内容不能少于7个字符", toast());
        type(complaint, R.id.etInput, "老师回复太敷衍了，没有帮助");
        click(complaint, R.id.btAffirm);
        dialogSays("已投诉成功，是否为你重新更换轻咨询师");
        clickInDialog(R.id.btYes);
        next(ChatPageDismissActivity.class);
        // Accepting the change offer opens the change page and closes the complaint page.
        assertTrue(complaint.isFinishing());
    }
}
