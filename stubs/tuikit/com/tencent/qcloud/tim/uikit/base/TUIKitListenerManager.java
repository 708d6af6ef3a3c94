// Stand-in for TUIKit com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager (gives the sender that goes through the IM stand-in).
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

public class TUIKitListenerManager {
    private static final TUIKitListenerManager INSTANCE = new TUIKitListenerManager();

    /**
     * pushInfo and onlineUserOnly are ignored here, unlike TUIKit's sender, which passes both on
     * to the IM SDK's sendMessage.
     */
    private final IBaseMessageSender messageSender = (info, pushInfo, receiver, isGroup, onlineUserOnly, callBack) ->
            V2TIMManager.getMessageManager().sendMessage(info.getTimMessage(), isGroup ? null : receiver, isGroup ? receiver : null,
                    new V2TIMValueCallback<V2TIMMessage>() {
                        @Override
                        public void onSuccess(V2TIMMessage message) {
                            if (callBack != null) callBack.onSuccess(info);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            if (callBack != null) callBack.onError("TUIKit", code, desc);
                        }
                    });

    public static TUIKitListenerManager getInstance() {
        return INSTANCE;
    }

    public IBaseMessageSender getMessageSender() {
        return messageSender;
    }
}
