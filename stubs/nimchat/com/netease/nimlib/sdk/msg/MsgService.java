// Stand-in for the NetEase NIM SDK message service: keeps each session's messages in memory and hands a
// sent message to the receive observers registered by other accounts
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MsgService {
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        if (NimStore.account == null) {
            return new InvocationFuture<>(null, 1000);
        }
        List<IMMessage> session = NimStore.sessions.get(message.getSessionId());
        if (session == null) {
            session = new ArrayList<>();
            NimStore.sessions.put(message.getSessionId(), session);
        }
        session.add(message);
        // Hands the message at once, on the sending thread, to observers that other accounts in
        // this process registered; the SDK delivers through the NIM server to the receiving
        // devices.
        for (Map.Entry<String, Observer<List<IMMessage>>> receiver : new ArrayList<>(NimStore.receivers)) {
            if (!message.getFromAccount().equals(receiver.getKey())) {
                receiver.getValue().onEvent(Collections.singletonList(message));
            }
        }
        return new InvocationFuture<>(null, 200);
    }

    /**
     * Up to limit messages of the anchor's session, older (QUERY_OLD) or newer (QUERY_NEW) than the anchor's time.
     */
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        List<IMMessage> result = new ArrayList<>();
        List<IMMessage> session = NimStore.sessions.get(anchor.getSessionId());
        if (session != null) {
            for (IMMessage m : session) {
                if (direction == QueryDirectionEnum.QUERY_NEW ? m.getTime() >= anchor.getTime() : m.getTime() <= anchor.getTime()) {
                    result.add(m);
                }
            }
        }
        if (result.size() > limit) {
            result = direction == QueryDirectionEnum.QUERY_OLD
                    ? new ArrayList<>(result.subList(result.size() - limit, result.size()))
                    : new ArrayList<>(result.subList(0, limit));
        }
        if (!asc) {
            Collections.reverse(result);
        }
        return new InvocationFuture<>(result, 200);
    }
}
