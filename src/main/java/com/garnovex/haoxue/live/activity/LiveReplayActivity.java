/*
 * Plays back a recorded live session whose id arrives in the launching intent. initData posts that
 * id to the playback endpoint. The response supplies a room id, a cover image painted behind the
 * page, a title and a list of video segment addresses, which play one after another as each one
 * completes. The activity keeps the playback position across pause, resume and saved state, and
 * switches the video area between a 720:405 box and full screen when the video view reports a
 * scale change. On destroy it reports the seconds spent on the page for that room.
 */
package com.garnovex.haoxue.live.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.LivePlayBackBean;
import com.garnovex.haoxue.presenter.LivePlayBackPresenter;
import com.garnovex.haoxue.presenter.LiveRecordLiveTimePresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import org.jetbrains.annotations.NotNull;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 直播回放
 */
public class LiveReplayActivity extends BaseActivity implements UniversalVideoView.VideoViewCallback {


    private static final String VIDEO_URL = "https://media.example/20200521081200951857.mp4";
    /**
     * Bundle key under which mSeekPosition is saved and restored when the activity is recreated.
     */
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";

    UniversalVideoView mVideoView;
    UniversalMediaController mMediaController;
    View mVideoLayout;
    /**
     * Last playback position, captured in onPause or restored from saved state; onResume and
     * onPrepared seek to it, and it stays 0 until the first pause while playing.
     */
    private int mSeekPosition;
    /**
     * Normal-size height of the video area, computed in setVideoAreaSize and reused when leaving
     * full screen; it stays 0 until that method has run once.
     */
    private int cachedHeight;
    /**
     * Mirrors the last value passed to onScaleChange, so onBackPressed can decide between leaving
     * full screen and closing the page.
     */
    private boolean isFullscreen;
    private ConstraintLayout clBg;
    private FrameLayout flBar;
    private TextView tvTitle;
    private String id;
    private long stayTime;
    /**
     * Room id taken from the playback response; while it is null, onDestroy sends no watch-time
     * report.
     */
    private String roomID;
    private long starTime = 0;
    /**
     * Index into url of the segment now playing; only the completion listener advances it.
     */
    private int urlI = 0;
    /**
     * Segment addresses copied from the playback response, kept in playback order.
     */
    private List<String> url = new ArrayList<>();

