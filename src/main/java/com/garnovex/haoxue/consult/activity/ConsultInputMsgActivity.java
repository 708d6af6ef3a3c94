/*
 * Lets the user type a consultation description of 7 to 150 characters and then hands it to
 * ConsultInputSelectActivity. A TextWatcher keeps a live "n/150" counter, turns the confirm button
 * green from 7 characters, and trims text beyond 150. The length it stores in nb gates the confirm
 * click. The screen registers with EventBus in initView and unregisters in onDestroy. When the
 * next screen has sent the order and posts "InputSelectOK", onEvent closes this one too.
 */
package com.garnovex.haoxue.consult.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.helper.Event;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConsultInputMsgActivity extends BaseActivity {

    private EditText etInput;
    private Button btAffirm;
    private TextView tvWordNumber;

    /**
     * Screen type from the launching Intent. It stays -1 when no "type" extra is given and is only
     * logged.
     */
    private int isPractice = -1;

    public static void start(Context context, int indexType) {
        Intent starter = new Intent(context, ConsultInputMsgActivity.class);
        starter.putExtra("type", indexType);
        context.startActivity(starter);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();

        EventBus.getDefault().register(this);

        etInput = findViewById(R.id.etInput);
        btAffirm = findViewById(R.id.btAffirm);
        tvWordNumber = findViewById(R.id.tvWordNumber);
        setOnClickListener(R.id.ivBack, R.id.btAffirm);

        isPractice = getIntent().getIntExtra("type", isPractice);

        // The initial counter uses num, so it reads "0/150" before any typing.
        tvWordNumber.setText("0/" + num);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * wordNum holds the latest text seen by onTextChanged; afterTextChanged compares its length
     * with num to detect overflow.
     */
    private CharSequence wordNum;
    private int selectionStart;
    private int selectionEnd;
    private int num = 150;

    /**
     * Length of the text after the last edit. It starts at 0, so confirming before typing shows
     * the toast.
     */
    private int nb;

    @Override
    public void initData() {
        Log.e("", isPractice + "");
        etInput.addTextChangedListener(new TextWatcher() {
            //CharSequence s改变之前字符串内容
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            //CharSequence s改变之后字符串内容
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNum = s;//实时记录输入的内容
            }

            @Override
            public void afterTextChanged(Editable s) {
                int max = num;
                int len = s.length();
                nb = s.length();
                // Example: at 6 characters the button is grey; the 7th turns it green with white
                // text, and deleting back to 6 reverts it.
                if (s.length() >= 7) {
                    btAffirm.setBackgroundResource(R.drawable.selector_corners_green_bg_20);
                    btAffirm.setTextColor(Color.WHITE);
                } else {
                    btAffirm.setBackgroundResource(R.drawable.shape_corners_gray_bg_20);
                    btAffirm.setTextColor(Color.GRAY);
                }
                tvWordNumber.setText(s.length() + "/150");
                selectionStart = etInput.getSelectionStart();
                selectionEnd = etInput.getSelectionEnd();
                // When the text exceeds 150, the excess characters just before the cursor are
                // removed, e.g. typing a 151st character at position 151 deletes range 150..151.
                if (wordNum.length() > num) {
                    int excess = wordNum.length() - num;
                    s.delete(selectionStart - excess, selectionEnd);
                    int tempSelection = selectionStart - excess;
                    // Setting the text runs this watcher again; that second pass sees at most 150
                    // characters and does not trim. setSelection then puts the cursor back at the
                    // trim point.
                    etInput.setText(s);
                    etInput.setSelection(tempSelection);//光标放回删除位置
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btAffirm:
                // Checks the length stored by the watcher; the full field content, 7 to 150
                // characters, is passed to the next screen.
                if (nb >= 7) {
                    ConsultInputSelectActivity.start(ConsultInputMsgActivity.this, etInput.getText().toString());
                } else {
                    showToast("输入的内容描述不能少于7个字符");
                }

                break;
            default:
                break;

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        int type = event.getType();
        String messgae = event.getMessgae();
        // Only the event posted by ConsultInputSelectActivity after a successful send matches. It
        // closes this screen so Back does not return to the input step.
        if (type == 1 && messgae.equals("InputSelectOK")) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_consult_input_msg;
    }


    /**
     * 点击空白位置 隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the finger-down of each gesture is checked, so the keyboard hides at the start of a
        // tap outside the field. The event still goes to super, so the tap is handled normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
     * <p>
     * 因为当用户点击EditText时则不能隐藏
     *
     * @param v     编辑框
     * @param event 事件
     * @return ：true 需要；false不需要
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // The comparisons are strict, so a touch exactly on the field's edge counts as outside. If
        // nothing has focus (null fails instanceof) or the focused view is not an EditText, the
        // keyboard is left alone.
        if ((v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1];
            int bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     *
     * @param token 软键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null token means the focused view is not attached, so there is no keyboard window to
        // hide.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


}
