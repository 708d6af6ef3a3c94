/*
 * Replays the fall-down layout animation on a RecyclerView's children.
 */
package com.garnovex.haoxue.utils;

import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;

/**
 * 列表刷新后重新播放布局动画
 */
public class RunAnimation {
    public static void runLayoutAnimation(RecyclerView recyclerView) {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        // Scheduling runs the animation on the next layout pass, so it is called after the list's
        // data changes.
        recyclerView.scheduleLayoutAnimation();
    }
}
