/*
 * Adds one order_sn string to the inherited error and msg fields.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

public class MyGetPayOrderSnBean extends BaseBean {
    public String order_sn;
}
