package com.garnovex.haoxue.login;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.garnovex.haoxue.AppTest;
import com.garnovex.haoxue.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Login-screen helpers of the account tests. */
public abstract class AccountTest extends AppTest {
    /** The login screen after the first-run consent was given. */
    protected static LoginActivity openLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The consent dialog shows only on first run; accept it when present.
        if (dialog() != null && dialog().isShowing()) {
            clickInDialog(R.id.btYes);
        }
        return login;
    }

    /** Taps the index-th link of a text, as a finger on it would. */
    protected static void clickLink(TextView text, int index) {
        Spanned spanned = (Spanned) text.getText();
        // Calls the span directly, then idles the main looper so whatever it posts has run.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[index].onClick(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** No screen was started (system permission requests aside). */
    protected static void assertNoScreenStarted() {
        Intent intent;
        // Drains every started intent; permission requests carry no component, anything with one
        // fails.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNull(intent.getComponent());
        }
    }

    protected static String text(TextView view) {
        return view.getText().toString();
    }
}
