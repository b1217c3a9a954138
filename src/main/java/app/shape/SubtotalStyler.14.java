package app.shape;

import app.parse.IntParser;
import app.pdf.DrawingUtils;
import app.util.DocUtils;
import app.util.StringUtil;
import java.util.ArrayList;

/**
 * Pastes formats onto selected pivot cells and merges default border and fill styles into the
 * header and label regions. Each new style id is recorded in the item layout.
 */
public final class SubtotalStyler {
    public boolean columnSubtotals;
    public boolean filterBottom;
    public boolean rowSubtotals;
    public PivotLayout sheet;
    public Worksheet4 grid;
    public CellMap cellMap;
    public GroupTree headerBorder;
    public GroupTree colDefs;
    public boolean dirty;
    public ArrayList regions;
    public ArrayList cellStyles;
    public ArrayList mergeList;
    public ArrayList mergeRanges;
    public Workbook workbook = null;
    public boolean stylesApplied = false;
    public int columnCount = 0;
    /**
     * Indexed as [row][column], counted from the sheet's firstRow and firstCol.
     */
    public int[][] styleIds = null;
    public int[][] totalStyleIds = null;
    public int layoutMode = 0;
    public int columnOffset = 0;
    public int rowLevels = 0;
    public int columnLevels = 0;
    public int diagLines = 0;
    public int offset = 0;
    public PivotRenderer renderer;

    public SubtotalStyler(PivotRenderer renderer) {
        this.renderer = renderer;
        this.loadSettings();
    }

