/*
 * Carries the mobile number, code and password for a registration request as public fields set by
 * the constructor.
 */
package com.garnovex.haoxue.presenter;

/**
 * 注册（设置密码）参数
 */
public class LgRegisterParameter {

    public LgRegisterParameter(String mobile, String code, String password) {
        this.mobile = mobile;
        this.code = code;
        this.password = password;
    }
    public  String mobile;
    public  String code;
    public  String password;
}
