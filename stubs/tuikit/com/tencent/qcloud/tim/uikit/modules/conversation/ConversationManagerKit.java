// Stand-in for TUIKit com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit (total unread count watchers).
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationManagerKit {
    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();
    private final List<MessageUnreadWatcher> watchers = new CopyOnWriteArrayList<>();

    private ConversationManagerKit() {
        V2TIMManager.getConversationManager().addConversationListener(new V2TIMConversationListener() {
            @Override
            public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
                for (MessageUnreadWatcher w : watchers) w.updateUnread((int) totalUnreadCount);
            }
        });
    }

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    /** The watcher gets the current total at once, then every change. */
    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (watchers.contains(watcher)) return;
        watchers.add(watcher);
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long count) {
                watcher.updateUnread(count.intValue());
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }
}
