/*
 * Shows avatar images in a selectable list and highlights the row whose index matches the stored
 * selection. A tap first reports the position and list to GetListener, then calls
 * notifyDataSetChanged so every visible row rebinds and compares its position with the selection
 * again. If the listener calls setPosition, the highlight moves on that same refresh.
 */
package com.garnovex.haoxue.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.MyDialogSelectHeadBean;

import java.util.List;

/**
 * 更换头像
 */
public class MyDialogSelectHeadAdapter extends RecyclerView.Adapter<MyDialogSelectHeadAdapter.VH> {

    private List<MyDialogSelectHeadBean.ImgBean> data;
    private Context context;

    public class VH extends RecyclerView.ViewHolder {
        private ImageView ivHead;

        public VH(View itemView) {
            super(itemView);


            ivHead = itemView.findViewById(R.id.ivHead);
        }
    }

    public MyDialogSelectHeadAdapter(List<MyDialogSelectHeadBean.ImgBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_dialog_select_head_list, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, @SuppressLint("RecyclerView") final int position) {

        // Each url is loaded with a circle crop; ic_login is shown if the load fails or if url is
        // null, which is the fallback case.
        RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(context).load(data.get(position).url)
                .error(R.mipmap.ic_login)
                .fallback(R.mipmap.ic_login)
                .apply(options)
                .into(holder.ivHead);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before notifyDataSetChanged, so a selection it stores through
                // setPosition is already in place when the rows rebind.
                getListener.onClick(position, data);
                notifyDataSetChanged();
            }
        });
        // Both branches set a color because rows are recycled. Since positions starts at 0, the
        // first row is highlighted until setPosition is called.
        if (position == getPosition()) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.info));
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private MyDialogSelectHeadAdapter.GetListener getListener;

    public interface GetListener {
        void onClick(int position, List<MyDialogSelectHeadBean.ImgBean> data);
    }

    public void setGetListener(MyDialogSelectHeadAdapter.GetListener getListener) {
        this.getListener = getListener;
    }

    /**
     * Index of the selected row, 0 until set; a value outside 0..size-1 leaves every row white.
     */
    private int positions;

    public int getPosition() {
        return positions;
    }

    public void setPosition(int positions) {
        this.positions = positions;
    }

}
