/*
 * One page of member rows; each inner Lists entry holds identity, avatar, join time and a double
 * total.
 */
package com.garnovex.haoxue.bean;

import java.util.ArrayList;

public class MyMemberBean {
    public int page;
    public ArrayList<Lists> list;

    public class Lists {
        public int user_id;
        public String user_name;
        public String nick_name;
        public String image;
        public String add_time;
        public double total;    // 只有总贡献金额才使用解析成动态转化的单位
    }
}
