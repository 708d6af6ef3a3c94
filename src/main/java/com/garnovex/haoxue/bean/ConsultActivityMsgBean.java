/*
 * Holds one activity under res, with the same fields as a ConsultActivityListBean entry plus a
 * content string.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

public class ConsultActivityMsgBean extends BaseBean {
    public ActivityMsg res;

    public class ActivityMsg {
        public String img;
        public String start_time;
        public String sec_title;
        public String content;
        public String end_time;
        public String title;
        public String create_time;
        public int id;
        public int status;
    }
}
