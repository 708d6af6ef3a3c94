/*
 * Shows a fixed notice that releasing the assistant was submitted and offers one button to choose
 * a new assistant. initView must find the views before initData sets their texts.
 */
package com.garnovex.haoxue.my.fragment;

import android.view.View;
import android.widget.TextView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.base.BaseFragment;
import com.garnovex.haoxue.my.activity.MyTeachingSelectActivity;

public class MyTeachingSelectFragment extends BaseFragment {

    private TextView tvTitle, tvContext, tvConfirm;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_review_teaching_hint;
    }

    @Override
    public void initView() {
        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvContext = rootView.findViewById(R.id.tvContext);
        tvConfirm = rootView.findViewById(R.id.tvConfirm);
        setOnClickListener(R.id.tvConfirm);
    }

    @Override
    public void initData() {
        tvTitle.setText("解除成功");
        tvContext.setText("解除助教关系提交成功，需重新选择助教才能继续学习");
        tvConfirm.setText("重新选择助教");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvConfirm:
                MyTeachingSelectActivity.start(getContext());
                // The host activity is finished right after the selection screen starts, so
                // pressing Back from that screen skips this notice.
                getActivity().finish();
                break;
        }
    }
}
