/*
 * Shows activity_chat_list with a white status bar and dark icons. It loads no data and handles no
 * clicks, so start() is its only behaviour beyond the layout.
 */
package com.garnovex.haoxue.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

public class ChatListActivity extends BaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, ChatListActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true).statusBarColor(R.color.white).fitsSystemWindows(true).init();


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_list;
    }

    @Override
    public void initData() {

    }

    /**
     * No views are registered for clicks here, so this handler is left empty.
     */
    @Override
    public void onClick(View v) {

    }
}
