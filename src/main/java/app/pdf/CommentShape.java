package app.pdf;

import app.chart.geom.Canvas;
import app.chart.geom.IntRect;
import app.export2.ImageHolder;
import app.util.StringUtil;
import app.util.StringUtil2;
import binding.Bindable;
import callback.Listener;
import chart.render.AxisRenderer;
import common.EventConsumer;
import common.ModeAction;
import common.ModeCallback;
import common.ModeSwitch;
import common.ModeTask;
import common.ValueProvider;
import java.util.ArrayList;
import app.shape.Annotation2;
import app.shape.BaseDrawingContext;
import app.shape.CellFormat5;
import app.shape.CellType;
import app.shape.Chart;
import app.shape.ChartContext;
import app.shape.ChartConverter;
import app.shape.ChartOptions;
import app.shape.ChartSeries;
import app.shape.ChartStyle;
import app.shape.ConstantValueNode;
import app.shape.DocumentPage;
import app.shape.DoubleMatrix;
import model.EmptyValue;
import app.shape.ErrorValue;
import model.FontSpec;
import app.shape.LayoutBounds;
import model.LegendLayout;
import app.shape.LineShape2;
import app.shape.MarkerController;
import app.shape.Node4;
import app.shape.NodeCollection;
import model.NumberValue;
import app.shape.ObjectState;
import app.shape.ParagraphHandler;
import model.PlotLegendLayout;
import model.PlotView;
import app.shape.RangeView;
import app.shape.RunProperties;
import model.ScrollSettings;
import app.shape.Selectable;
import app.shape.SeriesList;
import app.shape.ShapeGroup;
import app.shape.ShapeSize;
import app.shape.ShapeState4;
import app.shape.SheetObject;
import app.shape.Sprite;
import app.shape.TextBox;
import app.shape.Traversal;
import app.shape.Widget;
import app.shape.Widget2;
import app.shape.Worksheet;
import app.shape.ZoomView;

// Copies layout, bounds and style data between chart, page and shape objects,
// and evaluates a matrix function.
public class CommentShape implements Bindable, Listener, ValueProvider, EventConsumer {
    public static final ModeSwitch MODE_SWITCH = new ModeSwitch(0);
    public static final ModeAction MODE_ACTION = new ModeAction(1);
    public static final ModeTask MODE_TASK = new ModeTask(1);
    public static final CommentShape INSTANCE = new CommentShape();
    public static final ModeCallback MODE_CALLBACK = new ModeCallback(1);
    public static final byte[] PRIMARY_KEY = new byte[32];
    public static final byte[] SECONDARY_KEY = new byte[32];
    public static final CommentShape SHARED = new CommentShape();

    public CommentShape() {}

