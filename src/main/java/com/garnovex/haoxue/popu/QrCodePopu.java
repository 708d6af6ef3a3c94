/*
 * Full-screen, centered popup that shows the user's invitation QR code along with their avatar,
 * name and auth code. Callers fill it with setUseBean and setUrl, which only write views and load
 * images with Glide, so they can run before or after show. show dims the host window, and
 * onDismiss restores it; onDismiss also runs on any dismissal because it is the window's listener.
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
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.UserInfoBean;

/**
 * 我的邀请二维码
 */
public class QrCodePopu extends PopupWindow implements PopupWindow.OnDismissListener {
    public PopupWindow Popu = null;
    Activity mContext;
    View mParent;
    ImageView iv_header;
    ImageView iv_qrcode;
    TextView tx_name;
    TextView tx_code;

    public QrCodePopu(Activity context, View parent) {
        this.mContext = context;
        this.mParent = parent;
        View view = LayoutInflater.from(context).inflate(R.layout.qrcode_popu, null);
        iv_header = view.findViewById(R.id.iv_header);
        iv_qrcode = view.findViewById(R.id.iv_qrcode);
        tx_name = view.findViewById(R.id.tx_name);
        tx_code = view.findViewById(R.id.tx_code);
        Popu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        Popu.setFocusable(true);
        Popu.setAnimationStyle(R.style.Popugradually);
        Popu.setOutsideTouchable(true);
        Popu.setOnDismissListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> onDismiss());
    }

    public void setUseBean(UserInfoBean bean) {
        tx_name.setText(bean.user_name);
        // The label is the fixed prefix "认证码:" followed directly by auth_code with no space; e.g.
        // auth_code "A1" gives "认证码:A1".
        tx_code.setText("认证码:" + bean.auth_code);
        // Only the avatar is circle-cropped; the QR image in setUrl is loaded as is.
        Glide.with(mContext).load(bean.image).apply(RequestOptions.circleCropTransform()).into(iv_header);
    }

    public void setUrl(String url) {
        Glide.with(mContext).load(url).into(iv_qrcode);
    }

    public void backgroundAlpha(Float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Unboxed numeric comparison: 1f clears the dim flag, and 0.5f from show sets it.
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
