/*
 * Shows the image at the "url" extra full screen in a zoomable PhotoView, loaded with Glide; the
 * back button closes the screen.
 */
package com.garnovex.haoxue.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.utils.mStatusBarUtil;
import com.garnovex.haoxue.vov.BaseActivity;
import com.github.chrisbanes.photoview.PhotoView;

public class TargetImageActivity extends BaseActivity{
    RelativeLayout iv_return;
    PhotoView photo_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.target_img_activity);
        mStatusBarUtil.setStatusBarColor(this,R.color.cfafafa);
        iv_return = findViewById(R.id.iv_return);
        photo_view = findViewById(R.id.photo_view);
        Intent intent = getIntent();
        if(intent!=null){
            Log.d("什么清理",intent.getStringExtra("url"));
            // Glide loads the image asynchronously, so photo_view stays empty until the image
            // arrives.
            Glide.with(this).load(intent.getStringExtra("url")).into(photo_view);

        }
        iv_return.setOnClickListener(v->finish());
    }

}
