/*
 * Adapts MyStationBean members to MyMemberListAdapter by overriding its headImg and name hooks to
 * return each member's head_img and name fields unchanged.
 */
package com.garnovex.haoxue.my.adapter;

import android.content.Context;

import com.garnovex.haoxue.bean.MyStationBean;

import java.util.List;

/**
 * 我的工作站-助教团队：左侧学员列表
 */
public class MyStationHeTeamAdapter extends MyMemberListAdapter<MyStationBean.MemberBean> {

    public MyStationHeTeamAdapter(List<MyStationBean.MemberBean> data, Context context) {
        super(data, context);
    }

    @Override
    protected String headImg(MyStationBean.MemberBean member) {
        return member.head_img;
    }

    @Override
    protected String name(MyStationBean.MemberBean member) {
        return member.name;
    }
}
