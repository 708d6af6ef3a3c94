/*
 * One detail row of a grouped list; it inherits itemType and itemId from ItemBean so rows can sit
 * beside group headers.
 */
package com.garnovex.haoxue.bean;

public class CommissiondetaileChildLis extends ItemBean {
    public String add_time;
    public int consume_id;
    public int consumption_type;
    public int groupId;
    public String image;
    public String msg;
    public String order_num;
    public int origin_id;
    public String points;
    public int points_type;
    public int type;// 1 赠送积分   0 积分赠送
    public int user_id;
}
