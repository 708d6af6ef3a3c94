/*
 * Sets or clears this device's JPush tags. Each request takes the next number from one static
 * counter, so its asynchronous result can be matched to the call that made it.
 */
package com.garnovex.haoxue.utils;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送标签：以用户id为tag，结果回到 JiGMessageReceiver.onTagOperatorResult
 */
public class Jupush {
    private static int sequence = 1;

    public static void setTag(Context context, String tag) {
        Set<String> tags = new HashSet<>();
        // setTags replaces the device's tag set with this single tag.
        tags.add(tag);
        JPushInterface.setTags(context, sequence++, tags);
    }

    public void cleanTag(Context context) {
        JPushInterface.cleanTags(context, sequence++);
    }
}
