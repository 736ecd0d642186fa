/*
 * Pairs a Drawable with the Matrix that maps its intrinsic-size rectangle into view coordinates;
 * subclasses supply only draw. corners, center and contains all go through that matrix. getMatrix
 * returns the live object, so StickerView moves a sticker by changing it in place.
 */
package com.xinlan.imageeditlibrary.editimage.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

/**
 * 贴纸：一个 Drawable 和把它放到 StickerView 上的矩阵
 */
public abstract class f {
    protected final Drawable drawable;
    protected final Matrix matrix = new Matrix();

    protected f(Drawable drawable) {
        this.drawable = drawable;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    public abstract void draw(Canvas canvas);

    //四个角在控件中的坐标：左上、右上、右下、左下 (x0, y0, ... x3, y3)
    public float[] corners() {
        float w = getWidth(), h = getHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(p);
        return p;
    }

    public PointF center() {
        float[] p = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    //控件坐标 (x, y) 是否落在贴纸上
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix with zero scale cannot be inverted, and such a sticker counts as not hit.
        if (!matrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        // The bounds are inclusive, so a touch exactly on an edge counts as a hit.
        return p[0] >= 0 && p[1] >= 0 && p[0] <= getWidth() && p[1] <= getHeight();
    }
}
