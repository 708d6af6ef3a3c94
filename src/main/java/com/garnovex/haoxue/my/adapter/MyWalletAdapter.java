/*
 * Renders wallet history rows from MyGetUserWalletBean.WaletList. For each entry it picks an icon,
 * a label and a signed amount in learning coins (学习币) from the entry's status and, for status 0,
 * its type. The time field is shown as given on every row, whichever branch ran.
 */
package com.garnovex.haoxue.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.MyGetUserWalletBean;

import java.util.List;

public class MyWalletAdapter extends RecyclerView.Adapter<MyWalletAdapter.VH> {

  private Context context;
  List<MyGetUserWalletBean.WaletList> data;

  public MyWalletAdapter(List<MyGetUserWalletBean.WaletList> data, Context Context) {
    this.data = data;
    this.context = Context;
  }

  @NonNull @Override public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new VH(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_my_wallet, parent, false));
  }

  @Override public void onBindViewHolder(@NonNull VH holder, int position) {

   // Status 0 covers reward and advisor payments and is split by type, 1 is a top-up shown with a
   // plus sign, and 2 is a withdrawal. Any other status matches no case, so the icon, label and
   // amount keep whatever the recycled holder showed last.
   switch (data.get(position).status){
     case 0://打赏 顾问
       // A status-0 entry whose type is neither 0 nor 1 matches neither case and also leaves the
       // row's icon and texts as they were.
       switch (data.get(position).type){
         case 0://顾问
           // Only this branch circle-crops the image; the other branches load their icons
           // unchanged.
           RequestOptions options = RequestOptions.circleCropTransform();
           Glide.with(context)
                   .load(R.mipmap.ic_login)
                   .error(R.mipmap.ic_login)//加载不成功的图片
                   .fallback(R.mipmap.ic_login)//资源为空时的图片
                   .apply(options)//这里添加 圆形 得到图片
                   .into(holder.ivHead);//放到那个imageView
           holder.tvType.setText("咨询付费");
           // The amount is the cost field with a minus sign in front, so cost 30 shows as
           // "-30学习币".
           holder.tvMoney.setText("-" + data.get(position).cost + "学习币");
           break;
         case 1://打赏
           Glide.with(context).load(R.mipmap.ic_wallet_type_b).into(holder.ivHead);
           holder.tvMoney.setText("-" + data.get(position).cost + "学习币");
           holder.tvType.setText("打赏");
           break;
       }
       break;
     case 1://充值
       Glide.with(context).load(R.mipmap.ic_wallet_type_c).into(holder.ivHead);
       holder.tvMoney.setText("+" + data.get(position).cost + "学习币");
       holder.tvType.setText("充值");
       break;
     case 2://提现
       Glide.with(context).load(R.mipmap.ic_wallet_type_a).into(holder.ivHead);
       holder.tvMoney.setText("-" + data.get(position).cost + "学习币");
       holder.tvType.setText("提现");
       break;
   }

    holder.tvTime.setText(data.get(position).time);
  }

  @Override public int getItemCount() {
    return data.size();
  }

  public class VH extends RecyclerView.ViewHolder {
    private ImageView ivHead;
    private TextView tvType,tvTime,tvMoney;

    public VH(View itemView) {
      super(itemView);
      this.ivHead = (ImageView)itemView.findViewById(R.id.ivHead);
      this.tvType = (TextView)itemView.findViewById(R.id.tvType);
      this.tvTime = (TextView)itemView.findViewById(R.id.tvTime);
      this.tvMoney = (TextView)itemView.findViewById(R.id.tvMoney);
    }
  }
}
