/*
 * Lists system messages, showing each one's time, content and a category label taken from type.
 * Unread messages (status 0) get black text and a visible tvMsg. Read messages (status 1) get gray
 * text and a hidden tvMsg. A row tap passes the item's id, type and status to the listener, which
 * is called without a null check and so must be set first.
 */
package com.garnovex.haoxue.my.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.MyTeacherSystemMsgBean;

import java.util.List;

/**
 * 我的-系统通知
 */
public class MyNewsSystemAdapter extends RecyclerView.Adapter<MyNewsSystemAdapter.VH> {

	public class VH extends RecyclerView.ViewHolder {

		private TextView tvTGCName;
		private TextView tvTGCText;
		private TextView tvTGCTime;
		private TextView tvMsg;

		public VH(View itemView) {
			super(itemView);

			tvTGCName = itemView.findViewById(R.id.tvTGCName);
			tvTGCText = itemView.findViewById(R.id.tvTGCText);
			tvTGCTime = itemView.findViewById(R.id.tvTGCTime);
			tvMsg = itemView.findViewById(R.id.tvMsg);
		}
	}

	private List<MyTeacherSystemMsgBean.ListBean> data;
	private Context context;

	public MyNewsSystemAdapter(List<MyTeacherSystemMsgBean.ListBean> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_news_system_list, parent, false));
	}

	@Override
	public void onBindViewHolder(VH holder, final int position) {

		//状态（0：未读，1：已读）
		      /* 消息类型
       1->系统通知
       2->活动推送
       3->拜师请求*/

		holder.tvTGCTime.setText(data.get(position).create_time);
		holder.tvTGCText.setText(data.get(position).content);
		// Types 1 to 3 map to labels with no default, so any other type keeps the recycled row's
		// label.
		switch (data.get(position).type){
			case 1:
				holder.tvTGCName.setText("系统通知");
				break;
			case 2:
				holder.tvTGCName.setText("活动推送");
				break;
			case 3:
				holder.tvTGCName.setText("拜师请求");
				break;
		}

		// Statuses other than 0 and 1 leave the text colors and tvMsg visibility of the recycled
		// row.
		switch (data.get(position).status){
			case 0:
				holder.tvTGCName.setTextColor(Color.BLACK);
				holder.tvTGCTime.setTextColor(Color.BLACK);
				holder.tvTGCText.setTextColor(Color.BLACK);
				holder.tvMsg.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder.tvTGCName.setTextColor(Color.GRAY);
				holder.tvTGCTime.setTextColor(Color.GRAY);
				holder.tvTGCText.setTextColor(Color.GRAY);
				holder.tvMsg.setVisibility(View.GONE);
				break;
		}


		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// id, type and status are read at click time from the item at the bind-time
				// position. So a status change made in the list before the tap is what the
				// listener receives, even without a rebind.
				newsSystemListener.onItemClick(data.get(position).id,data.get(position).type,data.get(position).status);
			}
		});

	}

	@Override
	public int getItemCount() {
		return data.size();
	}


	private MyNewsSystemAdapter.OnItemClickListener newsSystemListener;

	public interface OnItemClickListener {
		void onItemClick(int id, int type, int status);
	}

	public void setOnItemClickListener(MyNewsSystemAdapter.OnItemClickListener newsSystemListener) {
		this.newsSystemListener = newsSystemListener;
	}
}
