/*
 * Lists teachers to choose from, each row showing a round avatar, a name, the team size and an
 * introduction. A tap anywhere on the row passes the position captured at bind time and the whole
 * list to the listener from setOnItemClickListener. That listener must be set before rows can be
 * tapped.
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
import com.garnovex.haoxue.bean.MyMasterListBean;

import java.util.List;

public class MyTeachingSelectAdapter extends RecyclerView.Adapter<MyTeachingSelectAdapter.VH> {
    private List<MyMasterListBean.ListBean> data;
    private Context context;
    private OnItemClickListener ItemListener;

    public MyTeachingSelectAdapter(List<MyMasterListBean.ListBean> data, Context context) {
        this.data = data;
        this.context = context;

    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_teaching_select, parent, false));

    }

    @Override
    public void onBindViewHolder(@SuppressLint("RecyclerView") @NonNull VH holder, int position) {
        RequestOptions options = RequestOptions.circleCropTransform();
        // The avatar is cropped to a circle, and the login image covers both a failed load and a
        // null URL.
        Glide.with(context).load(data.get(position).head_img)
                .error(R.mipmap.ic_login).fallback(R.mipmap.ic_login).apply(options).into(holder.ivHead);
        holder.tvName.setText(data.get(position).name);
        // Example: a team_num of 8 gives the line 团队人数：8人.
        holder.tvTeamNumber.setText("团队人数：" + data.get(position).team_num + "人");
        holder.tvContext.setText(data.get(position).introduction);
        // The handler is set on itemView, so the whole row is the touch target rather than one
        // label. Rebinding a recycled row replaces the previous handler.
        holder.itemView.setOnClickListener(view -> {
            // 点击事件
            ItemListener.onItemClick(position,data);
        });
    }

    @Override
    public int getItemCount() {
        // Row count equals the list size.
        return data.size();
    }

    public class VH extends RecyclerView.ViewHolder {

        private ImageView ivHead;
        private TextView tvName;
        private TextView tvTeamNumber;
        private TextView tvContext;

        /**
         * Views are looked up once per holder and reused on each bind.
         */
        public VH(@NonNull View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.ivHead);
            tvName = itemView.findViewById(R.id.tvName);
            tvTeamNumber = itemView.findViewById(R.id.tvTeamNumber);
            tvContext = itemView.findViewById(R.id.tvContext);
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
         * @param mlist
         */
        void onItemClick(int position, List<MyMasterListBean.ListBean> mlist);
    }
}
