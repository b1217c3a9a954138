package com.rallatix.office.ebook.pdf.reader.office.libviewer.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pen and eraser drawing over the pages. Mode 0 leaves touches to the document, 1 draws with the
 * pen, 2 erases the strokes it touches. Strokes belong to a page and are kept in coordinates
 * relative to the page view's size (0..1), so they stay on their page when it is scrolled or
 * laid out again.
 */
public class CalloutManager {
    public static final int MODE_NONE = 0;
    public static final int MODE_PEN = 1;
    public static final int MODE_ERASER = 2;
    /** Eraser reach, as a part of the page width. */
    private static final float ERASER_RADIUS = 0.03f;

    private final SparseArray<List<float[]>> strokes = new SparseArray<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int drawingMode;
    private float[] current;
    private int currentSize;

    public CalloutManager() {
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setDrawingMode(int mode) {
        drawingMode = mode;
        current = null;
    }

    public int getDrawingMode() {
        return drawingMode;
    }

    /** The strokes on a page, each a run of x,y pairs. */
    public List<float[]> getStrokes(int page) {
        List<float[]> list = strokes.get(page);
        if (list == null) {
            list = new ArrayList<>();
            strokes.put(page, list);
        }
        return list;
    }

    /**
     * Takes a touch on the view showing a page at pageRect while the pen or eraser is on; returns
     * false, leaving the touch to the document, in mode 0.
     */
    public boolean onTouch(View pageView, int page, MotionEvent event, RectF pageRect) {
        if (drawingMode == MODE_NONE || pageRect.width() <= 0 || pageRect.height() <= 0) {
            return false;
        }
        float x = (event.getX() - pageRect.left) / pageRect.width();
        float y = (event.getY() - pageRect.top) / pageRect.height();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && pageView.getParent() != null) {
            pageView.getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (drawingMode == MODE_PEN) {
            if (action == MotionEvent.ACTION_DOWN) {
                current = new float[64];
                currentSize = 0;
                getStrokes(page).add(current);
            }
            if (current != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                    || action == MotionEvent.ACTION_UP)) {
                addPoint(page, x, y);
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                current = null;
            }
        } else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            erase(page, x, y, pageRect.height() / pageRect.width());
        }
        pageView.invalidate();
        return true;
    }

    private void addPoint(int page, float x, float y) {
        if (currentSize + 2 > current.length) {
            float[] bigger = new float[current.length * 2];
            System.arraycopy(current, 0, bigger, 0, currentSize);
            List<float[]> list = getStrokes(page);
            list.set(list.indexOf(current), bigger);
            current = bigger;
        }
        current[currentSize++] = x;
        current[currentSize++] = y;
        // The unused tail of the array holds NaN, so draw and erase stop at the last point.
        if (currentSize < current.length) {
            current[currentSize] = Float.NaN;
        }
    }

    private void erase(int page, float x, float y, float aspect) {
        List<float[]> list = getStrokes(page);
        for (int i = list.size() - 1; i >= 0; i--) {
            float[] stroke = list.get(i);
            for (int j = 0; j + 1 < stroke.length && !Float.isNaN(stroke[j]); j += 2) {
                float dx = stroke[j] - x;
                float dy = (stroke[j + 1] - y) * aspect;
                if (dx * dx + dy * dy <= ERASER_RADIUS * ERASER_RADIUS) {
                    list.remove(i);
                    break;
                }
            }
        }
    }

    /** Draws the strokes of a page shown at width by height from the canvas origin. */
    public void draw(Canvas canvas, int page, float width, float height) {
        List<float[]> list = strokes.get(page);
        if (list == null || list.isEmpty()) {
            return;
        }
        paint.setStrokeWidth(Math.max(2f, width / 150f));
        Path path = new Path();
        for (float[] stroke : list) {
            path.reset();
            for (int j = 0; j + 1 < stroke.length && !Float.isNaN(stroke[j]); j += 2) {
                if (j == 0) {
                    path.moveTo(stroke[j] * width, stroke[j + 1] * height);
                } else {
                    path.lineTo(stroke[j] * width, stroke[j + 1] * height);
                }
            }
            if (stroke.length > 1 && (stroke.length < 3 || Float.isNaN(stroke[2]))) {
                // A single tap is a dot.
                path.lineTo(stroke[0] * width + 0.5f, stroke[1] * height);
            }
            canvas.drawPath(path, paint);
        }
    }
}
