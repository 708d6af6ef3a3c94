/*
 * Shows a centered, dimmed notice with a title and a message, set through setData and closed by a
 * close icon, the back key or an outside touch. The constructor builds Popu, show dims the host
 * window and displays it over mParent, and onDismiss restores the window.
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

import com.garnovex.haoxue.R;

/**
 * 名字长度
 */

public class NamelenPopu extends PopupWindow implements PopupWindow.OnDismissListener {
    public PopupWindow Popu = null;
    Activity mContext;
    View mParent;
    TextView title,content;
    ImageView  iv_close;
    public NamelenPopu(Activity context, View mpaent) {
        this.mContext = context;
        this.mParent = mpaent;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.namelen_popu, null);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        title= (TextView) view.findViewById(R.id.title);
        content = (TextView) view.findViewById(R.id.content);

        // Focusable and outside-touchable, so a tap outside or the back key closes it and reaches
        // onDismiss through the listener.
        Popu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Popu.setFocusable(true);
        Popu.setAnimationStyle(R.style.Popugradually);
        Popu.setOutsideTouchable(true);
        Popu.setOnDismissListener(this);
        iv_close.setOnClickListener((view1 -> {
            onDismiss();
        }));
    }

    /**
     * Changes the host window's alpha. 0.5f from show adds dimming, and 1f from onDismiss removes
     * it.
     */
    public void backgroundAlpha(Float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mContext.getWindow().setAttributes(lp);
    }

    public void show()
    {
        backgroundAlpha(0.5f);
        Popu.showAtLocation(mParent, Gravity.CENTER, 0, 0);
    }

    /**
     * Runs for the close icon and as Popu's dismiss listener, so the alpha goes back to 1 on every
     * close path.
     */
    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
        Popu.dismiss();
    }
    /** 设置数据**/
    public void setData(String title,String content)
    {
        this.title.setText(title);
        this.content.setText(content);
    }


}
