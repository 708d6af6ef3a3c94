/*
 * Holds a user id, token and an id as public strings that the constructor assigns.
 */
package com.garnovex.haoxue.presenter;

public class OrderMyMsgPresenter {

    public OrderMyMsgPresenter(String user_id, String token,String id) {
        this.user_id = user_id;
        this.token = token;
        this.id = id;
    }

    public String user_id;
    public String token;
    public String id;

}
