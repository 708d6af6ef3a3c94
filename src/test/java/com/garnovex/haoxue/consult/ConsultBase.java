package com.garnovex.haoxue.consult;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.AppTest;
import com.garnovex.haoxue.MainActivity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.consult.activity.ConsultInputMsgActivity;
import com.garnovex.haoxue.consult.activity.ConsultInputSelectActivity;
import com.garnovex.haoxue.consult.activity.ConsultMatchingPageActivity;
import com.garnovex.haoxue.consult.activity.ConsultPagerActivity;
import com.garnovex.haoxue.consult.fragment.ConsultChatFragment;

import com.tencent.imsdk.message.CustomElement;
import com.tencent.imsdk.message.ImageElement;
import com.tencent.imsdk.message.MessageBaseElement;
import com.tencent.imsdk.message.TextElement;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Shared steps of the consultation tests: the consult tab, publishing a question, the host closing finished screens. */
public abstract class ConsultBase extends AppTest {
    /**
     * The question text typed when publishing.
     */
    protected static final String QUESTION = "最近总是失眠，心情低落";
    /**
     * Set by inSession() for cases that need the main screen later.
     */
    protected MainActivity main;

    /** What the host does after finish(): pauses, stops and destroys the activity. */
    protected static void close(ActivityController<?> c) {
        // Settles first so a finish() made in posted work is seen. Only a finishing activity that
        // is not yet destroyed is taken down, so calling this twice is harmless.
        settle();
        if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
    }

    protected static void consultTab(MainActivity main) {
        main.findViewById(R.id.consult).performClick();
    }

    /** Consult tab with no order -> no-order page -> describe -> pick the first type -> publish; returns the matching page. */
    protected ActivityController<ConsultMatchingPageActivity> publish(MainActivity main) {
        consultTab(main);
        ConsultPagerActivity pager = next(ConsultPagerActivity.class);
        // The no-order page loads after a request, so its button may not be inflated yet.
        until(() -> pager.findViewById(R.id.tvGo) != null);
        click(pager, R.id.tvGo);
        ConsultInputMsgActivity input = next(ConsultInputMsgActivity.class);
        type(input, R.id.etInput, QUESTION);
        click(input, R.id.btAffirm);
        ConsultInputSelectActivity select = next(ConsultInputSelectActivity.class);
        click(select, R.id.clA);
        click(select, R.id.btAffirm);
        return nextRun(ConsultMatchingPageActivity.class);
    }

    /** Logs in, publishes, lets a counsellor take the order, enters the chat; returns the chat screen. */
    protected ActivityController<ConsultPagerActivity> inSession() {
        main = login(PHONE, PASSWORD);
        ActivityController<ConsultMatchingPageActivity> matching = publish(main);
        // Counsellor "2" takes the order; its IM peer is "b2".
        server.takeOrder(APP.USERID, "2");
        until(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.tvGoTo) != null);
        dialog().findViewById(R.id.tvGoTo).performClick();
        // The matching page finished when the chat was entered; closing it keeps it from
        // lingering.
        close(matching);
        ActivityController<ConsultPagerActivity> chat = nextRun(ConsultPagerActivity.class);
        // Ready once the chat fragment fills flPage and the chat has drawn its "来访者" text.
        until(() -> page(chat.get()) instanceof ConsultChatFragment && find(chat.get().findViewById(R.id.chat_layout), "来访者") != null);
        return chat;
    }

    /** The chat's "end" action through its confirm dialogs, answering whether the problem was solved. */
    protected static void over(ConsultPagerActivity chat, boolean satisfied) {
        tap(chat.findViewById(R.id.chat_layout), chat.getString(R.string.chat_over));
        dialogSays("是否确认完成订单，确认之后系统将自动从您的余额扣除本次咨询费用");
        clickInDialog(R.id.btYes);
        dialogSays("你的问题是否已经得到满意答复？");
        clickInDialog(satisfied ? R.id.btYes : R.id.btNo);
    }

    protected static Fragment page(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.flPage);
    }

    /** Row `pos` of a list as laid out now (waits until it has that many rows). */
    protected static View row(RecyclerView list, int pos) {
        until(() -> {
            // Measured and laid out on every poll at 1080 x 1920 px, since RecyclerView binds no
            // holders without a layout pass. A row below the first 1920 px is never bound, so the
            // wait cannot succeed for it.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(pos) != null;
        });
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    protected static void clickRow(RecyclerView list, int pos) {
        row(list, pos).performClick();
    }

    /** Taps the view showing this text (or its clickable parent), e.g. the chat input's send button or a more-panel action. */
    protected static void tap(View root, String text) {
        // Climbs from the text to its first clickable ancestor. A text that is not found fails
        // here with a NullPointerException.
        View v = find(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        // Runs the work posted by the click handler before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View find(View v, String text) {
        // Matches the whole text exactly. The first match in depth-first order wins.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The IM chat of the logged-in user with peer, oldest first: texts, custom payloads, image paths. */
    protected static List<String> im(String peer) {
        List<String> out = new ArrayList<>();
        // Reads at most 100 messages and only the first element of each. An element that is not
        // text, custom or image fails the image cast. On error the list stays empty.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(peer, 100, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> l) {
                for (V2TIMMessage m : l) {
                    MessageBaseElement e = m.getMessage().getMessageBaseElements().get(0);
                    // Inserting at the front reverses the order delivered, giving oldest first.
                    out.add(0, e instanceof TextElement ? ((TextElement) e).getTextContent()
                            : e instanceof CustomElement ? new String(((CustomElement) e).getData(), StandardCharsets.UTF_8)
                            : ((ImageElement) e).getImagePath());
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        // The callback may be posted, so the main looper is drained before the list is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    /** The message of the latest dialog while it shows, else null. */
    protected static String dialogText() {
        // Null when no dialog shows or the dialog has no tvText.
        if (dialog() == null || !dialog().isShowing()) return null;
        TextView t = dialog().findViewById(R.id.tvText);
        return t == null ? null : t.getText().toString();
    }

    /** Waits for a dialog with this message. */
    protected static void dialogSays(String text) {
        // Written as text.equals so a null message simply keeps waiting.
        until(() -> text.equals(dialogText()));
    }

    /** All texts shown under a view, in order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Unlike StartApp.collect, this keeps empty texts and texts of hidden views.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
