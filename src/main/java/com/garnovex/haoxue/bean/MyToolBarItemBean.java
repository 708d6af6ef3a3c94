/*
 * Public, non-final fields set by the constructor: an icon resource, a title and an id.
 */
package com.garnovex.haoxue.bean;

/**
 * “我的”页工具栏的一项：图标、标题、编号
 */
public class MyToolBarItemBean {
    public int icon;
    public String title;
    public int id;

    public MyToolBarItemBean(int icon, String title, int id) {
        this.icon = icon;
        this.title = title;
        this.id = id;
    }
}
