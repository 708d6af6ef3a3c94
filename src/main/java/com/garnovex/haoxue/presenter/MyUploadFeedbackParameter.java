/*
 * Holds a user id, token, t_id, content and an img value as strings, all assigned unchanged by the
 * five-argument constructor.
 */
package com.garnovex.haoxue.presenter;

public class MyUploadFeedbackParameter {

    public MyUploadFeedbackParameter(String user_id, String token, String t_id, String content, String img) {
        this.user_id = user_id;
        this.token = token;
        this.t_id = t_id;
        this.content = content;
        this.img = img;
    }

    public String user_id;
    public String token;
    public String t_id;
    public String content;
    public String img;
}
