/*
 * Shows a bitmap turned by an integer angle about the view's centre. onDraw takes the unrotated
 * size from the rect passed to a(Bitmap, RectF), or fits the bitmap into the view when that rect
 * is empty. It then shrinks the size until the rotated bounding box fits and draws the bitmap
 * centred.
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 旋转预览：图片绕中心旋转，缩小到旋转后仍能放进控件，居中显示。
 */
public class RotateImageView extends View {
    private Bitmap bitmap;
    private final RectF shown = new RectF(); // 图片在主图控件中显示的区域（决定未旋转时的大小）
    private int angle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public RotateImageView(Context context) {
        this(context, null);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The picture and where the main image view shows it; a null or empty rect fits the picture
     * into this view.
     */
    public void a(Bitmap bitmap, RectF shownRect) {
        this.bitmap = bitmap;
        if (shownRect == null) shown.setEmpty(); else shown.set(shownRect);
        invalidate();
    }

    //角度归零
    public void a() {
        setRotateAngle(0);
    }

    public void setRotateAngle(int degrees) {
        angle = degrees;
        invalidate();
    }

    public int getRotateAngle() {
        return angle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int vw = getWidth(), vh = getHeight();
        if (bitmap == null || vw == 0 || vh == 0) return;
        float w = shown.width(), h = shown.height();
        if (shown.isEmpty()) {
            // Fit-inside scale: a 1000x500 bitmap in a 500x500 view gets s 0.5, which gives
            // 500x250.
            float s = Math.min(vw / (float) bitmap.getWidth(), vh / (float) bitmap.getHeight());
            w = bitmap.getWidth() * s;
            h = bitmap.getHeight() * s;
        }
        // 旋转后外接矩形的大小
        double rad = Math.toRadians(angle), cos = Math.abs(Math.cos(rad)), sin = Math.abs(Math.sin(rad));
        // A w by h rectangle turned by θ needs a box of w|cos|+h|sin| by w|sin|+h|cos|. For
        // 500x250 at 90° the box is 250x500, so s = min(1, 2, 1) = 1. The image is never enlarged.
        float s = (float) Math.min(1, Math.min(vw / (w * cos + h * sin), vh / (w * sin + h * cos)));
        canvas.save();
        canvas.translate(vw / 2f, vh / 2f);
        canvas.rotate(angle);
        canvas.scale(s, s);
        // The destination rect is centred on the origin, which the translate has moved to the
        // view's centre.
        canvas.drawBitmap(bitmap, null, new RectF(-w / 2, -h / 2, w / 2, h / 2), paint);
        canvas.restore();
    }
}
