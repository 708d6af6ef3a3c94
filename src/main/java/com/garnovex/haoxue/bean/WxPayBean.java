/*
 * Payment parameters read by fastjson. JSONField maps the JSON key package, which is a Java
 * keyword, onto packageValue.
 */
package com.garnovex.haoxue.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 微信支付参数（服务端 content）
 */
public class WxPayBean {
    public String appid;
    public String partnerid;
    public String prepayid;
    @JSONField(name = "package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
