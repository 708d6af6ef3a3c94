/*
 * Common base for the response beans that extend it: an integer error, 0 until set, and a msg
 * string, null until set.
 */
package com.garnovex.haoxue.base;

/**
 * 访问接口基类
 */
public class BaseBean {
    public int error;
    public String msg;
}
