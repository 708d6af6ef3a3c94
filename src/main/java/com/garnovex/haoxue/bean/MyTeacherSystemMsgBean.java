/*
 * Holds an integer not_read count and a list of messages, each with integer status, type and id
 * plus time, title and content strings.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class MyTeacherSystemMsgBean extends BaseBean {
    public List<ListBean> list;
    public int not_read;

    public class ListBean {
        public int status;
        public int type;
        public String create_time;
        public String title;
        public String content;
        public int id;
    }
}
