/*
 * Carries a user id, token, status and page. All four are strings that the constructor sets and
 * that stay freely reassignable.
 */
package com.garnovex.haoxue.presenter;

public class ChatUnderwayListPresenter {

    public ChatUnderwayListPresenter(String user_id, String token, String status,String page) {
        this.user_id = user_id;
        this.token = token;
        this.status = status;
        this.page = page;
    }
    public  String user_id;
    public  String token;
    public  String status;
    public  String page;

}
