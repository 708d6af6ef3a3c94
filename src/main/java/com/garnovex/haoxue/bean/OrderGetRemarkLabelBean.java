/*
 * Holds a list of label entries, each a name and an id, both strings.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class OrderGetRemarkLabelBean extends BaseBean {
    public List<GetRemarkLabelBean> list;

    public class GetRemarkLabelBean {
        public String name;
        public String id;
    }
}
