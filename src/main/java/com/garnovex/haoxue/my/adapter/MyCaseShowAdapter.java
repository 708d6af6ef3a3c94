/*
 * Shows a chat history as a list with two row styles. getItemViewType picks style A (type 0) when
 * the sender account starts with "c" and style B (type 1) otherwise, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills it. Each item is round-tripped through Gson JSON
 * in both getItemViewType and onBindViewHolder. Only the first msgBody element is read: a
 * "TIMTextElem" shows its text next to a fixed circular avatar, and any other type hides both.
 */
package com.garnovex.haoxue.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.MYShowHistoryBean;
import com.google.gson.Gson;

import java.util.List;

/**
 * 我的-咨询详情
 */
public class MyCaseShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<MYShowHistoryBean> data;
	private Context context;

	public MyCaseShowAdapter(List<MYShowHistoryBean> data, Context context) {
		this.data = data;
		this.context = context;
	}
	@SuppressLint("ViewHolder")
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Type 1 and any unknown value fall through to style B, so only 0 selects style A.
		RecyclerView.ViewHolder holder = null;
		Log.e("",viewType + "");
		switch (viewType) {
			case 0:
				holder = new TaskCaseShowStyleA(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_case_show_list_a, parent, false));
				break;
			case 1:
			default:
				holder = new TaskCaseShowStyleB(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_case_show_list_b, parent, false));
				break;
		}
		return holder;
	}

	@SuppressLint("NotifyDataSetChanged")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

		Log.e("",data+"");
		// 经 JSON 转换一次，确保列表元素为 MYShowHistoryBean 实例
		Gson gson = new Gson();
		String json = gson.toJson(data.get(position));
		MYShowHistoryBean o = gson.fromJson(json, MYShowHistoryBean.class);

		// The avatar is a fixed local drawable, not taken from the item, so style A rows always
		// show ic_login cropped to a circle, with the same resource for error and fallback.
		if (holder instanceof TaskCaseShowStyleA) {
			Log.e("",o.msgBody.get(0).msgType+"");
			RequestOptions options = RequestOptions.circleCropTransform();
			Glide.with(context).load(R.mipmap.ic_login)
					.error(R.mipmap.ic_login)
					.fallback(R.mipmap.ic_login)
					.apply(options)
					.into(((TaskCaseShowStyleA) holder).ivA);


			// msgBody must hold at least one element, or get(0) throws IndexOutOfBoundsException.
			// Both branches set visibility because holders are reused; without that, a recycled
			// row would keep the previous item's shown or hidden state.
			if (o.msgBody.get(0).msgType.equals("TIMTextElem")){

				((TaskCaseShowStyleA) holder).tvTextA.setVisibility(View.VISIBLE);
				((TaskCaseShowStyleA) holder).ivA.setVisibility(View.VISIBLE);
				((TaskCaseShowStyleA) holder).tvTextA.setText(o.msgBody.get(0).msgContent.text);
			} else {
				((TaskCaseShowStyleA) holder).tvTextA.setVisibility(View.GONE);
				((TaskCaseShowStyleA) holder).ivA.setVisibility(View.GONE);
			}

		} else if (holder instanceof TaskCaseShowStyleB) {

			Log.e("",o.msgBody.get(0).msgType+"");

			RequestOptions options = RequestOptions.circleCropTransform();
			// Style B uses ic_logins as its fixed circular avatar, mirroring style A.
			Glide.with(context).load(R.mipmap.ic_logins)
					.error(R.mipmap.ic_logins).fallback(R.mipmap.ic_logins).apply(options).into(((TaskCaseShowStyleB) holder).ivB);


			if (o.msgBody.get(0).msgType.equals("TIMTextElem")){

				((TaskCaseShowStyleB) holder).tvTextB.setVisibility(View.VISIBLE);
				((TaskCaseShowStyleB) holder).ivB.setVisibility(View.VISIBLE);
				((TaskCaseShowStyleB) holder).tvTextB.setText(o.msgBody.get(0).msgContent.text);
			} else {
				Log.e("",o+"");
				((TaskCaseShowStyleB) holder).tvTextB.setVisibility(View.GONE);
				((TaskCaseShowStyleB) holder).ivB.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@Override
	public int getItemViewType(int position) {
		// from_Account must be non-null and at least one character long for substring(0, 1). For
		// example, "c123" gives type 0 and "u123" gives type 1. The comparison is case-sensitive,
		// so "C123" also gives type 1.
		Gson gson = new Gson();
		String json = gson.toJson(data.get(position));
		MYShowHistoryBean o = gson.fromJson(json, MYShowHistoryBean.class);

		// 发送方账号以 "c" 开头时使用 A 样式
		if (o.from_Account.substring(0, 1).equals("c")) {
			Log.e("",o+"");
			return 0;
		} else {
			Log.e("",o+"");
			return 1;
		}
	}

	/**
	 * Holder for style A rows; its avatar and text views are looked up once when the holder is
	 * created.
	 */
	@SuppressLint("NewApi")
	class TaskCaseShowStyleA extends RecyclerView.ViewHolder {

		private ImageView ivA;
		private TextView tvTextA;

		public TaskCaseShowStyleA(View view) {
			super(view);
			ivA = view.findViewById(R.id.ivA);
			tvTextA = view.findViewById(R.id.tvTextA);

		}
	}

	/**
	 * Holder for style B rows; its views are looked up once at creation, the same way as in style
	 * A.
	 */
	@SuppressLint("NewApi")
	class TaskCaseShowStyleB extends RecyclerView.ViewHolder {

		private ImageView ivB;
		private TextView tvTextB;

		public TaskCaseShowStyleB(View view) {
			super(view);
			ivB = view.findViewById(R.id.ivB);
			tvTextB = view.findViewById(R.id.tvTextB);

		}
	}

}
