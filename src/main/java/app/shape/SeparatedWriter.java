/*
 * Writes a block of cells into out as brace-enclosed text. emitInt opens with '{', and each cell
 * is written followed by the value separator. Row ends replace the last separator with the record
 * separator, and result turns the final separator into '}'. A blank cell and a whole blank row are
 * each built once and cached as strings for reuse. The separators come from the FormulaTextBuilder
 * and default to ',' and ';' when it is null.
 */
package app.shape;

public final class SeparatedWriter implements EventSink {
    /**
     * One full blank row, its cells plus the trailing record separator, captured on the first
     * emitRepeat; its width stays fixed at the ccount of that call.
     */
    public String cachedPair;
    /**
     * One blank cell plus the value separator, captured on the first emitOffset.
     */
    public String cachedSeparator;
    public final CellArray context;
    public final char entrySeparator;
    public final FormulaTextBuilder options;
    public final StringBuilder out;
    /**
     * emitIntPair alternates: the first call only sets this flag, and the second replaces the last
     * character with the record separator; emitRepeat also applies and clears it.
     */
    public boolean pendingSeparator = false;
    public final char separator;

    public SeparatedWriter(CellArray context, FormulaTextBuilder options, StringBuilder out) {
        char valueSep = ',';
        this.context = context;
        this.options = options;
        this.out = out;
        char recordSep = ';';
        if (options != null) {
            recordSep = options.recordSeparator;
            valueSep = options.valueSeparator;
        }
        this.entrySeparator = recordSep;
        this.separator = valueSep;
    }

    @Override // app.shape.EventSink
    public final void emitInt(int index) {
        this.out.append('{');
    }

    @Override // app.shape.EventSink
    public final Object result() {
        StringBuilder out = this.out;
        // Overwrites the trailing separator, so the last thing written must be a separator, or
        // that character is lost.
        out.setCharAt(out.length() - 1, '}');
        return null;
    }

    @Override // app.shape.EventSink
    public final void emitIntPair(int r, int c) {
        if (this.pendingSeparator) {
            StringBuilder sb = this.out;
            sb.setCharAt(sb.length() - 1, this.entrySeparator);
            this.pendingSeparator = false;
            return;
        }
        this.pendingSeparator = true;
    }

    @Override // app.shape.EventSink
    public final void emitRepeat(int r, int ccount) {
        if (this.pendingSeparator) {
            StringBuilder sb = this.out;
            sb.setCharAt(sb.length() - 1, this.entrySeparator);
            this.pendingSeparator = false;
        }
        String str = this.cachedPair;
        if (str == null) {
            int offset = this.out.length();
            emitOffset(0, ccount);
            StringBuilder sb = this.out;
            sb.setCharAt(sb.length() - 1, this.entrySeparator);
            StringBuilder buf = this.out;
            // The substring runs from offset to the current end, which is exactly one blank row of
            // ccount cells.
            this.cachedPair = buf.substring(offset, (buf.length() - offset) + offset);
            return;
        }
        this.out.append(str);
    }

    @Override // app.shape.EventSink
    public final void emitOffset(int c, int ccount) {
        String str = this.cachedSeparator;
        if (str == null) {
            int offset = this.out.length();
            this.context.blankValue().appendTo(this.out, this.options);
            this.out.append(this.separator);
            StringBuilder sb = this.out;
            this.cachedSeparator = sb.substring(offset, (sb.length() - offset) + offset);
            // The first call writes one cell and then ccount - c - 1 copies, so both branches
            // write ccount - c cells when c < ccount; for example, emitOffset(1, 4) writes three.
            for (int n = c + 1; n < ccount; n++) {
                this.out.append(this.cachedSeparator);
            }
            return;
        }
        for (int n = c; n < ccount; n++) {
            this.out.append(str);
        }
    }

    @Override // app.shape.EventSink
    public final void emitValue(int r, Selectable v) {
        v.appendTo(this.out, this.options);
        this.out.append(this.separator);
    }

    @Override // app.shape.EventSink
    public final void emitTriple(int index, int row, int column) {
        this.context.appendCells(row, column, this.out, this.options);
        this.out.append(this.separator);
    }

    @Override // app.shape.EventSink
    public final void emitTripleWide(int r, int rcount, int ccount) {
        // rcount is exclusive. Going through emitRepeat first ensures cachedPair exists before the
        // loop appends it.
        if (r < rcount) {
            emitRepeat(r, ccount);
            // For r = 2 and rcount = 5, three blank rows are written: one by emitRepeat and two
            // from the cache.
            for (int next = r + 1; next < rcount; next++) {
                this.out.append(this.cachedPair);
            }
        }
    }
}
