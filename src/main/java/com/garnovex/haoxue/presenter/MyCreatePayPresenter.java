/*
 * Holds a user id, token, cost and channel as strings. Cost keeps its numeric codes as text, for
 * example "1".
 */
package com.garnovex.haoxue.presenter;

public class MyCreatePayPresenter {

    public MyCreatePayPresenter(String user_id, String token, String cost,String channel) {
        this.user_id = user_id;
        this.token = token;
        this.cost = cost;
        this.channel = channel;
    }


    public String user_id;
    public String token;
    public String cost;   //1坚果（人民币充值） 2心币（赠送） 3积分（非货币印花）
    public String channel;
}
