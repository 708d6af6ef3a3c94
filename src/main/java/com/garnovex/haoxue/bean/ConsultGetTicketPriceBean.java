/*
 * Carries an integer type with price, balance and need_price kept as strings.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

public class ConsultGetTicketPriceBean extends BaseBean {
    public int type;
    public String price;
    public String balance;
    public String need_price;

}
