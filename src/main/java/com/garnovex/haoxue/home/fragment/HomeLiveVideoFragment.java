/*
 * Shows a live stream preview on the home screen with a button that opens the matching live chat
 * room. initView creates the player and binds it to the render view before initData runs. initData
 * requests the index text, and its response supplies the stream URL to play, the room id for the
 * button and a cover image. The fragment lifecycle then pauses and resumes audio and video
 * together, and stops playback when the view is destroyed.
 */
package com.garnovex.haoxue.home.fragment;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.base.BaseFragment;
import com.garnovex.haoxue.bean.HomeGetIndexTextBean;
import com.garnovex.haoxue.live.activity.LiveChatRoomActivity;
import com.garnovex.haoxue.presenter.NullPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class HomeLiveVideoFragment  extends BaseFragment {
    private ImageView ivBt,image;
    private V2TXLivePlayer mLivePlayer;
    private TXCloudVideoView mView;
    /**
     * Stays null until the index text request succeeds, so a tap on the button before that passes
     * null to LiveChatRoomActivity.start.
     */
    private String roomId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_video;
    }

    @Override
    public void initView() {
        image = rootView.findViewById(R.id.image);
        ivBt = rootView.findViewById(R.id.ivBt);
        mView = rootView.findViewById(R.id.video_view);
        // The player is created once per view creation and drawn into video_view; it is used by
        // every later lifecycle method.
        mLivePlayer = new V2TXLivePlayerImpl(getContext());
        mLivePlayer.setRenderView(mView);
        setOnClickListener(R.id.ivBt);
    }

    @Override
    public void initData() {
        getIndexTexts();
        // Loads the animated button drawable with Glide so the GIF plays in the ImageView.
        Glide.with(getContext()).load(R.drawable.gif_live_bt).into(ivBt);
        mLivePlayer.setCacheParams(5, 5);



    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBt) {
            // Opens the chat room for whichever room id the latest successful response stored.
            LiveChatRoomActivity.start(getContext(), roomId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Audio and video are resumed together to match the paired pause in onPause.
        mLivePlayer.resumeAudio();
        mLivePlayer.resumeVideo();
    }
    @Override
    public void onPause() {
        super.onPause();
        mLivePlayer.pauseAudio();
        mLivePlayer.pauseVideo();
    }

    @Override
    public void onDestroyView() {
        // Playback stops before the base class tears down the view, while the render view still
        // exists.
        mLivePlayer.stopPlay();
        super.onDestroyView();
    }

    private void getIndexTexts(){
        NullPresenter p = new NullPresenter();
        addDisposable(APIManage.getApi()
                .getIndexText(p)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                                   @Override
                                   public void onSucceed(BaseBean data) {
                                       // The cast relies on getIndexText delivering a
                                       // HomeGetIndexTextBean on success.
                                       HomeGetIndexTextBean _data = (HomeGetIndexTextBean) data;
                                       Log.e("",""+_data.get_url);
                                       // Playback starts only here, after the stream URL arrives;
                                       // until then the render view shows nothing.
                                       mLivePlayer.startPlay(_data.get_url);
                                       roomId = _data.live_room_id;
                                       // A CustomTarget is used so the cover is set as the view's
                                       // background rather than as its image content.
                                       Glide.with(getContext()).load(_data.live_img).into(new CustomTarget<Drawable>() {
                                           @Override
                                           public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                               image.setBackground(resource);
                                           }
                                           @Override
                                           public void onLoadCleared(@Nullable Drawable placeholder) {

                                           }
                                       });
                                   }

                                   @Override
                                   public void onFailure(String s, int code) {
                                       // Failures keep the base handling and also log the message
                                       // and code; no retry is made and the player stays idle.
                                       super.onFailure(s, code);
                                       Log.e("",""+s+code);
                                   }
                               }
                ));
    }
}
