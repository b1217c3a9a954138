/*
 * Measures cell text to auto-fit sheet column widths, and reads a workbook's document,
 * number-format, settings, calculation and sheet parts from a tagged binary stream. The three
 * untyped fields change role with the constructor. After the no-argument one, store memoizes
 * current column widths and cache collects the widest measured extent per column; layoutRange then
 * puts the sheet in host before autoFitColumns walks the cells, measuring each through measureCell
 * or batching plain texts with recordText for one measureRuns pass per column. For loading, store
 * is a TableStore and host the workbook, and readDocumentInfo must run before readFormatRules and
 * readSheetParts, which read the document it stores on the TableStore. get() instead treats all
 * three fields as bound sources and combines what they yield into settings.
 */
package app.chart3;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

import app.archive.ZipArchive;
import app.util.ListUtil;
import common.ByteUtil;
import common.ContextSource;
import common.Limits;
import common.Options;
import common.SettingsImpl;
import app.util.StringUtil;
import app.util.StringUtil2;
import config.ConfigBundle;
import app.export2.BinaryUtils;
import app.export2.Codes;
import font.DrawingNames;
import app.pdf.FontDescriptor;
import app.office.util.OfficeMathUtil;
import binding.Bindable;
import sheet.AltInstructionDecoder;
import app.shape.AreaRef;
import sheet.BookOptions;
import app.shape.BoxSpacing;
import sheet.CacheBlock;
import app.shape.Cell6;
import app.shape.Cell7;
import app.shape.CellArea;
import app.shape.CellStyle;
import app.shape.CellStyle2;
import app.shape.CellValue2;
import app.shape.CharWidths;
import app.shape.ChartSeriesReader;
import app.shape.ClusterState;
import app.shape.CompactText;
import app.shape.Cursor3;
import sheet.DateDefaults;
import app.shape.DateValue;
import sheet.DrawingReader;
import app.shape.FieldList;
import sheet.FontCache;
import sheet.FontRun;
import sheet.FormatCondition;
import app.shape.FormulaParser;
import app.shape.FormulaPtgUtil;
import app.shape.FunctionPtg;
import sheet.HeaderFooter;
import app.shape.IndexRange;
import app.shape.InstructionDecoder;
import app.shape.IntHolder2;
import app.shape.ItemSequence;
import sheet.LoadOptions;
import app.shape.LongPair;
import app.shape.MatchNode;
import sheet.MeasureEntry;
import app.shape.MergedRegions;
import app.shape.NodePair;
import app.shape.NumberFormatRecord;
import sheet.ObjectList;
import app.shape.PairedList;
import app.shape.ParsedEntry;
import sheet.PivotField;
import app.shape.PivotTable2;
import sheet.PivotTableList;
import app.shape.PropertyBag;
import sheet.RichTextValue;
import sheet.RowDecoder;
import sheet.RowIterator;
import sheet.RowStore;
import app.shape.SessionHandler;
import sheet.SheetBinding;
import app.shape.EntryRef;
import app.shape.SheetStateException;
import sheet.SheetTable;
import sheet.SheetTableList;
import sheet.SortKey;
import sheet.SortSpec;
import app.shape.StyleTable2;
import sheet.TableOptions;
import app.shape.TableRow;
import app.shape.TableStore;
import app.shape.TextMetrics;
import app.shape.TextMetrics2;
import sheet.TextRuns;
import app.shape.TextSegment;
import app.shape.VbaProject;
import app.shape.ViewFlags;
import app.shape.WireReader;
import app.shape.Workbook2;
import app.shape.Workbook3;
import app.shape.Worksheet2;
import app.shape.Worksheet4;
import struct.Pair2;
import app.cache.CacheStore;

public final class CellLayoutEngine implements Bindable {
    /**
     * Holds whatever the chosen constructor puts there: a TableStore when loading, a HashMap from
     * column index to that column's current width during auto-fit, or a Context, a CellStyle2 or a
     * bound source. Each method casts it to the type it needs, so calling a method meant for
     * another role fails with ClassCastException.
     */
    public Object store;
    /**
     * During auto-fit, a HashMap from column index to the widest extent measured so far;
     * autoFitColumns seeds each visited column with 0 and measureCell's wrapping path reads that
     * entry. Other constructors put a WeakReference, LoadOptions, a bound source or a HashMap
     * here.
     */
    public Object cache;
    /**
     * The object the work is done for: the Worksheet4 during auto-fit (set by layoutRange), the
     * Workbook2 when loading parts, or a bound source whose context get() reads.
     */
    public Object host;

    /**
     * Unpacks a bundle; each cast throws ClassCastException when the bundle holds a different
     * type, so it must carry a ShaderConfig, a Context and a WeakReference.
     */
    public CellLayoutEngine(ConfigBundle configBundle) {
        this.host = (ShaderConfig) configBundle.config;
        this.store = (Context) configBundle.context;
        this.cache = (WeakReference) configBundle.reference;
    }

    /** Remembers the longest texts per font so that they can be measured once later. */
    public static void recordText(ArrayList entries, CellStyle2 style, String text) {
        // A cell with no font falls back to the key Arial, size 10, no flags, and the entry
        // created for it keeps a null font.
        CellStyle font = style.font;
        int index = 0;
        int flags;
        String fontName;
        float size;
        // Style flags form a bit set: 1 bold, 2 italic, 4 underline, 8 strikeout, so bold italic
        // underlined text gives 1|2|4 = 7. Together with the font name and the integer part of the
        // size it is the key that groups texts.
        if (font != null) {
            flags = font.isBold() ? 1 : 0;
            if (font.isItalic()) {
                flags |= 2;
            }
            if (font.isStrikeout()) {
                flags |= 8;
            }
            if (font.getUnderline() != 0) {
                flags |= 4;
            }
            fontName = font.fontName;
            size = (float) font.getSize();
        } else {
            size = 10.0F;
            font = null;
            fontName = "Arial";
            flags = 0;
        }
        // Wrapped text is measured by its longest line only. With "ab\ncdef\ng" the split yields
        // three lines and "cdef" is kept; on equal lengths the earlier line wins because the
        // comparison is strict. A single line leaves text unchanged.
        if (style.isWrapText()) {
            String[] lines = StringUtil.split('\n', text);
            int length = lines.length;
            int line = 1;
            if (length > 1) {
                text = lines[0];
                // A null first line becomes empty so its length can be compared with the others.
                if (text == null) {
                    text = "";
                }
                for (; line < lines.length; line++) {
                    String candidate = lines[line];
                    if (candidate != null && candidate.length() > text.length()) {
                        text = lines[line];
                    }
                }
            }
        }
        // Entries are matched on font name, flags and size truncated to int, so sizes 10.0 and
        // 10.5 share one entry.
        for (int n = 0; n < entries.size(); n++) {
            MeasureEntry entry = (MeasureEntry) entries.get(n);
            if (StringUtil.equalsText(entry.fontName, fontName) && entry.flags == flags && (int) entry.size == (int) size) {
                // Each entry's texts stay ordered longest first and capped at ten. A new text goes
                // in front of the first shorter one, e.g. adding "abc" to ["abcd", "ab"] gives
                // ["abcd", "abc", "ab"]; an eleventh item is then dropped from the end.
                for (; index < entry.texts.size(); index++) {
                    String existing = (String) entry.texts.get(index);
                    // An identical text already present is not stored twice.
                    if (StringUtil.equalsText(existing, text)) {
                        return;
                    }
                    if (existing.length() < text.length()) {
                        entry.texts.add(index, text);
                        if (entry.texts.size() > 10) {
                            entry.texts.remove(10);
                        }
                        return;
                    }
                }
                // No shorter text was found: the new one is appended only while fewer than ten are
                // held; otherwise it is shorter than all ten kept and is discarded.
                if (entry.texts.size() < 10) {
                    ListUtil.add(text, entry.texts);
                }
                return;
            }
        }
        // First text for this font key opens a new entry of its own.
        MeasureEntry entry = new MeasureEntry();
        entry.fontName = fontName;
        entry.size = size;
        entry.flags = flags;
        entry.font = font;
        ListUtil.add(text, entry.texts);
        ListUtil.add(entry, entries);
    }

    /** Returns the total width of the segments and the line height of the first one. */
    public static int[] measureRuns(ArrayList segments, Workbook3 workbook) {
        // TextRuns processes the segments with the workbook environment before any segment style
        // is read below.
        TextRuns.resolveFonts(segments, workbook.env);
        CellStyle font;
        int lineHeight;
        // The line height comes from the first segment's font alone; an empty list or a first
        // segment without a style gives 0.
        if (segments.size() > 0 && (font = ((TextSegment) segments.get(0)).style) != null) {
            String fontName = font.getFontName();
            lineHeight = TextMetrics.lineHeight(font.getSize(), fontName, font.getStyle());
        } else {
            lineHeight = 0;
        }
        Iterator iterator = segments.iterator();
        int width = 0;
        while (iterator.hasNext()) {
            TextSegment segment = (TextSegment) iterator.next();
            int fontStyle = segment.style.getStyle();
            FontDescriptor descriptor = FontCache.getInstance().getFont(segment.style.getFamily(), fontStyle);
            float segmentWidth = 0.0F;
            String text = segment.text;
            // Character widths for the segment's font and point size are summed as floats, then
            // rounded per segment: 12.4 becomes 12 and 12.6 becomes 13, so two segments of 12.4
            // give 24 rather than 25.
            for (int i = 0; i < text.length(); i++) {
                char charAt = text.charAt(i);
                segmentWidth += descriptor.getCharWidth(segment.style.getSizeInPoints(), charAt);
            }
            width += (int) (segmentWidth + 0.5);
        }
        // Index 0 is the total width and index 1 the line height; autoFitColumns and measureCell
        // both read it in this order.
        return new int[]{width, lineHeight};
    }

