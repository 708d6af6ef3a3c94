package com.garnovex.haoxue.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garnovex.haoxue.AppTest;
import com.garnovex.haoxue.MainActivity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.app.APP;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Helpers of the home/academy tests: taps on lists and banners, the server's data and direct calls as another party. */
public abstract class HomeTestBase extends AppTest {

    /** The data file the stand-in server answers from (changed in place by a test to set a case up). */
    protected JsonObject data() {
        // The server's state.data is read by reflection; tests change this object in place, and
        // later responses follow without a restart.
        try {
            Object state = field(server, "state");
            return (JsonObject) field(state, "data");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object o, String name) throws ReflectiveOperationException {
        // getDeclaredField sees only fields declared on the exact runtime class, not inherited
        // ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A request to the stand-in server as another party would send it (token and user_id given in kv). */
    protected JsonObject call(String path, String... kv) {
        JsonObject body = new JsonObject();
        // kv is taken as key, value pairs; an odd length throws on the last key. Values go as JSON
        // strings, e.g. "station_id":"1".
        for (int i = 0; i < kv.length; i += 2) body.addProperty(kv[i], kv[i + 1]);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            // Enabling output makes the request a POST with the JSON body.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // A non-2xx status makes getInputStream throw, which fails the test as an
            // AssertionError.
            return new Gson().fromJson(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected int applyType() {
        // Read from the server on each call, never cached.
        return callAsMe("/api/v1/user/get_user_info").getAsJsonObject("res").get("apply_type").getAsInt();
    }

    /** Waits until a page's user info (its applyType) matches the server's. */
    protected void loaded(Fragment page) {
        int type = applyType();
        // The page's private field must be named applyType for this read to work.
        until(() -> ReflectionHelpers.<Integer>getField(page, "applyType") == type);
    }

    /** The same call as the logged-in user of the app. */
    protected JsonObject callAsMe(String path, String... kv) {
        String[] all = new String[kv.length + 4];
        all[0] = "user_id";
        all[1] = APP.USERID;
        all[2] = "token";
        all[3] = APP.TOKEN;
        System.arraycopy(kv, 0, all, 4, kv.length);
        return call(path, all);
    }

    protected static void layout(View v) {
        // Views here are not laid out unless measured: width exactly 1080, height up to 1920, so
        // lists and pagers create their children; idle then runs the posts this triggers.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a list to show n rows and taps the row at position (or its child view id, if not 0). */
    protected static void tapRow(RecyclerView list, int n, int position, int id) {
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        layout(list);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, hence the
        // layout call first.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the banner to show n images and taps the one at position. */
    protected static void tapBanner(Banner banner, int n, int position) {
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == n);
        // No smooth scroll, so the page is in place before layout.
        pager.setCurrentItem(position, false);
        layout(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Children are matched by left offset, not child index: page i sits at i times the
            // pager width, e.g. position 1 at 1080.
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
                pager.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no banner image at " + position);
    }

    /** Selects a bottom tab as a tap on it does, and lets its page load. */
    protected static void tab(MainActivity main, int id) {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(id);
        // setSelectedItemId fires the same listener a tap does; settle lets the new page load.
        settle();
    }

    protected static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.flPage);
    }

    protected static Fragment child(Fragment parent, int id) {
        return parent.getChildFragmentManager().findFragmentById(id);
    }

    protected static View view(Fragment f, int id) {
        return f.requireView().findViewById(id);
    }

    /** The text of the latest dialog's message. */
    protected static String dialogText() {
        return ((android.widget.TextView) dialog().findViewById(R.id.tvText)).getText().toString();
    }
}
