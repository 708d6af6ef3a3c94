// Stand-in for Tencent IM v2 com.tencent.imsdk.v2.V2TIMMessage (one message kept by the in-memory IM).
package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.Message;
import com.tencent.imsdk.message.MessageBaseElement;

public class V2TIMMessage {
    final Message message;
    final String msgID;
    String sender;
    String receiver;
    String groupID;
    String nickName;
    String faceUrl;

    V2TIMMessage(String msgID, MessageBaseElement element) {
        this.msgID = msgID;
        this.message = new Message(element);
    }

    public Message getMessage() {
        return message;
    }

    public String getMsgID() {
        return msgID;
    }

    /** The other side of a C2C message, null for a group message. */
    public String getUserID() {
        return groupID != null ? null : isSelf() ? receiver : sender;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public long getTimestamp() {
        return message.getTimestamp();
    }

    public boolean isSelf() {
        return sender != null && sender.equals(V2TIMManager.getInstance().getLoginUser());
    }

    @Override
    public String toString() {
        return "V2TIMMessage{" + msgID + " " + sender + " -> " + (groupID != null ? "group " + groupID : receiver) + " @" + getTimestamp() + "}";
    }
}
