/*
 * Lets the user rate and comment on one order, whose id comes from the "id" extra. `initData`
 * starts two requests: one fills the header with the user's avatar, nickname and balance, and the
 * other loads remark labels into a three-column grid. Tapping labels adds their ids to `label`,
 * and moving the rating bar updates `score`. Confirm sends the labels, comment text and score as
 * JSON, and the screen closes on success or on one specific failure message.
 */
package com.garnovex.haoxue.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.MyGetUserInfoBean;
import com.garnovex.haoxue.bean.OrderGetRemarkLabelBean;
import com.garnovex.haoxue.chat.adapter.ChatRewardCommentAdapter;
import com.garnovex.haoxue.presenter.MyGetUserInfoPresenter;
import com.garnovex.haoxue.presenter.OrderCheckStatusPresenter;
import com.garnovex.haoxue.presenter.OrderRemarkOrderPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ChatRewardCommentActivity extends BaseActivity {

    private EditText etInput;
    private RatingBar ratingBar;
    private ChatRewardCommentAdapter chatRewardCommentAdapter;
    private RecyclerView commentRecyclerView;
    private ImageView ivUserImg;
    private TextView tvUserName, tvRecharge, tvUserMoney;
    private String orderId;
    /**
     * Comma-separated label ids built by tapping labels. It starts as null, and `sendRemarkOrder`
     * trims the result into the form that is sent.
     */
    private String label;
    /**
     * Whole-star score, which stays 0 if the rating bar is never moved.
     */
    private int score;
    private List<OrderGetRemarkLabelBean.GetRemarkLabelBean> beans = new ArrayList<>();

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, ChatRewardCommentActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        etInput = findViewById(R.id.etInput);
        ratingBar = findViewById(R.id.ratingBar);
        ivUserImg = findViewById(R.id.ivUserImg);
        tvUserName = findViewById(R.id.tvUserName);
        tvRecharge = findViewById(R.id.tvRecharge);
        tvUserMoney = findViewById(R.id.tvUserMoney);

        commentRecyclerView = findViewById(R.id.commentRecyclerView);
        chatRewardCommentAdapter = new ChatRewardCommentAdapter(beans);
        commentRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        commentRecyclerView.setAdapter(chatRewardCommentAdapter);
        orderId = getIntent().getStringExtra("id");

        this.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float rating is cut down to an int, so 3.5 stars becomes 3 and 0.5 becomes
                // 0.
                Float score = new Float(rating);
                ChatRewardCommentActivity.this.score = score.intValue();
            }
        });

        setOnClickListener(R.id.ivBack, R.id.tvConfirm);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_reward_comment;
    }

    @Override
    public void initData() {
        getUserInfo();
        getLabel();
        // Each tap turns the label green and appends its id plus a comma. Nothing is removed, so
        // tapping one label twice adds its id twice.
        chatRewardCommentAdapter.setOnItemClickListener(new ChatRewardCommentAdapter.OnItemCommentClickListener() {
            @Override
            public void onItemClick(int position, List<OrderGetRemarkLabelBean.GetRemarkLabelBean> data, TextView textView) {
                textView.setBackgroundResource(R.drawable.shape_corners_frame_green__bg15);
                textView.setTextColor(Color.WHITE);
                // The first tap turns a null `label` into "null12,", and a second tap on id 34
                // gives "null12,34,".
                ChatRewardCommentActivity.this.label = ChatRewardCommentActivity.this.label + data.get(position).id + ",";
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvConfirm:
                // The toast is shown before the request is sent, whatever the result turns out to
                // be.
                showToast("评价完成");
                sendRemarkOrder();
                break;
        }
    }

    private void getUserInfo() {
        // The presenter object is passed straight to the API call, while `getLabel` and
        // `sendRemarkOrder` serialize theirs to a JSON body.
        MyGetUserInfoPresenter presenter = new MyGetUserInfoPresenter(APP.USERID, APP.TOKEN);
        addDisposable(APIManage.getApi().getUserInfo(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyGetUserInfoBean bean = (MyGetUserInfoBean) data;
                        RequestOptions options = RequestOptions.circleCropTransform();
                        // A circle-cropped avatar is loaded, and the same placeholder is used when
                        // loading fails or the image is null.
                        Glide.with(ChatRewardCommentActivity.this).load(bean.res.head_img)
                                .error(R.mipmap.ic_un)//加载错误显示的图片
                                .fallback(R.mipmap.ic_un)
                                .apply(options)
                                .into(ivUserImg);
                        tvUserName.setText(bean.res.nickname);
                        tvUserMoney.setText("您当前余额为：" + bean.res.balance);
                        chatRewardCommentAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFailure(String s, int code) {
                        super.onFailure(s, code);
                    }
                }));
    }

     private void getLabel(){
        OrderCheckStatusPresenter presenter = new OrderCheckStatusPresenter(APP.USERID, APP.TOKEN);
        // Gson turns the presenter into a JSON string, which is sent as a UTF-8 JSON request body.
        String json = new Gson().toJson(presenter);
        addDisposable(APIManage.getApi().getRemarkLabel(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        OrderGetRemarkLabelBean bean = (OrderGetRemarkLabelBean) data;
                        // Labels are appended and the adapter is refreshed right away.
                        beans.addAll(bean.list);
                        chatRewardCommentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String s, int code) {
                        super.onFailure(s, code);
                    }
                }));
    }

    private void sendRemarkOrder(){
        Log.d("", label + "");
        // label starts as null, so the built string begins with "null" and ends with a comma
        String label2 = "";
        // Worked example: "null12,34," minus the first four characters gives "12,34,", and
        // dropping the last character gives "12,34". With no labels tapped, an empty string is
        // sent.
        if (label != null) {
            String label1 = label.substring(4);
            label2 = label1.substring(0, (label1.length() - 1));
        }
        Log.d("", orderId + "");

        // Sends user id, token, order id, the trimmed label ids, the comment text as typed, and
        // `score`.
        OrderRemarkOrderPresenter presenter = new OrderRemarkOrderPresenter(APP.USERID, APP.TOKEN, orderId, label2, etInput.getText().toString(), score);
        String json = new Gson().toJson(presenter);
        addDisposable(APIManage.getApi().remarkOrder(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        finish();
                        Log.d("====","用户评价订单成功");
                    }

                    @Override
                    public void onFailure(String s, int code) {
                        super.onFailure(s, code);
                        // Only this exact server message closes the screen on failure; for any
                        // other failure the user stays here after the base handling.
                        if ("该用户暂无订单！".equals(s)){
                            finish();
                            Log.d("====","用户评价订单失败");
                        }
                    }
                }));
    }

}
