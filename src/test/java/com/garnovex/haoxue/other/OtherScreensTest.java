/*
 * Drives screens that no other screen opens by starting each activity or fragment directly, then
 * checks what they show or which activity they ask to start next. Each test first calls login with
 * the shared PHONE and PASSWORD, and then works through UiTest helpers such as open, row,
 * nextIntent and until. The chat test needs an order taken by a counsellor. consultTaken sets that
 * up by calling the stub server over HTTP, so it has to run after login has filled APP.USERID and
 * APP.TOKEN.
 */
package com.garnovex.haoxue.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garnovex.haoxue.ui.UiTest;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.chat.activity.ChatActivity;
import com.garnovex.haoxue.chat.activity.ChatAddRewardActivity;
import com.garnovex.haoxue.chat.activity.ChatListActivity;
import com.garnovex.haoxue.chat.activity.ChatMyConsultActivity;
import com.garnovex.haoxue.chat.activity.ChatPageDismissActivity;
import com.garnovex.haoxue.chat.activity.ChatPageRuleActivity;
import com.garnovex.haoxue.consult.activity.ConsultActivity;
import com.garnovex.haoxue.consult.activity.ConsultChekOrderActivity;
import com.garnovex.haoxue.consult.activity.ConsultInputMsgActivity;
import com.garnovex.haoxue.home.activity.HomeFillInFormActivity;
import com.garnovex.haoxue.my.activity.MyItemHistoryConsultActivity;
import com.garnovex.haoxue.my.fragment.MyCardPastDueFragment;
import com.garnovex.haoxue.notifications.DialogActivity;
import com.garnovex.haoxue.test.TypeRecyclerActivity;
import com.garnovex.haoxue.ui.fragemnt.FrendFragemnt;
import com.garnovex.haoxue.ui.fragemnt.HomeFragemnt;
import com.garnovex.haoxue.ui.fragemnt.LiveFragemnt;
import com.garnovex.haoxue.utils.CityUtil;

