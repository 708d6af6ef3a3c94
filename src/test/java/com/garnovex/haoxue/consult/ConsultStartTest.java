/*
 * Drives the consult flow end to end against the server the base class runs. It publishes a
 * question until the matching page shows its matching text, checks the description, type and
 * low-balance rules that lead to top-up, follows the match dialog into the chat page, and cancels
 * from the matching page. Every test logs in first. The base helpers (publish, next, until, toast,
 * dialogSays) wait on the main looper, so each assertion runs only after the step it checks has
 * settled. Matching pages are kept as controllers so that each test closes them itself.
 */
package com.garnovex.haoxue.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.haoxue.MainActivity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.consult.activity.ConsultInputMsgActivity;
import com.garnovex.haoxue.consult.activity.ConsultInputSelectActivity;
import com.garnovex.haoxue.consult.activity.ConsultMatchingPageActivity;
import com.garnovex.haoxue.consult.activity.ConsultPagerActivity;
import com.garnovex.haoxue.consult.fragment.ConsultChatFragment;
import com.garnovex.haoxue.consult.fragment.ConsultNoOrderStatusFragment;
import com.garnovex.haoxue.my.activity.MyWalletCashierDeskActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

public class ConsultStartTest extends ConsultBase {
    // consult tab without an order -> describe -> type -> published, matching starts
    @Test
    public void publishingAQuestionStartsMatching() {
        MainActivity main = login(PHONE, PASSWORD);
        ActivityController<ConsultMatchingPageActivity> matching = publish(main);
        assertEquals("发布成功", toast());
        // until polls instead of asserting once, because the text appears only after the publish
        // reply arrives; matching.get() reads whatever activity the controller currently holds.
        until(() -> "正在匹配中".contentEquals(((TextView) matching.get().findViewById(R.id.tvText)).getText()));
        // Closing the controller tears the matching page down so it does not stay alive after this
        // test.
        close(matching);
    }

    // checks: under 7 characters, no type picked, balance too low -> top-up
    @Test
    public void shortTextNoTypeAndLowBalanceAreStopped() {
        // This is a second account; its balance is too low for the order, which the top-up dialog
        // near the end depends on.
        MainActivity main = login("13800000002", PASSWORD);
        consultTab(main);
        ConsultPagerActivity pager = next(ConsultPagerActivity.class);
        // The no-order fragment appears only after the pager has asked the server about the user's
        // order, hence the wait.
        until(() -> page(pager) instanceof ConsultNoOrderStatusFragment);
        click(pager, R.id.tvGo);
        ConsultInputMsgActivity input = next(ConsultInputMsgActivity.class);
        type(input, R.id.etInput, "睡不着觉");
        click(input, R.id.btAffirm);
        assertEquals("输入的内容描述不能少于7个字符", toast());
        // The rejected tap started nothing: the application's shadow has no next started activity.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        EditText words = input.findViewById(R.id.etInput);
        // Fills 149 characters and then inserts three more at the end; only the first of the three
        // is kept, so the field caps at 150 characters (149 + 1).
        words.setText("字".repeat(149));
        words.setSelection(149);
        words.getText().insert(149, "三个字");
        assertEquals("字".repeat(149) + "三", words.getText().toString());
        // Replaces the capped text with the base class's valid description before confirming.
        type(input, R.id.etInput, QUESTION);
        click(input, R.id.btAffirm);
        ConsultInputSelectActivity select = next(ConsultInputSelectActivity.class);
        // Confirming with no type picked shows a toast and the page stays.
        click(select, R.id.btAffirm);
        assertEquals("请选择你的困惑类型哦！", toast());
        // clC picks one type, so the next confirm passes that check and reaches the balance check.
        click(select, R.id.clC);
        click(select, R.id.btAffirm);
        dialogSays("抱歉，你的账户余额不足，请前往充值");
        // Accepting the low-balance dialog leads to the cashier desk, and next() asserts that it
        // was started.
        clickInDialog(R.id.btYes);
        next(MyWalletCashierDeskActivity.class);
    }

    // polling every 2 s until the server's counsellor takes the order, then the chat; the tab then opens the chat too
    @Test
    public void matchedOrderOpensTheChat() {
        MainActivity main = login(PHONE, PASSWORD);
        ActivityController<ConsultMatchingPageActivity> matching = publish(main);
        until(() -> "正在匹配中".contentEquals(((TextView) matching.get().findViewById(R.id.tvText)).getText()));
        // The match arrives as a dialog with a go-to link; the three checks wait until a dialog
        // exists, is showing and is that dialog rather than another one.
        until(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.tvGoTo) != null);
        dialog().findViewById(R.id.tvGoTo).performClick();
        close(matching);
        ConsultPagerActivity chat = next(ConsultPagerActivity.class);
        // The same pager activity serves both states; the fragment it holds shows whether an order
        // exists.
        until(() -> page(chat) instanceof ConsultChatFragment);
        consultTab(main);
        // Opening the consult tab again now goes straight to the chat fragment, because the order
        // stays matched.
        assertTrue(page(next(ConsultPagerActivity.class)) instanceof ConsultChatFragment);
    }

    // cancelling asks first, then cancel_order; afterwards the tab finds no order
    @Test
    public void cancellingMatchingAsksThenCancels() {
        MainActivity main = login(PHONE, PASSWORD);
        ActivityController<ConsultMatchingPageActivity> matching = publish(main);
        // tvFish is the matching page's cancel control; it asks for confirmation before
        // cancelling.
        click(matching.get(), R.id.tvFish);
        dialogSays("你确定要取消该订单吗");
        clickInDialog(R.id.btYes);
        // The page finishes itself once the cancel goes through, so the controller is closed only
        // after that.
        until(() -> matching.get().isFinishing());
        close(matching);
        consultTab(main);
        ConsultPagerActivity pager = next(ConsultPagerActivity.class);
        // With the order cancelled the server has none, so the tab shows the no-order fragment
        // again.
        until(() -> page(pager) instanceof ConsultNoOrderStatusFragment);
    }
}
