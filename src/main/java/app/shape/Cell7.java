package app.shape;

import app.util.StringUtil2;

/**
 * A cell of a sheet row: the row (TableRow) that holds it, its storage position in the row and
 * the value read from the row's storage.
 */
public final class Cell7 {

    public TableRow owner;
    /** The sheet's cells (the row's table). */
    public final Worksheet4 sheet;
    public int index;
    public CellValue2 value;

    public Cell7(int index, TableRow owner) {
        this.index = index;
        this.owner = owner;
        this.sheet = owner.table;
        this.value = owner.rowCursor.readRange(index, 7, new CellValue2());
    }

    /**
     * A cell over a value already read. A shared value belongs to the caller, who reuses it for the
     * next read, so the cell keeps its own copy.
     */
    public Cell7(TableRow owner, int index, CellValue2 value, boolean shared) {
        this.index = index;
        this.owner = owner;
        this.sheet = owner.table;
        this.value = shared ? new CellValue2(value) : value;
    }

    public final Worksheet4 getSheet() {
        return this.sheet;
    }

    public final int getRowIndex() {
        return this.owner.getRowId();
    }

    public final boolean isEmpty() {
        return this.value.value == null;
    }

    public final Object getValue() {
        return this.value.value;
    }

    /** The numeric value; a value that is not a number gives 0. */
    public final double getNumber() {
        return this.value.asDouble();
    }

    public final boolean isNumeric() {
        return this.value.isNumeric();
    }

    /** Type 5 values are formulas, kept in the sheet's formula list. */
    public final boolean hasFormula() {
        return this.value.valueType == 5;
    }

    /** The type code of CellValue2.getTypeCode: 3 empty, 4 number, 5 text, 0 boolean, 2 error. */
    public final int getType() {
        return this.value.getTypeCode();
    }

    public final String getText() {
        CellValue2 plain = this.value.unwrapValue();
        if (plain.valueType == 3) {
            return CellValue2.errorCodeToString(plain.value);
        }
        return plain.value == null ? "" : StringUtil2.toText(plain.value);
    }

    /**
     * Stores a new value (null empties the cell), keeping the cell's style. Text is kept as its entry of the
     * workbook's string table and a date as its serial number, the forms the row storage holds.
     */
    public final void setValue(Object newValue) {
        this.owner.checkNotRemoved();
        if (!this.value.setObject(newValue, false)) {
            Workbook3 book = this.owner.table.workbook.workbook;
            this.value.value = this.value.valueType == 4 ? book.calcEngine.acquire((String) this.value.value)
                    : Double.valueOf(StringUtil2.toSerial((DateValue) this.value.value, book.book.isDate1904()));
        }
        this.owner.rowCursor.setRange(this.index, 4, this.value);
    }

    /**
     * The cell's own style index, else the row's, else the column's, else 15, the workbook's
     * default cell style.
     */
    public final int getStyleIndex() {
        ItemSequence cells = this.owner.rowCursor;
        int style = cells.indexOfKey(this.index);
        if (style <= -1) {
            style = TableRow.getStyleIndex(cells);
            if (style < 0) {
                style = this.owner.table.getColumnStyleIndex(this.value.code);
            }
            if (style < 0) {
                style = 15;
            }
        }
        return style;
    }

    public final void setStyleIndex(int style) {
        this.owner.rowCursor.setValueAt(this.index, style);
        this.value.refIndex = style;
    }

    /** A copy of the cell's style; changes reach the cell through setStyle. */
    public final CellStyle2 getStyle() {
        CellStyle2 style = new CellStyle2(this.owner.table.workbook.workbook);
        style.setIndex(this.getStyleIndex(), this.owner.table.workbook.workbook);
        return style;
    }

    /** Registers the style in the workbook (an unknown one falls back to 15) and gives it to the cell. */
    public final void setStyle(CellStyle2 style) {
        int styleIndex = this.owner.table.workbook.workbook.indexOfStyle(style);
        this.setStyleIndex(styleIndex == -1 ? 15 : styleIndex);
    }

