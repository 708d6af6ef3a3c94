/*
 * Holds one order under res with user, content and chat_history strings; move, status and type are
 * integers, while consult_num stays a string.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

public class MyOrderMyMsgBean extends BaseBean {
    public ResBean res;

    public class ResBean {
        public String content;
        public String consult_num;
        public String head_img;
        public String user_id;
        public String user_nickname;
        public String chat_history;
        public int move;
        public String id;
        public String sn;
        public int status;
        public int type;
    }
}
