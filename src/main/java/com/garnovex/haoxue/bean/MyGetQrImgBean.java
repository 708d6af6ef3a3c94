/*
 * Adds one string res to the inherited error and msg fields.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

public class MyGetQrImgBean extends BaseBean {
    public String res;
}
