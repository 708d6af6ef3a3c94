/*
 * Shows the signed-in user's profile (avatar, nickname, province and city, gender, birth month,
 * marital status), lets each field be edited, and sends the result to the server. onCreate fills
 * the screen from a UserInfoBean passed as JSON, then queues a handler message that parses
 * province.json on a worker thread to build the region picker lists. Each picker or sub-screen
 * result writes into the shared bean and calls listenerData(false), which marks the data as
 * changed and restyles the submit button and tip icons. Submitting sends the bean plus imgUrl
 * through HttpModel.EditUserInfo. A new avatar goes from PhotoPopu to a crop activity, then into
 * MediaStore, then through avatarUpload, and ends up in imgUrl.
 */
package com.garnovex.haoxue.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.JsonBean;
import com.garnovex.haoxue.bean.LoginBean;
import com.garnovex.haoxue.bean.UserInfoBean;
import com.garnovex.haoxue.http.HttpModel;
import com.garnovex.haoxue.http.model.IListener;
import com.garnovex.haoxue.popu.ExitLoginPopu;
import com.garnovex.haoxue.popu.PhotoPopu;
import com.garnovex.haoxue.popu.QrCodePopu;
import com.garnovex.haoxue.utils.FileUtils;
import com.garnovex.haoxue.utils.GetJsonDataUtil;
import com.garnovex.haoxue.utils.MessageWrap;
import com.garnovex.haoxue.utils.Utils;
import com.garnovex.haoxue.utils.mStatusBarUtil;
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo;
import com.garnovex.haoxue.vov.BaseActivity;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * 我的资料
 */
