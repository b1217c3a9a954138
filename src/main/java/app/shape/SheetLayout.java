/*
 * Prepares one worksheet for export. The constructor splits merged regions that cover alternate
 * rows, writes table styles into cells, works out the used row and column extent, exports shape
 * and picture images through context.store, and builds sorted lists of merged regions, hyperlinks
 * and referenced ranges, plus runs of matching columns. generateFragment then consumes those
 * sorted lists row by row: it hands each CellRangeFragment the entries that touch its row and
 * deletes entries lying above it, so rows must be requested in ascending order. The
 * RenderContext's pictureNames map, unique-name generator and store are shared with every layout,
 * while isVisible caches the style indexes it finds visible.
 */
package app.shape;

import app.util.ListUtil;
import app.chart.geom.RectF2;
import app.io.MemoryStream;
import app.pdf.DrawingUtils;
import app.pdf.StreamHeaderReader;
import app.util.StringUtil;
import app.util.StringUtil2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Holds mutable public state that the constructor fills once; several lists are then emptied by
 * generateFragment, so reading them after rows were generated shows only what is left.
 */
public final class SheetLayout {
    public int sheetIndex;
    public Worksheet2 sheet;
    /**
     * Merged regions wrapped in ExtentHolder and sorted by RangeComparator(0); null when the sheet
     * has none, or once generateFragment has consumed them all.
     */
    public ArrayList mergedRegions;
    /**
     * Holds the sheet's HyperlinkInfo entries sorted by AnchorComparator; null when there are none
     * or when all were handed out.
     */
    public ArrayList namedRanges;
    /**
     * Areas from context.hyperlinks whose parsed reference names this sheet, sorted by
     * RangeComparator(0); stays null when none match.
     */
    public ArrayList rangeList;
    /**
     * ColumnRun entries covering columns 0 to maxCol in order, each run spanning adjacent columns
     * that share style, width and hidden state.
     */
    public ArrayList columnRuns;
    /**
     * Inclusive bounds of the exported area: taken from cachedRange when reuseCached is set,
     * otherwise from the constructor's scan, where startRow and startCol stay 0.
     */
    public int maxRow;
    public int maxCol;
    public int startCol;
    public int startRow;
    /**
     * Set when the alignment range is not inverted and the sheet's index equals the workbook size;
     * the extent is then taken from that range instead of being scanned.
     */
    public boolean reuseCached;
    public RenderContext context;
    /**
     * ImageData for each exported shape, sorted by RefComparator; generateFragment moves entries
     * into fragments and drops those anchored above the current row.
     */
    public ArrayList drawingRefs;
    /**
     * Created only when the sheet has more than 4096 shapes; holds exported images so that later
     * identical shapes reuse a file name instead of being saved again.
     */
    public ArrayList imageRefs;
    /**
     * Keyed by cell reference name and filled from sheet.cellRefs in the constructor.
     */
    public HashMap cellStyles;
    /**
     * The per-sheet map taken from context.cachedSheets; the constructor removes that entry, so a
     * second layout for the same sheet name finds null.
     */
    public HashMap cachedSheets;
    /**
     * Style indexes that isVisible has found visible, each mapped to Flags.SET; indexes found
     * invisible are not stored and are checked again on every call.
     */
    public HashMap visibleCache;
    /**
     * Inclusive area that limits which shapes are exported when reuseCached is set; otherwise
     * rebuilt from the scanned bounds.
     */
    public CellArea cachedRange;
    public IntStack chain;

