/*
 * Holds a station tree under res: the station lists sub-stations, each sub-station lists members,
 * and each member lists missions. The outer bean and all four inner classes implement
 * Serializable. The inner classes are non-static, so each instance keeps a hidden reference to its
 * enclosing MyStationBean.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class MyStationBean extends BaseBean implements Serializable {
    public StationSBean res;

    /**
     * Non-static and Serializable itself.
     */
    public class StationSBean implements Serializable {
        public String head_img;
        public String name;
        public String teacher_type1;
        public String title;
        public String group_id;
        public String all_teacher;
        public List<StationListBean> list;
        public String teacher_type2;
        public String id;
        public int master_count;
        public String teacher_type3;
        public int master_apply;
    }

    /**
     * Non-static and Serializable; holds the member list.
     */
    public class StationListBean implements Serializable {
        public String head_img;
        public String member_count;
        public String city;
        public String name;
        public String id;
        public List<MemberBean> member;
    }

    /**
     * Serializing a member alone also writes its enclosing MyStationBean through that hidden
     * reference, which is why the outer class must stay Serializable.
     */
    public class MemberBean implements Serializable {
        public String head_img;
        public String name;
        public int type;
        public String mobile;
        public String member_count;
        public String t_id;
        public List<MissionBean> mission;
    }

    public class MissionBean implements Serializable {
        /**
         * is_finish and m_id are integers here, unlike the string versions in the MyTeamBean
         * mission entries.
         */
        public int is_finish;
        public String title;
        public String sec_title;
        public String content;
        public String t_content;
        public int m_id;
    }
}
