/*
 * Lists members (MyMemberBean.Lists), each with a round avatar, nickname, remark name, join time
 * and a total beside a currency sign. Tapping the nickname or remark shows that value in one
 * shared NamelenPopu, which is dismissed first if it is already open. Tapping the edit icon passes
 * the row position to EditInterface. The popup comes from the caller and is reused by every row.
 */
package com.garnovex.haoxue.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.MyMemberBean;
import com.garnovex.haoxue.popu.NamelenPopu;
import com.garnovex.haoxue.ui.MemberActivty;

import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberHolde> {
    Activity activity;
    /**
     * The ¥ sign, written as a char and set as the text of fuhao in every row.
     */
    char rmb='\u00A5';
    NamelenPopu namelenPopu;
    List<MyMemberBean.Lists> list;
    EditInterface editInterface;

    /**
     * Keeps the caller's list by reference and redraws all rows.
     */
    public void setData(List<MyMemberBean.Lists> list) {
        this.list=list;
        notifyDataSetChanged();
    }

    public void setEditInterface(EditInterface editInterface) {
        this.editInterface = editInterface;
    }

    public MemberAdapter(MemberActivty activty, NamelenPopu namelenPopu) {
        this.activity=activty;
        this.namelenPopu=namelenPopu;
    }

    @Override
    public MemberHolde onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview= LayoutInflater.from(activity).inflate(R.layout.memeber_item,parent,false);
        itemview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        return new MemberHolde(itemview);
    }

    @Override
    public void onBindViewHolder(MemberHolde holde, final int position) {
        if (holde instanceof MemberHolde){
            MyMemberBean.Lists item=list.get(position);
            // 加载圆形图片
            if (!item.image.isEmpty()) {
                Glide.with(activity)
                        .load(item.image)
                        .apply(RequestOptions.circleCropTransform())
                        .into(holde.iv_header);
            } else {
                // Clearing first cancels any Glide load still running for this recycled view, so a
                // late image can't replace the placeholder that follows.
                Glide.with(activity).clear(holde.iv_header);
                holde.iv_header.setImageResource(R.mipmap.header_demo);
            }

            holde.tx_name.setText(item.nick_name);
            // An empty user_name shows a fixed placeholder after the remark label instead of a
            // blank.
            holde.wechat_name.setText("备注:"+(item.user_name.isEmpty()?"未绑定":item.user_name)+"");
            holde.tx_time.setText("加入时间:"+item.add_time);
            holde.price.setText(String.valueOf(item.total));

            // Reports only the position; the receiver looks the member up itself. editInterface
            // must be set before the icon is tapped.
            holde.ivEdit.setOnClickListener(V-> editInterface.editName(position));
            holde.fuhao.setText(String.valueOf(rmb));

            holde.tx_name.setOnClickListener(V->{
                // An open popup is dismissed before it is filled and shown again, so tapping
                // another name while one is showing reopens it with the new text.
                if (namelenPopu.Popu.isShowing()){
                    namelenPopu.onDismiss();
                }
                namelenPopu.setData("昵称",item.nick_name);
                namelenPopu.show();
            });

            holde.wechat_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (namelenPopu.Popu.isShowing()){
                        namelenPopu.onDismiss();
                    }
                    // Same flow as the nickname tap, but with a different label and the user_name
                    // value, which may be empty.
                    namelenPopu.setData("微信",item.user_name);
                    namelenPopu.show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (list==null){
            return 0;
        }else {
            return list.size();
        }
    }

    public class MemberHolde extends RecyclerView.ViewHolder {
        ImageView ivEdit;
        ImageView iv_header;
        TextView tx_name;
        TextView wechat_name;
        TextView tx_time;
        TextView price,fuhao;
        public MemberHolde(View itemView) {
            super(itemView);
             ivEdit=itemView.findViewById(R.id.iv_edit);
             iv_header=itemView.findViewById(R.id.iv_header);
             tx_name=itemView.findViewById(R.id.tx_name);
             wechat_name=itemView.findViewById(R.id.wechat_name);
             tx_time=itemView.findViewById(R.id.tx_time);
             price=itemView.findViewById(R.id.price);
             fuhao=itemView.findViewById(R.id.fuhao);
        }
    }

    /**
     * Called with the adapter position captured when the row was bound.
     */
    public interface EditInterface{
        void editName(int  position);
    }
}
