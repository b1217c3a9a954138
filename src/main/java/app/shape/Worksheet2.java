/*
 * Holds the state of one worksheet in a workbook: its index, allocated id, name, braced GUID
 * title, visibility byte and a view list whose first entry carries the window flags, scroll
 * position and panes. Most collections are created lazily by their getters, while the cell store,
 * charts, comments, hyperlinks and ranges are built in the constructors. Renaming walks every
 * sheet in the workbook to rewrite chart formulas and hyperlink targets that name this sheet, then
 * clears the workbook's name caches. Hiding looks for another visible sheet to take over the
 * active and first tab, and the flag methods move dirty bits between the workbook's shared layout
 * handler and the cell store.
 */
package app.shape;

import ads.util.UtilityHelper;
import app.chart3.ChartRenderer;
import app.core.Disposable;
import app.core.Guid;
import app.io.ByteStream;
import app.pdf.DrawingUtils;
import app.util.DocUtils;
import app.util.StringUtil;
import app.util.StringUtil2;
import app.shape.Dimensions;
import app.chart.geom.ImageCodec;
import java.util.ArrayList;
import java.util.Iterator;

/*
 * Represents an Excel worksheet.
 */
public final class Worksheet2 implements Disposable {

    /**
     * getDataSource treats the value 2 as a sheet whose data comes from its first chart.
     */
    public int	sheetType = 1;
    public Workbook3 workbook;
    /**
     * Taken from the workbook's pre-incremented position counter, so each new sheet gets the next
     * number.
     */
    public int	sheetId;	//Allocating ID.
    /**
     * Set to the workbook's sheet count at construction; the visibility methods scan neighbouring
     * indexes from it.
     */
    public int	sheetIndex;
    public String name;
    public String title;
    public Worksheet4 cellData;
    public byte visibility; //0 - visible; 1 - hidden; 2 - veryHidden
    /**
     * Starts at 1217; isSparklinesEnabled reads bit 14 of this field, which that start value
     * leaves clear.
     */
    public short flags;
    public String password;
    public PropertyList outline;
    public RangeList validations;
    public ShapeList cellTable;
    public FontInfo autoFilter;
    public ConnectionList drawings;
    public RecordList selection;
    public CellList2 drawingObjects = null;
    public TileSetInfo pictures = null;
    public NamedItemList pivotTables;
    public final FlagSet eventHandler;
    public HyperlinkTable hyperlinks;
    public String codeName;
    public ArrayList listObjects;
    public BlockList conditionalFormats;
    public TableList tables;
    public StyleFlags pageLayout;
    public VisibilityFlags viewSettings;
    public BookContext comments;
    public ElementList printOptions;
    public PictureTable protectedRanges;
    public PictureTable pictureTable;
    public EffectColor widthCalculator;
    public RangeList sheetRanges;
    /**
     * getView always reads entry 0, and both constructors add one view, so the list is never empty
     * after construction.
     */
    public ArrayList views;
    public FormulaStore formulas;
    /** The same list as formulas: the sheet's charts. */
    public FormulaStore charts;
    /**
     * Created on first use by getColumnStore as a kind-0 collection over getCellTable.
     */
    public DataCollection columnStore;
    public DataCollection rowStore;
    public EntryList2 pageBreaks;
    public EmptyNodeList scenarios;
    public double[] customWidths;
    /**
     * Chunks read by getImageData: the first holds a header with width at offset 16, height at 18
     * and pixels from offset 24, and later chunks hold pixels from offset 4.
     */
    public ArrayList imageChunks;
    /**
     * When set, getImageData returns it as is instead of decoding imageChunks.
     */
    public byte[] imageBytes;

    public Worksheet2(Workbook3 workbook) {
        this.workbook = workbook;
        // The index is the number of sheets already present, e.g. a workbook with three sheets
        // gives the new one index 3.
        this.sheetIndex = workbook.size();
        // Pre-increment: a counter at 5 gives id 6 and is left at 6.
        this.sheetId = ++workbook.position;
        formulas = new FormulaStore(this);
        // Both fields hold the same FormulaStore object, so a change through either is seen by
        // both.
        charts = formulas;
        comments = new BookContext(this);
        flags = 1217;
        hyperlinks = new HyperlinkTable(0, this);
        sheetRanges = new RangeList(this);
        pageBreaks = new EntryList2(1, this);
        viewSettings = new VisibilityFlags(0);
        name = "";
        widthCalculator = new EffectColor(false);
        // With the mode cleared, getDefaultColumnWidth returns 64 until setDefaultColumnWidth
        // stores a narrower width.
        widthCalculator.clearMode();
        Guid guid = Guid.newGuid();
        // The title is the new GUID as StringUtil2 encodes it, wrapped in braces.
        title = DrawingUtils.newBuilder("{").append(StringUtil2.encodeGuid(guid)).append("}").toString();
        eventHandler = new FlagSet(this);
        views = new ArrayList();
        CipherSpec view = new CipherSpec(this);
        // The one view that getView returns.
        views.add(view);
        cellData = new Worksheet4(this);
    }

