/*
 * Shows the consult group list, filling each row from the group's name and its latest chat message
 * in the IM SDK. Binding a row requests the group's recent history to show a preview and time,
 * records the row in rows under its group id, and installs a fresh conversation listener. That
 * listener looks up changed conversations in rows to refresh the matching row's preview, and it
 * writes the overall unread count onto the row bound most recently. Row taps go to the listener
 * set through setOnItemClickListener.
 */
package com.garnovex.haoxue.consult.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.ConsultGroupListBean;
import com.tencent.imsdk.message.ImageElement;
import com.tencent.imsdk.message.TextElement;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsultGroupListAdapter extends RecyclerView.Adapter<ConsultGroupListAdapter.VH> {

    private List<ConsultGroupListBean.ListBean> data;
    private OnItemClickListener onItemClickListener;
    private Context context;
    /** The row now bound to each group id, for the one conversation listener. */
    private final Map<String, VH> rows = new HashMap<>();
    /**
     * Only logs the count and never touches a row. The badge is driven by
     * onTotalUnreadMessageCountChanged instead.
     */
    private final ConversationManagerKit.MessageUnreadWatcher unreadWatcher = new ConversationManagerKit.MessageUnreadWatcher() {
        @Override
        public void updateUnread(int count) {
            Log.e("", "" + count);
        }
    };

    public ConsultGroupListAdapter(List<ConsultGroupListBean.ListBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position) {

        RequestOptions options = RequestOptions.circleCropTransform();
        // The avatar is always the same local icon cropped to a circle; nothing from the group
        // data is loaded for it.
        Glide.with(context).load(R.mipmap.ic_info).error(R.mipmap.ic_info).fallback(R.mipmap.ic_info).apply(options).into(holder.ivHead);
        holder.tvUserNme.setText(data.get(position).name);

        // Uses the position captured at bind, and setOnItemClickListener must be called before a
        // tap.
        holder.itemView.setOnClickListener(view -> {
            onItemClickListener.onItemClick(position, data);
        });

        //===========获取聊天消息刷新UI===========
        ConversationManagerKit.getInstance().addUnreadWatcher(unreadWatcher);
        // Requests up to 20 of the group's messages with no anchor message (null) and reads only
        // the first one returned. The reply arrives later, possibly after the holder has been
        // rebound.
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(data.get(position).group_id, 20, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                Log.e("", "" + v2TIMMessages);
                // Drops the reply if the holder now shows another position. Without this check, a
                // slow reply for one group would write its preview onto a recycled row.
                if (holder.getAdapterPosition() != position) return;
                // An empty history leaves the preview and time views as they were.
                if (!(v2TIMMessages.size() == 0)) {
                    // Only the message's first element decides the preview. Text shows its
                    // content, an image shows a fixed image label, and anything else shows the
                    // custom-message label.
                    if (v2TIMMessages.get(0).getMessage().getMessageBaseElements().get(0) instanceof TextElement) {
                        holder.tvMsg.setText(((TextElement) v2TIMMessages.get(0).getMessage().getMessageBaseElements().get(0)).getTextContent());
                    } else if (v2TIMMessages.get(0).getMessage().getMessageBaseElements().get(0) instanceof ImageElement) {
                        holder.tvMsg.setText("[图片]");
                    } else {
                        holder.tvMsg.setText("[自定义消息]");
                    }

                    if (v2TIMMessages.get(0).getMessage().getMessageBaseElements() != null) {
                        // A zero timestamp leaves the time view untouched.
                        if (v2TIMMessages.get(0).getMessage().getTimestamp() != 0) {
                            long date = v2TIMMessages.get(0).getMessage().getTimestamp();
                            long d = System.currentTimeMillis();
                            // The timestamp is in seconds and is scaled to milliseconds to match
                            // currentTimeMillis. For a message sent three hours ago, the gap is
                            // 10,800,000 ms, which is under 86,400,000, so the output is like "
                            // 14:05" with a leading space.
                            long datas = date * 1000;
                            // A gap within a day shows time only. Older ones show month, day
                            // and time.
                            if (d - datas < 86400 * 1000) {
                                SimpleDateFormat sdf = new SimpleDateFormat(" HH:mm");
                                String sd = sdf.format(new Date(datas));
                                holder.tvTime.setText(sd);
                            } else {
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
                                String sd = sdf.format(new Date(datas));
                                holder.tvTime.setText(sd);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                Log.e("", i + s);
            }
        });

        // setConversationListener keeps one listener. Each bind replaces it; the message callbacks
        // update the row now bound to the changed conversation's group.
        rows.values().remove(holder);
        rows.put(data.get(position).group_id, holder);
        V2TIMManager.getConversationManager().setConversationListener(new V2TIMConversationListener() {
            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                super.onNewConversation(conversationList);
                // The lookup is null when no row is bound to that group, such as a group missing
                // from this list or one whose row was recycled to another group.
                VH row = rows.get(conversationList.get(0).getGroupID());
                // Only the first entry in the list is used.
                if (row != null && !(conversationList.get(0).getLastMessage() == null)) {
                    // There is no image case here, unlike the history path, so an image message
                    // shows the custom-message label.
                    if (conversationList.get(0).getLastMessage().getMessage().getMessageBaseElements().get(0) instanceof TextElement) {
                        row.tvMsg.setText(((TextElement) conversationList.get(0).getLastMessage().getMessage().getMessageBaseElements().get(0)).getTextContent());
                    } else {
                        row.tvMsg.setText("[自定义消息]");
                    }

                    Log.d("", conversationList.get(0).getLastMessage().getMessage().getTimestamp() + "");
                    if (conversationList.get(0).getLastMessage().getMessage().getTimestamp() != 0) {
                        long date = conversationList.get(0).getLastMessage().getMessage().getTimestamp();
                        long d = System.currentTimeMillis();
                        long datas = date * 1000;
                        // Same time rule as the history path.
                        if (d - datas < 86400 * 1000) {
                            SimpleDateFormat sdf = new SimpleDateFormat(" HH:mm");
                            String sd = sdf.format(new Date(datas));
                            row.tvTime.setText(sd);
                        } else {
                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
                            String sd = sdf.format(new Date(datas));
                            row.tvTime.setText(sd);
                        }
                    }
                }
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                super.onConversationChanged(conversationList);
                Log.e("", "" + conversationList);
                // Refreshes only the preview text; the time view keeps its last value.
                VH row = rows.get(conversationList.get(0).getGroupID());
                if (row == null) return;
                if (conversationList.get(0).getLastMessage().getMessage().getMessageBaseElements().get(0) instanceof TextElement) {
                    row.tvMsg.setText(((TextElement) conversationList.get(0).getLastMessage().getMessage().getMessageBaseElements().get(0)).getTextContent());
                } else {
                    row.tvMsg.setText("[自定义消息]");
                }
            }

            // 消息未读总数变化
            @Override
            public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
                super.onTotalUnreadMessageCountChanged(totalUnreadCount);
                Log.e("", totalUnreadCount + "");
                // holder is the row from the bind that installed this listener, which is the
                // latest bind, so the total across all conversations appears on that single row. A
                // total of zero or less hides the badge.
                if (totalUnreadCount <= 0) {
                    holder.tvMsgNumber.setVisibility(View.GONE);
                } else {
                    holder.tvMsgNumber.setVisibility(View.VISIBLE);
                    holder.tvMsgNumber.setText(totalUnreadCount + "");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class VH extends RecyclerView.ViewHolder {

        private ImageView ivHead;
        private TextView tvMsgNumber;
        private TextView tvUserNme;
        private TextView tvMsg;
        private TextView tvTime;
        private TextView tvStatus;

        public VH(@NonNull View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.ivHead);
            tvMsgNumber = itemView.findViewById(R.id.tvMsgNumber);
            tvUserNme = itemView.findViewById(R.id.tvUserNme);
            tvMsg = itemView.findViewById(R.id.tvMsg);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvStatus = itemView.findViewById(R.id.tvStatus);
        }
    }

    /**
     * Must be called before any row is tapped, and a later call replaces the earlier listener.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        /**
         * Receives the tapped position and the whole list, so the handler reads the item itself.
         */
        void onItemClick(int postion, List<ConsultGroupListBean.ListBean> data);

    }

}
