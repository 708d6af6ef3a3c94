/*
 * Pairs a user id and token as public strings that the constructor assigns.
 */
package com.garnovex.haoxue.presenter;

public class MyUnsubscribePresenter {

    public MyUnsubscribePresenter(String user_id, String token) {
        this.user_id = user_id;
        this.token = token;
    }
    public String user_id;
    public String token;
}
