/*
 * Collects the four profile fields a consultation needs (place, gender, birth month and marital
 * status), saves them to the server, and then either places the consultation order or starts
 * payment first. Values are edited in the shared loginBean, and listenerData re-renders the submit
 * button and hint icons after each change. Province and city data are parsed from an assets JSON
 * file on a worker thread, and the handler flips isLoaded when the parse finishes. The payment
 * type in the incoming GetInfoPageBean decides the path: types 1 and 3 call createOrder directly.
 * Type 2 opens the pay popup, and payModel starts Alipay or WeChat Pay; a completed payment comes
 * back through alipayResult or the wechatpay broadcast and then calls createOrder.
 */
package com.garnovex.haoxue.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.GetInfoPageBean;
import com.garnovex.haoxue.bean.InImDataBean;
import com.garnovex.haoxue.bean.JsonBean;
import com.garnovex.haoxue.bean.LoginBean;
import com.garnovex.haoxue.bean.WxPayBean;
import com.garnovex.haoxue.http.HttpModel;
import com.garnovex.haoxue.http.model.IListener;
import com.garnovex.haoxue.popu.ExitLoginPopu;
import com.garnovex.haoxue.popu.PayPopu;
import com.garnovex.haoxue.utils.BroadcastManager;
import com.garnovex.haoxue.utils.GetJsonDataUtil;
import com.garnovex.haoxue.utils.alipay.AliPay;
import com.garnovex.haoxue.utils.mStatusBarUtil;
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo;
import com.garnovex.haoxue.utils.wechatpay.WechatPay;
import com.garnovex.haoxue.vov.BaseActivity;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * 完善资料
 */
public class PerfectDataActivity extends BaseActivity implements View.OnClickListener, PayPopu.PayModeInterface, AliPay.AlipayReslutInterface {


    RelativeLayout iv_return;
    Button btn_sumbit;
    /**
     * info holds the "edit" intent extra, which createOrder sends as the question text; token
     * authenticates every HttpModel call.
     */
    String info, token;
    /**
     * Index into bean.info that selects which consult entry the order is placed for; it defaults
     * to 0 when the extra is absent.
     */
    int postion;
    ImageView address_tips,sex_tips,birthday_tips,marital_tips;
    TextView tx_skip, tx_sex, tx_birthday, tx_address, tx_marital;
    RelativeLayout rl_birth_date, rl_marital, rl_address, rl_sex;

