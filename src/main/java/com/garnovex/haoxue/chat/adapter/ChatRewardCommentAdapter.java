/*
 * Displays remark labels as tappable tags, each showing the label's name. A tap passes the row
 * position, the whole label list and the tapped tag view to the listener. The adapter keeps no
 * selection state, so any highlighting has to be done by the listener through the view it
 * receives. The listener is called directly, so it must be set before any tag can be tapped.
 */
package com.garnovex.haoxue.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.OrderGetRemarkLabelBean;

import java.util.List;

public class ChatRewardCommentAdapter extends RecyclerView.Adapter<ChatRewardCommentAdapter.VH> {
    private List<OrderGetRemarkLabelBean.GetRemarkLabelBean> data;
    private OnItemCommentClickListener onItemCommentClickListener;

    public ChatRewardCommentAdapter(List<OrderGetRemarkLabelBean.GetRemarkLabelBean> data) {
        this.data = data;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new VH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_add_reward_comment, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        holder.tvTag.setText(data.get(position).name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is the value captured when the row was bound. The list is the adapter's
                // own reference, so any label changes the listener makes show up on the next bind.
                onItemCommentClickListener.onItemClick(position,data,holder.tvTag);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class VH extends RecyclerView.ViewHolder {
        private TextView tvTag;

        public VH(View itemView) {
            super(itemView);
            tvTag = (TextView) itemView.findViewById(R.id.tvTag);
        }
    }

    // 点击事件
    public interface OnItemCommentClickListener {
        /**
         * tvCommint is the tapped row's tag TextView, and the listener can restyle it in place.
         */
        void onItemClick(int position, List<OrderGetRemarkLabelBean.GetRemarkLabelBean> data,TextView tvCommint);
    }

    public void setOnItemClickListener(OnItemCommentClickListener onItemCommentClickListener) {
        this.onItemCommentClickListener = onItemCommentClickListener;
    }
}
