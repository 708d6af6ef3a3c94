/*
 * Holds one place under res with address, banner list, city, group and contact strings, plus a
 * nested teacher object that splits its people into a coach list and a leader list.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class HomePlaceDetailsBean extends BaseBean {
    public ResBean res;

    public class ResBean {
        public String address;
        public String introduction;
        public List<String> banner;
        public String img;
        public String weigh;
        public String city;
        public String name;
        public TeacherBean teacher;
        public String group_id;
        public String id;
        public String station_wechat;
    }

    /**
     * Either list stays null until it is set, so callers must check each one separately.
     */
    public class TeacherBean {
        public List<CoachBean> coach;
        public List<LeaderBean> leader;
    }

    /**
     * CoachBean and LeaderBean have identical fields but are separate types, so an element of one
     * list cannot be used as the other without conversion.
     */
    public class CoachBean {
        public String head_img;
        public String name;
        public String id;
        public String details;
    }

    public class LeaderBean {
        public String head_img;
        public String name;
        public String id;
        public String details;
    }

}
