/*
 * Holds a user id, token and a station id as public strings, set in argument order by the
 * constructor.
 */
package com.garnovex.haoxue.presenter;

public class MyChooseStationPresenter {

    public MyChooseStationPresenter(String user_id, String token,String station_id) {
        this.user_id = user_id;
        this.token = token;
        this.station_id = station_id;
    }


    public String user_id;
    public String token;
    public String station_id;
}
