/*
 * Shows selectable sites as rows with a rounded head image, a name and an introduction, inflated
 * from item_home_select_site_pager_list. Unlike the other place lists, only the tvSelect view in a
 * row reacts to taps; the rest of the row does nothing. A tap passes the row position and the
 * whole list to the listener set through setOnItemClickListener, which must be set before any
 * row's select view is tapped.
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

public class HomeSelectSitePagerAdapter  extends RecyclerView.Adapter<HomeSelectSitePagerAdapter.VH>{
    private Context context;
    private OnItemClickListener EvaluateListener;
    /**
     * Shared by reference with the caller; the adapter only reads it.
     */
    private List<HomePlaceAllListBean.ListBean> data;

    public HomeSelectSitePagerAdapter(List<HomePlaceAllListBean.ListBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_select_site_pager_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Radius of 5 dp, converted to pixels on each bind with a fresh transform.
        CornerTransform transformation = new CornerTransform(context, UnitConversionUtil.dip2px(context,5));
        transformation.setExceptCorner(false,false,false,false);

        // Because memory caching is skipped, each rebind goes back to Glide's disk cache or the
        // network; the logo fills the view while loading and on error.
        Glide.with(context).load(data.get(position).img).skipMemoryCache(true)
                .placeholder(R.mipmap.ic_info_fds_logo)//占位图
                .error(R.mipmap.ic_info_fds_logo)//错误提示
                .transform(transformation)
                .into(holder.ivHead);

        holder.tvName.setText(data.get(position).name);
        holder.tvContext.setText(data.get(position).introduction);

        // Only the select view gets the click handler, so taps on the image or text do not trigger
        // the listener; the bind-time position is captured.
        holder.tvSelect.setOnClickListener(v -> {
            EvaluateListener.onItemClick(position, data);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The host implements this to act when a site is chosen.
     */
    public interface OnItemClickListener{
        void onItemClick(int position, List<HomePlaceAllListBean.ListBean> data);
    }

    public void setOnItemClickListener(OnItemClickListener EvaluateListener){
        this.EvaluateListener=EvaluateListener;
    }

    /**
     * Looks up the four child views once per created row, including the select view that receives
     * taps.
     */
    public class VH extends RecyclerView.ViewHolder{
        private ImageView ivHead;
        private TextView tvName,tvContext,tvSelect;

        public VH(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.ivHead);
            tvName = itemView.findViewById(R.id.tvName);
            tvContext = itemView.findViewById(R.id.tvContext);
            tvSelect = itemView.findViewById(R.id.tvSelect);

        }
    }
}
