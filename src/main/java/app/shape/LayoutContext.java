/*
 * Sets up the state kept while an OdfSheetWriter writes one Worksheet2. The constructor renames
 * the sheet with its punctuation replaced, registers a new numbered Tile in the writer's entries,
 * and records the row and column bounds of the data source's two ranges. Four setters parse header
 * text into per-side token lists held in three-slot arrays. assignIndices later numbers each
 * token's format against a shared style list, appending styles not yet in it. insertSorted keeps a
 * list of SortedItem ordered by range start.
 */
package app.shape;

import app.chart3.Renderer;
import app.pdf.DrawingUtils;
import app.pdf.StringList;
import app.util.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import app.util.ListUtil;

public final class LayoutContext {
    public Tile box;
    public IntervalList stack;
    public HashMap symbolTable;
    public Worksheet2 paragraph;
    public HashMap nameMap;
    public String defaultText;
    public DataReference renderer;
    public Worksheet4 style;
    /**
     * minX and maxX hold the row bounds and minY and maxY the column bounds; each stays -1 when
     * its range is absent.
     */
    public int minX;
    public int maxX;
    public int minY;
    public int maxY;
    public ArrayList pending;
    public ArrayList sources;
    /**
     * Each side's array has three slots and is created on the first non-empty parse; a slot stays
     * null until its setter stores a list.
     */
    public ArrayList[] topLists;
    public ArrayList[] bottomLists;
    public ArrayList[] leftLists;
    public ArrayList[] rightLists;
    public boolean inFormula;
    public StringList geometry;
    public boolean closed;
    public OdfSheetWriter document;
    public CursorState pagePointer;
    public Iterator iterator;
    public int fontHeight;
    public String sanitized;
    public ChainLink state;
    public int depth;

    public LayoutContext(OdfSheetWriter doc, Worksheet2 para) {
        // Each of these 31 ASCII punctuation characters becomes '_'; letters, digits, spaces and
        // '_' are kept.
        int[] chars = {'!', '"', '#', '$', '%', '&', '\'', '(', ')', '*', '+', ',', '-', '.', '/', ':', ';', '<', '=', '>', '?', '@', '[', '\\', ']', '^', '`', '{', '|', '}', '~'};
        this.stack = new IntervalList();
        this.document = doc;
        this.paragraph = para;
        this.fontHeight = para.sheetIndex;
        // Replace punctuation in the sheet name with underscores
        char[] name = para.name.toCharArray();
        // For example "Q1/Q2 (est.)" becomes "Q1_Q2 _est._".
        for (int i = 0; i < name.length; ++i) {
            for (int j = 0; j < chars.length; ++j) {
                if (name[i] == chars[j]) {
                    name[i] = '_';
                }
            }
        }
        this.sanitized = new String(name);
        this.style = para.cellData;
        this.nameMap = new HashMap();
        this.renderer = doc.buffer.getOrCreateRef(this.style.defaultRowHeight, 0, this.style.isAutoSizeEnabled());
        // The tile is numbered one past the current entry count and its key is built after the
        // add, so the two agree: with two existing entries the tile gets 3 and the key "co3".
        Tile element = new Tile(doc.entries.size() + 1, this.style);
        ListUtil.add(element, doc.entries);
        this.box = element;
        this.box.key = DrawingUtils.newBuilder("co").append(doc.entries.size()).toString();
        this.defaultText = "false";
        // Writes the sanitized name back into the Worksheet2 passed in, so the caller's sheet is
        // renamed as well.
        this.paragraph.name = this.sanitized;
        StyleSink[] ranges = this.paragraph.getDataSource().getRanges(true);
        int[] values = new int[4];
        values[1] = -1;
        values[0] = -1;
        values[3] = -1;
        values[2] = -1;
        int[] bounds = values;
        if (ranges != null) {
            if (ranges[0] != null) {
                // Min and max accept a range given end-first: startRow 5 and endRow 2 give minX 2
                // and maxX 5. ranges[0] supplies rows, ranges[1] columns, and either may be null.
                bounds[0] = Math.min(ranges[0].area.startRow, ranges[0].area.endRow);
                bounds[1] = Math.max(ranges[0].area.startRow, ranges[0].area.endRow);
            }
            if (ranges[1] != null) {
                bounds[2] = Math.min(ranges[1].area.startColumn, ranges[1].area.endColumn);
                bounds[3] = Math.max(ranges[1].area.startColumn, ranges[1].area.endColumn);
            }
        }
        this.minX = bounds[0];
        this.maxX = bounds[1];
        this.minY = bounds[2];
        this.maxY = bounds[3];
        this.geometry = new StringList();
        this.state = new ChainLink();
    }

