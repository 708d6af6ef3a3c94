/*
 * Collects a twelve-question sign-up form and submits it to the server. initView binds the views,
 * renders each question label with a red asterisk on the required ones, and loads the province and
 * city lists from CityUtil. initData wires one listener per RadioGroup, which writes the chosen
 * option as an index into that question's int field. The address picker sets province and city.
 * Submit checks that name, phone, address and every RadioGroup are filled, then userApplyS sends
 * all values and, on success, opens HomeStateActivity and closes this page. dispatchTouchEvent
 * hides the soft keyboard when a tap lands outside the focused EditText.
 */
package com.garnovex.haoxue.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.presenter.HomeUserApplyPresenter;
import com.garnovex.haoxue.utils.CityUtil;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能: 首页填写资料
 */

public class HomeFillInFormActivity extends BaseActivity {

    private RadioGroup rvSex;
    private RadioButton rvSexA, rvSexB;
    private RadioGroup rbMarriage;
    private RadioButton rbMarriageA, rbMarriageB, rbMarriageC;
    private RadioGroup rbCase;
    private RadioButton rbCaseA, rbCaseB;
    private RadioGroup rbOccupation;
    private RadioButton rbOccupationA, rbOccupationB;
    private RadioGroup rbParent;
    private RadioButton rbParentA, rbParentB;
    private RadioGroup rbUndergo;
    private RadioButton rbUndergoA, rbUndergoB;
    private RadioGroup rbPurpose;
    private RadioButton rbPurposeA, rbPurposeB;
    private RadioGroup rbTime;
    private RadioButton rbYes, rbNO;
    /**
     * Name and phone are required at submit; the referrer ID in etID may be left empty.
     */
    private EditText etName, etPhone, etID;
    private TextView tvName, tvSex, tvPhone, tvId, tvSite, tvCity, tvMarriage, tvCase,
            tvOccupation, tvParent, tvUndergo, tvPurpose, tvTime;
    /**
     * Both stay null until an address is picked in the picker, and submit is refused while either
     * is null.
     */
    private String province,city;
    /**
     * Every answer defaults to 0; submitting is refused until each question has been answered.
     */
    private int sendSex , marriageB , cases , occupation , parent , undergo , purpose , time ;