    /**
     * Builds the same state as the other constructor but names the sheet "Sheet1"; the index still
     * comes from workbook.size().
     */
    public Worksheet2(Workbook3 workbook, int sheetIndex) {
        this.workbook = workbook;
        this.sheetIndex = workbook.size();
        this.sheetId = ++workbook.position;
        formulas = new FormulaStore(this);
        charts = formulas;
        comments = new BookContext(this);
        flags = 1217; // 0x4C1
        hyperlinks = new HyperlinkTable(0, this);
        sheetRanges = new RangeList(this);
        pageBreaks = new EntryList2(1, this);
        viewSettings = new VisibilityFlags(0);
        name = "Sheet1";
        widthCalculator = new EffectColor(false);
        widthCalculator.clearMode();
        Guid guid = Guid.newGuid();
        title = DrawingUtils.newBuilder("{").append(StringUtil2.encodeGuid(guid)).append("}").toString();
        eventHandler = new FlagSet(this);
        views = new ArrayList();
        CipherSpec view = new CipherSpec(this);
        views.add(view);
        cellData = new Worksheet4(this);
    }

    /**
     * row and col give the split cell, and freezeRows and freezeCols the number of rows and
     * columns kept frozen; the method fills the view's pane and recomputes the first scrolled row
     * and column.
     */
    public final void freezePanes(int row, int col, int freezeRows, int freezeCols) {
        CipherSpec currentView = getView();
        currentView.getClass();
        CoordinateChecker.check(row, col);
        if (freezeRows < 0 || freezeCols < 0) {
            throw new IllegalArgumentException("Row index and column index cannot all be zero.");
        }
        if (row == 0 && col == 0) {
            throw new IllegalArgumentException("Row index and column index cannot all be zero.");
        }
        if (freezeRows == 0 && freezeCols == 0) {
            throw new IllegalArgumentException("Number of froze rows and number of froze columns cannot all be zero.");
        }
        // Read before the pane is touched, because the last step decides the split flag from the
        // mode the view had before this call.
        int originalMode = currentView.getMode();
        if (currentView.pathBuilder == null) {
            currentView.pathBuilder = new SheetPane(currentView);
        }
        SheetPane pathBuilder = currentView.pathBuilder;

        pathBuilder.getClass();
        boolean toggled = false;
        // A zero count drops that axis: row 5, col 3, freezeRows 0 becomes row 0, so only columns
        // are frozen.
        if (freezeRows == 0) {
            row = 0;
        }
        if (freezeCols == 0) {
            col = 0;
        }
        // Reached when one axis was dropped and the other split index is zero, e.g. row 0, col 4,
        // freezeCols 0 sets col to 0 as well.
        if (row == 0 && col == 0) {
            throw new IllegalArgumentException();
        }
        pathBuilder.x = row;
        pathBuilder.y = (short) col;
        pathBuilder.endX = freezeRows;
        pathBuilder.endY = freezeCols;
        int trow = 0;
        int tcol = 0;
        // Mode 1 is columns only, 0 is both axes and 2 is rows only; the frozen count on the other
        // axis is forced to 0.
        if (row == 0) {
            pathBuilder.mode = 1;
            pathBuilder.endX = 0;
            // A count larger than the split is clipped to the split; otherwise the first scrolled
            // column is split minus count, e.g. col 5 with freezeCols 2 gives tcol 3, while
            // freezeCols 7 sets endY to 5 and leaves tcol 0.
            if (freezeCols > col) {
                pathBuilder.endY = col;
            } else {
                tcol = col - freezeCols;
            }
        } else if (col != 0) {
            pathBuilder.mode = 0;
            if (freezeCols > col) {
                pathBuilder.endY = col;
            } else {
                tcol = col - freezeCols;
            }
            if (freezeRows > row) {
                pathBuilder.endX = row;
            } else {
                trow = row - freezeRows;
            }
        } else {
            pathBuilder.mode = 2;
            pathBuilder.endY = 0;
            if (freezeRows > row) {
                pathBuilder.endX = row;
            } else {
                trow = row - freezeRows;
            }
        }
        // The cell store reached through the pane, used to skip rows and columns flagged as hidden
        // when placing the scroll origin.
        Worksheet4 cells = pathBuilder.canvas.owner.cellData;
        // walk the top row back while the row stored at that index is flagged as alternate
        if(trow != 0)
            for (; trow >= 0; trow--) {
                RowSet rows = cells.sheetData;
                // A negative findIndex means no stored row exists at that index, which ends the
                // walk as if the row were shown.
                int idx = rows.columns.findIndex(trow);
                int row2;
                if (idx < 0) {
                    row2 = -1;
                }
                else {
                    row2 = rows.columns.toIndex(idx);
                }


                if (row2 == -1 || !cells.sheetData.getRowAtView(row2).isAlternate()) {
                    break;
                }
            }
        // The walk can step one past row 0 when every row down to 0 is flagged, so the index is
        // clamped back to 0.
        if(trow < 0) {
            trow = 0;
        }
        // walk the left column back while that column is hidden
        if(tcol != 0) {
            for (; tcol >= 0; tcol--) {
                int pixelIndex = cells.columnInfos.indexOf(tcol);
                if (pixelIndex <= -1 || !cells.columnInfos.entryAt(pixelIndex).isHiddenFlag()) {
                    break;
                }
            }
            if(tcol < 0) {
                tcol = 0;
            }
        }
        // The computed top row and left column go to the pane's canvas before write() and the
        // layout update use them.
        pathBuilder.canvas.row = trow;
        pathBuilder.canvas.col = tcol;
        pathBuilder.write();
        currentView.updateLayout(true);
        // Passes false when the view was already in mode 1 or 2 before this call, otherwise true,
        // since toggled is never changed.
        currentView.setSplit(!(originalMode == 2 || originalMode == 1 ? true : toggled));
    }

