// Stand-in for NetEase NIM com.netease.nimlib.sdk.msg.constant.MsgTypeEnum (only the constants the code uses).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text,
    image
}
