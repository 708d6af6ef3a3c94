/*
 * Adds user_id and token strings and an integer mobile field.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

public class WXLoginBean extends BaseBean {
    public String user_id;
    public String token;
    public int mobile;
}
