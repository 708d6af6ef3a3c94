/*
 * Shows a centred contact popup with two actions: phoning a stored number, or opening
 * FillInApplyActivity with the user's details. setData must be called before either action is
 * tapped, because dialing uses tel and the form receives userInfoBean serialized to JSON. The
 * phone action first requests CALL_PHONE through PermissionX and dials only when every requested
 * permission is granted; otherwise it shows a toast. Both actions, like outside taps, close the
 * popup through onDismiss, which undoes the dimming applied by show.
 */
package com.garnovex.haoxue.popu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.UserInfoBean;
import com.garnovex.haoxue.ui.FillInApplyActivity;
import com.garnovex.haoxue.utils.Utils;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.List;

public class ZiXunPopu extends PopupWindow implements PopupWindow.OnDismissListener {
    public PopupWindow Popu = null;
    AppCompatActivity mContext;
    View mParent;
    public String tel;
    UserInfoBean userInfoBean;
    public ZiXunPopu(AppCompatActivity context, View Parent) {
        mContext = context;
        mParent = Parent;
        final View view = LayoutInflater.from(mContext).inflate(
                R.layout.zixun_popu, null);
        Popu = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT, true);
        Popu.setFocusable(true);
        Popu.setAnimationStyle(R.style.Popugradually);
        Popu.setOutsideTouchable(true);
        Popu.setOnDismissListener(this);
        view.findViewById(R.id.ll_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionX.init(mContext)
                .permissions(Manifest.permission.CALL_PHONE)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        // On grant the popup closes and the background is restored before the call
                        // activity starts; on denial the popup stays open and a short toast
                        // reports the refusal.
                        if (allGranted){
                            onDismiss();
                            ZiXunPopu.this.call();
                        }else {
                            Toast.makeText(mContext,"您拒绝了拨打电话权限",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        view.findViewById(R.id.ll_fill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues only when Utils.isFastClick() returns true; otherwise the tap is
                // ignored and the popup stays open.
                if (!Utils.isFastClick()){
                    return;
                }
                onDismiss();
                Intent intent=new Intent(mContext, FillInApplyActivity.class);
                // The form activity reads the bean as a JSON string under the key "data".
                intent.putExtra("data",JSON.toJSONString(userInfoBean));
                mContext.startActivity(intent);
            }
        });
    }
    @SuppressLint("MissingPermission")
    private void call() {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + tel));
            mContext.startActivity(intent);
        } catch (SecurityException s){

        }
    }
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


    /**
     * Stores both values for the later taps; nothing is checked here.
     */
    public void setData(String tel, UserInfoBean userInfoBean) {
        this.userInfoBean=userInfoBean;
        this.tel=tel;
    }
}
