/*
 * Lets the user pick 男, 女 or 保密 and returns the choice to the caller as the "sex" extra, then
 * closes. The back button closes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.garnovex.haoxue.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.utils.mStatusBarUtil;
import com.garnovex.haoxue.vov.BaseActivity;

public class SelectSexActivity extends BaseActivity implements View.OnClickListener{
    RelativeLayout ivReturn;
    TextView tx_man,tx_woman,tx_baomi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sex_activity);
        mStatusBarUtil.setStatusBarColor(this,R.color.cfafafa);

        ivReturn = findViewById(R.id.iv_return);
        tx_man = findViewById(R.id.tx_man);
        tx_woman = findViewById(R.id.tx_woman);
        tx_baomi = findViewById(R.id.tx_baomi);

        ivReturn.setOnClickListener(this);
        tx_woman.setOnClickListener(this);
        tx_man.setOnClickListener(this);
        tx_baomi.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tx_man:
                sendData("男");
                break;
            case R.id.tx_woman:
                sendData("女");
                break;
            case R.id.tx_baomi:
                sendData("保密");
                break;
            default:
                break;
        }
    }

    /**
     * The result code is 6666 rather than RESULT_OK, so the caller has to compare against 6666 to
     * read "sex".
     */
    private void sendData(String data) {
        Intent it = new Intent();
        it.putExtra("sex", data);
        setResult(6666, it);
        finish();
    }
}
