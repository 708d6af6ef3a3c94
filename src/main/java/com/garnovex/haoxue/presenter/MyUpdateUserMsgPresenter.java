/*
 * Holds a user id, token, nickname, an int sex and an age. Age is kept as a string, while sex is
 * an int.
 */
package com.garnovex.haoxue.presenter;

public class MyUpdateUserMsgPresenter {

    public MyUpdateUserMsgPresenter(String user_id, String token, String nickname, int sex, String age) {
        this.user_id = user_id;
        this.token = token;
        this.nickname = nickname;
        this.sex = sex;
        this.age = age;
    }

    public String user_id;
    public String token;
    public String nickname;
    public int sex;
    public String age;
}
