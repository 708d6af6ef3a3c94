/*
 * Shows a chat-style screen where the user asks to have their order moved to someone else and then
 * picks a reason. The lists created below are handed to the adapter in `initView`, so later
 * additions appear in the same list objects the adapter holds. On open, one type-1 row with a
 * fixed request text is added, then the reason list is fetched, a type-7 row is appended and the
 * reasons are stored. Tapping a reason highlights it and opens a confirm dialog, and confirming
 * sends the move request. `initData` registers listeners on the adapter built in `initView`, so it
 * depends on `initView` having already run.
 */
package com.garnovex.haoxue.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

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
import com.garnovex.haoxue.bean.ConsultListBean;
import com.garnovex.haoxue.bean.ConsultServiceAfterSaleBean;
import com.garnovex.haoxue.bean.ConsultServiceQAndABean;
import com.garnovex.haoxue.consult.activity.ConsultMatchingPageActivity;
import com.garnovex.haoxue.consult.adapter.ConsultListAdapter;
import com.garnovex.haoxue.dialog.DialogBuilder;
import com.garnovex.haoxue.helper.Event;
import com.garnovex.haoxue.presenter.OrderMoveOrderReasonPresenter;
import com.garnovex.haoxue.presenter.OrderStartMoveOrderReasonPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatPageDismissActivity extends BaseActivity {

    /**
     * Rows of the chat list, where `setType` picks the row kind, for example 1 for the fixed
     * request text and 7 for the reason picker.
     */
    private List<ConsultListBean> bean = new ArrayList<>();
    private List<ConsultServiceQAndABean.TenIssueItemBean> issueItemBean = new ArrayList<>();
    private List<ConsultServiceAfterSaleBean.AIAnswerBean> AIAnswerItem = new ArrayList<>();
    private List<ConsultActivityListBean.ActivityListBean> AIActivityList = new ArrayList<>();
    /**
     * Reasons from the server, filled by `getMoveOrderReasonList` and passed to the adapter by
     * reference.
     */
    private List<ChatGetMoveOrderReasonListBean.MoveOrderReasonList> moveOrder = new ArrayList<>();
    private ConsultListAdapter consultListAdapter;
    private RecyclerView consultRecyclerView;
    /**
     * Order id taken from the "id" extra that `start` puts into the Intent, later sent with the
     * move request.
     */
    private String orderId;
    private String tid;

    /**
     * Launches this screen for one order, and its id becomes `orderId`.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, ChatPageDismissActivity.class);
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
        orderId = getIntent().getStringExtra("id");
        tid = getIntent().getStringExtra("tid");
        consultRecyclerView = findViewById(R.id.consultRecyclerView);
        consultRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        Log.e("", moveOrder + "");
        // All five lists go to the adapter as the same instances, so later `add` and `addAll`
        // calls on them change what it shows.
        consultListAdapter = new ConsultListAdapter(bean, issueItemBean,
                AIAnswerItem, AIActivityList, moveOrder, this);
        consultRecyclerView.setAdapter(consultListAdapter);
        setOnClickListener(R.id.ivBack, R.id.tvCheckOrder);
        // The local `bean` shadows the field, so `this.bean` is needed to add the row to the list.
        ConsultListBean bean = new ConsultListBean();
        bean.setType(1);
        bean.setComText("我要换人");
        this.bean.add(bean);
        // Scrolls to the last position the adapter reports, which is position 0 when only this
        // first row exists.
        consultRecyclerView.scrollToPosition(consultListAdapter.getItemCount() - 1);
        consultListAdapter.notifyDataSetChanged();

        // Runs after the first row is in place, so the type-7 row from the response lands below
        // it.
        getMoveOrderReasonList();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_page_dismiss;
    }

    @Override
    public void initData() {
            // `textView` is the tapped reason and `textView1` is passed alongside it; a non-null
            // `textView1` is reset to gray before anything else.
            consultListAdapter.OnItemAIDismissClickListener(new ConsultListAdapter.OnItemAIDismissClickListener() {
                @Override
                public void onItemAIDismissClick(int position, List<ChatGetMoveOrderReasonListBean.MoveOrderReasonList> data, TextView textView, TextView textView1) {
                    if (textView1 != null){
                        textView1.setBackgroundResource(R.drawable.shape_corners_gray__bg15);
                        textView1.setTextColor(Color.GRAY);
                    }

                    // If the tapped view is the same as `textView1`, it stays gray and no dialog
                    // opens, so a second tap on one reason clears its highlight.
                    if (textView1 != null && textView1 == textView){ return; }

                    textView.setBackgroundResource(R.drawable.shape_corners_info__bg15);
                    textView.setTextColor(Color.WHITE);

                    // The reason's `content` text, not its position, becomes the reason sent to
                    // the server.
                    ChatPageDismissActivity.this.showOrderMoveDiaLog(data.get(position).content);

                }
            });

            consultListAdapter.setOnItemGoToChatClickListener(new ConsultListAdapter.OnItemGoToChatClickListener() {
                @Override
                public void onItemGoToClick(int position, String tId) {

                }
            });
    }

    /**
     * The dialog can't be dismissed by tapping outside. Cancel does nothing, and only the sure
     * button sends the move request with the chosen text.
     */
    private void showOrderMoveDiaLog(String txt) {
        View layout = View.inflate(this, R.layout.dialog_encapsulation, null);
        DialogBuilder dialog = new DialogBuilder(this, R.style.SelectDialog, layout);
        dialog.title("温馨提示").message("确定要换人吗？")
                .sureText("确定")
                .cancelText("取消")
                .setCancelable(false)
                .setSureClickListener(v -> statOrderMove(txt))
                .setCancelClickListener(v -> {
                })
                .build().show();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is acted on here.
        if (v.getId() == R.id.ivBack) {
            finish();
        }
    }

    private void getMoveOrderReasonList() {
        OrderMoveOrderReasonPresenter presenter = new OrderMoveOrderReasonPresenter();
        addDisposable(APIManage.getApi().moveOrderReason(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // Casts the response to the reason-list type; `onSucceed` receives it as a
                        // `BaseBean`.
                        ChatGetMoveOrderReasonListBean bean = (ChatGetMoveOrderReasonListBean) data;
                        ConsultListBean bean1 = new ConsultListBean();
                        // Adds the type-7 row, then stores the fetched reasons in `moveOrder` for
                        // the adapter to use.
                        bean1.setType(7);
                        ChatPageDismissActivity.this.bean.add(bean1);
                        consultRecyclerView.scrollToPosition(consultListAdapter.getItemCount() - 1);
                        moveOrder.addAll(bean.list);
                    }

                    @Override
                    public void onFailure(String s, int code) {
                        super.onFailure(s, code);
                    }
                }));
    }

    /**
     * Sends the user id, token, `orderId` and the reason text. On success it opens the matching
     * page, posts `Event(2, "overChat", null)` on the default EventBus and then closes this
     * screen.
     */
    private void statOrderMove(String reason) {
        OrderStartMoveOrderReasonPresenter presenter =
                new OrderStartMoveOrderReasonPresenter(APP.USERID, APP.TOKEN, orderId, reason);
        addDisposable(APIManage.getApi().moveOrder(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        Log.e("", "");
                        ConsultMatchingPageActivity.start(ChatPageDismissActivity.this);
                        EventBus.getDefault().post(new Event(2, "overChat", null));
                        finish();
                    }

                    @Override
                    public void onFailure(String s, int code) {
                        super.onFailure(s, code);
                        Log.e("", "");
                        // After the base failure handling, only code 4001 also shows the server
                        // message as a toast.
                        if (code == 4001) {
                            showToast(s);
                        }
                    }
                }));
    }
}
