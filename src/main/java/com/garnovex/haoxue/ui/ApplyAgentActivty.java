/*
 * Shows agent privileges. onCreate reads "type", "data" and "iszhengshi" from the intent and sets
 * the titles. It then shows a loading dialog and requests agentPrivileges with the stored token
 * and a level of 1 or 2. On success, the response fills the banner and the privilege list. Adapter
 * taps open TeQuanPopu, and the service button opens ZiXunPopu with the returned service_tel and
 * the user info. Banner images are downloaded on background threads and framed on the UI thread.
 */
package com.garnovex.haoxue.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.adapter.ApplyTeQuangAdapter;
import com.garnovex.haoxue.bean.ApplyAgentBean;
import com.garnovex.haoxue.bean.BannerBean;
import com.garnovex.haoxue.bean.UserInfoBean;
import com.garnovex.haoxue.http.HttpModel;
import com.garnovex.haoxue.http.model.IListener;
import com.garnovex.haoxue.popu.ExitLoginPopu;
import com.garnovex.haoxue.popu.TeQuanPopu;
import com.garnovex.haoxue.popu.ZiXunPopu;
import com.garnovex.haoxue.utils.CreateFramedPhoto;
import com.garnovex.haoxue.utils.mStatusBarUtil;
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo;
import com.garnovex.haoxue.vov.BaseActivity;
import com.stx.xhb.androidx.XBanner;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ApplyAgentActivty extends BaseActivity implements View.OnClickListener ,ApplyTeQuangAdapter.TeQuanInterface{
    RelativeLayout IvReturn;
    RecyclerView RecyView;
    ApplyTeQuangAdapter applyTeQuangAdapter;
    Button BtnService;
    XBanner Xbanner;
    ApplyAgentBean applyAgentBean;
    ZLoadingDialog dialog;
    TeQuanPopu teQuanPopu;
    ZiXunPopu ziXunPopu;
    /**
     * Taken from the "type" extra, 0 when absent; only 1 and 2 get their own branch below.
     */
    int type =0;
    UserInfoBean userInfoBean;
    ExitLoginPopu exitLoginPopu;
    TextView tx_state,title;
    /**
     * Measured banner size. It is written on the UI thread and read by the download thread, and
     * each banner item overwrites the last item's values.
     */
    int with=0,height=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_agentactivty);
        mStatusBarUtil.setStatusBarColor(this, R.color.cfafafa);
        IvReturn = findViewById(R.id.iv_return);
        Xbanner =findViewById(R.id.xbanner);
        RecyView = findViewById(R.id.recy_view);
        BtnService = findViewById(R.id.btn_service);
        tx_state = findViewById(R.id.tx_state);
        title = findViewById(R.id.title);

        // All three popups are anchored to the llayout view and built once per activity.
        if (teQuanPopu==null){
            teQuanPopu = new TeQuanPopu(this,findViewById(R.id.llayout));
        }
        if (ziXunPopu==null){
            ziXunPopu = new ZiXunPopu(this,findViewById(R.id.llayout));
        }
        if(exitLoginPopu == null){
            exitLoginPopu = new ExitLoginPopu(this,findViewById(R.id.llayout));
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyView.setLayoutManager(linearLayoutManager);
        applyTeQuangAdapter = new ApplyTeQuangAdapter(this);
        applyTeQuangAdapter.setTeQuanInterface(this);
        RecyView.setAdapter(applyTeQuangAdapter);
        dialog = new ZLoadingDialog(this);
        // Stays on screen until the request reports success or failure.
        dialog.setLoadingBuilder(Z_TYPE.SNAKE_CIRCLE)//设置类型
                .setLoadingColor(Color.WHITE)//颜色
                .setDialogBackgroundColor(Color.parseColor("#00000000")) //设置背景色
                .setHintText("Loading...")
                .show();
        Intent intent = getIntent();
        if (intent!=null){
            type = intent.getIntExtra("type",0);
            userInfoBean = JSON.parseObject(intent.getStringExtra("data"),UserInfoBean.class);
            boolean iszhengshi = intent.getBooleanExtra("iszhengshi",false);
            // The privilege level sent to the server. Only type 2 with iszhengshi true sends 2.
            // Type 1, type 2 without iszhengshi, and every other type send 1, with type 1 and
            // "type 2 not iszhengshi" sharing the same texts.
            int a=1;
            if (type==1){
                title.setText("成为正式代理");
                tx_state.setText("正式代理特权");
            }else if (type == 2&&iszhengshi){
                a=2;
                title.setText("实习代理权限");
                tx_state.setText("实习代理特权");
            }else if (type==2&&!iszhengshi){
                title.setText("成为正式代理");
                tx_state.setText("正式代理特权");
            }else {
                title.setText("正式代理权限");
                tx_state.setText("正式代理特权");
            }
            HttpModel httpModel = new HttpModel();
            httpModel.agentPrivileges(new SharedPreferetokenAndInfo(this).getToken(), String.valueOf(a), new IListener() {
                @Override
                public void onSuccess(String s) {
                    // Closes the loading dialog before the response is checked, so it closes on
                    // every server answer.
                    dialog.cancel();
                    dialog.dismiss();
                    JSONObject jo = JSON.parseObject(s);
                    // An errorCode of 0 means success. The banner is built before the list adapter
                    // gets applyAgentBean.list.
                    if (jo.getIntValue("errorCode")==0){
                         applyAgentBean= JSON.parseObject(jo.getString("data"),ApplyAgentBean.class);
                        setXBanner();
                        if (applyTeQuangAdapter!=null){
                            applyTeQuangAdapter.setData(applyAgentBean.list);
                        }
                        tx_state.setVisibility(View.VISIBLE);
                        // INVISIBLE keeps the button's layout space while hiding it for iszhengshi
                        // users.
                        if (iszhengshi){
                            BtnService.setVisibility(View.INVISIBLE);
                        }else {
                            BtnService.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // Code 10106 shows the exit-login popup unless it is already open. Any
                        // other non-zero code leaves the screen unfilled with only the dialog
                        // closed.
                        if (jo.getIntValue("errorCode") == 10106) {
                            if (!exitLoginPopu.Popu.isShowing()) {
                                exitLoginPopu.show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // A network failure only closes the dialog; the list and banner stay empty.
                    dialog.cancel();
                    dialog.dismiss();
                }
            });
        }
        IvReturn.setOnClickListener(this);
        BtnService.setOnClickListener(this);
    }
    //设置过渡动画
    private void setupWindowAnimations() {
        // On API 21 and above, the same explode transition is used for exit, enter and reenter.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition transition =
                    TransitionInflater.from(this).inflateTransition(R.transition.explode);
            getWindow().setExitTransition(transition);
            getWindow().setEnterTransition(transition);
            getWindow().setReenterTransition(transition);
        }
    }
    /**
     * Needs applyAgentBean and its bannerList to be set. One BannerBean is created per entry from
     * that entry's image.
     */
    private void setXBanner() {
        List<BannerBean> mBannerList = new ArrayList<>();
        for (int i=0;i<applyAgentBean.bannerList.size();i++){
            mBannerList.add(new BannerBean(applyAgentBean.bannerList.get(i).image));
        }
        Xbanner.setBannerData(R.layout.custome_applyagengtbanner , mBannerList);
        // XBanner calls this loader for each item view it binds.
        Xbanner.loadImage((banner, model, view, position) -> {
            ImageView imageView = view.findViewById(R.id.banner_img);
            // Posting waits until the view has been laid out, so getWidth and getHeight return
            // measured sizes rather than 0.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    with = imageView.getWidth();
                    height = imageView.getHeight();
                    new Thread(){
                        @Override
                        public void run() {
                            try {

                                // submit(...).get() blocks until Glide finishes the download,
                                // which is why this runs on a new thread instead of the UI thread.
                                Bitmap bitmap = Glide.with(ApplyAgentActivty.this)
                                        .asBitmap()
                                        .load(((BannerBean) model).getXBannerUrl()).submit(with,height)
                                        .get();
                                // Views may only be changed on the UI thread, so the framed bitmap
                                // is built and set inside a post. It uses the view's current size,
                                // with 20 passed to createFramedPhoto.
                                imageView.post(()->{
                                    Bitmap bitmapNew = new CreateFramedPhoto().createFramedPhoto(ApplyAgentActivty.this,imageView.getWidth(),imageView.getHeight(),bitmap,20);
                                    imageView.setImageBitmap(bitmapNew);
                                    imageView.invalidate();
                                });

                            } catch (ExecutionException e) {
                                // On a failed or interrupted download the trace is printed and the
                                // ImageView keeps whatever it showed before.
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            });
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                // On API 21 and above, finishAfterTransition lets the shared exit transition play
                // before the activity closes.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
                break;
            case R.id.btn_service:
                // The phone number is only set once the response has arrived. The popup still
                // opens before that, with whatever data it already holds.
                if (applyAgentBean!=null){
                    ziXunPopu.setData(applyAgentBean.service_tel,userInfoBean);
                }
                // An open popup is dismissed first, so show() reopens it with the latest data.
                if (ziXunPopu.Popu.isShowing()){
                    ziXunPopu.onDismiss();
                }
                ziXunPopu.show();
                break;
        }
    }
    @Override
    public void setOpenTequan(int position,String image,String tequanStr) {
        // Same dismiss-then-show pattern, filling the popup with the tapped item's image and text.
        teQuanPopu.setDate(image,tequanStr);
        if (teQuanPopu.Popu.isShowing()){
            teQuanPopu.onDismiss();
        }
        teQuanPopu.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the banner's automatic paging once the activity is destroyed.
        Xbanner.stopAutoPlay();
    }
}