    /**
     * Returns the space a cell's displayed text needs. Wrapped text gets the narrowest width at
     * which its words still fit the row's height in lines; unwrapped text gets its single-line
     * width; both add padding from line height, indent and an optional drop-down button, and
     * rotated text projects width and height through the angle. The wrapping path needs host to be
     * the Worksheet4, store a HashMap of column widths, and cache to already hold an Integer for
     * the cell's column, which autoFitColumns ensures before calling. text must not be empty.
     */
    public final int measureCell(int row, CellValue2 value, CellStyle2 style, String text, boolean withButton, int charUnit, Workbook3 workbook, ViewFlags viewFlags) {
        boolean wrap = style.isWrapText();
        int wordWidth = 0;
        if (wrap) {
            int length = text.length();
            IntHolder2 holder;
            ArrayList runs;
            // Only a rich-text value (type 4) whose holder reports editable supplies its own font
            // runs; every other cell is treated as one run covering the whole text in the cell's
            // font.
            if (value.valueType == 4 && (holder = (IntHolder2) value.value).isEditable()) {
                runs = ((RichTextValue) holder).getRuns(((Worksheet4) this.host).workbook.workbook, length, style.getFont());
            } else {
                runs = null;
            }
            if (runs == null) {
                runs = new ArrayList<>();
                FontRun run = new FontRun(0, length, ((Worksheet4) this.host).workbook.workbook);
                run.font = style.font;
                ListUtil.add(run, runs);
            }
            // word widths, grouped per line
            ArrayList words = new ArrayList<>();
            // One list per text line; the first words list is added now and replaced at every
            // newline, each element being one word's width including its trailing spaces.
            ArrayList lines = new ArrayList<>();
            lines.add(words);
            Iterator iterator = runs.iterator();
            int lineWidth = 0;
            int textHeight = 0;
            int lineHeight = 0;
            int maxWidth = 0;
            while (iterator.hasNext()) {
                FontRun run = (FontRun) iterator.next();
                // end is inclusive, so a run with start 3 and length 4 covers positions 3 to 6.
                int pos = run.start;
                int end = run.length + pos - 1;
                CellStyle font = run.font;
                int fontStyle;
                String fontName;
                float size;
                if (font != null) {
                    fontStyle = font.getStyle();
                    // The font name is mapped through the workbook resources before lookup; a run
                    // without a font is measured as Arial 10 plain.
                    fontName = style.workbook.env.resources.mapFontName(font.getFontName());
                    size = (float) font.getSize();
                } else {
                    fontName = "Arial";
                    fontStyle = 0;
                    size = 10.0F;
                }
                FontDescriptor descriptor = FontCache.getInstance().getFont(fontName, fontStyle);
                // lineHeight and textHeight are overwritten per run, so the values used after the
                // loop come from the last run.
                lineHeight = TextMetrics.lineHeight(size, fontName, fontStyle);
                // textHeight is the measured height of a single bar character, used below as the
                // height of one text line.
                textHeight = FontDescriptor.measure(fontName, "|", size, fontStyle).height;
                for (; pos <= end; pos++) {
                    // Every character's width is first added to both the current word and the
                    // current line; the special characters below then undo or redistribute it.
                    int charWidth = (int) descriptor.getCharWidth(size, text.charAt(pos));
                    wordWidth += charWidth;
                    lineWidth += charWidth;
                    char charAt = text.charAt(pos);
                    if (charAt != '\n') {
                        // A carriage return takes no room: its width is removed again and the
                        // current word goes on.
                        if (charAt == '\r') {
                            wordWidth -= charWidth;
                            lineWidth -= charWidth;
                            continue;
                        }
                        // Ordinary characters extend the current word; only spaces and newlines
                        // close it.
                        if (charAt != ' ') {
                            continue;
                        }
                        // A space right after another space widens the last recorded word instead
                        // of starting a word of its own, so "a  b" yields one word of a plus two
                        // spaces, then b.
                        if (pos != 0 && text.charAt(pos - 1) == ' ') {
                            int last = words.size() - 1;
                            words.set(last, BinaryUtils.toInt(words.get(last)) + charWidth);
                        } else {
                            words.add(Integer.valueOf(wordWidth));
                        }
                    } else {
                        // A newline closes both word and line: its own width is removed from each,
                        // a fresh words list starts the next line, and the finished line may raise
                        // maxWidth.
                        lineWidth -= charWidth;
                        words.add(Integer.valueOf(wordWidth - charWidth));
                        words = new ArrayList<>();
                        lines.add(words);
                        if (lineWidth > maxWidth) {
                            maxWidth = lineWidth;
                        }
                        lineWidth = 0;
                    }
                    // Reached only after a space or newline, so the next character starts a new
                    // word.
                    wordWidth = 0;
                }
            }
            // The final word is still open unless the text ends in a space, in which case that
            // space already recorded it; charAt here needs a non-empty text.
            if (text.charAt(text.length() - 1) != ' ') {
                words.add(Integer.valueOf(wordWidth));
            }
            if (lineWidth > maxWidth) {
                maxWidth = lineWidth;
            }
            // Rotation values 0 and 255 both take the unrotated path below.
            int rotation = style.rotation;
            if (rotation != 0 && rotation != 255) {
                if (style.getIndent() > 0) {
                    maxWidth += style.getIndent() * charUnit;
                }
                // For angles other than plus or minus 90 the projections are combined: at 45
                // degrees with maxWidth 100 and textHeight 20, cos gives 70.71 and sin gives
                // 14.14, so 91.35 truncates to 91 before being passed on together with lineHeight.
                // At exactly 90 the bar height computed above is returned as it is.
                if (Math.abs(style.rotation) != 90) {
                    double angle = Math.abs(style.rotation) * Math.PI / 180.0;
                    double horizontal = Math.cos(angle) * maxWidth;
                    textHeight = com.itextpdf.text.pdf.a_2.c(lineHeight, 4, (int) (Math.sin(angle) * textHeight + horizontal + 6.5), 1);
                }
            } else {
                // Padding is derived from the line height and, for an indented cell, indent level
                // times charUnit; it is subtracted from the available width before wrapping and
                // added back to the result.
                int padding = com.itextpdf.text.pdf.a_2.c(lineHeight, 4, 1, style.getIndent() > 0 ? style.getIndent() * charUnit + 0 : 0);
                // Room for a drop-down button: 36 when alignment is 1, 18 otherwise.
                if (withButton) {
                    if (style.getAlignment() != 1) {
                        padding += 18;
                    } else {
                        padding += 36;
                    }
                }
                // The starting width is the widest extent already cached for this column; the
                // column's current width is looked up once and memoized in store, so later cells
                // of the same column skip getColumnWidth.
                short column = value.code;
                int width = (Integer) ((HashMap) cache).get((int) column);
                Object known = ((HashMap) this.store).get((int) column);
                int columnWidth;
                if (known != null) {
                    columnWidth = (Integer) known;
                } else {
                    columnWidth = ((Worksheet4) this.host).getColumnWidth(column);
                    ((HashMap) this.store).put((int) column, columnWidth);
                }
                // Wrapping is never tried narrower than the column already is.
                if (width < columnWidth) {
                    width = columnWidth;
                }
                int rowHeight = ((Worksheet4) this.host).getRowHeight(row);
                // lineCount is how many text lines fit the current row height: 45 over 15 gives 3.
                // A row shorter than one line still allows 1; a zero-height row keeps 0, for which
                // findFitWidth returns 0 without wrapping.
                int lineCount = (int) Math.floor((double) rowHeight / textHeight);
                if (lineCount == 0 && rowHeight > 0) {
                    lineCount = 1;
                }
                // low is the usable width after padding; when padding exceeds the width, 24 is
                // used instead.
                int low = width - padding;
                if (low < 0) {
                    low = 24;
                }
                // When the text already fits in lineCount lines at low, fit is the widest wrapped
                // line at that width and no search is needed.
                int fit = findFitWidth(lines, low, lineCount);
                if (fit == -1) {
                    // search the smallest width whose wrapped text still fits the row
                    fit = -1;
                    while (low <= maxWidth) {
                        fit = (low + maxWidth) / 2;
                        if (fit == low) {
                            break;
                        }
                        int fitted = findFitWidth(lines, fit, lineCount);
                        if (fitted == -1) {
                            low = fit;
                            continue;
                        }
                        maxWidth = fitted;
                    }
                    fit = maxWidth;
                }
                // Texts of 50 characters or more in a single run that must fit on one line get 3.5
                // percent extra, e.g. fit 200 becomes 207; the padding is then added and the
                // resulting width is returned through textHeight.
                textHeight = (text.length() >= 50 && runs.size() == 1 && lineCount == 1 ? (int) (fit * 1.035) : fit) + padding;
            }
            return textHeight;
        }
        ArrayList segments;
        if (value.valueType == 4) {
            IntHolder2 holder = (IntHolder2) value.value;
            String holderText = holder.text;
            int length = holderText.length();
            if (holder.isEditable()) {
                Iterable runs = ((RichTextValue) holder).getRuns(((Worksheet4) this.host).workbook.workbook, length, style.getFont());
                segments = new ArrayList<>();
                // last is the final index of the displayed text. Runs ending before 0 are skipped,
                // runs starting past last end the loop, and partial runs are clipped: with last 4,
                // a run at 3 of length 4 is cut to positions 3 and 4. Characters come from the
                // holder's text while the bounds come from text.
                int last = text.length() + 0 - 1;
                for (FontRun run : (Iterable<FontRun>) runs) {
                    TextSegment segment = new TextSegment();
                    int start = run.start;
                    int end = run.length + start - 1;
                    if (end < 0) {
                        continue;
                    }
                    if (last < start) {
                        break;
                    }
                    if (start < 0) {
                        start = 0;
                    }
                    if (last < end) {
                        end = last;
                    }
                    // The end argument simplifies to end + 1, turning the inclusive end into the
                    // exclusive one substring expects.
                    segment.text = holderText.substring(start, end - start + 1 + start);
                    CellStyle font = run.font;
                    // A run without its own font uses the cell's font.
                    if (font == null) {
                        font = style.font;
                    }
                    segment.style = font;
                    ListUtil.add(segment, segments);
                }
            } else {
                segments = null;
            }
        } else {
            segments = null;
        }
        // Plain values and non-editable rich text become a single segment in the cell's font.
        if (segments == null) {
            segments = new ArrayList<>();
            TextSegment segment = new TextSegment();
            segment.text = text;
            segment.style = style.font;
            ListUtil.add(segment, segments);
        }
        int[] measured = measureRuns(segments, workbook);
        int width = measured[0];
        int lineHeight = measured[1];
        // Indent adds indent level times charUnit to the measured width.
        if (style.getIndent() > 0) {
            width += style.getIndent() * charUnit;
        }
        int rotation = style.rotation;
        int result;
        int total;
        if (rotation != 0 && rotation != 255) {
            // For rotated text the height of the whole text in the cell font is measured, with the
            // font name mapped through the workbook resources.
            int textHeight = FontDescriptor.measure(style.workbook.env.resources.mapFontName(style.getFont().getFontName()), text, style.getFont().getSize(), style.getFont().getStyle()).height;
            // Vertical text at plus or minus 90 needs three line heights plus that height; this
            // path returns without the final +1.
            if (Math.abs(style.rotation) == 90) {
                return lineHeight * 3 + textHeight;
            }
            double angle = Math.abs(style.rotation) * Math.PI / 180.0;
            double horizontal = Math.cos(angle) * width;
            // Other angles: with width 100, textHeight 20 and 30 degrees, cos gives 86.6 and sin
            // gives 10, so 103.1 truncates to 103; lineHeight 12 adds 48 and the final +1 makes
            // 152.
            total = lineHeight * 4 + (int) (Math.sin(angle) * textHeight + horizontal + 6.5);
        } else {
            // Cells with a drop-down button add 36 for alignment 1 and 18 otherwise, and also
            // return without the final +1.
            if (withButton) {
                int alignment = style.getAlignment();
                result = com.itextpdf.text.pdf.a_2.c(lineHeight, 4, width, 1);
                if (alignment != 1) {
                    return result + 18;
                }
                return result + 36;
            }
            // Plain single-line text takes four line heights plus the width, then +1 below:
            // lineHeight 15 and width 80 give 141.
            total = lineHeight * 4 + width;
        }
        result = total + 1;
        return result;
    }

