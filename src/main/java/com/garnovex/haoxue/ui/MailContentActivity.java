/*
 * Shows a paged list of site messages for one message type, taken from the launching Intent, with
 * pull-to-refresh, load-more, an edit mode with per-item and select-all checkboxes, and batch
 * deletion. getMessageList fetches 10 items for pageCurrent: page 1 replaces the shared list and
 * later pages are appended to it. The list's per-item isEidt flags are the selection state. The
 * adapter callback chekClik, the select-all box and the delete action all read or write them.
 * Deletion collects the selected ids on a worker thread, calls delMessage and reports back through
 * handler codes 1, 2 and 3.
 */
package com.garnovex.haoxue.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.adapter.MailContentAdapter;
import com.garnovex.haoxue.bean.MailListBean;
import com.garnovex.haoxue.http.HttpModel;
import com.garnovex.haoxue.http.model.IListener;
import com.garnovex.haoxue.popu.ExitLoginPopu;
import com.garnovex.haoxue.utils.MessageWrap;
import com.garnovex.haoxue.utils.mStatusBarUtil;
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo;
import com.garnovex.haoxue.vov.BaseActivity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//查看全部
public class MailContentActivity extends BaseActivity  implements View.OnClickListener, MailContentAdapter.CheckAllInterface {
    //编辑按钮
    TextView txEdit;
    //返回按钮
    RelativeLayout ivReturn;

    /**
     * True while not editing, with the label "编辑" and the bottom bar hidden. The rl_edit click
     * toggles it, and checkAll also overwrites it with the all-selected result.
     */
    boolean isedit=true;

    RecyclerView recy_view;
    //消息类型，由启动Intent传入
    int msg_type=0;
    Button btn_delete;
    RelativeLayout rlEdit;
    RelativeLayout rlBotom;
    LinearLayout ll_empty;
    MailContentAdapter mailAdapter;
    HttpModel httpModel;

    String token;
    RefreshLayout refreshLayout;

    TextView tx_empty;

    ExitLoginPopu exitLoginPopu;

    /**
     * 1-based page to request next. A refresh resets it to 1, load-more increments it, and a
     * failed request steps it back.
     */
    int pageCurrent=1;

    List<MailListBean.Messge> list=new ArrayList<>();

    AppCompatCheckBox cb_check;

    /**
     * Becomes false once a page comes back empty, after which load-more no longer increments the
     * page or fetches.
     */
    boolean isLoad=true;

    ZLoadingDialog dialog;

