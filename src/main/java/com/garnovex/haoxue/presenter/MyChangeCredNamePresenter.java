/*
 * Holds a user id, token, t_id and a name as public strings, assigned in that order by the
 * constructor.
 */
package com.garnovex.haoxue.presenter;

public class MyChangeCredNamePresenter {

    public MyChangeCredNamePresenter(String user_id, String token, String t_id, String name) {
        this.user_id = user_id;
        this.token = token;
        this.t_id = t_id;
        this.name = name;
    }

    public String user_id;
    public String token;
    public String t_id;
    public String name;
}
