/*
 * Shows one question-and-answer entry. start packs a title, body text and a type into the intent,
 * initView reads them back, and initData puts them on screen with a bar label chosen by type. The
 * back button closes the screen.
 */
package com.garnovex.haoxue.consult.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

public class ConsultServiceQAndADetailsActivity extends BaseActivity {
    private TextView tvBar;
    private TextView tvTitle;
    private TextView tvContext;
    private String titles;
    private String texts;
    private int types;

    public static void start(Context mContext, String title, String text, int type) {
        Intent intent = new Intent(mContext, ConsultServiceQAndADetailsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_consult_service_q_and_a_details;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        tvBar = (TextView) findViewById(R.id.tvBar);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvContext = (TextView) findViewById(R.id.tvContext);

        titles = getIntent().getStringExtra("title");
        texts = getIntent().getStringExtra("text");
        // The default is the field's value, 0, which matches neither label case.
        types = getIntent().getIntExtra("type", types);
        setOnClickListener(R.id.ivBack);
    }

    @Override
    public void initData() {
        // Types 1 and 2 set fixed bar labels, and any other value keeps the bar text from the
        // layout. A missing title or text extra reads as null, and the view then shows empty text.
        switch (types) {
            case 1:
                tvBar.setText("十问十答");
                break;
            case 2:
                tvBar.setText("答疑");
                break;
        }
        tvTitle.setText(titles);
        tvContext.setText(texts);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivBack) {
            finish();
        }
    }
}
