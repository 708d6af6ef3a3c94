/*
 * Lets the user edit a name and returns it to the calling screen. The field is prefilled from the
 * "name" extra, and a TextWatcher keeps isEdit and the button style in line with whether the text
 * is empty. Submitting with text puts the name back into the launching intent and finishes with
 * result code 38577. Tapping the background view hides the soft keyboard.
 */
package com.garnovex.haoxue.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.utils.mStatusBarUtil;
import com.garnovex.haoxue.vov.BaseActivity;

public class EditNameActivity extends BaseActivity implements View.OnClickListener{
    EditText edit_name;
    Button btn_sumbit;
    RelativeLayout ivReturn;
    /**
     * Stays false until the text is first changed, so submitting the unchanged prefilled name only
     * shows the "信息未变更或为空" toast.
     */
    boolean isEdit = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editname_activity);
        //设置状态栏颜色
        mStatusBarUtil.setStatusBarColor(this,R.color.cfafafa);

        ivReturn = findViewById(R.id.rl_return);
        edit_name = findViewById(R.id.edit_name);
        btn_sumbit = findViewById(R.id.btn_sumbit);
        findViewById(R.id.img_bg).setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden using the decor view's window token, so it works whichever
            // field has focus.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(EditNameActivity.this.getWindow().getDecorView().getWindowToken(), 0);
            }

        });
        Intent intent = getIntent();
        if (intent != null){
            edit_name.setText(intent.getStringExtra("name"));
        }
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = edit_name.getText().toString();
                // An empty name greys out the button and blocks submitting; any non-empty text
                // enables it.
                if (name.isEmpty()){
                    btn_sumbit.setBackgroundResource(R.drawable.login_btn_nofill);
                    isEdit = false;
                }else {
                    btn_sumbit.setBackgroundResource(R.drawable.login_btn);
                    isEdit = true;
                }
            }
        });
        ivReturn.setOnClickListener(this);
        btn_sumbit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_return:
                finish();
                break;
            case R.id.btn_sumbit:
                if (!isEdit){
                    Toast.makeText(this,"信息未变更或为空",Toast.LENGTH_SHORT).show();
                }else {
                    sendData(edit_name.getText().toString());
                }
                break;
        }
    }
    /**
     * The result reuses the launching intent, so its other extras go back unchanged next to the
     * new "name"; the caller must check for result code 38577.
     */
    private void sendData(String name){
        Intent intent = getIntent();
        intent.putExtra("name",name);
        setResult(38577,intent);
        finish();
    }
}
