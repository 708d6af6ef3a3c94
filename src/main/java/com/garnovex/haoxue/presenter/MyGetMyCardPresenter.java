/*
 * Holds a user id, token and an int status, all set by the constructor. Status is a number, not
 * text.
 */
package com.garnovex.haoxue.presenter;

public class MyGetMyCardPresenter {

    public MyGetMyCardPresenter(String user_id, String token,int status) {
        this.user_id = user_id;
        this.token = token;
        this.status = status;
    }


    public String user_id;
    public String token;
    public int status;  //0=>未核销，1=>已核销
}
