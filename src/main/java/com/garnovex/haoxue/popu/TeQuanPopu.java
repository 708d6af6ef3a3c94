/*
 * Centered popup showing one image and one text body, with a confirm button that just closes it.
 * setDate loads the image URL with Glide and sets the text, and can be called before or after
 * show. show dims the host Activity window, and onDismiss, which is also the window's own dismiss
 * listener, restores full alpha.
 */
package com.garnovex.haoxue.popu;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnovex.haoxue.R;

/**
 * 代理特权详情
 */
public class TeQuanPopu extends PopupWindow implements PopupWindow.OnDismissListener {
    public PopupWindow Popu = null;
    Activity mContext;
    View mParent;
    ImageView iv_image;
    TextView tx_content;

    public TeQuanPopu(Activity context, View parent) {
        this.mContext = context;
        this.mParent = parent;
        View view = LayoutInflater.from(context).inflate(R.layout.tequan_popu, null);
        iv_image = view.findViewById(R.id.iv_image);
        tx_content = view.findViewById(R.id.tx_content);
        Popu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Popu.setFocusable(true);
        Popu.setAnimationStyle(R.style.Popugradually);
        Popu.setOutsideTouchable(true);
        Popu.setOnDismissListener(this);
        view.findViewById(R.id.btn_sure).setOnClickListener(v -> onDismiss());
    }

    /**
     * Each call replaces both the image and the text, so one instance can be refilled and shown
     * again.
     */
    public void setDate(String image, String text) {
        Glide.with(mContext).load(image).into(iv_image);
        tx_content.setText(text);
    }

    public void backgroundAlpha(Float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // 1f clears FLAG_DIM_BEHIND, and show's 0.5f adds it; the Float must be non-null because
        // it is unboxed.
        if (bgAlpha == 1) {
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mContext.getWindow().setAttributes(lp);
    }

    public void show() {
        backgroundAlpha(0.5f);
        Popu.showAtLocation(mParent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
        Popu.dismiss();
    }
}
