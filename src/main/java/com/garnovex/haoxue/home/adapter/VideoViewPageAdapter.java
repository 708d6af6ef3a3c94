/*
 * Plays one video per page from a list of URLs, for use in a paging RecyclerView. Binding a page
 * gives its video view the page's media controller, this adapter as callback and the page's URL.
 * RecyclerView's attach and detach events then start and pause that video, so only pages on screen
 * play. The callback methods only log player events. setVideoAreaSize holds a helper that sizes a
 * video area to a 16:9 height after layout and then starts playback.
 */
package com.garnovex.haoxue.home.adapter;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.util.List;

public class VideoViewPageAdapter extends RecyclerView.Adapter<VideoViewPageAdapter.VH> implements UniversalVideoView.VideoViewCallback{

    /**
     * One entry per page; getItemCount returns its size.
     */
    private List<String> url;
    private boolean isFullscreen;
    /**
     * Written by setVideoAreaSize with the height it computed from the layout width.
     */
    private int cachedHeight;
    private int mSeekPosition;

    public VideoViewPageAdapter(List<String> url){
        this.url = url;
    }
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_page_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Log.e("=====","onBindViewHolder-->"+position+holder);
        // The controller from the same page layout is attached on every bind, so a recycled holder
        // is rewired to its own controls.
        holder. videoView.setMediaController(holder.media_controller);
        // All pages share this adapter as their callback, so every player event from any page
        // arrives at the same logging methods.
        holder.videoView.setVideoViewCallback(this);
        // Each bind sets the path only; playback starts when the page is attached to the window
        // and pauses when it is detached.
        holder.videoView.setVideoPath(url.get(position));
        holder.videoView.requestFocus();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull VH holder) {
        super.onViewAttachedToWindow(holder);
        holder.videoView.start();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VH holder) {
        super.onViewDetachedFromWindow(holder);
        holder.videoView.pause();
    }

    @Override
    public int getItemCount() {
        return url.size();
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        Log.e("=====","onScaleChange-->"+isFullscreen);
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {
        Log.e("=====","onPause-->"+mediaPlayer);
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {
        Log.e("=====","onStart-->"+mediaPlayer);
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {
        Log.e("=====","onBufferingStart-->"+mediaPlayer);
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {
        Log.e("=====","onBufferingEnd-->"+mediaPlayer);
    }

    /**
     * 设置高度
     */
    private void setVideoAreaSize(FrameLayout videoAreaLayout, UniversalVideoView videoView ,String urls) {
        // Posting defers the work until after layout, when getWidth returns the measured width
        // instead of 0.
        videoAreaLayout.post(new Runnable() {
            @Override
            public void run() {

                int width = videoAreaLayout.getWidth();
                // 405/720 equals 9/16; for a width of 1080 px the height is 1080 × 405 / 720 =
                // 607.5, truncated to 607.
                cachedHeight = (int) (width * 405f / 720f);// 高度根据宽度计算 16:9 比例的高度
                ViewGroup.LayoutParams videoLayoutParams = videoAreaLayout.getLayoutParams();
                // Width fills the parent while the height is fixed to the computed value, keeping
                // the area at 16:9.
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                videoAreaLayout.setLayoutParams(videoLayoutParams);
                videoView.setVideoPath(urls);
                videoView.start();
                videoView.requestFocus();
            }
        });

    }
    /**
     * Holds the video view, its controller and the surrounding frame found in
     * view_page_video_item.
     */
    public class VH extends RecyclerView.ViewHolder{
        private UniversalVideoView videoView;
        private UniversalMediaController media_controller;
        private FrameLayout video_layout;
        public VH(View itemView) {
            super(itemView);
            video_layout = itemView.findViewById(R.id.video_layout);
            videoView = itemView.findViewById(R.id.videoView);
            media_controller = itemView.findViewById(R.id.media_controller);
        }
    }
}
