/*
 * Card wallet screen that shows three card lists as swipeable pages, with matching tabs. The three
 * fragments are created once per activity instance and held in a fixed array. A parallel titles
 * array supplies each tab label, and the ViewPager adapter serves both. setupWithViewPager then
 * builds the tabs from the adapter, and the back icon closes the screen.
 */
package com.garnovex.haoxue.my.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.my.fragment.MyCardSendFragment;
import com.garnovex.haoxue.my.fragment.MyCardUseFragment;
import com.garnovex.haoxue.my.fragment.MyCardUseSFragment;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;

public class MyCardStockActivity extends BaseActivity {
    private TabLayout tbCard;
    private ViewPager vpCard;
    /**
     * Position i of this array pairs with titles[i]; for example, page 0 is 可使用 and page 2 is 已赠送.
     * getCount uses this array's length while getPageTitle indexes titles, so both arrays must
     * stay the same length.
     */
    private final Fragment[] fragments = new Fragment[]{
            new MyCardUseFragment(),
            new MyCardUseSFragment(),
            new MyCardSendFragment()
    };
    private final String[] titles = new String[]{
            "可使用", "已使用", "已赠送"
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, MyCardStockActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_card_stock;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .statusBarDarkFont(true)   //黑色字体
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        tbCard = findViewById(R.id.tbCard);
        vpCard = findViewById(R.id.vpCard);
        initTabVP();
        setOnClickListener(R.id.ivBack);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    private void initTabVP() {
        // The adapter returns the pre-built fragment instances by position instead of creating new
        // ones on each getItem call.
        vpCard.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Creates one tab per adapter page, labelled from getPageTitle, and keeps tab selection
        // and page swipes in step.
        tbCard.setupWithViewPager(vpCard);
        // Scrollable mode lets each tab keep its natural width instead of squeezing all tabs to
        // fit.
        tbCard.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

}
