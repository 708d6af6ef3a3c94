/*
 * Shows a centered confirm dialog whose title, message and two button labels come from setData.
 * Cancel only closes the dialog. Confirm closes it and then calls the AlerPopuInterface set by the
 * caller, so that callback must be set before the dialog is shown. Dimming is applied in show and
 * removed in onDismiss.
 */
package com.garnovex.haoxue.popu;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnovex.haoxue.R;

/**
 * 确认提示的弹窗
 */

public class AlertPopu extends PopupWindow implements PopupWindow.OnDismissListener{
    public PopupWindow Popu = null;
    Activity mContext;
    View mParent;
    TextView title, tx_content, tx_canles, tx_sure;

    public AlertPopu(Activity context, View mpaent) {
        this.mContext = context;
        this.mParent = mpaent;

        LayoutInflater inflater = LayoutInflater.from(context);
        // The same nologin_popu layout is used by NoLginPopu. Here its texts are replaced through
        // setData.
        View view = inflater.inflate(R.layout.nologin_popu, null);
        title = (TextView) view.findViewById(R.id.title);
        tx_content = (TextView) view.findViewById(R.id.tx_content);
        tx_canles = (TextView) view.findViewById(R.id.tx_canles);
        tx_sure = (TextView) view.findViewById(R.id.tx_sure);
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
                // The dialog is closed before the callback runs, so the callback finds the window
                // already undimmed.
                onDismiss();
                alerPopuInterface.sure();
            }
        });
    }

    //确认的回调
    AlerPopuInterface alerPopuInterface ;
    /**
     * Implemented by the caller to act on the confirm button. It is invoked only from the tx_sure
     * click.
     */
    public interface AlerPopuInterface{
        void sure();
    }

    public void setAlerPopuInterface(AlerPopuInterface alerPopuInterface)
    {
        this.alerPopuInterface = alerPopuInterface;
    }

    /**
     * Sets the host window's alpha, and dims behind it for any value but 1. For example, show
     * passes 0.5f and onDismiss passes 1f.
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
     * Runs both on button clicks and as Popu's dismiss listener, so every way of closing the
     * dialog restores full alpha.
     */
    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
        Popu.dismiss();
    }

    /**
     * 设置数据
     **/
    public void setData(String titleS, String content,String canlS,String sureS) {
        title.setText(titleS);
        tx_content.setText(content);
        tx_canles.setText(canlS);
        tx_sure.setText(sureS);
    }
}
