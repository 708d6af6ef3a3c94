/*
 * Plays one video whose path arrives in the "data" extra, reusing the replay layout's video view
 * and media controller. initData registers a prepared listener before setVideoPath, so playback
 * starts as soon as the source is ready. onPause records the position of a playing video and
 * pauses it, and the listener seeks back to that position when it is above zero.
 */
package com.garnovex.haoxue.school.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

/**
 * 学院：课程视频播放（data 为 H5 传来的视频地址），布局同直播回放
 */
public class SchoolStartVideoActivity extends BaseActivity {
    private UniversalVideoView mVideoView;
    /**
     * Playback position in milliseconds saved by onPause. A value of 0 means start from the
     * beginning, and it lives only as long as this instance.
     */
    private int mSeekPosition;

    public static void start(Context context, String data) {
        Intent intent = new Intent(context, SchoolStartVideoActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_replay;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true).statusBarColor(R.color.page).fitsSystemWindows(true).init();
        mVideoView = findViewById(R.id.videoView);
        UniversalMediaController mMediaController = findViewById(R.id.media_controller);
        mVideoView.setMediaController(mMediaController);
        setOnClickListener(R.id.ivBack);
    }

    @Override
    public void initData() {
        mVideoView.setOnPreparedListener(mp -> {
            if (mSeekPosition > 0) {
                mVideoView.seekTo(mSeekPosition);
            }
            mVideoView.start();
        });
        mVideoView.setVideoPath(getIntent().getStringExtra("data"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView.isPlaying()) {
            mSeekPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }
}
