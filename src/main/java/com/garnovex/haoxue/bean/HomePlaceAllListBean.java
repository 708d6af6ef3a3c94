/*
 * Holds one page of place entries with integer count and page values; each entry has id, name, img
 * and introduction strings.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class HomePlaceAllListBean extends BaseBean {
    public List<ListBean> list;
    public int count;
    public int page;

    public class ListBean {
        public String id;
        public String name;
        public String img;
        public String introduction;
    }
}
