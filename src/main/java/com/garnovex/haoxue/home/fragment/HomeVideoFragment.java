/*
 * Shows a horizontally paged set of videos from the index-text endpoint, with a page indicator
 * bound to the pager. The list field backs the adapter. Each fetch clears and refills it in place,
 * then notifies the adapter. Fetching happens in initData and again in every onResume, so the
 * pages are reloaded whenever the fragment returns to the foreground. Each page selection also
 * asks the adapter to rebind.
 */
package com.garnovex.haoxue.home.fragment;

import android.util.Log;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.base.BaseFragment;
import com.garnovex.haoxue.bean.HomeGetIndexTextBean;
import com.garnovex.haoxue.home.adapter.VideoViewPageAdapter;
import com.garnovex.haoxue.presenter.NullPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.garnovex.haoxue.view.VideoViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoFragment extends BaseFragment {
    private ViewPager2 viewPage;
    private VideoViewPageAdapter videoAdapter;
    /**
     * This list is never reassigned. getIndexTexts replaces its contents in place and then calls
     * notifyDataSetChanged.
     */
    private List<String> list = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_video;
    }

    private VideoViewPagerIndicator ins;

    @Override
    public void initView() {
        viewPage = (ViewPager2) rootView.findViewById(R.id.viewPage);
        ins = (VideoViewPagerIndicator) rootView.findViewById(R.id.ins);

        videoAdapter = new VideoViewPageAdapter(list);
        viewPage.setAdapter(videoAdapter);
    }

    @Override
    public void initData() {
        getIndexTexts();

        viewPage.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.e("======", "onPageSelected--" + position);
                // This refreshes every bound page on each selection, not only the newly selected
                // one.
                videoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                Log.e("======", "onPageScrollStateChanged--" + state);
            }
        });


        // The indicator is bound after initView has already attached the adapter to the pager.
        ins.setViewPager(viewPage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This refetches on each resume so the list reflects current server data.
        getIndexTexts();
    }

    /**
     * Desc: 获取首页文字视频
     */
    private void getIndexTexts() {
        NullPresenter homeGetIndexTextPresenter = new NullPresenter();
        addDisposable(APIManage.getApi().getIndexText(homeGetIndexTextPresenter).compose(RxThreadTransformer.applySchedulers()).subscribeWith(new APIObservable() {
            @Override
            public void onSucceed(BaseBean data) {
                // The cast depends on getIndexText delivering a HomeGetIndexTextBean.
                HomeGetIndexTextBean homeGetIndexTextBean = (HomeGetIndexTextBean) data;
                list.clear();
                // video_list must be non-null, because ArrayList.addAll throws
                // NullPointerException on a null collection. An empty list leaves the pager with
                // no pages.
                list.addAll(homeGetIndexTextBean.video_list);
                videoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg, int code) {
                super.onFailure(msg, code);
                // The failure is logged as the message followed directly by the code, e.g.
                // "timeout500".
                Log.e("", msg + code);
            }
        }));

    }


    @Override
    public void onClick(View v) {

    }
}
