// Stand-in for TUIKit com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo (which chat a ChatLayout shows).
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMConversation;

public class ChatInfo {
    private int type = V2TIMConversation.V2TIM_C2C;
    private String chatName;
    private String id;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "ChatInfo{type=" + type + ", chatName=" + chatName + ", id=" + id + "}";
    }
}
