/*
 * Adds one url string to the inherited error and msg fields.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

public class MySelectIMGBean extends BaseBean {
    public String url;
}
