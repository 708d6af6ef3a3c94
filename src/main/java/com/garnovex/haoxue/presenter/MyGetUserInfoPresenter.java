/*
 * Pairs a user id with a token, both public strings assigned by the constructor.
 */
package com.garnovex.haoxue.presenter;

public class MyGetUserInfoPresenter {

    public String user_id;
    public String token;

    public MyGetUserInfoPresenter(String user_id, String token) {
        this.user_id = user_id;
        this.token = token;
    }
}
