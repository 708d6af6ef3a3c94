/*
 * Holds a user id, a name and an int page. Only page is numeric.
 */
package com.garnovex.haoxue.presenter;

public class HomePlaceAllListPresenter {

    public HomePlaceAllListPresenter(String user_id, int page,String name) {
        this.user_id = user_id;
        this.page = page;
        this.name = name;
    }
    public  String user_id;
    public  int page;
    public  String name;

}
