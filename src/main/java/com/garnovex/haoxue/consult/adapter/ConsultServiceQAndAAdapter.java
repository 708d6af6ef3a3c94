/*
 * Shows the ten-issue question items as a numbered list of titles and reports taps to
 * OnItemIssueClickListener with the tapped position and the adapter's full list. It shares its row
 * layout with the after-sale adapter and differs from it only in numbering the titles and in the
 * item type. The listener must be set through setOnItemClickListener before any tap.
 */
package com.garnovex.haoxue.consult.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.ConsultServiceQAndABean;

import java.util.List;

public class ConsultServiceQAndAAdapter extends RecyclerView.Adapter<ConsultServiceQAndAAdapter.VH>{
    private List<ConsultServiceQAndABean.TenIssueItemBean> data;

    public ConsultServiceQAndAAdapter(List<ConsultServiceQAndABean.TenIssueItemBean> data) {
        super();
        this.data = data;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consult_list_ten_issue_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Numbering is 1-based: the item at position 0 titled "A" displays as "1.A".
        holder.tvTitle.setText((position+1)+"."+data.get(position).title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener can look up the chosen question as data.get(position) in the list
                // given to the constructor.
                onItemIssueClickListener.onItemClick(position,data);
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
    public interface OnItemIssueClickListener{
        void onItemClick(int position,List<ConsultServiceQAndABean.TenIssueItemBean> data);
    }
    private OnItemIssueClickListener onItemIssueClickListener;
    /**
     * 定义一个方法给外界调用
     * 通过set方法获取到实现类
     * 这样点击事件的处理就在外界实现
     * @param onItemIssueClickListener
     */
    public void setOnItemClickListener(OnItemIssueClickListener onItemIssueClickListener){
        this.onItemIssueClickListener = onItemIssueClickListener;
    }
}
