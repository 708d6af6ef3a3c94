/*
 * Lists past consultation orders. Each row shows the order number, date, content and a
 * service-type label, plus comment and tip buttons whose text, color and border come from status
 * and is_reward. Three listeners receive the position and the whole list. The tip listener fires
 * only while is_reward is 0, the comment listener only while status is 2, and the row listener on
 * any row tap. None is null-checked, so all three must be set before rows can be tapped.
 */
package com.garnovex.haoxue.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.OrderMyOrderBean;

import java.util.List;

/**
 * 我的-历史案件
 */
public class MyItemHistoryConsultAdapter extends RecyclerView.Adapter<MyItemHistoryConsultAdapter.VH> {

	/**
	 * Package-private and held by reference; getItemCount reads its size directly.
	 */
	List<OrderMyOrderBean.MyOrderBean> data;
	private Context context;

	public MyItemHistoryConsultAdapter(List<OrderMyOrderBean.MyOrderBean> data, Context Context) {
		this.data = data;
		context = Context;
	}

	public class VH extends RecyclerView.ViewHolder {

		private TextView tvOrderNumber;
		private TextView tvStatus;
		private TextView tvRq;
		private TextView tvWt;
		private TextView tvPl;
		private TextView tvDs;

		public VH(View itemView) {
			super(itemView);

			tvOrderNumber = itemView.findViewById(R.id.tvOrderNumber);
			tvStatus = itemView.findViewById(R.id.tvStatus);
			tvRq = itemView.findViewById(R.id.tvRq);
			tvWt = itemView.findViewById(R.id.tvWt);
			tvPl = itemView.findViewById(R.id.tvPl);
			tvDs = itemView.findViewById(R.id.tvDs);
		}
	}

	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {

		return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_item_history_consult, parent, false));
	}

	@Override
	public void onBindViewHolder(VH holder, final int position) {

		// sn is joined by string concatenation, so a null sn shows as the text "null".
		holder.tvOrderNumber.setText("订单编号：" + data.get(position).sn);

		// Types 1 to 4 map to four service labels; any other type leaves the label from the
		// recycled row.
		switch (data.get(position).type) {
			case 1:
				holder.tvStatus.setText("理性分析");
				break;
			case 2:
				holder.tvStatus.setText("耐心疏导");
				break;
			case 3:
				holder.tvStatus.setText("直接指导");
				break;
			case 4:
				holder.tvStatus.setText("情绪陪伴");
				break;
			default:
				break;

		}
		/*
		* 服务状态 2-未评论 4-已评论
		* */
		switch (data.get(position).status) {
			// Status 2 gets the info-colored button that stays clickable below, and status 4 gets
			// a gray one. Any other status keeps the recycled row's button look.
			case 2:
				holder.tvPl.setText("去评论");
				holder.tvPl.setTextColor(context.getResources().getColor(R.color.info));
				holder.tvPl.setBackground(context.getDrawable(R.drawable.shape_corners_frame_white_info_13));
				break;
			case 4:
				holder.tvPl.setText("已评论");
				holder.tvPl.setBackground(context.getDrawable(R.drawable.shape_corners_frame_white__gray_13));
				holder.tvPl.setTextColor(context.getResources().getColor(R.color.gray));
				break;
			default:
		}
		/*
		* 是否打赏 0-未打赏 1-已打赏
		* */
		switch (data.get(position).is_reward) {
			// is_reward 0 gets the yellow button that the click handler below accepts, and 1 gets
			// gray. Other values keep the recycled row's look.
			case 0:
				holder.tvDs.setText("去打赏");
				holder.tvDs.setTextColor(context.getResources().getColor(R.color.yellow));
				holder.tvDs.setBackground(context.getDrawable(R.drawable.shape_corners_frame_white__yellow_13));
				break;
			case 1:
				holder.tvDs.setText("已打赏");
				holder.tvDs.setBackground(context.getDrawable(R.drawable.shape_corners_frame_white__gray_13));
				holder.tvDs.setTextColor(context.getResources().getColor(R.color.gray));
				break;
			default:
		}

		holder.tvRq.setText("(日期：" + data.get(position).create_time + ")");
		holder.tvWt.setText(data.get(position).content);


		// The position is captured at bind time, but is_reward is checked at click time. So if the
		// list item is set to 1 without a rebind, the tip callback is already blocked.
		holder.tvDs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//打赏
				if (data.get(position).is_reward == 0) {
					mOnItemDSClickListener.onItemClick(position , data);
				}
			}
		});

		holder.tvPl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//评论
				if (data.get(position).status == 2) {
					mOnItemPLClickListener.onItemClick(position , data);
				}
			}
		});
		// Taps on the row outside the two buttons reach this listener whatever the item's status
		// or reward state.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemClickListener.onItemClick(position , data);
			}
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}


	private MyItemHistoryConsultAdapter.OnItemPLClickListener mOnItemPLClickListener;

	public interface OnItemPLClickListener {
		void onItemClick(int position, List<OrderMyOrderBean.MyOrderBean> data);
	}

	public void setOnItemPLClickListener(MyItemHistoryConsultAdapter.OnItemPLClickListener mOnItemPLClickListener) {
		this.mOnItemPLClickListener = mOnItemPLClickListener;
	}

	private MyItemHistoryConsultAdapter.OnItemDSClickListener mOnItemDSClickListener;

	public interface OnItemDSClickListener {
		void onItemClick(int position, List<OrderMyOrderBean.MyOrderBean> data);
	}

	public void setOnItemDSClickListener(MyItemHistoryConsultAdapter.OnItemDSClickListener mOnItemDSClickListener) {
		this.mOnItemDSClickListener = mOnItemDSClickListener;
	}
	private MyItemHistoryConsultAdapter.OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(int position, List<OrderMyOrderBean.MyOrderBean> data);
	}

	public void setOnItemClickListener(MyItemHistoryConsultAdapter.OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}
}
