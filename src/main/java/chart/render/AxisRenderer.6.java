package chart.render;

import androidx.activity.k_2;

import app.chart.SeriesLayout;

import app.chart2.NameUtil;
import app.chart2.PieChartRenderer;
import app.util.StringUtil2;

import columns.ColumnLists;
import host.LabelHost;
import host.Bindable;

import app.chart3.Listener;

import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;
import app.chart.geom.Size3;
import app.shape.MathUtil;
import app.shape.DocumentPage;
import app.shape.ZoomView;
import app.shape.RecordList2;
import app.shape.CellList2;
import app.shape.LayoutBounds;
import app.shape.PlotArea;
import app.shape.Sprite;
import app.shape.NodeCollection;

import app.chart.render.ChartRenderer;
import tags.AxisTag;
import app.parse.IntParser;

import concurrent.Condition;

/**
 * Holds the static layout pass for a chart's plot, axes, sidebar and caption.
 */
public class AxisRenderer implements LabelHost, Listener, Bindable {
  /**
   * A shared zero-length array, so callers do not need to allocate one for each empty result.
   */
  public static final AxisTag[] EMPTY_ITEMS = new AxisTag[0];
  public static final Condition FALSE_CONDITION = new Condition("CONDITION_FALSE");

  /**
   * Lays out the plot rectangle, the axes and their labels, the sidebar and the caption of a chart.
   * Nothing is painted here.
   */
  public static void arrangeLayout(DocumentPage chart) {
    // With no pages or no series, nothing is laid out and the chart is left untouched.
    LayoutBounds layoutBounds = chart.getLayoutBounds();
    NodeCollection port = chart.getPageList();
    if ((chart.getPageList().getCount() == 0) || (
      ColumnLists.countSeries(chart.getPageList().getNodes()) == 0))
    {
      return;
    }
    if (((RecordList2) ((NodeCollection) chart.getPages()).getFirstRange()).getCount() > 0) {
      chart.getPageList().frozen = true;
    }
    if (((RecordList2) ((NodeCollection) chart.getPages()).getSecondRange()).getCount() > 0) {
      chart.getPageList().locked = true;
    }
    // Sorted and mark lists are built from the first range, and grouped and note lists from the
    // second range.
    chart.getPageList().setSortedLists(ColumnLists.buildSortedList(((CellList2) chart.getPageList().getFirstRange())));
    chart.getPageList().setGroupedLists(ColumnLists.buildSortedList(((CellList2) chart.getPageList().getSecondRange())));
    chart.getPageList().setMarks(ColumnLists.buildMarkList(((CellList2) chart.getPageList().getFirstRange())));
    chart.getPageList().setNotes(ColumnLists.buildMarkList(((CellList2) chart.getPageList().getSecondRange())));
    // A non-empty message from validate aborts the layout before any chart state is reset.
    String s = ColumnLists.validate(chart);
    if (!"".equals(s)) {
      throw new IllegalArgumentException(s);
    }

    resetChartState(chart);

    // All five axis offsets are cleared before the title offset is applied, so a previous layout
    // does not carry over.
    ColumnLists.resetOffset(chart.orientationAxis);
    ColumnLists.resetOffset(chart.valueAxis);
    ColumnLists.resetOffset(chart.depthAxis);
    ColumnLists.resetOffset(chart.dataAxis);
    ColumnLists.resetOffset(chart.seriesAxis);

    applyTitleOffset(chart);

    k_2.i(chart.getContentLayer(), chart.getAux(),
        chart.getPageList(), chart.getPageList().getNodeAt(0));

    boolean flipped = ColumnLists.isFlipped(chart.getChartType());
    boolean showLegend = NameUtil.isLegendEnabled(chart);
    // Flipped charts keep tilt and rotation within 0 to 44. For example, a rotation of 60 becomes
    // 44 and -5 becomes 0.
    if (flipped) {
      if (chart.getTilt() < 0) {
        chart.setTilt(0);
      }
      if (chart.getTilt() > 44) {
        chart.setTilt(44);
      }
      if (chart.getRotation() < 0) {
        chart.setRotation(0);
      }
      if (chart.getRotation() > 44) {
        chart.setRotation(44);
      }
    }
    // Without a legend the sidebar is emptied and hidden.
    if (!showLegend) {
      chart.getSidebar().getTitle().setText("");
      chart.getSidebar().setShown(false);
    }
    // There is a 10-pixel margin on every side. A 400 by 300 chart gives a 380 by 280 rectangle at
    // (10, 10). Only the height is clamped at zero.
    IntRect plotRect = new IntRect(10, 10, chart.getWidth() - 20, chart.getHeight() - 20);
    if (plotRect.getHeight() < 0) {
      plotRect.setHeight(0);
    }
    // The page controller sits centered at the top; the plot starts below it.
    if (chart.getPageController().isVisible()) {
      // The controller is measured against 80 percent of the plot rectangle, so 380 by 280 gives
      // 304 by 224.
      Size3 pageDisplacement2 = new Size3(plotRect.getWidth() * 0.8F, plotRect.getHeight() * 0.8F);
      Size2 controllerSize = SeriesLayout.buildLayout(layoutBounds, chart.getPageController(), pageDisplacement2);
      chart.getPageController().getFrame().bounds.setLeft((chart.getWidth() - controllerSize.getWidth()) / 2);
      chart.getPageController().getFrame().bounds.setTop(10);
      chart.getPageController().getFrame().bounds.setSize(controllerSize);
      int i = plotRect.getTop();
      // The plot top moves below the controller with an 8-pixel gap. The height shrinks by the
      // same amount, so the bottom edge stays put.
      plotRect.setTop(controllerSize.getHeight() + i + 8);
      plotRect.setHeight(plotRect.getHeight() - (controllerSize.getHeight() + 8));
    }
    boolean simplePlot = ChartRenderer.isSimpleChart(chart);
    chart.getPlotSettings().singlePlot = simplePlot;
    ColumnLists.computeLabelGaps(chart);
    if (chart.isPlotEnabled()) {
      // Types 48 and 45 and simple charts are laid out as a single plot from the first series. All
      // other charts get axes.
      if ((chart.getChartType() != 48) && (chart.getChartType() != 45) && (!simplePlot)) {
        ColumnLists.prepareAxes(chart);

        // The one-element array lets the callee replace the rectangle, and the result is read back
        // from slot 0.
        IntRect[] arrayOfIntRect = { plotRect };
        ChartRenderer.layoutAxis(layoutBounds, chart.getPlotSettings(),
                arrayOfIntRect);
        plotRect = arrayOfIntRect[0];
      } else {
        ColumnLists.preparePlotSeries(chart, (Sprite) chart.getPageList().getSeriesList().get(0));

        IntRect[] arrayOfIntRect = { plotRect };
        ChartRenderer.layoutPlot(layoutBounds, chart.getPlotSettings(),
                arrayOfIntRect);
        plotRect = arrayOfIntRect[0];
      }
    }
    IntRect[] arrayOfIntRect = { plotRect };
    StringUtil2.reserveHeader(chart, arrayOfIntRect);
    plotRect = arrayOfIntRect[0];
    chart.getSecondary().bounds = new IntRect(plotRect.getLeft(), plotRect.getTop(),
        plotRect.getWidth(), plotRect.getHeight());
    // This is manual layout. The plot bounds come from the stored manual bounds, and each stored
    // extent is clipped so that its start plus its size is at most 4000. For example, left 3500
    // with width 800 becomes width 500.
    if (!chart.getSecondary().isAutoLayout()) {
      chart.setPlotBounds(
        chart.getSecondary().getManualBounds().getLeft(), chart.getSecondary().getManualBounds().getTop(),
        chart.getSecondary().getManualBounds().getWidth(), chart.getSecondary().getManualBounds().getHeight());
      // Stored extents are limited to 4000.
      int storedWidth = chart.getSecondary().getStoredWidth();
      if (chart.getSecondary().getStoredLeft() + storedWidth > 4000) {
        chart.getSecondary().setStoredWidth(4000 - chart.getSecondary().getStoredLeft());
      }
      int storedHeight = chart.getSecondary().getStoredHeight();
      if (chart.getSecondary().getStoredTop() + storedHeight > 4000) {
        chart.getSecondary().setStoredHeight(4000 - chart.getSecondary().getStoredTop());
      }
      plotRect.setLeft(chart.getSecondary().getPixelLeft());
      plotRect.setTop(chart.getSecondary().getPixelTop());
      plotRect.setWidth(chart.getSecondary().getPixelWidth());
      plotRect.setHeight(chart.getSecondary().getPixelHeight());

      // There is a 5-pixel inset at the top left, then the right and bottom edges are clipped to
      // stay 5 pixels inside the chart.
      plotRect.setLeft(plotRect.getLeft() + 5);
      plotRect.setTop(plotRect.getTop() + 5);
      if (plotRect.getRight() + 5 > chart.getWidth()) {
        plotRect.setWidth(chart.getWidth() - 5 - plotRect.getLeft());
      }
      if (plotRect.getBottom() + 5 > chart.getHeight()) {
        plotRect.setHeight(chart.getHeight() - 5 - plotRect.getTop());
      }

      // Types 45 and 48 refit the depth bounds before the plot bounds are stored again from the
      // fitted rectangle.
      if ((chart.getChartType() == 45) || (chart.getChartType() == 48)) {
        IntRect[] arrayOfIntRect1 = { plotRect };
        StringUtil2.fitDepthBounds(arrayOfIntRect1, chart, 0);
        plotRect = arrayOfIntRect1[0];
        int left = plotRect.getLeft() - 5;
        int top = plotRect.getTop() - 5;
        float width = plotRect.getWidth();
        float margin = 5 * 2.0F;
        // The origin is moved back by the 5-pixel inset and the size is scaled by 1 minus 10 over
        // the chart size. For example, chart width 500 and plot width 400 give round(0.98 * 400) =
        // 392.
        int scaledWidth = MathUtil.round((1.0F - margin / chart.getWidth()) * width);
        float height = plotRect.getHeight();
        chart.setPlotBounds(left, top, scaledWidth, MathUtil.round((1.0F - margin / chart.getHeight()) * height));
      }
      chart.getSecondary().bounds = new IntRect(plotRect.getLeft(), plotRect.getTop(),
          plotRect.getWidth(), plotRect.getHeight());
    } else {
      int left = plotRect.getLeft() - 5;
      int top = plotRect.getTop() - 5;
      float width = plotRect.getWidth();
      float margin = 5 * 2.0F;
      int scaledWidth = MathUtil.round((1.0F - margin / chart.getWidth()) * width);
      float height = plotRect.getHeight();
      chart.setPlotBounds(left, top, scaledWidth, MathUtil.round((1.0F - margin / chart.getHeight()) * height));
    }
    chart.setPlotRect(new Rect2(plotRect.getLeft(), plotRect.getTop(), plotRect.getWidth(), plotRect.getHeight()));
    chart.getSecondary().bounds = new IntRect(plotRect.getLeft(), plotRect.getTop(),
        plotRect.getWidth(), plotRect.getHeight());

    // Compute the data range.
    double[] yMinRef = { 0.0D };
    double[] yMaxRef = { 0.0D };
    boolean hasRange = ColumnLists.computeValueRange(port.getNodes(), yMinRef, yMaxRef, chart.getAux());
    double yMin = yMinRef[0];
    double yMax = yMaxRef[0];
    // Save axis-flag state before laying out axis labels.
    boolean hadR = chart.getAux().isAutoMin();
    boolean hadT = chart.getAux().isAutoMax();
    boolean hadM = chart.getAux().isAutoMajorUnit();
    boolean hadP = chart.getAux().isAutoMinorUnit();
    ColumnLists.allocateValueTicks(chart.getAux(), yMax, yMin, hasRange, chart.getAux().ticks,
        chart.getChartType(), plotRect, flipped, port.getNodeAt(0));
    ColumnLists.allocateCategorySlots(chart.getContentLayer(), chart.getContentLayer().ticks,
        plotRect, chart.getChartType(), port, flipped);

    if (showLegend) {
      fillSeriesNames(chart);
    }
    // Trim the padding.
    plotRect.setLeft(plotRect.getLeft() + 2);
    plotRect.setTop(plotRect.getTop() + 2);
    plotRect.setWidth(plotRect.getWidth() - 4);
    plotRect.setHeight(plotRect.getHeight() - 4);
    NameUtil.updatePlotArea(chart, plotRect, flipped);
    IntParser.computeLabelWidths(chart);
    // This copy is taken before the axis titles are placed, so both adjustAxisLabelBounds calls
    // get the same reference rectangle while plotRect itself may change between them.
    IntRect bkp = new IntRect(plotRect.getLeft(), plotRect.getTop(), plotRect.getWidth(), plotRect.getHeight());
    // Every later step checks for an empty area, so once the plot has no area the remaining
    // adjustments are skipped.
    if ((!MathUtil.isEmptyArea(plotRect)) &&
      (chart.getContentLayer().getTitle().isVisible()) && (chart.getContentLayer().isShown())) {
      IntRect[] arrayOfIntRect2 = { plotRect };
      adjustAxisLabelBounds(layoutBounds,
              chart.getContentLayer(), bkp, arrayOfIntRect2, flipped);
      plotRect = arrayOfIntRect2[0];
    }
    if ((!MathUtil.isEmptyArea(plotRect)) &&
      (chart.getAux().getTitle().isVisible()) && (chart.getAux().isShown())) {
      IntRect[] arrayOfIntRect2 = { plotRect };
      adjustAxisLabelBounds(layoutBounds,
              chart.getAux(), bkp, arrayOfIntRect2, flipped);
      plotRect = arrayOfIntRect2[0];
    }
    if ((!MathUtil.isEmptyArea(plotRect)) && showLegend &&
      (chart.getSidebar().getTitle().isVisible()) && (chart.getSidebar().isShown())) {
      IntRect[] arrayOfIntRect2 = { plotRect };
      adjustBarLabelBounds(layoutBounds,
              chart.getSidebar(), arrayOfIntRect2);
      plotRect = arrayOfIntRect2[0];
    }
    int k = chart.getRotation() % 90;
    // Octant of the rotation, used to place the caption and the sidebar title.
    int l = chart.getRotation() / 45;
    // Reserve room for the caption.
    if ((!MathUtil.isEmptyArea(plotRect)) && (chart.isCaptionEnabled()))
    {
      ColumnLists.prepareCaption(chart);
      Size2 captionSize = PieChartRenderer.measureSize(layoutBounds, chart.getCaption());
      chart.getCaption().setSize(captionSize);
      int lineHeight = PieChartRenderer.measureLineHeight(layoutBounds, chart.getCaption(), plotRect);
      chart.getCaption().setLineHeight(lineHeight);
      // The caption reserves its measured height plus one extra line height.
      int captionHeight = captionSize.getHeight() + lineHeight;
      chart.getCaption().area.setHeight(captionHeight);

      computeCorners(chart);
      // The two labelled blocks steer the caption. "break done" leaves the plot size as it is.
      // "break shrink" skips to the shrinking code at 302. Falling out of the inner block reaches
      // 294, which puts the caption under the plot and grows the plot by the caption height. Only
      // manual layout in expand mode reaches 294.
      done: {
        shrink: {
          if ((chart.getTilt() > 0) && (!flipped)) {
            // Octants 0, 3, 4, 7 and 8 take the caption width off the left side and the caption
            // height plus 2 off the bottom, or add them in manual expand mode. They also set the
            // content layer's tick-label position and alignment. Octants 1, 2, 5 and 6 go on to
            // the caption placement below.
            switch (l)
            {
            case 0: case 3: case 4: case 7: case 8:
              if (!chart.getSecondary().isAutoLayout() && chart.isExpandMode()) {
                plotRect.setHeight(plotRect.getHeight() + captionHeight + 2);
                plotRect.setLeft(plotRect.getLeft() - captionSize.getWidth());
                int width = plotRect.getWidth();
                plotRect.setWidth(captionSize.getWidth() + width);
              } else {
                plotRect.setHeight(plotRect.getHeight() - (captionHeight + 2));
                int left = plotRect.getLeft();
                plotRect.setLeft(captionSize.getWidth() + left);
                plotRect.setWidth(plotRect.getWidth() - captionSize.getWidth());
              }

              chart.getContentLayer().setTickLabelPosition(3);
              chart.getContentLayer().setHorizontalAlign(2);
              chart.getContentLayer().setVerticalAlign(2);
              break done;
            case 1: case 2: case 5: case 6:
              if (!chart.getSecondary().isAutoLayout() && chart.isExpandMode()) {
                break;
              }
              break shrink;
            default:
              break done;
            }
          } else if (chart.getSecondary().isAutoLayout() || !chart.isExpandMode()) {
            break shrink;
          }
          IntRect area = chart.getCaption().area;
          int left = plotRect.getLeft();
          area.setLeft(captionSize.getWidth() + left);
          chart.getCaption().area.setTop(plotRect.getBottom());
          chart.getCaption().area.setWidth(plotRect.getWidth() - captionSize.getWidth());
          plotRect.setHeight(plotRect.getHeight() + captionHeight);
          break done;
        }
        plotRect.setHeight(plotRect.getHeight() - captionHeight);
        IntRect area = chart.getCaption().area;
        int left = plotRect.getLeft();
        area.setLeft(captionSize.getWidth() + left);
        chart.getCaption().area.setTop(plotRect.getBottom());
        chart.getCaption().area.setWidth(plotRect.getWidth() - captionSize.getWidth());
      }

      // In manual expand mode the plot area is not refreshed, so it keeps the value set before the
      // caption was placed.
      if (chart.getSecondary().isAutoLayout() || !chart.isExpandMode()) {
        NameUtil.updatePlotArea(chart, plotRect, flipped);
      }
    }

    // This is a snapshot of the rectangle before the sidebar and category adjustments. The 8-pixel
    // margin checks below compare against these values, not against the rectangle as it changes.
    int plotLeft = plotRect.getLeft();
    int plotTop = plotRect.getTop();
    int plotWidth = plotRect.getWidth();
    int plotHeight = plotRect.getHeight();
    int styleId = chart.getPageList().getStyleId();

    Size2 sidebarLabelSize = IntParser.measureLabels(layoutBounds, chart.getSidebar(), plotRect,
        port.getCount(), false, port.getNodeAt(0));

    int sidebarGap = chart.getSidebar().getTextStyle().getLineGap();

    // Keep the sidebar labels inside the plot margins.
    if ((!MathUtil.isEmptyArea(plotRect)) &&
      (chart.getSidebar().getPosition() != 3) && (chart.getSidebar().isShown()) &&
      (showLegend))
    {
      IntRect enclosingBounds = IntParser.getLabelBounds(chart.getSidebar(), styleId, flipped);
      if ((!enclosingBounds.isEmpty()) && (enclosingBounds.getWidth() > 0) && (enclosingBounds.getHeight() > 0)) {
        // Labels must stay 8 pixels inside the snapshot. For example, with left 10 and width 300
        // the limit is 302, and a label right edge at 310 takes 8 off the width, or adds 8 in
        // manual expand mode.
        if (enclosingBounds.getRight() > plotLeft + plotWidth - 8)
        {
          if (!chart.getSecondary().isAutoLayout() && chart.isExpandMode()) {
            plotRect.setWidth(plotRect.getWidth() + (enclosingBounds.getRight() - (plotLeft + plotWidth - 8)));
          } else {
            plotRect.setWidth(plotRect.getWidth() - (enclosingBounds.getRight() - (plotLeft + plotWidth - 8)));
          }
        }
        if (enclosingBounds.getBottom() > plotTop + plotHeight - 8)
        {
          if (!chart.getSecondary().isAutoLayout() && chart.isExpandMode()) {
            plotRect.setHeight(plotRect.getHeight() + (enclosingBounds.getBottom() - (plotTop + plotHeight - 8)));
          } else {
            plotRect.setHeight(plotRect.getHeight() - (enclosingBounds.getBottom() - (plotTop + plotHeight - 8)));
          }
        }

        if (enclosingBounds.getLeft() < plotLeft + 8)
        {
          int shift = plotLeft + 8 - enclosingBounds.getLeft();
          if (!chart.getSecondary().isAutoLayout() && chart.isExpandMode()) {
            plotRect.setLeft(plotRect.getLeft() - shift);
            plotRect.setWidth(plotRect.getWidth() + shift);
          }
          else
          {
            plotRect.setLeft(plotRect.getLeft() + shift);
            plotRect.setWidth(plotRect.getWidth() - shift);
          }
        }

        // A sidebar label above the top margin always moves the top down, even in manual expand
        // mode.
        if (enclosingBounds.getTop() < plotTop + 8)
        {
          int shift = plotTop + 8 - enclosingBounds.getTop();
          plotRect.setTop(plotRect.getTop() + shift);
          plotRect.setHeight(plotRect.getHeight() - shift);
        }
      }

      if (chart.getSecondary().isAutoLayout() || !chart.isExpandMode()) {
        NameUtil.updatePlotArea(chart, plotRect, false);
      }
    }

    // Keep the value-axis labels inside the plot.
    Size2 valueLabelSize = IntParser.measureValueLabels(chart.getAux(), port.getNodeAt(0), flipped);
    if ((!MathUtil.isEmptyArea(plotRect)) &&
      (chart.getAux().getPosition() != 3) && (chart.getAux().isShown()))
    {
      if (!flipped) {
        FloatPoint labelPoint = getRotatedLabelBounds(chart);

        if (labelPoint.getX() < chart.getPlotArea().getCenterX())
        {
          // For a label left of the plot centre, the room between the label point and the plot's
          // left edge, minus the axis title width, must hold the value labels. Otherwise the plot
          // gives up that width on the left.
          if ((int) (labelPoint.getX() - plotRect.getLeft())
              - chart.getAux().getTitle().getFrame().bounds.getSize().getWidth() < valueLabelSize.getWidth()) {
            if (chart.getSecondary().isAutoLayout() || !chart.isExpandMode()) {
              plotRect.setLeft(plotRect.getLeft() + valueLabelSize.getWidth());
              plotRect.setWidth(plotRect.getWidth() - valueLabelSize.getWidth());
            }
            else {
              plotRect.setLeft(plotRect.getLeft() - valueLabelSize.getWidth());
              plotRect.setWidth(plotRect.getWidth() + valueLabelSize.getWidth());
            }
          }
        }
        else if ((int) (plotRect.getRight() - labelPoint.getX()) < valueLabelSize.getWidth()) {
          if (chart.getSecondary().isAutoLayout() || !chart.isExpandMode()) {
            plotRect.setWidth(plotRect.getWidth() - valueLabelSize.getWidth());
          } else {
            plotRect.setWidth(plotRect.getWidth() + valueLabelSize.getWidth());
          }
        }
        // A non-negative tilt checks the room below the label point, and a negative tilt checks
        // the room above. Each needs half a label height.
        if (chart.getTilt() >= 0)
        {
          if (chart.getPlotFrame().getBottom() - labelPoint.getY() < valueLabelSize.getHeight() / 2) {
            if (chart.getSecondary().isAutoLayout() || !chart.isExpandMode()) {
              plotRect.setHeight(plotRect.getHeight() - valueLabelSize.getHeight() / 2);
            } else {
              plotRect.setHeight(plotRect.getHeight() + valueLabelSize.getHeight() / 2);
            }
          }
        }
        else if (labelPoint.getY() - chart.getPlotArea().getHeight() - chart.getPlotFrame().getTop()
            < valueLabelSize.getHeight() / 2)
        {
          if (chart.getSecondary().isAutoLayout() || !chart.isExpandMode()) {
            plotRect.setTop(plotRect.getTop() + valueLabelSize.getHeight() / 2);
            plotRect.setHeight(plotRect.getHeight() - valueLabelSize.getHeight() / 2);
          } else {
            plotRect.setTop(plotRect.getTop() - valueLabelSize.getHeight() / 2);
            plotRect.setHeight(plotRect.getHeight() + valueLabelSize.getHeight() / 2);
          }
        }
      } else {
        // Flipped charts only check the gap between the plot bottom and the first corner point.
        // The plot height changes by whatever the labels lack.
        FloatPoint[] points = computeCorners(chart);

        int labelHeight = valueLabelSize.getHeight();

        if (plotRect.getBottom() - (int) points[0].getY() < labelHeight) {
          if (chart.getSecondary().isAutoLayout() || !chart.isExpandMode()) {
            plotRect.setHeight(plotRect.getHeight() - (labelHeight - (plotRect.getBottom() - (int) points[0].getY())));
          }
          else
          {
            plotRect.setHeight(plotRect.getHeight() + (labelHeight - (plotRect.getBottom() - (int) points[0].getY())));
          }
        }
      }
      if (chart.getSecondary().isAutoLayout() || !chart.isExpandMode()) {
        NameUtil.updatePlotArea(chart, plotRect, flipped);
      }
    }
    // For a flipped, linear axis with an automatic minimum, the value axis is reshaped along the
    // plot width.
    if ((flipped) && (hadR) && (!chart.getAux().isLogarithmic())) {
      ZoomView auxAxis = chart.getAux();
      float axisLength = chart.getPlotArea().getWidth();
      port.getNodeAt(0);
      ColumnLists.reshapeValueAxis(auxAxis, yMax, yMin, axisLength, flipped, hadM, hadP, hadR);

      IntParser.measureValueLabels(chart.getAux(), port.getNodeAt(0), flipped);
    }

    // Keep the category-axis labels inside the plot.
    Size2 categoryLabelSize = IntParser.measureLabels(layoutBounds, chart.getContentLayer(), plotRect,
        styleId, flipped, port.getNodeAt(0));

    int categoryGap = chart.getContentLayer().getTextStyle().getLineGap();
    // Each level adds one more gap. For example, gap 4 with 2 levels gives 12.
    if (chart.getPageList().getLevels() != null) {
      categoryGap = chart.getPageList().getLevels().length * categoryGap + categoryGap;
    }

    if ((!MathUtil.isEmptyArea(plotRect)) &&
      (chart.getContentLayer().getPosition() != 3) && (chart.getContentLayer().isShown()))
    {
      if (!flipped) {
        IntRect enclosingBounds = IntParser.getLabelBounds(chart.getContentLayer(), styleId, flipped);
        if ((!enclosingBounds.isEmpty()) && (enclosingBounds.getWidth() > 0) && (enclosingBounds.getHeight() > 0)) {
          if (enclosingBounds.getRight() > plotLeft + plotWidth - 8)
          {
            if (!chart.getSecondary().isAutoLayout() && chart.isExpandMode()) {
              plotRect.setWidth(plotRect.getWidth() + (enclosingBounds.getRight() - (plotLeft + plotWidth - 8)));
            } else {
              plotRect.setWidth(plotRect.getWidth() - (enclosingBounds.getRight() - (plotLeft + plotWidth - 8)));
            }
          }
          if (enclosingBounds.getBottom() > plotTop + plotHeight - 8)
          {
            if (!chart.getSecondary().isAutoLayout() && chart.isExpandMode()) {
              plotRect.setHeight(plotRect.getHeight() + (enclosingBounds.getBottom() - (plotTop + plotHeight - 8)));
            } else {
              plotRect.setHeight(plotRect.getHeight() - (enclosingBounds.getBottom() - (plotTop + plotHeight - 8)));
            }
          }
          if (enclosingBounds.getLeft() < plotLeft + 8)
          {
            int shift = plotLeft + 8 - enclosingBounds.getLeft();
            if (!chart.getSecondary().isAutoLayout() && chart.isExpandMode()) {
              plotRect.setLeft(plotRect.getLeft() - shift);
              plotRect.setWidth(plotRect.getWidth() + shift);
            }
            else
            {
              plotRect.setLeft(plotRect.getLeft() + shift);
              plotRect.setWidth(plotRect.getWidth() - shift);
            }
          }

          if (enclosingBounds.getTop() < plotTop + 8)
          {
            int shift = plotTop + 8 - enclosingBounds.getTop();
            if (!chart.getSecondary().isAutoLayout() && chart.isExpandMode()) {
              plotRect.setTop(plotRect.getTop() - shift);
              plotRect.setHeight(plotRect.getHeight() + shift);
            }
            else
            {
              plotRect.setTop(plotRect.getTop() + shift);
              plotRect.setHeight(plotRect.getHeight() - shift);
            }
          }
        }
      } else {
        FloatPoint labelPoint = getRotatedLabelBounds(chart);
        // Flipped charts put the category labels on the left, so they need their width plus the
        // gap between the label point and the plot's left edge.
        int offset = categoryLabelSize.getWidth() + categoryGap;
        if ((int) (labelPoint.getX() - plotLeft) < offset) {
          if (!chart.getSecondary().isAutoLayout() && chart.isExpandMode()) {
            plotRect.setLeft(plotRect.getLeft() - offset);
            plotRect.setWidth(plotRect.getWidth() + offset);
          } else {
            plotRect.setLeft(plotRect.getLeft() + offset);
            plotRect.setWidth(plotRect.getWidth() - offset);
          }
        }
      }
      if (chart.getSecondary().isAutoLayout() || !chart.isExpandMode()) {
        NameUtil.updatePlotArea(chart, plotRect, flipped);
      }
    }

    // The caption may need more lines now that the plot is narrower.
    if ((!MathUtil.isEmptyArea(plotRect)) && (chart.isCaptionEnabled()))
    {
      int lineHeight = PieChartRenderer.measureLineHeight(layoutBounds, chart.getCaption(), plotRect);
      if (lineHeight > chart.getCaption().getLineHeight())
      {
        chart.getCaption().setLineHeight(lineHeight);
        int growth = lineHeight - chart.getCaption().getLineHeight();
        chart.getCaption().area.setHeight(chart.getCaption().area.getHeight() + growth);

        computeCorners(chart);
        if ((chart.getTilt() > 0) && (!flipped)) {
          switch (l)
          {
          case 0: case 3: case 4: case 7: case 8:
            if (!chart.getSecondary().isAutoLayout() && chart.isExpandMode()) {
              plotRect.setHeight(growth + 2 + plotRect.getHeight());
            } else {
              plotRect.setHeight(plotRect.getHeight() - (growth + 2));
            }

            chart.getContentLayer().setTickLabelPosition(3);
            chart.getContentLayer().setHorizontalAlign(2);
            chart.getContentLayer().setVerticalAlign(2);
            break;
          case 1: case 2: case 5: case 6:
            if (!chart.getSecondary().isAutoLayout() && chart.isExpandMode()) {
              chart.getCaption().area.setTop(chart.getCaption().area.getTop() + growth);
              plotRect.setHeight(plotRect.getHeight() + growth);
              break;
            }
            plotRect.setHeight(plotRect.getHeight() - growth);
            chart.getCaption().area.setTop(chart.getCaption().area.getTop() - growth);
            break;
          default:
            break;
          }
        } else if (!chart.getSecondary().isAutoLayout() && chart.isExpandMode()) {
          chart.getCaption().area.setTop(chart.getCaption().area.getTop() + growth);
          plotRect.setHeight(plotRect.getHeight() + growth);
        } else {
          plotRect.setHeight(plotRect.getHeight() - growth);
          chart.getCaption().area.setTop(chart.getCaption().area.getTop() - growth);
        }
        if (chart.getSecondary().isAutoLayout() || !chart.isExpandMode()) {
          NameUtil.updatePlotArea(chart, plotRect, flipped);
        }
      }
    }

    // Rebuild the value ticks when their labels no longer fit.
    if ((!MathUtil.isEmptyArea(plotRect)) && (chart.getAux().isShown())) {
      ZoomView auxAxis = chart.getAux();
      int span = ColumnLists.measureValueSpan(plotRect, chart.getPageList().getNodeAt(0), auxAxis, flipped);

      PlotArea plotArea = chart.getPlotArea();
      // A flipped chart measures the value axis along the plot width, and any other chart along
      // its height.
      int limit = MathUtil.truncate(flipped ? plotArea.getWidth() : plotArea.getHeight());

      // Ticks are rebuilt only when the axis minimum was automatic, there are more than 3 ticks,
      // the labels span more than the axis length, and that length is not 0.
      if ((hadR) &&
        (chart.getAux().ticks.size() > 3) && (span > limit) &&
        (limit != 0)) {
        chart.getAux().ticks.clear();

        chart.getAux().setAutoMin(hadR);
        chart.getAux().setAutoMax(hadT);
        chart.getAux().setAutoMajorUnit(hadM);
        chart.getAux().setAutoMinorUnit(hadP);

        ColumnLists.allocateValueTicks(chart.getAux(), yMax, yMin, hasRange, chart.getAux().ticks,
            chart.getPageList().getNodeAt(0).getChartType(), plotRect, flipped,
            chart.getPageList().getNodeAt(0));
      }
    }
    if ((!MathUtil.isEmptyArea(plotRect)) &&
      (chart.getContentLayer().getTitle().isVisible()) && (chart.getContentLayer().isShown())) {
      placeDataLabel(chart.getContentLayer(), plotRect, flipped, valueLabelSize,
              categoryLabelSize, categoryGap);
    }
    if ((!MathUtil.isEmptyArea(plotRect)) &&
      (chart.getAux().getTitle().isVisible()) && (chart.getAux().isShown())) {
      placeDataLabel(chart.getAux(), plotRect, flipped, valueLabelSize, categoryLabelSize,
              categoryGap);
    }
    // Position the sidebar title between the rotated corner points.
    if ((!MathUtil.isEmptyArea(plotRect)) &&
      (chart.getSidebar().getTitle().isVisible()) && (chart.getSidebar().isShown()))
    {
      // Unless the position is 3, the sidebar label width includes the line gap.
      if (chart.getSidebar().getPosition() != 3) {
        sidebarLabelSize.setWidth(sidebarLabelSize.getWidth() + sidebarGap);
      }
      FloatPoint[] points = computeRotatedPoints(chart);
      // When both points are level and the tilt is not negative, the title is centred between
      // them. For example, x values 100 and 300 with a width of 40 give left 180.
      if (points[0].getY() == points[1].getY())
      {
        if (chart.getTilt() >= 0)
        {
          IntRect titleBounds = chart.getSidebar().getTitle().getFrame().bounds;
          float x0 = points[0].getX();
          titleBounds.setLeft((int) ((points[1].getX() + x0) / 2.0F
              - chart.getSidebar().getTitle().getFrame().bounds.getWidth() / 2));
        }
      }
      else
      {
        // Octants 0, 4 and 8 put the title right of the midpoint by the rotated offset. Octants 3
        // and 7 put its right edge that far left of the midpoint. In every non-level case the top
        // goes to the midpoint's y.
        if ((l == 0) || (l == 4) || (l == 8)) {
          IntRect titleBounds = chart.getSidebar().getTitle().getFrame().bounds;
          float x0 = points[0].getX();
          titleBounds.setLeft((int) (Math.abs(points[1].getX() + x0) / 2.0F
              + rotatedOffset(chart, sidebarLabelSize)));
        } else if ((l == 3) || (l == 7)) {
          IntRect titleBounds = chart.getSidebar().getTitle().getFrame().bounds;
          float x0 = points[0].getX();
          titleBounds.setLeft((int) (Math.abs(points[1].getX() + x0) / 2.0F
              - chart.getSidebar().getTitle().getFrame().bounds.getWidth()
              - rotatedOffset(chart, sidebarLabelSize)));
        }

        IntRect titleBounds = chart.getSidebar().getTitle().getFrame().bounds;
        float y0 = points[0].getY();
        titleBounds.setTop((int) (Math.abs(points[1].getY() + y0) / 2.0F));
      }
    }

    // Align the caption with the front edge of a tilted plot.
    if ((!MathUtil.isEmptyArea(plotRect)) &&
      (chart.isCaptionEnabled()) && (!flipped)) {
      FloatPoint[] points = computeCorners(chart);
      // The caption starts at whichever of the two front corners lies further left, and spans
      // their horizontal distance.
      if ((chart.getTilt() > 0) && ((l == 0) || (l == 3) || (l == 4) || (l == 7) || (l == 8))) {
        int first;
        if (points[0].getX() < points[1].getX()) {
          first = 0;
        } else {
          first = 1;
        }
        chart.getCaption().area.setLeft((int) points[first].getX());
        chart.getCaption().area.setTop((int) points[first].getY());
        chart.getCaption().area.setWidth((int) Math.abs(points[1].getX() - points[0].getX()));
      }
    }
  }
}
