/*
 * Shows a centered popup with a title and a scrollable body rendered from HTML, and dims the
 * Activity behind it. The class itself is never displayed: the constructor builds the inner Popu,
 * setData fills it, show dims the Activity window and opens it over mParent, and onDismiss undoes
 * the dimming.
 */
package com.garnovex.haoxue.popu;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnovex.haoxue.R;

/**
 * 协议的popu
 */

public class AgreementPopu extends PopupWindow implements PopupWindow.OnDismissListener{
    /**
     * This is the window that is actually shown, and it is created in the constructor.
     */
    public PopupWindow Popu = null;
    Activity mContext;
    View mParent;
    TextView tx_xieyi,titlev;
    ScrollView scrll;
    public AgreementPopu(Activity context, View mpaent) {
        this.mContext = context;
        this.mParent = mpaent;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.agreement_popu, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        tx_xieyi = (TextView) view.findViewById(R.id.tx_xieyi);
        titlev  = (TextView) view.findViewById(R.id.title);
        scrll = (ScrollView) view.findViewById(R.id.scrll);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                onDismiss();
            }
        });
        //注入字符串协议
        String content = "";
        Spanned result = Html.fromHtml(content);
        tx_xieyi.setText(result);

        Popu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Popu.setFocusable(true);
        Popu.setAnimationStyle(R.style.Popugradually);
        Popu.setOutsideTouchable(true);
        Popu.setOnDismissListener(this);
    }
    /**
     * Sets the alpha of the host Activity's window. Any value other than 1 also adds
     * FLAG_DIM_BEHIND, so 0.5f gives a half-transparent, dimmed window, and 1f clears the flag.
     * The Float is unboxed before it is compared with 1.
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
     * Popu calls this back through its dismiss listener, so the alpha is also restored when the
     * popup is closed by the back key or by a touch outside it.
     */
    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
        Popu.dismiss();
    }

    /** 设置数据**/
    public void setData(String title,String data)
    {
        // Scrolls back to the top so that new text does not open at the offset left by an earlier
        // showing.
        scrll.fullScroll(ScrollView.FOCUS_UP);
        titlev.setText(title);
        Spanned result = Html.fromHtml(data);
        tx_xieyi.setText(result);
    }
}
