/*
 * Holds t_id, user id, token, an id and a refuse_reason as strings. The constructor takes t_id
 * first, and it accepts any reason text, even an empty one.
 */
package com.garnovex.haoxue.presenter;

public class MyRefusePrenticePresenter {

    public MyRefusePrenticePresenter(String t_id,String user_id, String token,String id,String refuse_reason) {
        this.t_id = t_id;
        this.user_id = user_id;
        this.token = token;
        this.id = id;
        this.refuse_reason = refuse_reason;
    }

    public String t_id;
    public String user_id;
    public String token;
    public String id;
    public String refuse_reason; //拒绝原因


}
