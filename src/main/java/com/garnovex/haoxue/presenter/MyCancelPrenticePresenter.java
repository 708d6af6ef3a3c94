/*
 * Holds t_id, token and user id. Callers must pass token second and user_id last.
 */
package com.garnovex.haoxue.presenter;

public class MyCancelPrenticePresenter {

    public MyCancelPrenticePresenter(String t_id, String token, String user_id) {
        this.t_id = t_id;
        this.token = token;
        this.user_id = user_id;
    }
    public  String t_id;
    public  String token;
    public  String user_id;


}
