/*
 * Shows one consultant's details from a GetInfoPageBean passed as JSON, takes a question text, and
 * turns it into a consultation order that opens IMActivity. The draft question is copied into
 * SharedPreferetokenAndInfo on every edit and restored in onResume. Submitting branches on
 * bean.payType: types 1 and 3 call createOrder at once, and type 2 opens PayPopu, whose choice
 * reaches payModel to fetch payment content and start Alipay or WeChat. The Alipay callback and
 * the "wechatpay" broadcast both end in createOrder, which sends the orderSn that payModel kept.
 * Leaving with unsent text goes through AlertPopu, whose sure() clears the draft and closes the
 * screen.
 */
package com.garnovex.haoxue.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garnovex.haoxue.MainActicity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.GetInfoPageBean;
import com.garnovex.haoxue.bean.InImDataBean;
import com.garnovex.haoxue.bean.LoginBean;
import com.garnovex.haoxue.bean.WxPayBean;
import com.garnovex.haoxue.http.HttpModel;
import com.garnovex.haoxue.http.model.IListener;
import com.garnovex.haoxue.popu.AlertPopu;
import com.garnovex.haoxue.popu.ExitLoginPopu;
import com.garnovex.haoxue.popu.PayPopu;
import com.garnovex.haoxue.utils.BroadcastManager;
import com.garnovex.haoxue.utils.BottomNavigationCloseAnim;
import com.garnovex.haoxue.utils.MessageWrap;
import com.garnovex.haoxue.utils.Utils;
import com.garnovex.haoxue.utils.alipay.AliPay;
import com.garnovex.haoxue.utils.mStatusBarUtil;
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo;
import com.garnovex.haoxue.utils.wechatpay.WechatPay;
import com.garnovex.haoxue.vov.BaseActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

