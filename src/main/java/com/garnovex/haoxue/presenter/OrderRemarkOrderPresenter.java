/*
 * Holds a user id, token, an id, a label and content as strings, plus an int score. Score is the
 * only numeric field, and the constructor takes it last.
 */
package com.garnovex.haoxue.presenter;

public class OrderRemarkOrderPresenter {

    public OrderRemarkOrderPresenter(String user_id, String token, String id, String label, String content,int score) {
        this.user_id = user_id;
        this.token = token;
        this.id = id;
        this.label = label;
        this.content = content;
        this.score = score;
    }

    public  String user_id;
    public  String token;
    public  String id;
    public  String label;
    public  String content;
    public int score;  //2  ,5    2为好评，0为中评，-2为差评

}
