/*
 * Base row type; itemType tells group (1) from child (2) layouts, per the constants.
 */
package com.garnovex.haoxue.bean;

public class ItemBean {
    public static final int TYPE_GROUP = 1;// 父布局类型
    public static final int TYPE_CHILD = 2;// 子布局类型

    public int itemType; // 判断父子布局
    public int itemId;
}
