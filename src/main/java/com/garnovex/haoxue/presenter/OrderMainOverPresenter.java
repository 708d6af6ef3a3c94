/*
 * Holds a user id, token, an id and a type, all strings, assigned in constructor argument order.
 */
package com.garnovex.haoxue.presenter;

public class OrderMainOverPresenter {

    public OrderMainOverPresenter(String user_id, String token, String id, String type) {
        this.user_id = user_id;
        this.token = token;
        this.id = id;
        this.type = type;
    }

    public String user_id;
    public String token;
    public String id;
    public String type;

}
