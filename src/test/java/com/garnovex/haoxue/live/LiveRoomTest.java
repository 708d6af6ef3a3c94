/*
 * Opens live 2's room through LiveTest's enterRoom or roomRun and exercises what a viewer does
 * there. The first test sends chat from the input's send action and checks the message both in the
 * list and in the IM SDK's history for the group. It then delivers a message from another member.
 * The second test runs the room under a controller so it can be paused and destroyed at the end.
 * It checks the like toggle, the poster dialog and its save, the landscape switch, the courseware
 * screen and the watch-time record the server holds after leaving.
 */
package com.garnovex.haoxue.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.live.activity.LiveChatRoomActivity;
import com.garnovex.haoxue.live.activity.LivePptActivity;
import com.tencent.imsdk.message.TextElement;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

/** In the live room: group chat, like, poster, full screen, courseware. */
public class LiveRoomTest extends LiveTest {
    @Test
    public void theRoomChatGoesThroughTheCourseGroup() {
        LiveChatRoomActivity room = enterRoom(liveTab(PHONE), "2");
        settle();
        EditText input = room.findViewById(R.id.etChatText);
        RecyclerView list = room.findViewById(R.id.rvChatMsgList);
        shadowOf(room).setCurrentFocus(input);
        // Whitespace-only text is not sent: the toast appears and the list stays empty.
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("点了", toast());
        assertEquals(0, list.getAdapter().getItemCount());

        input.setText("老师好");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
        // A sent message clears the input and adds one row made of the sender's name, a colon and
        // the text.
        assertEquals("", input.getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("小明: 老师好", row(list, 0));
        String[] last = new String[1];
        // The history query for the course group stores the text of the first message returned.
        // onError stores the description instead, so until stops waiting either way and the
        // assertion shows what came back.
        V2TIMManager.getMessageManager().getGroupHistoryMessageList("@TGS#live2", 20, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            public void onSuccess(List<V2TIMMessage> msgs) {
                last[0] = ((TextElement) msgs.get(0).getMessage().getMessageBaseElements().get(0)).getTextContent();
            }

            public void onError(int code, String desc) {
                last[0] = desc;
            }
        });
        until(() -> last[0] != null);
        assertEquals("老师好", last[0]);

        // A message from member c9 is delivered to the same group; the room's list grows to two
        // rows once it arrives.
        V2TIMManager.getInstance().deliverMessage("c9", null, "@TGS#live2", V2TIMManager.getMessageManager().createTextMessage("欢迎"));
        until(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void likePosterFullScreenCoursewareAndLeaving() {
        ActivityController<LiveChatRoomActivity> run = roomRun(liveTab(PHONE), "2");
        LiveChatRoomActivity room = run.get();
        settle();
        View like = room.findViewById(R.id.ivLive);
        // Each tap on the like area flips the icon's background between the selected and default
        // images.
        click(room, R.id.flGiveALive);
        assertEquals(R.mipmap.ic_live_s, shadowOf(like.getBackground()).getCreatedFromResId());
        click(room, R.id.flGiveALive);
        assertEquals(R.mipmap.ic_live_give_a_live, shadowOf(like.getBackground()).getCreatedFromResId());

        // The share tap shows a poster dialog filled from live 2's data; tvSend closes it.
        click(room, R.id.flShare);
        assertEquals("王老师", text(R.id.tvUserName));
        assertEquals("青少年心理", text(R.id.tvUserText));
        assertEquals("亲子沟通", text(R.id.tvShareTitle));
        assertEquals("2026-12-10 20:00:00", text(R.id.tvTime));
        clickInDialog(R.id.tvSend);
        assertFalse(dialog().isShowing());
        click(room, R.id.flShare);
        // Saving first fails with the permission toast while external storage is not mounted. Once
        // it is mounted, one file is written under the app's files path with BarcodeBitmap
        // appended directly to it.
        clickInDialog(R.id.tvSave);
        assertEquals("请打开权限", toast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(room, R.id.flShare);
        clickInDialog(R.id.tvSave);
        File saved = new File(room.getExternalFilesDir(null).getPath() + "BarcodeBitmap");
        assertEquals(1, saved.list().length);

        // ivNarrow switches to landscape and hides the back icon. The back key then returns to
        // portrait and shows the icon again instead of finishing the room.
        click(room, R.id.ivNarrow);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.getRequestedOrientation());
        assertEquals(View.GONE, room.findViewById(R.id.ivBack).getVisibility());
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, room.getRequestedOrientation());
        assertEquals(View.VISIBLE, room.findViewById(R.id.ivBack).getVisibility());
        assertFalse(room.isFinishing());

        // The courseware screen shows live 2's courseware title and lists its two items.
        click(room, R.id.flCourseware);
        LivePptActivity ppt = next(LivePptActivity.class);
        settle();
        assertEquals("亲子沟通课件", ((TextView) ppt.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(2, ((RecyclerView) ppt.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        click(room, R.id.ivBack);
        assertTrue(room.isFinishing());
        // Driving the room through pause, stop and destroy ends its lifecycle; the test then waits
        // until the server holds a watch-time record carrying live id 2.
        run.pause().stop().destroy();
        until(() -> !liveTimes().isEmpty());
        assertEquals("2", liveTimes().get(0).get("live_id"));
    }

    /**
     * Reads a text view of the shown dialog, used for the poster fields.
     */
    private static String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /**
     * Rows exist as child views only after layout, so the list is measured and laid out at 1000 by
     * 2000 before row i's message text is read.
     */
    private static String row(RecyclerView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.getChildAt(i).findViewById(R.id.tvChaMsg)).getText().toString();
    }
}
