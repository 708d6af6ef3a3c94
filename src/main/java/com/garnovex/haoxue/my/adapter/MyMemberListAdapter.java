/*
 * Generic list adapter: subclasses supply each member's avatar URL and name, and the adapter binds
 * them into rows, loading the avatar as a circle with an icon shown when the URL is null or the
 * load fails. The row at mPosition gets the highlight color, and every row passes taps to the
 * listener with its position and the whole data list. A tap does not change mPosition, so the
 * listener must call setmPosition and refresh the list for the highlight to move.
 */
package com.garnovex.haoxue.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import java.util.List;

/**
 * 左侧成员列表（头像、姓名），选中行高亮，点击回调；我的团队与工作站助教团队共用
 */
public abstract class MyMemberListAdapter<T> extends RecyclerView.Adapter<MyMemberListAdapter.VH> {
    /**
     * Holds the caller's list by reference, so changes the caller makes appear once it notifies
     * the adapter.
     */
    private List<T> data;
    private Context context;
    private GetListener<T> getListener;
    /**
     * Starts at 0, so the first row is highlighted until setmPosition changes it.
     */
    private int mPosition;

    public MyMemberListAdapter(List<T> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_team_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, @SuppressLint("RecyclerView") int position) {
        RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(context).load(headImg(data.get(position)))
                .error(R.mipmap.ic_login).fallback(R.mipmap.ic_login).apply(options).into(holder.ivHead);
        holder.tvName.setText(name(data.get(position)));
        // 选中的一行高亮
        if (position == mPosition) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.info));
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE);
        }
        // Captures the position at bind time. setGetListener must run before any tap, because the
        // listener is called without a null check.
        holder.itemView.setOnClickListener(v -> getListener.onClick(position, data));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    protected abstract String headImg(T member);

    protected abstract String name(T member);

    public static class VH extends RecyclerView.ViewHolder {
        private ImageView ivHead;
        private TextView tvName;

        public VH(@NonNull View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.ivHead);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }

    public interface GetListener<T> {
        void onClick(int position, List<T> data);
    }

    public void setGetListener(GetListener<T> getListener) {
        this.getListener = getListener;
    }

    /**
     * Only stores the index; callers must notify the adapter, for example with
     * notifyDataSetChanged, so the rows rebind with the new highlight.
     */
    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }
}
