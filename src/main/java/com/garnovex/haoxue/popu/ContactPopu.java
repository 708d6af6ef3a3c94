/*
 * Shows a wrap-content popup with a phone number and a call button, centered over mParent with the
 * Activity dimmed. The button closes the popup and then hands the call over to the
 * CallPhoneInterFace set by the caller, so the number is only displayed here. setPhone fills the
 * text, and show and onDismiss switch the dimming on and off.
 */
package com.garnovex.haoxue.popu;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnovex.haoxue.R;

/**
 * 联系电话的弹窗
 */

public class ContactPopu extends PopupWindow implements PopupWindow.OnDismissListener{
    public PopupWindow Popu = null;
    Activity mContext;
    View mParent;
    TextView tx_phone;
    public ContactPopu(Activity context, View mpaent) {
        this.mContext = context;
        this.mParent = mpaent;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.contact_popu, null);
        Button btn_call_phone = (Button) view.findViewById(R.id.btn_call_phone);
        tx_phone = (TextView) view.findViewById(R.id.tx_phone);
        // Unlike the other popups, this one is WRAP_CONTENT in both directions, so its width
        // follows the layout.
        Popu = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Popu.setFocusable(true);
        Popu.setAnimationStyle(R.style.Popugradually);
        Popu.setOutsideTouchable(true);
        Popu.setOnDismissListener(this);
        btn_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The popup closes first, so the screen is undimmed by the time the callback
                // starts any call flow.
                onDismiss();
                callPhoneInterFace.PhoneCallClik();
            }
        });
    }

    //拨打电话的回调
    CallPhoneInterFace callPhoneInterFace;
    /**
     * Set through setCallPhoneInterFace before the button can be used, since the click calls it
     * directly.
     */
    public interface CallPhoneInterFace{
        void PhoneCallClik();
    }
    public void setCallPhoneInterFace(CallPhoneInterFace getRewardBeanInterFace)
    {
        this.callPhoneInterFace = getRewardBeanInterFace;
    }

    /**
     * Sets the Activity window's alpha to bgAlpha. FLAG_DIM_BEHIND is cleared only when the value
     * equals 1.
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
     * Also registered as Popu's dismiss listener, so outside touches and the back key restore the
     * alpha too.
     */
    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
        Popu.dismiss();
    }

    /**设置电话**/
    public void setPhone(String phone)
    {
        tx_phone.setText(phone);
    }
}
