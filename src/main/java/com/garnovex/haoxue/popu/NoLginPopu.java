/*
 * Shows a centered, dimmed prompt built from the same nologin_popu layout as AlertPopu, with its
 * texts left as the layout defines them. Cancel only closes it. Confirm closes it and opens
 * LoginActivity, using a scene transition where the API level allows. Show and onDismiss pair the
 * dimming and undimming of the host window.
 */
package com.garnovex.haoxue.popu;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.ui.LoginActivity;

/**
 *  未登陆的弹窗
 */

public class NoLginPopu extends PopupWindow implements PopupWindow.OnDismissListener {
    public PopupWindow Popu = null;
    Activity mContext;
    View mParent;

    public NoLginPopu(Activity context, View mpaent) {
        this.mContext = context;
        this.mParent = mpaent;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.nologin_popu, null);
        // The window is focusable and outside-touchable, so outside taps and the back key close it
        // through the dismiss listener.
        Popu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Popu.setFocusable(true);
        Popu.setAnimationStyle(R.style.Popugradually);
        Popu.setOutsideTouchable(true);
        Popu.setOnDismissListener(this);
        view.findViewById(R.id.tx_canles).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                onDismiss();
            }
        });

        view.findViewById(R.id.tx_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The prompt closes first so that the Activity is undimmed before LoginActivity
                // starts.
                onDismiss();
                Intent intent = new Intent(mContext, LoginActivity.class);

                // makeSceneTransitionAnimation exists only from API 21, so older devices start the
                // Activity without options.
                if (Build.VERSION.SDK_INT >= 21) {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(mContext);
                    mContext.startActivity(intent, options.toBundle());
                } else {
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Sets the host window's alpha. Values other than 1 also add FLAG_DIM_BEHIND, and exactly 1
     * clears it.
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
     * Registered as Popu's dismiss listener too, so the window alpha returns to 1 however the
     * prompt is closed.
     */
    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
        Popu.dismiss();
    }
}
