/*
 * Carries a numeric category, an event name and an optional text and URL through EventBus. The
 * three constructors chain from two to four arguments, so any field a caller leaves out stays
 * null; for example, new Event(4, "js", "yes") has a null url. No setters exist, so the values are
 * fixed after construction.
 */
package com.garnovex.haoxue.helper;

/**
 * EventBus 事件：type 分类，messgae 为事件名，txt / url 为附带内容
 */
public class Event {
    private int type;
    private String messgae;
    private String txt;
    private String url;

    public Event(int type, String messgae) {
        this.type = type;
        this.messgae = messgae;
    }

    public Event(int type, String messgae, String txt) {
        this(type, messgae);
        this.txt = txt;
    }

    public Event(int type, String messgae, String txt, String url) {
        this(type, messgae, txt);
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public String getMessgae() {
        return messgae;
    }

    public String getTxt() {
        return txt;
    }

    public String getUrl() {
        return url;
    }
}
