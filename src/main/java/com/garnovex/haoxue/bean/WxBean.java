/*
 * Standalone bean, not a BaseBean, holding access and refresh tokens, openid, unionid and errmsg;
 * errcode starts at 0.
 */
package com.garnovex.haoxue.bean;

public class WxBean {
    public int errcode = 0;

    public String access_token;
    public String expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;
    public String errmsg;

}