public class MyDataActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout ivReturn;

    ImageView iv_header;
    TextView tx_nikename, tx_address, tx_sex, tx_marital, tx_birth, tx_id;
    Button btn_sumbit;

    /**
     * Warning icons that setTip shows beside each field whose bean value is still empty, or zero
     * for marriage.
     */
    ImageView marital_tips, birth_tips, sex_tips, address_tips, nikename_tips;

    //扫描二维码弹窗
    QrCodePopu qrCodePopu = null;
    /**
     * Shown when a submit response returns errorCode 10106.
     */
    ExitLoginPopu exitLoginPopu;
    PhotoPopu photoPopu;
    HttpModel httpModel;
    /**
     * Handler message codes: MSG_LOAD_DATA starts the province parse thread, MSG_LOAD_SUCCESS
     * marks the picker lists ready, and MSG_LOAD_FAILED shows a parse error toast.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;


    /**
     * Read from SharedPreferetokenAndInfo in onCreate and passed to every HttpModel request on
     * this screen.
     */
    String token = "";
    /**
     * Avatar URL sent on submit; it is taken from bean.image on load and replaced by the URL that
     * a successful avatarUpload returns.
     */
    String imgUrl = "";

    /**
     * Worker thread that runs initJsonData; the handler creates it at most once per instance.
     */
    private Thread thread;

    /**
     * This flag belongs to each instance of this screen and turns true only once that instance's
     * own parse has filled its own option lists.
     */
    private boolean isLoaded = false;
    /**
     * options2Items.get(i) holds the city names of options1Items.get(i), so both lists must keep
     * the same order and length for the two-level picker.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * Order matters: picker index i is stored as marriage code i + 1, so index 0 becomes code 1,
     * matching the text mapping in onCreate.
     */
    private List<String> optionMarriage = new ArrayList<>();
    private List<String> getOptionSex = new ArrayList<>();
    RelativeLayout rl_header, rlSex, rl_nikename, rl_address, rl_marital, rl_date;

    SharedPreferetokenAndInfo sharedPreferetokenAndInfo;

    /**
     * Working copy of the profile; every picker and result callback writes into it, and submit
     * reads from it.
     */
    UserInfoBean bean;
    LinearLayout roots;

    /**
     * Binds the views and creates the popups, then fills the fields from the "data" extra, loads
     * the stored token, registers click listeners and builds the fixed marital and gender option
     * lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_data);
        // 状态栏
        mStatusBarUtil.setStatusBarColor(this, R.color.cfafafa);

        roots = (LinearLayout) findViewById(R.id.roots);
        ivReturn = findViewById(R.id.iv_return);
        rl_header = findViewById(R.id.rl_header);//头像
        rlSex = findViewById(R.id.rl_sex);//性别
        tx_sex = findViewById(R.id.tx_sex);

        rl_marital = findViewById(R.id.rl_marital);//婚否
        tx_marital = findViewById(R.id.tx_marital);

        rl_address = findViewById(R.id.rl_address);
        rl_date = findViewById(R.id.rl_date);
        iv_header = findViewById(R.id.iv_header);
        tx_nikename = findViewById(R.id.tx_nikename);//昵称
        tx_birth = findViewById(R.id.tx_birth);
        tx_address = findViewById(R.id.tx_address);
        btn_sumbit = findViewById(R.id.btn_sumbit);
        rl_nikename = findViewById(R.id.rl_nikename);

        marital_tips = findViewById(R.id.marital_tips);
        birth_tips = findViewById(R.id.birth_tips);
        sex_tips = findViewById(R.id.sex_tips);
        address_tips = findViewById(R.id.address_tips);
        nikename_tips = findViewById(R.id.nikename_tips);

        tx_id = findViewById(R.id.tx_id);
        // Each popup is built once and anchored to the root layout.
        if (qrCodePopu == null) qrCodePopu = new QrCodePopu(this, roots);
        if (photoPopu == null) photoPopu = new PhotoPopu(this, roots);
        if (httpModel == null) httpModel = new HttpModel();
        if (exitLoginPopu == null) exitLoginPopu = new ExitLoginPopu(this, roots);

        // The message is handled after onCreate returns, so the province file is parsed in the
        // background while the screen is shown.
        handler.sendEmptyMessage(MSG_LOAD_DATA);

        Intent intent = getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("data");
            // The "data" extra must hold UserInfoBean JSON whose string fields are non-null,
            // because isEmpty is called on each of them below.
            bean = JSON.parseObject(data, UserInfoBean.class);
            // When the bean has no image, imgUrl stays empty, so a later submit sends an empty
            // avatar and the stored avatar is left alone.
            if (!bean.image.isEmpty()) {
                Glide.with(this).load(bean.image).apply(RequestOptions.circleCropTransform()).into(iv_header);
                imgUrl = bean.image;
            }
            // Passing true marks the data as unchanged, so pressing submit before any edit only
            // shows a toast.
            listenerData(true);
            tx_nikename.setText(bean.user_name.isEmpty() ? "请输入昵称" : bean.user_name);
            // Address text is the province and city joined by one space; an empty province shows
            // the placeholder even if a city is set.
            tx_address.setText(bean.province.isEmpty() ? "请选择" : bean.province + " " + bean.city);
            tx_sex.setText(bean.gender.isEmpty() ? "请选择" : bean.gender);
            tx_birth.setText(bean.birthday.isEmpty() ? "请选择" : bean.birthday);
            // Marriage codes 1 to 4 map to the four marital labels, in the same order as
            // optionMarriage; 0 shows the placeholder, and any other value leaves the layout's
            // text unchanged.
            if (bean.marriage == 0) {
                tx_marital.setText("请选择");
            } else if (bean.marriage == 1) {
                tx_marital.setText("未婚");
            } else if (bean.marriage == 2) {
                tx_marital.setText("已婚");
            } else if (bean.marriage == 3) {
                tx_marital.setText("离异");
            } else if (bean.marriage == 4) {
                tx_marital.setText("丧偶");
            }
        }
        sharedPreferetokenAndInfo = new SharedPreferetokenAndInfo(this);
        token = sharedPreferetokenAndInfo.getToken();


        ivReturn.setOnClickListener(this);
        rl_header.setOnClickListener(this);
        rlSex.setOnClickListener(this);
        rl_marital.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_date.setOnClickListener(this);
        btn_sumbit.setOnClickListener(this);
        rl_nikename.setOnClickListener(this);

        optionMarriage.add("未婚");
        optionMarriage.add("已婚");
        optionMarriage.add("离异");
        optionMarriage.add("丧偶");

        getOptionSex.add("男");
        getOptionSex.add("女");
        getOptionSex.add("保密");
    }

    /**
     * Fetches the profile with the token; on errorCode 0 it parses data.userInfo into bean and
     * refreshes every field and tip, as onCreate does. Failures and other error codes are ignored.
     */
    public void initGetData() {
        httpModel.userInfo(token, new IListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                if (jsonObject.getIntValue("errorCode") == 0) {
                    JSONObject jsonObject1 = JSONObject.parseObject(jsonObject.getString("data"));
                    bean = JSON.parseObject(jsonObject1.getString("userInfo"), UserInfoBean.class);
                    if (!bean.image.isEmpty()) {
                        Glide.with(MyDataActivity.this)
                                .load(bean.image)
                                .apply(RequestOptions.circleCropTransform())
                                .into(iv_header);
                        imgUrl = bean.image;
                    }
                    listenerData(true);
                    tx_nikename.setText(bean.user_name.isEmpty() ? "请输入昵称" : bean.user_name);
                    tx_address.setText(bean.province.isEmpty() ? "请选择" : bean.province + " " + bean.city);
                    tx_sex.setText(bean.gender.isEmpty() ? "请选择" : bean.gender);
                    tx_birth.setText(bean.birthday.isEmpty() ? "请选择" : bean.birthday);
                    setTip();
                    if (bean.marriage == 0) {
                        tx_marital.setText("请选择");
                    } else if (bean.marriage == 1) {
                        tx_marital.setText("未婚");
                    } else if (bean.marriage == 2) {
                        tx_marital.setText("已婚");
                    } else if (bean.marriage == 3) {
                        tx_marital.setText("离异");
                    } else if (bean.marriage == 4) {
                        tx_marital.setText("丧偶");
                    }
                }
            }

            @Override
            public void onFailure(Throwable msg) {

            }
        });
    }

    /**
     * True while nothing has been edited since the profile was loaded or last submitted
     * successfully; the submit click checks it.
     */
    boolean isfrist = false;

    //监听数据是否有改变
    public void listenerData(boolean isfrist) {
        // The parameter shadows the field. True only records the unchanged state and leaves the
        // button and tips as they are. False clears the flag and restyles the button and tips.
        if (isfrist) this.isfrist = true;
        else this.isfrist = false;
        if (!isfrist) {
            // Uses the unfilled button background only when every field is empty and marriage is
            // 0; one filled field is enough to switch to the filled style.
            if (imgUrl.isEmpty() && bean.user_name.isEmpty() && bean.province.isEmpty() && bean.city.isEmpty() && bean.gender.isEmpty() && bean.birthday.isEmpty() && bean.marriage == 0)
                btn_sumbit.setBackgroundResource(R.drawable.login_btn_nofill);
            else
                btn_sumbit.setBackgroundResource(R.drawable.login_btn);
            setTip();
        }
    }

    //设置data里面那些为空
    public void setTip() {
        // Each icon is visible exactly when its field is empty, so calling this after any edit
        // keeps the icons in step with bean.
        marital_tips.setVisibility(bean.marriage == 0 ? View.VISIBLE : View.GONE);
        birth_tips.setVisibility(bean.birthday.isEmpty() ? View.VISIBLE : View.GONE);
        sex_tips.setVisibility(bean.gender.isEmpty() ? View.VISIBLE : View.GONE);
        address_tips.setVisibility(bean.province.isEmpty() ? View.VISIBLE : View.GONE);
        nikename_tips.setVisibility(bean.user_name.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Dispatches by view id. Picker cases write a value into bean only when it differs from the
     * current one, so choosing the same value again leaves the unchanged state alone.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_return:
                setFinsh();
                break;
            case R.id.btn_sumbit://提交资料
                // Rejects the submit with an "unchanged" toast while no edit has been made since
                // load or the last successful submit.
                if (isfrist) {
                    Toast.makeText(MyDataActivity.this, "信息未变更", Toast.LENGTH_SHORT).show();
                    break;
                }
                // When Utils.isFastClick() returns false, the click is dropped; most cases below
                // apply the same gate.
                if (!Utils.isFastClick()) return;
                // Sends imgUrl rather than bean.image, and the marriage code as a string, for
                // example code 2 becomes "2".
                httpModel.EditUserInfo(MyDataActivity.this, token, imgUrl, bean.user_name, bean.province, bean.city, bean.gender, bean.birthday, String.valueOf(bean.marriage), new IListener() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        // The server's msg is shown for every response, whatever its error code.
                        Toast.makeText(MyDataActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        if (jsonObject.getIntValue("errorCode") == 0) {
                            // On success the cached login data is marked as filled in and gets the
                            // new nickname; the avatar is replaced only when imgUrl is non-empty.
                            LoginBean loginBean = sharedPreferetokenAndInfo.getLoginBean();
                            loginBean.isFillIn = 1;
                            loginBean.nickName = bean.user_name;
                            if (!imgUrl.isEmpty()) loginBean.avatar = imgUrl;
                            sharedPreferetokenAndInfo.setLoginBean(loginBean);
                            btn_sumbit.setBackgroundResource(R.drawable.login_btn_nofill);
                            // Returns the screen to the unchanged state, so another submit needs a
                            // new edit first.
                            listenerData(true);
                            // Sticky so that subscribers registered later still receive the
                            // "mydata" notice.
                            EventBus.getDefault().postSticky(MessageWrap.getInstance("mydata"));
                        } else if (jsonObject.getIntValue("errorCode") == 10106) {
                            EventBus.getDefault().postSticky(MessageWrap.getInstance("infoinit"));
                            if (!exitLoginPopu.Popu.isShowing())
                                exitLoginPopu.show();
                        }

                    }

                    @Override
                    public void onFailure(Throwable msg) {

                    }
                });
                break;
            case R.id.rl_date:
                if (!Utils.isFastClick()) return;
                Calendar calendar = Calendar.getInstance();
                // The calendar is set to today's date and passed below as the latest selectable
                // date, so no future month can be picked.
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                //时间选择器
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // Only year and month are shown and kept; picking March 1995 gives
                        // "1995-03", which is compared with and stored in bean.birthday.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                        String s = sdf.format(date);
                        if (!bean.birthday.equals(s)) {
                            tx_birth.setText(s);
                            bean.birthday = s;
                            listenerData(false);
                        }
                    }
                })
                        .setType(new boolean[]{true, true, false, false, false, false})// 只显示年月
                        .setSubmitColor(ContextCompat.getColor(this, R.color.cff6464))
                        .setRangDate(null, calendar)
                        .setCancelColor(ContextCompat.getColor(this, R.color.cff6464))
                        .setLabel("", "", "", "", "", "") //设置空字符串以隐藏单位提示   hide label
                        .build();
                pvTime.show();
                break;
            case R.id.rl_address:
                if (!Utils.isFastClick()) return;
                // isLoaded becomes true once the handler receives MSG_LOAD_SUCCESS; before that,
                // the toast says the city data is still loading.
                if (isLoaded)
                    showPickerView();
                else
                    Toast.makeText(this, "正在初始化城市数据", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_header:
                // Dismisses a popup that is already showing before showing it again.
                if (photoPopu.Popu.isShowing())
                    photoPopu.onDismiss();
                photoPopu.show();
                break;
            case R.id.rl_marital:
                if (!Utils.isFastClick()) return;
                OptionsPickerView pvOptions3 = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        if (bean.marriage != options1 + 1) {
                            // options1 is a zero-based index, so choosing the third entry stores
                            // marriage code 3.
                            tx_marital.setText(optionMarriage.get(options1));
                            bean.marriage = options1 + 1;
                            listenerData(false);
                        }
                    }
                }).setTitleText("")
                        .setDividerColor(Color.BLACK)
                        .setTextColorCenter(Color.BLACK)
                        .setSubmitColor(ContextCompat.getColor(this, R.color.cff6464))
                        .setCancelColor(ContextCompat.getColor(this, R.color.cff6464))
                        .build();
                // Single-level picker; option2 and options3 are not used.
                pvOptions3.setPicker(optionMarriage);//一级选择器
                pvOptions3.show();
                break;
            case R.id.rl_sex:
                if (!Utils.isFastClick()) return;
                OptionsPickerView pvOptions2 = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Gender is stored as the chosen label string itself, not as an index.
                        if (!bean.gender.equals(getOptionSex.get(options1))) {
                            tx_sex.setText(getOptionSex.get(options1));
                            bean.gender = getOptionSex.get(options1);
                            listenerData(false);
                        }
                    }
                }).setTitleText("")
                        .setDividerColor(Color.BLACK)
                        .setTextColorCenter(Color.BLACK)
                        .setSubmitColor(ContextCompat.getColor(this, R.color.cff6464))
                        .setCancelColor(ContextCompat.getColor(this, R.color.cff6464))
                        .build();
                pvOptions2.setPicker(getOptionSex);//一级选择器
                pvOptions2.show();
                break;
            case R.id.rl_nikename:
                if (!Utils.isFastClick()) return;
                // Request code 38577 is matched in onActivityResult, which also expects result
                // code 38577 and a "name" extra.
                Intent intent = new Intent(this, EditNameActivity.class);
                intent.putExtra("name", bean.user_name);
                startActivityForResult(intent, 38577);
                break;
        }
    }

    /**
     * Runs the default back handling, then finishes with setFinsh.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setFinsh();
    }

    /**
     * On API 21 and above, finishes after any shared-element exit transition; older versions
     * finish at once.
     */
    private void setFinsh() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }


    /**
     * Under RESULT_OK it handles the photo pick (PhotoPopu.REQUEST_CODE) and the crop (request 3).
     * The later checks use custom positive result codes, which can never equal RESULT_OK, so the
     * two blocks never both run for one result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case PhotoPopu.REQUEST_CODE: {
                    // Only the first selected photo is cropped.
                    ArrayList<Photo> resultPhotos = intent.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    intent.getBooleanExtra("keyOfEasyPhotosResultSelectedOriginal", false);
                    // Keeps the screen on from here on; nothing on this screen clears the flag.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    // Asks a crop activity for a square 1:1 crop of 150 by 150 pixels, returned as
                    // a Bitmap in the "data" extra because return-data is true.
                    Intent intent1 = new Intent("com.android.camera.action.CROP");
                    intent1.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent1.setDataAndType(resultPhotos.get(0).uri, "image/*");
                    intent1.putExtra("crop", "true");
                    intent1.putExtra("aspectX", 1);
                    intent1.putExtra("aspectY", 1);
                    intent1.putExtra("outputX", 150);
                    intent1.putExtra("outputY", 150);
                    intent1.putExtra("return-data", true);//是否将数据保留在Bitmap中返回
                    // Request code 3 routes the crop result to the case below.
                    startActivityForResult(intent1, 3);
                }
                break;
                case 3:
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        // The cropped Bitmap comes back inline under "data", as requested by
                        // return-data.
                        Bitmap photo = extras.getParcelable("data");
                        try {
                            //创建保存图片的内容值
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DISPLAY_NAME, "header");
                            // From Android Q a relative path under DCIM is given; older versions
                            // give an absolute file path instead, for example the public Pictures
                            // folder plus "/header_" plus the current milliseconds plus ".jpg".
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/");
                            } else {
                                values.put(MediaStore.MediaColumns.DATA, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/header_" + System.currentTimeMillis() + ".jpg");
                            }
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
                            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            OutputStream output;
                            if (uri != null) {
                                output = getContentResolver().openOutputStream(uri);
                                if (output != null) {
                                    // Writes the bitmap as JPEG at quality 90 into the new
                                    // MediaStore row before the file path is resolved and
                                    // uploaded.
                                    photo.compress(Bitmap.CompressFormat.JPEG, 90, output);
                                    output.flush();
                                    output.close();
                                }
                            }
                            // Uploads the file that FileUtils.getRealFilePath resolves from the
                            // MediaStore uri; any exception in saving or starting the upload is
                            // swallowed, leaving imgUrl unchanged.
                            httpModel.avatarUpload(MyDataActivity.this, token, FileUtils.getRealFilePath(this, uri), new IListener() {
                                @Override
                                public void onSuccess(String response) {
                                    JSONObject jsonObject = JSON.parseObject(response);
                                    if (jsonObject.getIntValue("errorCode") == 0) {
                                        // The server's "data" string becomes the new avatar URL,
                                        // shown in a circle crop and marked as a change.
                                        imgUrl = jsonObject.getString("data");
                                        Glide.with(MyDataActivity.this).load(imgUrl).apply(RequestOptions.circleCropTransform()).into(iv_header);
                                        listenerData(false);
                                    } else {
                                        Toast.makeText(MyDataActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Throwable msg) {
                                }
                            });
                        } catch (Exception ignored) {
                        }
                    }
                    break;
            }
        }
        // Result code 6666 for request 666 carries a gender label in "sex"; it is applied only
        // when non-empty and different from the current one.
        if (resultCode == 6666 && requestCode == 666) {
            String sex = intent.getStringExtra("sex");
            if (!sex.isEmpty()) {
                if (!bean.gender.equals(sex)) {
                    tx_sex.setText(sex);
                    bean.gender = sex;
                    listenerData(false);
                }
            }
        } else if (resultCode == 777 && requestCode == 77) {//婚否
            // Result code 777 for request 77 carries a label in "marital" and its code in
            // "marital_id", which defaults to 0 when absent.
            String marital = intent.getStringExtra("marital");
            if (!marital.isEmpty()) {
                if (bean.marriage != intent.getIntExtra("marital_id", 0)) {
                    tx_marital.setText(marital);
                    bean.marriage = intent.getIntExtra("marital_id", 0);
                    listenerData(false);
                }
            }
        } else if (resultCode == 38577 && requestCode == 38577) {//昵称
            // An empty name is ignored. Any non-empty name is applied and marks the data as
            // changed, even if it equals the old one.
            if (!intent.getStringExtra("name").isEmpty()) {
                bean.user_name = intent.getStringExtra("name");
                tx_nikename.setText(bean.user_name);
                listenerData(false);
            }
        }
    }

    /**
     * Builds a two-level province and city picker over the parsed lists and copies the choice into
     * bean when the province or the city differs.
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String pro = "";
                // Empty strings are used when the lists are empty, for example after a failed
                // parse, so indexing does not go out of range.
                if (options1Items.size() > 0)
                    pro = options1Items.get(options1).getPickerViewText();
                String str = "";
                // A province with no cities has an empty inner list, so city becomes "" and the
                // address text ends with the province and a trailing space.
                if (options2Items.size() > 0
                        && options2Items.get(options1).size() > 0)
                    str = options2Items.get(options1).get(option2);
                if (!bean.province.equals(pro) || !bean.city.equals(str)) {
                    tx_address.setText(pro + " " + str);
                    bean.province = pro;
                    bean.city = str;
                    listenerData(false);
                }
            }
        })
                .setTitleText("所在地选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setSubmitColor(ContextCompat.getColor(this, R.color.cff6464))
                .setCancelColor(ContextCompat.getColor(this, R.color.cff6464))
                .build();
        // options2Items must line up index by index with options1Items for the second column to
        // match the selected province.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

    /**
     * Runs on the worker thread: reads province.json through GetJsonDataUtil, keeps the parsed
     * provinces as the first picker level, and collects each province's city names, in order, as
     * the second level.
     */
    private void initJsonData() {//解析数据
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体
        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                cityList.add(cityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表
                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    city_AreaList.add("");
                } else {
                    city_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }
            }
            // One city list per province, in the same order, so each index lines up with
            // options1Items.
            options2Items.add(cityList);
        }
        // Sent even when parseData failed, so isLoaded still becomes true; the picker then opens
        // with whatever was parsed, possibly nothing.
        handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }


    /**
     * Splits the text into a JSON array with org.json and maps each element to a JsonBean with
     * Gson. On any exception it reports MSG_LOAD_FAILED and returns the entries parsed before the
     * failure.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Posted to the handler so the failure toast is shown on the handler's thread rather
            // than the worker thread.
            handler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    /**
     * Created during construction of the activity on the main thread, so messages from the worker
     * thread are handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // Guards against starting a second parse, which would append duplicate city
                    // lists to options2Items.
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    // Set on the handler's thread after initJsonData has finished filling both
                    // option lists.
                    isLoaded = true;
                    break;

                case MSG_LOAD_FAILED:
                    Toast.makeText(MyDataActivity.this, "Parse Failed", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Removes every pending handler message, so a load result arriving after destruction is never
     * handled; the worker thread itself is not stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
