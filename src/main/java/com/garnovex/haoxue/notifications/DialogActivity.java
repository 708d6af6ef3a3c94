/*
 * Shows a circular logo, a fixed name label and a tvGoTo button. The logo drawable is the Glide
 * source and also the error and fallback image, so the same picture appears whether or not the
 * load succeeds. A tap on tvGoTo reaches onClick, but that case does nothing. The broadcast helper
 * sends a finishLeiDaPage intent through BroadcastManager.
 */
package com.garnovex.haoxue.notifications;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.utils.BroadcastManager;

public class DialogActivity extends BaseActivity {

    private ImageView ivImg;
    private TextView tvName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dialog;
    }

    @Override
    public void initView() {
        ivImg = findViewById(R.id.ivImg);
        tvName = findViewById(R.id.tvName);

        RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(this)
                .load(R.mipmap.ic_logins)
                .error(R.mipmap.ic_logins)
                .fallback(R.mipmap.ic_logins)
                .apply(options)
                .into(ivImg);

        tvName.setText("咨询师");

        setOnClickListener(R.id.tvGoTo);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvGoTo:
                break;
        }
    }

    /**
     * The argument travels as the "finish" extra, and only receivers registered with
     * BroadcastManager for the finishLeiDaPage action get it.
     */
    private void broadcast(String isShowBar){
        Intent intent = new Intent();
        intent.putExtra("finish", isShowBar);
        intent.setAction("finishLeiDaPage");
        BroadcastManager.getInstance().sendBroadcast(this, intent);
    }
}
