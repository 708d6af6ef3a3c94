// Stand-in for Tencent IMSDK com.tencent.imsdk.message.Message (elements + server time in seconds).
package com.tencent.imsdk.message;

import java.util.ArrayList;
import java.util.List;

public class Message {
    private final List<MessageBaseElement> elements = new ArrayList<>();
    private long timestamp;

    public Message(MessageBaseElement element) {
        elements.add(element);
    }

    public List<MessageBaseElement> getMessageBaseElements() {
        return elements;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
