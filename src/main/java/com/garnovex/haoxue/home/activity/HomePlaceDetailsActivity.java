/*
 * Shows one station's details: a banner of images, its name, introduction and address, the lead
 * teacher, a coach when there is one, and a button that copies the station's WeChat id. The
 * station id arrives as the "id" extra set by start; initView reads it and initData uses it to
 * request the details. The success callback fills every view, stores the WeChat id for copy, and
 * hands the image URLs to the banner.
 */
package com.garnovex.haoxue.home.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.HomePlaceDetailsBean;
import com.garnovex.haoxue.presenter.HomePlaceDetailsPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 站点详情
 */
public class HomePlaceDetailsActivity extends BaseActivity {
    private Banner banner;
    private TextView tvTitle, tvTxt, tvSite, tvName, tvNames, tvCopy, tvContext, tvContexts;
    private ImageView ivHead, ivHeads;
    private CardView cardView;
    /**
     * Station id from the launching intent; it is null if the activity was started without the
     * "id" extra.
     */
    private String id;
    private List<HomePlaceDetailsBean> list = new ArrayList<>();
    private List<String> bannerList = new ArrayList<>();
    /**
     * Set by a successful details response and read by copy.
     */
    private String wechat;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, HomePlaceDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // Hides the status and navigation bars and lets the content draw beneath where they would
        // be.
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fitsSystemWindows(false)
                .reset()
                .init();

        id = getIntent().getStringExtra("id");
        banner = findViewById(R.id.banner);
        tvTitle = findViewById(R.id.tvTitle);
        tvTxt = findViewById(R.id.tvTxt);
        tvSite = findViewById(R.id.tvSite);
        tvName = findViewById(R.id.tvName);
        tvNames = findViewById(R.id.tvNames);
        tvCopy = findViewById(R.id.tvCopy);
        tvContext = findViewById(R.id.tvContext);
        tvContexts = findViewById(R.id.tvContexts);
        ivHead = findViewById(R.id.ivHead);
        ivHeads = findViewById(R.id.ivHeads);
        cardView = findViewById(R.id.cardView);
        setOnClickListener(R.id.ivBack, R.id.tvCopy);
    }

    @Override
    public void initData() {
        getStation(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvCopy: // 复制
                copy();
                break;
            default:
                break;
        }
    }

    private void getStation(String id) {
        HomePlaceDetailsPresenter presenter = new HomePlaceDetailsPresenter(APP.USERID, id);
        addDisposable(APIManage.getApi().stationMsg(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        HomePlaceDetailsBean bean = (HomePlaceDetailsBean) data;
                        // Wraps the station name in a fixed prefix and suffix, so a name X shows
                        // as "INFO轻咨询X服务站".
                        tvTitle.setText("INFO轻咨询" + bean.res.name + "服务站");
                        tvTxt.setText("简介：" + bean.res.introduction);
                        tvSite.setText("地址：" + bean.res.address);
                        wechat = bean.res.station_wechat;
                        // One circle-crop option object serves both avatar loads; if an image
                        // fails to load, ic_info is shown in its place.
                        RequestOptions options = RequestOptions.circleCropTransform();
                        Glide.with(HomePlaceDetailsActivity.this)
                                .load(bean.res.teacher.leader.get(0).head_img)
                                .error(R.mipmap.ic_info)
                                .apply(options)
                                .into(ivHead);
                        // Only the first leader entry is shown, so the response is expected to
                        // carry at least one.
                        tvName.setText(bean.res.teacher.leader.get(0).name);
                        tvContext.setText(bean.res.teacher.leader.get(0).details);

                        // The coach card appears only when the coach list is non-empty, and then
                        // it shows only the first coach; otherwise the whole card is hidden.
                        if (bean.res.teacher.coach.size() != 0) {
                            cardView.setVisibility(View.VISIBLE);
                            Glide.with(HomePlaceDetailsActivity.this)
                                    .load(bean.res.teacher.coach.get(0).head_img)
                                    .error(R.mipmap.ic_info)
                                    .apply(options)
                                    .into(ivHeads);
                            tvNames.setText(bean.res.teacher.coach.get(0).name);
                            tvContexts.setText(bean.res.teacher.coach.get(0).details);
                        } else {
                            cardView.setVisibility(View.GONE);
                        }

                        // The images are refilled before showBanner runs, so the banner is set up
                        // with the current URLs.
                        bannerList.clear();
                        bannerList.addAll(bean.res.banner);
                        showBanner();
                    }

                    @Override
                    public void onFailure(String strMsg, int code) {
                        super.onFailure(strMsg, code);
                    }
                }));
    }

    private void showBanner() {
        // Each banner item goes through MyLoader, which casts it to String for Glide, so
        // bannerList must hold URL strings.
        banner.setImageLoader(new MyLoader());
        banner.setImages(bannerList);
        banner.setBannerAnimation(Transformer.Default); // 设置轮播样式
        banner.setDelayTime(3000); // 设置轮播时间
        banner.isAutoPlay(true); // 是否自动轮播
        // start comes last, after the loader, images, animation and timing are set.
        banner.setIndicatorGravity(6).start();
    }

    private void copy() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "Name" is only clip metadata; the copied text is the stored WeChat id.
        ClipData clipData = ClipData.newPlainText("Name", wechat);
        cmb.setPrimaryClip(clipData);
        showToast("复制成功");
    }

    /**
     * Adapts the banner's image loading to Glide, treating each path as a String URL.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load((String) path).into(imageView);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_place_details;
    }
}