    /**
     * Gives every non-null token format a 1-based index into ranges, so equal formats share one
     * index. Null lists and null formats are skipped.
     */
    public static void assignIndices(ArrayList ranges, ArrayList[] formatLists) {
        for (int i = 0; i < formatLists.length; ++i) {
            if (formatLists[i] != null) {
                for (int j = 0; j < formatLists[i].size(); ++j) {
                    boolean found;
                    FormatToken token = (FormatToken)formatLists[i].get(j);
                    if (token.format == null) continue;
                    found = false;
                    for (int k = 0; k < ranges.size(); ++k) {
                        if (!((CellStyle)ranges.get(k)).isSameAs(token.format)) continue;
                        // A match at position k gets k + 1, so the first style in ranges is 1.
                        token.format.index = k + 1;
                        found = true;
                        break;
                    }
                    if (found) continue;
                    // An unseen format is appended and indexed by the new size. With two styles
                    // already present it becomes 3, which assumes ListUtil.add appends at the end.
                    ListUtil.add(token.format, ranges);
                    token.format.index = ranges.size();
                }
            }
        }
    }

    public final void setTopItems(int i, String text, String prefix) {
        if (!StringUtil.isBlank(text)) {
            // Exactly two characters are stripped when text starts with prefix, whatever the
            // prefix's length. i must be 0, 1 or 2. Blank text, or a parse giving null or nothing,
            // leaves the slot and any earlier list unchanged.
            String header = text.startsWith(prefix) ? text.substring(2) : text;
            ArrayList segments = FormatToken.parseHeaderText(this.paragraph.workbook.book, header);
            if (segments != null && segments.size() != 0) {
                if (this.topLists == null) {
                    this.topLists = new ArrayList[3];
                }
                this.topLists[i] = segments;
            }
        }
    }

    public final void setBottomItems(int i, String text, String prefix) {
        if (!StringUtil.isBlank(text)) {
            // Same rules as setTopItems, storing into bottomLists.
            String header = text.startsWith(prefix) ? text.substring(2) : text;
            ArrayList segments = FormatToken.parseHeaderText(this.paragraph.workbook.book, header);
            if (segments != null && segments.size() != 0) {
                if (this.bottomLists == null) {
                    this.bottomLists = new ArrayList[3];
                }
                this.bottomLists[i] = segments;
            }
        }
    }

    public final void setLeftItems(int i, String text, String prefix) {
        if (!StringUtil.isBlank(text)) {
            // Same rules as setTopItems, storing into leftLists.
            String header = text.startsWith(prefix) ? text.substring(2) : text;
            ArrayList segments = FormatToken.parseHeaderText(this.paragraph.workbook.book, header);
            if (segments != null && segments.size() != 0) {
                if (this.leftLists == null) {
                    this.leftLists = new ArrayList[3];
                }
                this.leftLists[i] = segments;
            }
        }
    }

    public final void setRightItems(int i, String text, String prefix) {
        if (!StringUtil.isBlank(text)) {
            // Same rules as setTopItems, storing into rightLists.
            String header = text.startsWith(prefix) ? text.substring(2) : text;
            ArrayList segments = FormatToken.parseHeaderText(this.paragraph.workbook.book, header);
            if (segments != null && segments.size() != 0) {
                if (this.rightLists == null) {
                    this.rightLists = new ArrayList[3];
                }
                this.rightLists[i] = segments;
            }
        }
    }

    /**
     * Assumes list is already ordered by range.start. Scanning from the end, it inserts after the
     * last item whose start is not greater, so equal starts keep arrival order. Starts [1, 4, 4,
     * 9] with a pending 4 insert at position 3; if every start is greater, the item goes first.
     */
    public static void insertSorted(ArrayList list, SortedItem pending) {
        int i;
        int pos = 0;
        for (i = list.size() - 1; i >= 0; --i) {
            SortedItem candidate = (SortedItem)list.get(i);
            if (pending.range.start < candidate.range.start) continue;
            pos = i + 1;
            break;
        }
        list.add(pos, pending);
    }

    /** The tiling group header/footer content is laid into (ContentLayout.master); the page-setup
     *  layout (LineLayoutBuilder) would set it; null otherwise (weaker reading). */
    public app.pdf.TilingElement tiling;
}
