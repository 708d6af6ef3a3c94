/*
 * Flat data holder for one order record in a profit list: order ids and numbers, goods details,
 * amounts, payment, shipping and recipient fields. Money values such as order_amount,
 * current_price and order_commission are strings, while ids, counts and status codes are ints.
 * discount_type says whether goods_discount came from points (1) or a coupon (2).
 */
package com.garnovex.haoxue.bean;

public class MyProfit {

    public String refund_no;
    public String add_time;
    public int referrer_id;
    public String transaction_id;
    public int order_type; // 订单类型 1：课程 2：商品
    public int contribute_points;
    public String order_amount;
    public String goods_name;
    public int order_id;
    public String user_name;
    public String order_number;
    public String image;
    public int pay_type; //支付方式
    public String express_number;
    public int goods_id;
    public int goods_number;
    public String goods_discount;  // 抵扣
    public String order_commission; // 收益
    public String goods_img;
    public int order_status;  // 订单状态
    public String pay_time;
    public String recipients_name; //收件人
    public String recipients_phone;
    public String recipients_address;
    public String current_price; // 单品金额
    public int sku_id;
    public String express_name;
    public int comment_id;
    public int discount_type; // 1 积分抵扣 2优惠券抵扣

}
