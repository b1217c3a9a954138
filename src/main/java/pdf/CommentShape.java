package pdf;

import binding.Bindable;
import chart.Constant;
import chart.Renderable;
import chart.Resettable;
import app.chart3.SplitStyle;
import app.util.ListUtil;
import app.chart.geom.IntRect;
import java.util.ArrayList;
import java.util.Arrays;
import app.office.util.OfficeMathUtil;
import shape.ArrayResult;
import app.shape.AxisModel;
import app.shape.BaseValue;
import app.shape.CellFormat5;
import app.shape.Chart;
import app.shape.ChartContext;
import app.shape.ChartConverter;
import app.shape.ChartSeries;
import app.shape.ColorStyle;
import app.shape.CompositeInterpolator;
import shape.DataLabel;
import app.shape.DocumentView;
import app.shape.ElementContainer;
import shape.EmptyValue;
import app.shape.ErrorValue;
import app.shape.Gauge;
import app.shape.IntArrayBuffer;
import shape.Interpolator;
import shape.LabelEntry;
import app.shape.LayerSettings;
import app.shape.LineShape2;
import app.shape.MarkerController;
import shape.NumberValue;
import app.shape.ObjectState;
import app.shape.ParagraphHandler;
import app.shape.RunProperties;
import app.shape.Selectable;
import app.shape.SeriesList;
import app.shape.ShapeGroup;
import app.shape.ShapeNode;
import app.shape.ShapeNode2;
import app.shape.ShapeNode3;
import app.shape.ShapeSize;
import app.shape.SumFunction;
import shape.Toolbar;
import app.shape.Traversal;
import shape.ValueArray;
import shape.Wall;
import app.shape.Widget;
import app.shape.Worksheet;
import tagging.Tagged;
import app.util.StringUtil;
import app.util.StringUtil2;

/**
 * Static worksheet functions over argument arrays, plus routines that copy a rendered view's
 * layout and styles back into a chart.
 */
public class CommentShape implements Bindable, Tagged, Renderable, Resettable {

    public static final Constant ONE = new Constant(1);
    public static final CommentShape INSTANCE = new CommentShape();
    public static final SplitStyle ONE2 = new SplitStyle(1);

    /**
     * Counts the numbers in the first argument per bin of the second. Returns binCount + 1 counts,
     * the last one for values above every bin.
     */
    public static Selectable frequency(Selectable[] args, Traversal traversal) {
        Selectable dataArg = args[0];
        EmptyValue empty = EmptyValue.INSTANCE;
        if (dataArg == empty) {
            return ErrorValue.VALUE;
        }
        Worksheet data = dataArg.getSpan(traversal, false);
        // A data range with style index 4 yields its first cell in place of counts. The bins range
        // is treated the same way below.
        if (data.getStyleIndex() == 4) {
            return data.getCellRange(0, 0);
        }
        Selectable binsArg = args[1];
        if (binsArg == empty) {
            return ErrorValue.VALUE;
        }
        Worksheet bins = binsArg.getSpan(traversal, false);
        if (bins.getStyleIndex() == 4) {
            // Each cursor is set active before the function returns.
            data.setActive(true);
            return bins.getCellRange(0, 0);
        }
        // One extra slot over the cell count. Only the first binCount entries are filled, and only
        // those are sorted.
        double[] binValues = new double[bins.getCellCount() + 1];
        bins.refresh();
        CellFormat5 cellFormat = new CellFormat5(1);
        cellFormat.setPatternId(0);
        cellFormat.setFlag(true);
        Selectable filledCount = bins.fillFromArray(binValues, traversal, cellFormat);
        bins.setActive(true);
        // When the bins cannot be read, an error in the data range is returned in preference to
        // the bin error.
        if (filledCount.isError()) {
            data.refresh();
            while (data.isHidden()) {
                Selectable value = data.getSelection().resolve(traversal);
                if (value.isError()) {
                    data.setActive(true);
                    return value;
                }
            }
            data.setActive(true);
            return filledCount;
        }
        // filledCount holds how many bin cells were numeric. It can be smaller than the cell
        // count.
        int binCount = (int) ((NumberValue) filledCount).value;
        double maxBin = -Double.MAX_VALUE;
        if (binCount > 0) {
            Arrays.sort(binValues, 0, binCount);
            maxBin = binValues[binCount - 1];
        }
        // counts[i] holds the values up to binValues[i]; the last slot holds the values above every bin
        int[] counts = new int[binCount + 1];
        data.refresh();
        while (data.isHidden()) {
            Selectable value = data.getSelection().resolve(traversal);
            int type = value.getType();
            // Type 1 values are counted and a type 4 value is returned at once. Any other type is
            // skipped without being counted.
            if (type != 1) {
                if (type != 4) {
                    continue;
                }
                return value;
            }
            // With no numeric bins, every number falls into the single slot counts[0].
            if (binCount < 1) {
                counts[0]++;
                continue;
            }
            double number = ((NumberValue) value).value;
            if (number > maxBin) {
                counts[binCount]++;
                continue;
            }
            // Bins are sorted ascending, so the first bin whose bound is at least the value gets
            // it. With bins {1, 3} and data {0, 2, 5}: 0 goes to slot 0, 2 to slot 1, and 5
            // exceeds maxBin and goes to slot 2, giving {1, 1, 1}.
            for (int bin = 0; bin < binCount; bin++) {
                if (number <= binValues[bin]) {
                    counts[bin]++;
                    break;
                }
            }
        }
        data.setActive(true);
        return new ArrayResult(new IntArrayBuffer(counts), true);
    }

