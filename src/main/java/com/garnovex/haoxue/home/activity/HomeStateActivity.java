/*
 * Hosts one status fragment, chosen by an integer type passed in the launching intent. Callers use
 * the short start overload for plain status pages and the long one when the shown fragment needs
 * applicant details. initView reads the extras and creates every fragment, and initData then picks
 * one and shows it in flPage. Shown fragments can read the reason, applicant fields and id back
 * through the public getters, as HomeMyTeachingApplySucceedFragment does.
 */
package com.garnovex.haoxue.home.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseFragment;
import com.garnovex.haoxue.home.fragment.HomeMyTeamApplySucceedFragment;
import com.garnovex.haoxue.home.fragment.HomeRefuseTeachingHintFragment;
import com.garnovex.haoxue.home.fragment.HomeReviewTeachingHintFragment;
import com.garnovex.haoxue.home.fragment.HomeSucceedTeachingHintFragment;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 信息状态：待审核、拒绝、成功
 */
public class HomeStateActivity extends BaseActivity {
    private HomeRefuseTeachingHintFragment homeRefuseTeachingHintFragment;
    private HomeReviewTeachingHintFragment homeReviewTeachingHintFragment;
    private HomeSucceedTeachingHintFragment homeSucceedTeachingHintFragment;
    private HomeMyTeamApplySucceedFragment homeMyTeamApplySucceedFragment;
    private HomeMyTeachingApplySucceedFragment homeMyTeachingApplySucceedFragment;
    private int types;
    private String reasons, name, phone, dz, ids;
    private int xb;
    private FragmentManager fM;

    /**
     * The short form leaves name, phone, address and id unset, so their getters return null and
     * xb() returns "男".
     */
    public static void start(Context context, int type, String reason) {
        Intent intent = new Intent(context, HomeStateActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("reason", reason);
        context.startActivity(intent);
    }

    /**
     * The application id is stored under the "id" key, which initView reads back into ids.
     */
    public static void start(Context context, int type, String reason, String name, int xb, String phone, String dz, String ids) {
        Intent intent = new Intent(context, HomeStateActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("reason", reason);
        intent.putExtra("name", name);
        intent.putExtra("xb", xb);
        intent.putExtra("phone", phone);
        intent.putExtra("dz", dz);
        intent.putExtra("id", ids);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();

        // types starts at 0, so a missing "type" extra yields 0 and selectFragment shows nothing.
        types = getIntent().getIntExtra("type", types);
        reasons = getIntent().getStringExtra("reason");

        name = getIntent().getStringExtra("name");
        xb = getIntent().getIntExtra("xb", xb);
        phone = getIntent().getStringExtra("phone");
        dz = getIntent().getStringExtra("dz");
        ids = getIntent().getStringExtra("id");

        // Every fragment is created here even though only one is shown; selectFragment uses these
        // fields, so it must not run before initView.
        fM = getSupportFragmentManager();
        homeRefuseTeachingHintFragment = new HomeRefuseTeachingHintFragment();
        homeReviewTeachingHintFragment = new HomeReviewTeachingHintFragment();
        homeSucceedTeachingHintFragment = new HomeSucceedTeachingHintFragment();
        homeMyTeamApplySucceedFragment = new HomeMyTeamApplySucceedFragment();
        homeMyTeachingApplySucceedFragment = new HomeMyTeachingApplySucceedFragment();

        setOnClickListener(R.id.ivBack);
    }

    @Override
    public void initData() {
        selectFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void selectFragment() {
        // Types 1 and 5 both show the refuse hint and 6 shows the teaching application with accept
        // and refuse buttons; any value outside 1 to 6 leaves flPage empty.
        switch (types) {
            case 1:
                switchFragment(homeRefuseTeachingHintFragment);
                break;
            case 2:
                switchFragment(homeReviewTeachingHintFragment);
                break;
            case 3:
                switchFragment(homeSucceedTeachingHintFragment);
                break;
            case 4:
                switchFragment(homeMyTeamApplySucceedFragment);
                break;
            case 5:
                switchFragment(homeRefuseTeachingHintFragment);
                break;
            case 6:
                switchFragment(homeMyTeachingApplySucceedFragment);
                break;
            default:
                break;
        }
    }

    public int getTypes() {
        return types;
    }

    public String releaseCause() {
        return reasons;
    }

    public String name() {
        return name;
    }

    /**
     * Maps the stored code to a label: 1 gives "女", and every other value, including the default
     * 0, gives "男".
     */
    public String xb() {
        String sex = "";
        if (xb == 1) {
            sex = "女";
        } else {
            sex = "男";
        }
        return sex;
    }

    public String phone() {
        return phone;
    }

    public String dz() {
        return dz;
    }

    public String ids() {
        return ids;
    }

    private void switchFragment(BaseFragment targetFragment) {
        // replace removes whatever fragment is in flPage before adding the target, and commit
        // schedules the change rather than running it at once.
        FragmentTransaction transaction = fM.beginTransaction();
        transaction.replace(R.id.flPage, targetFragment);
        transaction.commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_state;
    }
}
