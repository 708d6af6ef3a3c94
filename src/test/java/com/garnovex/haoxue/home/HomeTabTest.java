/*
 * Checks what the Home tab shows and where its taps lead. The station strip and the full station
 * list open a station's details, the counters and intro videos fill from the server, the live
 * preview plays and opens its room, and the banner images route by type and andr_url. Several
 * tests edit the server's JSON through data(), then switch to another tab and back so the page
 * reloads and picks up the change. For the live room and activity details, the test reads the
 * started Intent instead of running the page.
 */
package com.garnovex.haoxue.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.garnovex.haoxue.MainActivity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.home.activity.HomePlaceAllListActivity;
import com.garnovex.haoxue.home.activity.HomePlaceDetailsActivity;
import com.garnovex.haoxue.home.activity.HomeSelectSitePagerActivity;
import com.garnovex.haoxue.home.fragment.HomeLiveVideoFragment;
import com.garnovex.haoxue.home.fragment.HomeVideoFragment;
import com.garnovex.haoxue.live.activity.LiveActivityDetailsActivity;
import com.garnovex.haoxue.live.activity.LiveChatRoomActivity;
import com.google.gson.JsonObject;
import com.tencent.live2.V2TXLivePlayer;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class HomeTabTest extends HomeTestBase {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void stationStripOpensDetailsWithLeaderCoachAndWechatCopy() {
        MainActivity main = login(PHONE, PASSWORD);
        tapRow((RecyclerView) view(page(main), R.id.recyclerView), 2, 0, 0);
        HomePlaceDetailsActivity details = next(HomePlaceDetailsActivity.class);
        // The title comes from a server reply, so the test waits for it before reading the other
        // fields.
        until(() -> text(details, R.id.tvTitle).equals("INFO轻咨询广州站服务站"));
        assertEquals("简介：广州天河服务站", text(details, R.id.tvTxt));
        assertEquals("地址：广州市天河区体育西路1号", text(details, R.id.tvSite));
        assertEquals("张老师", text(details, R.id.tvName));
        // The second coach card shows here because this station has a second coach; the station in
        // the next test has none and hides the card.
        assertEquals(View.VISIBLE, details.findViewById(R.id.cardView).getVisibility());
        assertEquals("李老师", text(details, R.id.tvNames));
        Banner banner = details.findViewById(R.id.banner);
        // The banner's first child is its ViewPager; one page means one station image.
        assertEquals(1, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        // Copy puts the station's WeChat id on the clipboard and shows a toast.
        click(details, R.id.tvCopy);
        ClipboardManager clip = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gz_station", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
    }

    @Test
    public void allStationsListOpensAStationWithoutCoaches() {
        MainActivity main = login(PHONE, PASSWORD);
        view(page(main), R.id.llAll).performClick();
        HomePlaceAllListActivity all = next(HomePlaceAllListActivity.class);
        // The full list also has two rows; the second opens the other station.
        tapRow(all.findViewById(R.id.recyclerView), 2, 1, 0);
        HomePlaceDetailsActivity details = next(HomePlaceDetailsActivity.class);
        until(() -> text(details, R.id.tvTitle).equals("INFO轻咨询深圳站服务站"));
        assertEquals("王老师", text(details, R.id.tvName));
        assertEquals(View.GONE, details.findViewById(R.id.cardView).getVisibility());
    }

    @Test
    public void countersAndIntroVideosThenLivePreviewOpeningTheRoom() {
        MainActivity main = login(PHONE, PASSWORD);
        // One order created as the user raises both counters to 1 once the Home page reloads.
        callAsMe("/api/v1/order/create_order", "content", "最近总是失眠怎么办", "type", "5");
        tab(main, R.id.my);
        tab(main, R.id.home);
        Fragment home = page(main);
        // With no live address in the config, the flPages slot holds the video fragment.
        until(() -> child(home, R.id.flPages) instanceof HomeVideoFragment);
        until(() -> ((TextView) view(home, R.id.tvAll)).getText().toString().equals("当前咨询:1人"));
        assertEquals("总咨询:1人", ((TextView) view(home, R.id.tvNumber)).getText().toString());
        ViewPager2 videos = (ViewPager2) view(child(home, R.id.flPages), R.id.viewPage);
        until(() -> videos.getAdapter().getItemCount() == 2);

        JsonObject index = data().getAsJsonObject("config").getAsJsonObject("index");
        // Giving the index config a live address on the same server makes the reloaded Home page
        // swap in the live fragment.
        index.addProperty("get_url", server.url() + "/static/live1.flv");
        tab(main, R.id.my);
        tab(main, R.id.home);
        until(() -> child(page(main), R.id.flPages) instanceof HomeLiveVideoFragment);
        Fragment live = child(page(main), R.id.flPages);
        // The player is read from the fragment's private field; isPlaying returns 1 once playback
        // has started.
        V2TXLivePlayer player = ReflectionHelpers.getField(live, "mLivePlayer");
        until(() -> player.isPlaying() == 1);

        view(live, R.id.ivBt).performClick();
        // The test checks the started Intent and its roomId extra rather than the room page
        // itself.
        Intent room = nextIntent();
        assertEquals(LiveChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("1", room.getStringExtra("roomId"));
    }

    @Test
    public void bannersOpenActivityDetailsOrSignUpByTypeAndUrl() {
        MainActivity main = login(PHONE, PASSWORD);
        loaded(page(main));
        Banner banner = (Banner) view(page(main), R.id.banner);
        // Image 0 is an activity banner that opens details with id 1; image 1 is the recruiting
        // banner that opens the station choice.
        tapBanner(banner, 2, 0);
        Intent details = nextIntent();
        assertEquals(LiveActivityDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("id"));
        tapBanner(banner, 2, 1);
        next(HomeSelectSitePagerActivity.class);

        // The My tab has the same banner, and its recruiting image routes the same way.
        tab(main, R.id.my);
        loaded(page(main));
        tapBanner((Banner) view(page(main), R.id.banner), 2, 1);
        next(HomeSelectSitePagerActivity.class);
        JsonObject recruit = data().getAsJsonArray("activities").get(1).getAsJsonObject();
        // Setting the recruiting entry to type 1 with andr_url 2 turns it into an activity link,
        // which opens details with an empty id.
        recruit.addProperty("type", 1);
        recruit.addProperty("andr_url", "2");
        tab(main, R.id.home);
        // The edit reaches the My page only after a reload, hence the switch to Home and back.
        tab(main, R.id.my);
        tapBanner((Banner) view(page(main), R.id.banner), 2, 1);
        Intent open = nextIntent();
        assertEquals(LiveActivityDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("", open.getStringExtra("id"));

        // With type 1 and andr_url 1 the same tap starts no activity at all.
        recruit.addProperty("andr_url", "1");
        tab(main, R.id.home);
        tapBanner((Banner) view(page(main), R.id.banner), 2, 1);
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
