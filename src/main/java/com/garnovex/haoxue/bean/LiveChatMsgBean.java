/*
 * Mutable holder for one live-room chat line, with all three fields null until their setters run.
 */
package com.garnovex.haoxue.bean;

/**
 * 直播间聊天消息：头像、昵称、内容
 */
public class LiveChatMsgBean {
    private String img;
    private String userName;
    private String msg;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Null fields print as the text null instead of throwing, because string concatenation
        // converts them.
        return "LiveChatMsgBean{img='" + img + "', userName='" + userName + "', msg='" + msg + "'}";
    }
}
