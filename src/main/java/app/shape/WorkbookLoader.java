/*
 * Works out a spreadsheet source's format from its leading bytes, the caller's format option or
 * the file extension, then hands the source to the reader for that format, which fills the
 * Workbook2 held in context. load is the entry point. It makes the source seekable, sets the
 * format field, and its switch either parses inline (delimited text, pictures, JSON, XML
 * spreadsheets, MIME) or delegates to loadOleWorkbook for compound files and to loadZipStream for
 * zip packages. On each path that builds a workbook, configureForFormat runs before the reader,
 * because it replaces the workbook's settings, flags and sheet setup. The fields fileName,
 * loadOptions, source, format and encrypted are shared state that load writes and the helper
 * methods read, so those helpers expect load to have set them first.
 */
package app.shape;

import app.cache.CacheStore;

import app.archive.ZipArchive;
import app.archive.ZipEntryInfo;
import app.chart2.NameUtil;
import app.geometry.AngleMath;
import app.office.util.OfficeMathUtil;
import app.pages.PagesImporter;
import app.pages.PagesDocument;
import app.pages.PagesModel;
import app.pages.ThemeApplier;
import app.pages.NumbersContext;
import app.pages.NumbersIndexParser;
import app.pages.NumbersIndex;
import app.pdf.TimeSource;
import app.io.ByteSource;
import app.io.ByteStream;
import app.io.SeekableSource;
import app.io.FileInfo;
import app.io.LineReader;
import app.io.PeekReader;
import app.util.DocUtils;
import app.util.StringUtil;
import app.util.StringUtil2;
import ads.util.UtilityHelper;
import androidx.appcompat.widget.ToolbarWidgetHelper;
import chart.render2.ChartUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class WorkbookLoader {

    /**
     * The workbook being filled; every reader in this class writes into it, and configureForFormat
     * replaces its settings, flags and sheet setup.
     */
    public Workbook2 context;
    /**
     * Options for the current load; load replaces a null argument with a new TextStyle before
     * anything reads it. When its flags field is non-zero, it forces the format through
     * mapFormatCode.
     */
    public TextStyle loadOptions;
    /**
     * Name passed to load; used for the extension fallback during detection and passed on again
     * when a Package stream is reloaded.
     */
    public String fileName;
    /**
     * Set when a compound file holds an encrypted package or a reader reports decryption; load
     * keeps the workbook password only when this is true.
     */
    public boolean encrypted = false;
    /**
     * Detected format code; 255 means undetected, and the dispatch switch in load chooses its
     * reader from this value.
     */
    public int format;

    /**
     * The workbook is kept as given; nothing is read until load is called.
     */
    public WorkbookLoader(Workbook2 context) {
        this.context = context;
    }

    /**
     * Resets the workbook for a format: records the id, derives the version with
     * FormatUtil.resolveVersion and creates a new DocumentConfig and ThemeSet, so anything set on
     * the previous objects is lost. With detectSheets false the sheet table is initialised with
     * 0xFFFF whatever the format. With true the mask depends on the format group, and format 5
     * returns without touching the sheet table.
     */
    public final void configureForFormat(int format, boolean detectSheets) {
        Workbook2 wb = this.context;
        wb.formatId = format;
        wb.version = FormatUtil.resolveVersion(format, wb.version, false);
        // Reads loadOptions.border, so loadOptions must be set before this is called; load does
        // that before any call.
        wb.settings = new DocumentConfig(wb, this.loadOptions, this.loadOptions.border);
        wb.flags = new ThemeSet(true);
        if (!detectSheets) {
            // Non-detecting calls (empty input, pictures, JSON, export) get the 0xFFFF setup
            // regardless of the format passed.
            wb.sheets.init(0xFFFF);
        } else {
            switch (format) {
                case 14:
                case 56:
                case 59:
                case 60:
                case 62:
                case 513: {
                    wb.sheets.init(0x31);
                    return;
                }
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 16: {
                    wb.sheets.init(0x11);
                    return;
                }
                // Format 5 leaves wb.sheets as it was, unlike every other case.
                case 5: {
                    return;
                }
                default: {
                    wb.sheets.init(0xFFFF);
                    return;
                }
            }
        }
    }

    /**
     * Throws any Throwable, checked or not, without declaring it. The cast to the type variable T
     * is erased at runtime, so the original object is thrown unchanged and the method never
     * returns. The RuntimeException return type lets callers write throw rethrow(x) so the
     * compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable x) throws T
    {
        throw (T) x;
    }

    /**
     * Detects the format and loads the stream into context; a null options is replaced by a
     * default TextStyle. Several branches return early: empty input, format 22, the picture
     * formats and HTML. Those branches skip the title reset and the sheet upgrade at the end.
     */
    public final void load(String fileName, ByteSource inputStream, TextStyle options) throws IOException {
        // Any Throwable raised inside leaves load as the same object through rethrow, without
        // being wrapped.
        try {
            this.fileName = fileName;
            // Sources that cannot seek are read fully into a memory ByteStream, because detection
            // reads eight bytes and seeks back and several readers reset the position.
            if (!inputStream.canSeek()) {
                this.source = new ByteStream(StringUtil2.readAll(inputStream), false);
            } else {
                this.source = inputStream;
            }
            this.context.fileName = fileName;
            this.loadOptions = options == null ? new TextStyle() : options;
            // A seekable source whose position equals its length is rewound to offset 0, so
            // detection reads its first bytes.
            if (!this.source.canSeek()) {
                this.source = new ByteStream(StringUtil2.readAll(this.source), false);
            } else if (this.source.length() == this.source.getPosition()) {
                this.source.seek(0, 0L);
            }
            if (this.source.length() == 0L) {
                LockRegistry.instance.getClass();
            } else {
                long totalBlocks = (this.source.length() + 20971519L) / 20971520L;
                LockRegistry.instance.getClass();
                this.source.length();
                LockRegistry.instance.getClass();
                LockRegistry.instance.getClass();
            }
            // 255 marks the format as unknown; each later detection step runs only while it is
            // still 255.
            this.format = 255;
            detect:
            {
                // Sources under eight bytes cannot hold the eight-byte signature, so the format
                // comes from options.flags via mapFormatCode or, when that is zero, from the file
                // extension.
                if (this.source.length() < 8L) {
                    int fmt = this.loadOptions.flags;
                    if (fmt != 0) {
                        this.format = mapFormatCode(fmt);
                    } else {
                        this.format = FormatUtil.fromExtension(FileInfo.getExtension(this.fileName));
                    }
                } else {
                    // Reads the first eight bytes as one long; unsignedShort keeps its low 16 bits
                    // for the record-stream checks below.
                    PeekReader peekReader = new PeekReader(this.source);
                    long magicLong = peekReader.readLong();
                    int unsignedShort = (int) (magicLong & 0x0FFFFL);
                    // Seeks back by the eight bytes just read, so the chosen reader sees the data
                    // from where detection started.
                    this.source.seek(1, -8L);
                    // This signature selects format 5, the compound-file path. Inputs under 64
                    // bytes leave the whole detect block with format 255, skipping the flags,
                    // sniffer and extension steps, so the dispatch switch throws its
                    // unsupported-format error.
                    if (magicLong == -2226271756974174256L) {
                        // too short for a compound file header: leave the format undetected
                        if (this.source.length() < 64L) {
                            break detect;
                        }
                        this.format = 5;
                    } else {
                        // Only the low 32 bits are compared here; a match selects format 6, which
                        // dispatch sends to loadZipStream, or format 13.
                        long unsignedInt = magicLong & 0x0FFFFFFFFL;
                        if (unsignedInt == 67324752L) {
                            this.format = 6;
                        } else if (unsignedInt == 1178882085L) {
                            this.format = 13;
                        } else {
                            // When neither 32-bit value matched, the low 16 bits pick a
                            // record-stream format; any other value leaves 255. For example, low
                            // bits equal to 2057 select format 22, which load parses directly with
                            // WorkbookReader3.
                            switch (unsignedShort) {
                                case 9:
                                    this.format = 25; // BIFF2
                                    break;
                                case 521:
                                    this.format = 24; // BIFF3
                                    break;
                                case 1033:
                                    this.format = 23; // BIFF4
                                    break;
                                case 2057:
                                    this.format = 22; // BIFF5
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // Signature checks failed; a non-zero flags option takes priority over content
                    // sniffing.
                    if (this.format == 255) {
                        int fmt2 = this.loadOptions.flags;
                        if (fmt2 == 0) {
                            // FormatSniffer's result codes map to formats: 1 to 51 (read by
                            // JsonTreeReader), 2 to 12, 3 to 17, 4 to 59 and 5 to 15; any other
                            // result leaves 255.
                            switch (FormatSniffer.detect(this.source, peekReader, magicLong)) {
                                case 1:
                                    this.format = 51;
                                    break;
                                case 2:
                                    this.format = 12;
                                    break;
                                case 3:
                                    this.format = 17;
                                    break;
                                case 4:
                                    this.format = 59;
                                    break;
                                case 5:
                                    this.format = 15;
                                    break;
                            }
                            // The extension is the last resort. An extension that maps to format 5
                            // is rejected, because the compound-file signature already failed to
                            // match at the start of the data. With no file name the format stays
                            // 255.
                            if (this.format == 255) {
                                String name = this.fileName;
                                if (name != null && (this.format = FormatUtil.fromExtension(FileInfo.getExtension(name))) == 5) {
                                    throw new SheetStateException(4, "The file format and extension do not match.");
                                }
                            }
                        } else {
                            this.format = mapFormatCode(fmt2);
                        }
                    }
                }
            }
            // An empty source yields an empty workbook configured for the detected format, or for
            // format 6 when nothing was detected, and returns before the password and style steps.
            // A non-empty source under eight bytes is accepted only for the listed formats; any
            // other is configured and then rejected with code 21.
            if (this.source.length() < 8L) {
                if (this.source.length() == 0L) {
                    int i = this.format;
                    if (i == 255) {
                        i = 6;
                    }
                    this.configureForFormat(i, false);
                    return;
                }
                switch (this.format) {
                    case 1:
                    case 11:
                    case 13:
                    case 54:
                    case 322:
                    case 513:
                    case 258:
                    case 259:
                    case 261:
                    case 262: {
                        break;
                    }
                    default: {
                        this.configureForFormat(this.format, false);
                        throw new SheetStateException(21, "Unsupported file format.");
                    }
                }
            }
            // Dispatch on the detected format; each case configures the workbook and runs one
            // reader or throws.
            switch (this.format) {
                case 1:
                case 11: {
                    // Formats 1 and 11 are delimited text; 11 gets a tab delimiter when the caller
                    // did not pass CsvOptions.
                    this.configureForFormat(this.format, true);
                    TextStyle currentOptions = this.loadOptions;
                    CsvOptions csvOptions;
                    // Caller CsvOptions take priority: unless they ask for the default encoding,
                    // their encoding is copied into the workbook settings and automatic encoding
                    // is switched off. Otherwise a fresh CsvOptions is built, taking the
                    // workbook's fixed encoding when settings.autoEncoding is false.
                    if (currentOptions instanceof CsvOptions) {
                        csvOptions = (CsvOptions) currentOptions;
                        if (!csvOptions.useDefaultEncoding) {
                            DocumentConfig settings = this.context.settings;
                            settings.encoding = csvOptions.style;
                            settings.autoEncoding = false;
                        }
                    } else {
                        csvOptions = new CsvOptions();
                        if (this.format != 1) {
                            csvOptions.delimiter = "\t";
                            // For tab-delimited input, autoMerge switches delimiter merging off,
                            // so consecutive tabs still reach parseToken as separate fields.
                            if (csvOptions.autoMerge) {
                                csvOptions.mergeDelimiters = false;
                            }
                        }
                        DocumentConfig settings = this.context.settings;
                        if (!settings.autoEncoding) {
                            csvOptions.style = settings.encoding;
                            csvOptions.useDefaultEncoding = false;
                        }
                    }
                    LineReader reader;
                    // The reader decodes with the chosen encoding only when the options name one;
                    // otherwise LineReader's own default is used.
                    if (csvOptions.useDefaultEncoding) {
                        reader = new LineReader(this.source);
                    } else {
                        reader = new LineReader(this.source, csvOptions.style);
                    }
                    // Every parsed cell goes into the first sheet's cell data.
                    Worksheet4 sheetData = this.context.sheets.getSheet(0).cellData;
                    FormulaTokenParser csv = new FormulaTokenParser(sheetData, csvOptions);
                    // Rewinds to the start so the reader sees the whole file, including the bytes
                    // detection peeked at.
                    reader.stream.seek(0, 0L);
                    java.util.Objects.requireNonNull(csv.context.workbook.workbook.book);
                    CsvOptions parserOptions = csv.options;
                    String delimiterText = parserOptions.delimiter;
                    char delimiter;
                    // Only this first character is compared in the character loop; a null or empty
                    // delimiter falls back to a comma.
                    if (delimiterText != null && delimiterText.length() >= 1) {
                        delimiter = parserOptions.delimiter.charAt(0);
                    } else {
                        delimiter = ',';
                    }
                    String str = csv.options.delimiter;
                    boolean useMultiCharDelimiter;
                    char[] multiCharDelimiter;
                    // A delimiter longer than one character is matched in full by comparing the
                    // following characters with multiCharDelimiter; its first character must still
                    // equal delimiter.
                    if (str == null || str.length() <= 1) {
                        multiCharDelimiter = null;
                        useMultiCharDelimiter = false;
                    } else {
                        multiCharDelimiter = csv.options.delimiter.toCharArray();
                        useMultiCharDelimiter = true;
                    }
                    // formulas are skipped unless a styled column or a non-empty row already exists
                    csv.skipFormulas = true;
                    scan:
                    {
                        for (Object item : csv.context.columnInfos) {
                            Cell6 columnInfo = (Cell6) item;
                            // A column counts only when its index is non-negative, it has a
                            // reference and its xfIndex is not 0x0F; the first such column
                            // switches skipFormulas off and ends the scan.
                            if (columnInfo.column < 0 || !columnInfo.hasReference() || columnInfo.xfIndex == 0x0F) {
                                continue;
                            }
                            csv.skipFormulas = false;
                            break scan;
                        }
                        ItemSequence rows = csv.context.currentRow;
                        // Rows are checked next: a row with a style index, or any cell for which
                        // row.sizeOf returns something other than -1 or 0x0F, also switches
                        // skipFormulas off.
                        if (rows.size() >= 1) {
                            Cursor3 rowIterator = rows.iterate(0, -1, false);
                            if (rowIterator != null) {
                                nextRow:
                                while (true) {
                                    int rowIndex = rowIterator.next();
                                    if (rowIndex < 0) {
                                        break;
                                    }
                                    ItemSequence row = rows.getChildAt(rowIndex);
                                    if (TableRow.getStyleIndex(row) > -1) {
                                        csv.skipFormulas = false;
                                        break scan;
                                    }
                                    Cursor3 cellIterator = row.iterate(0, -1, false);
                                    if (cellIterator != null) {
                                        int type;
                                        // Skips cells reporting -1 or 0x0F; running out of cells
                                        // moves on to the next row.
                                        do {
                                            int cellIndex = cellIterator.next();
                                            if (cellIndex < 0) {
                                                continue nextRow;
                                            }
                                            type = row.sizeOf(cellIndex);
                                        } while (type == -1 || type == 0x0F);
                                        csv.skipFormulas = false;
                                        break scan;
                                    }
                                }
                            }
                        }
                    }
                    // Row growth is raised for the bulk insert and set back to 64 and 32 once
                    // parsing ends.
                    csv.context.currentRow.setGrowth(1000, 50);
                    Worksheet4 csvContext = csv.context;
                    ItemSequence csv3 = csvContext.currentRow;
                    // csv5 is a reusable template whose row field is set before each insertion of
                    // a new row.
                    Attributes csv5 = new Attributes();
                    csv5.init(0, csvContext);
                    StringBuilder sb = new StringBuilder();
                    // Loop state: y is the current row, y2 the next column to fill, x the highest
                    // last-column index seen, x3 the row's style index (-1 for a new row), x2 the
                    // value parseToken returns and is given back, y3 whether a field has started,
                    // b5 whether parsing is inside quotes, integer5 the row's position in csv3,
                    // integer4 the size passed when inserting a row.
                    ItemSequence csv4 = null;
                    int integer4 = 50;
                    int x = -1;
                    boolean y3 = false;
                    int x3 = -1;
                    int y = 0;
                    int y2 = 0;
                    int x2 = 0;
                    int integer5 = -1;
                    boolean b5 = false;
                    // Each physical line is read in turn; a quoted field that spans lines stays on
                    // its row, because b5 stays true across the line break.
                    while (reader.peek() != -1) {
                        String line = reader.readLine();
                        csv.options.getClass();
                        if (line != null) {
                            // Still inside a quoted field from the previous line: the line break
                            // becomes part of the cell text and no new row is started.
                            if (b5) {
                                sb.append('\n');
                            }
                            else {
                                // Before a new row, the insertion size grows to one past the
                                // previous line's column count, never below its current value,
                                // which starts at 50. A previous line with 80 columns raises
                                // integer4 to 81 for this and later rows.
                                if (y2 > 0) {
                                    y2 += 0;
                                    integer4 = Math.max(y2 + 1, integer4);
                                }
                                // The search starts one past the previous row's position, since y
                                // only increases. A negative result encodes the insertion point,
                                // recovered as -integer5 - 1, so a result of -3 inserts at
                                // position 2. An existing row is reused and keeps its style index.
                                integer5 = csv3.binarySearch(y, integer5 + 1);
                                if (integer5 < 0) {
                                    csv5.row = y;
                                    integer5 = csv3.insertAt(-integer5 - 1, integer4, csv5);
                                    csv4 = csv3.getChildAt(integer5);
                                    x3 = -1;
                                }
                                else {
                                    csv4 = csv3.getChildAt(integer5);
                                    x3 = TableRow.getStyleIndex(csv4);
                                }
                                // Each row starts at column 0, and parseToken's carried value is
                                // reset.
                                x2 = 0;
                                y2 = 0;
                            }
                            int n3 = 0;
                            while (true) {
                                if (n3 < line.length()) {
                                    // Characters other than an enabled quote character: outside
                                    // quotes they are either a delimiter or text, and inside
                                    // quotes everything is text.
                                    if (!csv.options.quoteEnabled || line.charAt(n3) != csv.options.quoteChar) {
                                        if (!b5) {
                                            if (line.charAt(n3) == delimiter) {
                                                // A delimiter at position 0 marks an empty leading
                                                // field as present, so that field is emitted even
                                                // when delimiters are merged.
                                                if (!y3 && n3 == 0) {
                                                    y3 = true;
                                                }
                                                if (useMultiCharDelimiter) {
                                                    // Checks that the rest of the multi-character
                                                    // delimiter follows. On a mismatch the character is
                                                    // kept as text; on a match n3 moves to the
                                                    // delimiter's last character, so the n3++ below
                                                    // lands after it. With "||" and the line a||b, n3
                                                    // goes 1, 2, 3, "a" is emitted, and b is read from
                                                    // index 3.
                                                    if (multiCharDelimiter.length + n3 <= line.length()) {
                                                        boolean b4 = true;
                                                        for (int n4 = 1; n4 < multiCharDelimiter.length; ++n4) {
                                                            if (line.charAt(n3 + n4) != multiCharDelimiter[n4]) {
                                                                b4 = false;
                                                                break;
                                                            }
                                                        }
                                                        if (!b4) {
                                                            sb.append(line.charAt(n3));
                                                            y3 = true;
                                                            n3++;
                                                            continue;
                                                        }
                                                        n3 = multiCharDelimiter.length - 1 + n3;
                                                    }
                                                    else {
                                                        sb.append(line, n3, line.length() - n3 + n3);
                                                    }
                                                }
                                                // Emits the field when it has content or merging is
                                                // off. With merging on, a,,b puts a in column 0 and
                                                // b in column 1. With merging off, parseToken is
                                                // also called for the empty field between the
                                                // commas, and b goes to column 2. nextColumn is
                                                // taken before the call, so the column passed is the
                                                // one being filled.
                                                if (y3 || !csv.options.mergeDelimiters) {
                                                    int nextColumn = y2 + 1;
                                                    x2 = csv.parseToken(csv4, x3, x2, y2, sb);
                                                    y2 = nextColumn;
                                                    y3 = false;
                                                }
                                            }
                                            else {
                                                sb.append(line.charAt(n3));
                                                y3 = true;
                                            }
                                        }
                                        else {
                                            sb.append(line.charAt(n3));
                                        }
                                        n3++;
                                        continue;
                                    }
                                    // A quote outside a quoted field opens one only at the start
                                    // of a field; after other text it is kept as a literal
                                    // character.
                                    if (!b5) {
                                        if (!y3) {
                                            y3 = true;
                                            b5 = true;
                                        }
                                        else {
                                            sb.append(line.charAt(n3));
                                        }
                                        n3++;
                                        continue;
                                    }
                                    // Inside quotes, a quote at the end of the line closes the
                                    // field. With '"' as the quote character, a doubled quote adds
                                    // one literal quote, so "a""b" yields a"b. Any other following
                                    // character closes the field and is read again outside quotes,
                                    // which is also what happens for other quote characters.
                                    n3++;
                                    if (n3 != line.length()) {
                                        if (csv.options.quoteChar == '\"') {
                                            final char char3 = line.charAt(n3);
                                            final char j0 = csv.options.quoteChar;
                                            if (char3 == j0) {
                                                sb.append(j0);
                                            }
                                            else {
                                                --n3;
                                                b5 = false;
                                            }
                                        }
                                        else {
                                            --n3;
                                            b5 = false;
                                        }
                                        n3++;
                                        continue;
                                    }
                                    b5 = false;
                                }
                                // a quoted field continues on the next line
                                if (b5) {
                                    break;
                                }
                                // At the end of a line, any pending field is emitted, the row is
                                // closed, and x records the row's last column index; the line
                                // a,b,c leaves y2 at 3, so x becomes at least 2.
                                if (y3) {
                                    x2 = csv.parseToken(csv4, x3, x2, y2, sb);
                                    y2++;
                                    y3 = false;
                                }
                                csv4.matchesAt(0, 0);
                                y++;
                                int lastColumn = y2 - 1;
                                if (lastColumn > x) {
                                    x = lastColumn;
                                }
                                break;
                            }
                        }
                    }
                    // y3 can still be true here only when the input ended inside a quoted field,
                    // because every completed line emits its pending field; that field is emitted
                    // now.
                    if (y3) {
                        csv.parseToken(csv4, x3, x2, y2, sb);
                        csv4.matchesAt(0, 0);
                        // The stored maximum is the larger of y2 and x in that case, and x
                        // otherwise; the short cast keeps only the low 16 bits, so values above
                        // 32767 wrap.
                        if (y2 <= x) {
                            y2 = x;
                        }
                    } else {
                        y2 = x;
                    }
                    csv3.fillRange(0, 0, 0, 0);
                    csv.context.currentRow.setGrowth(64, 32);
                    csv.context.maxOutlineLevel = (short) y2;
                    break;
                }
                case 28:
                case 21:
                case 54:
                case 322:
                case 258:
                case 259:
                case 261:
                case 262: {
                    // Picture formats load into sheet 0 of a workbook configured as format 6
                    // without sheet detection.
                    this.configureForFormat(6, false);
                    final Workbook2 wb = this.context;
                    int imageFormat = this.format;
                    if (!(options instanceof DefaultTag)) {
                        (new DefaultTag()).copyFrom(options);
                    }
                    // Every format here except 28 is added as a picture at row 0, column 0
                    // straight from the source, and load returns before the password and style
                    // steps.
                    if (imageFormat != 28) {
                        wb.sheets.getSheet(0).getCellTable().addPicture(0, 0, this.source);
                        return;
                    }
                    // Format 28 is read into memory so it can be measured and then stored; width
                    // and height come from the root element's attributes, parsed as lengths at the
                    // platform DPI.
                    final byte[] inBytes = StringUtil2.readAll(this.source);
                    final ByteStream inputStream2 = new ByteStream(inBytes, true);
                    double o = -1;
                    double n5 = -1;
                    try {
                        final XmlReader xmlReader = new XmlReader(inputStream2);
                        xmlReader.moveToContent();
                        final String n6 = xmlReader.getAttribute("width");
                        if (!StringUtil.isNullOrEmpty(n6)) {
                            o = NumberUtil.parseLength((int) TimeSource.getDpi(), n6);
                        }
                        final String heightText = xmlReader.getAttribute("height");
                        if (!StringUtil.isNullOrEmpty(heightText)) {
                            n5 = NumberUtil.parseLength((int) TimeSource.getDpi(), heightText);
                        }
                    }
                    finally {
                        inputStream2.close();
                    }
                    // A missing width or height stays -1; both are passed through one-element
                    // arrays to AngleMath.fitSize, which writes the fitted sizes back using sheet
                    // 0's page setup.
                    if (n5 == -1 || o == -1) {
                        final double[] array = { o };
                        final double[] array2 = { n5 };
                        AngleMath.fitSize(wb.sheets.getSheet(0).getPageSetup(), array, array2);
                        o = array[0];
                        n5 = array2[0];
                    }
                    // The sizes are converted to pixels at the same DPI before the picture is
                    // added with explicit dimensions.
                    final int[] array3 = { NameUtil.toPixels(o, (int) TimeSource.getDpi()), NameUtil.toPixels(n5, (int) TimeSource.getDpi()) };
                    wb.sheets.getSheet(0).getCellTable().addPictureWithSize(0, 0, array3[0], array3[1], inBytes);
                    return;
                }
                case 51: {
                    this.configureForFormat(6, false);
                    final JsonTreeReader reader2 = new JsonTreeReader(this.context);
                    // Caller EmptyShape (JSON) options are used directly; other options are copied into a new
                    // EmptyShape.
                    EmptyShape jsonOptions = (EmptyShape) (EmptyShape.class.isInstance(options) ? options : null);
                    if (jsonOptions == null) {
                        jsonOptions = new EmptyShape();
                        jsonOptions.copyFrom(options);
                    }
                    // The parsed tree is collected into a MapValue and written into sheet 0
                    // through fillSheet, with fill options enabled and enabled3 off.
                    reader2.novalueNodes = jsonOptions;
                    final XmlReader jsonReader = new XmlReader(inputStream);
                    jsonReader.read();
                    jsonReader.moveToContent();
                    final MapValue m = new MapValue();
                    reader2.readObject(jsonReader, jsonReader.current.name, m);
                    final SeriesOptions seriesOptions = new SeriesOptions();
                    seriesOptions.fillOptions.enabled = true;
                    reader2.options.getClass();
                    seriesOptions.enabled3 = false;
                    StringUtil2.fillSheet(m, reader2.context.sheets.getSheet(0).cellData, seriesOptions);
                    break;
                }
                case 513: {
                    this.configureForFormat(6, false);
                    // ExportJob reads the input and load returns before the password and style
                    // steps.
                    new ExportJob(this.context, options).export(inputStream);
                    return;
                }
                case 59: {
                    this.configureForFormat(59, true);
                    new OdfReader(this.context, this.loadOptions).read(this.source);
                    break;
                }
                case 12: {
                    this.configureForFormat(12, true);
                    new WebArchiveWriter(this.context, this.loadOptions).handleEvent(this.source);
                    break;
                }
                case 5: {
                    // An EncryptionInfo stream marks an encrypted package: it is decrypted using
                    // the name option and loaded as a zip package, and the compound file is kept
                    // as docInfo when its root holds entries.
                    CompoundFile compoundFile = new CompoundFile(this.source);
                    if (compoundFile.root.findCell("EncryptionInfo") != null) {
                        this.encrypted = true;
                        this.loadZipStream(ToolbarWidgetHelper.decrypt(compoundFile, this.loadOptions.name));
                        if (compoundFile.root.size > 0) {
                            this.context.sheets.docInfo = compoundFile;
                        }
                        break;
                    }
                    // The workbook stream is looked up as "Workbook", then "WORKBOOK", then
                    // "Book", moving to the next name only when the previous one is missing.
                    String workbookName = "Workbook";
                    if (compoundFile.root.findCell("Workbook") == null) {
                        workbookName = "WORKBOOK";
                        if (compoundFile.root.findCell("WORKBOOK") == null) {
                            if (compoundFile.root.findCell("Book") != null) {
                                // The first six bytes of Book are read and the stream rewound.
                                // Their first four bytes, read as a little-endian int, reject the
                                // three older record formats named in the messages.
                                ByteStream inputStream2 = compoundFile.root.findCell("Book");
                                byte[] buffer = new byte[6];
                                inputStream2.read(buffer, 0, 6);
                                inputStream2.seek(1, -6L);
                                int num3 = DocUtils.readIntLE(buffer, 0);
                                if (num3 == 262153) {
                                    throw new SheetStateException(20, "This Excel file contains (Excel2.1 or earlier file format) records.");
                                }
                                if (num3 == 393737) {
                                    throw new SheetStateException(20, "This Excel file contains (Excel3.0 or earlier file format) records.");
                                }
                                if (num3 == 394249) {
                                    throw new SheetStateException(20, "This Excel file contains (Excel4.0 or earlier file format) records.");
                                }
                                // A Book stream starting with this six-byte header goes to
                                // loadOleWorkbook. Any other Book stream is removed from the root
                                // and parsed as format 22 with BiffRecordReader, which also reads
                                // summary, link and embedded objects. revisionPart is cleared on
                                // this path, while loadOleWorkbook keeps the compound file there.
                                if ((buffer[0] == 0x09) && (buffer[1] == 0x08) && (buffer[2] == 0x10) && (buffer[3] == 0x00) && (buffer[4] == 0x00) && (buffer[5] == 0x06)) {
                                    this.loadOleWorkbook(compoundFile, "Book");
                                    break;
                                }
                                compoundFile.root.remove("Book");
                                this.configureForFormat(22, true);
                                BiffRecordReader reader3 = new BiffRecordReader(this.context, this.loadOptions);
                                reader3.borderState = compoundFile;
                                reader3.parseRecords(inputStream2);
                                BiffWorkbookReader.readSummaryAndLinks(compoundFile, this.context.sheets);
                                reader3.loadEmbeddedObjects();
                                this.context.sheets.revisionPart = null;
                                reader3.finish();
                                break;
                            }
                            // With no workbook stream, the other known stream names produce
                            // specific errors. A Package stream is loaded recursively through
                            // load, which detects its format afresh and replaces source, format
                            // and loadOptions.
                            if (compoundFile.root.findCell("WordDocument") != null) {
                                throw new SheetStateException(4, "This is a word doc file.");
                            }
                            if (compoundFile.root.findCell("PowerPoint Document") != null) {
                                throw new SheetStateException(4, "This is a PowerPoint file.");
                            }
                            if (compoundFile.root.findCell("Package") != null) {
                                this.load(this.fileName, compoundFile.root.findCell("Package"), this.loadOptions);
                                break;
                            }
                            if (compoundFile.root.findCell("EncryptedPackage") != null) {
                                throw new SheetStateException(19, "Permission is required to open this file.");
                            }
                            throw new SheetStateException(4, "This file's format is not supported or you don't specify a correct format.");
                        }
                    }
                    // "Workbook" or "WORKBOOK" was found, and loadOleWorkbook parses it by that
                    // name.
                    this.loadOleWorkbook(compoundFile, workbookName);
                    break;
                }
                case 15: {
                    this.configureForFormat(15, true);
                    // XML spreadsheet: a missing options object is replaced, and the default style
                    // level is set to 9 when unset.
                    XmlWorkbookReader xmlReader2 = new XmlWorkbookReader();
                    ByteSource stream = this.source;
                    Workbook2 workbook = this.context;
                    xmlReader2.options = this.loadOptions;
                    if (xmlReader2.options == null) {
                        xmlReader2.options = new TextStyle();
                    }
                    DocumentConfig settings = workbook.settings;
                    if (settings.defaultStyleLevel == -1) {
                        settings.defaultStyleLevel = 9;
                    }
                    xmlReader2.values = new HashMap<>();
                    // Peeks up to 60 characters for an XML declaration's encoding; the name runs
                    // from after encoding=" to the next double quote, character 34, so
                    // encoding="utf-8" gives utf-8. Without a declaration l stays null, and the
                    // saved position is restored before parsing.
                    long position = stream.getPosition();
                    final LineReader stringReader = new LineReader(stream);
                    CharsetCodec l = null;
                    final char[] array4 = new char[60];
                    final int v0 = stringReader.read(array4, 0, 60);
                    if (array4[0] == '<' && array4[1] == '?') {
                        final String s2 = new String(array4, 0, v0);
                        int index = s2.indexOf("encoding=\"");
                        if (index != -1) {
                            index += 10;
                            l = CharsetCodec.forName(s2.substring(index, s2.indexOf(34, index)));
                        }
                    }
                    stream.setPosition(position);
                    XmlReader reader5 = new XmlReader(stream, l);
                    try {
                        // When readPass returns true, prepare runs, then a second full pass from
                        // the saved position with a new reader, followed by the sheets; false ends
                        // the XML load after one pass.
                        if (xmlReader2.readPass(workbook, reader5)) {
                            XmlWorkbookReader.prepare(workbook, reader5);
                            stream.setPosition(position);
                            reader5 = new XmlReader(stream, l);
                            xmlReader2.readPass(workbook, reader5);
                            xmlReader2.readSheets(reader5);
                            if (workbook.sheets.names.count() > 0) {
                                FormulaCompiler compiler = xmlReader2.formulaParser;
                                if (compiler != null) {
                                    compiler.reset();
                                }
                                final SheetNameTable sheetNameTable = workbook.sheets.names;
                                // Defined names that have formula text but no compiled data are
                                // compiled now, walking from last to first. A record count above
                                // zero is a one-based sheet index, so 2 compiles against
                                // getSheet(1); zero compiles with no sheet. The formula parser is
                                // created the first time it is needed.
                                for (int i = sheetNameTable.count() - 1; i > -1; --i) {
                                    final DefinedName objects5 = sheetNameTable.getEntryAt(i);
                                    if (objects5.formula != null && objects5.record.data == null) {
                                        if (xmlReader2.formulaParser == null) {
                                            xmlReader2.createFormulaParser();
                                            xmlReader2.formulaParser.reset();
                                        }
                                        int sheetIndex = objects5.record.count;
                                        if (sheetIndex > 0) {
                                            FormulaCompiler formulaContext = xmlReader2.formulaParser;
                                            sheetIndex--;
                                            formulaContext.sheet = workbook.sheets.getSheet(sheetIndex);
                                        }
                                        else {
                                            xmlReader2.formulaParser.sheet = null;
                                        }
                                        FormulaCompiler nameCompiler = xmlReader2.formulaParser;
                                        RecordBuffer definition = objects5.record;
                                        nameCompiler.definition = definition;
                                        definition.data = nameCompiler.compileText(objects5.formula, false);
                                    }
                                }
                            }
                        }
                    }
                    finally {
                        reader5.close();
                    }
                    break;
                }
                case 17: {
                    this.configureForFormat(17, true);
                    MimeLoader mimeLoader = new MimeLoader(this.context, this.loadOptions);
                    ByteSource stream = this.source;
                    MimeReader mimeReader = new MimeReader();
                    // The charset defaults to UTF-8 and is replaced by the first charset parameter
                    // found in a Content-Type header within the first 30 lines.
                    LineReader lineReader = new LineReader(stream, CharsetCodec.utf8(), 0);
                    CharsetCodec charset = CharsetCodec.utf8();
                    int lineCount = 0;
                    // look for a charset in the first header lines
                    while (lineReader.peek() != -1) {
                        String line = lineReader.readLine();
                        if (++lineCount > 30) {
                            break;
                        }
                        String lower = line.trim().toLowerCase();
                        if (!lower.startsWith("content-type")) {
                            continue;
                        }
                        // Only the second semicolon-separated field of the lower-cased line is
                        // checked. For content-type: text/html; charset="utf-8" that field is
                        // charset="utf-8", and the text after charset= is trimmed of
                        // ToolbarWidgetHelper.TRIM_CHARS before lookup.
                        String[] fields = StringUtil.split(';', lower);
                        if (fields.length <= 1) {
                            continue;
                        }
                        String parameter = fields[1];
                        int index = parameter.indexOf("charset=");
                        if (index == -1) {
                            continue;
                        }
                        index += 8;
                        charset = CharsetCodec.forName(StringUtil.trimChars(parameter.substring(index), ToolbarWidgetHelper.TRIM_CHARS));
                        break;
                    }
                    // Rewinds so the headers are read again from the start with the chosen
                    // charset.
                    stream.setPosition(0L);
                    mimeLoader.charset = charset;
                    MimeMessage message = (MimeMessage) mimeLoader.message;
                    long position = stream.getPosition();
                    mimeReader.charset = charset;
                    mimeReader.reader = new LineReader(stream, charset, 0);
                    ArrayList parts;
                    try {
                        mimeReader.readHeaders();
                        // Parts are read only for multipart messages whose headers name a charset.
                        if (mimeReader.boundary != null) {
                            String charsetName = mimeReader.charsetName;
                            if (charsetName != null) {
                                mimeReader.readParts(position, stream, charset.resolve(charsetName));
                            }
                        }
                        parts = mimeReader.parts;
                    } finally {
                        // without recognized parts the whole body is treated as quoted-printable html
                        if (mimeReader.parts.size() == 0 && stream.length() > 100L) {
                            stream.setPosition(0L);
                            ByteStream body = MimeReader.decodeBody(stream, "quoted-printable", charset);
                            MimePart htmlPart = new MimePart();
                            htmlPart.contentType = "text/html";
                            htmlPart.body = body;
                            mimeReader.parts.add(htmlPart);
                        }
                    }
                    message.parts = parts;
                    ArrayList allParts = ((MimeMessage) mimeLoader.message).parts;
                    // With several parts and a filelist.xml, only the part named by the o:MainFile
                    // HRef is loaded, matched by the text after the last slash: files/sheet001.htm
                    // selects part sheet001.htm.
                    ByteSource fileList = MimeLoader.findPart("filelist.xml", allParts);
                    if (allParts.size() > 1 && fileList != null) {
                        String href = ChartUtils.getAttribute((org.w3c.dom.Element) ChartUtils.parseXml(fileList, false)
                                .getElementsByTagName("o:MainFile").item(0), "HRef");
                        mimeLoader.loadHtml(MimeLoader.findPart(href.substring(href.lastIndexOf("/") + 1), allParts));
                    } else if (allParts.size() != 1) {
                        Iterator iterator = allParts.iterator();
                        mimeLoader.styles = new HashMap<>();
                        while (iterator.hasNext()) {
                            MimePart part = (MimePart) iterator.next();
                            if (part.contentType.indexOf("css") != -1) {
                                CssParser cssParser = new CssParser(part.body, (Workbook2) mimeLoader.workbook,
                                        (StyleContext) mimeLoader.styleContext);
                                CssStyleSheet styleSheet = cssParser.styleSheet;
                                ByteStream body = part.body;
                                styleSheet.getClass();
                                new ArrayList<>();
                                CssTokenizer tokenizer = new CssTokenizer();
                                tokenizer.read(body);
                                ArrayList rules = tokenizer.parseRules();
                                if (rules.size() > 0) {
                                    styleSheet.addRules(rules);
                                }
                                for (String key : (Set<String>) cssParser.styleSheet.model.classStyles.keySet()) {
                                    ((HashMap) mimeLoader.styles).containsKey(key);
                                    ((HashMap) mimeLoader.styles).put(key, cssParser.styleSheet.model.classStyles.get(key));
                                }
                            }
                        }
                        for (MimePart part : (ArrayList<MimePart>) allParts) {
                            if ("text/html".equals(part.contentType)) {
                                part.body.getClass();
                                mimeLoader.loadHtml(part.body);
                            }
                        }
                    } else {
                        mimeLoader.loadHtml(((MimePart) allParts.get(0)).body);
                    }
                    // Every part body is closed once loading ends; null bodies are skipped.
                    Iterator partIterator = ((MimeMessage) mimeLoader.message).parts.iterator();
                    while (partIterator.hasNext()) {
                        ByteStream body = ((MimePart) partIterator.next()).body;
                        if (body != null) {
                            body.close();
                        }
                    }
                    break;
                }
                case 22: {
                    // Format 22 streams are parsed directly, and load returns before the password
                    // and style steps.
                    this.configureForFormat(22, true);
                    WorkbookReader3 reader4 = new WorkbookReader3(this.context, this.loadOptions);
                    reader4.parseRecords(this.source);
                    reader4.finish();
                    return;
                }
                case 23: {
                    throw new SheetStateException(20, "This Excel file contains (Excel4.0 or earlier file format) records.");
                }
                case 24: {
                    throw new SheetStateException(20, "This Excel file contains (Excel3.0 or earlier file format) records.");
                }
                case 25: {
                    throw new SheetStateException(20, "This Excel file contains (Excel2.1 or earlier file format) records.");
                }
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 14:
                case 16:
                case 55:
                case 56:
                case 60:
                case 62: {
                    // Zip-based formats go through loadZipStream, which detects the exact package
                    // type again from the archive's entries.
                    this.loadZipStream(this.source);
                    break;
                }
                default: {
                    throw new SheetStateException(4, "This file's format is not supported or you don't specify a correct format.");
                }
            }
            // The password is cleared unless the source was encrypted.
            if (!encrypted) {
                this.context.settings.password = null;
            }
            // Style tables below level 15 that report needsUpgrade are upgraded in place.
            SheetStyles l2 = this.context.sheets.styles;
            if (l2.getLevel() < 15 && l2.needsUpgrade()) {
                ((WorkbookStyleTable) l2).upgrade();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Opens the stream as a zip archive, detects the package type into formatHint.alpha,
     * configures the workbook for it and runs the matching importer. pivotInfo wraps the archive
     * and is attached to the workbook for the OOXML types, where it is kept only when options.bold
     * is true.
     */
    public final void loadZipStream(ByteSource stream) {
        DocumentInfo pivotInfo = new DocumentInfo();
        pivotInfo.container = new CallbackAdapter2();
        // A non-seekable stream is read fully into memory, because ZipArchive is built over a
        // SeekableSource.
        pivotInfo.container.target = new ZipArchive(stream instanceof SeekableSource ? (SeekableSource) stream : new ByteStream(StringUtil2.readAll(stream), false));
        ZipArchive archive = (ZipArchive) pivotInfo.container.target;
        Paint2 formatHint = new Paint2();
        // When FormatUtil cannot classify the archive, entry names decide: content.xml goes to ODF
        // detection, index.xml selects 56, and an index.zip entry, or any entry ending in
        // Document.iwa or Index.zip, selects 62. The two spellings index.zip and Index.zip are
        // checked separately.
        if (!FormatUtil.detectZipFormat(formatHint, archive)) {
            if (archive.containsEntry("content.xml") != -1) {
                FormatUtil.detectOdfFormat(formatHint, archive);
            } else if (archive.containsEntry("index.xml") != -1) {
                formatHint.alpha = 56;
            } else if (archive.containsEntry("index.zip") == -1) {
                boolean hasPagesDoc = false;
                int entryCount = ((String[]) archive.archive.names).length;
                for (int i = 0; i < entryCount; i++) {
                    ZipEntryInfo entry = archive.getEntry(i);
                    if (entry.name.endsWith("Document.iwa") || entry.name.endsWith("Index.zip")) {
                        hasPagesDoc = true;
                        break;
                    }
                }
                if (hasPagesDoc) {
                    formatHint.alpha = 62;
                }
            } else {
                formatHint.alpha = 62;
            }
        }
        // The workbook is configured even for an unrecognised type, so it is reset before the
        // default branch throws.
        this.configureForFormat(formatHint.alpha, true);
        switch (formatHint.alpha) {
            // Format 16 and formats 6 to 10 differ only in the flag passed to loadOoxml.
            case 16: {
                Workbook2 wb = this.context;
                wb.pivot = pivotInfo;
                StringUtil2.loadOoxml(wb, this.loadOptions, false);
                if (!this.loadOptions.bold) {
                    this.context.pivot = null;
                }
                return;
            }
            case 6:
            case 7:
            case 8:
            case 9:
            case 10: {
                Workbook2 wb = this.context;
                wb.pivot = pivotInfo;
                StringUtil2.loadOoxml(wb, this.loadOptions, true);
                if (!this.loadOptions.bold) {
                    this.context.pivot = null;
                }
                return;
            }
            case 62: {
                // The importer runs open, metadata, document, theme, sheets and finish in that
                // order; its model is disposed even when a step throws.
                PagesImporter importer = new PagesImporter(this.context, archive, this.loadOptions);
                try {
                    importer.open();
                    importer.readMetadata();
                    PagesDocument document = importer.readDocument();
                    Object model = importer.model;
                    if (((PagesModel) model).styles.theme != null) {
                        new ThemeApplier((PagesModel) model).apply(document, importer.model.styles.theme);
                    }
                    importer.buildSheets(document);
                    importer.finishImport(document);
                } finally {
                    importer.model.dispose();
                }
                return;
            }
            case 56: {
                Workbook2 wb3 = this.context;
                NumbersContext workbookGroup2 = new NumbersContext(wb3);
                java.util.Objects.requireNonNull(wb3);
                // index.xml is opened twice: the first pass feeds NumbersIndexParser and the
                // second builds the entry list walked below. A missing index.xml on the first open
                // stops the load with code 4.
                XmlReader reader33 = OfficeMathUtil.openXml(archive, "index.xml", true);
                if (reader33 == null) {
                    throw new SheetStateException(4, "the index.xml could not be found in the numbers file. ");
                }
                new NumbersIndexParser(workbookGroup2).parse(reader33);
                reader33.close();
                XmlReader reader5 = OfficeMathUtil.openXml(archive, "index.xml", true);
                NumbersIndex index3 = new NumbersIndex(workbookGroup2);
                index3.parse(reader5);
                // Type 8 entries with a label name an archive path; bytes found there become the
                // shape's data.
                for (Annotation ann2 : (ArrayList<Annotation>) index3.entries) {
                    if (ann2.type == 8 && ann2.label != null) {
                        byte[] data = ChartUtils.readZipEntryBytes(archive, ann2.label, false);
                        ClipEntry shape = (ClipEntry) ann2.style;
                        if (data != null) {
                            shape.setData2(data);
                            continue;
                        }
                        // the image is missing: drop its picture reference
                        shape.setTitle(ann2.label);
                        // When the shape carries attribute 16644, its one-based index selects the
                        // picture whose reference is set to -1 if in range (index 3 clears picture
                        // 2), and the attribute is removed.
                        if (shape.properties.getAttributes().getEntry(16644) != null) {
                            PictureTable summary4 = shape.container.getSheetModel().getCodec();
                            int idx = shape.getIndex() - 1;
                            if (idx >= 0) {
                                if (idx < summary4.count()) {
                                    summary4.getPicture(idx).setRefIndex(-1);
                                }
                            } else {
                                summary4.getClass();
                            }
                            shape.properties.getAttributes().removeEntry(16644);
                        }
                    }
                }
                reader5.close();
                return;
            }
            case 14:
            case 55:
            case 60: {
                // The reader shares the archive with its context; the archive is closed in finally
                // whatever happens.
                OdfPackageReader qwp = new OdfPackageReader(this.context, this.loadOptions);
                qwp.zipFile = archive;
                qwp.context.archive = archive;
                try {
                    qwp.decryptContent();
                    qwp.readMeta();
                    // rowCount is set from the summary title parsed as an integer, after meta has
                    // been read.
                    qwp.context.rowCount = NumberUtil.toInt(qwp.workbook.getSummary().getTitle());
                    new AttributeMap(0, archive, qwp.workbook).load();
                    qwp.readStyles();
                    // Content is read twice, first with false and then with true, around the
                    // settings step.
                    qwp.readContent(false);
                    SettingsLoader qwpSettingLoader = new SettingsLoader(qwp.context);
                    java.util.Objects.requireNonNull(qwp.workbook);
                    // settings.xml is optional. When present and not empty, two reads must each
                    // satisfy ChartUtils.readBoolean before the settings are parsed, and parsing
                    // is skipped otherwise; an empty element is skipped.
                    XmlReader qwpSettingReader = OfficeMathUtil.openXml(qwp.zipFile, "settings.xml", false);
                    readSettings:
                    {
                        if (qwpSettingReader != null) {
                            qwpSettingLoader.reader = qwpSettingReader;
                            if (!qwpSettingReader.isEmptyElement()) {
                                for (int i = 0; i < 2; i++) {
                                    qwpSettingReader.read();
                                    if (!ChartUtils.readBoolean(qwpSettingReader)) {
                                        break readSettings;
                                    }
                                }
                                qwpSettingLoader.parse(qwpSettingReader);
                            } else {
                                qwpSettingReader.skip();
                            }
                        }
                    }
                    qwp.readContent(true);
                    SheetContext2 readerContext = qwp.context;
                    SheetScope lazyContext = readerContext.lazyContext;
                    // When a lazy context exists, the first sheet whose title equals its sheet's
                    // title, ignoring case, is removed.
                    if (lazyContext != null) {
                        Workbook3 sheets2 = readerContext.document.sheets;
                        String originalTitle2 = lazyContext.sheet.title;
                        for (int i = 0; i < sheets2.items.size(); i++) {
                            if (UtilityHelper.equalsIgnoreCase(((Worksheet2) sheets2.items.get(i)).title, originalTitle2)) {
                                sheets2.removeAt(i);
                                break;
                            }
                        }
                    }
                    qwp.normalizeSheetNames();
                } finally {
                    qwp.zipFile.close();
                }
                // Carries the package reader's decryption state back, so load decides whether to
                // keep the password.
                this.encrypted = qwp.encrypted;
                return;
            }
            default: {
                // The message includes a format name only when alpha is not 255 and FormatUtil
                // returns one.
                String formatName = null;
                if (formatHint.alpha != 255) {
                    formatName = FormatUtil.getFormatName(formatHint.alpha, null);
                }
                throw new SheetStateException(4, formatName == null ? "Unsupport file format."
                        : new StringBuilder("Unsupport file format: ").append(formatName).toString());
            }
        }
    }

    /**
     * Parses a compound file's workbook stream with BiffWorkbookReader and keeps the compound file
     * as revisionPart with its remaining streams. The workbook, XML and _VBA_PROJECT_CUR streams
     * are removed from the root as they are consumed. A spacing flag of exactly 0x800000 reads
     * only summary and link data and parses no records.
     */
    public final void loadOleWorkbook(CompoundFile compoundFile, String workbookName) throws IOException {
        try {
            this.configureForFormat(5, true);
            if (this.loadOptions.spacing.flags == 0x800000) {
                BiffWorkbookReader.readSummaryAndLinks(compoundFile, this.context.sheets);
                this.context.sheets.revisionPart = compoundFile;
                return;
            }
            ByteStream workbookStream = compoundFile.root.findCell(workbookName);
            compoundFile.root.remove(workbookName);
            BiffWorkbookReader fileReader = new BiffWorkbookReader(this.context, this.loadOptions, 8);
            CacheStore directory = compoundFile.root;
            boolean isCertify;
            // Signatures are recorded when a _signatures entry exists or _xmlsignatures has
            // entries.
            if (directory.indexOfKey("_signatures") < 0) {
                CacheStore xmlSignatures = (LinkedStore) directory.getEntry("_xmlsignatures");
                isCertify = xmlSignatures != null && xmlSignatures.size > 0;
            } else {
                isCertify = true;
            }
            if (isCertify) {
                fileReader.sheetContext.settings.hasSignatures = true;
            }
            fileReader.borderState = compoundFile;
            // The loading flag is set while records are parsed and cleared only on the normal
            // path; an exception leaves it set.
            fileReader.workbook.book.state.loading = true;
            fileReader.borderState = compoundFile;
            // A missing named stream falls back to Workbook, then WORKBOOK, then a Book stream
            // that starts with the six-byte header; that Book stream is rewound six bytes so
            // parsing starts at its first record. A Book stream with any other start is not used.
            if (workbookStream == null) {
                String streamName = "Workbook";
                workbookStream = compoundFile.root.findCell("Workbook");
                if (workbookStream == null) {
                    streamName = "WORKBOOK";
                    workbookStream = compoundFile.root.findCell("WORKBOOK");
                }
                compoundFile.root.remove(streamName);
                if (workbookStream == null) {
                    workbookStream = compoundFile.root.findCell("Book");
                    if (workbookStream != null) {
                        byte[] buff = new byte[6];
                        workbookStream.read(buff, 0, 6);
                        if ((buff[0] != 0x09) || (buff[1] != 0x08) || (buff[2] != 0x10) || (buff[3] != 0x00) || (buff[4] != 0x00) || (buff[5] != 0x06)) {
                            workbookStream = null;
                        } else {
                            compoundFile.root.remove("Book");
                            workbookStream.seek(1, -6L);
                        }
                    }
                }
            }
            if (workbookStream == null) {
                throw new SheetStateException(18, "Corrupted file");
            }
            // Records are parsed before embedded objects, user names, XML, VBA and summary are
            // handled, since those steps read fileReader's flags and workbook.
            fileReader.parseRecords(workbookStream);
            workbookStream.length();
            fileReader.loadEmbeddedObjects();
            boolean hasEncryptedUsers = compoundFile.root.findCell("User Names") != null;
            if (hasEncryptedUsers) {
                fileReader.sheetContext.state.hasUserNames = true;
            }
            if ((fileReader.flags & 0x200000) != 0) {
                ByteStream sourceStream = fileReader.borderState.root.findCell("XML");
                if ((sourceStream != null) && (sourceStream.length() != 0L)) {
                    fileReader.borderState.root.remove("XML");
                    // Its XML map is not read: the workbook model holds no XML maps, so the part is dropped.
                }
            }
            LinkedStore vbaInfo = (LinkedStore) compoundFile.root.getEntry("_VBA_PROJECT_CUR");
            if (vbaInfo != null) {
                // A VBA project object is built only when the low bit of the workbook flags is
                // set; the storage is removed from the root either way.
                if ((fileReader.workbook.flags & 0xFF & 1) != 0) {
                    fileReader.workbook.vbaProject = new VbaProject(fileReader.sheetContext, vbaInfo, null);
                }
                compoundFile.root.remove("_VBA_PROJECT_CUR");
            }
            // Exceptions while reading summary and links here are swallowed, so they do not stop
            // the load.
            if ((fileReader.flags & 0x800000) != 0) {
                try {
                    BiffWorkbookReader.readSummaryAndLinks(fileReader.borderState, fileReader.workbook);
                } catch (Exception ignored) {}
            }
            fileReader.workbook.book.state.loading = false;
            this.context.sheets.revisionPart = compoundFile;
            // The reader's decryption state decides whether load keeps the workbook password.
            encrypted = fileReader.decryptionStarted;
            fileReader.finish();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Maps a caller's format option to a detection code: the listed codes map to themselves except
     * 13, which becomes 17, and anything else gives 255, which load treats as unknown. For
     * example, 13 gives 17 and 2 gives 255.
     */
    public static int mapFormatCode(int formatCode) {
        switch (formatCode) {
            case 1:
                return 1;
            case 51:
                return 51;
            case 513:
                return 513;
            case 5:
                return 5;
            case 6:
                return 6;
            case 59:
                return 59;
            case 60:
                return 60;
            case 11:
                return 11;
            case 12:
                return 12;
            case 13:
                return 17;
            case 14:
                return 14;
            case 15:
                return 15;
            case 16:
                return 16;
            default:
                return 255;
        }
    }

    /**
     * The seekable source being read; load sets it, the readers read from it, and a recursive
     * Package load replaces it.
     */
    public ByteSource source;
}
