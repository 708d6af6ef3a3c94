// Stand-in for Tencent IM v2 com.tencent.imsdk.v2.V2TIMConversationManager (conversations of the in-memory IM).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMConversationManager {
    private volatile V2TIMConversationListener listener;
    private final List<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMConversationManager() {
    }

    /** Replaces the one listener set here; those added with addConversationListener stay. */
    public void setConversationListener(V2TIMConversationListener listener) {
        this.listener = listener;
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        listeners.add(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        synchronized (im) {
            if (im.loginUser == null) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            V2TIMConversation c = im.conversations(im.loginUser).get(conversationID);
            if (c == null && conversationID != null && conversationID.startsWith("c2c_")) {
                c = new V2TIMConversation(V2TIMConversation.V2TIM_C2C, conversationID.substring(4));
            } else if (c == null && conversationID != null && conversationID.startsWith("group_")) {
                c = new V2TIMConversation(V2TIMConversation.V2TIM_GROUP, conversationID.substring(6));
            }
            if (c == null) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "invalid conversationID");
            } else {
                V2TIMManager.succeed(callback, c);
            }
        }
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        V2TIMManager.succeed(callback, V2TIMManager.getInstance().totalUnread());
    }

    void notifyChanged(V2TIMConversation c, boolean isNew, boolean unreadChanged, long totalUnread) {
        List<V2TIMConversationListener> all = new ArrayList<>(listeners);
        if (listener != null) all.add(listener);
        List<V2TIMConversation> list = Collections.singletonList(c);
        for (V2TIMConversationListener l : all) {
            V2TIMManager.post(() -> {
                if (isNew) l.onNewConversation(list);
                else l.onConversationChanged(list);
                if (unreadChanged) l.onTotalUnreadMessageCountChanged(totalUnread);
            });
        }
    }
}
