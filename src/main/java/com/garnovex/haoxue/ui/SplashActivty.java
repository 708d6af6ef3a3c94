/*
 * Launch screen that routes either to the guide pages or straight to MainActicity. An instance
 * brought back from the background finishes at once. On first run, which is the "isfrist" flag in
 * the "splash" preferences, it fetches app info and passes its guidePage list to SplashActivty1.
 * Otherwise it opens MainActicity after 500 ms. The flag is cleared only by SplashActivty1, so the
 * first-run path repeats until the guide screen has opened.
 */
package com.garnovex.haoxue.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnovex.haoxue.MainActicity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.http.HttpModel;
import com.garnovex.haoxue.http.model.IListener;
import com.garnovex.haoxue.vov.BaseActivity;

public class SplashActivty extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // 如果是从后台被带回前台启动的，则直接结束当前 Activity
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // On Lollipop and above, content is laid out under a transparent status bar; on KitKat the
        // translucent-status flag is added to the existing flags; older versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
                localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
            }
        }
        SharedPreferences sharedPreferences=getSharedPreferences("splash", MODE_PRIVATE);
        // The default of true sends a fresh install, which has no stored flag, down the first-run
        // path.
        boolean isfrist=sharedPreferences.getBoolean("isfrist", true);

        if(isfrist){
            HttpModel getData = new HttpModel();
            // If the request fails or returns an error code, MainActicity is opened instead.
            getData.getAppInfo(new IListener() {
                @Override
                public void onSuccess(String outcome) {
                    JSONObject jsonObject = JSON.parseObject(outcome);
                    if(jsonObject.getIntValue("errorCode")==0){
                        jsonObject = JSON.parseObject(jsonObject.getString("data"));
                        // guidePage is passed on as a raw JSON string, which SplashActivty1 parses
                        // as an array of image URLs.
                        String data = jsonObject.getString("guidePage");
                        Intent intent = new Intent(SplashActivty.this,SplashActivty1.class);
                        intent.putExtra("data",data);
                        startActivity(intent);
                        finish();
                    } else {
                        goMain();
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    goMain();
                }
            });
        }else {
            // On later launches no request is made; the splash stays visible for 500 ms before
            // MainActicity opens.
            new Handler().postDelayed(() -> {
                Intent intent = new Intent(SplashActivty.this,MainActicity.class);
                startActivity(intent);
                finish();
            }, 500);
        }
    }

    private void goMain() {
        startActivity(new Intent(SplashActivty.this, MainActicity.class));
        finish();
    }
}