    /**
     * Province entities; options2Items is parallel to this list, so options2Items.get(i) holds the
     * city names of options1Items.get(i).
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * Order matters: picker index i is stored as marriage code i + 1, matching the 1..4 texts
     * onCreate shows.
     */
    private List<String> optionMarriage = new ArrayList<>();
    private List<String> getOptionSex = new ArrayList<>();
    /**
     * Non-null once the parse thread has been started, which stops a repeated MSG_LOAD_DATA from
     * starting a second parse.
     */
    private Thread thread;
    /**
     * Belongs to each instance and turns true only once that instance's own parse has filled its
     * own options lists.
     */
    private boolean isLoaded = false;
    LoginBean loginBean;
    GetInfoPageBean bean;
    /**
     * Set only on the type-2 paths just before the pay popup opens; payModel ignores a chosen pay
     * mode while this is false.
     */
    boolean isNewPay = false;
    PayPopu payPopu;
    AliPay aliPay;
    /**
     * Empty for the first order request; payModel stores the payment's order number here so that
     * the createOrder call after payment sends it.
     */
    String orderSn = "";
    /**
     * Filled by createOrder's response and passed to IMActivity when refeTeam resolves the room.
     */
    String queSn = "";
    HttpModel httpModel;
    SharedPreferetokenAndInfo sharedPreferetokenAndInfo;
    ScreenBroadcastReceiver screenBroadcastReceiver;
    ExitLoginPopu exitLoginPopu;
    /**
     * Message codes for the address-data load: start the parse, parse finished, parse threw.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;
    /**
     * Runs on the thread that created the activity, so isLoaded and the Toast are touched only
     * from there, while initJsonData runs on the worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 子线程中解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    // Unlocks the address picker in onClick.
                    isLoaded = true;
                    break;

                case MSG_LOAD_FAILED:
                    Toast.makeText(PerfectDataActivity.this, "Parse Failed", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    /**
     * Binds views, reads the saved login data and the intent extras, shows the current profile
     * values, queues the address-data parse and registers the click and payment listeners. It
     * expects loginBean's province, gender and birthday to be non-null, since isEmpty is called on
     * each.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.perfect_data_activity);
        mStatusBarUtil.setStatusBarColor(PerfectDataActivity.this,R.color.cfafafa);
        iv_return = findViewById(R.id.iv_return);
        tx_skip = findViewById(R.id.tx_skip);
        rl_address = findViewById(R.id.rl_address);
        rl_sex = findViewById(R.id.rl_sex);
        tx_sex = findViewById(R.id.tx_sex);
        rl_birth_date = findViewById(R.id.rl_birth_date);
        rl_marital = findViewById(R.id.rl_marital);
        tx_marital = findViewById(R.id.tx_marital);
        tx_birthday = findViewById(R.id.tx_birthday);
        tx_address = findViewById(R.id.tx_address);
        btn_sumbit = findViewById(R.id.btn_sumbit);
        address_tips = findViewById(R.id.address_tips);
        sex_tips = findViewById(R.id.sex_tips);
        birthday_tips = findViewById(R.id.birthday_tips);
        marital_tips = findViewById(R.id.marital_tips);
        tx_skip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tx_skip.getPaint().setAntiAlias(true);//抗锯齿
        sharedPreferetokenAndInfo = new SharedPreferetokenAndInfo(PerfectDataActivity.this);
        loginBean = sharedPreferetokenAndInfo.getLoginBean();
        token = sharedPreferetokenAndInfo.getToken();
        httpModel = new HttpModel();
        Intent intent = getIntent();
        if (intent != null) {
            // The "bean" extra is a JSON string parsed with fastjson; payType, conPayPrice and
            // info in it drive every payment and order path.
            bean = JSON.parseObject(intent.getStringExtra("bean"), GetInfoPageBean.class);
            postion = intent.getIntExtra("postion", 0);
            info = intent.getStringExtra("edit");
        }

        // Both popups are anchored to the ll_information view.
        if (payPopu == null) {
            payPopu = new PayPopu(PerfectDataActivity.this, findViewById(R.id.ll_information));
            payPopu.setPayModeInterface(PerfectDataActivity.this);
        }
        if (aliPay == null) {
            aliPay = new AliPay();
            aliPay.setAlipayReslutInterface(PerfectDataActivity.this);
        }
        if (exitLoginPopu == null) {
            exitLoginPopu = new ExitLoginPopu(PerfectDataActivity.this, findViewById(R.id.ll_information));
        }
        listenerData();
        if (loginBean.province.isEmpty()) {
            tx_address.setText("请选择");
        } else {
            tx_address.setText(loginBean.province);
        }
        tx_sex.setText(loginBean.gender.isEmpty() ? "请选择" : loginBean.gender);
        if (loginBean.birthday.isEmpty()) {
            tx_birthday.setText("请选择");
        } else {
            tx_birthday.setText(loginBean.birthday);
        }
        // Codes 1..4 map to the same texts as optionMarriage; 0 means unset, and any other value
        // leaves the layout's default text.
        if (loginBean.marriage == 0) {
            tx_marital.setText("请选择");
        } else if (loginBean.marriage == 1) {
            tx_marital.setText("未婚");
        } else if (loginBean.marriage == 2) {
            tx_marital.setText("已婚");
        } else if (loginBean.marriage == 3) {
            tx_marital.setText("离异");
        } else if (loginBean.marriage == 4) {
            tx_marital.setText("丧偶");
        }
        // The message is handled after onCreate returns, so the parse starts on the worker thread
        // a moment later; address taps before it finishes only show a toast.
        handler.sendEmptyMessage(MSG_LOAD_DATA);
        iv_return.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_marital.setOnClickListener(this);
        rl_birth_date.setOnClickListener(this);
        tx_skip.setOnClickListener(this);
        btn_sumbit.setOnClickListener(this);
        //注册广播接收者
        screenBroadcastReceiver = new ScreenBroadcastReceiver(this);
        // Payment completion from WeChat Pay arrives as a broadcast with action "wechatpay" and is
        // handled by ScreenBroadcastReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("wechatpay");
        // Not exported (API 33 and up), so only broadcasts sent from inside this app with action "wechatpay" reach
        // the receiver.
        BroadcastManager.getInstance().registerReceiver(this, screenBroadcastReceiver, filter);
        optionMarriage.add("未婚");
        optionMarriage.add("已婚");
        optionMarriage.add("离异");
        optionMarriage.add("丧偶");

        // Stored as the gender value itself, so whatever text is picked here is what EditUserInfo
        // sends.
        getOptionSex.add("男");
        getOptionSex.add("女");
        getOptionSex.add("保密");
    }


    /**
     * The form counts as complete only when province, gender and birthday are non-empty and
     * marriage is non-zero; the filled button background is used only in that case.
     */
    public void listenerData() {
        if (loginBean.province.isEmpty() || loginBean.gender.isEmpty()
                || loginBean.birthday.isEmpty() || loginBean.marriage == 0) {
            btn_sumbit.setBackgroundResource(R.drawable.login_btn_nofill);
        } else {
            btn_sumbit.setBackgroundResource(R.drawable.login_btn);
        }
        // Each hint icon is shown exactly while its own field is still missing.
        address_tips.setVisibility(loginBean.province.isEmpty()?View.VISIBLE:View.GONE);
        sex_tips.setVisibility(loginBean.gender.isEmpty()?View.VISIBLE:View.GONE);
        birthday_tips.setVisibility(loginBean.birthday.isEmpty()?View.VISIBLE:View.GONE);
        marital_tips.setVisibility(loginBean.marriage == 0?View.VISIBLE:View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                PerfectDataActivity.this.finish();
                break;
            case R.id.tx_skip:
                // Skipping the form still leads to payment or the order: types 1 and 3 go straight
                // to createOrder, type 2 opens the pay popup, and any other type does nothing.
                if (bean.payType == 1 || bean.payType == 3) {
                    createOrder();
                } else if (bean.payType == 2) {
                    isNewPay = true;
                    // Pattern "0.00" always shows two decimals, e.g. conPayPrice 9.5 is shown as
                    // "9.50".
                    DecimalFormat format = new DecimalFormat("0.00");
                    payPopu.setPirce(format.format(bean.conPayPrice));
                    // Dismissing an already open popup before show makes each tap display it
                    // afresh.
                    if (payPopu.Popu.isShowing()) {
                        payPopu.onDismiss();
                    }
                    payPopu.show();
                }
                break;
            case R.id.btn_sumbit:
                // Fields are checked in on-screen order and only the first missing one is
                // reported.
                if (loginBean.province.isEmpty()) {
                    Toast.makeText(PerfectDataActivity.this, "请选择所在地", Toast.LENGTH_SHORT).show();
                } else if (loginBean.gender.isEmpty()) {
                    Toast.makeText(PerfectDataActivity.this, "请选择性别", Toast.LENGTH_SHORT).show();
                } else if (loginBean.birthday.isEmpty()) {
                    Toast.makeText(PerfectDataActivity.this, "请选择出生年月", Toast.LENGTH_SHORT).show();
                } else if (loginBean.marriage == 0) {
                    Toast.makeText(PerfectDataActivity.this, "请选择婚姻状况", Toast.LENGTH_SHORT).show();
                } else {

                    // Marriage is sent as its numeric code as a string, e.g. "2" for 已婚.
                    httpModel.EditUserInfo(this, token, "", "", loginBean.province, loginBean.city,
                            loginBean.gender, loginBean.birthday, String.valueOf(loginBean.marriage), new IListener() {
                                @Override
                                public void onSuccess(String resData) {
                                    // This local bean shadows the GetInfoPageBean field, which is
                                    // why the delayed block below uses
                                    // PerfectDataActivity.this.bean.
                                    JSONObject bean = JSON.parseObject(resData);
                                    Toast.makeText(PerfectDataActivity.this, bean.getString("msg"), Toast.LENGTH_SHORT).show();
                                    if (bean.getIntValue("errorCode") == 0) {
                                        // isFillIn = 1 is stored locally only after the server
                                        // reports errorCode 0.
                                        loginBean.isFillIn = 1;
                                        sharedPreferetokenAndInfo.setLoginBean(loginBean);
                                        // After 800 ms it follows the same payment branch as
                                        // tx_skip, so a saved profile leads straight into ordering
                                        // or paying.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (PerfectDataActivity.this.bean.payType == 1 || PerfectDataActivity.this.bean.payType == 3) {
                                                    createOrder();
                                                } else if (PerfectDataActivity.this.bean.payType == 2) {
                                                    isNewPay = true;
                                                    DecimalFormat format = new DecimalFormat("0.00");
                                                    payPopu.setPirce(format.format(PerfectDataActivity.this.bean.conPayPrice));
                                                    if (payPopu.Popu.isShowing()) {
                                                        payPopu.onDismiss();
                                                    }
                                                    payPopu.show();
                                                }
                                            }
                                        }, 800);

                                    } else {
                                        // Error code 10106 opens the exit-login popup, and the
                                        // check on isShowing keeps it from being shown twice.
                                        if (bean.getIntValue("errorCode") == 10106 && !exitLoginPopu.Popu.isShowing()) {
                                            exitLoginPopu.show();
                                        }
                                    }
                                }

                                // A network failure here gives no feedback and leaves the form as
                                // it is.
                                @Override
                                public void onFailure(Throwable error) {

                                }
                            });
                }
                break;
            case R.id.rl_address:
                // isLoaded is set on the handler's thread after initJsonData has filled both
                // option lists.
                if (isLoaded) {
                    showPickerView();
                } else {
                    Toast.makeText(PerfectDataActivity.this, "正在初始化城市数据", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_sex:
                showSexView();
                break;
            case R.id.rl_birth_date:
                // startDate is set to today and passed as the end of the picker range, so no
                // future month can be chosen.
                Calendar Current = Calendar.getInstance();
                Calendar startDate = Calendar.getInstance();
                startDate.set(Current.get(Calendar.YEAR), Current.get(Calendar.MONTH), Current.get(Calendar.DAY_OF_MONTH));
                TimePickerView view = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Only year and month are enabled in setType, so the result looks like
                        // "1990-03".
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
                        String time = format.format(date);
                        tx_birthday.setText(time);
                        loginBean.birthday = time;
                        listenerData();

                    }
                }).setType(new boolean[]{true, true, false, false, false, false})
                        .setSubmitColor(ContextCompat.getColor(PerfectDataActivity.this, R.color.cff6464))
                        .setCancelColor(ContextCompat.getColor(PerfectDataActivity.this, R.color.cff6464))
                        .setRangDate(null, startDate)
                        .setLabel("", "", "", "", "", "")
                        .build();
                view.show();
                break;
            case R.id.rl_marital:
                showMarriageView();
                break;

        }
    }


    /**
     * The picker lists getOptionSex, and the chosen text is written both to the label and to
     * loginBean.gender.
     */
    private void showSexView() {
        OptionsPickerView optionPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                tx_sex.setText(getOptionSex.get(options1));
                loginBean.gender = getOptionSex.get(options1);
                listenerData();
            }
        })
                .setTitleText("")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setSubmitColor(ContextCompat.getColor(this, R.color.cff6464))
                .setCancelColor(ContextCompat.getColor(this, R.color.cff6464))
                .build();
        optionPicker.setPicker(getOptionSex);
        optionPicker.show();
    }


    /**
     * Shows the four marital texts and stores the choice as a 1-based code.
     */
    private void showMarriageView() {

        OptionsPickerView optionPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                tx_marital.setText(optionMarriage.get(options1));
                // Index 2 (离异) becomes code 3, the same code onCreate maps back to 离异.
                loginBean.marriage = options1 + 1;
                listenerData();
            }
        })
                .setTitleText("")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setSubmitColor(ContextCompat.getColor(this, R.color.cff6464))
                .setCancelColor(ContextCompat.getColor(this, R.color.cff6464))
                .build();
        optionPicker.setPicker(optionMarriage);
        optionPicker.show();
    }


    /**
     * Two-level picker over options1Items and options2Items; areas are not offered as a third
     * level.
     */
    private void showPickerView() {// 弹出选择器

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = "";
                String tx2 = "";
                // The size checks leave tx or tx2 empty when the lists are empty, for example
                // after a parse that returned nothing.
                if (options1Items.size() > 0)
                    tx = options1Items.get(options1).getPickerViewText();
                if (options2Items.size() > 0 && options2Items.get(options1).size() > 0)
                    tx2 = options2Items.get(options1).get(options2);

                // The label shows "province city", but only the province part goes to
                // loginBean.province; the city is kept separately for EditUserInfo.
                tx_address.setText(tx + " " + tx2);
                loginBean.province = tx;
                loginBean.city = tx2;
                listenerData();

            }
        }).setTitleText("所在地选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setSubmitColor(ContextCompat.getColor(this, R.color.cff6464))
                .setCancelColor(ContextCompat.getColor(this, R.color.cff6464))
                .build();

        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

    /**
     * Places the consultation order for bean.info[postion]. If the response already carries a team
     * id, it saves the chat credentials and opens IMActivity; otherwise refeTeam asks for the room
     * first.
     */
    public void createOrder() {
        // orderSn is empty on a first call and holds the payment order number when this runs after
        // payment.
        httpModel.addConsultQuestion(this, token, String.valueOf(bean.info.get(postion).consultId),
                bean.info.get(postion).consultName,
                info, orderSn, String.valueOf(bean.payType), String.valueOf(bean.conPayPrice), new IListener() {
                    @Override
                    public void onSuccess(String resData) {
                        com.alibaba.fastjson.JSONObject bean = JSON.parseObject(resData);
                        if (bean.getIntValue("errorCode") == 0) {
                            com.alibaba.fastjson.JSONObject dateObj = JSON.parseObject(bean.getString("data"));
                            // Both numbers are kept on the activity because refeTeam needs them
                            // after this callback returns.
                            orderSn = dateObj.getString("orderSn");
                            queSn = dateObj.getString("queSn");
                            // An empty teamId means no chat room yet, so the room is requested
                            // from intoRoom with the new order number.
                            if (dateObj.getString("teamId").isEmpty()) {
                                refeTeam(orderSn);
                            } else {
                                // The chat credentials are stored in loginBean and in the saved
                                // InImDataBean, so later screens can reach the same room.
                                loginBean.yxToken = dateObj.getString("yxToken");
                                loginBean.userAccid = dateObj.getString("userAccid");
                                sharedPreferetokenAndInfo.setLoginBean(loginBean);
                                InImDataBean bean1 = new InImDataBean();
                                bean1.queSn = dateObj.getString("queSn");
                                bean1.orderSn = dateObj.getString("orderSn");
                                bean1.yxToken = dateObj.getString("yxToken");
                                bean1.teamId = dateObj.getString("teamId");
                                bean1.userAccid = dateObj.getString("userAccid");
                                sharedPreferetokenAndInfo.saveJupushBean(bean1);
                                Intent intent = new Intent(PerfectDataActivity.this, IMActivity.class);
                                intent.putExtra("yxToken", dateObj.getString("yxToken"));
                                intent.putExtra("userAccid", dateObj.getString("userAccid"));
                                intent.putExtra("teamId", dateObj.getString("teamId"));
                                intent.putExtra("queSn", dateObj.getString("queSn"));
                                intent.putExtra("orderSn", dateObj.getString("orderSn"));
                                startActivity(intent);
                                // The activity finishes only on this branch; refeTeam opens
                                // IMActivity without finishing it.
                                PerfectDataActivity.this.finish();
                            }
                        } else {
                            // Server errors show the response's "msg" text for a long toast.
                            Toast.makeText(PerfectDataActivity.this, bean.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        Toast.makeText(PerfectDataActivity.this, "网络请求失败，请重试", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Joins the chat room for orderSn and opens IMActivity with the credentials the server
     * returns; errors and failures are not reported to the user.
     */
    private void refeTeam(String orderSn) {
        HttpModel model = new HttpModel();
        model.intoRoom(PerfectDataActivity.this, token, orderSn, new IListener() {
            @Override
            public void onSuccess(String resData) {
                com.alibaba.fastjson.JSONObject bean = JSON.parseObject(resData);
                if (bean.getIntValue("errorCode") == 0) {
                    com.alibaba.fastjson.JSONObject dateObj = JSON.parseObject(bean.getString("data"));
                    loginBean.yxToken = dateObj.getString("yxToken");
                    loginBean.userAccid = dateObj.getString("userAccid");
                    sharedPreferetokenAndInfo.setLoginBean(loginBean);
                    Intent intent = new Intent(PerfectDataActivity.this, IMActivity.class);
                    intent.putExtra("yxToken", dateObj.getString("yxToken"));
                    intent.putExtra("userAccid", dateObj.getString("userAccid"));
                    // The team id is read from the "team_id" key of this response, not "teamId" as
                    // in createOrder.
                    intent.putExtra("teamId", dateObj.getString("team_id"));
                    intent.putExtra("queSn",queSn);
                    // The outer field is named explicitly because the parameter orderSn shadows
                    // it; both hold the same value when called from createOrder.
                    intent.putExtra("orderSn",PerfectDataActivity.this.orderSn);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    /**
     * Runs on the worker thread: reads province.json, sets options1Items to the parsed provinces
     * and builds one city-name list per province in options2Items, then posts MSG_LOAD_SUCCESS.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        // Indexes stay aligned: the i-th list added to options2Items belongs to jsonBean.get(i),
        // which the picker relies on.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）

            // Each city's area list is built here but is not added to any field, so only province
            // and city reach the picker.
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，添加空字符串
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {
                    City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }
            }
            options2Items.add(CityList);
        }

        // This is sent even when parseData reported a failure, so the picker then opens with
        // whatever entities were parsed before the error.
        handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Converts a JSON array string into JsonBean objects one element at a time. On any exception
     * it posts MSG_LOAD_FAILED and returns the entities parsed so far, possibly none.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            // org.json's JSONArray constructor throws on a null or malformed string, which lands
            // in the catch below.
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject returns null for a non-object element, and the resulting exception
                // stops the loop at that element.
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    /**
     * Handles results from the separate gender (request 666, result 6666) and marital (request 77,
     * result 777) screens; other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 6666 && requestCode == 666) {
            String sex = data.getStringExtra("sex");
            // An empty string leaves the current value unchanged.
            if (!sex.isEmpty()) {
                tx_sex.setText(sex);
                loginBean.gender = sex;
                listenerData();
            }
        } else if (resultCode == 777 && requestCode == 77) {
            String marital = data.getStringExtra("marital");
            if (!marital.isEmpty()) {
                tx_marital.setText(marital);
                // The code comes from "marital_id"; when that extra is missing it falls back to 0,
                // which listenerData treats as unset.
                loginBean.marriage = data.getIntExtra("marital_id", 0);
                listenerData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any parse messages still queued, so isLoaded and the failure toast are not
            // touched after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        unregisterReceiver(screenBroadcastReceiver);
    }

    /**
     * Called by PayPopu with the chosen pay mode. It asks the server for payment parameters for
     * conPayPrice and hands them to Alipay when type is 2, or to WeChat Pay for any other type.
     */
    @Override
    public void payModel(int type) {
        // Only the type-2 paths set isNewPay, so a selection made without them is ignored.
        if (isNewPay) {
            httpModel.beforePayInfo(PerfectDataActivity.this, token, String.valueOf(bean.conPayPrice), String.valueOf(type), new IListener() {
                @Override
                public void onSuccess(String resData) {
                    com.alibaba.fastjson.JSONObject bean = JSON.parseObject(resData);
                    if (bean.getIntValue("errorCode") == 0) {
                        com.alibaba.fastjson.JSONObject object = JSON.parseObject((bean).getString("data"));


                        // An empty "content" means no payment parameters came back, and no payment
                        // is started.
                        if (object.getString("content").isEmpty()) {
                            Toast.makeText(PerfectDataActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                        } else {
                            if (type == 2) {
                                aliPay.startPAY(PerfectDataActivity.this, object.getString("content"));
                            } else {
                                // For WeChat the content is itself a JSON object, parsed into
                                // WxPayBean.
                                WxPayBean wxPayBean = JSON.parseObject(object.getString("content"), WxPayBean.class);
                                WechatPay wechatPay = new WechatPay();
                                wechatPay.startWechatPay(PerfectDataActivity.this, wxPayBean);
                            }

                            // Saved after payment starts, so the createOrder call that follows
                            // payment sends this order number.
                            orderSn = object.getString("orderSn");

                        }
                    } else {
                        // This endpoint's error text is read from "errorMsg", unlike the "msg" key
                        // used elsewhere.
                        Toast.makeText(PerfectDataActivity.this, bean.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    Log.d("什么清理",error.toString());
                }
            });
        }
    }

    /**
     * Called by AliPay after an Alipay payment, and places the order for the paid question.
     */
    @Override
    public void alipayResult() {
        createOrder();

    }

    /**
     * Holds the activity only weakly, so a registered receiver does not keep the activity
     * reachable.
     */
    class ScreenBroadcastReceiver extends BroadcastReceiver {
        String action;
        WeakReference<PerfectDataActivity> mActivityRef;

        ScreenBroadcastReceiver(PerfectDataActivity activity) {
            mActivityRef = new WeakReference<PerfectDataActivity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            // The flag defaults to false, so a wechatpay broadcast without "iswechat" set to true
            // is ignored.
            boolean isWechat = intent.getBooleanExtra("iswechat", false);

            if (isWechat) {
                mActivityRef.get().setWechatScuess();
            }
        }
    }

    /**
     * Called from ScreenBroadcastReceiver after a WeChat payment, and places the order just as
     * alipayResult does.
     */
    public void setWechatScuess() {
        createOrder();
    }
}