    /** The style index of a cell without its own: the row's when set, else the column's, else 15. */
    public static int styleIndexAt(Worksheet4 sheet, int rowStyle, int column) {
        if (rowStyle > -1) {
            return rowStyle;
        }
        int style = sheet.getColumnStyleIndex(column);
        return style < 0 ? 15 : style;
    }

    /** The style index of a stored cell value in a row whose style index is rowStyle (-1: none). */
    public static int styleIndexFor(Worksheet4 sheet, int rowStyle, CellValue2 cell) {
        return cell.refIndex > -1 ? cell.refIndex : styleIndexAt(sheet, rowStyle, cell.code);
    }

    public static CellStyle2 resolveStyle(Worksheet4 sheet, int rowStyle, CellValue2 cell) {
        return sheet.workbook.workbook.getStyle(styleIndexFor(sheet, rowStyle, cell));
    }

    /** The style of the cell stored at position of a row's cells. */
    public static CellStyle2 styleAt(Worksheet4 sheet, ItemSequence cells, int position) {
        return resolveStyle(sheet, TableRow.getStyleIndex(cells), cells.readRange(position, 7, new CellValue2()));
    }

    /** The value type (CellValue2.getTypeCode): 0 boolean, 1 date, 2 error, 3 empty, 4 number, 5 text. */
    public final int getKind() {
        return this.getType();
    }

    public final int getValueType() {
        return this.getType();
    }

    /** True for a boolean cell (or formula result) holding true. */
    public final boolean isTrue() {
        Object plain = this.value.unwrapValue().value;
        return plain instanceof Boolean && (Boolean) plain;
    }

    /** The cell's A1 address, e.g. "B3". */
    public final String getAddress() {
        return CellNames.toAddress(this.getRowIndex(), this.value.code);
    }

    public final void setIntValue(int value) {
        this.setValue(value);
    }

    /**
     * Lays a format over the cell's style: the border sides the format draws and its number
     * format, when it has one, replace the cell's; everything else stays.
     */
    public final void applyFormat(CellStyle2 format) {
        CellStyle2 style = this.getStyle();
        for (MotionState2 side : format.borders.sides) {
            if (side != null && side.sign != 0) {
                MotionState2 target = style.borders.getSide(side.phase);
                target.assignFrom(side);
                target.applyPhase();
            }
        }
        if (format.getNumberFormat() != null) {
            style.setNumberFormat(format.getNumberFormat());
        }
        if (format.getFormatIndex() != 0) {
            style.setNumberFormat(format.getFormatIndex());
        }
        this.setStyle(style);
    }
    /* Names the sheet, layout and writer code use for the members above. */

    /** A copy of the cell's style (getStyle already gives a copy). */
    public final CellStyle2 cloneStyle() {
        return this.getStyle();
    }

    public final boolean asBoolean() {
        return this.isTrue();
    }

    public final boolean getBoolValue() {
        return this.isTrue();
    }

    public final boolean booleanValue() {
        return this.isTrue();
    }

    public final String asText() {
        return this.getText();
    }

    public final int getRow() {
        return this.getRowIndex();
    }

    public final void setText(String text) {
        this.setValue(text);
    }

    /** Empties the cell; its style stays. */
    public final void clearContents() {
        this.setValue(null);
    }

    /** The value, or for a formula the result last stored with it. */
    public final Object getCachedValue() {
        return this.value.unwrapValue().value;
    }

    /** A shared string (value type 4) whose entry carries formatting runs (a RichText entry). */
    public final boolean isRichText() {
        return this.value.valueType == 4 && ((IntHolder2) this.value.value).isEditable();
    }

    /** The error's text (e.g. "#DIV/0!") for an error cell or formula result, else null. */
    public final String getErrorText() {
        CellValue2 plain = this.value.unwrapValue();
        return plain.valueType == 3 ? CellValue2.errorCodeToString(plain.value) : null;
    }

    /** The evaluation-cache key of a cell: sheet index in the top 16 bits, row in the next 32, column in the low 16. */
    public static long key(int sheet, int row, int column) {
        return ((long) (sheet & 0xFFFF) << 48) | ((row & 0xFFFFFFFFL) << 16) | (column & 0xFFFFL);
    }

