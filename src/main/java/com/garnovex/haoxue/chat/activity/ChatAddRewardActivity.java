/*
 * Reward screen for an order: it shows the user's avatar, nickname and balance, a three-column
 * grid of preset amounts and an amount field. start() passes the order id under "id" and the
 * source page under "rewardPage". initData starts two independent requests, one for user info and
 * one for the amount list, which refills gMLData, the list shared with the adapter. Tapping a
 * preset copies its text into etInput. tvYes posts that text with the order id, and on success
 * rewardPages decides what follows. Touches outside a focused EditText hide the soft keyboard.
 */
package com.garnovex.haoxue.chat.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.ChatGetRewardCostBean;
import com.garnovex.haoxue.bean.MyGetUserInfoBean;
import com.garnovex.haoxue.bean.OrderCheckBean;
import com.garnovex.haoxue.chat.adapter.ChatAddRewardPageMoneyItemAdapter;
import com.garnovex.haoxue.helper.Event;
import com.garnovex.haoxue.my.activity.MyWalletCashierDeskActivity;
import com.garnovex.haoxue.presenter.ChatRewardOrderPresenter;
import com.garnovex.haoxue.presenter.MyGetUserInfoPresenter;
import com.garnovex.haoxue.presenter.OrderCheckStatusPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 打赏页面
 */
public class ChatAddRewardActivity extends BaseActivity {

    private ImageView ivUserImg;
    private TextView tvUserName;
    private TextView tvUserMoney;
    // 金额输入框
    private EditText etInput;

    /**
     * Order being rewarded, from the "id" extra. It is sent in the reward request and passed to
     * ChatRewardCommentActivity.
     */
    private String orderId;

    // 打赏金额
    private RecyclerView moneyRecyclerView;
    private ChatAddRewardPageMoneyItemAdapter chatAddRewardPageMoneyItemAdapter;
    /**
     * The same list instance is given to the adapter, so getMoneyList refills it in place and
     * notifies the adapter rather than swapping the list.
     */
    private List<ChatGetRewardCostBean.GetRewardCostBean> gMLData = new ArrayList<>();

    /**
     * 打开本页面的来源，决定打赏成功后的跳转（1、2、3）
     */
    private int rewardPages;

    /**
     * Writes the source page under "rewardPage" and the order id under "id", the keys initView
     * reads.
     */
    public static void start(Context context, int rewardPage, String orderId) {
        Intent starter = new Intent(context, ChatAddRewardActivity.class);
        starter.putExtra("id", orderId);
        starter.putExtra("rewardPage", rewardPage);
        context.startActivity(starter);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true).statusBarColor(R.color.white).fitsSystemWindows(true).init();
        ivUserImg = findViewById(R.id.ivUserImg);
        tvUserName = findViewById(R.id.tvUserName);
        tvUserMoney = findViewById(R.id.tvUserMoney);
        etInput = findViewById(R.id.etInput);
        orderId = getIntent().getStringExtra("id");
        // The "rewardPages" extra is read first, defaulting to the field's 0. The "rewardPage"
        // extra, which start() writes, is read second with that result as its default, so it wins
        // when present. With neither extra the value stays 0, which matches no case in reward's
        // switch, so the page stays open after a successful reward.
        rewardPages = getIntent().getIntExtra("rewardPages", rewardPages);
        rewardPages = getIntent().getIntExtra("rewardPage", rewardPages);

        moneyRecyclerView = findViewById(R.id.moneyRecyclerView);
        chatAddRewardPageMoneyItemAdapter = new ChatAddRewardPageMoneyItemAdapter(gMLData, this);
        // Preset amounts are laid out three per row.
        moneyRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        moneyRecyclerView.setAdapter(chatAddRewardPageMoneyItemAdapter);

        setOnClickListener(R.id.ivBack,
                R.id.tvRecharge,
                R.id.tvYes,
                R.id.tvOut);

