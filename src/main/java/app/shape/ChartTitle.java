/*
 * Draws and measures a chart title's text inside a Widget2 frame. Both draw and measure pick one
 * of three text paths: rich runs laid out by TextLayout2, plain text laid out by TextLayout2 with
 * a theme font when the font registry supports it, or DocUtils text drawing and measuring. measure
 * stores the unrotated text size in cachedSize, and draw uses it to build the rotated rectangle,
 * so measure must run before draw for rotated text to get a non-zero box.
 */
package app.shape;

import androidx.fragment.app.z_2;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;
import app.chart.geom.Size3;
import app.chart2.NameUtil;
import app.util.DocUtils;

public final class ChartTitle extends WorkbookRef {
    /**
     * Unrotated text size from the latest measure call, rounded to ints; it stays zero until
     * measure sets it.
     */
    public Size2 cachedSize;
    /**
     * Supplies the bounds, font, graphics context, style and caps flags used by draw and measure;
     * getLayout and getLayoutState both return it.
     */
    public Widget2 frame;

    /**
     * textRuns starts as a new EventList(0); while its runCount() is 0, draw and measure work from
     * the plain text field instead.
     */
    public ChartTitle(DocumentView view, Object anchor, int valign, int halign) {
        this.cachedSize = Size2.zero();
        this.frame = new Widget2(view, anchor, valign, halign);
        this.frame.scrollPane.setMode(0);
        this.frame.box.phase = 0;
        this.textRuns = new EventList(0);
    }

    @Override
    public final SheetViewBase2 getLayout() {
        return this.frame;
    }

    @Override
    public final void finalize() {
        release(false);
    }

