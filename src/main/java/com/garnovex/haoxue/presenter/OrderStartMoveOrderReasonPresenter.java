/*
 * Holds a user id, token, an id and a reason as public strings, assigned unchanged in argument
 * order by the constructor.
 */
package com.garnovex.haoxue.presenter;

public class OrderStartMoveOrderReasonPresenter {

    public OrderStartMoveOrderReasonPresenter(String user_id, String token, String id, String reason) {
        this.user_id = user_id;
        this.token = token;
        this.id = id;
        this.reason = reason;
    }
    public  String user_id;
    public  String token;
    public  String id;
    public  String reason;

}
