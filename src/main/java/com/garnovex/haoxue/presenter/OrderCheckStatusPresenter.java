/*
 * Pairs a user id with a token as public strings set by the constructor.
 */
package com.garnovex.haoxue.presenter;

public class OrderCheckStatusPresenter {
    public String user_id;
    public String token;

    public OrderCheckStatusPresenter(String user_id, String token) {
        this.user_id = user_id;
        this.token = token;
    }
}