    /**
     * Created with the activity on the main thread, so its messages run on the UI thread even when
     * sent from the delete worker or network callbacks. Code 1 follows a successful delete, code 2
     * only closes the loading dialog, and code 3 shows it.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                List<MailListBean.Messge> messges=new ArrayList<>();
                for (int i=0;i<list.size();i++){
                    if (!list.get(i).isEidt){
                        messges.add(list.get(i));
                    }
                }
                // Keeps only unselected items while reusing the same list object. For example,
                // five items with two selected leave three. When none remain, the edit controls
                // are hidden and the empty view is shown.
                list.clear();
                list.addAll(messges);
                mailAdapter.setData(list);
                if (list.size()==0){
                    rlBotom.setVisibility(View.GONE);
                    rlEdit.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                }
                dialog.cancel();
                dialog.dismiss();


            }else  if (msg.what==2){
                dialog.cancel();
                dialog.dismiss();

            }else  if (msg.what==3){
                // Transparent background, so only the white snake-circle animation and hint text
                // appear.
                dialog.setLoadingBuilder(Z_TYPE.SNAKE_CIRCLE)
                        .setLoadingColor(Color.WHITE)
                        .setDialogBackgroundColor(Color.parseColor("#00000000"))
                        .setHintText("Loading...")
                        .show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_content_activity);
        mStatusBarUtil.setStatusBarColor(MailContentActivity.this, R.color.cfafafa);
        ivReturn=findViewById(R.id.iv_return);
        recy_view=findViewById(R.id.recy_view);
        rlEdit=findViewById(R.id.rl_edit);
        txEdit=findViewById(R.id.tx_edit);
        rlBotom=findViewById(R.id.rl_botom);
        //全选
        cb_check=findViewById(R.id.cb_check);
        //空界面
        ll_empty=findViewById(R.id.ll_empty);
        //删除全选
        btn_delete=findViewById(R.id.btn_delete);

        //设置隐藏
        txEdit.setVisibility(View.GONE);
        tx_empty=findViewById(R.id.tx_empty);
        // Text shown in the empty view when the list has no messages.
        tx_empty.setText("暂无相关站内信");
        //获取的数据
        Intent intent=getIntent();

        // Assigns refreshLayout and its listeners, which the autoRefresh call at the end of
        // onCreate depends on.
        initScroll();

        dialog=new ZLoadingDialog(MailContentActivity.this);

        httpModel=new HttpModel();

        token= new SharedPreferetokenAndInfo(MailContentActivity.this).getToken();

        if (intent!=null){
            msg_type=intent.getIntExtra("msg_type",0);
        }

        if (exitLoginPopu==null){
            exitLoginPopu=new ExitLoginPopu(MailContentActivity.this, findViewById(R.id.rl_status));
        }

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(MailContentActivity.this);
        linearLayoutManager.setOrientation(linearLayoutManager.VERTICAL);
        recy_view.setLayoutManager(linearLayoutManager);
        mailAdapter=new MailContentAdapter(MailContentActivity.this,recy_view);
        mailAdapter.setCheckAllInterface(MailContentActivity.this);
        recy_view.setAdapter(mailAdapter);

        // Copies the select-all box's new state into every item's isEidt and rebinds, so all rows
        // follow the box.
        cb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mailAdapter!=null){
                    for (int i=0;i<list.size();i++){

                        Log.d("你是什么",cb_check.isChecked()+"");
                        list.get(i).isEidt=cb_check.isChecked();
                    }
                    mailAdapter.setData(list);
                }
            }
        });



        ivReturn.setOnClickListener(MailContentActivity.this);
        rlEdit.setOnClickListener(MailContentActivity.this);
        btn_delete.setOnClickListener(MailContentActivity.this);

        // Triggers the refresh listener, which loads page 1; this is how the first page is
        // fetched. finishRefresh(2000) closes the header after two seconds whether or not the
        // response has arrived.
        refreshLayout.autoRefresh();
        refreshLayout.finishRefresh(2000);
    }

    private void initScroll() {
        refreshLayout=findViewById(R.id.scroll_forum);
        final MaterialHeader header = new MaterialHeader(this);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarts paging from page 1 and re-enables load-more, which an earlier empty
                // page may have turned off.
                isLoad=true;
                MailContentActivity.this.refreshLayout.setEnableLoadMore(true);
                pageCurrent = 1;
                getMessageList();
                refreshLayout.finishRefresh(2000);
                MailContentActivity.this.refreshLayout.finishLoadMore();
            }
        });

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            if (isLoad){

                pageCurrent++;
                getMessageList();
                refreshlayout.finishLoadMore(2000);
            }

        });

        // Posted as sticky, so a subscriber that registers later still receives the "mailList"
        // event.
        EventBus.getDefault().postSticky(MessageWrap.getInstance("mailList"));
    }


    //站内信列表
    public void getMessageList(){
        // Page size is fixed at "10". errorCode 0 updates the list, and 10106 opens the exit-login
        // popup unless it is already showing; any other code leaves the list unchanged.
        httpModel.getMessageList(token, String.valueOf(pageCurrent),"10",String.valueOf(msg_type), new IListener() {
            @Override
            public void onSuccess(String json) {
                JSONObject jsonObject=JSON.parseObject(json);
                if (jsonObject.getIntValue("errorCode")==0){
                    MailListBean mailListBean=JSON.parseObject(jsonObject.getString("data"), MailListBean.class);
                    if (pageCurrent==1){
                        // The list field now refers to the response's own list, so later appends
                        // and selections act on it.
                        list=mailListBean.list;
                        if (mailListBean.list.size()==0){
                            isLoad=false;
                            ll_empty.setVisibility(View.VISIBLE);
                            txEdit.setVisibility(View.GONE);
                            refreshLayout.setEnableLoadMore(false);
                        }else {
                            ll_empty.setVisibility(View.GONE);
                            txEdit.setVisibility(View.VISIBLE);
                        }
                        // A response whose page field is 1 also disables load-more, even when that
                        // page has items.
                        if (mailListBean.page==1) {
                            refreshLayout.setEnableLoadMore(false);
                        }
                    }else {
                        if (mailListBean.list.size()==0){
                            isLoad=false;
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }else {
                            // Appends the new page; the adapter is then given the whole
                            // accumulated list.
                            list.addAll(mailListBean.list);
                        }
                    }
                    mailAdapter.setData(list);
                }else  if (jsonObject.getIntValue("errorCode")==10106){
                    if (!exitLoginPopu.Popu.isShowing()){
                        exitLoginPopu.show();
                    }

                }

            }

            @Override
            public void onFailure(Throwable e) {
                // Rolls the page back so the next load-more requests the same page again. For
                // example, a failed page 3 returns pageCurrent to 2, and the next load-more asks
                // for 3 again.
                if (pageCurrent > 1) {
                    pageCurrent--;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_return:
                finish();
                break;
            case R.id.rl_edit:
                // Entering edit mode (isedit false) shows the delete bar and turns on the
                // adapter's checkboxes; leaving it hides both.
                isedit = !isedit;
                if (isedit){
                    txEdit.setText("编辑");
                    rlBotom.setVisibility(View.GONE);
                    mailAdapter.setIsOpen(false);

                }else {
                    txEdit.setText("完成");
                    rlBotom.setVisibility(View.VISIBLE);
                    mailAdapter.setIsOpen(true);
                }
                break;
            case R.id.btn_delete:

                // Builds the id string by concatenation with a trailing comma, so ids 7 and 9
                // become "7,9,". With nothing selected it only shows a toast on the UI thread.
                // Otherwise it shows the loading dialog, then sends code 1 on success or code 2 on
                // another error code or a failure; a failure also shows a toast.
                new Thread(){
                    @Override
                    public void run() {
                        boolean isEmp=true;
                        String messge_id="";
                        for (int i=0;i<list.size();i++){
                            if (list.get(i).isEidt){
                                isEmp=false;
                                messge_id=messge_id+list.get(i).message_id+",";
                            }
                        }

                        if (messge_id.isEmpty()){
                            runOnUiThread(() -> Toast.makeText(MailContentActivity.this, "请选择需要删除的消息", Toast.LENGTH_SHORT).show());
                        }else {
                            handler.sendEmptyMessage(3);
                            httpModel.delMessage(token, messge_id, new IListener() {
                                @Override
                                public void onSuccess(String json) {
                                    JSONObject jsonObject=JSON.parseObject(json);
                                    if (jsonObject.getIntValue("errorCode")==0){
                                        handler.sendEmptyMessage(1);
                                    }else  if (jsonObject.getIntValue("errorCode")==10106){
                                        //退出登录
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!exitLoginPopu.Popu.isShowing()){
                                                    exitLoginPopu.show();
                                                }
                                            }
                                        });

                                    }else {
                                        handler.sendEmptyMessage(2);
                                    }
                                }

                                @Override
                                public void onFailure(Throwable e) {
                                    handler.sendEmptyMessage(2);
                                    runOnUiThread(() -> Toast.makeText(MailContentActivity.this, "删除失败", Toast.LENGTH_SHORT).show());
                                }
                            });
                        }

                    }
                }.start();



                break;


        }
    }

    //获取点击的item的状态
    @Override
    public void chekClik(MailListBean.Messge messge) {
        // Replaces any entry whose mes_txt_id matches the clicked item with the adapter's copy,
        // then syncs the select-all box.
        for (int i=0;i<list.size();i++){
            if (messge.mes_txt_id==list.get(i).mes_txt_id){
                list.set(i,messge);
            }
        }

        checkAll();
    }

    //判断当前点击的item是否是全选了
    public void checkAll(){
        // Stays true for an empty list. With three items and one unchecked, the result is false,
        // so the select-all box clears.
        boolean isAll=true;

        for (int i=0;i<list.size();i++){
            if (!list.get(i).isEidt){
                isAll=false;
                break;
            }
        }
        isedit=isAll;
        cb_check.setChecked(isAll);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
