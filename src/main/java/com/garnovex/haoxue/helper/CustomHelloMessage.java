package com.garnovex.haoxue.helper;

/**
 * 自定义 IM 消息（Gson 转 JSON 后发送）：message_type 134 咨询结束，133 咨询继续；
 * contentBStr 给咨询师看的文字，contentCStr 给来访者看的文字
 */
public class CustomHelloMessage {
    /**
     * The field names become the JSON keys. They must match what the receiving side parses.
     */
    public int message_type;
    public String contentBStr;
    public String contentCStr;
}
