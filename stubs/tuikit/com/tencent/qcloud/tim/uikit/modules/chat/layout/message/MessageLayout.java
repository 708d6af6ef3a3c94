// Stand-in for TUIKit MessageLayout: the scrolling list of chat messages (own on the right, others on the left).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.message.CustomElement;
import com.tencent.imsdk.message.ImageElement;
import com.tencent.imsdk.message.MessageBaseElement;
import com.tencent.imsdk.message.TextElement;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView that drops and rebuilds every row on each setter call, while TUIKit's MessageLayout
 * is a RecyclerView whose adapter binds rows as they scroll into view.
 */
public class MessageLayout extends ScrollView {
    private final LinearLayout list;
    private List<V2TIMMessage> messages = new ArrayList<>();
    private Drawable rightBubble, leftBubble;
    private int avatarResId, avatarRadius;
    private int[] avatarSize;
    private int rightFontColor = Color.BLACK, leftFontColor = Color.BLACK, fontSizeSp = 15;
    private IOnCustomMessageDrawListener customDraw;

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        avatarSize = new int[]{dp(40), dp(40)};
    }

    /** Shows these messages, oldest first, and scrolls to the newest. */
    public void setMessages(List<V2TIMMessage> oldestFirst) {
        messages = new ArrayList<>(oldestFirst);
        refresh();
    }

    public void setRightBubble(Drawable bubble) {
        rightBubble = bubble;
        refresh();
    }

    public void setLeftBubble(Drawable bubble) {
        leftBubble = bubble;
        refresh();
    }

    public void setAvatar(int resId) {
        avatarResId = resId;
        refresh();
    }

    public void setAvatarRadius(int radius) {
        avatarRadius = radius;
        refresh();
    }

    public void setAvatarSize(int[] size) {
        avatarSize = size;
        refresh();
    }

    public void setRightChatContentFontColor(int color) {
        rightFontColor = color;
        refresh();
    }

    public void setLeftChatContentFontColor(int color) {
        leftFontColor = color;
        refresh();
    }

    public void setChatContextFontSize(int sizeSp) {
        fontSizeSp = sizeSp;
        refresh();
    }

    /** Custom messages are drawn by this listener; one it adds no view for shows as before. */
    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        customDraw = listener;
        refresh();
    }

    private void refresh() {
        list.removeAllViews();
        for (V2TIMMessage m : messages) list.addView(row(m));
        post(() -> fullScroll(FOCUS_DOWN));
    }

    private View row(V2TIMMessage m) {
        boolean self = m.isSelf();
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(self ? Gravity.END : Gravity.START);
        row.setPadding(dp(10), dp(6), dp(10), dp(6));
        ImageView avatar = new ImageView(getContext());
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (avatarRadius > 0) {
            avatar.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), avatarRadius);
                }
            });
            avatar.setClipToOutline(true);
        }
        if (!TextUtils.isEmpty(m.getFaceUrl())) {
            Glide.with(getContext()).load(m.getFaceUrl()).error(avatarResId).into(avatar);
        } else if (avatarResId != 0) {
            avatar.setImageResource(avatarResId);
        }
        View content = content(m, self);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(dp(8), 0, dp(8), 0);
        if (!self) row.addView(avatar, new LinearLayout.LayoutParams(avatarSize[0], avatarSize[1]));
        row.addView(content, lp);
        if (self) row.addView(avatar, new LinearLayout.LayoutParams(avatarSize[0], avatarSize[1]));
        return row;
    }

    private View content(V2TIMMessage m, boolean self) {
        // Only the first element of a message is drawn here.
        MessageBaseElement e = m.getMessage().getMessageBaseElements().get(0);
        if (e instanceof ImageElement) {
            ImageView image = new ImageView(getContext());
            image.setAdjustViewBounds(true);
            image.setMaxWidth(dp(160));
            image.setMaxHeight(dp(160));
            Glide.with(getContext()).load(Uri.parse(((ImageElement) e).getImagePath())).into(image);
            return image;
        }
        if (e instanceof CustomElement && customDraw != null) {
            LinearLayout drawn = new LinearLayout(getContext());
            customDraw.onDraw(drawn::addView, new MessageInfo(m));
            if (drawn.getChildCount() > 0) return drawn;
        }
        TextView text = new TextView(getContext());
        text.setText(e instanceof TextElement ? ((TextElement) e).getTextContent() : "[自定义消息]");
        text.setTextColor(self ? rightFontColor : leftFontColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSp);
        text.setMaxWidth(getResources().getDisplayMetrics().widthPixels * 2 / 3);
        Drawable bubble = self ? rightBubble : leftBubble;
        if (bubble != null) {
            Drawable.ConstantState state = bubble.getConstantState();
            text.setBackground(state != null ? state.newDrawable().mutate() : bubble);
        }
        text.setPadding(dp(10), dp(8), dp(10), dp(8));
        return text;
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
