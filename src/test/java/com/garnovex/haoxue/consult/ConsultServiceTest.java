/*
 * Walks the service page of the consult tab. Its question-and-answer and after-sale tabs are each
 * a child fragment with a two-row list, and each row opens a shared detail activity titled per
 * tab. The phone tab shows a dialog that either closes or starts a dial intent. Fragments and
 * lists are awaited because they appear after fragment transactions and server replies.
 */
package com.garnovex.haoxue.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.consult.activity.ConsultPagerActivity;
import com.garnovex.haoxue.consult.activity.ConsultServiceQAndADetailsActivity;
import com.garnovex.haoxue.consult.fragment.ConsultServiceAfterSaleFragment;
import com.garnovex.haoxue.consult.fragment.ConsultServiceFragment;
import com.garnovex.haoxue.consult.fragment.ConsultServiceQAndAFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class ConsultServiceTest extends ConsultBase {
    /**
     * Looks in the service fragment's own child fragment manager. It waits until the tab's
     * fragment is in place with its view created, then takes that fragment's list.
     */
    private static RecyclerView list(Fragment service, Class<?> type) {
        until(() -> {
            Fragment f = service.getChildFragmentManager().findFragmentById(R.id.flPage);
            return type.isInstance(f) && f.getView() != null;
        });
        return service.getChildFragmentManager().findFragmentById(R.id.flPage).getView().findViewById(R.id.recyclerView);
    }

    private static String shown(ConsultServiceQAndADetailsActivity d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    // FAQ (get_qa) and after-sale (get_sale_ques) lists, their detail page, the hotline after its dialog
    @Test
    public void faqAfterSaleAndHotline() {
        consultTab(login(PHONE, PASSWORD));
        ConsultPagerActivity pager = next(ConsultPagerActivity.class);
        click(pager, R.id.clService);
        until(() -> page(pager) instanceof ConsultServiceFragment && page(pager).getView() != null);
        Fragment service = page(pager);
        RecyclerView qa = list(service, ConsultServiceQAndAFragment.class);
        until(() -> qa.getAdapter().getItemCount() == 2);
        clickRow(qa, 0);
        // The list numbers its rows, while the detail page below shows the bare title.
        assertTrue(texts(qa).contains("1.如何提问？"));
        ConsultServiceQAndADetailsActivity faq = next(ConsultServiceQAndADetailsActivity.class);
        assertEquals("十问十答", shown(faq, R.id.tvBar));
        assertEquals("如何提问？", shown(faq, R.id.tvTitle));
        assertTrue(shown(faq, R.id.tvContext).startsWith("在首页点击"));

        // Switching tabs changes the child fragment, so the after-sale list is looked up afresh.
        service.getView().findViewById(R.id.llTabAS).performClick();
        RecyclerView sale = list(service, ConsultServiceAfterSaleFragment.class);
        until(() -> sale.getAdapter().getItemCount() == 2);
        clickRow(sale, 1);
        ConsultServiceQAndADetailsActivity answer = next(ConsultServiceQAndADetailsActivity.class);
        assertEquals("答疑", shown(answer, R.id.tvBar));
        assertEquals("余额可以提现吗？", shown(answer, R.id.tvTitle));

        service.getView().findViewById(R.id.llTabPhone).performClick();
        assertEquals("400-0000000", dialogText());
        // Closing only dismisses the dialog.
        dialog().findViewById(R.id.ivClose).performClick();
        assertFalse(dialog().isShowing());
        service.getView().findViewById(R.id.llTabPhone).performClick();
        // dialog() now returns the dialog from the second tap. Its confirm starts ACTION_DIAL,
        // which opens the dialer with the number rather than placing the call.
        dialog().findViewById(R.id.tvYes).performClick();
        Intent dial = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-0000000", dial.getDataString());
    }
}
