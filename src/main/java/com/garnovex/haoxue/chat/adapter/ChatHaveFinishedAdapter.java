/*
 * Lists finished chats, one row per ChatList entry, and fills each row from the Tencent IM
 * conversation tied to that entry's t_id. Binding only starts an asynchronous getConversation
 * call. Its success callback sets a circle-cropped avatar through Glide, the display name, the
 * last message time and the last text message. The callback also writes the conversation's user ID
 * back into the entry's titleId field. Failures are only logged.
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
import com.tencent.imsdk.message.TextElement;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatHaveFinishedAdapter extends RecyclerView.Adapter<ChatHaveFinishedAdapter.VH> {
    private List<ChatListBean.ChatList> data;
    private Context context;
    private OnItemClickListener haveFinishedListener;
    private OnRPListener mOnRPListener;

    public ChatHaveFinishedAdapter(List<ChatListBean.ChatList> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new VH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_have_finished_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
         // Conversation ID is "c2c_b" followed by t_id, e.g. t_id 42 gives "c2c_b42". The views
         // fill in only when the callback returns, and only if the holder still shows this row.
         V2TIMManager.getConversationManager().getConversation(String.format("c2c_%s", new StringBuilder().append("b").append(data.get(position).t_id).toString()), new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                Log.e("", v2TIMConversation + "");
                // The holder may have been recycled for another row while the lookup ran.
                // Comparing its current adapter position with the bound position drops stale
                // results, including when the row was removed and the position is -1.
                if (holder.getAdapterPosition() != position) return;
                RequestOptions requestOptions = RequestOptions.circleCropTransform();
                // ic_login shows when the face URL fails to load or is null.
                Glide.with(context).load(v2TIMConversation.getFaceUrl()).error(R.mipmap.ic_login).fallback(R.mipmap.ic_login).apply(requestOptions).into(holder.ivHead);
                holder.tvUserNme.setText(v2TIMConversation.getShowName());
                // This changes the shared list in place, so any code holding the same list, such
                // as an OnRPListener that receives it, sees the user ID after this row has loaded.
                data.get(position).titleId = v2TIMConversation.getUserID();
                 if (v2TIMConversation.getLastMessage() != null) {
                    // A zero timestamp skips the time, and tvTime keeps whatever text it had.
                    if (v2TIMConversation.getLastMessage().getMessage().getTimestamp() != 0) {
                        long time = v2TIMConversation.getLastMessage().getMessage().getTimestamp();
                        // The timestamp is in seconds, so it is multiplied by 1000 to match
                        // currentTimeMillis. Within a day only the time shows, older ones the date.
                        long btime = System.currentTimeMillis() - time * 1000;
                        // 24 * 3600 * 1000 is 86,400,000 ms, which fits in an int. A message sent
                        // 2 hours ago gives btime 7,200,000 and shows " HH:mm" with a leading
                        // space. A message sent 30 hours ago shows "MM/dd HH:mm". The limit is a
                        // rolling 24 hours, not the calendar day.
                        if (btime < 24 * 3600 * 1000) {
                        SimpleDateFormat sdf = new SimpleDateFormat(" HH:mm");
                        // This local data shadows the list field inside this block only.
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
            @Override
            public void onError(int code, String desc) {
                // The row keeps its previous avatar, name, time and message text.
                Log.e("", code + desc);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the four row views once per inflated layout so each bind can reuse them.
     */
    public class VH extends RecyclerView.ViewHolder {
        private ImageView ivHead;
        private TextView tvUserNme, tvMsg, tvTime;

        public VH(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.ivHead);
            tvUserNme = (TextView) itemView.findViewById(R.id.tvUserNme);
            tvMsg = (TextView) itemView.findViewById(R.id.tvMsg);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
         }
    }

    // 点击事件
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnRPListener {
        /**
         * Receives the position together with the whole list, including any titleId values already
         * filled in by conversation lookups.
         */
        void onRpClick(int position, List<ChatListBean.ChatList> mData);
    }

    /**
     * Only stores the listener.
     */
    public void setOnItemClickListener(OnItemClickListener haveFinishedListener) {
        this.haveFinishedListener = haveFinishedListener;
    }

    public void setOnRPListener(OnRPListener mOnRPListener) {
        this.mOnRPListener = mOnRPListener;
    }
}
