package app.shape;

import java.util.ArrayList;

/**
 * The data reference of a chart series part (its name, categories, values or label): the formula
 * text, the parts parsed from it (literal texts and numbers, or cell references), the values
 * cached with it in the file, and the raw cached record bytes.
 */
public final class SeriesDataRef {
    public final Chart chart;
    /** The formula text without its leading '='. */
    public String a;
    /** The parsed parts: String and Double literals, AreaRef references (null for a part that is neither). */
    public ArrayList tokens;
    /** The sheet name of each reference in tokens, at the same index (null for literals and own-sheet references). */
    public ArrayList sheets;
    /** The cached values, one a point. */
    public ArrayList d;
    /** The cached record bytes as read from the file. */
    public byte[] cachedData;

    public SeriesDataRef(Chart chart) {
        this.chart = chart;
    }

    /**
     * A reference to the same formula as previous keeps previous' cached values, which stay
     * right until the cells are read again.
     */
    public SeriesDataRef(Chart chart, String formula, SeriesDataRef previous) {
        this.chart = chart;
        if (formula != null)
            parseFormula(formula);
        if (previous != null && previous.a != null && previous.a.equals(this.a)) {
            this.d = previous.d;
            this.cachedData = previous.cachedData;
        }
    }

    /**
     * Splits the formula at its top-level commas ("(Sheet1!$A$1:$A$3,Sheet1!$C$1)" gives two parts,
     * "{1,2}" two literals). A quoted part is a text literal, a number part a Double, anything else
     * a reference "Sheet!A1:B2" whose sheet name may be quoted.
     */
    public final void parseFormula(String formula) {
        String f = formula.trim();
        if (f.startsWith("="))
            f = f.substring(1).trim();
        this.a = f;
        this.tokens = new ArrayList();
        this.sheets = new ArrayList();
        while (f.length() > 1 && ((f.charAt(0) == '(' && f.charAt(f.length() - 1) == ')') || (f.charAt(0) == '{' && f.charAt(f.length() - 1) == '}')))
            f = f.substring(1, f.length() - 1).trim();
        int depth = 0;
        boolean quoted = false;
        char quoteChar = 0;
        int start = 0;
        for (int i = 0; i <= f.length(); i++) {
            char c = i < f.length() ? f.charAt(i) : ',';
            if (quoted ? c == quoteChar : (c == '\'' || c == '"')) {
                quoted = !quoted;
                quoteChar = c;
            } else if (!quoted && (c == '(' || c == '{'))
                depth++;
            else if (!quoted && (c == ')' || c == '}'))
                depth--;
            else if (!quoted && depth == 0 && (c == ',' || c == ';')) {
                addPart(f.substring(start, i).trim());
                start = i + 1;
            }
        }
    }

    private void addPart(String part) {
        String sheet = null;
        Object token = null;
        if (part.length() >= 2 && part.charAt(0) == '"' && part.charAt(part.length() - 1) == '"') {
            token = part.substring(1, part.length() - 1).replace("\"\"", "\"");
        } else {
            try {
                token = Double.valueOf(part);
            } catch (NumberFormatException e) {
                int bang = part.lastIndexOf('!');
                String area = part;
                if (bang >= 0) {
                    sheet = part.substring(0, bang);
                    if (sheet.length() >= 2 && sheet.charAt(0) == '\'' && sheet.charAt(sheet.length() - 1) == '\'')
                        sheet = sheet.substring(1, sheet.length() - 1).replace("''", "'");
                    area = part.substring(bang + 1);
                }
                int colon = area.indexOf(':');
                char[] chars = area.toCharArray();
                int[] first = colon < 0 ? CellNames.parseReference(chars, 0, chars.length - 1, false) : CellNames.parseReference(chars, 0, colon - 1, false);
                int[] last = colon < 0 ? first : CellNames.parseReference(chars, colon + 1, chars.length - 1, false);
                if (first != null && last != null)
                    token = colon < 0 ? new AreaRef(first[0], first[1]) : new AreaRef.Area(first[0], first[1], last[0], last[1]);
            }
        }
        this.tokens.add(token);
        this.sheets.add(sheet);
    }

    /** True when there are parts and each was understood. */
    public final boolean isValid() {
        if (this.tokens == null || this.tokens.isEmpty())
            return false;
        for (Object token : this.tokens)
            if (token == null)
                return false;
        return true;
    }

