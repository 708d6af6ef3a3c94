/*
 * Lets the user choose a marital status from four fixed labels and returns the choice to the
 * calling screen. onCreate calls init to attach the inner DataAdapter, then gives it the labels. A
 * tap on a row puts the label and its 1-based position into a result Intent, sets result code 777
 * and finishes.
 */
package com.garnovex.haoxue.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.utils.mStatusBarUtil;
import com.garnovex.haoxue.vov.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MaritalStatusActivty extends BaseActivity implements View.OnClickListener {
    RelativeLayout iv_return;
    RecyclerView recy_view;
    DataAdapter dataAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marital_status_activity);
        mStatusBarUtil.setStatusBarColor(MaritalStatusActivty.this,R.color.cfafafa);
        iv_return=findViewById(R.id.iv_return);
        recy_view=findViewById(R.id.recy_view);
        // Must run before dataAdapter.setData, because init creates the adapter.
        init();
        ArrayList<String> stringArrayList=new ArrayList<>();
        stringArrayList.add("未婚");
        stringArrayList.add("已婚");
        stringArrayList.add("离异");
        stringArrayList.add("丧偶");
        // The order here sets marital_id: "未婚" is 1 and "丧偶" is 4.
        dataAdapter.setData(stringArrayList);
        iv_return.setOnClickListener(MaritalStatusActivty.this);
    }


    private void init() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recy_view.setLayoutManager(linearLayoutManager);
        dataAdapter=new DataAdapter(MaritalStatusActivty.this);
        recy_view.setAdapter(dataAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_return:
                finish();
                break;
        }
    }

    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.dataHolder> {

        /**
         * Used only to supply the Context for inflating rows.
         */
        WeakReference<MaritalStatusActivty> mActivityRef;

        public DataAdapter(MaritalStatusActivty stag) {
            mActivityRef = new WeakReference<>(stag);
        }

        ArrayList<String> data;
        @NonNull
        @Override
        public dataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View convertVie= LayoutInflater.from(mActivityRef.get()).inflate(R.layout.marital_item,parent,false);
            convertVie.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new dataHolder(convertVie);
        }

        @Override
        public void onBindViewHolder(@NonNull dataHolder holder, @SuppressLint("RecyclerView") int position) {
            if (holder instanceof dataHolder){
                holder.tx_item.setText(data.get(position));
                // Hides the divider view on the final row only.
                if (data.size()-1==position){
                    holder.lines.setVisibility(View.GONE);
                }
                holder.tx_item.setOnClickListener(v -> {
                    Intent intent=new Intent();
                    intent.putExtra("marital",data.get(position));
                    // Position plus one, so the third row, "离异", returns 3. setResult and finish
                    // act on the enclosing activity, because this is an inner class.
                    intent.putExtra("marital_id",position+1);
                    setResult(777,intent);
                    finish();
                });
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero rows until setData has been called.
            return data==null?0:data.size();
        }

        public void setData(ArrayList<String> data) {
            // Stores the reference without notifying the RecyclerView, so the rows are read at the
            // next layout pass.
            this.data=data;
        }

        class dataHolder extends RecyclerView.ViewHolder{
            TextView tx_item;
            TextView lines;
            public dataHolder(@NonNull View itemView) {
                super(itemView);
                tx_item=itemView.findViewById(R.id.tx_item);
                lines=itemView.findViewById(R.id.lines);
            }
        }

    }
}
