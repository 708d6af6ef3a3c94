/*
 * Groups a list of banners, a list of content entries and a service phone string. Both nested
 * classes are inner (non-static), so each instance is tied to an enclosing ApplyAgentBean.
 */
package com.garnovex.haoxue.bean;

import java.util.ArrayList;

public class ApplyAgentBean {
    public ArrayList<Banner> bannerList;
    public ArrayList<ListtS> list;
    public String service_tel;// 客服电话
    /**
     * Each content entry carries an int id plus title, subtitle, body and image strings.
     */
    public class ListtS {
        public int edit_id;
        public String content;
        public String image;
        public String title;
        public String intro;// 副标题
    }

    public class Banner {
        public String title;
        public String url_page;
        public int banner_id;
        public int url_type;
        public String image;
        public int source_type;
        public int serial_number;
        public String rgb_data;
        public String update_time;
        public int is_show;
        public int is_delete;
        public String content;
    }
}
