/*
 * Holds a list of video strings, res and get_url strings, a live room id and image, two integer
 * order counts and an order_price string.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class HomeGetIndexTextBean extends BaseBean {
    public List<String> video_list;
    public String res;
    public String get_url;
    public String live_room_id;
    public String live_img;
    public int all_order;
    public int order_count;
    public String order_price;

}