import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Main-version screens nothing in the program starts, started as the host would. */
public class OtherScreensTest extends UiTest {
    /** A consult order of the logged-in user, placed as the consult pages place it, and taken by a counsellor. */
    String consultTaken() {
        try {
            // The body is sent by hand with the id and token the app holds. The stub's
            // create_order handler rejects the call if an order is already active or the balance
            // is below consult_fee, so the assertion on the reply fails in either case.
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/v1/order/create_order").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            c.getOutputStream().write(("{\"user_id\":\"" + APP.USERID + "\",\"token\":\"" + APP.TOKEN + "\",\"content\":\"最近总是失眠\",\"type\":1}").getBytes(StandardCharsets.UTF_8));
            assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("发单成功"));
        } catch (IOException e) {
            // Rethrown as an AssertionError so that a network failure fails the test and callers
            // need no throws clause.
            throw new AssertionError(e);
        }
        // The test returns the same "1" it passes here, and later compares it with the tId extra
        // of the chat screen.
        server.takeOrder(APP.USERID, "1");
        return "1";
    }

    @Test
    public void consultMenuLeadsToTheQuestionPage() {
        login(PHONE, PASSWORD);
        ConsultActivity consult = open(ConsultActivity.class, new Intent());
        RecyclerView list = consult.findViewById(R.id.consultRecyclerView);
        // The consult list nests its own lists: row 0 holds the menu, row 2 the question types,
        // row 3 the chosen type's text and row 4 the input entry.
        RecyclerView menu = row(list, 0).findViewById(R.id.itemAIRecyclerView);
        row(menu, 0).findViewById(R.id.tvImg).performClick();
        RecyclerView types = row(list, 2).findViewById(R.id.itemICRecyclerView);
        row(types, 0).findViewById(R.id.tvItem).performClick();
        assertEquals("理性分析", ((TextView) row(list, 3).findViewById(R.id.tvText)).getText().toString());
        row(list, 4).findViewById(R.id.tvInputItem).performClick();
        // Picking the first question type has to reach the input page as type 1.
        assertEquals(1, nextIntent().getIntExtra("type", 0));
        consult.findViewById(R.id.tvCheckOrder).performClick();
        assertEquals(MyItemHistoryConsultActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    /** Taps the entry with this title in the chat input's more panel. */
    static void moreAction(View view, String title) {
        // Walks the view tree depth first. A matching TextView is never a ViewGroup, so the walk
        // keeps going over its siblings, and every text with this title gets its parent clicked,
        // not the text itself.
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
            ((View) view.getParent()).performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) moreAction(((ViewGroup) view).getChildAt(i), title);
        }
    }

    @Test
    public void olderChatEndsTheConsultSeenInRecordsAndMyConsults() {
        login(PHONE, PASSWORD);
        ConsultChekOrderActivity none = open(ConsultChekOrderActivity.class, new Intent());
        // The records screen is checked while the user still has no order, before consultTaken
        // creates one.
        until(() -> none.findViewById(R.id.flHit).getVisibility() == View.VISIBLE);
        String tId = consultTaken();
        // the counsellor's last message is a picture: the row shows its time of today alone
        V2TIMManager.getInstance().deliverMessage("b" + tId, "c" + APP.USERID, null, V2TIMManager.getMessageManager().createImageMessage("photo.jpg"));
        ChatMyConsultActivity mine = open(ChatMyConsultActivity.class, new Intent());
        RecyclerView underway = mine.findViewById(R.id.chatUnderwayRecyclerView);
        until(() -> underway.getAdapter().getItemCount() == 1);
        // The pattern needs a leading space followed by HH:mm, for example " 09:41". A row that
        // also showed a date would fail it.
        until(() -> ((TextView) row(underway, 0).findViewById(R.id.tvTime)).getText().toString().matches(" \\d\\d:\\d\\d"));

        open(ConsultActivity.class, new Intent());
        // Opening the consult page while an order is underway has to forward straight to the chat
        // with that order's counsellor.
        ChatActivity chat = next(ChatActivity.class);
        assertEquals(tId, chat.getIntent().getStringExtra("tId"));
        // settle is called before the taps so that the chat layout exists when ivRule and tvSelect
        // are looked up.
        settle();
        chat.findViewById(R.id.ivRule).performClick();
        assertEquals(ChatPageRuleActivity.class.getName(), nextIntent().getComponent().getClassName());
        chat.findViewById(R.id.tvSelect).performClick();
        assertEquals(ChatPageDismissActivity.class.getName(), nextIntent().getComponent().getClassName());
        moreAction(chat.findViewById(R.id.chat_layout), chat.getString(R.string.chat_over));
        // Ending the consult takes two confirmations, and the reward page has to follow them while
        // the chat closes.
        clickInDialog(R.id.tvYes);
        clickInDialog(R.id.tvYes);
        Intent reward = nextIntent();
        assertEquals(ChatAddRewardActivity.class.getName(), reward.getComponent().getClassName());
        assertTrue(chat.isFinishing());

        ConsultChekOrderActivity records = open(ConsultChekOrderActivity.class, new Intent());
        RecyclerView list = records.findViewById(R.id.checkRecyclerView);
        assertTrue(((TextView) row(list, 0).findViewById(R.id.tvMoney)).getText().length() > 0);
        ChatMyConsultActivity after = open(ChatMyConsultActivity.class, new Intent());
        ((ViewPager) after.findViewById(R.id.vpMyChat)).setCurrentItem(1);
        RecyclerView finished = after.findViewById(R.id.rvAHFList);
        until(() -> finished.getAdapter().getItemCount() == 1);
        until(() -> ((TextView) row(finished, 0).findViewById(R.id.tvTime)).getText().toString().matches(" \\d\\d:\\d\\d"));
    }

    @Test
    public void signUpFormPicksTheCity() {
        login(PHONE, PASSWORD);
        HomeFillInFormActivity form = open(HomeFillInFormActivity.class, new Intent());
        form.findViewById(R.id.llCity).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work the dialog posted, so tvCity holds the choice before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Map.Entry<String, List<String>> first = CityUtil.cityMap.entrySet().iterator().next();
        // The expected text is the first key of cityMap in iteration order joined directly to the
        // first city in its list, for example key "P" with list ["C", ...] gives "PC".
        assertEquals(first.getKey() + first.getValue().get(0), ((TextView) form.findViewById(R.id.tvCity)).getText().toString());
        form.findViewById(R.id.tvPost).performClick();
        // Posting the form without filling the other fields has to keep the form open.
        assertFalse(form.isFinishing());
    }

    @Test
    public void plainScreensShow() {
        login(PHONE, PASSWORD);
        DialogActivity dialog = open(DialogActivity.class, new Intent());
        assertEquals("咨询师", ((TextView) dialog.findViewById(R.id.tvName)).getText().toString());
        assertNotNull(open(ChatListActivity.class, new Intent()));
        TypeRecyclerActivity types = open(TypeRecyclerActivity.class, new Intent());
        RecyclerView rows = types.findViewById(R.id.recycler);
        assertEquals(3, rows.getAdapter().getItemCount());
        types.findViewById(R.id.btAddA).performClick();
        types.findViewById(R.id.btAddC).performClick();
        // The list starts with 3 rows, and the two taps add 4 rows between them, giving 7.
        assertEquals(7, rows.getAdapter().getItemCount());
        // The fragments need a host, so a plain FragmentActivity is set up through Robolectric
        // instead of an app screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment pastDue = new MyCardPastDueFragment();
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pastDue).commitNow();
        RecyclerView cards = pastDue.requireView().findViewById(R.id.recyclerView);
        assertEquals(0, cards.getAdapter().getItemCount());
        // Each page is added to the same content container, and the check only confirms that it
        // created a view.
        for (Fragment page : new Fragment[]{new HomeFragemnt(), new LiveFragemnt(), new FrendFragemnt()}) {
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            assertNotNull(page.getView());
        }
    }
}
