/*
 * Holds a user id, token and t_id as public strings, set in argument order by the constructor.
 */
package com.garnovex.haoxue.presenter;

public class MyCredentialPresenter {

    public MyCredentialPresenter(String user_id, String token,String t_id) {
        this.user_id = user_id;
        this.token = token;
        this.t_id = t_id;
    }


    public String user_id;
    public String token;
    public String t_id;
}
