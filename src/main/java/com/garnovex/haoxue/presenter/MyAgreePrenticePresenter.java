/*
 * Holds t_id, user id, token and an id. The constructor takes t_id first, so callers must follow
 * that argument order.
 */
package com.garnovex.haoxue.presenter;

public class MyAgreePrenticePresenter {

    public MyAgreePrenticePresenter(String t_id, String user_id, String token, String id) {
        this.t_id = t_id;
        this.user_id = user_id;
        this.token = token;
        this.id = id;
    }


    public  String t_id;
    public  String user_id;
    public  String token;
    public  String id;
}