    public static void start(Context context) {
        Intent starter = new Intent(context, HomeFillInFormActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_fill_in_form;
    }

    @Override
    public void initView() {
        // keyboardEnable is true here so ImmersionBar can adjust the layout for the soft keyboard
        // while the text fields are in use.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        rvSex = findViewById(R.id.rvSex);
        rvSexA = findViewById(R.id.rvSexA);
        rvSexB = findViewById(R.id.rvSexB);
        rbMarriage = findViewById(R.id.rbMarriage);
        rbMarriageA = findViewById(R.id.rbMarriageA);
        rbMarriageB = findViewById(R.id.rbMarriageB);
        rbMarriageC = findViewById(R.id.rbMarriageC);
        rbCase = findViewById(R.id.rbCase);
        rbCaseA = findViewById(R.id.rbCaseA);
        rbCaseB = findViewById(R.id.rbCaseB);
        rbOccupation = findViewById(R.id.rbOccupation);
        rbOccupationA = findViewById(R.id.rbOccupationA);
        rbOccupationB = findViewById(R.id.rbOccupationB);
        rbParent = findViewById(R.id.rbParent);
        rbParentA = findViewById(R.id.rbParentA);
        rbParentB = findViewById(R.id.rbParentB);
        rbUndergo = findViewById(R.id.rbUndergo);
        rbUndergoA = findViewById(R.id.rbUndergoA);
        rbUndergoB = findViewById(R.id.rbUndergoB);
        rbPurpose = findViewById(R.id.rbPurpose);
        rbPurposeA = findViewById(R.id.rbPurposeA);
        rbPurposeB = findViewById(R.id.rbPurposeB);
        rbTime = findViewById(R.id.rbTime);
        rbYes = findViewById(R.id.rbYes);
        rbNO = findViewById(R.id.rbNO);
        etName = findViewById(R.id.etName);
        etPhone = findViewById(R.id.etPhone);
        etID = findViewById(R.id.etID);
        tvName = findViewById(R.id.tvName);
        tvSex = findViewById(R.id.tvSex);
        tvPhone = findViewById(R.id.tvPhone);
        tvId = findViewById(R.id.tvId);
        tvSite = findViewById(R.id.tvSite);
        tvCity = findViewById(R.id.tvCity);
        tvMarriage = findViewById(R.id.tvMarriage);
        tvCase = findViewById(R.id.tvCase);
        tvOccupation = findViewById(R.id.tvOccupation);
        tvParent = findViewById(R.id.tvParent);
        tvUndergo = findViewById(R.id.tvUndergo);
        tvPurpose = findViewById(R.id.tvPurpose);
        tvTime = findViewById(R.id.tvTime);
        // Html.fromHtml draws the question text in dark grey with a red asterisk on required
        // questions. Question 4 has no asterisk, which matches the submit check, where etID is not
        // tested.
        tvName.setText(Html.fromHtml("<font color='#101010'>1.姓名</font><font color='#C53E3E'>*</font>"));
        tvSex.setText(Html.fromHtml("<font color='#101010'>2.性别</font><font color='#C53E3E'>*</font>"));
        tvPhone.setText(Html.fromHtml("<font color='#101010'>3.手机</font><font color='#C53E3E'>*</font>"));
        tvId.setText(Html.fromHtml("<font color='#101010'>4.推荐你报名轻咨询师的ID</font>"));
        tvSite.setText(Html.fromHtml("<font color='#101010'>5.请选择你的通讯地址</font><font color='#C53E3E'>*</font>"));
        tvMarriage.setText(Html.fromHtml("<font color='#101010'>6.你的婚姻状况</font><font color='#C53E3E'>*</font>"));
        tvCase.setText(Html.fromHtml("<font color='#101010'>7.你是否有相关的精神病史</font><font color='#C53E3E'>*</font>"));
        tvOccupation.setText(Html.fromHtml("<font color='#101010'>8.你是否现在是自由职业</font><font color='#C53E3E'>*</font>"));
        tvParent.setText(Html.fromHtml("<font color='#101010'>9.你是否现在是全职妈妈（爸爸）</font><font color='#C53E3E'>*</font>"));
        tvUndergo.setText(Html.fromHtml("<font color='#101010'>10.你是否有心理学的学习经验</font><font color='#C53E3E'>*</font>"));
        tvPurpose.setText(Html.fromHtml("<font color='#101010'>11.你来学习的最终目的</font><font color='#C53E3E'>*</font>"));
        tvTime.setText(Html.fromHtml("<font color='#101010'>12.你是否每天有2-3个小时的学习时间</font><font color='#C53E3E'>*</font>"));
        setOnClickListener(R.id.ivBack, R.id.llCity, R.id.tvPost);
        // Fills the picker lists once, so they are ready before any tap on llCity opens the
        // picker.
        getOptionData();
    }

    @Override
    public void initData() {
        // Each group listener maps the checked button to an index in option order: the first
        // option is 0 and the second is 1, and only marriage has a third option, mapped to 2. A
        // checkedId missing from the switch leaves the field unchanged.
        rvSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rvSexA:
                        sendSex = 0;
                        break;
                    case R.id.rvSexB:
                        sendSex = 1;
                        break;
                }
            }
        });
        rbMarriage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbMarriageA:
                        marriageB = 0;
                        break;
                    case R.id.rbMarriageB:
                        marriageB = 1;
                        break;
                    case R.id.rbMarriageC:
                        marriageB = 2;
                        break;
                }
            }
        });
        rbCase.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbCaseA:
                        cases = 0;
                        break;
                    case R.id.rbCaseB:
                        cases = 1;
                        break;
                }
            }
        });
        rbOccupation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbOccupationA:
                        occupation = 0;
                        break;
                    case R.id.rbOccupationB:
                        occupation = 1;
                        break;
                }
            }
        });
        rbParent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbParentA:
                        parent = 0;
                        break;
                    case R.id.rbParentB:
                        parent = 1;
                        break;
                }
            }
        });
        rbUndergo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbUndergoA:
                        undergo = 0;
                        break;
                    case R.id.rbUndergoB:
                        undergo = 1;
                        break;
                }
            }
        });
        rbPurpose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbPurposeA:
                        purpose = 0;
                        break;
                    case R.id.rbPurposeB:
                        purpose = 1;
                        break;
                }
            }
        });
        rbTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbYes:
                        time = 0;
                        break;
                    case R.id.rbNO:
                        time = 1;
                        break;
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
            case R.id.llCity:
                //弹出地址选择器
                showOptionPicker();
                break;
            /**提交数据**/
            case R.id.tvPost:
                // Every field goes to the error log with an empty tag before validation, so values
                // are logged even when the submission is then refused.
                Log.e("", "" + etName.getText().toString());//姓名
                Log.e("", "" + etPhone.getText().toString());//手机
                Log.e("", "" + etID.getText().toString());//id
                Log.e("", "" + province);//省
                Log.e("", "" + city);//市
                Log.e("", "" + sendSex);//性别
                Log.e("", "" + marriageB);//婚姻状况
                Log.e("", "" + cases);//病史
                Log.e("", "" + occupation);//自由职业
                Log.e("", "" + parent);//全职父母
                Log.e("", "" + undergo);//心理学学习经验
                Log.e("", "" + purpose);//学习目的
                Log.e("", "" + time);//0够的 1不够
                // getCheckedRadioButtonId returns -1 for a group with nothing checked. The check
                // therefore tests the groups themselves rather than the int fields, because those
                // read 0 both by default and for a chosen first option.
                if (etName.getText().toString().isEmpty() || etPhone.getText().toString().isEmpty()
                        || province == null || city == null
                        || rvSex.getCheckedRadioButtonId() == -1 || rbMarriage.getCheckedRadioButtonId() == -1
                        || rbCase.getCheckedRadioButtonId() == -1 || rbOccupation.getCheckedRadioButtonId() == -1
                        || rbParent.getCheckedRadioButtonId() == -1 || rbUndergo.getCheckedRadioButtonId() == -1
                        || rbPurpose.getCheckedRadioButtonId() == -1 || rbTime.getCheckedRadioButtonId() == -1) {
                    showToast("请填写完整信息");
                    // break leaves the switch without calling userApplyS.
                    break;
                }
                userApplyS();
                break;
        }
    }

    /**
     * Parallel lists: index i of options2Items holds the cities of the province at index i of
     * options1Items, because both are appended in the same loop.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<List<String>> options2Items = new ArrayList<>();

    //地址弹窗
    private void showOptionPicker() {
        // options1 and option2 index into the two lists above; options3 is not read, because only
        // two levels are passed to setPicker.
        OptionsPickerView build = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1) + options2Items.get(options1).get(option2);
                // The stored names drop their last character, so a 3-character name is sent as its
                // first 2. Each name needs at least one character, or substring throws; the
                // display text tx keeps the full names.
                province=options1Items.get(options1).substring(0,options1Items.get(options1).length()-1);
                city=options2Items.get(options1).get(option2).substring(0,options2Items.get(options1).get(option2).length()-1);
                tvCity.setText(tx);
            }
        })
                .build();
        //省市两级数据
        build.setPicker(options1Items, options2Items);
        build.show();
    }

    //数据遍历
    private void getOptionData() {
        //获取地址数据源
        for (Map.Entry<String, List<String>> entry : CityUtil.cityMap.entrySet()) {
            String key = entry.getKey();
            List<String> value = entry.getValue();
            options1Items.add(key);
            options2Items.add(value);
        }
    }

    /**
     * 点击空白位置，关闭软件盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the decision is made once per gesture, at its start.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // isShouldHideKeyboard returns false for a null focus, so view.getWindowToken() is
            // only reached with a non-null view.
            if (isShouldHideKeyboard(view, ev)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        // The event is always passed on, so taps still reach their targets while the keyboard is
        // being hidden.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断点击位置是否在EditText外
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            // Fills l with the view's left and top in window coordinates; adding its width and
            // height gives the right and bottom edges.
            v.getLocationInWindow(l);
            int left = l[0], top = l[1],
                    bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // Uses strict bounds, so a tap exactly on an edge counts as outside. Example: an
            // EditText at (40, 200) sized 300x80 spans x 40–340 and y 200–280. A tap at (100, 250)
            // keeps the keyboard; one at (100, 300) hides it.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // When the focus is not an EditText, or nothing has focus, the keyboard is left alone.
        return false;
    }

    /**
     * 隐藏软件盘
     *
     * @param token
     */
    private void hideKeyboard(IBinder token) {
        // A view not attached to a window gives a null token, and in that case nothing is hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was opened with SHOW_FORCED.
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    private void userApplyS() {
        // Sends every answer as collected: the group indexes from the listeners, the trimmed
        // province and city, and etID even when it is an empty string.
        HomeUserApplyPresenter presenter = new HomeUserApplyPresenter(APP.USERID, APP.TOKEN, etName.getText().toString(),
                etPhone.getText().toString(), etID.getText().toString(), province, city, sendSex, marriageB, cases,
                occupation, parent, undergo, purpose, time);
        addDisposable(APIManage.getApi().userApply(presenter).compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        //待审核
                        HomeStateActivity.start(HomeFillInFormActivity.this, 2, "");
                        // Finishing removes the form from the back stack, so going back from the
                        // status screen does not return to it.
                        finish();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                        // After the base handling, the server's message is also shown as a toast;
                        // the form stays open with its answers for another try.
                        showToast(msg);
                    }
                }));
    }
}
