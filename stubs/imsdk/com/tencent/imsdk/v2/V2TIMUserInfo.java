// Stand-in for Tencent IM v2 com.tencent.imsdk.v2.V2TIMUserInfo (user id, nickname, face url).
package com.tencent.imsdk.v2;

public class V2TIMUserInfo {
    String userID;
    String nickName;
    String faceUrl;

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