public class InFoActivity extends BaseActivity implements View.OnClickListener, PayPopu.PayModeInterface, AliPay.AlipayReslutInterface, AlertPopu.AlerPopuInterface {
    /**
     * Parsed from the "info" extra in onCreate; its info list is indexed by postion, and payType
     * and conPayPrice drive the button text, the submit branch and the order request.
     */
    GetInfoPageBean bean;
    ImageView img;
    TextView tx_name;
    TextView tx_en;
    LinearLayout ll_type;
    Button btn_sumbit;
    /**
     * Character code put before conPayPrice in the price and button texts.
     */
    char rmb = 165;
    TextView tx_price;
    EditText edit;
    LinearLayout info_root;
    PayPopu payPopu;
    AliPay aliPay;
    ExitLoginPopu exitLoginPopu;
    LinearLayout ll_lick;
    ScreenBroadcastReceiver screenBroadcastReceiver;
    /**
     * Profile-completion flag from the saved LoginBean, refreshed in onResume only when a token
     * exists; 0 makes submit send the user to PerfectDataActivity instead of ordering.
     */
    int isFillIn = 0;
    String token;
    /**
     * Empty until payModel stores the orderSn returned with payment content; createOrder sends
     * whatever it holds, so orders of payType 1 and 3 send an empty string unless an earlier
     * payment set it.
     */
    String orderSn="";
    SharedPreferetokenAndInfo sharedPreferetokenAndInfo;
    BottomNavigationView bottomNavigationView;
   /**
    * 0 for the consultation item, 1 for the mine item; set before the confirm popup so sure()
    * knows where to go.
    */
   int currentPage=0;
    AlertPopu alertPopu;
     TextView tx_length;
   HttpModel httpModel;
     String consultId;
     String consultName;
    /**
     * Set true only by a payType 2 submit; payModel sends nothing while it is false.
     */
    boolean isNewPay=false;
   /**
    * Index into bean.info, from the "postion" extra with default 0; it also suffixes the
    * transition names and is passed on to PerfectDataActivity.
    */
   int postion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_activity);
        mStatusBarUtil.setLightStatusBar(InFoActivity.this, true,true);
        mStatusBarUtil.setStatusBarColor(InFoActivity.this,R.color.cfafafa);

      img=findViewById(R.id.img);
      tx_name=findViewById(R.id.tx_name);
      tx_en=findViewById(R.id.tx_en);
      ll_type=findViewById(R.id.ll_type);
      btn_sumbit=findViewById(R.id.btn_sumbit);
      edit=findViewById(R.id.edit);
      bottomNavigationView=findViewById(R.id.bottomNavigationView);
      tx_price=findViewById(R.id.tx_price);
      info_root=findViewById(R.id.info_root);
      ll_lick=findViewById(R.id.ll_lick);
      tx_length=findViewById(R.id.tx_length);
      httpModel=new HttpModel();

        // PayPopu reports the chosen method back through payModel and AliPay reports success
        // through alipayResult, both on this activity.
        if(payPopu==null){
          payPopu=new PayPopu(InFoActivity.this,info_root);
          payPopu.setPayModeInterface(this);
        }
         if(aliPay==null){
             aliPay=new AliPay();
             aliPay.setAlipayReslutInterface(this);
         }
         if(exitLoginPopu==null){
           exitLoginPopu=new ExitLoginPopu(InFoActivity.this,info_root);
         }



      Intent intent=getIntent();
       if(intent!=null){
        // Requires the "info" extra to hold a GetInfoPageBean whose info list has an entry at
        // postion; the lines below use bean without checks.
        bean= JSON.parseObject(intent.getStringExtra("info"),GetInfoPageBean.class);
        postion=intent.getIntExtra("postion",0);

           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               // Names carry the position, e.g. postion 3 gives "info_img3", "info_name3" and
               // "tx_en_name3", so each list entry has its own shared-element names.
               img.setTransitionName("info_img"+postion);
               tx_name.setTransitionName("info_name"+postion);
               tx_en.setTransitionName("tx_en_name"+postion);
           }



         // DiskCacheStrategy.ALL keeps both the source and the resized image in Glide's disk
         // cache.
         Glide.with(this).load(bean.info.get(postion).useImg).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
         tx_name.setText(bean.info.get(postion).consultName);
         tx_en.setText(bean.info.get(postion).describe);

        consultId=String.valueOf(bean.info.get(postion).consultId);
        consultName=bean.info.get(postion).consultName;
        ll_type.setOnClickListener(v->setFinsh());
            // payType 1 hides the price; 3 shows the price as paid after the consultation; any
            // other value puts the price on the button. In onClick only 1, 2 and 3 lead anywhere.
            if (bean.payType == 1) {
                btn_sumbit.setText("免费咨询");
                tx_price.setVisibility(View.GONE);
            } else if(bean.payType == 3){
                    btn_sumbit.setText("我要咨询");
                    tx_price.setVisibility(View.VISIBLE);
                    tx_price.setText("本次咨询费 " + String.valueOf(rmb) + " " + bean.conPayPrice + "元,将在咨询完成后支付。");
            } else  {
                tx_price.setVisibility(View.GONE);
                btn_sumbit.setText("支付 " + String.valueOf(rmb) + " " + bean.conPayPrice + "获得服务");
            }

        }
         if(alertPopu==null){
             alertPopu=new AlertPopu(InFoActivity.this,findViewById(R.id.info_root));
             alertPopu.setAlerPopuInterface(this);
             // Configured once with title, message and the two button labels; the same popup
             // serves both navigation items, with currentPage telling sure() which one was tapped.
             alertPopu.setData("提示","确认是否退出咨询","取消","确定");
         }

            bottomNavigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
             bottomNavigationView.setItemIconTintList(null);
             BottomNavigationCloseAnim bottomNavigationCloseAnim=new BottomNavigationCloseAnim();
             bottomNavigationCloseAnim.close(bottomNavigationView);

             // Each tap returns true, so the item is shown as selected. With an empty question the
             // screen closes at once (the mine item also switches MainActicity's pager to index
             // 2); otherwise a popup already showing is dismissed and shown again so the user
             // confirms losing the text.
             bottomNavigationView.setOnNavigationItemSelectedListener((MenuItem item) -> {
              switch (item.getItemId()){
                   case R.id.navigation_info:
                     if(edit.getText().toString().isEmpty()){
                       setFinsh();
                     }else{
                       currentPage=0;
                       if(alertPopu.Popu.isShowing()){
                         alertPopu.onDismiss();
                       }
                       alertPopu.show();
                     }
                       break;
                   case R.id.navigation_mine:
                     if(edit.getText().toString().isEmpty()){
                         setFinsh();
                         MainActicity.Companion.getInstans().vp.setCurrentItem(2,false);
                     }else{
                       currentPage=1;
                       if(alertPopu.Popu.isShowing()){
                          alertPopu.onDismiss();
                          }
                          alertPopu.show();
                          }
                         break;
                           default:
                       break;
                     }
             return true;
            });

         initEdit();
         btn_sumbit.setOnClickListener(this);
         // The receiver holds the activity weakly and calls setWechatScuess when a broadcast
         // carries iswechat true.
         screenBroadcastReceiver = new ScreenBroadcastReceiver(this);
         //实例化过滤器
         IntentFilter intentFilter = new IntentFilter();
         //监听微信支付结果广播
         intentFilter.addAction("wechatpay");
         // Not exported (API 33 and up), so only this app's "wechatpay" broadcast can report a WeChat payment
         // result here.
         BroadcastManager.getInstance().registerReceiver(this, screenBroadcastReceiver, intentFilter);
         // Tapping ll_lick hides the soft keyboard by the decor view's window token, but only
         // while the input method reports active.
         ll_lick.setOnClickListener(v->{
           InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
             if(inputMethodManager.isActive()){
             inputMethodManager.hideSoftInputFromWindow(InFoActivity.this.getWindow().getDecorView()
                    .getWindowToken(), 0);
               }
         });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created here rather than in onCreate; the text watcher and click handlers use this
        // field, and onResume runs before the user can type or tap.
        sharedPreferetokenAndInfo=new SharedPreferetokenAndInfo(this);
        token=sharedPreferetokenAndInfo.getToken();
        // Without a token isFillIn keeps its last value, 0 on a fresh start, which sends a submit
        // to PerfectDataActivity.
        if(!token.isEmpty()){
            isFillIn=sharedPreferetokenAndInfo.getLoginBean().isFillIn;
        }
        if(!sharedPreferetokenAndInfo.getInfoContent().isEmpty()){
         // Setting the restored text fires the watcher, which stores it again and refreshes the
         // counter and button background.
         edit.setText(sharedPreferetokenAndInfo.getInfoContent());
        }
    }

    private void  initEdit() {
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
               if(s.toString()!=null){
                // Every edit overwrites the stored draft, so it survives leaving and reopening the
                // screen until something clears it.
                sharedPreferetokenAndInfo.setInfoContent(s.toString());
               }
                // Counter and button look use the trimmed length: "  hello world  " shows
                // (11/150), and 7 or more trimmed characters switch to the filled background.
                tx_length.setText("("+s.toString().trim().length()+"/150)");
                if(s.toString().trim().length()<7){
                 btn_sumbit.setBackgroundResource(R.drawable.login_btn_nofill);
                }else{
                 btn_sumbit.setBackgroundResource(R.drawable.login_btn);
                }

            }
        });

      }

    private void setFinsh(){
        // finishAfterTransition on API 21 and up lets the shared-element transition run back;
        // older versions just finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

   @Override
   public void onBackPressed() {
       super.onBackPressed();
       setFinsh();
   }

   @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_sumbit){
            // Clicks for which Utils.isFastClick() returns false are dropped.
            if (!Utils.isFastClick()) {
                return;
            }
           // This check uses the untrimmed length, so leading and trailing spaces count here
           // though not in the counter.
           if(edit.getText().toString().length()<7){
            Toast.makeText(this,"问题描述过短",Toast.LENGTH_SHORT).show();
            return;
            }
            if(isFillIn==0){  //未完善个人信息
                // The draft is cleared and the text is handed over in the "edit" extra instead;
                // after 1000 ms this screen closes and PerfectDataActivity starts with the bean as
                // JSON and postion.
                sharedPreferetokenAndInfo.setInfoContent("");
                Toast.makeText(this, "请先完善个人信息", Toast.LENGTH_SHORT).show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InFoActivity.this.finish();
                        Intent intent=new Intent(InFoActivity.this, PerfectDataActivity.class);
                        intent.putExtra("bean",JSON.toJSONString(bean));
                        intent.putExtra("postion",postion);
                        intent.putExtra("edit", edit.getText().toString());
                        startActivity(intent);
                    }
                }, 1000);
            }else{  //已完善信息
                if(bean.payType==1){//免费
                  createOrder();
                  isNewPay=false;
                }else if(bean.payType==3){
                  createOrder();
                  isNewPay=false;
                }else if(bean.payType==2){//支付
                  isNewPay=true;
                  // Two fixed decimals for the popup, e.g. 5 becomes "5.00" and 12.5 becomes
                  // "12.50".
                  DecimalFormat df = new DecimalFormat("0.00");
                  payPopu.setPirce(df.format(bean.conPayPrice));
                  // A popup already showing is dismissed first, then shown again.
                  if(payPopu.Popu.isShowing()){
                    payPopu.onDismiss();
                      }
                    payPopu.show();
                 }
                }
              }
            }

    public void createOrder(){
         // The draft is cleared before the request and saved again if the request fails to get
         // through.
         sharedPreferetokenAndInfo.setInfoContent("");
         // Sends the question with consultId, consultName, the current orderSn, and the payType
         // and price as strings.
         httpModel.addConsultQuestion(this, token, consultId, consultName, edit.getText().toString(), orderSn, String.valueOf(bean.payType), String.valueOf(bean.conPayPrice), new IListener() {
           @Override
           public void onSuccess(String data) {
            JSONObject jsonObject = JSON.parseObject(data);
            // errorCode 0: the yxToken and userAccid from data are written into the saved
            // LoginBean, all five session values are saved as an InImDataBean, and the same five
            // go as extras to IMActivity, which replaces this screen.
            if (jsonObject.getIntValue("errorCode") == 0) {
                JSONObject jsonObject2 = JSON.parseObject(jsonObject.getString("data"));
                InFoActivity.this.finish();
                Intent intent=new Intent(InFoActivity.this, IMActivity.class);
                LoginBean bean= sharedPreferetokenAndInfo.getLoginBean();
                bean.yxToken=jsonObject2.getString("yxToken");
                bean.userAccid=jsonObject2.getString("userAccid");
                sharedPreferetokenAndInfo.setLoginBean(bean);
                InImDataBean bean1=new InImDataBean();
                bean1.queSn=jsonObject2.getString("queSn");
                bean1.orderSn=jsonObject2.getString("orderSn");
                bean1.yxToken=jsonObject2.getString("yxToken");
                bean1.teamId=jsonObject2.getString("teamId");
                bean1.userAccid=jsonObject2.getString("userAccid");
                sharedPreferetokenAndInfo.saveJupushBean(bean1);
                intent.putExtra("queSn",jsonObject2.getString("queSn"));
                intent.putExtra("orderSn",jsonObject2.getString("orderSn"));
                intent.putExtra("yxToken",jsonObject2.getString("yxToken"));
                intent.putExtra("teamId",jsonObject2.getString("teamId"));
                intent.putExtra("userAccid",jsonObject2.getString("userAccid"));
                startActivity(intent);
            }else if(jsonObject.getIntValue("errorCode") == 10106){
                EventBus.getDefault().postSticky(MessageWrap.getInstance("infoinit"));
                if(!exitLoginPopu.Popu.isShowing()){
                exitLoginPopu.show();
                }
            }else {
                Toast.makeText(InFoActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                }
                  }
           @Override
           public void onFailure(Throwable error) {
            // Network failure is logged, shown to the user, and the draft is saved again.
            Log.d("什么情况", error.toString());
            sharedPreferetokenAndInfo.setInfoContent(edit.getText().toString());
            Toast.makeText(InFoActivity.this, "网络异常，请重试", Toast.LENGTH_LONG).show();
           }
          });
        }

    @Override
    public void payModel(int model) {
        // Only a payType 2 submit sets isNewPay, so a choice reported in any other case sends no
        // request.
        if(isNewPay){
        // model is the method chosen in PayPopu and goes to beforePayInfo as a string together
        // with the price; 2 means Alipay, any other value WeChat.
        httpModel.beforePayInfo(this, token, String.valueOf(bean.conPayPrice), String.valueOf(model), new IListener() {
            @Override
            public void onSuccess(String data) {
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.getIntValue("errorCode") == 0) {
                    JSONObject jsonObject2 = JSON.parseObject(jsonObject.getString("data"));
                    // An empty content string stops here with a toast, so no payment starts and
                    // orderSn is left as it was.
                    if (jsonObject2.getString("content").isEmpty()) {
                        Toast.makeText(InFoActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                    } else {
                        if (model == 2) {//支付宝
                            aliPay.startPAY(InFoActivity.this, jsonObject2.getString("content"));
                        } else {//微信
                            // For WeChat the content is itself JSON, parsed into WxPayBean; for
                            // Alipay it is passed to startPAY unchanged.
                            WxPayBean wxPayBean = JSON.parseObject(jsonObject2.getString("content"), WxPayBean.class);
                            WechatPay chatPay = new WechatPay();
                            chatPay.startWechatPay(InFoActivity.this, wxPayBean);
                        }
                        // Kept so the createOrder that follows a payment result links the order to
                        // this payment.
                        orderSn = jsonObject2.getString("orderSn");//生成创建订单时需要的参数
                    }
                }else if(jsonObject.getIntValue("errorCode") == 10106){
                    EventBus.getDefault().postSticky(MessageWrap.getInstance("infoinit"));
                    if(!exitLoginPopu.Popu.isShowing()){
                        exitLoginPopu.show();
                    }
                } else {
                    // Unlike createOrder, errors here read the "errorMsg" key; a network failure
                    // is only logged.
                    Toast.makeText(InFoActivity.this, jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Throwable error) {
                Log.d("什么清理", error.toString());
            }
        });
      }
   }

    @Override
    public void alipayResult() {  //成功后：： create order
        // Alipay success goes straight to ordering, which sends the orderSn stored by payModel.
        createOrder();
    }

    /**
     * WeChat counterpart of alipayResult, reached through ScreenBroadcastReceiver.
     */
    public void setWechatScuess(){
        createOrder();
    }
    class ScreenBroadcastReceiver extends BroadcastReceiver {
        WeakReference<InFoActivity> mActivityRef;
        String action;
        ScreenBroadcastReceiver(InFoActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            // A missing or false iswechat extra leaves the activity untouched.
            if(intent.getBooleanExtra("iswechat",false)) {
                    mActivityRef.get().setWechatScuess();
                }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenBroadcastReceiver);
    }


    @Override
    public void sure() {
        // Confirming discards the draft; for the mine item (currentPage 1) MainActicity's pager
        // moves to index 2 and its bottom bar selects its second item before this screen closes.
        sharedPreferetokenAndInfo.setInfoContent("");
        if(currentPage==1){
             MainActicity.Companion.getInstans().vp.setCurrentItem(2,false);
             MainActicity.Companion.getInstans().bottomNavigationView.setSelectedItemId(MainActicity.Companion.getInstans().bottomNavigationView.getMenu().getItem(1).getItemId());
       }
      setFinsh();
   }
}
