// Stand-in for the NetEase NIM SDK message observers
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.AbstractMap;
import java.util.List;

public class MsgServiceObserve {
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        if (register) {
            NimStore.receivers.add(new AbstractMap.SimpleEntry<>(NimStore.account, observer));
        } else {
            NimStore.receivers.removeIf(entry -> entry.getValue() == observer);
        }
    }
}
