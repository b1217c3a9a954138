/*
 * Serves as one object for several unrelated jobs, with the kind field choosing how the untyped
 * source and buffer fields are read. In writeTo, kind 1 writes the book's chosen sheet as a
 * Markdown table, kind 2 writes a little-endian property-set stream of sections, and any other
 * kind writes delimited text through writeCsvRows. The same pair of fields also backs an SQL
 * argument binder, a pack-header timestamp seeker over a Sample buffer, a one-track list builder,
 * a pack-session update read from a Bundle, and a two-list result builder. Most methods cast
 * source and buffer to the types their matching constructor stored, so calling a method meant for
 * another job can throw a ClassCastException.
 */
package app.export;

import app.util.ListUtil;
import app.pdf.CommentShape;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.q_2;

import app.util.SessionProvider;
import app.util.FloatingShape;
import app.util.StringUtil;
import app.util.SliceChunk;
import app.util.TextUtil;
import app.util.PackState;
import app.util.PackSession;
import app.util.NameEntry2;

import app.chart3.ResultHolder;
import app.chart3.ProjectState;
import app.shape.Callback;
import app.chart3.ResultItem;
import app.chart3.ShapeExtras;
import app.chart3.TrackInfo;
import app.chart3.TrackListBuilder;
import app.chart3.TrackInfoFactory;
import app.chart3.TrackList;
import app.chart3.TrackLists;
import app.shape.Listener;
import app.chart3.EscapedTextWriter;
import app.chart3.Sample;
import app.chart3.TrackGroup;
import app.chart3.ByteArrays;
import app.chart3.SearchResult;
import app.chart3.TimestampSeeker;
import app.chart3.StringConsumer;
import app.chart3.InputSource;
import app.chart3.Receiver;
import app.chart3.TrackParameters;
import app.chart3.PackHeaderUtil;

import app.db.Binder;
import app.core.Guid;
import app.parse.IntParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.sheet.SessionCleanup;
import app.shape.ScaledValueProvider;
import app.sheet.MarkdownOptions;
import app.shape.CompactText;
import app.sheet.LittleEndianWriter;
import app.shape.Attributes;
import app.sheet.PropertyOffset;
import app.shape.ItemSequence;
import app.sheet.OffsetList;
import app.sheet.Property;
import app.shape.Workbook2;
import app.sheet.PropertyList;
import app.shape.CellStyle2;
import app.shape.DocumentConfig;
import app.shape.FlagSet;
import app.shape.Worksheet2;
import app.sheet.PropertySection;
import app.shape.Workbook3;
import app.sheet.SectionList;
import app.sheet.CellCursor;
import app.shape.SheetStyles;
import app.shape.DelimitedFormat;
import numeric.Numbers;
import app.sheet.ByteOrders;
import app.sheet.StreamExporter;
import app.sheet.RangeCursor;
import app.shape.CellValue2;
import app.shape.Cursor3;
import app.shape.CopyableOptions;
import app.shape.CellArea;
import app.shape.FragmentLifecycleHolder;
import app.shape.NamedRange2;
import app.shape.TableList;
import app.shape.Worksheet4;
import app.shape.FormatFactory;

import app.io.ByteStream;
import app.io.ByteSource;
import app.io.PeekReader;
import app.io.OutputCloser;

public final class ExportWriter implements SqlQuery, StreamExporter, TimestampSeeker, Receiver, TrackInfoFactory, SessionProvider {

    /**
     * Selects the role of this instance. writeTo and dispatchTo branch on it, and each constructor
     * sets it to match what it puts into source and buffer.
     */
    public int kind;
    /**
     * Untyped role data, cast at each use: a Workbook2, a Guid, a String, a ProjectState, a
     * FloatingShape or a List, depending on the constructor.
     */
    public Object source;
    /**
     * Second untyped role slot, cast at each use: export options, a SectionList, a Sample, bind
     * arguments, a Bundle, TrackParameters or a List.
     */
    public Object buffer;

    /**
     * Starts an empty kind-2 property set with the empty class id and no sections, so writeTo
     * would emit only the stream header.
     */
    public ExportWriter() {
        kind = 2;
        source = Guid.EMPTY;
        buffer = new SectionList();
    }

