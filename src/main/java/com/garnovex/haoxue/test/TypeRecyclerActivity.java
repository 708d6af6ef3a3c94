/*
 * Shows a RecyclerView whose rows come in three view types, numbered 0 to 2. The activity and the
 * adapter share the same mData list. initView and the button handlers add TypeData items to it and
 * then call notifyDataSetChanged so the list redraws. For example, after initView there are 3
 * rows, and one call to onAddA brings the count to 6.
 */
package com.garnovex.haoxue.test;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TypeRecyclerActivity extends BaseActivity {

    private RecyclerView recycler;
    private TypeRecyclerAdapter mAdapter;
    /**
     * Passed to the adapter by reference, so items added here appear once the adapter is notified.
     */
    private List<TypeRecyclerAdapter.TypeData> mData = new ArrayList<>();

    @Override
    public void initView() {
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TypeRecyclerAdapter(mData);
        recycler.setAdapter(mAdapter);

        TypeRecyclerAdapter.TypeData dataA = new TypeRecyclerAdapter.TypeData();
        dataA.type = 0;
        TypeRecyclerAdapter.TypeData dataB = new TypeRecyclerAdapter.TypeData();
        dataB.type = 1;
        TypeRecyclerAdapter.TypeData dataC = new TypeRecyclerAdapter.TypeData();
        dataC.type = 2;

        mData.add(dataA);
        mData.add(dataB);
        mData.add(dataC);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The public (View) signature fits a layout's android:onClick handler. Each call appends one
     * row of each type, so the count grows by three.
     */
    public void onAddA(View view) {
        TypeRecyclerAdapter.TypeData dataA = new TypeRecyclerAdapter.TypeData();
        dataA.type = 0;
        TypeRecyclerAdapter.TypeData dataB = new TypeRecyclerAdapter.TypeData();
        dataB.type = 1;
        TypeRecyclerAdapter.TypeData dataC = new TypeRecyclerAdapter.TypeData();
        dataC.type = 2;

        mData.add(dataA);
        mData.add(dataB);
        mData.add(dataC);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Appends a single type 1 row.
     */
    public void onAddB(View view) {
        TypeRecyclerAdapter.TypeData dataB = new TypeRecyclerAdapter.TypeData();
        dataB.type = 1;
        mData.add(dataB);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Appends a single type 2 row.
     */
    public void onAddC(View view) {
        TypeRecyclerAdapter.TypeData dataC = new TypeRecyclerAdapter.TypeData();
        dataC.type = 2;
        mData.add(dataC);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.test_activity_type;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