    /**
     * Returns the first row at or after the view's current row that is not hidden, and moves the
     * view's row field forward as it skips; -1 means no such row up to index 1048575.
     */
    public final int getLastRow() {
        if (getView().row > ((1 << 20) - 1)) {
            return -1;
        }
        // When rows are hidden by default, the first stored row not flagged as alternate wins, in
        // the store's iteration order.
        if(this.cellData.isDefaultRowHidden()) {
            Iterator iterator = this.cellData.sheetData.iterator();
            while (iterator.hasNext()) {
                TableRow tableRow = (TableRow) iterator.next();
                if (!tableRow.isAlternate()) {
                    return tableRow.getRowId();
                }
            }
        }
        while(true) {
            Worksheet4 cells = this.cellData;
            int row = getView().row;
            ItemSequence cache = cells.sheetData.cache.itemsAt(row);
            // A row with no cache entry follows the sheet's default hidden setting; otherwise the
            // flag comes from the first byte of its cached attributes.
            boolean skipRow = cache == null ? cells.isDefaultRowHidden() : Attributes.isFlagSet(cache.readByteAt(0));
            if (!skipRow) {
                break;
            } else if (getView().row >= ((1 << 20) - 1)) {
                return -1;
            } else {
                getView().row++;
            }
        }
        return getView().row;
    }

    public final Color2 getColumnStyle() {
        // Indexes of 64 and up fall outside the palette and yield a new default Color2; lower ones
        // are looked up in the workbook metadata.
        if (getView().styleIndex >= 64) {
            return new Color2();
        }
        return workbook.getMetadata().getColorAt(getView().styleIndex);
    }


    public final void setGridlinesHidden(boolean toggle) {
        CipherSpec view = getView();
        // Bit 0x2 of the view flags; clearing with 0xfffd also drops every bit above the low 16,
        // e.g. 0x10006 becomes 0x0004.
        view.flags = toggle ? view.flags | 2 : view.flags & 0xfffd;
    }

