/*
 * Holds one playback record under res: title, image and time strings, a list of URL strings, and
 * integer status, show_status, is_ticket and live_status values.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class LivePlayBackBean extends BaseBean {
    public ResBean res;

    public class ResBean {
        public String title;
        public String img;
        public String live_time;
        public int status ;
        public List<String> url;
        public String id;
        public String live_id;
        public String room_img;
        public int show_status;
        public int is_ticket;
        public int live_status;

    }
}