    /**
     * Does nothing unless isVisible(); otherwise it paints background and border, then the text,
     * all between save and restore.
     */
    public final void draw() {
        Rect2 r0;
        // Axis text would be held back while a chart editor is active; the viewer has no chart
        // editor (DocumentView keeps none), so visible text is always drawn.
        if (isVisible()) {
            BaseDrawingContext gc = this.frame.context.graphics;
            // Paired with restore at the end, so the translate and rotate below don't carry into
            // later drawing on the shared context.
            gc.save();
            if (this.frame.context.mainPane.scrollPane.isEnabled() && this.frame.scrollPane.isEnabled()) {
                int level = gc.state.index;
            }
            // Lays the frame out first so the integer bounds read next are current.
            this.frame.layout();
            IntRect ib = this.frame.frame;
            int x0 = ib.x;
            int y0 = ib.y;
            int wi = ib.width;
            int he = ib.height;
            Rect2 r = new Rect2(x0, y0, wi, he);
            // Only horizontal, non-stacked text is rotated. Example: frame at (10,20) sized 100x40
            // with cachedSize 80x20 gives centre (60,40) and r0 = (-40,-10,80,20) in the rotated
            // coordinates.
            if (this.rotation != 0 && !vertical && !stacked) {
                // rotated text is laid out around the centre of the bounds
                int xc = (wi / 2) + x0;
                int yc = (he / 2) + y0;
                r0 = new Rect2((float) (-(this.cachedSize.width / 2)), (float) (-(this.cachedSize.height / 2)), this.cachedSize.width, this.cachedSize.height);
                gc.translate(xc, yc, 0);
                gc.rotate(-this.rotation, 0);
            } else {
                r0 = r;
            }
            // Background and box are drawn in r0 before the text, so the text lands on top of
            // them.
            this.frame.scrollPane.drawCurve(r0);
            this.frame.box.drawRect(r0);
            if (this.textRuns.runCount() > 0) {
                // Rich runs use TextLayout2 unless the text is vertical or stacked with a non-zero
                // direction; that case draws the flat text string through DocUtils with 255.
                if (!vertical && !stacked || direction() == 0) {
                    CellPosition pos = new CellPosition();
                    // rowIndex carries the horizontal alignment and columnIndex the vertical one,
                    // both converted by DocUtils.toAlignment.
                    pos.rowIndex = DocUtils.toAlignment(this.horizontalAlign);
                    pos.columnIndex = DocUtils.toAlignment(this.verticalAlign);
                    EventList txt = this.textRuns;
                    TextLayout2 ta = new TextLayout2(r0, pos, txt, this.frame.getFont(), NameUtil.isRightToLeft(this.text));
                    // The fallback font is set only when the frame's style is a ThemeFontRun,
                    // otherwise null.
                    ta.fallbackFont = this.frame.cellStyle instanceof ThemeFontRun ? (ThemeFontRun) this.frame.cellStyle : null;
                    DocumentView analyzeAndAssignColors = this.frame.context;
                    ta.substitutionListener = analyzeAndAssignColors.settings.listener;
                    ta.draw(gc, analyzeAndAssignColors.readOnly);
                } else {
                    DocUtils.drawText(gc, r0, this.text, 255, this.frame.getFont(), this.frame.getLayout(), this.horizontalAlign, this.verticalAlign, direction(), this.wrapText);
                }
            } else {
                String str = this.text;
                // Both allCaps and smallCaps render as plain upper case; right-to-left detection
                // below still looks at the original text.
                if (this.frame.selectionModel.allCaps || this.frame.selectionModel.smallCaps) {
                    str = str.toUpperCase();
                }
                ThemeFontRun themeFont = this.frame.cellStyle instanceof ThemeFontRun ? (ThemeFontRun) this.frame.cellStyle : null;
                if (!vertical && !stacked) {
                    boolean themed = false;
                    // The themed path needs a ThemeFontRun style, text that TextLayout2 supports,
                    // and a registry that can render it in that theme; it builds a one-off run
                    // list from str.
                    if (themeFont != null && TextLayout2.isSupported(str)) {
                        app.pdf.SystemFontProvider fontRegistry = ContextHolder.getCurrent();
                        String themeName = themeFont.getThemeName();
                        if (fontRegistry.supportsText(this.frame.getFont().getStyle(), themeName, str, false)) {
                            CellPosition pos = new CellPosition();
                            pos.rowIndex = DocUtils.toAlignment(this.horizontalAlign);
                            pos.columnIndex = DocUtils.toAlignment(this.verticalAlign);
                            EventList txt = new EventList(0);
                            txt.setText(str, this.frame.getFont(), this.frame.getLayout(), this.frame.selectionModel);
                            TextLayout2 ta = new TextLayout2(r0, pos, txt, this.frame.getFont(), NameUtil.isRightToLeft(this.text));
                            ta.fallbackFont = themeFont;
                            DocumentView view = this.frame.context;
                            ta.substitutionListener = view.settings.listener;
                            ta.draw(gc, view.readOnly);
                            themed = true;
                        }
                    }
                    // Horizontal text that misses the themed path is drawn with 0 where the
                    // vertical and stacked branch passes 255.
                    if (!themed) {
                        DocUtils.drawText(gc, r0, str, 0, this.frame.getFont(), this.frame.getLayout(), this.horizontalAlign, this.verticalAlign, direction(), this.wrapText);
                    }
                } else {
                    DocUtils.drawText(gc, r0, str, 255, this.frame.getFont(), this.frame.getLayout(), this.horizontalAlign, this.verticalAlign, direction(), this.wrapText);
                }
            }
            gc.restore();
        }
    }

