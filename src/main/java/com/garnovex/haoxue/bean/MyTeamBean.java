/*
 * Holds one team under res: consult and reward figures as strings, a leader object, and a member
 * list whose entries each list missions. Unlike MyStationBean, these inner classes are not
 * Serializable, and every mission field, is_finish and m_id included, is a string.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class MyTeamBean extends BaseBean {
    public ResBean res;

    public class ResBean {
        public String consult_cost;
        public String consult_num;
        public String contribution;
        public String group_id;
        public String id;
        public String member_count;
        public String reward_cost;
        public String reward_num;

        /**
         * leader is an object, while leader_id is a separate string; this class does not keep the
         * two matched.
         */
        public LeaderBean leader;
        public String leader_id;
        public List<MemberBean> member;
    }

    public class LeaderBean {
        public String city;
        public String name;
        public String head_img;
        public String qr_code;
        public String id;
        public String service_time;
    }

    public class MemberBean {
        public String province;
        public String area;
        public String contribution;
        public String city;
        public String name;
        public String head_img;
        public String type;
        public String mobile;
        public String t_id;
        public List<MissionBean> mission;
    }

    public class MissionBean {
        public String is_finish;
        public String title;
        public String sec_title;
        public String content;
        public String m_id;
        public String t_content;
    }
}
