// Stand-in for UniversalVideoView's controller (not served): title, play/pause, seek bar, time and fullscreen over the video; a tap hides/shows it.
package com.universalvideoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Built in code over the video, while the library's controller is inflated from its own layout.
 */
public class UniversalMediaController extends FrameLayout {
    private final TextView title, play, time, full;
    private final SeekBar seek;
    private final LinearLayout bar;
    private UniversalVideoView video;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            update();
            postDelayed(this, 500);
        }
    };

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        title = text(context, pad);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x80000000);
        play = text(context, pad);
        seek = new SeekBar(context);
        time = text(context, pad);
        full = text(context, pad);
        bar.addView(play);
        bar.addView(seek, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(time);
        bar.addView(full);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        play.setOnClickListener(v -> {
            if (video == null) return;
            if (video.isPlaying()) video.pause();
            else video.start();
        });
        full.setOnClickListener(v -> {
            if (video != null) video.setFullscreen(!video.isFullscreen());
        });
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && video != null) video.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // A tap only toggles the bar and title, and they never hide by themselves here, while the
        // library's controller hides again after a timeout.
        setOnClickListener(v -> {
            int visibility = bar.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE;
            bar.setVisibility(visibility);
            title.setVisibility(visibility);
        });
        update();
    }

    private static TextView text(Context context, int pad) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public void setTitle(String titleText) {
        title.setText(titleText);
    }

    void setVideoView(UniversalVideoView video) {
        this.video = video;
        update();
    }

    void update() {
        boolean playing = video != null && video.isPlaying();
        play.setText(playing ? "暂停" : "播放");
        full.setText(video != null && video.isFullscreen() ? "退出全屏" : "全屏");
        int position = video == null ? 0 : video.getCurrentPosition();
        int duration = video == null ? 0 : Math.max(0, video.getDuration());
        seek.setMax(duration);
        seek.setProgress(position);
        time.setText(clock(position) + "/" + clock(duration));
    }

    private static String clock(int ms) {
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(ticker);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
