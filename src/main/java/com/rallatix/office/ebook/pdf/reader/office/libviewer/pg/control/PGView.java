/*
 * Hosts one rendered slide in a frame with a slide-number badge at the bottom. PGControl draws
 * each slide bitmap; showSlide swaps it in and notifies the main frame, and the inner SlideView
 * scales it to fit, draws pen strokes from the CalloutManager over it, and turns horizontal flings
 * into slide changes. Touches go to the callouts first, so gestures act only on the touches they
 * decline.
 */
package com.rallatix.office.ebook.pdf.reader.office.libviewer.pg.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.common.CalloutManager;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.EventConstant;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.IMainFrame;

/**
 * Shows one slide at a time, as large as the view allows, with its number. A swipe to the left
 * or right turns to the next or the previous slide.
 */
@SuppressLint("ViewConstructor")
public class PGView extends FrameLayout {
    /** Width in pixels of a thumbnail at zoom 1. */
    private static final int THUMBNAIL_WIDTH = 240;
    /** Width in pixels the slide shown is drawn at. */
    private static final int SLIDE_WIDTH = 1280;

    private final PGControl control;
    private final SlideView slideView;
    private final TextView slideNumber;
    /**
     * -1 means nothing is shown yet, so the first showSlide call is not taken as a repeat.
     */
    private int currentIndex = -1;
    /**
     * The bitmap on screen, recycled here when a new slide replaces it.
     */
    private Bitmap slide;

    PGView(Context context, PGControl control) {
        super(context);
        this.control = control;
        IMainFrame frame = control.getMainControl().getMainFrame();
        Object background = frame.getViewBackground();
        // Only an Integer background is applied as a colour; any other value leaves the default.
        if (background instanceof Integer) {
            setBackgroundColor((Integer) background);
        }
        slideView = new SlideView(context);
        addView(slideView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 8 density pixels: gap is the badge's horizontal padding, half of it the vertical
        // padding, and twice it the bottom margin.
        int gap = (int) (8 * context.getResources().getDisplayMetrics().density);
        slideNumber = new TextView(context);
        slideNumber.setTextColor(Color.WHITE);
        slideNumber.setBackgroundColor(Color.argb(150, 0, 0, 0));
        slideNumber.setPadding(gap, gap / 2, gap, gap / 2);
        LayoutParams numberParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        numberParams.bottomMargin = gap * 2;
        addView(slideNumber, numberParams);
        // The badge shows only when the frame asks for page numbers, and a tap on it sends the
        // go-to-page action to the main control.
        slideNumber.setVisibility(frame.isDrawPageNumber() ? View.VISIBLE : View.GONE);
        slideNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PGView.this.control.getMainControl().actionEvent(EventConstant.APP_GOTO_PAGE, null);
            }
        });
    }

    /** Shows slide index (0 for the first); an index past either end is ignored. */
    public void showSlide(int index, boolean animate) {
        // Out-of-range and same-slide calls return before drawing, so flings past either end do
        // nothing.
        if (index < 0 || index >= control.getPageCount() || index == currentIndex) {
            return;
        }
        // The new bitmap is drawn before the old one is recycled, so if drawing throws, the old
        // slide stays intact and shown.
        Bitmap next = control.drawSlide(index, SLIDE_WIDTH);
        if (slide != null) {
            slide.recycle();
        }
        slide = next;
        currentIndex = index;
        // The third of ten slides, for example, reads 3 / 10.
        slideNumber.setText((index + 1) + " / " + control.getPageCount());
        slideView.invalidate();
        IMainFrame frame = control.getMainControl().getMainFrame();
        if (frame != null) {
            frame.changePage();
        }
    }

    /** The slide shown, 0 for the first. */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /** A small picture of slide number (1 for the first), zoom times the strip's size. */
    public Bitmap getThumbnail(int number, float zoom) {
        // number is 1-based, hence number - 1; a zoom of 0.5 gives a width of 120 pixels, and the
        // width never drops below 1.
        return control.drawSlide(number - 1, Math.max(1, Math.round(THUMBNAIL_WIDTH * zoom)));
    }

    private CalloutManager callouts() {
        return control.getMainControl().getSysKit().getCalloutManager();
    }

    /** Draws the slide centred and scaled to fit, with the pen strokes on it. */
    private class SlideView extends View {
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final RectF bounds = new RectF();
        private final GestureDetector gestures;

        SlideView(Context context) {
            super(context);
            gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Claiming the down event lets the detector see the rest of the gesture, which
                    // fling detection needs.
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Only flings that are mostly horizontal turn pages; a leftward fling, with
                    // negative velocity, goes to the next slide.
                    if (Math.abs(velocityX) > Math.abs(velocityY)) {
                        showSlide(currentIndex + (velocityX < 0 ? 1 : -1), true);
                        return true;
                    }
                    return false;
                }
            });
        }

        /**
         * Fits the slide by width first, then by height if it overflows: a 1080 by 1920 view with
         * a 4:3 slide gives 1080 by 810 at top 555, and a 1920 by 1080 view gives 1440 by 1080 at
         * left 240.
         */
        private void updateBounds() {
            float aspect = control.getAspect();
            float width = getWidth();
            float height = width / aspect;
            if (height > getHeight()) {
                height = getHeight();
                width = height * aspect;
            }
            float left = (getWidth() - width) / 2;
            float top = (getHeight() - height) / 2;
            bounds.set(left, top, left + width, top + height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A recycled bitmap cannot be drawn, so the frame is skipped until a slide is in
            // place.
            if (slide == null || slide.isRecycled()) {
                return;
            }
            updateBounds();
            canvas.drawBitmap(slide, null, bounds, paint);
            canvas.save();
            // Pen strokes are drawn in the slide's own box: the origin moves to its corner and the
            // shown size is passed, so strokes follow the slide at any view size.
            canvas.translate(bounds.left, bounds.top);
            callouts().draw(canvas, currentIndex, bounds.width(), bounds.height());
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Bounds are refreshed so the callouts map touch points against the slide's current
            // place, and only touches the callouts decline reach the gesture detector.
            updateBounds();
            return callouts().onTouch(this, currentIndex, event, bounds) || gestures.onTouchEvent(event);
        }
    }
}
