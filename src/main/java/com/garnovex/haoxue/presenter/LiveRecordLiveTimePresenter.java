/*
 * Stores a user id, token, live id and the int fields time and type in private fields that only
 * the constructor writes. The class declares no getters to read them back.
 */
package com.garnovex.haoxue.presenter;

public class LiveRecordLiveTimePresenter {
    public LiveRecordLiveTimePresenter(String user_id, String token, String live_id,int time,int type) {
        this.user_id = user_id;
        this.token = token;
        this.live_id = live_id;
        this.time = time;
        this.type = type;
    }


    private String user_id;
    private String token;
    private String live_id;
    private int time;
    private int type;  //	int	否	0：发布 1：结束
}