    /**
     * Streams the rows and cells that cursor yields as delimited text, padding gaps with
     * separators and line breaks so that each value keeps its position relative to range. The
     * caller owns writer; this method writes to it but does not close it.
     */
    public static void writeCsvRows(OutputCloser writer, Worksheet4 page, CellCursor cursor, CellArea range, DelimitedFormat options) {
        // A nonzero limit makes each value go through the cell's number format, using the cell,
        // row or column style, instead of its plain string form.
        boolean valuesOnly = options.limit != 0;

        Worksheet2 sheet = page.workbook;
        DocumentConfig bookSettings = sheet.workbook.book.settings;
        FormatFactory tree = bookSettings.tree;
        FragmentLifecycleHolder context = tree.context;
        // When the sheet hides zeros, zero doubles and zero integers are written as empty fields.
        boolean includeZero = !sheet.showsZeros();

        // A sheet showing formulas exports formula text for formula cells and display strings for
        // every other cell, and skips the typed conversion below.
        boolean formatted = page.workbook.showsFormulas();

        String csv = options.separator;
        // An empty separator is still written between fields, but every nonempty value is then
        // quoted. A one-character separator allows the cheaper per-character escape check.
        boolean useString = csv.length() == 0;
        boolean simple = false;
        char sep = ',';
        if (!useString) {
            simple = csv.length() == 1;
            sep = csv.charAt(0);
        }

        // characters that force a value to be quoted
        char[] escaped;
        // The separator joins this set only when it is a single character that is not already a
        // quote or a line break. For longer separators the text search further down checks for the
        // separator instead.
        if (useString) {
            escaped = null;
        } else if (simple && sep != '\n' && sep != '\r' && sep != '"') {
            escaped = sep != '\\' ? new char[]{'"', '\r', '\n', sep} : new char[]{'"', '\r', '\n', '\\'};
        } else {
            escaped = new char[]{'"', '\r', '\n'};
        }

        // row tracks the next row index expected in the output, so that skipped row numbers can be
        // filled with blank lines.
        int row = range.startRow;
        int col = range.startColumn;
        int lastCol = range.endColumn;

        SheetStyles globalStyles = page.workbook.workbook.styles;
        Attributes startStyle = new Attributes();

        CellStyle2 rowStyle = null;

        while (true) {
            ItemSequence xRow = cursor.nextRow();
            // When the cursor runs out, the book title, if it has one, is appended after the last
            // row and the method returns.
            if (xRow == null) {
                String name = page.workbook.workbook.book.getTitle();
                if (name != null) {
                    writer.write(name);
                }
                return;
            }
            int rowIndex;
            boolean gap = false;
            // In value mode the row attributes give the real row index, and a row style above 15
            // becomes the fallback style for cells that have no style of their own.
            if (valuesOnly) {
                Attributes style = xRow.fillBuffer(startStyle, 11);
                rowIndex = style.row;
                if (style.hasStyle() && style.styleIndex > 15) {
                    int styleId = style.styleIndex;
                    rowStyle = globalStyles.get(styleId);
                    gap = true;
                }
            } else {
                rowIndex = xRow.getCount();
            }
            // Emits one line break for each row that has no data. For example, with row at 0 and
            // the next data row at 3, it writes three breaks, and the increment below moves row to
            // 4.
            if (row < rowIndex) {
                do {
                    writer.write("\r\n");
                } while (++row != rowIndex);
            }

            row++;
            int currentCol = col;
            while (true) {
                CellValue2 raw = cursor.nextCell();
                if (raw == null) {
                    // Pads a row that has data out to lastCol. For example, with col 0, lastCol 5
                    // and the last value written in column 3 (currentCol 4), one separator comes
                    // first and the loop adds one more, leaving columns 4 and 5 empty. A row with
                    // no written values gets only its line break.
                    if (currentCol != col && currentCol <= lastCol) {
                        writer.write(csv);
                        for (; currentCol < lastCol; currentCol++) {
                            writer.write(csv);
                        }
                    }
                    writer.write("\r\n");
                    break;
                }
                // Cells with value type 0 write nothing and do not move currentCol, so the gap
                // check for the next cell adds their separators.
                if (raw.valueType == 0) {
                    continue;
                }
                // Writes the separator that ends the previous field, then one separator per
                // skipped column. For example, with col 0 and the first cell in column 2, there is
                // no leading separator and the loop writes two, giving ",,value".
                if (currentCol > col) {
                    writer.write(csv);
                }
                if (raw.code > currentCol) {
                    do {
                        writer.write(csv);
                        currentCol++;
                    } while (currentCol != raw.code);
                }
                currentCol++;

                String value;
                if (formatted) {
                    // Type 5 cells take their text from the cursor's current formula rather than
                    // from the cell value.
                    if (raw.valueType == 5) {
                        value = cursor.formula().toText();
                    } else {
                        value = raw.toDisplayString(bookSettings);
                    }
                } else {
                    CellValue2 copy = raw.unwrapValue();
                    int typeOverride = 18;
                    // Types 0 and 3 yield text directly. Types 1, 2 and 6 pick a type code for the
                    // formatter and leave value null, unless a hidden zero turns them into an
                    // empty string. Any other type is also left null.
                    switch (copy.valueType) {
                        case 0:
                            value = "";
                            break;
                        case 1:
                            if (includeZero && Numbers.isZero((Double) copy.value)) {
                                value = "";
                            } else {
                                typeOverride = 14;
                                value = null;
                            }
                            break;
                        case 2:
                            typeOverride = 3;
                            value = null;
                            break;
                        case 3:
                            value = copy.asText();
                            break;
                        case 6:
                            if (includeZero && ((Integer) copy.value).intValue() == 0) {
                                value = "";
                            } else {
                                typeOverride = 9;
                                value = null;
                            }
                            break;
                        default:
                            value = null;
                            break;
                    }

                    if (value == null) {
                        // Style lookup order: a cell style index of 15 or more is used directly.
                        // Otherwise the row style applies if this row had one, and failing that
                        // the column's style.
                        if (valuesOnly) {
                            int style2 = raw.refIndex;
                            CellStyle2 resolvedStyle;
                            if (style2 < 15) {
                                if (!gap) {
                                    int colStyle = page.getColumnStyleIndex(raw.code);
                                    resolvedStyle = globalStyles.get(colStyle);
                                } else {
                                    resolvedStyle = rowStyle;
                                }
                            } else {
                                resolvedStyle = globalStyles.get(style2);
                            }
                            CompactText formatResult = tree.formatterFor(resolvedStyle).format(context, typeOverride, copy.value);
                            // When the formatter reports that the text was compacted, a fixed run
                            // of '#' characters replaces it, the same way a cell too narrow for
                            // its number is shown.
                            if (formatResult.compacted) {
                                value = "###############################################################################################################################################################################################################################################################";
                            } else {
                                value = formatResult.text(0, true);
                            }
                        } else {
                            value = TextUtil.valueOf(copy.value);
                        }
                    }
                }

                // Quotes any nonempty value when the separator is empty, when the value contains a
                // character from escaped, or, for a multi-character separator, when it contains
                // the separator. Empty values are never quoted.
                boolean needsEscape = !(value.length() < 1
                        || !useString && StringUtil.indexOfAny(value, escaped) <= -1 && (simple || value.indexOf(csv) <= -1));
                if (needsEscape) {
                    // Embedded quotes are doubled inside the added quotes. For example, a"b
                    // becomes "a""b".
                    value = "\"" + StringUtil.replace(value, "\"", "\"\"") + "\"";
                }
                writer.write(value);
            }
        }
    }