    public static void applyPageFrame(ShapeGroup shape, ZoomView zoom) {
        int n = zoom.alignment;
        // Alignment values 0, 1 and 2 are kept; any other value, including a negative one, becomes
        // 3.
        int s = n != 0 ? n != 1 ? n != 2 ? 3 : 2 : 1 : 0;
        shape.alignment = s;
        ParagraphHandler textHandler = shape.label;
        if (textHandler != null) {
            // Only the empty string is excluded, so a null renderer text is copied as well. The
            // text is updated before the content check below, so newly copied text counts.
            if (textHandler.autoText && !"".equals(zoom.renderer.text)) {
                textHandler.text = zoom.renderer.text;
            }
            if (!StringUtil.isEmpty(textHandler.getContent())) {
                // Relative bounds are given in 1/4000 of the page size.
                IntRect clientA = zoom.renderer.frame.innerRect;
                int x = clientA.x;
                int y = clientA.y;
                int width = clientA.width;
                int height = clientA.height;
                // Relative bounds are integer 1/4000 parts of the owner size, truncated. Example:
                // x = 150 on an owner 600 wide gives 150 * 4000 / 600 = 1000. A zero owner width
                // or height throws ArithmeticException, and coordinates above 536870 overflow int
                // before the division.
                textHandler.setRelativeBounds(x * 4000 / zoom.owner.getWidth(), y * 4000 / zoom.owner.getHeight(), width * 4000 / zoom.owner.getWidth(), height * 4000 / zoom.owner.getHeight());
                IntRect clientB = zoom.renderer.frame.getInnerBounds();
                int x2 = clientB.x;
                int y2 = clientB.y;
                int width2 = clientB.width;
                int height2 = clientB.height;
                textHandler.setBounds(x2, y2, width2, height2);
                // Left and indent come from the inner bounds, and the matching auto flags are
                // cleared alongside them.
                textHandler.left = x2;
                textHandler.setManual(true);
                textHandler.autoLayout = false;
                textHandler.autoLeft = false;
                textHandler.hasLeft = true;
                textHandler.setIndent(y2);
                IntRect center = zoom.renderer.frame.extent;
                int centerX = center.width;
                int centerY = center.height;
                textHandler.refWidth = centerX;
                textHandler.refHeight = centerY;
            }
        }
        if (shape.legendMode != 0) {
            LegendLayout legend = zoom.overlay;
            if (legend.mode != 0) {
                IntRect clientA2 = legend.frame.innerRect;
                int x3 = clientA2.x;
                int y3 = clientA2.y;
                int width3 = clientA2.width;
                int height3 = clientA2.height;
                int x4 = x3 * 4000 / zoom.owner.getWidth();
                int y4 = y3 * 4000 / zoom.owner.getHeight();
                int width4 = width3 * 4000 / zoom.owner.getWidth();
                int height4 = height3 * 4000 / zoom.owner.getHeight();
                shape.getLegendLabel().setRelativeBounds(x4, y4, width4, height4);
                IntRect clientB2 = zoom.overlay.frame.getInnerBounds();
                int x5 = clientB2.x;
                int y5 = clientB2.y;
                int width5 = clientB2.width;
                int height5 = clientB2.height;
                shape.getLegendLabel().setBounds(x5, y5, width5, height5);
                int centerX2 = zoom.overlay.frame.extent.width;
                shape.getLegendLabel().refWidth = centerX2;
            }
        }
    }

    public static void applyFlowFrame(ShapeGroup shape, PlotView flow) {
        int n = flow.alignment;
        // Same mapping as in applyPageFrame: 0 to 2 are kept, anything else becomes 3.
        int s = n != 0 ? n != 1 ? n != 2 ? 3 : 2 : 1 : 0;
        shape.alignment = s;
        ParagraphHandler textHandler = shape.label;
        if (textHandler != null) {
            if (textHandler.autoText && !"".equals(flow.plotFormat.text)) {
                textHandler.text = flow.plotFormat.text;
            }
            if (!StringUtil.isEmpty(textHandler.getContent())) {
                IntRect clientA = flow.plotFormat.frame.plotRect;
                int x = clientA.x;
                int y = clientA.y;
                int width = clientA.width;
                int height = clientA.height;
                // Same 1/4000 scaling as applyPageFrame, but relative to the workbook plot size.
                textHandler.setRelativeBounds((x * 4000) / flow.workbook.getPlotWidth(), (y * 4000) / flow.workbook.getPlotHeight(), (width * 4000) / flow.workbook.getPlotWidth(), (height * 4000) / flow.workbook.getPlotHeight());
                IntRect clientB = flow.plotFormat.frame.getPlotBounds();
                int x2 = clientB.x;
                int y2 = clientB.y;
                int width2 = clientB.width;
                int height2 = clientB.height;
                textHandler.setBounds(x2, y2, width2, height2);
                IntRect center = flow.plotFormat.frame.extent;
                int centerX = center.width;
                int centerY = center.height;
                textHandler.refWidth = centerX;
                textHandler.refHeight = centerY;
            }
        }
        if (shape.legendMode != 0) {
            PlotLegendLayout legend = flow.legendEntries;
            if (legend.mode != 0) {
                IntRect clientA2 = legend.frame.plotRect;
                int x3 = clientA2.x;
                int y3 = clientA2.y;
                int width3 = clientA2.width;
                int height3 = clientA2.height;
                int x4 = (x3 * 4000) / flow.workbook.getPlotWidth();
                int y4 = (y3 * 4000) / flow.workbook.getPlotHeight();
                int width4 = (width3 * 4000) / flow.workbook.getPlotWidth();
                int height4 = (height3 * 4000) / flow.workbook.getPlotHeight();
                shape.getLegendLabel().setRelativeBounds(x4, y4, width4, height4);
                IntRect clientB2 = flow.legendEntries.frame.getPlotBounds();
                int x5 = clientB2.x;
                int y5 = clientB2.y;
                int width5 = clientB2.width;
                int height5 = clientB2.height;
                shape.getLegendLabel().setBounds(x5, y5, width5, height5);
                int centerX2 = flow.legendEntries.frame.extent.width;
                int centerY2 = flow.legendEntries.frame.extent.height;
                shape.getLegendLabel().refWidth = centerX2;
                shape.getLegendLabel().refHeight = centerY2;
            }
        }
    }

