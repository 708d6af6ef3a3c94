/*
 * Lets the user enter a reason for removing a teaching assistant and sends it to the server
 * together with the APP credentials and the tid and id passed in the start intent. On success it
 * posts a type-1 EventBus event whose message depends on the "types" extra, then closes.
 * MyTeachingActivity reacts to those messages. On failure the screen stays open.
 */
package com.garnovex.haoxue.my.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.helper.Event;
import com.garnovex.haoxue.presenter.MyTeamDelMasterPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

/**
 * 解除助教-填写解除原因
 */
public class MyTeachingDelMasterActivity extends BaseActivity {
    /**
     * Decides the message posted on success: 1 posts "delMyMasterOk", 2 posts "Zhujiaoyemian", and
     * any other value posts nothing.
     */
    private int type;
    private String id;
    private String tId;
    private EditText etInput;
    private TextView tvTitle;

    public static void start(Context context, String id, String tid,int types) {
        Intent intent = new Intent(context, MyTeachingDelMasterActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("tid",tid);
        intent.putExtra("types",types);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_teaching_del_master;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).keyboardEnable(false).statusBarDarkFont(true).statusBarColor(R.color.white).fitsSystemWindows(true).init();
        id = getIntent().getStringExtra("id");
        tId = getIntent().getStringExtra("tid");
        // Falls back to the field's initial value 0 when the extra is missing, which means no
        // event is posted on success.
        type = getIntent().getIntExtra("types",type);
        etInput = findViewById(R.id.etInput);
        tvTitle = findViewById(R.id.tvTitle);
        setOnClickListener(R.id.ivBack,R.id.btAffirm);
    }

    @Override
    public void initData() {
        // The title is set in code rather than taken from the layout.
        tvTitle.setText("填写解除助教原因");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btAffirm:
                delMyMaster();
                break;
            default:
        }
    }

    private void delMyMaster() {
        // The reason is read at the moment of the click, so empty input is sent as an empty
        // string. tId is passed before id, in the constructor's order.
        MyTeamDelMasterPresenter presenter = new MyTeamDelMasterPresenter(APP.USERID,APP.TOKEN,tId,id,etInput.getText().toString());
        addDisposable(APIManage.getApi().delMaster(presenter).compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // The event type 1 matches the filter in MyTeachingActivity.onEvent, which
                        // then switches to its select fragment.
                        if (type == 1) {
                            EventBus.getDefault().post(new Event(1, "delMyMasterOk"));
                        }
                        if (type == 2) {
                            EventBus.getDefault().post(new Event(1, "Zhujiaoyemian"));
                        }
                        // Closes the screen after any successful delete, whether or not an event
                        // was posted.
                        finish();
                    }
                    @Override
                    public void onFailure(String msg, int code) {
                        // Only the base handling runs here, and the screen stays open, so the user
                        // can press confirm again.
                        super.onFailure(msg, code);
                    }
                }));
    }
}
