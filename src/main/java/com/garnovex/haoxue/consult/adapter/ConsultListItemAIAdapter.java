/*
 * Shows a row of icon tiles, one per integer in the list, where the integer (0 to 3) picks which
 * icon pair is drawn and the tapped position gets the selected variant. A tap records the position
 * in currentSelect, rebinds every row so the earlier choice falls back to its plain icon, then
 * reports the position through OnAIItemClickListener. The listener must be set with
 * setOnItemClickListener before the first tap, since the click handler calls it without a check.
 */
package com.garnovex.haoxue.consult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;

import java.util.List;

public class ConsultListItemAIAdapter extends RecyclerView.Adapter<ConsultListItemAIAdapter.VH>{
    private List<Integer> data;
    private Context mContext;
    private TextView tempTV;
    /**
     * -1 matches no position, so no tile shows a selected icon until the first tap.
     */
    private int currentSelect=-1;//当前选择位置
    public ConsultListItemAIAdapter(List<Integer> data, Context context) {
        super();
        this.data = data;
        mContext = context;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consult_list_ai_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int value=data.get(position);
        // The icon depends on the stored value while selection depends on the position; for data
        // [0,1] with currentSelect 1, row 1 gets ic_c_check_activity_s and row 0 the plain
        // ic_c_consult. Values outside 0 to 3 set no background.
        switch (value){
            case 0:
                if(position==currentSelect) {
                    holder.tvImg.setBackgroundResource(R.mipmap.ic_c_consult_s);
                }else {
                    holder.tvImg.setBackgroundResource(R.mipmap.ic_c_consult);
                }
                break;
            case 1:
                if(position==currentSelect) {
                    holder.tvImg.setBackgroundResource(R.mipmap.ic_c_check_activity_s);
                }else {
                    holder.tvImg.setBackgroundResource(R.mipmap.ic_c_check_activity);
                }
                break;
            case 2://10大问题
                if(position==currentSelect) {
                    holder.tvImg.setBackgroundResource(R.mipmap.ic_c_ten_s);
                }else {
                    holder.tvImg.setBackgroundResource(R.mipmap.ic_c_ten);
                }
                break;
            case 3:
                if(position==currentSelect) {
                    holder.tvImg.setBackgroundResource(R.mipmap.ic_c_after_sale_s);
                }else {
                    holder.tvImg.setBackgroundResource(R.mipmap.ic_c_after_sale);
                }
                break;
        }
        holder.tvImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentSelect=position;
                // Rebinding all rows, not just the tapped one, is what clears the icon of the row
                // selected before, since its old position is not kept anywhere.
                notifyDataSetChanged();
                itemAIClickListener.onItemAIClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    public class VH extends RecyclerView.ViewHolder{
        private TextView tvImg;
        public VH(View itemView) {
            super(itemView);
            tvImg=itemView.findViewById(R.id.tvImg);
        }
    }

    /**
     * 定义回调接口
     * 当然也可以通过添加点击监听器去做
     */
    public interface OnAIItemClickListener{
        void onItemAIClick(int position);
    }
    private OnAIItemClickListener itemAIClickListener;
    /**
     * 定义一个方法给外界调用
     * 通过set方法获取到实现类
     * 这样点击事件的处理就在外界实现
     * @param listener
     */
    public void setOnItemClickListener(OnAIItemClickListener listener){
        this.itemAIClickListener = listener;
    }
}
