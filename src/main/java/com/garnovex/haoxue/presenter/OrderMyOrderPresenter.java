/*
 * Holds a user id, token and two ints, page then status. Swapping those two arguments would still
 * compile.
 */
package com.garnovex.haoxue.presenter;

public class OrderMyOrderPresenter {
    public String user_id;
    public String token;
    public int page;
    public int status;

    public OrderMyOrderPresenter(String user_id, String token, int page, int status) {
        this.user_id = user_id;
        this.token = token;
        this.page = page;
        this.status = status;
    }
}
