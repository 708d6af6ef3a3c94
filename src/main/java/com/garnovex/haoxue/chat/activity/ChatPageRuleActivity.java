/*
 * Shows a fixed page from `activity_chat_page_rule` under a white status bar with dark icons,
 * loads no data, and closes when the back button is tapped.
 */
package com.garnovex.haoxue.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

public class ChatPageRuleActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChatPageRuleActivity.class));
    }

    @Override
    public void initView() {
        // Unlike the other chat screens here, keyboard adjustment is turned off, since the page
        // has no input field.
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        // Only the back button gets a click listener, and `onClick` finishes the activity for it.
        setOnClickListener(R.id.ivBack);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_page_rule;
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
}
