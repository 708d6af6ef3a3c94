/*
 * Carries the login result: ids, token and signature strings, and profile fields. The profile
 * strings from nickName through birthday start empty rather than null, and marriage and isFillIn
 * start at 0.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

public class LoginBean extends BaseBean {
    public String user_id;
    public String name;
    public String head_img;
    public String token;
    public String usersig;
    public int userId;
    public String yxToken;
    public String userAccid;
    public int isFillIn;
    public String nickName = "";
    public String avatar = "";
    public String province = "";
    public String city = "";
    public String gender = "";
    public String birthday = "";
    public int marriage;
}
