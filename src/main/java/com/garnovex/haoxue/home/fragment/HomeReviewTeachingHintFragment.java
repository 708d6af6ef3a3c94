/*
 * Shows a fixed "submitted, under review" notice and lets the user withdraw the pending
 * application in order to pick another assistant. Tapping the button opens a yes/no dialog that
 * cannot be dismissed by tapping outside it. Only "yes" sends the cancel request, built from the
 * app-wide TID, TOKEN and USERID. On success, the fragment opens the selection screen and closes
 * its host activity. Failures go only to the base observer's handling.
 */
package com.garnovex.haoxue.home.fragment;

import android.view.View;
import android.widget.TextView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.base.BaseFragment;
import com.garnovex.haoxue.dialog.DialogBuilder;
import com.garnovex.haoxue.my.activity.MyTeachingSelectActivity;
import com.garnovex.haoxue.presenter.MyCancelPrenticePresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;

/**
 * Desc: 申请中
 */
public class HomeReviewTeachingHintFragment extends BaseFragment {
    private TextView tvTitle;
    private TextView tvContext;
    private TextView tvConfirm;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_review_teaching_hint;
    }

    @Override
    public void initView() {
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvContext = (TextView) rootView.findViewById(R.id.tvContext);
        tvConfirm = (TextView) rootView.findViewById(R.id.tvConfirm);
        setOnClickListener(R.id.tvConfirm);
    }

    @Override
    public void initData() {
        tvTitle.setText("提交成功");

        tvContext.setText("你的报名申请表已提交成功，正在审核中，请耐心等待...");

        tvConfirm.setText("重新选择助教");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvConfirm:
                // The "No" handler is empty, so choosing it makes no request.
                new DialogBuilder(getContext())
                        .title("温馨提示")
                        .message("你的报名申请已提交成功，正在等待助教审核，是否确认取消重新选择助教？")
                        .sureText("是")
                        .cancelText("否")
                        .setCancelable(false)
                        .setSureClickListener(v -> {
                            cancelPrenticeS();
                        })
                        .setCancelClickListener(v -> {

                        })
                        .build()
                        .show();
                break;
        }
    }

    /**
     * Desc: 取消拜师
     */
    private void cancelPrenticeS() {
        // All three request values come from app-wide state on APP, not from this fragment.
        MyCancelPrenticePresenter myCancelPrenticePresenter = new MyCancelPrenticePresenter(APP.TID, APP.TOKEN, APP.USERID);
        addDisposable(APIManage.getApi().cancelPrentice(myCancelPrenticePresenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // The selection screen is started before the host is finished, so Back
                        // from that screen does not return to this stale notice.
                        MyTeachingSelectActivity.start(getContext());
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                    }
                }));

    }


}