    // Applies the cursor's style to every selected cell (mode 1) or gives each
    // selected cell a fresh default style (mode 0).
    public final void pasteFormat(VisibleShapeCursor cursor) {
        // Marks the undo history before the first cell changes.
        this.workbook.editor.history.mark();
        CellStyle2 style = cursor.nextVisibleShape();
        // Only the low byte of version selects the mode, so 0x101 means mode 1. Modes other than 0
        // and 1 leave every cell unchanged.
        int n = cursor.version & 0xFF;
        ArrayList arrayList = this.selectCells(cursor.scratch);
        int i = 0;
        while (i < arrayList.size()) {
            int n2 = ((int[])arrayList.get(i))[0];
            int n3 = ((int[])arrayList.get(i))[1];
            // Negative coordinates from the selection are skipped.
            if (n2 >= 0 && n3 >= 0) {
                CellFormat cell = this.grid.getCell(n2, n3, false);
                if (n == 0) {
                    cell.resetStyle(new CellStyle2(this.workbook));
                } else if (n == 1) {
                    int n4;
                    // The cell's style is edited through a copy and written back once, after all
                    // attributes.
                    CellStyle2 cellStyle2 = cell.copyStyle();
                    if (style != null) {
                        // Flag 11 gates the whole group of font attributes below, and each
                        // attribute still needs its own flag.
                        if (style.isSet(11)) {
                            if (style.isSet(13)) {
                                cellStyle2.getFont().setFamily(style.getFont().getFamily(), style.getFont().getFamilyType(), true);
                            }
                            if (style.isSet(12)) {
                                cellStyle2.getFont().setSize(style.getFont().getSize());
                            }
                            if (style.isSet(16)) {
                                cellStyle2.getFont().copyColor(style.getFont());
                                cellStyle2.markSet(16);
                            }
                            if (style.isSet(18)) {
                                cellStyle2.getFont().setBold(style.getFont().isBold());
                            }
                            if (style.isSet(17)) {
                                cellStyle2.getFont().setItalic(style.getFont().isItalic());
                            }
                            if (style.isSet(19)) {
                                cellStyle2.getFont().setUnderline(style.getFont().getUnderline());
                            }
                            if (style.isSet(23)) {
                                cellStyle2.getFont().setEscapement(style.getFont().escapement);
                            }
                            if (style.isSet(20)) {
                                cellStyle2.getFont().setStrikeout(style.getFont().isStrikeout());
                            }
                        }
                        if (style.isSet(1)) {
                            // An edge is passed on only when its flag is set and the source line
                            // style is non-zero. A source with no line on an edge leaves the
                            // cell's edge as it was.
                            if (style.isSet(2) && style.getBorders().getEdge(1).lineStyle != 0) {
                                android.support.v4.media.a_2.j(style, 1, cellStyle2.getBorders().getEdge(1), cellStyle2, 2);
                            }
                            if (style.isSet(3) && style.getBorders().getEdge(2).lineStyle != 0) {
                                android.support.v4.media.a_2.j(style, 2, cellStyle2.getBorders().getEdge(2), cellStyle2, 3);
                            }
                            if (style.isSet(4) && style.getBorders().getEdge(4).lineStyle != 0) {
                                android.support.v4.media.a_2.j(style, 4, cellStyle2.getBorders().getEdge(4), cellStyle2, 4);
                            }
                            if (style.isSet(5) && style.getBorders().getEdge(8).lineStyle != 0) {
                                android.support.v4.media.a_2.j(style, 8, cellStyle2.getBorders().getEdge(8), cellStyle2, 5);
                            }
                            if (style.isSet(10) && style.getBorders().getEdge(32).lineStyle != 0) {
                                android.support.v4.media.a_2.j(style, 32, cellStyle2.getBorders().getEdge(32), cellStyle2, 10);
                            }
                            if (style.isSet(9) && style.getBorders().getEdge(16).lineStyle != 0) {
                                android.support.v4.media.a_2.j(style, 16, cellStyle2.getBorders().getEdge(16), cellStyle2, 9);
                            }
                        }
                        if (style.isSet(32)) {
                            // Any fill flag on the source first turns off an existing gradient, so
                            // the cell keeps the plain fill set below.
                            if (cellStyle2.isGradient()) {
                                cellStyle2.setGradient(false);
                            }
                            // Pattern 0 is never copied, so a flagged source without a pattern
                            // leaves the cell's own pattern in place.
                            if (style.isSet(33) && (n4 = style.fillPattern) != 0) {
                                cellStyle2.setFillPattern(n4);
                            }
                            if (style.isSet(34)) {
                                cellStyle2.foreground.set(style.foreground);
                                cellStyle2.markSet(34);
                                // A foreground on a cell with no pattern gets solid pattern 1,
                                // unless a background flag follows, which sets the pattern itself
                                // below.
                                if (cellStyle2.fillPattern == 0 && !style.isSet(35)) {
                                    cellStyle2.setFillPattern(1);
                                }
                            }
                            // A background on a pattern other than 0 or 1 stays a background. On
                            // no pattern or a solid one it becomes the solid foreground instead.
                            // So when the source sets both colours on such a cell, the source
                            // background replaces the foreground copied just above.
                            if (style.isSet(35)) {
                                n4 = cellStyle2.fillPattern;
                                if (n4 != 0 && n4 != 1) {
                                    cellStyle2.background.set(style.background);
                                    cellStyle2.markSet(35);
                                } else {
                                    cellStyle2.setGradient(false);
                                    cellStyle2.setFillPattern(1);
                                    cellStyle2.foreground.set(style.background);
                                    cellStyle2.markSet(34);
                                }
                            }
                        }
                        // This runs after the fill block, so a gradient source overrides the
                        // pattern and colours set above, and both colour flags end up marked.
                        if (style.isGradient()) {
                            cellStyle2.setGradient(true);
                            cellStyle2.setGradientType(style.getGradientType());
                            cellStyle2.setGradientStops(style.getGradientStops());
                            cellStyle2.setForegroundColor(style.getForegroundColor());
                            cellStyle2.markSet(34);
                            cellStyle2.setBackgroundColor(style.getBackgroundColor());
                            cellStyle2.markSet(35);
                        }
                        if (style.isSet(25)) {
                            n4 = style.getHorizontalAlign();
                            cellStyle2.setHorizontalAlign(n4);
                        }
                        if (style.isSet(26)) {
                            n4 = style.getVerticalAlign();
                            cellStyle2.setVerticalAlign(n4);
                        }
                        if (style.isSet(28)) {
                            n4 = style.rotation;
                            cellStyle2.setRotation(n4);
                        }
                        if (style.isSet(27)) {
                            n4 = style.getIndent();
                            cellStyle2.setIndent(n4);
                        }
                        // This is applied after an absolute indent, so with both flags the delta
                        // is added to the new value. The result is clamped at zero: indent 1 with
                        // delta -3 gives 0, and indent 2 with delta 1 gives 3.
                        if (style.isSet(48)) {
                            n4 = cellStyle2.getIndent() + style.indentDelta;
                            if (n4 < 0) {
                                n4 = 0;
                            }
                            cellStyle2.setIndent(n4);
                        }
                        if (style.isSet(24)) {
                            ColorIndexer.apply(style.formatCode, cellStyle2);
                            cellStyle2.formatId = style.getFormatId();
                        }
                        if (style.isSet(29)) {
                            cellStyle2.setWrapText(style.isWrapText());
                        }
                        if (style.isSet(30)) {
                            cellStyle2.setShrinkToFit(style.isShrinkToFit());
                        }
                    }
                    // This flag reshapes alignment whether or not the cursor had a style. It runs
                    // after the pasted attributes, so it overrides them. Rows above itemRowBase
                    // get horizontal align 1, and those below firstRow in data columns also get
                    // vertical align 1 and wrapping. Rows from itemRowBase on get both alignments
                    // and wrapping only in the label columns left of dataCols.
                    if (this.sheet.pivotInfo.hasFlag(16)) {
                        n4 = cell.getRow();
                        if (n4 < this.sheet.itemRowBase) {
                            cellStyle2.setHorizontalAlign(1);
                            n4 = cell.getRow();
                            if (n4 > this.sheet.firstRow && cell.position.column >= this.sheet.dataCols) {
                                cellStyle2.setVerticalAlign(1);
                                cellStyle2.setWrapText(true);
                            }
                        } else if (cell.position.column < this.sheet.dataCols) {
                            cellStyle2.setHorizontalAlign(1);
                            cellStyle2.setVerticalAlign(1);
                            cellStyle2.setWrapText(true);
                        }
                    }
                    cell.setStyle(cellStyle2, true);
                }
            }
            ++i;
        }
    }

