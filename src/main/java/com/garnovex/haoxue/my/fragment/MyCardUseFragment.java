/*
 * Lists the user's tickets for request kind 0 and lets the user use one or give one away. initView
 * builds MyCardUseAdapter over the field list, and initData then fetches the tickets and registers
 * two row listeners. One listener opens a confirmation dialog that calls useTickets; the other
 * opens the give dialog that calls giveTickets. Both calls run getMyCard again on success, so the
 * list is fetched afresh after each change. On failure they show the error text in a long, centred
 * toast.
 */
package com.garnovex.haoxue.my.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.base.BaseFragment;
import com.garnovex.haoxue.bean.MyCardBean;
import com.garnovex.haoxue.dialog.DialogBuilder;
import com.garnovex.haoxue.my.adapter.MyCardUseAdapter;
import com.garnovex.haoxue.presenter.LiveGiveTicketPresenter;
import com.garnovex.haoxue.presenter.LiveUseTicketPresenter;
import com.garnovex.haoxue.presenter.MyGetMyCardPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 可使用的
 */
public class MyCardUseFragment extends BaseFragment {

  private RecyclerView recyclerView;
  private List<MyCardBean.ListBean> list = new ArrayList<>();
  private MyCardUseAdapter adapter;

  @Override public void initView() {
    recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
    adapter = new MyCardUseAdapter(list, getContext());
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(adapter);
  }

  @Override public void initData() {
    getMyCard();
    // Tapping a row asks for confirmation first. The ticket id is read from the list only when the
    // sure button is pressed, and the cancel handler is empty.
    adapter.setOnItemClickListener((position, data) -> {
      //获取布局
      View inflate = View.inflate(getContext(), R.layout.dialog_encapsulation, null);
      // 配置对话框
      new DialogBuilder(getContext(), R.style.SelectDialog, inflate).title("温馨提示")
              .message("你是否要使用一张观看券")
              .sureText("确定")
              .cancelText("取消")
              .setCancelable(false)
              .setSureClickListener(v -> {
                useTickets(data.get(position).id);
              })
              .setCancelClickListener(v -> {

              })
              .build()
              .show();
    });
    adapter.setOnONItemClickListener((position, data) -> {
      // Only tickets whose owner field is 0 open the give dialog; for any other value the tap does
      // nothing.
      if (data.get(position).owner == 0){
          PresentedDialog(data.get(position).id);
      }
    });
  }

  private void PresentedDialog(String ticket_id) {
    Dialog dialog = new Dialog(getContext());
    dialog.setContentView(R.layout.dialog_presented_card);
    Window dialogWindow = dialog.getWindow();
    dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // The window fills the screen with a transparent background, so only the dialog_presented_card
    // layout draws anything visible.
    dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    dialog.show();

    EditText etText = (EditText) dialog.findViewById(R.id.etText);
    TextView tvConfirm = (TextView) dialog.findViewById(R.id.tvConfirm);
    ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
    // Puts the cursor after any text already in the field.
    etText.setSelection(etText.getText().length());
    tvConfirm.setOnClickListener(v -> {
      //赠送 def give_ticket(user_id,token,ticket_id,phone)
      giveTickets(ticket_id, etText.getText().toString());
      // The dialog closes as soon as the request starts, without waiting for its result, and a
      // failure is reported only by the toast in giveTickets. The phone text is sent as typed,
      // with no check here.
      dialog.dismiss();
    });
    ivClose.setOnClickListener(v -> {
      dialog.dismiss();
    });
  }

  private void useTickets(String ticket_id) {
    //	使用兑换券 def use_ticket(user_id,token,ticket_id)
    addDisposable(APIManage.getApi().useTicket(new LiveUseTicketPresenter(APP.USERID, APP.TOKEN, ticket_id))
        .compose(RxThreadTransformer.applySchedulers())
        .subscribeWith(new APIObservable() {
          // A successful use fetches the list again so the rows reflect the change.
          @Override public void onSucceed(BaseBean data) {
            getMyCard();
          }

          @Override public void onFailure(String e, int code) {
            super.onFailure(e, code);
            // After the base class has handled the failure, the error text e is shown centred for
            // the long duration.
            Toast toast = Toast.makeText(getContext(), e, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
          }
        }));
  }

  private void giveTickets(String ticket_id, String phone) {
    //	赠送兑换券 def give_ticket(user_id,token,ticket_id,phone)
    addDisposable(APIManage.getApi().giveTicket(new LiveGiveTicketPresenter(APP.USERID, APP.TOKEN, ticket_id, phone))
        .compose(RxThreadTransformer.applySchedulers())
        .subscribeWith(new APIObservable() {
          // Giving a ticket away also triggers a fresh fetch of kind 0.
          @Override public void onSucceed(BaseBean data) {
            getMyCard();
          }

          @Override public void onFailure(String e, int code) {
            super.onFailure(e, code);
            Toast toast = Toast.makeText(getContext(), e, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
          }
        }));
  }

  /**
   * Kind 0 is requested here. The result replaces the list in place and the adapter is notified; a
   * failure leaves the current rows untouched.
   */
  private void getMyCard() {
    addDisposable(
            APIManage.getApi().myTicket(new MyGetMyCardPresenter(APP.USERID, APP.TOKEN, 0))
                    .compose(RxThreadTransformer.applySchedulers())
                    .subscribeWith(new APIObservable() {
                      @Override
                      public void onSucceed(BaseBean data) {
                        // The cast assumes myTicket answers with a MyCardBean whose list is
                        // non-null.
                        MyCardBean bean = (MyCardBean) data;
                        list.clear();
                        list.addAll(bean.list);
                        adapter.notifyDataSetChanged();
                      }

                      @Override
                      public void onFailure(String e, int code) {
                        super.onFailure(e, code);
                      }
                    }));
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_my_card_use;
  }

  @Override public void onClick(View v) {

  }
}