        chatAddRewardPageMoneyItemAdapter.setOnItemClickListener(new ChatAddRewardPageMoneyItemAdapter.OnItemMoneyClickListener() {
            @Override
            public void onItemAIClick(int position, String text, TextView tvMoney, TextView s) {
                if (s != null) {
                    s.setBackgroundResource(R.drawable.shape_corners_frame_white__bg15);
                    s.setTextColor(getResources().getColor(R.color.yellow));
                }
                if (s == null || s != tvMoney) {
                    tvMoney.setBackgroundResource(R.drawable.shape_corners_info__bg15);
                    tvMoney.setTextColor(Color.WHITE);
                    // tvYes sends whatever etInput holds, so the user can still edit the copied
                    // amount before confirming.
                    etInput.setText(text);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_add_reward;
    }

    @Override
    public void initData() {
        // The two requests do not depend on each other, and either response may arrive first.
        getUserInfo();
        getMoneyList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvOut:
                // Only source page 2 opens the comment page before closing. Every other value just
                // finishes.
                if (rewardPages == 2) {
                    ChatRewardCommentActivity.start(this, orderId);
                }
                finish();
                break;
            case R.id.tvRecharge:
                // Opens the cashier desk without finishing, so this page stays underneath it.
                MyWalletCashierDeskActivity.start(this);
                break;
            case R.id.tvYes:
                // Only empty text is rejected. Any other text, such as "0" or "abc", is sent as
                // typed.
                if (!etInput.getText().toString().equals("")) {
                    reward(etInput.getText().toString());
                }
                break;
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        MyGetUserInfoPresenter getUserInfoPresenter = new MyGetUserInfoPresenter(APP.USERID,
                APP.TOKEN);
        // The presenter is passed to the API call directly, unlike the other requests here, which
        // build a JSON RequestBody by hand.
        addDisposable(APIManage.getApi().getUserInfo(getUserInfoPresenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // The cast relies on this endpoint's response being parsed into a
                        // MyGetUserInfoBean.
                        MyGetUserInfoBean myGetUserInfoBean = (MyGetUserInfoBean) data;
                        RequestOptions mRequestOptions = RequestOptions.circleCropTransform();
                        // The avatar is circle-cropped. ic_un is shown when the load fails (error)
                        // or the head_img URL is null (fallback).
                        Glide.with(ChatAddRewardActivity.this)
                                .load(myGetUserInfoBean.res.head_img)
                                .error(R.mipmap.ic_un)
                                .fallback(R.mipmap.ic_un)
                                .apply(mRequestOptions)
                                .into(ivUserImg);
                        tvUserName.setText(myGetUserInfoBean.res.nickname);
                        tvUserMoney.setText("您当前余额为：" + myGetUserInfoBean.res.balance);
                        chatAddRewardPageMoneyItemAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                    }
                }));
    }

    /**
     * 查看用户是否有在进行的订单
     */
    private void checkOrderTask() {
        OrderCheckStatusPresenter orderCheckStatusPresenter = new OrderCheckStatusPresenter(
                APP.USERID,
                APP.TOKEN);
        addDisposable(APIManage.getApi().checkOrderStatus(orderCheckStatusPresenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        OrderCheckBean orderCheckBean = (OrderCheckBean) data;
                        orderId = orderCheckBean.order_id;
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                        if (msg.equals("该用户暂无订单！")) {
                            Log.d("====", "用户目前没有订单");
                        }
                    }
                }));
    }

    /**
     * 获取相应的打赏金额列表
     */
    private void getMoneyList() {
        // The order-check presenter is reused only to carry the user id and token as the JSON
        // body.
        OrderCheckStatusPresenter presenter = new OrderCheckStatusPresenter(APP.USERID, APP.TOKEN);
        Gson gson = new Gson();
        String jsonSendData = gson.toJson(presenter);
        addDisposable(APIManage.getApi().getRewardCost(
                RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonSendData))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        ChatGetRewardCostBean chatGetRewardCostBean = (ChatGetRewardCostBean) data;
                        // Clearing before addAll stops repeated calls from piling up duplicate
                        // amounts.
                        gMLData.clear();
                        gMLData.addAll(chatGetRewardCostBean.list);
                        chatAddRewardPageMoneyItemAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                    }
                }));
    }

    /**
     * 打赏
     */
    private void reward(String reward) {
        // The amount is sent as the string taken from etInput, with no parsing.
        ChatRewardOrderPresenter presenter = new ChatRewardOrderPresenter(APP.USERID, APP.TOKEN, orderId, reward);
        Gson gson = new Gson();
        String jsonSendData = gson.toJson(presenter);
        addDisposable(APIManage.getApi().rewardOrder(
                RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonSendData))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        Log.d("====", "打赏成功");
                        // 1 notifies listeners through EventBus and closes, 2 moves on to the
                        // comment page, and 3 just closes. Any other value leaves the page open.
                        switch (rewardPages) {
                            case 1:
                                // Posts an Event built from 3, "reward" and the amount to the
                                // default EventBus, for whichever subscriber handles it.
                                EventBus.getDefault().post(new Event(3, "reward", reward));
                                finish();
                                break;
                            case 2:
                                ChatRewardCommentActivity.start(ChatAddRewardActivity.this, orderId);
                                finish();
                                break;
                            case 3:
                                finish();
                                break;
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                        // The server message is shown and the page stays open, so the user can
                        // change the amount and retry.
                        showToast(msg);
                        Log.d("====", "打赏失败");
                    }
                }));

    }

    private void shareButtonDialog() {
        final Dialog dialog = new Dialog(this, R.style.shareDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_chat_reward_input_money, null);
        dialog.setContentView(view);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.Animation_CustomPopup);
        dialog.show();
        View vA = dialog.findViewById(R.id.vA);
        ImageView ivUserImg = dialog.findViewById(R.id.ivUserImg);
        EditText etInput = dialog.findViewById(R.id.etInput);
        TextView tvYes = dialog.findViewById(R.id.tvYes);
        vA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etInput.getText().toString().equals("")) {


                    MyWalletCashierDeskActivity.start(ChatAddRewardActivity.this);
                    dialog.dismiss();


                } else {
                    showToast("请输入金额！");
                }

            }
        });
    }

    //获取InputMethodManager，隐藏软键盘
    private void hideKeyboard(IBinder token) {
        // Skipped when the focused view has no window token.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //获取触摸事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press starts the check. The event is always passed on to the normal dispatch.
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
        // True only when an EditText has focus and the press lands outside its window bounds. A
        // press on an edge also counts as outside, so the keyboard stays up while the field itself
        // is tapped.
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
