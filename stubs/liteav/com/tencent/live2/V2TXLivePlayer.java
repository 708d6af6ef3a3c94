// Stand-in for LiteAV com.tencent.live2.V2TXLivePlayer (live stream player API; methods return 0 on success).
package com.tencent.live2;

import com.tencent.rtmp.ui.TXCloudVideoView;

public abstract class V2TXLivePlayer {
    public abstract int setRenderView(TXCloudVideoView view);

    public abstract int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode);

    public abstract int setCacheParams(float minTime, float maxTime);

    public abstract int startPlay(String url);

    public abstract int stopPlay();

    /** 1 while a stream is being played, else 0. */
    public abstract int isPlaying();

    public abstract int pauseAudio();

    public abstract int resumeAudio();

    public abstract int pauseVideo();

    public abstract int resumeVideo();
}
