package app.pdf;

import app.shape.RecordList2;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;
import app.chart.geom.Canvas;
import app.chart.geom.IntRect;
import app.chart3.ApkSignatureVerifier;
import app.chart3.DataTransform;
import app.chart3.DimensionConverter;
import app.chart3.ErrorLogger;
import app.shape.Listener;
import app.chart3.ListenerAction;
import app.chart3.MissingSignatureException;
import app.chart3.NumberConversions;
import app.chart3.Processor;
import app.chart3.Provider;
import app.chart3.ResultConsumer;
import app.chart3.ResultMapper;
import app.chart3.Sample;
import app.chart3.SplitStyle;
import app.chart3.StreamWriter;
import app.chart3.TaskFactory;
import app.chart3.ValueTransformer;
import app.export2.ImageHolder;
import app.handler.Handler;
import app.io.ByteSource;
import app.io.ByteStream;
import app.office.util.OfficeMathUtil;
import app.shape.Activatable;
import app.shape.AdResponse;
import app.shape.PageChartTrendline;
import app.shape.AreaRef;
import app.shape.RepeatedArray;
import app.shape.AxisModel;
import app.shape.BaseDrawingContext;
import app.shape.BaseInterpolator;
import app.shape.BaseValue;
import app.shape.BitVector;
import app.shape.BooleanMatcher;
import app.shape.BoolValue;
import app.shape.CellAddress;
import app.shape.CellArea;
import app.shape.NumberCoercionOptions;
import app.shape.CellRefList;
import app.shape.CellType;
import app.shape.Chart;
import app.shape.ChartContext;
import app.shape.ChartConverter;
import app.shape.ChartOptions;
import app.shape.ChartSeries;
import app.shape.ChartStyle;
import app.shape.ChiSquareAccumulator;
import app.shape.ColorStyle;
import app.shape.CompositeInterpolator;
import app.shape.ConditionRule;
import app.shape.ConstantValueNode;
import calc.CriteriaState;
import app.shape.DocumentPage;
import app.shape.DocumentView;
import app.shape.DoubleMatrix;
import app.shape.DoubleVector;
import app.shape.ElementContainer;
import app.shape.EmptyValue;
import app.shape.ErrorValue;
import app.shape.RemovableCellRefList;
import app.shape.ExpressionChain;
import app.shape.FilteredCellIterator;
import app.shape.FilteredColumnIterator;
import app.shape.ForecastAccumulator;
import app.shape.Format;
import app.shape.FunctionCall;
import app.shape.Gauge;
import app.shape.Grid;
import app.shape.IntArrayBuffer;
import app.shape.IntStack;
import app.shape.LayerSettings;
import app.shape.LayoutBounds;
import app.shape.LineShape2;
import app.shape.MarkerController;
import app.shape.MatrixValue;
import app.shape.NoOpListener;
import app.shape.Node;
import app.shape.Node4;
import app.shape.NodeCollection;
import app.shape.NodeRewriter;
import app.shape.NumberValue;
import app.shape.NumericArrayList;
import app.shape.ObjectState;
import app.shape.PageSize;
import app.shape.ParagraphHandler;
import app.shape.Polynomial;
import app.shape.PolynomialFunction;
import app.shape.RangeCursor3;
import app.shape.RangeView;
import app.shape.RealSquareAccumulator;
import app.shape.ReferenceValue;
import app.shape.RegressionSums;
import app.shape.RookPiece;
import app.shape.RunProperties;
import app.shape.RunningMeanAccumulator;
import app.shape.ScaledWrapper;
import app.shape.SegmentTree;
import app.shape.Selectable;
import app.shape.SeriesList;
import app.shape.ShapeGroup;
import app.shape.ShapeNode;
import app.shape.ChartFill;
import app.shape.ShapeNode3;
import app.shape.ManualLayoutSpec;
import app.shape.ShapeSize;
import app.shape.PageChartMarker;
import app.shape.SheetObject;
import app.shape.FormatSpan;
import app.shape.Sprite;
import app.shape.StatisticAccumulator;
import app.shape.DotProductAccumulator;
import app.shape.SumAccumulator3;
import app.shape.SumAccumulator4;
import app.shape.SumFunction;
import app.shape.TargetCounter;
import app.shape.TextBlock;
import app.shape.TextBox;
import app.shape.ManualLayout;
import app.shape.TextValue;
import app.shape.RunToken;
import app.shape.Traversal;
import app.shape.TwipConverter;
import app.shape.ValueNode;
import app.shape.Widget;
import app.shape.Widget2;
import app.shape.Worksheet;
import app.shape.ZeroArgFunction;
import app.shape.ZoomView;
import app.util.ListUtil;
import app.util.StateHolder;
import app.util.StringUtil;
import app.util.StringUtil2;
import binding.Bindable;
import calc.AngleMath;
import chart.Constant;
import chart.render.AxisRenderer;
import common.ModeAction;
import common.ModeCallback;
import common.ModeSwitch;
import common.ModeTask;
import app.shape.Callback;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import keys.EntryKey;
import support.AdsLogger;
import app.shape.PointMarker;
import app.shape.WallState;
import org.json.JSONException;
import org.json.JSONObject;
import app.shape.RowEntry;
import app.shape.ToolbarModel;
import app.shape.ShapeProxy;
import shape.ValueArray;
import storage.FileStore;
import support.FipsMode;
import text.FileNameFormatter;
import writers.EntryWriter;

/**
 * Only the interface methods at the end of the class run on an instance. The class declares no
 * instance fields, so INSTANCE, SHARED and TYPE_SHAPE_7 differ only in identity, and the int
 * constructor ignores its argument.
 */
public class CommentShape implements Handler, Provider, FileStore, DimensionConverter, Processor {
    public static final ModeSwitch MODE_SWITCH = new ModeSwitch(0);
    public static final ModeAction MODE_ACTION = new ModeAction(1);
    public static final ModeTask MODE_TASK = new ModeTask(1);
    public static final CommentShape INSTANCE = new CommentShape();
    public static final ModeCallback MODE_CALLBACK = new ModeCallback(1);
    public static final byte[] PRIMARY_KEY = new byte[32];
    public static final byte[] SECONDARY_KEY = new byte[32];
    public static final CommentShape SHARED = new CommentShape();

    public CommentShape() {}

    /**
     * Takes the rendered position of one axis (a ZoomView) and writes it into the model's
     * ShapeGroup: the label alignment, the axis title's text, relative and absolute bounds and
     * offsets, and, when the axis shows a display unit, the bounds of its display-unit label.
     * applyLayout calls it once per axis, pairing each model axis with its rendered layer.
     */
    public static void applyPageFrame(ShapeGroup shape, ZoomView zoom) {
        int n = zoom.alignment;
        // Maps the rendered alignment values 0, 1 and 2 onto themselves and folds every other
        // value into 3, so a rendered value of 7 is stored as 3.
        int s = n != 0 ? n != 1 ? n != 2 ? 3 : 2 : 1 : 0;
        shape.alignment = s;
        ParagraphHandler textHandler = shape.title;
        if (textHandler != null) {
            // The rendered text replaces the title only while the title is still automatic and the
            // renderer produced non-empty text; a typed title or an empty rendering leaves the
            // model text as it was.
            if (textHandler.autoText && !"".equals(zoom.renderer.text)) {
                textHandler.text = zoom.renderer.text;
            }
            // getContent is read after the text update above, so an automatic title that just
            // received rendered text is positioned too; a title without content keeps its old
            // bounds.
            if (!StringUtil.isEmpty(textHandler.getContent())) {
                // Relative bounds are given in 1/4000 of the page size.
                IntRect clientA = zoom.renderer.getFrame().frame;
                int x = clientA.x;
                int y = clientA.y;
                int width = clientA.width;
                int height = clientA.height;
                // Integer arithmetic truncates: a frame x of 151 on a 600-wide owner gives 151 ×
                // 4000 / 600 = 1006, not 1007. The owner's width and height must be non-zero, and
                // each coordinate is multiplied before dividing, so pixel values must stay below
                // Integer.MAX_VALUE / 4000.
                textHandler.setRelativeBounds(x * 4000 / zoom.owner.getWidth(), y * 4000 / zoom.owner.getHeight(), width * 4000 / zoom.owner.getWidth(), height * 4000 / zoom.owner.getHeight());
                IntRect clientB = zoom.renderer.getFrame().getInnerBounds();
                int x2 = clientB.x;
                int y2 = clientB.y;
                int width2 = clientB.width;
                int height2 = clientB.height;
                // The absolute inner bounds are stored beside the relative ones, and the inner x
                // and y are repeated below as the title's left edge and its indent.
                textHandler.setBounds(x2, y2, width2, height2);
                textHandler.left = x2;
                // These lines switch the title to manual placement: the manual flag on, automatic
                // layout off, x not anchored, and an explicit left edge marked as present.
                textHandler.setManual(true);
                textHandler.autoLayout = false;
                textHandler.anchoredX = false;
                textHandler.hasLeft = true;
                textHandler.setIndent(y2);
                // The offsets receive the width and height of the frame's bounds rectangle, not
                // its x and y.
                IntRect center = zoom.renderer.getFrame().bounds;
                int centerX = center.width;
                int centerY = center.height;
                textHandler.offsetX = centerX;
                textHandler.offsetY = centerY;
            }
        }
        // The display-unit label is updated only when the axis shows a display unit and the
        // rendered overlay's mode is non-zero; otherwise the label keeps its previous bounds.
        if (shape.displayUnit != 0) {
            app.shape.ChartOverlay legend = zoom.overlay;
            if (legend.mode != 0) {
                IntRect clientA2 = legend.frame.frame;
                int x3 = clientA2.x;
                int y3 = clientA2.y;
                int width3 = clientA2.width;
                int height3 = clientA2.height;
                // Same truncating 4000-unit conversion as the title, again against the owner's
                // size; for this label only offsetX is copied further down.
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
                int centerX2 = zoom.overlay.frame.bounds.width;
                shape.getLegendLabel().offsetX = centerX2;
            }
        }
    }

    /**
     * Counterpart of applyPageFrame for an AxisModel, called by renderLayout. It uses the same
     * alignment mapping and autoText rule, but scales relative bounds against the workbook's plot
     * width and height and takes the absolute bounds from getPlotBounds. The title is not switched
     * to manual placement and gets no left edge or indent, and both offsets of the display-unit
     * label are copied.
     */
    public static void layoutAxisGroup(ShapeGroup shape, AxisModel flow) {
        int n = flow.alignment;
        int s = n != 0 ? n != 1 ? n != 2 ? 3 : 2 : 1 : 0;
        shape.alignment = s;
        ParagraphHandler textHandler = shape.title;
        if (textHandler != null) {
            if (textHandler.autoText && !"".equals(flow.plotFormat.text)) {
                textHandler.text = flow.plotFormat.text;
            }
            if (!StringUtil.isEmpty(textHandler.getContent())) {
                IntRect clientA = flow.plotFormat.frame.frame;
                int x = clientA.x;
                int y = clientA.y;
                int width = clientA.width;
                int height = clientA.height;
                // The divisor is the workbook's plot size here: x = 200 on a plot 800 wide gives
                // 200 × 4000 / 800 = 1000, with the same truncation and the same need for non-zero
                // plot dimensions.
                textHandler.setRelativeBounds((x * 4000) / flow.workbook.getPlotWidth(), (y * 4000) / flow.workbook.getPlotHeight(), (width * 4000) / flow.workbook.getPlotWidth(), (height * 4000) / flow.workbook.getPlotHeight());
                IntRect clientB = flow.plotFormat.frame.getPlotBounds();
                int x2 = clientB.x;
                int y2 = clientB.y;
                int width2 = clientB.width;
                int height2 = clientB.height;
                textHandler.setBounds(x2, y2, width2, height2);
                IntRect center = flow.plotFormat.frame.baseBounds;
                int centerX = center.width;
                int centerY = center.height;
                textHandler.offsetX = centerX;
                textHandler.offsetY = centerY;
            }
        }
        if (shape.displayUnit != 0) {
            app.shape.AxisView legend = flow.legendEntries;
            if (legend.mode != 0) {
                IntRect clientA2 = legend.frame.frame;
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
                int centerX2 = flow.legendEntries.frame.baseBounds.width;
                int centerY2 = flow.legendEntries.frame.baseBounds.height;
                shape.getLegendLabel().offsetX = centerX2;
                shape.getLegendLabel().offsetY = centerY2;
            }
        }
    }

    /**
     * Copies the rendered fill into the state's fill style only when the box's phase is 1, and the
     * rendered line into its text properties only when the scroll pane's kind is 1; any other
     * value leaves that part untouched. The target itself is changed only if still automatic, as
     * resolveHeight and applyStrokeWidthRef check.
     */
    public static void applyRunStyles(ObjectState state, Widget2 field) {
        if (field.box.phase == 1) {
            resolveHeight(state.getFillStyle(), field.box);
        }
        if (field.scrollPane.kind == 1) {
            applyStrokeWidthRef(state.getTextProperties(), field.scrollPane);
        }
    }

    /**
     * Copies a rendered line onto a run style only while it is automatic (state code 0); any other
     * state code leaves it alone. A line format with alpha sets the style's state to 2 and copies
     * nothing else; otherwise the defaults come from the line format and the width is converted
     * below.
     */
    public static void applyStrokeWidth(RunProperties style, Node4 node) {
        if (style.getStateCode() == 0) {
            if (node.getLineFormat().hasAlpha) {
                style.setStateValue(2);
            } else {
                style.applyDefaults(node.getLineFormat());
                // Without an explicit size flag and with a non-zero scale, the pixel width becomes
                // points: 4 pixels at 96 dpi give 4 × 72 / 96 = 3.0. The dpi is truncated to an
                // int before dividing, and a zero scale keeps the size the defaults set.
                if (!style.hasFlagSet() && node.options.scale != 0.0d) {
                    // pixels to points
                    style.setSizeValue((node.options.scale * 72.0d) / ((int) TimeSource.getDpi()));
                }
            }
        }
    }

    /**
     * Same rule as applyStrokeWidth, applied to a LineShape2 whose width factor is read from its
     * geometry.
     */
    public static void applyStrokeWidthRef(RunProperties style, LineShape2 ref) {
        if (style.getStateCode() == 0) {
            if (ref.getLineFormat().hasAlpha) {
                style.setStateValue(2);
            } else {
                style.applyDefaults(ref.getLineFormat());
                // getGeometry must return a ChartStyle here or the cast throws ClassCastException;
                // a factor of 0 keeps the defaulted size.
                if (!style.hasFlagSet() && ((ChartStyle) ref.getGeometry()).factor != 0.0d) {
                    style.setSizeValue((((ChartStyle) ref.getGeometry()).factor * 72.0d) / ((int) TimeSource.getDpi()));
                }
            }
        }
    }

    /**
     * Fills in the automatic parts of a marker from the rendered marker: its colour index, its
     * fill through resolveWidth and its line through applyStrokeWidth. Each part is touched only
     * while the model still treats it as automatic.
     */
    public static void applyInsets(MarkerController controller, PageChartMarker shapeState) {
        if (controller.state == 0) {
            // A zero state counts as no colour chosen, so the colour index is derived from the
            // rendered shape's index through mapColorIndex; a non-zero state is kept.
            controller.state = numeric.AngleMath.mapColorIndex(shapeState.getIndex());
        }
        // The null test on the field comes first so an absent layout state counts as automatic;
        // getLayoutState is then called and its result is what resolveWidth fills. The sheet-view
        // test below follows the same pattern.
        if (controller.layoutState == null || controller.getLayoutState().getFillType() == 0) {
            resolveWidth(controller.getLayoutState(), shapeState.renderer);
        }
        if (controller.sheetView == null || controller.getSheetView().getStateCode() == 0) {
            applyStrokeWidth(controller.getSheetView(), shapeState.paint);
        }
    }

    /**
     * Variant of applyInsets for a PointMarker. Instead of testing the model's state, it copies
     * fill only when the rendered fill's phase is 1 and line only when the rendered border's kind
     * is 1.
     */
    public static void applyGroupInsets(MarkerController controller, PointMarker spec) {
        if (controller.state == 0) {
            controller.state = numeric.AngleMath.mapColorIndex(spec.getIndex());
        }
        if (spec.fill.phase == 1) {
            resolveHeight(controller.getLayoutState(), spec.fill);
        }
        if (spec.border.kind == 1) {
            applyStrokeWidthRef(controller.getSheetView(), spec.border);
        }
    }

    /**
     * For each model series, finds the rendered page that carries its index and copies back
     * series-level fill, line and marker, then each data point's values, handles, labels, markers
     * and styles, each data label's bounds, and the error-bar styles and labels. The host page
     * supplies the size for the 4000-unit relative bounds.
     */
    public static void applyChildLayouts(SeriesList seriesList, NodeCollection pageList, DocumentPage host) {
        for (int i = 0; i < seriesList.count(); i++) {
            ChartSeries series = seriesList.getSeries(i);
            int seriesIndex = series.index;
            Sprite matchedPage = null;
            // A page is expected at the slot equal to its index. When that slot holds another
            // index, binarySearchEntry searches the whole list, which needs pages sorted by key; a
            // series whose index is at or beyond the page count gets no page and is skipped.
            if (seriesIndex < pageList.count()) {
                Sprite page = pageList.getAt(seriesIndex);
                if (page.getIndex() == seriesIndex) {
                    matchedPage = page;
                } else {
                    matchedPage = binarySearchEntry(pageList, seriesIndex, 0, pageList.count() - 1);
                }
            }
            if (matchedPage != null) {
                matchedPage.getPath();
                // When the owning chart has varyColor set, series-level fill, line and marker are
                // not copied; the point-level styles below are still handled.
                if (!((Chart) seriesList.owner).varyColor) {
                    if (series.getFormatState() == null || series.getFormat().getFillType() == 0) {
                        resolveWidth(series.getFormat(), matchedPage.soundSet);
                    }
                    if (series.getLabelStyle() == null || series.getTextStyle().getStateCode() == 0) {
                        applyStrokeWidth(series.getTextStyle(), matchedPage.motionSet);
                    }
                    if (series.getAxis() == null || series.getPointStyle().state == 0) {
                        applyInsets(series.getPointStyle(), matchedPage.vars);
                    }
                }
                // The loop runs one step past the last costume. For chart types 49 and 46 that
                // extra index stands for the page's soundState; for every other type the extra
                // step does nothing.
                for (int i2 = 0; i2 <= matchedPage.costumes.count(); i2++) {
                    if (((Chart) seriesList.owner).chartType == 49 || ((Chart) seriesList.owner).chartType == 46 || i2 != matchedPage.costumes.count()) {
                        SheetObject sheetObject = matchedPage.costumes.get(i2);
                        if (i2 == matchedPage.costumes.count()) {
                            sheetObject = matchedPage.soundState;
                        }
                        // Point contexts are looked up by the same index, and a missing context or
                        // rendered object skips that point without ending the loop.
                        ChartContext page3 = series.getContexts().getContext(i2);
                        if (page3 != null && sheetObject != null) {
                            page3.yData = sheetObject.rowHeight;
                            page3.xData = sheetObject.scale2;
                            float value = sheetObject.format.x;
                            page3.setHandles(sheetObject.children);
                            page3.setLabels(sheetObject.pending);
                            page3.setMarkers(sheetObject.pendingEvents);
                            // Point-level fill, line and marker are resolved only when the point
                            // already carries at least one of those overrides. Each is then filled
                            // only while still automatic, using the same null-first guard as
                            // applyInsets.
                            if (page3.getPointsOrNull() != null || page3.getBoundsOrNull() != null || page3.getPointsInfoOrNull() != null) {
                                if (page3.getPointsOrNull() == null || page3.getBounds().getFillType() == 0) {
                                    resolveWidth(page3.getBounds(), sheetObject.styleHandler);
                                }
                                if (page3.getBoundsOrNull() == null || page3.getTooltip().getStateCode() == 0) {
                                    applyStrokeWidth(page3.getTooltip(), sheetObject.evaluator);
                                }
                                if (page3.getPointsInfoOrNull() == null || page3.getPoints().state == 0) {
                                    applyInsets(page3.getPoints(), sheetObject.calcHandler);
                                }
                            }
                            // Only labels with content get bounds. The rendered frame is widened
                            // by 2 units on each side horizontally when the label is expanded, and
                            // always grows by 2 units above and below, before scaling.
                            if (sheetObject.dataHandler.hasContent()) {
                                TextBox handler = sheetObject.dataHandler;
                                IntRect clientArea = handler.element.frame;
                                int xt = clientArea.x;
                                int yt = clientArea.y;
                                int wt = clientArea.width;
                                int ht = clientArea.height;
                                if (handler.expanded) {
                                    xt -= 2;
                                    wt += 4;
                                }
                                int yt2 = yt - 2;
                                int ht2 = ht + 4;
                                IntRect padded = IntRect.zero();
                                // Float scaling plus 0.5 rounds to nearest: x = 1 on a 600-wide
                                // host gives 6.67 + 0.5, stored as 7. A zero host size makes the
                                // quotient infinite, which the int cast turns into
                                // Integer.MAX_VALUE.
                                padded.x = (int) ((xt * 4000.0f) / host.getWidth() + 0.5d);
                                padded.y = (int) ((yt2 * 4000.0f) / host.getHeight() + 0.5d);
                                padded.width = (int) ((wt * 4000.0f) / host.getWidth() + 0.5d);
                                padded.height = (int) ((ht2 * 4000.0f) / host.getHeight() + 0.5d);
                                page3.getRenderer().setRelativeBounds(padded.x, padded.y, padded.width, padded.height);
                                // setBounds receives the label bounds scaled by scaleRect, while
                                // the offsets keep the unscaled width and height of those bounds.
                                IntRect presentation = scaleRect(sheetObject.dataHandler.element.bounds, host);
                                int px = presentation.x;
                                int py = presentation.y;
                                int pw = presentation.width;
                                int ph = presentation.height;
                                page3.getRenderer().setBounds(px, py, pw, ph);
                                int cx = sheetObject.dataHandler.element.bounds.width;
                                int cy = sheetObject.dataHandler.element.bounds.height;
                                page3.getRenderer().offsetX = cx;
                                page3.getRenderer().offsetY = cy;
                            }
                        }
                    }
                }
                // Error bars and rendered trendline entries are paired by position, stopping at
                // the shorter list; a null rendered entry leaves that error bar unchanged.
                for (int i22 = 0; i22 < series.getErrorBars().count() && i22 < matchedPage.lookups.count(); i22++) {
                    Widget error = series.getErrorBars().get(i22);
                    PageChartTrendline errorRef = matchedPage.lookups.get(i22);
                    if (errorRef != null) {
                        applyStrokeWidth(error, errorRef.lineStyle);
                        if (errorRef.label.hasContent()) {
                            // The rendered label text replaces the popup text only while it is
                            // automatic and the rendered text is non-empty. Any stored formatting
                            // runs are then cleared, leaving plain text.
                            if (error.getPopup().autoText && !"".equals(errorRef.label.getDisplayText())) {
                                error.getPopup().text = errorRef.label.getDisplayText();
                                if (error.getPopup().runs != null && error.getPopup().runs.size() > 0) {
                                    error.getPopup().runs.clear();
                                }
                            }
                            IntRect clientArea2 = errorRef.label.element.frame;
                            int xt2 = clientArea2.x;
                            int yt3 = clientArea2.y;
                            int wt2 = clientArea2.width;
                            int htt = clientArea2.height;
                            IntRect padded2 = IntRect.zero();
                            // Unlike the data labels above, error-bar labels get no horizontal
                            // padding: only y moves up by 2 and the height grows by 4 before the
                            // same rounded 4000-unit scaling.
                            padded2.x = (int) ((xt2 * 4000.0f) / host.getWidth() + 0.5d);
                            padded2.y = (int) (((yt3 - 2) * 4000.0f) / host.getHeight() + 0.5d);
                            padded2.width = (int) ((wt2 * 4000.0f) / host.getWidth() + 0.5d);
                            padded2.height = (int) (((htt + 4) * 4000.0f) / host.getHeight() + 0.5d);
                            error.getPopup().setRelativeBounds(padded2.x, padded2.y, padded2.width, padded2.height);
                            IntRect proj = scaleRect(errorRef.label.element.bounds, host);
                            int px2 = proj.x;
                            int py2 = proj.y;
                            int pw2 = proj.width;
                            int ph2 = proj.height;
                            error.getPopup().setBounds(px2, py2, pw2, ph2);
                            int cx2 = errorRef.label.element.bounds.width;
                            int cy2 = errorRef.label.element.bounds.height;
                            error.getPopup().offsetX = cx2;
                            error.getPopup().offsetY = cy2;
                        }
                    }
                }
            }
        }
    }

