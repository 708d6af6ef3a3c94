/*
 * Binds a list of MyTeamBean.MissionBean entries to rows inflated from
 * item_my_station_he_tean_item_list, and each row shows a title and a second line.
 * onCreateViewHolder builds the rows and onBindViewHolder fills them from the list given to the
 * constructor. getItemCount reads the size of that same list, so the caller must notify the
 * adapter after changing it.
 */
package com.garnovex.haoxue.my.adapter;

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
import com.garnovex.haoxue.bean.MyTeamBean;

import java.util.List;

public class MyTeamItemListAdapter extends RecyclerView.Adapter<MyTeamItemListAdapter.VH> {
  private Context context;
  private List<MyTeamBean.MissionBean> data;
  private OnItemClickListener ItemListener;

  public MyTeamItemListAdapter(List<MyTeamBean.MissionBean> data, Context mContext) {
    this.data = data;
    this.context = mContext;
  }

  @NonNull @Override
  public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new VH(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_my_station_he_tean_item_list, parent, false));
  }

  @Override public void onBindViewHolder(@NonNull VH holder, final int position) {
    Log.e("","" + data);
    Log.e("","" + data.get(position).title);
     // An empty title clears the row's title; a null title throws here,
     // so the bean must carry a non-null string.
     if (!data.get(position).title.equals("")){
      holder.tvTitle.setText(data.get(position).title);
    } else {
      holder.tvTitle.setText("");
    }

    Log.e("","" + data);
    // With a non-empty t_content, the second line is HTML: sec_title in grey, then t_content in
    // red inside parentheses. For sec_title "Task" and t_content "2/5" it reads "Task (2/5)", with
    // only "(2/5)" in red. A null t_content throws here.
    if (!data.get(position).t_content.equals("")){
      holder.tvText.setText(Html.fromHtml(
              "<font color='#5F5F5F'>" + data.get(position).sec_title + " </font>" +
              "<font color='#C53E3E'>(" + data.get(position).t_content + ")</font>" +
                      "<font color='#5F5F5F'></font>"));
    }else {
      // Otherwise sec_title is shown as plain text with no colour markup.
      holder.tvText.setText(data.get(position).sec_title);
    }

  }

  @Override
  public int getItemCount() {
    return data.size();
  }

  public class VH extends RecyclerView.ViewHolder {
    private TextView tvTitle;
    private TextView tvText;

    public VH(View itemView) {
      super(itemView);
      // Both views are looked up once per holder, so binding does not search the row again.
      this.tvTitle= (TextView) itemView.findViewById(R.id.tvTitle);
      this.tvText= (TextView) itemView.findViewById(R.id.tvText);
    }
  }
  public void setOnItemClickListener(OnItemClickListener ItemListener) {
    this.ItemListener = ItemListener;
  }
  public interface OnItemClickListener {
    void onItemClick(int position, List<MyTeamBean.MissionBean> data);
  }
}
