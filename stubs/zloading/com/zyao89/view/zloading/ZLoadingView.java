// Stand-in for ZLoading (not served): the loading animation view, a plain indeterminate spinner.
package com.zyao89.view.zloading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ZLoadingView extends ProgressBar {
    public ZLoadingView(Context context) {
        this(context, null);
    }

    public ZLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
