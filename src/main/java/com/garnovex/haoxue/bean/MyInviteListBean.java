/*
 * Holds two counts as strings and a list of invited users, each with nickname, mobile, time, image
 * and id strings.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class MyInviteListBean extends BaseBean {
    public String apply_num;
    public String download_app_num;
    public List<ListBean> list;

    public class ListBean {
        public String nickname;
        public String mobile;
        public String create_time;
        public String head_img;
        public String id;
    }
}
