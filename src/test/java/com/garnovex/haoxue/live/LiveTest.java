package com.garnovex.haoxue.live;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garnovex.haoxue.AppTest;
import com.garnovex.haoxue.MainActivity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.live.activity.LiveChatRoomActivity;
import com.garnovex.haoxue.live.fragment.LiveFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** Live tab tests: the tab's page is outside the app, so its bridge methods are called as the page would. */
abstract class LiveTest extends AppTest {
    /**
     * Set by liveTab; null until then.
     */
    protected MainActivity main;

    /** Logs in and opens the Live tab. */
    protected LiveFragment liveTab(String phone) {
        main = login(phone, PASSWORD);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.live);
        settle();
        // The selected tab is whatever fragment now sits in flPage.
        return (LiveFragment) main.getSupportFragmentManager().findFragmentById(R.id.flPage);
    }

    /** Waits for a shown dialog with this text. */
    protected static Dialog dialogSaying(String text) {
        until(() -> dialog() != null && dialog().isShowing() && text.equals(dialogText()));
        return dialog();
    }

    protected static String dialogText() {
        View v = dialog().findViewById(R.id.tvText);
        // Dialogs without tvText read as empty, so dialogSaying just keeps waiting.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** The page's "enter live" tap on a live the user may watch with a ticket: the room opens. */
    protected LiveChatRoomActivity enterRoom(LiveFragment tab, String liveId) {
        return roomRun(tab, liveId).get();
    }

    protected ActivityController<LiveChatRoomActivity> roomRun(LiveFragment tab, String liveId) {
        // Status 1 makes the live watchable and a ticket is bought first, so entering asks to use
        // one.
        live(liveId).addProperty("status", 1);
        buyTicket();
        tab.enterLive(liveId);
        dialogSaying("你是否要使用一张观看券");
        clickInDialog(R.id.btYes);
        return nextRun(LiveChatRoomActivity.class);
    }

    /** A viewing ticket paid outside the app (the mini program), reported through the server's hook. */
    protected void buyTicket() {
        // Gets a new order sn from the server and marks it paid with 100 for the current user.
        server.markPaid(post("/api/v1/pay/get_pay_order_sn").get("order_sn").getAsString(), APP.USERID, "100", "ticket");
    }

    protected JsonObject post(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            // Writing a body makes HttpURLConnection send a POST.
            c.setDoOutput(true);
            c.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
            return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            // Any I/O or parse failure fails the test.
            throw new AssertionError(e);
        }
    }

    /** The stand-in server's state (data for this test's own set-up, records to check). */
    protected Object state(String name) {
        // Reads private fields by reflection, so renaming a server field breaks these tests.
        return field(field(server, "state"), name);
    }

    protected JsonObject data() {
        return (JsonObject) state("data");
    }

    protected JsonObject live(String id) {
        for (JsonElement e : data().getAsJsonArray("lives"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        throw new AssertionError(id);
    }

    @SuppressWarnings("unchecked")
    protected List<Map<String, Object>> liveTimes() {
        return (List<Map<String, Object>>) state("liveTimes");
    }

    protected static Object field(Object o, String name) {
        try {
            // getDeclaredField sees only fields declared on the object's own class, not inherited
            // ones.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
