// Stand-in for Android-PickerView (not served): the dialog both pickers show (title, wheels, 确定/取消).
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

abstract class BasePickerView {
    final Context context;
    private final String title;
    private final int submitColor, cancelColor;

    BasePickerView(Context context, String title, int submitColor, int cancelColor) {
        this.context = context;
        this.title = title;
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
    }

    abstract void fill(LinearLayout wheels);

    abstract void onSubmit(LinearLayout wheels);

    NumberPicker addWheel(LinearLayout wheels) {
        NumberPicker picker = new NumberPicker(context);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * Builds a fresh AlertDialog of NumberPicker wheels on each call; the library shows its own
     * wheel views in a panel at the bottom of the screen.
     */
    public void show() {
        final LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        fill(wheels);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(wheels)
                .setPositiveButton("确定", (d, which) -> onSubmit(wheels))
                .setNegativeButton("取消", null);
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        AlertDialog dialog = builder.show();
        if (submitColor != 0) dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor);
        if (cancelColor != 0) dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
    }
}
