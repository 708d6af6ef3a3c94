/*
 * Wraps one order_sn string, which the constructor sets.
 */
package com.garnovex.haoxue.presenter;

public class MyGetPayStatusPresenter {

    public MyGetPayStatusPresenter(String order_sn) {
        this.order_sn = order_sn;
    }

    public String order_sn;
}
