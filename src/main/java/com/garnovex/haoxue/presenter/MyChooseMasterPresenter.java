/*
 * Holds a user id, token, t_id and a master id as public strings, each assigned in argument order
 * by the constructor.
 */
package com.garnovex.haoxue.presenter;

public class MyChooseMasterPresenter {

    public MyChooseMasterPresenter(String user_id, String token,String t_id,String master_id) {
        this.user_id = user_id;
        this.token = token;
        this.t_id = t_id;
        this.master_id = master_id;
    }


    public String user_id;
    public String token;
    public String t_id;
    public String master_id;
}
