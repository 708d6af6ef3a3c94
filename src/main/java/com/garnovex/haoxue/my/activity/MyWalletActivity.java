/*
 * Shows the wallet: balance, frozen study coins and a paged list of wallet records, with a top-up
 * button and a withdrawal button that only shows a toast. initData starts getUserInfo and page 1
 * of getWalletData, then sets up load-more. getWalletData posts a Gson JSON body with the page
 * number and updates the two balance fields on every successful page. It replaces walletList on
 * page 1 and extends it on later pages. pages and isRefresh are shared between the load-more
 * listener and the response handler, and they decide the next page and when paging stops.
 */
package com.garnovex.haoxue.my.activity;

import android.content.Context;
import android.content.Intent;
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
import com.garnovex.haoxue.bean.MyGetUserInfoBean;
import com.garnovex.haoxue.bean.MyGetUserWalletBean;
import com.garnovex.haoxue.my.adapter.MyWalletAdapter;
import com.garnovex.haoxue.presenter.MyGetUserInfoPresenter;
import com.garnovex.haoxue.presenter.MyGetUserUserWalletPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MyWalletActivity extends BaseActivity {

    private TextView tvUserMoney;
    private TextView tvFreezeMoney;
    private TextView tvHit;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView walletRecyclerView;
    private MyWalletAdapter myWalletAdapter;
    /**
     * Backs myWalletAdapter; it is changed in place and then the adapter is notified.
     */
    private List<MyGetUserWalletBean.WaletList> walletList = new ArrayList<>();

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, MyWalletActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();

        tvUserMoney = findViewById(R.id.tvUserMoney);
        tvFreezeMoney = findViewById(R.id.tvFreezeMoney);
        tvHit = findViewById(R.id.tvHit);

        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        walletRecyclerView = findViewById(R.id.walletRecyclerView);
        myWalletAdapter = new MyWalletAdapter(walletList,this);
        walletRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        walletRecyclerView.setAdapter(myWalletAdapter);

        setOnClickListener(R.id.ivBack,R.id.ivTopUp,R.id.ivDrawMoney);

    }

    @Override
    public void initData() {
        getUserInfo();
        getWalletData(1);
        buttonRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivTopUp://充值
                MyWalletCashierDeskActivity.start(this);
                break;
            case R.id.ivDrawMoney://提现

                // Withdrawal is not offered; the toast says there is no withdrawal eligibility
                // yet.
                showToast("暂无提现资格");

                break;
        }
    }

    public void buttonRefresh() {
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                // While pages is still 1 (page 1 not yet answered or empty), load-more asks for
                // page 1 again, and that response goes through the replacing branch instead of
                // appending.
                if (isRefresh) {
                    getWalletData(pages);
                } else {
                    showToast("已是最新");
                }
                // The indicator closes after 1000 ms regardless of the request.
                refreshlayout.finishLoadMore(1000);
            }
        });
    }

    /**
     * The next page to load, advanced whenever a page returns rows. For example, a successful page
     * 3 sets it to 4.
     */
    private int pages = 1;
    /**
     * Set false only when a later page returns empty; nothing in this class sets it back to true,
     * so paging stays stopped for the life of this screen.
     */
    private boolean isRefresh = true;

    private void getUserInfo() {
        MyGetUserInfoPresenter presenter = new MyGetUserInfoPresenter(APP.USERID, APP.TOKEN);
        addDisposable(APIManage.getApi().getUserInfo(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyGetUserInfoBean bean = (MyGetUserInfoBean) data;

                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);

                    }
                }));
    }

    private void getWalletData(int pageNum) {
        // The page number goes into the presenter, with null as the last argument, and the whole
        // presenter is sent as a JSON body.
        MyGetUserUserWalletPresenter presenter = new MyGetUserUserWalletPresenter(APP.USERID, APP.TOKEN, pageNum, null);
        Gson gson = new Gson();
        String s = gson.toJson(presenter);
        addDisposable(APIManage.getApi().getUserWallet(RequestBody.create(MediaType.
                parse("application/json;charset=UTF-8"), s))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        MyGetUserWalletBean bean = (MyGetUserWalletBean) data;

                        // Balance and frozen amount are rewritten from every successful page, so
                        // they show the latest response.
                        tvUserMoney.setText(bean.balance);
                        tvFreezeMoney.setText("冻结学习币：" + bean.freeze);

                        // Page 1 replaces the list and sets pages to 2 when rows exist. With no
                        // rows it shows the tvHit empty notice and clears walletList, leaving
                        // pages at 1.
                        if (pageNum == 1) {
                            if (bean.list.size() != 0) {
                                pages = pageNum + 1;
                                tvHit.setVisibility(View.GONE);
                                walletList.clear();
                                walletList.addAll(bean.list);
                                myWalletAdapter.notifyDataSetChanged();
                            }else {
                                tvHit.setVisibility(View.VISIBLE);
                                walletList.clear();
                            }
                        }
                        // Later pages append instead of replacing; e.g. page 2 with five rows
                        // leaves page 1's rows plus those five and sets pages to 3. An empty later
                        // page sets isRefresh to false.
                        if (pageNum > 1) {
                            if (bean.list.size() != 0) {
                                pages = pageNum + 1;
                                walletList.addAll(bean.list);
                                myWalletAdapter.notifyDataSetChanged();
                            } else {
                                isRefresh = false;

                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                       // Failures are logged with an empty tag and message, on top of
                       // APIObservable's own handling.
                       Log.e("","");
                    }
                }));
    }
}
