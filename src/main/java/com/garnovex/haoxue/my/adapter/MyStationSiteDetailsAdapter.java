/*
 * Lists student and teacher pairings, each row with the student's avatar and name, the teacher's
 * avatar and name, and a status label. The adapter holds no listener and attaches no click
 * handlers, so the rows are display only. The list is the caller's own, and changes show once the
 * caller notifies the adapter.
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
import com.garnovex.haoxue.bean.MyStationPrenticeListBean;

import java.util.List;

public class MyStationSiteDetailsAdapter extends RecyclerView.Adapter<MyStationSiteDetailsAdapter.VH> {
    private List<MyStationPrenticeListBean.PrenticeListBean> data;
    private Context context;

    public MyStationSiteDetailsAdapter(List<MyStationPrenticeListBean.PrenticeListBean> data, Context context) {
        this.data = data;
        this.context = context;

    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_station_site_details_list, parent, false));

    }

    @Override
    public void onBindViewHolder(@SuppressLint("RecyclerView") @NonNull VH holder, int position) {
        // One circle-crop option set is reused for both avatars.
        RequestOptions options = RequestOptions.circleCropTransform();
        // Both avatars fall back to the same logo when a load fails or the URL is null.
        Glide.with(context).load(data.get(position).head_img)
                .error(R.mipmap.ic_info_fds_logo).fallback(R.mipmap.ic_info_fds_logo).apply(options).into(holder.ivStudent);
        Glide.with(context).load(data.get(position).master_head_img)
                .error(R.mipmap.ic_info_fds_logo).fallback(R.mipmap.ic_info_fds_logo).apply(options).into(holder.ivTeacher);
        holder.tvStudent.setText(data.get(position).name);
        holder.tvTeacher.setText(data.get(position).master_name);
        // In this list 0 shows not agreed in the info colour, 1 shows rejected in gray and 2 shows
        // agreed in yellow. This is the same code order as MyTeamApplyListAdapter. Any other value
        // sets nothing, so the label keeps the text and colour from the row the holder last
        // showed.
        switch (data.get(position).status) {
            case 0:
                holder.tvIs.setText("未同意");
                holder.tvIs.setTextColor(context.getResources().getColor(R.color.info));
                break;
            case 1:
                holder.tvIs.setText("已拒绝");
                holder.tvIs.setTextColor(context.getResources().getColor(R.color.gray));
                break;
            case 2:
                holder.tvIs.setText("已同意");
                holder.tvIs.setTextColor(context.getResources().getColor(R.color.yellow));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Rows match list entries one to one.
        return data.size();
    }

    public class VH extends RecyclerView.ViewHolder {

        private ImageView ivStudent;
        private ImageView ivTeacher;
        private TextView tvStudent;
        private TextView tvTeacher;
        private TextView tvIs;


        /**
         * All five views are found once per holder, so rebinding a recycled row reuses them.
         */
        public VH(@NonNull View itemView) {
            super(itemView);
            ivStudent = itemView.findViewById(R.id.ivStudent);
            ivTeacher = itemView.findViewById(R.id.ivTeacher);
            tvStudent = itemView.findViewById(R.id.tvStudent);
            tvTeacher = itemView.findViewById(R.id.tvTeacher);
            tvIs = itemView.findViewById(R.id.tvIs);
        }
    }

}