    public final void setName(String sheetName) {
        // An empty name, as StringUtil.isEmpty judges it, leaves the sheet unchanged without an
        // error.
        if (StringUtil.isEmpty(sheetName)) {
            return;
        }
        // Names of 31 characters pass, 32 or more throw.
        if (sheetName.length() >= 32) {
            throw new SheetStateException(6, "The max length of the sheet name is 31");
        }
        for (int p = 0; p < sheetName.length(); p++) {
            char chr = sheetName.charAt(p);
            switch (chr) {
                case '*':
                case '/':
                case ':':
                case '[':
                case '\\':
                case ']':
                case '?':
                    throw new SheetStateException(6, "Worksheet name could not contain any following characters :  : \\ / ? * [  or ]");
            }
        }
        // The duplicate check is skipped when only the case changes, so "sheet1" may become
        // "Sheet1" on the same sheet.
        if(!UtilityHelper.equalsIgnoreCase(sheetName, this.name)) {
            for(int i = 0; i < this.workbook.size(); i++) {
                Worksheet2 ws = workbook.getSheet(i);
                if (UtilityHelper.equalsIgnoreCase(ws.name, sheetName)) {
                    throw new SheetStateException(6, "The same worksheet name already exists");
                }
            }
        }

        for(int i = 0; i < this.workbook.size(); i++) {
            Worksheet2 ws = workbook.getSheet(i);
            Iterator iter = ws.formulas.iterator();
            while (iter.hasNext()) {
                Chart deps = (Chart)iter.next();
                if(deps.formula != null) {
                    String formula = deps.formula;
                    int sharpIndex = formula.indexOf("!");
                    // Only a formula whose text before its first '!' equals the old name, ignoring
                    // case, is rewritten; a quoted prefix such as 'My Sheet' does not match
                    // because the quotes are part of the prefix.
                    if (sharpIndex != -1 && UtilityHelper.equalsIgnoreCase(formula.substring(0, sharpIndex + 0), this.name)) {
                        deps.formula = android.support.v4.media.a_2.g(sheetName, formula.substring(sharpIndex));
                    }
                }
            }

            // Quoted old and new prefixes built once per sheet for hyperlink targets that start
            // with a quote.
            String sharpName = com.itextpdf.text.pdf.a_2.appendBoth(DrawingUtils.newBuilder("'"), this.name, "'!");
            String sum = androidx.activity.m_2.e("'", sheetName, "'!");

            iter = ws.hyperlinks.iterator();
            while (iter.hasNext()) {
                HyperlinkInfo info = (HyperlinkInfo) iter.next();
                // Character 33 is '!', so only targets that refer to a sheet are examined.
                if (info.target != null && info.target.indexOf(33) != -1) {
                    String target = info.target;
                    // Quoted targets swap 'old'! for 'new'!, and unquoted ones swap old! for new!.
                    info.target = target.charAt(0) == '\'' ? StringUtil.replace(target, sharpName, sum) : StringUtil.replace(target, com.itextpdf.text.pdf.a_2.appendBoth(new StringBuilder(), this.name, "!"), sheetName + "!");
                }
            }
        }

        // The name is stored only after the rewrites, because they match against the old value of
        // this field.
        this.name = sheetName;
        Workbook3 book = this.workbook;
        // Drops the workbook's sheet index cache and each defined name's cached value, so they are
        // computed again under the new name.
        book.sheetIndexCache = null;
        for (int i = 0; i < book.names.getCount(); i++) {
            book.names.getEntryAt(i).cachedValue = null;
        }
    }

    public final void setFilterMode(boolean filterMode) {
        CipherSpec view = getView();
        // True ORs in 0x600; false masks with 0xfdff, which clears 0x200 and every bit above the
        // low 16.
        view.flags = filterMode ? view.flags | 0x600 : view.flags & 0xfdff;
    }

    public final void setVisibilityState(int vis) {
        // Any stored value other than 1 or 2 counts as visible (0) for the no-change test.
        int vi = visibility == 1 ? 1 : visibility == 2 ? 2 : 0;
        if (vi == vis) {
            return;
        }
        // Showing a sheet also makes it the active sheet.
        if (vis == 0) {
            visibility = 0;
            workbook.setActiveSheet(sheetIndex);
        } else if (visibility == 0) {
            int i = sheetIndex;
            do {
                i++;

                if (i >= workbook.size()) {
                    i = -1;
                    break;
                }
            } while (!workbook.getSheet(i).isVisible());
            if (i == -1) {
                int j;
                for (j = sheetIndex - 1; j >= 0; j--) {
                    if (workbook.getSheet(j).isVisible()) {
                        i = j;
                        break;
                    }
                }
            }
            if (i == -1) {
                // Hiding the last visible sheet is refused with error code 10, and the visibility
                // byte stays unchanged.
                throw new SheetStateException(10, "A workbook must contain at least a visible worksheet");
            } else {
                visibility = (byte) vis;
                setFilterMode(false);
                int trim = sheetIndex;
                // When the hidden sheet was the first visible tab, the sheet found above becomes
                // both the window's active sheet and the first visible tab.
                if (workbook.getFirstVisibleTab() == trim) {
                    workbook.book.settings.getWindow().activeSheet = i;
                }
                if (workbook.getFirstVisibleTab() == trim) {
                    workbook.setFirstVisibleTab(i);
                }
            }
        } else {
            // Moving between hidden (1) and very hidden (2) stores the value without the search or
            // tab moves.
            visibility = (byte) vis;
        }
    }

