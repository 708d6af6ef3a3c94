// Stand-in for Tencent IMSDK com.tencent.imsdk.message.ImageElement (image part of a message).
package com.tencent.imsdk.message;

public class ImageElement extends MessageBaseElement {
    private final String imagePath;

    public ImageElement(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
