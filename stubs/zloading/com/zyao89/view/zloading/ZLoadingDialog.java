// Stand-in for ZLoading (not served): a dialog with a spinner and a hint text.
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ZLoadingDialog {
    private final Context context;
    private int loadingColor = Color.WHITE;
    private int backgroundColor = Color.WHITE;
    private String hintText;
    private boolean cancelOnTouchOutside = true;
    private Dialog dialog;

    public ZLoadingDialog(Context context) {
        this.context = context;
    }

    /** Every type shows the same spinner. */
    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        loadingColor = color;
        return this;
    }

    public ZLoadingDialog setDialogBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        hintText = text;
        return this;
    }

    public ZLoadingDialog setCanceledOnTouchOutside(boolean cancel) {
        cancelOnTouchOutside = cancel;
        return this;
    }

    public void show() {
        if (dialog != null) dialog.dismiss();
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        box.setBackgroundColor(backgroundColor);
        ZLoadingView loading = new ZLoadingView(context);
        loading.setIndeterminateTintList(ColorStateList.valueOf(loadingColor));
        box.addView(loading);
        if (!TextUtils.isEmpty(hintText)) {
            TextView hint = new TextView(context);
            hint.setText(hintText);
            // The hint takes the spinner color here, while ZLoading has a setter of its own for
            // the hint color.
            hint.setTextColor(loadingColor);
            hint.setPadding(0, pad / 2, 0, 0);
            box.addView(hint);
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }

    public void cancel() {
        if (dialog != null) dialog.cancel();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
