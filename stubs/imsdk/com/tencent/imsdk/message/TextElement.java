// Stand-in for Tencent IMSDK com.tencent.imsdk.message.TextElement (text part of a message).
package com.tencent.imsdk.message;

public class TextElement extends MessageBaseElement {
    private final String textContent;

    public TextElement(String textContent) {
        this.textContent = textContent;
    }

    public String getTextContent() {
        return textContent;
    }
}
