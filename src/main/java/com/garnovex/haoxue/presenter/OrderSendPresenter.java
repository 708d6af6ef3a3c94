/*
 * Holds a user id, content, an int type, token and an int is_practice. The constructor takes token
 * fourth, after content and type, rather than second.
 */
package com.garnovex.haoxue.presenter;

public class OrderSendPresenter {

    public OrderSendPresenter(String user_id, String content, int type, String token,int is_practice) {
        this.user_id = user_id;
        this.content = content;
        this.type = type;
        this.token = token;
        this.is_practice = is_practice;
    }
    public  String user_id;
    public  String content;
    public  int type;
    public  String token;
    public  int is_practice;  //0为正常1为紧急
}
