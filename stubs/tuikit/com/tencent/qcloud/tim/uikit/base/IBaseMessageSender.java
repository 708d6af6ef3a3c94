// Stand-in for TUIKit com.tencent.qcloud.tim.uikit.base.IBaseMessageSender.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public interface IBaseMessageSender {
    /** offlinePushInfo is not used by this stand-in (callers pass null). */
    void sendMessage(MessageInfo messageInfo, Object offlinePushInfo, String receiver, boolean isGroup, boolean onlineUserOnly, IUIKitCallBack callBack);
}
