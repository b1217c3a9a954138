package app.shape;

import app.util.ListUtil;
import java.util.ArrayList;

/**
 * Fields not copied in copyFrom keep their own values.
 */
public class TextLayer extends ObjectState {
    public boolean autoText = true;
    public boolean N;
    public int orientation = 1;
    public int alignment = 1;
    public int rotation = 0;
    public boolean R;
    public boolean autoRotation = true;
    public ArrayList runs = null;
    public String text = null;
    public SeriesDataRef cellValue = null;
    public boolean wrap = false;
    public boolean justify = false;
    public int lineCount = 0;
    public boolean pageBreakBefore = false;
    public String altText = null;
    public String hyperlink = null;
    public boolean keepLines = false;
    public boolean keepWithNext = true;
    public boolean widowControl = false;

    /**
     * Turning auto text on drops the runs, text and cell value.
     */
    public void setAutoSize(boolean z) {
        if (z) {
            this.runs = null;
            this.text = null;
            this.cellValue = null;
        }
        this.autoText = z;
    }

    public boolean isAutoSize() {
        return this.autoText;
    }

    /**
     * Values other than 1, 3, 6, 7 and 8 are ignored.
     */
    public final void setOrientation(int i) {
        if (i == 1 || i == 3 || i == 6 || i == 7 || i == 8) {
            this.orientation = i;
        }
    }

    /**
     * 255 is the only value accepted outside -90..90. Any accepted value clears autoRotation.
     */
    public final void setRotation(int i) {
        if ((i < -90 || i > 90) && i != 255) {
            throw new IllegalArgumentException("Invalid rotation : it must be between -90 and 90 or equal 255");
        }
        this.rotation = i;
        this.autoRotation = false;
    }

    /**
     * A cell value, when present, overwrites text on every read.
     */
    public String getText() {
        SeriesDataRef cellValue = this.cellValue;
        if (cellValue != null) {
            this.text = cellValue.valueAt(0);
        }
        return this.text;
    }

    public final String getLabel() {
        SeriesDataRef cellValue = this.cellValue;
        if (cellValue == null) {
            return null;
        }
        return cellValue.getFormula();
    }

    /**
     * Setting text turns auto text off. A null text also sets N, which nothing here clears.
     */
    public final void setText(String text) {
        this.text = text;
        this.autoText = false;
        if (text == null) {
            this.N = true;
        }
    }

    /**
     * Values other than 0, 1, 3, 6 and 9 are ignored.
     */
    public final void setAlignment(int i) {
        if (i == 0 || i == 1 || i == 3 || i == 6 || i == 9) {
            this.alignment = i;
        }
    }

    public TextLayer(Chart chart) {
        super(chart);
    }

    public final void copyFrom(TextLayer source, SheetMapper context) {
        super.copyFrom(source, context);
        this.rotation = source.rotation;
        this.orientation = source.orientation;
        this.alignment = source.alignment;
        this.wrap = source.wrap;
        this.lineCount = source.lineCount;
        this.autoText = source.autoText;
        this.N = source.N;
        this.keepWithNext = source.keepWithNext;
        // The cell value is copied only when this layer has a chart on a sheet.
        if (source.cellValue != null && this.chart != null && this.chart.parentSheet != null) {
            this.cellValue = new SeriesDataRef(this.chart);
            this.cellValue.copyFrom(source.cellValue);
        }
        this.text = source.text;
        // Records are copied one by one and bound to this layer; an empty list is not copied, nor any list when this layer has no chart.
        if (source.runs != null && source.runs.size() > 0 && this.chart != null) {
            this.runs = new ArrayList();
            for (int i = 0; i < source.runs.size(); i++) {
                CellRecord record = (CellRecord) source.runs.get(i);
                CellRecord copy = new CellRecord(record.start, record.length, this.chart.workbook, this);
                copy.getStyle().g(record.getStyle(), null);
                ListUtil.add(copy, this.runs);
            }
        }
        this.widowControl = source.widowControl;
    }

    /** The workbook string index of an unlinked text, given when the chart is saved; -1 before. */
    public int textIndex = -1;

    /** True when the text comes from a cell reference. */
    public final boolean isLinked() {
        return this.cellValue != null;
    }

    /** ParagraphStyle's name for setOrientation: its tab count (default 7) lands in the orientation. */
    public final void setTabCount(int count) {
        setOrientation(count);
    }

    /** The outline level of the text; CellFormat4 pushes it to its data point labels. */
    public int level;
    /** Line layout of the text: lines, indent and spacing as the element's formatter sets them. */
    public int indent;
    /** The text's left edge as laid out (its top is the indent). */
    public int left;

    /* The layout copy-back's names for the text as it stands (getText). */
    public final String getContent() {
        return getText();
    }

    public final String getCaption() {
        return getText();
    }

    public int spacing;
    public int lineSpacing;
    /** Font size and scale of the text, and whether it stands vertically. */
    public int size;
    public int fontScale;
    public boolean vertical;

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return this.level;
    }

    /* ChartConverter's names for getText and setText. */
    public final String C() {
        return getText();
    }

    public final void S(String text) {
        setText(text);
    }
}
