/*
 * Holds a rectangular cell range with inclusive bounds, flag bits, style indexes, a name mirrored
 * in the workbook's namedRanges map, and a value that selects a record set of slot styles from the
 * custom color table. The inner BorderGrid turns that record set into per-cell styles. For each
 * cell it merges the styles of every slot that covers the cell, using getBorderFlags to mark each
 * part's edges as outer or inner. It then settles each edge shared with the cell above or to the
 * left in favour of the heavier border and interns the results into its own style table. lookup
 * maps any cell to one of a few row templates, skipping hidden rows and columns and repeating the
 * banded body rows every span rows.
 */
package app.shape;

import android.support.v4.media.a_2;
import app.util.StringUtil;
import app.util.TextUtil;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Named cell range. It registers itself in the workbook under its upper-cased name and can build
 * a grid of style indexes for its cells.
 */
public final class NamedRange2 {

    /**
     * Its parent supplies both the workbook (styles, named ranges, custom color table) and the
     * cellData sheet that BorderGrid reads for hidden rows and columns.
     */
    public final TableList owner;
    /**
     * Bit 0x40 is read by isHidden and hasTotalsRow and toggled by setHidden; bit 0x200 is read by
     * isReadOnly.
     */
    public int flags;
    public int sheetIndex;
    public int kind;
    /**
     * Inclusive bounds: getRect, rowCount and BorderGrid all treat lastRow and lastCol as cells of
     * the range.
     */
    public int firstRow, lastRow;
    public int firstCol, lastCol;
    /**
     * Bits read by BorderGrid: 0x1 adds slot 8 on firstCol, 0x2 adds slot 7 on lastCol, 0x4 turns
     * on the row bands (slots 5 and 6) and 0x8 turns on the column bands (slots 3 and 4).
     */
    public byte borderMask;
    /**
     * -1 means unset; getStyle returns null for a styleIndex of -1 and otherwise reads the
     * workbook's styles list at that index.
     */
    public int fillIndex,
            fontIndex,
            numFmtIndex,
            styleIndex,
            borderIndex,
            patternIndex,
            scope,
            position,
            cachedHash;
    /**
     * getName falls back to defaultName while name is null; setName turns an empty name into null.
     */
    public String defaultName, name;
    /**
     * BorderGrid looks a String up by name and an Integer by id in the custom color table; null or
     * any other type makes it fall back to id 30.
     */
    public Object value;
    public NamedItemList ref;
    public ShapeOptions target;
    public HashMap properties;
    public byte[] data;
    /**
     * Chains through owner.parent on every call, so each method that needs the workbook depends on
     * that chain being set.
     */
    public final Workbook3 getWorkbook() {
        return owner.parent.workbook;
    }
    public String alias, caption, description;
    public FontInfo fontInfo;

    /**
     * Depends on value, so setValue drops it back to null when a new value may select a different
     * record set.
     */
    public BorderGrid grid;

    /**
     * The starting flags have bits 0x40 and 0x200 clear, so a new range is neither hidden nor
     * read-only. borderMask 0x04 turns on only the row bands, and scope 1 makes firstRow a header
     * row.
     */
    public NamedRange2(TableList owner) {
        this.owner = owner;
        flags = 0x00DE0000;
        sheetIndex = -1;
        borderMask = 0x04;
        fillIndex = fontIndex = numFmtIndex = styleIndex = -1;
        borderIndex = patternIndex = -1;
        scope = 1;
        cachedHash = 0;
        grid = null;
        ref = new NamedItemList(0, this);
    }

    /**
     * Assigns name directly instead of going through setName, so the workbook's namedRanges map
     * does not learn this name here.
     */
    public NamedRange2(TableList owner, String name, int position) {
        this.owner = owner;
        flags = 0x00DE0000;
        sheetIndex = -1;
        defaultName = name;
        this.name = this.defaultName;
        this.position = position;
        borderMask = 0x04;
        fillIndex = fontIndex = numFmtIndex = styleIndex = -1;
        borderIndex = patternIndex = -1;
        scope = 1;
        cachedHash = 0;
        // With no workbook palette, value becomes Integer 30, the same id BorderGrid uses when
        // value is null.
        if (owner.parent.workbook.palette == null) value = 30;
        grid = null;
        ref = new NamedItemList(0, this);
    }

    /**
     * True only for a scope of exactly 1, while hasHeaderRow accepts any positive scope.
     */
    public final boolean isScope() {
        return scope == 1;
    }

    public final boolean isReadOnly() {
        return (flags & 0x200) != 0;
    }

    public final boolean isHidden() {
        return (flags & 0x040) != 0;
    }

