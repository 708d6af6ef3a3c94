// Stand-in for Tencent IMSDK com.tencent.imsdk.message.MessageBaseElement (one part of a message).
package com.tencent.imsdk.message;

public abstract class MessageBaseElement {
}
