/*
 * Bottom sheet for picking payment mode 1 or 2 and reporting it through PayModeInterface. Tapping
 * an option row runs selectModel, which keeps model and the two check icons in step. The pay
 * button first dismisses the sheet and then passes the current model to payModeInterface, so that
 * callback must be set beforehand. show dims the host Activity window and onDismiss restores it.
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
 * 选择支付方式：1 微信，2 支付宝
 */
public class PayPopu extends PopupWindow implements PopupWindow.OnDismissListener {
    public PopupWindow Popu = null;
    Activity mContext;
    View mParent;
    TextView tx_price;
    ImageView iv_wechat_check;
    ImageView iv_alipay_check;
    char rmb = 165;
    int model = 1;
    PayModeInterface payModeInterface;

    public PayPopu(Activity context, View parent) {
        this.mContext = context;
        this.mParent = parent;
        View view = LayoutInflater.from(context).inflate(R.layout.pay_popu, null);
        tx_price = view.findViewById(R.id.tx_price);
        iv_wechat_check = view.findViewById(R.id.iv_wechat_check);
        iv_alipay_check = view.findViewById(R.id.iv_alipay_check);
        // Registering this object as the dismiss listener means a dismissal the window performs
        // itself, such as an outside touch, also runs onDismiss and restores the host's alpha.
        Popu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Popu.setFocusable(true);
        Popu.setAnimationStyle(R.style.PopuBotom_TopAnim);
        Popu.setOutsideTouchable(true);
        Popu.setOnDismissListener(this);
        view.findViewById(R.id.ll_wechat).setOnClickListener(v -> selectModel(1));
        view.findViewById(R.id.ll_alipay).setOnClickListener(v -> selectModel(2));
        view.findViewById(R.id.iv_close).setOnClickListener(v -> onDismiss());
        view.findViewById(R.id.btn_pay).setOnClickListener(v -> {
            onDismiss();
            payModeInterface.payModel(model);
        });
        // Starts with mode 1 selected, so pressing pay without tapping an option reports 1.
        selectModel(1);
    }

    private void selectModel(int model) {
        this.model = model;
        iv_wechat_check.setSelected(model == 1);
        iv_alipay_check.setSelected(model == 2);
    }

    public void setPirce(String price) {
        // The String operand makes this text concatenation, giving rmb, a space, then price; e.g.
        // "25.00" yields rmb followed by " 25.00".
        tx_price.setText(rmb + " " + price);
    }

    public void setPayModeInterface(PayModeInterface payModeInterface) {
        this.payModeInterface = payModeInterface;
    }

    public interface PayModeInterface {
        void payModel(int model);
    }

    public void backgroundAlpha(Float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // The Float is unboxed and compared numerically: 1f clears the dim flag, and any other
        // value, such as show's 0.5f, sets it. A null argument would throw when unboxed.
        if (bgAlpha == 1) {
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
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
}
