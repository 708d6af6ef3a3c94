/*
 * Five plain string fields, identifiers plus yxToken, with no behavior.
 */
package com.garnovex.haoxue.bean;

public class InImDataBean {

    public String teamId;
    public String queSn;
    public String yxToken;
    public String orderSn;
    public String userAccid;
}
