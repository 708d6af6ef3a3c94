/*
 * Shows a list of MyToolBarItemBean entries as rows with an icon and a title, and reports taps to
 * a listener set through setOnItemClickListener. Each bind loads the entry's icon with Glide into
 * the row image and sets its title. It also attaches a click handler on the clBT layout that
 * passes on the bound position and the whole list.
 */
package com.garnovex.haoxue.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.MyToolBarItemBean;

import java.util.List;

public class MyToolbarItemListAdapter extends RecyclerView.Adapter<MyToolbarItemListAdapter.VH> {
  private Context context;
  private List<MyToolBarItemBean> data;
  private OnItemClickListener ItemListener;



  public MyToolbarItemListAdapter(List<MyToolBarItemBean> data, Context mContext) {
    this.data = data;
    this.context = mContext;
  }

  @NonNull @Override public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new VH(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_my_tool_bar_item_list, parent, false));
  }

  @Override public void onBindViewHolder(@NonNull VH holder, final int position) {
    // Glide is tied to the context given to the constructor rather than to the parent view's
    // context.
    Glide.with(context).load(data.get(position).icon).into(holder.icon);
    holder.tvTitle.setText(data.get(position).title);

    // The listener is called without a null check, so setOnItemClickListener must be called before
    // any row can be tapped. The position passed is the one captured when this row was bound, not
    // read again at click time.
    holder.clBT.setOnClickListener(v -> ItemListener.onItemClick(position, data));

  }

  @Override
  public int getItemCount() {
    return data.size();
  }

  public class VH extends RecyclerView.ViewHolder {
    private ImageView icon;
    private TextView tvTitle;
    private ConstraintLayout clBT;

    public VH(View itemView) {
      super(itemView);
      this.icon= (ImageView) itemView.findViewById(R.id.icon);
      this.tvTitle= (TextView) itemView.findViewById(R.id.tvTitle);
      this.clBT = (ConstraintLayout)itemView.findViewById(R.id.clBT);
    }
  }
  public void setOnItemClickListener(OnItemClickListener ItemListener) {
    this.ItemListener = ItemListener;
  }
  public interface OnItemClickListener {
    void onItemClick(int position, List<MyToolBarItemBean> data);
  }
}
