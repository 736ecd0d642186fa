package com.xinlan.imageeditlibrary.editimage.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 按显示区域缩放图片
 */
public class c {
    private final Context context;

    public c(Context context) {
        this.context = context;
    }

    /**
     * The picture scaled (aspect kept, up or down) to the size at which it is shown fitted into an
     * area of area.x by area.y pixels; a null or empty area means the screen. Null gives null.
     */
    public Bitmap a(Bitmap src, Point area) {
        if (src == null) return null;
        int w, h;
        if (area == null || area.x <= 0 || area.y <= 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
        } else {
            w = area.x;
            h = area.y;
        }
        float s = Math.min(w / (float) src.getWidth(), h / (float) src.getHeight());
        int dw = Math.max(1, Math.round(src.getWidth() * s));
        int dh = Math.max(1, Math.round(src.getHeight() * s));
        return Bitmap.createScaledBitmap(src, dw, dh, true);
    }
}
