/*
 * Uses the same hint layout, title and message as the pending-application notice, but its button
 * only closes the host activity.
 */
package com.garnovex.haoxue.home.fragment;

import android.view.View;
import android.widget.TextView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.base.BaseFragment;

/**
 *
 *desc:通过助教
 */
public class HomeSucceedTeachingHintFragment extends BaseFragment {
    /**
     * Shown after an assistant has been chosen; the application then awaits review. Its only
     * action closes the host screen.
     */
    private TextView tvTitle;
    private TextView tvContext;
    private TextView tvConfirm;

    @Override
    public int getLayoutId() {
        // This is the layout shared with HomeReviewTeachingHintFragment, so the tvTitle, tvContext
        // and tvConfirm ids must exist in it for both fragments.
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

        tvConfirm.setText("返回");

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirm:
                // Finishing the host activity is the button's only effect; no request is sent.
                getActivity().finish();
                break;
        }
    }


}
