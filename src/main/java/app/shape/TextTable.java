/*
 * Rich-text cell value that keeps its style runs either as raw record bytes or as an already
 * parsed CellStyleBits. getParsed decodes the bytes on its first call and caches the result in
 * parsed. copyFrom and sameContent both read runs through getParsed, so data must be set whenever
 * parsed is null. copyFrom deep-copies the runs and remaps the style index when the target
 * workbook differs.
 */
package app.shape;

import app.util.ListUtil;
import app.util.DocUtils;
import app.util.StringUtil;
import java.util.Iterator;

/**
 * Rich text with extra text runs, parsed lazily from raw record bytes.
 */
public final class TextTable extends RichText {
    public byte[] data;
    public CellStyleBits parsed;

    public TextTable() {
    }

    public TextTable(String text) {
        this.text = text;
    }

    public TextTable(String text, byte[] rawData, Object parsedOrRaw) {
        this.text = text;
        // Any object that is not a byte array is cast to CellStyleBits, so other types throw
        // ClassCastException.
        if (parsedOrRaw instanceof byte[]) {
            this.data = (byte[])parsedOrRaw;
        } else {
            this.parsed = (CellStyleBits)parsedOrRaw;
        }
        this.rawData = rawData;
    }

    @Override
    public final boolean isEditable() {
        // True when raw record bytes exist or at least one run is present; an empty run list alone
        // does not count.
        return rawData != null || (runs != null && runs.size() > 0);
    }

    @Override
    public final void copyFrom(Cell7 source, RichText srcCell, Cell7 target, SheetMapper mapper) {
        super.copyFrom(source, srcCell, target, mapper);
        parsed = new CellStyleBits();
        CellStyleBits src = ((TextTable)srcCell).getParsed();
        // With the same entry on both sides the index is valid in the target as it is; otherwise
        // the target's index for the source style is used.
        if (mapper.isSameEntry()) {
            parsed.index = src.index;
        } else {
            // re-register the style in the target workbook
            CellStyle srcStyle = source.sheet.workbook.workbook.fontTable.getStyleAt(src.index);
            parsed.index = target.sheet.workbook.workbook.fontTable.findOrAddStyleIndex(srcStyle);
        }
        parsed.bits = src.bits;
        RecordList2<CellRef> dst = parsed.data;
        RecordList2<CellRef> list = src.data;
        Iterator<CellRef> it = list.iterator();
        // Runs are copied field by field into new CellRef objects, so edits to the copy do not
        // reach the source's runs.
        while (it.hasNext()) {
            CellRef existing = it.next();
            CellRef cloned = new CellRef();
            cloned.row = existing.row;
            cloned.col = existing.col;
            cloned.text = existing.text;
            ListUtil.append(cloned, dst.items);
        }
    }

    @Override
    public final boolean sameContent(RichText d) {
        if (!(d instanceof TextTable)) {
            return false;
        }
        if (!super.sameContent(d)) {
            return false;
        }
        CellStyleBits a = getParsed();
        CellStyleBits b = ((TextTable)d).getParsed();
        // Runs are compared position by position only after index, bits and run count all match.
        if (a.index == b.index && a.bits == b.bits && a.data.size() == b.data.size()) {
            for (int i = 0; i < b.data.size(); i++) {
                CellRef cb = b.data.get(i);
                CellRef ca = a.data.get(i);
                if (cb.row != ca.row || cb.col != ca.col || !StringUtil.safeEquals(cb.text, ca.text)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public final CellStyleBits getParsed() {
        if (parsed == null) {
            parsed = new CellStyleBits();
            byte[] raw = data;
            int len = text.length();
            // A shorter buffer leaves parsed as an empty CellStyleBits, which is still cached.
            // Header as read: style index at 4, bits byte at 6, run count at 8, and text length in
            // chars at 10, which is 0 when the buffer is under 12 bytes.
            if (raw.length >= 10) {
                parsed.index = DocUtils.readUnsignedShort(4, raw) & 0xffff;
                parsed.bits = raw[6];
                int count = DocUtils.readUnsignedShort(8, raw) & 0xffff;
                int textLen = raw.length >= 12 ? (DocUtils.readUnsignedShort(10, raw) & 0xffff) : 0;
                if (textLen != 0) {
                    // Two bytes per char, with the text starting at byte 14; e.g. textLen 5 covers
                    // bytes 14 to 23 and textEnd is 24. Text that would run past the buffer yields
                    // no runs.
                    int textByteLen = 1 * (textLen * 2);
                    int textEnd = 14 + textByteLen;
                    if (textEnd <= raw.length) {
                        CharsetCodec cc = CharsetCodec.unicode();
                        String s = cc.decode(14, textByteLen, raw);
                        // With no run records, a single run at row 0 takes the whole decoded
                        // string, with col set to the cell text length.
                        if (count == 0) {
                            CellRef run = new CellRef();
                            run.row = 0;
                            run.col = len;
                            run.text = s;
                            ListUtil.append(run, parsed.data.items);
                        } else {
                            CellRef lastRun = null;
                            int lastEnd = 0;
                            // run records follow the text, 6 bytes each
                            int offset = textEnd;
                            for (int i = 0; i < count; i++) {
                                if (offset + 6 > raw.length) {
                                    break;
                                }
                                int end = DocUtils.readUnsignedShort(offset, raw) & 0xffff;
                                // Ends must stay inside s and must not decrease; the first bad
                                // record stops parsing, and runs already added remain.
                                if (end >= s.length() || end < lastEnd) {
                                    break;
                                }
                                int row = DocUtils.readUnsignedShort(offset + 2, raw) & 0xffff;
                                int lastCol = DocUtils.readUnsignedShort(offset + 4, raw) & 0xffff;
                                offset += 6;
                                CellRef run = new CellRef();
                                run.row = row;
                                // col holds a span, e.g. row 2 and lastCol 4 give 3.
                                run.col = lastCol - row + 1;
                                ListUtil.append(run, parsed.data.items);
                                if (lastRun != null) {
                                    // A run's text is set only when the next end arrives, and it
                                    // runs from its own end through the next one inclusive; for s
                                    // = "abcdef" with ends 1 and 3 the first run gets "bcd" and
                                    // the last, below, "def".
                                    lastRun.text = s.substring(lastEnd, end - lastEnd + 1 + lastEnd);
                                }
                                lastRun = run;
                                lastEnd = end;
                            }
                            if (lastRun != null) {
                                lastRun.text = s.substring(lastEnd);
                            }
                        }
                    }
                }
                return parsed;
            }
        }
        return parsed;
    }
}
