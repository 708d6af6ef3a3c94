/*
 * Holds one live room under res and a slide set under ppt. The slide set lists its images, each
 * with an order string and a url. The room lists its mentors and mixes string and integer status
 * fields.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class LiveRoomMsgBean extends BaseBean {
    public LiveRoomMsg res;
    public LivePPT ppt;

    public class LivePPT {
        public String id;
        public String title;
        public String page;
        public String live_id;
        public String mentor_id;

        public List<ImgList> imgs;

        public class ImgList {
            public String order;
            public String url;
        }
    }

    public class LiveRoomMsg {
        public String img;
        public String get_url;
        public String end_time;
        public String title;
        public String create_time;
        public String id;
        public int show_status;
        public String group_id;
        /**
         * live_time is an int, unlike the string time fields around it.
         */
        public int live_time;
        public int live_status;
        public String mentor_id;
        public String start_time;
        public int status;
        public String room_img;
        public int is_ticket;

        public List<MentorList> mentor;

        /**
         * start_time_str is a long that sits beside the string start_time; nothing in this class
         * fills it, so it reads 0 until something sets it.
         */
        public long start_time_str;

        public class MentorList {
            public String name;
            public String title;
            public String head_img;
            public String details;
        }
    }

}
