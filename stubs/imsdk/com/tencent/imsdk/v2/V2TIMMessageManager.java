// Stand-in for Tencent IM v2 com.tencent.imsdk.v2.V2TIMMessageManager (create, send, history, read marks of the in-memory IM).
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import com.tencent.imsdk.message.CustomElement;
import com.tencent.imsdk.message.ImageElement;
import com.tencent.imsdk.message.MessageBaseElement;
import com.tencent.imsdk.message.TextElement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class V2TIMMessageManager {
    private static final AtomicLong SEQ = new AtomicLong();
    final List<V2TIMAdvancedMsgListener> advancedMsgListeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager() {
    }

    public V2TIMMessage createTextMessage(String text) {
        return create(new TextElement(text));
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return create(new CustomElement(data));
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return create(new ImageElement(imagePath));
    }

    private V2TIMMessage create(MessageBaseElement element) {
        return new V2TIMMessage("msg-" + SEQ.incrementAndGet(), element);
    }

    /** Sends as the logged-in user to receiver (C2C) or, when groupID is not empty, to the group. */
    public void sendMessage(V2TIMMessage msg, String receiver, String groupID, V2TIMValueCallback<V2TIMMessage> callback) {
        // This stub takes no priority, online-only flag or offline push info and returns nothing;
        // the Tencent IM sendMessage takes those arguments, returns the message id and reports
        // progress through a send callback.
        V2TIMManager im = V2TIMManager.getInstance();
        synchronized (im) {
            if (im.loginUser == null) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            boolean group = !TextUtils.isEmpty(groupID);
            if (!group && TextUtils.isEmpty(receiver)) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "no receiver or groupID");
                return;
            }
            im.store(msg, im.loginUser, group ? null : receiver, group ? groupID : null);
        }
        V2TIMManager.succeed(callback, msg);
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        history(im.loginUser == null ? null : V2TIMManager.c2cThread(im.loginUser, userID), count, lastMsg, callback);
    }

    /** Newest first: up to count messages older than lastMsg (from the newest when lastMsg is null). */
    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("group_" + groupID, count, lastMsg, callback);
    }

    private void history(String thread, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        synchronized (im) {
            if (im.loginUser == null) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            List<V2TIMMessage> all = im.threads.get(thread);
            List<V2TIMMessage> result = new ArrayList<>();
            int end = all == null ? 0 : lastMsg == null ? all.size() : Math.max(0, all.indexOf(lastMsg));
            for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                result.add(all.get(i));
            }
            V2TIMManager.succeed(callback, result);
        }
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        V2TIMManager.getInstance().markRead("c2c_" + userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        V2TIMManager.getInstance().markRead("group_" + groupID, callback);
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        advancedMsgListeners.add(listener);
    }

}
