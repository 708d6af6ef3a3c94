/*
 * Holds a user id, token and an int is_practice flag, all set by the constructor in that order.
 */
package com.garnovex.haoxue.presenter;

public class OrderSendNoPresenter {

    public OrderSendNoPresenter(String user_id, String token,int is_practice) {
        this.user_id = user_id;
        this.token = token;
        this.is_practice = is_practice;
    }

    public String user_id;
    public String token;
    public int is_practice;
}
