/*
 * Opens with a room id extra, requests that room's message data and shows its slide images in a
 * vertical list sorted by each image's order value. initView sets up the status bar, the list and
 * the back button before initData starts the request. The request is registered with
 * addDisposable, so leaving the screen cancels it. The adapter reads imgs directly, so every
 * change to that list is followed by notifyDataSetChanged.
 */
package com.garnovex.haoxue.live.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.LiveRoomMsgBean;
import com.garnovex.haoxue.presenter.LiveRoomMsgPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 直播间课件：按顺序显示课件图片
 */
public class LivePptActivity extends BaseActivity {
    private TextView tvTitle;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the anonymous adapter; each successful response replaces its whole
     * contents.
     */
    private final List<LiveRoomMsgBean.LivePPT.ImgList> imgs = new ArrayList<>();

    /**
     * Callers should open the screen through this method so that the roomId extra read in initData
     * is present; without it the request is built with a null room id.
     */
    public static void start(Context context, String roomId) {
        Intent intent = new Intent(context, LivePptActivity.class);
        intent.putExtra("roomId", roomId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_ppt;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        tvTitle = findViewById(R.id.tvTitle);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView iv = new ImageView(parent.getContext());
                // Full width with wrapped height plus adjustViewBounds, so each slide keeps its
                // aspect ratio once Glide sets the image.
                iv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                iv.setAdjustViewBounds(true);
                // Uses an anonymous subclass because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(iv) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Glide is tied to the activity, so loads stop when the activity is destroyed. A
                // recycled view's new load replaces the request that was running on that
                // ImageView.
                Glide.with(LivePptActivity.this).load(imgs.get(position).url).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return imgs.size();
            }
        });
        setOnClickListener(R.id.ivBack);
    }

    @Override
    public void initData() {
        // Takes the session values from the static APP fields that are filled in at login.
        LiveRoomMsgPresenter presenter = new LiveRoomMsgPresenter(APP.USERID, APP.TOKEN, getIntent().getStringExtra("roomId"));
        addDisposable(APIManage.getApi().getLiveRoomMsg(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // Casts the generic result to LiveRoomMsgBean, relying on getLiveRoomMsg
                        // to produce that type.
                        LiveRoomMsgBean.LivePPT ppt = ((LiveRoomMsgBean) data).ppt;
                        // Clears first, so a response without slides empties the list instead of
                        // keeping the old ones, while the title keeps its earlier text.
                        imgs.clear();
                        if (ppt != null && ppt.imgs != null) {
                            tvTitle.setText(ppt.title);
                            imgs.addAll(ppt.imgs);
                            // Sorts in ascending order by calling compareTo on each order value,
                            // so every order must be non-null.
                            Collections.sort(imgs, (a, b) -> a.order.compareTo(b.order));
                        }
                        // Notifies even when the list is empty, so a slide set shown earlier
                        // disappears.
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // Keeps APIObservable's own failure handling and adds a toast with the
                        // message.
                        super.onFailure(msg, code);
                        showToast(msg);
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow was registered through setOnClickListener, so it is the only id
        // handled here.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }
}
