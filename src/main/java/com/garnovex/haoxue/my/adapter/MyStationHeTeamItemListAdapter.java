/*
 * Shows mission rows, each with a title and a line of text that can carry a highlighted value in
 * brackets. Binding fills only the text views. A listener can be stored through
 * setOnItemClickListener, but no click handler is attached to the rows.
 */
package com.garnovex.haoxue.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.MyStationBean;
import com.garnovex.haoxue.bean.MyToolBarItemBean;

import java.util.List;

public class MyStationHeTeamItemListAdapter extends RecyclerView.Adapter<MyStationHeTeamItemListAdapter.VH> {
    private List<MyStationBean.MissionBean> data;
    private Context context;
    private OnItemClickListener ItemListener;

    public MyStationHeTeamItemListAdapter(List<MyStationBean.MissionBean> data, Context context) {
        this.data = data;
        this.context = context;

    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_station_he_tean_item_list, parent, false));

    }

    @Override
    public void onBindViewHolder(@SuppressLint("RecyclerView") @NonNull VH holder, int position) {
        Log.e("", data + "");

        // A null title leaves whatever text the recycled holder last showed.
        if (data.get(position).title != null) {
            holder.tvTitle.setText(data.get(position).title);
        }

        // When t_content is non-empty, the line is built as HTML, with sec_title and both brackets
        // in grey and t_content in red. Example: a sec_title of Tasks and a t_content of 3 render
        // as Tasks(3), with only the 3 in red.
        if (!data.get(position).t_content.equals("")) {

            holder.tvText.setText(Html.fromHtml("<font color='#5F5F5F'>" + data.get(position).sec_title + "(</font><font color='#C53E3E'>" + data.get(position).t_content + "</font><font color='#5F5F5F'>)</font>"));

        } else {
            // With an empty t_content, only sec_title is shown, without brackets or colour markup.
            holder.tvText.setText(data.get(position).sec_title);

        }

    }

    @Override
    public int getItemCount() {
        // One row per mission, so an empty list shows nothing.
        return data.size();
    }

    public class VH extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvText;


        /**
         * The holder looks up the title and text views once, and binding reuses them.
         */
        public VH(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvText = itemView.findViewById(R.id.tvText);

        }
    }

    public void setOnItemClickListener(OnItemClickListener ItemListener) {
        this.ItemListener = ItemListener;
    }

    /**
     * 处理点击事件的接口
     */
    public interface OnItemClickListener {
        /**
         * 处理点击事件
         *
         * @param position
         * @param mList
         */
        void onItemClick(int position, List<MyToolBarItemBean> mList);
    }
}
