/*
 * Shows the messages of one category, each with avatar, title, time, body, an edit-mode checkbox
 * and a body that can collapse. Per-message state lives on the bean: isEidt holds the checkbox
 * state and shrink holds whether the body is collapsed. Both therefore survive recycling and are
 * applied again on every bind. setIsOpen shows or hides all checkboxes. Each check change is
 * written back to the bean and forwarded through checkClik to CheckAllInterface, deferred while
 * the RecyclerView is computing layout.
 */
package com.garnovex.haoxue.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.MailListBean;

import java.util.List;

public class MailContentAdapter extends RecyclerView.Adapter<MailContentAdapter.MailViewHolder> {
    Activity activity;
    List<MailListBean.Messge> list;
    CheckAllInterface checkAllInterface;
    /**
     * Used only to check isComputingLayout and to post the deferred callback in checkClik.
     */
    RecyclerView recy_view;
    /**
     * false by default, so checkboxes stay hidden until setIsOpen(true).
     */
    boolean isedit=false;

    public MailContentAdapter(Activity activity, RecyclerView recyclerview) {
        this.activity=activity;
        this.recy_view=recyclerview;
    }

    public void setCheckAllInterface(CheckAllInterface checkAllInterface) {
        this.checkAllInterface = checkAllInterface;
    }

    @Override
    public MailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View iteview= LayoutInflater.from(activity).inflate(R.layout.mailcontent_item,parent,false);
        iteview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        return new MailViewHolder(iteview);
    }

    @Override
    public void onBindViewHolder(MailViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof MailViewHolder){
            MailListBean.Messge item=list.get(position);
            Glide.with(activity).load(item.avatar).into(holder.iv_mage);
            holder.tx_title.setText(item.msg_title);
            holder.item_time.setText(item.send_date);
            holder.item_content.setText(item.message_detail);

            if (isedit){
                holder.mycheck.setVisibility(View.VISIBLE);
            }else {
                holder.mycheck.setVisibility(View.GONE);
            }

            // 复用的视图可能还带着上一个位置的监听
            holder.mycheck.setOnCheckedChangeListener(null);
                // Because the listener was detached first, restoring the bean's state here never
                // fires chekClik.
                holder.mycheck.setChecked(item.isEidt);
            holder.mycheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // position is the one captured at bind time. The new state is stored on the bean
                // before the callback, so the receiver sees the updated isEidt.
                list.get(position).isEidt=isChecked;
                checkClik(list.get(position));
            });

            // Applies the stored shrink state so a recycled holder shows this message collapsed or
            // open, not the previous one.
            showShrink(holder, item.shrink);

            holder.rl_item.setOnClickListener(V->{
                // Toggling shrink updates this holder's views now; the bound state is
                // re-applied on later binds.
                list.get(position).shrink=!list.get(position).shrink;
                showShrink(holder, list.get(position).shrink);

            });

        }
    }
    /**
     * A shrunk message shows one line with an ellipsis and the down arrow; an open one shows all
     * lines and the up arrow.
     */
    private void showShrink(MailViewHolder holder, boolean shrink) {
        if (shrink){
            holder.ivDownTop.setImageResource(R.mipmap.down1);
            holder.itemContent.setMaxLines(1);
            holder.itemContent.setEllipsize(TextUtils.TruncateAt.END);
        }else {
            holder.ivDownTop.setImageResource(R.mipmap.tops);
            holder.itemContent.setMaxLines(Integer.MAX_VALUE);
            holder.itemContent.setEllipsize(null);
        }
    }

    /**
     * Safe to call during a bind-time check change. If layout is in progress, the same call is
     * posted and checks again when it runs, so it may be re-posted until layout ends.
     */
    public void checkClik(MailListBean.Messge data){
        // 布局计算中不能直接回调，延后执行
        if (recy_view.isComputingLayout()){
            recy_view.post(()->checkClik(data));
        }else {
            // checkAllInterface must be set before any checkbox is toggled, since it is called
            // with no check.
            checkAllInterface.chekClik(data);
        }
    }
    @Override
    public int getItemCount() {
        if (list==null){
            return  0 ;
        }else {
            return list.size();
        }
    }

    public void setData(List<MailListBean.Messge> list) {
        this.list=list;
        notifyDataSetChanged();
    }
    /**
     * Redraws all rows so every checkbox appears or disappears together. isEidt values on the
     * beans are left as they are.
     */
    public void setIsOpen(boolean isedit){
        this.isedit=isedit;
        notifyDataSetChanged();
    }
    class MailViewHolder extends RecyclerView.ViewHolder {
        ImageView ivDownTop;
        /**
         * itemContent and item_content are both looked up from R.id.item_content, so they point at
         * the same view. The text set through one is what showShrink collapses through the other.
         */
        TextView itemContent;
        RelativeLayout rlDowTop;
        ImageView iv_mage;
        TextView tx_title;
        TextView item_time;
        TextView item_content;
        AppCompatCheckBox mycheck;
        RelativeLayout rl_item;
        public MailViewHolder(View itemView) {
            super(itemView);
            ivDownTop=itemView.findViewById(R.id.iv_down_top);
            itemContent=itemView.findViewById(R.id.item_content);
            rlDowTop=  itemView.findViewById(R.id.rl_dow_top);
            iv_mage=itemView.findViewById(R.id.iv_mage);
            tx_title=itemView.findViewById(R.id.tx_title);
            item_time=itemView.findViewById(R.id.item_time);
            item_content=itemView.findViewById(R.id.item_content);
            mycheck= itemView.findViewById(R.id.mycheck);
            rl_item=itemView.findViewById(R.id.rl_item);
        }
    }
    public interface CheckAllInterface{
        void chekClik(MailListBean.Messge data);

    }
}
