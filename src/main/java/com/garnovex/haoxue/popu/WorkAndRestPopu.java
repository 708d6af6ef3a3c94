/*
 * Shows a centred popup with a text message and a single acknowledge button, dimming the host
 * activity behind it. The view is built once in the constructor into the inner PopupWindow held in
 * Popu. setData only replaces the text, so it works before or after show. The button, outside taps
 * and other dismissals all end in onDismiss, which restores full window opacity before closing.
 */
package com.garnovex.haoxue.popu;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnovex.haoxue.R;

public class WorkAndRestPopu extends PopupWindow implements PopupWindow.OnDismissListener {
    public PopupWindow Popu = null;
    Activity mContext;
    View mParent;
    TextView tx_content;
    public WorkAndRestPopu(Activity context, View Parent) {
        mContext = context;
        mParent = Parent;
        final View view = LayoutInflater.from(mContext).inflate(
                R.layout.work_and_popu, null);
        Button btn_iknow=view.findViewById(R.id.btn_iknow);
        tx_content= view.findViewById(R.id.tx_content);
        Popu = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT, true);
        Popu.setFocusable(true);
        Popu.setAnimationStyle(R.style.Popugradually);
        Popu.setOutsideTouchable(true);
        // Dismissals not started by the button still reach onDismiss, so the background is
        // restored.
        Popu.setOnDismissListener(this);
        btn_iknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss();
            }
        });
    }
    /**
     * Passing 0.5f sets alpha to 0.5 and adds FLAG_DIM_BEHIND, and passing exactly 1f clears that
     * flag; setAttributes is what makes the window apply the edited params.
     */
    public void backgroundAlpha(Float f) {
        WindowManager.LayoutParams lp = mContext.getWindow()
                .getAttributes();
        lp.alpha = f;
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
        Popu.showAtLocation(mParent, Gravity.CENTER, 0,0);
    }
    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
        Popu.dismiss();
    }


    public void setData(String content) {
        tx_content.setText(content);
    }
}
