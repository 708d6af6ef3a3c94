/*
 * Pairs a mobile number with a password string, both stored by the constructor exactly as given.
 */
package com.garnovex.haoxue.presenter;

public class LgPswLoginParameter {

    public LgPswLoginParameter(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
    }
    public  String mobile;
    public  String password;
}