    /**
     * Builds a string match from the cursor's entries against the values field's source, then
     * passes its items on to the header's start.
     */
    public final void encodeRecord(CellFormat2 cursor, NodeHeader style) {
        StringMatchMethod stringMatchMethod = new StringMatchMethod();
        EntryHelper.ListUtil.fill(stringMatchMethod, cursor.entries);
        stringMatchMethod.setSource(this.sheet.valuesField.source.reference);
        stringMatchMethod.setKind((byte) 1);
        stringMatchMethod.setEnabled(true);
        ArrayList items = stringMatchMethod.items;
        EntryHelper.ListUtil.fill(style.getStart(), items);
    }

    public static boolean allRowsVisible(FieldList pivotField) {
        // An empty field counts as all visible, and the first hidden item ends the scan.
        for (int i = 0; i < pivotField.count(); ++i) {
            if (!pivotField.getItem(i).isHidden()) continue;
            return false;
        }
        return true;
    }

    /**
     * Maps 1 to 12 to single bit flags, though not in bit order. 4 gives 256, while 5 to 8 give 16
     * to 128, so 5 gives 16. Any other value, 0 included, gives 1.
     */
    public static int toBorderFlag(int n) {
        int n2;
        switch (n) {
            case 1: {
                n2 = 2;
                break;
            }
            case 2: {
                n2 = 4;
                break;
            }
            case 3: {
                n2 = 8;
                break;
            }
            case 4: {
                n2 = 256;
                break;
            }
            case 5: {
                n2 = 16;
                break;
            }
            case 6: {
                n2 = 32;
                break;
            }
            case 7: {
                n2 = 64;
                break;
            }
            case 8: {
                n2 = 128;
                break;
            }
            case 9: {
                n2 = 512;
                break;
            }
            case 10: {
                n2 = 1024;
                break;
            }
            case 11: {
                n2 = 2048;
                break;
            }
            case 12: {
                n2 = 4096;
                break;
            }
            default: {
                n2 = 1;
            }
        }
        return n2;
    }

