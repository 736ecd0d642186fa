/*
 * Draws its Drawable at intrinsic size through the sticker's matrix. The save and restore keep
 * that transform from reaching the stickers drawn after it.
 */
package com.xinlan.imageeditlibrary.editimage.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * 图片贴纸
 */
public class c extends f {
    public c(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }
}