    /**
     * Grows or sets each column's width in the given range to fit its cells' displayed text. Three
     * phases share cache: the row walk measures or batches every visible cell and keeps the widest
     * extent per column; the batched texts are then measured once per column; finally every column
     * with a non-zero extent gets its width converted, capped at 255 and applied. host must be the
     * Worksheet4, cache a HashMap, and viewFlags non-null, which layoutRange guarantees.
     */
    public final void autoFitColumns(int firstRow, int lastRow, int firstColumn, int lastColumn, ViewFlags viewFlags) {
        Workbook3 book = ((Worksheet4) this.host).workbook.workbook;
        HashMap skipped = new HashMap<>();
        int cellIndex = 0;
        // Hidden columns inside the range are collected when skipHidden is set; their cells are
        // passed over during the walk.
        for (int i = 0; i < ((Worksheet4) this.host).columnInfos.size(); i++) {
            Cell6 columnInfo = ((Worksheet4) this.host).columnInfos.getAt(i);
            short index = columnInfo.column;
            if (index >= firstColumn && index <= lastColumn && viewFlags.skipHidden && columnInfo.isHiddenFlag()) {
                skipped.put((int) columnInfo.column, Boolean.TRUE);
            }
        }
        // large sheets only collect plain texts and measure them once per column
        int fastMode = ((Worksheet4) this.host).getCellCount() > 4096 ? 1 : 0;
        HashMap pending = new HashMap<>();
        HashMap mergedByRow = new HashMap<>();
        // charUnit converts indent levels to width and comes from the workbook's default font.
        int charUnit = TextMetrics2.charWidthUnit(((Worksheet4) this.host).workbook.workbook.getDefaultFont());
        // Merged areas that overlap the range are indexed by their top row, so the row walk can
        // activate each one when it reaches that row.
        for (CellArea area : (Iterable<CellArea>) ((Worksheet4) this.host).mergedAreas) {
            if (area.endRow >= firstRow) {
                int top = area.startRow;
                if (top <= lastRow && area.endColumn >= firstColumn && area.startColumn <= lastColumn) {
                    MergedRegions regions = (MergedRegions) mergedByRow.get(top);
                    if (regions == null) {
                        regions = new MergedRegions();
                        mergedByRow.put(area.startRow, regions);
                    }
                    regions.add(area);
                }
            }
        }
        MergedRegions active = new MergedRegions();
        // scratch is reused for every cell read, so current always reflects the most recent
        // readRange, including cells read ahead.
        RowIterator rows = ((Worksheet4) this.host).rows.index.iterate(firstRow, lastRow, false);
        CellValue2 scratch = new CellValue2();
        BookOptions options = ((Worksheet4) this.host).workbook.workbook.options;
        CellValue2 current = scratch;
        while (rows.hasNext()) {
            ItemSequence rowData = rows.next();
            Cursor3 cursor = rowData.cellsInRange(firstColumn, lastColumn, false);
            if (cursor != null) {
                // The row's getCount value serves as its row number for the merge, filter, table
                // and pivot checks.
                int rowIndex = rowData.getCount();
                // Areas that ended above this row are dropped, iterating backwards so removals
                // don't shift entries not yet visited.
                for (int i = active.size() - 1; i >= 0; i--) {
                    if (active.get(i).lastRow < rowIndex) {
                        active.removeAt(i);
                    }
                }
                // Areas whose top row is this row become active.
                ObjectList starting = (MergedRegions) mergedByRow.get(rowIndex);
                if (starting != null) {
                    for (CellArea area : (ObjectList<CellArea>) starting) {
                        active.add(area);
                    }
                }
                int rowStyle = TableRow.rowStyle(rowData);
                // readNext 0 means the alignment look-ahead below already read the next cell into
                // current and resolved its style, so the next pass processes it without reading
                // from the cursor.
                int readNext = 1;
                CellStyle2 style = null;
                cells: while (true) {
                    if (readNext != 0) {
                        cellIndex = cursor.next();
                        if (cellIndex < 0) {
                            break;
                        }
                        current = rowData.readRange(cellIndex, 7, scratch);
                    }
                    short column = current.code;
                    // Cells in skipped hidden columns fall through to readNext = 1 and the next
                    // cell.
                    if (skipped.get((int) column) == null) {
                        int i = 0;
                        while (true) {
                            CellArea merged;
                            // Finds the first active merged area covering this cell; an area
                            // spanning a single column counts as no merge.
                            if (i < active.size()) {
                                merged = active.get(i);
                                if (merged.startRow > rowIndex || merged.endRow < rowIndex) {
                                    i++;
                                    continue;
                                }
                                int left = merged.startColumn;
                                if (left > column) {
                                    i++;
                                    continue;
                                }
                                int right = merged.endColumn;
                                if (right < column) {
                                    i++;
                                    continue;
                                }
                                if (left == right) {
                                    merged = null;
                                }
                            } else {
                                merged = null;
                            }
                            int skip;
                            skipCheck: {
                                // In grow-only mode cells with value type 0, 2, 3, 5 or 6 are not
                                // measured.
                                if (viewFlags != null && viewFlags.growOnly) {
                                    int valueType = current.getValueType();
                                    if (valueType == 0 || valueType == 2 || valueType == 3 || valueType == 5 || valueType == 6) {
                                        skip = 1;
                                        break skipCheck;
                                    }
                                }
                                // Cells inside an area spanning several columns are not measured.
                                if (merged == null || merged.startColumn == merged.endColumn) {
                                    skip = 0;
                                } else {
                                    skip = 1;
                                }
                            }
                            if (skip != 0) {
                                break;
                            }
                            if (readNext != 0) {
                                // Style is resolved from the row style and the cell, except for a
                                // read-ahead cell whose style is already set.
                                style = Cell7.resolveStyle((Worksheet4) this.host, rowStyle, current);
                            } else {
                                readNext = 1;
                            }
                            // Every visited column gets an entry of 0 before measurement, since
                            // the comparisons below and measureCell's wrapping path unbox it.
                            if (((HashMap) cache).get((int) column) == null) {
                                ((HashMap) cache).put((int) column, 0);
                            }
                            Worksheet4 cellsHost = (Worksheet4) this.host;
                            // Formats the display value with the workbook's date mode and the cell
                            // style, giving the text as it would be shown.
                            CompactText formatted = Cell7.formatValue(current.getDisplayValue(), cellsHost.workbook.workbook.env.resources.numberSettings.dateMode, style, cellsHost);
                            String shown;
                            if (formatted == null) {
                                // No formatted value counts as empty and is not measured; an
                                // overflowing one is measured as a single "#".
                                shown = "";
                            } else if (formatted.overflow) {
                                shown = "#";
                            } else {
                                shown = formatted.format(1, false);
                            }
                            // Empty texts are skipped, so a column with only empty cells keeps 0
                            // and is left untouched at the end.
                            if (!StringUtil.isEmpty(shown)) {
                                if (merged != null) {
                                    Workbook3 mergedBook = ((Worksheet4) this.host).workbook.workbook;
                                    int measuredRow;
                                    rowIndex = measuredRow = rowIndex;
                                    measureCell(measuredRow, current, style, shown, false, charUnit, mergedBook, viewFlags);
                                } else {
                                    Worksheet4 target = (Worksheet4) this.host;
                                    int hasButton;
                                    // cells showing a filter or pivot drop-down button need extra room
                                    buttonCheck: {
                                        found: {
                                            // An auto-filter puts a button only on its range's
                                            // first row, in columns from its start to its end.
                                            if (target.workbook.hasAutoFilter()) {
                                                CellArea range = target.workbook.getAutoFilter().range;
                                                if (rowIndex == range.startRow && column >= range.startColumn && column <= range.endColumn) {
                                                    break found;
                                                }
                                            }
                                            // A table whose filter has columns puts buttons on its
                                            // first row across its columns.
                                            if (target.workbook.getTables().size() > 0) {
                                                SheetTableList tables = target.workbook.getTables();
                                                for (int t = 0; t < tables.size(); t++) {
                                                    SheetTable table = tables.getTable(t);
                                                    TableOptions filter = table.autoFilter;
                                                    if ((filter != null && filter.columns != null ? 1 : 0) != 0 && rowIndex == table.getRef().range.firstRow
                                                            && column >= table.getRef().range.firstColumn && column <= table.getRef().range.lastColumn) {
                                                        break found;
                                                    }
                                                }
                                            } else if (target.workbook.getPivotTables().size() > 0) {
                                                PivotTableList pivots = target.workbook.getPivotTables();
                                                int pivotCount = pivots.size();
                                                for (int p = 0; p < pivotCount; p++) {
                                                    PivotTable2 pivot = pivots.getPivot(p);
                                                    // Within a pivot that shows headers, candidate cells
                                                    // lie in its rows, from its first column up to
                                                    // dataColumn plus the number of column fields.
                                                    if (pivot.showHeaders && rowIndex >= pivot.firstRow && rowIndex <= pivot.lastRow && column >= pivot.firstColumn) {
                                                        int dataColumn = pivot.dataColumn;
                                                        if (column <= pivot.layout.columnFields.count() + dataColumn) {
                                                            Cell7 cell = pivots.sheet.cells.getCell(rowIndex, column, false);
                                                            // Cells labelled "Row Labels" or "Column Labels" get
                                                            // a button directly; other labels must match a
                                                            // field.
                                                            if (!"Row Labels".equals(cell.getText())) {
                                                                if (!"Column Labels".equals(cell.getText())) {
                                                                    int dataStart = pivot.dataColumn;
                                                                    String label = cell.getText();
                                                                    // Left of the data column a label must match a row
                                                                    // field's name or caption; without a match the
                                                                    // search goes on with the next pivot.
                                                                    if (column < dataStart) {
                                                                        FieldList fields = pivot.layout.rowFields;
                                                                        int fieldCount = fields.count();
                                                                        int f = 0;
                                                                        int matched;
                                                                        while (true) {
                                                                            if (f >= fieldCount) {
                                                                                matched = 0;
                                                                                break;
                                                                            }
                                                                            PivotField pivotField = fields.get(f);
                                                                            if (pivotField.getName().equals(label)
                                                                                    || pivotField.getCaption() != null && pivotField.getCaption().equals(label)) {
                                                                                matched = 1;
                                                                                break;
                                                                            }
                                                                            f++;
                                                                        }
                                                                        if (matched != 0) {
                                                                            break found;
                                                                        }
                                                                        continue;
                                                                    }
                                                                    // From the data column rightwards a label must match
                                                                    // a column field's name or caption in the same way.
                                                                    FieldList fields = pivot.layout.columnFields;
                                                                    int fieldCount = fields.count();
                                                                    int f = 0;
                                                                    int matched;
                                                                    while (true) {
                                                                        if (f >= fieldCount) {
                                                                            matched = 0;
                                                                            break;
                                                                        }
                                                                        PivotField pivotField = fields.get(f);
                                                                        if (pivotField.getName().equals(label)
                                                                                || pivotField.getCaption() != null && pivotField.getCaption().equals(label)) {
                                                                            matched = 1;
                                                                            break;
                                                                        }
                                                                        f++;
                                                                    }
                                                                    if (matched == 0) {
                                                                        continue;
                                                                    }
                                                                }
                                                            }
                                                            break found;
                                                        }
                                                    }
                                                }
                                            }
                                            // No filter, table or pivot claimed the cell.
                                            hasButton = 0;
                                            break buttonCheck;
                                        }
                                        hasButton = 1;
                                    }
                                    // Button cells are always measured individually with the
                                    // button room included, and only raise the column's entry.
                                    if (hasButton != 0) {
                                        int measured = measureCell(rowIndex, current, style, shown, true, charUnit, ((Worksheet4) this.host).workbook.workbook, viewFlags);
                                        if (((Integer) ((HashMap) cache).get((int) column)).intValue() < measured) {
                                            ((HashMap) cache).put((int) column, measured);
                                        }
                                    } else {
                                        int rotation = style.rotation;
                                        int key;
                                        int measured;
                                        // Rotated or indented cells are measured individually,
                                        // since batched texts are grouped by font alone; the cache
                                        // is updated only when the result is wider.
                                        if (rotation != 0 && rotation != 255 || style.getIndent() != 0) {
                                            key = column;
                                            measured = measureCell(rowIndex, current, style, shown, false, charUnit, ((Worksheet4) this.host).workbook.workbook, viewFlags);
                                            if (((Integer) ((HashMap) cache).get(key)).intValue() >= measured) {
                                                continue cells;
                                            }
                                        } else {
                                            // Per-column list of font entries whose texts are
                                            // measured in one pass after the walk.
                                            ArrayList entries = (ArrayList) pending.get((int) column);
                                            if (entries == null) {
                                                entries = new ArrayList<>();
                                                pending.put((int) column, entries);
                                            }
                                            int alignment = style.getAlignment();
                                            key = column;
                                            // Alignment 2 decides via the neighbouring column
                                            // whether the text is recorded at all; every branch
                                            // below either ends the row's pass or continues with a
                                            // cell it read ahead.
                                            if (alignment == 2) {
                                                // At the range's last column the neighbour lies
                                                // outside the cursor, so it is fetched with
                                                // nextIndex. An adjacent neighbour lets the text be
                                                // recorded unless it is empty and has alignment 2
                                                // too; either way the row ends there.
                                                if (key == lastColumn) {
                                                    cellIndex = rowData.nextIndex(cellIndex, false);
                                                    if (cellIndex > -1) {
                                                        current = rowData.readRange(cellIndex, 7, scratch);
                                                        if (current.code == key + 1) {
                                                            if (current.valueType != 0 || Cell7.resolveStyle((Worksheet4) this.host, rowStyle, current).getAlignment() != 2) {
                                                                recordText(entries, style, shown);
                                                            }
                                                            break cells;
                                                        }
                                                    }
                                                    // No adjacent stored cell: the style at the next
                                                    // column decides, and alignment 2 there ends the row
                                                    // without recording.
                                                    Worksheet4 sheetCells = (Worksheet4) this.host;
                                                    Workbook3 cellsBook = sheetCells.workbook.workbook;
                                                    key++;
                                                    if (cellsBook.getStyle(Cell7.styleIndexAt(sheetCells, rowStyle, key)).getAlignment() == 2) {
                                                        break cells;
                                                    }
                                                } else {
                                                    // Inside the range the neighbour is the cursor's
                                                    // next cell, which is consumed here.
                                                    cellIndex = cursor.next();
                                                    if (cellIndex >= 0) {
                                                        current = rowData.readRange(cellIndex, 7, scratch);
                                                        short nextColumn = current.code;
                                                        int following = key + 1;
                                                        if (nextColumn == following) {
                                                            // An empty adjacent cell: the text is not recorded,
                                                            // and the loop continues by reading past that
                                                            // neighbour.
                                                            if (current.valueType == 0) {
                                                                CellStyle2 nextStyle = Cell7.resolveStyle((Worksheet4) this.host, rowStyle, current);
                                                                if (style.getAlignment() != 2) {
                                                                    recordText(entries, style, shown);
                                                                    readNext = 0;
                                                                } else {
                                                                    nextStyle = style;
                                                                }
                                                                style = nextStyle;
                                                                continue cells;
                                                            }
                                                            // A non-empty adjacent cell lets the text be
                                                            // recorded.
                                                            recordText(entries, style, shown);
                                                        } else {
                                                            // A non-adjacent next cell: the text is recorded
                                                            // unless the style at the column right after this
                                                            // one has alignment 2.
                                                            Worksheet4 sheetCells = (Worksheet4) this.host;
                                                            if (sheetCells.workbook.workbook.getStyle(Cell7.styleIndexAt(sheetCells, rowStyle, following)).getAlignment() != 2) {
                                                                recordText(entries, style, shown);
                                                            }
                                                        }
                                                        // The cell read ahead becomes the next one
                                                        // processed, with its style resolved here and
                                                        // readNext cleared.
                                                        style = Cell7.resolveStyle((Worksheet4) this.host, rowStyle, current);
                                                        readNext = 0;
                                                        continue cells;
                                                    }
                                                    // Cursor exhausted: the style at the next column
                                                    // decides as in the last-column case.
                                                    Worksheet4 sheetCells = (Worksheet4) this.host;
                                                    if (sheetCells.workbook.workbook.getStyle(Cell7.styleIndexAt(sheetCells, rowStyle, key + 1)).getAlignment() == 2) {
                                                        break cells;
                                                    }
                                                }
                                                // Recorded for batch measurement; the rest of the
                                                // row is not visited.
                                                recordText(entries, style, shown);
                                                break cells;
                                            }
                                            // On large sheets every cell except editable rich text
                                            // is batched instead of measured one by one.
                                            if (fastMode != 0 && (current.valueType == 4 ? !((IntHolder2) current.value).isEditable() : true)) {
                                                recordText(entries, style, shown);
                                                continue cells;
                                            }
                                            // Otherwise the cell is measured now and stored only
                                            // when wider than the column's current entry.
                                            measured = measureCell(rowIndex, current, style, shown, false, charUnit, ((Worksheet4) this.host).workbook.workbook, viewFlags);
                                            if (((Integer) ((HashMap) cache).get(key)).intValue() >= measured) {
                                                continue cells;
                                            }
                                        }
                                        ((HashMap) cache).put(key, measured);
                                    }
                                }
                            }
                            // The cell is done; the next pass reads a new cell unless readNext was
                            // cleared.
                            continue cells;
                        }
                    }
                    // Reached after a skip, so the next pass reads a fresh cell.
                    readNext = 1;
                }
            }
        }
        // Second phase: each column's batched texts are measured once each with their entry's
        // font. Since an entry keeps at most ten texts, the cost per column depends on the number
        // of distinct font keys, not on the row count.
        Iterator iterator = pending.keySet().iterator();
        while (true) {
            boolean hasNext = iterator.hasNext();
            Pair2 pair;
            if (hasNext) {
                Object key = iterator.next();
                pair = new Pair2<>(key, pending.get(key));
            } else {
                pair = null;
            }
            if (!hasNext) {
                break;
            }
            // The pair only carries key and list through the loop; both are non-null while hasNext
            // is true.
            ArrayList entries = (ArrayList) (pair != null ? pair.second : null);
            int column = (Integer) (pair != null ? pair.first : null);
            int widest = 0;
            for (int i = 0; i < entries.size(); i++) {
                MeasureEntry entry = (MeasureEntry) entries.get(i);
                Workbook3 entryBook = ((Worksheet4) this.host).workbook.workbook;
                ArrayList segments = new ArrayList<>();
                int entryWidest = 0;
                for (int t = 0; t < entry.texts.size(); t++) {
                    segments.clear();
                    TextSegment segment = new TextSegment();
                    segment.text = (String) entry.texts.get(t);
                    segment.style = entry.font;
                    ListUtil.add(segment, segments);
                    int[] measured = measureRuns(segments, entryBook);
                    // Each text's extent uses the same helper call measureCell makes for button
                    // cells, without the button room.
                    int width = com.itextpdf.text.pdf.a_2.c(measured[1], 4, measured[0], 1);
                    if (entryWidest < width) {
                        entryWidest = width;
                    }
                }
                if (widest < entryWidest) {
                    widest = entryWidest;
                }
            }
            // The batched maximum replaces the column's entry only when wider.
            if (widest > ((Integer) ((HashMap) cache).get(column)).intValue()) {
                ((HashMap) cache).put(column, widest);
            }
        }
        // Third phase: every column in cache gets its extent applied.
        HashMap widths = (HashMap) cache;
        Iterator widthIterator = widths.keySet().iterator();
        while (true) {
            boolean hasNext = widthIterator.hasNext();
            Pair2 pair;
            if (hasNext) {
                Object key = widthIterator.next();
                pair = new Pair2<>(key, widths.get(key));
            } else {
                pair = null;
            }
            if (!hasNext) {
                return;
            }
            int width = (Integer) (pair != null ? pair.second : null);
            // A 0 entry means nothing was measured for the column, so its width is left as it is.
            if (width != 0) {
                // Grow-only mode skips columns already at least width - 1 wide: an existing width
                // of 100 and an extent of 101 leave the column unchanged, and columns never
                // shrink.
                if (viewFlags.growOnly && ((Worksheet4) this.host).getColumnWidth((Integer) (pair != null ? pair.first : null)) >= width - 1) {
                    continue;
                }
                // The extent is converted to column width units with the workbook, then capped at
                // 255.
                double columnWidth = StringUtil2.toColumnWidth(width, book);
                Cell6 columnInfo = ((Worksheet4) this.host).columnInfos.getColumn((Integer) (pair != null ? pair.first : null));
                // Bit 0x80 of the column flags is captured before setWidth; grow-only mode writes
                // it back afterwards, keeping its prior value whatever setWidth does.
                boolean bestFit = (columnInfo.flags & 0xff & 0x80) != 0;
                if (columnWidth > 255.0) {
                    columnWidth = 255.0;
                }
                columnInfo.setWidth(columnWidth);
                if (viewFlags.growOnly) {
                    columnInfo.setBestFit(bestFit);
                }
            }
        }
    }

