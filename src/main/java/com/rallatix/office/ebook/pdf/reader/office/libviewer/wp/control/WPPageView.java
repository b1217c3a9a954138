package com.rallatix.office.ebook.pdf.reader.office.libviewer.wp.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.common.CalloutManager;

/**
 * One page of a Word or text document: a white sheet of A4 proportions with its lines of text,
 * the find match when it stands on this page, and the pen strokes drawn on it.
 */
@SuppressLint("ViewConstructor")
class WPPageView extends View {
    /** A4 in points; the page is laid out in these units and scaled to the view's width. */
    static final float PAGE_WIDTH = 595f;
    static final float PAGE_HEIGHT = 842f;
    static final float MARGIN = 56f;

    private final WPControl control;
    private final WPControl.Page page;
    private final Paint highlightPaint = new Paint();
    private final Path highlight = new Path();
    private final RectF bounds = new RectF();

    WPPageView(Context context, WPControl control, WPControl.Page page) {
        super(context);
        this.control = control;
        this.page = page;
        highlightPaint.setColor(Color.argb(128, 255, 235, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, Math.round(width * PAGE_HEIGHT / PAGE_WIDTH));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        float scale = getWidth() / PAGE_WIDTH;
        Layout layout = page.layout;
        float top = layout.getLineTop(page.firstLine);
        float bottom = layout.getLineTop(page.endLine);
        canvas.save();
        canvas.scale(scale, scale);
        canvas.translate(MARGIN, MARGIN - top);
        canvas.clipRect(0, top, layout.getWidth(), bottom);
        WPControl.Match match = control.getMatch();
        if (match != null && match.section == page.section) {
            layout.getSelectionPath(match.start, match.end, highlight);
            canvas.drawPath(highlight, highlightPaint);
        }
        layout.draw(canvas);
        canvas.restore();
        control.getCalloutManager().draw(canvas, page.index, getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        bounds.set(0, 0, getWidth(), getHeight());
        CalloutManager callouts = control.getCalloutManager();
        return callouts.onTouch(this, page.index, event, bounds) || super.onTouchEvent(event);
    }
}
