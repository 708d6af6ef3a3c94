/*
 * Holds a list of entries with location, mobile, name and refuse_reason strings, master_id and
 * t_id strings, and integer status and sex.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class MyPrenticeListBean extends BaseBean {
    public List<ListBean> list;

    public class ListBean {
        public String province;
        public String mobile;
        public String city;
        public String refuse_reason;
        public String head_img;
        public String name;
        public String create_time;
        public String id;
        public String area;
        public String master_id;
        public String t_id;
        public int status;
        public int sex;
    }
}