    /**
     * Same rule as setVisibilityState, but hiding always stores 1.
     */
    public final void setVisible(boolean visibility) {
        if (isVisible() == visibility) {
            return;
        }
        if (visibility) {
            this.visibility = 0;
            workbook.setActiveSheet(sheetIndex);
        } else {

            int s = sheetIndex;
            do {
                s++;
                if (s >= workbook.size()) {
                    s = -1;
                    break;
                }
            } while (!workbook.getSheet(s).isVisible());

            if (s == -1) {
                for (int i = sheetIndex - 1; i >= 0; i--) {
                    if (workbook.getSheet(i).isVisible()) {
                        s = i;
                        break;
                    }
                }
            }

            if (s == -1) {
                throw new SheetStateException(10, "A workbook must contain at least a visible worksheet");
            }
            this.visibility = 1;
            setFilterMode(false);

            if (workbook.getFirstVisibleTab() == sheetIndex) {
                workbook.book.settings.getWindow().activeSheet = s;
            }
            if (workbook.getFirstVisibleTab() == sheetIndex) {
                workbook.setFirstVisibleTab(s);
            }
        }
    }

    /**
     * Adds flag to the layout context's dirty flags before the cell data marks the requested caches
     * stale (invalidateCaches).
     */
    public final void setFlags(int flag) {
        // The bit stays set in the workbook's shared handler until updateFlags clears it.
        TextLayoutHolder impl = workbook.book.handler;
        impl.dirtyFlags |= flag;
        cellData.invalidateCaches(flag);
    }

    public final void applyRowRange(ViewFlags range) {
        // A sheet with no stored rows leaves the range untouched.
        if (cellData.sheetData.getRowCount() == 0) {
            return;
        }
        range.dirty = true;
        range.visible = true;
        RowSet rowM = cellData.sheetData;
        // The last row in view order supplies the end row id, so the run spans row 0 to the last
        // stored row.
        TableRow row = rowM.getRowAtView(rowM.getRowCount() - 1);
        ChartRenderer.runWithState(cellData, 0, row.getRowId(), range);
    }

    public final void updateFlags(int flag) {
        // Refreshes the cell store first, then drops each shared cache named in flag unless the
        // handler's own flags still ask to keep it.
        cellData.refreshCaches(flag);
        TextLayoutHolder impl = this.workbook.book.handler;
        // Both text builders are disposed and nulled together, so the next user has to build them
        // again.
        if (StringUtil.hasFlag(flag, 2097153) && !StringUtil.hasFlag(impl.flags, 2097153)) {
            final FormulaTextBuilder primaryBuilder = impl.textBuilder;
            if (primaryBuilder != null) {
                primaryBuilder.dispose();
                impl.textBuilder = null;
            }
            final FormulaTextBuilder secondaryBuilder = impl.secondTextBuilder;
            if (secondaryBuilder != null) {
                secondaryBuilder.dispose();
                impl.secondTextBuilder = null;
            }
        }
        if (StringUtil.hasFlag(flag, 4194305) && !StringUtil.hasFlag(impl.flags, 4194305)) {
            final FormulaParser2 primaryParser = impl.parser;
            if (primaryParser != null) {
                primaryParser.dispose();
                impl.parser = null;
            }
            final FormulaParser2 secondaryParser = impl.secondParser;
            if (secondaryParser != null) {
                secondaryParser.dispose();
                impl.secondParser = null;
            }
        }
        if (StringUtil.hasFlag(flag, 8388609) && !StringUtil.hasFlag(impl.flags, 8388609)) {
            final Traversal traversal = impl.traversal;
            if (traversal != null) {
                traversal.dispose();
                impl.traversal = null;
            }
        }
        // Uses only bits 0x1000000 and 0x2000000: the secondary traversal is dropped when flag has
        // either of them and the handler's flags have neither.
        if ((flag & ~0xfffff & 0x3000000) != 0 && (~0xfffff & impl.flags & 0x3000000) == 0) {
            final Traversal secondaryTraversal = impl.secondTraversal;
            if (secondaryTraversal != null) {
                secondaryTraversal.dispose();
                impl.secondTraversal = null;
            }
        }
        // Clears exactly the bits passed in, e.g. dirty 0b1110 with flag 0b0110 leaves 0b1000.
        impl.dirtyFlags = ~flag & impl.dirtyFlags;
    }