    /**
     * Created on first use and cached, so later calls return the same FontInfo.
     */
    public final FontInfo getFontInfo() {
        if (fontInfo == null) fontInfo = new FontInfo(owner.parent, this);
        return fontInfo;
    }

    public final String getName() {
        return name == null ? defaultName : name;
    }

    /**
     * For any kind other than 3, null is returned even when target is set.
     */
    public final ShapeOptions getTarget() {
        if (kind == 3 && target != null) return target;
        return null;
    }

    /**
     * A String value is returned as is; any other non-null value is cast to Integer before
     * formatting, so value must be a String or an Integer here.
     */
    public final String getText() {
        if (value == null) return null;
        if (value instanceof String) return (String) value;
        return ValueConverter.format((Integer) value);
    }

    public final CellStyle2 getStyle() {
        if (styleIndex != -1) return getWorkbook().styles.get(styleIndex);
        return null;
    }

    /**
     * Builds a new CellArea on each call, so a caller can change it without moving the range.
     */
    public final CellArea getRect() {
        CellArea rc = new CellArea();
        rc.startRow = firstRow;
        rc.startColumn = firstCol;
        rc.endRow = lastRow;
        rc.endColumn = lastCol;
        return rc;
    }

    /**
     * 0xFFFFFFBF is the complement of 0x40, so clearing touches only the hidden bit.
     */
    public final void setHidden(boolean flag) {
        if (flag) flags |= 0x40;
        else flags &= 0xFFFFFFBF;
    }

    /**
     * Keeps the workbook map in step with the name. For example, renaming "Sales" to "Totals"
     * removes key "SALES" and puts "TOTALS" pointing at this range.
     */
    public final void setName(String name) {
        // An empty name counts as no name: the old key is removed and nothing new is registered.
        if (StringUtil.isEmpty(name)) name = null;
        // The map changes only when sameText reports a different name; otherwise only the stored
        // spelling is replaced.
        if (!StringUtil.sameText(this.name, name)) {
            if (this.name != null) getWorkbook().namedRanges.remove(this.name.toUpperCase());
            if (name != null) getWorkbook().namedRanges.put(name.toUpperCase(), this);
        }
        this.name = name;
    }

    /**
     * Keeps the parsed int unless parse returns 0x3D, in which case the original string is stored.
     * BorderGrid then looks up an int by id and a string by name.
     */
    public final void setValue(String s) {
        int x = ValueConverter.parse(s);
        if (x != 0x3D) value = x;
        else value = s;
        grid = null;
    }

    /**
     * Marks which edges of a slot's part are outer edges at cell (row, col) and which are inner
     * edges toward cells of the same part. pos is the cell's index within a band of width cells;
     * BorderGrid passes -1 and -1 for slots that cover whole rows, whole columns, corners or the
     * whole range.
     */
    public final EdgeFlags getBorderFlags(int op, int row, int col, int pos, int width) {
        EdgeFlags f = new EdgeFlags();
        switch (op) {
            // Column bands: pos runs across the band, so pos 0 gets the left edge and pos width -
            // 1 gets the right edge, while rows follow the range. With width 1, pos 0 sets both
            // left and right; a negative pos sets neither.
            case 3:
            case 4:
                if (pos == 0) {
                    f.left = true;
                    if (pos != width - 1) f.innerRight = true;
                    else f.right = true;
                } else if (pos > 0) {
                    f.innerLeft = true;
                    if (pos != width - 1) f.innerRight = true;
                    else f.right = true;
                }
                if (row == firstRow) f.top = true;
                else f.innerTop = true;
                if (row == lastRow) {
                    f.bottom = true;
                    break;
                }
                f.innerBottom = true;
                break;
            // Row bands: pos runs down the band. With width 2, pos 0 gives top and innerBottom,
            // and pos 1 gives innerTop and bottom; columns follow the range.
            case 5:
            case 6:
                if (pos == 0) {
                    f.top = true;
                    if (pos != width - 1) f.innerBottom = true;
                    else f.bottom = true;
                } else if (pos > 0) {
                    f.innerTop = true;
                    if (pos != width - 1) f.innerBottom = true;
                    else f.bottom = true;
                }
                if (col == firstCol) f.left = true;
                else f.innerLeft = true;
                if (col == lastCol) {
                    f.right = true;
                    break;
                }
                f.innerRight = true;
                break;
            // One column wide, so both left and right are outer; top and bottom depend on whether
            // the row is firstRow or lastRow.
            case 7:
            case 8:
                f.right = true;
                f.left = true;
                if (row == firstRow) f.top = true;
                else f.innerTop = true;
                if (row == lastRow) {
                    f.bottom = true;
                    break;
                }
                f.innerBottom = true;
                break;
            // One row high, so both top and bottom are outer; left and right depend on whether the
            // column is firstCol or lastCol.
            case 9:
            case 10:
                f.bottom = true;
                f.top = true;
                if (col == firstCol) f.left = true;
                else f.innerLeft = true;
                if (col == lastCol) {
                    f.right = true;
                    break;
                }
                f.innerRight = true;
                break;
            // A single cell, so all four edges are outer.
            case 11:
            case 12:
            case 13:
            case 14:
                f.right = true;
                f.left = true;
                f.bottom = true;
                f.top = true;
                break;
            // The whole range, as for slot 0: a cell strictly inside gets only inner flags, and a
            // corner cell gets two outer ones.
            default:
                if (row == firstRow) f.top = true;
                else f.innerTop = true;
                if (row == lastRow) f.bottom = true;
                else f.innerBottom = true;
                if (col == firstCol) f.left = true;
                else f.innerLeft = true;
                if (col == lastCol) {
                    f.right = true;
                    break;
                }
                f.innerRight = true;
                break;
        }
        return f;
    }

