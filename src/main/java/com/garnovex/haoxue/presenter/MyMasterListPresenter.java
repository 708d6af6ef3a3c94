/*
 * Holds a user id, token, t_id, a search string and an int page, assigned in constructor argument
 * order without checks.
 */
package com.garnovex.haoxue.presenter;

public class MyMasterListPresenter {

    public MyMasterListPresenter(String user_id, String token,String t_id,String search,int page) {
        this.user_id = user_id;
        this.token = token;
        this.t_id = t_id;
        this.search = search;
        this.page = page;
    }
    public String user_id;
    public String token;
    public String t_id;
    public String search;
    public int page;

}
