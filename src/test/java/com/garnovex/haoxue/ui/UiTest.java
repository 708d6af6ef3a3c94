package com.garnovex.haoxue.ui;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.AppTest;
import com.garnovex.haoxue.MainActicity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.utils.Utils;
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Base of the ui/ and other/ tests: the other version's login (phone, SMS code), taps past its repeat-click guard, screens closed after each test. */
public abstract class UiTest extends AppTest {
    /** A tap as a person makes it, a second or more after the last one (Utils.isFastClick lets it through). */
    protected static void tap(View view) {
        try {
            // Utils keeps the last click time in a static field. Setting it to 0 makes every tap
            // look late enough, so isFastClick never drops a test tap.
            Field last = Utils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        // Runs the work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Row of a list, once laid out (the main looper's clock runs on for lists behind a pull-to-refresh). */
    protected static View row(RecyclerView list, int position) {
        later(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String token() {
        return new SharedPreferetokenAndInfo(RuntimeEnvironment.getApplication()).getToken();
    }

    /** Phone, SMS code from the stand-in's log, agreement ticked, login: the ui app's main screen, its home page loaded (the day's token refresh done). */
    protected MainActicity uiLogin(String phone) {
        logIn(open(LoginActivity.class, null), phone);
        MainActicity main = next(MainActicity.class);
        TextView home = page(main, 0).findViewById(R.id.titile_top);
        // The home title is filled only after the home data loads, so tests don't race that load.
        until(() -> home.getText().length() > 0);
        return main;
    }

    /** On the login screen: phone, SMS code from the stand-in's log, agreement ticked, login tapped. */
    protected void logIn(LoginActivity login, String phone) {
        type(login, R.id.et_phone, phone);
        tap(login, R.id.btn_getcode);
        NormalLoginActivity code = next(NormalLoginActivity.class);
        type(code, R.id.et_code, server.smsCode(phone));
        ((CheckBox) code.findViewById(R.id.my_check)).setChecked(true);
        tap(code, R.id.btn_getcode);
    }

    /** Taps the Mine tab of the main screen and waits for the user's info: the Mine page's view. */
    protected static View mine(MainActicity main) {
        // The Mine page is the fragment tagged "f1".
        main.bottomNavigationView.setSelectedItemId(R.id.navigation_mine);
        shadowOf(Looper.getMainLooper()).idle();
        View mine = page(main, 1);
        // z_loading stays visible until the user info arrives.
        until(() -> mine.findViewById(R.id.z_loading).getVisibility() != View.VISIBLE);
        return mine;
    }

    /** Like until, with the main looper's clock running on (screens that post delayed work, e.g. a pull-to-refresh). */
    protected static void later(BooleanSupplier condition) {
        until(() -> {
            // Each poll moves the clock on 100 ms, so delayed posts do run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** A request of the other version's client, made by the test itself (set-up, server state): the response text; GET without a form. */
    protected String post(String path, String form) {
        return postAs(token(), path, form);
    }

    protected String postAs(String token, String path, String form) {
        try {
            // The token goes as a query parameter; it is empty when logged out.
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/" + path + "?token=" + token).openConnection();
            // With no form, no body is written and HttpURLConnection sends GET. setDoOutput turns
            // the request into a POST.
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            }
            // An error status makes getInputStream throw an IOException, which fails the test as
            // an AssertionError.
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The fragment views of a ViewPager2 page are found from the activity once it is shown. */
    protected static View page(FragmentActivity activity, int index) {
        // FragmentStateAdapter tags its pages "f" plus the item id, which equals the position with
        // default ids. requireView throws if that page has no view yet.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + index).requireView();
    }
}
