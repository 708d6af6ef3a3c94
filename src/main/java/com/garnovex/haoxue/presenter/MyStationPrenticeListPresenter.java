/*
 * Holds a user id, t_id, token and an int page. The constructor takes t_id before user_id,
 * although user_id is the first field.
 */
package com.garnovex.haoxue.presenter;

public class MyStationPrenticeListPresenter {

    public MyStationPrenticeListPresenter(String t_id,String user_id,String token,int page) {
        this.user_id = user_id;
        this.t_id = t_id;
        this.token = token;
        this.page = page;
    }


    public String user_id;
    public String t_id;
    public String token;
    public int page;
}