    /** The sheet part of a key (the leading column of the key's sheet, row, column triple). */
    public static int columnOf(long key) {
        return (int) (key >>> 48);
    }

    public static int rowOf(long key) {
        return (int) (key >>> 16);
    }

    /** The formula of a formula cell (value type 5 holds it); Worksheet4's name. */
    public final BoxedValue n0() {
        return (BoxedValue) this.value.value;
    }

    /** Makes the cell ready to be edited: its row must not have been removed (as setValue checks). */
    public final void prepare() {
        this.owner.checkNotRemoved();
    }

    /** Gives the cell a style read for it: a copy of its own style (getStyle) with the reader's changes. */
    public final void mergeStyle(CellStyle2 style) {
        this.setStyle(style);
    }

    /** The value as the cell shows it without its number format (text, number, error...), in the workbook's settings. */
    public final String getDisplayValue() {
        return this.value.toDisplayString(this.sheet.workbook.workbook.book.settings);
    }

    /** getDisplayValue under the layout's name. */
    public final String getDisplayText() {
        return getDisplayValue();
    }

    /** The cell's style; the hyperlink code's name for getStyle. */
    public final CellStyle2 getRecord() {
        return getStyle();
    }

    /*
     * The value moves of Worksheet4 (merging cells, copying rows) under the names it calls them by.
     */

    /** Stores value as a value of CellValue2 type type (1 date, 6 number...) as it is; store writes it to the row. */
    public final void t(int type, Object newValue, boolean store) {
        this.owner.checkNotRemoved();
        this.value.valueType = type;
        this.value.value = newValue;
        if (store) {
            this.owner.rowCursor.setRange(this.index, 4, this.value);
        }
    }

    /**
     * Takes the text (type 4) of source. A shared-string entry is shared (setRichValue) within one
     * workbook; from another workbook (through mapper) only its text comes, since its runs name
     * that workbook's fonts.
     */
    public final void S(Cell7 source, SheetMapper mapper) {
        Object text = source.value.value;
        if (text instanceof IntHolder2) {
            if (source.sheet.workbook.workbook == this.sheet.workbook.workbook) {
                this.setRichValue(4, (IntHolder2) text, true);
                return;
            }
            text = ((IntHolder2) text).text;
            if (this.value.value instanceof IntHolder2) {
                --((IntHolder2) this.value.value).refCount;
            }
            this.setValue(text);
            return;
        }
        this.t(4, text, true);
    }

    /** The value's hidden flag (kept with the value, see CellValue2.mergeFrom). */
    public final boolean D0() {
        return this.value.hidden;
    }

    public final void M(boolean hidden) {
        this.value.hidden = hidden;
        this.owner.rowCursor.setRange(this.index, 4, this.value);
    }

    /** Finds the cell's storage position in its row again after cells were inserted there. */
    public final void F() {
        this.owner.checkNotRemoved();
        int position = this.owner.rowCursor.findIndex(this.value.code);
        if (position > -1) {
            this.index = position;
        }
    }

    /**
     * Takes value and style of source (a row copy): a formula is copied for this cell through
     * mapper and kept in the sheet's formula list (as setFormula does), text through S; the style index is kept within one workbook, else the style is
     * registered here.
     */
    public final void w(Cell7 source, SheetMapper mapper) {
        int type = source.value.valueType;
        if (type == 5) {
            BoxedValue formula = ((BoxedValue) source.value.value).copyTo(this.getRowIndex(), this.value.code, mapper);
            this.sheet.drawingList.add(formula);
            this.t(5, formula, false);
        } else if (type == 4) {
            this.S(source, mapper);
        } else {
            this.t(type, source.value.value, false);
        }
        this.M(source.D0());
        if (source.sheet.workbook.workbook == this.sheet.workbook.workbook) {
            if (source.value.refIndex > -1) {
                this.setStyleIndex(source.value.refIndex);
            }
        } else {
            this.setStyle(source.getStyle());
        }
    }

