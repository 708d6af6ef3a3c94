/*
 * Shows a full-width bottom sheet listing string options in a three-column grid and reports the
 * tapped position to a listener. The constructor inflates the layout, wires a TypeSelectAdapter
 * whose callback is this object, and configures the inner PopupWindow held in Popu, which does the
 * showing and dismissing. show dims the host activity window and anchors the popup at the bottom
 * of mParent, while onDismiss restores full opacity and closes it. Callers supply items through
 * setData and register a TypeSelectInterface before any item is tapped.
 */
package com.garnovex.haoxue.popu;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.adapter.TypeSelectAdapter;
import com.garnovex.haoxue.utils.GridSpacingItemDecoration;

import java.util.List;

public class TypeSelectPopu extends PopupWindow implements PopupWindow.OnDismissListener, TypeSelectAdapter.TeQuanInterface {
    /**
     * Inner popup that show and onDismiss operate on; the inflated views live in it rather than in
     * this object.
     */
    public PopupWindow Popu = null;
    Activity mContext;
    View mParent;
    TypeSelectInterface typeSelectInterface;
    TypeSelectAdapter typeSelectAdapter;

    public TypeSelectPopu(Activity context, View parent) {
        mContext = context;
        mParent = parent;
        View view = LayoutInflater.from(mContext).inflate(R.layout.type_select_popu, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        Popu = new PopupWindow(view
                , WindowManager.LayoutParams.MATCH_PARENT
                , WindowManager.LayoutParams.WRAP_CONTENT, true);
        typeSelectAdapter = new TypeSelectAdapter(mContext);
        typeSelectAdapter.setTeQuanInterface(this);
        // The span count 3 here and in the decoration below must stay equal so spacing is worked
        // out per column.
        GridLayoutManager gd = new GridLayoutManager(context, 3);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 40));
        recyclerView.setLayoutManager(gd);
        recyclerView.setAdapter(typeSelectAdapter);
        Popu.setFocusable(true);
        Popu.setAnimationStyle(R.style.PopuBotom_TopAnim);
        Popu.setOutsideTouchable(true);
        // Outside taps and back-press dismissals also pass through onDismiss, so the dimming is
        // always undone.
        Popu.setOnDismissListener(this);
        view.findViewById(R.id.tx_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDismiss();
            }
        });
    }

    public void setTypeSelectInterface(TypeSelectInterface typeSelectInterface) {
        this.typeSelectInterface = typeSelectInterface;
    }

    public void backgroundAlpha(Float f) {
        WindowManager.LayoutParams lp = mContext.getWindow()
                .getAttributes();
        lp.alpha = f;
        // f is unboxed here; 1f clears the dim flag, while any other value, such as show's 0.5f,
        // sets it.
        if (f == 1f) {
            mContext.getWindow()
                    .clearFlags(
                            WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mContext.getWindow()
                    .addFlags(
                            WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mContext.getWindow().setAttributes(lp);
    }


    public void show() {
        backgroundAlpha(0.5f);
        Popu.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
        Popu.dismiss();
    }

    public void setData(List<String> datas) {
        typeSelectAdapter.setData(datas);
    }

    @Override
    public void setOpenTequan(int pos) {
        onDismiss();
        typeSelectInterface.typeSelect(pos);
    }


    public interface TypeSelectInterface {
        public void typeSelect(int pos);
    }

}
