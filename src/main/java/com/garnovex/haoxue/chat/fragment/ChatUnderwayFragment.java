/*
 * Loads a list of chats and shows it in a vertical RecyclerView, with a hint frame and animated
 * placeholder when the server returns nothing. initView binds the views and gives the adapter the
 * chatListBean field list. initData then calls getChatList, which posts a JSON request and, on
 * success, empties and refills that field list before notifying the adapter. The request matches
 * ChatFinishFragment's except for its third parameter.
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
import com.garnovex.haoxue.chat.adapter.ChatUnderwayAdapter;
import com.garnovex.haoxue.presenter.ChatUnderwayListPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

//进行中
public class ChatUnderwayFragment extends BaseFragment {

    /**
     * The adapter's backing list. It is only cleared and refilled in place, never reassigned. A
     * local variable in the success callback reuses this name, so that callback reaches the field
     * through ChatUnderwayFragment.this.
     */
    private List<ChatListBean.ChatList> chatListBean = new ArrayList<>();
    private ChatUnderwayAdapter chatUnderwayAdapter;
    private RecyclerView chatUnderwayRecyclerView;
    private FrameLayout flHit;
    private ImageView ivHint;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat_underway;
    }

    @Override
    public void initView() {
        flHit = rootView.findViewById(R.id.flHit);
        ivHint = rootView.findViewById(R.id.ivHint);
        chatUnderwayRecyclerView = rootView.findViewById(R.id.chatUnderwayRecyclerView);
        chatUnderwayAdapter = new ChatUnderwayAdapter(chatListBean, getContext());
        chatUnderwayRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        chatUnderwayRecyclerView.setAdapter(chatUnderwayAdapter);
    }

    @Override
    public void initData() {
        getChatList();
    }

    @Override
    public void onClick(View v) {

    }

    private void getChatList() {
        // The parameters are the user id and token from APP and the flags "1" and "1".
        // ChatFinishFragment sends "2" as the third value, which is the only difference between
        // the two requests.
        ChatUnderwayListPresenter chatUnderwayListPresenter = new ChatUnderwayListPresenter(APP.USERID,APP.TOKEN,"1","1");
        String jsonChat = new Gson().toJson(chatUnderwayListPresenter);
        addDisposable(APIManage.getApi()
                .chatList(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),jsonChat))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // This local holds the server response and shadows the field of the same
                        // name. That is why the lines below qualify the field explicitly, while
                        // chatListBean.list reads the response.
                        ChatListBean chatListBean = (ChatListBean) data;
                        // This logs the field list as it was before this response is applied, not
                        // the newly received data.
                        Log.e("=====","-----获取未聊天列表-----"+ChatUnderwayFragment.this.chatListBean);
                        // For an empty response, the hint and placeholder are shown and the old
                        // rows are removed. Otherwise the hint is hidden and the field list is
                        // replaced with the response entries.
                        if (chatListBean.list.size()==0){
                            flHit.setVisibility(View.VISIBLE);
                            Glide.with(getContext()).load(R.drawable.gif_on_resource).into(ivHint);
                            ChatUnderwayFragment.this.chatListBean.clear();
                        }else {
                            flHit.setVisibility(View.GONE);
                            ChatUnderwayFragment.this.chatListBean.clear();
                            ChatUnderwayFragment.this.chatListBean.addAll(chatListBean.list);
                        }
                        // Runs after either branch so the RecyclerView redraws from the updated
                        // field list.
                        chatUnderwayAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String msg, int state) {
                        super.onFailure(msg, state);
                        // No local shadows the name here, so this logs the field list, which the
                        // failure leaves unchanged.
                        Log.e("=====","-----获取未聊天列表-----"+chatListBean);
                    }
                }));
    }

}
