/*
 * Shows rows of three kinds, chosen by each item's type field. getItemViewType returns that field,
 * onCreateViewHolder turns it into one of three holder classes with their own layouts, and
 * onBindViewHolder uses the holder's class to attach a click listener that only logs. The data
 * list belongs to the caller, so items the caller adds appear once it notifies the adapter.
 */
package com.garnovex.haoxue.test;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;

import java.util.List;

public class TypeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TypeData> mData;

    public TypeRecyclerAdapter(List<TypeData> data) {
        this.mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0 and 1 get their own layouts; every other value, including 2 or an unexpected 5,
        // falls through to layout C.
        if (viewType == 0) {
            return new VHA(LayoutInflater.from(parent.getContext()).inflate(R.layout.test_item_a, parent, false));
        } else if (viewType == 1) {
            return new VHB(LayoutInflater.from(parent.getContext()).inflate(R.layout.test_item_b, parent, false));
        } else {
            return new VHC(LayoutInflater.from(parent.getContext()).inflate(R.layout.test_item_c, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on the item, which matches the type because
        // each holder was created for that type.
        if (holder instanceof VHA) {
            VHA vha = (VHA) holder;
            vha.ivBlack.setOnClickListener(view -> Log.e("====", "click black"));
        } else if (holder instanceof VHB) {
            VHB vhb = (VHB) holder;
            vhb.ivRed.setOnClickListener(view -> Log.e("====", "click red"));
        } else {
            VHC vhc = (VHC) holder;
            vhc.tv.setOnClickListener(view -> Log.e("====", "click tv"));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns the item's stored type unchanged, so values outside 0 to 2 reach onCreateViewHolder
     * as they are.
     */
    @Override
    public int getItemViewType(int position) {
        return mData.get(position).type;
    }

    static class VHA extends RecyclerView.ViewHolder {

        public ImageView ivBlack;

        public VHA(View itemView) {
            super(itemView);
            ivBlack = (ImageView) itemView.findViewById(R.id.ivBlack);
        }
    }

    static class VHB extends RecyclerView.ViewHolder {

        public ImageView ivRed;

        public VHB(View itemView) {
            super(itemView);
            ivRed = (ImageView) itemView.findViewById(R.id.ivRed);
        }
    }

    static class VHC extends RecyclerView.ViewHolder {

        public TextView tv;

        public VHC(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv);
        }
    }

    /**
     * type defaults to 0, so an item whose type is never set renders as an A row.
     */
    public static class TypeData {

        int type = 0;
    }
}