    /**
     * Writes the sheet as a pipe table. The header cells are empty, and rows are padded so that
     * every line has exactly cols cells. The MarkdownOptions in buffer supply the line ending and
     * the value-mode flag, so this needs an instance built with the Workbook2 and options
     * constructor or one holding MarkdownOptions.
     */
    public final void writeMarkdownTable(OutputCloser writer, Worksheet4 page, CellCursor cursor) {
        boolean valuesOnly = ((MarkdownOptions) buffer).formatMode != 0;

        Worksheet2 sheet = page.workbook;
        DocumentConfig bookSettings = sheet.workbook.book.settings;
        FormatFactory tree = bookSettings.tree;
        FragmentLifecycleHolder context = tree.context;
        boolean includeZero = !sheet.showsZeros();

        boolean formatted = page.workbook.showsFormulas();

        // By default the table spans from column 0 to the last used row and column. The ends are
        // exclusive, hence the plus one.
        int tableEndRow = page.getLastRow() + 1;
        int tableEndCol = page.getLastColumn() + 1;
        TableList tables = page.workbook.getTables();
        int firstCol;
        // If the sheet has tables, only the first one bounds the output. Its start row only shifts
        // the end row, so rows above it still count from row 0.
        if (tables.size() > 0) {
            NamedRange2 table = tables.getTable(0);
            CellArea area = table.getRect();
            int startRow = area.startRow;
            firstCol = area.startColumn;
            tableEndRow = startRow + table.rowCount();
            tableEndCol = table.columnCount() + firstCol;
        } else {
            firstCol = 0;
        }

        String nl = ((MarkdownOptions) buffer).lineEnding;
        int cols = tableEndCol - firstCol;
        // Builds an empty header line with cols cells. For example, with cols of 3 the header is
        // "| | | |" followed by the line ending. The same string is reused below for each blank
        // row.
        StringBuilder sb = new StringBuilder(cols * 2 + 1);
        sb.append("|");
        for (int i = 0; i < cols; i++) {
            sb.append(" |");
        }
        sb.append(((MarkdownOptions) buffer).lineEnding);
        String header = TextUtil.valueOf(sb);
        writer.write(header);

        // The alignment row puts one dash between pipes. For example, with cols of 3 it is
        // "|-|-|-|".
        sb = new StringBuilder((cols + 1) * 2);
        int i = 0;
        while (true) {
            sb.append("|");
            if (i >= cols) {
                break;
            }
            sb.append('-');
            i++;
        }
        String sep = TextUtil.valueOf(sb.append(((MarkdownOptions) buffer).lineEnding));
        writer.write(sep);

        page.workbook.workbook.ensureStyles();
        SheetStyles globalStyles = page.workbook.workbook.styles;
        Attributes startStyle = new Attributes();

        int currentRow = 0;
        boolean gap = false;
        CellStyle2 rowStyle = null;

        while (true) {
            ItemSequence xRow = cursor.nextRow();
            if (xRow == null) {
                break;
            }
            int rowIndex;
            if (valuesOnly) {
                Attributes style = xRow.fillBuffer(startStyle, 11);
                rowIndex = style.row;
                if (style.hasStyle() && style.styleIndex > 15) {
                    int styleId = style.styleIndex;
                    rowStyle = globalStyles.get(styleId);
                    gap = true;
                } else {
                    gap = false;
                }
            } else {
                rowIndex = xRow.getCount();
            }
            // Rows at or past the end are clamped, so the blank-row loop fills up to tableEndRow
            // and the check below then stops the export.
            if (rowIndex >= tableEndRow) {
                rowIndex = tableEndRow;
            }

            if (currentRow < rowIndex) {
                do {
                    writer.write(header);
                } while (++currentRow != rowIndex);
            }
            if (rowIndex >= tableEndRow) {
                break;
            }

            currentRow++;
            writer.write("|");

            int currentCol = firstCol;
            while (true) {
                CellValue2 raw = cursor.nextCell();
                if (raw == null) {
                    break;
                }
                if (raw.valueType == 0) {
                    continue;
                }
                int refCol = raw.code;
                // Columns past the table are clamped in the same way: the gap is padded up to
                // tableEndCol, and the rest of the row is then dropped.
                if (refCol >= tableEndCol) {
                    refCol = tableEndCol;
                }
                if (refCol > currentCol) {
                    // Writes one empty cell for each skipped column. For example, with firstCol 0
                    // and a cell in column 2, the row starts "| | |" before the value.
                    do {
                        writer.write(" |");
                    } while (++currentCol != refCol);
                }
                if (refCol >= tableEndCol) {
                    break;
                }

                currentCol++;
                String value;
                if (formatted) {
                    if (raw.valueType == 5) {
                        value = cursor.formula().toText();
                    } else {
                        value = raw.toDisplayString(bookSettings);
                    }
                } else {
                    CellValue2 copy = raw.unwrapValue();
                    int typeOverride = 18;
                    switch (copy.valueType) {
                        case 0:
                            value = "";
                            break;
                        case 1:
                            if (includeZero && ((Double) copy.value).doubleValue() == 0.0) {
                                value = "";
                            } else {
                                typeOverride = 14;
                                value = null;
                            }
                            break;
                        case 2:
                            typeOverride = 3;
                            value = null;
                            break;
                        case 3:
                            value = copy.asText();
                            break;
                        case 6:
                            if (includeZero && ((Integer) copy.value).intValue() == 0) {
                                value = "";
                            } else {
                                typeOverride = 9;
                                value = null;
                            }
                            break;
                        default:
                            value = null;
                            break;
                    }

                    if (value == null) {
                        if (valuesOnly) {
                            int style2 = raw.refIndex;
                            CellStyle2 resolvedStyle;
                            if (style2 < 15) {
                                if (!gap) {
                                    int colStyle = page.getColumnStyleIndex(raw.code);
                                    resolvedStyle = globalStyles.get(colStyle);
                                } else {
                                    resolvedStyle = rowStyle;
                                }
                            } else {
                                resolvedStyle = globalStyles.get(style2);
                            }
                            CompactText formatResult = tree.formatterFor(resolvedStyle).format(context, typeOverride, copy.value);
                            if (formatResult.compacted) {
                                // A compacted formatter result is written as three '#' characters
                                // here, shorter than the run the CSV path uses.
                                value = "###";
                            } else {
                                value = formatResult.text(0, true);
                            }
                        } else {
                            value = TextUtil.valueOf(copy.value);
                        }
                    }
                }

                // Pipes are escaped with a backslash, carriage returns are removed and line feeds
                // become spaces, so each value stays inside a single table cell on one line.
                String text = StringUtil.replace(value, "|", "\\|");
                String text2 = StringUtil.replace(text, "\r", "");
                String cell = StringUtil.replace(text2, "\n", " ");
                writer.write(cell);
                writer.write("|");
            }
            // Fills the missing trailing cells so that every data row has the same number of cells
            // as the header.
            if (currentCol < tableEndCol) {
                while (currentCol < tableEndCol) {
                    writer.write(" |");
                    currentCol++;
                }
            }
            writer.write(nl);
        }

        // The title is written after the table, with "# " at the start and after every line feed
        // in it, so a multi-line title keeps the prefix on each line.
        String name = page.workbook.workbook.book.getTitle();
        if (name != null) {
            writer.write("# ");
            writer.write(StringUtil.replace(name, "\n", "\n# "));
        }
    }

