/*
 * Draws multi-line text centred on the public point (a, b), turned by c degrees and scaled by d,
 * with a frame and a bottom-right handle. A touch is tested by mapping it back into unscaled text
 * coordinates. A press inside the box drags (a, b); a press on the handle sets scale and rotation
 * from the values saved at press. A release that never passed the touch slop opens the keyboard on
 * the linked EditText if the text was hit, and calls performClick otherwise.
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 图片上的文字：拖动移动，右下角手柄缩放旋转，编辑时显示边框。
 * 点文字把焦点交给输入框；点别处触发 OnClickListener。
 */
public class TextStickerView extends View {
    //文字中心 (a, b)，旋转角度 c，缩放 d
    public float a, b, c, d = 1;

    private static final int NONE = 0, MOVE = 1, ZOOM = 2;
    private String text = "";
    private EditText editText;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * padding widens the frame and hit box by 8 dp on each side; the handle's hit area is 1.5
     * times handleRadius.
     */
    private final float padding, handleRadius;
    private final int touchSlop;
    private int mode = NONE;
    private boolean moved;
    /**
     * Values saved at press; zoom works from startScale and startRotation instead of adding up
     * per-move changes.
     */
    private float downX, downY, lastX, lastY, startDist, startAngle, startScale, startRotation;

    public TextStickerView(Context context) {
        this(context, null);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1.5f * density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.BLUE);
        padding = 8 * density;
        handleRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setText(String text) {
        // Null becomes an empty string, so text is never null and isEmpty checks are enough.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * Draws the text (no frame) centred on (x, y), scaled and turned (degrees) about that point.
     */
    public void a(Canvas canvas, float x, float y, float scale, float rotation) {
        if (text.isEmpty()) return;
        // String.split drops trailing empty strings, so trailing newlines add no lines.
        String[] lines = text.split("\n");
        // Centres the block vertically on y. With 3 lines, spacing 40 and ascent -30, top = -60 +
        // 30 = -30, so the baselines fall at -30, 10 and 50.
        float step = textPaint.getFontSpacing(), top = -step * lines.length / 2 - textPaint.ascent();
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(rotation);
        // The order is translate, then rotate, then scale, so both scale and rotation act about
        // (x, y).
        canvas.scale(scale, scale);
        for (int i = 0; i < lines.length; i++) canvas.drawText(lines[i], 0, top + i * step, textPaint);
        canvas.restore();
    }

    //清空文字（和输入框）
    public void a() {
        text = "";
        if (editText != null) editText.setText("");
        invalidate();
    }

    //回到中间，不缩放不旋转
    public void b() {
        a = getWidth() / 2f;
        b = getHeight() / 2f;
        c = 0;
        d = 1;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centres the text only on the first layout; later size changes keep the user's position.
        if (oldw == 0 && oldh == 0) b();
    }

    // 文字框（未缩放，以中心为原点）
    private RectF box() {
        String[] lines = text.split("\n");
        float w = 0;
        for (String line : lines) w = Math.max(w, textPaint.measureText(line));
        float h = textPaint.getFontSpacing() * lines.length;
        // The box is centred on the origin in unscaled units; callers multiply it by d.
        return new RectF(-w / 2 - padding, -h / 2 - padding, w / 2 + padding, h / 2 + padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text.isEmpty()) return;
        a(canvas, a, b, d, c);
        RectF r = box();
        canvas.save();
        canvas.translate(a, b);
        canvas.rotate(c);
        // The frame is scaled by multiplying its coordinates rather than the canvas, so stroke
        // width and handle size stay fixed at any scale.
        canvas.drawRect(r.left * d, r.top * d, r.right * d, r.bottom * d, framePaint);
        canvas.drawCircle(r.right * d, r.bottom * d, handleRadius, handlePaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                mode = NONE;
                if (!text.isEmpty()) {
                    RectF r = box();
                    // 手柄（框的右下角）在控件中的位置
                    double rad = Math.toRadians(c), hx = r.right * d, hy = r.bottom * d;
                    float px = (float) (a + hx * Math.cos(rad) - hy * Math.sin(rad));
                    float py = (float) (b + hx * Math.sin(rad) + hy * Math.cos(rad));
                    // 触点转到文字坐标
                    float lx = (float) ((x - a) * Math.cos(-rad) - (y - b) * Math.sin(-rad)) / d;
                    float ly = (float) ((x - a) * Math.sin(-rad) + (y - b) * Math.cos(-rad)) / d;
                    // The handle is tested first, so a press on it zooms even though it is also
                    // next to the box corner.
                    if (Math.hypot(x - px, y - py) <= handleRadius * 1.5f) {
                        mode = ZOOM;
                        startDist = Math.max(1f, (float) Math.hypot(x - a, y - b));
                        startAngle = angle(x, y);
                        startScale = d;
                        startRotation = c;
                    } else if (r.contains(lx, ly)) {
                        mode = MOVE;
                    }
                }
                // Returns true even on a miss so the up event arrives and can trigger a click.
                return true;
            case MotionEvent.ACTION_MOVE:
                // moved becomes true once the finger goes farther than the touch slop from the
                // press point, and it stays true until the next down.
                if (Math.hypot(x - downX, y - downY) > touchSlop) moved = true;
                if (mode == MOVE) {
                    a += x - lastX;
                    b += y - lastY;
                } else if (mode == ZOOM) {
                    // Scale follows the ratio of the finger's distance from the centre to its
                    // distance at press, with a floor of 0.2. Pressing 100 px out at d 1 and
                    // moving to 150 px gives d 1.5.
                    d = Math.max(0.2f, startScale * (float) Math.hypot(x - a, y - b) / startDist);
                    // Rotation is the rotation at press plus the change in the finger's angle
                    // about the centre.
                    c = startRotation + angle(x, y) - startAngle;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    if (mode == MOVE && editText != null) {
                        editText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    } else if (mode != MOVE) {
                        performClick();
                    }
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
        }
        return true;
    }

    private float angle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - b, x - a));
    }
}
