/*
 * Collects complaint text for an order and posts it as JSON to the complaint endpoint. start()
 * passes the order id as the "id" extra, and initView reads it back. The TextWatcher attached in
 * initData keeps three things in step with the text: the counter, the confirm button's look and
 * inputLength. onClick submits only when inputLength is at least 7. Whether the request succeeds
 * or fails, the field is cleared and a 是/否 dialog is shown, and either answer finishes the
 * activity. Touches outside a focused EditText hide the soft keyboard.
 */
package com.garnovex.haoxue.chat.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.dialog.DialogBuilder;
import com.garnovex.haoxue.presenter.ChatComplaintOrderPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 提交投诉信息
 */
public class ChatAddComplaintActivity extends BaseActivity {

    private EditText etInput;
    private Button btAffirm;
    private TextView tvWordNumber;

    /**
     * Order id from the "id" extra, or null if the activity was started without it. It goes
     * unchanged into the complaint request and into ChatPageDismissActivity.
     */
    private String oderId;


    // 限制输入的字符长度
    private int maxLength = 150;
    /**
     * Text length after the latest edit, written in afterTextChanged. onClick reads this value
     * instead of measuring the field. It starts at 0, so tapping confirm before typing shows the
     * too-short toast.
     */
    private int inputLength;
    // 编辑框的光标位置
    private int selectionStart;
    private int selectionEnd;
    // EditText输入的内容，主要用来记录最后输入的内容
    private CharSequence lastText;

    /**
     * Stores the order id under "id", the key initView reads.
     */
    public static void start(Context context, String id) {
        Intent starter = new Intent(context, ChatAddComplaintActivity.class);
        starter.putExtra("id", id);
        context.startActivity(starter);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {
        ImmersionBar.with(this).keyboardEnable(false).statusBarDarkFont(true).statusBarColor(R.color.white).fitsSystemWindows(true).init();
        oderId = getIntent().getStringExtra("id");
        etInput = findViewById(R.id.etInput);
        btAffirm = findViewById(R.id.btAffirm);
        tvWordNumber = findViewById(R.id.tvWordNumber);
        setOnClickListener(R.id.ivBack,
                R.id.btAffirm);

        // The counter starts at 0 of the limit. afterTextChanged rewrites it on every edit, using
        // the literal 150 rather than maxLength.
        tvWordNumber.setText("0/150");
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_add_complaint;
    }

    @Override
    public void initData() {
        // The watcher uses etInput, btAffirm and tvWordNumber, which are all looked up in
        // initView.
        etInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Keeps the text as it stands after the change, so afterTextChanged can compare
                // its length with maxLength.
                lastText = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                inputLength = s.length();
                // Only the style changes. The button is never disabled, so taps on empty text
                // still reach onClick, and the 7-character check there decides.
                if (s.length() > 0) {
                    btAffirm.setBackgroundResource(R.drawable.selector_corners_green_bg_20);
                    btAffirm.setTextColor(Color.WHITE);
                } else {
                    btAffirm.setBackgroundResource(R.drawable.shape_corners_gray_bg_20);
                    btAffirm.setTextColor(Color.GRAY);
                }
                tvWordNumber.setText(s.length() + "/150");
                selectionStart = etInput.getSelectionStart();
                selectionEnd = etInput.getSelectionEnd();
                // 超出字数限制时删除光标前多输入的字符
                if (lastText.length() > maxLength) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int newSelectionEnd = selectionEnd;
                    etInput.setText(s);
                    etInput.setSelection(newSelectionEnd);// 设置光标在最后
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
                // Counts UTF-16 chars, spaces included. For example, six typed characters shows
                // the toast and sends nothing.
                if (inputLength >= 7) {
                    complaint(etInput.getText().toString());
                } else {
                    showToast("投诉内容不能少于7个字符");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void complaint(String text) {
        // Gson serialises the presenter's fields into the JSON request body, sent with a UTF-8
        // JSON media type. The subscription is handed to addDisposable.
        ChatComplaintOrderPresenter chatComplaintOrderPresenter = new ChatComplaintOrderPresenter(APP.USERID, APP.TOKEN, text, oderId);
        Gson gson = new Gson();
        String chatJsonSendData = gson.toJson(chatComplaintOrderPresenter);
        addDisposable(APIManage.getApi().complaintOrder(
                RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), chatJsonSendData))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        Log.d("====", "投诉成功");
                        // Clearing the field runs the watcher, which resets the counter to 0/150
                        // and the button to its grey style.
                        etInput.getText().clear();
                        overOrderHintDialog("已投诉成功，是否为你重新更换轻咨询师");
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                        etInput.getText().clear();
                        // On failure the server message is put in front of the same question, so
                        // the user gets the same choice either way.
                        overOrderHintDialog(msg + "是否为你重新更换轻咨询师");
                    }
                }));
    }


    /**
     * setCancelable(false) means the dialog closes only through its two buttons, and both of them
     * finish this activity. 是 first opens ChatPageDismissActivity for the same order id.
     */
    private void overOrderHintDialog(String txt) {
        View view = View.inflate(this, R.layout.dialog_encapsulation, null);
        new DialogBuilder(this, R.style.SelectDialog, view)
                .title("温馨提示")
                .message(txt)
                .sureText("是")
                .cancelText("否")
                .setCancelable(false)
                .setSureClickListener(view1 -> {
                    ChatPageDismissActivity.start(this,oderId);
                    finish();
                })
                .setCancelClickListener(view1 -> {
                    finish();
                })
                .build().show();
    }


    private void suerOverOrderDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_consult_confirm);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        TextView tvText = dialog.findViewById(R.id.tvText);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvOk = dialog.findViewById(R.id.tvOk);

        // 设置标题
        tvTitle.setText("已收到投诉信息");

        // 设置内容
        String da = "我们将尽快核查您投诉的内容";
        tvText.setText(da);

        // 设置按钮点击事件
        tvOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    //获取InputMethodManager，隐藏软键盘
    private void hideKeyboard(IBinder token) {
        // A view with no window token cannot take the request, so the call is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //获取触摸事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press (ACTION_DOWN) is checked, so each gesture is tested once at its start.
        // The event is still passed on, so the touched view receives it as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    //根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns false for null or non-EditText focus, so the keyboard is hidden only when an
        // EditText has focus. Example: the field is at left 40, top 200, size 600×100, so its
        // bounds are x 40..640 and y 200..300. A press at (50, 350) fails y < 300, so the method
        // returns true. Points exactly on an edge also count as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }
}
