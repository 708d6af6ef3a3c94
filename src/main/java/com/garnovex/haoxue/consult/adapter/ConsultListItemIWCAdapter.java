/*
 * Lists counselling-style options as numbered gray text labels, mapping each integer 0 to 3 in the
 * list to a fixed label. Taps go to OnIWCItemClickListener together with the tapped TextView and
 * the one tapped before it, so the listener can restyle both. The adapter itself only remembers
 * the last tapped view in tempTextView. setOnItemClickListener has to be called before any tap.
 */
package com.garnovex.haoxue.consult.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;

import java.util.List;

public class ConsultListItemIWCAdapter extends RecyclerView.Adapter<ConsultListItemIWCAdapter.VH>{
    private List<Integer> data;
    private Context mContext;
    /**
     * Holds the TextView from the most recent tap; null until the first one.
     */
    private TextView tempTextView;
    public ConsultListItemIWCAdapter(List<Integer> data, Context context) {
        super();
        this.data = data;
        mContext = context;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consult_list_iwc_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Every bind resets the label to the gray style, so any highlight a listener applies lasts
        // only until the row is bound again.
        holder.tvItem.setBackgroundResource(R.drawable.shape_corners_gray_bg_20);
        holder.tvItem.setTextColor(Color.GRAY);
        Log.e("",""+data);
        int value=data.get(position);
        switch (value){
            case 0:
                holder.tvItem.setText("1.理性分析");
                break;
            case 1:
                holder.tvItem.setText("2.耐心疏导");
                break;
            case 2:
                holder.tvItem.setText("3.直接指导");
                break;
            case 3:
                holder.tvItem.setText("4.情绪陪伴");
                break;
        }

        holder.tvItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The previous view is passed before tempTextView is updated: tapping row 0 then
                // row 2 gives (0, tv0, null) and then (2, tv2, tv0).
                itemIWCClickListener.onItemIWCClick(position,holder.tvItem,tempTextView);
                tempTextView=holder.tvItem;

            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    public class VH extends RecyclerView.ViewHolder{
        private TextView tvItem;
        public VH(View itemView) {
            super(itemView);
            tvItem=itemView.findViewById(R.id.tvItem);
        }
    }
    /**
     * 定义回调接口
     * 当然也可以通过添加点击监听器去做
     */
    public interface OnIWCItemClickListener{
        void onItemIWCClick(int position,TextView currentTextView,TextView preTextView);
    }
    private OnIWCItemClickListener itemIWCClickListener;
    /**
     * 定义一个方法给外界调用
     * 通过set方法获取到实现类
     * 这样点击事件的处理就在外界实现
     * @param listener
     */
    public void setOnItemClickListener(OnIWCItemClickListener listener){
        this.itemIWCClickListener = listener;
    }
}
