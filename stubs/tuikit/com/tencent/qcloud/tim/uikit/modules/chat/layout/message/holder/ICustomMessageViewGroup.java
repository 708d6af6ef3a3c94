// Stand-in for TUIKit ICustomMessageViewGroup: where a custom message's drawing puts its view.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

public interface ICustomMessageViewGroup {
    void addMessageContentView(View view);
}
