/*
 * Shows the picked images followed by one extra tile that opens the image picker. getItemCount
 * reports one more than the list size, and binding treats the final position as that add tile, so
 * positions 0 to size-1 map to list entries. Taps on any tile go to the OnItemClick set through
 * setOnItemClick, which must be set before the user taps.
 */
package com.garnovex.haoxue.my.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.MySelectIMGBean;

import java.util.List;

public class MySelectIMGAdapter extends RecyclerView.Adapter<MySelectIMGAdapter.VH> {
    private List<MySelectIMGBean> data;
    private Context mContext;
    private OnItemClick onItemClick;

    public MySelectIMGAdapter(List<MySelectIMGBean> mdata, Context context) {
        this.data = mdata;
        this.mContext = context;

    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_img_add, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Log.e("=====", data + "");
        // Example: with three images the count is 4, so positions 0 to 2 load images and position
        // 3 shows the plus icon. With an empty list only the plus tile appears.
        if (position == getItemCount() - 1) {
            // 最后一个显示加号图片
            holder.icons.setImageResource(R.mipmap.icon_img_adds);
        } else {
            // Each image gets 12 px rounded corners and is decoded at 300 by 300 pixels.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(12)).override(300,300);
            Glide.with(mContext).load(data.get(position).url).apply(options).into(holder.icons);
        }
        // The handler uses the position captured at bind time to decide between opening the picker
        // and reporting the tapped image bean.
        holder.icons.setOnClickListener(v -> {
            if (position == getItemCount() - 1) {
                // 点击最后一个 打开选择
                onItemClick.addImages();
            } else {
                onItemClick.onItemClick(data.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra one is the add tile, which is always last.
        return data.size() +1;
    }

    public class VH extends RecyclerView.ViewHolder {
        private ImageView icons;

        public VH(@NonNull View itemView) {
            super(itemView);
            icons = itemView.findViewById(R.id.icons);
        }
    }

    public void setOnItemClick(OnItemClick click) {
        this.onItemClick = click;
    }

    /**
     * 处理点击事件的接口
     */
    public interface OnItemClick {

        void onItemClick(MySelectIMGBean i);

        /***
         * 打开选择图片
         */
        void addImages();
    }
}