    /**
     * Launches the page with the replay id under the "id" extra, which initView reads back.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, LiveReplayActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_replay;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true).statusBarColor(R.color.page).fitsSystemWindows(true).init();
        //实例化当前台毫秒数
        starTime = SystemClock.elapsedRealtime();
        id = getIntent().getStringExtra("id");
        clBg = findViewById(R.id.clBg);
        tvTitle = findViewById(R.id.tvTitle);
        flBar = findViewById(R.id.flBar);
        mVideoLayout = findViewById(R.id.video_layout);
        mVideoView = findViewById(R.id.videoView);
        mMediaController = findViewById(R.id.media_controller);
        // Attaching the controller links its on-screen buttons to the video view, and registering
        // this activity as callback routes scale, pause, start and buffering events to the
        // overrides below.
        mVideoView.setMediaController(mMediaController);
        mVideoView.setVideoViewCallback(this);
        setOnClickListener(R.id.ivBack);
    }

    @Override
    public void initData() {
        Log.e("", id + "");
        // replay only sends the request and its segments arrive later in the success callback,
        // while initVideo registers the completion and prepared listeners right away.
        replay();
        initVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("", "");
        if (mVideoView != null) {
            // Resumes from the position saved in onPause; on the first resume that position is
            // still 0.
            mVideoView.seekTo(mSeekPosition);
            mVideoView.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack://返回
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //直播页面结束时记录时间
        stayTime = SystemClock.elapsedRealtime() - starTime;
        // Integer division truncates, so for example 125,400 ms becomes 125 seconds.
        int stayTimes = (int) (stayTime / 1000);
        getLiveUserLookTime(stayTimes);
    }

    /**
     * 上报用户观看时长
     *
     * @param outTime 观看时长（秒）
     */
    private void getLiveUserLookTime(int outTime) {
        // roomID is set only by a successful playback response, so a page closed before that
        // response, or after a failed one, reports nothing.
        if (roomID != null) {
            // Gson serializes this object as the JSON body: user id, token, room id, seconds
            // watched and a final 0.
            LiveRecordLiveTimePresenter presenter = new LiveRecordLiveTimePresenter(
                    APP.USERID,
                    APP.TOKEN,
                    roomID,
                    outTime, 0);

            Gson gson = new Gson();
            String json = gson.toJson(presenter);
            Disposable subscribe = APIManage.getApi().recordLiveTimes(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json))
                    .compose(RxThreadTransformer.applySchedulers())
                    .subscribeWith(new APIObservable() {
                        @Override
                        public void onSucceed(@NotNull BaseBean data) {
                            Log.e("", roomID+"");
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            super.onFailure(msg, code);
                            Log.e("", roomID+"");
                        }
                    });

        }
    }

    private void replay() {
        // The request body carries the user id, the token and the replay id from the intent,
        // serialized to JSON by Gson.
        LivePlayBackPresenter presenter = new LivePlayBackPresenter(
                APP.USERID,
                APP.TOKEN,
                id);
        Gson gson = new Gson();
        String json = gson.toJson(presenter);
        addDisposable(APIManage.getApi().playBack(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(@NotNull BaseBean data) {
                        // The response is cast straight to LivePlayBackBean; its res holds the
                        // room id, cover image, title and segment list used below.
                        LivePlayBackBean livePlayBackBean = (LivePlayBackBean) data;
                        roomID = livePlayBackBean.res.live_id;
                        // Glide loads into a CustomTarget rather than an ImageView so the drawable
                        // can become the background of clBg; onLoadCleared does nothing, so the
                        // last background stays set.
                        Glide.with(LiveReplayActivity.this)
                                .load(livePlayBackBean.res.room_img)
                                .into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }

                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        clBg.setBackground(resource);
                                    }
                                });
                        tvTitle.setText(livePlayBackBean.res.title);
                        Log.e("", livePlayBackBean.res.url + "");
                        // Each segment is appended to the field list that the completion listener
                        // walks, so three segments sit at indexes 0, 1 and 2.
                        for (int i = 0; i < livePlayBackBean.res.url.size(); i++) {
                           url.add(livePlayBackBean.res.url.get(i));
                            Log.e("====", "url" + url+"");
                        }
                        // This always starts from segment urlI, which is still 0 on first load. An
                        // empty url list from the server leaves the player without a path.
                        if (urlI < livePlayBackBean.res.url.size()) {
                            setVideoAreaSize(livePlayBackBean.res.url.get(urlI));
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                        Log.e("", "");
                    }
                }));
    }

    private void initVideo() {
        //视频播放结束监听，依次播放下一段
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Advances only while a later segment exists: with three segments, completions
                // move urlI from 0 to 1 and then to 2, and the end of segment 2 leaves playback
                // stopped.
                if (urlI + 1 < url.size()) {
                    urlI++;
                    setVideoAreaSize(url.get(urlI));
                }
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Applies a saved position once the new source is ready; a value of 0 means start
                // from the beginning, so the seek is skipped.
                if (mSeekPosition > 0) {
                    mVideoView.seekTo(mSeekPosition);
                }
                mVideoView.start();
            }
        });
    }

    private void setVideoAreaSize(String url) {
        // Posting defers the work to the view's message queue, by which time the layout normally
        // has a measured width to base the height on.
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = mVideoLayout.getWidth();
                // Keeps a 720:405 ratio from the current width; for example, a width of 1080 px
                // gives 1080 × 405 / 720 = 607.5, truncated to 607.
                cachedHeight = (int) (width * 405f / 720f);
                ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);
                // Setting a new path replaces the current source, so this one method serves both
                // the first segment and each later one.
                mVideoView.setVideoPath(url);
                mVideoView.start();
                mVideoView.requestFocus();
            }
        });

    }

    //显示或隐藏 ActionBar
    private void switchTitleBar(boolean show) {
        // getActionBar returns null when the theme has no action bar, and in that case nothing
        // changes.
        ActionBar supportActionBar = getActionBar();
        if (supportActionBar != null) {
            if (show) {
                supportActionBar.show();
            } else {
                supportActionBar.hide();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is captured only while the video is playing, so pausing an already paused
        // video keeps the earlier value.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mSeekPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            // The cast requires mVideoLayout to sit in a ConstraintLayout, whose params carry the
            // top margin above the video.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mVideoLayout.getLayoutParams();
            layoutParams.topMargin = sp2px(0);
            mVideoLayout.setLayoutParams(layoutParams);
            // Full screen hides the system bars and drops the window insets, and it hides flBar so
            // the video can fill both dimensions.
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).fitsSystemWindows(false).reset().init();
            flBar.setVisibility(View.GONE);
            ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
            videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(videoLayoutParams);
            mVideoView.requestFocus();
        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mVideoLayout.getLayoutParams();
            // sp2px scales by font density; for example, 150 at a scaledDensity of 3.0 gives
            // 450.5, cast to 450 px.
            layoutParams.topMargin = sp2px(150);
            mVideoLayout.setLayoutParams(layoutParams);
            // Restores the bars with a white status bar color, while initView set the page color.
            ImmersionBar.with(this).keyboardEnable(true).fitsSystemWindows(true).statusBarDarkFont(true).statusBarColor(R.color.white).init();
            flBar.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
            videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayoutParams.height = cachedHeight;
            mVideoLayout.setLayoutParams(videoLayoutParams);
            mVideoView.requestFocus();
        }
    }

    public int sp2px(float spValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel instead of
        // truncating.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * The four VideoViewCallback overrides below only log player events.
     */
    @Override
    public void onPause(MediaPlayer mediaPlayer) { // 视频暂停
        Log.e("=====", "onPause-----" + mediaPlayer);
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) { // 视频开始播放或由暂停变成播放
        Log.e("=====", "onStart-----" + mediaPlayer);
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {// 视频开始缓冲
        Log.e("=====", "onBufferingStart-----" + mediaPlayer);
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {// 视频结束缓冲
        Log.e("=====", "onBufferingEnd------" + mediaPlayer);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("TAG", "onSaveInstanceState Position-----" + mVideoView.getCurrentPosition());
        // Saves mSeekPosition, the value captured at the last pause, rather than the current
        // position that is written to the log above.
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        // The restored value is picked up by the next seek in onResume or onPrepared.
        mSeekPosition = outState.getInt(SEEK_POSITION_KEY);
        Log.d("TAG", "onRestoreInstanceState Position----" + mSeekPosition);
    }

    @Override
    public void onBackPressed() {
        // While in full screen, back only asks the video view to leave full screen and keeps the
        // page open.
        if (isFullscreen) {
            mVideoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }
}
