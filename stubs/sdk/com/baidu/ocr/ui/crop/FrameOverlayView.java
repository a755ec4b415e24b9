// Stand-in for the Baidu OCR SDK UI module's crop frame (com.baidu.ocr.ui.crop.FrameOverlayView): a frame over the
// image (80% of the view at first) that is moved by dragging inside it and resized by dragging a corner; outside it
// is dimmed. getFrameRect() gives it in view coordinates (lay it over the CropView, same position and size).
package com.baidu.ocr.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FrameOverlayView extends View {
    private static final int MOVE = 4;
    private final RectF frame = new RectF();
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shade = new Paint();
    private final float density = getResources().getDisplayMetrics().density;
    private int grip = -1; // 0..3 corners clockwise from top left, MOVE inside
    private float lastX, lastY;

    public FrameOverlayView(Context context) {
        this(context, null);
    }

    public FrameOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setColor(Color.WHITE);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(2 * density);
        shade.setColor(0x99000000);
    }

    public Rect getFrameRect() {
        Rect r = new Rect();
        frame.round(r);
        return r;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        frame.set(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        canvas.drawRect(0, 0, w, frame.top, shade);
        canvas.drawRect(0, frame.bottom, w, h, shade);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, shade);
        canvas.drawRect(frame, line);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                grip = grip(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (grip >= 0) drag(x - lastX, y - lastY);
                break;
            default:
                grip = -1;
        }
        lastX = x;
        lastY = y;
        return grip >= 0 || e.getActionMasked() != MotionEvent.ACTION_DOWN;
    }

    private int grip(float x, float y) {
        float reach = 24 * density;
        float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.right, frame.bottom}, {frame.left, frame.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - corners[i][0]) < reach && Math.abs(y - corners[i][1]) < reach) return i;
        }
        return frame.contains(x, y) ? MOVE : -1;
    }

    private void drag(float dx, float dy) {
        float l = frame.left, t = frame.top, r = frame.right, b = frame.bottom, min = 48 * density;
        if (grip == MOVE) {
            frame.offset(clamp(dx, -l, getWidth() - r), clamp(dy, -t, getHeight() - b));
        } else {
            if (grip == 0 || grip == 3) l = clamp(l + dx, 0, r - min); else r = clamp(r + dx, l + min, getWidth());
            if (grip == 0 || grip == 1) t = clamp(t + dy, 0, b - min); else b = clamp(b + dy, t + min, getHeight());
            frame.set(l, t, r, b);
        }
        invalidate();
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
