/*
 * Account deletion screen: the back controls close it, and the logout button sends an unsubscribe
 * request. userUnsubscribe serializes a MyUnsubscribePresenter built from APP.USERID and APP.TOKEN
 * with Gson and posts it as a JSON body. On success it broadcasts the action "FinishZX" and
 * closes. On failure it shows the server message and the screen stays open.
 */
package com.garnovex.haoxue.my.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.presenter.MyUnsubscribePresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 注销账号页面
 */
public class MyUserLogoutActivity extends BaseActivity {

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, MyUserLogoutActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();

        setOnClickListener(R.id.ivBack,R.id.btBack,R.id.btLogout);

    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_user_logout;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
            // ivBack and btBack fall through to the same finish.
            case R.id.btBack:
                finish();
                break;
            case R.id.btLogout:
                userUnsubscribe();
                break;
        }
    }

    private void userUnsubscribe(){
        MyUnsubscribePresenter presenter = new MyUnsubscribePresenter(APP.USERID, APP.TOKEN);
        Gson gson = new Gson();
        // The unsubscribe endpoint takes a RequestBody, so the presenter is turned into a JSON
        // string here and wrapped with a UTF-8 JSON media type.
        String s = gson.toJson(presenter);
        addDisposable(APIManage.getApi().unsubscribe(RequestBody.create(MediaType.
                parse("application/json;charset=UTF-8"), s))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // The broadcast carries action "FinishZX" and the extra "finish", and it
                        // is sent before finish() so the signal goes out before this screen
                        // closes.
                        Intent intent = new Intent();
                        intent.setAction("FinishZX");
                        intent.putExtra("finish", "finish");
                        sendBroadcast(intent);
                        finish();

                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                        // The server message is shown to the user, and the screen stays open so
                        // they can retry.
                        showToast(msg);
                        Log.d("====", "打赏失败");
                    }
                }));
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen directly and returns false instead of passing the event
        // to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
