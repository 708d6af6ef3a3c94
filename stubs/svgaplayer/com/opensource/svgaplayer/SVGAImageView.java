// Stand-in for SVGAPlayer (not served): a plain ImageView that plays nothing.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    public SVGAImageView(Context context) {
        this(context, null);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the item, unlike SVGAPlayer, which sets it as the view's drawable.
     */
    public void setVideoItem(SVGAVideoEntity videoItem) {
    }

    /** No frames to show: the view stays as it is. */
    public void stepToFrame(int frame, boolean andPlay) {
    }
}