    public static void applyRunStyles(ObjectState state, Widget2 field) {
        if (field.box.kind == 1) {
            // Only kind 1 sources are copied; other kinds leave the state untouched.
            resolveHeight(state.getFillStyle(), field.box);
        }
        if (field.scrollPane.kind == 1) {
            applyStrokeWidthRef(state.getTextProperties(), field.scrollPane);
        }
    }

    public static void applyStrokeWidth(RunProperties style, Node4 node) {
        // Only an unset style (state code 0) is filled in. A line format marked none sets state 2
        // instead of copying defaults.
        if (style.getStateCode() == 0) {
            if (node.getLineFormat().none) {
                style.setStateValue(2);
            } else {
                style.applyDefaults(node.getLineFormat());
                if (!style.hasFlagSet() && node.options.factor != 0.0d) {
                    // pixels to points
                    style.setSizeValue((node.options.factor * 72.0d) / ((int) DisplayInfo.getDpi()));
                }
            }
        }
    }

    public static void applyStrokeWidthRef(RunProperties style, LineShape2 ref) {
        if (style.getStateCode() == 0) {
            if (ref.getLineFormat().none) {
                style.setStateValue(2);
            } else {
                style.applyDefaults(ref.getLineFormat());
                if (!style.hasFlagSet() && ((ChartStyle) ref.getGeometry()).factor != 0.0d) {
                    style.setSizeValue((((ChartStyle) ref.getGeometry()).factor * 72.0d) / ((int) DisplayInfo.getDpi()));
                }
            }
        }
    }

    public static void applyInsets(MarkerController controller, ShapeState4 shapeState) {
        // A nonzero state is kept; only 0 is replaced by the mapped color index.
        if (controller.state == 0) {
            controller.state = numeric.AngleMath.mapColorIndex(shapeState.getIndex());
        }
        if (controller.layoutState == null || controller.getLayoutState().getFillType() == 0) {
            resolveWidth(controller.getLayoutState(), shapeState.renderer);
        }
        if (controller.sheetView == null || controller.getSheetView().getStateCode() == 0) {
            applyStrokeWidth(controller.getSheetView(), shapeState.paint);
        }
    }

    public static void applyGroupInsets(MarkerController controller, FontSpec spec) {
        if (controller.state == 0) {
            controller.state = numeric.AngleMath.mapColorIndex(spec.getIndex());
        }
        if (spec.fillSpec.kind == 1) {
            resolveHeight(controller.getLayoutState(), spec.fillSpec);
        }
        if (spec.lineSpec.kind == 1) {
            applyStrokeWidthRef(controller.getSheetView(), spec.lineSpec);
        }
    }

