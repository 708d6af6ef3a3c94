/*
 * Shows a chat thread as a RecyclerView with three kinds of row: messages on the right, messages
 * on the left (which may carry a completion panel with two buttons), and a reward row that hosts a
 * nested horizontal ImRewardAdapter. getItemViewType turns each SendMsg.type into a layout code,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the holder it finds.
 * User actions are passed out through the OutItem callback, which has to be set with setOutItem
 * before any row is tapped. The nested adapter reports the chosen amount back through
 * RewardInterface, and this adapter keeps it in rewardPice until the reward button sends it out.
 */
package com.garnovex.haoxue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.GetRewardBean;
import com.garnovex.haoxue.bean.SendMsg;
import com.garnovex.haoxue.ui.TargetImageActivity;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class ImAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ImRewardAdapter.RewardInterface {
    Activity activity;
    List<SendMsg>  list;
    /**
     * Reward options for the reward row; while this is null the reward row is bound with nothing
     * filled in.
     */
    GetRewardBean  getRewardBean;
    /**
     * Last amount reported by the nested reward list. Empty means none has been picked yet, and
     * the reward button checks for that before calling out.
     */
    String  rewardPice = "";
    /**
     * Receiver for every tap in the thread; bind code calls it without a null check, so it must be
     * set before rows can be clicked.
     */
    OutItem  outItem;

    public ImAdapter(Activity activity) {
        this.activity = activity;
        // The list is created once and setData refills it in place, so this reference never
        // changes.
        list = new ArrayList<>();
    }

    public void setOutItem(OutItem outItem) {
        this.outItem = outItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;
        // Width fills the parent and height wraps content, replacing the params the inflated view
        // came with.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Codes come from getItemViewType: 1 is the right bubble, 2 the left bubble, 3 the reward
        // row.
        switch (viewType){
            case 1:
                view = LayoutInflater.from(activity).inflate(R.layout.im_right_item, parent, false);
                view.setLayoutParams(params);
                holder = new RightViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(activity).inflate(R.layout.im_item, parent, false);
                view.setLayoutParams(params);
                holder = new LeftViewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(activity).inflate(R.layout.reward_im_item, parent, false);
                view.setLayoutParams(params);
                holder = new RewardHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Branches pick by holder class, so what a row shows follows the holder made for its view
        // type.
        SendMsg  sendMsg = list.get(position);
        if(holder instanceof RightViewHolder){
            // Visibility is set both ways because a recycled holder may still show the date header
            // from an earlier row.
            if (sendMsg.time.isEmpty()){
                ((RightViewHolder)holder).ll_date.setVisibility(View.GONE);
            }else{
                ((RightViewHolder)holder).ll_date.setVisibility(View.VISIBLE);
                ((RightViewHolder)holder).tx_date.setText(sendMsg.time);
            }
            // Text shows the word bubble and hides the image; image does the reverse.
            if (sendMsg.msgType == MsgTypeEnum.text){
                ((RightViewHolder)holder).fl_right_words.setVisibility(View.VISIBLE);
                ((RightViewHolder)holder).img.setVisibility(View.GONE);
                ((RightViewHolder)holder).tx_right_words.setText(sendMsg.msg);
            }else if (sendMsg.msgType == MsgTypeEnum.image){
                ((RightViewHolder)holder).fl_right_words.setVisibility(View.GONE);
                ((RightViewHolder)holder).img.setVisibility(View.VISIBLE);
                // The thumbnail loads from msg, capped at 800 by 800, while a tap opens the full
                // viewer with Url instead.
                Glide.with(activity).load(sendMsg.msg).override(800,800).into(((RightViewHolder)holder).img);
                ((RightViewHolder)holder).img.setOnClickListener(v -> {
                    openTargetImage(sendMsg.Url);
                });
            }
            // The avatar is loaded only when a header image address is given.
            if (!sendMsg.headerImg.isEmpty()){
                Glide.with(activity).load(sendMsg.headerImg).apply(RequestOptions.circleCropTransform()).into(((RightViewHolder)holder).my_img);
            }
            ((RightViewHolder)holder).ll_self.setOnClickListener(v -> {
                // A tap anywhere on the own-side row reports the same generic click as the left
                // row.
                outItem.outClik();
            });
        }else if (holder instanceof LeftViewHolder){
            // Left rows treat a null time the same as an empty one.
            if (sendMsg.time == null || sendMsg.time.isEmpty()){
                ((LeftViewHolder)holder).ll_date.setVisibility(View.GONE);
            }else{
                ((LeftViewHolder)holder).ll_date.setVisibility(View.VISIBLE);
                ((LeftViewHolder)holder).tx_date.setText(sendMsg.time);
            }
            // The sender avatar is loaded only when present, with the same circular crop as the
            // right side.
            if (sendMsg.headerImg != null && !sendMsg.headerImg.isEmpty()){
                Glide.with(activity).load(sendMsg.headerImg).apply(RequestOptions.circleCropTransform()).into(((LeftViewHolder)holder).header_img);
            }
            if (sendMsg.msgType == MsgTypeEnum.text){
                ((LeftViewHolder)holder).img.setVisibility(View.GONE);
                ((LeftViewHolder)holder).tx_left_words.setVisibility(View.VISIBLE);
                ((LeftViewHolder)holder).tx_left_words.setText(sendMsg.msg);
            }else if (sendMsg.msgType == MsgTypeEnum.image){
                ((LeftViewHolder)holder).img.setVisibility(View.VISIBLE);
                ((LeftViewHolder)holder).tx_left_words.setVisibility(View.GONE);
                Glide.with(activity).load(sendMsg.msg).override(800,800).into(((LeftViewHolder)holder).img);
                ((LeftViewHolder)holder).img.setOnClickListener(v -> {
                    openTargetImage(sendMsg.Url);
                });
            }
            // This runs after the text/image branch and overrides it for tx_left_words, except for
            // image messages. Type 3 always hides the text and shows the completion panel instead.
            if (sendMsg.type == 1){
                ((LeftViewHolder)holder).tx_left_words.setVisibility(sendMsg.msgType == MsgTypeEnum.image ? View.GONE : View.VISIBLE);
                ((LeftViewHolder)holder).rl_complete.setVisibility(View.GONE);
            }else{
                ((LeftViewHolder)holder).tx_left_words.setVisibility(View.GONE);
                ((LeftViewHolder)holder).rl_complete.setVisibility(View.VISIBLE);
                // overleft and overright are checked separately, so cancel, sure, both or neither
                // may show.
                if (sendMsg.overleft == 1){
                    ((LeftViewHolder)holder).btn_cancel.setVisibility(View.VISIBLE);
                }else{
                    ((LeftViewHolder)holder).btn_cancel.setVisibility(View.GONE);
                }
                if (sendMsg.overright == 1){
                    ((LeftViewHolder)holder).btn_sure.setVisibility(View.VISIBLE);
                }else{
                    ((LeftViewHolder)holder).btn_sure.setVisibility(View.GONE);
                }
                ((LeftViewHolder)holder).complete_content.setText(sendMsg.msg == null ? "" : sendMsg.msg);
                // When isOver is true, the click listeners are cleared so a recycled holder does
                // not keep listeners from an earlier row. The isOver check inside each listener
                // covers a message that finishes after binding.
                if (!sendMsg.isOver){
                    ((LeftViewHolder)holder).btn_sure.setBackgroundResource(R.drawable.login_btn);
                    ((LeftViewHolder)holder).btn_cancel.setBackgroundResource(R.drawable.nagetive_btn);
                    ((LeftViewHolder)holder).btn_sure.setOnClickListener(v -> {
                        if (!sendMsg.isOver){
                            // The position is captured at bind time; sure reports 1 and cancel 0,
                            // so tapping sure on row 5 calls overOrder(5, 1).
                            outItem.overOrder(position,1);
                        }
                    });
                    ((LeftViewHolder)holder).btn_cancel.setOnClickListener(v -> {
                        if (!sendMsg.isOver){
                            outItem.overOrder(position,0);
                        }
                    });
                }else{
                    ((LeftViewHolder)holder).btn_sure.setBackgroundResource(R.drawable.login_btn_nofill);
                    ((LeftViewHolder)holder).btn_cancel.setBackgroundResource(R.drawable.login_btn_nofill);
                    ((LeftViewHolder)holder).btn_sure.setOnClickListener(null);
                    ((LeftViewHolder)holder).btn_cancel.setOnClickListener(null);
                }
            }
            ((LeftViewHolder)holder).ll_item.setOnClickListener(v -> {
                // The whole left row reports a generic click, separate from the two panel buttons.
                outItem.outClik();
            });
        }else if (holder instanceof RewardHolder){
            // The reward row is filled only after setRewardList has stored options, which also
            // triggers a rebind.
            if (getRewardBean != null){
                LinearLayoutManager manager = new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false);
                ((RewardHolder) holder).recy_view.setLayoutManager(manager);
                Glide.with(activity).load("https://assets.example/public/static/template/info.jpg").apply(RequestOptions.circleCropTransform()).override(800,800).into(((RewardHolder) holder).header_img);

                // A fresh nested adapter is made on each bind with this adapter as its callback,
                // so a pick in it lands in rewardPice; it is attached before setData so the data
                // change reaches the attached list.
                ImRewardAdapter  adapter = new ImRewardAdapter(activity);
                adapter.setRewardInterface(this);
                ((RewardHolder) holder).recy_view.setAdapter(adapter);
                adapter.setData(getRewardBean);
                ((RewardHolder) holder).tx_noreward.setOnClickListener(v -> {
                    outItem.noReward();
                });
                ((RewardHolder) holder).btn_reward.setOnClickListener(v -> {
                    // Nothing is sent until an amount is picked; when it is empty a short toast
                    // asks the user to choose an amount.
                    if (rewardPice.isEmpty()){
                        Toast toast= Toast.makeText(activity, "请选择打赏金额", Toast.LENGTH_SHORT );
                        toast.show();
                    }else{
                        outItem.rewarClik(rewardPice);
                    }
                });
            }
        }
    }

    /**
     * The viewer receives the image address under the "url" extra.
     */
    private void openTargetImage(String url) {
        Intent intent = new Intent(activity, TargetImageActivity.class);
        intent.putExtra("url",url);
        activity.startActivity(intent);
    }

    @Override
    public int getItemViewType(int position) {
        //type 1、3 为左侧消息，2 为右侧消息，4 为打赏
        if (list.get(position).type == 1 || list.get(position).type == 3){
            return 2;
        } else if (list.get(position).type  == 2){
            return 1;
        } else if (list.get(position).type  == 4){
            return 3;
        }else{
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Stores the options and rebinds every row so the reward row picks them up.
     */
    public void setRewardList(GetRewardBean getRewardBean){
        this.getRewardBean = getRewardBean;
        notifyDataSetChanged();
    }

    @Override
    public void otherPrice() {
        // Forwards a tap on the nested list's last cell, the one for entering another amount.
        outItem.rewarOtherClik();
    }

    @Override
    public void rewardPirce(String price) {
        // Only stores the amount; it is sent out when the reward button is tapped.
        rewardPice = price;
    }


    /**
     * Views of the left layout, looked up once per holder and reused on each rebind.
     */
    class LeftViewHolder extends RecyclerView.ViewHolder{
        TextView tx_date;
        TextView tx_left_words;
        LinearLayout ll_date;
        ImageView header_img;
        ImageView img;
        RelativeLayout rl_complete;
        TextView complete_title;
        TextView complete_content;
        Button  btn_cancel;
        Button  btn_sure;
        LinearLayout ll_item;
        public LeftViewHolder(@NonNull View itemView) {
            super(itemView);
            tx_left_words = itemView.findViewById(R.id.tx_left_words);
            rl_complete = itemView.findViewById(R.id.rl_complete);
            complete_title = itemView.findViewById(R.id.complete_title);
            complete_content = itemView.findViewById(R.id.complete_content);
            btn_cancel = itemView.findViewById(R.id.btn_cancel);
            btn_sure = itemView.findViewById(R.id.btn_sure);
            ll_item = itemView.findViewById(R.id.ll_item);
            tx_date = itemView.findViewById(R.id.tx_date);
            img = itemView.findViewById(R.id.img);
            header_img = itemView.findViewById(R.id.header_img);
            ll_date = itemView.findViewById(R.id.ll_date);
        }
    }
    /**
     * Views of the right layout, looked up once per holder.
     */
    class RightViewHolder extends RecyclerView.ViewHolder{
        LinearLayout ll_date;
        TextView tx_date;
        FrameLayout fl_right_words;
        TextView tx_right_words;
        ImageView my_img;
        ImageView img;
        LinearLayout ll_self;
        public RightViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_self = itemView.findViewById(R.id.ll_self);
            tx_date = itemView.findViewById(R.id.tx_date);
            tx_right_words = itemView.findViewById(R.id.tx_right_words);
            my_img = itemView.findViewById(R.id.my_img);
            img = itemView.findViewById(R.id.img);
            fl_right_words = itemView.findViewById(R.id.fl_right_words);
            ll_date = itemView.findViewById(R.id.ll_date);
        }
    }

    /**
     * Views of the reward layout, including the nested list that shows the amounts.
     */
    class RewardHolder extends RecyclerView.ViewHolder{
        RecyclerView recy_view;
        Button btn_reward;
        TextView tx_noreward;
        ImageView  header_img;
        public RewardHolder(@NonNull View itemView) {
            super(itemView);
            recy_view = itemView.findViewById(R.id.recy_view);
            btn_reward = itemView.findViewById(R.id.btn_reward);
            tx_noreward = itemView.findViewById(R.id.tx_noreward);
            header_img = itemView.findViewById(R.id.header_img);
        }
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach the rows until setData is called again.
     */
    public void setData(List<SendMsg> data){
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 去除集合中 msg 相同的重复元素
     */
    public static List removeDuplicate(List<SendMsg> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).msg.equals(list.get(i).msg)) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    /**
     * Callbacks for every user action in the thread; overOrder receives the row position and 1 for
     * sure or 0 for cancel.
     */
    public interface OutItem{
        void outClik();
        void overOrder(int postion,int over);
        void rewarClik(String price);
        void noReward();
        void rewarOtherClik();
    }
}
