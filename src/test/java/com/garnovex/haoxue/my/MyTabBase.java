/*
 * Gives the My-tab tests their shared login, navigation, view and HTTP helpers. my(phone) logs in,
 * selects the My item in the bottom navigation and keeps the page's root view in my, which tool
 * and tools then search, so it must run before either. Screen text is read through text(...), list
 * rows are made to exist by row(...), and the server is called over HTTP by post, which api, as
 * and session build on: api sends the app's own user_id and token, as sends those of another
 * session.
 */
package com.garnovex.haoxue.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.AppTest;
import com.garnovex.haoxue.MainActivity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.app.APP;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Logs in, opens the My tab through the bottom navigation; rows, grid items and direct calls to the stand-in backend. */
abstract class MyTabBase extends AppTest {
    /**
     * Phone of the station-leader account, used next to the inherited PHONE.
     */
    static final String LEADER = "13800000001";
    protected MainActivity main;
    protected View my;

    protected View my(String phone) {
        main = login(phone, PASSWORD);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.my);
        // The page view is re-read on each try, so my ends as the view whose status and name
        // fields are already filled.
        until(() -> {
            my = main.getSupportFragmentManager().findFragmentById(R.id.flPage).getView();
            return my != null && my.findViewById(R.id.tvStatus) != null && text(my, R.id.tvName).length() > 0;
        });
        return my;
    }

    /** Taps the item of the My tab's tool grid with this title. */
    protected void tool(String title) {
        RecyclerView grid = my.findViewById(R.id.recyclerView);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Each item is bound through row before its title is read, since an off-screen item
            // has no view holder.
            View item = row(grid, i);
            if (title.equals(text(item, R.id.tvTitle))) {
                // The click goes to clBT inside the item, not to the item root; a title that no
                // item carries fails the test.
                item.findViewById(R.id.clBT).performClick();
                return;
            }
        }
        fail("no tool " + title);
    }

    protected static String tools(View my) {
        RecyclerView grid = my.findViewById(R.id.recyclerView);
        StringBuilder b = new StringBuilder();
        // Titles are joined with a comma before each one but the first, so items A, B, C give
        // "A,B,C" and an empty grid gives "".
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) b.append(i == 0 ? "" : ",").append(text(row(grid, i), R.id.tvTitle));
        return b.toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // Measuring and laying out at a fixed 1080 by 4000 after the scroll creates the holder for
        // the position without waiting for a frame.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int count(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    /** Calls the stand-in backend as the logged-in user (user_id and token added). */
    protected JsonObject api(String path, Object... kv) {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", APP.USERID);
        body.addProperty("token", APP.TOKEN);
        // kv is read as key and value pairs, each value sent as its String.valueOf, so numbers go
        // as JSON strings; kv needs an even length or the last key reads past the end.
        for (int i = 0; i < kv.length; i += 2) body.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        return post(path, body);
    }

    protected JsonObject post(String path, JsonObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            // Turning on output makes HttpURLConnection send a POST.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws on an HTTP error status; that and every other failure becomes
            // an AssertionError carrying the cause, so the test fails there.
            return new Gson().fromJson(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs another user in at the backend only (as their own phone would) and returns user_id, token. */
    protected JsonObject session(String phone) {
        JsonObject b = new JsonObject();
        b.addProperty("mobile", phone);
        b.addProperty("password", PASSWORD);
        JsonObject r = post("/api/v1/user/login", b);
        // The login counts only if error is 0; the returned object holds the user_id and token
        // that as() reads.
        assertEquals(0, r.get("error").getAsInt());
        return r;
    }

    /**
     * Builds the same body as api but with the given session's ids, so the call acts as that other
     * user while the app stays logged in as its own.
     */
    protected JsonObject as(JsonObject session, String path, Object... kv) {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", session.get("user_id").getAsString());
        body.addProperty("token", session.get("token").getAsString());
        for (int i = 0; i < kv.length; i += 2) body.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        return post(path, body);
    }

    protected static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
