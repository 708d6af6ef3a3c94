/*
 * Holds a list of activity summaries with image, title, subtitle and time strings plus integer id
 * and status; unlike ConsultActivityMsgBean, the entries carry no content field.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class ConsultActivityListBean extends BaseBean {
    public List<ActivityListBean> list;

    public class ActivityListBean {
        public String img;
        public String start_time;
        public String sec_title;
        public String end_time;
        public String title;
        public String create_time;
        public int id;
        public int status;
    }
}
