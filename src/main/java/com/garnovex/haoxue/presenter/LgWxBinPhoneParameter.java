/*
 * Holds a user id, token, mobile number and code as public strings, assigned in argument order
 * with no checks.
 */
package com.garnovex.haoxue.presenter;

public class LgWxBinPhoneParameter {

    public LgWxBinPhoneParameter(String user_id, String token, String mobile, String code) {
        this.user_id = user_id;
        this.token = token;
        this.mobile = mobile;
        this.code = code;
    }
    public  String user_id;
    public  String token;
    public  String mobile;
    public  String code;

}
