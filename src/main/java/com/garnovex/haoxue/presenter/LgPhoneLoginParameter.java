/*
 * Pairs a mobile number with a code, both strings stored unchanged by the constructor.
 */
package com.garnovex.haoxue.presenter;

public class LgPhoneLoginParameter {

    public LgPhoneLoginParameter(String mobile, String code) {
        this.mobile = mobile;
        this.code = code;
    }
    public  String mobile;
    public  String code;
}
