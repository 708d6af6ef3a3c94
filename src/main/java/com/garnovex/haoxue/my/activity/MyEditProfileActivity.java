/*
 * Lets the signed-in user view and edit their profile. On start it fetches the user's info and
 * fills the avatar, ID, nickname, age and gender views. The avatar dialog loads selectable avatars
 * into a 5-column grid and remembers the tapped one in headId. Confirming sends that id and then
 * reloads only the avatar. The nickname text, the gender held in sex and the date text in tvAge
 * are read together when btAffirm is tapped, and a successful update closes the page. A
 * touch-dispatch override hides the keyboard when the user taps outside the focused EditText.
 */
package com.garnovex.haoxue.my.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.MyDialogSelectHeadBean;
import com.garnovex.haoxue.bean.MyGetUserInfoBean;
import com.garnovex.haoxue.my.adapter.MyDialogSelectHeadAdapter;
import com.garnovex.haoxue.presenter.MyGetUserInfoPresenter;
import com.garnovex.haoxue.presenter.MyHeadImgPresenter;
import com.garnovex.haoxue.presenter.MyUpdateUserMsgPresenter;
import com.garnovex.haoxue.presenter.NullPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.gyf.immersionbar.ImmersionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * dec:修改资料页面
 */
public class MyEditProfileActivity extends BaseActivity {
    private ImageView ivHead;
    private TextView tvID;
    private EditText etNickname;
    private TextView tvAge;
    private TextView tvGender;
    private MyDialogSelectHeadAdapter adapter;
    /**
     * Backing list shared with the avatar adapter; getHeadList replaces its contents in place so
     * whichever adapter holds it sees the new items.
     */
    private List<MyDialogSelectHeadBean.ImgBean> list = new ArrayList<>();
    /**
     * Id of the last tapped avatar in the dialog; it is null until the first tap and keeps its
     * value across later openings of the dialog.
     */
    private String headId;
    /**
     * Gender code sent by btAffirm: 0 for 男 and 1 for 女, set either from the server response or
     * from the gender picker.
     */
    private int sex;
    /**
     * Choices shown by the gender picker; showGender refills it on every opening.
     */
    private List<String> genderItems = new ArrayList<>();

    /**
     * Plain launch with no extras; everything the page shows is fetched in initData.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MyEditProfileActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.avtivity_my_edit_profile;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(false) //解决软键盘与底部输入框冲突问题,默认为false，还有一个重载方法，可以指定软键盘mode
                .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
                .statusBarColor(R.color.white)  //状态栏颜色，不写默认透明色
                .fitsSystemWindows(true) //解决状态栏和布局重叠问题，任选其一，默认为false，当为true时一定要指定statusBarColor()，不然状态栏为透明色，还有一个重载方法 fitsSystemWindows(boolean fitsSystemWindows, @ColorInt int color)
                .init(); //必须调用方可应用以上配置
        findID();
    }

    @Override
    public void initData() {
        getUserInfo();

    }

    /**
     * Handles the six ids registered in findID; any other id falls through to default and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.flEditProfile:
                showInputDialog();
                break;
            case R.id.flNickname:
                showInput(etNickname);
                // After the keyboard is requested, the cursor moves to the end of the existing
                // nickname so typing appends to it.
                etNickname.setSelection(etNickname.getText().length());
                break;
            case R.id.flAge:
                showBirthday();
                break;
            case R.id.flGender:
                showGender();
                break;
            case R.id.btAffirm:
                // Sends whatever tvAge currently shows, either the server's value or the date
                // string written by showBirthday, together with the current sex code.
                setUpdateUserMsg(etNickname.getText().toString(), sex, tvAge.getText().toString());
                break;
            default:
                break;
        }
    }

    private void findID() {
        ivHead = findViewById(R.id.ivHead);
        tvID = findViewById(R.id.tvID);
        tvAge = findViewById(R.id.tvAge);
        tvGender = findViewById(R.id.tvGender);
        etNickname = findViewById(R.id.etNickname);
        // Routes clicks on these six ids to onClick.
        setOnClickListener(R.id.ivBack, R.id.flEditProfile, R.id.flNickname, R.id.flAge, R.id.flGender, R.id.btAffirm);
    }

    /**
     * dec:设置数据
     *
     * @param headImg  头像
     * @param id       ID
     * @param nickname 昵称
     * @param age      年龄
     * @param gender   性别
     */
    private void setUserInfo(String headImg, String id, String nickname, String age, int gender) {
        RequestOptions options = RequestOptions.circleCropTransform();
        // The avatar is cropped to a circle, and ic_info is shown if the image fails to load.
        Glide.with(this).load(headImg).error(R.mipmap.ic_info).apply(options).into(ivHead);
        // The ID label gets whatever the caller passes; getUserInfo passes the response's mobile
        // field here.
        tvID.setText(id);
        etNickname.setText(nickname);
        tvAge.setText(age);
        // Maps the server code to a label and mirrors it into sex; for example, 1 shows 女 and sets
        // sex to 1.
        switch (gender) {
            case 0:
                tvGender.setText("男");
                sex = 0;
                break;
            case 1:
                tvGender.setText("女");
                sex = 1;
                break;
            // Any other code clears the label and leaves sex unchanged, so sex stays at its
            // previous value (0 on first load).
            default:
                tvGender.setText("");
                break;
        }
    }

