/*
 * Holds a user id, token, t_id, an id and a reason as strings. All five are assigned unchanged in
 * constructor argument order.
 */
package com.garnovex.haoxue.presenter;

public class MyTeamDelMasterPresenter {

    public MyTeamDelMasterPresenter(String user_id, String token,String t_id,String id,String reason) {
        this.user_id = user_id;
        this.token = token;
        this.t_id = t_id;
        this.id = id;
        this.reason = reason;
    }

    public String user_id;
    public String token;
    public String t_id;
    public String id;
    public String reason;
}
