/*
 * Shows the title of each after-sale answer item in a plain list and reports taps to
 * OnItemAnswerClickListener. The callback receives the tapped position along with the whole list
 * the adapter holds, so the listener reads the chosen item as data.get(position). The listener
 * must be registered through setOnItemClickListener before the first tap.
 */
package com.garnovex.haoxue.consult.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.ConsultServiceAfterSaleBean;

import java.util.List;

public class ConsultServiceAfterSaleAdapter extends RecyclerView.Adapter<ConsultServiceAfterSaleAdapter.VH>{
    private List<ConsultServiceAfterSaleBean.AIAnswerBean> data;

    public ConsultServiceAfterSaleAdapter(List<ConsultServiceAfterSaleBean.AIAnswerBean> data) {
        super();
        this.data = data;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the ten-issue row layout, which supplies the tvTitle view bound below.
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consult_list_ten_issue_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The title is shown as is, with no number prefix.
        holder.tvTitle.setText(data.get(position).title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list passed here is the same one given to the constructor, so changes made
                // to it from outside are what the listener sees.
                mOnItemAnswerClickListener.onItemClick(position,data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    public class VH extends RecyclerView.ViewHolder{
        private TextView tvTitle;
        public VH(View itemView) {
            super(itemView);
            tvTitle=itemView.findViewById(R.id.tvTitle);
        }
    }

    /**
     * 定义回调接口
     * 当然也可以通过添加点击监听器去做
     */
    public interface OnItemAnswerClickListener{
        void onItemClick(int position,List<ConsultServiceAfterSaleBean.AIAnswerBean> data);
    }
    private OnItemAnswerClickListener mOnItemAnswerClickListener;
    /**
     * 定义一个方法给外界调用
     * 通过set方法获取到实现类
     * 这样点击事件的处理就在外界实现
     * @param onItemAnswerClickListener
     */
    public void setOnItemClickListener(OnItemAnswerClickListener onItemAnswerClickListener){
        this.mOnItemAnswerClickListener = onItemAnswerClickListener;
    }
}
