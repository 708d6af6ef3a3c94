/*
 * Standalone bean with nickname, headimgurl and errmsg; errcode starts at 0.
 */
package com.garnovex.haoxue.bean;

public class WxUserInfoBean {
    public int errcode = 0;

    public String nickname;
    public String headimgurl;
    public String errmsg;

}