    public static void applyFlowFrame(ShapeGroup shapeGroup, AxisModel axisModel) {
        if (axisModel.enabled) {
            if (shapeGroup.primaryAxis != null) {
                applyRunStyles(shapeGroup.primaryState(), axisModel.plotFormat.style);
                // A zero fill count is raised to 1 after the run styles are applied.
                if (shapeGroup.primaryState().getFill().getCount() == 0) {
                    shapeGroup.primaryState().getFill().setCount(1);
                }
            }
            if (shapeGroup.secondaryAxis != null) {
                applyRunStyles(shapeGroup.secondaryState(), axisModel.legendEntries.value);
                if (shapeGroup.secondaryState().getFill().getCount() == 0) {
                    shapeGroup.secondaryState().getFill().setCount(1);
                }
            }
            // Stroke width is copied only for lines in mode 1. The same mode check gates every
            // style copy below.
            if (axisModel.axisLine.mode == 1) {
                applyStrokeWidthRef(shapeGroup.xState(), axisModel.axisLine);
            }
            if (axisModel.majorLine.mode == 1) {
                applyStrokeWidthRef(shapeGroup.yAxisState(), axisModel.majorLine);
            }
            if (axisModel.minorLine.mode == 1) {
                applyStrokeWidthRef(shapeGroup.zAxisState(), axisModel.minorLine);
            }
            ArrayList nodes = axisModel.entries;
            if (nodes != null && nodes.size() > 0) {
                ArrayList list = new ArrayList();
                list.addAll(nodes);
            }
        }
    }

