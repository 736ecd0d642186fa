/*
 * Draws its child views first and a list of stickers over them, each placed by its own Matrix, and
 * lets the user select, drag, scale-rotate or delete a sticker by touch. A press is claimed in
 * onInterceptTouchEvent through start(), which picks a handle of the current sticker or else the
 * topmost sticker under the finger, and saves its matrix, centre, distance and angle. On each move
 * onTouchEvent rebuilds the matrix from that saved state rather than adding deltas. The frame and
 * handles of current are drawn last. Handles exist only after a() is called, and the listener
 * hears of additions, presses and gesture ends.
 */
package com.xinlan.imageeditlibrary.editimage.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸层：子控件（图片）在下，贴纸在上。拖动贴纸移动它；右下角手柄缩放旋转，左上角手柄删除。
 */
public class StickerView extends FrameLayout {
    /**
     * Sticker events: a added, b removed, c touched, d moved (drag ended), e scaled or turned
     * (ended), f released.
     */
    public interface b {
        void a(f sticker);

        void b(f sticker);

        void c(f sticker);

        void d(f sticker);

        void e(f sticker);

        void f(f sticker);
    }

    /**
     * Chosen on press: DELETE and ZOOM come from the current sticker's top-left and bottom-right
     * handles, and DRAG from a hit on a sticker body.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, DELETE = 3;

    /**
     * Later entries are drawn on top and are hit-tested first.
     */
    private final List<f> stickers = new ArrayList<>();
    private f current; // 选中的贴纸，显示边框和手柄
    private b listener;
    /**
     * exporting is true only while d() draws, so dispatchDraw leaves out the frame and handles.
     */
    private boolean locked, constrained, exporting;
    private Paint deleteIcon, zoomIcon; // a() 之前没有手柄
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int mode = NONE;
    private boolean moved;
    /**
     * Set on press; every move is measured against these values, not against the previous event.
     */
    private float downX, downY, startDist, startAngle;
    /**
     * startMatrix is the matrix at press; prevMatrix holds the last accepted matrix so that a move
     * which cannot be kept inside the view is undone.
     */
    private final Matrix startMatrix = new Matrix(), prevMatrix = new Matrix();
    private PointF startCenter;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        setWillNotDraw(false);
    }

    //准备手柄图标：红色删除，蓝色缩放旋转
    public void a() {
        deleteIcon = new Paint(Paint.ANTI_ALIAS_FLAG);
        deleteIcon.setColor(Color.RED);
        zoomIcon = new Paint(Paint.ANTI_ALIAS_FLAG);
        zoomIcon.setColor(Color.BLUE);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    //贴纸不离开控件
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(b listener) {
        this.listener = listener;
    }

    //在中间加入贴纸，比控件大时缩小；没有尺寸的贴纸被忽略
    public void b(f sticker) {
        if (sticker == null || sticker.getWidth() <= 0 || sticker.getHeight() <= 0) return;
        float w = sticker.getWidth(), h = sticker.getHeight(), vw = getWidth(), vh = getHeight();
        // Fitting only shrinks: a 400x200 sticker in a 300x600 view gets s = min(1, 0.75, 3) =
        // 0.75. Before layout the view size is 0, so the sticker keeps scale 1.
        float s = vw > 0 && vh > 0 ? Math.min(1f, Math.min(vw / w, vh / h)) : 1f;
        sticker.getMatrix().setScale(s, s);
        // Centres the scaled size; in the example the offsets are (300-300)/2 = 0 and (600-150)/2
        // = 225. Before layout the offsets are minus half the size, so the sticker centres on the
        // view's origin.
        sticker.getMatrix().postTranslate((vw - w * s) / 2, (vh - h * s) / 2);
        stickers.add(sticker);
        // The new sticker becomes selected, so its frame and handles show at once.
        current = sticker;
        if (listener != null) listener.a(sticker);
        invalidate();
    }

    //移除所有贴纸
    public void c() {
        stickers.clear();
        current = null;
        invalidate();
    }

    /**
     * This view (children and stickers, no frames or handles) as a new bitmap; null before layout.
     */
    public Bitmap d() {
        if (getWidth() <= 0 || getHeight() <= 0) return null;
        Bitmap out = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        exporting = true;
        draw(new Canvas(out));
        // The flag must be cleared after the synchronous draw, or the frame and handles would stay
        // hidden on screen.
        exporting = false;
        return out;
    }

    public boolean e() {
        return stickers.isEmpty();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (f s : stickers) s.draw(canvas);
        if (exporting || current == null) return;
        float[] p = current.corners();
        // Joins the four mapped corners in order; % 8 wraps the last pair back to the first so the
        // outline closes.
        for (int i = 0; i < 8; i += 2) canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], framePaint);
        if (deleteIcon != null) {
            // The delete handle sits on corner 0 (top-left) and the zoom handle on corner 2
            // (bottom-right), so both follow the sticker's rotation.
            canvas.drawCircle(p[0], p[1], iconRadius(), deleteIcon);
            canvas.drawCircle(p[4], p[5], iconRadius(), zoomIcon);
        }
    }

    private float iconRadius() {
        return 12 * density;
    }

    private boolean onIcon(float x, float y, float ix, float iy) {
        // The hit radius is 1.5 times the drawn radius, which is 18 dp.
        return deleteIcon != null && Math.hypot(x - ix, y - iy) <= iconRadius() * 1.5f;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Only the down event is examined. Returning true takes the rest of the gesture away from
        // the children, so a press that misses every sticker still reaches the child views.
        return !locked && e.getActionMasked() == MotionEvent.ACTION_DOWN && start(e.getX(), e.getY());
    }

    // 按下：先看选中贴纸的手柄，再找最上面被按到的贴纸
    private boolean start(float x, float y) {
        mode = NONE;
        // The current sticker's handles are tested before any body, so a handle that lies over
        // another sticker still wins.
        if (current != null) {
            float[] p = current.corners();
            if (onIcon(x, y, p[0], p[1])) mode = DELETE;
            else if (onIcon(x, y, p[4], p[5])) mode = ZOOM;
        }
        if (mode == NONE) {
            current = null;
            // Walks from the end of the list so the topmost drawn sticker under the finger is
            // picked.
            for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
                if (stickers.get(i).contains(x, y)) current = stickers.get(i);
            }
            if (current != null) mode = DRAG;
        }
        // Redraws even on a miss, because the selection may have just been cleared.
        invalidate();
        if (mode == NONE) return false;
        downX = x;
        downY = y;
        moved = false;
        startMatrix.set(current.getMatrix());
        startCenter = current.center();
        // The distance is kept at 1 px or more, so the scale ratio in onTouchEvent never divides
        // by zero.
        startDist = Math.max(1f, (float) Math.hypot(x - startCenter.x, y - startCenter.y));
        startAngle = angle(x, y);
        if (listener != null) listener.c(current);
        return true;
    }

    private float angle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - startCenter.y, x - startCenter.x));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // When no gesture was started, this returns false, so an unclaimed down is not consumed
        // here.
        if (locked || mode == NONE || current == null) return false;
        float x = e.getX(), y = e.getY();
        Matrix m = current.getMatrix();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mode == DELETE) return true;
                prevMatrix.set(m);
                // Every move starts again from the matrix at press, so error does not build up and
                // rotation follows the finger's absolute angle.
                m.set(startMatrix);
                if (mode == DRAG) {
                    m.postTranslate(x - downX, y - downY);
                } else {
                    // The distance is floored at 16 dp, so dragging the handle onto the centre
                    // cannot shrink the sticker to nothing. Pressing 100 px from the centre and
                    // moving to 50 px halves the scale.
                    float d = Math.max((float) Math.hypot(x - startCenter.x, y - startCenter.y), 16 * density);
                    m.postScale(d / startDist, d / startDist, startCenter.x, startCenter.y);
                    m.postRotate(angle(x, y) - startAngle, startCenter.x, startCenter.y);
                }
                // When constrained, keepInside may shift the sticker back into the view. If the
                // sticker no longer fits at all, the last accepted matrix is restored, so it
                // cannot grow past the view.
                if (constrained && !keepInside(current)) m.set(prevMatrix);
                moved = true;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                f s = current;
                float[] p = s.corners();
                if (mode == DELETE) {
                    // Deletion happens only if the release is still on the delete handle; sliding
                    // off the handle keeps the sticker.
                    if (onIcon(x, y, p[0], p[1])) {
                        stickers.remove(s);
                        current = null;
                        if (listener != null) listener.b(s);
                    }
                } else if (listener != null) {
                    // d and e fire only if at least one move happened, while f fires on every
                    // release of a drag or zoom.
                    if (moved && mode == DRAG) listener.d(s);
                    if (moved && mode == ZOOM) listener.e(s);
                    listener.f(s);
                }
                mode = NONE;
                invalidate();
                return true;
        }
        return true;
    }

    // 把贴纸移回控件内；贴纸比控件大时返回 false
    private boolean keepInside(f s) {
        float[] p = s.corners();
        // Takes the bounding box of the four mapped corners, which for a rotated sticker is larger
        // than the sticker itself.
        RectF r = new RectF(p[0], p[1], p[0], p[1]);
        for (int i = 2; i < 8; i += 2) r.union(p[i], p[i + 1]);
        if (r.width() > getWidth() || r.height() > getHeight()) return false;
        // Shifts right when the box is off the left edge, otherwise left by any overflow past the
        // right edge. Left -10 gives dx 10, and right 310 in a 300-wide view gives dx -10.
        float dx = r.left < 0 ? -r.left : Math.min(0, getWidth() - r.right);
        float dy = r.top < 0 ? -r.top : Math.min(0, getHeight() - r.bottom);
        s.getMatrix().postTranslate(dx, dy);
        return true;
    }
}
