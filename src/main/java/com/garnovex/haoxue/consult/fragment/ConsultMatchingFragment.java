/*
 * Shows a matching page whose tvFish button asks the host activity to switch to its chat pager.
 */
package com.garnovex.haoxue.consult.fragment;

import android.view.View;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.base.BaseFragment;
import com.garnovex.haoxue.consult.activity.ConsultPagerActivity;

public class ConsultMatchingFragment extends BaseFragment {
    @Override
    public void initView() {
        setOnClickListener(R.id.tvFish);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // The cast requires this fragment to be hosted by ConsultPagerActivity; any other host
        // makes this click throw ClassCastException.
        if (v.getId() == R.id.tvFish){
            ((ConsultPagerActivity) getActivity()).setSwitchChatPager();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_consult_matching_page;
    }
}
