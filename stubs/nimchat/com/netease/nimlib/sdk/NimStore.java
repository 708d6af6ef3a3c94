// Stand-in for the NetEase NIM cloud: the state the services share (logged-in account, messages, observers)
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NimStore {
    public static String account;
    public static final Map<String, List<IMMessage>> sessions = new HashMap<>();
    /** account of the client that registered it, and the observer */
    public static final List<Map.Entry<String, Observer<List<IMMessage>>>> receivers = new ArrayList<>();
}
