/*
 * Keeps finger strokes in an offscreen ARGB_8888 bitmap the size of the view, and onDraw copies
 * that bitmap to the screen. Touches draw into the bitmap through layerCanvas: a dot on down, then
 * a segment from the last point on each move. The bitmap is created in onSizeChanged, so before
 * layout touches are refused and getPaintBit returns null.
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 涂鸦：手指在与控件同大的透明图层上画线
 */
public class CustomPaintView extends View {
    private Bitmap layer;
    private Canvas layerCanvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public CustomPaintView(Context context) {
        this(context, null);
    }

    public CustomPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    //涂鸦图层（ARGB_8888，控件大小；布局前为 null）
    public Bitmap getPaintBit() {
        return layer;
    }

    //清空
    public void reset() {
        if (layer != null) layer.eraseColor(Color.TRANSPARENT);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;
        Bitmap old = layer;
        // A resize makes a new bitmap and copies the old one at the origin, so strokes beyond the
        // new size are cut off.
        layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        // 保留已画的内容
        if (old != null) layerCanvas.drawBitmap(old, 0, 0, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layer != null) canvas.drawBitmap(layer, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (layer == null) return false;
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                // The dot lets a tap without movement still leave a mark; the round cap makes it a
                // circle of the stroke width.
                layerCanvas.drawPoint(x, y, paint);
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX and lastY are updated after each segment, so segments join end to end into
                // one line.
                layerCanvas.drawLine(lastX, lastY, x, y, paint);
                lastX = x;
                lastY = y;
                break;
        }
        invalidate();
        // Returns true for every action so the gesture's later moves keep arriving.
        return true;
    }
}
