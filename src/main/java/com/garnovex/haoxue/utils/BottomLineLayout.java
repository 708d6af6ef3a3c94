package com.garnovex.haoxue.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 引导页底部的圆点指示器
 */
public class BottomLineLayout extends LinearLayout {
    /**
     * ARGB values, fully opaque.
     */
    private static final int COLOR_SELECTED = 0xFFFF6464;
    private static final int COLOR_NORMAL = 0xFFDDDDDD;

    public BottomLineLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public BottomLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public BottomLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
    }

    /**
     * count dots of size dp, margin dp apart; the first one selected.
     */
    public void initViews(int count, int size, int margin) {
        // Re-initialising replaces the existing dots instead of appending more.
        removeAllViews();
        // Sizes are in dp and converted to px. For example, size 8 at density 2.0 gives 16 px
        // dots.
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams((int) (size * density), (int) (size * density));
            // Half the margin goes on each side, so neighbours are margin dp apart. For example,
            // margin 10 at density 3.0 gives 15 px per side and a 30 px gap. The outer edges get
            // only half.
            params.leftMargin = (int) (margin * density / 2);
            params.rightMargin = (int) (margin * density / 2);
            dot.setLayoutParams(params);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            dot.setBackground(drawable);
            addView(dot);
        }
        // The first dot starts selected.
        changePosition(0);
    }

    /**
     * The cast relies on each child's background being the GradientDrawable set by initViews. A
     * position out of range leaves every dot unselected.
     */
    public void changePosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((GradientDrawable) getChildAt(i).getBackground()).setColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            getChildAt(i).setSelected(i == position);
        }
    }
}
