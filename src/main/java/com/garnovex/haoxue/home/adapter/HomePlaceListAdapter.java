/*
 * Shows a list of places as a rounded image and a name, built from item_home_place_list and backed
 * by the same list bean type as the full place list. RecyclerView calls onCreateViewHolder for new
 * rows and onBindViewHolder for each position. A tap on a whole row passes its position and the
 * list to the one listener set through setOnItemClickListener. That listener has to be set before
 * the first tap, since the handler calls it without checking.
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

public class HomePlaceListAdapter  extends RecyclerView.Adapter<HomePlaceListAdapter.VH>{
    private Context context;
    private OnItemClickListener EvaluateListener;
    /**
     * Kept by reference, not copied; the row count follows its size.
     */
    private List<HomePlaceAllListBean.ListBean> data;

    public HomePlaceListAdapter(List<HomePlaceAllListBean.ListBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_place_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Uses a 5 dp corner radius converted to pixels, smaller than the 10 dp used in the full
        // place list.
        CornerTransform transformation = new CornerTransform(context, UnitConversionUtil.dip2px(context,5));
        transformation.setExceptCorner(false,false,false,false);

        // Memory caching is skipped, so rebinding a row reloads the image from disk cache or
        // network; the logo covers both the loading and the failed state.
        Glide.with(context).load(data.get(position).img).skipMemoryCache(true)
                .placeholder(R.mipmap.ic_info_fds_logo)//占位图
                .error(R.mipmap.ic_info_fds_logo)//错误提示
                .transform(transformation)
                .into(holder.ivImg);

        holder.tvName.setText(data.get(position).name);

        // Captures the position when the row is bound and hands the whole list to the listener,
        // which picks the entry itself.
        holder.itemView.setOnClickListener(v -> {
            EvaluateListener.onItemClick(position, data);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener{
        void onItemClick(int position, List<HomePlaceAllListBean.ListBean> data);
    }

    public void setOnItemClickListener(OnItemClickListener EvaluateListener){
        this.EvaluateListener=EvaluateListener;
    }

    /**
     * Holds the image and the name view found once when the row is created.
     */
    public class VH extends RecyclerView.ViewHolder{
        private ImageView ivImg;
        private TextView tvName;
        public VH(View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.ivImg);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
