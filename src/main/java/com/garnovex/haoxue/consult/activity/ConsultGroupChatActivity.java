/*
 * Opens a TUIKit group conversation for the group ID passed in through start(). initView reads
 * that ID from the launching Intent and hands it to setGroupChatInfo. That method binds the
 * ChatLayout, fills a ChatInfo with the ID and a fixed title, and sets the default title bar's
 * icons.
 */
package com.garnovex.haoxue.consult.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

public class ConsultGroupChatActivity extends BaseActivity {

    private String groupID;

    /**
     * Entry point for other screens. The "groupID" extra key must match the one read in initView,
     * or the chat opens with a null ID.
     */
    public static void start(Context context, String groupID) {
        Intent starter = new Intent(context, ConsultGroupChatActivity.class);
        starter.putExtra("groupID", groupID);
        context.startActivity(starter);
    }

    private ChatLayout chatLayout;

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        // Must be read before setGroupChatInfo, which copies this value into the ChatInfo.
        groupID = getIntent().getStringExtra("groupID");
        setGroupChatInfo();
    }

    private void setGroupChatInfo() {
        chatLayout = findViewById(R.id.chatLayout);
        ChatInfo chatInfo = new ChatInfo();
        //群聊会话
        chatInfo.setType(2);
        // The title shown is this fixed text, not the group's own name.
        chatInfo.setChatName("我的团队");
        // The group ID from the Intent becomes the conversation ID; a missing extra is passed on
        // as null.
        chatInfo.setId(groupID);
        //初始化聊天面板
        chatLayout.initDefault();
        //设置聊天面板的聊天信息
        chatLayout.setChatInfo(chatInfo);
        //获取默认的标题栏并进行设置
        TitleBarLayout titleBar = chatLayout.getTitleBar();
        titleBar.setRightIcon(R.mipmap.ic_chat_user);

        titleBar.setLeftIcon(R.mipmap.ic_back);
        titleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void initData() {

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_consult_group_chat;
    }


    @Override
    public void onClick(View v) {

    }
}
