/*
 * Models one worksheet chart: its settings, its lazily made parts (title, legend, walls, data
 * labels, series axis) and its ties to layout, style tables and image output. The type constructor
 * and setChartType both run applyChartType, which rebuilds the chart groups in elementList from
 * chartType and, for some types, loads bundled default style data. bindDataRange rewrites the
 * series' category, value and name references from the layout of a pivot table found by name,
 * using that table's SheetPaginator. updateFonts walks every styled part and gives each style an
 * index in a style table through placeElement and addLayoutItem, which share layoutBlocks (one
 * pass) and groupSlots (kept across passes). Drawing and export build a ChartConverter from
 * ExportOptions and release it in a finally block.
 */
package app.shape;

import app.util.ListUtil;
import app.chart.geom.Rect2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import app.pdf.CommentShape;
import app.pdf.TilingElement;
import app.chart2.PieChartRenderer;
import resources.ResourceLoader;
import app.io.ByteSource;
import app.io.StreamInput;
import app.util.DocUtils;
import app.util.StringUtil;
import app.util.StringUtil2;
import app.archive.ZipArchive;
import app.archive.ZipEntryInfo;

/**
 * Each instance belongs to one worksheet (parentSheet) and its workbook. Several parts are made
 * only by their getters (title, subtitle, legend, dataLabels, seriesAxis, drawingView, floor,
 * plotArea), so those fields can be null until first requested, and code reading them directly has
 * to check for null.
 */
public final class Chart {

    /**
     * Null until getChartView creates it; accept and updateFonts test it for null before touching
     * the drawings.
     */
    public ShapeList drawingView;

    public ParagraphHandler title;
    public ParagraphHandler subtitle;

    public ShapeGroup seriesAxis;

    public LayerSettings legend;

    public LazyPivotCell dataLabels;
    /**
     * Gates updateFonts: the data labels' cached style is placed only while this is true and
     * dataLabels exists.
     */
    public boolean showDataLabels;

    public ShapeContainer plotArea;

    /**
     * Built by applyChartType when StringUtil2.Y accepts the type and StringUtil2.hasNoWalls does
     * not; getWall, ensureWall and getWallOrCreate also make it on demand.
     */
    public WallState wall;
    public WallState floor;

    public boolean dirty;

    /**
     * BoundsState entries that already own a style index (their lastIndex); addLayoutItem appends
     * to it and placeElement checks it, and it survives from one updateFonts call to the next.
     */
    public ArrayList groupSlots;
    /**
     * Styles without bounds placed during the current updateFonts pass, used by placeElement to
     * reuse an equal style's index; updateFonts sets it to a new list at the start and to null at
     * the end, so placeElement depends on being called inside that pass.
     */
    public ArrayList layoutBlocks;

    public Info chartData;

    public ArrayList extensions;
    public int rowCount;
    public KeyedList theme;

    /**
     * Formula naming the pivot table the chart is bound to.
     */
    public String formula;

    public LayoutFlags printSettings;
    public StyleHolder pivotSettings;
    public FrameHeader chartFormat;

    public ShapeVisual3D view3D = null;
    public ArrayList dataTableText = null;
    public byte[] defaultStyleData = null;
    public byte[] alternateStyleData = null;
    public String autoLayoutFlags = null;
    public String pendingLabel = null;
    /**
     * -1 marks that no element is selected.
     */
    public int selectedIndex = -1;
    public int valueCount = 0;
    public int groupCount = 0;
    public boolean isLocked = false;
    public boolean isDirty = false;
    public String dataRange = null;
    public int styleIndex = -1;
    /**
     * Bit value 2 is read by hasFlag and is set by default, so hasFlag starts true; applyChartType
     * ORs in bit value 4 for sheets of sheetType 2, giving 6, and never clears it.
     */
    public byte flags = 2;
    public int mode = 0;
    public boolean visible = false;
    public boolean subType = false;
    public boolean autoResize = true;
    public int imgWidth = 0;
    /**
     * Default type 14; the type constructor styles the frame with this value before it assigns the
     * real type.
     */
    public int chartType = 14;
    public boolean showLegend = true;
    public boolean showSubtitle = true;
    /**
     * Kept within 0 to 500 by setGapWidth; the default 150 is inside that range.
     */
    public int gapWidth = 150;
    public boolean layoutDone = false;
    /**
     * applyChartType sets this to 0 for types 45, 48, 71 and 72; setFirstSliceAngle limits later
     * changes.
     */
    public int firstSliceAngle = 20;
    /**
     * applyChartType sets 90 for types 71 and 72; setElevation limits later changes.
     */
    public int elevation = 15;
    /**
     * applyChartType only ever clears this (types 3, 43, 45, 48 and 69 to 72); nothing in this
     * class sets it back to true when the type changes again.
     */
    public boolean flatLayout = true;
    public boolean showTitle = true;
    public int depthPercent = 100;
    /**
     * Set to 0 by applyChartType for types 71 and 72.
     */
    public short perspective = 15;
    public int heightPercent = 100;
    public boolean isSampled = false;
    public boolean varyColor = false;
    public double scaleX = 1.0;
    public double scaleY = 1.0;
    /**
     * Read by refreshRendering: 1 picks CommentShape.renderLayout, 2 picks applyLayout, any other
     * value follows the workbook setting isShapeRenderable.
     */
    public int layoutMode = 0;
    public boolean autoText = false;
    public ThemeSet fontStyle = null;
    public ListPair properties = null;
    public double xOffset = 0.0;
    public double yOffset = 0.0;

    public Workbook3 workbook;
    public Worksheet2 parentSheet;
    /**
     * Computed once in each constructor as the inverse of isShapeRenderable; a later change of
     * that setting is not reflected here.
     */
    public boolean isLayoutOnly;
    /**
     * Built from the sheet's cell table, or from the chart view handed to the second constructor;
     * drawWithOptions asks it for the rounded size.
     */
    public final WidgetCopier widgetCopier;

    public SeriesList seriesList;
    /**
     * Holds the chart-level text style; updateFonts fills its primaryIndex and secondaryIndex, and
     * drawWithOptions reads its n() values to derive the export padding.
     */
    public StreamTask axisLayout;
    public FormattingState formatting;
    public ShapeSize chartFrame;

    /**
     * The four axes are made in every constructor, so unlike seriesAxis they are read without null
     * checks; setAxisByType can replace them.
     */
    public ShapeGroup categoryAxis;
    public ShapeGroup valueAxis;
    public ShapeGroup secondaryValueAxis;
    public ShapeGroup secondaryCategoryAxis;

    /**
     * The chart groups, added with insertSorted; applyChartType replaces the whole list, and
     * setChartType then points each series' currentType at an entry by its index.
     */
    public ListModel elementList;

    /**
     * Created on first use with the first page number set to 0 (not automatic).
     */
    public final Info getChartData() {
        if (chartData == null) {
            // Made against the parent sheet and this chart; the first page number is forced to 0
            // and marked not automatic only here, so later changes by callers are kept.
            chartData = new Info(parentSheet, this);
            chartData.firstPageNumber = 0;
            chartData.autoFirstPageNumber = false;
        }
        return chartData;
    }

    /**
     * Builds a chart over the sheet's cell table without calling applyChartType, so elementList
     * starts empty, no wall is made and chartType stays at the default 14. The axes take type 0
     * (category) or 1 (value), with the boolean true for the primary pair and false for the
     * secondary pair, matching setAxisByType.
     */
    public Chart(Worksheet2 book) {

        workbook = book.workbook;
        this.parentSheet = book;

        isLayoutOnly = !workbook.book.settings.isShapeRenderable();
        widgetCopier = new WidgetCopier(book.getCellTable(), this);

        seriesList = new SeriesList(0, this);
        axisLayout = new StreamTask(this);

        formatting = new FormattingState();

        chartFrame = new ShapeSize(this);

        categoryAxis = new ShapeGroup(0, this, true);
        valueAxis = new ShapeGroup(1, this, true);

        secondaryValueAxis = new ShapeGroup(1, this, false);
        secondaryCategoryAxis = new ShapeGroup(0, this, false);

        elementList = new ListModel(this);
    }

    /**
     * Same set-up as the first constructor except that widgetCopier works on the given chart view
     * instead of the sheet's cell table; again no chart group is created.
     */
    public Chart(Worksheet2 book, ShapeList chartView) {

        workbook = book.workbook;
        this.parentSheet = book;

        isLayoutOnly = !workbook.book.settings.isShapeRenderable();
        widgetCopier = new WidgetCopier(chartView, this);

        seriesList = new SeriesList(0, this);
        axisLayout = new StreamTask(this);

        formatting = new FormattingState();

        chartFrame = new ShapeSize(this);

        categoryAxis = new ShapeGroup(0, this, true);
        valueAxis = new ShapeGroup(1, this, true);

        secondaryValueAxis = new ShapeGroup(1, this, false);
        secondaryCategoryAxis = new ShapeGroup(0, this, false);

        elementList = new ListModel(this);
    }

