/*
 * Holds a list of chat entries, each linking chat, user, t_id and order ids with status, moving
 * and sure_finish values; only order_id is numeric, and every other field is a string.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class ChatListBean extends BaseBean {
    public List<ChatList> list;

    public class ChatList {
        public String sure_finish;
        public String moving;
        public String user_id;
        public String chat_id;
        public String t_id;
        public int order_id;
        public String status;
        public String titleId;

    }
}
