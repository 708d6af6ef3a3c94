/*
 * Lists title strings as tappable items and passes the tapped position to
 * TeQuanInterface.setOpenTequan; the adapter keeps no selection of its own. setData supplies the
 * titles, and setTeQuanInterface must be called before any tap.
 */
package com.garnovex.haoxue.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;

import java.util.List;

public class TypeSelectAdapter extends RecyclerView.Adapter<TypeSelectAdapter.TypeSelectHolder> {
    Activity activity;
    List<String> titlelist;
    TeQuanInterface teQuanInterface;
    public TypeSelectAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setTeQuanInterface(TeQuanInterface teQuanInterface){
        this.teQuanInterface = teQuanInterface;
    }

    @NonNull
    @Override
    public TypeSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("ResourceType")
        View view = LayoutInflater.from(activity).inflate(R.layout.typeselect_item,parent,false);

        // Overrides the inflated params so each item takes only the size of its title text.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TypeSelectHolder historySenderHolder = new TypeSelectHolder(view);
        return historySenderHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TypeSelectHolder holder, int position) {
        if (holder instanceof TypeSelectHolder){

            holder.tx_title.setText(titlelist.get(position));

            // The listener captures the position at bind time, and that is the value the callback
            // receives.
            holder.tx_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        teQuanInterface.setOpenTequan(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be shown before setData runs.
        return titlelist == null ? 0 :titlelist.size();
    }

    public void setData(List<String> list){
        // The list is kept by reference, and every row is rebound on each call.
        titlelist = list;
        notifyDataSetChanged();
    }

    class TypeSelectHolder extends RecyclerView.ViewHolder{
        TextView tx_title;
        public TypeSelectHolder(@NonNull View itemView) {
            super(itemView);
            tx_title = itemView.findViewById(R.id.tx_title);
        }
    }


    public interface TeQuanInterface{
        void setOpenTequan(int position);
    }

}
