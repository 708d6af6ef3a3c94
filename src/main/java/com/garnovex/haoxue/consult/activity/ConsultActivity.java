/*
 * Runs the consultation entry screen as a chat-like menu, showing ConsultListBean rows in a
 * RecyclerView where each row's integer type picks how it is drawn. On start, initData asks the
 * server for the user's order status: an open order jumps straight to ChatActivity, any other
 * success goes to the matching page, and only a specific "no order" failure message leaves the
 * user here with the head row shown. Adapter callbacks then rebuild or extend the shared row list
 * and refresh it, and the chosen consultation style is kept in orderType for the input screen. A
 * broadcast receiver registered in initView closes this screen once input is reported finished.
 */
package com.garnovex.haoxue.consult.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.ChatGetMoveOrderReasonListBean;
import com.garnovex.haoxue.bean.ConsultActivityListBean;
import com.garnovex.haoxue.bean.ConsultActivityMsgBean;
import com.garnovex.haoxue.bean.ConsultListBean;
import com.garnovex.haoxue.bean.ConsultServiceAfterSaleBean;
import com.garnovex.haoxue.bean.ConsultServiceQAndABean;
import com.garnovex.haoxue.bean.MyGetUserInfoBean;
import com.garnovex.haoxue.bean.OrderCheckBean;
import com.garnovex.haoxue.chat.activity.ChatActivity;
import com.garnovex.haoxue.consult.adapter.ConsultListAdapter;
import com.garnovex.haoxue.my.activity.MyItemHistoryConsultActivity;
import com.garnovex.haoxue.presenter.MyGetUserInfoPresenter;
import com.garnovex.haoxue.presenter.OrderCheckStatusPresenter;
import com.garnovex.haoxue.presenter.OrderOverStatusPresenter;
import com.garnovex.haoxue.utils.BroadcastManager;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ConsultActivity extends BaseActivity {


    private RecyclerView consultRecyclerView;
    /**
     * Rows shown by consultListAdapter; the click handlers below mutate this list in place and
     * then call notifyDataSetChanged rather than building a new list.
     */
    private List<ConsultListBean> bean = new ArrayList<>();
    private List<ConsultServiceQAndABean.TenIssueItemBean> issueItem = new ArrayList<>();
    private List<ConsultServiceAfterSaleBean.AIAnswerBean> AIAnswerItem = new ArrayList<>();
    /**
     * Filled only by checkActivityList, which appends to it without clearing.
     */
    private List<ConsultActivityListBean.ActivityListBean> AIActivityList = new ArrayList<>();
    private List<ConsultActivityMsgBean> AIActivityMsg = new ArrayList<>();
    private List<ChatGetMoveOrderReasonListBean.MoveOrderReasonList> moveOrder = new ArrayList<>();


    /**
     * One shared head row instance that is re-added with type 0 at the top each time the menu is
     * rebuilt, so the same object appears again after every clear.
     */
    private ConsultListBean headBean = new ConsultListBean();

    private ConsultListAdapter consultListAdapter;
    /**
     * Set from the style picker as position + 1, giving 1 to 4, and passed to
     * ConsultInputMsgActivity; it stays 0 if no style was picked first.
     */
    private int  orderType;
    private ConsultInputBarReceiver consultInputBarReceiver;

    /**
     * Launches with no extras, so the "type" and "text" extras read in initView fall back to 0 and
     * null.
     */
    public  static void  start(Context context) {
        Intent intent = new Intent(context, ConsultActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_consult;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        int type = getIntent().getIntExtra("type", 0);
        String text = getIntent().getStringExtra("text");
        Log.d("",""+text);
        // The receiver is registered before the list is built, so a finish broadcast can close the
        // screen as soon as setup completes.
        getBroadcast();
        getUserInfo();
        setOnClickListener(R.id.ivBack,R.id.tvCheckOrder);
        consultRecyclerView = findViewById(R.id.consultRecyclerView);
        consultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the row list plus the side lists it reads from, and this activity as
        // context; all later updates go through these same list objects.
        consultListAdapter = new ConsultListAdapter(bean, issueItem, AIAnswerItem,AIActivityList,moveOrder, this);
        consultRecyclerView.setAdapter(consultListAdapter);
        //事件回調CLick
        consultListAdapter.setOnItemClickListener(new ConsultListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ConsultListBean consultListBean = new ConsultListBean();
                switch (position)
                {
                    // Option 0 yields three rows: head (type 0), the echo (type 1), and a type 2
                    // row, which the style picker below answers.
                    case 0:
                            bean.clear();
                            headBean.setType(0);
                            bean.add(headBean);
                            consultListBean = new ConsultListBean();
                            consultListBean.setType(1);
                            consultListBean.setComText("我要咨询");
                            bean.add(consultListBean);
                            consultListBean = new ConsultListBean();
                            consultListBean.setType(2);
                            bean.add(consultListBean);
                            consultRecyclerView.scrollToPosition(consultListAdapter.getItemCount() - 1);
                            consultListAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                                bean.clear();
                                headBean.setType(0);
                                bean.add(headBean);
                                consultListBean = new ConsultListBean();
                                consultListBean.setType(1);
                                consultListBean.setComText("查看活动");
                                bean.add(consultListBean);
                                consultRecyclerView.scrollToPosition(consultListAdapter.getItemCount() - 1);
                                consultListAdapter.notifyDataSetChanged();

                                // Adds a type 8 reply row holding a fixed announcement text under
                                // the echo row.
                                ConsultListBean consultListBeane = new ConsultListBean();
                                consultListBeane.setType(8);
                                consultListBeane.setComText("1月19-21日，我们特邀国际NLP导师，中山大学客座教授张晓明导师做客直播间，带来3天的专业课程《让关系简单一点》，期待你的参与。");
                                bean.add(consultListBeane);
                        break;
                    // Options 2 and 3 stop after the echo row and do not scroll.
                    case 2:
                            bean.clear();
                            headBean.setType(0);
                            bean.add(headBean);
                            consultListBean = new ConsultListBean();
                            consultListBean.setType(1);
                            consultListBean.setComText("新人十问十答");
                            bean.add(consultListBean);
                            consultListAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                            bean.clear();
                            headBean.setType(0);
                            bean.add(headBean);
                            consultListBean = new ConsultListBean();
                            consultListBean.setType(1);
                            consultListBean.setComText("售前售后答疑");
                            bean.add(consultListBean);
                            consultListAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });

        // Style picker: ivcheckTextView is the previously highlighted option and is greyed first.
        // Tapping that same option again leaves it grey and adds nothing. Any other option is
        // highlighted green, and its label and a type 3 row are appended.
        consultListAdapter.setOnItemIWClickListener(new ConsultListAdapter.OnItemIWCClickListener() {
            @Override
            public void onItemIWCClick(int position, TextView textView, TextView ivcheckTextView) {
                if (ivcheckTextView!=null){
                    ivcheckTextView.setBackgroundResource(R.drawable.shape_corners_gray_bg_20);
                    ivcheckTextView.setTextColor(Color.GRAY);
                }
                // Compared by reference, so only the very same TextView counts as a repeat tap.
                if (ivcheckTextView!=null&&ivcheckTextView==textView){
                    return;
                }
                textView.setBackgroundResource(R.drawable.selector_corners_green_bg_20);
                textView.setTextColor(Color.WHITE);
                ConsultListBean consultListBean = new ConsultListBean();
                // Unlike the top menu, these cases append without clearing, so picking several
                // styles stacks their rows. Example: position 2 sets orderType to 3 and appends an
                // echo row and a type 3 row, growing a 3-row list to 5.
                switch (position) {
                    case 0:
                        orderType = 1;
                        consultListBean = new ConsultListBean();
                        consultListBean.setType(1);
                        consultListBean.setComText("理性分析");
                        bean.add(consultListBean);
                        consultListBean = new ConsultListBean();
                        consultListBean.setType(3);
                        bean.add(consultListBean);
                        consultRecyclerView.scrollToPosition(consultListAdapter.getItemCount() - 1);
                        consultListAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        orderType = 2;
                        consultListBean = new ConsultListBean();
                        consultListBean.setType(1);
                        consultListBean.setComText("耐心疏导");
                        bean.add(consultListBean);
                        consultListBean = new ConsultListBean();
                        consultListBean.setType(3);
                        bean.add(consultListBean);
                        consultRecyclerView.scrollToPosition(consultListAdapter.getItemCount() - 1);
                        consultListAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        orderType = 3;
                        consultListBean = new ConsultListBean();
                        consultListBean.setType(1);
                        consultListBean.setComText("直接指导");
                        bean.add(consultListBean);
                        consultListBean = new ConsultListBean();
                        consultListBean.setType(3);
                        bean.add(consultListBean);
                        consultRecyclerView.scrollToPosition(consultListAdapter.getItemCount() - 1);
                        consultListAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        orderType = 4;
                        consultListBean = new ConsultListBean();
                        consultListBean.setType(1);
                        consultListBean.setComText("情绪陪伴");
                        bean.add(consultListBean);
                        consultListBean = new ConsultListBean();
                        consultListBean.setType(3);
                        bean.add(consultListBean);
                        consultRecyclerView.scrollToPosition(consultListAdapter.getItemCount() - 1);
                        consultListAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });

        //事件回调键盘输入监听
        consultListAdapter.setOnItemInputClickListener(new ConsultListAdapter.OnItemInputClickListener() {
            @Override
            public void onItemInputClick(int position) {
                //进入咨询内容输入页面
                ConsultInputMsgActivity.start(ConsultActivity.this,orderType);
            }
        });

        consultListAdapter.setOnItemMatchingClickListener(new ConsultListAdapter.OnItemMatchingClickListener() {
            @Override
            public void onItemMatchingClick() {

            }
        });

        // Answer tap: position indexes into the data list passed by the adapter. The item's title
        // is appended as a type 1 echo row and its content as a type 8 reply row. A position
        // outside data's range throws from data.get.
        consultListAdapter.setOnItemClickListener(new ConsultListAdapter.OnItemAnswerClickListener() {
            @Override
            public void onItemClick(int position, List<ConsultServiceAfterSaleBean.AIAnswerBean> data) {
                ConsultListBean  consultListBean = new ConsultListBean();
                consultListBean.setType(1);
                consultListBean.setComText(data.get(position).title);
                bean.add(consultListBean);
                consultListBean = new ConsultListBean();
                consultListBean.setType(8);
                consultListBean.setComText(data.get(position).content);
                bean.add(consultListBean);
                consultRecyclerView.scrollToPosition(consultListAdapter.getItemCount() - 1);
                consultListAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void initData() {
        // The menu head row appears only through checkOrderTask's failure path, so the list stays
        // empty until the server replies.
        checkOrderTask();
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; the order button opens the consultation history page without
        // finishing this one.
        switch (v.getId()){
            case R.id.ivBack:
            finish();
            break;
            //查询历史订单
            case R.id.tvCheckOrder:
                MyItemHistoryConsultActivity.start(ConsultActivity.this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the returned head image in the global APP.HEADIMG, then refreshes the list. Failures
     * fall through to the base handler and leave HEADIMG as it was.
     */
    private void  getUserInfo(){
        MyGetUserInfoPresenter myGetUserInfoPresenter = new MyGetUserInfoPresenter(APP.USERID,APP.TOKEN);
        addDisposable(APIManage.getApi().getUserInfo(myGetUserInfoPresenter)
                .compose(RxThreadTransformer.applySchedulers()).subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyGetUserInfoBean myGetUserInfoBean = (MyGetUserInfoBean) data;
                        APP.HEADIMG = myGetUserInfoBean.res.head_img;
                        consultListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                    }
                }));
    }
    /**
     * Serializes the user id and token to JSON and posts it as the request body. Returned
     * activities are appended to AIActivityList, so calling this twice adds the same items twice.
     */
    private  void checkActivityList(){
        MyGetUserInfoPresenter myGetUserInfoPresenter = new MyGetUserInfoPresenter(APP.USERID,APP.TOKEN);
        Gson gson = new Gson();
        String toJson = gson.toJson(myGetUserInfoPresenter);
        addDisposable(APIManage.getApi().activityList(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),toJson))
                .compose(RxThreadTransformer.applySchedulers()).subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        ConsultActivityListBean consultActivityListBean = (ConsultActivityListBean) data;
                        AIActivityList.addAll(consultActivityListBean.list);
                        consultRecyclerView.scrollToPosition(consultListAdapter.getItemCount() - 1);
                        consultListAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                    }
                }));
    }

    /**
     * Posts the same JSON user id and token body as checkActivityList, but to the activity message
     * endpoint. The success handler only casts the response.
     */
    private  void  checkActivityMsg(){
        MyGetUserInfoPresenter myGetUserInfoPresenter = new MyGetUserInfoPresenter(APP.USERID,APP.TOKEN);
        Gson gson = new Gson();
        String toJson = gson.toJson(myGetUserInfoPresenter);
        addDisposable(APIManage.getApi().activityMsg(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),toJson))
                .compose(RxThreadTransformer.applySchedulers()).subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        ConsultActivityMsgBean consultActivityMsgBean = (ConsultActivityMsgBean)data;


                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                    }
                }));
    }

    /**
     * Decides where the user goes on entry. Any success leaves this screen for another one. Only a
     * failure carrying the exact no-order message builds the local menu.
     */
    private  void checkOrderTask() {
        OrderCheckStatusPresenter presenter = new OrderCheckStatusPresenter(APP.USERID, APP.TOKEN);
        addDisposable(APIManage.getApi().checkOrderStatus(presenter)
                .compose(RxThreadTransformer.applySchedulers()).subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        Log.e("","");
                        OrderCheckBean checkBean = (OrderCheckBean) data;
                        // res == 1 opens the chat for order t_id; any other value, including 0,
                        // opens the matching page. Both branches call finish so this screen is not
                        // left on the back stack.
                        if (checkBean.res == 1){
                            ChatActivity.start(ConsultActivity.this,checkBean.t_id);
                            finish();
                        }else{
                            ConsultMatchingPageActivity.start(ConsultActivity.this);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                        // The server message must match this exact text. Any other failure leaves
                        // the list empty with only the base handler's reaction.
                        if (msg.equals("该用户暂无订单！")){
                            Log.d("====","用户目前没有订单");
                            headBean.setType(0);
                            // Appended rather than replacing the list, so it relies on the list
                            // still being empty at this point.
                            bean.add(headBean);
                            consultListAdapter.notifyDataSetChanged();
                        }
                    }
                }));
    }

    /**
     * Shows a full-screen confirm dialog with the given text. Yes sends "true" and No sends
     * "false" to sureOverOrderTask. Both dismiss the dialog right after starting the request.
     */
    private void  suerOverOrderDialog(String txt){
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_consult_over_sure);
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows; -1 for
        // both sizes is MATCH_PARENT, which stretches the window over the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(-1,-1);
        dialog.show();
        TextView textView = (TextView)dialog.findViewById(R.id.tvText);
        TextView yesView = (TextView)dialog.findViewById(R.id.tvYes);
        TextView noView = (TextView)dialog.findViewById(R.id.tvNo);
        textView.setText(txt);
        yesView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                sureOverOrderTask("true");
                dialog.dismiss();
            }
        });
        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sureOverOrderTask("false");
                dialog.dismiss();
            }
        });
    }

    /**
     * Same full-screen dialog pattern as suerOverOrderDialog, using the move layout. Yes or No
     * passes "true" or "false" to moveOverOrderTask.
     */
    private void  moveOrderDialog(String txt){
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_consult_over_order_move);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(-1,-1);
        dialog.show();
        TextView textView = (TextView)dialog.findViewById(R.id.tvText);
        TextView yesView = (TextView)dialog.findViewById(R.id.tvYes);
        TextView noView = (TextView)dialog.findViewById(R.id.tvNo);
        textView.setText(txt);
        yesView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                moveOverOrderTask("true");
                dialog.dismiss();
            }
        });
        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveOverOrderTask("false");
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends user id, token and the "true"/"false" answer as JSON to the sureOver endpoint. A
     * success changes nothing on screen, and failures go only to the base handler.
     */
    private void   sureOverOrderTask(String sure){
        OrderOverStatusPresenter presenter = new OrderOverStatusPresenter(APP.USERID, APP.TOKEN,sure);
        Gson gson = new Gson();
        String s = gson.toJson(presenter);
        addDisposable(APIManage.getApi().sureOver(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),s))
                .compose(RxThreadTransformer.applySchedulers()).subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {

                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                    }
                }));
    }


    /**
     * Same request shape as sureOverOrderTask, but posted to the sureMove endpoint with the move
     * answer.
     */
    private  void moveOverOrderTask(String move){
        OrderOverStatusPresenter presenter = new OrderOverStatusPresenter(APP.USERID, APP.TOKEN,move);
        Gson gson = new Gson();
        String s = gson.toJson(presenter);
        addDisposable(APIManage.getApi().sureMove(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),s))
                .compose(RxThreadTransformer.applySchedulers()).subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {

                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                    }
                }));

    }

    /**
     * 接收输入完成广播并关闭当前页面
     */
  class  ConsultInputBarReceiver extends  BroadcastReceiver{
        /**
         * Runs on a broadcast and calls the enclosing activity's finish.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the action and the "finish" extra must be the exact strings checked here. Other
            // broadcasts are ignored.
            if (intent.getAction().equals("INPUT_ACTION")) {
                String sign = intent.getStringExtra("finish");
                if (sign.equals("finish")){
                   finish();
                }
            }
        }
    }

    /**
     * Registers through the app's BroadcastManager with this activity as context, listening only
     * for INPUT_ACTION.
     */
    private  void  getBroadcast(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("INPUT_ACTION");
        consultInputBarReceiver = new ConsultInputBarReceiver();
        BroadcastManager.getInstance().registerReceiver(ConsultActivity.this, consultInputBarReceiver, intentFilter);
    }

}