    public static void applyChildLayouts(SeriesList seriesList, NodeCollection pageList, DocumentPage host) {
        for (int i = 0; i < seriesList.count(); i++) {
            ChartSeries series = seriesList.getSeries(i);
            int seriesIndex = series.index;
            Sprite matchedPage = null;
            // The page at position seriesIndex is used when its own index matches. Otherwise the
            // whole list is binary-searched, which relies on pageList being ordered by index. A
            // series index at or beyond the page count gets no page and is skipped.
            if (seriesIndex < pageList.count()) {
                Sprite page = pageList.getAt(seriesIndex);
                if (page.index == seriesIndex) {
                    matchedPage = page;
                } else {
                    matchedPage = binarySearchEntry(pageList, seriesIndex, 0, pageList.count() - 1);
                }
            }
            if (matchedPage != null) {
                matchedPage.prepare();
                // Series formatting is skipped when the first group is hidden, but the per-point
                // data below is still copied.
                if (!((Chart) seriesList.chart).groups.get(0).hidden) {
                    if (series.getFormatState() == null || series.getFormat().getFillType() == 0) {
                        resolveWidth(series.getFormat(), matchedPage.fill);
                    }
                    if (series.getLabelStyle() == null || series.getTextStyle().getStateCode() == 0) {
                        applyStrokeWidth(series.getTextStyle(), matchedPage.lineStyle);
                    }
                    if (series.getAxis() == null || series.getPointStyle().state == 0) {
                        applyInsets(series.getPointStyle(), matchedPage.effects);
                    }
                }
                // The loop runs one step past the last point. That extra step happens only for
                // chart types 49 and 46, and it takes summaryPoint as the source.
                for (int i2 = 0; i2 <= matchedPage.points.count(); i2++) {
                    if (((Chart) seriesList.chart).chartType == 49 || ((Chart) seriesList.chart).chartType == 46 || i2 != matchedPage.points.count()) {
                        SheetObject sheetObject = matchedPage.points.get(i2);
                        if (i2 == matchedPage.points.count()) {
                            sheetObject = matchedPage.summaryPoint;
                        }
                        ChartContext page3 = series.getContexts().getContext(i2);
                        if (page3 != null && sheetObject != null) {
                            page3.yData = sheetObject.getYData();
                            page3.xData = sheetObject.xData;
                            float value = sheetObject.position.x;
                            page3.setHandles(sheetObject.handles);
                            page3.setLabels(sheetObject.labels);
                            page3.setMarkers(sheetObject.markers);
                            // The three overrides are considered only if at least one of them
                            // already exists on the context. Each is then resolved when absent or
                            // still unset.
                            if (page3.getPointsOrNull() != null || page3.getBoundsOrNull() != null || page3.getPointsInfoOrNull() != null) {
                                if (page3.getPointsOrNull() == null || page3.getBounds().getFillType() == 0) {
                                    resolveWidth(page3.getBounds(), sheetObject.fill);
                                }
                                if (page3.getBoundsOrNull() == null || page3.getTooltip().getStateCode() == 0) {
                                    applyStrokeWidth(page3.getTooltip(), sheetObject.lineStyle);
                                }
                                if (page3.getPointsInfoOrNull() == null || page3.getPoints().state == 0) {
                                    applyInsets(page3.getPoints(), sheetObject.effects);
                                }
                            }
                            if (sheetObject.dataHandler.hasContent()) {
                                TextBox handler = sheetObject.dataHandler;
                                IntRect clientArea = handler.frame.innerRect;
                                int xt = clientArea.x;
                                int yt = clientArea.y;
                                int wt = clientArea.width;
                                int ht = clientArea.height;
                                // Expanded labels grow by 2 units on each side horizontally. The
                                // vertical 2-unit margin on each side below is always applied.
                                if (handler.expanded) {
                                    xt -= 2;
                                    wt += 4;
                                }
                                int yt2 = yt - 2;
                                int ht2 = ht + 4;
                                IntRect padded = IntRect.zero();
                                // Example: xt = 99 on a host 700 wide gives 99 * 4000 / 700 =
                                // 565.7, and adding 0.5 before the int cast rounds it to 566. The
                                // cast truncates toward zero, so a negative value such as -11.43
                                // becomes -10 rather than -11.
                                padded.x = (int) ((xt * 4000.0f) / host.getWidth() + 0.5d);
                                padded.y = (int) ((yt2 * 4000.0f) / host.getHeight() + 0.5d);
                                padded.width = (int) ((wt * 4000.0f) / host.getWidth() + 0.5d);
                                padded.height = (int) ((ht2 * 4000.0f) / host.getHeight() + 0.5d);
                                page3.getRenderer().setRelativeBounds(padded.x, padded.y, padded.width, padded.height);
                                IntRect presentation = scaleRect(sheetObject.dataHandler.frame.extent, host);
                                int px = presentation.x;
                                int py = presentation.y;
                                int pw = presentation.width;
                                int ph = presentation.height;
                                page3.getRenderer().setBounds(px, py, pw, ph);
                                int cx = sheetObject.dataHandler.frame.extent.width;
                                int cy = sheetObject.dataHandler.frame.extent.height;
                                page3.getRenderer().refWidth = cx;
                                page3.getRenderer().refHeight = cy;
                            }
                        }
                    }
                }
                // Error bars and annotations are paired by position, stopping at the shorter list.
                // A null annotation leaves its error bar unchanged.
                for (int i22 = 0; i22 < series.getErrorBars().count() && i22 < matchedPage.annotations.count(); i22++) {
                    Widget error = series.getErrorBars().get(i22);
                    Annotation2 errorRef = matchedPage.annotations.get(i22);
                    if (errorRef != null) {
                        applyStrokeWidth(error, errorRef.lineStyle);
                        if (errorRef.label.hasContent()) {
                            // Text is copied only when the popup takes automatic text and the
                            // source is non-empty. Stored lines are cleared only in that case.
                            if (error.getPopup().autoText && !"".equals(errorRef.label.getText())) {
                                error.getPopup().text = errorRef.label.getText();
                                if (error.getPopup().lines != null && error.getPopup().lines.size() > 0) {
                                    error.getPopup().lines.clear();
                                }
                            }
                            IntRect clientArea2 = errorRef.label.frame.innerRect;
                            int xt2 = clientArea2.x;
                            int yt3 = clientArea2.y;
                            int wt2 = clientArea2.width;
                            int htt = clientArea2.height;
                            IntRect padded2 = IntRect.zero();
                            padded2.x = (int) ((xt2 * 4000.0f) / host.getWidth() + 0.5d);
                            // Error-bar labels get the same vertical 2-unit margin but never the
                            // horizontal one.
                            padded2.y = (int) (((yt3 - 2) * 4000.0f) / host.getHeight() + 0.5d);
                            padded2.width = (int) ((wt2 * 4000.0f) / host.getWidth() + 0.5d);
                            padded2.height = (int) (((htt + 4) * 4000.0f) / host.getHeight() + 0.5d);
                            error.getPopup().setRelativeBounds(padded2.x, padded2.y, padded2.width, padded2.height);
                            IntRect proj = scaleRect(errorRef.label.frame.extent, host);
                            int px2 = proj.x;
                            int py2 = proj.y;
                            int pw2 = proj.width;
                            int ph2 = proj.height;
                            error.getPopup().setBounds(px2, py2, pw2, ph2);
                            int cx2 = errorRef.label.frame.extent.width;
                            int cy2 = errorRef.label.frame.extent.height;
                            error.getPopup().refWidth = cx2;
                            error.getPopup().refHeight = cy2;
                        }
                    }
                }
            }
        }
    }

