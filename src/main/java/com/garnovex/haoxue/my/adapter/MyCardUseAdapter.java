/*
 * Shows a list of prop cards, loading each card's image with rounded corners and setting the two
 * action buttons' text and backgrounds from the card's status and owner values. A tap on the first
 * button goes to the use listener, and a tap on the second goes to the give listener. Either call
 * happens only while the card's status is 0, and it passes the position and the whole backing
 * list. The adapter holds the caller's list by reference, so edits to that list show after a
 * notify call.
 */
package com.garnovex.haoxue.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.MyCardBean;
import com.garnovex.haoxue.utils.UnitConversionUtil;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.CornerTransform;

import java.util.List;

/**
 * 我的道具-卡
 */
public class MyCardUseAdapter extends RecyclerView.Adapter<MyCardUseAdapter.VH> {

	/**
	 * Held by reference and read directly by getItemCount, so an empty list shows no rows.
	 */
	private List<MyCardBean.ListBean> data;
	private Context context;

	public class VH extends RecyclerView.ViewHolder {
		private ImageView ivIMG;
		private TextView tvYes;
		private TextView tvNot;
		private TextView tvHint;
		public VH(View itemView) {
			super(itemView);


			ivIMG = itemView.findViewById(R.id.ivIMG);
			tvYes = itemView.findViewById(R.id.tvYes);
			tvNot = itemView.findViewById(R.id.tvNot);
			tvHint = itemView.findViewById(R.id.tvHint);
		}
	}

	public MyCardUseAdapter(List<MyCardBean.ListBean> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@SuppressLint("NotifyDataSetChanged")
	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_card_use_item_list, parent, false));
	}

	@Override
	public void onBindViewHolder(VH holder, @SuppressLint("RecyclerView") final int position) {

		// The corner radius is converted from 10dp to pixels for the current screen density before
		// it is handed to the transform.
		CornerTransform transformation = new CornerTransform(context, UnitConversionUtil.dip2px(context,10f));
		transformation.setExceptCorner(false, false, false, false);

		// skipMemoryCache(true) makes every bind load the image without Glide's memory cache;
		// ic_info is shown while it loads and again if the load fails.
		Glide.with(context).load(data.get(position).img).skipMemoryCache(true)
				.placeholder(R.mipmap.ic_info)
				.error(R.mipmap.ic_info)
				.transform(transformation)
				.into(holder.ivIMG);
		// The lambda captures the bind-time position, and the status check runs at click time
		// against whatever item is at that index then.
		holder.tvYes.setOnClickListener(v -> {
			//使用
			if (data.get(position).status == 0){
				ItemListener.onItemClick(position,data);
			}

		});
		holder.tvNot.setOnClickListener(v -> {
			//赠送
			if (data.get(position).status == 0){
				ONItemListener.onONItemClick(position,data);
			}
		});

		// Views are recycled, so tvHint is shown with the name for owner 1 and hidden for owner 0
		// and status 2; a used card keeps whatever the reused row had.
		switch (data.get(position).status){
			// With status 0, owner 0 makes both buttons active. Owner 1 can still be used, but the
			// second button switches to ic_my_bg and the old_user_name hint is shown. Any other
			// owner value leaves the button state of the recycled row.
			case 0:
				if (data.get(position).owner == 0){
					holder.tvYes.setBackgroundResource(R.mipmap.ic_my_bg_s);
					holder.tvNot.setBackgroundResource(R.mipmap.ic_my_bg_s);
					holder.tvYes.setText("使用");
					holder.tvNot.setText("赠送");
					holder.tvHint.setVisibility(View.GONE);
				} else 	if (data.get(position).owner == 1){
					holder.tvYes.setBackgroundResource(R.mipmap.ic_my_bg_s);
					holder.tvNot.setBackgroundResource(R.mipmap.ic_my_bg);
					holder.tvYes.setText("使用");
					holder.tvNot.setText("无法赠送");
					holder.tvHint.setText(data.get(position).old_user_name);
					holder.tvHint.setVisibility(View.VISIBLE);
				}
				break;
			// Used cards (status 1) and given cards (status 2) both put ic_my_bg on both buttons;
			// the status checks in the click handlers already ignore taps on them.
			case 1:
				holder.tvYes.setBackgroundResource(R.mipmap.ic_my_bg);
				holder.tvNot.setBackgroundResource(R.mipmap.ic_my_bg);
				holder.tvYes.setText("已使用");
				holder.tvNot.setText("无法赠送");
				break;
			case 2:
				holder.tvYes.setBackgroundResource(R.mipmap.ic_my_bg);
				holder.tvNot.setBackgroundResource(R.mipmap.ic_my_bg);
				holder.tvYes.setText("无法使用");
				holder.tvNot.setText("已赠送");
				holder.tvHint.setVisibility(View.GONE);
				break;
			default:
				break;
		}

	}
	@Override
	public int getItemCount() {
		return data.size();
	}


	/**
	 * This is called from the first button without a null check, so it must be set before a
	 * status-0 card is tapped.
	 */
	private MyCardUseAdapter.OnItemClickListener ItemListener;

	public interface OnItemClickListener {
		void onItemClick(int position, List<MyCardBean.ListBean> data);
	}

	public void setOnItemClickListener(MyCardUseAdapter.OnItemClickListener ItemListener) {
		this.ItemListener = ItemListener;
	}

	/**
	 * Like ItemListener, this is called without a null check from the second button, so it must be
	 * set before a status-0 card can be given.
	 */
	private MyCardUseAdapter.OnONItemClickListener ONItemListener;

	public interface OnONItemClickListener {
		void onONItemClick(int position, List<MyCardBean.ListBean> data);
	}

	public void setOnONItemClickListener(MyCardUseAdapter.OnONItemClickListener ONItemListener) {
		this.ONItemListener = ONItemListener;
	}
}
