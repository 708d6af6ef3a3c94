/*
 * Shows a list of invited users, one row per MyInviteListBean.ListBean, with a rounded avatar,
 * nickname, mobile number and creation time. The adapter keeps the caller's list rather than
 * copying it, so the caller adds or removes entries and then notifies the adapter before rows
 * change. A click listener can be stored through setOnItemClickListener, but binding attaches no
 * click handler to the rows.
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
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.MyInviteListBean;
import com.garnovex.haoxue.utils.UnitConversionUtil;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.CornerTransform;

import java.util.List;

public class MyRecommendAdapter extends RecyclerView.Adapter<MyRecommendAdapter.VH> {
    private List<MyInviteListBean.ListBean> data;
    private Context context;
    private OnItemClickListener EvaluateListener;

    public MyRecommendAdapter(List<MyInviteListBean.ListBean> data, Context context) {
        this.data = data;
        this.context = context;

    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_recommend_list, parent, false));

    }

    @Override
    public void onBindViewHolder(@SuppressLint("RecyclerView") @NonNull VH holder, int position) {
        // The corner radius is 10 dp converted to pixels for this screen's density, so the
        // rounding has the same physical size on every display. A new transform is built for each
        // bind.
        CornerTransform cornerTransform = new CornerTransform(context, UnitConversionUtil.dip2px(context, 10));
        //设置哪几个角是圆弧形
        cornerTransform.setExceptCorner(false, false, false, false);
        // skipMemoryCache(true) makes Glide bypass its memory cache for the avatar. The same logo
        // serves as the placeholder while the avatar loads and as the image when the load fails.
        Glide.with(context).load(data.get(position).head_img).
                skipMemoryCache(true).placeholder(R.mipmap.ic_info_fds_logo).error(R.mipmap.ic_info_fds_logo).transform(cornerTransform).into(holder.ivHead);
        holder.tvName.setText(data.get(position).nickname);
        holder.tvPhone.setText(data.get(position).mobile);
        holder.tvTime.setText(data.get(position).create_time);
    }

    @Override
    public int getItemCount() {
        // Rows match list entries one to one, so an empty list shows no rows.
        return data.size();
    }

    public class VH extends RecyclerView.ViewHolder {

        private ImageView ivHead;
        private TextView tvName;
        private TextView tvPhone;
        private TextView tvTime;

        public VH(@NonNull View itemView) {
            super(itemView);
            // Each view is looked up once per holder, so rebinding a recycled row does not search
            // the layout again.
            ivHead = itemView.findViewById(R.id.ivHead);
            tvName = itemView.findViewById(R.id.tvName);
            tvPhone = itemView.findViewById(R.id.tvPhone);
            tvTime = itemView.findViewById(R.id.tvTime);
        }
    }

    public void setOnItemClickListener(OnItemClickListener EvaluateListener) {
        this.EvaluateListener = EvaluateListener;
    }

    /**
     * 处理点击事件的接口
     */
    public interface OnItemClickListener {
        /**
         * 处理点击事件
         *
         * @param position
         */
        void onItemClick(int position);
    }
}
