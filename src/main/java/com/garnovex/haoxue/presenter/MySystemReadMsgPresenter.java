/*
 * Holds a user id, token and an int message id, all set by the constructor.
 */
package com.garnovex.haoxue.presenter;

public class MySystemReadMsgPresenter {

    public MySystemReadMsgPresenter(String user_id, String token,int id) {
        this.user_id = user_id;
        this.token = token;
        this.id = id;
    }


    public String user_id;
    public String token;
    public int id;
}
