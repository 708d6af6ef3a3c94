/*
 * Collects a written feedback message with optional images and sends it to the server. Each image
 * the user picks through IPicker (limited to one per pick) is uploaded at once. The returned bean,
 * which carries the image's url, is appended to imgList, which the 3-column grid displays. Tapping
 * an image opens it full screen, and the add tile opens the picker again. Submitting requires
 * non-empty text, joins the uploaded urls with commas, and sends them with the user id, token and
 * APP.TID.
 */
package com.garnovex.haoxue.my.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.MySelectIMGBean;
import com.garnovex.haoxue.my.adapter.MySelectIMGAdapter;
import com.garnovex.haoxue.presenter.MyUploadFeedbackParameter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.gyf.immersionbar.ImmersionBar;
import com.liuguangqiang.ipicker.IPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * dec:反馈页面
 */
public class MyFeedBackActivity extends BaseActivity {
    private TextView etFeedback;
    private RecyclerView mRecyclerView;
    /**
     * Uploaded images in upload order; it feeds both the grid and the url list built in
     * onUpLoadFeedback.
     */
    private List<MySelectIMGBean> imgList = new ArrayList<>();
    private MySelectIMGAdapter mAdapter;
    private List<String> paths = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, MyFeedBackActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_feed_back;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(false) //解决软键盘与底部输入框冲突问题,默认为false，还有一个重载方法，可以指定软键盘mode
                .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
                .statusBarColor(R.color.white)  //状态栏颜色，不写默认透明色
                .fitsSystemWindows(true) //解决状态栏和布局重叠问题，任选其一，默认为false，当为true时一定要指定statusBarColor()，不然状态栏为透明色，还有一个重载方法 fitsSystemWindows(boolean fitsSystemWindows, @ColorInt int color)
                .init(); //必须调用方可应用以上配置

        etFeedback = findViewById(R.id.etFeedback);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new MySelectIMGAdapter(imgList, this);
        mRecyclerView.setAdapter(mAdapter);
        setOnClickListener(R.id.ivBack, R.id.btSubmit);
    }

    @Override
    public void initData() {
        // The selection listener is set before the grid's add tile can open the picker.
        IPicker.setOnSelectedListener(new IPicker.OnSelectedListener() {
            /**
             * 在结果中返回图片的路径
             * @param paths 图片路径
             */
            @Override
            public void onSelected(List<String> paths) {
                // Only the first returned path is used, which matches the limit of 1 set before
                // opening the picker.
                File _file = new File(paths.get(0));
                onRawImageUpload(_file);
            }
        });
        onDeletePicture();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btSubmit:
                // Only an empty string is rejected; text made only of spaces passes and is
                // submitted.
                if (!etFeedback.getText().toString().isEmpty()) {
                    onUpLoadFeedback();
                } else {
                    showToast("请输入反馈的问题描述");
                }

                break;
            default:
                break;
        }

    }

    // 上传选中的图片
    private void onRawImageUpload(File file) {
        //打印下看看具体是什么？
        Log.e("", file + "");
        // The file goes in a form part named img with the fixed file name img.jpg, whatever the
        // real file is called.
        MultipartBody.Part sendFile = MultipartBody.Part.createFormData
                ("img", "img.jpg", RequestBody.create(MediaType.parse
                        ("multipart/form-data"), file));
        //发送
        addDisposable(APIManage.getApi().uploadImg(sendFile)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MySelectIMGBean bean = (MySelectIMGBean) data;
                        // An image appears in the grid only after its upload succeeds; a failed
                        // upload is only logged.
                        imgList.add(bean);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        super.onFailure(message, code);
                        Log.e("", message + "");
                    }
                }));
    }

    private void onUpLoadFeedback() {
        StringBuffer stringBuffer = new StringBuffer();
        for (MySelectIMGBean bean : imgList) {
            // Each url is followed by a comma; for example, urls a and b give "a,b,".
            stringBuffer.append(bean.url + ",");

        }
        // 去掉末尾多余的逗号
        String substring = stringBuffer.length() > 0 ? stringBuffer.substring(0, stringBuffer.length() - 1) : "";
        MyUploadFeedbackParameter presenter = new MyUploadFeedbackParameter(APP.USERID, APP.TOKEN, APP.TID,
                etFeedback.getText().toString(), substring);
        addDisposable(APIManage.getApi().tickling(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        showToast("上传反馈成功");
                        finish();
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        super.onFailure(message, code);
                        showToast(message);

                    }
                }));
    }

    private void onDeletePicture() {
        // Wires the grid callbacks: tapping an image opens it full screen by its url, and the add
        // tile opens the picker.
        mAdapter.setOnItemClick(new MySelectIMGAdapter.OnItemClick() {
            @Override
            public void onItemClick(MySelectIMGBean data) {
                MYImgFullScreenActivity.start(MyFeedBackActivity.this, data.url, 0);
            }

            @Override
            public void addImages() {
                IPicker.setLimit(1);
                IPicker.open(MyFeedBackActivity.this);
            }
        });

    }

}