    /**
     * Serializes an image by its type code. Types 5, 6 and 67 are saved in their own format and
     * type 66 is saved as type 6. Any other type is treated as a Canvas and encoded by
     * RecordList2.
     */
    public static byte[] serializeToBytes(ImageHolder image) {
        ByteStream bos = new ByteStream();
        if (image.type == 5 || image.type == 6) {
            image.save(image.type, bos);
        } else if (image.type == 66) {
            image.save(6, bos);
        } else if (image.type == 67) {
            image.save(image.type, bos);
        } else {
            // For the remaining types the image object must be a Canvas, or the cast fails before
            // the try block is reached.
            Canvas frame = (Canvas) image.image;
            try {
                RecordList2.encode(frame, bos);
            } catch (Exception e) {
                // An encoding failure is swallowed, and the method still returns whatever bytes
                // reached the stream before it.
                int error = errors.ErrorCodes.lastError;
            }
        }
        return StringUtil2.toByteArray(bos, false);
    }

    /**
     * Computes the determinant (mult true) or the inverse (mult false) of a numeric matrix
     * argument. An empty argument gives #VALUE!, and an error argument or error range is returned
     * as it is. A non-square matrix gives #VALUE! for the determinant, and a matrix that cannot be
     * inverted gives a matrix filled with #NUM!.
     */
    public static Selectable evaluateMatrix(Traversal ctx, boolean mult, Selectable[] args) {
        Selectable matrix = args[0];
        if (matrix == EmptyValue.INSTANCE) {
            return ErrorValue.VALUE;
        }
        if (matrix.isError()) {
            return matrix;
        }
        Worksheet array = matrix.getSpan(ctx, false);
        if (array.getStyleIndex() == 4) {
            return array.getCellRange(0, 0);
        }
        // The determinant needs equal alignment and row height; the range is released before
        // #VALUE! is returned.
        if (mult && array.getAlignment() != array.getRowHeight()) {
            array.setActive(true);
            return ErrorValue.VALUE;
        }
        // Values are copied into an aw × ah array. fillFromValues reports a cell it cannot take as
        // an ErrorValue, and the range is released whether or not that happens.
        int aw = array.getAlignment();
        double[][] a = new double[aw][];
        int ah = array.getRowHeight();
        for (int i = 0; i < aw; ++i) {
            a[i] = new double[ah];
        }
        array.refresh();
        NumberCoercionOptions format = new NumberCoercionOptions(1);
        format.setPatternId(0);
        format.setBorder(ErrorValue.VALUE);
        format.setFill(null);
        ErrorValue err = array.fillFromValues(a, ctx, format);
        array.setActive(true);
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
                // Double.MIN_VALUE is the smallest positive double, so this test is true only for
                // an exact zero pivot; tiny non-zero pivots are used as they are.
                if (Math.abs(alpha) < Double.MIN_VALUE) {
                    int max;
                    // Searches down column i for the first row with a non-zero entry. When none
                    // exists the whole column below the diagonal is zero, and the determinant
                    // stays 0.
                    for (max = i + 1; max < s && !(Math.abs(a[max][i]) >= Double.MIN_VALUE); ++max) {
                    }
                    if (max == s) {
                        singular = true;
                        break;
                    }
                    // Instead of swapping rows, the found row is subtracted from the pivot row,
                    // which leaves the determinant unchanged. For [[0, 1], [2, 3]] the pivot row
                    // becomes [−2, −2], elimination turns row 1 into [0, 1], and the diagonal
                    // product is −2 × 1 = −2.
                    for (int j = i + 1; j < s; ++j) {
                        pivotRow[j] -= a[max][j];
                    }
                    alpha = -a[max][i];
                    pivotRow[i] = alpha;
                }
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
                // product of its diagonal; a 1 × 1 matrix skips the loop and returns its single
                // entry.
                z = a[0][0];
                for (int l = 1; l < s; ++l) {
                    z *= a[l][l];
                }
            }
            return new NumberValue(z);
        }
        // invert returns null when no inverse exists. The error matrix is then built with the
        // first row's length and aw as its dimensions.
        double[][] inverse = numeric.AngleMath.invert(a);
        if (inverse == null) {
            return new ConstantValueNode(a[0].length, aw, ErrorValue.NUM);
        }
        DoubleMatrix arr = new DoubleMatrix(inverse);
        return new RangeView(arr);
    }

    /**
     * Copies the scale a rendered value axis chose back into the model. Smoothing is always
     * copied. Major unit, maximum, minor unit and minimum are each copied only where the model
     * marks them automatic, so explicitly set limits survive.
     */
    public static void copyBounds(ShapeGroup shape, ChartOptions styles) {
        shape.smooth = styles.smooth;
        if (shape.autoMajor) {
            shape.majorUnit = styles.majorUnit;
        }
        if (shape.autoMax) {
            shape.maxValue = styles.maxValue;
        }
        if (shape.autoMinor) {
            shape.minorUnit = styles.minorUnit;
        }
        if (shape.autoMin) {
            shape.minValue = styles.minValue;
        }
    }

    /**
     * Renders the chart once through ChartConverter and copies the resulting layout back into the
     * model: chart frame, plot area, the four axes, wall items, title and per-series details.
     * Nothing is copied when the chart has no renderable data. The drawing host and converter are
     * released in the finally blocks even if copying fails.
     */
    public static void applyLayout(Chart chart) {
        DocumentPage rendered = null;
        ChartConverter render = new ChartConverter(null);
        try {
            if (ChartConverter.hasRenderableData(chart)) {
                render.renderImage(chart, null, CellType.STANDARD);
                DocumentPage page = render.renderer2d;
                // layoutPass is set only while the layout step runs. That step is the chain layout
                // or the page decorator, depending on the page.
                page.layoutPass = true;
                if (page.isChainLayout()) {
                    AxisRenderer.applyChainLayout(page);
                } else {
                    app.frame.PageDecorator.decorate(page);
                }
                page.layoutPass = false;
                rendered = render.renderer2d;
            }
            if (rendered != null) {
                IntRect frame = rendered.getFrame();
                IntRect bounds = rendered.secondaryView.getInnerBounds();
                // The chart frame is overwritten unless it is auto-sized with an explicit,
                // non-zero size. For example, a frame that is not auto-sized, or one whose width
                // and height sum to 0, takes the rendered bounds.
                if (!chart.chartFrame.autoSize || !chart.chartFrame.hasExplicitSize() || chart.chartFrame.width + chart.chartFrame.height == 0) {
                    int frame_x = frame.x;
                    int frame_y = frame.y;
                    int frame_width = frame.width;
                    int frame_height = frame.height;
                    // A chain layout stores the secondary view's inner bounds as the frame bounds,
                    // and other layouts store the page frame.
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
                    int x2 = bounds.x;
                    // Left, top, width and height are each set from the inner bounds and followed
                    // by markDirty. Setting width or height also clears autoSize, so the frame is
                    // no longer auto-sized after this copy.
                    frame2.left = x2;
                    chart.chartFrame.autoLayout = false;
                    chart.chartFrame.anchoredX = false;
                    chart.chartFrame.markDirty(true);
                    ShapeSize frame3 = chart.chartFrame;
                    int y2 = bounds.y;
                    frame3.top = y2;
                    chart.chartFrame.autoLayout = false;
                    chart.chartFrame.anchoredY = false;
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
                // The plot area receives the margins' inner bounds whether or not the chart frame
                // was overwritten above.
                IntRect padding = rendered.docModel.margins.getInnerBounds();
                int paddingLeft = padding.x;
                int paddingTop = padding.y;
                int paddingRight = padding.width;
                int paddingBottom = padding.height;
                chart.plotAreaFrame.setBounds(paddingLeft, paddingTop, paddingRight, paddingBottom);
                // Rendered layers pair with model axes in a fixed order: content with category,
                // overlay with secondary category, nav with value, and footer with secondary
                // value. Value axes then take the rendered scale through copyBounds, and category
                // axes take the label interval through copyLayoutParams.
                applyPageFrame(chart.categoryAxis, rendered.contentLayer);
                applyPageFrame(chart.secondaryCategoryAxis, rendered.overlayLayer);
                applyPageFrame(chart.valueAxis, rendered.navLayer);
                applyPageFrame(chart.secondaryValueAxis, rendered.footerLayer);
                copyBounds(chart.valueAxis, rendered.navLayer);
                copyLayoutParams(chart.categoryAxis, rendered.contentLayer);
                copyBounds(chart.secondaryValueAxis, rendered.footerLayer);
                copyLayoutParams(chart.secondaryCategoryAxis, rendered.overlayLayer);
                // Wall items are copied only when the page uses chain layout.
                if (rendered.isChainLayout()) {
                    WallState array = chart.getWall();
                    LayoutBounds scroller = rendered.scroller;
                    array.setItems(scroller.items);
                }
                int centerX;
                int centerY;
                if (chart.title != null) {
                    ParagraphHandler textHandler = chart.title;
                    // The chart title follows the same autoText rule as the axis titles.
                    if (textHandler.autoText && !"".equals(rendered.pageController.text)) {
                        textHandler.text = rendered.pageController.text;
                    }
                    if (!StringUtil.isEmpty(textHandler.getContent())) {
                        // Unlike the axis titles, the chart title's relative bounds come ready
                        // from getRelativeBounds, so no 4000-unit scaling happens here.
                        IntRect clientR = rendered.pageController.getFrame().getRelativeBounds();
                        int x3 = clientR.x;
                        int y3 = clientR.y;
                        int width3 = clientR.width;
                        int height3 = clientR.height;
                        textHandler.setRelativeBounds(x3, y3, width3, height3);
                        IntRect clientB = rendered.pageController.getFrame().getInnerBounds();
                        int x4 = clientB.x;
                        int y4 = clientB.y;
                        int width4 = clientB.width;
                        int height4 = clientB.height;
                        textHandler.setBounds(x4, y4, width4, height4);
                        textHandler.left = x4;
                        textHandler.setManual(true);
                        textHandler.autoLayout = false;
                        textHandler.anchoredX = false;
                        textHandler.hasLeft = true;
                        textHandler.setIndent(y4);
                        IntRect center = rendered.pageController.getFrame().bounds;
                        centerX = center.width;
                        centerY = center.height;
                        textHandler.offsetX = centerX;
                        textHandler.offsetY = centerY;
                    }
                }
                // Series details come last, after frame and axes, with the rendered page as the
                // host for relative sizes.
                applyChildLayouts(chart.seriesList, rendered.pageList, rendered);
                // Item lists are only copied for smoothed layers.
                ChartOptions contentLayer = rendered.contentLayer;
                if (contentLayer.smooth) {
                    ArrayList items = contentLayer.values;
                    if (items != null && items.size() > 0) {
                        new ArrayList<>().addAll(items);
                    }
                }
                ChartOptions overlayLayer = rendered.overlayLayer;
                if (overlayLayer.smooth) {
                    ArrayList items = overlayLayer.values;
                    if (items != null && items.size() > 0) {
                        new ArrayList<>().addAll(items);
                    }
                }
                ChartOptions navLayer = rendered.navLayer;
                if (navLayer.smooth) {
                    ArrayList items = navLayer.values;
                    if (items != null && items.size() > 0) {
                        new ArrayList<>().addAll(items);
                    }
                }
                ChartOptions footerLayer = rendered.footerLayer;
                if (footerLayer.smooth) {
                    ArrayList items = footerLayer.values;
                    if (items != null && items.size() > 0) {
                        new ArrayList<>().addAll(items);
                    }
                }
            }
        } finally {
            // The host is disposed before the converter releases its resources, and the inner
            // finally makes releaseResources run even if dispose throws.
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
    public static final DataTransform defaultTransform = new DataTransform( 1 );


    public static final SplitStyle splitStyle = new SplitStyle( 1 );


    public static final byte[] constantBytes =
            {16, 57, 56, -18, 69, 55, -27, -98, -114, -25, -110,
             -10, 84, 80, 79, -72, 52, 111, -58, -77, 70, -48,
             -69, -60, 65, 95, -61, 57, -4, -4, -114, -63 };

    /**
     * Ranks a number within a range for modes 216, 532 and 533; any other mode returns null. Modes
     * 216 and 533 give tied values the best rank they share, and mode 532 gives them the average
     * of their ranks. The order is descending unless a third argument is true, and the result is
     * #N/A when the range has no numbers or does not hold the value exactly.
     */
    public static Selectable rankByValue( int mode, Selectable[] arguments,
                                          Traversal traversal,
                                          NumberCoercionOptions options ) {
        double[] transfer = new double[1];

        // The number being ranked is read into transfer[0], and a failure comes back as an
        // ErrorValue that is returned at once.
        ErrorValue evaluationError =
                android.support.v4.media.FormulaFunctions.readNumbers( arguments, traversal, 0, transfer, 7 );

        if(evaluationError != null) return evaluationError;

        Selectable rangeOperand = arguments[ 1 ];
        int availableValues = 0;
        double[] sortingValues = null;

        if(rangeOperand != null) {
            Worksheet rangeFrame = rangeOperand.getSpan( traversal, false );

            // Style index 4 marks a range that holds an error
            if(rangeFrame.getStyleIndex( ) == 4)
                return rangeFrame.getCellRange( 0, 0 );

            // The buffer is sized for every cell, but fillFromArray returns how many numbers it
            // actually stored. Only that prefix is sorted and searched.
            availableValues = rangeFrame.getColumnWidth( );
            sortingValues = new double[ availableValues ];

            rangeFrame.refresh( );
            Selectable produced = rangeFrame.fillFromArray( sortingValues, traversal, options );
            rangeFrame.setActive( true );

            if(produced.isError( )) return produced;
            availableValues = (int) ((NumberValue) produced).value;
        }

        if(mode == 216 || mode == 532 || mode == 533) {
            boolean ascending = false;

            if(arguments.length > 2) {
                boolean[] orderTarget = new boolean[1];
                ErrorValue orderError =
                        android.support.v4.media.FormulaFunctions.readBooleans( arguments, traversal, 2, orderTarget );

                if(orderError != null) return orderError;
                ascending = orderTarget[ 0 ];
            }

            if(availableValues < 1) return ErrorValue.NA;
            // Ascending sorting lets binarySearch find some copy of the value; the branches below
            // walk over neighbouring copies to reach the end of the tie that the chosen rank
            // needs.
            Arrays.sort( sortingValues, 0, availableValues );
            int position = Arrays.binarySearch( sortingValues, 0, availableValues, transfer[ 0 ] );

            if(position < 0) return ErrorValue.NA;

            switch(mode) {
                case 216:
                case 533: {
                    // Ascending rank is the position plus one, taken at the first copy. For sorted
                    // {1, 2, 2, 3} and value 2 found at index 2, the loop stops at index 0, whose
                    // value differs, and returns 0 + 2 = 2.
                    if(ascending) {
                        if(position > 0 && sortingValues[ position - 1 ] == transfer[ 0 ]) {
                            while(--position > -1 && sortingValues[ position ] == transfer[ 0 ] ) {}
                            return new NumberValue( position + 2 );
                        }

                        return new NumberValue( position + 1 );
                    }

                    // Descending rank counts from the top, taken at the last copy. For {1, 2, 2,
                    // 3} with value 2 found at index 1, the loop moves to index 3, the first
                    // larger value, and returns 4 − 3 + 1 = 2; found at index 2, it returns 4 − 2
                    // = 2.
                    if(position < availableValues - 1 && sortingValues[ position + 1 ] == transfer[ 0 ]) {
                        while(++position < availableValues && sortingValues[ position ] == transfer[ 0 ] ) {}
                        return new NumberValue( availableValues - position + 1 );
                    }

                    return new NumberValue( availableValues - position );
                }

                case 532: {
                    // Ties get the average of the ranks they span
                    int matchCount = 2;
                    double matchValue = transfer[ 0 ];

                    // Counts the copies above the found position, then those below while moving
                    // position to the first copy, and passes the span to e_2.sum for the averaged
                    // ascending rank. A single copy returns position + 1.
                    if(ascending) {
                        if(position < availableValues - 1 &&
                           sortingValues[ position + 1 ] == matchValue) {
                            for(int upper = position + 2; upper < availableValues &&
                                    sortingValues[ upper ] == matchValue; upper++) {
                                matchCount++;
                            }
                        }
                        else {
                            matchCount = 1;
                        }

                        if(position > 0 && sortingValues[ position - 1 ] == matchValue) {
                            matchCount++;
                            position -= 2;

                            while(position > -1 && sortingValues[ position ] == matchValue ) {
                                matchCount++;
                                position--;
                            }

                            position++;
                        }

                        if(matchCount > 1) return new NumberValue(
                                androidx.appcompat.widget.e_2.sum(
                                        position, 1, position, matchCount ) / 2.0 );

                        return new NumberValue( position + 1 );
                    }

                    // Descending: counts the copies below, then those above while moving position
                    // to the last copy. For {1, 2, 2, 3} with value 2 found at index 2, matchCount
                    // is 2 and position stays 2, giving ((4 − 2) + 4 − (2 − 2 + 1)) / 2 = (2 + 3)
                    // / 2 = 2.5.
                    if(position > 0 && sortingValues[ position - 1 ] == matchValue) {
                        for(int lower = position - 2; lower > -1 &&
                                sortingValues[ lower ] == matchValue; lower--) {
                            matchCount++;
                        }
                    }
                    else {
                        matchCount = 1;
                    }

                    if(position < availableValues - 1 &&
                       sortingValues[ position + 1 ] == matchValue) {
                        matchCount++;
                        position += 2;

                        while(position < availableValues &&
                              sortingValues[ position ] == matchValue ) {
                            matchCount++;
                            position++;
                        }

                        position--;
                    }

                    if(matchCount > 1) return new NumberValue(
                            ((availableValues - position) +
                            availableValues - (position - matchCount + 1)) / 2.0 );

                    return new NumberValue( availableValues - position );
                }
            }
        }

        // Reached only for modes other than 216, 532 and 533, after the arguments have been read,
        // so callers must handle null.
        return null;
    }

    /**
     * Keeps the lines of the first range whose matching condition value is true. It returns the
     * whole range, one line, or a filtered view; when nothing is true it returns the third
     * argument if given, else #VALUE!. A wrapped condition must match the data's row height, and
     * any other condition must be protected and match its alignment.
     */
    public static Selectable filterByCondition( Selectable[] candidateArgs, Traversal traversal ) {
        Selectable rowChoice = candidateArgs[ 0 ];
        Worksheet rowSelector = rowChoice.getSpan( traversal, false );

        if(rowSelector.getStyleIndex( ) == 4) {
            rowSelector.setActive( true );
            return rowSelector.getCellRange( 0, 0 );
        }

        Selectable conditionChoice = candidateArgs[ 1 ];
        Worksheet conditionSheet = conditionChoice.getSpan( traversal, false );

        if(conditionSheet.getStyleIndex( ) == 4) {
            rowSelector.setActive( true );
            conditionSheet.setActive( true );
            return conditionSheet.getCellRange( 0, 0 );
        }

        Selectable retainChoice = null;

        if(conditionSheet.isWrapped( )) {
            if(conditionSheet.getRowHeight( ) != rowSelector.getRowHeight( )) {
                rowSelector.setActive( true );
                conditionSheet.setActive( true );
                return ErrorValue.VALUE;
            }
        }
        else if(!conditionSheet.isProtected( ) ||
                conditionSheet.getAlignment( ) != rowSelector.getAlignment( )) {
            rowSelector.setActive( true );
            conditionSheet.setActive( true );
            return ErrorValue.VALUE;
        }

        // Positions whose condition is true are collected on an IntStack, which starts with room
        // for at most 16 entries.
        IntStack stack = new IntStack( Math.min( 16, conditionSheet.getColumnWidth( ) ));
        int cursor = 0;
        boolean startPending = true;
        boolean hasCurrent = false;
        BoolValue simulation;

        // Walk the stored cells; gaps take the value of the default cell
        for(conditionSheet.refresh( ); conditionSheet.isHidden( ); ) {
            // The condition range stores only some cells, and positions between stored cells take
            // the default cell's value from getActiveCell. That default is evaluated once, at the
            // first gap. If it is true, hasCurrent stays set and every later gap is pushed too; if
            // false, gaps are never pushed again.
            if(startPending) {
                int endPosition = conditionSheet.getLinearIndex( );

                if(endPosition > cursor) {
                    simulation = conditionSheet.getActiveCell( ).truthValue( traversal );

                    if(simulation != null && simulation.value( )) {
                        startPending = false;
                        hasCurrent = true;

                        while(cursor < endPosition) {
                            stack.push( cursor );
                            cursor++;
                        }
                    }
                    else {
                        startPending = false;
                    }
                }

                cursor++;
            }
            else if(hasCurrent) {
                int currentEnd = conditionSheet.getLinearIndex( );

                if(currentEnd > cursor) while(cursor < currentEnd) {
                    stack.push( cursor );
                    cursor++;
                }

                cursor++;
            }

            // Each stored cell is tested on its own. For stored cells TRUE, FALSE, TRUE at 0, 1
            // and 2 with no gaps, the stack ends as [0, 2].
            simulation = conditionSheet.getSelection( ).truthValue( traversal );

            if(simulation != null && simulation.value( )) {
                stack.push( conditionSheet.getLinearIndex( ) );
            }
        }

        // Positions after the last stored cell are also gaps. When the default cell is true they
        // are pushed from the last position down to cursor, evaluating the default here if no
        // earlier gap decided it.
        if(startPending) {
            if(cursor < conditionSheet.getColumnWidth( )) {
                simulation = conditionSheet.getActiveCell( ).truthValue( traversal );

                if(simulation != null && simulation.value( )) {
                    for(int tail = conditionSheet.getColumnWidth( ) - 1; tail >= cursor; tail--) {
                        stack.push( tail );
                    }
                }
            }
        }
        else if(hasCurrent && cursor < conditionSheet.getColumnWidth( )) {
            for(int tail = conditionSheet.getColumnWidth( ) - 1; tail >= cursor; tail--) {
                stack.push( tail );
            }
        }

        conditionSheet.setActive( true );

        // With no position selected, the data is released and the optional third argument,
        // unevaluated, becomes the result.
        if(stack.size < 1) {
            rowSelector.setActive( true );
            return (candidateArgs.length > 2) ? candidateArgs[ 2 ] : ErrorValue.VALUE;
        }

        // When every position is selected the data range is returned whole, without a filter.
        if(stack.size == rowSelector.getColumnWidth( ))
            return new MatrixValue( rowSelector );

        // A single position becomes one row or column through withFont or withIndent, chosen by
        // whether the condition is wrapped.
        if(stack.size == 1) {
            int singleColumn = stack.data[ 0 ];

            retainChoice =
                    conditionSheet.isWrapped( )
                    ? new MatrixValue( rowSelector.withFont( singleColumn ))
                    : new MatrixValue( rowSelector.withIndent( singleColumn ));
        }
        else {
            // Several positions go to a filtering iterator over the data: FilteredCellIterator for
            // a wrapped condition, otherwise FilteredColumnIterator.
            int[] selectedColumns = stack.toArray( false );
            retainChoice =
                    conditionSheet.isWrapped( )
                    ? new MatrixValue(
                                new FilteredCellIterator( rowSelector, selectedColumns, false ))
                    : new MatrixValue( new FilteredColumnIterator( rowSelector, selectedColumns, false ) );
        }

        return retainChoice;
    }

    /**
     * Evaluates one criteria pair (cellOperand, searchOperand) through an ExpressionChain and
     * aggregates the combined matches with a TargetCounter set up for TRUE. getSpan below does the
     * same for any number of pairs.
     */
    public static Selectable evaluateCachedPair( FunctionCall invocation,
                                                 Selectable cellOperand,
                                                 Selectable searchOperand, Traversal traversal ) {
        int outerDepth = traversal.mode;

        ExpressionChain chain;

        // While the traversal is pending, the chain is kept in the FunctionCall's state.actions
        // slot so later evaluations of the same call reuse it, and the first such call stores a
        // new chain there. Without state, or outside a pending traversal, a fresh chain is built
        // and dropped.
        if(traversal.pending) {
            AdResponse cache = invocation.state;
            // updateKind runs before the criteria are resolved, and the mode saved in outerDepth
            // is restored with raiseMode afterwards, before either result is returned.
            traversal.updateKind( );

            if(cache == null) {
                chain = new ExpressionChain( 1 );
            }
            else {
                Activatable entry = (Activatable) cache.actions;

                if(entry == null) {
                    chain = new ExpressionChain( 1 );
                    cache.actions = chain;
                }
                else {
                    chain = (ExpressionChain) entry;
                }
            }
        }
        else {
            chain = new ExpressionChain( 1 );
        }

        Selectable directResult =
                chain.resolveNode( cellOperand, searchOperand, traversal );

        if(traversal.pending) traversal.raiseMode( outerDepth );

        // A non-null direct result from resolveNode ends evaluation without scanning the combined
        // range.
        if(directResult != null) return directResult;

        TargetCounter matchCounter = new TargetCounter( BoolValue.TRUE );
        Worksheet combinedRange = chain.combine( traversal );
        Selectable scanResult =
                android.support.v4.media.FormulaFunctions.aggregateRange( combinedRange, matchCounter, traversal, true, true );

        combinedRange.setActive( true );
        // An error from the scan wins; otherwise the counter's result is returned. The combined
        // range is released first in both cases.
        return (scanResult != null && scanResult.isError( ))
                ? scanResult
                : matchCounter.getResult( );
    }

    /**
     * Sorts the rows of the first range, or its columns when the fourth argument is true. The
     * second argument gives 1-based key positions, one value or an array. The third gives one
     * order (1 or −1) for all keys or one per key, and anything else is #VALUE!. Without a second
     * argument the first line is the key, ascending.
     */
    public static Selectable selectIndexedValues( Selectable[] arguments, Traversal traversal ) {
        Selectable firstChoice = arguments[ 0 ];
        Worksheet dataSheet = firstChoice.getSpan( traversal, false );

        if(dataSheet.getStyleIndex( ) == 4) {
            dataSheet.setActive( true );
            return dataSheet.getCellRange( 0, 0 );
        }

        BitVector referenceMask = null;
        Worksheet[] operandSheets = null;
        boolean selectingColumns = false;

        if(arguments.length > 1) {
            Selectable indexChoice = arguments[ 1 ];
            Worksheet indexSheet = indexChoice.getSpan( traversal, false );

            if(indexSheet.getStyleIndex( ) == 4) {
                dataSheet.setActive( true );
                indexSheet.setActive( true );
                return indexSheet.getCellRange( 0, 0 );
            }

            // The index argument must be wrapped or protected; any other shape gives #VALUE! after
            // both ranges are released.
            if(!indexSheet.isWrapped( ) && !indexSheet.isProtected( )) {
                dataSheet.setActive( true );
                indexSheet.setActive( true );
                return ErrorValue.VALUE;
            }

            if(arguments.length > 2) {
                Selectable modeChoice = arguments[ 2 ];
                Worksheet modeSheet = modeChoice.getSpan( traversal, false );

                if(modeSheet.getStyleIndex( ) == 4) {
                    dataSheet.setActive( true );
                    indexSheet.setActive( true );
                    modeSheet.setActive( true );
                    return modeSheet.getCellRange( 0, 0 );
                }

                // A locked order argument is one value for every key. −1 sets every bit of
                // referenceMask, 1 leaves the mask null, and anything else is #VALUE!.
                if(modeSheet.isLocked( )) {
                    Selectable fixedMode =
                            modeSheet.getCellRange( 0, 0 ).resolve( traversal );

                    if(fixedMode.isError( )) {
                        dataSheet.setActive( true );
                        indexSheet.setActive( true );
                        modeSheet.setActive( true );
                        return fixedMode;
                    }

                    NumberValue fixedModeValue = fixedMode.copyFor( 3, traversal );
                    fixedMode = fixedModeValue;

                    if(fixedMode == null) {
                        dataSheet.setActive( true );
                        indexSheet.setActive( true );
                        modeSheet.setActive( true );
                        return ErrorValue.VALUE;
                    }

                    int fixedValue = (int) fixedModeValue.value;

                    // -1 sorts every key descending, 1 ascending
                    if(fixedValue == -1) {
                        referenceMask = BitVector.create( indexSheet.getColumnWidth( ) );
                        referenceMask.setRange(
                                0, referenceMask.size( ), true );
                    }
                    else if(fixedValue != 1) {
                        dataSheet.setActive( true );
                        indexSheet.setActive( true );
                        modeSheet.setActive( true );
                        return ErrorValue.VALUE;
                    }
                }
                else {
                    // An array of orders must have exactly the index array's shape. Each entry
                    // then sets or leaves the mask bit for the key at the same position.
                    if(modeSheet.getAlignment( ) != indexSheet.getAlignment( ) ||
                            modeSheet.getRowHeight( ) != indexSheet.getRowHeight( )) {
                        dataSheet.setActive( true );
                        indexSheet.setActive( true );
                        modeSheet.setActive( true );
                        return ErrorValue.VALUE;
                    }

                    NumberCoercionOptions coercionSettings = new NumberCoercionOptions( 1 );
                    coercionSettings.setType( 3 );
                    coercionSettings.setEmptyValue(
                            ErrorValue.VALUE );
                    coercionSettings.setInvalidValue(
                            ErrorValue.VALUE );

                    int referenceCount = modeSheet.getColumnWidth( );
                    double[] referenceValues = new double[ referenceCount ];

                    modeSheet.refresh( );
                    Selectable collected = modeSheet.fillFromArray(
                                    referenceValues, traversal, coercionSettings );

                    if(collected.isError( )) {
                        dataSheet.setActive( true );
                        indexSheet.setActive( true );
                        modeSheet.setActive( true );
                        return ErrorValue.VALUE;
                    }

                    referenceMask = BitVector.create( indexSheet.getColumnWidth( ) );

                    for(int index = 0; index < referenceCount; index++) {
                        int referenceMode = (int) referenceValues[ index ];

                        if(referenceMode == -1) {
                            referenceMask.set( index, true );
                        }
                        else if(referenceMode != 1) {
                            dataSheet.setActive( true );
                            indexSheet.setActive( true );
                            modeSheet.setActive( true );
                            return ErrorValue.VALUE;
                        }
                    }
                }

                modeSheet.setActive( true );

                // The fourth argument switches to column sorting. It must evaluate to something
                // truthValue accepts, and an error is returned unchanged.
                if(arguments.length > 3) {
                    Selectable optional = arguments[ 3 ].resolve( traversal );

                    if(optional.isError( )) {
                        dataSheet.setActive( true );
                        indexSheet.setActive( true );
                        return optional;
                    }

                    BoolValue parsed = optional.truthValue( traversal );

                    if(parsed == null) {
                        dataSheet.setActive( true );
                        indexSheet.setActive( true );
                        return ErrorValue.VALUE;
                    }

                    selectingColumns = parsed.value( );
                }
            }

            // A locked index argument names one key position, checked against the number of lines
            // being sorted: with 3 rows, positions 1 to 3 are valid and 0 or 4 give #VALUE!.
            if(indexSheet.isLocked( )) {
                NumberValue fixedIndex =
                        indexSheet.getCellRange( 0, 0 ).copyFor( 3, traversal );
                indexSheet.setActive( true );

                if(fixedIndex == null) {
                    dataSheet.setActive( true );
                    return ErrorValue.VALUE;
                }

                int fixedPosition = (int) fixedIndex.value;
                int limit =
                        selectingColumns
                        ? dataSheet.getAlignment( )
                        : dataSheet.getRowHeight( );

                if(fixedPosition < 1 || fixedPosition > limit) {
                    dataSheet.setActive( true );
                    return ErrorValue.VALUE;
                }

                // A data range that is protected (column sorting) or wrapped (row sorting) is
                // returned unchanged, with no sort.
                if(selectingColumns) {
                    if(dataSheet.isProtected( )) return new MatrixValue( dataSheet );

                }
                else if(dataSheet.isWrapped( )) {
                    return new MatrixValue( dataSheet );
                }

                // withIndent and withFont take 0-based positions, hence the −1.
                operandSheets = new Worksheet[ 1 ];

                operandSheets[0] =
                        selectingColumns
                        ? dataSheet.withIndent(
                        (int) fixedIndex.value - 1)
                        : dataSheet.withFont(
                        (int) fixedIndex.value - 1);
            }
            else {
                int selectionCount;
                int selectionLimit =
                        selectingColumns
                        ? dataSheet.getAlignment( )
                        : dataSheet.getRowHeight( );

                // An index array longer than the number of sortable lines is rejected with #VALUE!
                // before its values are read.
                if(indexSheet.getColumnWidth( ) > selectionLimit) {
                    dataSheet.setActive( true );
                    indexSheet.setActive( true );
                    return ErrorValue.VALUE;
                }

                double[] indexValues =
                        new double[ selectionCount = indexSheet.getColumnWidth( ) ];

                NumberCoercionOptions indexOptions = new NumberCoercionOptions( 1 );
                indexOptions.setType( 3 );
                indexOptions.setEmptyValue(
                        ErrorValue.VALUE );
                indexOptions.setInvalidValue(
                        ErrorValue.VALUE );
                indexSheet.refresh( );

                Selectable indexCollected =
                        indexSheet.fillFromArray( indexValues, traversal, indexOptions );

                if(indexCollected.isError( )) {
                    dataSheet.setActive( true );
                    indexSheet.setActive( true );
                    return ErrorValue.VALUE;
                }

                indexSheet.setActive( true );

                if(selectingColumns) {
                    if(dataSheet.isProtected( )) return new MatrixValue( dataSheet );

                }
                else if(dataSheet.isWrapped( )) {
                    return new MatrixValue( dataSheet );
                }

                Worksheet[] selectedSheets =
                        new Worksheet[ selectionCount ];

                int selectedCount = 0;

                // Each index must lie in 1..selectionLimit. On a bad one, the data and every key
                // view opened so far are released before #VALUE! is returned.
                for(int index = 0; index < selectionCount; index++) {
                    int selectedIndex = (int) indexValues[ index ];

                    if(selectedIndex < 1 || selectedIndex > selectionLimit) {
                        dataSheet.setActive( true );

                        for(int closeIndex = 0; closeIndex < selectedCount; closeIndex++) {
                            selectedSheets[ closeIndex ].setActive( true );
                        }

                        return ErrorValue.VALUE;
                    }

                    // Repeated indices select their line only once
                    boolean unseen = true;

                    for(int previous = 0; previous < index; previous++) {
                        if((int) indexValues[ previous ] == selectedIndex) {
                            unseen = false;
                            break;
                        }
                    }

                    if(unseen) {
                        selectedSheets[ selectedCount++ ] =
                                selectingColumns
                                ? dataSheet.withIndent(
                                selectedIndex - 1)
                                : dataSheet.withFont(
                                selectedIndex - 1);
                    }
                }

                // When duplicates were dropped, the key array is trimmed to selectedCount so
                // sortOrder receives no trailing nulls.
                if(selectedCount < selectionCount) {
                    operandSheets
                            = new Worksheet[ selectedCount ];

                    System.arraycopy(
                            selectedSheets, 0, operandSheets,
                            0, selectedCount);
                }
                else {
                    operandSheets = selectedSheets;
                }
            }
        }
        else {
            if(dataSheet.isWrapped( )) return new MatrixValue( dataSheet );
            operandSheets = new Worksheet[] {dataSheet.withFont( 0 )};
        }

        // sortOrder returns the new order of lines, and a null order keeps the data as it stands.
        int[] orderedIndices = android.support.v4.media.FormulaFunctions.sortOrder(
                        operandSheets, traversal, referenceMask );

        Worksheet result;

        if(orderedIndices == null) {
            result = dataSheet;
        }
        else if(selectingColumns) {
            result = new FilteredCellIterator( dataSheet, orderedIndices, true);
        }
        else {
            result = new FilteredColumnIterator( dataSheet, orderedIndices, true);
        }

        return new MatrixValue( result );
    }

    /**
     * Multi-pair form of evaluateCachedPair: operands hold criteria pairs (range, condition),
     * evaluated in order into one ExpressionChain sized for operands.length / 2 pairs, so operands
     * must come in pairs. The chain is cached on the FunctionCall the same way.
     */
    public static Selectable getSpan( FunctionCall invocation,
                                                  Selectable[] operands, Traversal traversal ) {
        int outerDepth = traversal.mode;

        ExpressionChain chain;

        if(traversal.pending) {
            AdResponse cache = invocation.state;
            traversal.updateKind( );

            if(cache == null) {
                chain = new ExpressionChain( operands.length / 2 );
            }
            else {
                Activatable entry = (Activatable) cache.actions;

                if(entry == null) {
                    chain = new ExpressionChain( operands.length / 2 );
                    cache.actions = chain;
                }
                else {
                    chain = (ExpressionChain) entry;
                }
            }
        }
        else {
            chain = new ExpressionChain( operands.length / 2 );
        }

        // The first pair whose resolveNode returns a direct result ends the loop, and the
        // traversal mode is restored before that return, as on the normal path.
        for(int index = 0; index < operands.length; index += 2) {
            Selectable directResult = chain.resolveNode( operands[
                            index], operands[ index + 1], traversal );

            if(directResult != null) {
                if(traversal.pending) traversal.raiseMode( outerDepth );

                return directResult;
            }
        }

        if(traversal.pending) traversal.raiseMode( outerDepth );

        TargetCounter matchCounter = new TargetCounter( BoolValue.TRUE );
        Worksheet combinedRange = chain.combine( traversal );
        Selectable scanResult =
                android.support.v4.media.FormulaFunctions.aggregateRange( combinedRange, matchCounter, traversal, true, true );

        combinedRange.setActive( true );
        return (scanResult != null && scanResult.isError( ))
                ? scanResult
                : matchCounter.getResult( );
    }

    /**
     * Sorts the first range by one or more key ranges, each followed by its order (1 ascending, −1
     * descending). The first key decides whether rows or columns are sorted. Every key must run
     * the same way as the first and match the data's length in that direction, or the result is
     * #VALUE!.
     */
    public static Selectable evaluateDistribution( Selectable[] moduleArgs, Traversal traversal ) {
        Selectable firstChoice = moduleArgs[ 0 ];
        Worksheet baseSheet = firstChoice.getSpan( traversal, false );

        if(baseSheet.getStyleIndex( ) == 4) {
            baseSheet.setActive( true );
            return baseSheet.getCellRange( 0, 0 );
        }

        Selectable firstCondition = moduleArgs[ 1 ];
        Worksheet firstConditionSheet = firstCondition.getSpan( traversal, false );

        if(firstConditionSheet.getStyleIndex( ) == 4) {
            baseSheet.setActive( true );
            firstConditionSheet.setActive( true );
            return firstConditionSheet.getCellRange( 0, 0 );
        }

        boolean usesRows;

        // A wrapped first key sorts rows and must match the data's row height; a protected one
        // sorts columns and must match its alignment.
        if(firstConditionSheet.isWrapped( )) {
            if(firstConditionSheet.getRowHeight( ) != baseSheet.getRowHeight( )) {
                baseSheet.setActive( true );
                firstConditionSheet.setActive( true );
                return ErrorValue.VALUE;
            }

            usesRows = true;
        }
        else if(firstConditionSheet.isProtected( ) &&
                firstConditionSheet.getAlignment( ) == baseSheet.getAlignment( )) {
            usesRows = false;
        }
        else {
            baseSheet.setActive( true );
            firstConditionSheet.setActive( true );
            return ErrorValue.VALUE;
        }

        BitVector orientationMask = null;

        // The first order is optional. With only two arguments the key sorts ascending and no mask
        // is created.
        if(moduleArgs.length > 2) {
            Selectable orientationChoice =
                    moduleArgs[ 2].resolve( traversal );

            if(orientationChoice.isError( )) {
                baseSheet.setActive( true );
                firstConditionSheet.setActive( true );
                return orientationChoice;
            }

            NumberValue parsedOrientation =
                    orientationChoice.copyFor( 3, traversal );

            if(parsedOrientation == null) {
                baseSheet.setActive( true );
                firstConditionSheet.setActive( true );
                return ErrorValue.VALUE;
            }

            int orientationValue = (int) parsedOrientation.value;

            if(orientationValue == -1) {
                // The mask has one bit per key, (length − 1) >> 1: with 5 arguments there are 2
                // keys, and −1 for the first key sets bit 0.
                orientationMask = BitVector.create(
                                ( moduleArgs.length - 1) >> 1 );

                orientationMask.set( 0, true );
            }
            else if(orientationValue != 1) {
                baseSheet.setActive( true );
                firstConditionSheet.setActive( true );
                return ErrorValue.VALUE;
            }
        }

        Worksheet[] matchingSheets;

        // Further arguments come in pairs of key range and sort order
        if(moduleArgs.length > 4) {
            // Further keys are read only with more than 4 arguments. Each pair's key sits at index
            // pairIndex × 2 + 1 and its order one place later, so pair 1 uses arguments 3 and 4.
            int remainingPairs = ( moduleArgs.length - 1) >> 1;
            int pairCount = remainingPairs;

            matchingSheets = new Worksheet[ pairCount ];
            matchingSheets[ 0 ] = firstConditionSheet;

            for(int pairIndex = 1; pairIndex < pairCount; pairIndex++) {
                int operandIndex = pairIndex << 1;
                Selectable conditionChoice = moduleArgs[ operandIndex + 1];

                Worksheet currentSheet = conditionChoice.getSpan( traversal, false);

                if(currentSheet.getStyleIndex( ) == 4) {
                    baseSheet.setActive( true );
                    currentSheet.setActive( true );

                    // On any failure, the current key, every key stored before it (newest first)
                    // and the data are released.
                    for(int closeIndex = pairIndex - 1; closeIndex > -1; closeIndex--) {
                        matchingSheets[ closeIndex ].setActive( true );
                    }

                    return currentSheet.getCellRange( 0, 0 );
                }

                // Every later key must share the first key's direction and length against the
                // data.
                if(usesRows) {
                    if(!currentSheet.isWrapped( ) ||
                       currentSheet.getRowHeight( ) != baseSheet.getRowHeight( )) {
                        baseSheet.setActive( true );
                        currentSheet.setActive( true );

                        for(int closeIndex = pairIndex - 1; closeIndex > -1; closeIndex--) {
                            matchingSheets[ closeIndex ].setActive( true );
                        }

                        return ErrorValue.VALUE;
                    }

                }
                else if(!currentSheet.isProtected( ) ||
                        currentSheet.getAlignment( ) != baseSheet.getAlignment( )) {
                    baseSheet.setActive( true );
                    currentSheet.setActive( true );

                    for(int closeIndex = pairIndex - 1; closeIndex > -1; closeIndex--) {
                        matchingSheets[ closeIndex ].setActive( true );
                    }

                    return ErrorValue.VALUE;
                }

                operandIndex += 2;
                Selectable orientationChoice =
                        moduleArgs[ operandIndex].resolve( traversal );

                if(orientationChoice.isError( )) {
                    baseSheet.setActive( true );
                    currentSheet.setActive( true );

                    for(int closeIndex = pairIndex - 1; closeIndex > -1; closeIndex--) {
                        matchingSheets[ closeIndex ].setActive( true );
                    }

                    return orientationChoice;
                }

                NumberValue parsedOrientation =
                        orientationChoice.copyFor( 3, traversal );

                if(parsedOrientation == null) {
                    baseSheet.setActive( true );
                    currentSheet.setActive( true );

                    for(int closeIndex = pairIndex - 1; closeIndex > -1; closeIndex--) {
                        matchingSheets[ closeIndex ].setActive( true );
                    }

                    return ErrorValue.VALUE;
                }

                int orientationValue = (int) parsedOrientation.value;

                // The mask is created at the first descending key, sized for all pairs so later
                // bits fit.
                if(orientationValue == -1) {
                    if(orientationMask == null) {
                        orientationMask =
                                BitVector.create( pairCount);
                    }

                    orientationMask.set( pairIndex, true );
                }
                else if(orientationValue != 1) {
                    baseSheet.setActive( true );
                    currentSheet.setActive( true );

                    for(int closeIndex = pairIndex - 1; closeIndex > -1; closeIndex--) {
                        matchingSheets[ closeIndex ].setActive( true );
                    }

                    return ErrorValue.VALUE;
                }

                matchingSheets[ pairIndex ] = currentSheet;
            }
        }
        else {
            matchingSheets = new Worksheet[] {firstConditionSheet};
        }

        // A null order leaves the data as it stands; otherwise the data is wrapped in a view that
        // reads its lines in the sorted order.
        int[] matchingIndices =
                android.support.v4.media.FormulaFunctions.sortOrder(
                        matchingSheets, traversal, orientationMask);

        Worksheet result;

        if(matchingIndices == null) {
            result = baseSheet;
        }
        else if(usesRows) {
            result = new FilteredCellIterator( baseSheet, matchingIndices, true);
        }
        else {
            result = new FilteredColumnIterator( baseSheet, matchingIndices, true);
        }

        return new MatrixValue( result );
    }
    public static final app.chart3.Token ONE = new app.chart3.Token(1);
    public static final byte[] SCRAMBLED_BYTES = new byte[32];

    /**
     * Evaluates single-range statistics chosen by descriptor id. These are a two-rate return on
     * signed flows (61), a root-finding rate (62), a trimmed mean (331), a probability from the
     * sample mean (324, 543), a percentage rank (329, 529, 530), the k-th largest (325) and
     * smallest (326), and quartiles and percentiles in two interpolation schemes. Other ids return
     * null. The first argument's numbers are collected once and, while the traversal is pending,
     * cached for the whole call, per row or per column.
     */
    public static Selectable evaluateStatistic(FunctionCall functionCall, Selectable[] expressions, Traversal traversal, int i) {
        boolean pending = traversal.pending;
        boolean needsSort;
        NoOpListener cache;
        double[] values;
        int length;
        // Cache kind 3 holds one array for the whole call, kind 2 one per row of the traversal's
        // area, and kind 1 one per column. A cached array is already trimmed and, for the cases
        // that sort, already sorted. So needsSort is false, and cache is nulled so the array is
        // not stored again.
        if (pending) {
            AdResponse adResponse = functionCall.state;
            if (adResponse == null) {
                cache = new NoOpListener();
                values = null;
                needsSort = true;
                length = -1;
            } else {
                Activatable activatable = (Activatable) adResponse.actions;
                if (activatable == null) {
                    cache = new NoOpListener();
                    adResponse.actions = cache;
                    needsSort = true;
                    values = null;
                    length = -1;
                } else {
                    cache = (NoOpListener) activatable;
                    int cacheKind = cache.count;
                    if (cacheKind == 3) {
                        values = (double[]) cache.value;
                        length = values.length;
                        needsSort = false;
                        cache = null;
                    } else if (cacheKind == 2) {
                        // Rows are indexed from the area's start row. A null slot means this row
                        // has not been collected yet, so collection runs and then fills it.
                        values = ((double[][]) cache.value)[traversal.row - traversal.state.startRow];
                        if (values == null) {
                            needsSort = true;
                            length = -1;
                        } else {
                            length = values.length;
                            needsSort = false;
                            cache = null;
                        }
                    } else if (cacheKind != 1) {
                        cache = null;
                        values = null;
                        needsSort = true;
                        length = -1;
                    } else {
                        values = ((double[][]) cache.value)[traversal.column - traversal.state.startColumn];
                        if (values == null) {
                            needsSort = true;
                            length = -1;
                        } else {
                            length = values.length;
                            needsSort = false;
                            cache = null;
                        }
                    }
                }
            }
        } else {
            cache = null;
            values = null;
            needsSort = true;
            length = -1;
        }
        // A negative length means nothing usable came from the cache.
        if (length < 0) {
            Selectable first = expressions[0];
            Worksheet worksheet = first.getSpan(traversal, false);
            if (worksheet.getStyleIndex() == 4) {
                return worksheet.getCellRange(0, 0);
            }
            // A locked range whose first argument has type flags 64 yields one number through
            // numberAt(i, …), and a failure there gives #VALUE!.
            if (worksheet.isLocked() && first.typeFlags() == 64) {
                NumberValue numberValue = first.numberAt(i, traversal);
                if (numberValue == null) {
                    return ErrorValue.VALUE;
                }
                values = new double[]{numberValue.value};
                length = 1;
            } else {
                // Otherwise every number in the range is gathered into a NumericArrayList starting
                // with room for 64, and traversal mode 8 is passed on as its array flag.
                boolean arrayMode = traversal.mode == 8;
                NumericArrayList numericArrayList = new NumericArrayList(64, false, arrayMode);
                Selectable evaluated = android.support.v4.media.FormulaFunctions.aggregateRange(worksheet, numericArrayList, traversal, true, true);
                worksheet.setActive(true);
                if (evaluated != null && evaluated.isError()) {
                    // For id 62 any error from the range becomes #VALUE!, while other ids return
                    // the range's own error.
                    if (functionCall.descriptor.getId() == 62) {
                        return ErrorValue.VALUE;
                    }
                    return evaluated;
                }
                values = numericArrayList.data;
                length = numericArrayList.size;
            }
            // A fresh cache asks the first argument what kind of caching it allows. Kind 0 leaves
            // this and every later evaluation of the call uncached, because a zero count is
            // treated as no cache on reuse.
            if (cache != null) {
                if (cache.count == 0) {
                    cache.count = expressions[0].cacheKind(traversal, true);
                }
                if (cache.count == 0) {
                    cache = null;
                } else {
                    // The stored array must be exactly length long, because the reuse path reads
                    // its length as the value count, while the list's backing array may be larger.
                    if (values.length != length) {
                        double[] trimmed = new double[length];
                        System.arraycopy(values, 0, trimmed, 0, length);
                        values = trimmed;
                    }
                    int cacheKind = cache.count;
                    // The same array object is stored and then sorted in place by the cases below,
                    // so the cache ends up sorted even though sorting happens after storing.
                    if (cacheKind == 3) {
                        cache.value = values;
                    } else if (cacheKind == 2) {
                        Object stored = cache.value;
                        double[][] rows;
                        if (stored == null) {
                            rows = new double[traversal.state.rowCount()][];
                            cache.value = rows;
                        } else {
                            rows = (double[][]) stored;
                        }
                        rows[traversal.row - traversal.state.startRow] = values;
                    } else {
                        Object stored = cache.value;
                        double[][] columns;
                        if (stored == null) {
                            columns = new double[traversal.state.columnCount()][];
                            cache.value = columns;
                        } else {
                            columns = (double[][]) stored;
                        }
                        columns[traversal.column - traversal.state.startColumn] = values;
                    }
                }
            }
        }
        double[] args;
        // Every argument after the first is read as a number into args. With a single argument
        // args stays null, so cases that read args need a second argument.
        if (expressions.length > 1) {
            args = new double[expressions.length - 1];
            ErrorValue argsError = android.support.v4.media.FormulaFunctions.readNumbers(expressions, traversal, 1, args, 7);
            if (argsError != null) {
                return argsError;
            }
        } else {
            args = null;
        }
        int id = functionCall.descriptor.getId();
        switch (id) {
            // Splits the flows by sign, keeping each sign's own order. Positives are discounted at
            // the reinvest rate as p/(1 + r)^(k+1) and compounded back by (1 + r)^P, and negatives
            // are discounted at the finance rate. For {−100, 121} with both rates 0.1: futureValue
            // = 1.1 × −(121 / 1.1) = −121, the denominator is 1.1 × (−100 / 1.1) = −100, and
            // 1.21^(1/1) − 1 = 0.21.
            case 61: {
                if (length < 1) {
                    return ErrorValue.DIV0;
                }
                double financeRate = args[0];
                double reinvestRate = args[1];
                int negatives = 0;
                for (int k = 0; k < length; k++) {
                    if (values[k] < 0.0) {
                        negatives++;
                    }
                }
                // All-positive or all-negative flows fall through to #DIV/0!, as does an empty
                // range above.
                if (negatives != 0) {
                    int total = length + 0;
                    if (negatives != total) {
                        int positives = total - negatives;
                        double[] positiveValues = new double[positives];
                        double[] negativeValues = new double[negatives];
                        int positiveIndex = 0;
                        int negativeIndex = 0;
                        for (int k = 0; k < length; k++) {
                            double value = values[k];
                            if (value < 0.0) {
                                negativeValues[negativeIndex] = value;
                                negativeIndex++;
                            } else {
                                positiveValues[positiveIndex] = value;
                                positiveIndex++;
                            }
                        }
                        double reinvestFactor = reinvestRate + 1.0;
                        double discount = reinvestFactor;
                        double positiveSum = 0.0;
                        for (int k = 0; k < positives; k++) {
                            positiveSum = positiveValues[k] / discount + positiveSum;
                            discount *= reinvestFactor;
                        }
                        double futureValue = Math.pow(reinvestFactor, positives) * -positiveSum;
                        double financeFactor = financeRate + 1.0;
                        double financeDiscount = financeFactor;
                        double negativeSum = 0.0;
                        for (int k = 0; k < negatives; k++) {
                            negativeSum = negativeValues[k] / financeDiscount + negativeSum;
                            financeDiscount *= financeFactor;
                        }
                        double result = Math.pow(futureValue / (financeFactor * negativeSum), 1.0 / (total - 1)) - 1.0;
                        return new NumberValue(result);
                    }
                }
                return ErrorValue.DIV0;
            }
            // Finds a rate by searching for a root of the polynomial built from the flows, tried
            // from a sequence of start points. findRoot works in terms of 1 + rate, so each
            // success returns root − 1.
            case 62: {
                if (length == 0 && expressions[0].isRange() && expressions[0].getFlags(traversal) != 96) {
                    return ErrorValue.VALUE;
                }
                // skip leading and trailing zero cash flows
                int start = 0;
                // For {0, −100, 110, 0}, start becomes 1 and length shrinks to 3, leaving {−100,
                // 110}. A range of only zeros leaves start equal to length.
                while (start < length) {
                    if (values[start] == 0.0) {
                        start++;
                        continue;
                    }
                    while (--length > start && values[length] == 0.0) {
                        // step back over trailing zeros
                    }
                    length++;
                    break;
                }
                // At least two flows must remain between the first and last non-zero values, or
                // the result is #NUM!.
                if (start >= length - 1) {
                    return ErrorValue.NUM;
                }
                double guess;
                if (args == null) {
                    guess = 0.1;
                } else {
                    guess = args[0];
                }
                boolean hasPositive = false;
                double sum = 0.0;
                double negativeSum = 0.0;
                for (int k = start; k < length; k++) {
                    double value = values[k];
                    sum += value;
                    if (value < 0.0) {
                        negativeSum -= value;
                    } else if (!hasPositive && value > 0.0) {
                        hasPositive = true;
                    }
                }
                // The flows need at least one positive and one negative value, or the result is
                // #NUM!. Flows whose sum is within 1e-7 of zero give a rate of 0.
                if (hasPositive && negativeSum > 0.0) {
                    if (Math.abs(sum) <= 1e-07) {
                        return NumberValue.ZERO;
                    }
                    // findRoot takes a start point in 1 + rate, a tolerance of 1e-7 and 20
                    // iterations. The first attempt starts from the guess, which is 0.1 when none
                    // is given.
                    PolynomialFunction polynomialFunction = new PolynomialFunction(values, start, length);
                    if (polynomialFunction.findRoot(guess + 1.0, 1e-07, 20)) {
                        return new NumberValue(polynomialFunction.root - 1.0);
                    }
                    // The second start is the net sum over the negative total, spread over the
                    // periods: for {−100, 110} it is 10 / 100 / 1 = 0.1.
                    double step = sum / negativeSum / (length - start - 1);
                    if (polynomialFunction.findRoot(step + 1.0, 1e-07, 20)) {
                        return new NumberValue(polynomialFunction.root - 1.0);
                    }
                    // A negative derived step reshapes guess and step so the later scans move
                    // through negative rates in small increments. With a non-negative guess and a
                    // step of −0.5, the guess becomes −0.5 and the step −0.1 + 0.05 = −0.05.
                    if (step < 0.0) {
                        if (guess >= 0.0) {
                            if (step < -0.1) {
                                guess = step;
                                step = -0.1 - step / 10.0;
                            } else {
                                guess = step;
                            }
                        } else if (!(guess < -0.1)) {
                            step = guess;
                        } else {
                            step = -0.1 - guess / 10.0;
                        }
                    } else {
                        if (guess <= 0.0) {
                            guess = step;
                        }
                        step = guess;
                    }
                    // Two scans of ten tries follow: the first halves the rate from the guess
                    // toward 0, the second adds step repeatedly from where halving ended.
                    double rate = guess;
                    for (int k = 0; k < 10; k++) {
                        rate /= 2.0;
                        if (polynomialFunction.findRoot(rate + 1.0, 1e-07, 20)) {
                            return new NumberValue(polynomialFunction.root - 1.0);
                        }
                    }
                    for (int k = 0; k < 10; k++) {
                        rate += step;
                        if (polynomialFunction.findRoot(rate + 1.0, 1e-07, 20)) {
                            return new NumberValue(polynomialFunction.root - 1.0);
                        }
                    }
                    // If nothing converged, the last root findRoot reached is still accepted when
                    // it lies strictly between 0 and 100000, a rate between −1 and 99999.
                    if (polynomialFunction.hasResult) {
                        double root = polynomialFunction.root;
                        if (root > 0.0 && root < 100000.0) {
                            return new NumberValue(root - 1.0);
                        }
                    }
                    // With a positive step the same search is repeated on the negative side,
                    // starting from 1 − guess.
                    if (step > 0.0) {
                        if (polynomialFunction.findRoot(1.0 - guess, 1e-07, 20)) {
                            return new NumberValue(polynomialFunction.root - 1.0);
                        }
                        double negativeRate = -guess;
                        for (int k = 0; k < 10; k++) {
                            negativeRate /= 2.0;
                            if (polynomialFunction.findRoot(negativeRate + 1.0, 1e-07, 20)) {
                                return new NumberValue(polynomialFunction.root - 1.0);
                            }
                        }
                        for (int k = 0; k < 10; k++) {
                            negativeRate -= step;
                            if (polynomialFunction.findRoot(negativeRate + 1.0, 1e-07, 20)) {
                                return new NumberValue(polynomialFunction.root - 1.0);
                            }
                        }
                        if (polynomialFunction.hasResult) {
                            double root = polynomialFunction.root;
                            if (root > 0.0 && root < 100000.0) {
                                return new NumberValue(root - 1.0);
                            }
                        }
                    }
                }
                return ErrorValue.NUM;
            }
            // Trimmed mean: percent must lie in [0, 1). The count dropped from each end is
            // (int)(length × percent) / 2, so 10 values at 0.3 drop 3 / 2 = 1 from each end, and
            // g_2.mean receives the bounds 1 and 9.
            case 331: {
                if (length < 1) {
                    return ErrorValue.NUM;
                }
                double percent = args[0];
                if (!(percent < 0.0) && !(percent >= 1.0)) {
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    int trimmed = (int) (length * percent) / 2;
                    double mean = android.support.v4.media.g_2.mean(values, trimmed, length - trimmed);
                    return new NumberValue(mean);
                }
                // Error paths still sort a freshly cached array, keeping the cached copy sorted
                // for later cells; an uncached array is left as it is.
                if (needsSort && cache != null) {
                    Arrays.sort(values, 0, length + 0);
                }
                return ErrorValue.NUM;
            }
            // Tests the sample mean against args[0] and needs at least 2 values. With a sigma in
            // args[1] the standard error is sigma / √n, otherwise it comes from the sample
            // variance. The result is 1 − (gauss + 0.5), and an infinite result is reported as
            // #DIV/0!.
            case 324:
            case 543: {
                if (length < 2) {
                    return ErrorValue.DIV0;
                }
                double gauss;
                if (args.length > 1) {
                    double sigma = args[1];
                    if (sigma == 0.0) {
                        return ErrorValue.DIV0;
                    }
                    double mu = args[0];
                    gauss = StringUtil2.gauss((OfficeMathUtil.sampleMean(values, length) - mu) / (sigma / Math.sqrt(length - 0)));
                } else {
                    double mu = args[0];
                    gauss = StringUtil2.gauss((OfficeMathUtil.sampleMean(values, length) - mu) / Math.sqrt(OfficeMathUtil.variance(values, length) / (length - 0)));
                }
                double probability = 1.0 - (gauss + 0.5);
                if (Double.isInfinite(probability)) {
                    return ErrorValue.DIV0;
                }
                return new NumberValue(probability);
            }
            // Percentage rank of args[0] among the sorted values, truncated to digits decimal
            // places (3 by default, at least 1). A single value gives 1 when it equals the target
            // and #N/A otherwise, and a target outside the value range is #N/A.
            case 329:
            case 529:
            case 530: {
                if (length < 1) {
                    return ErrorValue.NA;
                }
                if (length == 1) {
                    if (args[0] == values[0]) {
                        return NumberValue.ONE;
                    }
                    return ErrorValue.NA;
                }
                int digits = 3;
                if (args.length > 1) {
                    digits = (int) args[1];
                    if (digits < 1) {
                        if (needsSort && cache != null) {
                            Arrays.sort(values, 0, length + 0);
                        }
                        return ErrorValue.NUM;
                    }
                }
                if (needsSort) {
                    Arrays.sort(values, 0, length + 0);
                }
                double target = args[0];
                if (!(target < values[0])) {
                    int divisor = length - 1;
                    if (!(target > values[divisor])) {
                        double rank;
                        // Id 530 uses 1-based ranks over length + 1, and the others use 0-based
                        // ranks over length − 1. For {1, 2, 3, 4} and target 2.5, the non-530 rank
                        // is 1.5 over 3 = 0.5; for 530 it is 2.5 over 5, also 0.5.
                        if (functionCall.descriptor.getId() == 530) {
                            double value = args[0];
                            int position = Arrays.binarySearch(values, 0, length + 0, value);
                            if (position < 0) {
                                // A negative search result encodes the insertion point, so
                                // −position − 2 is the index of the largest value below the
                                // target, and the rank is interpolated linearly toward the next
                                // value.
                                int lower = -position - 2;
                                double lowerValue = values[lower];
                                rank = (value - lowerValue) / (values[lower + 1] - lowerValue) + (lower + 1.0);
                            } else {
                                if (position > 0 && values[position - 1] == value) {
                                    // On an exact hit the rank uses the first of the equal values:
                                    // in {1, 2, 2, 3}, a hit at index 2 moves back to 1.
                                    while (--position > 0 && values[position - 1] == value) {
                                        // move to the first of equal values
                                    }
                                }
                                rank = position + 1;
                            }
                            divisor = length + 1;
                        } else {
                            double value = args[0];
                            int position = Arrays.binarySearch(values, 0, length + 0, value);
                            if (position < 0) {
                                int lower = -position - 2;
                                double lowerValue = values[lower];
                                rank = (value - lowerValue) / (values[lower + 1] - lowerValue) + lower;
                            } else {
                                if (position > 0 && values[position - 1] == value) {
                                    while (--position > 0 && values[position - 1] == value) {
                                        // move to the first of equal values
                                    }
                                }
                                rank = position;
                            }
                        }
                        // A fraction of exactly 0, or one that rounds to 1 at 14 digits, returns
                        // the shared ZERO or ONE. More than 15 digits returns the rounded value
                        // without truncation.
                        double fraction = rank / divisor;
                        if (fraction == 0.0) {
                            return NumberValue.ZERO;
                        }
                        double rounded = android.support.v4.media.g_2.roundTo14(fraction);
                        if (rounded == 1.0) {
                            return NumberValue.ONE;
                        }
                        if (digits > 15) {
                            return new NumberValue(rounded);
                        }
                        // Truncates rather than rounds: 1/3 with 3 digits becomes (long)(333.33…)
                        // / 1000 = 0.333, and 0.6667 becomes 0.666.
                        double scale = Math.pow(10.0, digits);
                        return new NumberValue((long) (rounded * scale) / scale);
                    }
                }
                return ErrorValue.NA;
            }
            // k-th largest: args[0] is rounded up, so 1.2 means the 2nd largest, values[length −
            // 2]. A rank outside 1..length is #NUM!.
            case 325: {
                int rank = (int) Math.ceil(args[0]);
                if (rank >= 1 && rank <= length) {
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    return new NumberValue(values[length - rank]);
                }
                if (needsSort && cache != null) {
                    Arrays.sort(values, 0, length + 0);
                }
                return ErrorValue.NUM;
            }
            // k-th smallest: args[0] is truncated, so 2.9 means the 2nd smallest, values[1].
            case 326: {
                int rank = (int) args[0];
                if (rank >= 1 && rank <= length) {
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    return new NumberValue(values[rank - 1]);
                }
                if (needsSort && cache != null) {
                    Arrays.sort(values, 0, length + 0);
                }
                return ErrorValue.NUM;
            }
            // Inclusive quartile: quart 0 and 4 give the minimum and maximum, and 1 to 3 pass
            // position (length − 1) × quart / 4, so with 5 values quart 1 reads position 1.0. Any
            // other quart is #NUM!.
            case 327:
            case 497: {
                if (length < 1) {
                    return ErrorValue.NUM;
                }
                int quart = (int) args[0];
                if (quart == 0) {
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    return new NumberValue(values[0]);
                }
                if (quart == 1) {
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    return new NumberValue(OfficeMathUtil.interpolateValue((length - 1) * 0.25, values));
                }
                if (quart == 2) {
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    return new NumberValue(OfficeMathUtil.interpolateValue((length - 1) * 0.5, values));
                }
                if (quart == 3) {
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    return new NumberValue(OfficeMathUtil.interpolateValue((length - 1) * 0.75, values));
                }
                if (quart == 4) {
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    return new NumberValue(values[length - 1]);
                }
                if (needsSort && cache != null) {
                    Arrays.sort(values, 0, length + 0);
                }
                return ErrorValue.NUM;
            }
            // Inclusive percentile: percent in [0, 1] maps to position (length − 1) × percent, so
            // 0.5 over 5 values is position 2.0.
            case 328:
            case 495: {
                if (length < 1) {
                    return ErrorValue.NUM;
                }
                double percent = args[0];
                if (!(percent < 0.0) && !(percent > 1.0)) {
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    return new NumberValue(OfficeMathUtil.interpolateValue((length - 1) * percent, values));
                }
                if (needsSort && cache != null) {
                    Arrays.sort(values, 0, length + 0);
                }
                return ErrorValue.NUM;
            }
            // Exclusive percentile: position is percent × (length + 1) − 1 and must lie in [0,
            // length − 1]. For 4 values, 0.2 gives 0 and is accepted, while 0.1 gives −0.5 and is
            // #NUM!.
            case 496: {
                if (length < 1) {
                    return ErrorValue.NUM;
                }
                double position = args[0] * (length + 1) - 1.0;
                if (!(position < 0.0) && !(position > length - 1.0)) {
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    return new NumberValue(OfficeMathUtil.interpolateValue(position, values));
                }
                if (needsSort && cache != null) {
                    Arrays.sort(values, 0, length + 0);
                }
                return ErrorValue.NUM;
            }
            // Exclusive quartile: quart 1 and 3 need at least 3 values and use positions (length +
            // 1) / 4 − 1 and 3(length + 1) / 4 − 1. Quart 2 uses the midpoint for any count, and
            // every other quart, 0 and 4 included, is #NUM!.
            case 498: {
                if (length < 1) {
                    return ErrorValue.NUM;
                }
                int quart = (int) args[0];
                if (quart == 1) {
                    if (length < 3) {
                        if (needsSort && cache != null) {
                            Arrays.sort(values, 0, length + 0);
                        }
                        return ErrorValue.NUM;
                    }
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    return new NumberValue(OfficeMathUtil.interpolateValue((length + 1) * 0.25 - 1.0, values));
                }
                if (quart == 2) {
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    return new NumberValue(OfficeMathUtil.interpolateValue((length + 1) * 0.5 - 1.0, values));
                }
                if (quart == 3) {
                    if (length < 3) {
                        if (needsSort && cache != null) {
                            Arrays.sort(values, 0, length + 0);
                        }
                        return ErrorValue.NUM;
                    }
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    return new NumberValue(OfficeMathUtil.interpolateValue((length + 1) * 0.75 - 1.0, values));
                }
                if (needsSort && cache != null) {
                    Arrays.sort(values, 0, length + 0);
                }
                return ErrorValue.NUM;
            }
            // Ids not handled here return null after the values and numeric arguments have been
            // read.
            default:
                return null;
        }
    }

    /**
     * Aggregates a reference over criteria pairs. expressions[0] is the range to aggregate, and
     * each following pair is a criteria range and its condition, so five expressions make two
     * pairs. Anything that is not a reference (type 11) after dereferencing, errors included, is
     * returned as it is. The chain is cached on the FunctionCall while the traversal is pending
     * and sized with the reference's rows and columns.
     */
    public static Selectable evaluateAggregate(FunctionCall functionCall, Selectable[] expressions, Traversal traversal, NodeRewriter aggregator) {
        Selectable reference = android.support.v4.media.FormulaFunctions.dereferenceValue(traversal, expressions[0]);
        if (reference.getType() != 11) {
            return reference;
        }
        int savedMode = traversal.mode;
        ExpressionChain expressionChain;
        if (traversal.pending) {
            AdResponse adResponse = functionCall.state;
            traversal.enterNestedMode();
            if (adResponse == null) {
                AreaRef areaRef = ((ReferenceValue) reference).area;
                expressionChain = new ExpressionChain(expressions.length / 2, areaRef.rowCount(), areaRef.columnCount());
            } else {
                Activatable activatable = (Activatable) adResponse.actions;
                if (activatable == null) {
                    AreaRef areaRef = ((ReferenceValue) reference).area;
                    expressionChain = new ExpressionChain(expressions.length / 2, areaRef.rowCount(), areaRef.columnCount());
                    adResponse.actions = expressionChain;
                } else {
                    expressionChain = (ExpressionChain) activatable;
                }
            }
        } else {
            AreaRef areaRef = ((ReferenceValue) reference).area;
            expressionChain = new ExpressionChain(expressions.length / 2, areaRef.rowCount(), areaRef.columnCount());
        }
        // Pairs are resolved only while the chain's index is −1 or below, so a chain whose index
        // is set goes straight to combining. The first direct result is returned after the mode is
        // restored.
        if (expressionChain.index <= -1) {
            for (int k = 1; k < expressions.length; k += 2) {
                Selectable resolved = expressionChain.resolveNode(expressions[k], expressions[k + 1], traversal);
                if (resolved != null) {
                    if (traversal.pending) {
                        traversal.raiseMode(savedMode);
                    }
                    return resolved;
                }
            }
        }
        if (traversal.pending) {
            traversal.raiseMode(savedMode);
        }
        // The combined criteria and the source range are walked together by a
        // CompositeInterpolator that feeds the aggregator, whose newLeaf supplies the result
        // unless the walk returned an error.
        Worksheet worksheetCombine = expressionChain.combine(traversal);
        Worksheet source = reference.getSpan(traversal, false);
        ValueNode valueNode = new ValueNode(traversal);
        BaseInterpolator interpolator = new CompositeInterpolator(traversal, valueNode, worksheetCombine, source);
        Selectable evaluated = android.support.v4.media.FormulaFunctions.aggregateRange(interpolator, aggregator, traversal, true, true);
        interpolator.setActive(true);
        if (evaluated != null && evaluated.isError()) {
            return evaluated;
        }
        return aggregator.newLeaf();
    }
    public static final SplitStyle ONE2 = new SplitStyle(1);

    // Walks the SEI messages in the sample and hands supported caption payloads to readBlocks.
    public static void parseSeiCaptions(long timestamp, Sample sample, StreamWriter[] streams) {
        // A message needs at least one byte for its type and one for its size, so the loop ends
        // when one byte or none remains.
        while (sample.limit - sample.position > 1) {
            int payloadType = 0;
            int b;
            // Type and size are coded as runs of 255 bytes plus a final byte, each byte added to
            // the value: bytes 255, 4 give 259, and a lone 4 gives 4. Running out of data
            // mid-value marks it −1.
            do {
                if (sample.limit - sample.position == 0) {
                    payloadType = -1;
                    break;
                }
                b = sample.readUnsignedByte();
                payloadType += b;
            } while (b == 255);
            int payloadSize = 0;
            do {
                if (sample.limit - sample.position == 0) {
                    payloadSize = -1;
                    break;
                }
                b = sample.readUnsignedByte();
                payloadSize += b;
            } while (b == 255);
            int nextPayloadReaderIndex = sample.position + payloadSize;
            // A missing size, or one larger than the remaining data, makes the rest of the unit
            // unusable. Parsing jumps to the limit, which also ends the loop.
            if (payloadSize == -1
                    || payloadSize > sample.limit - sample.position) {
                Log.w("CeaUtil", "Skipping remainder of malformed SEI NAL unit.");
                nextPayloadReaderIndex = sample.limit;
            } else if (payloadType == 4
                    && payloadSize >= 8) {
                // Only type 4 payloads of at least 8 bytes are inspected. The header is a country
                // byte, a 16-bit provider code, a 32-bit identifier when the provider code is 49,
                // and a user-data type byte, with one more byte skipped when the provider code is
                // 47.
                int countryCode = sample.readUnsignedByte();
                int providerCode = 0;
                int providerOrientedCode = sample.readUnsignedShort();
                if (providerOrientedCode == 49) {
                    providerCode = sample.readInt();
                }
                int userDataType = sample.readUnsignedByte();
                if (providerOrientedCode == 47) {
                    sample.skipBytes(1);
                }
                // The payload goes to readBlocks only when country, provider code, identifier and
                // user-data type all equal the fixed values tested here.
                boolean messageIsSupportedCeaCaption = countryCode == 181
                        && (providerOrientedCode == 49 || providerOrientedCode == 47)
                        && userDataType == 3;
                if (providerOrientedCode == 49) {
                    messageIsSupportedCeaCaption &= providerCode == 1195456820;
                }
                if (messageIsSupportedCeaCaption) {
                    readBlocks(timestamp, sample, streams);
                }
            }
            // The reader always moves to the payload end computed from its size, whatever
            // readBlocks consumed.
            sample.setPosition(nextPayloadReaderIndex);
        }
    }

    /**
     * Multiplies every cell of one range by a scalar taken from the other operand and returns the
     * products as a RepeatedArray. A locked worksheet supplies the scalar; otherwise worksheet2
     * does. An error scalar is returned as it is, and a non-numeric one gives #VALUE!.
     */
    public static Selectable broadcastScalarOp(Traversal ctx, Worksheet worksheet, Worksheet worksheet2) {
        double[] results;
        double scale;
        // The scalar's range is released before its value is read, and the walked range is then
        // moved into the local worksheet so the loop below serves both argument orders.
        if (worksheet.isLocked()) {
            worksheet.setActive(true);
            Selectable scalar = worksheet.getCellRange(0, 0).evaluate(ctx);
            if (scalar.isError()) {
                worksheet2.setActive(true);
                return scalar;
            } else if (!scalar.isNumber()) {
                worksheet2.setActive(true);
                return ErrorValue.VALUE;
            } else {
                scale = ((NumberValue) scalar).value;
                results = new double[worksheet2.getColumnWidth()];
                worksheet = worksheet2;
            }
        } else {
            worksheet2.setActive(true);
            Selectable scalar = worksheet2.getCellRange(0, 0).evaluate(ctx);
            if (scalar.isError()) {
                worksheet.setActive(true);
                return scalar;
            } else if (!scalar.isNumber()) {
                worksheet.setActive(true);
                return ErrorValue.VALUE;
            } else {
                scale = ((NumberValue) scalar).value;
                results = new double[worksheet.getColumnWidth()];
            }
        }
        // Cells are walked in linear order, but the range stores only some of them. Each gap is
        // filled with the default cell's value, evaluated once at the first gap.
        worksheet.refresh();
        int i = 0;
        // A scale of exactly 1 skips the multiplication; otherwise the two branches do the same
        // walk.
        if (scale == 1.0d) {
            boolean fillPending = true;
            double fillValue = 0.0d;
            while (worksheet.isHidden()) {
                // When the next stored cell lies beyond i, positions from i up to it take the
                // default value, and the stored cell then lands at its own position.
                if (worksheet.getLinearIndex() != i) {
                    if (fillPending) {
                        Selectable fill = worksheet.getActiveCell().evaluate(ctx);
                        if (fill.isError()) {
                            worksheet.setActive(true);
                            return fill;
                        } else if (!fill.isNumber()) {
                            worksheet.setActive(true);
                            return ErrorValue.VALUE;
                        } else {
                            fillPending = false;
                            fillValue = ((NumberValue) fill).value;
                        }
                    }
                    Arrays.fill(results, i, worksheet.getLinearIndex(), fillValue);
                    i = worksheet.getLinearIndex();
                }
                Selectable item = worksheet.getSelection().evaluate(ctx);
                if (item.isError()) {
                    worksheet.setActive(true);
                    return item;
                } else if (!item.isNumber()) {
                    worksheet.setActive(true);
                    return ErrorValue.VALUE;
                } else {
                    results[i] = ((NumberValue) item).value;
                    i++;
                }
            }
            // Positions after the last stored cell take the default as well, which is evaluated
            // here if no gap came earlier.
            if (i < results.length) {
                if (fillPending) {
                    Selectable fill = worksheet.getActiveCell().evaluate(ctx);
                    if (fill.isError()) {
                        worksheet.setActive(true);
                        return fill;
                    } else if (!fill.isNumber()) {
                        worksheet.setActive(true);
                        return ErrorValue.VALUE;
                    } else {
                        fillValue = ((NumberValue) fill).value;
                    }
                }
                Arrays.fill(results, i, results.length, fillValue);
            }
        } else {
            boolean fillPending = true;
            double fillValue = 0.0d;
            while (worksheet.isHidden()) {
                // Gaps get the scaled default: a scale of 2 with stored cells 1 at 0 and 3 at 2
                // and a default of 0 gives {2, 0, 6}.
                if (worksheet.getLinearIndex() != i) {
                    if (fillPending) {
                        Selectable fill = worksheet.getActiveCell().evaluate(ctx);
                        if (fill.isError()) {
                            worksheet.setActive(true);
                            return fill;
                        } else if (!fill.isNumber()) {
                            worksheet.setActive(true);
                            return ErrorValue.VALUE;
                        } else {
                            fillPending = false;
                            fillValue = ((NumberValue) fill).value * scale;
                        }
                    }
                    Arrays.fill(results, i, worksheet.getLinearIndex(), fillValue);
                    i = worksheet.getLinearIndex();
                }
                Selectable item = worksheet.getSelection().evaluate(ctx);
                if (item.isError()) {
                    worksheet.setActive(true);
                    return item;
                } else if (!item.isNumber()) {
                    worksheet.setActive(true);
                    return ErrorValue.VALUE;
                } else {
                    results[i] = ((NumberValue) item).value * scale;
                    i++;
                }
            }
            if (i < results.length) {
                if (fillPending) {
                    Selectable fill = worksheet.getActiveCell().evaluate(ctx);
                    if (fill.isError()) {
                        worksheet.setActive(true);
                        return fill;
                    } else if (!fill.isNumber()) {
                        worksheet.setActive(true);
                        return ErrorValue.VALUE;
                    } else {
                        fillValue = ((NumberValue) fill).value * scale;
                    }
                }
                Arrays.fill(results, i, results.length, fillValue);
            }
        }
        worksheet.setActive(true);
        // The walked range is released, and the result's orientation flag comes from whether
        // worksheet2 is locked.
        return new RepeatedArray(new DoubleVector(results), worksheet2.isLocked());
    }

    /**
     * Reports whether an algorithm group may be used under the current FIPS setting. Group 1 is
     * allowed only when FIPS mode is off. Any other group is allowed when FIPS mode is off, and
     * when it is on only if the Conscrypt provider reports a FIPS BoringSSL build.
     */
    public static boolean isFipsCompliant(int i) {
        if (i - 1 == 0) {
            return !FipsMode.isEnabled();
        }
        if (FipsMode.isEnabled()) {
            Boolean bool;
            try {
                // The provider is reached by reflection. A missing class or method, or any failure
                // while invoking it, is logged at INFO and treated as false.
                bool = (Boolean) Class.forName("org.conscrypt.Conscrypt").getMethod("isBoringSslFIPSBuild").invoke(null);
            } catch (Exception e) {
                FipsMode.logger.logp(Level.INFO, "com.google.crypto.tink.config.internal.TinkFipsUtil",
                        "checkConscryptIsAvailableAndUsesFipsBoringSsl",
                        "Conscrypt is not available or does not support checking for FIPS build.");
                bool = Boolean.FALSE;
            }
            if (!bool) {
                return false;
            }
        }
        return true;
    }

    /**
     * Multiplies two numeric ranges as matrices and takes a cheaper path by shape: a single
     * product, a dot product, a scalar broadcast, vector times matrix, an outer product, matrix
     * times vector, or the full triple loop. The left column count must equal the right row count,
     * else #VALUE!, and an error range on either side is returned first.
     */
    public static Selectable multiplyOperands(Selectable[] operands, Traversal ctx) {
        Worksheet left = operands[0].getSpan(ctx, false);
        // Type 4 on a range marks an error held in its first cell.
        if (left.getType() == 4) {
            return left.getCellRange(0, 0);
        }
        Worksheet right = operands[1].getSpan(ctx, false);
        if (right.getType() == 4) {
            return right.getCellRange(0, 0);
        }
        if (left.getColumnCount() != right.getRowCount()) {
            left.setActive(true);
            right.setActive(true);
            return ErrorValue.VALUE;
        } else if (left.isRowVector()) {
            if (right.isColumnVector()) {
                // When both operands are one cell, their values are multiplied directly after both
                // ranges are released.
                if (left.isColumnVector()) {
                    left.setActive(true);
                    right.setActive(true);
                    Selectable leftValue = left.getCellRange(0, 0).evaluate(ctx);
                    if (leftValue.isError()) {
                        return leftValue;
                    }
                    if (!leftValue.isNumber()) {
                        return ErrorValue.VALUE;
                    }
                    Selectable rightValue = right.getCellRange(0, 0).evaluate(ctx);
                    if (rightValue.isError()) {
                        return rightValue;
                    }
                    if (!rightValue.isNumber()) {
                        return ErrorValue.VALUE;
                    }
                    return new NumberValue(((NumberValue) leftValue).value * ((NumberValue) rightValue).value);
                }
                // A row times a column of equal length is one dot product, accumulated by
                // DotProductAccumulator.
                left.refresh();
                right.refresh();
                Selectable product = AngleMath.dotProduct(ctx, left, right, new DotProductAccumulator());
                left.setActive(true);
                right.setActive(true);
                return product;
            } else if (left.isColumnVector()) {
                return broadcastScalarOp(ctx, left, right);
            } else {
                // Row times matrix: each right column is dotted with the left row, with the
                // accumulator's sum reset and the left walk restarted each time, giving one value
                // per right column.
                int columns = right.getColumnCount();
                double[] results = new double[columns];
                DotProductAccumulator accumulator = new DotProductAccumulator();
                for (int i = 0; i < columns; i++) {
                    left.refresh();
                    Worksheet column = right.withFont(i);
                    column.refresh();
                    accumulator.sum = 0.0d;
                    Selectable product = AngleMath.dotProduct(ctx, left, column, accumulator);
                    column.setActive(true);
                    if (product.isError()) {
                        left.setActive(true);
                        right.setActive(true);
                        return product;
                    }
                    results[i] = ((NumberValue) product).value;
                }
                left.setActive(true);
                right.setActive(true);
                return new RepeatedArray(new DoubleVector(results), false);
            }
        } else if (left.isColumnVector()) {
            // The left range is a column here, so the right range has one row. A single right cell
            // makes a scalar broadcast, and anything wider an outer product.
            if (right.isColumnVector()) {
                return broadcastScalarOp(ctx, left, right);
            }
            int rows = left.getRowCount();
            double[] leftValues = new double[rows];
            left.refresh();
            NumberCoercionOptions format = new NumberCoercionOptions(1);
            format.setOffset(0);
            format.setErrorValue(ErrorValue.VALUE);
            format.setTarget(null);
            Selectable leftResult = left.fillFromArray(leftValues, ctx, format);
            left.setActive(true);
            if (leftResult.isError()) {
                right.setActive(true);
                return leftResult;
            }
            int columns = right.getColumnCount();
            double[] rightValues = new double[columns];
            right.refresh();
            Selectable rightResult = right.fillFromArray(rightValues, ctx, format);
            right.setActive(true);
            if (rightResult.isError()) {
                return rightResult;
            }
            // Outer product: row i is the right values scaled by left value i, so {1; 2} times {3,
            // 4} gives {{3, 4}, {6, 8}}.
            double[][] outer = new double[rows][];
            for (int i2 = 0; i2 < rows; i2++) {
                double[] row = new double[columns];
                outer[i2] = row;
                double factor = leftValues[i2];
                for (int i3 = 0; i3 < columns; i3++) {
                    row[i3] = rightValues[i3] * factor;
                }
            }
            return new RangeView(new DoubleMatrix(outer));
        } else if (right.isColumnVector()) {
            // Matrix times column: each left row is dotted with the column, giving one value per
            // left row in a vertical result.
            int rows = left.getRowCount();
            double[] results = new double[rows];
            DotProductAccumulator accumulator = new DotProductAccumulator();
            for (int i4 = 0; i4 < rows; i4++) {
                right.refresh();
                Worksheet row = left.withIndent(i4);
                row.refresh();
                accumulator.sum = 0.0d;
                Selectable product = AngleMath.dotProduct(ctx, row, right, accumulator);
                row.setActive(true);
                if (product.isError()) {
                    left.setActive(true);
                    right.setActive(true);
                    return product;
                }
                results[i4] = ((NumberValue) product).value;
            }
            left.setActive(true);
            right.setActive(true);
            return new RepeatedArray(new DoubleVector(results), true);
        } else {
            // General case: both ranges are copied into arrays and multiplied with the standard
            // triple loop. leftRow.length equals the right row count by the shape check at the
            // top.
            int leftRows = left.getRowCount();
            double[][] leftValues = new double[leftRows][];
            int leftColumns = left.getColumnCount();
            for (int i5 = 0; i5 < leftRows; i5++) {
                leftValues[i5] = new double[leftColumns];
            }
            left.refresh();
            NumberCoercionOptions format = new NumberCoercionOptions(1);
            format.setOffset(0);
            format.setErrorValue(ErrorValue.VALUE);
            format.setTarget(null);
            ErrorValue leftError = left.fillFromValues(leftValues, ctx, format);
            left.setActive(true);
            if (leftError != null) {
                right.setActive(true);
                return leftError;
            }
            int rightRows = right.getRowCount();
            double[][] rightValues = new double[rightRows][];
            int rightColumns = right.getColumnCount();
            for (int i6 = 0; i6 < rightRows; i6++) {
                rightValues[i6] = new double[rightColumns];
            }
            right.refresh();
            ErrorValue rightError = right.fillFromValues(rightValues, ctx, format);
            right.setActive(true);
            if (rightError != null) {
                return rightError;
            }
            double[][] product = new double[leftRows][];
            for (int i7 = 0; i7 < leftRows; i7++) {
                double[] productRow = new double[rightColumns];
                product[i7] = productRow;
                double[] leftRow = leftValues[i7];
                for (int i8 = 0; i8 < rightColumns; i8++) {
                    double sum = 0.0d;
                    for (int i9 = 0; i9 < leftRow.length; i9++) {
                        sum += leftRow[i9] * rightValues[i9][i8];
                    }
                    productRow[i8] = sum;
                }
            }
            return new RangeView(new DoubleMatrix(product));
        }
    }
    public static final SplitStyle FORMAT_VALUE_1 = new SplitStyle(1);
    public static final byte[] SUBJECT = new byte[32];
    public static final CommentShape TYPE_SHAPE_7 = new CommentShape(7);

    /**
     * Fits a linear model, or an exponential one when reverse is true, to known values and
     * evaluates it at new points. The arguments are up to three ranges (known values, optional
     * known inputs, optional new inputs) and an optional fourth argument that sets rowByRow. In
     * arrayMode every new point gets a fitted value; otherwise a single value is produced.
     */
    public static Selectable weightedAverage(Selectable[] otherCombination, Traversal trav,
                                             boolean reverse, boolean arrayMode) {
        // At most three arguments are collected as ranges, and any further one is read separately
        // below.
        int refCount = Math.min(otherCombination.length, 3);
        Worksheet[] xRefs = new Worksheet[refCount];
        boolean wasReady = trav.ready;
        int i = 0;
        ErrorValue collectError;
        if (!wasReady) {
            // Mark the traversal and narrow an empty or whole-sheet area while collecting.
            trav.ready = true;
            CellArea area = trav.state;
            if (area.isInverted() || trav.state.isWholeSheet()) {
                int row = trav.row;
                short column = trav.column;
                trav.state = CellArea.create(row, column, row + 2, column + 2);
            }
            collectError = android.support.v4.media.FormulaFunctions.toRanges(otherCombination, trav, 0, xRefs, null);
            trav.ready = false;
            trav.state = area;
        } else {
            collectError = android.support.v4.media.FormulaFunctions.toRanges(otherCombination, trav, 0, xRefs, null);
        }
        if (collectError != null) {
            return collectError;
        }
        // The first range is required. Without it every collected range is released and #VALUE!
        // returned.
        if (xRefs[0] == null) {
            for (; i < refCount; i++) {
                Activatable xRef = xRefs[i];
                if (xRef != null) {
                    xRef.setActive(true);
                }
            }
            return ErrorValue.VALUE;
        }
        boolean rowByRow;
        // The fourth argument sets rowByRow: a boolean gives its value, a number counts as true
        // whatever its value, an error is returned, and any other type is #REF!. In a ready
        // traversal a non-literal argument is read as its range's first cell; otherwise it is
        // evaluated.
        if (otherCombination.length > 3) {
            Selectable rowsColsArg = otherCombination[3];
            Selectable rowsColsValue;
            if (trav.ready && !rowsColsArg.isLiteral()) {
                Worksheet range = rowsColsArg.getSpan(trav, false);
                rowsColsValue = range.getCellRange(0, 0);
                range.setActive(true);
            } else {
                rowsColsValue = rowsColsArg.evaluate(trav);
            }
            int type = rowsColsValue.getType();
            if (type != 1) {
                if (type != 3) {
                    if (type != 4) {
                        for (; i < refCount; i++) {
                            Activatable xRef = xRefs[i];
                            if (xRef != null) {
                                xRef.setActive(true);
                            }
                        }
                        return ErrorValue.REF;
                    }
                    for (; i < refCount; i++) {
                        Activatable xRef = xRefs[i];
                        if (xRef != null) {
                            xRef.setActive(true);
                        }
                    }
                    return rowsColsValue;
                }
                rowByRow = ((BoolValue) rowsColsValue).value();
            } else {
                rowByRow = true;
            }
        } else {
            rowByRow = true;
        }
        Worksheet xRef = xRefs[0];
        Worksheet yRef;
        if (refCount > 1) {
            yRef = xRefs[1];
        } else {
            yRef = null;
        }
        Worksheet pointValues;
        if (refCount > 2) {
            pointValues = xRefs[2];
        } else {
            pointValues = null;
        }
        Selectable result;
        // The labelled blocks stand in for a chain of returns. Breaking out of invalid sets
        // #VALUE!, while breaking out of computed, evaluated or finished keeps the current result,
        // and every path ends at the loop that releases the ranges.
        finished: {
            evaluated: {
                computed: {
                    invalid: {
                        if (xRef != null) {
                            if (yRef != null) {
                                // A known-inputs range that is a single empty cell counts as
                                // absent.
                                if (yRef.isLocked() && yRef.getCellRange(0, 0) == EmptyValue.INSTANCE) {
                                    yRef = null;
                                } else if (pointValues != null) {
                                    if (xRef.isProtected() ? !yRef.isProtected() && yRef.getRowHeight() != pointValues.getRowHeight()
                                            : xRef.isWrapped() && !yRef.isWrapped() && yRef.getAlignment() != pointValues.getAlignment()) {
                                        result = ErrorValue.REF;
                                        break computed;
                                    }
                                } else {
                                    pointValues = yRef;
                                    yRef = pointValues;
                                }
                            }
                            // fit returns an error or the fitted parameters, and an error is
                            // returned as it is.
                            result = SegmentTree.fit(xRef, yRef, trav, rowByRow, false, reverse);
                            if (result.isError()) {
                                break computed;
                            }
                            boolean isScalar = result.isScalar(trav);
                            double factor = 1.0;
                            Selectable value;
                            resolved: {
                                // A scalar fit is handled from first cells. With rowByRow true,
                                // the first known value is the result. Otherwise it is scaled by
                                // the first new input and divided by the first known input, or
                                // raised to their quotient when reverse: base 6, factor 2 and
                                // divisor 3 give 4 linearly and 6^(2/3) exponentially. A zero
                                // divisor keeps the fit result.
                                if (isScalar) {
                                    NumberValue first = xRef.getCellRange(0, 0).copyFor(0, trav);
                                    value = first;
                                    if (!rowByRow) {
                                        double base = first.value;
                                        if (pointValues != null) {
                                            value = pointValues.getCellRange(0, 0).evaluate(trav);
                                            if (value.isError()) {
                                                break resolved;
                                            }
                                            NumberValue point = value.copyFor(0, trav);
                                            if (point == null) {
                                                break invalid;
                                            }
                                            factor = point.value;
                                        }
                                        if (yRef != null) {
                                            double divisor = yRef.getCellRange(0, 0).copyFor(0, trav).value;
                                            if (divisor == 0.0) {
                                                break computed;
                                            }
                                            double scaled = reverse ? Math.pow(base, factor / divisor) : base / divisor * factor;
                                            result = new NumberValue(scaled);
                                            break computed;
                                        }
                                        double scaled = reverse ? Math.pow(base, factor) : base * factor;
                                        result = new NumberValue(scaled);
                                        break computed;
                                    }
                                } else {
                                    // Row 0 of the fit grid holds the coefficients with the
                                    // constant last. A depth of 2 means one slope and a constant
                                    // and takes the simpler branch further down.
                                    SegmentTree slopeParameters = ((Grid) result.getObject()).rowAt(0);
                                    if (slopeParameters.depth() != 2) {
                                        if (pointValues == null) {
                                            // Simple steps 1..n.
                                            int count;
                                            // The default step count follows the known range's
                                            // direction: its row height when wrapped, otherwise
                                            // its alignment.
                                            if (xRef.isWrapped()) {
                                                count = xRef.getRowHeight();
                                            } else {
                                                count = xRef.getAlignment();
                                            }
                                            double[] inputValueArray = new double[count];
                                            for (int n = 0; n < count; n++) {
                                                inputValueArray[n] = n + 1.0;
                                            }
                                            DoubleVector steps = new DoubleVector(inputValueArray);
                                            boolean wrapped = xRef.isWrapped();
                                            EmptyValue empty = EmptyValue.INSTANCE;
                                            pointValues = new RangeCursor3(steps, wrapped, 0, count, 0, empty, 0, false, false);
                                        }
                                        // A single result starts from the constant and, for each
                                        // input n, adds coefficient × input, or multiplies by
                                        // coefficient^input when reverse. Coefficients are read
                                        // backwards through nodeAt(depth − 2 − n), so with
                                        // constant 1 and coefficients 2 and 3 for inputs 4 and 5
                                        // the linear result is 1 + 2 × 4 + 3 × 5 = 24.
                                        if (!arrayMode) {
                                            double slopeValue = ((NumberValue) slopeParameters.nodeAt(slopeParameters.depth() - 1)).value;
                                            int pointCount;
                                            int byRows;
                                            if (xRef.isWrapped()) {
                                                pointCount = pointValues.getAlignment();
                                                byRows = 1;
                                            } else {
                                                pointCount = pointValues.getRowHeight();
                                                byRows = 0;
                                            }
                                            for (int n = 0; n < pointCount; n++) {
                                                result = (byRows != 0 ? pointValues.getCellRange(n, 0) : pointValues.getCellRange(0, n)).evaluate(trav);
                                                if (result.isError()) {
                                                    break evaluated;
                                                }
                                                if (result.getType() != 1) {
                                                    break invalid;
                                                }
                                                NumberValue coefficient = (NumberValue) slopeParameters.nodeAt(slopeParameters.depth() - 2 - n);
                                                slopeValue = reverse ? Math.pow(coefficient.value, ((NumberValue) result).value) * slopeValue
                                                        : coefficient.value * ((NumberValue) result).value + slopeValue;
                                            }
                                            result = new NumberValue(slopeValue);
                                            break computed;
                                        }
                                        // For an array result every new input is read into
                                        // pointMatrix, and the coefficients are reordered so that
                                        // weights[k] belongs to input line k, again counted from
                                        // the end of the row.
                                        int rowCount = pointValues.getAlignment();
                                        double[][] pointMatrix = new double[rowCount][];
                                        int columnCount = pointValues.getRowHeight();
                                        for (int n = 0; n < rowCount; n++) {
                                            pointMatrix[n] = new double[columnCount];
                                        }
                                        pointValues.prepare();
                                        NumberCoercionOptions formatValues = new NumberCoercionOptions(1);
                                        formatValues.setFlags(0);
                                        ErrorValue.ValueError valueError = ErrorValue.VALUE;
                                        formatValues.setEmptyValue(valueError);
                                        formatValues.setErrorValue(valueError);
                                        // Any cell that cannot be read as a number makes the whole
                                        // result #VALUE!.
                                        if (pointValues.fillFromValues(pointMatrix, trav, formatValues) != null) {
                                            result = valueError;
                                            break finished;
                                        }
                                        double[] weights = new double[slopeParameters.depth() - 1];
                                        int index = 0;
                                        int size;
                                        while (true) {
                                            int last = slopeParameters.depth() - 1;
                                            size = slopeParameters.depth();
                                            if (index >= last) {
                                                break;
                                            }
                                            weights[index] = ((NumberValue) slopeParameters.nodeAt(size - 2 - index)).value;
                                            index++;
                                        }
                                        double intercept = ((NumberValue) slopeParameters.nodeAt(size - 1)).value;
                                        // For a wrapped known range each column of new inputs
                                        // yields one result, otherwise each row does. The constant
                                        // starts every sum or product.
                                        if (xRef.isWrapped()) {
                                            double[] resultArray = new double[columnCount];
                                            for (int col = 0; col < columnCount; col++) {
                                                double sum;
                                                if (reverse) {
                                                    sum = intercept;
                                                    for (int k = 0; k < rowCount; k++) {
                                                        sum *= Math.pow(weights[k], pointMatrix[k][col]);
                                                    }
                                                } else {
                                                    sum = intercept;
                                                    for (int k = 0; k < rowCount; k++) {
                                                        sum += weights[k] * pointMatrix[k][col];
                                                    }
                                                }
                                                resultArray[col] = sum;
                                            }
                                            DoubleVector dvResult = new DoubleVector(resultArray);
                                            EmptyValue empty = EmptyValue.INSTANCE;
                                            result = new RepeatedArray(dvResult, false, 0, columnCount, 0, 1, empty);
                                            break finished;
                                        }
                                        double[] resultArray = new double[rowCount];
                                        for (int r = 0; r < rowCount; r++) {
                                            double[] rowValues = pointMatrix[r];
                                            double sum = intercept;
                                            int k = 0;
                                            if (reverse) {
                                                for (; k < rowValues.length; k++) {
                                                    sum *= Math.pow(weights[k], rowValues[k]);
                                                }
                                            } else {
                                                for (; k < rowValues.length; k++) {
                                                    sum += weights[k] * rowValues[k];
                                                }
                                            }
                                            resultArray[r] = sum;
                                        }
                                        DoubleVector dvResult = new DoubleVector(resultArray);
                                        EmptyValue empty = EmptyValue.INSTANCE;
                                        result = new RepeatedArray(dvResult, true, 0, rowCount, 0, 1, empty);
                                        break finished;
                                    }
                                    // Simple linear: slope and intercept only.
                                    double slope = ((NumberValue) slopeParameters.nodeAt(0)).value;
                                    double intercept = ((NumberValue) slopeParameters.nodeAt(1)).value;
                                    // Without new inputs the model is evaluated at 1, 2, 3, …
                                    // filled row by row over the known range's shape: slope 2 and
                                    // intercept 1 on a 2 × 2 range give {{3, 5}, {7, 9}}.
                                    if (pointValues == null) {
                                        int rowCount = xRef.getAlignment();
                                        double[][] resultMatrix = new double[rowCount][];
                                        int columnCount = xRef.getRowHeight();
                                        int step = 1;
                                        for (int r = 0; r < rowCount; r++) {
                                            double[] rowValues = resultMatrix[r] = new double[columnCount];
                                            for (int c = 0; c < columnCount; c++) {
                                                double x = step;
                                                rowValues[c] = reverse ? Math.pow(slope, x) * intercept : x * slope + intercept;
                                                step++;
                                            }
                                        }
                                        DoubleMatrix matrix = new DoubleMatrix(resultMatrix);
                                        result = new RangeView(matrix);
                                        break computed;
                                    }
                                    result = pointValues.getCellRange(0, 0).evaluate(trav);
                                    if (result.isError()) {
                                        break computed;
                                    }
                                    if (result.getType() != 1) {
                                        break invalid;
                                    }
                                    // A single new point gives slope × x + intercept, or intercept
                                    // × slope^x when reverse: slope 2, intercept 1 and x 3 give 7
                                    // and 8.
                                    if (!arrayMode) {
                                        NumberValue point = (NumberValue) result;
                                        double estimate = reverse ? Math.pow(slope, point.value) * intercept : slope * point.value + intercept;
                                        result = new NumberValue(estimate);
                                        break computed;
                                    }
                                    // In arrayMode every new point is transformed the same way
                                    // into a matrix of the new range's shape, and an unreadable
                                    // cell gives #VALUE!.
                                    int columnCount = pointValues.getRowHeight();
                                    int rowCount = pointValues.getAlignment();
                                    double[][] pointMatrix = new double[rowCount][];
                                    for (int r = 0; r < rowCount; r++) {
                                        pointMatrix[r] = new double[columnCount];
                                    }
                                    pointValues.prepare();
                                    NumberCoercionOptions formatValues = new NumberCoercionOptions(1);
                                    formatValues.setFlags(0);
                                    ErrorValue.ValueError valueError = ErrorValue.VALUE;
                                    result = valueError;
                                    formatValues.setEmptyValue(valueError);
                                    formatValues.setErrorValue(valueError);
                                    if (pointValues.fillFromValues(pointMatrix, trav, formatValues) != null) {
                                        break evaluated;
                                    }
                                    double[][] resultMatrix = new double[rowCount][];
                                    for (int r = 0; r < rowCount; r++) {
                                        double[] source = pointMatrix[r];
                                        double[] target = resultMatrix[r] = new double[source.length];
                                        for (int c = 0; c < source.length; c++) {
                                            target[c] = reverse ? Math.pow(slope, source[c]) * intercept : source[c] * slope + intercept;
                                        }
                                    }
                                    DoubleMatrix matrix = new DoubleMatrix(resultMatrix);
                                    value = new RangeView(matrix);
                                }
                            }
                            result = value;
                            break computed;
                        }
                    }
                    result = ErrorValue.VALUE;
                }
            }
        }
        // Releases every range that was collected, whichever block produced the result.
        for (int n = 0; n < refCount; n++) {
            Activatable ref = xRefs[n];
            if (ref != null) {
                ref.setActive(true);
            }
        }
        return result;
    }

    /**
     * Reads a 33-bit timestamp from the data at start when its 13-bit id equals phy. It returns
     * −9223372036854775807 (Long.MIN_VALUE + 1, the same no-time value readBlocks tests) when
     * fewer than 5 bytes remain, the top header bit is set, the id differs, the adaptation field
     * or its 0x10 flag is missing, or data runs short.
     */
    public static long readTimestamp(Sample in, int start, int phy) {
        in.setPosition(start);
        if (in.limit - in.position < 5) {
            return -9223372036854775807L;
        }
        int hdr = in.readUnsignedInt24();
        // The three header bytes carry a flag in bit 23, the id in bits 8 to 20 and field flags in
        // the low byte, where 0x20 announces an adaptation field.
        if ((0x800000 & hdr) != 0) {
            return -9223372036854775807L;
        }
        if ((hdr >> 8 & 0x1fff) != phy) {
            return -9223372036854775807L;
        }
        // Short-circuit order matters: the length byte is read only when the adaptation flag is
        // set, and the flags byte only when that length is at least 7 and 7 bytes remain.
        if ((hdr & 0x20) != 0 && in.readUnsignedByte() >= 7 && in.limit - in.position >= 7
                && (in.readUnsignedByte() & 0x10) == 16) {
            byte[] timestamp = new byte[6];
            in.readBytes(0, 6, timestamp);
            byte b1 = timestamp[0];
            byte b2 = timestamp[1];
            byte b3 = timestamp[2];
            long low = timestamp[3] & 0xffL;
            // Assembles 33 bits: the first four bytes supply bits 32 to 1, and the top bit of the
            // fifth supplies bit 0; low + low is low shifted left once. Bytes 0, 0, 0, 1, 0x80
            // give 2 | 1 = 3.
            return (b2 & 0xffL) << 17 | (b1 & 0xffL) << 25 | (b3 & 0xffL) << 9 | low + low
                    | (timestamp[4] & 0xffL) >> 7;
        }
        return -9223372036854775807L;
    }

    /**
     * Turns a criteria value into a ConditionRule. Numbers, booleans, errors and empty cells match
     * by equality, and empty text matches empty text. Other values are read as text whose leading
     * operator picks the comparison and whose remainder is converted by parseLiteral.
     */
    public static ConditionRule parseRelation(Selectable val, Traversal trav, CriteriaState ds) {
        Selectable constVal = val.evaluate(trav);
        int type = constVal.getType();
        int ctype = 11;
        // Numbers skip to forNumber at the end. Non-empty text, and any type not listed, fall
        // through to the text parsing below.
        if (type != 1) {
            if (type != 2) {
                if (type == 3) {
                    boolean conVal = ((BoolValue) constVal).value();
                    return new BooleanMatcher((byte) 11, 0, conVal);
                }
                if (type == 4) {
                    ErrorValue err = (ErrorValue) constVal;
                    return new RookPiece((byte) 11, err);
                }
                if (type == 5) {
                    return ds.forNumber((byte) 11, 0.0, trav);
                }
            } else if (((TextValue) constVal).isEmpty()) {
                return ds.new TextCriterion((byte) 11, TextValue.EMPTY);
            }
            String str = StringUtil2.toText(constVal.getObject());
            // Operator codes: "<=" 10, "<>" 14, "<" 9, "=" or no operator 11, ">=" 12 and ">" 13,
            // so "<=5" gives code 10 with "5" left to parse. A bare "<>" or "=" becomes a
            // ZeroArgFunction, and a bare "<" compares against empty text.
            switch (str.charAt(0)) {
                case '<':
                    if (str.length() > 1) {
                        if (str.charAt(1) == '=') {
                            ctype = 10;
                            str = str.substring(2);
                        } else if (str.charAt(1) == '>') {
                            ctype = 14;
                            if (str.length() == 2) {
                                return new ZeroArgFunction((byte) 14);
                            }
                            str = str.substring(2);
                        } else {
                            ctype = 9;
                            str = str.substring(1);
                        }
                    } else {
                        return ds.new TextCriterion((byte) 9, TextValue.EMPTY);
                    }
                    break;

                case '=':
                    if (str.length() == 1) {
                        return new ZeroArgFunction((byte) 11);
                    }
                    str = str.substring(1);
                    break;

                case '>':
                    if (str.length() > 1 && str.charAt(1) == '=') {
                        ctype = 12;
                        str = str.substring(2);
                    } else {
                        ctype = 13;
                        str = str.substring(1);
                    }
                    break;

                default:
                    break;
            }
            return ds.forValue((byte) ctype, android.support.v4.media.FormulaFunctions.parseLiteral(str, trav), trav);
        }
        return ds.forNumber((byte) 11, ((NumberValue) constVal).value, trav);
    }

    /**
     * Throws NullPointerException naming the first null among errorStream[0 .. rethrow − 1]; later
     * elements are not checked, and rethrow must not exceed the array length.
     */
    public static void checkNoNulls(final int rethrow, final Object[] errorStream) {
        int a = 0;

        while (a < rethrow) {
            if (errorStream[a] == null) {
                throw new NullPointerException(FileNameFormatter.concat("at index ", a));
            }

            ++a;
        }
    }

    /**
     * Copies one block of three-byte triplets to every output. Bit 0x40 of the control byte
     * enables processing and its low five bits give the triplet count, so control 0x45 means 5
     * triplets, 15 bytes. Without that bit only the control byte is consumed.
     */
    public static void readBlocks(final long time, final Sample in, final StreamWriter[] out) {
        final int control = in.readUnsignedByte();

        if ((control & 0x40) != 0) {
            // The byte after the control byte is skipped before the triplets start.
            in.skipBytes(1);

            final int no_triplets = (control & 0x1f);
            final int len = no_triplets * 0x3;
            int triplets_off = in.position;

            for (int i = 0; i < out.length; ++i) {
                in.setPosition(triplets_off);
                out[i].writeData(len, in);

                if (time != -9223372036854775807L) {
                    out[i].writeMetadata(time, 0x1, len, 0x0, null);
                }
            }
        }
    }

    public static void checkNotEmpty(final String value, final String argumentName) {
        if (!isNotEmpty(value)) {
            throw new IllegalArgumentException(
                android.support.v4.media.a_2.g(
                    "The argument cannot be null or empty string.\\r\\nParameter " +
                    "name: \"", argumentName));
        }
    }

    public static void applyRunFormat(TextBlock block, RunToken token) {
        if (block.length() == 0) {
            if (token.getFormat().inherited) {
                token.state = 0;
            } else {
                block.applyFormat(token.getFormat());
            }
        }
    }

    public static void applySpanFormat(TextBlock block, FormatSpan span) {
        if (span.state == 1) {
            switch (span.type) {
                case 8:
                case 9:
                case 10:
                case 12:
                case 13:
                    break;
                default: {
                    if (span.getFormat().inherited) {
                        break;
                    }
                    Format format = span.getFormat();
                    if (block.getContent().size() == 0) {
                        block.format = format;
                    }
                    return;
                }
            }
            block.setState(1);
        }
    }

    public static void applyLayout(ManualLayout layout, ManualLayoutSpec props) {
        int origin = layout.origin;
        if ((origin == 0 || props.mode == 1) && layout.autoFit) {
            layout.scale = props.scale;
        }
        layout.left = props.left;
        // Source types 2 and 3 map to modes 1 and 2; any other type maps to 0.
        if (props.mode == 0) {
            layout.width = props.width;
        } else {
            layout.width = props.width;
            int widthType = props.widthType;
            layout.widthMode = widthType != 2 ? widthType != 3 ? 0 : 2 : 1;
            layout.custom = true;
            int anchorType = props.anchorType;
            layout.anchor = anchorType != 2 ? anchorType != 3 ? 0 : 2 : 1;
        }
        layout.top = props.top;
        if (props.mode == 0) {
            layout.height = props.height;
        } else {
            layout.height = props.height;
            int heightType = props.heightType;
            layout.heightMode = heightType != 2 ? heightType != 3 ? 0 : 2 : 1;
        }
    }

    public CommentShape(int i) {}

    public static void copyStream(ByteSource source, ByteStream target) {
        if (source == null) {
            throw new IllegalArgumentException("srcStream");
        }
        if (target == null) {
            throw new IllegalArgumentException("dstStream");
        }
        byte[] buffer = new byte[4096];
        while (true) {
            int read = source.read(buffer, 0, 4096);
            if (read == 0) {
                return;
            }
            target.write(buffer, 0, read);
        }
    }

    // Writes bytes little-endian into consecutive ints, starting at the given byte offset.
    public static void packBytes(int[] words, int offset, byte[] bytes, int start, int count) {
        int index = offset / 4;
        int byteInWord = offset % 4;
        for (int n = 0; n < count; n++) {
            int word = words[index];
            int shift = byteInWord * 8;
            words[index] = (words[index] = word & ~(255 << shift)) | (bytes[start + n] & 0xff) << shift;
            if (++byteInWord == 4) {
                index++;
                byteInWord = 0;
            }
        }
    }

    public static boolean isNotEmpty(String value) {
        return !StringUtil.isNullOrEmpty(value);
    }

    public static boolean containsIgnoreCase(final String s1, final String s2) {
        return s1.toUpperCase().indexOf(s2.toUpperCase()) >= 0;
    }

    /**
     * Codes 8450..8493 map into 1..0x2c and everything else maps to 0x2d. Each code gets its own
     * index, the one toCode maps back to it.
     */
    public static int toIndex(final int codepoint) {
        switch (codepoint) {
        case 8450:
            return 0x23;

        case 8451:
            return 0x6;

        case 8452:
            return 0x16;

        case 8453:
            return 0x4;

        case 8454:
            return 0x1a;

        case 8455:
            return 0x18;

        case 8456:
            return 0x1e;

        case 8457:
            return 0x13;

        case 8458:
            return 0x15;

        case 8459:
            return 0x19;

        case 8460:
            return 0x29;

        case 8461:
            return 0x28;

        case 8462:
            return 0x14;

        case 8463:
            return 0x7;

        case 8464:
            return 0x25;

        case 8465:
            return 0x26;

        case 8466:
            return 0x27;

        case 8467:
            return 0xd;

        case 8468:
            return 0x8;

        case 8469:
            return 0x24;

        case 8470:
            return 0xf;

        case 8471:
            return 0x1b;

        case 8472:
            return 0x1f;

        case 8473:
            return 0x20;

        case 8474:
            return 0x22;

        case 8475:
            return 0xa;

        case 8476:
            return 0x2b;

        case 8477:
            return 0x2c;

        case 8478:
            return 0xc;

        case 8479:
            return 0xb;

        case 8480:
            return 0x2;

        case 8481:
            return 0x2a;

        case 8482:
            return 0x9;

        case 8483:
            return 0x21;

        case 8484:
            return 0x11;

        case 8485:
            return 0x1;

        case 8486:
            return 0x17;

        case 8487:
            return 0x3;

        case 8488:
            return 0x5;

        case 8489:
            return 0xe;

        case 8490:
            return 0x10;

        case 8491:
            return 0x12;

        case 8492:
            return 0x1c;

        case 8493:
            return 0x1d;

        default:
            return 0x2d;
        }
    }

    public static int reverseBytes16(final int h) {
        return ((h & 0xff) << 0x8) | ((h & 0xff00) >> 0x8);
    }

    public static int toCode(final int index) {
        switch (index) {
        case 0x1:
            return 8485;

        case 0x2:
            return 8480;

        case 0x3:
            return 8487;

        case 0x4:
            return 8453;

        case 0x5:
            return 8488;

        case 0x6:
            return 8451;

        case 0x7:
            return 8463;

        case 0x8:
            return 8468;

        case 0x9:
            return 8482;

        case 0xa:
            return 8475;

        case 0xb:
            return 8479;

        case 0xc:
            return 8478;

        case 0xd:
            return 8467;

        case 0xe:
            return 8489;

        case 0xf:
            return 8470;

        case 0x10:
            return 8490;

        case 0x11:
            return 8484;

        case 0x12:
            return 8491;

        case 0x13:
            return 8457;

        case 0x14:
            return 8462;

        case 0x15:
            return 8458;

        case 0x16:
            return 8452;

        case 0x17:
            return 8486;

        case 0x18:
            return 8455;

        case 0x19:
            return 8459;

        case 0x1a:
            return 8454;

        case 0x1b:
            return 8471;

        case 0x1c:
            return 8492;

        case 0x1d:
            return 8493;

        case 0x1e:
            return 8456;

        case 0x1f:
            return 8472;

        case 0x20:
            return 8473;

        case 0x21:
            return 8483;

        case 0x22:
            return 8474;

        case 0x23:
            return 8450;

        case 0x24:
            return 8469;

        case 0x25:
            return 8464;

        case 0x26:
            return 8465;

        case 0x27:
            return 8466;

        case 0x28:
            return 8461;

        case 0x29:
            return 8460;

        case 0x2a:
            return 8481;

        case 0x2b:
            return 8476;

        case 0x2c:
            return 8477;

        default:
            return 8449;
        }
    }

    public static void checkArgument(final String message, final boolean b) {
        if (!(b)) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotNull(final Object reference) {
        if (reference == null) {
            throw new NullPointerException(
                "Argument must not be null");
        }
    }

    public static int getDimensionLength(final int dim, final Object array) {
        if (dim == 0x0) {
            return Array.getLength(array);
        }
        else {
            return getDimensionLength(dim - 0x1, Array.get(array, 0));
        }
    }

    public static long reverseBytes32(long h) {
        h &= 0xffffffffL;
        h = ((h & 0xffL) << 0x18)
            | ((h & 0xff00L) << 0x8)
            | ((h & 0xff0000L) >> 0x8)
            | ((h & 0xff000000L) >> 0x18);

        return h;
    }

    public static BaseValue createNumber(final double val1, final int stement, int val2) {
        if (stement != 345) {
            switch (stement) {
            case 482:
                break;

            case 483:
            case 484:
                if (val2 == 0) {
                    return ErrorValue.DIV0;
                }

                return new NumberValue(val1 / val2);

            default:
                return new NumberValue(0.0);
            }
        }

        return new NumberValue(val1);
    }
    public static final ValueTransformer VALUE_TRANSFORMER = new ValueTransformer(0);
    public static final ResultMapper RESULT_MAPPER = new ResultMapper(1);
    public static final TaskFactory TASK_FACTORY = new TaskFactory(1);
    // SHA-256 digests of the accepted signing certificates
    public static final byte[] RELEASE_CERT_SHA256 = {61, 122, 18, 35, 1, -102, -93, -99, -98, -96, -29, 67, 106, -73, -64, -119, 107, -5,
            79, -74, 121, -12, -34, 95, -25, -62, 63, 50, 108, -113, -103, 74};
    public static final byte[] DEBUG_CERT_SHA256 = {16, 57, 56, -18, 69, 55, -27, -98, -114, -25, -110, -10, 84, 80, 79, -72, 52, 111,
            -58, -77, 70, -48, -69, -60, 65, 95, -61, 57, -4, -4, -114, -63};

    public static Selectable evaluateOperator2(Selectable[] args, Traversal context) {
        Selectable item = args[0];
        if (item == EmptyValue.INSTANCE) return item;
        Worksheet ws = item.getSpan(context, false);
        if (!ws.isSingle() && ws.getKind() != 4) {
            if (ws.isVertical()) ws = ws.slice(0, ws.getRowCount(), 15, true);
            else if (ws.isHorizontal()) ws = ws.slice(0, ws.getColumnCount(), 15, false);
            else {
                ws = ws.normalize();
                if (ws.getKind() == 11) ws = new ScaledWrapper(15, ws);
            }
            return new MatrixValue(ws);
        } else return ws.getCell(0, 0);
    }

    // Signed 2.30 fixed-point value
    public static double readFixedPoint30(ByteBuffer buffer) {
        byte[] b = new byte[4];
        buffer.get(b);
        return (((b[0] << 24) & 0xff000000) | ((b[1] << 16) & 0xff0000) | ((b[2] << 8) & 0xff00) | (b[3] & 0xff)) / 1073741824.0;
        // (1 << 30) = 1073741824
    }

    public static Selectable evaluateLength(Traversal context, Selectable argument) {
        Selectable source = android.support.v4.media.FormulaFunctions.dereferenceValue(context, argument);
        if (source.getType() != 11) return source;
        int truthyCount = 0;
        Worksheet ws = source.getSpan(context, false);
        ws.reset();
        while (ws.isHidden()) {
            Selectable item = ws.next().resolve(context);
            if (item.getType() != 5 && (item.getType() != 2 || !((TextValue) item).isEmpty())) ++truthyCount;
        }
        ws.finish(true);
        int columns = ws.getColumnCount();
        int rows = ws.getRowCount();
        double result = rows * columns - truthyCount;
        return new NumberValue(result);
    }

    public static void invokeListener(AtomicReference reference, ListenerAction action) {
        Object listener = reference.get();
        if (listener == null) {
            return;
        }
        try {
            if (false) {
                throw (RemoteException) null;
            }
            action.invoke(listener);
        } catch (RemoteException e) {
            ErrorLogger.logError("#007 Could not call remote method.", e);
        } catch (NullPointerException e) {
            ErrorLogger.logWarning("NullPointerException occurs when invoking a method from a delegating listener.", e);
        }
    }

    // Accepts the APK only if its single signing certificate matches a known digest
    public static boolean verifyApkSignature(File file) throws GeneralSecurityException {
        String absolutePath = file.getAbsolutePath();
        X509Certificate[][] certificates;
        try {
            certificates = ApkSignatureVerifier.verify(absolutePath);
        } catch (MissingSignatureException e) {
            throw new GeneralSecurityException("Package is not signed", e);
        } catch (IOException | RuntimeException e) {
            throw new GeneralSecurityException("Failed to verify signatures", e);
        }
        if (certificates.length != 1) {
            throw new GeneralSecurityException("APK has more than one signature.");
        }
        Certificate certificate = certificates[0][0];
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded());
        if (Arrays.equals(RELEASE_CERT_SHA256, digest)) {
            return true;
        }
        // The debug certificate is only trusted on non-user builds
        if (!"user".equals(Build.TYPE)) {
            return Arrays.equals(DEBUG_CERT_SHA256, digest);
        }
        return false;
    }

    // Signed 16.16 fixed-point value
    public static double readFixedPoint16(ByteBuffer buffer) {
        byte[] b = new byte[4];
        buffer.get(b);
        return (((b[0] << 24) & 0xff000000) | ((b[1] << 16) & 0xff0000) | ((b[2] << 8) & 0xff00) | (b[3] & 0xff)) / 65536.0;
    }

    // Binary search over the range [low, high] of nodes sorted by key
    public static Sprite binarySearchEntry(NodeCollection nodes, int key, int low, int high) {
        int span = high - low;
        if (span == 0) {
            Sprite node = (Sprite) nodes.get(low);
            return key == node.getKey() ? node : null;
        }
        if (span == 1) {
            Sprite first = (Sprite) nodes.get(low);
            Sprite last = (Sprite) nodes.get(high);
            if (key == first.getKey()) return first;
            if (key == last.getKey()) return last;
            return null;
        }
        Sprite first = (Sprite) nodes.get(low);
        Sprite last = (Sprite) nodes.get(high);
        if (key > last.getKey()) return null;
        if (key == last.getKey()) return last;
        if (key > first.getKey() && key < last.getKey()) {
            int mid = (high + low) / 2;
            Sprite middle = (Sprite) nodes.get(mid);
            if (key > middle.getKey()) {
                if (high - mid == 1) return null;
                return binarySearchEntry(nodes, key, mid + 1, high - 1);
            }
            if (key == middle.getKey()) return middle;
            if (mid - low == 1) return null;
            return binarySearchEntry(nodes, key, low + 1, mid - 1);
        }
        if (key == first.getKey()) return first;
        return null;
    }

    public static void appendTypedValue(int type, Object value, StringBuilder builder) {
        switch (type) {
            case 0:
                builder.append("Null");
                return;
            case 1:
                builder.append("Double-");
                break;
            case 2:
                builder.append("Boolean-");
                break;
            case 3:
                builder.append(ErrorValue.fromCode((Byte) value).toText());
                return;
            case 4:
                builder.append("String-");
                break;
            case 6:
                builder.append("Double-");
                builder.append(NumberConversions.toDouble((Integer) value));
                return;
            default:
                builder.append("Unknown-");
                break;
        }
        builder.append(value);
    }

    public static boolean isMidRankKind(int kind) {
        return kind == 2 || kind == 7 || kind == 3;
    }

    public static boolean requiresConversion(int from, int to) {
        if (from == 5) return to != 5;
        if (from == 6) return to != 6 && to != 5;
        if (from == 4) return to != 4;
        if (from == 3) return to == 2 || to == 7 || to == 1 || to == 8;
        return from == 2 && (to == 1 || to == 8);
    }

    public static long readUInt32(ByteBuffer buffer) {
        long value = buffer.getInt();
        return value < 0L ? value + 4294967296L : value;
    }

    public static long readUInt64(ByteBuffer buffer) {
        long high = readUInt32(buffer) << 32;
        if (high < 0L) {
            throw new RuntimeException("I don't know how to deal with UInt64! long is not sufficient and I don't want to use BigInt");
        }
        return readUInt32(buffer) + high;
    }

    public boolean isNonZero(double value) {
        return android.support.v4.media.g_2.zeroSafeRound(value) != 0.0;
    }

    public boolean differs(double value, double other) {
        return android.support.v4.media.g_2.zeroSafeRound(value) != android.support.v4.media.g_2.zeroSafeRound(other);
    }

    // Compares two typed values; a null value counts as zero or empty
    public boolean valuesDiffer(int type, int otherType, Object value, Object other) {
        switch (type) {
            case 0:
                switch (otherType) {
                    case 0:
                        return false;
                    case 1:
                        return isNonZero((Double) other);
                    case 4:
                        return ((String) other).length() > 0;
                    case 6:
                        return isNonZero(NumberConversions.toDouble((Integer) other));
                    default:
                        return true;
                }
            case 1:
                switch (otherType) {
                    case 0:
                        return isNonZero((Double) value);
                    case 1:
                        return differs((Double) value, (Double) other);
                    case 6:
                        return differs((Double) value, NumberConversions.toDouble((Integer) other));
                    default:
                        return true;
                }
            case 4:
                return otherType != 4 || !((String) value).equals((String) other);
            case 6:
                switch (otherType) {
                    case 0:
                        return isNonZero(NumberConversions.toDouble((Integer) value));
                    case 1:
                        return differs(NumberConversions.toDouble((Integer) value), (Double) other);
                    case 6:
                        return ((Integer) value).intValue() != ((Integer) other).intValue();
                    default:
                        return true;
                }
            default:
                return type != otherType || !value.equals(other);
        }
    }

    @Override
    public void onResult(EntryKey config, EntryWriter state) {}

    @Override
    public File getFile(EntryKey source) {
        return null;
    }

    @Override
    public long transform(long sourceDimension) {
        return sourceDimension;
    }

    @Override
    public Object processSignals(Object obj) throws JSONException {
        JSONObject signals = (JSONObject) obj;
        AdsLogger.log("Ad request signals:");
        AdsLogger.log(signals.toString(2));
        return signals;
    }

    @Override
    public Object createState() {
        return new StateHolder();
    }


    public static final Constant ONE_CONSTANT = new Constant(1);

    public static Selectable percentileCount(Selectable[] args, Traversal traversal) {
        Selectable dataArg = args[0];
        EmptyValue empty = EmptyValue.INSTANCE;
        if (dataArg == empty) {
            return ErrorValue.VALUE;
        }
        Worksheet data = dataArg.getSpan(traversal, false);
        if (data.getStyleIndex() == 4) {
            return data.getCellRange(0, 0);
        }
        Selectable binsArg = args[1];
        if (binsArg == empty) {
            return ErrorValue.VALUE;
        }
        Worksheet bins = binsArg.getSpan(traversal, false);
        if (bins.getStyleIndex() == 4) {
            data.setActive(true);
            return bins.getCellRange(0, 0);
        }
        double[] binValues = new double[bins.getCellCount() + 1];
        bins.refresh();
        NumberCoercionOptions cellFormat = new NumberCoercionOptions(1);
        cellFormat.setPatternId(0);
        cellFormat.setFlag(true);
        Selectable filledCount = bins.fillFromArray(binValues, traversal, cellFormat);
        bins.setActive(true);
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
            if (type != 1) {
                if (type != 4) {
                    continue;
                }
                data.setActive(true);
                return value;
            }
            if (binCount < 1) {
                counts[0]++;
                continue;
            }
            double number = ((NumberValue) value).value;
            if (number > maxBin) {
                counts[binCount]++;
                continue;
            }
            for (int bin = 0; bin < binCount; bin++) {
                if (number <= binValues[bin]) {
                    counts[bin]++;
                    break;
                }
            }
        }
        data.setActive(true);
        return new RepeatedArray(new IntArrayBuffer(counts), true);
    }

    public static void applyFlowFrame(ShapeGroup shapeGroup, AxisModel axisModel) {
        if (axisModel.visible) {
            if (shapeGroup.title != null) {
                applyRunStyles(shapeGroup.primaryState(), axisModel.plotFormat.frame);
                if (shapeGroup.primaryState().getFill().getCount() == 0) {
                    shapeGroup.primaryState().getFill().setCount(1);
                }
            }
            if (shapeGroup.displayUnitLabel != null) {
                applyRunStyles(shapeGroup.secondaryState(), axisModel.legendEntries.frame);
                if (shapeGroup.secondaryState().getFill().getCount() == 0) {
                    shapeGroup.secondaryState().getFill().setCount(1);
                }
            }
            if (axisModel.axisLine.mode == 1) {
                applyStrokeWidthRef(shapeGroup.xState(), axisModel.axisLine);
            }
            if (axisModel.majorLine.mode == 1) {
                applyStrokeWidthRef(shapeGroup.yAxisState(), axisModel.majorLine);
            }
            if (axisModel.minorLine.mode == 1) {
                applyStrokeWidthRef(shapeGroup.zAxisState(), axisModel.minorLine);
            }
            ArrayList nodes = axisModel.values;
            if (nodes != null && nodes.size() > 0) {
                ArrayList list = new ArrayList();
                list.addAll(nodes);
            }
        }
    }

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
                    copyBounds(chart.valueAxis, documentView.thirdTab);
                    copyLayoutParams(chart.categoryAxis, documentView.firstTab);
                    copyBounds(chart.secondaryValueAxis, documentView.fourthTab);
                    copyLayoutParams(chart.secondaryCategoryAxis, documentView.secondTab);
                    if (documentView.isAlternateMode()) {
                        WallState wall = chart.getWall();
                        Gauge horizontalScale = documentView.horizontalRuler;
                        wall.setItems(horizontalScale.items);
                    }
                    ParagraphHandler title = chart.title;
                    if (title != null) {
                        if (title.autoSize && !"".equals(documentView.scrollPane.text)) {
                            title.text = documentView.scrollPane.text;
                        }
                        if (!StringUtil.isBlank(title.getCaption())) {
                            IntRect rect2 = documentView.scrollPane.frame.getContentBounds();
                            title.setContentBounds(rect2.x, rect2.y, rect2.width, rect2.height);
                            rect2 = documentView.scrollPane.frame.getBounds();
                            title.setBounds(rect2.x, rect2.y, rect2.width, rect2.height);
                            rect2 = documentView.scrollPane.frame.baseBounds;
                            title.offsetX = rect2.width;
                            title.offsetY = rect2.height;
                        }
                    }
                    layoutAxisGroup(chart.categoryAxis, documentView.firstTab);
                    layoutAxisGroup(chart.secondaryCategoryAxis, documentView.secondTab);
                    layoutAxisGroup(chart.valueAxis, documentView.thirdTab);
                    layoutAxisGroup(chart.secondaryValueAxis, documentView.fourthTab);
                    applyLayoutSpecs(chart, documentView);
                }
            } finally {
                if (documentView != null && documentView.graphics != null) {
                    documentView.graphics.dispose();
                }
            }
        } finally {
            chartConverter.releaseResources(true);
        }
    }

    public static void applyLayoutSpecs(Chart chart, DocumentView documentView) {
        // Only 3-D chart types have walls and a floor, so only they are styled at the end.
        boolean isTransparent = StringUtil2.is3D(chart.chartType);
        applyRunStyles(chart.plotAreaFrame, documentView.mainPane);
        applyRunStyles(chart.chartFrame, documentView.overlayPane);
        if (chart.legend != null) {
            applyRunStyles(chart.getLegend(), documentView.toolbar.frame);
            LayerSettings layerSettings = chart.getLegend();
            ToolbarModel toolbar = documentView.toolbar;
            layerSettings.children.clear();
            for (int i0 = 0; i0 < toolbar.shapes.size(); ++i0) {
                ShapeProxy toolItem = toolbar.shapes.getItem(i0);
                ArrayList list = layerSettings.children;
                ListUtil.addItem(toolItem.name, list);
            }
        }
        if (chart.title != null) {
            applyRunStyles(chart.getSubtitle(), documentView.scrollPane.frame);
        }
        applyFlowFrame(chart.categoryAxis, documentView.firstTab);
        applyFlowFrame(chart.secondaryCategoryAxis, documentView.secondTab);
        applyFlowFrame(chart.valueAxis, documentView.thirdTab);
        applyFlowFrame(chart.secondaryValueAxis, documentView.fourthTab);
        SeriesList series = chart.seriesList;

        ElementContainer elements = documentView.children;
        ShapeNode3 autoShapeChildPara = null;
        for (int i1 = 0; i1 < series.size(); ++i1) {
            ChartSeries chartSeries = series.getSeries(i1);
            autoShapeChildPara = null;
            if (elements.size() == 0) {
                continue;
            }

            ShapeNode3 candidate;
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

            if (autoShapeChildPara == null) {
                continue;
            }
            autoShapeChildPara.getPath();
            if (!((Chart) series.owner).varyColor) {
                if (autoShapeChildPara.pathSet.phase == 1) {
                    applyRunStyles2(chartSeries.getPoints(), autoShapeChildPara.pathSet);
                }
                if (autoShapeChildPara.shapeType != 78 && autoShapeChildPara.shapeType != 77) {
                    if (autoShapeChildPara.leftStyle.mode == 1) {
                        applyStrokeWidthRef(chartSeries.getTextStyle(), autoShapeChildPara.leftStyle);
                    }
                    if (chartSeries.getAxis() == null || chartSeries.getPointStyle().state == 0) {
                        applyGroupInsets(chartSeries.getPointStyle(), autoShapeChildPara.shadowRenderer);
                    }
                }
            }
            for (int i3 = 0; i3 <= autoShapeChildPara.points.size(); ++i3) {
                int chartType = ((Chart) series.owner).chartType;
                // only chart types 49 and 46 use the extra slot past the last child
                if (chartType != 49 && chartType != 46 && i3 == autoShapeChildPara.points.size()) {
                    continue;
                }
                ShapeNode wordArt = autoShapeChildPara.points.getItemAt(i3);
                if (i3 == autoShapeChildPara.points.size()) {
                    wordArt = autoShapeChildPara.groupInfo;
                }
                ChartContext dataPoint = chartSeries.getDataPointList().getContextAt(i3);
                if (dataPoint == null) {
                    continue;
                }
                if (wordArt == null) {
                    continue;
                }
                dataPoint.yData = wordArt.weight;
                dataPoint.xData = wordArt.xValue;
                float flagValue = wordArt.flags.x;
                dataPoint.setHandles(wordArt.childList);
                dataPoint.setLabels(wordArt.altList);
                dataPoint.setMarkers(wordArt.refList);
                if (dataPoint.getPointsOrNull() != null || dataPoint.getBoundsOrNull() != null || dataPoint.getPointsInfoOrNull() != null || StringUtil2.isSpecialFormat(chartSeries.currentType.typeCode) || chartSeries.currentType.typeCode == 78) {
                    wordArt.initStyle();
                    if (wordArt.styleData.phase == 1) {
                        ColorStyle fillRenderer = dataPoint.getFillRenderer();
                        wordArt.initStyle();
                        applyRunStyles2(fillRenderer, wordArt.styleData);
                    }
                    wordArt.initAuxiliary();
                    if (wordArt.label.mode == 1) {
                        RunProperties strokeRenderer = dataPoint.getStrokeRenderer();
                        wordArt.initAuxiliary();
                        applyStrokeWidthRef(strokeRenderer, wordArt.label);
                    }
                    if (dataPoint.getPointsInfoOrNull() == null || dataPoint.getBorder().state == 0) {
                        MarkerController border = dataPoint.getBorder();
                        wordArt.initMarker();
                        applyGroupInsets(border, wordArt.marker);
                    }
                }
                wordArt.initAuxiliary();
                if (!wordArt.auxiliary.isActive()) {
                    continue;
                }
                wordArt.initAuxiliary();
                int frameX = wordArt.auxiliary.context.bounds.x;
                wordArt.initAuxiliary();
                int frameY = wordArt.auxiliary.context.bounds.y;
                wordArt.initAuxiliary();
                int frameWidth = wordArt.auxiliary.context.bounds.width;
                wordArt.initAuxiliary();
                int frameHeight = wordArt.auxiliary.context.bounds.height;
                wordArt.initAuxiliary();
                if (wordArt.auxiliary.visible) {
                    frameX -= 2;
                    frameWidth += 4;
                }
                frameY -= 2;
                frameHeight += 4;
                IntRect scaledRect = IntRect.zero();
                scaledRect.x = (int) (frameX * 4000.0f / documentView.getViewWidth() + 0.5);
                scaledRect.y = (int) (frameY * 4000.0f / documentView.getViewHeight() + 0.5);
                scaledRect.width = (int) (frameWidth * 4000.0f / documentView.getViewWidth() + 0.5);
                scaledRect.height = (int) (frameHeight * 4000.0f / documentView.getViewHeight() + 0.5);
                dataPoint.getRenderer().setContentBounds(scaledRect.x, scaledRect.y, scaledRect.width, scaledRect.height);
                wordArt.initAuxiliary();
                IntRect scaleRect = scaleRect(wordArt.auxiliary.context.baseBounds, documentView);
                dataPoint.getRenderer().setBounds(scaleRect.x, scaleRect.y, scaleRect.width, scaleRect.height);
                ObjectState layout = dataPoint.getRenderer();
                wordArt.initAuxiliary();
                layout.offsetX = wordArt.auxiliary.context.baseBounds.width;
                ObjectState layout2 = dataPoint.getRenderer();
                wordArt.initAuxiliary();
                layout2.offsetY = wordArt.auxiliary.context.baseBounds.height;
            }
            for (int i4 = 0; i4 < chartSeries.getErrorBars().count(); ++i4) {
                if (i4 >= autoShapeChildPara.connectorLinks.size()) {
                    break;
                }
                Widget dataLabel = chartSeries.getErrorBars().get(i4);
                RowEntry label = autoShapeChildPara.connectorLinks.getRowAt(i4);
                if (label == null) {
                    continue;
                }
                if (label.line.mode == 1) {
                    applyStrokeWidthRef(dataLabel, label.line);
                }
                if (!label.text.hasContent()) {
                    continue;
                }
                if (dataLabel.getPopup().autoSize && !"".equals(label.text.getLabel())) {
                    dataLabel.getPopup().text = label.text.getLabel();
                    if (dataLabel.getPopup().runs != null && dataLabel.getPopup().runs.size() > 0) {
                        dataLabel.getPopup().runs.clear();
                    }
                }
                IntRect rectangle = label.text.context.bounds;
                int labelX = rectangle.x;
                int labelY = rectangle.y;
                int labelWidth = rectangle.width;
                int labelHeight = rectangle.height;
                IntRect scaledLabelRect = IntRect.zero();
                scaledLabelRect.x = (int) (labelX * 4000.0f / documentView.getViewWidth() + 0.5);
                scaledLabelRect.y = (int) ((labelY - 2) * 4000.0f / documentView.getViewHeight() + 0.5);
                scaledLabelRect.width = (int) (labelWidth * 4000.0f / documentView.getViewWidth() + 0.5);
                scaledLabelRect.height = (int) ((labelHeight + 4) * 4000.0f / documentView.getViewHeight() + 0.5);
                dataLabel.getPopup().setContentBounds(scaledLabelRect.x, scaledLabelRect.y, scaledLabelRect.width, scaledLabelRect.height);
                IntRect anchorRect = scaleRect(label.text.context.baseBounds, documentView);
                dataLabel.getPopup().setBounds(anchorRect.x, anchorRect.y, anchorRect.width, anchorRect.height);
                dataLabel.getPopup().offsetX = label.text.context.baseBounds.width;
                dataLabel.getPopup().offsetY = label.text.context.baseBounds.height;
            }
        }
        if (isTransparent) {
            if (chart.chartFrame.getFill().getCount() == 0) {
                chart.chartFrame.getFill().setCount(1);
            }
            if (documentView.horizontalRuler.controller.phase == 1) {
                applyRunStyles2(chart.getWall().getFillStyle(), documentView.horizontalRuler.controller);
            }
            if (documentView.horizontalRuler.renderer.mode == 1) {
                applyStrokeWidthRef(chart.getWall().getTextProperties(), documentView.horizontalRuler.renderer);
            }
            if (((ChartFill) documentView.scroller.target).phase == 1) {
                applyRunStyles2(chart.getFloor().getFillStyle(), (ChartFill) documentView.scroller.target);
            }
            if (((LineShape2) documentView.scroller.tag).mode == 1) {
                applyStrokeWidthRef(chart.getFloor().getTextProperties(), (LineShape2) documentView.scroller.tag);
            }
        }
    }

    public static Selectable pairedComparison(Selectable[] args, Traversal traversal) {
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
        if (cursor1.getColumnCount() != cursor2.getColumnCount()) {
            cursor1.setActive(true);
            cursor2.setActive(true);
            return ErrorValue.NA;
        }
        double[] doubles = new double[args.length - 2];
        Selectable numbers = android.support.v4.media.FormulaFunctions.readNumbers(args, traversal, 2, doubles, 7);
        if (numbers != null) {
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
        BaseInterpolator interpolator = null;
        ValueArray valueArray = new ValueArray(baseValues);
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

        SumFunction sumFunction = doubles.length > 1 ? new SumFunction(doubles[0], doubles[1], baseValues) : new SumFunction(doubles[0], baseValues);
        interpolator.refresh();
        Selectable byRows = android.support.v4.media.FormulaFunctions.aggregateRange(interpolator, sumFunction, traversal, false, true);
        interpolator.setActive(true);
        cursor1.setActive(true);
        cursor2.setActive(true);
        if (byRows != null && byRows.isError()) {
            return byRows;
        }
        return sumFunction.newLeaf();
    }

    public static Selectable productOfTerms(Selectable[] args, Traversal traversal) {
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
            if (cell == null) {
                firstRange.setActive(true);
                return ErrorValue.VALUE;
            }
            chain *= cell.value + 1.0;
        }
        firstRange.setActive(true);
        return new NumberValue(chain);
    }

    public static Selectable evaluatePairedArrays(Selectable[] args, Traversal traversal) {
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
        while (rangeWs.isHidden()) {
            NumberValue cell = rangeWs.getSelection().copyFor(4, traversal);
            if (cell == null) {
                rangeWs.setActive(true);
                return ErrorValue.VALUE;
            }
            double exponent = offset * exponentMult + step;
            double base = Math.pow(start, exponent);
            acc += cell.value * base;
            offset++;
        }
        rangeWs.setActive(true);
        return new NumberValue(acc);
    }

    public static BaseValue evaluateTTest(Selectable[] args, Traversal traversal) {
        if (args[0] == EmptyValue.INSTANCE || args[1] == EmptyValue.INSTANCE) {
            return ErrorValue.NA;
        }
        ErrorValue rangeError = null;
        double[][] sampleArrays = new double[2][];
        NumberCoercionOptions cellFormat = new NumberCoercionOptions(1);
        cellFormat.setPatternId(0);
        cellFormat.setFill(null);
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
            double term1 = var1 / n1;
            double term2 = var2 / n2;
            double numerator = term1 + term2;
            double denom = term2 * term2 / (n2 - 1) + term1 * term1 / (n1 - 1);
            degreesOfFreedom = numerator * numerator / denom;
        }

        return OfficeMathUtil.normalIntegral(statValue, degreesOfFreedom, tailCount);
    }


	// Evaluators for financial and statistical formula functions, plus rectangle scaling.
    // Scales the rectangle to 4000 units per page dimension.
    public static IntRect scaleRect(IntRect rect, PageSize size) {
        IntRect scaled = IntRect.zero();
        scaled.x = (int) (((float) rect.x * 4000.0f) / size.getWidth() + 0.5);
        scaled.y = (int) (((float) rect.y * 4000.0f) / size.getHeight() + 0.5);
        scaled.width = (int) (((float) rect.width * 4000.0f) / size.getWidth() + 0.5);
        scaled.height = (int) (((float) rect.height * 4000.0f) / size.getHeight() + 0.5);
        return scaled;
    }

    public static Selectable xnpv(Selectable[] args, Traversal traversal) {
        if (args[0] == EmptyValue.INSTANCE) {
            return ErrorValue.NA;
        }
        double[] rate = new double[1];
        ErrorValue err = android.support.v4.media.FormulaFunctions.readNumbers(args, traversal, 0, rate, 7);
        if (err != null) {
            return err;
        }
        double r = rate[0];
        if (r <= 0.0) {
            return ErrorValue.NUM;
        }
        if (args[1] == EmptyValue.INSTANCE) {
            return ErrorValue.NA;
        }
        if (args[1].isError()) {
            return args[1];
        }
        Worksheet values = args[1].getSpan(traversal, false);
        if (values.getStyleIndex() == 4) {
            return values.getCellRange(0, 0);
        }
        if (args[2] == EmptyValue.INSTANCE) {
            values.setActive(true);
            return ErrorValue.NA;
        }
        if (args[2].isError()) {
            values.setActive(true);
            return args[2];
        }
        Worksheet dates = args[2].getSpan(traversal, false);
        if (dates.getStyleIndex() == 4) {
            values.setActive(true);
            return dates.getCellRange(0, 0);
        }
        int valueCount = values.getAlignment() * values.getRowHeight();
        if (dates.getAlignment() * dates.getRowHeight() != valueCount) {
            values.setActive(true);
            dates.setActive(true);
            return ErrorValue.NUM;
        }
        double sum = 0.0;
        double factor = r + 1.0;
        values.refresh();
        dates.refresh();
        int index = 0;
        int prevDate = 0;
        while (dates.isHidden()) {
            if (!values.isHidden()) {
                values.setActive(true);
                dates.setActive(true);
                return ErrorValue.NUM;
            }
            if (dates.getLinearIndex() != index) {
                values.setActive(true);
                dates.setActive(true);
                return ErrorValue.NUM;
            }
            int valueRow = values.getLinearIndex();
            if (valueRow != index) {
                values.setActive(true);
                dates.setActive(true);
                return ErrorValue.NUM;
            }
            index++;
            Selectable dateCell = dates.getSelection().getFirstCell(traversal);
            if (dateCell.getType() != 1) {
                values.setActive(true);
                dates.setActive(true);
                return !dateCell.isError() ? ErrorValue.VALUE : dateCell;
            }
            int days = (int) ((NumberValue) dateCell).value;
            if (days < prevDate) {
                values.setActive(true);
                dates.setActive(true);
                return ErrorValue.NUM;
            }
            if (valueRow < 1) {
                prevDate = days;
            }
            Selectable valueCell = values.getSelection().getFirstCell(traversal);
            if (valueCell.getType() != 1) {
                values.setActive(true);
                dates.setActive(true);
                return ErrorValue.NUM;
            }
            sum += ((NumberValue) valueCell).value / Math.pow(factor, (days - prevDate) / 365.0);
        }
        values.setActive(true);
        dates.setActive(true);
        if (index != valueCount) {
            return ErrorValue.NUM;
        }
        return new NumberValue(sum);
    }

    public static Selectable aggregateCriteria(int function, Selectable[] args, Traversal traversal) {
        Selectable target = android.support.v4.media.FormulaFunctions.dereferenceValue(traversal, args[0]);
        if (target.getType() != 11) {
            return target;
        }
        ReferenceValue ref = (ReferenceValue) target;
        CriteriaState token = new CriteriaState();
        ConditionRule rule = parseRelation(args[1], traversal, token);
        Worksheet sumRange = null;
        boolean sumDiffers = false;
        if (args.length > 2) {
            AreaRef leftAddr = ref.area;
            Selectable target2 = android.support.v4.media.FormulaFunctions.dereferenceValue(traversal, args[2]);
            if (target2.getType() != 11) {
                return target2;
            }
            ReferenceValue ref2 = (ReferenceValue) target2;
            AreaRef rightRange = ref2.area;
            // The first row and the low 14 bits of the first column must agree before both references can count
            // as one range. Otherwise the sum range is read separately.
            if (leftAddr.firstRow != rightRange.firstRow || (leftAddr.firstColumn & 0x3fff) != (rightRange.firstColumn & 0x3fff)) {
                sumDiffers = true;
            } else if (leftAddr.getAddress() != rightRange.getAddress()) {
                CellAddress address = null;
                if (leftAddr.getAddress() == null) {
                    address = rightRange.getAddress();
                } else if (rightRange.getAddress() == null) {
                    address = leftAddr.getAddress();
                }
                if (address != null) {
                    sumDiffers = !traversal.context.hasSheet(address.bookIndex & 0xFFFF)
                        || address.firstSheet != address.lastSheet
                        || (address.firstSheet & 0xFFFF) != traversal.depth;
                } else {
                    CellAddress a1 = leftAddr.getAddress();
                    CellAddress a2 = rightRange.getAddress();
                    sumDiffers = a1.bookIndex != a2.bookIndex || a1.firstSheet != a2.firstSheet || a1.lastSheet != a2.lastSheet;
                }
            }
            if (sumDiffers) {
                int sumColumns = leftAddr.columnCount();
                int sumRows = leftAddr.rowCount();
                if (rightRange.rowCount() == sumRows && rightRange.columnCount() == sumColumns) {
                    sumRange = ref2.getSpan(traversal, false);
                } else {
                    if (function == 482 || function == 484) {
                        return ErrorValue.VALUE;
                    }
                    AreaRef clipped = rightRange.subRange(rightRange.firstRow, rightRange.firstColumn & 0x3FFF,
                        (rightRange.firstRow + sumRows) - 1, (rightRange.firstColumn & 0x3FFF) + sumColumns - 1);
                    ref2 = new ReferenceValue(ref2.flags, clipped);
                    sumRange = ref2.getSpan(traversal, false);
                }
            }
        }
        int count = 0;
        double total = 0.0;
        if (!sumDiffers) {
            sumRange = ref.getSpan(traversal, false);
            if (rule.getFlags() == 1) {
                sumRange.refresh();
                while (sumRange.isHidden()) {
                    Selectable cell = sumRange.getSelection().getFirstCell(traversal);
                    if (cell.isNumber() && rule.matches(cell)) {
                        count += 1;
                        total += ((NumberValue) cell).value;
                    }
                }
            } else if (rule.getOperator() != 11) {
                sumRange.refresh();
                while (sumRange.isHidden()) {
                    Selectable cell = sumRange.getSelection().getFirstCell(traversal);
                    if (cell.isNumber() && rule.matchesCriteria(cell)) {
                        count += 1;
                        total += ((NumberValue) cell).value;
                    }
                }
            }
        } else {
            sumRange.refresh();
            if (sumRange.isHidden()) {
                boolean zeroValues = rule.getOperator() == 11 && rule.getFlags() != 2;
                Worksheet filtered = ref.filterCells(traversal, rule, zeroValues ? 0 : 1);
                if (filtered != null) {
                    BaseInterpolator range2 = new CompositeInterpolator(traversal, new ValueNode(traversal), filtered, sumRange);
                    NodeRewriter acc;
                    if (function == 345) {
                        acc = new SumAccumulator4(false);
                    } else {
                        acc = new RunningMeanAccumulator(false, false);
                    }
                    Selectable result = android.support.v4.media.FormulaFunctions.aggregateRange(range2, acc, traversal, true, true);
                    range2.setActive(true);
                    if (result != null && result.isError()) {
                        return result;
                    }
                    return acc.newLeaf();
                }
                Worksheet criteriaRange = ref.getSpan(traversal, false);
                criteriaRange.refresh();
                boolean matchAll = rule.matchesCriteria(EmptyValue.INSTANCE);
                // Walks both ranges in step, matching cells by position.
                if (criteriaRange.isHidden()) {
                    outer:
                    while (true) {
                        int stepsX = criteriaRange.getFirstRow();
                        int stepsXProbe = criteriaRange.getRowCount();
                        while (true) {
                            int stepsY = sumRange.getFirstRow();
                            int stepsYProbe = sumRange.getRowCount();
                            while (true) {
                                if (stepsX == stepsY) {
                                    if (stepsXProbe == stepsYProbe) {
                                        if (rule.matchesCriteria(criteriaRange.getSelection().getFirstCell(traversal))) {
                                            Selectable cell = sumRange.getSelection().getFirstCell(traversal);
                                            if (cell.isNumber()) {
                                                count += 1;
                                                total += ((NumberValue) cell).value;
                                            } else if (cell.isError()) {
                                                criteriaRange.setActive(true);
                                                sumRange.setActive(true);
                                                return cell;
                                            }
                                        }
                                        if (sumRange.isHidden()) {
                                            if (!criteriaRange.isHidden()) {
                                                break outer;
                                            }
                                            continue outer;
                                        }
                                    } else {
                                        if (stepsXProbe < stepsYProbe) {
                                            if (!criteriaRange.isMerged(stepsY, stepsYProbe)) {
                                                break outer;
                                            }
                                            stepsX = criteriaRange.getFirstRow();
                                            stepsXProbe = criteriaRange.getRowCount();
                                            continue;
                                        }
                                        if (sumRange.isMerged(stepsX, stepsXProbe)) {
                                            break;
                                        }
                                    }
                                } else {
                                    if (stepsX < stepsY) {
                                        if (!criteriaRange.isMerged(stepsY, stepsYProbe)) {
                                            break outer;
                                        }
                                        stepsX = criteriaRange.getFirstRow();
                                        stepsXProbe = criteriaRange.getRowCount();
                                        continue;
                                    }
                                    if (matchAll) {
                                        Selectable cell = sumRange.getSelection().getFirstCell(traversal);
                                        if (cell.isNumber()) {
                                            count += 1;
                                            total += ((NumberValue) cell).value;
                                        }
                                        if (sumRange.isHidden()) {
                                            break;
                                        }
                                    } else if (sumRange.isMerged(stepsX, stepsXProbe)) {
                                        break;
                                    }
                                }
                                criteriaRange.setActive(true);
                                sumRange.setActive(true);
                                return createNumber(total, function, count);
                            }
                        }
                    }
                }
                criteriaRange.setActive(true);
                if (matchAll) {
                    do {
                        Selectable cell = sumRange.getSelection().getFirstCell(traversal);
                        if (cell.isNumber()) {
                            count += 1;
                            total += ((NumberValue) cell).value;
                        }
                    } while (sumRange.isHidden());
                }
            }
        }
        sumRange.setActive(true);
        return createNumber(total, function, count);
    }

    public static Selectable xirr(Selectable[] args, Traversal traversal) {
        if (args[0] == EmptyValue.INSTANCE || args[1] == EmptyValue.INSTANCE) {
            return ErrorValue.NA;
        }
        Worksheet values = args[0].getSpan(traversal, false);
        if (values.getStyleIndex() == 4) {
            return values.getCellRange(0, 0);
        }
        Worksheet dates = args[1].getSpan(traversal, false);
        if (dates.getStyleIndex() == 4) {
            return dates.getCellRange(0, 0);
        }
        if (values.getAlignment() != dates.getAlignment() || values.getRowHeight() != dates.getRowHeight()) {
            values.setActive(true);
            dates.setActive(true);
            return ErrorValue.NUM;
        }
        if (values.isLocked()) {
            values.setActive(true);
            dates.setActive(true);
            return ErrorValue.NA;
        }
        int count = values.getColumnWidth();
        double[] series = new double[count];
        values.refresh();
        NumberCoercionOptions format = new NumberCoercionOptions(1);
        format.setPatternId(5);
        format.setBorder(ErrorValue.VALUE);
        format.setFill(null);
        Selectable err = values.fillFromArray(series, traversal, format);
        values.setActive(true);
        if (err.isError()) {
            return err;
        }
        double[] dateSeries = new double[count];
        dates.refresh();
        err = dates.fillFromArray(dateSeries, traversal, format);
        dates.setActive(true);
        if (err.isError()) {
            return err;
        }
        int[] days = new int[count];
        if (!traversal.isInRange(dateSeries[0])) {
            return ErrorValue.NUM;
        }
        days[0] = (int) dateSeries[0];
        int[] probes = new int[Math.min(4, count - 2) <= 0 ? 2 : Math.min(4, count - 2)];
        int probeCount = 0;
        for (int i = 1; i < count; i++) {
            if (!traversal.isInRange(dateSeries[i])) {
                return ErrorValue.NUM;
            }
            double v = series[i];
            if (v < 2.2250738585072014E-308 && v > -2.2250738585072014E-308) {
                if (probeCount >= probes.length) {
                    int[] grown = new int[probeCount == 0 ? 4 : probes.length << 1];
                    System.arraycopy(probes, 0, grown, 0, probes.length);
                    probes = grown;
                }
                int slot = probeCount;
                probeCount += 1;
                probes[slot] = i;
            }
            days[i] = (int) dateSeries[i];
        }
        double guess = 0.1;
        if (args.length > 2) {
            double[] gdata = new double[1];
            err = android.support.v4.media.FormulaFunctions.readNumbers(args, traversal, 2, gdata, 7);
            if (err != null) {
                return err;
            }
            guess = gdata[0];
        }
        // Drops the zero-valued entries from both series.
        if (probeCount > 0) {
            int remaining = count - probeCount;
            double[] trimmedSeries = new double[remaining];
            int[] trimmedDays = new int[remaining];
            int pos = count;
            int srcEnd = probeCount - 1;
            while (srcEnd > -1) {
                int srcStart = probes[srcEnd] + 1;
                int segLen = pos - srcStart;
                if (segLen > 0) {
                    int destStart = probes[srcEnd] - srcEnd;
                    System.arraycopy(series, srcStart, trimmedSeries, destStart, segLen);
                    System.arraycopy(days, srcStart, trimmedDays, destStart, segLen);
                }
                pos = probes[srcEnd];
                srcEnd -= 1;
            }
            System.arraycopy(series, 0, trimmedSeries, 0, pos);
            System.arraycopy(days, 0, trimmedDays, 0, pos);
            days = trimmedDays;
            series = trimmedSeries;
        }
        double[] offsets = new double[days.length];
        int first = days[0];
        int j = 0;
        boolean sawPositive = false;
        double posTotal = 0.0;
        double negTotal = 0.0;
        double maxDelta = 0.0;
        for (j = 0; j < series.length; j++) {
            double v = series[j];
            posTotal += v;
            if (v < 0.0) {
                negTotal -= v;
            } else if (!sawPositive && v > 0.0) {
                sawPositive = true;
            }
            double delta = (double) (days[j] - first) / 365.0;
            if (delta < 0.0) {
                return ErrorValue.NUM;
            }
            offsets[j] = delta;
            if (delta > maxDelta) {
                maxDelta = delta;
            }
        }
        if (!sawPositive || !(negTotal > 0.0)) {
            return ErrorValue.NUM;
        }
        if (Math.abs(posTotal) <= 1e-8) {
            return NumberValue.ZERO;
        }
        double slope = posTotal / negTotal / maxDelta;
        if (Math.abs(slope) <= 1e-8) {
            return NumberValue.ZERO;
        }
        double result;
        if (series.length == 2) {
            if (offsets[1] == 0.0) {
                return ErrorValue.NUM;
            }
            result = Math.pow((-series[1]) / series[0], 1.0 / offsets[1]);
            if (result < 1e-10) {
                return ErrorValue.NUM;
            }
            result -= 1.0;
        } else {
            Polynomial poly = new Polynomial();
            poly.coefficients = series;
            poly.exponents = offsets;
            double[] scratch = new double[] { 0.0, -1.0 };
            boolean ok = false;
            if (slope < 0.0) {
                if (guess < 0.0) {
                    if (poly.tryRoot(guess, scratch) || poly.tryRoot(slope, scratch)
                        || poly.findRoot(slope, guess, scratch) || poly.scanRoots(slope, scratch)) {
                        ok = true;
                    }
                } else if (poly.tryRoot(slope, scratch) || poly.tryRoot(guess, scratch)
                    || poly.findRoot(slope, guess, scratch) || poly.scanRoots(slope, scratch)) {
                    ok = true;
                }
            } else if (guess < 0.0) {
                if (poly.tryRoot(slope, scratch) || poly.tryRoot(guess, scratch)
                    || poly.scanRoots(slope, scratch) || poly.findRoot(slope, guess, scratch)) {
                    ok = true;
                }
            } else if (poly.tryRoot(guess, scratch) || poly.tryRoot(slope, scratch)
                || poly.scanRoots(slope, scratch) || poly.findRoot(slope, guess, scratch)) {
                ok = true;
            }
            if (ok) {
                result = poly.root;
            } else {
                if (!(scratch[1] > 0.0)) {
                    return ErrorValue.NUM;
                }
                result = scratch[0];
            }
        }
        return android.support.v4.media.FormulaFunctions.numberOrError(result);
    }

    public static Selectable evaluateOperator(int function, Selectable[] args, Traversal traversal, int startIndex) {
        int argCount = Math.min(args.length - startIndex, 2);
        Worksheet[] ranges = new Worksheet[argCount];
        Selectable err;
        if (!traversal.ready) {
            traversal.ready = true;
            CellArea saved = traversal.state;
            if (saved.isInverted() || traversal.state.isSingleCell()) {
                traversal.state = CellArea.create(
                    traversal.row, traversal.column,
                    traversal.row + 2, traversal.column + (short) 2);
            }
            err = android.support.v4.media.FormulaFunctions.toRanges(args, traversal, startIndex, ranges, null);
            traversal.ready = false;
            traversal.state = saved;
        } else {
            err = android.support.v4.media.FormulaFunctions.toRanges(args, traversal, startIndex, ranges, null);
        }
        if (err != null) {
            return err;
        }
        Selectable result;
        switch (function) {
            case 49:
            case 51:
                boolean includeBlanks = true;
                boolean skipZero = false;
                if (args.length > 2) {
                    boolean[] bools = new boolean[args.length - 2];
                    err = android.support.v4.media.FormulaFunctions.readBooleans(args, traversal, 2, bools);
                    if (err != null) {
                        return err;
                    }
                    includeBlanks = args[2] != EmptyValue.INSTANCE ? bools[0] : true;
                    if (bools.length > 1) {
                        skipZero = bools[1];
                    }
                }
                result = AngleMath.evaluateFit(ranges[0], argCount > 1 ? ranges[1] : null, traversal,
                    includeBlanks, skipZero, function == 51);
                break;
            case 303:
                if (ranges[0].getColumnWidth() != ranges[1].getColumnWidth()) {
                    result = ErrorValue.NA;
                    break;
                }
                result = AngleMath.accumulatePairs(traversal, ranges[0], ranges[1], new TwipConverter());
                break;
            case 304:
                if (ranges[0].getColumnWidth() != ranges[1].getColumnWidth()) {
                    result = ErrorValue.NA;
                    break;
                }
                result = AngleMath.accumulatePairs(traversal, ranges[0], ranges[1], new RealSquareAccumulator());
                break;
            case 305:
                if (ranges[0].getColumnWidth() != ranges[1].getColumnWidth()) {
                    result = ErrorValue.NA;
                    break;
                }
                result = AngleMath.accumulatePairs(traversal, ranges[0], ranges[1], new SumAccumulator3());
                break;
            case 306:
            case 511:
                Worksheet range1 = ranges[0];
                Worksheet range2 = ranges[1];
                if (range1.getColumnWidth() != range2.getColumnWidth()) {
                    result = ErrorValue.NA;
                } else if (range1.getAlignment() > 1) {
                    if (range1.getRowHeight() > 1) {
                        result = AngleMath.accumulatePairs(traversal, range1, range2,
                            new ChiSquareAccumulator((range1.getAlignment() - 1) * (range1.getRowHeight() - 1)));
                    } else {
                        result = AngleMath.accumulatePairs(traversal, range1, range2,
                            new ChiSquareAccumulator(range1.getAlignment() - 1));
                    }
                } else if (range1.getRowHeight() <= 1) {
                    result = AngleMath.findError(traversal, range1);
                    if (result == null) {
                        result = AngleMath.findError(traversal, range2);
                    }
                    if (result == null) {
                        result = ErrorValue.NA;
                    }
                } else {
                    result = AngleMath.accumulatePairs(traversal, range1, range2,
                        new ChiSquareAccumulator(range1.getRowHeight() - 1));
                }
                break;
            case 307:
            case 308:
            case 314:
            case 514:
            case 515:
                Worksheet range1b = ranges[0];
                int width = range1b.getColumnWidth();
                if (width != ranges[1].getColumnWidth()) {
                    result = ErrorValue.NA;
                    break;
                }
                result = AngleMath.accumulatePairs(traversal, range1b, ranges[1], new StatisticAccumulator(function, width));
                break;
            case 309:
            case 311:
            case 315:
            case 556:
                if (ranges[0].getColumnWidth() != ranges[1].getColumnWidth()) {
                    result = ErrorValue.NA;
                    break;
                }
                result = AngleMath.accumulatePairs(traversal, ranges[0], ranges[1], new ForecastAccumulator(function, traversal, args[0]));
                break;
            case 312:
                if (ranges[0].getColumnWidth() != ranges[1].getColumnWidth()) {
                    result = ErrorValue.NA;
                    break;
                }
                result = AngleMath.accumulatePairs(traversal, ranges[0], ranges[1], new RegressionSums());
                break;
            case 313:
                if (ranges[0].getColumnWidth() != ranges[1].getColumnWidth()) {
                    result = ErrorValue.NA;
                    break;
                }
                result = AngleMath.accumulatePairs(traversal, ranges[0], ranges[1], new RegressionSums());
                if (result.isNumber()) {
                    double d = ((NumberValue) result).value;
                    result = new NumberValue(d * d);
                }
                break;
            default:
                result = null;
                break;
        }
        for (int i = 0; i < argCount; i++) {
            Activatable range = ranges[i];
            if (range != null) {
                range.setActive(true);
            }
        }
        return result;
    }

    public static Selectable evaluateMixed(Selectable[] args, Traversal traversal) {
        boolean rows = false;
        boolean subContext = false;
        Worksheet range = args[0].getSpan(traversal, false);
        if (range.getStyleIndex() == 4) {
            range.setActive(true);
            return range.getCellRange(0, 0);
        }
        if (args.length > 1) {
            boolean[] flags = new boolean[args.length - 1];
            ErrorValue err = android.support.v4.media.FormulaFunctions.readBooleans(args, traversal, 1, flags);
            if (err != null) {
                range.setActive(true);
                return err;
            }
            rows = flags[0];
            if (flags.length > 1) {
                subContext = flags[1];
            }
        }
        if (range.isProtected()) {
            if (range.isWrapped()) {
                range.setActive(true);
                return range.getCellRange(0, 0);
            }
            if (rows) {
                return new MatrixValue(range);
            }
        } else if (!range.isWrapped() || !rows) {
            return new MatrixValue(range);
        }
        int width = range.getAlignment();
        int rowCount = range.getRowHeight();
        CellRefList list;
        // The second flag selects RemovableCellRefList (values met exactly once) instead of CellRefList.
        if (subContext) {
            list = new RemovableCellRefList();
        } else {
            list = new CellRefList();
        }
        // Expected number of cells, or -1 when unknown or too large.
        if (width <= 0) {
            list.maxSize = -1;
        } else if (width == 1) {
            list.maxSize = rowCount;
        } else if (rowCount == 1) {
            list.maxSize = width;
        } else if (rowCount >= Integer.MAX_VALUE / width) {
            list.maxSize = -1;
        } else {
            list.maxSize = width * rowCount;
        }
        int initial = list.maxSize >= 0 ? Math.min(64, list.maxSize) : 64;
        list.items = new Selectable[initial];
        android.support.v4.media.FormulaFunctions.aggregateRange(range, list, traversal, true, true);
        return list.toRefSet(!rows);
    }

    /**
     * Copies the fill the rendered chart chose for an automatic area back into its area format:
     * an unfilled rendering leaves the area without fill (1), any other gives it the drawn colours
     * and their opacity (the percentage copyFillFormat turns into alpha). An area formatted by
     * hand (1 none, 2 custom) keeps its own fill.
     */
    public static void resolveHeight(ColorStyle style, app.shape.ChartStepper fill) {
        if (style.getFillType() != 0) {
            return;
        }
        if (fill.phase == 0) {
            style.setMode(1);
            return;
        }
        style.foreground = fill.getPrimary();
        style.background = fill.getSecondary();
        style.transparency = ((fill.getPrimary().argb >>> 24) * 100 + 127) / 255;
    }

    public static void resolveWidth(ColorStyle style, Node fill) {
        resolveHeight(style, fill);
    }

    public static void applyRunStyles2(ColorStyle style, ChartFill fill) {
        resolveHeight(style, fill);
    }

    /**
     * The category axis' twin of copyBounds: an automatic label interval (intervalLocked, which
     * ChartConverter hands on as the rendered axis' autoLabelStep) takes the interval the
     * rendered axis chose.
     */
    public static void copyLayoutParams(ShapeGroup shape, ChartOptions axis) {
        if (shape.intervalLocked) {
            shape.labelInterval = axis.labelInterval;
        }
    }
}
