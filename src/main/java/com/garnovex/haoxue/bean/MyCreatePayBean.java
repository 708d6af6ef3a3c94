/*
 * Adds a single qrcode string to the inherited error and msg fields.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

public class MyCreatePayBean extends BaseBean {
    public String qrcode;
}
