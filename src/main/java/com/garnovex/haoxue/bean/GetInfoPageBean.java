/*
 * Bundles a page state: the current order, an optional unpaid order, payment type and price, a
 * list of Info entries and a rest flag with its message. All three nested types are inner classes,
 * so each instance belongs to an enclosing GetInfoPageBean.
 */
package com.garnovex.haoxue.bean;

import java.util.ArrayList;

public class GetInfoPageBean {
    public NowOrder nowOrder;
    /**
     * Being a reference field, it stays null when the field is absent, so check before use.
     */
    public NoPayOrder noPayOrder; // 没有的时候没该字段
    public int payType;
    public double conPayPrice;
    public ArrayList<Info> info;
    public int isRest;
    public String restInfo;

    public class NowOrder {
        public String    teamId;
        public String    consultantId;
        public String    consultantName;
        public String    consultantAvatar;
        public String    queContent;
        public int       queId;
        public String    queSn;
        public String    queDirection;
        public String    userAccid;
        public String    consultId;
        public String    order_sn;
        public int unReadNum;
    }

    public class NoPayOrder {
        public int orderId;
        public String orderSn;
        public String queDirection;
        public String addTime;
        public double orderAmount;
    }

    public class Info {
        public String describe;
        public int consultId;
        public String consultName;
        public String notUseImg;
        public String useImg;
    }
}
