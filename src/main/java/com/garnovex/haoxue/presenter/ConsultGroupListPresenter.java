/*
 * Holds user_id, t_id and token. The constructor takes t_id between user_id and token.
 */
package com.garnovex.haoxue.presenter;

public class ConsultGroupListPresenter {

    public String user_id;
    public String t_id;
    public String token;

    public ConsultGroupListPresenter(String user_id, String t_id, String token) {
        this.user_id = user_id;
        this.t_id = t_id;
        this.token = token;
    }

}
