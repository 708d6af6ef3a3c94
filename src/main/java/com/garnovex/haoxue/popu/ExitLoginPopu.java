/*
 * Clears the saved token and the push tag as soon as the popup is shown, then shows a full-screen,
 * non-dismissable popup. Its only wired action, tx_sure, starts LoginActivity with "isexit" after
 * a short delay. Because the session data is already wiped in show, the confirm button only
 * navigates. No dismiss listener is registered, so onDismiss runs only when a caller invokes it.
 */
package com.garnovex.haoxue.popu;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.ui.LoginActivity;
import com.garnovex.haoxue.utils.Jupush;
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo;

/**
 * 退出登录
 */

public class ExitLoginPopu extends PopupWindow {
    public PopupWindow Popu = null;
    Activity mContext;
    View mParent;

    public ExitLoginPopu(Activity context, View mpaent) {
        this.mContext = context;
        this.mParent = mpaent;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.exitlogin_popu, null);
        // MATCH_PARENT in both directions, together with the settings below, covers the screen and
        // keeps the popup open on outside touches.
        Popu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        Popu.setFocusable(false);
        Popu.setAnimationStyle(R.style.Popugradually);
        Popu.setOutsideTouchable(false);
        // Returning true for ACTION_OUTSIDE consumes outside touches. All other events return
        // false and reach the popup's views normally.
        Popu.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return  event.getAction()== MotionEvent.ACTION_OUTSIDE;
            }
        });
        view.findViewById(R.id.tx_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Handler is created during the click, so it posts to the main looper, and
                // LoginActivity starts 500 ms later. The popup is not dismissed here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("isexit" ,true);
                        mContext.startActivity(intent);
                    }
                },500);
            }
        });
    }

    /**
     * Applies bgAlpha to the host window, and dims behind it unless the value is 1.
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

    /**
     * The logout side effects run before the popup appears, so the stored token is already gone
     * even if the user never presses tx_sure.
     */
    public void show() {
        //清除保存的tokens信息
        new SharedPreferetokenAndInfo(mContext).CleanToken();
        //并且清除tag
        Jupush jupush = new Jupush();
        jupush.cleanTag(mContext);
        backgroundAlpha(0.5f);
        Popu.showAtLocation(mParent, Gravity.CENTER, 0, 0);
    }

    /**
     * Not tied to Popu's dismiss events. Callers must call it to undim the window and close the
     * popup.
     */
    public void onDismiss() {
        backgroundAlpha(1f);
        Popu.dismiss();
    }

}