    /**
     * Works in a fixed order. Merged regions are split first, then table styles are written into
     * cells, then the extent is measured, because the extent scan reads the merged regions and
     * style indexes that the earlier steps change. Images come after the extent because, with
     * reuseCached, shape filtering needs cachedRange. The sheet's cell data and merged regions are
     * modified in place, and opt.largeOutput may be set.
     */
    public SheetLayout(RenderContext context, Worksheet2 sheet, HtmlSaveOptions opt) {
        this.sheet = null;
        this.mergedRegions = null;
        this.namedRanges = null;
        this.rangeList = null;
        this.drawingRefs = null;
        this.maxRow = 0;
        this.maxCol = -1;
        this.startCol = 0;
        this.startRow = 0;
        this.columnRuns = new ArrayList();
        this.context = null;
        this.cellStyles = null;
        this.reuseCached = false;
        this.visibleCache = new HashMap();
        this.chain = new IntStack();
        this.sheet = sheet;
        this.context = context;
        HashMap cache = (HashMap) context.cachedSheets.get(sheet.name);
        this.cachedSheets = cache;
        if (cache != null) {
            context.cachedSheets.remove(sheet.name);
        }

        // Merged regions that start on alternate rows are split and re-added afterwards
        ArrayList bookmarks = new ArrayList();
        // i is decremented after a removal so that the region shifted into slot i is still
        // examined. The split pieces go to bookmarks and are added only after the loop, so this
        // loop never examines them.
        for (int i = 0; i < sheet.cellData.mergedRanges.size(); i++) {
            CellArea area = sheet.cellData.mergedRanges.getRegion(i);
            RowSet sd = sheet.cellData.sheetData;
            // A view index of -1 leaves the region as it is, because there is no row to test.
            int row = sd.toViewIndex(area.startRow, area.endRow);
            boolean isAlt = (row == -1) ? false : sd.getRowAtView(row).isAlternate();
            if (isAlt) {
                int startRow = area.startRow;
                // endRow starts one above startRow and grows by one for each consecutive alternate
                // row; the scan stops at the first non-alternate row or at a row past the region.
                // Example: a region over rows 4 to 9 with rows 4, 5 and 6 alternate gives endRow
                // 6, so a1 covers rows 4 to 6.
                int endRow = startRow - 1;
                RowSet sd2 = sheet.cellData.sheetData;
                row = sd2.toViewIndex(startRow, area.endRow);
                int count = sd2.getRowCount();
                for (; row < count; row++) {
                    TableRow r1 = sd2.getRowAtView(row);
                    if (r1.getRowId() > area.endRow || !r1.isAlternate()) {
                        break;
                    }
                    if (r1.isAlternate()) {
                        endRow++;
                    }
                }
                CellArea a1 = CellArea.create(startRow, area.startColumn, endRow, area.endColumn);
                ArrayList splitRanges = new ArrayList();
                // splitRanges starts with only the original region and is rewritten by
                // subtractFrom using a1. When more than one area comes back, the value in the
                // top-left cell of the first area is copied to the top-left cell of the last area.
                ListUtil.add(area, splitRanges);
                a1.subtractFrom(0, splitRanges);
                int splitCount = splitRanges.size();
                if (splitCount > 1) {
                    CellArea r11 = (CellArea) splitRanges.get(0);
                    CellArea r12 = (CellArea) splitRanges.get(splitCount - 1);
                    Object startValue = sheet.cellData.getCell(r11.startRow, r11.startColumn, true).getValue();
                    sheet.cellData.getCell(r12.startRow, r12.startColumn, true).setValue(startValue);
                }
                bookmarks.addAll(splitRanges);
                sheet.cellData.mergedRanges.removeRegionAt(i);
                i--;
            }
        }
        int bookmarkCount = bookmarks.size();
        for (int i = 0; i < bookmarkCount; i++) {
            sheet.cellData.mergedRanges.addRegion((CellArea) bookmarks.get(i));
        }

        this.reuseCached = !opt.alignment.isInverted() && sheet.sheetIndex == sheet.workbook.size();
        if (this.reuseCached) {
            this.cachedRange = opt.alignment;
        }

        // Maps each cell reference name to its 1-based position
        this.cellStyles = new HashMap();
        // The counter is incremented before put, so the first position maps to 1; a name that
        // appears twice keeps its later position.
        CellPositionList positions = sheet.cellRefs;
        if (positions != null && positions.size() != 0) {
            int positionCount = sheet.cellRefs.size();
            int i = 0;
            while (i < positionCount) {
                CellPosition position = sheet.cellRefs.get(i);
                String key = CellReference.toName(position.row, position.column);
                i++;
                this.cellStyles.put(key, i);
            }
        }

        // Each data item that is not yet initialized is initialized here; items already
        // initialized are left alone.
        if (sheet.hasDataItems()) {
            int itemCount = sheet.getDataItems().size();
            for (int i = 0; i < itemCount; i++) {
                SheetData2 sd = sheet.getDataItems().get(i);
                if (!sd.initialized) {
                    sd.initialize();
                }
            }
        }

        // Each table's style is combined, cell by cell, with the cell's own style and any per-cell
        // table style, and the result is written into the sheet's cells as a style index.
        if (sheet != null && sheet.getTables().size() != 0) {
            ShapeList lo = sheet.getTables();
            int loCount = lo.size();
            for (int i = 0; i < loCount; i++) {
                NamedRange2 ad = lo.get(i);
                CellStyle2 style2 = ad.getTableStyle().getStyle();
                int lastDataRow = ad.lastRow;
                SheetDimension dimension = ad.owner.sheet.cellData.getDimension();
                int lastRow;
                // A sheet without a dimension counts as ending at row 1. A dimension reaching row
                // 1048575 is replaced by the highest used row plus 256, which keeps the table loop
                // from walking all the way to that row.
                if (dimension == null) {
                    lastRow = 1;
                } else {
                    lastRow = dimension.area.endRow;
                }
                if (lastRow == 1048575) {
                    lastRow = ad.owner.sheet.cellData.getMaxRowIndex() + 256;
                }
                // Rounds lastRow down to a multiple of 32 and adds 32, so for any non-negative
                // lastRow the cap lies above it. Example: lastRow 70 gives 64 + 32 = 96, and
                // lastRow 64 also gives 96. A table ending below the cap keeps its own last row.
                int rowCount = lastRow / 32 * 32 + 32;
                if (lastDataRow > rowCount) {
                    lastDataRow = rowCount;
                }
                Worksheet2 parent = ad.owner.sheet;
                for (int r = ad.firstRow; r <= lastDataRow; r++) {
                    TableRow tableRow = parent.cellData.sheetData.getOrCreateRow(r);
                    for (int c = ad.firstCol; c <= ad.lastCol; c++) {
                        // The style map is created on first use and then kept on the table.
                        if (ad.styleMap == null) {
                            ad.styleMap = ad.new StyleMap();
                        }
                        NamedRange2.StyleMap map = ad.styleMap;
                        // A negative indexOf means there is no per-cell entry, so fs1 is null and
                        // copyStyle works from the cell style and the table style alone.
                        int styleIdx = map.indexOf(r, c);
                        CellStyle2 fs1 = styleIdx < 0 ? null : map.styles.getStyle(styleIdx);
                        CellData cells = parent.cellData;
                        CellStyle2 fs2 = cells.getCellStyle(cells.sheetData.rowIndex.find(r), r, c, true);
                        StringUtil.copyStyle(fs2, fs1, style2);
                        // Only an index above 0 that is not 15 is written; any other result leaves
                        // the cell's style index untouched.
                        int styleIndex = parent.workbook.indexOfStyle(fs2);
                        if (styleIndex > 0 && styleIndex != 15) {
                            tableRow.getCell(c, false, true).setStyleIndex(styleIndex);
                        }
                    }
                }
            }
        }

        sheet.getDataItems().size();
        if (reuseCached) {
            CellArea cellArea = cachedRange;
            maxCol = cellArea.endColumn;
            maxRow = cellArea.endRow;
            startCol = cellArea.startColumn;
            startRow = cellArea.startRow;
        } else {
            CellData cells = sheet.cellData;
            // Starting from the highest used row index, rows stored after it are checked from the
            // bottom up; the loop stops at the first row at or below the current maximum.
            int _maxRow = cells.getMaxRowIndex();
            for (int i = cells.sheetData.getRowCount() - 1; i >= 0; i--) {
                TableRow r = cells.sheetData.getRowAtView(i);
                if (r.getRowId() <= _maxRow) {
                    break;
                }
                // A row with text content extends the extent only when it lies fewer than 32 rows
                // past the maximum and holds a drawable cell whose column and style pass
                // isVisible; otherwise it is skipped and the scan moves up. A row without text
                // content extends the maximum at once.
                if (r.hasTextContent()) {
                    boolean found = false;
                    if (r.getRowId() < _maxRow + 32) {
                        Iterator iterator = r.iterator();
                        while (iterator.hasNext()) {
                            Cell7 cell = (Cell7) iterator.next();
                            if (cell.isDrawable() && isVisible(cell.value.code, cell.value.refIndex, sheet.workbook.getDefaultStyle())) {
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) {
                        continue;
                    }
                }
                _maxRow = r.getRowId();
                break;
            }

            // The last merged region can raise the maximum, but only when its end row does not
            // pass the last row of the row index.
            MergedRegions regions = sheet.cellData.mergedRanges;
            if (regions != null && regions.size() > 0) {
                CellArea last = regions.getRegion(regions.size() - 1);
                int lastRow = last.endRow;
                if (_maxRow < lastRow && lastRow <= sheet.cellData.sheetData.rowIndex.getLastRow()) {
                    _maxRow = last.endRow;
                }
            }

            // Each shape that is not hidden raises the maximum to its last row; type 25 is treated
            // as a SheetCellView and uses its cell reference row instead.
            ShapeList shapes = sheet.cellTable;
            if (shapes != null && shapes.size() > 0) {
                for (int i = 0; i < shapes.size(); i++) {
                    SheetShape o1 = shapes.get(i);
                    if (!o1.isHidden()) {
                        int shapeLastRow = o1.getShapeType() != 25 ? o1.getLastRow() : ((SheetCellView) o1).cellRef.row;
                        if (shapeLastRow > _maxRow) {
                            _maxRow = shapeLastRow;
                        }
                    }
                }
            }

            // 1048575 caps the row bound.
            this.maxRow = _maxRow > 1048575 ? 1048575 : _maxRow;
            SheetDimension dimension = sheet.cellData.getDimension();
            // The dimension's end row is adopted only when it lies at most 1000 rows beyond the
            // computed maximum. Example: maxRow 50 with dimension row 900 becomes 900, but with
            // dimension row 2000 it stays 50.
            int dimensionRow = dimension == null ? 1 : dimension.area.endRow;
            if (dimensionRow > this.maxRow) {
                char[] chars = Helpers.chars;
                if (dimensionRow - this.maxRow <= 1000) {
                    this.maxRow = dimensionRow;
                }
            }

            // Each row is scanned from its last cell backward. The first cell whose type is not 3
            // ends that row's scan and supplies the candidate column. A type 3 cell counts only
            // when it lies past the current maximum and passes isVisible.
            int _maxCol = 0;
            for (int i = 0; i < sheet.cellData.sheetData.getRowCount(); i++) {
                TableRow r = sheet.cellData.sheetData.getRowAtView(i);
                short firstColumn = -1;
                for (int j = r.getCellCount() - 1; j >= 0; j--) {
                    Cell7 cellView = r.getCellAt(j);
                    if (firstColumn == -1) {
                        firstColumn = cellView.value.code;
                    }
                    if (cellView.getType() != 3) {
                        int width = cellView.value.code;
                        CellStyle2 fs = cellView.getStyle();
                        // Only unwrapped cells of type 5 have their text measured; every other
                        // cell contributes just its own column.
                        if (!fs.isWrapText() && cellView.getType() == 5) {
                            String v0 = cellView.getText();
                            int maxLineWidth;
                            // Rich text adds up the measured widths of all its segments and stores
                            // each width on its segment. Text with line breaks uses its widest
                            // line, and plain text is measured once.
                            if (cellView.isRichText()) {
                                ArrayList segments = cellView.getSegments();
                                maxLineWidth = 0;
                                for (int k = 0; k < segments.size(); k++) {
                                    TextSegment segment = (TextSegment) segments.get(k);
                                    segment.width = this.context.textMeasurer.measureWidth(segment.style, segment.text, true);
                                    maxLineWidth += segment.width;
                                }
                            } else if (v0.indexOf("\n") != -1) {
                                String[] lines = StringUtil.split('\n', v0);
                                maxLineWidth = 0;
                                for (int k = 0; k < lines.length; k++) {
                                    int lineWidth = this.context.textMeasurer.measureWidth(fs.font, lines[k], true);
                                    if (lineWidth > maxLineWidth) {
                                        maxLineWidth = lineWidth;
                                    }
                                }
                            } else {
                                maxLineWidth = this.context.textMeasurer.measureWidth(fs.font, v0, true);
                            }

                            // Text wider than its column may spill over up to 128 further columns
                            int defaultWidth = sheet.cellData.columnInfos.columnWidth(width);
                            // colArr passes measureOverflow the first column to the right, then 0,
                            // then the excess width; its first slot is read back as the column the
                            // text reaches. A result past the cell's column is capped at width +
                            // 128. Example: a cell in column 10 whose overflow reaches column 300
                            // yields 138.
                            if (defaultWidth != 0 && maxLineWidth > defaultWidth) {
                                int overflowLimit = width + 128;
                                if (_maxCol < overflowLimit) {
                                    int[] colArr = new int[]{width + 1, 0, maxLineWidth - defaultWidth};
                                    cellView.owner.layout.measureOverflow(colArr);
                                    int overflowColumn = colArr[0];
                                    if (overflowColumn > width) {
                                        width = overflowColumn > overflowLimit ? overflowLimit : overflowColumn;
                                    }
                                }
                            }
                        }
                        if (_maxCol < width) {
                            _maxCol = width;
                        }
                        break;
                    }
                    short column = cellView.value.code;
                    if (_maxCol < column && isVisible(column, cellView.getStyleIndex(), this.context.baseStyle)) {
                        _maxCol = cellView.value.code;
                        break;
                    }
                }
            }

            // A merged region ending right of the current maximum extends it when the style of its
            // bottom-right cell passes isVisible against the workbook's default style.
            regions = sheet.cellData.mergedRanges;
            if (regions != null) {
                for (int i = 0; i < regions.size(); i++) {
                    CellArea region = regions.getRegion(i);
                    if (_maxCol < region.endColumn && _maxCol <= sheet.workbook.styleTable.count()) {
                        int styleIndex = sheet.cellData.getCellInternalRow(region.endRow, region.endColumn);
                        CellStyle2 fs = sheet.workbook.getDefaultStyle();
                        if (isVisible(region.endColumn, styleIndex, fs)) {
                            _maxCol = region.endColumn;
                        }
                    }
                }
            }

            // Shapes other than SheetCellView that have non-zero width and height and are not
            // hidden extend the column bound to their last column, capped at 16383.
            ShapeList controls = sheet.cellTable;
            int limit = 16383;
            if (controls != null && controls.size() > 0) {
                for (int i = 0; i < controls.size(); i++) {
                    SheetShape control = controls.get(i);
                    if (!(control instanceof SheetCellView) && control.getBounds().width != 0.0F && control.getBounds().height != 0.0F && !control.isHidden()) {
                        int lastColumn = control.getLastColumn();
                        if (lastColumn > _maxCol) {
                            _maxCol = lastColumn > 16383 ? 16383 : lastColumn;
                        }
                    }
                }
            }

            // 16383 also caps the column bound computed from cells.
            this.maxCol = _maxCol <= 16383 ? _maxCol : limit;

            // The dimension's end column is first limited by the last column of the last
            // column-info entry, and is then adopted only when it lies at most 20 columns past the
            // maximum. Example: maxCol 10 with dimension column 25 gives 25, while dimension
            // column 40 leaves 10.
            int dimensionColumn = dimension == null ? 1 : dimension.area.endColumn;
            ColumnInfoList info = sheet.cellData.columnInfos;
            if (info.size() > 0) {
                dimensionColumn = Math.min(dimensionColumn, info.entryAt(info.size() - 1).lastColumn);
            }
            if (dimensionColumn > this.maxCol) {
                char[] chars = Helpers.chars;
                if (dimensionColumn - this.maxCol <= 20) {
                    this.maxCol = dimensionColumn;
                }
            }

            // When the head column-info entry carries the hidden flag and its last column is above
            // 1, maxCol becomes one less than that column, even if the scan found a wider area.
            Cell6 cr = sheet.cellData.columnInfos.getOrCreateHead();
            if (cr != null && cr.isHiddenFlag()) {
                short lastColumn = cr.lastColumn;
                if (lastColumn > 1) {
                    this.maxCol = lastColumn - 1;
                }
            }

            // In this branch startRow and startCol are still 0, so the stored area always begins
            // at the first cell.
            this.cachedRange = CellArea.create(this.startRow, this.startCol, this.maxRow, this.maxCol);
        }

        // Images are gathered only when there is an output or a dry run is requested; a dry run
        // still picks names but writes no files.
        if (context.output != null || context.options.dryRun) {
            ShapeList shapes = sheet.cellTable;
            if (shapes != null && shapes.size() != 0) {
                drawingRefs = new ArrayList();
                int shapeCount = shapes.size();
                if (shapeCount > 4096) {
                    imageRefs = new ArrayList();
                }

                for (int i = 0; i < shapeCount; i++) {
                    SheetShape shape = shapes.get(i);
                    int shapeType = shape.getShapeType();
                    // Shapes of type 25 are never exported as images here.
                    if (shapeType != 25) {
                        // With reuseCached, a shape whose anchor row or start column falls outside
                        // cachedRange is skipped.
                        if (reuseCached) {
                            CellArea f = cachedRange;
                            char[] chars = Helpers.chars;
                            int anchor = shape.getAnchorIndex();
                            int anchor2;
                            boolean outside = !(anchor >= f.startRow && anchor <= f.endRow
                                    && (anchor2 = shape.startColumn) >= f.startColumn && anchor2 <= f.endColumn);
                            if (outside) {
                                continue;
                            }
                        }

                        boolean include;
                        // A shape qualifies only when it is shown, not excluded, renderable, has a
                        // positive extent in at least one direction, and has a bounding box with
                        // positive width or height.
                        if (!shape.isHidden() && !shape.isExcluded() && shape.isRenderable() && (shape.getExtent(true) > 0 || shape.getExtent(false) > 0)) {
                            RectF2 b = shape.getBounds();
                            include = !(b.width <= 0.0F) || !(b.height <= 0.0F);
                        } else {
                            include = false;
                        }

                        if (include) {
                            ClipEntry shapeAt = shape instanceof ClipEntry ? (ClipEntry) shape : null;
                            boolean d;
                            String f2;
                            // A linked picture that has an image path keeps that path as its name,
                            // and nothing is written. It counts as linked when it is linked with a
                            // non-empty address, or when it has flag bit 2 or a linked file.
                            if (shapeAt != null && (shapeAt.isLinked() ? !StringUtil.isNullOrEmpty(shapeAt.link.address) : (shapeAt.flags & 2) == 2 || shapeAt.hasLinkedFile())
                                    && !StringUtil.isNullOrEmpty(shapeAt.getImagePath())) {
                                f2 = shapeAt.getImagePath();
                                d = true;
                            } else {
                                label138:
                                {
                                    // Reuse the name of an identical image that was already exported
                                    if (shapeAt != null) {
                                        // The search is skipped in a dry run and once 64 images
                                        // are held. A match sets d to false, so the reused name is
                                        // not stored a second time.
                                        if (imageRefs != null && imageRefs.size() < 64 && !opt.dryRun) {
                                            for (int k = 0; k < imageRefs.size(); k++) {
                                                ImageData ui = (ImageData) imageRefs.get(k);
                                                if (shapeAt.isSameImage(ui.shape)) {
                                                    f2 = ui.name;
                                                    d = false;
                                                    break label138;
                                                }
                                            }
                                        }
                                    }
                                    f2 = null;
                                    d = true;
                                }

                                if (f2 == null) {
                                    // -1 means the shape is rendered to its own file; any other
                                    // value is an index into the workbook's picture list, and that
                                    // picture is written once further down.
                                    int i2 = Helpers.findPictureIndex(shape, opt);
                                    if (i2 == -1) {
                                        StringBuilder sb = new StringBuilder();
                                        String text;
                                        // Types 10 and above go to the inner switch, where any
                                        // type without its own case, 10 included, gets the image_
                                        // prefix.
                                        switch (shapeType) {
                                            case 0:
                                                text = "group_";
                                                break;
                                            case 1:
                                                text = "line_";
                                                break;
                                            case 2:
                                                text = "rectangle_";
                                                break;
                                            case 3:
                                                text = "oval_";
                                                break;
                                            case 4:
                                                text = "arc_";
                                                break;
                                            case 5:
                                                text = "chart_";
                                                break;
                                            case 6:
                                                text = "textBox_";
                                                break;
                                            case 7:
                                                text = "button_";
                                                break;
                                            case 8:
                                                text = "picture_";
                                                break;
                                            case 9:
                                                text = "polygon_";
                                                break;
                                            default:
                                                switch (shapeType) {
                                                    case 11:
                                                        text = "checkBox_";
                                                        break;
                                                    case 12:
                                                        text = "radioButton_";
                                                        break;
                                                    case 13:
                                                    case 21:
                                                    case 22:
                                                    case 23:
                                                    case 26:
                                                    case 27:
                                                    case 28:
                                                    case 29:
                                                    case 31:
                                                    case 32:
                                                    default:
                                                        text = "image_";
                                                        break;
                                                    case 14:
                                                        text = "label_";
                                                        break;
                                                    case 15:
                                                        text = "dialogBox_";
                                                        break;
                                                    case 16:
                                                        text = "spinner_";
                                                        break;
                                                    case 17:
                                                        text = "scrollBar_";
                                                        break;
                                                    case 18:
                                                        text = "listBox_";
                                                        break;
                                                    case 19:
                                                        text = "groupBox_";
                                                        break;
                                                    case 20:
                                                        text = "comboBox_";
                                                        break;
                                                    case 24:
                                                        text = "oleObject_";
                                                        break;
                                                    case 25:
                                                        text = "comment_";
                                                        break;
                                                    case 30:
                                                        text = "cellsDrawing_";
                                                        break;
                                                    case 33:
                                                        text = "smartArt_";
                                                }
                                        }

                                        // The file name is built from a prefix for the shape type,
                                        // each byte of the sheet name mapped through
                                        // androidx.activity.n_2.toHex, the shape index and the image
                                        // extension. saveShapeImage then makes it unique.
                                        byte[] nameBytes = TextEncoding.getDefault().getBytes(sheet.name);
                                        int length = nameBytes.length;
                                        StringBuilder sb2 = new StringBuilder();
                                        for (int k = 0; k < length; k++) {
                                            sb2.append(androidx.activity.n_2.toHex(nameBytes[k]));
                                        }

                                        f2 = Helpers.sanitizeName(
                                                DrawingUtils.newBuilder(
                                                        sb.append(text).append(StringUtil2.format(sb2)).append("_").append(IntFormatter.format(i)).append(".").toString()
                                                ).append(Helpers.getExtension(opt.imageOptions)).toString()
                                        );

                                        // If rendering throws, the planned name is dropped and i2
                                        // decides whether a stored picture is used instead.
                                        try {
                                            f2 = saveShapeImage(shape, f2);
                                        } catch (Exception e) {
                                            f2 = null;
                                            // Fall back to the embedded picture of pictures and OLE objects
                                            switch (shape.getShapeType()) {
                                                case 8:
                                                    // The picture index is decremented before it is used
                                                    // as an index into getItems(); other shape types
                                                    // keep i2 at -1 and get no image.
                                                    i2 = ((ClipEntry) shape).getPictureIndex();
                                                    --i2;
                                                    break;
                                                case 24:
                                                    i2 = ((OleObject) shape).getPictureIndex();
                                                    --i2;
                                            }
                                        }
                                    }

                                    if (i2 != -1) {
                                        // context.pictureNames is shared by every layout of the
                                        // export, so a picture used by several shapes or sheets is
                                        // written once, and later users just read its name.
                                        if (context.pictureNames.get(i2) == null) {
                                            PictureData picture = sheet.workbook.getPictures().getItems().get(i2);
                                            int format = picture.getFormat();
                                            byte[] data = picture.getData();
                                            picture.getFormat();
                                            String extStr = ImageTypes.extensionFor(format);
                                            String name = DrawingUtils.newBuilder("image").append(Helpers.formatIndex(i2)).append(extStr).toString();
                                            name = this.context.makeUniqueName(name);

                                            // The name is recorded before anything is written, so
                                            // a dry run still gives the shape a name.
                                            context.pictureNames.put(i2, name);
                                            if (!context.options.dryRun) {
                                                // Format 6 data is run through StreamHeaderReader
                                                // and replaced by its payload when one is found; a
                                                // read failure keeps the original bytes.
                                                if (format == 6) {
                                                    try {
                                                        StreamHeaderReader r1 = new StreamHeaderReader();
                                                        r1.read(new MemoryStream(data, true));
                                                        byte[] payload = r1.payload;
                                                        if (payload != null) {
                                                            data = payload;
                                                        }
                                                    } catch (Exception ignored) {
                                                    }
                                                }
                                                // The store entry is closed in finally even when the
                                                // write fails; on success, the name reported by the
                                                // store replaces the planned one.
                                                LoadRequest request = new LoadRequest();
                                                request.overwrite = true;
                                                request.path = name;
                                                context.store.open(request);
                                                try {
                                                    request.stream.write(data, 0, data.length);
                                                    context.pictureNames.put(i2, context.getStoredName(request));
                                                } finally {
                                                    context.store.close(request);
                                                }
                                            }
                                        }
                                        f2 = (String) context.pictureNames.get(i2);
                                    }
                                }
                            }

                            // Only shapes that got a name become ImageData; d is false for reused
                            // names, so those are not added to imageRefs again.
                            if (f2 != null) {
                                ImageData img = new ImageData(i, shape, f2);
                                ListUtil.add(img, drawingRefs);
                                if (d && !opt.dryRun) {
                                    if (imageRefs != null && imageRefs.size() < 65) {
                                        imageRefs.add(img);
                                    }
                                }
                            }
                        }
                    }
                }

                // The sorted array replaces drawingRefs, because generateFragment stops at the
                // first reference lying below the current row and so depends on this order.
                int refCount = drawingRefs.size();
                ImageData[] irefs = new ImageData[refCount];
                for (int i = 0; i < refCount; i++) {
                    irefs[i] = (ImageData) drawingRefs.get(i);
                }

                Arrays.sort(irefs, new RefComparator());

                drawingRefs = new ArrayList(refCount);
                for (int i = 0; i < refCount; ++i) {
                    ArrayList refs = drawingRefs;
                    ListUtil.add(irefs[i], refs);
                }
            }
        }

        // opt.largeOutput is set when the area passes 2000 columns or 100000 rows; it is never
        // cleared here.
        if (maxCol > 2000 || maxRow > 100000) {
            opt.largeOutput = true;
        }

        // generateFragment breaks at the first region that starts below the current row, so the
        // regions must keep the order RangeComparator(0) gives them.
        MergedRegions ranges = sheet.cellData.mergedRanges;
        int regionCount = ranges.size();
        if (regionCount == 0) {
            mergedRegions = null;
        } else {
            CellArea[] arr = new CellArea[regionCount];
            for (int i = 0; i < regionCount; i++) {
                arr[i] = ranges.getRegion(i);
            }

            Arrays.sort(arr, new RangeComparator(0));

            mergedRegions = new ArrayList(regionCount);
            for (int i = 0; i < regionCount; i++) {
                mergedRegions.add(new ExtentHolder(arr[i]));
            }
        }

        HyperlinkTable ht = sheet.hyperlinks;
        int linkCount = ht.size();
        if (linkCount == 0) {
            namedRanges = null;
        } else {
            // Links are copied in reverse table order before sorting. Arrays.sort on objects is
            // stable, so links that compare equal end up in the reverse of their table order.
            HyperlinkInfo[] aa = new HyperlinkInfo[linkCount];
            int index = linkCount - 1;
            for (int k = 0; index >= 0; --index) {
                aa[k] = ht.get(index);
                ++k;
            }

            Arrays.sort(aa, new AnchorComparator());
            namedRanges = new ArrayList(linkCount);
            for (int k = 0; k < linkCount; ++k) {
                ArrayList actual = namedRanges;
                ListUtil.add(aa[k], actual);
            }
        }

        // Only references that parse and whose sheet name matches this sheet are kept, packed at
        // the front of found; the sort covers just those rangeCount entries.
        ArrayList rangeData = context.hyperlinks;
        int rangeDataCount = rangeData.size();
        ColumnRun previous = null;
        if (rangeDataCount == 0) {
            rangeList = null;
        } else {
            CellArea[] found = new CellArea[rangeDataCount];
            int rangeCount = 0;
            for (int i = 0; i < rangeDataCount; i++) {
                HyperlinkInfo rd = (HyperlinkInfo) rangeData.get(i);
                String[] sn = {null};
                CellArea[] ari = {null};
                boolean parsed = Helpers.parseReference(context.document.sheets, rd, sn, ari);
                String sheetName = sn[0];
                CellArea range = ari[0];
                if (parsed && StringUtil.isSame(sheetName, sheet.name)) {
                    found[rangeCount] = range;
                    rangeCount++;
                }
            }

            if (rangeCount != 0) {
                Arrays.sort(found, 0, rangeCount, new RangeComparator(0));
                rangeList = new ArrayList(rangeCount);
                for (int i = 0; i < rangeCount; i++) {
                    ArrayList range = rangeList;
                    ListUtil.add(found[i], range);
                }
            }
        }

        // Adjacent columns with the same style, width and visibility form one run
        for (int i = 0; i <= maxCol; i++) {
            // A negative index means the column has no column info, so its run gets style 15, the
            // default width and isDefault.
            int pos = this.sheet.cellData.columnInfos.indexOf(i);
            ColumnRun cr;
            if (pos < 0) {
                cr = new ColumnRun();
                cr.styleIndex = 15;
                this.sheet.workbook.styleTable.reset();
                cr.width = this.sheet.cellData.getDefaultColumnWidth();
                cr.isDefault = true;
            } else {
                // Otherwise the run takes the entry's xfIndex and the width for the entry's
                // lastColumn after refresh; a hidden column is marked hidden and gets width 0.
                Cell6 cell = this.sheet.cellData.columnInfos.entryAt(pos);
                cr = new ColumnRun();
                short columnBefore = cell.lastColumn;
                cr.styleIndex = cell.xfIndex;
                cell.refresh();
                short b = cell.lastColumn;
                cr.width = this.sheet.cellData.columnInfos.columnWidth(b);
                if (cell.isHiddenFlag()) {
                    cr.hidden = true;
                    cr.width = 0;
                }

                // isDefault is set only for style 15 at the default width, so a hidden column
                // counts as default only when the default width is also 0.
                if (cell.xfIndex == 15 && cr.width == this.sheet.cellData.getDefaultColumnWidth()) {
                    cr.isDefault = true;
                }
            }

            // isDefault is not compared, so a default column and a described column with equal
            // style, width and visibility share a run. Example: columns 0 to 4 all default
            // followed by a wider column 5 give one run for 0 to 4 and a new run starting at 5.
            if (previous != null && previous.styleIndex == cr.styleIndex && previous.width == cr.width && previous.hidden == cr.hidden) {
                ++previous.span;
            } else {
                if (previous != null) {
                    ListUtil.add(previous, this.columnRuns);
                }

                previous = cr;
            }
        }

        // The last open run is flushed here; when maxCol is below 0, no run is made.
        if (previous != null) {
            ListUtil.add(previous, this.columnRuns);
        }
    }

    /**
     * Format id 68 forces subFormat 28, and any other format id has its defaults applied; these
     * changes stay on opt.imageOptions for later shapes. The name is made unique and returned as
     * is in a dry run. Otherwise the shape is rendered into a store stream, the entry is closed in
     * finally, and the stored name is returned. Rendering exceptions reach the caller.
     */
    public final String saveShapeImage(SheetShape shape, String fn) {
        HtmlSaveOptions opt = this.context.options;
        Hashtable<String, ImageFormatEntry> formats = ImageFormatEntry.byName;
        ImageOptions options = opt.imageOptions;
        if (options.formatId != 68) {
            options.applyDefaults();
        } else {
            options.subFormat = 28;
        }

        fn = this.context.makeUniqueName(fn);
        if (opt.dryRun) {
            return fn;
        } else {
            LoadRequest r = new LoadRequest();
            r.overwrite = true;
            r.path = fn;
            this.context.store.open(r);
            try {
                shape.render(r.openStream(), opt.imageOptions);
            } finally {
                this.context.store.close(r);
            }
            return this.context.getStoredName(r);
        }
    }

    /**
     * Builds the fragment for one row and moves into it the merged regions, hyperlinks, referenced
     * ranges and images that belong to that row, pruning the shared sorted lists as it goes. Each
     * scan stops at the first entry starting below the row, and entries above the row are removed
     * for good, so calls must come in ascending row order. A list that becomes empty is set to
     * null so that later rows skip it.
     */
    public final CellRangeFragment generateFragment(final TableRow tableRow, final int row, final int col) {
        final CellRangeFragment fragment = new CellRangeFragment(this.context, this, tableRow, row, this.context.options, col);
        if (this.mergedRegions != null) {
            final int rowIndex = fragment.rowIndex;
            fragment.merges = new ArrayList(this.mergedRegions.size());
            int lastColumn = -1;
            int maxRow = rowIndex;
            for (int i = 0; i < this.mergedRegions.size(); ++i) {
                final ExtentHolder bounds = (ExtentHolder) this.mergedRegions.get(i);
                final CellArea area = bounds.area;
                // A merge spanning several rows stays in the shared list for the rows below and
                // raises maxRow to its end row; a single-row merge is handed to this row and then
                // removed. Example: a merge over rows 3 to 5 and a merge on row 3 alone both go to
                // row 3, only the first stays in the list, and lastMergedRow becomes 5.
                if (rowIndex >= area.startRow && rowIndex <= area.endRow) {
                    // Keep the row's merges ordered by start column
                    if (area.startColumn < lastColumn) {
                        for (int j = 0; j < fragment.merges.size(); ++j) {
                            if (((ExtentHolder) fragment.merges.get(j)).area.startColumn > area.startColumn) {
                                fragment.merges.add(j, bounds);
                                break;
                            }
                        }
                    } else {
                        fragment.merges.add(bounds);
                        lastColumn = area.endColumn;
                    }
                    if (area.startRow != area.endRow) {
                        if (area.endRow > maxRow) {
                            maxRow = area.endRow;
                        }
                        continue;
                    }
                } else {
                    // Regions are sorted, so the first one that starts below this row ends the
                    // scan.
                    if (rowIndex < area.startRow) {
                        break;
                    }
                    if (rowIndex <= area.endRow) {
                        continue;
                    }
                }
                // Reached both for regions ending above this row and for single-row merges just
                // handed out.
                this.mergedRegions.remove(i);
                --i;
            }
            // lastMergedRow is the highest row index that any of this row's merges reaches, or the
            // row itself when none spans further; the image step below uses it.
            fragment.lastMergedRow = maxRow;
            if (this.mergedRegions.size() == 0) {
                this.mergedRegions = null;
            }
        }
        if (this.namedRanges != null) {
            final int rowIndex = fragment.rowIndex;
            fragment.hyperlinks = new ArrayList(this.namedRanges.size());
            for (int i = 0; i < this.namedRanges.size(); ++i) {
                final HyperlinkInfo header = (HyperlinkInfo) this.namedRanges.get(i);
                // Links with an empty address are skipped and stay in the list untouched.
                if (!StringUtil.isNullOrEmpty(header.address)) {
                    final CellArea area = header.area;
                    if (rowIndex >= area.startRow && rowIndex <= area.endRow) {
                        // A link covering this row is handed to this fragment and then removed, so
                        // only the first row it covers receives it; links above the row are
                        // dropped.
                        ListUtil.add(header, fragment.hyperlinks);
                    } else {
                        if (rowIndex < area.startRow) {
                            break;
                        }
                        if (rowIndex <= area.endRow) {
                            continue;
                        }
                    }
                    this.namedRanges.remove(i);
                    --i;
                }
            }
            if (this.namedRanges.size() == 0) {
                this.namedRanges = null;
            }
        }
        if (this.rangeList != null) {
            final int rowIndex = fragment.rowIndex;
            fragment.ranges = new ArrayList(this.rangeList.size());
            for (int i = 0; i < this.rangeList.size(); ++i) {
                final CellArea b2 = (CellArea) this.rangeList.get(i);
                if (rowIndex >= b2.startRow && rowIndex <= b2.endRow) {
                    // Ranges follow the same rule: each is handed to the first row it covers and
                    // then removed.
                    ListUtil.add(b2, fragment.ranges);
                } else {
                    if (rowIndex < b2.startRow) {
                        break;
                    }
                    if (rowIndex <= b2.endRow) {
                        continue;
                    }
                }
                this.rangeList.remove(i);
                --i;
            }
            if (this.rangeList.size() == 0) {
                this.rangeList = null;
            }
        }
        if (this.drawingRefs != null) {
            final int rowIndex = fragment.rowIndex;
            fragment.images = new ArrayList();
            for (int i = 0; i < this.drawingRefs.size(); ++i) {
                final ImageData ref = (ImageData) this.drawingRefs.get(i);
                // An image anchored on this row moves to the fragment and one anchored above is
                // dropped. For one anchored below, the scan stops unless this row's merges reach
                // down to it.
                int refRow = ref.firstRow;
                if (rowIndex == refRow) {
                    this.drawingRefs.remove(i);
                    ListUtil.add(ref, fragment.images);
                    --i;
                } else if (rowIndex < refRow) {
                    if (fragment.lastMergedRow < refRow || fragment.merges == null) {
                        break;
                    }
                    // Images anchored inside a merge of this row are drawn with it
                    for (int k = 0; k < fragment.merges.size(); ++k) {
                        final CellArea area = ((ExtentHolder) fragment.merges.get(k)).area;
                        // For an image whose last row and column are not before its first ones,
                        // the test reduces to a merge that starts at or before the image's first
                        // row and column and ends at or after them. Example: a merge over rows 2
                        // to 6 and columns 1 to 3 takes an image anchored at row 4, column 2 into
                        // row 2's fragment.
                        if (area.startRow <= ref.firstRow
                                && (area.endRow >= ref.lastRow || area.endRow >= ref.firstRow && area.endRow < ref.lastRow)
                                && area.startColumn <= ref.firstColumn
                                && (area.endColumn >= ref.lastColumn || area.endColumn < ref.lastColumn && area.endColumn >= ref.firstColumn)) {
                            this.drawingRefs.remove(i);
                            ListUtil.add(ref, fragment.images);
                            --i;
                        }
                    }
                } else if (rowIndex > refRow) {
                    this.drawingRefs.remove(i);
                    --i;
                }
            }
            if (this.drawingRefs.size() == 0) {
                this.drawingRefs = null;
            }
        }
        return fragment;
    }

    /**
     * Columns from 5000 up and negative style indexes are never visible, and a missing style is
     * not visible. A fill counts only when its pattern is non-zero, its color is not automatic,
     * and its low 24 bits are not white. Example: rgb 0xFFFFFFFF masks to 0xFFFFFF and counts as
     * white, while 0xFFFF0000 masks to 0xFF0000 and makes the style visible.
     */
    public final boolean isVisible(final int column, final int styleIndex, final CellStyle2 baseStyle) {
        boolean visible = false;
        if (column < 5000 && styleIndex >= 0) {
            // A cache hit returns true without looking the style up again.
            if (this.visibleCache.get(styleIndex) != null) {
                return true;
            }
            final CellStyle2 ct = this.sheet.workbook.styles.getStyle(styleIndex);
            if (ct == null) {
                return false;
            }
            char[] chars = Helpers.chars;
            CellColor bc;
            // A non-white fill or a border makes an otherwise empty cell visible
            if (ct.fillPattern != 0 && !(bc = ct.getFillColor()).automatic && (bc.rgb & 0xFFFFFF) != 0xFFFFFF) {
                baseStyle.getFillColor();
                visible = true;
            } else if (ct.borders != null && ct.hasBorders()) {
                visible = true;
            }
            if (visible) {
                this.visibleCache.put(styleIndex, Flags.SET);
            }
        }
        return visible;
    }
}