    public static int[] toColorIndices(String[] stringArray) {
        // An empty array gives null rather than an empty array. A null array throws on its length.
        if (stringArray.length == 0) {
            return null;
        }
        int n = stringArray.length;
        int[] nArray = new int[n];
        int n2 = 0;
        while (n2 < n) {
            nArray[n2] = IntParser.parse(stringArray[n2]);
            ++n2;
        }
        return nArray;
    }

    /**
     * Sets the top and bottom flags for row n of a block running from n2 to n3. Left and right are
     * left alone so the vertical call can follow. Over rows 0 to 2, row 0 gets top and
     * innerBottom, row 1 innerTop and innerBottom, and row 2 innerTop and bottom. A one-row block
     * gets top and bottom.
     */
    public static void setHorizontalFlags(EdgeFlags edgeFlags, int n, int n2, int n3) {
        edgeFlags.top = false;
        edgeFlags.bottom = false;
        edgeFlags.innerTop = false;
        edgeFlags.innerBottom = false;
        if (n == n2) {
            edgeFlags.top = true;
            if (n == n3) {
                edgeFlags.bottom = true;
            } else {
                edgeFlags.innerBottom = true;
            }
        } else {
            if (n == n3) {
                edgeFlags.bottom = true;
            } else {
                edgeFlags.innerBottom = true;
            }
            edgeFlags.innerTop = true;
        }
    }

    /**
     * Same rule across columns n2 to n3 for the left and right flags, leaving top and bottom
     * untouched.
     */
    public static void setVerticalFlags(EdgeFlags edgeFlags, int n, int n2, int n3) {
        edgeFlags.left = false;
        edgeFlags.right = false;
        edgeFlags.innerLeft = false;
        edgeFlags.innerRight = false;
        if (n == n2) {
            edgeFlags.left = true;
            if (n == n3) {
                edgeFlags.right = true;
            } else {
                edgeFlags.innerRight = true;
            }
        } else {
            if (n == n3) {
                edgeFlags.right = true;
            } else {
                edgeFlags.innerRight = true;
            }
            edgeFlags.innerLeft = true;
        }
    }