    /**
     * Returns "A1" when the view has no record list or an empty one.
     */
    public final String getActiveCell() {
        RecordList c = getView().recordList;
        if (c == null) {
            return "A1";
        }
        if (c.size() < 1) {
            return "A1";
        }
        SheetPane ownerPath = ((CipherSpec) c.owner).pathBuilder;
        // Without a pane, level 3 is matched; with one, the pane's mode is matched.
        int k = ownerPath == null ? 3 : ownerPath.mode;
        int n = c.size() - 1;
        // Searches from the last entry backward, so the latest entry whose low byte equals that
        // level gives the address.
        while (n > -1) {
            RegionIndex cz = (RegionIndex) c.items.get(n);
            if ((cz.level & 255) == (k & 255)) {
                return CellNames.toAddress(cz.row, cz.column);
            }
            n--;
        }
        return "A1";
    }

    /**
     * Get bitmap image data
     */
    public final byte[] getImageData() {
        if (this.imageBytes != null) {
            // Each call that reaches the decode path encodes a new image, because the result is
            // not stored in imageBytes.
            return this.imageBytes;
        }
        ArrayList arr = this.imageChunks;
        if (arr != null) {
            int r = 1;
            byte[] buf = (byte[]) arr.get(0);
            int width = DocUtils.readUnsignedShort(16, buf) & 65535;
            int height = DocUtils.readUnsignedShort(18, buf) & 65535;
            // Rows are padded to a multiple of 4 bytes, e.g. width 5 gives 15 bytes and 1 pad
            // byte.
            int remainder = width * 3 % 4;
            final byte pad = (byte) (remainder == 0 ? 0 : 4 - remainder);
            int k = 24;

            ImageCodec image = new app.chart.geom.Canvas(width, height);
            // Rows are stored bottom-up, so the first stored row becomes the last image row.
            for (int d = height - 1; d >= 0; --d) {
                for (int w = 0; w < width; ++w) {
                    // When a chunk is used up, reading continues in the next chunk after its
                    // 4-byte header; each of the three colour bytes checks this on its own.
                    if (k >= buf.length) {
                        buf = (byte[]) this.imageChunks.get(r++);
                        k = 4;
                    }
                    // Pixels are stored in blue, green, red byte order.
                    final int blue = buf[k++] & 0xff;
                    if (k >= buf.length) {
                        buf = (byte[]) this.imageChunks.get(r++);
                        k = 4;
                    }
                    final int green = buf[k++] & 0xff;
                    if (k >= buf.length) {
                        buf = (byte[]) this.imageChunks.get(r++);
                        k = 4;
                    }
                    final int red = buf[k++] & 0xff;
                    final Color2 color = Color2.fromRgb(red, green, blue);
                    image.bitmap.setPixel(w, d, color.argb);
                }
                k += pad;
                // Padding that runs past the chunk's end carries into the next chunk after its
                // header, e.g. a 100-byte chunk with k at 101 resumes at offset 5; it is not done
                // after the last row.
                if (d != 0 && k >= buf.length) {
                    k = k - buf.length + 4;
                    buf = (byte[]) this.imageChunks.get(r++);
                }
            }
            ByteStream bt = new ByteStream();
            try {
                image.writeTo(bt, ImageFormat.DEFAULT);
                image.release();
                return bt.toByteArray();
            } finally {
                bt.close();
            }
        }
        // Null when the sheet holds neither encoded bytes nor chunks.
        return null;
    }

    @Override
    public final String toString() {
        // A fixed prefix, the name and a closing " ]", passed through StringUtil2.encodeGuid.
        return StringUtil2.encodeGuid(DrawingUtils.newBuilder("Aspose.Cells.Worksheet[ ").append(name).append(" ]"));
    }

    public final int getFirstVisibleColumn() {
        // Column indexes run up to 16383; the loop moves the view's column forward past hidden
        // columns and returns -1 if it reaches 16383 while still hidden.
        if (getView().col > ((1 << 14) - 1)) {
            return -1;
        }
        while (cellData.isColumnHidden(getView().col)) {
            if (getView().col >= ((1 << 14) - 1)) {
                return -1;
            }
            getView().col++;
        }
        return getView().col;
    }

    public final boolean isGridlinesHidden() {
        return ((getView().flags & (65535)) & (1 << 1)) != 0;
    }

