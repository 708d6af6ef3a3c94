/*
 * Holds a user id, token, an id and a reward as public strings, all assigned unchanged by the
 * four-argument constructor.
 */
package com.garnovex.haoxue.presenter;

public class ChatRewardOrderPresenter {

    public ChatRewardOrderPresenter(String user_id, String token, String id, String reward) {
        this.user_id = user_id;
        this.token = token;
        this.id = id;
        this.reward = reward;
    }
    public  String user_id;
    public  String token;
    public  String id;
    public  String reward;
}
