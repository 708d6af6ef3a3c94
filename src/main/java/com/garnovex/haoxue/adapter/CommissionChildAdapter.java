/*
 * Displays CommissiondetaileChildLis records as rows with a circular image, a message and an add
 * time, reusing the commission_detail_item layout. Data arrives only through setData, which swaps
 * the list and redraws all rows; rows have no click handling.
 */
package com.garnovex.haoxue.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.CommissiondetaileChildLis;

import java.util.ArrayList;

public class CommissionChildAdapter extends RecyclerView.Adapter<CommissionChildAdapter.ViewHolder2> {
    /**
     * Held by reference, not copied. It is null until setData is called, which getItemCount treats
     * as zero rows.
     */
    ArrayList<CommissiondetaileChildLis> data;
    Activity activity;
public CommissionChildAdapter(Activity activity){
    this.activity=activity;
}
    @NonNull
    @Override
    public ViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder      holder =null;
        // Full parent width with wrapped height, replacing the params inflated from the layout.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view= LayoutInflater.from(activity).inflate(R.layout.commission_detail_item,parent,false);
        view.setLayoutParams(layoutParams);
        holder=new ViewHolder2(view);
        return  (ViewHolder2)holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder2 holder, int position) {
        if (holder instanceof ViewHolder2){
            ViewHolder2 holder1=(ViewHolder2)holder;
            // Glide loads the image asynchronously and crops it round. Each of the three fields
            // looks up its record again by position.
            Glide.with(activity).load(data.get(position).image).apply(RequestOptions.circleCropTransform()).into( holder1.iv_mage);
            holder1.tx_title.setText(data.get(position).msg);
            holder1.tx_time.setText(data.get(position).add_time);

        }
    }

    @Override
    public int getItemCount() {
        return data==null?0:data.size();
    }
    public void setData(  ArrayList<CommissiondetaileChildLis> list){
        // Replacing the reference and calling notifyDataSetChanged rebinds every visible row, even
        // when only part of the list changed.
        data=list;
        notifyDataSetChanged();
    }

    class ViewHolder2 extends RecyclerView.ViewHolder {
        TextView tx_points;
        ImageView iv_mage;
        TextView tx_title;
        TextView tx_time;
        public ViewHolder2(@NonNull View itemView) {
            super(itemView);
            // Looks up the views once per holder, so binding does not search the layout again.
            iv_mage=itemView.findViewById(R.id.iv_mage);
            tx_title =itemView.findViewById(R.id.tx_title);
            tx_time=itemView.findViewById(R.id.tx_time);

        }
    }



}
