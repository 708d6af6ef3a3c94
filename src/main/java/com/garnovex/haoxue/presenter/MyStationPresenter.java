/*
 * Holds t_id, user id, token and an int page, set by the constructor with t_id as the first
 * argument.
 */
package com.garnovex.haoxue.presenter;

public class MyStationPresenter {

    public MyStationPresenter(String t_id,String user_id, String token,int page) {
        this.t_id = t_id;
        this.user_id = user_id;
        this.token = token;
        this.page = page;
    }


    public String t_id;
    public String user_id;
    public String token;
    public int page;
}
