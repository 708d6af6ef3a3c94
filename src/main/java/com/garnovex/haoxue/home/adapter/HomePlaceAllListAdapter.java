/*
 * Shows a vertical list of places, each with a rounded, cached-by-disk-only image, a name and an
 * introduction. A RecyclerView creates one VH per visible row from item_home_place_all_list and
 * binds it from the shared list by position. Tapping anywhere on a row reports the position and
 * the whole list to the single listener set through setOnItemClickListener. That listener must be
 * set before rows can be tapped, because the click handler calls it directly.
 */
package com.garnovex.haoxue.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.HomePlaceAllListBean;
import com.garnovex.haoxue.utils.UnitConversionUtil;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.CornerTransform;

import java.util.List;

public class HomePlaceAllListAdapter  extends RecyclerView.Adapter<HomePlaceAllListAdapter.VH>{
    private Context context;
    private OnItemClickListener EvaluateListener;
    /**
     * Held by reference as passed in, so changes to the caller's list show up after the usual
     * notify calls.
     */
    private List<HomePlaceAllListBean.ListBean> data;

    public HomePlaceAllListAdapter(List<HomePlaceAllListBean.ListBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_place_all_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Builds a new transform per bind with a 10 dp radius converted to pixels for the current
        // screen density.
        CornerTransform transformation = new CornerTransform(context, UnitConversionUtil.dip2px(context,10));
        transformation.setExceptCorner(false,false,false,false);

        // skipMemoryCache(true) keeps decoded images out of Glide's memory cache, so a row
        // scrolled back into view reloads its image from the disk cache or the network; the logo
        // is shown while loading and again if loading fails.
        Glide.with(context).load(data.get(position).img).skipMemoryCache(true)
                .placeholder(R.mipmap.ic_info_fds_logo)//占位图
                .error(R.mipmap.ic_info_fds_logo)//错误提示
                .transform(transformation)
                .into(holder.ivImg);

        holder.tvTitle.setText(data.get(position).name);
        holder.tvContext.setText(data.get(position).introduction);
        // The lambda captures the position at bind time; the listener gets the full list so it can
        // read any field of the tapped entry itself.
        holder.itemView.setOnClickListener(v -> {
            EvaluateListener.onItemClick(position, data);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Implemented by the host screen to react to a row tap.
     */
    public interface OnItemClickListener{
        void onItemClick(int position, List<HomePlaceAllListBean.ListBean> data);
    }

    public void setOnItemClickListener(OnItemClickListener EvaluateListener){
        this.EvaluateListener=EvaluateListener;
    }

    /**
     * Caches the three child views so binding does not repeat findViewById for each row.
     */
    public class VH extends RecyclerView.ViewHolder{
        private ImageView ivImg;
        private TextView tvTitle,tvContext;
        public VH(View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.ivImg);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvContext = itemView.findViewById(R.id.tvContext);
        }
    }
}
