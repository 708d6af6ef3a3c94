/*
 * Holds a list of group entries, each a group_id string and a name.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class ConsultGroupListBean extends BaseBean {
    public List<ListBean> list;

    public class ListBean {
        public String group_id;
        public String name;
    }
}
