/*
 * Renders live-chat messages as list rows, each with a round avatar and a single white "name:
 * message" line. The adapter shows the caller's LiveChatMsgBean list directly, so the list's
 * current contents decide both the row count and each row's content. Every bind re-applies the
 * background alpha, starts an avatar load and rebuilds the text, so recycled rows never keep the
 * previous message.
 */
package com.garnovex.haoxue.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.ListDataBean;
import com.garnovex.haoxue.bean.LiveChatMsgBean;

import java.util.ArrayList;
import java.util.List;

public class LiveChatMsgListAdapter extends RecyclerView.Adapter<LiveChatMsgListAdapter.VH> {
    private Context context;
    private List<ListDataBean> datas = new ArrayList<>();
    private OnItemClickListener EvaluateListener;
    /**
     * Keeps a reference to the caller's list, not a copy. Adding messages to that list and then
     * notifying the adapter is enough to show them, because getItemCount reads its size on every
     * call.
     */
    private List<LiveChatMsgBean> data;



    public LiveChatMsgListAdapter(List<LiveChatMsgBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_chat_msg_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, @SuppressLint("RecyclerView") final int position) {
        // Alpha runs from 0 to 255, so 100 makes the row background about 39% opaque (100 / 255).
        holder.flItemBg.getBackground().setAlpha(100);
        RequestOptions options = RequestOptions.circleCropTransform();
        // Glide circle-crops the avatar. ic_login is shown both when the load fails (error) and
        // when the image value is null (fallback).
        Glide.with(context).load(data.get(position).getImg()).error(R.mipmap.ic_login).fallback(R.mipmap.ic_login).apply(options).into(holder.ivImg);
        // user name and message are escaped so they show as plain text inside the markup
        String conent = "<font color='#FFFFFFFF'>" + TextUtils.htmlEncode(String.valueOf(data.get(position).getUserName())) + "</font>: <font color='#FFFFFFFF'> " + TextUtils.htmlEncode(String.valueOf(data.get(position).getMsg())) + "</font>";
        // Html.fromHtml turns the font tags into color spans. String.valueOf above turns a null
        // name or message into the text "null" instead of throwing.
        holder.tvChaMsg.setText(Html.fromHtml(conent));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the three row views once per inflated layout, so binding does not call findViewById
     * again.
     */
    public class VH extends RecyclerView.ViewHolder {
        private ImageView ivImg;
        private TextView tvChaMsg;
        private FrameLayout flItemBg;


        public VH(@NonNull View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.ivImg);
            tvChaMsg = itemView.findViewById(R.id.tvChaMsg);
            flItemBg = itemView.findViewById(R.id.flItemBg);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * A later call replaces the stored listener.
     */
    public void setOnItemClickListener(OnItemClickListener EvaluateListener) {
        this.EvaluateListener = EvaluateListener;
    }
}
