/*
 * Holds a list of card entries, each with ticket_id, user_id, old_user_id and old_user_name
 * strings, start and end times as strings, and integer owner and status.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class MyCardBean extends BaseBean {
    public List<ListBean> list;

    public class ListBean {
        public String title;
        public String img;
        public String start_time;
        public String old_user_id;
        public String end_time;
        public String user_id;
        public String ticket_id;
        public String old_user_name;
        public int owner;
        public int status;
        public String id;
    }
}
