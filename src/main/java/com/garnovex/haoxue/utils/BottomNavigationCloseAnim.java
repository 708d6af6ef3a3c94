/*
 * Turns off the sideways shift of bottom navigation items when an item is selected.
 */
package com.garnovex.haoxue.utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * 关闭底部导航的位移动画
 */
public class BottomNavigationCloseAnim {
    public void close(BottomNavigationView view) {
        view.setItemHorizontalTranslationEnabled(false);
    }
}