    /** Style indexes for the cells of the range, one row template per distinct row kind. */
    public final class BorderGrid {
        /**
         * Field initialisers run before the constructor body, so the constructor's unqualified
         * owner already refers to the enclosing range.
         */
        public final NamedRange2 owner = NamedRange2.this;
        public final Workbook3 workbook;
        /**
         * Templates of store indexes, one int per column from firstCol to lastCol. rows[0] serves
         * firstRow, the last template serves lastRow, and the templates between them serve the
         * body rows that lookup cycles through.
         */
        public final int[][] rows;
        /**
         * firstIndex is the interned empty style used for cells no slot covers, or -1 for an empty
         * grid. lastIndex is the last body row: lastRow, or the row above it when the range is
         * hidden.
         */
        public final int firstIndex, lastIndex;
        /**
         * When true, firstRow is left out of the bands and rows[1] is kept for the first body row,
         * so the cycle starts at rows[2].
         */
        public final boolean hasPrefix;
        /**
         * Sorted row and column numbers; lookup binary-searches them to count hidden entries
         * before a cell. Each is null when empty.
         */
        public final int[] hiddenRows, hiddenColumns;
        /**
         * Its own style table: every index stored in rows comes from its intern, including
         * firstIndex.
         */
        public final WorkbookStyleTable store;
        /**
         * Length of the row band cycle, c1 + c2, or 1 when row bands are off.
         */
        public final int span;

