/*
 * Collects the dialog texts, the cancelable flag and two click listeners through chained setters.
 * build then creates a Dialog around the content view and writes those values into it. Each
 * button's handler dismisses the dialog before it calls the optional listener. Values set after
 * build have no effect on a dialog that has already been built.
 */
package com.garnovex.haoxue.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garnovex.haoxue.R;

/**
 * 通用确认框（布局 dialog_encapsulation）：标题、内容、确定、取消；点击按钮先关闭再回调
 */
public class DialogBuilder {
    private final Context context;
    private final int themeResId;
    /**
     * Inflated once for each builder and reused by every build call. A view can have only one
     * parent, so build one dialog per builder.
     */
    private final View contentView;
    private String title;
    private String message;
    private String sureText;
    private String cancelText;
    /**
     * Defaults to true, which lets the back key dismiss the dialog without calling either
     * listener.
     */
    private boolean cancelable = true;
    private View.OnClickListener sureClickListener;
    private View.OnClickListener cancelClickListener;

    public DialogBuilder(Context context) {
        // Applies the default theme and layout. The layout must contain tvTitle, tvText, btYes and
        // btNo, because build looks each of them up and casts it to TextView.
        this(context, R.style.SelectDialog, View.inflate(context, R.layout.dialog_encapsulation, null));
    }

    public DialogBuilder(Context context, int themeResId, View contentView) {
        this.context = context;
        this.themeResId = themeResId;
        this.contentView = contentView;
    }

    public DialogBuilder title(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder message(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder sureText(String sureText) {
        this.sureText = sureText;
        return this;
    }

    public DialogBuilder cancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setSureClickListener(View.OnClickListener listener) {
        this.sureClickListener = listener;
        return this;
    }

    public DialogBuilder setCancelClickListener(View.OnClickListener listener) {
        this.cancelClickListener = listener;
        return this;
    }

    public Dialog build() {
        Dialog dialog = new Dialog(context, themeResId);
        dialog.setContentView(contentView);
        dialog.setCancelable(cancelable);
        ((TextView) contentView.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) contentView.findViewById(R.id.tvText)).setText(message);
        TextView btYes = contentView.findViewById(R.id.btYes);
        TextView btNo = contentView.findViewById(R.id.btNo);
        btYes.setText(sureText);
        btNo.setText(cancelText);
        btYes.setOnClickListener(v -> {
            // Dismissing first means the dialog is already closed even if the listener throws or
            // opens another dialog.
            dialog.dismiss();
            if (sureClickListener != null) {
                sureClickListener.onClick(v);
            }
        });
        btNo.setOnClickListener(v -> {
            dialog.dismiss();
            if (cancelClickListener != null) {
                cancelClickListener.onClick(v);
            }
        });
        return dialog;
    }
}
