/*
 * Turns fields of a binary cell record into cell values, formats, formulas, aliases and comments,
 * and separately parses an XML metadata part. Each binary reader takes a byte array and an offset
 * and reads a little-endian int or an 8-byte double there. It returns the offset just past what it
 * read, so calls can be chained across a record. Ids are resolved through maps on the
 * ChartSeriesReader held in mapping, and one cell style, fetched once, is kept in handler.
 * readMetadata writes int arrays into handler and mapping and a row number into lastKey, so those
 * fields hold different types depending on which path last wrote them.
 */
package app.shape;

import app.util.DocUtils;
import app.util.StringUtil;
import app.util.StringUtil2;
import app.value.ValueBox;
import chart.render2.ChartUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class RecordReader
{
    /**
     * Cast to ChartSeriesReader by every id-resolving reader. readMetadata may replace it with the
     * trimmed array of extra cell-metadata row numbers.
     */
    public Object mapping;
    /**
     * Starts at -1. readSharedString keeps its last index here to skip repeats. The cell-metadata
     * pass stores its first matching row here, or a negative count when nothing matched.
     */
    public int lastKey;
    public Object store;
    /**
     * Holds either the style created on the first format that needs one, or, after readMetadata,
     * the value-binding array.
     */
    public Object handler;

    /**
     * Reads a 4-byte index into labelMap and puts that record's format pattern on the kept style.
     * A record with extraData is replaced by the first entry in the workbook's format list whose
     * extraData is equal. An empty pattern leaves the style untouched.
     */
    public final int readSharedString(byte[] data, int pos, Cell7 cell) {
        int idx = DocUtils.readIntLE(data, pos);
        // The same index twice in a row is skipped because the kept style already carries that
        // pattern. For example, indexes 7, 7, 9 apply only the patterns for 7 and 9.
        if (this.lastKey == idx) return pos + 4;
        this.lastKey = idx;

        ChartSeriesReader ctx = (ChartSeriesReader) this.mapping;
        NumberFormatRecord fmt = (NumberFormatRecord) ctx.labelMap.get(idx);
        if (fmt.extraData != null) {
            Iterator it = ctx.context.formats.iterator();
            while (it.hasNext()) {
                NumberFormatRecord cand = (NumberFormatRecord) it.next();
                if (fmt.extraData.equals(cand.extraData)) { fmt = cand; break; }
            }
        }

        String pattern = fmt.formatString;
        if (!StringUtil.isEmpty(pattern)) {
            // The style is created from whichever cell first needs one. Every later call reuses
            // that object, whatever cell it is given.
            if ((CellStyle2) this.handler == null) {
                cell.prepare();
                this.handler = cell.getStyle();
            }
            ((CellStyle2) this.handler).setFormatPattern(pattern);
        }
        return pos + 4;
    }

    // Numbers, dates and booleans take 8 bytes; the other record types take a 4-byte index.
    public final int readValue(byte[] data, int pos, Cell7 cell, byte type) {
        if (type == 2) {
            double val = DocUtils.bytesToDouble(pos, data);
            cell.setValue(val);
            return pos + 8;
        } else if (type == 3) {
            // Type 3 is a 4-byte id into fillMap. An unknown id leaves the cell unchanged but
            // still advances 4 bytes. A plain-text cell gets only the text, and any other cell
            // gets the full rich value.
            int colorId = DocUtils.readIntLE(data, pos);
            ChartSeriesReader ctx3 = (ChartSeriesReader) this.mapping;
            if (ctx3.fillMap.containsKey(colorId)) {
                IntHolder2 ipr = (IntHolder2) ctx3.fillMap.get(colorId);
                if (cell.isPlainText()) {
                    cell.setValue(ipr.text);
                } else {
                    cell.setRichValue(4, ipr, false);
                }
            }
        } else if (type == 5) {
            // Type 5 is a double that is clamped to DateValue's limits at or beyond the two
            // bounds. Otherwise it is added to the reference date with a scale of 1000.
            double seconds = DocUtils.bytesToDouble(pos, data);
            DateValue dt;
            if (seconds >= 2.524239936E11) {
                dt = DateValue.MAX_VALUE;
            } else if (seconds <= -6.3113904E10) {
                dt = DateValue.MIN_VALUE;
            } else {
                dt = StyleHelper.referenceDate.addScaled(seconds, 1000);
            }

            // The serial depends on the workbook's 1904 date setting, so the same date can yield
            // different serials in different workbooks.
            boolean epoch1904 = cell.sheet.workbook.workbook.book.isDate1904();
            Random noise = CellNames.random;
            double serial = StringUtil2.toSerial(dt, epoch1904);
            if (serial < 0.0D) {
                // Dates before the serial range are stored as formatted text.
                String text;
                CellStyle2 fmt = (CellStyle2) this.handler;
                // When a style is kept and its resolved format's getPageCount returns 3, that
                // format renders the date. Any other result, or no style yet, falls back to
                // StringUtil2.formatDate.
                if (fmt != null) {
                    ChartSeriesReader ctx = (ChartSeriesReader) this.mapping;
                    StyleHost host = ctx.context.document.settings.style;
                    ContentSource src = host.resolveFormat(fmt);
                    if (src.getPageCount() == 3) {
                        text = src.createView(host.formatContext, 16, dt).toText();
                    } else {
                        text = StringUtil2.formatDate(dt);
                    }
                } else {
                    text = StringUtil2.formatDate(dt);
                }
                cell.setValue(text);
            } else {
                cell.setValue(serial);
            }
            return pos + 8;
        } else if (type == 6) {
            // Type 6 treats any nonzero double as true. For example, 0.0 and -0.0 give false, and
            // NaN gives true.
            double n = DocUtils.bytesToDouble(pos, data);
            cell.setValue(n != 0.0D);
            return pos + 8;
        } else if (type == 9) {
            // Type 9 is a 4-byte id into the listener's byName map, which leads through two cached
            // lookups to a parsed entry whose title becomes the cell value. An id without an
            // EntryRef, or any lookup that finds nothing, leaves the cell unchanged.
            int richId = DocUtils.readIntLE(data, pos);
            ChartSeriesReader ctx2 = (ChartSeriesReader) this.mapping;
            PartContext rr = ctx2.listener;
            HashMap byName = rr.byName;
            EntryRef ref;
            if (byName == null) {
                ref = null;
            } else {
                Object found = byName.get(richId);
                ref = found instanceof EntryRef ? (EntryRef) found : null;
            }

            ParsedEntry chartPart = null;
            if (ref != null) {
                // refCache maps a reference id to the EntryRef read from its record. The map is
                // created on first use and only non-null results are stored, so a record that
                // yields nothing is read again on each call.
                int refId = ref.id;
                if (rr.refCache == null) {
                    rr.refCache = new HashMap<>();
                }
                Object cachedRef = rr.refCache.get(refId);
                EntryRef target = cachedRef instanceof EntryRef ? (EntryRef) cachedRef : null;
                if (target == null) {
                    WireReader refReader = rr.owner.context.getReader(refId, 6218, rr.options);
                    // Tags are read until one has maxIndex 0. Field 1 holds the EntryRef, and
                    // every other field is passed over with skipField.
                    while (true) {
                        IndexRange rec = refReader.readTag();
                        if (rec.maxIndex == 0) break;
                        if (rec.maxIndex == 1) {
                            target = EntryRef.read(refReader);
                            break;
                        }
                        refReader.skipField(rec.minIndex);
                    }
                    if (target != null) {
                        rr.refCache.put(refId, target);
                    }
                }

                if (target != null) {
                    int targetId = target.id;
                    // entryCache maps the target id to its parsed entry, with the same lazy
                    // creation and no caching of misses. Its reader accepts either of two record
                    // types.
                    if (rr.entryCache == null) {
                        rr.entryCache = new HashMap<>();
                    }
                    Object cachedEntry = rr.entryCache.get(targetId);
                    chartPart = cachedEntry instanceof ParsedEntry ? (ParsedEntry) cachedEntry : null;
                    if (chartPart == null) {
                        TableStore entryStore = rr.owner.context;
                        PropertyBag entryPart = rr.options;
                        WireReader entryReader = entryStore.getReaderAny(targetId, new int[]{2001, 2005}, entryPart);
                        if (entryReader != null) {
                            chartPart = ParsedEntry.parse(entryStore, entryReader, 1);
                        }
                        if (chartPart != null) {
                            rr.entryCache.put(targetId, chartPart);
                        }
                    }
                }
            }

            boolean hasLink = false;
            if (chartPart != null) {
                ArrayList references = chartPart.references;
                // Only the first reference run is used. The field-2 string of its record becomes a
                // URL hyperlink at this cell's row and column, and if several such fields appear,
                // the last one wins.
                if (references != null && references.size() > 0) {

                    EntryRef linkRef = ((AttributeRun) chartPart.references.get(0)).ref;
                    if (linkRef != null) {

                        TableStore linkStore = chartPart.context;
                        PropertyBag linkPart = chartPart.style;
                        WireReader linkReader = linkStore.getReader(linkRef.id, 2032, linkPart);
                        ValueBox rel;
                        if (linkReader != null) {
                            rel = new ValueBox(2);
                            while (true) {
                                IndexRange rec = linkReader.readTag();
                                if (rec.maxIndex == 0) break;
                                if (rec.maxIndex != 2) {
                                    linkReader.skipField(rec.minIndex);
                                    continue;
                                }
                                rel.value = linkReader.readString();
                            }
                        } else {
                            rel = null;
                        }
                        if (rel != null) {
                            cell.sheet.workbook.hyperlinks.addUrlHyperlink((String) rel.value, cell.getRowIndex(), cell.value.code);
                            hasLink = true;
                        }
                    }
                }
                cell.setValue(chartPart.title);

                // Keyword runs format the title only for non-plain cells with no hyperlink. Each
                // run spans from its start to the next run's start, and the last run spans to the
                // title's end. For example, a title of length 10 with runs at 0 and 4 gives ranges
                // of 4 and 6 characters. A run whose style reads as null is left unformatted.
                if (!cell.isPlainText() && !hasLink && chartPart.keywords != null) {

                    int i = 0;
                    while (true) {
                        if (i >= chartPart.keywords.size()) break;
                        AttributeRun pair = (AttributeRun) chartPart.keywords.get(i);
                        CellStyle2 fmt = chartPart.context.readTableModel(chartPart.style, pair.ref);
                        if (fmt != null) {
                            int end = chartPart.title.length();
                            if (i + 1 < chartPart.keywords.size()) {
                                end = ((AttributeRun) chartPart.keywords.get(i + 1)).start;
                            }
                            cell.getRange(pair.start, end - pair.start).getFormat().apply(fmt.getFont(), null);
                        }
                        i++;
                    }
                }
            }
        }
        // Types 3 and 9 advance 4 bytes here, and so does any unlisted type, which changes nothing
        // in the cell.
        return pos + 4;
    }

    /**
     * Reads a 4-byte id into lineMap and reads that entry's style through the drawing part. It
     * then merges the style into the kept style with StyleHelper.applyStyle, passing type along.
     * If no style is kept yet, one is created from this cell first.
     */
    public final int readReference(byte[] data, int pos, Cell7 cell, int type) {
        int refId = DocUtils.readIntLE(data, pos);

        ChartSeriesReader ctx = (ChartSeriesReader) this.mapping;
        PropertyBag style = ctx.drawingPart;

        EntryRef ref = (EntryRef) ctx.lineMap.get(refId);

        CellStyle2 format = ctx.context.readTableModel(style, ref);

        if ((CellStyle2) this.handler == null) {
            cell.prepare();
            this.handler = cell.getStyle();
        }

        StyleHelper.applyStyle(format, (CellStyle2) this.handler, type);
        return pos + 4;
    }

    /**
     * Because lastKey starts at -1, the first readSharedString call applies its pattern unless its
     * index is itself -1.
     */
    public RecordReader(ChartSeriesReader ctx) {
        this.lastKey = -1;
        this.mapping = ctx;
        this.store = ctx.workbook.cellData;
    }

    /**
     * Acts only when the reader is on a non-empty metadata element, and handles child sections in
     * document order. Later sections use arrays built by earlier ones: valueMetadata needs
     * metadataTypes and mdxMetadata, and cellMetadata needs metadataTypes. Unrecognised children
     * are skipped, and count restarts at 0 for each child section.
     */
    public final void readMetadata(XmlReader reader) {
        reader.moveToContent();
        if (reader.current.index == XmlReader.ELEMENT && "metadata".equals(reader.current.name) && !reader.isEmptyElement()) {
            reader.enter();

            String[] types = null;
            int[] mdxMap = null;
            // Node index 1 starts an element, 4 ends the enclosing one.
            while (reader.current.index != XmlReader.END_ELEMENT) {
                reader.moveToContent();
                if (reader.current.index == XmlReader.ELEMENT) {
                    int count = 0;
                    if ("metadataTypes".equals(reader.current.name)) {
                        // Each array starts at the section's declared count, never negative, and
                        // doubles when full, growing 0, 1, 2, 4 from an empty start. The types
                        // array is not trimmed, so unused trailing slots stay null, and typeAt
                        // treats them as no match.
                        types = new String[Math.max(0, NumberParser.getCount(reader))];
                        reader.enter();
                        while (ChartUtils.readBoolean(reader))
                        {
                            if ("metadataType".equals(reader.current.name)) {
                                if (types.length == count) {
                                    String[] grownTypes = new String[Math.max(1, count << 1)];
                                    System.arraycopy(types, 0, grownTypes, 0, count);
                                    types = grownTypes;
                                }
                                // Type names are kept in document order, and rc elements refer to
                                // them by 1-based position through typeAt.
                                types[count] = reader.getAttribute("name");
                                ++count;
                            }

                            reader.skip();
                        }
                        continue;
                    }

                    if ("mdxMetadata".equals(reader.current.name)) {
                        mdxMap = new int[Math.max(0, NumberParser.getCount(reader))];
                        reader.enter();
                        while (ChartUtils.readBoolean(reader)) {
                            // Each mdx element takes one slot in order. The slot gets the x
                            // attribute of n only when f is "m" and the first child is a non-empty
                            // t whose first child is n; otherwise it keeps 0.
                            if ("mdx".equals(reader.current.name))
                            {
                                if (mdxMap.length == count)
                                {
                                    int[] indexes = new int[Math.max(1, count << 1)];
                                    System.arraycopy(mdxMap, 0, indexes, 0, count);
                                    mdxMap = indexes;
                                }
                                if (!reader.isEmptyElement() && "m".equals(reader.getAttribute("f"))) {
                                    reader.enter();
                                    if (ChartUtils.readBoolean(reader)) {
                                        if ("t".equals(reader.current.name) && !reader.isEmptyElement()) {
                                            reader.enter();
                                            if (ChartUtils.readBoolean(reader)) {
                                                if ("n".equals(reader.current.name)) {
                                                    String value = reader.getAttribute("x");
                                                    if (value != null) {
                                                        mdxMap[count] = NumberParser.parseInt(value);
                                                    }
                                                }
                                                reader.skip();
                                            }
                                        } else {
                                            reader.skip();
                                        }
                                    }
                                } else {
                                    reader.skip();
                                }

                                ++count;
                                continue;
                            }
                            reader.skip();
                        }

                        // Trimming to the filled slots lets valueMetadata check its v index
                        // against the real count.
                        if (mdxMap.length > count) {
                            int[] indexes = new int[count];
                            System.arraycopy(mdxMap, 0, indexes, 0, count);
                            mdxMap = indexes;
                        }
                        continue;
                    }

                    // Each bk element takes one slot. The slot becomes mdxMap[v] when its first rc
                    // child refers to an XLMDX type and v is within mdxMap; otherwise it stays 0.
                    // For example, types ["XLMDX"], mdxMap [5, 8] and rc t="1" v="1" give 8.
                    if ("valueMetadata".equals(reader.current.name)) {
                        int[] valueBindings = new int[Math.max(0, NumberParser.getCount(reader))];
                        reader.enter();
                        while (ChartUtils.readBoolean(reader)) {
                            if ("bk".equals(reader.current.name)) {
                                if (valueBindings.length == count) {
                                    int[] newArr = new int[Math.max(1, count << 1)];
                                    System.arraycopy(valueBindings, 0, newArr, 0, count);
                                    valueBindings = newArr;
                                }
                                reader.enter();
                                if (ChartUtils.readBoolean(reader)) {
                                    if ("rc".equals(reader.current.name)) {
                                        String typeRef = reader.getAttribute("t");
                                        if (typeRef != null && "XLMDX".equals(typeAt(types, typeRef)) && mdxMap != null) {
                                            int mdxIndex = NumberParser.parseInt(reader.getAttribute("v"));
                                            if (mdxIndex >= 0 && mdxIndex < mdxMap.length) {
                                                valueBindings[count] = mdxMap[mdxIndex];
                                            }
                                        }
                                    }
                                    reader.skip();
                                }
                                ++count;
                                continue;
                            }
                            reader.skip();
                        }
                        // The trimmed bindings replace handler only when at least one bk was seen.
                        // An empty section leaves handler as it was.
                        if (count > 0) {
                            if (valueBindings.length > count) {
                                int[] trimmed = new int[count];
                                System.arraycopy(valueBindings, 0, trimmed, 0, count);
                                valueBindings = trimmed;
                            }
                            this.handler = valueBindings;
                        }
                        continue;
                    }

                    // r numbers bk elements from 1. While lastKey is negative, the first bk whose
                    // rc refers to an XLDAPR type goes into lastKey, and later matches collect in
                    // cellRows. For example, bk 1 XLDAPR, bk 2 other and bk 3 XLDAPR give lastKey
                    // 1 and cellRows [3].
                    if ("cellMetadata".equals(reader.current.name)) {
                        reader.enter();
                        int[] cellRows = null;
                        int r = 1;
                        while (ChartUtils.readBoolean(reader)) {
                            if ("bk".equals(reader.current.name)) {
                                reader.enter();
                                if (ChartUtils.readBoolean(reader)) {
                                    if ("rc".equals(reader.current.name)) {
                                        String typeRef = reader.getAttribute("t");
                                        if (typeRef != null && "XLDAPR".equals(typeAt(types, typeRef))) {
                                            if (this.lastKey < 0) {
                                                this.lastKey = r;
                                            } else if (count < 1) {
                                                cellRows = new int[] {r};
                                                count = 1;
                                            } else {
                                                if (cellRows.length == count) {
                                                    // count is at least 1 here, so plain doubling always
                                                    // grows the array.
                                                    int[] grown = new int[count << 1];
                                                    System.arraycopy(cellRows, 0, grown, 0, count);
                                                    cellRows = grown;
                                                }
                                                cellRows[count++] = r;
                                            }
                                        }
                                    }
                                    reader.skip();
                                }
                                ++r;
                                continue;
                            }
                            reader.skip();
                        }

                        // With no match, lastKey becomes the negative of one more than the bk
                        // count, so 3 bk elements give -4. mapping is left alone in that case.
                        if (this.lastKey < 0) {
                            this.lastKey = -r;
                            continue;
                        }

                        // mapping takes the collected rows, trimmed to count, only when cellRows
                        // has entries.
                        if (count > 0) {
                            if (cellRows.length > count) {
                                int[] trimmed = new int[count];
                                System.arraycopy(cellRows, 0, trimmed, 0, count);
                                this.mapping = trimmed;
                                continue;
                            }

                            this.mapping = cellRows;
                        }
                        continue;
                    }
                }
                // Non-element nodes and unrecognised elements are skipped so the loop keeps
                // advancing.
                reader.skip();
            }
        }
    }

    /**
     * Maps a 1-based type reference to its name, so "2" gives types[1]. A reference of "0", an
     * out-of-range index or a null types array gives null.
     */
    private static String typeAt(String[] types, String typeRef) {
        if (types == null) {
            return null;
        }
        int index = NumberParser.parseInt(typeRef) - 1;
        return index >= 0 && index < types.length ? types[index] : null;
    }

    /**
     * Reads a 4-byte id into markerMap and sets the cell's formula to the tokens compiled from
     * that entry's result. An entry with no result sets null tokens.
     */
    public final int readStyleRef(byte[] data, int pos, Cell7 cell) {
        int formulaId = DocUtils.readIntLE(data, pos);

        ChartSeriesReader ctx = (ChartSeriesReader) this.mapping;
        int row = cell.getRowIndex();
        short col = cell.value.code;

        FormulaParser expr = (FormulaParser) ctx.markerMap.get(formulaId);

        // The parser is the one shared object on the ChartSeriesReader, so its row and column must
        // be set to this cell before compiling.
        FormulaParser2 parser = ctx.formatter;
        parser.row = row;
        parser.column = col;

        byte[] tokens = null;
        if (expr.result != null) {
            expr.context = parser;
            tokens = parser.compileFormula(expr.result, null, false);
        }

        cell.setFormula(tokens, cell.getStyle());
        return pos + 4;
    }

    /**
     * Reads a 4-byte id into groupMap and sets the cell alias from its text. An unknown id or
     * empty text leaves the alias unchanged.
     */
    public final int readAlias(byte[] data, int pos, Cell7 cell) {
        int labelId = DocUtils.readIntLE(data, pos);
        TextHolder names = (TextHolder) ((ChartSeriesReader) this.mapping).groupMap.get(labelId);
        if (names != null && !StringUtil.isEmpty(names.text)) {
            cell.setAlias(names.text);
        }
        return pos + 4;
    }

    /**
     * Reads a 4-byte id into axisMap and writes the referenced record's name and language into the
     * comment at this cell. Bindings are cached in seriesByKey by the EntryRef's id, so each
     * record is read once. A record that cannot be opened still caches a Binding whose name and
     * key stay null.
     */
    public final int readTableRef(byte[] data, int pos, Cell7 cell) {
        int tableId = DocUtils.readIntLE(data, pos);

        ChartSeriesReader ctx = (ChartSeriesReader) this.mapping;
        EntryRef tableRef = (EntryRef) ctx.axisMap.get(tableId);
        Binding axisRef = null;
        if (tableRef != null) {
            if (ctx.seriesByKey == null) {
                ctx.seriesByKey = new HashMap();
            }

            int key = tableRef.id;
            axisRef = (Binding) ctx.seriesByKey.get(key);
            if (axisRef == null) {
                TableStore book = ctx.context;
                axisRef = new Binding(book, ctx);
                WireReader rr = book.getReader(key, 3056, ctx.parentPart);
                if (rr != null) {
                    // Field 1 is the name and field 3 is the EntryRef whose id selects the
                    // language string; other fields are skipped.
                    while (true) {
                        IndexRange rec = rr.readTag();
                        if (rec.maxIndex == 0) break;
                        if (rec.maxIndex == 1) {
                            axisRef.name = rr.readString();
                        } else if (rec.maxIndex == 3) {
                            axisRef.key = EntryRef.read(rr);
                        } else {
                            rr.skipField(rec.minIndex);
                        }
                    }
                }
                ctx.seriesByKey.put(key, axisRef);
            }
        }

        if (axisRef != null) {
            int row = cell.getRowIndex();
            short col = cell.value.code;

            // indexAt gives the comment index for the cell's row and column in the binding's
            // workbook, and recordAt returns that comment.
            Worksheet2 dataSet = axisRef.context.workbook;
            int nameIdx = dataSet.comments.indexAt(row, col);
            CellComment nameRec = dataSet.comments.recordAt(nameIdx);

            nameRec.getContent().setText(axisRef.name);
            nameRec.language = (String) axisRef.book.strings.get(axisRef.key.id);
        }
        return pos + 4;
    }

    /**
     * Leaves mapping, store and handler null and sets only lastKey.
     */
    public RecordReader() {
        this.lastKey = -1;
    }

    public Cell7 decode(byte[] data, int pos, int end, TableRow row, int column) {
        throw null;
    }
}