    // Builds the default styles and applies them to the regions of the table.
    public final void buildDefaultStyles() {
        CellStyle2 cellStyle2 = DocUtils.thinBorderStyleFourB(this.workbook);
        this.applyLeftBorder(cellStyle2);
        this.applyRightBorder(cellStyle2);
        // Each region gets its own style instance, even where the settings match.
        CellStyle2 cellStyle22 = new CellStyle2(this.workbook);
        DrawingUtils.configureFlags(cellStyle22, true, 11).setColor(Color2.white());
        cellStyle22.setFillPattern(1);
        cellStyle22.setForegroundColor(Color2.black());
        this.applyColumnBorders(cellStyle22);
        CellStyle2 cellStyle23 = new CellStyle2(this.workbook);
        DrawingUtils.configureFlags(cellStyle23, true, 11).setColor(Color2.white());
        cellStyle23.setFillPattern(1);
        cellStyle23.setForegroundColor(Color2.black());
        cellStyle23.setHorizontalAlign(8);
        this.applyBottomBorder(cellStyle23);
        CellStyle2 cellStyle24 = new CellStyle2(this.workbook);
        DrawingUtils.configureFlags(cellStyle24, true, 11).setColor(Color2.white());
        cellStyle24.setFillPattern(1);
        cellStyle24.setForegroundColor(Color2.fromRgb(128, 128, 128));
        CellStyle2 cellStyle25 = new CellStyle2(this.workbook);
        cellStyle25.getFont().setItalic(true);
        cellStyle25.setFillPattern(1);
        cellStyle25.setForegroundColor(Color2.fromRgb(192, 192, 192));
        cellStyle25.setBorder(3, "thick", 2, Color2.black().argb, 0.0);
        CellStyle2 cellStyle26 = new CellStyle2(this.workbook);
        cellStyle26.getFont().setItalic(true);
        cellStyle26.setFillPattern(1);
        cellStyle26.setForegroundColor(Color2.fromRgb(192, 192, 192));
        CellStyle2 cellStyle27 = new CellStyle2(this.workbook);
        cellStyle27.getFont().setColor(Color2.white());
        cellStyle27.setFillPattern(1);
        cellStyle27.setForegroundColor(Color2.black());
        cellStyle27.setBorder(3, "thick", 2, Color2.fromRgb(150, 150, 150).argb, 0.0);
        CellStyle2 cellStyle28 = new CellStyle2(this.workbook);
        cellStyle28.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        cellStyle28.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        cellStyle28.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        CellStyle2 cellStyle29 = new CellStyle2(this.workbook);
        cellStyle29.getFont().setBold(true);
        this.styleSubtotalRows(cellStyle24, cellStyle24, null, cellStyle25, cellStyle26, null, cellStyle27, cellStyle28, null, cellStyle29, null);
        CellStyle2 cellStyle210 = new CellStyle2(this.workbook);
        DrawingUtils.configureFlags(cellStyle210, true, 11).setColor(Color2.white());
        cellStyle210.setFillPattern(1);
        cellStyle210.setForegroundColor(Color2.black());
        this.applyInnerBorders2(cellStyle210);
    }

    // Returns a new style for id 0, a copy of a stored style for a valid id, else null.
    public final CellStyle2 createCell(int n) {
        CellStyle2 cellStyle2 = null;
        if (n == 0) {
            cellStyle2 = new CellStyle2(this.workbook);
        } else if (n > 0 && n < this.sheet.itemLayout.styleCount()) {
            cellStyle2 = new CellStyle2(this.workbook);
            cellStyle2.loadFrom(this.sheet.itemLayout.getStyle(n), null);
        }
        return cellStyle2;
    }

    public final boolean isSameBorder(int n, int n2, int n3, int n4) {
        int[] nArray;
        int[] nArray2;
        // Once n4 reaches the number of item ranges, the test changes: every cell from row n2 to
        // row n in column n4 must be blank. An empty span, where n2 > n, counts as the same.
        if (n4 >= this.sheet.colItemRanges.size()) {
            // Past the item ranges: the cells in between must all be blank.
            int n5 = n2;
            while (n5 <= n) {
                if (StringUtil.isBlank(this.grid.getOrCreateCell(n5, n4).getValue())) {
                    ++n5;
                    continue;
                }
                return false;
            }
            return true;
        }
        // The item ranges are indexed from the first data column, so n3 and n4 must both be at
        // least dataCols here. The slot compared is 4 plus the row span less one. A span n - n2 of
        // 0 or 1 reads slot 4, and a span of 2 reads slot 5.
        nArray = (int[])this.sheet.colItemRanges.get(n3 - this.sheet.dataCols);
        nArray2 = (int[])this.sheet.colItemRanges.get(n4 - this.sheet.dataCols);
        int n6 = n - n2;
        int n7 = n6 + 4;
        if (n6 > 0) {
            --n7;
        }
        return nArray[n7] == nArray2[n7];
    }

