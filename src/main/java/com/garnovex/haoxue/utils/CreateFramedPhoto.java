/*
 * Builds a new x by y bitmap that holds the image stretched to that size, with rounded corners.
 */
package com.garnovex.haoxue.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * 把图片缩放到 x*y 并切成圆角（radius 为 dp）
 */
public class CreateFramedPhoto {
    public Bitmap createFramedPhoto(Context context, int x, int y, Bitmap image, int radius) {
        // Converts radius from dp to pixels. For example, radius 8 at density 3 gives 24 px
        // corners.
        float r = radius * context.getResources().getDisplayMetrics().density;
        Bitmap output = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF(0, 0, x, y);
        // The rounded rectangle is drawn first as a mask. SRC_IN then keeps image pixels only
        // where the mask is opaque, so the corners stay transparent.
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A null source rectangle takes the whole image and scales it into rect without keeping
        // its aspect ratio.
        canvas.drawBitmap(image, null, rect, paint);
        return output;
    }
}
