/*
 * Lists in-progress chats. Tapping a row opens ChatActivity for that entry's t_id. Binding also
 * starts an asynchronous lookup of the IM conversation whose ID is built the same way as in the
 * finished list. On success the row gets a circle-cropped avatar, the display name, the last
 * message time and the last text message. Unlike the finished list, the entry's titleId receives
 * the display name instead of the user ID. Lookup errors are ignored, and the row keeps its prior
 * content.
 */
package com.garnovex.haoxue.chat.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.ChatListBean;
import com.garnovex.haoxue.chat.activity.ChatActivity;
import com.tencent.imsdk.message.TextElement;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatUnderwayAdapter extends RecyclerView.Adapter<ChatUnderwayAdapter.VH> {
    private List<ChatListBean.ChatList> data;
    private Context context;

    public ChatUnderwayAdapter(List<ChatListBean.ChatList> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new VH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_underway_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time. The chat screen receives the raw
                // t_id, not the built conversation ID.
                ChatActivity.start(context, data.get(position).t_id);
            }
        });
         // A t_id of 7 gives the conversation ID "c2c_b7".
         V2TIMManager.getConversationManager().getConversation(String.format("c2c_%s", new StringBuilder().append("b").append(data.get(position).t_id).toString()), new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                // Drops a result that arrives after the holder has been rebound to a different
                // position, so one row's data never lands in another row's views.
                if (holder.getAdapterPosition() != position) return;
                RequestOptions requestOptions = RequestOptions.circleCropTransform();
                Glide.with(context).load(v2TIMConversation.getFaceUrl()).error(R.mipmap.ic_login).fallback(R.mipmap.ic_login).apply(requestOptions).into(holder.ivHead);
                holder.tvUserNme.setText(v2TIMConversation.getShowName());
                // This stores the display name, while the finished list stores the user ID in the
                // same field.
                data.get(position).titleId = v2TIMConversation.getShowName();
                if (v2TIMConversation.getLastMessage() != null) {
                    Log.d("", v2TIMConversation.getLastMessage().getMessage().getTimestamp() + "");
                    // A zero timestamp leaves tvTime unchanged.
                    if (v2TIMConversation.getLastMessage().getMessage().getTimestamp() != 0) {
                        long time = v2TIMConversation.getLastMessage().getMessage().getTimestamp();
                        // Rows within a day get the " HH:mm" form and older ones get "MM/dd HH:mm".
                        long btime = System.currentTimeMillis() - time * 1000;
                        // The timestamp is in seconds, which is why it is multiplied by 1000. A
                        // message sent at 23:50 and seen at 09:00 the next day is 9 hours 10
                        // minutes old, so it still shows only " 23:50". A message 30 hours old
                        // gives btime 108,000,000, which is above 86,400,000, so it shows the
                        // date.
                        if (btime < 24 * 3600 * 1000) {
                            SimpleDateFormat sdf = new SimpleDateFormat(" HH:mm");
                            String data = sdf.format(new Date(time * 1000));
                            holder.tvTime.setText(data);
                        } else {
                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
                            String data = sdf.format(new Date(time * 1000));
                            holder.tvTime.setText(data);
                        }
                    }
                    // Only a text element is shown as the last message.
                    if (v2TIMConversation.getLastMessage().getMessage().getMessageBaseElements().get(0) instanceof TextElement)
                        holder.tvMsg.setText(((TextElement) (v2TIMConversation.getLastMessage().getMessage().getMessageBaseElements().get(0))).getTextContent());
                }
            }
            // Nothing is shown on failure, and the views keep whatever a previous bind set.
            @Override
            public void onError(int code, String desc) {
            }
        });
     }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's views once per inflated layout.
     */
    public class VH extends RecyclerView.ViewHolder {
        private ImageView ivHead;
        private TextView tvMsgNumber, tvUserNme, tvMsg, tvTime, tvStatus;

        public VH(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.ivHead);
            tvMsgNumber = (TextView) itemView.findViewById(R.id.tvMsgNumber);
            tvUserNme = (TextView) itemView.findViewById(R.id.tvUserNme);
            tvMsg = (TextView) itemView.findViewById(R.id.tvMsg);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
        }
    }
}
