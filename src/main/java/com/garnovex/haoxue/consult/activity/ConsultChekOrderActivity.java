/*
 * Lists the user's wallet records from the first result page, with an animated placeholder shown
 * when there are none. initView binds the views and gives the adapter the checkOrderBean list, and
 * initData starts one request. On success the list's contents are replaced in place and the
 * adapter refreshed.
 */
package com.garnovex.haoxue.consult.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.MyGetUserWalletBean;
import com.garnovex.haoxue.consult.adapter.ConsultChekOrderAdapter;
import com.garnovex.haoxue.presenter.MyGetUserUserWalletPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ConsultChekOrderActivity extends BaseActivity {

    private   RecyclerView checkRecyclerView;
    /**
     * Sent as the page number; nothing here changes it, so only page 1 is ever requested.
     */
    private int page =1;

    private ConsultChekOrderAdapter consultChekOrderAdapter;
    private ImageView ivHint;
    private FrameLayout flHit;
    /**
     * Shared with the adapter and refilled in place, so the adapter keeps seeing the same list
     * object.
     */
    private  List<MyGetUserWalletBean.WaletList> checkOrderBean = new ArrayList<>();


    public  static  void  start(Context context){
        Intent intent = new Intent(context, ConsultChekOrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.avtivity_consult_chek_order;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        flHit = (FrameLayout)findViewById(R.id.flHit);
        ivHint = (ImageView)findViewById(R.id.ivHint);
        checkRecyclerView = (RecyclerView)findViewById(R.id.checkRecyclerView);
        Log.d("====","获取用户钱包接口"+checkOrderBean);
        consultChekOrderAdapter = new ConsultChekOrderAdapter(checkOrderBean,this);
        checkRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        checkRecyclerView.setAdapter(consultChekOrderAdapter);
        setOnClickListener(R.id.ivBack);
    }

    @Override
    public void initData() {
        getWalletData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
        }
    }
    private  void  getWalletData(){
        // Builds the request from the global user id and token plus the page, then posts it as a
        // JSON body.
        MyGetUserUserWalletPresenter myGetUserUserWalletPresenter = new MyGetUserUserWalletPresenter(APP.USERID, APP.TOKEN, page, null);
        Gson gson = new Gson();
        String toJson = gson.toJson(myGetUserUserWalletPresenter);
        addDisposable(APIManage.getApi().getUserWallet(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),toJson))
                .compose(RxThreadTransformer.applySchedulers()).subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyGetUserWalletBean MyGetUserWalletBean = (MyGetUserWalletBean) data;
                        Log.d("====","获取用户钱包接口");
                        // Example: an empty list shows the hint frame, plays the GIF and clears
                        // the rows. A list of 3 hides the hint and shows exactly those 3 rows,
                        // dropping any previous ones.
                        if (MyGetUserWalletBean.list.size()== 0){
                            flHit.setVisibility(View.VISIBLE);
                            Glide.with(ConsultChekOrderActivity.this)
                                    .load(R.drawable.gif_on_resource).into(ivHint);
                            checkOrderBean.clear();
                        }else{
                            flHit.setVisibility(View.GONE);
                            checkOrderBean.clear();
                            checkOrderBean.addAll(MyGetUserWalletBean.list);}
                            // Sits outside the else braces, so the adapter is refreshed on both
                            // the empty and non-empty paths.
                            consultChekOrderAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // On failure the rows and hint visibility keep whatever state they had
                        // before the request.
                        super.onFailure(msg, code);
                        Log.d("====","获取用户钱包接口");
                    }
                }));

    }
}