    /**
     * Whether the cell takes its text plain: a formula cell keeps a text result as plain text, so
     * the readers store no shared (rich) string entry and no formatting runs for it.
     */
    public final boolean isPlainText() {
        return this.hasFormula();
    }

    /**
     * Stores a shared string entry (value type 4; a RichText entry keeps its runs) in the cell,
     * which now shares it. With release set, a shared entry the cell held before is released.
     */
    public final void setRichValue(int valueType, IntHolder2 entry, boolean release) {
        this.owner.checkNotRemoved();
        if (release && this.value.value instanceof IntHolder2) {
            --((IntHolder2) this.value.value).refCount;
        }
        ++entry.refCount;
        this.value.valueType = valueType;
        this.value.value = entry;
        this.owner.rowCursor.setRange(this.index, 4, this.value);
    }

    /**
     * Makes the cell a formula cell: the parsed tokens are kept at the cell's position in the
     * sheet's formula list (value type 5) and the cell gets style.
     */
    public final void setFormula(byte[] tokens, CellStyle2 style) {
        this.owner.checkNotRemoved();
        BoxedValue formula = new BoxedValue(this.getRowIndex(), this.value.code, tokens);
        this.value.valueType = 5;
        this.value.value = formula;
        this.sheet.drawingList.add(formula);
        this.owner.rowCursor.setRange(this.index, 4, this.value);
        this.setStyle(style);
    }

    /**
     * Notes a text the source gives for the cell besides its value (the import warning of a
     * Numbers cell) in the cell's comment.
     */
    public final void setAlias(String text) {
        BookContext notes = this.sheet.workbook.comments;
        notes.recordAt(notes.indexAt(this.getRowIndex(), this.value.code)).getContent().setText(text);
    }

    /**
     * The run of the cell's text from start for length characters, to be formatted through its
     * style: the text becomes rich text (a RichText entry) and the run is added to its runs, where
     * later runs overlay earlier ones (PieChartRenderer.mergeSpans).
     */
    public final CellRecord getRange(int start, int length) {
        RichText rich;
        if (this.value.valueType == 4 && this.value.value instanceof RichText) {
            rich = (RichText) this.value.value;
        } else {
            rich = new RichText(this.getText());
            this.setRichValue(4, rich, true);
        }
        if (rich.runs == null) {
            rich.runs = new java.util.ArrayList();
        }
        CellRecord run = new CellRecord(start, length, this.sheet.workbook.workbook);
        rich.runs.add(run);
        return run;
    }

    /**
     * The cell's text as one TextSegment in its style's font, for ChartRenderer's row-height
     * measure of a cell that neither wraps nor rotates: that height is cached per style index, so
     * rich text runs take no part in it.
     */
    public final java.util.ArrayList textLines() {
        java.util.ArrayList segments = new java.util.ArrayList();
        TextSegment segment = new TextSegment();
        segment.text = getText();
        segment.style = getStyle().getFont();
        segments.add(segment);
        return segments;
    }

    /**
     * The cell's text as text segments for the row-height measure of a wrapped or rotated cell
     * (ChartRenderer.layoutLines): rich text gives one segment per run in the run's font; any
     * other value one segment in the style's font, a number shown through the style's number
     * format (holder is the format context the engine takes, as LabelFormatter.formatValue makes
     * one). Line feeds stay in the text; TextMeasurer.prepare cuts them.
     */
    public final java.util.ArrayList splitLines(FragmentLifecycleHolder holder, CellStyle2 style) {
        java.util.ArrayList segments = new java.util.ArrayList();
        Object plain = this.getValue();
        if (plain instanceof RichText && ((RichText) plain).text != null) {
            RichText rich = (RichText) plain;
            int length = rich.text.length();
            java.util.ArrayList runs = rich.buildRuns(this.sheet.workbook.workbook, length, style.getFont());
            if (runs != null && runs.size() > 0) {
                for (int i = 0; i < runs.size(); i++) {
                    CellRecord run = (CellRecord) runs.get(i);
                    if (run.start >= length) {
                        continue;
                    }
                    TextSegment segment = new TextSegment();
                    segment.text = rich.text.substring(run.start, Math.min(length, run.start + run.length));
                    segment.style = run.getStyle();
                    segments.add(segment);
                }
                return segments;
            }
        }
        TextSegment segment = new TextSegment();
        if (plain instanceof Double) {
            Workbook2 book = this.sheet.workbook.workbook.book;
            ContentSource source = format.LabelFormatter.compile(book.settings.style, style.getNumberFormat());
            // A date format (three sections of a date pattern) reads the number as a serial date.
            segment.text = source.getPageCount() == 3
                    ? source.createView(holder, 16, StringUtil2.fromSerial((Double) plain, book.isDate1904())).text()
                    : source.createDefaultView(holder, plain).text();
        } else {
            segment.text = this.getText();
        }
        segment.style = style.getFont();
        segments.add(segment);
        return segments;
    }