    /**
     * dec:年龄选择器
     */
    private void showBirthday() {
        // A new picker is built on every tap, and the listener fires only when the user confirms a
        // date.
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Zero-pads the month and day and adds the Chinese year, month and day characters;
                // btAffirm later sends this string as the age value.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                tvAge.setText(simpleDateFormat.format(date));
            }
        }).build();
        pvTime.show();
    }

    /**
     * dec:性别选择器
     */
    private void showGender() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the index into genderItems, so index 0 gives 男 (sex 0) and index 1
                // gives 女 (sex 1).
                String text = genderItems.get(options1);
                if (text.equals("男")) {
                    sex = 0;
                }
                if (text.equals("女")) {
                    sex = 1;
                }
                tvGender.setText(text);
            }
        }).build();
        // Clearing first keeps the list at exactly two entries no matter how often the picker
        // opens.
        genderItems.clear();
        genderItems.add("男");
        genderItems.add("女");
        pvOptions.setPicker(genderItems);
        pvOptions.show();

    }

    /**
     * dec:头像选择
     */
    private void showInputDialog() {
        // Bottom sheet: shareDialog style, stretched to the full screen width, anchored to the
        // bottom, with a custom window animation.
        final Dialog dialog = new Dialog(this, R.style.shareDialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_select_head, null);
        dialog.setContentView(dialogView);
        // The params exist only after setContentView has attached the view, so the width is set
        // afterwards.
        ViewGroup.LayoutParams params = dialogView.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        dialogView.setLayoutParams(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.Animation_CustomPopup);
        dialog.show();

        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        TextView tvConfirm = dialog.findViewById(R.id.tvConfirm);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        // A new adapter is created each time the dialog opens; it is bound to the shared list
        // before getHeadList runs, so the response's notify reaches this adapter.
        adapter = new MyDialogSelectHeadAdapter(list, this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.setAdapter(adapter);
        getHeadList();
        // A grid tap stores the avatar id and moves the highlight to that position, then redraws
        // the grid.
        adapter.setGetListener((position, data) -> {
            headId = data.get(position).id;
            adapter.setPosition(position);
            adapter.notifyDataSetChanged();
        });

        ivClose.setOnClickListener(view -> {
            dialog.dismiss();
        });
        // Sends the selected id and closes the dialog at once, without waiting for the server's
        // answer.
        tvConfirm.setOnClickListener(view -> {
            setHeadList(headId);
            dialog.dismiss();
        });
    }

    /**
     * dec:获取个人资料
     */
    private void getUserInfo() {
        MyGetUserInfoPresenter presenter = new MyGetUserInfoPresenter(APP.USERID, APP.TOKEN);
        addDisposable(APIManage.getApi().getUserInfo(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyGetUserInfoBean bean = (MyGetUserInfoBean) data;
                        // Assumes the getUserInfo response deserializes to MyGetUserInfoBean; on
                        // failure only the base handler runs and the views keep their layout
                        // defaults.
                        setUserInfo(bean.res.head_img, bean.res.mobile, bean.res.nickname, bean.res.age, bean.res.sex);
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        super.onFailure(message, code);
                    }
                }));
    }

    /**
     * Same request as getUserInfo, but it refreshes only the avatar, so nickname, age and gender
     * edits not yet saved are not overwritten after an avatar change.
     */
    private void getUserInfoS() {
        MyGetUserInfoPresenter presenter = new MyGetUserInfoPresenter(APP.USERID, APP.TOKEN);
        addDisposable(APIManage.getApi().getUserInfo(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyGetUserInfoBean bean = (MyGetUserInfoBean) data;
                        RequestOptions options = RequestOptions.circleCropTransform();
                        Glide.with(MyEditProfileActivity.this).load(bean.res.head_img).error(R.mipmap.ic_info).apply(options).into(ivHead);
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        super.onFailure(message, code);
                    }
                }));
    }

    /**
     * dec:头像选择列表
     */
    private void getHeadList() {
        // The avatar list request takes no user id or token.
        NullPresenter presenter = new NullPresenter();
        addDisposable(APIManage.getApi().headImgList(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyDialogSelectHeadBean bean = (MyDialogSelectHeadBean) data;
                        list.clear();
                        list.addAll(bean.res);
                        // Notifies the adapter field, which is the one created by the most recent
                        // showInputDialog call.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        super.onFailure(message, code);
                    }
                }));
    }

    /**
     * dec:设置头像
     *
     * @param id 头像ID
     */
    private void setHeadList(String id) {
        MyHeadImgPresenter presenter = new MyHeadImgPresenter(APP.USERID, APP.TOKEN, id);
        addDisposable(APIManage.getApi().headImg(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // On success the user info is fetched again so the new avatar appears.
                        getUserInfoS();
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        super.onFailure(message, code);
                        Log.e("", "");
                    }
                }));
    }

    /**
     * dec:修改个人资料
     *
     * @param nickname 昵称
     * @param sex      性别
     * @param age      年龄
     */
    private void setUpdateUserMsg(String nickname, int sex, String age) {
        MyUpdateUserMsgPresenter presenter = new MyUpdateUserMsgPresenter(APP.USERID, APP.TOKEN, nickname, sex, age);
        addDisposable(APIManage.getApi().updateUserMsg(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // The page is closed as soon as the server accepts the update, and a
                        // success toast is shown.
                        finish();
                        showToast("修改成功");

                    }

                    @Override
                    public void onFailure(String message, int code) {
                        super.onFailure(message, code);
                        Log.e("", "");
                    }
                }));
    }

    /**
     * dec:输入法显示
     *
     * @param editText 输入框
     */
    public void showInput(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state rather than forcing it open, so it hides the
        // keyboard if it is already showing.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * dec:点击其他地方隐藏输入法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked, and the event is always passed to super afterwards,
        // so taps still reach their views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            // getCurrentFocus may return null; isShouldHideKeyboard returns false for null, so v
            // is never dereferenced in that case.
            if (isShouldHideKeyboard(v, ev)) { // 判断用户点击的是否是输入框以外的区域
                hideKeyboard(v.getWindowToken());   //收起键盘
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * dec:判断用户是否是点击输入框以外的区域
     *
     * @param v  焦点view
     * @param ev 点击事件
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent ev) {
        // Only a focused EditText can trigger hiding; any other focused view, or none, leaves the
        // keyboard alone.
        if (v != null && (v instanceof EditText)) {  //判断得到焦点的view，是不是Edittext
            int[] l = {0, 0};
            // Window coordinates match the raw touch coordinates the activity receives, so the two
            // can be compared directly.
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The bounds are strict; for an EditText at left 100 with width 200, right is 300, so
            // a touch at x = 300 counts as outside and hides the keyboard.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText 的事件
                return false;
            } else {
                return true;
            }
        }
        return false;

    }

    /**
     * dec:隐藏键盘的方法
     *
     * @param token 窗口token
     */
    private void hideKeyboard(IBinder token) {
        // The token comes from the focused view; with no token there is no window to hide the
        // keyboard from.
        if (token != null) {   //得到输入方法管理器
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