    /**
     * Full construction for a given type: the frame and axes are styled first, then the type is
     * stored and applyChartType builds the chart groups and type-specific defaults.
     */
    public Chart(int type, Worksheet2 book) {
        workbook = book.workbook;
        this.parentSheet = book;

        isLayoutOnly = !workbook.book.settings.isShapeRenderable();
        widgetCopier = new WidgetCopier(book.getCellTable(), this);

        seriesList = new SeriesList(0, this);
        axisLayout = new StreamTask(this);

        formatting = new FormattingState();

        chartFrame = new ShapeSize(this);

        // Frame styling is decided by the default type, before the real type is set
        if (StringUtil2.isFramelessType(chartType)) {
            chartFrame.getRunProperties().setEnabled(false);
            chartFrame.getColorStyle().setMode(1);
        } else {
            // Framed types get a grey (128, 128, 128) run colour and a lighter grey (192, 192,
            // 192) fill colour on the chart frame.
            chartFrame.getRunProperties().applyDefaults(Color2.fromRgb(128, 128, 128));
            chartFrame.n().y(0);
            chartFrame.getColorStyle().setValue(Color2.fromRgb(192, 192, 192));
        }

        categoryAxis = new ShapeGroup(0, this, true);

        valueAxis = new ShapeGroup(1, this, true);
        valueAxis.f().x(true);

        secondaryValueAxis = new ShapeGroup(1, this, false);
        secondaryCategoryAxis = new ShapeGroup(0, this, false);

        // Only this constructor sets crossMode 1 on the two secondary axes.
        secondaryValueAxis.crossMode = 1;
        secondaryCategoryAxis.crossMode = 1;

        // The type is assigned only after the frame styling, so that styling always used the
        // default 14, not the requested type.
        chartType = type;
        applyChartType();
    }

