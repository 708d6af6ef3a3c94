/*
 * Lays out reward amounts in a horizontal row: one cell per value in GetRewardBean.conf plus one
 * final cell for entering another amount. isSelst holds a 0 or 1 flag per cell, one more than
 * conf, and decides which price cell is highlighted. A tap on a price cell passes that amount to
 * RewardInterface.rewardPirce, while a tap on the final cell calls otherPrice. setData has to run
 * before the list binds, since it creates isSelst and both binding and counting read the stored
 * bean.
 */
package com.garnovex.haoxue.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.GetRewardBean;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ImRewardAdapter extends RecyclerView.Adapter<ImRewardAdapter.RewardHolder> {
    Activity  activity;
    GetRewardBean  getRewardBean;
    /**
     * Currency sign placed before each formatted amount.
     */
    char rmb = '¥';
    RewardInterface  rewardInterface;
    /**
     * One flag per cell, the final cell included; 1 marks the highlighted price.
     */
    ArrayList<Integer>  isSelst;

    public ImRewardAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setRewardInterface(RewardInterface rewardInterface) {
        this.rewardInterface = rewardInterface;
    }

    @NonNull
    @Override
    public RewardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;
        // Wraps width and fills height so the cells line up side by side in the horizontal row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        view = LayoutInflater.from(activity).inflate(R.layout.im_reward_item, parent, false);
        view.setLayoutParams(params);
        holder = new RewardHolder(view);
        return (RewardHolder)holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RewardHolder holder, int position) {
        // The last index is isSelst.size() - 1, which equals conf.size(); with three values,
        // positions 0 to 2 are prices and 3 is the other-amount cell.
        if (position != isSelst.size() -1){
            Double  code = getRewardBean.conf.get(position);
            // Two decimals always, so 5.0 shows as "¥ 5.00".
            DecimalFormat df = new DecimalFormat("0.00");
            holder.item_fu.setText(rmb + " " + df.format(code));
            holder.tx_name.setVisibility(View.VISIBLE);
            holder.ll_botm.setVisibility(View.VISIBLE);
            holder.tx_other.setVisibility(View.GONE);
            // A selected cell gets light text and the highlighted background; other cells get the
            // accent text and the plain background.
            if (isSelst.get(position) == 1){
                holder.tx_name.setTextColor(ContextCompat.getColor(activity,R.color.cffffff));
                holder.item_fu.setTextColor(ContextCompat.getColor(activity,R.color.cffffff));
                holder.rl_item.setBackgroundResource(R.drawable.im_reward_price);
            }else{
                holder.tx_name.setTextColor(ContextCompat.getColor(activity,R.color.cff847c));
                holder.item_fu.setTextColor(ContextCompat.getColor(activity,R.color.cff847c));
                holder.rl_item.setBackgroundResource(R.drawable.im_reward_price_no);
            }
            holder.rl_item.setOnClickListener(v -> {

                // Every flag is cleared first so at most one cell is highlighted.
                for (int i = 0; i < isSelst.size();i++){
                    isSelst.set(i,0);
                }
                if (isSelst.get(position) == 1){
                    isSelst.set(position,0);
                }else{
                    isSelst.set(position,1);
                    // The amount is sent as the raw Double text, so 5.0 is passed as "5.0" rather
                    // than the shown "5.00".
                    rewardInterface.rewardPirce(String.valueOf(getRewardBean.conf.get(position)));
                }
                // Rebinds every cell so the old highlight is removed and the new one drawn.
                notifyDataSetChanged();
            });
        }else{
            // The price cells hide tx_other, so it is shown again here.
            holder.tx_other.setVisibility(View.VISIBLE);
            holder.tx_name.setVisibility(View.GONE);
            holder.ll_botm.setVisibility(View.GONE);
            // The final cell leaves the flags alone and only asks for another amount.
            holder.rl_item.setOnClickListener(v -> {
                rewardInterface.otherPrice();
            });
        }
    }

    @Override
    public int getItemCount() {
        // conf.size() + 1 matches the length of isSelst; a null conf gives 0 cells.
        return getRewardBean.conf == null ? 0 : getRewardBean.conf.size() + 1;
    }

    class RewardHolder extends RecyclerView.ViewHolder{

        TextView tx_price;
        TextView tx_name;
        TextView item_fu;
        RelativeLayout rl_item;
        LinearLayout  ll_botm;
        TextView  tx_other;
        public RewardHolder(@NonNull View itemView) {
            super(itemView);
            tx_price = itemView.findViewById(R.id.tx_price);
            tx_name = itemView.findViewById(R.id.tx_name);
            item_fu = itemView.findViewById(R.id.item_fu);
            rl_item = itemView.findViewById(R.id.rl_item);
            ll_botm = itemView.findViewById(R.id.ll_botm);
            tx_other = itemView.findViewById(R.id.tx_other);
        }
    }

    public void setData(GetRewardBean getRewardBean){
        this.getRewardBean = getRewardBean;
        // New flags start at 0, so fresh data begins with nothing selected.
        isSelst = new ArrayList<>();
        for (int i = 0; getRewardBean.conf != null && i < getRewardBean.conf.size(); i++){
            isSelst.add(0);
        }
        // The extra flag belongs to the final other-amount cell.
        isSelst.add(0);
        notifyDataSetChanged();
    }

    public interface  RewardInterface{
        void rewardPirce(String price);
        void otherPrice();//输入其他价格
    }
}