    // Maps an index through the row (1) or column (2) sort keys; -1 when it is not found.
    public final int mapIndex(int n, int n2, int n3) {
        int[] nArray;
        block2: {
            block1: {
                nArray = null;
                if (n2 != 1 || this.renderer.rowSortKeys == null) break block1;
                nArray = this.renderer.rowSortKeys[n3];
                break block2;
            }
            if (n2 != 2 || this.renderer.colSortKeys == null) break block2;
            nArray = this.renderer.colSortKeys[n3];
        }
        if (nArray == null) {
            return n;
        }
        if (n < nArray.length) {
            int n5 = 0;
            while (n5 < nArray.length) {
                if (nArray[n5] == n) {
                    return n5;
                }
                ++n5;
            }
        }
        return -1;
    }

    /**
     * Takes references from the renderer at call time. If the renderer later replaces one of these
     * objects, this styler keeps the old one until this runs again. columnCount, styleIds and
     * totalStyleIds are not set here, yet the apply methods index styleIds and columnCount, so
     * those must be set before they run.
     */
    public final void loadSettings() {
        this.sheet = this.renderer.viewport;
        this.headerBorder = this.renderer.rowGroupTree;
        this.colDefs = this.renderer.colGroupTree;
        this.grid = this.renderer.grid;
        this.cellMap = this.renderer.sheet;
        this.workbook = this.renderer.context;
        this.columnOffset = this.renderer.headerIndex;
        this.layoutMode = this.renderer.headerMode;
        this.dirty = this.renderer.emptyLayout;
        this.regions = this.renderer.rowTotals;
        this.cellStyles = this.renderer.colTotals;
        this.rowLevels = this.renderer.rowCount;
        this.columnLevels = this.renderer.colCount;
        this.diagLines = this.renderer.itemCount;
        this.offset = this.renderer.pointCount;
        this.mergeList = this.renderer.colGroups;
        this.mergeRanges = this.renderer.colRecords;
    }

    /**
     * Scans the headers after n for the first whose offset is at most n2 and returns the index
     * just before it. If none is found, it returns the last index. With offsets 0, 3, 1 and n = 0,
     * n2 = 1, the answer is 1. An empty list gives -1.
     */
    public final int findEdgeIndex(int n, int n2, int n3) {
        ArrayList arrayList = n3 == 1 ? this.regions : this.cellStyles;
        int n5 = n + 1;
        while (n5 < arrayList.size()) {
            if (((NodeHeader)arrayList.get(n5)).offset <= n2) {
                return n5 - 1;
            }
            ++n5;
        }
        return arrayList.size() - 1;
    }

    /**
     * Levels count from 0 here, so from 3 on odd levels take the second style and even ones the
     * third: 3 gives the second, 4 the third. A negative odd level has remainder -1 and falls to
     * the third style. The flag is returned boxed beside the style.
     */
    public static Object[] pickAltCell(int n, CellStyle2[] cellStyle2Array) {
        int n2;
        Object object;
        if (n == 0) {
            object = cellStyle2Array[0];
            n2 = 25;
        } else if (n == 1) {
            object = cellStyle2Array[1];
            n2 = 26;
        } else if (n == 2) {
            object = cellStyle2Array[2];
            n2 = 27;
        } else if (n % 2 == 1) {
            object = cellStyle2Array[1];
            n2 = 26;
        } else {
            object = cellStyle2Array[2];
            n2 = 27;
        }
        return new Object[]{object, n2};
    }

