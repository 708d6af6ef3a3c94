// Stand-in for SVGAPlayer (not served): a decoded animation (this stand-in decodes no frames).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    SVGAVideoEntity() {
    }
}
