/*
 * Lists stations, each row showing a round avatar, the station name, its team member count and a
 * link to view details. Tapping the link passes the bound position and the whole list to the
 * listener registered through setOnItemClickListener, which must be set before any link is tapped.
 */
package com.garnovex.haoxue.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.MyStationBean;

import java.util.List;

public class MyStationAdapter extends RecyclerView.Adapter<MyStationAdapter.VH> {
    private List<MyStationBean.StationListBean> data;
    private Context context;
    private OnItemClickListener ItemListener;

    public MyStationAdapter(List<MyStationBean.StationListBean> data, Context context) {
        this.data = data;
        this.context = context;

    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_station_item_list, parent, false));

    }

    @Override
    public void onBindViewHolder(@SuppressLint("RecyclerView") @NonNull VH holder, int position) {
        RequestOptions options = RequestOptions.circleCropTransform();
        // The avatar is cropped to a circle. The login image is used both when the load fails and
        // when head_img is null.
        Glide.with(context).load(data.get(position).head_img)
                .error(R.mipmap.ic_login).fallback(R.mipmap.ic_login).apply(options).into(holder.ivHead);
        holder.tvName.setText(data.get(position).name);
        // Example: a member_count of 12 gives the line 团队学员--12人.
        holder.tvContext.setText("团队学员--" + data.get(position).member_count + "人");
        // Unlike the application lists, no status check applies here, so every row's link reports
        // the position captured when it was bound.
        holder.tvCheckDetails.setOnClickListener(view -> {
            // 查看详情
            ItemListener.onItemClick(position, data);
        });
    }

    @Override
    public int getItemCount() {
        // Rows match list entries one to one.
        return data.size();
    }

    public class VH extends RecyclerView.ViewHolder {

        private ImageView ivHead;
        private TextView tvName;
        private TextView tvContext;
        private TextView tvCheckDetails;

        /**
         * Each view is found once here, so rebinding a recycled row does not search the layout
         * again.
         */
        public VH(@NonNull View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.ivHead);
            tvName = itemView.findViewById(R.id.tvName);
            tvContext = itemView.findViewById(R.id.tvContext);
            tvCheckDetails = itemView.findViewById(R.id.tvCheckDetails);
        }
    }


    public void setOnItemClickListener(OnItemClickListener ItemListener) {
        this.ItemListener = ItemListener;
    }

    /**
     * 处理点击事件的接口
     */
    public interface OnItemClickListener {
        /**
         * 处理点击事件
         *
         * @param position
         * @param mList
         */
        void onItemClick(int position, List<MyStationBean.StationListBean> mList);
    }
}
