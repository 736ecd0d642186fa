/*
 * Builds a colour-adjusted copy of a source picture. Three setters store the values, and d renders
 * them through one ColorMatrix. Saturation is applied first, then contrast and brightness, and
 * alpha is never changed.
 */
package com.xinlan.imageeditlibrary.editimage.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 亮度、对比度、饱和度。每个值 0..255，128 为原图。
 */
public class a {
    private final Bitmap src;
    private int brightness = 128;
    private int contrast = 128;
    private int saturation = 128;

    public a(Bitmap src) {
        this.src = src;
    }

    //亮度
    public void b(int value) {
        brightness = value;
    }

    //对比度
    public void c(int value) {
        contrast = value;
    }

    //饱和度
    public void a(int value) {
        saturation = value;
    }

    /**
     * A new bitmap with all three values applied, whatever the mode (the channel being edited);
     * the source is untouched.
     */
    public Bitmap d(int mode) {
        ColorMatrix m = new ColorMatrix();
        // The factor is saturation/128. Example: 128 gives 1 and leaves the picture unchanged, 0
        // gives grey, and 255 gives about 1.99.
        m.setSaturation(saturation / 128f);
        // 对比度围绕 128 缩放，亮度平移
        float k = contrast / 128f, t = 128 * (1 - k) + brightness - 128;
        m.postConcat(new ColorMatrix(new float[]{
                k, 0, 0, 0, t,
                0, k, 0, 0, t,
                0, 0, k, 0, t,
                0, 0, 0, 1, 0}));
        // The output is always a new ARGB_8888 bitmap the same size as the source.
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(m));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }
}
