/*
 * Loads a presentation with Apache POI, keeps each slide's text for searching, and renders slides
 * on demand into Android bitmaps for PGView. load must run before createView, which builds the
 * view and shows the first slide; drawSlide and the find methods then use the slide show, the page
 * size and the collected texts. Search state is the query and matchSlide, which find sets and
 * findForward and findBackward step from.
 */
package com.rallatix.office.ebook.pdf.reader.office.libviewer.pg.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.AbstractControl;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.IFind;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.MainControl;

import org.apache.poi.sl.usermodel.Shape;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;
import org.apache.poi.sl.usermodel.TextShape;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The presentation part of the viewer (ppt, pptx and their templates). POI reads the slides and
 * draws each into an image, which is copied into an Android bitmap.
 */
public class PGControl extends AbstractControl implements IFind {
    private SlideShow<?, ?> slideShow;
    private Dimension pageSize;
    /**
     * One entry per slide in slide order, holding the text of its text shapes, each followed by a
     * line break; its size is the page count.
     */
    private final List<String> slideTexts = new ArrayList<>();
    private PGView pgView;
    private String query;
    /**
     * Index of the slide of the last match; it is -1 before a search or after a failed find, which
     * makes findForward and findBackward return false.
     */
    private int matchSlide = -1;

    public PGControl(MainControl mainControl) {
        super(mainControl);
    }

    @Override
    public void load(String path) throws Exception {
        // Opened read-only with no password (the null argument).
        slideShow = SlideShowFactory.create(new File(path), null, true);
        pageSize = slideShow.getPageSize();
        for (Slide<?, ?> slide : slideShow.getSlides()) {
            StringBuilder text = new StringBuilder();
            for (Shape<?, ?> shape : slide.getShapes()) {
                if (shape instanceof TextShape) {
                    text.append(((TextShape<?, ?>) shape).getText()).append('\n');
                }
            }
            slideTexts.add(text.toString());
        }
        // Refusing a file with no slides means a loaded control has at least one slide to show and
        // measure.
        if (slideTexts.isEmpty()) {
            throw new IllegalStateException("no slides");
        }
    }

    @Override
    public View createView(Context context) {
        pgView = new PGView(context, this);
        // currentIndex starts at -1 in the view, so this first call is not skipped as a repeat and
        // draws slide 0.
        pgView.showSlide(0, false);
        return pgView;
    }

    public PGView getPgView() {
        return pgView;
    }

    @Override
    public View getView() {
        return pgView;
    }

    @Override
    public IFind getFind() {
        return this;
    }

    @Override
    public int getPageCount() {
        return slideTexts.size();
    }

    MainControl getMainControl() {
        return mainControl;
    }

    /** Width over height of a slide. */
    float getAspect() {
        return (float) pageSize.getWidth() / (float) pageSize.getHeight();
    }

    /** Draws slide index (0 for the first) width pixels wide. */
    Bitmap drawSlide(int index, int width) {
        // Height follows the slide's aspect and is at least 1 pixel: a 720 by 540 slide drawn 1280
        // wide gives 1280 / 1.333 = 960.
        int height = Math.max(1, Math.round(width / getAspect()));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            // The slide is painted on white, so areas it leaves empty are not transparent in the
            // bitmap.
            graphics.setPaint(java.awt.Color.WHITE);
            graphics.fillRect(0, 0, width, height);
            // One scale for both axes maps slide units to pixels, for example 1280 / 720 ≈ 1.78.
            double scale = width / pageSize.getWidth();
            graphics.scale(scale, scale);
            // POI's slide objects are not safe to draw from two threads at once.
            synchronized (this) {
                slideShow.getSlides().get(index).draw(graphics);
            }
        } finally {
            graphics.dispose();
        }
        // getRGB returns packed ARGB ints row by row with stride width, the layout
        // Bitmap.createBitmap reads.
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Finds from the slide shown on, matching the text of each slide's text boxes. */
    @Override
    public boolean find(String text) {
        query = text;
        matchSlide = -1;
        if (text == null || text.length() == 0 || pgView == null) {
            return false;
        }
        // Search starts at the slide shown and wraps: with 5 slides and slide 3 shown it checks 3,
        // 4, 0, 1, 2. If the match is on the slide already shown, showSlide ignores the repeat and
        // the result is still true.
        int start = pgView.getCurrentIndex();
        for (int n = 0; n < slideTexts.size(); n++) {
            int slide = (start + n) % slideTexts.size();
            if (contains(slide)) {
                return showMatch(slide);
            }
        }
        return false;
    }

    @Override
    public boolean findBackward() {
        // Unlike find, stepping does not wrap; it stops at the first slide, and a matchSlide of -1
        // ends the loop before it starts.
        for (int slide = matchSlide - 1; matchSlide >= 0 && slide >= 0; slide--) {
            if (contains(slide)) {
                return showMatch(slide);
            }
        }
        return false;
    }

    @Override
    public boolean findForward() {
        for (int slide = matchSlide + 1; matchSlide >= 0 && slide < slideTexts.size(); slide++) {
            if (contains(slide)) {
                return showMatch(slide);
            }
        }
        return false;
    }

    private boolean contains(int slide) {
        String text = slideTexts.get(slide);
        // A case-insensitive substring test that tries every start offset; a query longer than the
        // text gives no offsets and returns false.
        for (int i = 0; i + query.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, query, 0, query.length())) {
                return true;
            }
        }
        return false;
    }

    private boolean showMatch(int slide) {
        matchSlide = slide;
        pgView.showSlide(slide, false);
        return true;
    }

    @Override
    public void dispose() {
        // Errors on close are dropped so dispose does not throw, and the reference is cleared
        // either way.
        try {
            if (slideShow != null) {
                slideShow.close();
            }
        } catch (Exception ignored) {
            // The file was only read.
        }
        slideShow = null;
    }
}
