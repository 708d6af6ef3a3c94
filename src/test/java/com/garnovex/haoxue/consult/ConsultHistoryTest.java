/*
 * Checks the consultation history list after one order has ended satisfied without a tip. It
 * covers the list's two counters, the row's tip and comment buttons, each of which works only
 * once, and the case page the row opens. The history screen goes through pause and resume after
 * each action, and the test then waits for the updated order to show.
 */
package com.garnovex.haoxue.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.chat.activity.ChatAddRewardActivity;
import com.garnovex.haoxue.chat.activity.ChatRewardCommentActivity;
import com.garnovex.haoxue.consult.activity.ConsultPagerActivity;
import com.garnovex.haoxue.my.activity.MyCaseShowActivity;
import com.garnovex.haoxue.my.activity.MyItemHistoryConsultActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

public class ConsultHistoryTest extends ConsultBase {
    private static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Settles pending work first, so any start triggered by the tap is recorded before the check.
     */
    private static void noScreenOpened() {
        settle();
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // totals and rows (my_order); tip only while is_reward==0, comment only while status==2; the case page (order_msg)
    @Test
    public void historyTipCommentAndCase() {
        ConsultPagerActivity chat = inSession().get();
        over(chat, true);
        // Leaving the reward page by back keeps the order untipped, which is why the second
        // counter reads 0 below.
        click(next(ChatAddRewardActivity.class), R.id.ivBack);
        main.findViewById(R.id.my).performClick();
        until(() -> main.findViewById(R.id.llPaper) != null);
        click(main, R.id.llPaper);
        ActivityController<MyItemHistoryConsultActivity> history = nextRun(MyItemHistoryConsultActivity.class);
        View top = history.get().getWindow().getDecorView();
        RecyclerView list = history.get().findViewById(R.id.recyclerView);
        until(() -> "1".equals(shown(top, R.id.tvLjNumber)));
        assertEquals("0", shown(top, R.id.tvDsNumber));
        assertEquals("去打赏", shown(row(list, 0), R.id.tvDs));

        row(list, 0).findViewById(R.id.tvDs).performClick();
        ChatAddRewardActivity tip = next(ChatAddRewardActivity.class);
        clickRow(tip.findViewById(R.id.moneyRecyclerView), 0);
        click(tip, R.id.tvYes);
        until(tip::isFinishing);
        history.pause().resume();
        // After tipping, the tip counter becomes 1 and the button label changes. Tapping the
        // button again opens nothing.
        until(() -> "1".equals(shown(top, R.id.tvDsNumber)) && "已打赏".equals(shown(row(list, 0), R.id.tvDs)));
        row(list, 0).findViewById(R.id.tvDs).performClick();
        noScreenOpened();

        row(list, 0).findViewById(R.id.tvPl).performClick();
        ChatRewardCommentActivity comment = next(ChatRewardCommentActivity.class);
        // Confirming with no rating and no text is enough to complete the comment.
        click(comment, R.id.tvConfirm);
        until(comment::isFinishing);
        history.pause().resume();
        // Nothing visible changes after commenting, so the test only settles before checking that
        // the comment button now does nothing.
        settle();
        row(list, 0).findViewById(R.id.tvPl).performClick();
        noScreenOpened();

        row(list, 0).performClick();
        MyCaseShowActivity kase = next(MyCaseShowActivity.class);
        until(() -> QUESTION.equals(shown(kase.getWindow().getDecorView(), R.id.tvDescribe)));
        RecyclerView talk = kase.findViewById(R.id.recyclerView);
        // The first row of the case conversation shows only the published question.
        assertEquals(java.util.List.of(QUESTION), texts(row(talk, 0)));
    }
}