        /**
         * Resolves the record set, then sizes the templates (fixed ones plus one band cycle). It
         * collects hidden rows and columns and builds each template cell by cell: merge the
         * covering slots, settle edges shared with the cell above and to the left, apply the
         * range's own outer edges, and intern.
         */
        public BorderGrid() {
            this.workbook = NamedRange2.this.getWorkbook();
            RecordSet rs;
            if (NamedRange2.this.value != null) {
                Object v = NamedRange2.this.value;
                if (v instanceof String) {
                    rs = this.workbook.getCustomColorTable().findByName((String) NamedRange2.this.value);
                } else if (v instanceof Integer) {
                    rs =
                            NamedRange2.this
                                    .owner
                                    .parent
                                    .workbook
                                    .getCustomColorTable()
                                    .findById((Integer) NamedRange2.this.value);
                } else
                    rs =
                            NamedRange2.this
                                    .owner
                                    .parent
                                    .workbook
                                    .getCustomColorTable()
                                    .findById(30);
            } else
                rs =
                        NamedRange2.this
                                .owner
                                .parent
                                .workbook
                                .getCustomColorTable()
                                .findById(30);
            int r1 = NamedRange2.this.firstRow, r2 = NamedRange2.this.lastRow;
            // Without a record set, a grid is built only when the range's own style reports
            // isSet(1). Otherwise every field takes its empty value, and lookup returns -1 for
            // every cell.
            if (rs == null) {
                CellStyle2 style = NamedRange2.this.getStyle();
                if (((style == null) ? false : ((style.isSet(1)) ? true : false)) == false) {
                    this.store = null;
                    this.rows = null;
                    this.hiddenRows = null;
                    this.hiddenColumns = null;
                    this.firstIndex = -1;
                    this.span = -1;
                    this.lastIndex = -1;
                    this.hasPrefix = false;
                    return;
                }
            }
            // Gives the rest of the constructor a RecordSet to read when only the range's own
            // style applies.
            if (rs == null) rs = new RecordSet(this.workbook.getCustomColorTable(), "Temp");
            this.store = new WorkbookStyleTable(this.workbook);
            // Interning the empty style first gives the index that cells with no covering slot
            // fall back to.
            this.firstIndex = this.store.intern(new CellStyle2(this.workbook));
            int pad;
            // Starting the body one row lower keeps the header row out of the bands. pad counts
            // the fixed templates around the cycle and is one larger for the header.
            if (NamedRange2.this.scope > 0) {
                this.hasPrefix = true;
                ++r1;
                pad = 5;
            } else {
                this.hasPrefix = false;
                pad = 4;
            }
            int size, c1, c2;
            // c1 and c2 are the levels of the items with codes 5 and 6, each 1 when absent.
            // Example: levels 2 and 1 with scope 1 and not hidden give span 3 and size 5 + 3 = 8
            // templates.
            if ((NamedRange2.this.borderMask & 0xFF & 0x4) != 0x0) {
                NodeReference t = rs.items.findItemByCode(5);
                c1 = (t != null) ? t.level : 1;
                t = rs.items.findItemByCode(6);
                c2 = (t != null) ? t.level : 1;
                size = pad + (this.span = c1 + c2);
                // A hidden range ends the body one row above lastRow and adds the template at
                // rows.length - 2 for lastIndex.
                if (NamedRange2.this.isHidden()) {
                    --r2;
                    ++size;
                }
            } else {
                // Without row bands the same hidden adjustment applies, and c1 = -1 later skips
                // slots 5 and 6.
                if (NamedRange2.this.isHidden()) {
                    --r2;
                    ++pad;
                }
                size = pad + (this.span = 1);
                c1 = c2 = -1;
            }
            // Hidden rows are gathered only over the body r1..r2; an empty body leaves none.
            if (r1 <= r2) {
                Worksheet4 sheet = NamedRange2.this.owner.parent.cellData;
                ItemSequence ranges = sheet.currentRow;
                Cursor3 it = ranges.openCursor(r1, r2, false);
                if (it != null) {
                    IntStack agg = new IntStack();
                    // When the sheet hides rows by default, each row without a record that comes
                    // before a record key is counted, along with record rows whose byte passes
                    // Attributes.isFlagSet. Otherwise only those record rows are counted.
                    if (sheet.isDefaultRowHidden()) {
                        int t, item, gap;
                        for (t = r1;
                                (item = it.next())
                                        >= 0;
                                ++t) {
                            if ((gap = ranges.keyAt(item))
                                    > t) while (true) {
                                    agg.push(t++);
                                    if (t == gap) break;
                                }
                            if (Attributes.isFlagSet(ranges.getByteAt(item)))
                                agg.push(gap);
                        }
                    } else {
                        int t;
                        while ((t = it.next()) >= 0)
                            if (Attributes.isFlagSet(ranges.getByteAt(t)))
                                agg.push(ranges.keyAt(t));
                    }
                    if (agg.size < 1) this.hiddenRows = null;
                    else {
                        // Copies exactly size entries, since lookup and copyRow use both the
                        // length and binary search on this array.
                        this.hiddenRows = new int[agg.size];
                        for (int i = 0; i < agg.size; ++i) this.hiddenRows[i] = agg.data[i];
                    }
                } else this.hiddenRows = null;
            } else this.hiddenRows = null;
            IntStack list = new IntStack();
            Worksheet4 sheet = owner.owner.parent.cellData;
            // Checks firstCol up to lastCol - 1; lookup never shifts firstCol or lastCol.
            for (int j = owner.firstCol; j < owner.lastCol; ++j)
                if (sheet.isColumnHidden(j)) list.push(j);
            if (list.size < 1) this.hiddenColumns = null;
            else {
                this.hiddenColumns = new int[list.size];
                for (int j = 0; j < list.size; ++j) this.hiddenColumns[j] = list.data[j];
            }
            this.rows = new int[size][];
            this.lastIndex = r2;
            // Indexed by slot number (the item's position). Walking the items backwards lets an
            // earlier item overwrite a later one with the same position; slots with nothing
            // resolvable stay null and are skipped.
            CellStyle2[] styles = new CellStyle2[32];
            EntryList2 set = rs.items;
            for (int k = set.count() - 1; k > -1; --k) {
                NodeReference nr = set.getItemAt(k);
                if (nr.resolve() != null) styles[nr.position] = nr.resolve();
            }
            int[] items = new int[32];
            EdgeFlags[] flags = new EdgeFlags[32];
            StringBuilder sb = new StringBuilder(192);
            // Keyed by the encoded slot and flag list. Each value holds the merged style, its
            // store index (-1 until interned) and the mergeStyle result, so identical cells share
            // one style.
            HashMap<String, Object[]> cache = new HashMap<String, Object[]>();
            int periodH = -1, periodV = -1;
            // periodH and periodV are the levels of codes 3 and 4, each 1 when absent; -1 leaves
            // column bands off.
            if ((owner.borderMask & 0xFF & 0x8) != 0x0) {
                NodeReference t = rs.items.findItemByCode(3);
                periodH = (t != null) ? t.level : 1;
                t = rs.items.findItemByCode(4);
                periodV = (t != null) ? t.level : 1;
            }
            // prevLevels holds the mergeStyle results of the last computed row. It starts at -1,
            // so the first row has no row above to settle edges with.
            int[] prevLevels = new int[owner.lastCol - owner.firstCol + 1];
            Arrays.fill(prevLevels, 0, prevLevels.length, -1);
            int[] currLevels = new int[prevLevels.length];
            // The range's own style, applied below to its outer edges only.
            CellStyle2 grouping = owner.getStyle();
            for (int rowIndex = 0; rowIndex < this.rows.length; ++rowIndex) {
                int r;
                // The last template is always built for lastRow.
                if (rowIndex == this.rows.length - 1) {
                    r = owner.lastRow;
                } else if (rowIndex == this.rows.length - 2) {
                    if (owner.isHidden()) r = this.lastIndex;
                    else {
                        this.rows[rowIndex] = this.copyRow();
                        continue;
                    }
                } else if (owner.isHidden() && rowIndex == this.rows.length - 3) {
                    this.rows[rowIndex] = this.copyRow();
                    continue;
                } else {
                    // Other templates take consecutive rows from firstRow. When the range has
                    // fewer rows than templates, the rest repeat the previous template; for
                    // example, firstRow 0, lastRow 2 and 7 templates make indexes 3 and 4 copies
                    // of index 2.
                    r = owner.firstRow + rowIndex;
                    if (r > this.lastIndex) {
                        this.rows[rowIndex] = new int[currLevels.length];
                        System.arraycopy(
                                this.rows[rowIndex - 1], 0, this.rows[rowIndex], 0, currLevels.length);
                        continue;
                    }
                }
                Arrays.fill(currLevels, 0, currLevels.length, -1);
                int[] layer = this.rows[rowIndex] = new int[currLevels.length];
                // Only body rows take column and row bands; rows outside the body take slots 9 to
                // 14 instead.
                boolean groupRow = r >= r1 && r <= this.lastIndex;
                for (int c3 = 0; c3 < currLevels.length; ++c3) {
                    int c = owner.firstCol + c3;
                    int ptr = 0;
                    // Slot 0 covers every cell and is merged first, with whole-range flags.
                    if (styles[0] != null) {
                        items[ptr] = 0;
                        flags[ptr] = owner.getBorderFlags(0, r, c, -1, -1);
                        ++ptr;
                    }
                    if (groupRow) {
                        int step, last;
                        // Example: periodH 1 and periodV 2 make a cycle of 3 columns. The fifth
                        // column gives 4 % 3 = 1, which is not below 1, so it takes slot 4 with
                        // pos 0 and width 2.
                        if (periodH > -1) {
                            last = (c - owner.firstCol) % (step = periodH + periodV);
                            if (last < periodH) {
                                if (styles[3] != null) {
                                    items[ptr] = 3;
                                    flags[ptr] = owner.getBorderFlags(3, r, c, last, periodH);
                                    ++ptr;
                                }
                            } else {
                                last -= periodH;
                                if (styles[4] != null) {
                                    items[ptr] = 4;
                                    flags[ptr] = owner.getBorderFlags(4, r, c, last, periodV);
                                    ++ptr;
                                }
                            }
                        }
                        if (c1 > -1) {
                            // At lastIndex, the count of hidden rows before it is subtracted, so
                            // the band phase matches the visible rows.
                            if (this.hiddenRows != null && r == this.lastIndex) {
                                int found = Arrays.binarySearch(this.hiddenRows, r);
                                if (found < 0) found = -found - 1;
                                last = r - found - r1;
                            } else last = r - r1;
                            int tmp;
                            // Example: c1 2, c2 1, r1 1 and r 5 give last 4 and 4 % 3 = 1, below
                            // 2, so the cell takes slot 5 with pos 1 and width 2 (innerTop and
                            // bottom).
                            if ((tmp = last % this.span) < c1) {
                                if (styles[5] != null) {
                                    items[ptr] = 5;
                                    flags[ptr] = owner.getBorderFlags(5, r, c, tmp, c1);
                                    ++ptr;
                                }
                            } else {
                                tmp -= c1;
                                if (styles[6] != null) {
                                    items[ptr] = 6;
                                    flags[ptr] = owner.getBorderFlags(6, r, c, tmp, c2);
                                    ++ptr;
                                }
                            }
                        }
                    }
                    // Slot 7 applies only on lastCol, and only when borderMask bit 0x2 is set.
                    if ((owner.borderMask & 0xFF & 0x2) != 0x0
                            && c == owner.lastCol
                            && styles[7] != null) {
                        items[ptr] = 7;
                        flags[ptr] = owner.getBorderFlags(7, r, c, -1, -1);
                        ++ptr;
                    }
                    // Slot 8 applies only on firstCol, and only when borderMask bit 0x1 is set.
                    if ((owner.borderMask & 0xFF & 0x1) != 0x0
                            && c == owner.firstCol
                            && styles[8] != null) {
                        items[ptr] = 8;
                        flags[ptr] = owner.getBorderFlags(8, r, c, -1, -1);
                        ++ptr;
                    }
                    if (!groupRow) {
                        if (r == owner.firstRow) {
                            if (styles[9] != null) {
                                items[ptr] = 9;
                                flags[ptr] = owner.getBorderFlags(9, r, c, -1, -1);
                                ++ptr;
                            }
                            if (c == owner.firstCol && styles[11] != null) {
                                items[ptr] = 11;
                                flags[ptr] = owner.getBorderFlags(11, r, c, -1, -1);
                                ++ptr;
                            }
                            if (c == owner.lastCol && styles[12] != null) {
                                items[ptr] = 12;
                                flags[ptr] = owner.getBorderFlags(12, r, c, -1, -1);
                                ++ptr;
                            }
                        }
                        if (r == owner.lastRow) {
                            if (styles[10] != null) {
                                items[ptr] = 10;
                                flags[ptr] = owner.getBorderFlags(10, r, c, -1, -1);
                                ++ptr;
                            }
                            if (c == owner.firstCol && styles[13] != null) {
                                items[ptr] = 13;
                                flags[ptr] = owner.getBorderFlags(13, r, c, -1, -1);
                                ++ptr;
                            }
                            if (c == owner.lastCol && styles[14] != null) {
                                items[ptr] = 14;
                                flags[ptr] = owner.getBorderFlags(14, r, c, -1, -1);
                                ++ptr;
                            }
                        }
                    }
                    // last: > -1 plain style index, -2 cached merged style, -1 style changed here
                    Object[] pair;
                    CellStyle2 item;
                    int val, last;
                    // No covering slot: the cell keeps the empty style, and item stays null.
                    if (ptr < 1) {
                        last = this.firstIndex;
                        val = -1;
                        item = null;
                        pair = null;
                    } else {
                        // Parts are joined with '-' in the order they were collected, so the same
                        // slots with the same flags always give the same key.
                        sb.setLength(0);
                        sb.append(encodeFlags(items[0], flags[0]));
                        if (ptr > 1) for (int pass = 1; pass < ptr; ++pass) sb.append('-').append(encodeFlags(items[pass], flags[pass]));
                        String key = TextUtil.toText(sb);
                        Object[] cached = cache.get(key);
                        // A hit reuses the merged style and its mergeStyle result without merging
                        // again.
                        if (cached != null) {
                            pair = cached;
                            item = (CellStyle2) pair[0];
                            val = (Integer) pair[2];
                        } else {
                            item = new CellStyle2(this.workbook);
                            val = -1;
                            // Each part is folded into item in slot order, with the int result
                            // carried from one mergeStyle call to the next; the final result is
                            // kept as val.
                            for (int pass2 = 0; pass2 < ptr; ++pass2) {
                                int slot = items[pass2];
                                val = StringUtil.mergeStyle(item, styles[slot], flags[pass2], slot, val);
                            }
                            pair = new Object[] {item, -1, val};
                            cache.put(key, pair);
                        }
                        currLevels[c3] = val;
                        last = -2;
                    }
                    // For the edge shared with the cell above, the heavier border wins. If this
                    // cell's is heavier, the template above is rewritten and re-interned; if the
                    // one above is heavier, this cell takes it.
                    if (rowIndex > 0) {
                        int upper = rowIndex - 1;
                        if (StringUtil.borderWeight(val, 4) > StringUtil.borderWeight(prevLevels[c3], 8)
                                && item.isSet(4)) {
                            CellStyle2 group = new CellStyle2(this.workbook);
                            // Works on a copy of the stored style and stores the newly interned
                            // index in rows[upper], leaving the stored entry as it was.
                            group.copyFrom(this.store.styleAt(this.rows[upper][c3]), null);
                            a_2.j(item, 4, group.getBorders().getSide(8), group, 5);
                            this.rows[upper][c3] = this.store.intern(group);
                        } else if (StringUtil.borderWeight(prevLevels[c3], 8) > StringUtil.borderWeight(val, 4)) {
                            // This cell takes the edge only when the style above reports has(5).
                            if (this.store.styleAt(this.rows[upper][c3]).has(5)) {
                                CellStyle2 copy;
                                // A plain cell has no item, so a fresh style is made; otherwise
                                // item is copied so that a cached style shared by other cells
                                // stays unchanged.
                                if (last > -1) {
                                    copy = new CellStyle2(this.workbook);
                                } else {
                                    copy = new CellStyle2(this.workbook);
                                    copy.copyFrom(item, null);
                                }
                                item = copy;
                                item.getBorders()
                                        .getSide(4)
                                        .set(
                                                this.store
                                                        .styleAt(this.rows[upper][c3])
                                                        .getBorders()
                                                        .side(8));
                                item.markSet(4);
                                last = -1;
                            }
                        }
                    }
                    // Same rule for the edge shared with the cell to the left, except that the
                    // left neighbour's entry in the current template is the one rewritten.
                    if (c3 > 0) {
                        int weight = StringUtil.borderWeight(val, 1);
                        int left = c3 - 1;
                        if (weight > StringUtil.borderWeight(currLevels[left], 2) && item.isSet(2)) {
                            CellStyle2 group = new CellStyle2(this.workbook);
                            group.copyFrom(this.store.styleAt(layer[left]), null);
                            a_2.j(item, 1, group.getBorders().getSide(2), group, 3);
                            layer[left] = this.store.intern(group);
                        } else if (StringUtil.borderWeight(currLevels[left], 2) > StringUtil.borderWeight(val, 1)
                                && this.store.styleAt(layer[left]).has(3)) {
                            // A plain cell gets a fresh style, and a cached one gets a copy.
                            // Either way last becomes -1, so the changed style is interned on its
                            // own at the end.
                            if (last > -1) {
                                item = new CellStyle2(this.workbook);
                                last = -1;
                            } else if (last < -1) {
                                CellStyle2 copy = new CellStyle2(this.workbook);
                                copy.copyFrom(item, null);
                                last = -1;
                                item = copy;
                            }
                            item.getBorders()
                                    .getSide(1)
                                    .set(
                                            this.store
                                                    .styleAt(layer[left])
                                                    .getBorders()
                                                    .side(2));
                            item.markSet(2);
                        }
                    }
                    // Copies the range style's edges onto its outer cells: top on the first
                    // template, bottom on lastRow, left on firstCol and right on lastCol. The same
                    // copy-before-change rule applies.
                    if (grouping != null) {
                        if (rowIndex == 0 && grouping.isSet(4)) {
                            if (last > -1) {
                                item = new CellStyle2(this.workbook);
                                last = -1;
                            } else if (last < -1) {
                                CellStyle2 copy = new CellStyle2(this.workbook);
                                copy.copyFrom(item, null);
                                last = -1;
                                item = copy;
                            }
                            a_2.j(grouping, 4, item.getBorders().getSide(4), item, 4);
                        }
                        if (r == owner.lastRow && grouping.isSet(5)) {
                            if (last > -1) {
                                item = new CellStyle2(this.workbook);
                                last = -1;
                            } else if (last < -1) {
                                CellStyle2 copy = new CellStyle2(this.workbook);
                                copy.copyFrom(item, null);
                                last = -1;
                                item = copy;
                            }
                            a_2.j(grouping, 8, item.getBorders().getSide(8), item, 5);
                        }
                        if (c == owner.firstCol && grouping.isSet(2)) {
                            if (last > -1) {
                                item = new CellStyle2(this.workbook);
                                last = -1;
                            } else if (last < -1) {
                                CellStyle2 copy = new CellStyle2(this.workbook);
                                copy.copyFrom(item, null);
                                last = -1;
                                item = copy;
                            }
                            a_2.j(grouping, 1, item.getBorders().getSide(1), item, 2);
                        }
                        if (c == owner.lastCol && grouping.isSet(3)) {
                            if (last > -1) {
                                item = new CellStyle2(this.workbook);
                                last = -1;
                            } else if (last < -1) {
                                CellStyle2 copy = new CellStyle2(this.workbook);
                                copy.copyFrom(item, null);
                                last = -1;
                                item = copy;
                            }
                            a_2.j(grouping, 2, item.getBorders().getSide(2), item, 3);
                        }
                    }
                    if (last > -1) {
                        layer[c3] = last;
                    } else if (last < -1) {
                        // A cached style is interned once, and its index is kept in pair[1] for
                        // later cells with the same key.
                        int index = (Integer) pair[1];
                        if (index < 0) {
                            index = this.store.intern(item);
                            pair[1] = index;
                        }
                        layer[c3] = index;
                    } else layer[c3] = this.store.intern(item);
                }
                // Swapping reuses both arrays. Templates filled by copying skip this swap, so
                // prevLevels still describes the last computed row.
                int[] swap = prevLevels;
                prevLevels = currLevels;
                currLevels = swap;
            }
        }

