/*
 * Binds wallet spending records into rows that show an image, a name, a time and a charge. Record
 * type 0 shows the teacher's avatar, and type 1 shows a fixed wallet icon.
 */
package com.garnovex.haoxue.consult.adapter;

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
import com.garnovex.haoxue.bean.MyGetUserWalletBean;

import java.util.List;

public class ConsultChekOrderAdapter extends RecyclerView.Adapter<ConsultChekOrderAdapter.VH> {

    List<MyGetUserWalletBean.WaletList> data;
    private Context context;

    public ConsultChekOrderAdapter(List<MyGetUserWalletBean.WaletList> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consult_check_order_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // For type 0, loads teacher_head_img cropped to a circle, using ic_un when the URL is null
        // or fails to load. Type 1 loads the fixed icon without cropping. Other types skip image
        // loading.
        switch (data.get(position).type) {
            case 0:
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(context).load(data.get(position).teacher_head_img).error(R.mipmap.ic_un).fallback(R.mipmap.ic_un).apply(options).into(holder.ivHead);
                break;
            case 1:
                Glide.with(context).load(R.mipmap.ic_wallet_type_b).into(holder.ivHead);
                break;
        }
        // tvType shows the teacher name for both record types.
        holder.tvType.setText(data.get(position).teacher_name);
        holder.tvTime.setText(data.get(position).time);
        // The cost is always shown as a charge, so a cost of 30 reads "- ¥ 30".
        holder.tvMoney.setText("- ¥ " + data.get(position).cost);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class VH extends RecyclerView.ViewHolder {

        private ImageView ivHead;
        private TextView tvType;
        private TextView tvTime;
        private TextView tvMoney;

        public VH(@NonNull View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.ivHead);
            tvType = itemView.findViewById(R.id.tvType);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvMoney = itemView.findViewById(R.id.tvMoney);
        }
    }

}
