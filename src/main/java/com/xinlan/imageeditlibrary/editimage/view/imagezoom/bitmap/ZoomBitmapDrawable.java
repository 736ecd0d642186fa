/*
 * Wraps one Bitmap as a Drawable that paints it through a dithering, bitmap-filtering Paint. Its
 * reported sizes come straight from the bitmap, and alpha and colour-filter changes are stored on
 * that shared Paint, so they take effect on the next draw.
 */
package com.xinlan.imageeditlibrary.editimage.view.imagezoom.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class ZoomBitmapDrawable extends Drawable {
    protected Bitmap bitmap;
    protected Paint paint;

    public ZoomBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        paint = new Paint();
        paint.setDither(true);
        //开启位图过滤
        paint.setFilterBitmap(true);
    }

    //绘制bitmap
    @Override
    public void draw(Canvas canvas) {
        // Bounds are ignored and no scaling is applied here, so any zoom or offset comes only from
        // the canvas's current matrix.
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getMinimumHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getMinimumWidth() {
        return bitmap.getWidth();
    }

    //半透明
    @Override
    public int getOpacity() {
        // -3 equals PixelFormat.TRANSLUCENT, and it is reported whatever the bitmap's pixels are.
        return -3;
    }

    @Override
    public void setAlpha(int i) {
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorfilter) {
        paint.setColorFilter(colorfilter);
    }
}