    /**
     * Renders the chart and copies the resulting frame, legend, title and axis bounds back into
     * the model.
     */
    public static void renderLayout(Chart chart) {
        ChartConverter chartConverter = new ChartConverter(null);
        try {
            DocumentView documentView = null;
            try {
                documentView = chartConverter.createRenderer3D(chart);
                if (documentView != null) {
                    documentView.getContentWidth();
                    // bounds are scaled to a 4000-unit coordinate space
                    int left = (int) (documentView.viewLeft * 4000.0f / documentView.getContentWidth() + 0.5);
                    int top = (int) (documentView.viewTop * 4000.0f / documentView.getViewHeight() + 0.5);
                    int right = (int) (documentView.viewRight * 4000.0f / documentView.getContentWidth() + 0.5);
                    int bottom = (int) (documentView.viewBottom * 4000.0f / documentView.getViewHeight() + 0.5);
                    IntRect rectangle = documentView.overlayPane.getBounds();
                    // Outside alternate mode, the frame takes the scaled view edges. In alternate
                    // mode it takes the overlay pane bounds unscaled.
                    if (!documentView.isAlternateMode()) {
                        chart.chartFrame.setBounds(left, top, right, bottom);
                    } else {
                        chart.chartFrame.setBounds(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
                    }
                    ShapeSize frame = chart.chartFrame;
                    int x = rectangle.x;
                    int y = rectangle.y;
                    int width = rectangle.width;
                    int height = rectangle.height;
                    frame.left = x;
                    frame.top = y;
                    frame.right = width;
                    frame.bottom = height;
                    IntRect rectangle2 = documentView.toolbar.frame.getBounds();
                    ObjectState legend = chart.legend;
                    if (legend != null) {
                        legend.setBounds(rectangle2.x, rectangle2.y, rectangle2.width, rectangle2.height);
                    }
                    copyBounds(chart.xGroup, documentView.thirdTab);
                    copyLayoutParams(chart.yGroup, documentView.firstTab);
                    copyBounds(chart.wallGroup, documentView.fourthTab);
                    copyLayoutParams(chart.zGroup, documentView.secondTab);
                    if (documentView.isAlternateMode()) {
                        Wall wall = chart.getWall();
                        Gauge horizontalScale = documentView.horizontalRuler;
                        wall.setItems(horizontalScale.items);
                    }
                    ParagraphHandler title = chart.title;
                    if (title != null) {
                        // The view title replaces the title text only when the title auto-sizes
                        // and the view title is non-empty.
                        if (title.autoSize && !"".equals(documentView.scrollPane.title)) {
                            title.text = documentView.scrollPane.title;
                        }
                        // Bounds and anchor offsets are copied only for a non-blank caption.
                        if (!StringUtil.isBlank(title.getCaption())) {
                            IntRect rect2 = documentView.scrollPane.viewport.getContentBounds();
                            title.setContentBounds(rect2.x, rect2.y, rect2.width, rect2.height);
                            rect2 = documentView.scrollPane.viewport.getBounds();
                            title.setBounds(rect2.x, rect2.y, rect2.width, rect2.height);
                            rect2 = documentView.scrollPane.viewport.anchor;
                            title.offsetX = rect2.width;
                            title.offsetY = rect2.height;
                        }
                    }
                    // Axis groups are laid out only after all bounds and the title are copied.
                    // Styles are applied last.
                    layoutAxisGroup(chart.yGroup, documentView.firstTab);
                    layoutAxisGroup(chart.zGroup, documentView.secondTab);
                    layoutAxisGroup(chart.xGroup, documentView.thirdTab);
                    layoutAxisGroup(chart.wallGroup, documentView.fourthTab);
                    applyLayoutSpecs(chart, documentView);
                }
            } finally {
                // The view's graphics are disposed even when layout throws. Converter resources
                // are released after that in the outer finally, even if createRenderer3D fails.
                if (documentView != null && documentView.graphics != null) {
                    documentView.graphics.dispose();
                }
            }
        } finally {
            chartConverter.releaseResources(true);
        }
    }

    /**
     * Copies styles, legend labels, per-series point formats and label boxes from the rendered
     * view into the chart.
     */
    public static void applyLayoutSpecs(Chart chart, DocumentView documentView) {
        // Whether the wall and floor are styled at the end depends only on the chart type string
        // being present.
        boolean isTransparent = StringUtil2.isPresent(chart.chartType);
        applyRunStyles(chart.plotArea, documentView.mainPane);
        applyRunStyles(chart.chartFrame, documentView.overlayPane);
        if (chart.legend != null) {
            applyRunStyles(chart.getLegend(), documentView.toolbar.frame);
            LayerSettings layerSettings = chart.getLegend();
            Toolbar toolbar = documentView.toolbar;
            // The layers are cleared first so that repeated layouts do not accumulate labels. They
            // are then rebuilt from the toolbar item labels in order.
            layerSettings.layers.clear();
            for (int i0 = 0; i0 < toolbar.items.getChildCount(); ++i0) {
                Widget toolItem = toolbar.items.getItem(i0);
                ArrayList list = layerSettings.layers;
                ListUtil.addItem(toolItem.label, list);
            }
        }
        if (chart.title != null) {
            applyRunStyles(chart.getSubtitle(), documentView.scrollPane.viewport);
        }
        applyFlowFrame(chart.yGroup, documentView.firstTab);
        applyFlowFrame(chart.zGroup, documentView.secondTab);
        applyFlowFrame(chart.xGroup, documentView.thirdTab);
        applyFlowFrame(chart.wallGroup, documentView.fourthTab);
        SeriesList series = chart.series;

        ElementContainer elements = documentView.children;
        ShapeNode3 autoShapeChildPara = null;
        for (int i1 = 0; i1 < series.size(); ++i1) {
            ChartSeries chartSeries = series.getSeries(i1);
            autoShapeChildPara = null;
            if (elements.size() == 0) {
                continue;
            }

            ShapeNode3 candidate;
            // Fast path: element i1 is used when its rotation equals the series index. Otherwise
            // all elements are scanned for one whose count matches.
            if (i1 >= 0 && i1 < elements.size() && (candidate = elements.elementByIndex(i1)).rotation == i1) {
                autoShapeChildPara = candidate;
            } else {
                for (int i2 = 0; i2 < elements.size(); ++i2) {
                    if (elements.getCell(i2).getCount() == i1) {
                        autoShapeChildPara = (ShapeNode3) elements.getCell(i2);
                        break;
                    }
                }
            }

            // A series with no matching element keeps its current formatting.
            if (autoShapeChildPara == null) {
                continue;
            }
            autoShapeChildPara.getPath();
            // Styling is copied only while the first chart group of the owning chart is unlocked.
            // Bounds below are copied in either case.
            if (!((Chart) series.owner).chartGroups.get(0).locked) {
                if (autoShapeChildPara.pathSet.mode == 1) {
                    applyRunStyles2(chartSeries.getPoints(), autoShapeChildPara.pathSet);
                }
                // Shape types 78 and 77 skip text style and point insets.
                if (autoShapeChildPara.shapeType != 78 && autoShapeChildPara.shapeType != 77) {
                    if (autoShapeChildPara.leftStyle.mode == 1) {
                        applyStrokeWidthRef(chartSeries.getTextStyle(), autoShapeChildPara.leftStyle);
                    }
                    // Point insets are overwritten only when the series has no axis or no point
                    // style count yet.
                    if (chartSeries.getAxis() == null || chartSeries.getPointStyle().count == 0) {
                        applyGroupInsets(chartSeries.getPointStyle(), autoShapeChildPara.scaleFactor);
                    }
                }
            }
            for (int i3 = 0; i3 <= autoShapeChildPara.childrenList.size(); ++i3) {
                int chartType = ((Chart) series.owner).chartType;
                // only chart types 49 and 46 use the extra slot past the last child
                if (chartType != 49 && chartType != 46 && i3 == autoShapeChildPara.childrenList.size()) {
                    continue;
                }
                // For the extra slot, groupInfo takes the place of a child.
                ShapeNode wordArt = autoShapeChildPara.childrenList.getChild(i3);
                if (i3 == autoShapeChildPara.childrenList.size()) {
                    wordArt = autoShapeChildPara.groupInfo;
                }
                ChartContext dataPoint = chartSeries.getDataPointList().getContextAt(i3);
                if (dataPoint == null) {
                    continue;
                }
                if (wordArt == null) {
                    continue;
                }
                dataPoint.bounds = wordArt.getBounds();
                dataPoint.x = wordArt.x;
                float flagValue = wordArt.flags.value;
                dataPoint.setHandles(wordArt.shadowAlpha);
                dataPoint.setLabels(wordArt.adjustment);
                dataPoint.setMarkers(wordArt.textScale);
                if (dataPoint.getPointsOrNull() != null || dataPoint.getBoundsOrNull() != null || dataPoint.getPointsInfoOrNull() != null || StringUtil2.isSpecialFormat(chartSeries.chartFormat.type) || chartSeries.chartFormat.type == 78) {
                    wordArt.ensureTextFormat();
                    if (wordArt.textFormat.mode == 1) {
                        ColorStyle fillRenderer = dataPoint.getFillRenderer();
                        wordArt.ensureTextFormat();
                        applyRunStyles2(fillRenderer, wordArt.textFormat);
                    }
                    wordArt.ensureLabel();
                    if (wordArt.label.mode == 1) {
                        RunProperties strokeRenderer = dataPoint.getStrokeRenderer();
                        wordArt.ensureLabel();
                        applyStrokeWidthRef(strokeRenderer, wordArt.label);
                    }
                    // The border is copied unless point info exists and the border already has a
                    // count.
                    if (dataPoint.getPointsInfoOrNull() == null || dataPoint.getBorder().count == 0) {
                        MarkerController border = dataPoint.getBorder();
                        wordArt.ensureValueStyle();
                        applyGroupInsets(border, wordArt.valueStyle);
                    }
                }
                wordArt.ensureFrame();
                if (!wordArt.frame.isNotEmptyFlag()) {
                    continue;
                }
                wordArt.ensureFrame();
                int frameX = wordArt.frame.box.bounds.x;
                wordArt.ensureFrame();
                int frameY = wordArt.frame.box.bounds.y;
                wordArt.ensureFrame();
                int frameWidth = wordArt.frame.box.bounds.width;
                wordArt.ensureFrame();
                int frameHeight = wordArt.frame.box.bounds.height;
                wordArt.ensureFrame();
                // Frames get 2 units of padding on each side. The padding is applied vertically
                // always and horizontally only when expandHorizontally is set. A frame at y 10
                // with height 20 becomes y 8 with height 24.
                if (wordArt.frame.expandHorizontally) {
                    frameX -= 2;
                    frameWidth += 4;
                }
                frameY -= 2;
                frameHeight += 4;
                IntRect scaledRect = IntRect.zero();
                // Same 4000-unit scaling as the chart frame, measured against the view width and
                // height. Rounding is by +0.5 then truncation.
                scaledRect.x = (int) (frameX * 4000.0f / documentView.getViewWidth() + 0.5);
                scaledRect.y = (int) (frameY * 4000.0f / documentView.getViewHeight() + 0.5);
                scaledRect.width = (int) (frameWidth * 4000.0f / documentView.getViewWidth() + 0.5);
                scaledRect.height = (int) (frameHeight * 4000.0f / documentView.getViewHeight() + 0.5);
                dataPoint.getLayout().setContentBounds(scaledRect.x, scaledRect.y, scaledRect.width, scaledRect.height);
                wordArt.ensureFrame();
                IntRect scaleRect = scaleRect(wordArt.frame.box.anchor, documentView);
                dataPoint.getLayout().setBounds(scaleRect.x, scaleRect.y, scaleRect.width, scaleRect.height);
                ObjectState layout = dataPoint.getLayout();
                wordArt.ensureFrame();
                layout.offsetX = wordArt.frame.box.anchor.width;
                ObjectState layout2 = dataPoint.getLayout();
                wordArt.ensureFrame();
                layout2.offsetY = wordArt.frame.box.anchor.height;
            }
            for (int i4 = 0; i4 < chartSeries.getErrorBars().getChildCount(); ++i4) {
                // Labels are matched by index and stop at the shorter of the two lists.
                if (i4 >= autoShapeChildPara.textStyle.size()) {
                    break;
                }
                DataLabel dataLabel = chartSeries.getErrorBars().getWidget(i4);
                LabelEntry label = autoShapeChildPara.textStyle.getEntry(i4);
                if (label == null) {
                    continue;
                }
                if (label.line.mode == 1) {
                    applyStrokeWidthRef(dataLabel, label.line);
                }
                if (!label.text.isNotEmptyFlag()) {
                    continue;
                }
                // Label text replaces the popup text only when the popup auto-sizes and the text
                // is non-empty. Existing items are cleared so that only the new text remains.
                if (dataLabel.getPopup().autoSize && !"".equals(label.text.getLabel())) {
                    dataLabel.getPopup().text = label.text.getLabel();
                    if (dataLabel.getPopup().items != null && dataLabel.getPopup().items.size() > 0) {
                        dataLabel.getPopup().items.clear();
                    }
                }
                IntRect rectangle = label.text.box.bounds;
                int labelX = rectangle.x;
                int labelY = rectangle.y;
                int labelWidth = rectangle.width;
                int labelHeight = rectangle.height;
                IntRect scaledLabelRect = IntRect.zero();
                scaledLabelRect.x = (int) (labelX * 4000.0f / documentView.getViewWidth() + 0.5);
                // Label boxes are padded 2 units above and below only, then scaled like the
                // frames.
                scaledLabelRect.y = (int) ((labelY - 2) * 4000.0f / documentView.getViewHeight() + 0.5);
                scaledLabelRect.width = (int) (labelWidth * 4000.0f / documentView.getViewWidth() + 0.5);
                scaledLabelRect.height = (int) ((labelHeight + 4) * 4000.0f / documentView.getViewHeight() + 0.5);
                dataLabel.getPopup().setContentBounds(scaledLabelRect.x, scaledLabelRect.y, scaledLabelRect.width, scaledLabelRect.height);
                IntRect anchorRect = scaleRect(label.text.box.anchor, documentView);
                dataLabel.getPopup().setBounds(anchorRect.x, anchorRect.y, anchorRect.width, anchorRect.height);
                dataLabel.getPopup().offsetX = label.text.box.anchor.width;
                dataLabel.getPopup().offsetY = label.text.box.anchor.height;
            }
        }
        if (isTransparent) {
            // A zero fill count on the chart frame is raised to 1.
            if (chart.chartFrame.getFill().getCount() == 0) {
                chart.chartFrame.getFill().setCount(1);
            }
            if (documentView.fifthTab.fill.mode == 1) {
                applyRunStyles2(chart.getWall(), documentView.fifthTab.fill);
            }
            if (documentView.fifthTab.line.mode == 1) {
                applyStrokeWidthRef(chart.getWall().stroke, documentView.fifthTab.line);
            }
            if (((ShapeNode2) documentView.scroller.fill).mode == 1) {
                applyRunStyles2(chart.getFloor(), (ShapeNode2) documentView.scroller.fill);
            }
            if (((LineShape2) documentView.scroller.line).mode == 1) {
                applyStrokeWidthRef(chart.getFloor().stroke, (LineShape2) documentView.scroller.line);
            }
        }
    }

    /**
     * Two ranges followed by one or two numbers. The ranges are walked together into a
     * SumFunction.
     */
    public static Selectable evaluatePairedRanges(Selectable[] args, Traversal traversal) {
        Worksheet[] rangeCursors = new Worksheet[2];
        Selectable validatedRanges = android.support.v4.media.FormulaFunctions.toRanges(args, traversal, 0, rangeCursors, ErrorValue.NA);
        if (validatedRanges != null) {
            if (rangeCursors[0] != null) {
                rangeCursors[0].setActive(true);
            }
            if (rangeCursors[1] != null) {
                rangeCursors[1].setActive(true);
            }
            return validatedRanges;
        }
        Worksheet cursor1 = rangeCursors[0];
        Worksheet cursor2 = rangeCursors[1];
        // Both ranges must have the same column count, or the result is NA.
        if (cursor1.getColumnCount() != cursor2.getColumnCount()) {
            cursor1.setActive(true);
            cursor2.setActive(true);
            return ErrorValue.NA;
        }
        // All arguments after the two ranges are read as numbers. At least one is needed, because
        // doubles[0] is read unconditionally below.
        double[] doubles = new double[args.length - 2];
        Selectable numbers = android.support.v4.media.FormulaFunctions.readNumbers(args, traversal, 2, doubles, 7);
        if (numbers != null) {
            // If indexOf finds a position in cursor1, that cell is returned instead of the number
            // error. cursor2 is tried next, and the number error is returned only when neither
            // matches.
            Selectable columnData = numbers;
            int column = cursor1.indexOf(traversal);
            if (column > -1) {
                columnData = cursor1.getCell(column);
            } else {
                column = cursor2.indexOf(traversal);
                if (column > -1) {
                    columnData = cursor2.getCell(column);
                }
            }
            cursor1.setActive(true);
            cursor2.setActive(true);
            return columnData;
        }
        Selectable[] baseValues = new Selectable[2];
        Interpolator interpolator = null;
        ValueArray valueArray = new ValueArray(baseValues);
        // A cursor that is wrapped or locked is passed as is. The other cursor is narrowed with
        // subCursor, using false next to a wrapped partner and true otherwise.
        if (cursor1.isWrapped()) {
            if (cursor2.isWrapped()) {
                interpolator = new CompositeInterpolator(traversal, valueArray, cursor1, cursor2);
            } else {
                interpolator = new CompositeInterpolator(traversal, valueArray, cursor1, cursor2.subCursor(cursor2.getColumnCount(), false));
            }
        } else if (cursor1.isLocked()) {
            if (cursor2.isLocked()) {
                interpolator = new CompositeInterpolator(traversal, valueArray, cursor1, cursor2);
            } else {
                interpolator = new CompositeInterpolator(traversal, valueArray, cursor1, cursor2.subCursor(cursor2.getColumnCount(), true));
            }
        } else if (cursor2.isWrapped()) {
            interpolator = new CompositeInterpolator(traversal, valueArray, cursor1.subCursor(cursor1.getColumnCount(), false), cursor2);
        } else if (cursor2.isLocked()) {
            interpolator = new CompositeInterpolator(traversal, valueArray, cursor1.subCursor(cursor1.getColumnCount(), true), cursor2);
        } else {
            interpolator = new CompositeInterpolator(traversal, valueArray, cursor1.subCursor(cursor1.getColumnCount(), true), cursor2.subCursor(cursor2.getColumnCount(), true));
        }

        // SumFunction takes the second number only when one was given.
        SumFunction sumFunction = doubles.length > 1 ? new SumFunction(doubles[0], doubles[1], baseValues) : new SumFunction(doubles[0], baseValues);
        interpolator.refresh();
        Selectable byRows = android.support.v4.media.e_2.b0(interpolator, sumFunction, traversal, false, true);
        // Only an error from the row pass is returned. Any other result is replaced by the sum
        // function's leaf.
        if (byRows != null && byRows.isError()) {
            return byRows;
        }
        return sumFunction.newLeaf();
    }

    /**
     * Compounds the first argument, a single number, through each rate in the second argument's
     * range.
     */
    public static Selectable fvSchedule(Selectable[] args, Traversal traversal) {
        if (args[0] == EmptyValue.INSTANCE || args[1] == EmptyValue.INSTANCE) {
            return ErrorValue.NA;
        }
        double[] firstY = new double[1];
        Selectable first = android.support.v4.media.FormulaFunctions.readNumbers(args, traversal, 0, firstY, 7);
        if (first != null) {
            return first;
        }
        Worksheet firstRange = args[1].getSpan(traversal, false);
        if (firstRange.getStyleIndex() == 4) {
            return firstRange.getCellRange(0, 0);
        }
        double chain = firstY[0];
        firstRange.refresh();
        while (firstRange.isHidden()) {
            NumberValue cell = firstRange.getSelection().copyFor(4, traversal);
            // A cell that yields no number makes the whole result VALUE.
            if (cell == null) {
                return ErrorValue.VALUE;
            }
            // Each cell is a rate applied as a factor of (1 + rate). A principal of 1000 with
            // rates 0.1 and 0.2 gives 1000 * 1.1 * 1.2 = 1320. An empty schedule returns the
            // principal unchanged.
            chain *= cell.value + 1.0;
        }
        firstRange.setActive(true);
        return new NumberValue(chain);
    }

    /**
     * Sums the range cells weighted by powers of the first parameter. The exponent starts at the
     * second parameter and grows by the third for each cell.
     */
    public static Selectable seriesSum(Selectable[] args, Traversal traversal) {
        double[] params = new double[3];
        Selectable paramError = android.support.v4.media.FormulaFunctions.readNumbers(args, traversal, 0, params, 7);
        if (paramError != null) {
            return paramError;
        }
        if (args[3] == EmptyValue.INSTANCE) {
            return ErrorValue.NA;
        }
        Worksheet rangeWs = args[3].getSpan(traversal, false);
        if (rangeWs.getStyleIndex() == 4) {
            return rangeWs.getCellRange(0, 0);
        }
        double start = params[0];
        double step = params[1];
        double exponentMult = params[2];
        int offset = 0;
        double acc = 0.0;
        rangeWs.refresh();
        // An empty range leaves acc at 0.0.
        while (rangeWs.isHidden()) {
            NumberValue cell = rangeWs.getSelection().copyFor(4, traversal);
            if (cell == null) {
                rangeWs.setActive(true);
                return ErrorValue.VALUE;
            }
            // Each cell is a coefficient on start^(step + offset * exponentMult). With start 2,
            // step 1, multiplier 2 and cells {3, 4}: 3*2^1 + 4*2^3 = 38.
            double exponent = offset * exponentMult + step;
            double base = Math.pow(start, exponent);
            acc += cell.value * base;
            offset++;
        }
        rangeWs.setActive(true);
        return new NumberValue(acc);
    }

    /**
     * Two ranges plus tail count and test type. Type 1 is paired, 2 uses pooled variance, and 3
     * uses separate variances. The statistic and degrees of freedom go to normalIntegral.
     */
    public static BaseValue tTest(Selectable[] args, Traversal traversal) {
        if (args[0] == EmptyValue.INSTANCE || args[1] == EmptyValue.INSTANCE) {
            return ErrorValue.NA;
        }
        ErrorValue rangeError = null;
        double[][] sampleArrays = new double[2][];
        CellFormat5 cellFormat = new CellFormat5(1);
        cellFormat.setPatternId(0);
        cellFormat.setFill(null);
        // The first error found stops the loop. args[0] is checked before args[1].
        for (int index = 0; index < 2; ++index) {
            Selectable rangeArg = args[index];
            if (rangeArg.isError()) {
                rangeError = (ErrorValue) rangeArg;
                break;
            }
            Worksheet rangeCursor = rangeArg.getSpan(traversal, false);
            if (rangeCursor.getStyleIndex() == 4) {
                rangeError = (ErrorValue) rangeCursor.getCellRange(0, 0);
                break;
            }
            int columnCount = rangeCursor.getColumnCount();
            double[] values = new double[columnCount];
            rangeCursor.refresh();
            Selectable filledCount = rangeCursor.fillFromArray(values, traversal, cellFormat);
            rangeCursor.setActive(true);
            if (filledCount.isError()) {
                rangeError = (ErrorValue) filledCount;
                break;
            }
            int n = (int) ((NumberValue) filledCount).value;
            // Only the first n slots were filled, so the array is shortened to the numeric values.
            // Otherwise unfilled zeros would enter the means and variances.
            if (n < columnCount) {
                double[] trimmed = new double[n];
                System.arraycopy(values, 0, trimmed, 0, n);
                values = trimmed;
            }
            sampleArrays[index] = values;
        }

        if (rangeError != null) {
            return rangeError;
        }

        double[] numbers = new double[2];
        ErrorValue numberError = android.support.v4.media.FormulaFunctions.readNumbers(args, traversal, 2, numbers, 7);
        if (numberError != null) {
            return numberError;
        }
        // The casts truncate, so 2.9 acts as 2. Only 1 or 2 tails are accepted.
        int tailCount = (int) numbers[0];
        if (tailCount != 1 && tailCount != 2) {
            return ErrorValue.NUM;
        }
        int testType = (int) numbers[1];
        if (testType != 1) {
            if (testType != 2 && testType != 3) {
                return ErrorValue.NUM;
            }
        } else if (sampleArrays[0].length != sampleArrays[1].length) {
            return ErrorValue.NA;
        }

        double[] samplesA = sampleArrays[0];
        double[] samplesB = sampleArrays[1];
        double statValue = 0.0;
        double degreesOfFreedom = 0.0;
        int sum2;
        double mean1;
        double mean2;
        double var1;
        double var2;
        if (testType == 1) {
            sum2 = samplesA.length;
            double sumA = 0.0;
            double sumSqDiff = 0.0;
            for (int i = 0; i < sum2; ++i) {
                double diff = samplesA[i] - samplesB[i];
                sumA += diff;
                sumSqDiff += diff * diff;
            }
            // Paired test: with n differences d, t = |Σd| / (n * sqrt((nΣd² - (Σd)²) /
            // ((n-1)n²))). For d = {1, 3}: Σd = 4 and Σd² = 10, so the inner value is (20 - 16) /
            // 4 = 1 and t = 4 / 2 = 2, with n - 1 = 1 degree of freedom.
            double mean = sum2;
            double n2 = (double) sum2 * sum2;
            int denominatorFactor = sum2 - 1;
            double var = sumSqDiff * mean - sumA * sumA;
            double f2 = Math.sqrt(var / (denominatorFactor * n2));
            statValue = Math.abs(sumA / (f2 * mean));
            degreesOfFreedom = samplesA.length - 1.0;
        } else if (testType == 2) {
            mean1 = OfficeMathUtil.sampleMean(samplesA, samplesA.length);
            mean2 = OfficeMathUtil.sampleMean(samplesB, samplesB.length);
            var1 = OfficeMathUtil.sampleVariance(samplesA, samplesA.length);
            var2 = OfficeMathUtil.sampleVariance(samplesB, samplesB.length);
            int n1 = samplesA.length;
            int n2 = samplesB.length;
            // Pooled variance weights each sample variance by its own n - 1. Unlike the paired
            // case, the statistic keeps its sign here.
            double pooledVar = ((n2 - 1) * var2 + (n1 - 1) * var1) / (n1 + n2 - 2);
            double f1 = (mean1 - mean2) / Math.sqrt((1.0 / samplesA.length + 1.0 / samplesB.length) * pooledVar);
            statValue = f1;
            degreesOfFreedom = samplesA.length + samplesB.length - 2;
        } else {
            var1 = OfficeMathUtil.sampleVariance(samplesA, samplesA.length);
            var2 = OfficeMathUtil.sampleVariance(samplesB, samplesB.length);
            mean1 = OfficeMathUtil.sampleMean(samplesA, samplesA.length);
            mean2 = OfficeMathUtil.sampleMean(samplesB, samplesB.length);
            sum2 = samplesA.length;
            statValue = (mean1 - mean2) / Math.sqrt(var2 / samplesB.length + var1 / sum2);
            int n1 = samplesA.length;
            int n2 = samplesB.length;
            // Degrees of freedom follow the Welch–Satterthwaite form. With n1 = n2 = 2 and both
            // variances 2, each term is 1, so df = (1 + 1)² / (1/1 + 1/1) = 2.
            double term1 = var1 / n1;
            double term2 = var2 / n2;
            double numerator = term1 + term2;
            double denom = term2 * term2 / (n2 - 1) + term1 * term1 / (n1 - 1);
            degreesOfFreedom = numerator * numerator / denom;
        }

        return OfficeMathUtil.normalIntegral(statValue, degreesOfFreedom, tailCount);
    }
}
