/*
 * Holds one page of orders with integer count and page values and a user summary whose reward and
 * consult counts are strings. Each order has sn, content and time strings plus integer is_reward,
 * type and status.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class OrderMyOrderBean extends BaseBean {
    public MyUserBean user;
    public int count;
    public List<MyOrderBean> list;
    public int page;

    public class MyUserBean {
        public String reward_num;
        public String consult_num;

    }

    public class MyOrderBean {
        public int is_reward;
        public String content;
        public String sn;
        public String create_time;
        public String id;
        public int type;
        public String t_id;
        public int status;
    }
}
