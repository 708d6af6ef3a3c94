/*
 * Lists team join applications with a round avatar, a name and a status label, using the same row
 * layout as MySiteTeachingListAdapter. Only a pending status of 0 lets a tap on the label reach
 * the listener. The listener receives the bound position and the whole list so it can act on that
 * entry. It must be set through setOnItemClickListener before a pending label is tapped.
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
import com.garnovex.haoxue.bean.MyPrenticeListBean;

import java.util.List;

public class MyTeamApplyListAdapter extends RecyclerView.Adapter<MyTeamApplyListAdapter.VH> {
    private List<MyPrenticeListBean.ListBean> data;
    private Context context;
    private OnItemClickListener ItemListener;

    public MyTeamApplyListAdapter(List<MyPrenticeListBean.ListBean> data, Context context) {
        this.data = data;
        this.context = context;

    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_team_apply_list, parent, false));

    }

    @Override
    public void onBindViewHolder(@SuppressLint("RecyclerView") @NonNull VH holder, int position) {
        RequestOptions options = RequestOptions.circleCropTransform();
        // The avatar is cropped to a circle, and ic_logins covers both a failed load and a null
        // head_img.
        Glide.with(context).load(data.get(position).head_img)
                .error(R.mipmap.ic_logins).fallback(R.mipmap.ic_logins).apply(options).into(holder.ivHead);
        holder.tvName.setText(data.get(position).name);
        // Here 0 shows the prompt to agree in the info colour, 1 shows rejected in black and 2
        // shows agreed in yellow. Codes 1 and 2 read the other way round in
        // MySiteTeachingListAdapter. Any other value sets nothing, so the label keeps the text and
        // colour of the row the holder last showed.
        switch (data.get(position).status) {
            case 0:
                holder.tvStatus.setText("去同意");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.info));
                break;
            case 1:
                holder.tvStatus.setText("已拒绝");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.black));
                break;
            case 2:
                holder.tvStatus.setText("已同意");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.yellow));
                break;
        }
        // The status is checked again when the label is tapped, using the position captured at
        // bind time. Once an application is agreed or rejected in the list, its label stops
        // reporting.
        holder.tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.get(position).status == 0){
                    ItemListener.onItemClick(position,data);
                }
            }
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
        private TextView tvStatus;

        /**
         * The three views are found once per holder and reused on each bind.
         */
        public VH(@NonNull View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.ivHead);
            tvName = itemView.findViewById(R.id.tvName);
            tvStatus = itemView.findViewById(R.id.tvStatus);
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
        void onItemClick(int position, List<MyPrenticeListBean.ListBean> mlist);
    }
}
