/*
 * Holds a user id, token and two ints, type and page. The constructor takes type before page, and
 * swapping them still compiles.
 */
package com.garnovex.haoxue.presenter;

public class MyInviteListPresenter {

    public MyInviteListPresenter(String user_id, String token,int type,int page) {
        this.user_id = user_id;
        this.token = token;
        this.type = type;
        this.page = page;
    }


    public String user_id;
    public String token;
    public int type;
    public int page;
}
