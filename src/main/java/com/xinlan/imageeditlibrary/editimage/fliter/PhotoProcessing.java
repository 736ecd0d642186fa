/*
 * Builds a ColorMatrix for the chosen filter index and draws the source once through a
 * ColorMatrixColorFilter onto a new bitmap of the same width and height. The result never shares
 * pixels with src except for index 0, where the two are the same object.
 */
package com.xinlan.imageeditlibrary.editimage.fliter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 滤镜：0 原图，1 黑白，2 怀旧，3 反色，4 暖色，5 冷色，6 鲜艳，7 褪色
 */
public final class PhotoProcessing {
    private PhotoProcessing() {
    }

    /**
     * Index 0 gives src itself; any other index gives a new filtered bitmap of src's config.
     * An index outside 0..7 throws IllegalArgumentException.
     */
    public static Bitmap a(Bitmap src, int index) {
        if (index == 0) return src;
        ColorMatrix m = new ColorMatrix();
        switch (index) {
            case 1:
                m.setSaturation(0);
                break;
            case 2:
                // Each output channel is a weighted mix of all three input channels, so the
                // colours are pulled toward one warm tone; alpha passes through unchanged.
                m.set(new float[]{
                        .393f, .769f, .189f, 0, 0,
                        .349f, .686f, .168f, 0, 0,
                        .272f, .534f, .131f, 0, 0,
                        0, 0, 0, 1, 0});
                break;
            case 3:
                // Each colour channel becomes 255 minus itself, so red 200 becomes 55; the alpha
                // row keeps alpha as it is.
                m.set(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0});
                break;
            case 4:
                // Multiplies the channels, and the colour filter clamps results to 0..255, so red
                // 230 × 1.2 = 276 shows as 255.
                m.setScale(1.2f, 1.05f, 0.8f, 1);
                break;
            case 5:
                m.setScale(0.8f, 1f, 1.25f, 1);
                break;
            case 6:
                m.setSaturation(1.8f);
                break;
            case 7:
                // Each channel is scaled to 70% and raised by 50, so 0 becomes 50 and 255 becomes
                // about 228, which narrows the range.
                m.set(new float[]{
                        .7f, 0, 0, 0, 50,
                        0, .7f, 0, 0, 50,
                        0, 0, .7f, 0, 50,
                        0, 0, 0, 1, 0});
                break;
            default:
                throw new IllegalArgumentException("no filter " + index);
        }
        // getConfig can return null, so ARGB_8888 is used in that case to give createBitmap a
        // valid config.
        Bitmap.Config config = src.getConfig() == null ? Bitmap.Config.ARGB_8888 : src.getConfig();
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), config);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(m));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }
}