        /** Packs a style slot and its edge flags into one part of a cache key. */
        public static int encodeFlags(int n, EdgeFlags f) {
            // The slot number sits above bit 8 and each flag has its own low bit, so slots up to
            // 31 never collide. Example: slot 5 with top and innerBottom gives 1280 + 32 + 2 =
            // 1314.
            int res = n << 8;
            if (f.bottom) res |= 0x1;
            if (f.innerBottom) res |= 0x2;
            if (f.innerTop) res |= 0x4;
            if (f.left) res |= 0x8;
            if (f.right) res |= 0x10;
            if (f.top) res |= 0x20;
            if (f.innerLeft) res |= 0x40;
            if (f.innerRight) res |= 0x80;
            return res;
        }

        /**
         * Returns a copy of the cycle template that lookup would pick for row lastIndex - 1.
         * Example: firstRow 0, lastIndex 10, a header and span 2 give i = 9 - 2 = 7, and 7 % 2 + 2
         * selects rows[3], as lookup(9, c) does.
         */
        public final int[] copyRow() {
            int i = this.lastIndex - 1 - this.owner.firstRow;
            if (this.hiddenRows != null) {
                i -= this.hiddenRows.length;
                // A hidden row at lastIndex itself does not lie before lastIndex - 1, so it is
                // added back.
                if (this.hiddenRows[this.hiddenRows.length - 1] == this.lastIndex) ++i;
            }
            int[] temp, res;
            if (this.hasPrefix) {
                i -= 2;
                temp = this.rows[i % this.span + 2];
            } else temp = this.rows[--i % this.span + 1];
            res = new int[temp.length];
            System.arraycopy(temp, 0, res, 0, res.length);
            return res;
        }

