/*
 * Has no setters, so a reflective JSON parser must fill type and order_id, and it matches the
 * underscore key name exactly as written.
 */
package com.garnovex.haoxue.bean;

/**
 * 极光自定义消息的 extra：type 为 order / over_order / move_order
 */
public class NotificationsBean {
    private String type;
    private String order_id;

    public String getType() {
        return type;
    }

    public String getOrder_id() {
        return order_id;
    }

    @Override
    public String toString() {
        return "NotificationsBean{type='" + type + "', order_id='" + order_id + "'}";
    }
}
