// Stand-in for LiteAV com.tencent.live2.V2TXLiveDef (only the fill mode).
package com.tencent.live2;

public class V2TXLiveDef {
    public enum V2TXLiveFillMode {
        V2TXLiveFillModeFill,
        V2TXLiveFillModeFit
    }
}