    public static byte[] serializeToBytes(ImageHolder image) {
        stream.ByteStream bos = new stream.ByteStream();
        // Types 5, 6 and 67 are saved as their own type, and 66 is saved as type 6. Any other type
        // must hold a Canvas, which is encoded instead.
        if (image.type == 5 || image.type == 6) {
            image.save(image.type, bos);
        } else if (image.type == 66) {
            image.save(6, bos);
        } else if (image.type == 67) {
            image.save(image.type, bos);
        } else {
            Canvas frame = (Canvas) image.image;
            // An encoding exception is not propagated; whatever was written to the stream before
            // it is returned.
            try {
                BaseList.encode(frame, bos);
            } catch (Exception e) {
                int error = errors.ErrorCodes.lastError;
            }
        }
        return StringUtil2.toByteArray(bos, false);
    }

    public static Selectable evaluateMatrix(Traversal ctx, boolean mult, Selectable[] args) {
        Selectable matrix = args[0];
        // An empty first argument gives #VALUE, and an error argument is passed through unchanged.
        if (matrix == EmptyValue.INSTANCE) {
            return ErrorValue.VALUE;
        }
        if (matrix.isError()) {
            return matrix;
        }
        Worksheet array = matrix.toArray(ctx, false);
        // Style index 4 returns cell (0,0) as it is, without filling the double array.
        if (array.getStyleIndex() == 4) {
            return array.getCellRange(0, 0);
        }
        // A determinant needs a square array. The array is closed before this #VALUE return, as on
        // every later path.
        if (mult && array.getAlignment() != array.getRowHeight()) {
            array.close(true);
            return ErrorValue.VALUE;
        }
        int aw = array.getAlignment();
        double[][] a = new double[aw][];
        int ah = array.getRowHeight();
        for (int i = 0; i < aw; ++i) {
            a[i] = new double[ah];
        }
        array.refresh();
        CellFormat5 format = new CellFormat5(1);
        format.setPatternId(0);
        format.setBorder(ErrorValue.VALUE);
        format.setFill(null);
        // The array is closed whether or not filling failed, and the fill error is returned only
        // after that.
        ErrorValue err = array.fillFromValues(a, ctx, format);
        array.close(true);
        if (err != null) {
            return err;
        }
        if (mult) {
            // Determinant by Gaussian elimination; a column without a usable pivot gives 0.
            int s = Math.min(aw, a[0].length);
            double z = 0.0;
            boolean singular = false;
            int i = 0;
            while (i < s - 1) {
                double[] pivotRow = a[i];
                double alpha = pivotRow[i];
                // Double.MIN_VALUE is the smallest positive double, so only a pivot of exactly
                // zero (either sign) takes this branch. Tiny nonzero pivots are divided by as they
                // are.
                if (Math.abs(alpha) < Double.MIN_VALUE) {
                    int max;
                    for (max = i + 1; max < s && !(Math.abs(a[max][i]) >= Double.MIN_VALUE); ++max) {
                    }
                    // If no entry below the diagonal in this column is nonzero, the matrix is
                    // singular and the result stays 0.
                    if (max == s) {
                        singular = true;
                        break;
                    }
                    // Subtracting row max from the pivot row leaves the determinant unchanged.
                    // Because the pivot entry was zero, it becomes -a[max][i]. Only columns right
                    // of i change, since the ones to the left are already zero.
                    for (int j = i + 1; j < s; ++j) {
                        pivotRow[j] -= a[max][j];
                    }
                    alpha = -a[max][i];
                    pivotRow[i] = alpha;
                }
                // Each lower row loses beta times the pivot row. Column i is set to 0 directly
                // instead of computed, and it is not read again.
                for (int v = i + 1; v < s; ++v) {
                    double[] array3 = a[v];
                    double beta = array3[i] / alpha;
                    array3[i] = 0.0;
                    for (int k = i + 1; k < s; ++k) {
                        array3[k] -= pivotRow[k] * beta;
                    }
                }
                ++i;
            }
            if (!singular) {
                // After elimination the matrix is upper triangular, so the determinant is the
                // product of the diagonal. A zero in the last diagonal position is not searched
                // for; it simply makes the product 0.
                z = a[0][0];
                for (int l = 1; l < s; ++l) {
                    z *= a[l][l];
                }
            }
            return new NumberValue(z);
        }
        double[][] inverse = numeric.AngleMath.invert(a);
        // When the matrix cannot be inverted, the result is a block of #NUM with a[0].length and
        // aw as its two dimensions.
        if (inverse == null) {
            return new ConstantValueNode(a[0].length, aw, ErrorValue.NUM);
        }
        DoubleMatrix arr = new DoubleMatrix(inverse);
        return new RangeView(arr);
    }

