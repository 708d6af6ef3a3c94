/*
 * Lists message categories (MessgeBean), each with a round icon, a title, the latest message with
 * its time, and an unread badge. Types 4 and 5 use a compact layout: an arrow shows, the preview
 * and time stay empty, and the count goes in the centred badge. Every other type shows the preview
 * and time and puts the count in the corner badge. Tapping a row opens MailContentActivity with
 * that row's msg_type as the "msg_type" extra, using a scene transition on API 21 and up.
 */
package com.garnovex.haoxue.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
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
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.MessgeBean;
import com.garnovex.haoxue.ui.MailActivity;
import com.garnovex.haoxue.ui.MailContentActivity;
import com.garnovex.haoxue.utils.Utils;

import java.util.List;

public class MailAdapter extends RecyclerView.Adapter<MailAdapter.MailViewHolder> {
    Activity activity;
    List<MessgeBean> list;
    /**
     * Only a MailActivity can be passed in, though it is stored as a plain Activity.
     */
    public MailAdapter(MailActivity activity) {
        this.activity=activity;
    }

    @Override
    public MailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View iteview= LayoutInflater.from(activity).inflate(R.layout.mail_item,parent,false);
        iteview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        return new MailViewHolder(iteview);
    }

    @Override
    public void onBindViewHolder(MailViewHolder holder, int position) {
        if (holder instanceof MailViewHolder){
            MessgeBean data=list.get(position);
            holder.tx_title.setText(data.type_name);

            Glide.with(activity)
                    .load(data.msg_image)
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.iv_mage);

            // Each branch sets the visibility of every badge and text view it touches. This way a
            // recycled holder never keeps the other layout's arrow, preview or badge.
            if (data.msg_type==4||data.msg_type==5){
                holder.enter2.setVisibility(View.VISIBLE);
                holder.item_content.setVisibility(View.GONE);
                holder.tx_dot.setVisibility(View.GONE);
                // Clears the time so a holder last used for a normal category doesn't show a stale
                // time.
                holder.tx_time.setText("");
                if (data.count!=0){
                    holder.tx_dot_center.setVisibility(View.VISIBLE);
                    holder.tx_dot_center.setText(String.valueOf(data.count));
                }else {
                    holder.tx_dot_center.setVisibility(View.GONE);
                }
            }else {
                // INVISIBLE hides the arrow but still reserves its space, unlike GONE, so the
                // normal layout keeps the same width at the right edge.
                holder.enter2.setVisibility(View.INVISIBLE);
                holder.tx_dot_center.setVisibility(View.GONE);
                // When data.msg is null, the time is blank and the preview shows the fixed
                // placeholder text instead of message_detail.
                holder.tx_time.setText(data.msg == null ?"":data.msg.send_date);
                holder.item_content.setVisibility(View.VISIBLE);
                holder.item_content.setText(data.msg == null ?"暂无新信息":data.msg.message_detail);
                // A non-zero count shows the number itself, so 12 shows "12"; zero hides the
                // badge.
                if (data.count!=0){
                    holder.tx_dot.setVisibility(View.VISIBLE);
                    holder.tx_dot.setText(String.valueOf(data.count));
                }else {
                    holder.tx_dot.setVisibility(View.GONE);
                }

            }

            // The listener captures this bind's data, so the extra matches the category shown when
            // the row was bound.
            holder.rlItem.setOnClickListener(V->{
                if (Utils.isFastClick()) {
                    Intent intent = new Intent(activity, MailContentActivity.class);
                    intent.putExtra("msg_type", data.msg_type);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // makeSceneTransitionAnimation is given no shared elements, so only the
                        // window's enter and exit transitions run.
                        activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
                    } else {
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        if (list==null){
            return 0;
        }else {
            return list.size();
        }
    }

    /**
     * Keeps the caller's list by reference and redraws all rows; a null list shows nothing.
     */
    public void setData(List<MessgeBean> list) {
        this.list=list;
        notifyDataSetChanged();
    }

    class MailViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlItem;
        ImageView enter2;
        TextView tx_time;
        TextView item_content;
        TextView tx_title;
        TextView tx_dot;
        TextView tx_dot_center;
        ImageView iv_mage;
        LinearLayout ll_center;
        public MailViewHolder(View itemView) {
            super(itemView);
            rlItem=itemView.findViewById(R.id.rl_item);
            enter2=itemView.findViewById(R.id.enter2);
            tx_time=itemView.findViewById(R.id.tx_time);
            item_content=itemView.findViewById(R.id.item_content);
            tx_title=itemView.findViewById(R.id.tx_title);
            tx_dot=itemView.findViewById(R.id.tx_dot);
            tx_dot_center=itemView.findViewById(R.id.tx_dot_center);
            iv_mage=itemView.findViewById(R.id.iv_mage);
            ll_center=itemView.findViewById(R.id.ll_center);
        }
    }
}
