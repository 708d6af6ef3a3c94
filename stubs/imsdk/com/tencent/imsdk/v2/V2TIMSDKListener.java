// Stand-in for Tencent IM v2 com.tencent.imsdk.v2.V2TIMSDKListener (kicked offline).
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {
    public void onKickedOffline() {
    }
}
