/*
 * Shows a paged list of teaching assistants and lets the user pick one. Page 1 loads when the
 * screen opens, and SmartRefreshLayout's load-more requests the page held in pages. Tapping a row
 * opens a full-screen dialog with that assistant's details. Confirming in the dialog sends a
 * choose request, and on success the app opens HomeStateActivity and closes this screen. The list,
 * pages and isRefresh are shared between the load callbacks and the load-more listener.
 */
package com.garnovex.haoxue.my.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.MyMasterListBean;
import com.garnovex.haoxue.home.activity.HomeStateActivity;
import com.garnovex.haoxue.my.adapter.MyTeachingSelectAdapter;
import com.garnovex.haoxue.presenter.MyChooseMasterPresenter;
import com.garnovex.haoxue.presenter.MyMasterListPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择助教页面
 */
public class MyTeachingSelectActivity extends BaseActivity {
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    private MyTeachingSelectAdapter adapter;
    /**
     * Shared by reference with the adapter; page 1 replaces its contents and later pages append to
     * it.
     */
    private List<MyMasterListBean.ListBean> list = new ArrayList<>();
    /**
     * Moves forward only when a page returns items. For example, page 1 with items sets it to 2,
     * and page 2 with items sets it to 3. An empty page or a failure leaves it unchanged.
     */
    private int pages = 1;// 下次加载的页码
    /**
     * Set to false once a page after the first comes back empty, and nothing here sets it back to
     * true. After that, load-more only shows a toast.
     */
    private boolean isRefresh = true;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyTeachingSelectActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_teaching_select;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).keyboardEnable(false).statusBarDarkFont(true).statusBarColor(R.color.white).fitsSystemWindows(true).init();

        smartRefreshLayout =findViewById(R.id.smartRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new MyTeachingSelectAdapter(list,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        setOnClickListener(R.id.ivBack);
    }

    @Override
    public void initData() {
        // Requested directly with page 1 rather than through pages, which is also 1 at this point.
        getMasterList(1);
        buttonRefresh();
        // 点击列表查看助教详细资料
        adapter.setOnItemClickListener((position, list1) -> {
            // The adapter hands back its own list as list1; every field is read from the element
            // at the tapped position and passed in the dialog's parameter order.
            userInfoDialog(
                    ((MyMasterListBean.ListBean) list1.get(position)).head_img,
                    ((MyMasterListBean.ListBean) list1.get(position)).name,
                    ((MyMasterListBean.ListBean) list1.get(position)).team_num,
                    ((MyMasterListBean.ListBean) list1.get(position)).introduction,
                    ((MyMasterListBean.ListBean) list1.get(position)).id
            );
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            finish();
        }
    }

    public void buttonRefresh() {
        // 上拉加载
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (isRefresh) {
                    // If page 1 failed or came back empty, pages is still 1, so page 1 is
                    // requested again.
                    getMasterList(pages);
                }else {
                    // Reached only after a page beyond the first returned no items.
                    showToast("已是最新");
                }
                // 延迟1000毫秒结束加载
                refreshlayout.finishLoadMore(1000);
            }
        });
    }

    private void getMasterList(int page) {
        MyMasterListPresenter presenter = new MyMasterListPresenter(APP.USERID,APP.TOKEN,APP.TID,"",page);
        addDisposable(APIManage.getApi().masterList(presenter).compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyMasterListBean bean = (MyMasterListBean) data;
                        // An empty page 1 changes nothing: the old rows stay, pages stays at 1,
                        // and isRefresh stays true.
                        if (page == 1) {
                            if (bean.list.size() != 0) {
                                pages = page + 1;
                                list.clear();
                                list.addAll(bean.list);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        // When a later page is empty, pages is not advanced and paging stops. For
                        // example, if page 3 is empty, isRefresh becomes false and pages stays at
                        // 3.
                        if (page > 1) {
                            if (bean.list.size() != 0) {
                                pages = page + 1;
                                list.addAll(bean.list);
                                adapter.notifyDataSetChanged();
                            }else {
                                isRefresh = false;
                            }
                        }

                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // A failure leaves pages and isRefresh untouched, so the next load-more
                        // asks for the same page again.
                        super.onFailure(msg, code);
                    }
                }));
    }

    private void chooseMasters(String id) {
        // id is the assistant id captured by the dialog that was open when the user confirmed.
        MyChooseMasterPresenter presenter = new MyChooseMasterPresenter(APP.USERID,APP.TOKEN,APP.TID,id);
        addDisposable(APIManage.getApi().chooseMaster(presenter).compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // 3 and an empty string are passed on unchanged; finishing afterwards
                        // keeps this selection list out of the back stack.
                        HomeStateActivity.start(MyTeachingSelectActivity.this,3,"");
                        finish();
                    }
                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                    }
                }));
    }

    private void userInfoDialog(String head_img, String name, String num, String txt, String id) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_teaching_details);
        // A ColorDrawable with value 0 is fully transparent, so only the layout's own background
        // is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Stretches the dialog window to the whole screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        ImageView ivCloseView = dialog.findViewById(R.id.ivClose);
        ImageView ivHeadView = dialog.findViewById(R.id.ivHead);
        TextView tvNameView = dialog.findViewById(R.id.tvName);
        TextView tvNumberView = dialog.findViewById(R.id.tvNumber);
        TextView tvContextView = dialog.findViewById(R.id.tvContext);
        TextView tvConfirmView = dialog.findViewById(R.id.tvConfirm);

        // 设置圆形头像
        RequestOptions options = RequestOptions.circleCropTransform();
        // The placeholder image is used both when head_img is null (fallback) and when loading
        // fails (error).
        Glide.with(this)
                .load(head_img)
                .error(R.mipmap.ic_login)
                .fallback(R.mipmap.ic_login)
                .apply(options)
                .into(ivHeadView);

        tvNameView.setText(name);
        tvNumberView.setText(num);
        // Overrides the text set just above; for example, a team_num of "5" is shown as 团队人数：5人.
        tvNumberView.setText("团队人数：" + num + "人");
        tvContextView.setText(txt);

        ivCloseView.setOnClickListener(v -> dialog.dismiss());

        // The dialog closes at once, but the app only navigates away if the choose request
        // succeeds; on failure the user stays on this list.
        tvConfirmView.setOnClickListener(v -> {
            chooseMasters(id);
            dialog.dismiss();
        });
    }
}
