/*
 * Resizes a picture to the size it has when fitted into a display area. The Context is not used.
 */
package com.xinlan.imageeditlibrary.editimage.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * 按显示区域缩放图片
 */
public class c {
    public c(Context context) {
    }

    /**
     * The picture scaled (aspect kept, up or down) to the size at which it is shown fitted into an
     * area of area.x by area.y pixels.
     */
    public Bitmap a(Bitmap src, Point area) {
        int w = area.x, h = area.y;
        // The smaller ratio makes the whole picture fit. Example: 4000x3000 into 1080x1920 gives s
        // = 0.27 and a result of 1080x810.
        float s = Math.min(w / (float) src.getWidth(), h / (float) src.getHeight());
        // The minimum of 1 keeps the size valid when an area side is 0.
        int dw = Math.max(1, Math.round(src.getWidth() * s));
        int dh = Math.max(1, Math.round(src.getHeight() * s));
        return Bitmap.createScaledBitmap(src, dw, dh, true);
    }
}
