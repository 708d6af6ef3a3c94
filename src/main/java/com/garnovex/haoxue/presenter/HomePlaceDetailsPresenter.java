/*
 * Pairs a user id with an id, both strings set by the constructor.
 */
package com.garnovex.haoxue.presenter;

public class HomePlaceDetailsPresenter {

    public HomePlaceDetailsPresenter(String user_id,String id) {
        this.user_id = user_id;
        this.id = id;
    }
    public String user_id;
    public String id;

}
