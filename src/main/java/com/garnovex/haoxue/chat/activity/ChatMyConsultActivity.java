/*
 * Hosts a two-tab pager of the user's consultations: "进行中" shows ChatUnderwayFragment and "已完成"
 * shows ChatFinishFragment. titles and fragments are parallel arrays, where index i gives both the
 * tab label and the page. The fragments are created once per activity instance and returned by the
 * FragmentPagerAdapter built in initTabVP, and setupWithViewPager then builds the tabs from
 * getPageTitle.
 */
package com.garnovex.haoxue.chat.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.chat.fragment.ChatFinishFragment;
import com.garnovex.haoxue.chat.fragment.ChatUnderwayFragment;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 我的咨询
 */
public class ChatMyConsultActivity extends BaseActivity {

    private TabLayout tbMyChat;
    private ViewPager vpMyChat;
    /**
     * Must match fragments in length and order. getCount uses fragments.length, so a missing title
     * would throw in getPageTitle.
     */
    private final String[] titles = new String[]{"进行中", "已完成"};
    /**
     * The same fragment objects are returned on every getItem call for their position.
     */
    private final Fragment[] fragments = new Fragment[]{new ChatUnderwayFragment(), new ChatFinishFragment()};


    public static void start(Context context) {
        Intent starter = new Intent(context, ChatMyConsultActivity.class);
        context.startActivity(starter);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true).statusBarColor(R.color.white).fitsSystemWindows(true).init();
        tbMyChat = findViewById(R.id.tbMyChat);
        vpMyChat = findViewById(R.id.vpMyChat);
        initTabVP();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_my_consult;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }


    private void initTabVP() {
        vpMyChat.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Tabs are created from the adapter's titles, so this must run after setAdapter.
        tbMyChat.setupWithViewPager(vpMyChat);
        // getTabAt(0) exists only because the adapter has at least one page. The first tab, 进行中,
        // is selected explicitly.
        tbMyChat.getTabAt(0).select();
        tbMyChat.setTabMode(TabLayout.MODE_SCROLLABLE);
    }
}
