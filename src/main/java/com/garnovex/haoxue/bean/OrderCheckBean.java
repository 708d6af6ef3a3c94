/*
 * Holds t_id and order_id strings plus integer time, move, moving, sure_finish and res.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

public class OrderCheckBean extends BaseBean {
    public String t_id;
    public String order_id;
    public int time;
    public int move;
    public int moving;
    public int sure_finish;
    public int res;
}
