/*
 * Guide pager showing one full-screen image per URL from the "data" extra, with a dot indicator
 * that follows the current page. The submit button shows only on the last page and opens
 * MainActicity. Opening this screen clears the first-run flag, so SplashActivty will not route
 * here again.
 */
package com.garnovex.haoxue.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.garnovex.haoxue.MainActicity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.utils.BottomLineLayout;
import com.garnovex.haoxue.utils.Utils;
import com.garnovex.haoxue.vov.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SplashActivty1 extends BaseActivity {
    private ViewPager viewPager;
    BottomLineLayout dot_view;
    List<View> listImage = new ArrayList<>();
    Button btn_sumbit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash1);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
                localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
            }
        }
        viewPager = findViewById(R.id.viewpage);
        dot_view = findViewById(R.id.dot_view);
        btn_sumbit = findViewById(R.id.btn_submit);

        // The flag is written synchronously with commit before any image loads, so leaving this
        // screen early still counts as having seen the guide.
        SharedPreferences.Editor editor=getSharedPreferences("splash", MODE_PRIVATE).edit();
        editor.putBoolean("isfrist",false);
        editor.commit();

        Intent intent = getIntent();
        if(intent!=null){
            String data = intent.getStringExtra("data");
            List<String> list = JSON.parseArray(data,String.class);
            // One dot is created per image URL.
            dot_view.initViews(list.size(),15,10);
            for (int i = 0; i < list.size(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The part after the last dot picks the loader: "a.gif" loads as an animated GIF,
                // and anything else, including "GIF" in upper case, loads as a bitmap.
                String[] suffixs = list.get(i).split("\\.");
                if(suffixs[suffixs.length-1].equals("gif")){
                    Glide.with(this).asGif().load(list.get(i)).into(imageView);
                }else {
                    Glide.with(this).asBitmap().load(list.get(i)).into(imageView);
                }
                listImage.add(imageView);
            }
            // Every page view is built before the adapter exists, and the adapter reuses those
            // same View objects.
            GuideAdapter adapter = new GuideAdapter(listImage);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (dot_view!=null) {
                        dot_view.changePosition(position);
                    }
                    // Only the last index shows the button, e.g. position 2 of 3 images.
                    // onPageSelected does not fire for the first page, so the button starts in
                    // whatever state the layout gives it.
                    if(listImage.size()-1==position){
                        btn_sumbit.setVisibility(View.VISIBLE);
                    }else {
                        btn_sumbit.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        btn_sumbit.setOnClickListener(v->{
            // The click goes on only when Utils.isFastClick() returns true.
            if (!Utils.isFastClick()) {
                return;
            }
            Intent intenxt = new Intent(SplashActivty1.this,MainActicity.class);
            startActivity(intenxt);
            finish();
        });
    }


    /**
     * Pages are the prebuilt views: instantiateItem adds the view and returns it as the key, and
     * isViewFromObject compares by identity. destroyItem removes the same view so it can be added
     * again later; a null list counts as zero pages.
     */
    public class GuideAdapter extends PagerAdapter {
        private List<View> mList;
        public GuideAdapter(List<View> mList) {
            this.mList = mList;
        }
        @Override
        public int getCount() {
            return this.mList == null ? 0 : this.mList.size();
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(mList.get(position));
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(mList.get(position));
            return mList.get(position);
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