    public final void applyChartType() {
        // Called from the type constructor and from setChartType. It changes layout flags and
        // angles, may replace the wall, replaces elementList with new groups and may load style
        // data; it does not clear secondaryValueAxis.enabled when a later type needs no secondary
        // axis.
        if (parentSheet.sheetType == 2) {
            flags |= 4;
        }
        // Frameless types get a hidden frame (run properties disabled, colour mode 1); otherwise,
        // when StringUtil2.Y accepts the type and hasNoWalls does not, a new wall replaces any
        // earlier one.
        if (StringUtil2.isFramelessType(chartType)) {
            chartFrame.getRunProperties().setEnabled(false);
            chartFrame.getColorStyle().setMode(1);
        } else if (StringUtil2.Y(chartType)) {
            if (!StringUtil2.hasNoWalls(chartType)) {
                wall = new WallState(this);
            }
        }
        switch (chartType) {
            case 43:
            case 3:
                flatLayout = false;
                break;
            case 48:
            case 45:
                firstSliceAngle = 0;
                flatLayout = false;
                break;
            case 70:
            case 69:
                flatLayout = false;
                break;
            case 71:
            case 72:
                flatLayout = false;
                elevation = 90;
                firstSliceAngle = 0;
                perspective = 0;
                break;
            default:
                break;
        }

        // Rebuild the chart groups for the current type
        elementList = new ListModel(this);
        ChartGroup ct;
        // Types 65 and 66 give one group of type 37; 67 gives a group of type 14 and a secondary
        // group of type 37 and enables the secondary value axis; 68 adds l(100) and the marker
        // check to that; every other type gives one group of the chart's own type.
        switch (chartType) {
            case 66: {
                ct = new ChartGroup(elementList, 37, false);
                ct.m();

                // The group's m flag is set only when StringUtil2.isMarkerType accepts the group's
                // own typeCode, here 37.
                if (StringUtil2.isMarkerType(ct.typeCode)) {
                    ct.m = true;
                }

                elementList.insertSorted(ct);
            }
            break;

            case 67:
                secondaryValueAxis.enabled = true;

                ct = new ChartGroup(elementList, 14, false);
                elementList.insertSorted(ct);

                ct = new ChartGroup(elementList, 37, true);
                ct.m();

                elementList.insertSorted(ct);
                break;

            case 68:
                secondaryValueAxis.enabled = true;

                ct = new ChartGroup(elementList, 14, false);
                elementList.insertSorted(ct);

                ct = new ChartGroup(elementList, 37, true);
                ct.m();

                ct.l(100);

                if (StringUtil2.isMarkerType(ct.typeCode)) {
                    ct.m = true;
                }

                elementList.insertSorted(ct);
                break;

            case 65:
                ct = new ChartGroup(elementList, 37, false);
                ct.m();
                elementList.insertSorted(ct);

                break;

            default:
                ct = new ChartGroup(elementList, chartType, false);
                elementList.insertSorted(ct);
                break;
        }

        // Types that take their defaults from the bundled chart styles
        if (defaultStyleData == null) {
            switch (chartType) {
                case 74:
                case 76:
                case 77:
                case 78:
                    loadChartStyles();
                    ct = elementList.getAt(0);

                    // Type 74 gives the first group l(33); types 76, 77 and 78 give l(50).
                    ct.l(chartType == 74 ? 33 : 50);

                    categoryAxis.o(2);
                    valueAxis.extraRecords = null;
                    valueAxis.o(2);

                    getTitle().setNoAutoText(true);

                    // Type 74 hides the legend; the others give it N(2) and a single grid column.
                    if (chartType == 74) {
                        showLegend = false;
                    } else {
                        getLegend().N(2);
                        getLegend().gridColumns = 1;
                    }
                    break;

                case 79:
                case 75:

                    loadChartStyles();

                    ct = elementList.getAt(0);

                    ct.l(0);

                    categoryAxis.o(2);
                    valueAxis.extraRecords = null;
                    valueAxis.o(2);

                    getTitle().setNoAutoText(true);

                    // Only type 75 turns on the secondary value axis, with o(2), n(10) and its
                    // label hidden.
                    if (chartType == 75) {
                        secondaryValueAxis.enabled = true;
                        secondaryValueAxis.o(2);
                        secondaryValueAxis.n(10);
                        secondaryValueAxis.showLabel = false;
                    }
                    break;

                case 80:
                    loadChartStyles();
                    break;

                case 73:

                    loadChartStyles();
                    ct = elementList.getAt(0);

                    ct.l(100);

                    categoryAxis.o(2);
                    valueAxis.extraRecords = null;
                    valueAxis.o(2);

                    getTitle().setNoAutoText(true);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Binds the series of this chart to the pivot table named by the formula.
     */
    public final void bindDataRange() {
        // Steps: drop an external book prefix, split off an optional sheet name, find the pivot
        // table on that sheet whose fieldSet name matches the rest, rebuild its paginator layout,
        // then rewrite the series. Any missing piece (formula, sheet, pivot table, render state)
        // returns with the series unchanged.
        String formula = this.formula;
        if (formula == null || "".equals(formula)) {
            return;
        }

        // An external book reference is skipped
        if (formula.charAt(0) == '[') {
            int idx = formula.lastIndexOf(']');
            if (idx == -1) {
                return;
            }
            formula.substring(1, idx - 2 + 1);
            formula = formula.substring(idx + 1);
        }

        // With no sheet prefix the references below use the parent sheet's name and the pivot
        // table is searched on the parent sheet.
        String sheetName = parentSheet.name;
        // Determine if there's a sheet reference
        int offset = formula.lastIndexOf('!');
        Worksheet2 sheet;
        if (offset != -1) {
            // The last '!' splits the text: "Sheet1!Pivot1" gives sheet name "Sheet1" and pivot
            // name "Pivot1".
            sheetName = formula.substring(0, offset + 0);
            if (sheetName.charAt(0) == '\'') {
                sheetName = android.support.v4.media.c_2.f(sheetName, 2, 1, 1);
            }

            sheet = workbook.getSheetByName(sheetName);
            if (sheet == null) {
                return;
            }
            formula = formula.substring(offset + 1);
        } else {
            sheet = this.parentSheet;
        }

        // When CoordinateChecker.d accepts the name it is wrapped in single quotes with inner
        // quotes doubled before it is put into references: "A'B" becomes "'A''B'".
        if (CoordinateChecker.d(sheetName)) {
            String quotedName = com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.StringBuilders.startWith('\'').append(StringUtil.replace(sheetName, "'", "''")).append('\'').toString();
            sheetName = quotedName;
        }

        // Locate the source pivot table by name
        PivotTable2 union = null;

        // The loop tolerates a sheet with no pivot table collection; the first table whose name
        // compares equal under StringUtil.compare with true wins.
        for (int k = 0; sheet.pivotTables != null && k < sheet.pivotTables.getCount(); k++) {
            if (StringUtil.compare(((PivotTable2) sheet.pivotTables.items.get(k)).fieldSet.name, formula, true) == 0) {
                union = (PivotTable2) sheet.pivotTables.items.get(k);
                break;
            }
        }

        if (union == null) {
            return;
        }

        // The paginator is cached on the pivot table, so later calls reuse it and its fields are
        // overwritten on each run.
        if (union.layoutHelper == null) {
            union.layoutHelper = new SheetPaginator(union);
        }
        SheetPaginator paginator = union.layoutHelper;

        // Without a render state nothing on the paginator is changed yet, so returning here leaves
        // it untouched.
        if (paginator.viewport.dataSource.getRenderState() == null) {
            return;
        }

        // Set for the length of this run; each return below disposes trav and resets this to null,
        // which an exception part way through would skip.
        paginator.parentSheet = parentSheet.formulas.b;

        // These build steps run in this order; colCount, rowCount, itemCount, rowHeaders and
        // colHeaders read below come from them.
        paginator.pageFilters = paginator.buildKeyPairs(-1);

        paginator.collectHiddenKeys();

        Traversal trav = new Traversal(paginator.sheet, 3, new RenderFlags());
        paginator.buildFilters(trav);

        paginator.buildRowsAndCols(trav);

        paginator.computeRowColumnSpans();

        int colCount = paginator.colCount;
        // Three cases skip the general path: no items clears every series; no columns and no rows
        // gives one "Total" series from the label area; no columns but some rows gives one "Total"
        // series with evaluated categories. Rows 0 with columns above 0 falls through to the
        // general path.
        if (colCount == 0 || paginator.rowCount == 0) {
            if (paginator.itemCount == 0) {
                // Clear out any existing series
                seriesList.clear();

                trav.dispose();
                paginator.parentSheet = null;
                return;
            }
            if ((colCount == 0) && (paginator.rowCount == 0)) {
                // Series after the first are trimmed with removeRange from index 1, and series 0
                // is then reused or created, so these cases end with one series.
                if (seriesList.getCount() > 1) {
                    ListUtil.removeRange(seriesList.items, 1, seriesList.getCount() - 1);
                }

                CellArea iRect = paginator.viewport.getLabelArea();
                String formula2 = SheetPaginator.buildReference(iRect.startRow, iRect.startColumn, iRect.endRow, iRect.endColumn, sheetName);

                ChartSeries series = null;

                // With no series left, parsing the category reference creates series 0; otherwise
                // the existing series 0 gets the new category text.
                if (seriesList.getCount() < 1) {
                    seriesList.parseSeriesFormula(formula2);
                    series = seriesList.get(0);
                } else {
                    series = seriesList.get(0);
                    series.setCategoryText(formula2);
                }

                // Values come from the row above the labels
                int valueRow = iRect.startRow - 1;
                series.setValueText(SheetPaginator.buildReference(valueRow, iRect.startColumn, valueRow, iRect.endColumn, sheetName));

                series.setLabelText("Total");

                trav.dispose();
                paginator.parentSheet = null;
                return;

            } else if (colCount == 0) {
                if (seriesList.getCount() > 1) {
                    ListUtil.removeRange(seriesList.items, 1, seriesList.getCount() - 1);
                }

                CellArea iRect = paginator.viewport.getLabelArea();
                CellArea iRect2 = paginator.viewport.getDataArea();

                String formula2 = SheetPaginator.buildReference(iRect.startRow, iRect.startColumn, iRect.endRow, iRect.endColumn, sheetName);

                ChartSeries series = null;
                if (seriesList.getCount() < 1) {
                    seriesList.parseSeriesFormula(formula2);
                    series = seriesList.get(0);
                } else {
                    series = seriesList.get(0);
                    series.setCategoryText(formula2);
                }

                // Rows of the label area with columns of the data area: label rows 4 to 8 and data
                // columns 3 to 5 give the reference rows 4 to 8, columns 3 to 5.
                formula2 = SheetPaginator.buildReference(iRect.startRow, iRect2.startColumn, iRect.endRow, iRect2.endColumn, sheetName);

                series.setValueText(formula2);

                series.setLabelText("Total");

                // The one-slot array is an out parameter: collectLabels returns the list stored as
                // valueFormat.d and writes the string stored as valueFormat.a.
                String[] str2 = {null};
                series.valueFormat.d = paginator.collectLabels(str2);
                String str = str2[0];
                series.valueFormat.a = str;

                ArrayList m_categories = new ArrayList<>();

                for (int j = 0; j < paginator.rowHeaders.size(); j++) {
                    NodeHeader header = (NodeHeader) paginator.rowHeaders.get(j);
                    // only headers of the last row level carry content
                    if ((header.kind == 14) || header.extra != paginator.rowCount || header.kind == 13) {
                        continue;
                    }
                    ConnectionRequest row = paginator.findDataField(header, null);
                    // The category format is taken from the first data field that has one, a
                    // non-empty o() text before a non-zero n() index, and is not overwritten
                    // afterwards.
                    if (row != null && StringUtil.isEmpty(series.categoryFormat.a)) {
                        if (!StringUtil.isEmpty(row.o())) {
                            series.categoryFormat.a = row.o();
                        } else if (row.n() != 0) {
                            series.categoryFormat.a = paginator.engine.settings.style.f(row.n());
                        }
                    }

                    // This branch passes headerMode == 1 and the row fields; the general path
                    // passes headerMode == 2 and the column fields.
                    ArrayList flist = paginator.filterRows(header.children, header, (paginator.headerMode == 1), paginator.viewport.fieldSet.rowFields);

                    if (row != null) {
                        // reservedIndex must hold the header's position before evaluateRange runs;
                        // each evaluated value is appended, so categoryFormat.d ends with one
                        // entry per qualifying header.
                        paginator.reservedIndex = j;
                        ListUtil.add(paginator.normalizeValue(paginator.evaluateRange(flist, row, 0, null, header, trav)).evaluate(trav), m_categories);
                    }

                }

                series.categoryFormat.d = m_categories;
                trav.dispose();
                paginator.parentSheet = null;
                return;
            }

        }

        // Get the rectangles we need for pulling data
        CellArea iRectData = paginator.viewport.getDataArea();
        CellArea iRectLabel = paginator.viewport.getLabelArea();
        CellArea iRectName = paginator.viewport.getNameArea();

        ArrayList values = paginator.viewport.colItemRanges;
        ArrayList groupColumns = new ArrayList<>();
        ArrayList groupRows = new ArrayList<>();
        int groupColCount = 0;

        // Only column items with value[2] above 0 and value[1] equal to 0 become series: items [x,
        // 0, 1], [x, 1, 1] and [x, 0, 0] give a count of 1.
        for (int i = 0; i < values.size(); i++) {
            int[] values2 = (int[]) values.get(i);
            if (values2[2] > 0 && values2[1] == 0) // group by column
            {
                groupColCount++;
            }
        }

        // Drop the series that are no longer needed
        while (seriesList.getCount() > groupColCount) {
            seriesList.removeAt(seriesList.getCount() - 1);
        }

        ArrayList allSeries = new ArrayList<>();
        RecordList2 seriesCollection = seriesList;

        // Existing series are wrapped in PositionKey and sorted, so reuse follows that ordering
        // instead of the list order.
        Iterator iter = seriesCollection.items.iterator();
        while (iter.hasNext()) {
            ChartSeries series = (ChartSeries) iter.next();

            PositionKey pair = new PositionKey(series);
            ListUtil.add(pair, allSeries);
        }

        Collections.sort(allSeries);

        int colCounter = 0;

        // i walks all column items while colCounter counts only qualifying ones; columns are
        // offset by i, so qualifying items 0 and 2 put series 0 at startColumn and series 1 at
        // startColumn + 2.
        for (int i = 0; i < values.size(); i++) {
            ArrayList m_categories = new ArrayList<>();

            int[] value = (int[]) values.get(i);
            NodeHeader cinfo = new NodeHeader(value);

            if (value[2] > 0 && value[1] == 0) // group by column
            {
                int endRow = iRectLabel.endRow;

                // A total row is left out of the category range by ending it one row earlier.
                if (paginator.viewport.hasTotalRow()) {
                    endRow--;
                }

                int column = iRectLabel.startColumn + i;

                // Category range
                String formula2 =
                        SheetPaginator.buildReference(iRectLabel.startRow, column, endRow, column, sheetName);

                ChartSeries series = null;
                // When every existing series has been reused, the category reference is parsed
                // into a new series, which is then read back at index colCounter.
                if (colCounter >= seriesList.getCount()) {
                    seriesList.parseSeriesFormula(formula2);
                    series = seriesList.get(colCounter);
                } else {
                    series = ((PositionKey) allSeries.get(colCounter)).position;
                    series.setCategoryText(formula2);
                }

                int startRow;
                // The value range starts at the first data row when there are no row fields, when
                // the only column field has index -2, or when viewState mode is 1; in the other
                // cases it starts one row lower.
                if (paginator.rowCount == 0) {
                    startRow = iRectData.startRow;
                } else if ((paginator.colCount == 1) && (paginator.viewport.fieldSet.colFields.get(0).index == -2)) {
                    startRow = iRectData.startRow;
                } else if (paginator.rowCount > 0) {
                    if (paginator.viewport.viewState != null && paginator.viewport.viewState.mode == 1) {
                        startRow = iRectData.startRow;
                    } else {
                        startRow = iRectData.startRow + 1;
                    }
                } else {
                    startRow = iRectData.startRow + 1;
                }

                formula2 =
                        SheetPaginator.buildReference(startRow, iRectData.startColumn, iRectData.endRow, iRectData.endColumn, sheetName);

                series.setValueText(formula2);

                // Series name
                int nameColumn = iRectName.startColumn + i;

                formula2 =
                        SheetPaginator.buildReference(iRectName.startRow, nameColumn, iRectName.endRow, nameColumn, sheetName);

                series.setLabelText(formula2);

                // Text of the series: the header values joined with " - "
                {
                    StringBuilder sb = new StringBuilder();

                    for (int k = 0; k < cinfo.extra; k++) {
                        int bodyIndex = cinfo.payload[k];

                        ListEntry cell = paginator.viewport.fieldSet.colFields.get(k).entries.get(bodyIndex);
                        Object v = cell.getValue();

                        if (v != null) {
                            CellStyle2 format = paginator.createItemFormat(paginator.viewport.fieldSet.colFields.get(k), cell);

                            String ftext;
                            if (!(v instanceof DateValue) && format.numberFormat.equals("") && format.getFormatIndex() == 0) {
                                ftext = StringUtil2.toText(v);
                            } else {
                                StyleHost ze = paginator.engine.settings.style;
                                String formatStr = format.getFormatIndex() != 0 ? ze.f(format.getFormatIndex()) : format.numberFormat;
                                ftext = DocUtils.formatGeneral(ze, v, formatStr);
                            }
                            sb.append(ftext);

                            if (cinfo.extra > 0 && k != cinfo.extra - 1) {
                                sb.append(" - ");
                            }
                        } else {
                            // A header with no value contributes the name of the page field at its
                            // format index, without a separator, and is skipped when that index is
                            // not below itemCount.
                            ConnectionRequest col = cell.format;
                            if (col == null || col.index >= paginator.itemCount) {
                                continue;
                            } else {
                                sb.append(paginator.viewport.fieldSet.pageFields.get(col.index).getName());

                            }
                        }
                    }
                    SeriesDataRef formatObj = series.textFormat;
                    String str = StringUtil2.toText(sb);

                    // The text list is made if needed and cleared, so it ends up holding only the
                    // joined string.
                    if (formatObj.d == null) {
                        formatObj.d = new ArrayList<>();
                    }
                    ArrayList list = formatObj.d;
                    list.clear();
                    ListUtil.add(str, list);

                }

                String[] str2 = {null};
                series.valueFormat.d = paginator.collectLabels(str2);
                String str = str2[0];
                series.valueFormat.a = str;

                // rowHeaders is checked for null here, unlike in the colCount == 0 branch above.
                if (paginator.rowHeaders != null) {
                    for (int j = 0; j < paginator.rowHeaders.size(); j++) {
                        NodeHeader header = (NodeHeader) paginator.rowHeaders.get(j);
                        // only headers of the last row level carry content
                        if ((header.kind == 14) || header.extra != paginator.rowCount || header.kind == 13) {
                            continue;
                        }
                        // The column header is taken at the item index i, pairing it with each row
                        // header when findDataField and filterRows look up the cell.
                        NodeHeader mj = (NodeHeader) paginator.colHeaders.get(i);
                        ConnectionRequest row = paginator.findDataField(header, mj);

                        if (row != null && StringUtil.isEmpty(series.categoryFormat.a)) {
                            if (!StringUtil.isEmpty(row.o())) {
                                series.categoryFormat.a = row.o();
                            } else if (row.n() != 0) {
                                series.categoryFormat.a = paginator.engine.settings.style.f(row.n());
                            }
                        }

                        ArrayList flist = paginator.filterRows(header.children,
                                mj,
                                (paginator.headerMode == 2),
                                paginator.viewport.fieldSet.colFields);

                        if (row != null) {
                            // reservedIndex and level must be set before evaluateRange, since they
                            // tell the paginator which row and column are being evaluated.
                            paginator.reservedIndex = j;
                            paginator.level = i;

                            ListUtil.add(paginator.normalizeValue(paginator.evaluateRange(flist,
                                    row, i, mj, header, trav)).evaluate(trav), m_categories);
                        }
                    }
                }

                series.categoryFormat.d = m_categories;
                colCounter++;
            }
        }

        trav.dispose();
        paginator.parentSheet = null;
    }

    public final void setChartType(int value) {
        // Setting the current type again does nothing, so none of the stock checks below run.
        if (chartType == value) {
            return;
        }
        int oldType = chartType;
        chartType = value;

        if (legend != null) {
            // The legend's cached root group is dropped before the type changes.
            if (legend.rootGroup != null) {
                legend.rootGroup = null;
            }
        }

        applyChartType();

        // Leaving a combined type for a plain one runs m() on each series format present and
        // clears pendingLabel.
        if (StringUtil2.isCombinedType(oldType) && !StringUtil2.isCombinedType(chartType)) {
            for (ChartSeries series : (Iterable<ChartSeries>) seriesList) {
                if (series.textFormat != null) {
                    series.textFormat.m();
                }
                if (series.valueFormat != null) {
                    series.valueFormat.m();
                }
                if (series.categoryFormat != null) {
                    series.categoryFormat.m();
                }
                if (series.percentFormat != null) {
                    series.percentFormat.m();
                }
            }
            pendingLabel = null;
        }

        // Stock types need an exact series count (65: 3, 66: 4, 67: 4, 68: 5). The exception comes
        // after chartType and elementList have already been changed to the new type.
        switch (value) {
            case 65:
                if (seriesList.getCount() != 3) {
                    throw new SheetStateException(0,
                            "To creat this stock chart,arrange the data on the your in this order:high price,low price,closing price");
                }
                // Each series of type 65 has its text style disabled and is bound to the first
                // group; the third series gets point pattern 4 in black.
                for (int i = 0; i < 3; i++) {
                    seriesList.get(i).getTextStyle().setEnabled(false);
                    seriesList.get(i).currentType = elementList.getAt(0);
                }
                seriesList.get(2).getPointStyle().setPattern(4);
                seriesList.get(2).getPointStyle().setForeground(Color2.black());
                seriesList.get(2).getPointStyle().setBackground(Color2.black());
                break;

            case 66:
                if (seriesList.getCount() != 4) {
                    throw new SheetStateException(0,
                            "To creat this stock chart,arrange the data on the your in this order:opening price,high price,low price,closing price");
                }
                for (int i = 0; i < 4; i++) {
                    seriesList.get(i).getTextStyle().setEnabled(false);
                    seriesList.get(i).currentType = elementList.getAt(0);
                }

                break;

            case 67:
                if (seriesList.getCount() != 4) {
                    throw new SheetStateException(0,
                            "To creat this stock chart,arrange the data on the your in this order:volumn traded,high price,low price,closing price");
                }
                // For 67 and 68 the first series is bound to group index 0 and the rest to group
                // index 1, the two groups applyChartType made for these types.
                seriesList.get(0).currentType = elementList.getAt(0);
                for (int i = 1; i < 4; i++) {
                    seriesList.get(i).getTextStyle().setEnabled(false);
                    seriesList.get(i).currentType = elementList.getAt(1);
                }
                seriesList.get(3).getPointStyle().setPattern(4);
                seriesList.get(3).getPointStyle().setForeground(Color2.black());
                seriesList.get(3).getPointStyle().setBackground(Color2.black());

                break;

            case 68:
                if (seriesList.getCount() != 5) {
                    throw new SheetStateException(0,
                            "To creat this stock chart,arrange the data on the your in this order:volumn traded,opening price,high price,low price,closing price");
                }
                seriesList.get(0).currentType = elementList.getAt(0);
                for (int i = 1; i < 5; i++) {
                    seriesList.get(i).getTextStyle().setEnabled(false);
                    seriesList.get(i).currentType = elementList.getAt(1);
                }
                break;

            default:
                // Other types bind every series to the first group and drop its per-point data.
                for (ChartSeries series : (Iterable<ChartSeries>) seriesList) {
                    series.currentType = elementList.getAt(0);
                    series.dataPoints = null;
                }
                break;
        }
    }

    /**
     * Resolves the string indexes of axis titles and data label texts that were loaded as plain strings.
     */
    public final void resolveLabelTexts() {
        // Each axis title with plain text, not a linked one, gets its text's index from the
        // workbook's string table. seriesAxis is checked for null because only getSeriesAxis makes
        // it; the other axes exist from construction.
        if (categoryAxis.title != null) {
            if (categoryAxis.title.text != null && !categoryAxis.title.isLinked()) {
                categoryAxis.title.textIndex = workbook.getStringIndex(categoryAxis.title.text);
            }
        }

        if (valueAxis.title != null) {
            if (valueAxis.title.text != null && !valueAxis.title.isLinked()) {
                valueAxis.title.textIndex = workbook.getStringIndex(valueAxis.title.text);
            }
        }

        if (secondaryValueAxis.title != null) {
            if (secondaryValueAxis.title.text != null && !secondaryValueAxis.title.isLinked()) {
                secondaryValueAxis.title.textIndex = workbook.getStringIndex(secondaryValueAxis.title.text);
            }
        }

        if (seriesAxis != null) {
            if (seriesAxis.title != null) {
                if (seriesAxis.title.text != null && !seriesAxis.title.isLinked()) {
                    seriesAxis.title.textIndex = workbook.getStringIndex(seriesAxis.title.text);
                }
            }
        }

        if (secondaryCategoryAxis.title != null) {
            if (secondaryCategoryAxis.title.text != null && !secondaryCategoryAxis.title.isLinked()) {
                secondaryCategoryAxis.title.textIndex = workbook.getStringIndex(secondaryCategoryAxis.title.text);
            }
        }

        // Do the data labels on each series point
        for (ChartSeries series : (Iterable<ChartSeries>) seriesList) {
            if (series.dataPoints != null) {
                for (ChartContext ppt : (ArrayList<ChartContext>) series.dataPoints.data) {
                    if (ppt.renderer != null) {
                        // A point's label, like the trendline label below, is handled only when
                        // its cellValue() is true, and then only when it is unlinked and has text.
                        if (ppt.renderer.cellValue()) {
                            CellFormat4 format = ppt.renderer;
                            if (!format.isLinked() && format.getText() != null) {
                                format.textIndex = workbook.getStringIndex(format.getText());
                            }
                        }
                    }
                }
            }

            if (series.trendline != null && series.trendline.cellValue()) {
                CellFormat4 trend = series.trendline;
                if (!trend.isLinked() && trend.getText() != null) {
                    trend.textIndex = workbook.getStringIndex(trend.getText());
                }
            }
        }
    }

    public final boolean isCombinationChart() {

        // Each group is sorted into frameless (combo), StringUtil2.E (xyAuthorY) or other; for the
        // first two kinds the last matching group is the one kept. The result is true only when
        // some other group exists and a kept frameless or E group is not secondary: a plain group
        // plus a non-secondary frameless group gives true, a frameless group alone gives false.
        boolean mixChart = false;
        ChartGroup combo = null;
        ChartGroup xyAuthorY = null;

        for (int i = 0; i < elementList.getCount(); i++) {
            ChartGroup t = elementList.getAt(i);
            if (StringUtil2.isFramelessType(t.typeCode)) {
                combo = t;
            } else if (StringUtil2.E(t.typeCode)) {
                xyAuthorY = t;
            } else {
                mixChart = true;
            }
        }

        if (!mixChart) {
            return false;
        }

        if (combo == null && xyAuthorY == null) {
            return false;
        }

        if (combo != null) {
            if (!combo.secondary) {
                return true;
            }
        }

        if (xyAuthorY != null) {
            if (!xyAuthorY.secondary) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets the font to use to render the chart text.
     */
    public final ThemeSet getFontStyle() {
        ThemeSet fs = fontStyle;
        // With no font style of its own the chart falls back to the workbook book's flags.
        return (fs == null) ? parentSheet.workbook.book.flags : fs;
    }

    public final TilingElement createRenderResult(boolean includeAncillaryTags,
                                                  PieChartRenderer renderer) {
        // Each call makes its own converter; the finally block releases it even when building the
        // result throws.
        ExportOptions dp = new ExportOptions();
        dp.u = includeAncillaryTags;
        dp.listener = renderer;

        ChartConverter ic = new ChartConverter(dp);

        try {
            return ic.d(this);
        } finally {
            ic.releaseResources(true);
        }
    }

    /**
     * Updates the parsed references held by the chart parts.
     */
    public final void accept(android.support.v4.media.g_2 ref) {
        // Drawings are updated only when the view exists, holds at least one shape and
        // ref.supports(6) is true. After that the chart title, every axis title, each group's
        // format, each series formula and each label's cell value go through ref.
        if (drawingView != null) {
            if (drawingView.getCount() > 0) {
                if (ref.supports(6)) {
                    drawingView.updateReferences(ref);
                    ref.supports(3);
                }
            }
        }
        collectTextRefs(ref, title);
        collectTextRefs(ref, categoryAxis.title);
        collectTextRefs(ref, valueAxis.title);
        collectTextRefs(ref, seriesAxis == null ? null : seriesAxis.title);
        collectTextRefs(ref, secondaryCategoryAxis == null ? null : secondaryCategoryAxis.title);
        collectTextRefs(ref, secondaryValueAxis == null ? null : secondaryValueAxis.title);

        Iterator iterator = elementList.iterator();
        while (iterator.hasNext()) {
            collectTextRefs(ref, ((ChartGroup) iterator.next()).format);
        }

        // Parsed formulas in each series
        for (int i = 0; i < seriesList.getCount(); i++) {
            ChartSeries series = seriesList.get(i);

            // After h(ref), a format left without tokens is handled by type: the value format is
            // dropped by setting it to null, while the text, category and percent formats call w()
            // and stay attached.
            if (series.textFormat != null) {
                series.textFormat.h(ref);
                if (series.textFormat.tokens == null) {
                    series.textFormat.w();
                }
            }
            if (series.valueFormat != null) {
                series.valueFormat.h(ref);
                if (series.valueFormat.tokens == null) {
                    series.valueFormat = null;
                }
            }
            if (series.categoryFormat != null) {
                series.categoryFormat.h(ref);
                if (series.categoryFormat.tokens == null) {
                    series.categoryFormat.w();
                }
            }
            if (series.percentFormat != null) {
                series.percentFormat.h(ref);
                if (series.percentFormat.tokens == null) {
                    series.percentFormat.w();
                }
            }
            if (series.fillRenderer != null) {
                if (series.fillRenderer.plusValues != null) {
                    series.fillRenderer.plusValues.h(ref);
                }

                if (series.fillRenderer.minusValues != null) {
                    series.fillRenderer.minusValues.h(ref);
                }
            }
            if (series.strokeRenderer != null) {
                if (series.strokeRenderer.plusValues != null) {
                    series.strokeRenderer.plusValues.h(ref);
                }
                if (series.strokeRenderer.minusValues != null) {
                    series.strokeRenderer.minusValues.h(ref);
                }
            }
            collectTextRefs(ref, series.trendline);

            if (series.dataPoints != null) {
                if (((ArrayList) series.dataPoints.data).size() > 0) {
                    // Data point labels are visited from the last to the first.
                    for (int j = ((ArrayList) series.dataPoints.data).size() - 1; j > -1; j--) {
                        collectTextRefs(ref, ((ChartContext) ((ArrayList) series.dataPoints.data).get(j)).renderer);
                    }
                }
            }
        }
    }

    /**
     * Places the label styles of an axis.
     */
    public final void updateAxis(ShapeGroup axis, StyleTable styles) {
        // A null axis is ignored; the title and display unit label each take an index only when
        // they already hold a style.
        if (axis == null) {
            return;
        }

        if (axis.title != null) {
            if (axis.getTitle().getStyleOrNull() != null) {
                // placeElement assigns the index, so the copy must follow it.
                placeElement(axis.getTitle().getStyle(), styles);
                axis.getTitle().linkedIndex = axis.getTitle().getStyle().index;
            }
        }

        DisplayUnitsLabel fs = axis.displayUnitLabel;
        if (fs != null) {
            if (fs.getStyleOrNull() != null) {
                placeElement(axis.getDisplayUnitLabel().getStyle(), styles);
                axis.getDisplayUnitLabel().linkedIndex = axis.getDisplayUnitLabel().getStyle().index;
            }
        }

        // updateTitleLayout then places the title's cell style and its run styles.
        updateTitleLayout(axis.title, styles);
    }

    public final void setAxisByType(ShapeGroup axis, boolean secondary) {
        // Axis type 0 fills the category slot and 1 the value slot; type 2 becomes seriesAxis only
        // for the primary side, and any other type leaves every field unchanged.
        if (secondary) {
            switch (axis.type) {
                case 0:
                    secondaryCategoryAxis = axis;
                    break;
                case 1:
                    secondaryValueAxis = axis;
                    break;
                default:
                    break;
            }
        } else {
            switch (axis.type) {
                case 0:
                    categoryAxis = axis;
                    break;
                case 1:
                    valueAxis = axis;
                    break;
                case 2:
                    seriesAxis = axis;
                    break;
            }
        }
    }

    public final void updateDataLabel(CellFormat4 t, StyleTable styles) {
        // The label's own style index is copied to linkedIndex; run styles are placed but keep
        // their index only on the style.
        if (t == null) {
            return;
        }

        if (t.cellStyle != null) {
            placeElement(t.cellStyle, styles);
            t.linkedIndex = t.cellStyle.index;
        }

        if (t.runs != null) {
            Iterator iter = t.runs.iterator();
            while (iter.hasNext()) {
                CellRecord sk = (CellRecord) iter.next();
                if (sk.style == null) {
                    continue;
                }

                placeElement(sk.style, styles);
            }
        }
    }

    /**
     * Gives a style its index in the style table, reusing an equal style where possible.
     * Styles with layout bounds are handled by addLayoutItem.
     */
    public final void placeElement(CellStyle nr, StyleTable styles) {
        // Styles without bounds are matched by i() equality, first against styles already placed
        // in this pass, then against the style table.
        if (nr.bounds == null) {
            // An equal style already placed during this layout pass
            for (Object lmObj : layoutBlocks) {
                CellStyle lm1 = (CellStyle) lmObj;
                if (lm1.i(nr)) {
                    nr.index = lm1.index;
                    return;
                }
            }

            // The table is scanned from j for an equal style; with no match the style is appended
            // and its index set to the table count after the add, so a table of 3 gives index 4.
            int j = -1;
            boolean added;
            boolean inUse;
            do {
                j++;
                added = false;
                while (true) {
                    if (j >= styles.getCount()) {
                        styles.addStyle(nr);
                        nr.index = styles.getCount();
                        added = true;
                        break;
                    }
                    CellStyle oe = styles.get(j);
                    BoundsState td = nr.bounds;

                    // Styles sharing the same bounds are never matched
                    boolean sameBounds = td != null && oe.bounds != null && td == oe.bounds;
                    if (!sameBounds && nr.i(oe)) {
                        nr.index = oe.index;
                        break;
                    }
                    j++;
                }
                if (added) {
                    break;
                }

                // A matched index still owned by a layout group is skipped
                inUse = false;
                for (Object coObj : groupSlots) {
                    BoundsState co = (BoundsState) coObj;
                    if (co.lastIndex == nr.index) {
                        inUse = true;
                        break;
                    }
                }
            } while (inUse);

            // Remembered for the rest of the pass, so an equal style placed later reuses this
            // index at once.
            ListUtil.add(nr, layoutBlocks);
            return;
        }
        addLayoutItem(nr, styles);
    }

    public final void updateTitleLayout(ParagraphHandler box, StyleTable styles) {
        // The box's own style index is copied to linkedIndex; its run styles are placed but not
        // linked.
        if (box != null) {
            if (box.cellStyle != null) {
                placeElement(box.cellStyle, styles);
                box.linkedIndex = box.cellStyle.index;
            }

            if (box.runs != null) {
                Iterator iter = box.runs.iterator();
                while (iter.hasNext()) {
                    CellRecord sk = (CellRecord) iter.next();
                    if (sk.style == null) {
                        continue;
                    }
                    placeElement(sk.style, styles);
                }
            }
        }
    }

    /**
     * Assigns style table indexes to all styled parts of the chart.
     */
    public final void updateFonts(StyleTable rowInfo) {
        // Returns at once when shapes are renderable, the opposite of isLayoutOnly, so indexes are
        // assigned only on the layout-only path.
        if (workbook.book.settings.isShapeRenderable()) {
            return;
        }

        // Fresh per pass, while groupSlots is made once and kept, so index sharing between bounds
        // groups carries over between passes.
        layoutBlocks = new ArrayList<>();

        if (groupSlots == null) {
            groupSlots = new ArrayList<>();
        }

        int layoutType = workbook.book.settings.countryCode;
        // With countryCode 1 and no axis text style the whole block is skipped.
        if (layoutType != 1 || axisLayout.getStyleOrNull() != null) {
            CellStyle nr = axisLayout.getStyleOrNull();
            if (nr != null || axisLayout.primaryIndex == -1 || axisLayout.secondaryIndex == -1) {
                // With defaultFlag set, the primary and secondary indexes are each assigned only
                // while they are -1, so a later pass keeps them.
                if (axisLayout.defaultFlag) {
                    if (axisLayout.primaryIndex == -1) {
                        CellStyle first = axisLayout.getStyle();
                        // The primary style's own bounds get state 0, and addLayoutItem then
                        // matches or registers it as a group.
                        first.bounds.state = 0;
                        addLayoutItem(first, rowInfo);
                        axisLayout.primaryIndex = first.index;
                    }

                    if (axisLayout.secondaryIndex == -1) {
                        CellStyle source = axisLayout.getStyle();
                        // The secondary style is a copy of the primary with a new bounds copy
                        // marked state 1, and of the same class (ThemeFontRun or CellStyle).
                        BoundsState td = new BoundsState(0, this, false);
                        td.copyFrom(source.bounds);
                        td.state = 1;

                        CellStyle oe;
                        if (source instanceof ThemeFontRun) {
                            oe = new ThemeFontRun(workbook, td);
                        } else {
                            oe = new CellStyle(workbook, td, true);
                        }

                        oe.g(source, null);

                        // The copied bounds are set after g, so the new style holds the state-1
                        // bounds whatever g copied.
                        oe.bounds = td;

                        addLayoutItem(oe, rowInfo);
                        axisLayout.secondaryIndex = oe.index;
                    }
                } else if (nr != null) {
                    placeElement(nr, rowInfo);
                    axisLayout.primaryIndex = nr.index;
                }
            }
        }

        if (showDataLabels) {
            if (dataLabels != null) {
                if (dataLabels.getCachedResult() != null) {
                    placeElement(dataLabels.getCachedResult(), rowInfo);
                }
            }
        }

        updateTitleLayout(title, rowInfo);
        if (legend != null) {
            CellStyle nr = legend.cellStyle;
            if (nr != null) {
                placeElement(nr, rowInfo);
                legend.linkedIndex = nr.index;
            }

            // Legend entry styles are placed only while the legend is shown and its root group
            // exists.
            if (showLegend) {
                LayerSettings LL = legend;
                if (LL.rootGroup != null) {
                    RecordList2 tt = LL.getRootGroup();
                    for (int i = 0; i < tt.getCount(); i++) {
                        StyleRef entry = (StyleRef) tt.items.get(i);
                        if (entry != null && entry.peekStyle() != null) {
                            placeElement(entry.peekStyle(), rowInfo);
                        }
                    }
                }
            }
        }

        updateAxis(categoryAxis, rowInfo);
        updateAxis(valueAxis, rowInfo);
        updateAxis(secondaryValueAxis, rowInfo);
        updateAxis(secondaryCategoryAxis, rowInfo);

        // The value axis display unit label is placed when the axis is type 1, has a non-zero
        // display unit and shows its label; getStyle is used here, unlike updateAxis, which only
        // handles an existing style.
        boolean hasAutoMinorF = ((valueAxis.type == 1
                && valueAxis.displayUnit != 0) && valueAxis.showLabel);
        if (hasAutoMinorF) {
            CellStyle nr = valueAxis.getDisplayUnitLabel().getStyle();
            placeElement(nr, rowInfo);
            // With defaultFlag set, the placed index is also written to the style's bounds as its
            // lastIndex.
            if (valueAxis.getDisplayUnitLabel().defaultFlag) {
                nr.bounds.lastIndex = nr.index;
            }
            valueAxis.getDisplayUnitLabel().linkedIndex = nr.index;
        }

        boolean hasAutoMinorSF = ((secondaryValueAxis.type == 1 && secondaryValueAxis.displayUnit != 0) && secondaryValueAxis.showLabel);
        if (hasAutoMinorSF) {
            CellStyle nr = secondaryValueAxis.getDisplayUnitLabel().getStyle();
            placeElement(nr, rowInfo);
            if (secondaryValueAxis.getDisplayUnitLabel().defaultFlag) {
                nr.bounds.lastIndex = nr.index;
            }
            secondaryValueAxis.getDisplayUnitLabel().linkedIndex = nr.index;
        }

        if (seriesAxis != null) {
            updateAxis(seriesAxis, rowInfo);
        }

        // Per series: trendline label, each data point label and each error bar popup, all through
        // updateDataLabel.
        for (int si = 0; si < seriesList.getCount(); si++) {
            ChartSeries series = seriesList.get(si);

            if (series.trendline != null) {
                updateDataLabel(series.trendline, rowInfo);
            }

            if (series.dataPoints != null) {
                PivotTable dpm = series.getDataPointList();
                for (int i = 0; i < dpm.pointCount(); i++) {
                    ChartContext dataPoint = dpm.getEntryAt(i);
                    if (dataPoint.renderer != null) {
                        updateDataLabel(dataPoint.renderer, rowInfo);
                    }
                }
            }

            if (series.errorBars != null) {
                if (series.getErrorBars().getCount() != 0) {
                    for (int j = 0; j < series.getErrorBars().getCount(); j++) {
                        updateDataLabel(series.getErrorBars().getEntry(j).popup, rowInfo);
                    }
                }
            }
        }

        // Cleared so that placeElement finds no list from this pass next time; the drawings' links
        // are refreshed last, after every index is set.
        layoutBlocks = null;

        if (drawingView != null) {
            drawingView.updateLinks();
        }

    }

    public final void render(BaseDrawingContext gdi, Rect2 containerRect) {
        ExportOptions dp = new ExportOptions();
        // Screen drawing uses image type 2 and renders straight into the given context and
        // rectangle.
        dp.setImageType(2);

        ChartConverter ic = new ChartConverter(dp);
        try {
            ic.renderTo(this, gdi, containerRect);
        } finally {
            ic.releaseResources(true);
        }
    }

    public final void drawTo(ByteSource target, CellType format) {
        ExportOptions dp = new ExportOptions();
        // The image type comes from the format through ImageTypes.codeOf, and dirty is set before
        // the shared export path runs.
        dp.imageType = ImageTypes.codeOf(format);
        dp.dirty = true;
        drawWithOptions(target, dp);
    }

    public final void drawWithOptions(ByteSource target, ExportOptions options) {
        // Null options are replaced by defaults, which go through the converter path below unless
        // their image type is 28 or 20.
        if (options == null) {
            options = new ExportOptions();
        }

        int type = options.imageType;

        // Types 28 and 20 build a page object and hand it to MathUtil.I with the widget size plus
        // padding; all other types go through the converter.
        if (type == 28 || type == 20) {
            TilingElement pageObject = createRenderResult(options.u, options.listener);
            boolean til = axisLayout.n().r();
            double scale = 0;
            // With r() false the scale is 0. Otherwise it is p(), raised to at least 0.25 when t()
            // is true or k() is non-zero, else fixed at 0.75: p() of 0.1 with t() true gives 0.25.
            if (til) {
                scale = axisLayout.n().p();
                if (axisLayout.n().t() || axisLayout.n().k() != 0) {
                    if (scale < 0.25) {
                        scale = 0.25;
                    }
                } else {
                    scale = 0.75;
                }
            }

            // The padding is the rounded-up value of MathUtil.V(scale), added to both rounded
            // sizes.
            int padding = (int) Math.ceil(MathUtil.V(scale));

            int ax = widgetCopier.getRoundedSize(true) + padding;
            int ay = widgetCopier.getRoundedSize(false) + padding;
            MathUtil.I(ax, ay, options, pageObject, target);
            return;
        }

        ChartConverter dc = new ChartConverter(options);
        try {
            // When canRender refuses the chart nothing is written, but the converter is still
            // released.
            if (ChartConverter.canRender(this)) {
                dc.A(this, target, dc.options.a()).commit();
            }
        } finally {
            dc.releaseResources(true);
        }
    }

    public final void refreshRendering(boolean force) {
        // A forced call lays out every time and leaves layoutDone unchanged; an unforced call lays
        // out once and then sets layoutDone, so later unforced calls do nothing. Either way
        // renderLayout runs when layoutMode is 1, or when it is not 2 and shapes are renderable;
        // otherwise applyLayout runs.
        if (force) {
            if (layoutMode == 1
                    || (layoutMode != 2
                    && workbook.book.settings.isShapeRenderable())) {
                CommentShape.renderLayout(this);
            } else {
                CommentShape.applyLayout(this);
            }
        } else {
            if (!layoutDone) {
                if (layoutMode == 1
                        || (layoutMode != 2
                        && workbook.book.settings.isShapeRenderable())) {
                    CommentShape.renderLayout(this);
                } else {
                    CommentShape.applyLayout(this);
                }
                layoutDone = true;
            }
        }
    }

    /**
     * Loads the default chart style parts from the bundled chart styles archive.
     */
    public final void loadChartStyles() {
        // Two entries are read from the bundled archive into cc; a missing entry leaves its slot
        // null.
        byte[][] cc = new byte[2][];

        StreamInput os = null;
        try {
            os = ResourceLoader.a("Aspose.Cells.chartstyles.zip");
            ZipArchive zf = new ZipArchive(os);

            byte[] data1;

            ZipEntryInfo ze = zf.findEntry("395.xml");
            if (ze == null) {
                data1 = null;
            } else {
                StreamInput ks = zf.getEntryData(ze);
                try {
                    // The buffer length comes from the entry's dataOffset cast to int, and
                    // readFully fills as much of it as the stream gives.
                    int length = (int) ze.dataOffset;
                    data1 = new byte[length];
                    readFully(ks, data1);
                } finally {
                    ks.close();
                }
            }
            cc[0] = data1;

            byte[] data2 = null;

            ZipEntryInfo ze2 = zf.findEntry("c_10.xml");
            if (ze2 != null) {
                StreamInput ks = zf.getEntryData(ze2);
                try {
                    int length = (int) ze2.dataOffset;
                    data2 = new byte[length];
                    readFully(ks, data2);
                } finally {
                    ks.close();
                }
            }
            cc[1] = data2;
        } catch (Exception e) {
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
        }
        // Both fields are assigned on every call, so a failed read sets them to null even if
        // earlier data was present.
        defaultStyleData = cc[0];
        alternateStyleData = cc[1];
    }

    private static void readFully(StreamInput in, byte[] buf) throws Exception {
        int off = 0;
        // Reads until the buffer is full or read returns 0 or less; bytes not read stay zero, so a
        // 10-byte buffer with a 6-byte stream ends with 4 zero bytes.
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n <= 0) {
                break;
            }
            off += n;
        }
    }

    /**
     * Gives a style with layout bounds its index, reusing the index of a matching layout group.
     */
    public final void addLayoutItem(CellStyle nr, StyleTable styles) {
        // Needs groupSlots to be non-null; updateFonts and getGroupList create it. A style without
        // bounds returns without getting an index.
        BoundsState td = nr.bounds;

        if (td == null) {
            return;
        }

        for (Object coObj : groupSlots) {
            BoundsState co = (BoundsState) coObj;
            boolean matchedCustom = false;
            // A slot is a candidate only when it already has an index and its basis (left, top)
            // and scale state equal those of the new bounds. The stored style must also be equal
            // before the index is shared.
            if (co.lastIndex != -1 && co.left == td.left && co.top == td.top && co.state == td.state) {
                CellStyle nrLayout = null;
                if (co.lastIndex != -1) {
                    // The stored style is read from the slot owner's workbook font table, not from
                    // the styles argument.
                    StyleTable table = co.owner.workbook.fontTable;
                    // Indexes above 4 are reduced by one before the lookup: lastIndex 7 reads
                    // entry 6, lastIndex 3 reads entry 3.
                    int nIndex = co.lastIndex > 4 ? co.lastIndex - 1 : co.lastIndex;

                    nrLayout = table.get(nIndex);
                }

                matchedCustom = nrLayout.i(nr);
            }

            if (matchedCustom) {
                // A match gives the same index to the new style and its bounds, and no table entry
                // is added.
                td.lastIndex = nr.index = co.lastIndex;
                return;
            }
        }

        // Without a match the style is appended with index equal to the new table count, and its
        // bounds become a new slot that owns that index.
        styles.addStyle(nr);
        nr.index = styles.getCount();

        td = nr.bounds;

        ListUtil.add(td, groupSlots);
        td.lastIndex = nr.index;
    }

    public static void collectTextRefs(android.support.v4.media.g_2 ref, TextLayer pt) {
        // A null part, or one with no cell value, is skipped.
        if (pt == null) {
            return;
        }

        if (pt.cellValue != null) {
            pt.cellValue.h(ref);
        }

    }

    public static boolean matchesSeriesIndex(int ck, ColorStyle o) {
        // True only for a picture fill (state type 4) whose zero-based handle plus one equals ck:
        // handle 2 matches ck 3.
        if (o == null) {
            return false;
        }

        FillHolder n = o.n();
        if (n == null) {
            return false;
        }

        return n.getStateType() == 4 && n.getImageState().handle + 1 == ck;
    }

    public static void shiftSeriesIndex(int ck, ColorStyle o) {
        if (o == null) {
            return;
        }

        FillHolder n = o.n();
        if (n == null) {
            return;
        }

        if (n.getStateType() == 4) {
            PictureFill ck2 = n.getImageState();
            // A handle of -1 is left as it is.
            if (ck2.handle == -1) {
                return;
            }

            // Handles at or above picture ck shift down: with ck 3, handle 2 (picture 3 itself)
            // becomes 1 and handle 1 stays; shiftBlipRefs, by contrast, leaves picture n itself
            // unchanged.
            if (ck2.handle + 1 >= ck) {
                ck2.handle--;
            }

        }
    }

    public final BoundsState findGroupByIndex(int i) {
        // Returns the first slot whose lastIndex equals i, or null when no slot does or the list
        // was never made.
        if (groupSlots == null) {
            return null;
        }

        for (Object c0 : groupSlots) {
            BoundsState c = (BoundsState) c0;
            if (c.lastIndex == i) {
                return c;
            }
        }

        return null;
    }

    public final LazyPivotCell getDataLabels() {
        if (dataLabels == null) {
            dataLabels = new LazyPivotCell(this);
        }
        return dataLabels;
    }

    public final ShapeContainer getPlotArea() {
        // The plot area is made only for types StringUtil2.Y accepts; for other types this returns
        // the current field, which may be null, whereas ensurePlotArea always makes it.
        if (StringUtil2.Y(chartType)) {
            if (plotArea == null) {
                plotArea = new ShapeContainer(this);
            }
        }

        return plotArea;
    }

    public final LayerSettings getLegend() {
        if (legend == null) {
            legend = new LayerSettings(this);
        }
        return legend;
    }

    public final ShapeSize getChartFrame() {
        return chartFrame;
    }

    public final boolean hasFlag() {
        // Masking with 0xff reads the byte without sign extension; the default flags value 2 makes
        // this true.
        return (flags & 0xff & 2) != 0;
    }

    public final ShapeGroup getSeriesAxis() {
        if (seriesAxis == null) {
            seriesAxis = new ShapeGroup(2, this, true);
        }

        return seriesAxis;
    }

    public final ShapeList getChartView() {
        if (drawingView == null) {
            // Made on first use against the workbook's drawings, with -1 passed as the last
            // argument.
            drawingView = new ShapeList(workbook, parentSheet, workbook.getDrawings(), this, -1);
        }
        return drawingView;
    }

    public final ParagraphHandler getSubtitle() {
        if (subtitle == null) {
            // A new subtitle starts hidden the same way a frameless chart frame is: run properties
            // disabled and colour mode 1.
            subtitle = new ParagraphHandler(this);
            subtitle.getRunProperties().setEnabled(false);
            subtitle.getColorStyle().setMode(1);
        }
        return subtitle;
    }

    public final ParagraphHandler getTitle() {
        if (title == null) {
            // A new title starts with the same hidden styling as a new subtitle.
            title = new ParagraphHandler(this);
            title.getRunProperties().setEnabled(false);
            title.getColorStyle().setMode(1);
        }
        return title;
    }

    public final WallState getWallOrCreate() {
        // Made only for types StringUtil2.Y accepts; otherwise returns the current field, possibly
        // null, unlike getWall and ensureWall, which always make it.
        if (StringUtil2.Y(chartType)) {
            if (wall == null) {
                wall = new WallState(this);
            }
        }
        return wall;
    }

    public final boolean hasFormula() {
        return (!StringUtil.isEmpty(formula));
    }

    /**
     * Sets the elevation in degrees: 0 to 44 for chart types 9, 10 and 11, otherwise -90 to 90.
     */
    public final void setElevation(int value) {
        // For type 9 the value 45 throws; for type 3 the value -90 is accepted, since both ends
        // are inclusive.
        if (chartType != 11 && chartType != 9 && chartType != 10) {
            if (value < -90 || value > 90) {
                throw new IllegalArgumentException();
            }
        } else {
            if (value < 0 || value > 44) {
                throw new IllegalArgumentException();
            }
        }

        elevation = value;
    }

    public final void setGapWidth(int value) {
        // Both ends are inclusive: 0 and 500 are accepted, 501 throws.
        if (value < 0 || value > 500) {
            throw new IllegalArgumentException("The GapWidth should be degree 0 to 500.");
        }

        gapWidth = value;
    }

    /**
     * Sets the first slice angle in degrees: 0 to 44 for chart types 9, 10 and 11, otherwise 0 to 360.
     */
    public final void setFirstSliceAngle(int value) {
        // For type 10 the value 44 is accepted and 45 throws; for other types 360 is accepted and
        // 361 throws.
        if (chartType != 11 && chartType != 9 && chartType != 10) {
            if (value < 0 || value > 360) {
                throw new IllegalArgumentException();
            }
        } else {
            if (value < 0 || value > 44) {
                throw new IllegalArgumentException();
            }
        }

        firstSliceAngle = value;
    }

    public final ShapeContainer ensurePlotArea() {
        if (plotArea == null) {
            plotArea = new ShapeContainer(this);
        }
        return plotArea;
    }

    public final WallState getWall() {
        if (wall == null) {
            wall = new WallState(this);
        }
        return wall;
    }

    public final WallState ensureWall() {
        if (wall == null) {
            wall = new WallState(this);
        }
        return wall;
    }

    public final boolean isCombined() {
        return StringUtil2.isCombinedType(this.chartType);
    }

    public final ArrayList getGroupList() {
        // Makes the slot list if needed, which addLayoutItem requires when called outside
        // updateFonts.
        if (groupSlots == null) {
            groupSlots = new ArrayList<>();
        }
        return groupSlots;
    }

    public final ListPair getProperties() {
        if (properties == null) {
            properties = new ListPair();
        }
        return properties;
    }

    public final StyleHolder getPivotSettings() {
        if (pivotSettings == null) {
            pivotSettings = new StyleHolder(this);
        }
        return pivotSettings;
    }

    /** Lays the chart out once, as after loading; later calls keep that layout. */
    public final void refresh() {
        // Same as prepare: an unforced refreshRendering that lays out only once.
        refreshRendering(false);
    }

    /** The axis text entries of this chart's chart style, made on first use. */
    public AxisStyleSet axisStyles;

    public final AxisStyleSet getAxisStyles() {
        if (axisStyles == null) {
            axisStyles = new AxisStyleSet(this);
        }
        return axisStyles;
    }

    /*
     * The names ChartConverter uses: the legend, the title, the drawings on the chart, the
     * plot-visible-cells-only flag, the depth (series) axis and the wall.
     */
    public final LayerSettings D() {
        return getLegend();
    }

    public final ParagraphHandler K() {
        return getTitle();
    }

    public final ShapeList I() {
        return getChartView();
    }

    public final boolean G() {
        return hasFlag();
    }

    public final ShapeGroup H() {
        return getSeriesAxis();
    }

    public final WallState L() {
        return getWallOrCreate();
    }

    /**
     * After picture n (1-based) was dropped from the workbook's picture store: a picture fill of
     * the format that points past it moves down by one. A null format or a fill that is no
     * picture is left alone.
     */
    public static void shiftBlipRefs(int n, ColorStyle format) {
        // With n 3, handle 3 (picture 4) becomes 2 and handle 2 (picture 3 itself) stays; unlike
        // shiftSeriesIndex, this reads format.fill directly instead of calling n().
        if (format == null || format.fill == null || format.fill.getStateType() != 4) {
            return;
        }
        PictureFill image = format.fill.getImageState();
        if (image.handle != -1 && image.handle + 1 > n) {
            image.handle--;
        }
    }

    /** True when the format is a picture fill of picture n (1-based). */
    public static boolean refersToBlip(int n, ColorStyle format) {
        // The same test as matchesSeriesIndex, but reading format.fill directly instead of calling
        // n().
        return format != null && format.fill != null && format.fill.getStateType() == 4
                && format.fill.getImageState().handle + 1 == n;
    }

    /** How empty cells are plotted (SHTPROPS byte 2, see FrameHeader): 0 as gaps, 1 as zero, 2 interpolated. */
    public int revision;
    /** Copied with revision by WidgetCopier. */
    public int styleRevision;
    /** The chart takes part in drawing and writing; WidgetCopier carries it to a copy. */
    public boolean enabled = true;
    /** A cached number-format part (name and raw data), shared by reference between copies. */
    public DocumentState formatCache;
    /**
     * The 3-D chart's own side-wall (W) and back-wall (X) formats, beside the shared wall (L()): null
     * until set, and ChartConverter then draws that surface with the shared wall's format.
     */
    public WallState W;
    public WallState X;

    /** ChartConverter's name for the chart's own theme (fontStyle); null when the chart keeps the workbook's. */
    public final ThemeSet g() {
        return fontStyle;
    }

    /**
     * Chart types 73 to 79: the kinds whose defaults come from the bundled chart style parts
     * (see applyChartType) and that show one series.
     */
    public final boolean c() {
        // Type 80 also loads the style parts in applyChartType but falls outside this range, so
        // c() is false for it.
        return chartType >= 73 && chartType <= 79;
    }

    /**
     * The plot area's frame and inner plot rectangle, present for every chart type (unlike the 3-D
     * plotArea format): ChartWriter's axis parent position, ChartConverter's plot layout.
     */
    public PlotAreaFrame plotAreaFrame = new PlotAreaFrame(this);

    /** accept under the name ShapeList.processFormulas hands a chart its reference changes by. */
    public final void transform(android.support.v4.media.g_2 ref) {
        accept(ref);
    }

    /** The 3-D chart's floor format, made on first use (as getWall makes the wall). */
    public final WallState getFloor() {
        if (floor == null) {
            floor = new WallState(this);
        }
        return floor;
    }

    /** The chart's colour style part (empty while no reader parses it). */
    public ChartColorStyle colorStyle;

    /** ChartConverter's name for the chart's colour style; empty = no colour style (the defaults). */
    public final ChartColorStyle h() {
        if (colorStyle == null) {
            colorStyle = new ChartColorStyle();
        }
        return colorStyle;
    }

    /**
     * ChartConverter's name for the chart's chart style (the StyleHolder entries); its entries stay
     * empty while no reader parses the chart style part, which the converter takes for "no chart
     * style" (the defaults path).
     */
    public final StyleHolder i() {
        return getPivotSettings();
    }

    /**
     * The chart's own size, when it has one apart from its drawing frame (ChartConverter hands it to
     * the renderer's O0/P0 = DocumentView's fixed width/height): k/l = width/height given, i/j = the
     * width and height. Nothing reads a size in yet, so the frame's rounded size is used.
     */
    public boolean k;
    public int i;
    public boolean l;
    public int j;

    /** Lays the chart out for export when it has not been laid out yet (refreshRendering without force). */
    public final void prepare() {
        this.refreshRendering(false);
    }

    /*
     * Chart flags ChartConverter reads under these names (conv s8, weaker readings: no reader in
     * the tree sets them yet, so they keep their defaults): q0 = read the series values as cached
     * text only (as a pivot-bound chart does); u, R = chart-level flags handed to the renderer as
     * they are; v = the chart area has square corners (the renderer's plain rectangle, else
     * rounded: the chart's rounded-corners setting inverted; on by default); x = the plot area keeps its own position (with the manual plot-area bits of
     * flags) and the category layout takes no values. (The one-build flags are hidden/flipped.)
     */
    public boolean q0;
    public boolean u;
    public boolean R;
    public boolean v = true;
    public boolean x;

    /**
     * Two flags for the next build only, handed down by the drawing shape a chart is grouped in
     * (ShapeElement3 sets them before it draws the chart to an image): ChartConverter passes them
     * to the renderer and to the chart's own drawings and clears them after the build.
     */
    public boolean hidden;
    public boolean flipped;

    /** A 3-D chart's walls and floor are drawn flat (CHART3D fWalls2D; ChartWriter writes it). No reader sets it yet. */
    public boolean flatWalls;

    /** ChartWriter's name for getLegend: the legend, made on first use (its LEGEND record block). */
    public final LayerSettings getDefaultFrame() {
        return getLegend();
    }
}
