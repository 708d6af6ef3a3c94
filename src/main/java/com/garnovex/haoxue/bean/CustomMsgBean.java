/*
 * Standalone payload that does not extend BaseBean; message_type starts at 0, four strings start
 * empty, and orderId and contentBStr start null.
 */
package com.garnovex.haoxue.bean;

public class CustomMsgBean {
    public int message_type = 0;
    public String coverStr = "";
    public String link = "";
    public String contentStr = "";
    public String moneyStr = "";
    public String orderId;
    public String contentBStr;

}
