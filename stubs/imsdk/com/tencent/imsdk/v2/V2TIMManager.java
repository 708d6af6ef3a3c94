// Stand-in for Tencent IM v2 com.tencent.imsdk.v2.V2TIMManager: an IM kept in memory in this process; callbacks on the main looper.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.imsdk.message.CustomElement;
import com.tencent.imsdk.message.MessageBaseElement;
import com.tencent.imsdk.message.TextElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 0;
    /**
     * These codes are negative values chosen by this stub, while Tencent IM reports its own
     * positive error codes, so code that checks for specific SDK error numbers will not match them
     * here.
     */
    static final int ERR_NOT_LOGGED_IN = -1;
    static final int ERR_INVALID_PARAMETERS = -2;
    static final int ERR_NOT_GROUP_MEMBER = -3;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();

    final Map<String, V2TIMUserFullInfo> profiles = new HashMap<>();
    /** owner user id -> conversation id -> conversation */
    private final Map<String, Map<String, V2TIMConversation>> conversations = new HashMap<>();
    /** "c2c_a|b" or "group_id" -> messages, oldest first */
    final Map<String, List<V2TIMMessage>> threads = new HashMap<>();
    private final Map<String, Set<String>> groupMembers = new HashMap<>();
    private final List<V2TIMSimpleMsgListener> simpleMsgListeners = new CopyOnWriteArrayList<>();
    private final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    volatile String loginUser;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public synchronized void login(String userID, String userSig, V2TIMCallback callback) {
        // Any non-empty userSig is accepted, and no initSDK call is needed first; Tencent IM
        // requires initSDK before login and has its server verify the signature, failing login
        // when it is wrong or expired.
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            fail(callback, ERR_INVALID_PARAMETERS, "userID or userSig is empty");
            return;
        }
        loginUser = userID;
        profile(userID);
        succeed(callback);
    }

    public synchronized void logout(V2TIMCallback callback) {
        loginUser = null;
        succeed(callback);
    }

    public String getLoginUser() {
        return loginUser;
    }

    public int getLoginStatus() {
        return loginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.add(listener);
    }

    /** The logged-in user logs in on another device: this one is logged out and told onKickedOffline. */
    public synchronized void kickOffline() {
        // In Tencent IM onKickedOffline comes from the server when the same user logs in
        // elsewhere; here it fires only when kickOffline is called.
        if (loginUser == null) return;
        loginUser = null;
        for (V2TIMSDKListener l : sdkListeners) post(l::onKickedOffline);
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.add(listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.remove(listener);
    }

    public synchronized void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (loginUser == null) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMUserFullInfo p = profile(loginUser);
        if (info.nickName != null) p.nickName = info.nickName;
        if (info.faceUrl != null) p.faceUrl = info.faceUrl;
        succeed(callback);
    }

    public synchronized void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (loginUser == null) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
        } else if (TextUtils.isEmpty(groupID)) {
            fail(callback, ERR_INVALID_PARAMETERS, "groupID is empty");
        } else {
            // Any group id is joined at once, since the member set is created on demand; Tencent
            // IM fails for a group that does not exist and may need approval, and the message
            // argument is unused here.
            members(groupID).add(loginUser);
            succeed(callback);
        }
    }

    public synchronized void quitGroup(String groupID, V2TIMCallback callback) {
        if (loginUser == null) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
        } else if (groupID == null || !members(groupID).remove(loginUser)) {
            fail(callback, ERR_NOT_GROUP_MEMBER, "not a member of the group");
        } else {
            succeed(callback);
        }
    }

    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        // The priority argument is ignored here, whereas Tencent IM uses it to rank group messages
        // under rate limits.
        V2TIMMessage msg = MESSAGE_MANAGER.createTextMessage(text);
        if (TextUtils.isEmpty(groupID)) {
            fail(callback, ERR_INVALID_PARAMETERS, "groupID is empty");
        } else {
            MESSAGE_MANAGER.sendMessage(msg, null, groupID, callback);
        }
        return msg.getMsgID();
    }

    /** A message sent by another client (e.g. the counsellor side): to receiver (C2C) or, when groupID is set, to the group. */
    public synchronized void deliverMessage(String fromUserID, String receiver, String groupID, V2TIMMessage msg) {
        // Tencent IM has no such method, because messages from other users arrive from its server;
        // here this call is the only way another sender's message reaches the store and the
        // listeners.
        store(msg, fromUserID, groupID == null ? receiver : null, groupID);
    }

    synchronized void store(V2TIMMessage msg, String sender, String receiver, String groupID) {
        V2TIMUserInfo p = profile(sender);
        msg.sender = sender;
        msg.receiver = receiver;
        msg.groupID = groupID;
        msg.nickName = p.nickName;
        msg.faceUrl = p.faceUrl;
        msg.message.setTimestamp(System.currentTimeMillis() / 1000);
        Set<String> owners = new LinkedHashSet<>();
        owners.add(sender);
        if (groupID != null) {
            members(groupID).add(sender);
            owners.addAll(members(groupID));
        } else {
            owners.add(receiver);
        }
        String thread = groupID != null ? "group_" + groupID : c2cThread(sender, receiver);
        threads.computeIfAbsent(thread, k -> new ArrayList<>()).add(msg);
        for (String owner : owners) {
            String peer = groupID != null ? groupID : owner.equals(sender) ? receiver : sender;
            int type = groupID != null ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C;
            Map<String, V2TIMConversation> mine = conversations(owner);
            V2TIMConversation c = new V2TIMConversation(type, peer);
            boolean isNew = !mine.containsKey(c.getConversationID());
            if (isNew) mine.put(c.getConversationID(), c);
            else c = mine.get(c.getConversationID());
            c.lastMessage = msg;
            boolean incoming = !owner.equals(sender);
            if (incoming) c.unreadCount++;
            if (owner.equals(loginUser)) {
                CONVERSATION_MANAGER.notifyChanged(c, isNew, incoming, totalUnread());
                if (incoming) notifyReceived(msg);
            }
        }
    }

    private void notifyReceived(V2TIMMessage msg) {
        for (V2TIMAdvancedMsgListener l : MESSAGE_MANAGER.advancedMsgListeners) post(() -> l.onRecvNewMessage(msg));
        V2TIMGroupMemberInfo from = new V2TIMGroupMemberInfo();
        from.userID = msg.sender;
        from.nickName = msg.nickName;
        from.faceUrl = msg.faceUrl;
        MessageBaseElement e = msg.message.getMessageBaseElements().get(0);
        for (V2TIMSimpleMsgListener l : simpleMsgListeners) {
            post(() -> {
                if (e instanceof TextElement && msg.groupID == null) {
                    l.onRecvC2CTextMessage(msg.msgID, from, ((TextElement) e).getTextContent());
                } else if (e instanceof CustomElement && msg.groupID == null) {
                    l.onRecvC2CCustomMessage(msg.msgID, from, ((CustomElement) e).getData());
                } else if (e instanceof TextElement) {
                    l.onRecvGroupTextMessage(msg.msgID, msg.groupID, from, ((TextElement) e).getTextContent());
                } else if (e instanceof CustomElement) {
                    l.onRecvGroupCustomMessage(msg.msgID, msg.groupID, from, ((CustomElement) e).getData());
                }
            });
        }
    }

    synchronized void markRead(String conversationID, V2TIMCallback callback) {
        if (loginUser == null) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMConversation c = conversations(loginUser).get(conversationID);
        if (c != null && c.unreadCount > 0) {
            c.unreadCount = 0;
            CONVERSATION_MANAGER.notifyChanged(c, false, true, totalUnread());
        }
        succeed(callback);
    }

    synchronized long totalUnread() {
        long total = 0;
        if (loginUser != null) {
            for (V2TIMConversation c : conversations(loginUser).values()) total += c.unreadCount;
        }
        return total;
    }

    synchronized Map<String, V2TIMConversation> conversations(String owner) {
        return conversations.computeIfAbsent(owner, k -> new LinkedHashMap<>());
    }

    private Set<String> members(String groupID) {
        return groupMembers.computeIfAbsent(groupID, k -> new HashSet<>());
    }

    private V2TIMUserFullInfo profile(String userID) {
        V2TIMUserFullInfo p = profiles.get(userID);
        if (p == null) {
            p = new V2TIMUserFullInfo();
            p.userID = userID;
            profiles.put(userID, p);
        }
        return p;
    }

    static String c2cThread(String a, String b) {
        return "c2c_" + (a.compareTo(String.valueOf(b)) < 0 ? a + "|" + b : b + "|" + a);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void succeed(V2TIMCallback callback) {
        if (callback != null) post(callback::onSuccess);
    }

    static void fail(V2TIMCallback callback, int code, String desc) {
        if (callback != null) post(() -> callback.onError(code, desc));
    }

    static <T> void succeed(V2TIMValueCallback<T> callback, T value) {
        if (callback != null) post(() -> callback.onSuccess(value));
    }

    static void fail(V2TIMValueCallback<?> callback, int code, String desc) {
        if (callback != null) post(() -> callback.onError(code, desc));
    }
}
