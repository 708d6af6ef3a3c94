// Stand-in for Tencent IM v2 com.tencent.imsdk.v2.V2TIMConversation (a C2C or group conversation of the logged-in user).
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    final int type;
    final String id;
    V2TIMMessage lastMessage;
    int unreadCount;

    V2TIMConversation(int type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getConversationID() {
        return (type == V2TIM_C2C ? "c2c_" : "group_") + id;
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return type == V2TIM_C2C ? id : null;
    }

    public String getGroupID() {
        return type == V2TIM_GROUP ? id : null;
    }

    /**
     * For a group this gives the group id, while the real SDK gives the group name.
     */
    public String getShowName() {
        V2TIMUserInfo p = type == V2TIM_C2C ? V2TIMManager.getInstance().profiles.get(id) : null;
        return p != null && p.nickName != null && !p.nickName.isEmpty() ? p.nickName : id;
    }

    public String getFaceUrl() {
        V2TIMUserInfo p = type == V2TIM_C2C ? V2TIMManager.getInstance().profiles.get(id) : null;
        return p != null ? p.faceUrl : null;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

}
