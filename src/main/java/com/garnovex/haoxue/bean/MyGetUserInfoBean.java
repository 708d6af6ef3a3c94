/*
 * Holds one user profile under res, with money and contribution figures kept as strings and status
 * and apply values kept as integers. A nested teacher object carries a second profile with its own
 * balance, apply and location fields.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

public class MyGetUserInfoBean extends BaseBean {
    public UserInfo res;

    public class UserInfo {
        public String create_time;
        public String contribution; //团队贡献值
        public String cost_acount; //咨询总金额
        public String balance; //钱包余额
        public String service_station;  //服务站名称
        public String mobile;
        public String head_img;
        public String nickname;
        public String sign_day;
        public String qr_code;
        public String age;  //年龄
        public int is_apply;
        public int apply_pay;
        public int apply_type;
        public int del_master_status;
        public String del_master_reason;
        public int sex; //性别
        public int activity;
        public int id;

        /**
         * teacher is a plain field with no default, so it is null until set and readers must check
         * it first.
         */
        public TeacherBean teacher;

        /**
         * TeacherBean repeats is_apply, balance, head_img, mobile and qr_code from UserInfo; the
         * two copies are separate fields, and this class does not keep them in step.
         */
        public class TeacherBean {
            public int is_apply;
            public String balance;
            public String total_point;
            public String head_img;
            public String city;
            public String score;
            public String marriage;
            public String birth;
            public String name;
            public String introduction;
            public String province;
            public String mobile;
            public String area;
            public String id;
            public String create_time;
            public String qr_code;
            public String sex;
            public int master;
            public String type;
            public int is_station_leader;
            public String service_time;
            public String master_refuse_reason;
            public int is_master;
            public String wechat;
        }
    }
}
