/*
 * Shows reward amounts from GetRewardBean.conf as selectable price chips, with a parallel isSelst
 * list holding 1 for the selected amount and 0 for the rest. A tap rewrites isSelst so that
 * exactly one entry is 1. It then reports the position through PriceInterface.priceSlect and
 * rebinds all chips, so the highlighted background follows the flags.
 */
package com.garnovex.haoxue.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.GetRewardBean;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.RewardHolder> {
    Activity activity;
    GetRewardBean getRewardBean;//金额集合

    /**
     * Must hold at least as many entries as conf, since each bind reads the flag at its position;
     * the caller's list is held by reference, so flag changes from taps are visible to the caller.
     */
    ArrayList<Integer>isSelst;//是否选中集合

    PriceInterface priceInterface;
    public void setPriceInterface(PriceInterface priceInterface){
        this.priceInterface = priceInterface;
    }

    char rmb = 165;//源字符

    public RewardAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public RewardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(activity).inflate(R.layout.reward_item,parent,false);
        view.setLayoutParams(params);

        RewardHolder rewardHolder = new RewardHolder(view);


        return rewardHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RewardHolder holder, int position) {

        Double price = getRewardBean.conf.get(position);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // DecimalFormat "0.00" pads to two decimals, so 5.0 shows as the currency sign, a space
        // and 5.00.
        holder.tx_price.setText(rmb+" "+ decimalFormat.format(price));
        //设置背景和字体颜色
        if (isSelst.get(position)==1){
            holder.tx_price.setBackgroundResource(R.drawable.reward_price);
            holder.tx_price.setTextColor(ContextCompat.getColor(activity,R.color.cffffff));
        }else {
            holder.tx_price.setBackgroundResource(R.drawable.reward_price_no);
            holder.tx_price.setTextColor(ContextCompat.getColor(activity,R.color.caeadad));
        }

        holder.tx_price.setOnClickListener(v->{
            //点击后需要做的事:1.将所有记录写为0
            for (int j = 0 ; j < isSelst.size();j++){
                isSelst.set(j,0);
            }
            //点击位置的记录需要写成的是0还是1
            if (isSelst.get(position) == 1){
                isSelst.set(position,0);//选否
            }else {//选是
                isSelst.set(position,1);
                priceInterface.priceSlect(position);//传递所选的位置
            }
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        // Reads getRewardBean directly, so setData must be called before the list is laid out; a
        // null conf counts as empty.
        return getRewardBean.conf == null ? 0 : getRewardBean.conf.size();
    }

    public void setData(GetRewardBean getRewardBean , ArrayList<Integer> isSelst){
        this.getRewardBean=getRewardBean;
        this.isSelst=isSelst;
        notifyDataSetChanged();
    }

    class RewardHolder extends RecyclerView.ViewHolder{
        //TextView对象
        TextView tx_price;

        public RewardHolder(@NonNull View itemView) {
            super(itemView);
            //一些查找ID的操作
            tx_price = itemView.findViewById(R.id.tx_price);
        }
    }

    public interface PriceInterface{
        void priceSlect(int position);
    }
}
