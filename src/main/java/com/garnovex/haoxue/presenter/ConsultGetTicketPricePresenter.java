/*
 * Carries a user id, token and an id as public strings, which the constructor assigns without any
 * null or empty checks.
 */
package com.garnovex.haoxue.presenter;

public class ConsultGetTicketPricePresenter {

    public String user_id;
    public String token;
    public String id;

    public ConsultGetTicketPricePresenter(String user_id, String token, String id) {
        this.user_id = user_id;
        this.token = token;
        this.id = id;
    }
}
