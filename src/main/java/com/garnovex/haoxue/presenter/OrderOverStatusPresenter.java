/*
 * Holds a user id, token and a type as strings, assigned by the constructor in that order.
 */
package com.garnovex.haoxue.presenter;

public class OrderOverStatusPresenter {

    public OrderOverStatusPresenter(String user_id, String token,String type) {
        this.user_id = user_id;
        this.token = token;
        this.type = type;
    }

    public String user_id;
    public String token;
    public String type;
}
