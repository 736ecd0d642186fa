/*
 * Crop editor. layoutImage fits the bitmap into the view, centred, and stores that rectangle in
 * image. frame is the crop rectangle in view coordinates and stays inside image. A touch that
 * starts on a corner handle resizes the frame while the opposite corner stays fixed, keeping the
 * ratio when fixed is set. A touch that starts inside the frame moves it, clamped at the picture
 * edges. getCroppedImage maps the frame back into bitmap pixels. A new bitmap, a size change, a
 * ratio change or turning on the fixed ratio resets the frame.
 */
package com.xinlan.imageeditlibrary.editimage.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪控件：图片适应控件居中显示，上面是裁剪框（控件坐标）。
 * 拖动四角改变大小（固定比例时保持比例），拖动框内移动；框不离开图片。
 */
public class CropImageView extends View {
    /**
     * The opposite corner is (i + 2) % 4. cornerX and cornerY decode an index into frame edges.
     */
    private static final int NONE = -1, MOVE = 4; // 0..3: 左上、右上、右下、左下角

    private Bitmap bitmap;
    private final RectF image = new RectF(); // 图片在控件中的位置
    private final RectF frame = new RectF();
    private int guidelines = 1;
    private boolean fixed;
    private int aspectX = 1, aspectY = 1;
    /**
     * Which handle the current gesture holds: a corner index, MOVE or NONE. onDraw also reads it
     * to decide when to show guidelines.
     */
    private int touched = NONE;
    private float lastX, lastY;
    /**
     * Handle hit radius and smallest frame side in pixels. These are 24 and 32 density-independent
     * units.
     */
    private final float touchRadius, minSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minSize = 32 * density;
    }

    //新图片：裁剪框覆盖整张图（固定比例时为该比例的最大框）
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        layoutImage();
    }

    //参考线：0 不显示，1 触摸时显示，2 一直显示
    public void setGuidelines(int mode) {
        guidelines = mode;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        this.fixed = fixed;
        if (fixed) resetFrame();
    }

    //固定比例 x:y
    public void a(int x, int y) {
        aspectX = x;
        aspectY = y;
        if (fixed) resetFrame();
    }

    /**
     * The picture's pixels inside the frame (a new bitmap), or null without a picture.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null || image.isEmpty()) return null;
        // One scale serves both axes because image keeps the bitmap's aspect. Example: a bitmap
        // 2000 wide shown 500 wide gives s = 4, so a frame left 60 with image left 10 maps to x =
        // 200.
        float s = bitmap.getWidth() / image.width();
        int x = clamp(Math.round((frame.left - image.left) * s), 0, bitmap.getWidth() - 1);
        int y = clamp(Math.round((frame.top - image.top) * s), 0, bitmap.getHeight() - 1);
        // The clamps keep x and y inside the bitmap and w and h at least 1 and within what
        // remains, so createBitmap always gets a valid region.
        int w = clamp(Math.round(frame.width() * s), 1, bitmap.getWidth() - x);
        int h = clamp(Math.round(frame.height() * s), 1, bitmap.getHeight() - y);
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        image.setEmpty();
        // image stays empty until the view has a size. onSizeChanged runs layoutImage again once
        // the view is laid out.
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            float bw = bitmap.getWidth(), bh = bitmap.getHeight();
            float s = Math.min(getWidth() / bw, getHeight() / bh);
            image.set(0, 0, bw * s, bh * s);
            image.offset((getWidth() - image.width()) / 2, (getHeight() - image.height()) / 2);
        }
        // Starts from the whole picture. resetFrame then narrows it only when a fixed ratio is
        // set.
        frame.set(image);
        resetFrame();
    }

    private void resetFrame() {
        if (fixed && !image.isEmpty()) {
            float ratio = aspectX / (float) aspectY;
            // This is the largest frame with that ratio that fits, centred. Example: image 400x300
            // with ratio 16:9 gives w = 400 and h = 225.
            float w = Math.min(image.width(), image.height() * ratio), h = w / ratio;
            frame.set(image.centerX() - w / 2, image.centerY() - h / 2, image.centerX() + w / 2, image.centerY() + h / 2);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (image.isEmpty()) return false;
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = NONE;
                // When handles overlap on a small frame, the higher corner index wins.
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - cornerX(i), y - cornerY(i)) <= touchRadius) touched = i;
                }
                if (touched == NONE && frame.contains(x, y)) touched = MOVE;
                lastX = x;
                lastY = y;
                invalidate();
                // Returning false when nothing was hit leaves the gesture untracked, so no move
                // events follow for it.
                return touched != NONE;
            case MotionEvent.ACTION_MOVE:
                if (touched == MOVE) {
                    // The allowed step runs from the gap at the left to the gap at the right, so
                    // the frame stops flush with the picture edge.
                    float dx = clamp(x - lastX, image.left - frame.left, image.right - frame.right);
                    float dy = clamp(y - lastY, image.top - frame.top, image.bottom - frame.bottom);
                    frame.offset(dx, dy);
                    lastX = x;
                    lastY = y;
                } else if (touched != NONE) {
                    resizeTo(x, y);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = NONE;
                invalidate();
                return true;
        }
        return true;
    }

    // 拖动角 touched 到 (x, y)，对角固定
    private void resizeTo(float x, float y) {
        int opposite = (touched + 2) % 4;
        float ox = cornerX(opposite), oy = cornerY(opposite);
        // sx and sy give the direction the dragged corner lies in from the fixed corner. Corners 1
        // and 2 are to the right, and corners 2 and 3 are below.
        float sx = touched == 1 || touched == 2 ? 1 : -1, sy = touched >= 2 ? 1 : -1;
        float roomW = sx > 0 ? image.right - ox : ox - image.left, roomH = sy > 0 ? image.bottom - oy : oy - image.top;
        // The minimum side shrinks to the room left when the fixed corner is closer to the edge
        // than minSize.
        float min = Math.min(minSize, Math.min(roomW, roomH));
        float w = Math.max((x - ox) * sx, min), h = Math.max((y - oy) * sy, min);
        if (fixed) {
            float ratio = aspectX / (float) aspectY;
            // Shortens the side that is too long for the ratio, then scales both sides down
            // together if either one passes the room. Example: ratio 1, fixed corner at (100,100),
            // drag to (300,180) with 150 of room to the right gives an 80x80 frame.
            if (w / h > ratio) w = h * ratio; else h = w / ratio;
            if (w > roomW) { w = roomW; h = w / ratio; }
            if (h > roomH) { h = roomH; w = h * ratio; }
        } else {
            w = Math.min(w, roomW);
            h = Math.min(h, roomH);
        }
        // min and max order the edges, so the rectangle is valid whichever way the corner was
        // dragged.
        frame.set(Math.min(ox, ox + sx * w), Math.min(oy, oy + sy * h), Math.max(ox, ox + sx * w), Math.max(oy, oy + sy * h));
    }

    private float cornerX(int i) {
        return i == 1 || i == 2 ? frame.right : frame.left;
    }

    private float cornerY(int i) {
        return i >= 2 ? frame.bottom : frame.top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || image.isEmpty()) return;
        canvas.drawBitmap(bitmap, null, image, paint);
        // 框外变暗
        paint.setStyle(Paint.Style.FILL);
        // Four strips darken the parts of the picture outside the frame: above it, below it, left
        // of it and right of it.
        paint.setColor(0x99000000);
        canvas.drawRect(image.left, image.top, image.right, frame.top, paint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, paint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        canvas.drawRect(frame, paint);
        if (guidelines == 2 || (guidelines == 1 && touched != NONE)) {
            paint.setStrokeWidth(1);
            // Two lines in each direction split the frame into thirds.
            for (int i = 1; i < 3; i++) {
                float gx = frame.left + frame.width() * i / 3, gy = frame.top + frame.height() * i / 3;
                canvas.drawLine(gx, frame.top, gx, frame.bottom, paint);
                canvas.drawLine(frame.left, gy, frame.right, gy, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        // Each handle is drawn a quarter of the hit radius in size. The hit area itself is larger
        // than the dot.
        for (int i = 0; i < 4; i++) canvas.drawCircle(cornerX(i), cornerY(i), touchRadius / 4, paint);
    }

    /**
     * If lo is greater than hi, lo wins.
     */
    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
