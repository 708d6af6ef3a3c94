/*
 * Holds freeze and balance strings and a list of wallet entries, each with teacher name and image,
 * cost and time strings, and integer type and status.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class MyGetUserWalletBean extends BaseBean {
    public List<WaletList> list;
    public String freeze;
    public String balance;

    public class WaletList {
        public String teacher_name;
        public String teacher_head_img;
        public String cost;
        public int type;
        public String time;
        public String t_id;
        public int status;
    }
}
