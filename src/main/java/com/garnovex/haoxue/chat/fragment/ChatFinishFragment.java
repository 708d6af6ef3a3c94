/*
 * Loads a list of chats from the chatList endpoint and shows it in a vertical RecyclerView. When
 * the server returns no entries, a hint frame with an animated placeholder is shown instead.
 * initView binds the views and builds the adapter over chaList. initData then calls getChatList,
 * whose success callback empties and refills that same list and notifies the adapter. The callback
 * uses flHit, ivHint and the adapter, so they must be bound before the response arrives.
 */
package com.garnovex.haoxue.chat.fragment;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.base.BaseFragment;
import com.garnovex.haoxue.bean.ChatListBean;
import com.garnovex.haoxue.chat.adapter.ChatHaveFinishedAdapter;
import com.garnovex.haoxue.presenter.ChatUnderwayListPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.google.gson.Gson;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ChatFinishFragment extends BaseFragment {

    private RecyclerView rvAHFList;
    private ChatHaveFinishedAdapter chatHaveFinishedAdapter;
    /**
     * Passed to the adapter in initView and afterwards only cleared and refilled in place, never
     * reassigned.
     */
    private List<ChatListBean.ChatList> chaList = new ArrayList<>();
    private ChatInfo mChatInfo;
    private FrameLayout flHit;
    private ImageView ivHint;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat_finish;
    }

    @Override
    public void initView() {
        flHit = rootView.findViewById(R.id.flHit);
        ivHint = rootView.findViewById(R.id.ivHint);
        rvAHFList = rootView.findViewById(R.id.rvAHFList);
        chatHaveFinishedAdapter = new ChatHaveFinishedAdapter(chaList, getContext());
        rvAHFList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvAHFList.setAdapter(chatHaveFinishedAdapter);
    }

    @Override
    public void initData() {
        getChatList();
    }

    @Override
    public void onClick(View v) {

    }

    private void getChatList() {
        // The request carries the user id and token from APP plus the literal flags "2" and "1".
        // Gson serialises these fields into the JSON body. The only difference from
        // ChatUnderwayFragment's request is that it sends "1" in the third position.
        ChatUnderwayListPresenter chatUnderwayListPresenter = new ChatUnderwayListPresenter(APP.USERID,APP.TOKEN,"2","1");
        String jsonChat = new Gson().toJson(chatUnderwayListPresenter);
        // The JSON string is sent as a UTF-8 application/json body, and the subscription is passed
        // to addDisposable rather than kept in a field.
        addDisposable(APIManage.getApi()
                .chatList(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),jsonChat))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        ChatListBean chatListBean = (ChatListBean) data;
                        // For an empty result, the hint frame and placeholder are shown and rows
                        // from an earlier load are cleared, so old entries do not stay listed
                        // beside the hint.
                        if (chatListBean.list.size()==0){
                            flHit.setVisibility(View.VISIBLE);
                            Glide.with(getContext()).load(R.drawable.gif_on_resource).into(ivHint);
                            chaList.clear();
                        }else {
                            flHit.setVisibility(View.GONE);
                            chaList.clear();
                            chaList.addAll(chatListBean.list);
                        }
                        // Called on both branches because the list contents change either way,
                        // whether emptied or refilled.
                        chatHaveFinishedAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String msg, int state) {
                        // A failed request leaves the current rows and the hint visibility as they
                        // were; after the base handling it only logs the message.
                        super.onFailure(msg, state);
                        Log.e("=====","-----获取未聊天列表-----"+msg);
                    }
                }));
    }
}