    /**
     * Lets go of the cell's value before a reader overwrites it in place (the text import, for an
     * existing text or formula cell): a formula leaves the sheet's formula list (removeAt its slot,
     * as the decoders drop a formula whose record is not stored), and a shared text entry loses
     * this cell's reference (as setRichValue releases the old entry).
     */
    public final void apply() {
        this.owner.checkNotRemoved();
        if (this.value.valueType == 5 && this.value.value instanceof BoxedValue) {
            BoxedValue formula = (BoxedValue) this.value.value;
            if (formula.index > -1 && this.sheet.drawingList.get(formula.index) == formula) {
                this.sheet.drawingList.removeAt(formula.index);
            }
        } else if (this.value.valueType == 4 && this.value.value instanceof IntHolder2) {
            --((IntHolder2) this.value.value).refCount;
        }
    }

    /**
     * Whether a stored cell adds nothing to its row (TableRow.isSameCellKey's default-row test): it
     * holds no value and takes the row's style, its own style index being unset or, mapped through
     * mapper when one is given, the row's.
     */
    public static boolean matchesKey(CellValue2 cell, int rowStyle, IntMapper mapper) {
        if (cell.valueType != 0) {
            return false;
        }
        int style = cell.refIndex;
        if (style < 0) {
            return true;
        }
        return mapper == null ? style == rowStyle : mapper.map(style) == mapper.map(rowStyle);
    }

    /** Calculates the cell's formula when it is not calculated yet, so its result is current (SlideExporter). */
    public final void refresh() {
        if (this.hasFormula() && this.value.value instanceof BoxedValue) {
            ((BoxedValue) this.value.value).recalculate(new Traversal(this.sheet.workbook, 3, new RenderFlags()));
        }
    }

    /** refresh under the list box's name: a formula not calculated yet is calculated. */
    public final void recalculate() {
        refresh();
    }

    /**
     * The cell's value as a value of its own: for a formula its cached result (the formula's kind
     * as the value type, its payload as the value), else the cell's value itself.
     */
    public final CellValue2 getResult() {
        if (this.hasFormula() && this.value.value instanceof BoxedValue) {
            BoxedValue formula = (BoxedValue) this.value.value;
            CellValue2 result = new CellValue2();
            result.valueType = formula.kind;
            result.value = formula.payload;
            return result;
        }
        return this.value;
    }

    /**
     * Detaches a linked member of a shared formula (Worksheet4.detachSharedFormulas): the member
     * would get its own copy of the master's tokens. No reader keeps shared-formula masters, so
     * there is nothing to copy and the cell keeps the tokens it was read with.
     */
    public void a() {
    }

    /**
     * HyperlinkTable's removal step for a linked cell. The cell model keeps no link of its own (the
     * sheet's HyperlinkTable holds them, and the removal drops the entry there), so a cell has
     * nothing to clear; a link is added through HyperlinkTable.addHyperlink.
     */
    public void setHyperlink(HyperlinkInfo link) {
    }

    /** Gives the cell the style in place of its own (the pivot format paste's fresh default style). */
    public final void resetStyle(CellStyle2 style) {
        this.setStyle(style);
    }

    /** A copy of the cell's style to edit; the changes reach the cell through setStyle. */
    public final CellStyle2 copyStyle() {
        return this.getStyle();
    }
}
