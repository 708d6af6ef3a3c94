// Stand-in for TUIKit com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil (builds messages to send).
package com.tencent.qcloud.tim.uikit.modules.message;

import android.net.Uri;

import com.tencent.imsdk.v2.V2TIMManager;

import java.nio.charset.StandardCharsets;

public class MessageInfoUtil {
    public static MessageInfo buildTextMessage(String message) {
        return new MessageInfo(V2TIMManager.getMessageManager().createTextMessage(message));
    }

    public static MessageInfo buildCustomMessage(String data) {
        return new MessageInfo(V2TIMManager.getMessageManager().createCustomMessage(data.getBytes(StandardCharsets.UTF_8)));
    }

    /** The image is sent by its uri; appPhoto is not used by this stand-in. */
    public static MessageInfo buildImageMessage(Uri uri, boolean appPhoto) {
        return new MessageInfo(V2TIMManager.getMessageManager().createImageMessage(uri.toString()));
    }
}
