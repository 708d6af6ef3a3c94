/*
 * Opens replays through the Live tab's replayId bridge call. With a bought ticket and its use
 * confirmed, the replay screen plays its segment files one after another. On leaving, the server
 * records the watch time for live 2 and the logged-in user. Without access, r1 and r2 each show
 * their own dialog.
 */
package com.garnovex.haoxue.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import android.widget.VideoView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.live.activity.LiveReplayActivity;
import com.garnovex.haoxue.live.fragment.LiveFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Map;

/** A replay, under the same ticket rules, played segment by segment; the watched time is reported on leaving. */
public class ReplayTest extends LiveTest {
    @Test
    public void theReplayPlaysItsSegmentsAndReportsTheWatchedTime() {
        LiveFragment tab = liveTab(PHONE);
        buyTicket();
        tab.replayId("r2");
        dialogSaying("你是否要使用一张观看券");
        clickInDialog(R.id.btYes);
        ActivityController<LiveReplayActivity> run = nextRun(LiveReplayActivity.class);
        LiveReplayActivity replay = run.get();
        ShadowVideoView video = shadowOf((VideoView) replay.findViewById(R.id.videoView));
        // The video path is set after the screen opens, so the test waits for it before checking
        // the title and the first segment's file.
        until(() -> video.getVideoPath() != null);
        assertEquals("亲子沟通", ((TextView) replay.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(server.url() + "/static/r2_1.mp4", video.getVideoPath());
        // Calling the completion listener stands for the end of segment one; the next file, r2_2,
        // is then loaded.
        video.getOnCompletionListener().onCompletion(null);
        settle();
        assertEquals(server.url() + "/static/r2_2.mp4", video.getVideoPath());

        replay.findViewById(R.id.ivBack).performClick();
        run.pause().stop().destroy();
        until(() -> !liveTimes().isEmpty());
        Map<String, Object> record = liveTimes().get(0);
        assertEquals("2", record.get("live_id"));
        // The record holds user_id as an Integer, so APP.USERID is parsed before comparing.
        assertEquals(Integer.parseInt(APP.USERID), record.get("user_id"));
    }

    @Test
    public void withoutAccessTheReplayDialogsSayWhy() {
        LiveFragment tab = liveTab(PHONE);
        tab.replayId("r1");
        dialogSaying("抱歉，你暂无观看权限，请先去提问咨询一次便可观看本场重播啦。");
        tab.replayId("r2");
        dialogSaying("暂无观看权限，请先去充值获得观看券!");
    }
}
