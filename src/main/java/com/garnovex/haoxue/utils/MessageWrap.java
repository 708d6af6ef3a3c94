/*
 * Immutable event carrying one string. Instances come only from getInstance, which creates a new
 * one on every call.
 */
package com.garnovex.haoxue.utils;

/**
 * EventBus 消息
 */
public class MessageWrap {
    public final String message;

    private MessageWrap(String message) {
        this.message = message;
    }

    public static MessageWrap getInstance(String message) {
        return new MessageWrap(message);
    }
}
