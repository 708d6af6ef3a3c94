package com.garnovex.haoxue.bean;

/**
 * One consultation record.
 */
public class MyConsultBean {
    public String que_direction; // que_direction 课程方向
    public int que_id;
    public String que_sn; // que_sn  问题编号
    public String que_content; // que_content 问题描述

    /**
     * consultant_id is a string, while que_id is an int.
     */
    public String consultant_id;// consultant_id 学员ID*
    public String consultant_name; //consultant_name 学员名称
    public String consultant_avatar; // consultant_avatar 学员头像

    /**
     * Any value other than 0 means paid.
     */
    public int is_buy; // is_buy !=0 已支付
    /**
     * 0 means the user has the right to skip the commission.
     */
    public int is_reward; // is_reward =0 有不抽取佣金权益
    public int is_finish; // is_finish =1 已完结
    public String team_id; // 进入房间使用
    /**
     * The currency symbol comes joined to the amount, so this string cannot be parsed directly as
     * a number.
     */
    public String order_amount; // prderAmount 货币符号+支付金额
    public String order_sn; // 订单号
    public int order_id;
    /**
     * A display label, not a code.
     */
    public String order_state; //已支付 待支付 待打赏
    public String add_time; // 创建时间
    public String pay_time;
    /**
     * Local flag, false by default.
     */
    public boolean is_extension=false;
}
