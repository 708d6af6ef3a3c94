/*
 * Decodes the first element of each custom IM message as JSON and returns early for any type other
 * than the three constants. For those three it builds the bubble in code and attaches it to the
 * kit's message holder. Every tap is posted to the default EventBus as a type 4 Event instead of
 * being handled here, so what happens depends on the subscriber that receives it.
 */
package com.garnovex.haoxue.helper;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.bean.CustomMsgBean;
import com.google.gson.Gson;
import com.tencent.imsdk.message.CustomElement;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;

/**
 * 聊天中咨询师发来的自定义消息（CustomMsgBean 的 JSON）：申请结束 / 申请转移显示 contentStr 和同意、拒绝，
 * 点后发 Event(4, "js" | "zy", "yes" | "no")；视频锦囊显示标题 contentStr 和封面 coverStr，点后发 Event(4, "sp", 标题, link)。
 * 其他类型照旧显示文字
 */
public class CustomMessageDraw implements IOnCustomMessageDrawListener {
    public static final int OVER_APPLY = 135;
    public static final int MOVE_APPLY = 136;
    public static final int VIDEO_TIP = 137;

    @Override
    public void onDraw(ICustomMessageViewGroup parent, MessageInfo info) {
        // Assumes the first element is a CustomElement, so a message whose first element is of
        // another kind fails this cast.
        CustomElement element = (CustomElement) info.getTimMessage().getMessage().getMessageBaseElements().get(0);
        // Decodes the payload bytes as UTF-8 before Gson parses them into the bean.
        CustomMsgBean msg = new Gson().fromJson(new String(element.getData(), StandardCharsets.UTF_8), CustomMsgBean.class);
        // For example, a message of type 134 returns here, because only 135, 136 and 137 get a
        // custom view.
        if (msg.message_type != OVER_APPLY && msg.message_type != MOVE_APPLY && msg.message_type != VIDEO_TIP) return;
        // Views are created with the application context instead of an activity, so they use the
        // application theme rather than the chat screen's theme.
        LinearLayout view = new LinearLayout(APP.app);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundResource(R.drawable.shape_corners_white_bg_5);
        view.addView(text(msg.contentStr));
        if (msg.message_type == VIDEO_TIP) {
            ImageView cover = new ImageView(APP.app);
            Glide.with(APP.app).load(msg.coverStr).into(cover);
            // Adds the cover at a fixed 320 by 180 pixels, a 16:9 box given as layout width and
            // height.
            view.addView(cover, 320, 180);
            view.setOnClickListener(v -> EventBus.getDefault().post(new Event(4, "sp", msg.contentStr, msg.link)));
        } else {
            // Any type that reaches this branch is 135 or 136, so 135 maps to js and 136 maps to
            // zy.
            String messgae = msg.message_type == OVER_APPLY ? "js" : "zy";
            view.addView(button("同意", messgae, "yes"));
            view.addView(button("拒绝", messgae, "no"));
        }
        parent.addMessageContentView(view);
    }

    private static TextView text(String s) {
        TextView text = new TextView(APP.app);
        text.setText(s);
        text.setPadding(20, 16, 20, 16);
        return text;
    }

    private static TextView button(String s, String messgae, String txt) {
        TextView button = text(s);
        // Captures the event name and the answer; for example, the agree button on a 136 message
        // posts Event(4, zy, yes).
        button.setOnClickListener(v -> EventBus.getDefault().post(new Event(4, messgae, txt)));
        return button;
    }
}
