/*
 * Displays reward cost options as tappable amounts. Each row shows its cost string followed by
 * "元". A tap sends the listener the row's position and cost, the tapped row's amount view, and the
 * amount view tapped before it. The adapter then records the tapped view as the previous one.
 * setOnItemClickListener must be called before any row is tapped, because the click handler calls
 * the listener directly.
 */
package com.garnovex.haoxue.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.ChatGetRewardCostBean;

import java.util.List;

public class ChatAddRewardPageMoneyItemAdapter extends RecyclerView.Adapter<ChatAddRewardPageMoneyItemAdapter.VH> {
    private List<ChatGetRewardCostBean.GetRewardCostBean> data;
    private Context mContext;
    private OnItemMoneyClickListener onItemMoneyClickListener;

    public ChatAddRewardPageMoneyItemAdapter(List<ChatGetRewardCostBean.GetRewardCostBean> data, Context Context) {
        this.data = data;
        mContext = Context;
    }

    /**
     * Holds the amount TextView of the most recently tapped row. It is null until the first tap,
     * so the first callback gets null as its previous view.
     */
    private TextView tempView;
    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new VH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_add_reward_page_money, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        // A cost of "50" displays as "50元".
        holder.tvMoney.setText(data.get(position).cost + "元");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before tempView is reassigned, so its last argument is the
                // earlier selection. Reversing these two lines would pass the same view twice.
                onItemMoneyClickListener.onItemAIClick(position,data.get(position).cost,holder.tvMoney,tempView);
                tempView = holder.tvMoney;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class VH extends RecyclerView.ViewHolder {
        private TextView tvMoney;

        public VH(View itemView) {
            super(itemView);
            tvMoney = (TextView) itemView.findViewById(R.id.tvMoney);
        }
    }

    // 点击事件
    public interface OnItemMoneyClickListener {
        /**
         * The last two arguments are the tapped view and the previously tapped view, which is null
         * on the first tap.
         */
        void onItemAIClick(int position, String cost,TextView tvMoney,TextView tempView);
    }


    public void setOnItemClickListener(OnItemMoneyClickListener onItemMoneyClickListener) {
        this.onItemMoneyClickListener = onItemMoneyClickListener;
    }
}
