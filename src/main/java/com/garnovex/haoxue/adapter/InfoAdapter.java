/*
 * Shows GetInfoPageBean.Info entries as rows with a Glide-loaded image, a name and a description.
 * Taps are passed to OnItemInterface together with those three views, so the caller can run a
 * shared-element transition. Rows stay empty (count 0) until setData supplies a bean.
 * setOnItemInterface has to be called before any row is tapped, because the click handler calls
 * the interface with no check.
 */
package com.garnovex.haoxue.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.GetInfoPageBean;
import com.garnovex.haoxue.utils.Utils;

import java.util.ArrayList;

public class InfoAdapter  extends RecyclerView.Adapter<InfoAdapter.InfoHolder> {
     Activity activity;
    ArrayList<GetInfoPageBean.Info> info;
    GetInfoPageBean beans;
    OnItemInterface onItemInterface;

    public void setOnItemInterface(OnItemInterface onItemInterface) {
        this.onItemInterface = onItemInterface;
    }

    public InfoAdapter(Activity activity) {
        this.activity=activity;
    }

    @Override
    public InfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview=LayoutInflater.from(activity).inflate(R.layout.info_item,parent,false);
        // Replaces the params from inflate with WRAP_CONTENT in both directions, so each row is
        // only as wide as its content.
        itemview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        return new InfoHolder(itemview);
    }

    @Override
    public void onBindViewHolder(InfoHolder holder, @SuppressLint("RecyclerView") int position) {
        // Indexes info by adapter position; getItemCount is info.size(), so the position is always
        // within range here.
        GetInfoPageBean.Info item=info.get(position);

        // DiskCacheStrategy.ALL has Glide keep both the source image and the resized result on
        // disk, so rebinding a row avoids another download.
        Glide.with(activity)
                .load(item.useImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.img);

        holder.tx_en_name.setText(item.describe);
        holder.tx_name.setText(item.consultName);

        // 5.0以上才有效
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               // Appending the position keeps names unique per row: position 3 gets "info_img3",
               // "info_name3" and "tx_en_name3".
               holder.img.setTransitionName("info_img" + position);
               holder.tx_name.setTransitionName("info_name" + position);
               holder.tx_en_name.setTransitionName("tx_en_name" + position);
           }
        holder.rl_item.setOnClickListener(v -> {
            if (Utils.isFastClick()){
                // Passes the position captured when this row was bound, plus the image, name and
                // description views, in that order.
                onItemInterface.itemClik(position, holder.img, holder.tx_name,holder.tx_en_name);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (info==null){
            return 0;
        }else {
            return info.size();
        }
    }

    /**
     * beans must not be null. The adapter keeps the bean and its info list by reference, then
     * redraws every row.
     */
    public void setData(GetInfoPageBean beans) {
        this.info=beans.info;
        this.beans=beans;
        notifyDataSetChanged();
    }


    public interface OnItemInterface{
        /**
         * Views arrive as image, name view, description view; the receiver uses them as transition
         * sources.
         */
        void itemClik(int position, View img_item, View txName,View txt_en_name);
    }
    class InfoHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView tx_name,tx_en_name;
        RelativeLayout rl_item;
        public InfoHolder(View itemView) {
            super(itemView);
            img=itemView.findViewById(R.id.img);
            tx_en_name=itemView.findViewById(R.id.tx_en_name);
            tx_name=itemView.findViewById(R.id.tx_name);
            rl_item=itemView.findViewById(R.id.rl_item);
        }
    }
}
