/*
 * Tells the user that an assistant application was refused or the assistant relationship was
 * ended, shows the reason, and on confirm moves to the assistant selection screen. Both texts come
 * from the host, which must be a HomeStateActivity.
 */
package com.garnovex.haoxue.home.fragment;

import android.view.View;
import android.widget.TextView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.base.BaseFragment;
import com.garnovex.haoxue.home.activity.HomeStateActivity;
import com.garnovex.haoxue.my.activity.MyTeachingSelectActivity;

public class HomeRefuseTeachingHintFragment extends BaseFragment {

    private TextView tvTitle,tvContext;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_refuse_teaching_hint;
    }

    @Override
    public void initView() {
        tvContext = rootView.findViewById(R.id.tvContext);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        setOnClickListener(R.id.tvConfirm);
    }

    @Override
    public void initData() {
        // A type of 1 shows the application-refused title; any other value shows the
        // relationship-ended title.
        if (((HomeStateActivity) getActivity()).getTypes()==1) {
            tvTitle.setText("很抱歉，你的申请已被助教拒绝");
        }else {
            tvTitle.setText("很抱歉，你已被解除助教关系");
        }
        // The reason label is the same for both cases.
        tvContext.setText("解除原因："+((HomeStateActivity) getActivity()).releaseCause());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirm:
                // The selection screen is opened first, then the host finishes so going back does
                // not return to this hint.
                MyTeachingSelectActivity.start(getContext());
                getActivity().finish();
                break;

        }
    }
}
