/*
 * A custom view that draws a row of dots, one per ViewPager2 page, with the selected page's dot
 * solid white and the rest half-transparent white. setViewPager reads the current page and the
 * item count, then keeps both up to date through a page callback and an adapter observer.
 * onMeasure and onDraw use the same row-width formula, so the drawn row matches the measured size
 * and is centred.
 */
package com.garnovex.haoxue.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * ViewPager2 的圆点指示器：一页一个点，当前页高亮，跟随翻页和数据变化
 */
public class VideoViewPagerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int count;
    private int current;

    public VideoViewPagerIndicator(Context context) {
        this(context, null);
    }

    public VideoViewPagerIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoViewPagerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Dots have a 3 dp radius with 8 dp between them, which is 6 px and 16 px at density 2.
        radius = 3 * density;
        spacing = 8 * density;
    }

    public void setViewPager(ViewPager2 viewPager) {
        RecyclerView.Adapter<?> adapter = viewPager.getAdapter();
        current = viewPager.getCurrentItem();
        // A pager without an adapter gives zero dots, so nothing is drawn.
        count = adapter == null ? 0 : adapter.getItemCount();
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        if (adapter != null) {
            // count is refreshed in onChanged, which notifyDataSetChanged triggers.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    count = adapter.getItemCount();
                    // A new count changes the required width, so the view is measured again before
                    // it is redrawn.
                    requestLayout();
                    invalidate();
                }
            });
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is count dot diameters plus count-1 gaps, plus padding. For example, 3 dots at
        // density 2 give 3*12 + 2*16 = 68 px. Math.max keeps the gap count at zero when there are
        // no pages.
        int w = (int) (count * 2 * radius + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int h = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = count * 2 * radius + Math.max(0, count - 1) * spacing;
        // x starts at the centre of the first dot, so the whole row is centred in the view's
        // width.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // 0x80FFFFFF is white at about half opacity.
            paint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + spacing;
        }
    }
}
