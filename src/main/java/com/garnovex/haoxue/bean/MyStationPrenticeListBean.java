/*
 * Holds a list of entries pairing a person's name, image and id with master_name, master_head_img
 * and master_id, plus refuse_reason, t_id and an integer status.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class MyStationPrenticeListBean extends BaseBean {
    public List<PrenticeListBean> list;

    public class PrenticeListBean {
        public String master_head_img;
        public String create_time;
        public String head_img;
        public String refuse_reason;
        public String name;
        public String master_name;
        public String id;
        public String master_id;
        public int status;
        public String t_id;
    }
}