    public static void copyBounds(ShapeGroup shape, ChartOptions styles) {
        // smooth is always copied; each other value is copied only when the shape's matching
        // has-flag is set.
        shape.smooth = styles.smooth;
        if (shape.hasBarWidth) {
            shape.barWidth = styles.barWidth;
        }
        if (shape.hasLineWidth) {
            shape.lineWidth = styles.lineWidth;
        }
        if (shape.hasStartAngle) {
            shape.startAngle = styles.startAngle;
        }
        if (shape.hasEndAngle) {
            shape.endAngle = styles.endAngle;
        }
    }

    public static void applyLayout(Chart chart) {
        DocumentPage rendered = null;
        ChartConverter render = new ChartConverter(null);
        try {
            // Without renderable data nothing is rendered, rendered stays null and nothing is
            // copied to the chart. The finally block still releases the converter.
            if (ChartConverter.hasRenderableData(chart)) {
                render.renderImage(chart, null, CellType.STANDARD);
                DocumentPage page = render.renderer2d;
                // layoutPass is set around the chain or column layout call and reset right after
                // it.
                page.layoutPass = true;
                if (page.isChainLayout()) {
                    AxisRenderer.applyChainLayout(page);
                } else {
                    layout.ColumnLists.applyColumnLayout(page);
                }
                page.layoutPass = false;
                rendered = render.renderer2d;
            }
            if (rendered != null) {
                IntRect frame = rendered.getFrame();
                IntRect bounds = rendered.secondaryView.getInnerBounds();
                // The frame is rewritten unless it is auto-sized and has an explicit, nonzero
                // size.
                if (!chart.chartFrame.autoSize || !chart.chartFrame.hasExplicitSize() || chart.chartFrame.width + chart.chartFrame.height == 0) {
                    int frame_x = frame.x;
                    int frame_y = frame.y;
                    int frame_width = frame.width;
                    int frame_height = frame.height;
                    // Chain layouts take the secondary view's inner bounds; other layouts take the
                    // page frame.
                    if (!rendered.isChainLayout()) {
                        chart.chartFrame.setBounds(frame_x, frame_y, frame_width, frame_height);
                    } else {
                        int x = bounds.x;
                        int y = bounds.y;
                        int width = bounds.width;
                        int height = bounds.height;
                        chart.chartFrame.setBounds(x, y, width, height);
                    }
                    ShapeSize frame2 = chart.chartFrame;
                    // These fields are assigned after setBounds, so left, top, width and height
                    // end up holding the inner-bounds values in both branches. Each step also
                    // clears the matching auto flag and marks the frame dirty.
                    int x2 = bounds.x;
                    frame2.left = x2;
                    chart.chartFrame.autoLayout = false;
                    chart.chartFrame.autoLeft = false;
                    chart.chartFrame.markDirty(true);
                    ShapeSize frame3 = chart.chartFrame;
                    int y2 = bounds.y;
                    frame3.top = y2;
                    chart.chartFrame.autoLayout = false;
                    chart.chartFrame.autoTop = false;
                    chart.chartFrame.markDirty(true);
                    ShapeSize frame4 = chart.chartFrame;
                    int width2 = bounds.width;
                    frame4.width = width2;
                    chart.chartFrame.autoLayout = false;
                    chart.chartFrame.autoSize = false;
                    chart.chartFrame.markDirty(true);
                    ShapeSize frame5 = chart.chartFrame;
                    int height2 = bounds.height;
                    frame5.height = height2;
                    chart.chartFrame.autoLayout = false;
                    chart.chartFrame.autoSize = false;
                    chart.chartFrame.markDirty(true);
                }
                // The margin rect's width and height go in as the last two setBounds arguments.
                IntRect padding = rendered.docModel.margins.getInnerBounds();
                int paddingLeft = padding.x;
                int paddingTop = padding.y;
                int paddingRight = padding.width;
                int paddingBottom = padding.height;
                chart.getPlotArea().setBounds(paddingLeft, paddingTop, paddingRight, paddingBottom);
                applyPageFrame(chart.contentShape, rendered.contentLayer);
                applyPageFrame(chart.overlayShape, rendered.overlayLayer);
                applyPageFrame(chart.navShape, rendered.navLayer);
                applyPageFrame(chart.overlayShape, rendered.footerLayer);
                copyBounds(chart.navShape, rendered.navLayer);
                copyLayoutParams(chart.contentShape, rendered.contentLayer);
                copyBounds(chart.footerShape, rendered.footerLayer);
                copyLayoutParams(chart.overlayShape, rendered.overlayLayer);
                // Scroll extent is copied only for chain layouts.
                if (rendered.isChainLayout()) {
                    ScrollSettings array = chart.getScrollSettings();
                    LayoutBounds scroller = rendered.scroller;
                    array.setScrollExtent(scroller.scrollExtent);
                }
                int centerX;
                int centerY;
                if (chart.title != null) {
                    ParagraphHandler textHandler = chart.title;
                    if (textHandler.autoText && !"".equals(rendered.titleBlock.text)) {
                        textHandler.text = rendered.titleBlock.text;
                    }
                    if (!StringUtil.isEmpty(textHandler.getContent())) {
                        // The title takes the frame's relative bounds as they are, with no 1/4000
                        // scaling here.
                        IntRect clientR = rendered.titleBlock.frame.getRelativeBounds();
                        int x3 = clientR.x;
                        int y3 = clientR.y;
                        int width3 = clientR.width;
                        int height3 = clientR.height;
                        textHandler.setRelativeBounds(x3, y3, width3, height3);
                        IntRect clientB = rendered.titleBlock.frame.getInnerBounds();
                        int x4 = clientB.x;
                        int y4 = clientB.y;
                        int width4 = clientB.width;
                        int height4 = clientB.height;
                        textHandler.setBounds(x4, y4, width4, height4);
                        textHandler.left = x4;
                        textHandler.setManual(true);
                        textHandler.autoLayout = false;
                        textHandler.autoLeft = false;
                        textHandler.hasLeft = true;
                        textHandler.setIndent(y4);
                        IntRect center = rendered.titleBlock.frame.extent;
                        centerX = center.width;
                        centerY = center.height;
                        textHandler.refWidth = centerX;
                        textHandler.refHeight = centerY;
                    }
                }
                // The rendered page is the host whose size scales the child label bounds.
                applyChildLayouts(chart.seriesList, rendered.pageList, rendered);
                // Item lists are only copied for smoothed layers.
                ChartOptions contentLayer = rendered.contentLayer;
                if (contentLayer.smooth) {
                    ArrayList items = contentLayer.items;
                    if (items != null && items.size() > 0) {
                        new ArrayList<>().addAll(items);
                    }
                }
                ChartOptions overlayLayer = rendered.overlayLayer;
                if (overlayLayer.smooth) {
                    ArrayList items = overlayLayer.items;
                    if (items != null && items.size() > 0) {
                        new ArrayList<>().addAll(items);
                    }
                }
                ChartOptions navLayer = rendered.navLayer;
                if (navLayer.smooth) {
                    ArrayList items = navLayer.items;
                    if (items != null && items.size() > 0) {
                        new ArrayList<>().addAll(items);
                    }
                }
                ChartOptions footerLayer = rendered.footerLayer;
                if (footerLayer.smooth) {
                    ArrayList items = footerLayer.items;
                    if (items != null && items.size() > 0) {
                        new ArrayList<>().addAll(items);
                    }
                }
            }
        } finally {
            // The nested finally releases converter resources even when disposing the host throws.
            // The host is disposed only when a page was rendered.
            try {
                if (rendered != null) {
                    BaseDrawingContext host = rendered.host;
                    if (host != null) {
                        host.dispose();
                    }
                }
            } finally {
                render.releaseResources(true);
            }
        }
    }
}
