/*
 * Holds a mobile number, code, password and password1 as strings. The constructor never checks
 * that the two passwords match.
 */
package com.garnovex.haoxue.presenter;

public class LgChangePasswordParameter {

    public LgChangePasswordParameter(String mobile, String code, String password, String password1) {
        this.mobile = mobile;
        this.code = code;
        this.password = password;
        this.password1 = password1;
    }
    public  String mobile;
    public  String code;
    public  String password;
    public  String password1;
}