    /**
     * Reads the number-format part referenced by the document, appends its formats to the store's
     * numberFormats, then rewrites the code of every format that has conditions into bracketed
     * sections. The document must already be set by readDocumentInfo.
     */
    public final void readFormatRules(PropertyBag bag) {
        TableStore reader = (TableStore) this.store;
        // Without a formats reference nothing is read and no existing format is rewritten.
        if (reader.document.formatsRef == null) {
            return;
        }
        ArrayList formatIds = new ArrayList<>();
        // When no reader comes back the part is skipped, but the rewriting loop below still runs
        // over formats read earlier.
        WireReader wire = reader.openAny(((TableStore) this.store).document.formatsRef.id, new int[]{222}, bag);
        if (wire != null) {
            int index = 0;
            while (true) {
                // Each readTag yields maxIndex as the field number, 0 at the end of the current
                // message, and minIndex as what skipField needs to pass an unknown field; every
                // reader loop in this class follows this pattern.
                IndexRange field = wire.readTag();
                int tag = field.maxIndex;
                if (tag == 0) {
                    break;
                }
                // Top level: tag 1 is a format ID and tag 2 a format record; IDs and records are
                // paired by position.
                if (tag != 1) {
                    if (tag != 2) {
                        wire.skipField(field.minIndex);
                        continue;
                    }
                    // pushLimit confines reading to the nested message, whose end then shows up as
                    // tag 0.
                    wire.pushLimit();
                    NumberFormatRecord format = null;
                    while (true) {
                        IndexRange inner = wire.readTag();
                        int innerTag = inner.maxIndex;
                        if (innerTag == 0) {
                            break;
                        }
                        // Inside a record, tag 3 is the format itself and tag 4 a condition
                        // attached to the most recent format.
                        if (innerTag != 3) {
                            if (innerTag != 4) {
                                wire.skipField(inner.minIndex);
                                continue;
                            }
                            FormatCondition condition = new FormatCondition(reader);
                            wire.pushLimit();
                            while (true) {
                                IndexRange part = wire.readTag();
                                int partTag = part.maxIndex;
                                if (partTag == 0) {
                                    break;
                                }
                                // Condition fields: 1 operator, 2 value as double, 3 its own
                                // format, 4 alternative value as float.
                                if (partTag != 1) {
                                    if (partTag != 2) {
                                        if (partTag != 3) {
                                            if (partTag != 4) {
                                                wire.skipField(part.minIndex);
                                                continue;
                                            }
                                            condition.altValue = wire.readFloat();
                                            continue;
                                        }
                                        (condition.format = new NumberFormatRecord()).read(wire);
                                        continue;
                                    }
                                    condition.value = wire.readDouble();
                                    continue;
                                }
                                condition.operator = wire.readRawVarint32();
                            }
                            // A condition arriving before any tag 3 in its record has no format to
                            // attach to and is dropped.
                            if (format != null) {
                                if (format.conditions == null) {
                                    format.conditions = new ArrayList<>();
                                }
                                format.conditions.add(condition);
                            }
                            continue;
                        }
                        format = new NumberFormatRecord();
                        format.read(wire);
                        // The format takes the ID at the same position: the second tag-2 record
                        // gets the second tag-1 ID, so at least that many IDs must precede it.
                        format.formatId = (LongPair) formatIds.get(index);
                        reader.numberFormats.add(format);
                    }
                    // index counts records, not formats, so a record without a tag 3 still uses up
                    // an ID position.
                    index++;
                    continue;
                }
                formatIds.add(LongPair.read(wire));
            }
        }
        // Builds one bracketed section per condition, followed by the original code.
        for (NumberFormatRecord format : (ArrayList<NumberFormatRecord>) reader.numberFormats) {
            ArrayList conditions = format.conditions;
            if (conditions != null && conditions.size() != 0) {
                StringBuilder builder = new StringBuilder();
                int bracketed = 0;
                for (int i = 0; i < format.conditions.size(); i++) {
                    FormatCondition condition = (FormatCondition) format.conditions.get(i);
                    // The threshold is value, or altValue when value is 0; a threshold still 0
                    // writes no bracket.
                    double threshold = condition.value;
                    if (threshold == 0.0) {
                        threshold = condition.altValue;
                    }
                    if (threshold != 0.0) {
                        builder.append('[');
                        int operator = condition.operator;
                        String symbol;
                        // Operators 0 to 4 map to =, <, <=, > and >=; any other operator leaves
                        // the bracket with just the number.
                        if (operator != 0) {
                            if (operator != 1) {
                                if (operator != 2) {
                                    if (operator != 3) {
                                        if (operator == 4) {
                                            symbol = ">=";
                                            builder.append(symbol);
                                        }
                                    } else {
                                        symbol = ">";
                                        builder.append(symbol);
                                    }
                                } else {
                                    symbol = "<=";
                                    builder.append(symbol);
                                }
                            } else {
                                symbol = "<";
                                builder.append(symbol);
                            }
                        } else {
                            symbol = "=";
                            builder.append(symbol);
                        }
                        // Example: conditions (operator 3, 100, "0.0") and (operator 0, 0,
                        // "General") produce "[>N]0.0;General;" followed by the original code, N
                        // being 100 as Codes.formatNumber renders it.
                        builder.append(Codes.formatNumber(threshold));
                        builder.append(']');
                        bracketed = 1;
                    }
                    // A fifth condition stops the rewrite right after its bracket: no format code
                    // follows it, and bracketed is cleared so the original code is not appended.
                    if (i == 4) {
                        bracketed = 0;
                        break;
                    }
                    builder.append(condition.format.formatCode);
                    if (i == format.conditions.size() - 1) {
                        break;
                    }
                    builder.append(';');
                }
                // The original code closes the string only when some condition wrote a bracket.
                if (bracketed != 0) {
                    builder.append(';');
                    builder.append(format.formatCode);
                }
                format.formatCode = StringUtil2.asString(builder);
            }
        }
    }

