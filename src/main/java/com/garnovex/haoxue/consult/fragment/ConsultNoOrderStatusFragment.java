/*
 * Shows a no-order status page whose tvGo button opens the message input screen and then closes
 * the current activity.
 */
package com.garnovex.haoxue.consult.fragment;

import android.view.View;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.base.BaseFragment;
import com.garnovex.haoxue.consult.activity.ConsultInputMsgActivity;

public class ConsultNoOrderStatusFragment extends BaseFragment {
    @Override
    public void initView() {
        setOnClickListener(R.id.tvGo);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvGo){
            ConsultInputMsgActivity.start(getContext(),1);
            // The new screen is started before the host is finished, so the user lands on the
            // input screen rather than returning to this page.
            getActivity().finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_consult_no_order_status;
    }
}
