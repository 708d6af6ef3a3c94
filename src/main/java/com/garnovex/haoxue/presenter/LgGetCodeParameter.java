/*
 * Wraps one mobile number string, which the constructor sets.
 */
package com.garnovex.haoxue.presenter;

public class LgGetCodeParameter {

    public LgGetCodeParameter(String mobile) {
        this.mobile = mobile;
    }

    public String mobile;

}