    /**
     * Creates one worksheet per sheet reference in the document, reads its name, page setup,
     * header and footer, then imports its table parts in order of their sort position, stacking
     * them down the sheet by a running row offset, and finally its drawings. host must be the
     * Workbook2 and store the TableStore, after readDocumentInfo. Missing sheet, part data or
     * drawing entries abort with SheetStateException code 18, while a part reference that cannot
     * be opened is skipped.
     */
    public final void readSheetParts(PropertyBag bag) {
        ArrayList bindings = new ArrayList<>();
        for (EntryRef ref : (ArrayList<EntryRef>) ((TableStore) this.store).document.sheetRefs) {
            WireReader wire = ((TableStore) this.store).getReader(ref.id, 2, bag);
            if (wire == null) {
                throw new SheetStateException(18, "Corrupted file.");
            }
            PropertyBag currentBag = ((TableStore) this.store).currentTable;
            // Each sheet is inserted after the existing ones, at index getSheetCount.
            int sheetIndex = ((Workbook2) this.host).book.getSheetCount();
            Worksheet2 sheet = ((Workbook2) this.host).book.insertSheet(sheetIndex);
            SheetBinding binding = new SheetBinding(sheet, currentBag);
            // scale stays -1 until tag 12 is read and is applied only when tag 11 turns fitToPage
            // on.
            int scale = -1;
            boolean fitToPage = false;
            fields: while (true) {
                IndexRange field = wire.readTag();
                int tag = field.maxIndex;
                if (tag == 0) {
                    break;
                }
                // Sheet fields: 1 name, 2 part reference (repeatable), 3 print gridlines, 8
                // orientation, 10 margins, 11 fit to page, 12 scale, 13 and 14 header and footer
                // margins, 17 header and footer reference.
                if (tag != 1) {
                    if (tag != 2) {
                        if (tag != 3) {
                            if (tag != 8) {
                                switch (tag) {
                                    case 10:
                                        // Margin message: 1 left, 2 right, 3 top, 4 bottom; each
                                        // stored value is divided by 72, so 36 becomes 0.5.
                                        wire.pushLimit();
                                        while (true) {
                                            IndexRange margin = wire.readTag();
                                            int marginTag = margin.maxIndex;
                                            if (marginTag == 0) {
                                                continue fields;
                                            }
                                            if (marginTag != 1) {
                                                if (marginTag != 2) {
                                                    if (marginTag != 3) {
                                                        if (marginTag != 4) {
                                                            wire.skipField(margin.minIndex);
                                                            continue;
                                                        }
                                                        binding.pageSetup.bottomMargin = wire.readDouble() / 72.0;
                                                        continue;
                                                    }
                                                    binding.pageSetup.topMargin = wire.readDouble() / 72.0;
                                                    continue;
                                                }
                                                binding.pageSetup.rightMargin = wire.readDouble() / 72.0;
                                                continue;
                                            }
                                            binding.pageSetup.leftMargin = wire.readDouble() / 72.0;
                                        }
                                    case 11:
                                        fitToPage = wire.readBool();
                                        continue;
                                    case 12:
                                        scale = wire.readRawVarint32();
                                        continue;
                                    case 13:
                                        binding.pageSetup.headerMargin = wire.readDouble() / 72.0;
                                        continue;
                                    case 14:
                                        binding.pageSetup.footerMargin = wire.readDouble() / 72.0;
                                        continue;
                                    case 15:
                                    case 16:
                                        continue;
                                    case 17:
                                        binding.headerFooterRef = EntryRef.read(wire);
                                        continue;
                                    default:
                                        wire.skipField(field.minIndex);
                                        continue;
                                }
                            }
                            // Orientation 0 stays 0; every other value becomes 1.
                            binding.pageSetup.orientation = wire.readRawVarint32() == 0 ? 0 : 1;
                            continue;
                        }
                        binding.pageSetup.setPrintGridlines(wire.readBool() ? 1 : 0);
                        continue;
                    }
                    binding.partRefs.add(EntryRef.read(wire));
                    continue;
                }
                binding.sheet.setName(wire.readString());
            }
            if (fitToPage) {
                binding.pageSetup.setScale(scale);
            }
            bindings.add(binding);
            Workbook3 book = ((Workbook2) this.host).sheets;
            // Every part of this sheet is mapped in sheetIds to the value the registry returns for
            // the sheet's index.
            int registered = book.registry.register(book.registryKey, sheetIndex, sheetIndex);
            for (EntryRef partRef : (ArrayList<EntryRef>) binding.partRefs) {
                ((TableStore) this.store).sheetIds.put(partRef.id, registered);
            }
        }
        for (SheetBinding binding : (ArrayList<SheetBinding>) bindings) {
            PropertyBag bindingBag = binding.bag;
            EntryRef headerFooterRef = binding.headerFooterRef;
            if (headerFooterRef != null) {
                // With a reference id of 40, entries 41 to 43 give header sections 0 to 2 and
                // entries 44 to 46 footer sections 0 to 2.
                int firstId = headerFooterRef.id + 1;
                // three header parts followed by three footer parts
                for (int i = 0; i < 6; i++) {
                    int id = firstId + i;
                    TableStore reader = (TableStore) this.store;
                    ParsedEntry entry;
                    // Parsed entries are cached by id in parsedEntries; an entry that cannot be
                    // opened is not cached and leaves its section unset.
                    if (reader.parsedEntries.containsKey(id)) {
                        entry = (ParsedEntry) reader.parsedEntries.get(id);
                    } else {
                        WireReader wire = reader.getReader(id, 2001, bindingBag);
                        if (wire == null) {
                            entry = null;
                        } else {
                            entry = ParsedEntry.parse(reader, wire, -1);
                            reader.parsedEntries.put(id, entry);
                        }
                    }
                    if (entry != null) {
                        String text = entry.text;
                        // Empty texts leave the section as it was.
                        if (!StringUtil.isEmpty(text)) {
                            HeaderFooter headerFooter = binding.sheet.getHeaderFooter();
                            if (i < 3) {
                                headerFooter.setHeader(i, text);
                            } else {
                                headerFooter.setFooter(i % 3, text);
                            }
                        }
                    }
                }
            }
            PropertyBag partBag = binding.bag;
            ArrayList clusters = new ArrayList<>();
            // Each part reference becomes a cluster: tag 2 points at its data and tag 1 holds a
            // sort spec whose key position orders the clusters.
            for (EntryRef partRef : (ArrayList<EntryRef>) binding.partRefs) {
                WireReader wire = ((TableStore) this.store).getReader(partRef.id, 6000, partBag);
                if (wire == null) {
                    continue;
                }
                PropertyBag currentBag = ((TableStore) this.store).currentTable;
                ClusterState cluster = new ClusterState();
                while (true) {
                    IndexRange field = wire.readTag();
                    int tag = field.maxIndex;
                    if (tag == 0) {
                        break;
                    }
                    if (tag != 1) {
                        if (tag != 2) {
                            wire.skipField(field.minIndex);
                            continue;
                        }
                        cluster.ref = EntryRef.read(wire);
                        continue;
                    }
                    SortSpec spec = cluster.sortSpec = new SortSpec();
                    wire.pushLimit();
                    while (true) {
                        IndexRange entryField = wire.readTag();
                        int entryTag = entryField.maxIndex;
                        if (entryTag == 0) {
                            break;
                        }
                        if (entryTag != 1) {
                            wire.skipField(entryField.minIndex);
                            continue;
                        }
                        // A handler carries a key in field 1 and an anchor in field 2.
                        SessionHandler handler = new SessionHandler(0);
                        wire.pushLimit();
                        while (true) {
                            IndexRange handlerField = wire.readTag();
                            int handlerTag = handlerField.maxIndex;
                            if (handlerTag == 0) {
                                break;
                            }
                            if (handlerTag != 1) {
                                if (handlerTag != 2) {
                                    wire.skipField(handlerField.minIndex);
                                    continue;
                                }
                                // The anchor's doubles are read to advance the stream and are not
                                // kept.
                                androidx.activity.k_2 anchor = new androidx.activity.k_2();
                                wire.pushLimit();
                                while (true) {
                                    IndexRange anchorField = wire.readTag();
                                    int anchorTag = anchorField.maxIndex;
                                    if (anchorTag == 0) {
                                        break;
                                    }
                                    if (anchorTag != 1 && anchorTag != 2) {
                                        wire.skipField(anchorField.minIndex);
                                        continue;
                                    }
                                    wire.readDouble();
                                }
                                handler.anchor = anchor;
                                continue;
                            }
                            // In a key only field 2, the position, is kept; field 1 is read past.
                            SortKey key = new SortKey();
                            wire.pushLimit();
                            while (true) {
                                IndexRange keyField = wire.readTag();
                                int keyTag = keyField.maxIndex;
                                if (keyTag == 0) {
                                    break;
                                }
                                if (keyTag != 1) {
                                    if (keyTag != 2) {
                                        wire.skipField(keyField.minIndex);
                                        continue;
                                    }
                                    key.position = wire.readDouble();
                                    continue;
                                }
                                wire.readDouble();
                            }
                            handler.key = key;
                        }
                        spec.handler = handler;
                    }
                }
                // The cluster keeps the table that was current when its part was opened and reads
                // its data with it later.
                cluster.bag = currentBag;
                clusters.add(cluster);
            }
            // Bubble sort by ascending key position; swapping only on strictly greater keeps equal
            // positions in reading order. Positions 3, 1, 2 end as 1, 2, 3.
            if (clusters.size() >= 1) {
                for (int i = 0; i < clusters.size() - 1; i++) {
                    for (int j = 1; j < clusters.size() - i; j++) {
                        int prev = j - 1;
                        ClusterState left = (ClusterState) clusters.get(prev);
                        ClusterState right = (ClusterState) clusters.get(j);
                        if (left.sortSpec.getSortKey().position > right.sortSpec.getSortKey().position) {
                            clusters.set(prev, right);
                            clusters.set(j, left);
                        }
                    }
                }
            }
            // rowOffset carries across clusters so each part starts below the previous one; only
            // the first part sets sheet-wide defaults, names the sheet, styles header columns and
            // freezes panes.
            int rowOffset = 0;
            boolean first = true;
            for (ClusterState cluster : (ArrayList<ClusterState>) clusters) {
                ChartSeriesReader seriesReader = new ChartSeriesReader((TableStore) this.store, binding.sheet);
                PropertyBag clusterBag = cluster.bag;
                // The cluster count decides below whether titles get their own row, which happens
                // only with more than one part.
                int size = clusters.size();
                seriesReader.rowOffset = rowOffset;
                seriesReader.firstPart = first;
                WireReader wire = seriesReader.context.getReader(cluster.ref.id, 6001, clusterBag);
                if (wire == null) {
                    throw new SheetStateException(18, "Corrupted file.");
                }
                // styleBag is the table current right after opening the cluster; every style and
                // sub-part of this part is resolved against it.
                PropertyBag styleBag = seriesReader.context.currentTable;
                parts: while (true) {
                    IndexRange field = wire.readTag();
                    int tag = field.maxIndex;
                    if (tag == 0) {
                        break;
                    }
                    // Part fields: 30 title style; 36, 3, 21 and 27 carry a reference that is read
                    // and dropped; 43 a GUID; 47 merged ranges; 49 drawing; 4 the sub-part table;
                    // 6, 7, 11, 14 and 15 ignored numbers; the rest header counts, freezing,
                    // default sizes and style references.
                    if (tag != 30) {
                        if (tag != 36) {
                            if (tag == 43) {
                                // The GUID string is stored wrapped in braces, so "abc" becomes
                                // "{abc}".
                                seriesReader.workbook.guid = DrawingNames.newBuilder("{").append(wire.readString()).append("}").toString();
                                continue;
                            }
                            if (tag == 47) {
                                // Group fields: 1 is a spacing value read and dropped, 2 holds
                                // items; items with tag 3 carry a formula in their field 2.
                                wire.pushLimit();
                                while (true) {
                                    IndexRange group = wire.readTag();
                                    int groupTag = group.maxIndex;
                                    if (groupTag == 0) {
                                        break;
                                    }
                                    if (groupTag != 1) {
                                        if (groupTag != 2) {
                                            wire.skipField(group.minIndex);
                                            continue;
                                        }
                                        wire.pushLimit();
                                        while (true) {
                                            IndexRange item = wire.readTag();
                                            int itemTag = item.maxIndex;
                                            if (itemTag == 0) {
                                                break;
                                            }
                                            if (itemTag != 3) {
                                                wire.skipField(item.minIndex);
                                                continue;
                                            }
                                            wire.pushLimit();
                                            FormulaParser parser = null;
                                            while (true) {
                                                IndexRange formulaField = wire.readTag();
                                                int formulaTag = formulaField.maxIndex;
                                                if (formulaTag == 0) {
                                                    break;
                                                }
                                                if (formulaTag != 2) {
                                                    wire.skipField(formulaField.minIndex);
                                                    continue;
                                                }
                                                parser = new FormulaParser(seriesReader);
                                                parser.parse(wire, seriesReader.formatter);
                                            }
                                            // Only a formula whose root is a function is used:
                                            // each argument is evaluated, and every argument that
                                            // resolves to an area adds its range to the sheet's
                                            // merged areas.
                                            if (parser != null) {
                                                Worksheet2 target = seriesReader.workbook;
                                                Class<FunctionPtg> functionClass = FunctionPtg.class;
                                                MatchNode root = parser.root;
                                                if (!functionClass.isInstance(root)) {
                                                    root = null;
                                                }
                                                FunctionPtg function = (FunctionPtg) root;
                                                if (function != null) {
                                                    MatchNode[] args = function.args;
                                                    if (args != null && args.length != 0) {
                                                        for (MatchNode arg : args) {
                                                            AreaRef area = FormulaPtgUtil.toArea(arg.evaluate(null, parser.context), parser.context);
                                                            if (area != null) {
                                                                CellArea range = area.getRange();
                                                                target.cells.mergedAreas.add(range);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        BoxSpacing.read(wire);
                                    }
                                }
                                continue;
                            }
                            if (tag == 49) {
                                seriesReader.drawingRef = EntryRef.read(wire);
                                continue;
                            }
                            if (tag != 3) {
                                if (tag == 4) {
                                    // Sub-part table: 1 extra section references, 2 the primary
                                    // section, 3 a section map, and other tags single references
                                    // to parts read later in a fixed order. The table is stored
                                    // when its message ends.
                                    StyleTable2 table = new StyleTable2();
                                    wire.pushLimit();
                                    entries: while (true) {
                                        IndexRange entry = wire.readTag();
                                        switch (entry.maxIndex) {
                                            case 0:
                                                seriesReader.partTable = table;
                                                continue parts;
                                            case 1:
                                                wire.pushLimit();
                                                // In an extra-section message field 1 is read past
                                                // and every field 2 adds a reference.
                                                while (true) {
                                                    IndexRange extra = wire.readTag();
                                                    int extraTag = extra.maxIndex;
                                                    if (extraTag == 0) {
                                                        continue entries;
                                                    }
                                                    if (extraTag != 1) {
                                                        if (extraTag != 2) {
                                                            wire.skipField(extra.minIndex);
                                                            continue;
                                                        }
                                                        table.extraRefs.add(EntryRef.read(wire));
                                                        continue;
                                                    }
                                                    wire.readRawVarint32();
                                                }
                                            case 2:
                                                table.primaryRef = EntryRef.read(wire);
                                                continue;
                                            case 3:
                                                wire.pushLimit();
                                                while (true) {
                                                    IndexRange section = wire.readTag();
                                                    int sectionTag = section.maxIndex;
                                                    if (sectionTag == 0) {
                                                        continue entries;
                                                    }
                                                    if (sectionTag != 1) {
                                                        wire.skipField(section.minIndex);
                                                        continue;
                                                    }
                                                    wire.pushLimit();
                                                    // Each section entry pairs a key (field 1) with a
                                                    // reference (field 2); the key starts at 0 per
                                                    // entry, so a reference arriving before any key is
                                                    // stored under 0.
                                                    int key = 0;
                                                    while (true) {
                                                        IndexRange sectionField = wire.readTag();
                                                        int sectionFieldTag = sectionField.maxIndex;
                                                        if (sectionFieldTag == 0) {
                                                            break;
                                                        }
                                                        if (sectionFieldTag != 1) {
                                                            if (sectionFieldTag != 2) {
                                                                wire.skipField(sectionField.minIndex);
                                                                continue;
                                                            }
                                                            table.sections.put(key, EntryRef.read(wire));
                                                            continue;
                                                        }
                                                        key = wire.readRawVarint32();
                                                    }
                                                }
                                            case 4:
                                                table.tag4Ref = EntryRef.read(wire);
                                                continue;
                                            case 5:
                                                table.tag5Ref = EntryRef.read(wire);
                                                continue;
                                            case 6:
                                                table.tag6Ref = EntryRef.read(wire);
                                                continue;
                                            case 11:
                                                table.tag11Ref = EntryRef.read(wire);
                                                continue;
                                            case 12:
                                                table.tag12Ref = EntryRef.read(wire);
                                                continue;
                                            case 13:
                                                table.tag13Ref = EntryRef.read(wire);
                                                continue;
                                            case 15:
                                                table.tag15Ref = EntryRef.read(wire);
                                                continue;
                                            case 16:
                                                table.tag16Ref = EntryRef.read(wire);
                                                continue;
                                            case 17:
                                                table.tag17Ref = EntryRef.read(wire);
                                                continue;
                                            case 18:
                                                table.tag18Ref = EntryRef.read(wire);
                                                continue;
                                            case 19:
                                                table.tag19Ref = EntryRef.read(wire);
                                                continue;
                                            case 20:
                                                table.tag20Ref = EntryRef.read(wire);
                                                continue;
                                            default:
                                                wire.skipField(entry.minIndex);
                                                continue;
                                        }
                                    }
                                }
                                // Values for tags 6, 7, 11, 14 and 15 are read only to move on.
                                switch (tag) {
                                    case 6:
                                    case 7:
                                    case 11:
                                    case 14:
                                    case 15:
                                        {
                                            wire.readRawVarint32();
                                            continue;
                                        }
                                    case 8:
                                        seriesReader.title = wire.readString();
                                        continue;
                                    case 9:
                                        seriesReader.headerRows = wire.readRawVarint32();
                                        continue;
                                    case 10:
                                        seriesReader.headerColumns = wire.readRawVarint32();
                                        continue;
                                    case 12:
                                        seriesReader.freezeRows = wire.readBool();
                                        continue;
                                    case 13:
                                        seriesReader.freezeColumns = wire.readBool();
                                        continue;
                                    case 16:
                                        seriesReader.rowHeight = wire.readFloat();
                                        continue;
                                    case 17:
                                        seriesReader.columnWidth = wire.readFloat();
                                        continue;
                                    case 18:
                                        seriesReader.defaultStyleBaseRef = EntryRef.read(wire);
                                        continue;
                                    case 19:
                                        seriesReader.rowStyleBaseRef = EntryRef.read(wire);
                                        continue;
                                    case 20:
                                        seriesReader.columnStyleBaseRef = EntryRef.read(wire);
                                        continue;
                                    case 21:
                                        break;
                                    case 22:
                                        seriesReader.showTitle = wire.readBool();
                                        continue;
                                    default:
                                        switch (tag) {
                                            case 24:
                                                seriesReader.defaultStyleRef = EntryRef.read(wire);
                                                continue;
                                            case 25:
                                                seriesReader.rowStyleRef = EntryRef.read(wire);
                                                continue;
                                            case 26:
                                                seriesReader.columnStyleRef = EntryRef.read(wire);
                                                continue;
                                            case 27:
                                                break;
                                            default:
                                                wire.skipField(field.minIndex);
                                                continue;
                                        }
                                        break;
                                }
                            }
                        }
                        // Tags 3, 21, 27 and 36 end here: their reference is read and dropped.
                        EntryRef.read(wire);
                    } else {
                        seriesReader.titleStyleRef = EntryRef.read(wire);
                    }
                }
                // The first part to arrive resolves its default style, installs it on the workbook
                // and records its reference in the context. Later parts whose default reference
                // differs resolve it as baseStyle for their header rows and columns; a matching
                // reference means no extra base.
                EntryRef defaultRef = seriesReader.context.defaultStyleRef;
                CellStyle2 baseStyle;
                if (defaultRef == null) {
                    CellStyle2 resolved = seriesReader.resolveStyle(styleBag, seriesReader.defaultStyleBaseRef, seriesReader.defaultStyleRef, null);
                    seriesReader.context.workbookDoc.book.setDefaultStyle(resolved);
                    seriesReader.context.defaultStyleRef = seriesReader.defaultStyleRef;
                    baseStyle = null;
                } else {
                    EntryRef styleRef = seriesReader.defaultStyleRef;
                    if (styleRef.id != defaultRef.id) {
                        baseStyle = seriesReader.resolveStyle(styleBag, seriesReader.defaultStyleBaseRef, styleRef, null);
                    } else {
                        baseStyle = null;
                    }
                }
                // Default column width, divided by 72, and row height are taken only from the
                // first part and only when not negative.
                double columnWidth = seriesReader.columnWidth;
                if (columnWidth >= 0.0 && seriesReader.firstPart) {
                    seriesReader.workbook.cellData.setDefaultColumnWidth(columnWidth / 72.0);
                }
                double rowHeight = seriesReader.rowHeight;
                if (rowHeight >= 0.0 && seriesReader.firstPart) {
                    seriesReader.workbook.cellData.setDefaultRowHeight(OfficeMathUtil.round(rowHeight, 4));
                    // Bit 0 of the cell-data flags is cleared along with setting the default row
                    // height.
                    seriesReader.workbook.cellData.flags &= 0xfe;
                }
                // A title row is written only when the sheet has several parts, showTitle is set
                // and the title is not empty.
                if (size > 1 && seriesReader.showTitle && !StringUtil.isEmpty(seriesReader.title)) {
                    // The first part's title also names the sheet and, when a VBA project exists,
                    // the module at the sheet's index; a load failure is ignored and the project
                    // is looked up again.
                    if (seriesReader.firstPart) {
                        Worksheet2 sheet = seriesReader.workbook;
                        String title = sheet.title = seriesReader.title;
                        Workbook3 book = sheet.workbook;
                        VbaProject project = book.vbaProject;
                        if (project != null) {
                            try {
                                project.load();
                            } catch (Exception ignored) {}
                        }
                        VbaProject loaded = book.vbaProject;
                        if (loaded != null) {
                            int index = sheet.sheetIndex;
                            if (index < loaded.modules.size()) {
                                loaded.modules.get(index).name = title;
                            }
                        }
                    }
                    // The title goes into column 0 of the row at the current offset, bit 0x40 of
                    // that row's flags is cleared, and the offset moves down by one so the part's
                    // rows follow it.
                    TableRow titleRow = seriesReader.workbook.cellData.rows.getRow(seriesReader.rowOffset);
                    titleRow.reset();
                    Cell7 titleCell = titleRow.getCell(0, false, true);
                    titleCell.setText(seriesReader.title);
                    EntryRef titleStyleRef = seriesReader.titleStyleRef;
                    if (titleStyleRef != null) {
                        titleCell.setStyle(seriesReader.resolveStyle(styleBag, null, titleStyleRef, null));
                    }
                    ItemSequence rowFlags = titleRow.data;
                    rowFlags.setFlags((byte) (rowFlags.getFlags(0) & 0xbf), 0);
                    seriesReader.rowOffset++;
                }
                // headerRows rows starting at the offset receive the header row style, built on
                // baseStyle.
                if (seriesReader.headerRows > 0) {
                    CellStyle2 rowStyle = seriesReader.resolveStyle(styleBag, seriesReader.rowStyleBaseRef, seriesReader.rowStyleRef, baseStyle);
                    if (rowStyle != null) {
                        for (int i = 0; i < seriesReader.headerRows; i++) {
                            seriesReader.workbook.cellData.rows.getRow(seriesReader.rowOffset + i).setStyle(rowStyle);
                        }
                    }
                }
                // Header columns are styled only from the first part; each of the first
                // headerColumns columns gets the style registered with the book as its xfIndex.
                if (seriesReader.headerColumns > 0 && seriesReader.firstPart) {
                    CellStyle2 columnStyle = seriesReader.resolveStyle(styleBag, seriesReader.columnStyleBaseRef, seriesReader.columnStyleRef, baseStyle);
                    if (columnStyle != null) {
                        for (int i = 0; i < seriesReader.headerColumns; i++) {
                            Cell6 columnInfo = seriesReader.workbook.cellData.columns.getColumn(i);
                            columnInfo.xfIndex = columnInfo.sheet.book.addStyle(columnStyle);
                        }
                    }
                }
                // Panes are frozen only by the first part and only if the sheet has none yet: rows
                // and columns together, rows alone with 16384 as the column bound, or columns
                // alone with 1048576 as the row bound.
                if (!seriesReader.workbook.hasPanes() && seriesReader.firstPart) {
                    if (seriesReader.freezeRows) {
                        if (seriesReader.freezeColumns) {
                            Worksheet2 sheet = seriesReader.workbook;
                            int rows = seriesReader.headerRows;
                            int columns = seriesReader.headerColumns;
                            sheet.freezePanes(rows, columns, rows, columns);
                        } else {
                            Worksheet2 sheet = seriesReader.workbook;
                            int rows = seriesReader.headerRows;
                            sheet.freezePanes(rows, 0, rows, 16384);
                        }
                    } else if (seriesReader.freezeColumns) {
                        Worksheet2 sheet = seriesReader.workbook;
                        int columns = seriesReader.headerColumns;
                        sheet.freezePanes(0, columns, 1048576, columns);
                    }
                }
                // Sub-parts are read in this fixed order; parentPart is captured after the first
                // two so later ones see it, and the results for tags 17 and 19 are kept as
                // listener options and the drawing part. partTable must have been set by tag 4.
                seriesReader.readPart(styleBag, seriesReader.partTable.tag4Ref);
                seriesReader.readPart(styleBag, seriesReader.partTable.tag5Ref);
                seriesReader.parentPart = seriesReader.context.currentTable;
                seriesReader.readPart(styleBag, seriesReader.partTable.tag6Ref);
                seriesReader.readPart(styleBag, seriesReader.partTable.tag12Ref);
                seriesReader.readPart(styleBag, seriesReader.partTable.tag11Ref);
                seriesReader.readPart(styleBag, seriesReader.partTable.tag20Ref);
                seriesReader.readPart(styleBag, seriesReader.partTable.tag16Ref);
                seriesReader.readPart(styleBag, seriesReader.partTable.tag13Ref);
                seriesReader.readPart(styleBag, seriesReader.partTable.tag15Ref);
                seriesReader.listener.options = seriesReader.readPart(styleBag, seriesReader.partTable.tag17Ref);
                seriesReader.readPart(styleBag, seriesReader.partTable.tag18Ref);
                seriesReader.drawingPart = seriesReader.readPart(styleBag, seriesReader.partTable.tag19Ref);
                // The primary section is read first, then the extra sections with the flag set.
                seriesReader.readSectionPart(styleBag, seriesReader.partTable.primaryRef, false);
                for (EntryRef extraRef : (ArrayList<EntryRef>) seriesReader.partTable.extraRefs) {
                    seriesReader.readSectionPart(styleBag, extraRef, true);
                }
                // The local offset resumes from where the reader left it, title row included.
                rowOffset = seriesReader.rowOffset;
                // Section map walk: each section adds its row count plus one to the offset, and
                // its cell blocks land at their start row plus the offset reached so far. Sections
                // of 10 and 5 rows starting at offset 2 leave it at 13 and then 19.
                CacheStore.Cursor walker = seriesReader.partTable.sections.openCursor();
                int position = -1;
                while ((position + 1 < seriesReader.partTable.sections.size ? 1 : 0) != 0) {
                    position++;
                    if (position >= seriesReader.partTable.sections.size) {
                        throw new NoSuchElementException("Iteration has no more elements.");
                    }
                    Class<EntryRef> refClass = EntryRef.class;
                    Object value = walker.items.valueAt(position);
                    // A slot that holds no EntryRef counts as a section of 0 rows and still
                    // advances the offset by one.
                    if (!refClass.isInstance(value)) {
                        value = null;
                    }
                    EntryRef sectionRef = (EntryRef) value;
                    int sectionRows;
                    section: {
                        if (sectionRef != null) {
                            // Section fields: 2 row count, 5 a cell block; others are skipped.
                            WireReader sectionWire = seriesReader.context.getReader(sectionRef.id, 6002, styleBag);
                            if (sectionWire != null) {
                                sectionRows = 0;
                                RowDecoder decoder = null;
                                while (true) {
                                    IndexRange field = sectionWire.nextField();
                                    int tag = field.maxIndex;
                                    if (tag == 0) {
                                        break section;
                                    }
                                    if (tag != 2) {
                                        if (tag == 5) {
                                            // Block fields: 1 start row, 2 cell count, 3 cell
                                            // data, 4 column offsets, 5 format version.
                                            sectionWire.enterMessage();
                                            byte[] data = null;
                                            byte[] offsets = null;
                                            int startRow = 0;
                                            int version = -1;
                                            int cellCount = 0;
                                            while (true) {
                                                IndexRange blockField = sectionWire.nextField();
                                                int blockTag = blockField.maxIndex;
                                                if (blockTag == 0) {
                                                    break;
                                                }
                                                if (blockTag != 1) {
                                                    if (blockTag != 2) {
                                                        if (blockTag != 3) {
                                                            if (blockTag != 4) {
                                                                if (blockTag != 5) {
                                                                    sectionWire.skip(blockField.minIndex);
                                                                } else {
                                                                    version = sectionWire.readInt();
                                                                }
                                                            } else {
                                                                offsets = sectionWire.readBytes();
                                                            }
                                                        } else {
                                                            data = sectionWire.readBytes();
                                                        }
                                                    } else {
                                                        cellCount = sectionWire.readInt();
                                                    }
                                                } else {
                                                    startRow = sectionWire.readInt();
                                                }
                                            }
                                            // Without an explicit version the first data byte is
                                            // used as one.
                                            if (version == -1 && data != null) {
                                                version = data[0] & 0xff;
                                            }
                                            // Version 4 and above use AltInstructionDecoder, lower
                                            // ones InstructionDecoder; the decoder made for a
                                            // section's first block serves all its later blocks.
                                            if (version >= 4) {
                                                if (decoder == null) {
                                                    decoder = new AltInstructionDecoder(seriesReader);
                                                }
                                            } else if (decoder == null) {
                                                decoder = new InstructionDecoder(seriesReader);
                                            }
                                            if (decoder != null) {
                                                // targetRow places the block below everything
                                                // written so far in this sheet.
                                                int targetRow = startRow + rowOffset;
                                                if (data != null && cellCount > 0) {
                                                    // offsets hold one 16-bit start per column, 0xFFFF marks an empty column
                                                    int offset = 0;
                                                    int column = -1;
                                                    int start;
                                                    while (true) {
                                                        if (offset >= offsets.length) {
                                                            start = 0;
                                                            break;
                                                        }
                                                        column++;
                                                        if ((offsets[offset] & 0xff) != 255 || (offsets[offset + 1] & 0xff) != 255) {
                                                            start = ByteUtil.readShort(offset, offsets) & 0xffff;
                                                            break;
                                                        }
                                                        offset += 2;
                                                    }
                                                    if (column != -1) {
                                                        TableRow row = ((Worksheet4) decoder.target).rows.getRow(targetRow);
                                                        int decoded = 0;
                                                        // Each cell's bytes run from its start to the next
                                                        // non-empty slot's start, or to the end of data for
                                                        // the last cell; with the slots above and two cells,
                                                        // column 1 gets s1 to s3 - 1 and column 3 gets s3 to
                                                        // the last byte. Empty slots in between advance the
                                                        // column number.
                                                        while (decoded < cellCount && offset < offsets.length) {
                                                            decoded++;
                                                            int end = data.length;
                                                            int nextColumn;
                                                            if (decoded < cellCount) {
                                                                offset += 2;
                                                                nextColumn = column;
                                                                for (; offset < offsets.length; offset += 2) {
                                                                    nextColumn++;
                                                                    if ((offsets[offset] & 0xff) != 255
                                                                            || (offsets[offset + 1] & 0xff) != 255) {
                                                                        end = ByteUtil.readShort(offset, offsets) & 0xffff;
                                                                        break;
                                                                    }
                                                                }
                                                            } else {
                                                                nextColumn = column;
                                                            }
                                                            // pendingStyle is cleared so a style from the
                                                            // previous cell is never merged into this one.
                                                            decoder.pendingStyle = null;
                                                            Cell7 cell = decoder.decode(data, start, end - 1, row, column);
                                                            if (cell != null) {
                                                                CellStyle2 decodedStyle = (CellStyle2) decoder.pendingStyle;
                                                                if (decodedStyle != null) {
                                                                    cell.mergeStyle(decodedStyle);
                                                                }
                                                            }
                                                            column = nextColumn;
                                                            start = end;
                                                        }
                                                    }
                                                }
                                            }
                                            continue;
                                        }
                                        sectionWire.skip(field.minIndex);
                                    } else {
                                        sectionRows = sectionWire.readInt();
                                    }
                                }
                            }
                        }
                        // An entry that cannot be opened is treated the same way as a slot without
                        // a reference.
                        sectionRows = 0;
                    }
                    rowOffset += sectionRows + 1;
                }
                // Drawing references are sorted by tag into four lists: 4, 5, 6 and 7 go to
                // typeOneRefs, typeTwoRefs, typeFourRefs and typeEightRefs. A missing drawing
                // entry aborts the load.
                if (seriesReader.drawingRef != null) {
                    DrawingReader drawingReader = new DrawingReader(seriesReader);
                    EntryRef drawingRef = seriesReader.drawingRef;
                    WireReader drawingWire = drawingReader.store.open(drawingRef.id, 6305, styleBag);
                    if (drawingWire == null) {
                        throw new SheetStateException(18, "Corrupted file.");
                    }
                    PropertyBag drawingBag = drawingReader.store.currentBag;
                    while (true) {
                        IndexRange field = drawingWire.nextField();
                        int tag = field.maxIndex;
                        if (tag == 0) {
                            break;
                        }
                        ArrayList target;
                        if (tag != 4) {
                            if (tag != 5) {
                                if (tag != 6) {
                                    if (tag != 7) {
                                        drawingWire.skip(field.minIndex);
                                        continue;
                                    }
                                    target = drawingReader.typeEightRefs;
                                } else {
                                    target = drawingReader.typeFourRefs;
                                }
                            } else {
                                target = drawingReader.typeTwoRefs;
                            }
                        } else {
                            target = drawingReader.typeOneRefs;
                        }
                        target.add(EntryRef.read(drawingWire));
                    }
                    // The groups are read in the order of tags 6, 7, 4 and 5.
                    drawingReader.readGroup(4, drawingReader.typeFourRefs, drawingBag);
                    drawingReader.readGroup(8, drawingReader.typeEightRefs, drawingBag);
                    drawingReader.readGroup(1, drawingReader.typeOneRefs, drawingBag);
                    drawingReader.readGroup(2, drawingReader.typeTwoRefs, drawingBag);
                }
                first = false;
            }
        }
    }

    /**
     * Loads the property bags that name and alias the store's entries: locates the first row store
     * holding block 11006, reads its repeated tag 3 messages into PropertyBags and files them in
     * the store's bags by id.
     */
    public final void readSheetEntries() {
        TableStore reader = (TableStore) this.store;
        // Stores are searched in the map's iteration order, and the first one holding the block
        // wins.
        Iterator iterator = reader.blocks.values().iterator();
        RowStore owner = null;
        CacheBlock block = null;
        while (iterator.hasNext()) {
            RowStore candidate = (RowStore) iterator.next();
            block = candidate.findBlock(11006);
            if (block != null) {
                owner = candidate;
                break;
            }
        }
        if (block != null) {
            ArrayList children = owner.children;
            // The owning store is removed from blocks when its children list is null or empty.
            if ((children != null && children.size() != 0 ? 0 : 1) != 0) {
                reader.blocks.remove(Integer.valueOf(owner.id));
            }
        }
        WireReader wire = reader.openBlock(block);
        if (wire == null) {
            throw new SheetStateException(18, "Corrupted file.");
        }
        TableStore target = (TableStore) this.store;
        while (true) {
            IndexRange field = wire.readTag();
            int tag = field.maxIndex;
            if (tag == 0) {
                return;
            }
            if (tag != 3) {
                wire.skipField(field.minIndex);
                continue;
            }
            PropertyBag bag = new PropertyBag();
            wire.pushLimit();
            while (true) {
                // Bag fields: 1 id, 2 name, 3 display name, 6 an alias message; ids arrive as
                // 64-bit varints truncated to int.
                IndexRange entry = wire.readTag();
                int entryTag = entry.maxIndex;
                if (entryTag == 0) {
                    break;
                }
                if (entryTag != 1) {
                    if (entryTag != 2) {
                        if (entryTag != 3) {
                            if (entryTag != 6) {
                                wire.skipField(entry.minIndex);
                                continue;
                            }
                            wire.pushLimit();
                            int alias = -1;
                            int id = -1;
                            while (true) {
                                IndexRange aliasField = wire.readTag();
                                int aliasTag = aliasField.maxIndex;
                                if (aliasTag == 0) {
                                    break;
                                }
                                if (aliasTag != 1) {
                                    if (aliasTag != 2) {
                                        wire.skipField(aliasField.minIndex);
                                        continue;
                                    }
                                    alias = (int) wire.readRawVarint64();
                                    continue;
                                }
                                id = (int) wire.readRawVarint64();
                            }
                            // The alias maps to the id, and without an alias the id maps to
                            // itself: alias 7 with id 3 adds 7 to 3, id 3 alone adds 3 to 3.
                            bag.aliases.put(alias != -1 ? Integer.valueOf(alias) : Integer.valueOf(id), id);
                            continue;
                        }
                        bag.displayName = wire.readString();
                        continue;
                    }
                    bag.name = wire.readString();
                    continue;
                }
                bag.id = (int) wire.readRawVarint64();
            }
            // A later bag with the same id replaces the earlier one.
            target.bags.put(bag.id, bag);
        }
    }

    /**
     * Reads calculation chain entries from the bag named CalculationEngine into the store's
     * calcChains, after registering the bag under its display name, or its name when no display
     * name is set. A missing bag or entry aborts with SheetStateException code 18.
     */
    public final void readCalcSettings() {
        PropertyBag bag = ((TableStore) this.store).findByName("CalculationEngine");
        if (bag == null) {
            throw new SheetStateException(18, "Corrupted file.");
        }
        TableStore reader = (TableStore) this.store;
        String displayName = bag.displayName;
        reader.registerBag(displayName == null ? bag.name : displayName, bag);
        WireReader wire = ((TableStore) this.store).getReader(bag.id, 4000, bag);
        if (wire == null) {
            throw new SheetStateException(18, "Corrupted file.");
        }
        TableStore target = (TableStore) this.store;
        while (true) {
            IndexRange field = wire.readTag();
            int tag = field.maxIndex;
            if (tag == 0) {
                return;
            }
            if (tag != 2) {
                wire.skipField(field.minIndex);
                continue;
            }
            // Each tag 2 message holds entries; in each, field 1 gives a spacing and field 7 a
            // reference.
            wire.pushLimit();
            while (true) {
                IndexRange entry = wire.readTag();
                int entryTag = entry.maxIndex;
                if (entryTag == 0) {
                    break;
                }
                if (entryTag != 1) {
                    wire.skipField(entry.minIndex);
                    continue;
                }
                wire.pushLimit();
                NodePair pair = new NodePair();
                while (true) {
                    IndexRange pairField = wire.readTag();
                    int pairTag = pairField.maxIndex;
                    if (pairTag == 0) {
                        break;
                    }
                    if (pairTag != 1) {
                        if (pairTag != 7) {
                            wire.skipField(pairField.minIndex);
                            continue;
                        }
                        pair.ref = EntryRef.read(wire);
                        continue;
                    }
                    pair.spacing = BoxSpacing.read(wire);
                }
                // Pairs without a reference are dropped.
                if (pair.ref != null) {
                    target.calcChains.add(pair);
                }
            }
        }
    }

    /**
     * Reads the document entry, collecting sheet references and the number-format and settings
     * references, and returns the Document bag after registering it under its display name or
     * name. A missing bag or entry aborts with SheetStateException code 18.
     */
    public final PropertyBag readDocumentInfo() {
        PropertyBag bag = ((TableStore) this.store).findByName("Document");
        if (bag == null) {
            throw new SheetStateException(18, "Corrupted file.");
        }
        TableStore reader = (TableStore) this.store;
        String displayName = bag.displayName;
        reader.registerBag(displayName == null ? bag.name : displayName, bag);
        WireReader wire = ((TableStore) this.store).getReader(bag.id, 1, bag);
        if (wire == null) {
            throw new SheetStateException(18, "Corrupted file.");
        }
        TableStore target = (TableStore) this.store;
        PairedList document = new PairedList();
        fields: while (true) {
            IndexRange field = wire.readTag();
            switch (field.maxIndex) {
                case 0:
                    // The document is attached to the store only once the whole message has been
                    // read.
                    target.document = document;
                    return bag;
                case 1:
                    {
                        document.sheetRefs.add(EntryRef.read(wire));
                        continue;
                    }
                // Tags 3 to 7 hold references that are read and dropped.
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    {
                        EntryRef.read(wire);
                        continue;
                    }
                // Tag 8 nests settings: field 1 carries the settings reference in its own field 7,
                // field 12 the formats reference, and fields 4 to 7 references that are dropped.
                case 8:
                    wire.pushLimit();
                    while (true) {
                        IndexRange entry = wire.readTag();
                        int entryTag = entry.maxIndex;
                        if (entryTag == 0) {
                            continue fields;
                        }
                        if (entryTag != 1) {
                            if (entryTag != 4 && entryTag != 5 && entryTag != 6 && entryTag != 7) {
                                if (entryTag != 12) {
                                    wire.skipField(entry.minIndex);
                                    continue;
                                }
                                document.formatsRef = EntryRef.read(wire);
                                continue;
                            }
                            EntryRef.read(wire);
                            continue;
                        }
                        wire.pushLimit();
                        while (true) {
                            IndexRange inner = wire.readTag();
                            int innerTag = inner.maxIndex;
                            if (innerTag == 0) {
                                break;
                            }
                            if (innerTag != 7) {
                                wire.skipField(inner.minIndex);
                                continue;
                            }
                            document.settingsRef = EntryRef.read(wire);
                        }
                    }
                // Tag 9 also sets formatsRef; whichever arrives last is kept.
                case 9:
                    document.formatsRef = EntryRef.read(wire);
                    continue;
                // Tags 10 and 11 carry strings that are read and dropped.
                case 10:
                case 11:
                    {
                        wire.readString();
                        continue;
                    }
                // Tag 12 holds doubles in fields 1 and 2 that are read only to advance.
                case 12:
                    {
                        DateValue base = DateDefaults.base;
                        wire.pushLimit();
                        while (true) {
                            IndexRange entry = wire.readTag();
                            int entryTag = entry.maxIndex;
                            if (entryTag == 0) {
                                continue fields;
                            }
                            if (entryTag != 1 && entryTag != 2) {
                                wire.skipField(entry.minIndex);
                                continue;
                            }
                            wire.readDouble();
                        }
                    }
                default:
                    wire.skipField(field.minIndex);
                    continue;
            }
        }
    }

    /**
     * Stores three sources for get(): host must be both a bound source and a ContextSource, while
     * store and cache must be bound sources yielding Options and Limits.
     */
    public CellLayoutEngine(Object obj, Object obj2, Bindable bindable) {
        this.host = obj;
        this.store = obj2;
        this.cache = bindable;
    }

    /**
     * Auto-fit setup: store becomes the column-width memo and cache the per-column extent map;
     * host is set later by layoutRange.
     */
    public CellLayoutEngine() {
        this.store = new HashMap<>();
        this.cache = new HashMap<>();
    }

    /**
     * Loading setup: a TableStore over the workbook and archive serves every read method, and
     * cache keeps the load options.
     */
    public CellLayoutEngine(Workbook2 workbook2, ZipArchive zipArchive, LoadOptions loadOptions) {
        this.host = workbook2;
        this.store = new TableStore(workbook2, zipArchive);
        this.cache = loadOptions;
    }

    /**
     * The second style goes to store and the map to cache, in a different order from the
     * parameters.
     */
    public CellLayoutEngine(CellStyle2 cellStyle2, HashMap map, CellStyle2 cellStyle22) {
        this.host = cellStyle2;
        this.cache = map;
        this.store = cellStyle22;
    }

    /**
     * Wraps the lines' word widths at the given width and returns the widest wrapped line,
     * or -1 when more than the allowed number of lines would be needed.
     */
    public static int findFitWidth(ArrayList lines, int limit, int maxLines) {
        // usedLines counts wrapped lines beyond the first, starting at -1 so the first source line
        // brings it to 0.
        int usedLines = -1;
        int fits = 1;
        int line = 0;
        int widest = 0;
        // Source lines are the ones split at newlines, and each starts a new wrapped line.
        outer: while (line < maxLines && line < lines.size()) {
            if (++usedLines >= maxLines) {
                return -1;
            }
            ArrayList words = (ArrayList) lines.get(line);
            int word = 0;
            int width = 0;
            while (true) {
                if (word < words.size()) {
                    int wordWidth = BinaryUtils.toInt(words.get(word));
                    width += wordWidth;
                    // Words are added greedily while the line stays within limit.
                    if (width <= limit) {
                        word++;
                        continue;
                    }
                    // On overflow the line without the overflowing word is finished and may raise
                    // widest; the word index steps back and forward again so the same word opens
                    // the next wrapped line.
                    int lineWidth = width - wordWidth;
                    if (lineWidth > widest) {
                        widest = lineWidth;
                    }
                    word--;
                    if (++usedLines < maxLines) {
                        width = 0;
                        word++;
                        continue;
                    }
                    // Out of lines, so the text is marked as not fitting.
                    fits = 0;
                    width = 0;
                }
                if (fits == 0) {
                    break;
                }
                if (width > widest) {
                    widest = width;
                }
                line++;
                continue outer;
            }
            break;
        }
        // Example: one line of words 30, 40 and 50 with limit 80 and maxLines 2 wraps after 70 and
        // puts 50 on a second line, returning 70; with maxLines 1 the same text gives -1. A single
        // word wider than limit overflows every new line until the count runs out, so it never
        // fits.
        if (usedLines < maxLines) {
            return widest;
        }
        return -1;
    }

    /**
     * Auto-fits the columns from firstColumn to lastColumn over the given rows of sheetCells,
     * which it makes the host; a null viewFlags is replaced by defaults. The engine must come from
     * the no-argument constructor so store and cache are the maps the walk uses, and neither map
     * is cleared here, so entries from an earlier call on the same engine remain. More than three
     * rows (lastRow - firstRow > 2: rows 0 to 3 qualify, 0 to 2 do not) get a CharWidths on the
     * sheet for the whole pass, released in finally even if auto-fit throws.
     */
    public final void layoutRange(Worksheet4 sheetCells, int firstRow, int lastRow, int firstColumn, int lastColumn, ViewFlags viewFlags) {
        this.host = sheetCells;
        ViewFlags flags = viewFlags == null ? new ViewFlags() : viewFlags;
        if (lastRow - firstRow > 2) {
            sheetCells.charWidths = new CharWidths(sheetCells, -1, -1);
            try {
                autoFitColumns(firstRow, lastRow, firstColumn, lastColumn, flags);
            } finally {
                sheetCells.releaseCharWidths();
            }
        } else {
            autoFitColumns(firstRow, lastRow, firstColumn, lastColumn, flags);
        }
    }

    /**
     * Combines the host's context with the values bound by store and cache, cast to Options and
     * Limits, into a new SettingsImpl on every call; the casts throw ClassCastException when a
     * source yields another type.
     */
    @Override
    public final Object get() {
        Context context = ((ContextSource) (Bindable) this.host).getContext();
        Object options = ((Bindable) this.store).get();
        Object limits = ((Bindable) this.cache).get();
        return new SettingsImpl(context, (Options) options, (Limits) limits);
    }
}
