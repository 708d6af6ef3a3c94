/*
 * Hosts one of two teaching fragments in flPage, chosen by the "types" extra: 1 shows
 * MyTeachingFragment and 2 shows MyTeachingSelectFragment. The activity registers with EventBus in
 * initView and unregisters in onDestroy. While registered, type-1 events coming from
 * MyTeachingDelMasterActivity drive it. "delMyMasterOk" swaps the container to the select
 * fragment. "Zhujiaoyemian" opens MyTeachingSelectActivity and closes this one.
 */
package com.garnovex.haoxue.my.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseFragment;
import com.garnovex.haoxue.helper.Event;
import com.garnovex.haoxue.my.fragment.MyTeachingFragment;
import com.garnovex.haoxue.my.fragment.MyTeachingSelectFragment;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的教学首页
 */
public class MyTeachingActivity extends BaseActivity {
    private int type;

    private MyTeachingFragment myTeachingFragment;
    private MyTeachingSelectFragment myTeachingSelectFragment;

    private FrameLayout flPage;

    public static void start(Context context, int types) {
        Intent intent = new Intent(context, MyTeachingActivity.class);
        intent.putExtra("types",types);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_teaching;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).keyboardEnable(false).statusBarDarkFont(true).statusBarColor(R.color.white).fitsSystemWindows(true).init();
        // The fallback is the field's current value 0, so a missing extra leaves type at 0 and
        // initData shows no fragment.
        type = getIntent().getIntExtra("types",type);
        // Must stay paired with the unregister in onDestroy so the bus does not keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().register(this);
        // Both fragments are created up front so onEvent can switch to the select fragment later
        // without creating it again.
        myTeachingFragment = new MyTeachingFragment();
        myTeachingSelectFragment = new MyTeachingSelectFragment();
        flPage = findViewById(R.id.flPage);
        setOnClickListener(R.id.ivBack);
    }

    @Override
    public void initData() {
        switch (type) {
            case 1://我的教学
                switchFragment(myTeachingFragment);
                break;
            case 2://我的教学选主页
                switchFragment(myTeachingSelectFragment);
                break;
            // Any type other than 1 or 2, including the default 0, leaves flPage empty.
            default:
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        // This local type is the event's category and shadows the field that holds the screen
        // mode.
        int type = event.getType();
        String messgae = event.getMessgae();
        if (type == 1) {
            if (messgae.equals("delMyMasterOk")) {
                // Reached after MyTeachingDelMasterActivity succeeds when it was started with
                // types 1.
                switchFragment(myTeachingSelectFragment);
            }
            if (messgae.equals("Zhujiaoyemian")) {
                // Reached when the delete screen was started with types 2; this screen is closed
                // so back navigation does not return to it.
                MyTeachingSelectActivity.start(this);
                finish();
            }
        }
    }



    /**
     * replace removes whatever fragment flPage currently holds, so only one fragment is ever shown
     * at a time.
     */
    private void switchFragment(BaseFragment targetFragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.flPage,targetFragment)
                .commit();
    }

}
