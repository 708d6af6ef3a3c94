package com.garnovex.haoxue.bean;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/**
 * One chat bubble in the local message list.
 */
public class SendMsg {

    /**
     * Starts as an empty string rather than null.
     */
    public String headerImg="";  // 头像
    public String msg;           // 消息内容
    public String time;
    /**
     * A boxed Long, so it may be null. Unboxing a null throws a NullPointerException.
     */
    public Long logTime;
    /**
     * Display kind. Do not confuse it with msgType, which is the SDK enum.
     */
    public int type;             // 0 收  1 发  2 系统消息  3. 图片 4. 语音
    public MsgTypeEnum msgType;  // 文本消息; 语音消息;
    public boolean isToday;      // 是否是今天
    public String accid;         // accid 用来做时间判断
    public String Url;           // 语音路径

    /**
     * Set when the gap from the previous message exceeds 5 minutes, so a time label is shown.
     */
    public boolean isOver = false; // 是否时间超过5分钟

    /**
     * overleft and overright both default to 1 and control the bubble corner rounding.
     */
    public int overleft = 1;//消息显示圆角

    public int overright = 1;//消息显示圆角

}
