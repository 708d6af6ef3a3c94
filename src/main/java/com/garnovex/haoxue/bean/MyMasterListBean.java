/*
 * Holds a list of entries with head_img, name, introduction, id and team_num, all kept as strings.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class MyMasterListBean extends BaseBean {
    public List<ListBean> list;

    public class ListBean {
        public String head_img;
        public String name;
        public String introduction;
        public String team_num;
        public String id;
    }
}
