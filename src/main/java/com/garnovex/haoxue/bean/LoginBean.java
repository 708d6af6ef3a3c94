package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

/**
 * Login result; token and usersig are kept as strings.
 */
public class LoginBean extends BaseBean {
    public String user_id;
    public String name;
    public String head_img;
    public String token;
    public String usersig;
}