    /**
     * Binds each element of the Object[] in buffer to the SQL parameter at its position plus one.
     * A null array binds nothing, as with an instance built from the String constructor.
     */
    @Override
    public final void bindValues(Binder binder) {
        Object[] values = (Object[]) buffer;
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                Object v = values[i];
                int paramIndex = i + 1;
                if (v == null) {
                    binder.bindNull(paramIndex);
                } else if (v instanceof byte[]) {
                    binder.bindBlob(paramIndex, (byte[]) v);
                } else {
                    // Floats are widened to double, and the integral types down to Byte are
                    // widened to long. Note that bindDouble takes the value before the index,
                    // unlike the other bind calls.
                    if (v instanceof Float) {
                        float f = (Float) v;
                        binder.bindDouble((double) f, paramIndex);
                    } else if (v instanceof Double) {
                        double d = (Double) v;
                        binder.bindDouble(d, paramIndex);
                    } else if (v instanceof Long) {
                        long l = (Long) v;
                        binder.bindLong(paramIndex, l);
                    } else if (v instanceof Integer) {
                        int i2 = (Integer) v;
                        binder.bindLong(paramIndex, (long) i2);
                    } else if (v instanceof Short) {
                        int i2 = (Short) v;
                        binder.bindLong(paramIndex, (long) i2);
                    } else if (v instanceof Byte) {
                        int i2 = (Byte) v;
                        binder.bindLong(paramIndex, (long) i2);
                    } else if (v instanceof String) {
                        String s = (String) v;
                        binder.bindString(paramIndex, s);
                    } else if (v instanceof Boolean) {
                        // Booleans are stored as the integers 1 and 0.
                        boolean b = (Boolean) v;
                        long l = b ? 1L : 0L;
                        binder.bindLong(paramIndex, l);
                    } else {
                        // Any other type stops binding at that index. Parameters already bound
                        // stay bound.
                        throw new IllegalArgumentException("Cannot bind " + v + " at index " + paramIndex + " Supported types: null, byte[], float, double, long, int, short, byte, string");
                    }
                }
            }
        }
    }

    /**
     * Writes the export for this kind to out: Markdown for kind 1, a property-set stream for kind
     * 2, and delimited text for every other kind.
     */
    @Override
    public final void writeTo(ByteSource out) {
        int index = 0;
        // The flag added below when the sheet does not yet have flag 2, together with a value
        // provider for the view's columns.
        int calcFlag = StringUtil.mergeFlags(0, 2);
        switch (kind) {
            case 1: {
                Workbook3 workbook = ((Workbook2) source).sheets;
                // When the book's first option flag is set, sheet 0 is exported. Otherwise the
                // active sheet is.
                Worksheet4 view = (workbook.book.getOptionFlags()[0] ? workbook.getSheet(0) : workbook.getSheet(workbook.getActiveIndex())).cellData;
                RangeCursor cursor = new RangeCursor(view.workbook);
                OutputCloser writer;
                if (((MarkdownOptions) buffer).useDefaultEncoding) {
                    writer = new OutputCloser(out);
                } else {
                    writer = new OutputCloser(out, ((MarkdownOptions) buffer).encoding);
                }
                FlagSet flags = view.workbook.eventHandler;
                // The handler bits are captured before any change, so the finally block can pass
                // their complement to updateFlags even when writing throws.
                int savedFlags = flags.bits;
                try {
                    if (!flags.hasFlags(2)) {
                        view.columnIndex = new ScaledValueProvider(16383, view);
                        view.workbook.eventHandler.addFlags(calcFlag);
                    }
                    view.workbook.setFlags(StringUtil.mergeFlags(1048577, 4));
                    writeMarkdownTable(writer, view, cursor);
                } finally {
                    view.workbook.updateFlags(~savedFlags);
                }
                // Closing happens only after a normal return. If writing throws, the finally block
                // still restores the flags, but the writer is not closed here.
                writer.close(true, true);
                return;
            }
            case 2: {
                // property set stream: header, section list, then the sections
                LittleEndianWriter header = new LittleEndianWriter(out, ByteOrders.littleEndian());
                // Header fields are written in this order: two shorts, an int, the 16-byte class
                // id from source, and the section count.
                header.writeShort(65534);
                header.writeShort(0);
                header.writeInt((int) 131333L);
                header.write(((Guid) source).toByteArray());
                header.writeInt(((SectionList) buffer).size());
                int start = (int) out.position();
                // Each section-list entry is a 16-byte format id plus a 4-byte offset, which makes
                // 20 bytes. For example, from a stream starting at 0, the header ends at 28, so
                // with two sections the first section begins at 28 + 40 = 68 and the second at 68
                // plus the first section's length.
                int dataStart = ((SectionList) buffer).size() * 20 + start;
                ByteStream sections = new ByteStream();
                for (; index < ((SectionList) buffer).size(); index++) {
                    header.write(((SectionList) buffer).get(index).formatId.toBytes());
                    // The offset of each section is dataStart plus the bytes of all earlier
                    // sections already collected in sections.
                    header.writeInt((int) sections.length() + dataStart);
                    PropertySection section = ((SectionList) buffer).get(index);
                    ByteStream sectionStream = new ByteStream();
                    LittleEndianWriter sectionWriter = new LittleEndianWriter(sectionStream, ByteOrders.littleEndian());
                    // Reserves the section's size and count ints (8 bytes) plus an 8-byte
                    // id/offset entry per property, one entry for id 1 and one for the name
                    // dictionary when present. For example, two unnamed properties give 2*8 + 8 +
                    // 8 = 32, which matches the 8 + 3*8 bytes written at offset 0 later.
                    int headerSize = section.properties.size() * 8 + 8;
                    PropertyList props = section.properties;
                    boolean hasNames = false;
                    for (int n = 0; n < props.size(); n++) {
                        if (!StringUtil.isNullOrEmpty(props.get(n).name)) {
                            hasNames = true;
                            break;
                        }
                    }
                    if (hasNames) {
                        headerSize += 8;
                    }
                    headerSize += 8;
                    // The body is written after the reserved header space. Offsets are taken from
                    // the stream position, so they are relative to the section start.
                    sectionStream.seek(headerSize);
                    OffsetList offsets = new OffsetList();
                    PropertyList props2 = section.properties;
                    boolean writeNames = false;
                    for (int n = 0; n < props2.size(); n++) {
                        if (!StringUtil.isNullOrEmpty(props2.get(n).name)) {
                            writeNames = true;
                            break;
                        }
                    }
                    if (writeNames) {
                        // The name dictionary takes entry id 0 and holds a count, then each named
                        // property's id and name, with every entry padded to a 4-byte boundary.
                        ListUtil.append(new PropertyOffset(0, (int) sectionStream.position()), offsets);
                        PropertyList names = section.properties;
                        int nameCount = 0;
                        for (int n = 0; n < names.size(); n++) {
                            if (!StringUtil.isNullOrEmpty(names.get(n).name)) {
                                nameCount++;
                            }
                        }
                        sectionWriter.writeInt(nameCount);
                        for (int n = 0; n < names.size(); n++) {
                            Property property = names.get(n);
                            if (!StringUtil.isNullOrEmpty(property.name)) {
                                sectionWriter.writeInt(property.id);
                                PropertySection.writeString(sectionWriter, property.name);
                                EscapedTextWriter.alignTo(4, sectionWriter.out);
                            }
                        }
                    }
                    // Entry id 1 always holds the fixed short value. Every property then gets its
                    // own entry, named or not.
                    ListUtil.append(new PropertyOffset(1, (int) sectionStream.position()), offsets);
                    PropertySection.writeValue(sectionWriter, (short) 1200);
                    for (int n = 0; n < section.properties.size(); n++) {
                        Property property = section.properties.get(n);
                        ListUtil.append(new PropertyOffset(property.id, (int) sectionStream.position()), offsets);
                        PropertySection.writeValue(sectionWriter, property.value);
                    }
                    // Rewinds to fill the reserved header with the final section length and the
                    // offset table, now that the body positions are known.
                    sectionStream.seek(0L);
                    sectionWriter.writeInt((int) sectionStream.length());
                    sectionWriter.writeInt(offsets.size());
                    for (int n = 0; n < offsets.size(); n++) {
                        PropertyOffset offset = offsets.get(n);
                        sectionWriter.writeInt(offset.id);
                        sectionWriter.writeInt(offset.offset);
                    }
                    byte[] bytes = sectionStream.toArray();
                    int length = bytes.length;
                    sections.write(bytes, 0, length);
                }
                // All sections go out in one write, after the section list, in the same order as
                // their offsets.
                out.write(sections.buffer(), 0, (int) sections.length());
                return;
            }
            default: {
                // Delimited export. Options that are not already a DelimitedFormat are wrapped in
                // a new one built from the saved format count.
                DocumentConfig settings = ((Workbook2) source).settings;
                CopyableOptions saveOptions = (CopyableOptions) buffer;
                int format = saveOptions.count;
                DelimitedFormat options;
                if (saveOptions instanceof DelimitedFormat) {
                    options = (DelimitedFormat) saveOptions;
                } else {
                    options = new DelimitedFormat(format, saveOptions);
                }
                // This copies the book's encoding into options, which changes the caller's
                // DelimitedFormat object when one was passed in.
                if (options.quoted && !settings.autoEncoding) {
                    options.options = settings.encoding;
                    options.quoted = false;
                }
                Workbook3 workbook = ((Workbook2) source).sheets;
                Worksheet4 view = workbook.getSheet(workbook.book.getOptionFlags()[0] ? 0 : workbook.getActiveIndex()).cellData;
                CellArea range;
                RangeCursor cursor;
                // With no explicit range in mode, the used area is found by walking the sheet's
                // stored rows and cells. Otherwise mode is used as given.
                if (options.mode.isEmpty()) {
                    // find the used area of the sheet
                    boolean hidden = view.isDefaultRowHidden();
                    boolean customHeight = !view.isDefaultRowHeightSynced();
                    int defaultHeight = view.defaultRowHeight;
                    Cursor3 rows = view.currentRow.iterate(-1, -1, false);
                    CellValue2 probe;
                    boolean rowsDone;
                    if (rows == null) {
                        probe = null;
                        rowsDone = true;
                    } else {
                        probe = new CellValue2();
                        rowsDone = false;
                    }
                    Attributes info = new Attributes();
                    // Column bounds start inverted, so the first counted cell sets both of them.
                    // lastColumn still being -1 at the end means no cell was counted.
                    short firstCol = 16384;
                    ItemSequence current = null;
                    Cursor3 cellIndexes = null;
                    short lastColumn = -1;
                    boolean cellsDone = false;
                    int firstRow = -1;
                    int lastRow = -1;
                    while (true) {
                        ItemSequence next;
                        if (!rowsDone) {
                            int rowPosition = rows.next();
                            if (rowPosition >= 0) {
                                next = view.currentRow.getChildAt(rowPosition);
                                cellIndexes = next.iterate(-1, -1, false);
                                current = next;
                                cellsDone = cellIndexes == null;
                            } else {
                                rowsDone = true;
                                next = null;
                            }
                        } else {
                            next = null;
                        }
                        if (next == null) {
                            // A row that is used only through its formatting sets firstRow and
                            // lastRow but no columns. If no cell was counted at all, the range is
                            // empty and the cursor covers the whole sheet. Without trim, the range
                            // starts at row 0 and column 0.
                            if (lastColumn > -1) {
                                if (options.trim) {
                                    range = CellArea.create(firstRow, firstCol, lastRow, lastColumn);
                                } else {
                                    range = CellArea.create(0, 0, lastRow, lastColumn);
                                }
                                cursor = new RangeCursor(view.workbook, range);
                            } else {
                                range = CellArea.EMPTY;
                                cursor = new RangeCursor(view.workbook);
                            }
                            break;
                        }
                        Attributes rowInfo = next.fillBuffer(info, 11);
                        // A row counts as used when its style, hidden state, height flag or height
                        // differs from the sheet defaults.
                        boolean used = rowInfo.styleIndex > 15 || rowInfo.isHidden() != hidden
                                || rowInfo.isFlagged() != customHeight || rowInfo.height != defaultHeight;
                        int rowStyleIndex = rowInfo.styleIndex;
                        while (true) {
                            CellValue2 cell;
                            if (!cellsDone) {
                                int cellIndex = cellIndexes.next();
                                if (cellIndex >= 0) {
                                    cell = current.readRange(cellIndex, 7, probe);
                                } else {
                                    cellsDone = true;
                                    cell = null;
                                }
                            } else {
                                cell = null;
                            }
                            if (cell == null) {
                                if (used) {
                                    lastRow = rowInfo.row;
                                    if (firstRow < 0) {
                                        firstRow = lastRow;
                                    }
                                }
                                break;
                            }
                            // Empty cells with no style, or with the same style as their row, do
                            // not widen the column bounds and do not mark the row as used.
                            if (cell.valueType == 0) {
                                int style = cell.refIndex;
                                if (style < 0 || style == rowStyleIndex) {
                                    continue;
                                }
                            }
                            short column = cell.code;
                            if (column < firstCol) {
                                firstCol = column;
                            }
                            if (column > lastColumn) {
                                lastColumn = column;
                            }
                            used = true;
                        }
                    }
                } else {
                    range = options.mode;
                    cursor = new RangeCursor(view.workbook, range);
                }
                OutputCloser writer;
                // When quoted is still true (the book uses automatic encoding), the writer takes
                // its default encoding. Otherwise it takes the encoding in options.
                if (options.quoted) {
                    writer = new OutputCloser(out);
                } else {
                    writer = new OutputCloser(out, options.options);
                }
                Worksheet2 sheet = view.workbook;
                int savedFlags = sheet.eventHandler.bits;
                try {
                    // A sheet showing formulas gets one flag set. Otherwise, in value mode, the
                    // calc flag is ensured first, and limit 2 chooses a different flag value from
                    // other nonzero limits.
                    if (sheet.showsFormulas()) {
                        view.workbook.setFlags(StringUtil.mergeFlags(2097153, 0));
                    } else if (options.limit != 0) {
                        if (!view.workbook.eventHandler.hasFlags(2)) {
                            view.columnIndex = new ScaledValueProvider(16383, view);
                            view.workbook.eventHandler.addFlags(calcFlag);
                        }
                        view.workbook.setFlags(StringUtil.mergeFlags(options.limit == 2 ? android.R.raw.nodomain : 0, 4));
                    }
                    writeCsvRows(writer, view, cursor, range, options);
                } finally {
                    view.workbook.updateFlags(~savedFlags);
                }
                writer.close(true, true);
                return;
            }
        }
    }

    /**
     * For kind 5, passes the two strings in source and buffer to the StringConsumer. Every other
     * kind only casts target to Listener, so a target of another type throws.
     */
    @Override
    public final void dispatchTo(Object target) {
        switch (kind) {
            case 5: {
                String py = (String) source;
                String stub = (String) buffer;
                ((StringConsumer) target).accept(py, stub);
                return;
            }
            default: {
                Listener coord = (Listener) target;
                return;
            }
        }
    }

    /**
     * Kind 6 holds the two ints after they pass through IntParser.parse.
     */
    public ExportWriter(int viewport, int size) {
        kind = 6;
        source = IntParser.parse(viewport);
        buffer = IntParser.parse(size);
    }

    /**
     * Generic constructor. The caller must pass a source and buffer whose types match what the
     * methods for that kind cast them to.
     */
    public ExportWriter(int lockLevel, Object page, Object visitor) {
        kind = lockLevel;
        source = page;
        buffer = visitor;
    }

    /**
     * Kind 4 seeks timestamps: source converts clock values and buffer is the scratch Sample that
     * seekTo fills.
     */
    public ExportWriter(ProjectState adjuster) {
        kind = 4;
        source = adjuster;
        buffer = new Sample();
    }

    /**
     * Kind 0, with the SQL in source and no arguments, so bindValues binds nothing and getLabel
     * returns the SQL.
     */
    public ExportWriter(String sql) {
        this(0, sql, null);
    }

    /**
     * Kind 1 Markdown export. Other option types are replaced by default MarkdownOptions, and when
     * the book does not use automatic encoding, its encoding is copied into the options, including
     * options the caller passed in.
     */
    public ExportWriter(Workbook2 book, CopyableOptions saveOptions) {
        kind = 1;
        source = book;
        DocumentConfig settings = book.settings;
        MarkdownOptions options;
        if (saveOptions instanceof MarkdownOptions) {
            options = (MarkdownOptions) saveOptions;
        } else {
            options = new MarkdownOptions();
        }
        if (options.useDefaultEncoding && !settings.autoEncoding) {
            options.encoding = settings.encoding;
            options.useDefaultEncoding = false;
        }
        buffer = options;
    }

    /**
     * Parses a property-set stream from its start. The first short is ignored, and a second short
     * other than 0 throws. The class id and a list of format id/offset pairs follow, and each
     * section is then parsed at its offset.
     */
    public ExportWriter(ByteStream stream) {
        kind = 2;
        source = Guid.EMPTY;
        this.buffer = new SectionList();
        stream.seek(0L);
        PeekReader reader = new PeekReader(stream);
        reader.readShort();
        if ((reader.readShort() & 0xffff) != 0) {
            throw new UnsupportedOperationException("Cannot read property set in this format.");
        }
        reader.readUnsignedInt();
        source = new Guid(reader.readBytes(16));
        int count = reader.readInt();
        Guid[] formatIds = new Guid[count];
        int[] offsets = new int[count];
        for (int i = 0; i < count; i++) {
            formatIds[i] = new Guid(reader.readBytes(16));
            offsets[i] = reader.readInt();
        }
        for (int i = 0; i < count; i++) {
            // Sections are read by seeking to the absolute offsets from the list, so their order
            // in the stream does not matter.
            reader.source.seek(offsets[i]);
            SectionList sectionList = (SectionList) this.buffer;
            ListUtil.append(new PropertySection(formatIds[i], reader), sectionList);
        }
    }

    /**
     * Searches up to 20000 bytes from the input's current position for pack headers. It returns
     * the pack that holds position, the nearest earlier one, or a note that the target lies beyond
     * the data read. Offsets in the result are the input position plus the index in the buffer.
     */
    @Override
    public final SearchResult seekTo(InputSource input, long position) {
        long inputPosition = input.position;
        int readLength = (int) Math.min(20000L, input.length - inputPosition);
        ((Sample) buffer).reset(readLength);
        input.peekFully(((Sample) buffer).data, 0, readLength, false);
        Sample buffer = (Sample) this.buffer;
        int nextStartCodeOffset = -1;
        int psScrTimestampPosition = -1;
        // Marks that no earlier timestamp has been found yet. readScr uses the same value for a
        // header without a usable clock.
        long searchPosition = -9223372036854775807L;
        while (true) {
            int limit = buffer.limit;
            int offset = buffer.position;
            // Fewer than four bytes left ends the scan. The last timestamp before position is
            // reported, with the offset of the next start code after it, or no timestamp if none
            // was found.
            if (limit - offset < 4) {
                if (searchPosition != -9223372036854775807L) {
                    return new SearchResult(searchPosition, -2, inputPosition + nextStartCodeOffset);
                } else {
                    return SearchResult.NO_TIMESTAMP;
                }
            }
            // 442: pack start code
            if (PackHeaderUtil.peekInt(offset, buffer.data) != 442) {
                // Moves one byte at a time until a pack start code lines up.
                buffer.skip(1);
                continue;
            }
            buffer.skip(4);
            long scrValue = ShapeExtras.readScr(buffer);
            if (scrValue != -9223372036854775807L) {
                long scrTimeUs = ((ProjectState) source).adjust(scrValue);
                // A clock past the target means the match is the previous pack. If there is none,
                // the first timestamp itself is reported with the current input position.
                if (scrTimeUs > position) {
                    if (searchPosition == -9223372036854775807L) {
                        return new SearchResult(scrTimeUs, -1, inputPosition);
                    }
                    return SearchResult.targetAt(inputPosition + psScrTimestampPosition);
                }
                // A clock within 100000 below the target counts as close enough. For example, a
                // target of 250000 and a clock of 200000 return the offset just past this pack's
                // start code.
                if (100000L + scrTimeUs > position) {
                    return SearchResult.targetAt(inputPosition + buffer.position);
                }
                // Otherwise remembers this pack as the best earlier candidate and goes on
                // scanning.
                psScrTimestampPosition = buffer.position;
                searchPosition = scrTimeUs;
            }
            int packLimit = buffer.limit;
            skipPack:
            {
                toLimit:
                {
                    // Skips the rest of the fixed pack header. The low three bits of the last byte
                    // give the stuffing length to skip after it.
                    if (packLimit - buffer.position >= 10) {
                        buffer.skip(9);
                        int stuffingLength = buffer.readUnsignedByte() & 7;
                        if (buffer.limit - buffer.position >= stuffingLength) {
                            buffer.skip(stuffingLength);
                            int headerLimit = buffer.limit;
                            int headerOffset = buffer.position;
                            if (headerLimit - headerOffset >= 4) {
                                // 443: system header start code
                                if (PackHeaderUtil.peekInt(headerOffset, buffer.data) == 443) {
                                    buffer.skip(4);
                                    int headerLength = buffer.readUnsignedShort();
                                    if (buffer.limit - buffer.position < headerLength) {
                                        break toLimit;
                                    }
                                    buffer.skip(headerLength);
                                }
                                while (true) {
                                    int packetLimit = buffer.limit;
                                    int packetOffset = buffer.position;
                                    if (packetLimit - packetOffset < 4) {
                                        break skipPack;
                                    }
                                    int startCode = PackHeaderUtil.peekInt(packetOffset, buffer.data);
                                    // Packet walking stops at the next pack header, at code 441,
                                    // or at any word whose top 24 bits are not 1, leaving the
                                    // position there for the next start-code search.
                                    if (startCode == 442 || startCode == 441 || startCode >>> 8 != 1) {
                                        break skipPack;
                                    }
                                    buffer.skip(4);
                                    if (buffer.limit - buffer.position < 2) {
                                        break;
                                    }
                                    int packetLength = buffer.readUnsignedShort();
                                    // Packet lengths that run past the data are clamped to the
                                    // buffer limit instead of failing.
                                    buffer.setPosition(Math.min(buffer.limit, buffer.position + packetLength));
                                }
                            }
                        }
                    }
                }
                // A header that is cut short sends the position to the end of the buffer, which
                // ends the scan on the next pass.
                buffer.setPosition(packLimit);
            }
            nextStartCodeOffset = buffer.position;
        }
    }

    @Override
    public final TrackList readRow(int size, TrackGroup v, int[] args) {
        TrackParameters parameters = (TrackParameters) buffer;
        String text = (String) source;
        TrackListBuilder builder = TrackLists.builder();
        int i = 0;
        while (true) {
            if (i > 0) {
                return builder.build();
            }
            builder.add(new TrackInfo(size, v, i, parameters, args[i], text));
            i++;
        }
    }

    /**
     * Applies a pack-session update from the Bundle in buffer to the FloatingShape in source. It
     * returns FALSE only when session_id is missing or 0, and TRUE otherwise.
     */
    @Override
    public final Object uiMode() {
        FloatingShape shape = (FloatingShape) source;
        Bundle extras = (Bundle) buffer;
        int sessionId = extras.getInt("session_id");
        Boolean result;
        if (sessionId == 0) {
            result = Boolean.FALSE;
        } else {
            HashMap sessions = shape.sessions;
            Integer key = sessionId;
            // A session the shape already knows is updated in place. An unknown one is built from
            // the bundle further down.
            if (sessions.containsKey(key)) {
                PackSession session = shape.getSession(sessionId);
                int status = extras.getInt(q_2.packKey("status", session.state.name));
                // When requiresConversion rejects the new status as stale, the stored status is
                // left as it is and the matching notification is sent again: 4 reports the pack as
                // completed, 5 reports the session as failed and 6 removes the pack.
                if (CommentShape.requiresConversion(session.state.status, status)) {
                    FloatingShape.LOG.info("Found stale update for session %s with status %d.", key, session.state.status);
                    PackState state = session.state;
                    String name = state.name;
                    int previousStatus = state.status;
                    if (previousStatus == 4) {
                        shape.serviceProvider.service().notifyPackCompleted(sessionId, name);
                    } else if (previousStatus == 5) {
                        shape.serviceProvider.service().notifySessionFailed(sessionId);
                    } else if (previousStatus == 6) {
                        shape.serviceProvider.service().removePacks(Arrays.asList(new String[]{name}));
                    }
                } else {
                    PackState state = session.state;
                    state.status = status;
                    // Statuses 4, 5 and 6 end the session: cleanup runs under the shape's lock and
                    // the stored pack data for the name is cleared.
                    if (status == 5 || status == 6 || status == 4) {
                        shape.runLocked(new SessionCleanup(shape, sessionId));
                        shape.packStore.clear(session.state.name);
                    } else {
                        for (NameEntry2 slice : state.slices) {
                            List intents = extras.getParcelableArrayList(q_2.sliceKey("chunk_intents", session.state.name, slice.id));
                            if (intents != null) {
                                // Marks the chunk at the same index as received when its intent
                                // carries data. The bundle's intent list must not be longer than
                                // the slice's chunk list, or get(i) throws.
                                for (int i = 0; i < intents.size(); i++) {
                                    if (intents.get(i) != null && ((Intent) intents.get(i)).getData() != null) {
                                        slice.chunks.get(i).received = true;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                String packName = FloatingShape.packNameOf(extras);
                long version = extras.getLong(q_2.packKey("pack_version", packName));
                String versionTag = extras.getString(q_2.packKey("pack_version_tag", packName), "");
                int status = extras.getInt(q_2.packKey("status", packName));
                long totalBytes = extras.getLong(q_2.packKey("total_bytes_to_download", packName));
                List<String> sliceIds = extras.getStringArrayList(q_2.packKey("slice_ids", packName));
                ArrayList slices = new ArrayList<>();
                // Missing slice ids or intent lists yield no slices or no chunks. A chunk is
                // marked received only when its intent is not null.
                for (String sliceId : sliceIds == null ? Collections.<String>emptyList() : sliceIds) {
                    List<Intent> intents = extras.getParcelableArrayList(q_2.sliceKey("chunk_intents", packName, sliceId));
                    ArrayList chunks = new ArrayList<>();
                    if (intents == null) {
                        intents = Collections.emptyList();
                    }
                    for (Intent intent : intents) {
                        chunks.add(new SliceChunk(intent != null));
                    }
                    String hash = extras.getString(q_2.sliceKey("uncompressed_hash_sha256", packName, sliceId));
                    long uncompressedSize = extras.getLong(q_2.sliceKey("uncompressed_size", packName, sliceId));
                    int patchFormat = extras.getInt(q_2.sliceKey("patch_format", packName, sliceId), 0);
                    NameEntry2 slice;
                    // A nonzero patch format takes priority, and the compression format is then
                    // stored as 0. Otherwise the compression format is read and the patch format
                    // is 0.
                    if (patchFormat != 0) {
                        slice = new NameEntry2(sliceId, hash, uncompressedSize, chunks, 0, patchFormat);
                    } else {
                        int compressionFormat = extras.getInt(q_2.sliceKey("compression_format", packName, sliceId), 0);
                        slice = new NameEntry2(sliceId, hash, uncompressedSize, chunks, compressionFormat, 0);
                    }
                    slices.add(slice);
                }
                PackState state = new PackState(packName, version, status, totalBytes, slices, versionTag);
                PackSession session = new PackSession(sessionId, extras.getInt("app_version_code"), state);
                // The new session is keyed by session id, so the next update for it takes the
                // known-session branch above.
                shape.sessions.put(sessionId, session);
            }
            result = Boolean.TRUE;
        }
        return result;
    }

    public ExportWriter(TrackParameters type, String key) {
        kind = 8;
        buffer = type;
        source = key;
    }

    /**
     * Empties the Sample used by seekTo by resetting it to a shared empty byte array.
     */
    @Override
    public final void clearBuffer() {
        Sample parser = (Sample) this.buffer;
        byte[] empty = ByteArrays.EMPTY;
        parser.reset(0, empty);
    }

    /**
     * Drops both references whatever the kind, so any later method that casts them gets null.
     */
    @Override
    public final void flush() {
        switch (kind) {
            case 1:
                source = null;
                buffer = null;
                return;
            default:
                source = null;
                buffer = null;
                return;
        }
    }

    /**
     * Returns the text stored in source, such as the SQL from the String constructor.
     */
    @Override
    public final String getLabel() {
        return (String) source;
    }

    /**
     * Collects result items into the List held in source. That list and the one added to by
     * addRecord are the pair that build wraps.
     */
    public final void addField(ResultItem value) {
        ((List) source).add(value);
    }

    public final void addRecord(ResultItem value) {
        ((List) this.buffer).add(value);
    }

    /**
     * Wraps both lists as they are, with source first and buffer second.
     */
    public final ResultHolder build() {
        return new ResultHolder((List) source, (List) buffer);
    }

    /** writeTo under the FrameSink name FormulaTask's save dispatch calls. */
    @Override
    public final void handleEvent(ByteSource out) {
        writeTo(out);
    }
}
