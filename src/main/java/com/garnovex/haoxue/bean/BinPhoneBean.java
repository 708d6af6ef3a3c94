/*
 * Adds a token string and a user_id string to the inherited error and msg fields.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

public class BinPhoneBean extends BaseBean {
    public String token;
    public String user_id;
}
