/*
 * Holds a user id, token, an id and a mobile number as public strings, set directly by the
 * four-argument constructor.
 */
package com.garnovex.haoxue.presenter;

public class LiveGiveTicketPresenter {

    public LiveGiveTicketPresenter(String user_id, String token, String id, String mobile) {
        this.user_id = user_id;
        this.token = token;
        this.id = id;
        this.mobile = mobile;
    }
    public  String user_id;
    public  String token;
    public  String id;
    public  String mobile;

}
