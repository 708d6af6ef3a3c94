/*
 * Holds a user id, token, content and order id as public strings, which the constructor copies in
 * directly without checking them.
 */
package com.garnovex.haoxue.presenter;

public class ChatComplaintOrderPresenter {

    public ChatComplaintOrderPresenter(String user_id, String token, String content,String order_id) {
        this.user_id = user_id;
        this.token = token;
        this.content = content;
        this.order_id = order_id;
    }
    public  String user_id;
    public  String token;
    public  String content;
    public  String order_id;
}
