/*
 * Holds a list of application entries, each with name, image, mobile, reason, apply and time
 * strings, and integer status and sex.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class MyMasterApplyListBean extends BaseBean {
    public List<ListBean> list;

    public class ListBean {
        public String head_img;
        public String name;
        public String reason;
        public String apply;
        public String mobile;
        public String create_time;
        public String id;
        public String t_id;
        public int status;
        public int sex;
    }
}
