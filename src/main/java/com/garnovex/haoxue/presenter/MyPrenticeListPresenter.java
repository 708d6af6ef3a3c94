/*
 * Holds t_id, user id, token and two ints, page and type. Page comes before type in the
 * constructor, and swapping them still compiles.
 */
package com.garnovex.haoxue.presenter;

public class MyPrenticeListPresenter {

    public MyPrenticeListPresenter(String t_id,String user_id,String token,int page,int type) {
        this.t_id = t_id;
        this.user_id = user_id;
        this.token = token;
        this.page = page;
        this.type = type;
    }


    public String t_id;
    public String user_id;
    public String token;
    public int page;
    public int type; //1师傅，2助教
}
