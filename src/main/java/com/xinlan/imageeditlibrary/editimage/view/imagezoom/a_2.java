/*
 * Shows a drawable through an ImageView matrix built from two parts. base fits the whole image,
 * centred; zoom holds the user's pinch, double-tap and drag changes and is applied after base, in
 * view coordinates. Every change goes through update(), which sets display to base followed by
 * zoom, limits panning, writes the same correction back into zoom and installs display. fit()
 * recomputes base when the image or the size changes, and setDisplayType clears zoom before
 * calling it. Touches go to a ScaleGestureDetector and, while no pinch is active, to a
 * GestureDetector.
 */
package com.xinlan.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.xinlan.imageeditlibrary.editimage.view.imagezoom.bitmap.ZoomBitmapDrawable;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.easing.CubicEasing;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.easing.Easing;

/**
 * 可缩放的图片控件。图片先适应控件居中显示（base），用户缩放/拖动叠加在其上（zoom）。
 * Padding is not taken into account.
 */
public class a_2 extends ImageView {
    public enum a {FIT_TO_SCREEN}

    /**
     * Zoom factors are relative to the fitted size: pinches stay within 1..4, and a double tap
     * goes to 2 or back to 1.
     */
    private static final float MAX_ZOOM = 4f, DOUBLE_TAP_ZOOM = 2f;
    private static final long ANIM_MS = 250;

    private final Matrix base = new Matrix();
    private final Matrix zoom = new Matrix();
    /**
     * display is what getImageViewMatrix copies and what getBitmapRect maps through.
     */
    private final Matrix display = new Matrix();
    private final Easing easing = new CubicEasing();
    private boolean scaleEnabled = true;
    private GestureDetector gestures;
    private ScaleGestureDetector scaler;

    public a_2(Context context) {
        this(context, null);
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the MATRIX scale type, ImageView uses the matrix from setImageMatrix exactly as
        // given.
        setScaleType(ScaleType.MATRIX);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Anything noticeably above 1 counts as zoomed in; the 1.01 margin absorbs float
                // error left after animating back to 1.
                zoomTo(zoomScale() > 1.01f ? 1f : DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances are the old position minus the new one, hence the negation;
                // update then limits the pan.
                zoom.postTranslate(-dx, -dy);
                update();
                return true;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // f is the factor still allowed. At zoom 3.5 with a gesture factor of 1.5, the
                // target 5.25 is clamped to 4, so f = 4/3.5 ≈ 1.14.
                float s = zoomScale(), f = Math.max(1f, Math.min(MAX_ZOOM, s * d.getScaleFactor())) / s;
                zoom.postScale(f, f, d.getFocusX(), d.getFocusY());
                update();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setImageDrawable(bm == null ? null : new ZoomBitmapDrawable(bm));
        setDisplayType(a.FIT_TO_SCREEN);
    }

    //适应屏幕：整图缩放居中，取消用户缩放
    public void setDisplayType(a type) {
        // Only one display type exists, so the argument does not change the result.
        zoom.reset();
        fit();
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    //当前把位图映射到控件上的矩阵（副本）
    public Matrix getImageViewMatrix() {
        return new Matrix(display);
    }

    //图片在控件中的区域，没有图片时为 null
    public RectF getBitmapRect() {
        Drawable d = getDrawable();
        if (d == null) return null;
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        display.mapRect(r);
        return r;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits on every size change, which also drops any user zoom.
        setDisplayType(a.FIT_TO_SCREEN);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When scaling is off or there is no image, ImageView's own touch handling applies.
        if (!scaleEnabled || getDrawable() == null) return super.onTouchEvent(event);
        scaler.onTouchEvent(event);
        // Taps and scrolls are skipped while a pinch is in progress, so the two detectors do not
        // fight over zoom.
        if (!scaler.isInProgress()) gestures.onTouchEvent(event);
        return true;
    }

    private void fit() {
        base.reset();
        Drawable d = getDrawable();
        int w = getWidth(), h = getHeight();
        // base stays the identity until there is an image and a size, for example before layout.
        if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
            // A 2000x1000 image in a 1000x1000 view gets s 0.5 and is moved down 250 to centre it.
            float s = Math.min(w / dw, h / dh);
            base.setScale(s, s);
            base.postTranslate((w - dw * s) / 2, (h - dh * s) / 2);
        }
        update();
    }

    private float zoomScale() {
        float[] v = new float[9];
        zoom.getValues(v);
        // zoom only ever receives uniform scales and translations, so MSCALE_X is its zoom factor.
        return v[Matrix.MSCALE_X];
    }

    // 限制平移：图片比控件小时居中，比控件大时不露出空白；再更新显示矩阵
    private void update() {
        display.set(base);
        display.postConcat(zoom);
        // getBitmapRect maps through display, which was just set above.
        RectF r = getBitmapRect();
        if (r != null && getWidth() > 0) {
            float dx = shift(r.left, r.right, getWidth()), dy = shift(r.top, r.bottom, getHeight());
            // The correction is also applied to zoom, so the next gesture starts from the limited
            // position.
            zoom.postTranslate(dx, dy);
            display.postTranslate(dx, dy);
        }
        setImageMatrix(display);
        invalidate();
    }

    private static float shift(float start, float end, int size) {
        // If the image is narrower than the view, it is centred: a span of 100..500 in 1000 gives
        // (1000-100-500)/2 = 200. If it is wider, a gap at the start is closed first (start 50
        // gives -50), then a gap at the end (end 900 gives 100).
        if (end - start <= size) return (size - start - end) / 2;
        if (start > 0) return -start;
        return end < size ? size - end : 0;
    }

    // 以 (x, y) 为中心动画缩放到 target
    private void zoomTo(final float target, final float x, final float y) {
        final float from = zoomScale();
        final long start = SystemClock.uptimeMillis();
        postOnAnimation(new Runnable() {
            @Override
            public void run() {
                // Elapsed time is capped at ANIM_MS, so the last frame lands exactly on target.
                long t = Math.min(ANIM_MS, SystemClock.uptimeMillis() - start);
                // The eased absolute scale divided by the current one gives the step to apply, so
                // each frame reaches the curve's value even after update has moved the image.
                float s = (float) easing.easeOut(t, from, target - from, ANIM_MS), f = s / zoomScale();
                zoom.postScale(f, f, x, y);
                update();
                // Schedules itself on the next animation frame until the duration has passed.
                if (t < ANIM_MS) postOnAnimation(this);
            }
        });
    }
}
