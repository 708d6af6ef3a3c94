/*
 * Sends the counselor-info update for a question, given a token and queSn, through HttpModel on a
 * background thread.
 */
package com.garnovex.haoxue.http;

import com.alibaba.fastjson.JSON;
import com.garnovex.haoxue.http.model.IListener;

public class HttpUtil {

    public void updateCounselorInfo(String token, String queSn){
        // Each call starts a new thread, so the caller does not wait for the request.
        new Thread(() -> new HttpModel().updateCounselorInfo(token, queSn, new IListener() {
            @Override
            public void onSuccess(String data) {
                int errorCode=JSON.parseObject(data).getIntValue("errorCode");
            }

            @Override
            public void onFailure(Throwable errorMsg) {

            }
        })).start();
    }
}
