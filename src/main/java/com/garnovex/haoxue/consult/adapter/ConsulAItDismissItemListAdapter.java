/*
 * Lists reasons from a reason-list reply as tappable gray chips and reports each tap to one
 * listener. Each report carries the tapped chip and the chip tapped before it, so the listener can
 * restyle both. The adapter itself only applies the gray default on bind.
 */
package com.garnovex.haoxue.consult.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.ChatGetMoveOrderReasonListBean;

import java.util.List;

public class ConsulAItDismissItemListAdapter extends RecyclerView.Adapter<ConsulAItDismissItemListAdapter.VH> {

    private List<ChatGetMoveOrderReasonListBean.MoveOrderReasonList> data;
    private OnAItDismissItemClickListener itemAIDismissClickListener;
    /**
     * Holds the chip tapped last, or null until the first tap. It is updated after the listener
     * runs, so the listener always sees the previous chip.
     */
    private TextView tempView;

    public ConsulAItDismissItemListAdapter(List<ChatGetMoveOrderReasonListBean.MoveOrderReasonList> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consult_list_ai_dismiss_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.tvTitle.setText(data.get(position).content);
        // Every bind resets the row to the gray style, so a recycled row starts without another
        // row's styling.
        holder.tvTitle.setBackgroundResource(R.drawable.shape_corners_gray__bg15);
        holder.tvTitle.setTextColor(Color.GRAY);

        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setOnItemClickListener must be called before any tap. The position passed is the
                // one captured at bind time. Tapping row 2 and then row 5 yields (2, data, chip2,
                // null) and then (5, data, chip5, chip2).
                itemAIDismissClickListener.onDismissItemAIClick(position, data, holder.tvTitle, tempView);
                tempView = holder.tvTitle;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(OnAItDismissItemClickListener itemAIDismissClickListener) {
        this.itemAIDismissClickListener = itemAIDismissClickListener;
    }

    public interface OnAItDismissItemClickListener {

        void onDismissItemAIClick(int postion, List<ChatGetMoveOrderReasonListBean.MoveOrderReasonList> data, TextView tvTitle, TextView tempView);

    }

    public class VH extends RecyclerView.ViewHolder {
        private TextView tvTitle;

        public VH(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }
}
