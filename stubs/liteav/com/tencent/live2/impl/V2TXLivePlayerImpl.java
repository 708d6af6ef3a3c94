// Stand-in for LiteAV com.tencent.live2.impl.V2TXLivePlayerImpl: keeps the player state, decodes nothing (no native player on a JVM).
package com.tencent.live2.impl;

import android.content.Context;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePlayerImpl extends V2TXLivePlayer {
    private TXCloudVideoView renderView;
    private V2TXLiveDef.V2TXLiveFillMode fillMode = V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill;
    private float minCacheTime = 1, maxCacheTime = 5;
    private String url;
    private boolean audioPaused, videoPaused;

    public V2TXLivePlayerImpl(Context context) {
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        renderView = view;
        return 0;
    }

    @Override
    public int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode) {
        fillMode = mode;
        return 0;
    }

    @Override
    public int setCacheParams(float minTime, float maxTime) {
        minCacheTime = minTime;
        maxCacheTime = maxTime;
        return 0;
    }

    @Override
    public int startPlay(String url) {
        this.url = url;
        return 0;
    }

    @Override
    public int stopPlay() {
        url = null;
        return 0;
    }

    @Override
    public int isPlaying() {
        return url != null ? 1 : 0;
    }

    /**
     * This and the other pause and resume calls only flip flags that nothing here reads; the SDK
     * pauses or resumes the stream's audio or video.
     */
    @Override
    public int pauseAudio() {
        audioPaused = true;
        return 0;
    }

    @Override
    public int resumeAudio() {
        audioPaused = false;
        return 0;
    }

    @Override
    public int pauseVideo() {
        videoPaused = true;
        return 0;
    }

    @Override
    public int resumeVideo() {
        videoPaused = false;
        return 0;
    }
}
