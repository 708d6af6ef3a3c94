// Stand-in for Tencent IMSDK com.tencent.imsdk.message.CustomElement (custom data part of a message).
package com.tencent.imsdk.message;

public class CustomElement extends MessageBaseElement {
    private final byte[] data;

    public CustomElement(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
