/*
 * Shows a list of ApplyAgentBean.ListtS entries as rows, each with a circular image, a title and
 * an intro text, and reports a tapped row to a listener. The list comes in through setData, which
 * replaces it and redraws every row. The listener set through setTeQuanInterface receives the
 * row's position, title and full content. The content is never drawn in the row; it is only handed
 * out on a tap.
 */
package com.garnovex.haoxue.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.ApplyAgentBean;
import com.garnovex.haoxue.ui.ApplyAgentActivty;

import java.util.ArrayList;

public class ApplyTeQuangAdapter extends RecyclerView.Adapter<ApplyTeQuangAdapter.ApplyTeQuangHolder> {
    Activity activity;
    public void setTeQuanInterface(TeQuanInterface teQuanInterface){
        this.teQuanInterface=teQuanInterface;
    }
    /**
     * Receives row taps. It is read only when a row is clicked, so it can be set after rows are
     * bound.
     */
    TeQuanInterface teQuanInterface;
    ArrayList<ApplyAgentBean.ListtS>  list;
    public ApplyTeQuangAdapter(ApplyAgentActivty activty){
        activity=activty;
    }
    @NonNull
    @Override
    public ApplyTeQuangHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder      holder =null;
        // Rows span the parent's full width and size their height to their content; these params
        // replace the ones inflated from the layout.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view= LayoutInflater.from(activity).inflate(R.layout.tequang_item,parent,false);
        view.setLayoutParams(layoutParams);
        holder=new ApplyTeQuangHolder(view);
        return (ApplyTeQuangHolder) holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ApplyTeQuangHolder holder, final  int position) {
        if (holder instanceof ApplyTeQuangHolder){
            ApplyTeQuangHolder holder1=(ApplyTeQuangHolder)holder;
          final   ApplyAgentBean.ListtS data=list.get(position);
            holder1.tequan_title.setText(data.title);
            holder1.tx_content.setText(data.intro);
            // Glide loads the image asynchronously, crops it into a circle and ties the request to
            // the activity's lifecycle.
            Glide.with(activity).load(data.image).apply(RequestOptions.circleCropTransform()).into( holder1.img);
            holder1.RlItem.setOnClickListener(L->{
                teQuanInterface.setOpenTequan(position,data.title,data.content);
            });
            }
    }

    @Override
    public int getItemCount() {
        // An unset list counts as empty, so no row is bound before setData is called.
        return list==null?0:list.size();
    }
 public interface TeQuanInterface{
        void setOpenTequan(int Position,String title,String content);
 }
    public void setData( ArrayList<ApplyAgentBean.ListtS> list){
        this.list=list;
        notifyDataSetChanged();
    }
    class ApplyTeQuangHolder extends RecyclerView.ViewHolder {

         RelativeLayout RlItem;
        TextView tequan_title;
        TextView tx_content;
        ImageView img;
        public ApplyTeQuangHolder(@NonNull View itemView) {
            super(itemView);
            RlItem=itemView.findViewById(R.id.rl_item);
            tequan_title = itemView.findViewById(R.id.tequan_title);
            tx_content =itemView.findViewById(R.id.tx_content);
            img=itemView.findViewById(R.id.img);
        }
    }
}
