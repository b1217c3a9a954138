package app.shape;

import app.chart.SeriesLayout;
import app.common.RangeUtil;
import app.util.ListUtil;
import app.io.ByteStream;
import app.pdf.DefaultPageWriter;
import app.pdf.TimeSource;
import app.util.TextUtil;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shape whose state is pulled from its linked cell. evaluate returns numericResult, which only the
 * type-11 branch changes.
 */
public final class ControlValueNode extends SheetShape {
    public int numericResult;
    public boolean enabled = true;

    public ControlValueNode(ShapeList si) {
        super(si, 11, si);
        this.textFrame = new TextDocument(si.workbook, this);
    }

    /**
     * Does nothing when data is null and returns the last numericResult.
     */
    public final int evaluate() {
        if (this.data != null) {
            switch (getType()) {
                // Type 8 with image data renders the referenced range into new image bytes.
                // Without image data it pushes the linked cell into the connector control instead.
                case 8:
                    if (this.imageData != null) {
                        StyleSink er = parseTable(this.imageData);
                        // An unparsable table ends the case; the connector branch is not tried
                        // either.
                        if (er == null) {
                            break;
                        }
                        ClipEntry ie = (ClipEntry) (Object) this;
                        int its = ie.getSize();
                        // Existing bytes are dropped first and replaced only by non-empty output.
                        // A render that yields nothing leaves no data.
                        ie.setData2(null);
                        // The active sheet is remembered so it can be put back after exporting.
                        int originalSelection = this.container.workbook.getActiveSheetIndex();
                        Worksheet2 si = er.sheet.workbook;
                        // Visibility 1 and 2 are kept and any other value maps to 0. The sheet is
                        // shown as state 0 during export, and this value is restored afterwards.
                        int frozenState = 0;
                        switch (si.visibility) {
                            case (byte) 1:
                                frozenState = 1;
                                break;
                            case (byte) 2:
                                frozenState = 2;
                                break;
                        }
                        si.setVisibilityState(0);
                        // Snapshot is taken before restore(bounds) replaces the data source, so it
                        // can be reinstated after output.
                        String oldData = si.getDataSource().getSnapshot();
                        CellArea allRanges = er.area;
                        // widen the range by every merged range that touches it
                        for (CellArea mergedRange : (Iterable<CellArea>) si.cellData.mergedRanges) {
                            // allRanges is the same object as er.range, so the widening changes
                            // er.range in place. Each test uses the range as widened so far.
                            CellArea intersect = RangeUtil.intersect(mergedRange, allRanges);
                            if (intersect != null) {
                                if (mergedRange.startRow < allRanges.startRow) {
                                    allRanges.startRow = mergedRange.startRow;
                                }
                                if (mergedRange.startColumn < allRanges.startColumn) {
                                    allRanges.startColumn = mergedRange.startColumn;
                                }
                                if (mergedRange.endRow > allRanges.endRow) {
                                    allRanges.endRow = mergedRange.endRow;
                                }
                                if (mergedRange.endColumn > allRanges.endColumn) {
                                    allRanges.endColumn = mergedRange.endColumn;
                                }
                            }
                        }
                        er.area = allRanges;
                        si.getDataSource().restore(er.area.toRangeString());
                        ExportOptions edv = new ExportOptions();
                        edv.dpiX = (int) TimeSource.getDpi();
                        edv.compress = true;
                        // dpiY copies dpiX so both axes use the same resolution.
                        edv.dpiY = edv.dpiX;
                        edv.keepColumnWidths = true;
                        edv.includeHidden = true;
                        edv.fitToPage = true;
                        edv.setImageType(its);
                        edv.outputBlankPage = true;
                        Workbook2 book = si.workbook.book;
                        // The byte cap applies only to the BYTE_LIMITED format.
                        if (edv.getImageFormat() == CellType.BYTE_LIMITED) {
                            edv.maxBytes = 139273;
                        }
                        DocumentExporter PDFRendererP1 = new DocumentExporter(book);
                        FontFallback builderW = new FontFallback(
                                edv.embedFonts ? book.sheets.getDefaultFont().getName() : null);
                        PDFRendererP1.pageWriter = new DefaultPageWriter(builderW);
                        PDFRendererP1.reset();
                        new HashMap();
                        PDFRendererP1.context.getDataTable();
                        PDFRendererP1.prepareSheet(si, edv, true);
                        Paginator re = new Paginator(PDFRendererP1.context, PDFRendererP1, edv);
                        re.writer = PDFRendererP1.pageWriter;
                        re.collect(si, true);
                        FragmentLifecycleHolder res = new FragmentLifecycleHolder();
                        res.lifecycle = PDFRendererP1.context.settings.lifecycle;
                        res.manager = new LineWrapper(PDFRendererP1.context, true);
                        PDFRendererP1.pages = new ArrayList();
                        // bi holds the previous element's sheet index. It starts at -1 so the
                        // first element counts as a new sheet. Page numbers restart at a sheet's
                        // first page number whenever the sheet changes and that number is not
                        // automatic; otherwise they keep counting. For example, two elements on a
                        // sheet with first page number 5 become pages 5 and 6.
                        int bi = -1;
                        int i = 1;
                        for (int imageIndex = 0; imageIndex < re.elements.size(); imageIndex++) {
                            ElementProps ref = (ElementProps) re.elements.get(imageIndex);
                            Worksheet2 wsi2 = PDFRendererP1.context.sheets.getSheet(ref.startRow);
                            if (!(wsi2.sheetIndex == bi || wsi2.getDataSource().isAutoPageNumber())) {
                                i = wsi2.getDataSource().firstPageNumber;
                            }
                            Event page = new Event(wsi2, ref, i, re.elements.size(), re.elements, edv, PDFRendererP1,
                                    imageIndex, res);
                            i++;
                            bi = wsi2.sheetIndex;
                            ListUtil.add(page, PDFRendererP1.pages);
                        }
                        // With nothing to lay out but shapes present, one blank page is still
                        // produced.
                        if (re.elements.size() == 0 && edv.outputBlankPage) {
                            ListUtil.add(PDFRendererP1.createBlankPage(), PDFRendererP1.pages);
                        }
                        PDFRendererP1.restoreState(true);
                        ArrayList pages = PDFRendererP1.pages;
                        if (pages != null) {
                            pages.size();
                        }
                        new ArrayList();
                        ByteStream fbbis = new ByteStream();
                        PDFRendererP1.renderPage(0, edv, fbbis);
                        // Only non-empty output pins the shape and replaces its data.
                        if (fbbis.size() > 0) {
                            ie.pinned = true;
                            ie.setData2(fbbis.toByteArray());
                        }
                        fbbis.close();
                        // State is undone in reverse order: data source, then visibility, then
                        // active sheet.
                        er.sheet.workbook.getDataSource().restore(oldData);
                        si.setVisibilityState(frozenState);
                        if (originalSelection != this.container.workbook.getActiveSheetIndex()) {
                            this.container.workbook.setActiveSheet(originalSelection);
                            break;
                        }
                        break;
                    }
                    // Copies the linked cell into the connector's control data and sets flag bit
                    // 40 on it.
                    ShapeBase cd = getConnectorShape();
                    if (cd != null) {
                        Cell7 cell2 = getCellRange(false);
                        if (cell2 != null) {
                            String linkedText = cell2.getText();
                            int type = cd.getType();
                            // "2" is the text for any flag state other than 0 and 1.
                            String t2 = "2";
                            switch (type) {
                                case 1:
                                    CheckBoxRecord chb = (CheckBoxRecord) cd;
                                    ((ExtendedControlData) chb.data).linkedText = linkedText;
                                    int bit = chb.getFlagBit(40);
                                    chb.flags |= bit;
                                    break;
                                case 2:
                                    ListBoxRecord lb = (ListBoxRecord) cd;
                                    // State 0 gives "0", state 1 gives "1", anything else gives
                                    // "2".
                                    switch (SeriesLayout.getFlagState(cell2)) {
                                        case 0:
                                            ((ExtendedControlData) lb.data).linkedText = "0";
                                            break;
                                        case 1:
                                            t2 = "1";
                                            ((ExtendedControlData) lb.data).linkedText = t2;
                                            break;
                                        default:
                                            ((ExtendedControlData) lb.data).linkedText = t2;
                                            break;
                                    }
                                    int bit2 = lb.getFlagBit(40);
                                    lb.flags |= bit2;
                                    break;
                                case 3:
                                    CounterTable sr = (CounterTable) cd;
                                    ((ExtendedControlData) sr.data).linkedText = linkedText;
                                    int bit4 = sr.getFlagBit(40);
                                    sr.flags |= bit4;
                                    break;
                                case 4:
                                    IndexedMapper tfr = (IndexedMapper) cd;
                                    ((ExtendedControlData) tfr.data).linkedText = linkedText;
                                    boolean hasText = !TextUtil.isEmpty(linkedText);
                                    int bit5 = tfr.getFlagBit(40);
                                    // Text fields set the bit only when the linked text is
                                    // non-empty and clear it otherwise. The other control types
                                    // always set it.
                                    tfr.flags = hasText ? tfr.flags | bit5 : tfr.flags & ~bit5;
                                    break;
                                case 6:
                                case 9:
                                    BaseTask cb = (BaseTask) cd;
                                    switch (SeriesLayout.getFlagState(cell2)) {
                                        case 0:
                                            t2 = "0";
                                            break;
                                        case 1:
                                            t2 = "1";
                                            break;
                                        default:
                                            break;
                                    }
                                    cb.getControlData().linkedText = t2;
                                    int bit3 = cb.getFlagBit(40);
                                    cb.flags |= bit3;
                                    break;
                            }
                            int type2 = cd.getType();
                            // Types 1, 2, 3, 4, 6 and 10 re-render their image; type 9 sets its
                            // text but is not re-rendered.
                            boolean mustPreRender = false;
                            switch (type2) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 6:
                                case 10:
                                    mustPreRender = true;
                                    break;
                            }
                            if (mustPreRender) {
                                ClipEntry ie2 = (ClipEntry) (Object) this;
                                int its = ie2.getSize();
                                ExportOptions edv2 = new ExportOptions();
                                edv2.setImageType(its);
                                edv2.outputBlankPage = true;
                                ByteStream fbbis2 = new ByteStream();
                                ie2.render(fbbis2, edv2);
                                // Stored bytes are replaced only when rendering produced output.
                                if (fbbis2.size() > 0) {
                                    ie2.setData2(fbbis2.toByteArray());
                                }
                                fbbis2.close();
                            }
                        }
                    }
                    break;
                default:
                    Cell7 cell3 = getCellRange(false);
                    if (cell3 != null) {
                        String linkedText2 = cell3.getText();
                        // Boolean cells give 1 or 0. Numeric types 1 and 4 are floored, and
                        // negatives become 0, so 2.7 gives 2 and -3.2 gives 0. Any other value
                        // type leaves 0.
                        double flagState = 0.0;
                        switch (cell3.getValueType()) {
                            case 0:
                                if (cell3.isTrue()) {
                                    flagState = 1.0;
                                    break;
                                } else {
                                    flagState = 0.0;
                                    break;
                                }
                            case 1:
                            case 4:
                                flagState = Math.floor(cell3.getNumber());
                                if (flagState < 0.0) {
                                    flagState = 0.0;
                                    break;
                                }
                                break;
                        }
                        switch (getType()) {
                            case 2:
                            case 3:
                            case 4:
                            case 6:
                                getTextFrame().setText(linkedText2);
                                break;
                            case 11:
                                // Any number whose ceiling is non-zero counts as 1, so 0.2 gives
                                // 1. Math.ceil(-0.5) is -0.0, which equals 0, so it gives 0. Only
                                // the "#N/A" text gives 2. Other errors and types keep the
                                // previous result.
                                switch (cell3.getValueType()) {
                                    case 0:
                                        this.numericResult = cell3.isTrue() ? 1 : 0;
                                        break;
                                    case 1:
                                        this.numericResult = Math.ceil(cell3.getNumber()) != 0 ? 1 : 0;
                                        break;
                                    case 2:
                                        if ("#N/A".equals(cell3.getText())) {
                                            this.numericResult = 2;
                                        }
                                        break;
                                    case 4:
                                        this.numericResult = Math.ceil(cell3.getNumber()) != 0 ? 1 : 0;
                                        break;
                                }
                                break;
                            case 12:
                                // The cell value is 1-based. A value of 0 gives -1, which selects
                                // no option. Buttons in a chart group are counted among that
                                // group's children; otherwise among top-level shapes outside any
                                // chart.
                                int checkedOption = (int) (flagState - 1.0);
                                GroupShape2 chart = getParent();
                                if (chart != null) {
                                    ArrayList children = chart.children;
                                    int optionCount = 0;
                                    for (int i2 = 0; i2 < children.size(); i2++) {
                                        if (((SheetShape) children.get(i2)).getType() == 12) {
                                            ((ControlValueNode) children.get(i2)).selected = optionCount == checkedOption;
                                            optionCount++;
                                        }
                                    }
                                    break;
                                } else {
                                    int optionCount2 = 0;
                                    for (int i3 = 0; i3 < this.container.getShapeCount(); i3++) {
                                        if (this.container.getShape(i3).getType() == 12
                                                && this.container.getShape(i3).getParent() == null) {
                                            ((ControlValueNode) this.container.getShape(i3)).selected = optionCount2 == checkedOption;
                                            optionCount2++;
                                        }
                                    }
                                    break;
                                }
                            case 16:
                                ((SpinnerShape) (Object) this).value = (int) flagState;
                                break;
                            case 17:
                                CurveShape gb = (CurveShape) (Object) this;
                                int current = (int) flagState;
                                // The value is clamped to [min, max]. When min exceeds max, the
                                // max test wins.
                                if (current > gb.max) {
                                    current = gb.max;
                                } else if (current < gb.min) {
                                    current = gb.min;
                                }
                                gb.value = current;
                                break;
                            case 18:
                                ListBoxModel ctf = (ListBoxModel) (Object) this;
                                int linkedRangeSize = ctf.getMaxValue();
                                // 1-based value to 0-based index, clamped to the last entry. Index
                                // -1 clears the selection, which also happens whenever the linked
                                // range is empty.
                                int flagState2 = (int) (flagState - 1.0);
                                if (flagState2 >= linkedRangeSize) {
                                    flagState2 = linkedRangeSize - 1;
                                }
                                if (flagState2 != -1) {
                                    ctf.selectedIndexes = new ArrayList();
                                    ListUtil.add(flagState2, ctf.selectedIndexes);
                                    break;
                                } else {
                                    ctf.selectedIndexes = null;
                                    break;
                                }
                            case 20:
                                SharedStringEntry pic = (SharedStringEntry) (Object) this;
                                // The size comes from the shared strings, then from the alt table,
                                // and is 0 when neither exists.
                                int linkedRangeSize2;
                                if (pic.sharedStrings != null) {
                                    linkedRangeSize2 = pic.sharedStrings.length;
                                } else if (pic.altData != null) {
                                    StyleSink altTable = pic.getAltTable();
                                    linkedRangeSize2 = altTable != null ? altTable.getItemCount() : 0;
                                } else {
                                    linkedRangeSize2 = 0;
                                }
                                int stringIndex = (int) (flagState - 1.0);
                                if (stringIndex >= linkedRangeSize2) {
                                    stringIndex = linkedRangeSize2 - 1;
                                }
                                // A negative index, from value 0 or an empty list, leaves
                                // stringIndex and resolved unchanged.
                                if (stringIndex >= 0) {
                                    pic.stringIndex = stringIndex;
                                    pic.resolved = true;
                                    break;
                                } else {
                                    break;
                                }
                            case 30:
                                if (isPlaceholder()) {
                                    // Placeholders also get the text stored as a property before
                                    // the frame text is set.
                                    newTextMeasure().getProperties().setProperty(49344, 2, linkedText2);
                                }
                                getTextFrame().setText(linkedText2);
                                break;
                        }
                    }
                    break;
            }
        }
        return this.numericResult;
    }

    /** The control's settings, shared with a copy of the shape. */
    public Object settings;

    /** An option button's state: set on the one button whose 1-based place in its group the linked cell gives. */
    public boolean selected;
}
