// Stand-in for Tencent IM v2 com.tencent.imsdk.v2.V2TIMAdvancedMsgListener (every received message).
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
