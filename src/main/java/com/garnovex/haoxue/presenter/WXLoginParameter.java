/*
 * Wraps a single code string, which the constructor sets.
 */
package com.garnovex.haoxue.presenter;

public class WXLoginParameter {

    public WXLoginParameter(String code) {
        this.code = code;
    }

    public String code;

}