    /** The number of points: the cached values when there are any, else the literals plus the cells referred to. */
    public final int getCount() {
        if (this.d != null)
            return this.d.size();
        int count = 0;
        if (this.tokens != null)
            for (Object token : this.tokens) {
                if (token instanceof AreaRef) {
                    AreaRef r = (AreaRef) token;
                    count += (Math.abs(r.lastRow - r.firstRow) + 1) * (Math.abs((r.lastColumn & AreaRef.COLUMN_MASK) - (r.firstColumn & AreaRef.COLUMN_MASK)) + 1);
                } else if (token != null) {
                    count++;
                }
            }
        return count;
    }

    /** The text of the value at index: the cached value, else a literal part; null when there is none. */
    public final String valueAt(int index) {
        Object value = null;
        if (this.d != null) {
            if (index >= 0 && index < this.d.size())
                value = this.d.get(index);
        } else if (this.tokens != null && index >= 0 && index < this.tokens.size() && !(this.tokens.get(index) instanceof AreaRef)) {
            value = this.tokens.get(index);
        }
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value) && !Double.isInfinite((Double) value))
            return String.valueOf(((Double) value).longValue());
        return value == null ? null : value.toString();
    }

    /** The formula text as written in a cell, with its '='; null when there is none. */
    public final String getFormula() {
        return this.a == null ? null : "=" + this.a;
    }

    /** The references among the parts, in order; flag[0] is set when a part is no reference. */
    public final ArrayList<AreaRef> collectRanges(boolean[] flag) {
        ArrayList<AreaRef> ranges = new ArrayList<>();
        if (this.tokens != null)
            for (Object token : this.tokens) {
                if (token instanceof AreaRef)
                    ranges.add((AreaRef) token);
                else
                    flag[0] = true;
            }
        return ranges;
    }

    /** Takes source's formula, parts and cached values; the lists are copied, not shared. */
    public final void copyFrom(SeriesDataRef source) {
        this.a = source.a;
        this.tokens = source.tokens == null ? null : new ArrayList(source.tokens);
        this.sheets = source.sheets == null ? null : new ArrayList(source.sheets);
        this.d = source.d == null ? null : new ArrayList(source.d);
        this.cachedData = source.cachedData == null ? null : source.cachedData.clone();
    }

    /**
     * What the formula gives: 1 when some part refers to cells, 2 when all parts are literal
     * values, 0 when a part was not understood (or there is none).
     */
    public final int getType() {
        if (!isValid())
            return 0;
        for (Object token : this.tokens)
            if (token instanceof AreaRef)
                return 1;
        return 2;
    }

    /** The cell references among the parts, in order. */
    public final AreaRef[] getAreas() {
        return collectRanges(new boolean[1]).toArray(new AreaRef[0]);
    }

    /** The count written with the reference in a chart record: its number of points. */
    public final int getCode() {
        return getCount();
    }

    /** getType under the name the chart record writer uses: 1 cell references, 2 literal values only, 0 neither. */
    public final int getKind() {
        if (this.tokens == null && this.a != null)
            parseFormula(this.a);
        return getType();
    }

    /** True when the literal values were written as an array constant ("{1,2,3}"), not as one value. */
    public final boolean isFlagged() {
        return this.a != null && this.a.trim().startsWith("{");
    }

    /** True when a list of values (cached or bound) is held. */
    public final boolean hasList() {
        return this.d != null;
    }

    /**
     * The texts of the cells of range (one of the parts), row by row, joined by single spaces; empty
     * cells are left out. The range is read on its own sheet, else on the chart's sheet.
     */
    public final String formatRange(AreaRef range) {
        String name = null;
        if (this.tokens != null && this.sheets != null)
            for (int i = 0; i < this.tokens.size(); i++)
                if (this.tokens.get(i) == range)
                    name = (String) this.sheets.get(i);
        Worksheet2 sheet = name == null ? this.chart.parentSheet : this.chart.workbook.getSheetByName(name);
        StringBuilder sb = new StringBuilder();
        if (sheet == null || sheet.cellData == null)
            return "";
        int firstColumn = range.firstColumn & AreaRef.COLUMN_MASK, lastColumn = range.lastColumn & AreaRef.COLUMN_MASK;
        for (int row = Math.min(range.firstRow, range.lastRow); row <= Math.max(range.firstRow, range.lastRow); row++)
            for (int column = Math.min(firstColumn, lastColumn); column <= Math.max(firstColumn, lastColumn); column++) {
                Cell7 cell = sheet.cellData.getCellAt(row, column);
                String text = cell == null ? null : cell.getText();
                if (text != null && text.length() > 0) {
                    if (sb.length() > 0)
                        sb.append(' ');
                    sb.append(text);
                }
            }
        return sb.toString();
    }

    /**
     * The values the chart converter extracted from this reference (ChartConverter's b), in the
     * order it laid them out; later steps of the same conversion read them from here.
     */
    public ArrayList b;

    /**
     * The values of this reference, one SeriesDataValue a point: the literal parts as they stand and the
     * cells of each referred range row by row, each with its value and CellValue2 kind (0 boolean,
     * 2 error (its text), 3 blank, 4 number, 5 text), its number format code (name) and
     * format index (flags); a cell in a hidden row or column is not enabled. numbers: a text value
     * that reads as a number is given as one (kind 4). cachedOnly (a pivot chart, whose cells are
     * not the source): the values cached with the reference stand in for the cells, as they do
     * when a part names a sheet the workbook lacks; missing[0] is set when neither can be had.
     * label: the reference holds a name or label (the cells are read the same way).
     * CellFormat4 calls this collect, PivotTable getItems.
     */
    public final ArrayList e(boolean numbers, boolean cachedOnly, boolean[] missing, boolean label) {
        ArrayList items = new ArrayList();
        boolean cached = cachedOnly || this.tokens == null;
        for (int i = 0; !cached && i < this.tokens.size(); i++) {
            Object token = this.tokens.get(i);
            String name = this.sheets == null ? null : (String) this.sheets.get(i);
            Worksheet2 sheet = name == null ? this.chart.parentSheet : this.chart.workbook.getSheetByName(name);
            if (!(token instanceof AreaRef)) {
                items.add(typed(null, token, numbers));
                continue;
            }
            if (sheet == null || sheet.cellData == null) {
                cached = true;
                break;
            }
            AreaRef range = (AreaRef) token;
            int firstColumn = range.firstColumn & AreaRef.COLUMN_MASK, lastColumn = range.lastColumn & AreaRef.COLUMN_MASK;
            for (int row = Math.min(range.firstRow, range.lastRow); row <= Math.max(range.firstRow, range.lastRow); row++)
                for (int column = Math.min(firstColumn, lastColumn); column <= Math.max(firstColumn, lastColumn); column++) {
                    Cell7 cell = sheet.cellData.getCellAt(row, column);
                    SeriesDataValue item;
                    if (cell == null) {
                        item = new SeriesDataValue(null, null);
                    } else {
                        CellStyle2 style = cell.getStyle();
                        int kind = cell.isNumeric() ? 4 : cell.getType();
                        Object value = kind == 3 ? null : kind == 4 ? (Object) cell.getNumber() : kind == 0 ? (Object) cell.isTrue() : cell.getText();
                        item = typed(style.getNumberFormat(), value, numbers);
                        if (item.valueType != 4)
                            item.valueType = kind;
                        item.flags = style.getFormatIndex();
                    }
                    item.enabled = sheet.cellData.getRowHeight(row) != 0.0 && !sheet.cellData.isColumnHidden(column);
                    items.add(item);
                }
        }
        if (cached) {
            items.clear();
            if (this.d != null)
                for (Object value : this.d)
                    items.add(typed(null, value, numbers));
            else if (this.tokens != null && getType() == 2)
                for (Object value : this.tokens)
                    items.add(typed(null, value, numbers));
            else
                missing[0] = true;
        }
        return items;
    }

    private static SeriesDataValue typed(String format, Object value, boolean numbers) {
        if (numbers && value instanceof String)
            try {
                value = Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                // stays text
            }
        return new SeriesDataValue(format, value);
    }

    /** e under CellFormat4's name. */
    public final ArrayList collect(boolean numbers, boolean cachedOnly, boolean[] missing, boolean label) {
        return e(numbers, cachedOnly, missing, label);
    }

    /** e under PivotTable's name. */
    public final ArrayList getItems(boolean numbers, boolean cachedOnly, boolean[] missing, boolean label) {
        return e(numbers, cachedOnly, missing, label);
    }

    /**
     * The categories of this reference laid out against the series' values (data, may be null).
     * A single range several cells deep both ways, when levels are wanted (multiLevel), gives one
     * list per level, each one item a point, and orientation[0] = the number of levels: the points
     * run along the side as long as data (else the longer side), level 0 is the first column (or
     * row). Anything else gives the flat list of e() and orientation[0] = 1.
     */
    public final ArrayList d(ArrayList data, boolean multiLevel, boolean cachedOnly, int[] orientation, boolean[] missing) {
        ArrayList items = e(false, cachedOnly, missing, false);
        orientation[0] = 1;
        if (!multiLevel || cachedOnly || missing[0] || this.tokens == null || this.tokens.size() != 1 || !(this.tokens.get(0) instanceof AreaRef))
            return items;
        AreaRef range = (AreaRef) this.tokens.get(0);
        int rows = Math.abs(range.lastRow - range.firstRow) + 1;
        int columns = Math.abs((range.lastColumn & AreaRef.COLUMN_MASK) - (range.firstColumn & AreaRef.COLUMN_MASK)) + 1;
        if (rows < 2 || columns < 2 || items.size() != rows * columns)
            return items;
        int points = data == null ? Math.max(rows, columns) : data.size();
        boolean down = points == rows || points != columns && rows >= columns;
        ArrayList levels = new ArrayList();
        for (int level = 0; level < (down ? columns : rows); level++) {
            ArrayList entries = new ArrayList();
            for (int point = 0; point < (down ? rows : columns); point++)
                entries.add(items.get(down ? point * columns + level : level * columns + point));
            levels.add(entries);
        }
        orientation[0] = levels.size();
        return levels;
    }

    /** ChartConverter's name for the reference as written (a series name given as text is this text). */
    public final String p() {
        return this.a;
    }

    /** The first cell reference among the parts; null when it refers to no cells. */
    public final AreaRef y() {
        if (this.tokens != null)
            for (Object token : this.tokens)
                if (token instanceof AreaRef)
                    return (AreaRef) token;
        return null;
    }

    /** True when nothing is given: no formula or text and no cached values. */
    public final boolean u() {
        return (this.a == null || this.a.length() == 0) && this.d == null;
    }

    /** Drops the cached values (list and raw record), so the reference is read again from its cells. */
    public final void m() {
        this.d = null;
        this.cachedData = null;
    }

    /** The name as held without reading the cells: the cached (or literal) first value; null when none. */
    public final String n() {
        return valueAt(0);
    }

    /** The reference text (the formula without '='); null when none. */
    public final String s() {
        return this.a;
    }

    /** True when the reference is one range several cells deep both ways (one that can hold label levels). */
    public final boolean A() {
        if (this.tokens == null || this.tokens.size() != 1 || !(this.tokens.get(0) instanceof AreaRef))
            return false;
        AreaRef range = (AreaRef) this.tokens.get(0);
        return range.lastRow != range.firstRow && (range.lastColumn & AreaRef.COLUMN_MASK) != (range.firstColumn & AreaRef.COLUMN_MASK);
    }

    /** True when the reference gives no values to read (no understood parts and no cached values). */
    public final boolean B() {
        return !isValid() && this.d == null;
    }

    /**
     * Keeps a reference whose cells are gone (no parts left after re-targeting) as its cached
     * values only: the formula text is dropped, the cached values d stay the data.
     */
    public final void w() {
        this.a = null;
    }

    /**
     * Runs the reference through a workbook-wide formula pass (Workbook2.writeData's processors: a
     * token format conversion, or a scan that reports the references it meets): the formula is
     * compiled for the chart's sheet and handed over as tokens as every other stored formula is.
     * The parts stay held as text, which no token format changes; a pass that leaves no tokens
     * (the cells are gone) leaves the reference with no parts, so the chart keeps only its cached
     * values. Literal parts refer to no cells and are not handed over.
     */
    public final void h(android.support.v4.media.g_2 ref) {
        if (this.a == null || y() == null)
            return;
        FormulaCompiler compiler = this.chart.workbook.formulaCompiler;
        compiler.reset();
        compiler.sheet = this.chart.parentSheet;
        byte[] compiled = compiler.compileText(this.a, false);
        if (compiled != null && ref.writeChunk(0, -1, compiled) && ref.getPayload() == null) {
            this.tokens = null;
            this.sheets = null;
        }
    }

    /**
     * The label text of a reference whose record bytes were cached with it (ChartSeries.getLabelString):
     * the cached values parsed beside the bytes, joined by single spaces as the range texts are;
     * null when none were parsed (the bytes' own format has no reader in the tree, and nothing sets
     * them today). chartType is not needed for the text. Weaker reading.
     */
    public final String decodeCached(int chartType) {
        if (this.d == null || this.d.isEmpty())
            return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.d.size(); i++) {
            String text = valueAt(i);
            if (text != null)
                sb.append(sb.length() > 0 ? " " : "").append(text);
        }
        return sb.length() == 0 ? null : sb.toString();
    }
}