    /**
     * Levels count from 1 here: 4 takes the second style and 5 the third. Levels of 0 or below
     * give a null style with flag 0.
     */
    public static Object[] pickFontCell(int n, CellStyle2[] cellStyle2Array) {
        int n2 = 24;
        Object object = null;
        if (n == 1) {
            object = cellStyle2Array[0];
            n2 = 22;
        } else if (n == 2) {
            object = cellStyle2Array[1];
            n2 = 23;
        } else if (n == 3) {
            object = cellStyle2Array[2];
            n2 = 24;
        } else if (n <= 0) {
            n2 = 0;
        } else if (n % 2 == 0) {
            object = cellStyle2Array[1];
            n2 = 23;
        } else {
            object = cellStyle2Array[2];
            n2 = 24;
        }
        return new Object[]{object, n2};
    }

    /**
     * Same level rule as pickFontCell, with flags 19 to 21.
     */
    public static Object[] pickFillCell(int n, CellStyle2[] cellStyle2Array) {
        int n2 = 21;
        Object object = null;
        if (n == 1) {
            object = cellStyle2Array[0];
            n2 = 19;
        } else if (n == 2) {
            object = cellStyle2Array[1];
            n2 = 20;
        } else if (n == 3) {
            object = cellStyle2Array[2];
            n2 = 21;
        } else if (n <= 0) {
            n2 = 0;
        } else if (n % 2 == 0) {
            object = cellStyle2Array[1];
            n2 = 20;
        } else {
            object = cellStyle2Array[2];
            n2 = 21;
        }
        return new Object[]{object, n2};
    }

    // Picks the style and its flag for a level: the first three levels have their
    // own, deeper levels alternate between the second and third.
    public static Object[] pickBorderCell(int n, CellStyle2[] cellStyle2Array) {
        int n2 = 17;
        Object object = null;
        if (n == 1) {
            object = cellStyle2Array[0];
            n2 = 15;
        } else if (n == 2) {
            object = cellStyle2Array[1];
            n2 = 16;
        } else if (n == 3) {
            object = cellStyle2Array[2];
            n2 = 17;
        } else if (n <= 0) {
            // Levels of 0 or below give a null style and flag 0.
            n2 = 0;
        } else if (n % 2 == 0) {
            object = cellStyle2Array[1];
            n2 = 16;
        } else {
            object = cellStyle2Array[2];
            n2 = 17;
        }
        return new Object[]{object, n2};
    }

    public final void applyRowBorders(CellStyle2 cellStyle2) {
        if (this.columnLevels > 0) {
            // Covers the header rows above itemRowBase and the data columns from dataCols to the
            // last. Indexes are relative to firstRow and firstCol. Every row gets top and bottom
            // edges, but left and right only at the ends of the column run.
            int n = this.sheet.dataCols - this.sheet.firstCol;
            int n2 = this.sheet.itemRowBase - 1 - this.sheet.firstRow;
            int n3 = 0;
            while (n3 <= n2) {
                int n4 = n;
                while (n4 < this.columnCount) {
                    EdgeFlags edgeFlags = new EdgeFlags();
                    setVerticalFlags(edgeFlags, n4, n, this.columnCount - 1);
                    edgeFlags.top = true;
                    edgeFlags.bottom = true;
                    // createCell reads the cell's old style id before it is replaced just below by
                    // the id of the merged copy.
                    CellStyle2 cellStyle22 = this.createCell(this.sheet.cellIndexes[n3][n4]);
                    this.styleIds[n3][n4] = StringUtil.mergeStyle(cellStyle22, cellStyle2, edgeFlags, 22, this.styleIds[n2][n4]);
                    this.sheet.cellIndexes[n3][n4] = this.sheet.itemLayout.addStyle(cellStyle22);
                    ++n4;
                }
                ++n3;
            }
        }
    }

