/*
 * Holds a user id, token, t_id and an int page, all set by the constructor in that order.
 */
package com.garnovex.haoxue.presenter;

public class MyMasterApplyListPresenter {

    public MyMasterApplyListPresenter(String user_id, String token, String t_id, int page) {
        this.user_id = user_id;
        this.token = token;
        this.t_id = t_id;
        this.page = page;
    }


    public String user_id;
    public String token;
    public String t_id;
    public int page;
}
