/*
 * Holds a user id, token, an int page and a type. Type stays a string, so its codes travel as
 * text, for example "2".
 */
package com.garnovex.haoxue.presenter;

public class MyGetUserUserWalletPresenter {

    public MyGetUserUserWalletPresenter(String user_id, String token,int page,String type) {
        this.user_id = user_id;
        this.token = token;
        this.page = page;
        this.type = type;
    }


    public String user_id;

    public String token;
    public int page;
    public String type;//1,2,3 1是积分 2是坚果 3 是心币
}