    public final boolean isVisible() {
        return this.visibility == 0;
    }

    public final RowData getRowData() {
        return this.cellData.rowData;
    }

    public final int getDefaultColumnWidth() {
        // A cleared mode means the default of 64; otherwise the calculator resolves a width from
        // the workbook, with 64 as its base.
        if (widthCalculator.isModeCleared()) {
            return 64;
        }
        // Out-parameter required by resolveWidth; its value is not read here.
        boolean[] flag = new boolean[]{false};
        return widthCalculator.resolveWidth(workbook, 64, false, flag);
    }

    public final int getSheetIndex() {
        return sheetIndex;
    }

    public final ArrayList getListObjects() {
        return listObjects;
    }

    public final TableList getTables() {
        // Like the other lazy getters, creates the collection on first call and returns the same
        // object afterwards.
        if (tables == null) {
            tables = new TableList(this);
        }
        return tables;
    }

    public final CellList2 getDrawingObjects() {
        if (drawingObjects == null) {
            drawingObjects = new CellList2(0, this);
        }
        return drawingObjects;
    }

    public final void setViewOption(int option) {
        getView().setOption(option);
    }

    public final PictureTable getProtectedRanges() {
        if (protectedRanges == null) {
            protectedRanges = new PictureTable(2);
        }
        return protectedRanges;
    }

    public final FontInfo getAutoFilter() {
        if (autoFilter == null) {
            autoFilter = new FontInfo(this, this);
        }
        return autoFilter;
    }

    public final VisibilityFlags getViewSettings() {
        return viewSettings;
    }

    public final Info getDataSource() {
        // A chart sheet (type 2) with at least one chart takes its data from the first chart;
        // every other case uses the cell store's calc engine.
        if (sheetType == 2 && formulas.size() > 0) {
            return formulas.getAt(0).getChartData();
        }
        return cellData.calcEngine;
    }

    public final DataCollection getColumnStore() {
        if (columnStore == null) {
            columnStore = new DataCollection(0, getCellTable());
        }
        return columnStore;
    }

    public final Info getPageSetup() {
        return getDataSource();
    }

    public final void setVisibilityFlags(boolean hidden, boolean veryHidden) {
        // Stores 2 when veryHidden is true and 1 otherwise, without the visible-sheet check or tab
        // moves setVisible performs.
        this.visibility = (byte) (veryHidden ? 2 : 1);
    }

    public final void setDefaultColumnWidth(int width) {
        // Widths of 64 and up clear the mode; a smaller width such as 48 is stored with mode 3.
        if (width >= 64) {
            widthCalculator.clearMode();
        } else {
            widthCalculator.setMode(3, width);
        }
    }

    public final void setListObjects(ArrayList arr) {
        listObjects = arr;
    }

    public final CipherSpec getView() {
        return (CipherSpec) views.get(0);
    }

    public final StyleFlags getPageLayout() {
        if (pageLayout == null) {
            pageLayout = new StyleFlags();
        }
        return pageLayout;
    }

    public final PropertyList getOutline() {
        if (outline == null) {
            outline = new PropertyList(1);
        }
        return outline;
    }

    public final RangeList getValidations() {
        if (validations == null) {
            validations = new RangeList(this);
        }
        return validations;
    }

    public final ShapeList getCellTable() {
        if (cellTable == null) {
            cellTable = new ShapeList(workbook, this, workbook.getPrefixFormats(), this, -1);
        }
        return cellTable;
    }

    public final boolean isRowColHeadersHidden() {
        // Bit 0x1 of the view flags, the same bit showsFormulas reads.
        return ((getView().flags & (65535)) & 1) != 0;
    }

    public final boolean isSelected() {
        return getView().hasSelection();
    }

    public final DataCollection getRowStore() {
        if (this.rowStore == null) {
            this.rowStore = new DataCollection(1, this);
        }
        return this.rowStore;
    }

    public final RecordList getMergedRanges() {
        // Backed by the selection field and created on first use over getCellTable.
        if (selection == null) {
            selection = new RecordList(0, getCellTable());
        }
        return selection;
    }

    public final ConnectionList getDrawings() {
        if (this.drawings == null) {
            this.drawings = new ConnectionList(0, this);
        }
        return this.drawings;
    }

    public final BlockList getConditionalFormats() {
        if (conditionalFormats == null) {
            conditionalFormats = new BlockList(this);
        }
        return conditionalFormats;
    }