        /** Style index for the cell at row r and column c of the range. */
        public final int lookup(int r, int c) {
            // An empty grid answers -1 for every cell.
            if (this.firstIndex < 0) return this.firstIndex;
            // Shifts the column left by the number of hidden columns before it. Example: firstCol
            // 1 and hiddenColumns {3} take c 5 to insertion point 1, so c becomes 4.
            if (this.hiddenColumns != null && c != this.owner.lastCol && c != this.owner.firstCol) {
                int tmp = Arrays.binarySearch(this.hiddenColumns, c);
                c -= (tmp < 0) ? (-tmp - 1) : tmp;
            }
            if (r == this.owner.firstRow)
                return this.rows[0][c - this.owner.firstCol];
            else if (r == this.owner.lastRow)
                return this.rows[this.rows.length - 1][c - this.owner.firstCol];
            else if (this.owner.isHidden() && r == this.lastIndex)
                return this.rows[this.rows.length - 2][c - this.owner.firstCol];
            else {
                // Shifts the row up by the number of hidden rows before it, found the same way as
                // for columns.
                if (this.hiddenRows != null) {
                    int tmp = Arrays.binarySearch(this.hiddenRows, r);
                    r -= (tmp < 0) ? (-tmp - 1) : tmp;
                }
                r -= this.owner.firstRow;
                // Without a header, body rows cycle from rows[1]. Example: span 2, firstRow 0 and
                // r 4 give 3 % 2 + 1, which is rows[2].
                if (!this.hasPrefix) return this.rows[--r % this.span + 1][c - this.owner.firstCol];
                // With a header, the first body row has its own template, and later rows cycle
                // from rows[2]. Example: span 2, firstRow 0 and r 5 give 3 % 2 + 2, which is
                // rows[3].
                if (r == 1) return this.rows[1][c - this.owner.firstCol];
                r -= 2;
                return this.rows[r % this.span + 2][c - this.owner.firstCol];
            }
        }
    }

    /** The number of rows the table spans, header and totals rows included. */
    public final int rowCount() {
        // Both bounds count, so firstRow 3 and lastRow 3 give 1.
        return lastRow - firstRow + 1;
    }

    /** The number of columns the table spans. */
    public final int columnCount() {
        // Both bounds count, so firstCol 2 and lastCol 5 give 4.
        return lastCol - firstCol + 1;
    }

    /** Where the table's data comes from (3 a query table, queryTable). */
    public int sourceType;
    public QueryTable queryTable;

    /** A positive scope makes firstRow the table's header row (see BorderGrid). */
    public final boolean hasHeaderRow() {
        return scope > 0;
    }

    /**
     * Whether lastRow is the table's totals row: flag 0x40, under which the row stripes leave
     * lastRow out (weaker reading of the flag that isHidden reads).
     */
    public final boolean hasTotalsRow() {
        return (this.flags & 0x040) != 0;
    }
}
