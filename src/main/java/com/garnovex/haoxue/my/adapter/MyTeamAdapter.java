/*
 * Adapts MyTeamBean members to MyMemberListAdapter, returning each member's head_img as the avatar
 * and name as the label through the base class's two hooks.
 */
package com.garnovex.haoxue.my.adapter;

import android.content.Context;

import com.garnovex.haoxue.bean.MyTeamBean;

import java.util.List;

/**
 * 我的团队：左侧学员列表
 */
public class MyTeamAdapter extends MyMemberListAdapter<MyTeamBean.MemberBean> {

    public MyTeamAdapter(List<MyTeamBean.MemberBean> data, Context context) {
        super(data, context);
    }

    @Override
    protected String headImg(MyTeamBean.MemberBean member) {
        return member.head_img;
    }

    @Override
    protected String name(MyTeamBean.MemberBean member) {
        return member.name;
    }
}