    public final NamedItemList getPivotTables() {
        if (pivotTables == null) {
            pivotTables = new NamedItemList(1, getCellTable());
        }
        return pivotTables;
    }

    public final RangeList getSheetRanges() {
        return sheetRanges;
    }

    public final PictureTable getPictureTable() {
        if (pictureTable == null) {
            pictureTable = new PictureTable();
        }
        return pictureTable;
    }

    public final int getZoomLevel() {
        return getView().getCurrentCol();
    }

    public final boolean isRightToLeft() {
        // Bit 0x40 of the view flags.
        return ((getView().flags & (65535)) & (1 << 6)) != 0;
    }

    public final boolean isSparklinesEnabled() {
        return (flags & (1 << 14)) != 0;
    }

    public final boolean isHeadingsVisible() {
        int viewFlags = getView().flags;
        // Bit 0x10 of the view flags, the same bit showsZeros reports.
        return ((viewFlags & (65535)) & (1 << 4)) != 0;
    }

    public final boolean hasDataValidations() {
        // Reports false without creating the list when validations were never requested.
        if (validations == null) {
            return false;
        }
        return validations.getCount() != 0;
    }

    /** The sheet's drawing layer: the shapes read from or written to its drawing records. */
    public final ShapeList getDrawing() {
        return getCellTable();
    }

    /** Selects or deselects the sheet's tab (bit 0x200 of the window flags, as WINDOW2 stores it). */
    public final void setSelected(boolean selected) {
        CipherSpec view = getView();
        view.flags = selected ? view.flags | 0x200 : view.flags & ~0x200;
    }

    /** Whether the sheet has an autofilter (getAutoFilter creates one on first use). */
    public final boolean hasAutoFilter() {
        return this.autoFilter != null;
    }

    /** The sheet's sparkline groups (LayoutBox) as they stand: drawings, null when the sheet never had any. */
    public final ConnectionList sparklineGroups() {
        return drawings;
    }

    /** The sheet's sparkline groups, made on first use. */
    public final ConnectionList getSparklineGroups() {
        return getDrawings();
    }

    /** The factors text fonts are divided by to fit the sheet's scale; computed once, on first need. */
    public double[] scaleFactors;

    /** The sheet's charts (the charts list). */
    public final FormulaStore getChartObjects() {
        return this.charts;
    }

    /** The sheet's OLE objects (object type 24), as the drawing reader and the shape list keep them. */
    public RecordList2 oleObjects;

    /** The sheet's OLE objects, made on first use. */
    public final RecordList2 getOleObjects() {
        if (oleObjects == null) {
            oleObjects = new RecordList2();
        }
        return oleObjects;
    }

    /** Whether the sheet holds drawing objects (shapes, pictures, charts). */
    public final boolean hasDrawings() {
        // Reads the field directly so that asking does not create the shape list.
        return this.cellTable != null && this.cellTable.size() > 0;
    }

    /** Whether zero values are shown (bit 0x10 of the window flags, as WINDOW2 stores it; isHeadingsVisible reads the same bit). */
    public final boolean showsZeros() {
        return isHeadingsVisible();
    }

    /** Whether cells show their formulas instead of their values (bit 0x1 of the window flags). */
    public final boolean showsFormulas() {
        // Reads the same bit as isRowColHeadersHidden.
        return (getView().flags & 0x1) != 0;
    }

    /**
     * As setVisible; with check false only the state is stored, without the visible-sheet rule
     * and tab moves (a reader hides tables before the workbook's other sheets exist).
     */
    public final void setVisible(boolean visibility, boolean check) {
        if (check) {
            setVisible(visibility);
        } else {
            this.visibility = (byte) (visibility ? 0 : 1);
        }
    }

    /** The sheet's query tables, made on first use. */
    public java.util.ArrayList<QueryTable> queryTables;

    public final java.util.ArrayList<QueryTable> getQueryTables() {
        // Created empty on first call and reused afterwards.
        if (this.queryTables == null) {
            this.queryTables = new java.util.ArrayList<>();
        }
        return this.queryTables;
    }

    /** The sheet's pictures (getColumnStore: the kind-0 collection over the sheet's shapes), as the BIFF reader names it. */
    public final DataCollection getPictures() {
        return getColumnStore();
    }

    /** The cell at row and column with its position; create makes a missing cell. */
    public final CellEntry getCell(int row, int column, boolean create) {
        // Wraps whatever the cell store returns for the position together with the row and column
        // asked for.
        return new CellEntry(this.cellData.getCell(row, column, create), row, column);
    }
}
