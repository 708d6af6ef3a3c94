/*
 * Full-screen image viewer. start passes an image URL and a page number as intent extras. initView
 * hides the system bars and loads the URL into a single ImageView with Glide, and tapping the
 * image closes the screen.
 */
package com.garnovex.haoxue.my.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.base.BaseActivity;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

public class MYImgFullScreenActivity extends BaseActivity {
    private ImageView ivImg;
    private String isurl;
    private int isPage;
    /**
     * Static launcher. The extra keys "url" and "page" must match the keys read in initView.
     */
    public static void start(Context context, String url, int page) {
        Intent intent = new Intent(context, MYImgFullScreenActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("page", page);
        context.startActivity(intent);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_img_full_screen;
    }

    @Override
    public void initView() {
        // Hides the status and navigation bars and resets earlier bar settings so the image can
        // fill the screen.
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fitsSystemWindows(false)
                .reset()
                .init();
        isurl = getIntent().getStringExtra("url");
        // An absent "page" extra reads as 0.
        isPage = getIntent().getIntExtra("page",0);
        ivImg = findViewById(R.id.ivImg);
        if(isPage==0){
            Glide.with(this).load(isurl).into(ivImg);
        }else {
            Glide.with(this).load(isurl).into(ivImg);
        }
        if (isPage==0||isPage==1||isPage==2||isPage==3) {
            Glide.with(this).load(isurl).into(ivImg);
        }
        // A tap anywhere on the image finishes the activity (see onClick).
        setOnClickListener(R.id.ivImg);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivImg:
                finish();
                break;
        }
    }
}
