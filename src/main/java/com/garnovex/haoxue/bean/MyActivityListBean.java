/*
 * Holds a list of activity entries, each with an integer type, separate ios_url and andr_url
 * strings, and title, image and time strings.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class MyActivityListBean extends BaseBean {
    public List<ListBean> list;

    public class ListBean {
        public String img;
        public String title;
        public int type;
        public String ios_url;
        public String sec_title;
        public String create_time;
        public String andr_url;
        public String id;
    }
}
