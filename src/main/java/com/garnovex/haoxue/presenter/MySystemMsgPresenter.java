/*
 * Holds a user id, token and an int page number, all set by the constructor.
 */
package com.garnovex.haoxue.presenter;

public class MySystemMsgPresenter {

    public MySystemMsgPresenter(String user_id, String token,int page) {
        this.user_id = user_id;
        this.token = token;
        this.page = page;
    }


    public String user_id;
    public String token;
    public int page;
}