    /**
     * Returns the bounding box of the rotated text: width w|cos|+h|sin| and height w|sin|+h|cos|,
     * each rounded by adding 0.5 and truncating. Example: 80x20 at 30 degrees gives 79.28 → 79
     * wide and 57.32 → 57 high; at 90 degrees it gives 20x80.
     */
    public final Size2 measure(Size3 hints) {
        double rad = (((double) this.rotation) * Math.PI) / 180.0d;
        DocumentView analyzeAndAssignColors = this.frame.context;
        if (this.textRuns.runCount() > 0) {
            if (!vertical && !stacked || direction() == 0) {
                CellPosition pos = new CellPosition();
                pos.rowIndex = DocUtils.toAlignment(this.horizontalAlign);
                pos.columnIndex = DocUtils.toAlignment(verticalAlign);
                EventList txt = this.textRuns;
                TextLayout2 ta = new TextLayout2(new Rect2(0.0f, 0.0f, hints.width, hints.height), pos, txt, this.frame.getFont(), NameUtil.isRightToLeft(this.text));
                ta.fallbackFont = this.frame.cellStyle instanceof ThemeFontRun ? (ThemeFontRun) this.frame.cellStyle : null;
                ta.substitutionListener = analyzeAndAssignColors.settings.listener;
                Rect2 sz = ta.layout(analyzeAndAssignColors.graphics, analyzeAndAssignColors.readOnly);
                // The laid-out size is rounded half up before caching, since the sizes are
                // non-negative.
                this.cachedSize = new Size2((int) (sz.width + 0.5d), (int) (sz.height + 0.5d));
                return new Size2((int) ((((double) this.cachedSize.width) * Math.abs(Math.cos(rad))) + (((double) this.cachedSize.height) * Math.abs(Math.sin(rad))) + 0.5d), (int) ((((double) this.cachedSize.width) * Math.abs(Math.sin(rad))) + (((double) this.cachedSize.height) * Math.abs(Math.cos(rad))) + 0.5d));
            }
            // Vertical or stacked runs with a non-zero direction are measured as flat text; hints
            // are swapped at ±90 degrees, and cachedSize is left unchanged.
            return DocUtils.measureText(analyzeAndAssignColors.graphics, this.text, 255, this.frame.getFont(), Math.abs(this.rotation) == 90 ? new Size3(hints.height, hints.width) : hints, this.horizontalAlign, verticalAlign, direction(), NameUtil.isRightToLeft(this.text));
        }
        String str = this.frame.selectionModel.allCaps || this.frame.selectionModel.smallCaps ? this.text.toUpperCase() : this.text;
        ThemeFontRun themeFont = this.frame.cellStyle instanceof ThemeFontRun ? (ThemeFontRun) this.frame.cellStyle : null;
        if (!vertical && !stacked) {
            if (themeFont != null && TextLayout2.isSupported(str)) {
                app.pdf.SystemFontProvider fontRegistry = ContextHolder.getCurrent();
                String themeName = themeFont.getThemeName();
                if (fontRegistry.supportsText(this.frame.getFont().getStyle(), themeName, str, false)) {
                    CellPosition pos2 = new CellPosition();
                    pos2.rowIndex = DocUtils.toAlignment(this.horizontalAlign);
                    pos2.columnIndex = DocUtils.toAlignment(verticalAlign);
                    EventList eventList = new EventList(0);
                    eventList.setText(str, this.frame.getFont(), this.frame.getLayout(), this.frame.selectionModel);
                    TextLayout2 ta2 = new TextLayout2(new Rect2(0.0f, 0.0f, hints.width, hints.height), pos2, eventList, this.frame.getFont(), NameUtil.isRightToLeft(this.text));
                    ta2.fallbackFont = themeFont;
                    ta2.substitutionListener = analyzeAndAssignColors.settings.listener;
                    Rect2 sz4 = ta2.layout(analyzeAndAssignColors.graphics, analyzeAndAssignColors.readOnly);
                    this.cachedSize = new Size2((int) (sz4.width + 0.5d), (int) (sz4.height + 0.5d));
                    Size2 zz = new Size2((int) ((((double) this.cachedSize.width) * Math.abs(Math.cos(rad))) + (((double) this.cachedSize.height) * Math.abs(Math.sin(rad))) + 0.5d), (int) ((((double) this.cachedSize.width) * Math.abs(Math.sin(rad))) + (((double) this.cachedSize.height) * Math.abs(Math.cos(rad))) + 0.5d));
                    return zz;
                }
            }
            // Hints are swapped at ±90 degrees so the wrap width follows the unrotated text.
            Size2 sz2 = DocUtils.measureText(analyzeAndAssignColors.graphics, str, 0, this.frame.getFont(), Math.abs(this.rotation) == 90 ? new Size3(hints.height, hints.width) : hints, this.horizontalAlign, verticalAlign, direction(), NameUtil.isRightToLeft(this.text));
            // Two extra pixels of height are added before caching, so draw's rotated box includes
            // them too.
            sz2.height += 2;
            this.cachedSize = sz2;
            return new Size2((int) ((((double) this.cachedSize.width) * Math.abs(Math.cos(rad))) + (((double) this.cachedSize.height) * Math.abs(Math.sin(rad))) + 0.5d), (int) ((((double) this.cachedSize.width) * Math.abs(Math.sin(rad))) + (((double) this.cachedSize.height) * Math.abs(Math.cos(rad))) + 0.5d));
        }
        // Vertical or stacked plain text uses the hints as given, updates no cache, and checks
        // direction on str rather than text.
        return DocUtils.measureText(analyzeAndAssignColors.graphics, str, 255, this.frame.getFont(), hints, this.horizontalAlign, verticalAlign, direction(), NameUtil.isRightToLeft(str));
    }

    /**
     * Returns the same frame as getLayout.
     */
    public final Widget2 getLayoutState() {
        return this.frame;
    }

}
