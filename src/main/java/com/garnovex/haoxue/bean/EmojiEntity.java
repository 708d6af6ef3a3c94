/*
 * Immutable holder for one emoji string, set once in the constructor.
 */
package com.garnovex.haoxue.bean;

/**
 * 表情
 */
public class EmojiEntity {
    private final String unicode;

    public EmojiEntity(String unicode) {
        this.unicode = unicode;
    }

    public String getUnicode() {
        return unicode;
    }
}
