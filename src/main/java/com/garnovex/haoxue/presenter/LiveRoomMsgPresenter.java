/*
 * Holds a user id, token and an id as public strings, which the constructor assigns as given.
 */
package com.garnovex.haoxue.presenter;

public class LiveRoomMsgPresenter {

    public LiveRoomMsgPresenter(String user_id, String token ,String id) {
        this.user_id = user_id;
        this.token = token;
        this.id = id;
    }
    public  String user_id;
    public  String token;
    public  String id;
}
