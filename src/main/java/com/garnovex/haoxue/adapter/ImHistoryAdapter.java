/*
 * Shows stored chat history, placing each ImHistoryBean by comparing its sender account with the
 * account given at construction. Rows from that account use the right-side layout and all others
 * the left-side layout; both bind a date header, the sender avatar, and either text or an image
 * that opens a full-screen viewer. setData keeps the caller's list itself and calls no notify
 * method, so the rows change only when the RecyclerView next rebinds.
 */
package com.garnovex.haoxue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.ImHistoryBean;
import com.garnovex.haoxue.ui.ImHistoryActivty;
import com.garnovex.haoxue.ui.TargetImageActivity;

import java.util.List;

public class ImHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity  activity;
    List<ImHistoryBean>  list;
    String   userAccid;

    /**
     * The list stays null until setData, and getItemCount reports 0 meanwhile.
     */
    public ImHistoryAdapter(ImHistoryActivty activity, String userAccid) {
        this.activity = activity;
        this.userAccid = userAccid;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View   view = null;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView.ViewHolder holder = null;
        // Codes come from getItemViewType: 1 for the given account's own messages, 2 for everyone
        // else.
        switch (viewType){
            case 1:
                view = LayoutInflater.from(activity).inflate(R.layout.im_right_item, parent, false);
                view.setLayoutParams(params);
                holder = new RightViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(activity).inflate(R.layout.im_item, parent, false);
                view.setLayoutParams(params);
                holder = new LeftHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImHistoryBean imHistoryBean = list.get(position);
        if(holder instanceof RightViewHolder){
            // Right and left rows both check time for null.
            if (imHistoryBean.msgCopy.time == null || imHistoryBean.msgCopy.time.isEmpty()){
                ((RightViewHolder)holder).ll_date.setVisibility(View.GONE);
            }else{
                ((RightViewHolder)holder).ll_date.setVisibility(View.VISIBLE);
                ((RightViewHolder)holder).tx_date.setText(imHistoryBean.msgCopy.time);
            }
            // Message kind is compared as the strings "TEXT" and "IMAGE"; text shows the bubble
            // and hides the image, image does the reverse.
            if (imHistoryBean.msgCopy.msgType.equals("TEXT")){
                ((RightViewHolder)holder).fl_right_words.setVisibility(View.VISIBLE);
                ((RightViewHolder)holder).img.setVisibility(View.GONE);
                ((RightViewHolder)holder).tx_right_words.setText(imHistoryBean.msgCopy.body);
            }else if (imHistoryBean.msgCopy.msgType.equals("IMAGE")){
                ((RightViewHolder)holder).fl_right_words.setVisibility(View.GONE);
                ((RightViewHolder)holder).img.setVisibility(View.VISIBLE);
                // Both the thumbnail, capped at 800 by 800, and the full viewer use body as the
                // image address.
                Glide.with(activity).load(imHistoryBean.msgCopy.body).override(800,800).into(((RightViewHolder)holder).img);
                ((RightViewHolder)holder).img.setOnClickListener(v -> {
                    openTargetImage(imHistoryBean.msgCopy.body);
                });
            }
            // Both sides take the avatar from sendHead, loaded only when present and cropped to a
            // circle.
            if (imHistoryBean.sendHead != null && !imHistoryBean.sendHead.isEmpty()){
                Glide.with(activity).load(imHistoryBean.sendHead).apply(RequestOptions.circleCropTransform()).into(((RightViewHolder)holder).my_img);
            }
        }else if (holder instanceof LeftHolder){
            if (imHistoryBean.msgCopy.time == null || imHistoryBean.msgCopy.time.isEmpty()){
                ((LeftHolder)holder).ll_date.setVisibility(View.GONE);
            }else{
                ((LeftHolder)holder).ll_date.setVisibility(View.VISIBLE);
                ((LeftHolder)holder).tx_date.setText(imHistoryBean.msgCopy.time);
            }
            if (imHistoryBean.sendHead != null && !imHistoryBean.sendHead.isEmpty()){
                Glide.with(activity).load(imHistoryBean.sendHead).apply(RequestOptions.circleCropTransform()).into(((LeftHolder)holder).header_img);
            }
            // The left side follows the same text and image rules as the right side.
            if (imHistoryBean.msgCopy.msgType.equals("TEXT")){
                ((LeftHolder)holder).img.setVisibility(View.GONE);
                ((LeftHolder)holder).tx_left_words.setVisibility(View.VISIBLE);
                ((LeftHolder)holder).tx_left_words.setText(imHistoryBean.msgCopy.body);
            }else if (imHistoryBean.msgCopy.msgType.equals("IMAGE")){
                ((LeftHolder)holder).img.setVisibility(View.VISIBLE);
                ((LeftHolder)holder).tx_left_words.setVisibility(View.GONE);
                Glide.with(activity).load(imHistoryBean.msgCopy.body).override(800,800).into(((LeftHolder)holder).img);
                ((LeftHolder)holder).img.setOnClickListener(v -> {
                    openTargetImage(imHistoryBean.msgCopy.body);
                });
            }
        }
    }

    /**
     * The viewer receives the address under the "url" extra.
     */
    private void openTargetImage(String imHistoryBean) {
        Intent intent = new Intent(activity, TargetImageActivity.class);
        intent.putExtra("url",imHistoryBean);
        activity.startActivity(intent);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with userAccid "u1", a message whose fromAccount is "u1" gives 1 and the right
        // layout; any other sender gives 2.
        if (list.get(position).msgCopy.fromAccount.equals(userAccid)){
            return  1;
        }else{
            return   2;
        }
    }


    /**
     * Views of the left layout, looked up once per holder.
     */
    public  class LeftHolder extends RecyclerView.ViewHolder {
        TextView tx_date;
        LinearLayout ll_date;
        ImageView header_img;
        ImageView img;
        TextView tx_left_words;
        public LeftHolder(@NonNull View itemView) {
            super(itemView);
            tx_date = itemView.findViewById(R.id.tx_date);
            ll_date = itemView.findViewById(R.id.ll_date);
            header_img = itemView.findViewById(R.id.header_img);
            img = itemView.findViewById(R.id.img);
            tx_left_words = itemView.findViewById(R.id.tx_left_words);
        }
    }

    /**
     * Views of the right layout, looked up once per holder.
     */
    public  class RightViewHolder extends RecyclerView.ViewHolder{
        TextView tx_date;
        LinearLayout ll_date;
        FrameLayout fl_right_words;
        TextView tx_right_words;
        ImageView img;
        ImageView my_img;
        public RightViewHolder(@NonNull View itemView) {
            super(itemView);
            tx_date = itemView.findViewById(R.id.tx_date);
            ll_date = itemView.findViewById(R.id.ll_date);
            fl_right_words = itemView.findViewById(R.id.fl_right_words);
            tx_right_words = itemView.findViewById(R.id.tx_right_words);
            img = itemView.findViewById(R.id.img);
            my_img = itemView.findViewById(R.id.my_img);
        }
    }

    /**
     * Keeps the given list itself, so later edits by the caller show up on the next rebind.
     */
    public void setData(List<ImHistoryBean>  list){
        this.list = list;
    }

}