    public final void applyColumnBorders(CellStyle2 cellStyle2) {
        if (this.rowLevels > 0) {
            // Same pass over the label columns left of dataCols. With no header rows n2 is
            // negative and nothing runs.
            int n = this.sheet.dataCols - 1 - this.sheet.firstCol;
            int n2 = this.sheet.itemRowBase - 1 - this.sheet.firstRow;
            if (n2 >= 0) {
                int n3 = 0;
                while (n3 <= n2) {
                    int n4 = 0;
                    while (n4 <= n) {
                        EdgeFlags edgeFlags = new EdgeFlags();
                        setVerticalFlags(edgeFlags, n4, 0, n);
                        edgeFlags.top = true;
                        edgeFlags.bottom = true;
                        CellStyle2 cellStyle22 = this.createCell(this.sheet.cellIndexes[n3][n4]);
                        this.styleIds[n3][n4] = StringUtil.mergeStyle(cellStyle22, cellStyle2, edgeFlags, 22, this.styleIds[n2][n4]);
                        this.sheet.cellIndexes[n3][n4] = this.sheet.itemLayout.addStyle(cellStyle22);
                        ++n4;
                    }
                    ++n3;
                }
            }
        }
    }

    public final void applyInnerBorders(CellStyle2 cellStyle2) {
        if (this.filterBottom && this.columnSubtotals && this.columnLevels > 0) {
            // Covers all header rows except the last, with both flag sets, so the block gets its
            // outer edges and the inner flags between them. With itemRowBase - firstRow = 4, rows
            // 0 to 2 are covered. Unlike the row and column passes, each cell's own prior id is
            // passed.
            int n = this.sheet.itemRowBase - 2 - this.sheet.firstRow;
            int n2 = this.sheet.dataCols - 1 - this.sheet.firstCol;
            int n3 = 0;
            while (n3 <= n) {
                int n4 = 0;
                while (n4 <= n2) {
                    EdgeFlags edgeFlags = new EdgeFlags();
                    setHorizontalFlags(edgeFlags, n3, 0, n);
                    setVerticalFlags(edgeFlags, n4, 0, n2);
                    CellStyle2 cellStyle22 = this.createCell(this.sheet.cellIndexes[n3][n4]);
                    this.styleIds[n3][n4] = StringUtil.mergeStyle(cellStyle22, cellStyle2, edgeFlags, 11, this.styleIds[n3][n4]);
                    this.sheet.cellIndexes[n3][n4] = this.sheet.itemLayout.addStyle(cellStyle22);
                    ++n4;
                }
                ++n3;
            }
        }
    }

    public final void applyTopBorder(CellStyle2 cellStyle2) {
        if (this.columnLevels > 0) {
            // Only the first row, across the data columns.
            int n = this.sheet.dataCols - this.sheet.firstCol;
            int n2 = n;
            while (n2 < this.columnCount) {
                EdgeFlags edgeFlags = new EdgeFlags();
                setVerticalFlags(edgeFlags, n2, n, this.columnCount - 1);
                edgeFlags.top = true;
                edgeFlags.bottom = true;
                CellStyle2 cellStyle22 = this.createCell(this.sheet.cellIndexes[0][n2]);
                this.styleIds[0][n2] = StringUtil.mergeStyle(cellStyle22, cellStyle2, edgeFlags, 22, this.styleIds[0][n2]);
                this.sheet.cellIndexes[0][n2] = this.sheet.itemLayout.addStyle(cellStyle22);
                ++n2;
            }
        }
    }

    public final void applyBottomBorder(CellStyle2 cellStyle2) {
        // Styles one cell, the last column of the first row, with all four edges. columnCount must
        // be at least 1.
        EdgeFlags edgeFlags = new EdgeFlags();
        edgeFlags.top = true;
        edgeFlags.bottom = true;
        edgeFlags.left = true;
        edgeFlags.right = true;
        CellStyle2 cellStyle22 = this.createCell(this.sheet.cellIndexes[0][this.columnCount - 1]);
        this.styleIds[0][this.columnCount - 1] = StringUtil.mergeStyle(cellStyle22, cellStyle2, edgeFlags, 50, this.styleIds[0][this.columnCount - 1]);
        this.sheet.cellIndexes[0][this.columnCount - 1] = this.sheet.itemLayout.addStyle(cellStyle22);
    }
}
