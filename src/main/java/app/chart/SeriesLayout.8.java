package app.chart;

import androidx.appcompat.widget.o1_2;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.LayoutMath;
import app.chart3.Callback;
import app.chart3.Decoder;
import core.Holder;
import core.Registry;
import core.Resolver;
import app.chart3.Styleable;
import core.Visitor;
import java.util.ArrayList;
import java.util.Iterator;

import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import labels.LabelFormatter;
import model.AxisFormat;
import app.shape.AxisModel;
import app.shape.BaseDrawingContext;
import app.shape.BaseElement;
import app.shape.DocumentView;
import app.shape.ElementContainer;
import model.LabelBase;
import model.LabelView;
import app.shape.MathUtil;
import app.shape.ReportCell;
import app.shape.ShapeNode;
import app.shape.ShapeNode3;
import app.shape.SortedPointSeries;
import app.paint.Path2;
import chart.render.AxisRenderer;
import app.util.ListUtil;

/**
 * Static layout helpers for bar and line series. Each layout method returns a list of Object[]
 * label records, and placeDataLabels reads the bar records back by index, so the field order must
 * stay in step.
 */
public class SeriesLayout
  implements Callback, Resolver, Decoder, Visitor, Styleable {
  public static boolean initialized;

  public static final Holder holder;

  public static final Registry sharedHelper;

  public static final SeriesLayout INSTANCE4;

  static {
    holder = new Holder(0);
    sharedHelper = new Registry();
    INSTANCE4 = new SeriesLayout();
  }

  /**
   * Returns label records {local series index, point index, unclipped bar rect, category axis,
   * value >= 0}. The list is empty when the group has no index in its container. A category axis
   * of kind 2 is handed to collectSeriesPoints instead.
   */
  public static ArrayList layoutBars(BaseDrawingContext canvas, ShapeNode3 group, IntRect bounds, float baseY, double value, int count) {
    DocumentView kx = group.chart;
    ElementContainer builtin = kx.seriesContainer;
    builtin.prepare();
    AxisModel ax2, ax3; int count2 = group.getAxisGroup();
    // Axis group 1 uses the primary axes; any other value uses the secondary pair.
    if (count2 == 1) {
      ax2 = kx.categoryAxis;
      ax3 = kx.valueAxis;
      builtin.countMarkers(1);
    } else {
      ax2 = kx.secondaryCategoryAxis;
      ax3 = kx.secondaryValueAxis;
      builtin.countMarkers(2);
    } 
    if (ax2.axisKind == 2)
      return collectSeriesPoints(canvas, group, bounds, baseY, value); 
    double axisMax = ax3.logarithmic ? ax3.toLog(ax3.max) : ax3.max;
    double axisMin = ax3.logarithmic ? ax3.toLog(ax3.min) : ax3.min;
    if (ax3.logarithmic)
      ax3.toLog(value); 
    float groupFactor = group.overlapPercent / 100.0F;
    float offsetFactor = group.gapPercent / 100.0F;
    ArrayList dataLabels = new ArrayList();
    // A fixed category-axis maximum replaces the caller's count.
    if (ax2.maxSet)
      count = (int)ax2.max; 
    float catCount;
    // On tick marks, n points span n - 1 intervals, so 5 categories give 4. One category would
    // give 0, so it is clamped to 1 to avoid dividing by zero.
    if (!ax2.betweenCategories && !kx.betweenCategoriesForced) {
      count--;
      catCount = count;
      if (catCount == 0.0F)
        catCount = 1.0F; 
      if (ax2.extraHalfCategory)
        catCount += 0.5F; 
    } else {
      catCount = count;
    } 
    // Example: a plot 400 px wide with catCount 4 gives 100 px per category.
    double catWidth = (double)bounds.width / catCount;
    int seriesIndex = builtin.indexInGroup(group, count2, group.type);
    if (seriesIndex == -1)
      return dataLabels; 
    int localSeriesIndex = group.getSeriesIndex();
    ArrayList pts = group.points.toList();
    double seriesSum = 0.0D;
    for (Iterator it = group.points.items.iterator(); it.hasNext(); )
      seriesSum += ((ShapeNode)it.next()).value; 
    ArrayList cumulativeVec = new ArrayList();
    boolean isNumCat = group.flags.isSet(256, false);
    double runningTotal = 0.0D;
    for (int j = 0; j < pts.size(); j++) {
      ShapeNode pt = (ShapeNode)pts.get(j);
      // catBase is always 0, so slotWidth is catWidth / (1 + gap). With 100 px and a 50% gap that
      // is about 66.7 px.
      int catBase = 0;
      float slotFloat = (float)catWidth;
      float slotWidth = slotFloat / (1 - catBase * groupFactor + offsetFactor);
      float catOffset = slotFloat * j;
      float barOffset = androidx.recyclerview.widget.d_2.b(slotWidth * offsetFactor, 2.0F, catOffset, (slotWidth - slotWidth * groupFactor) * seriesIndex);
      if (!ax2.betweenCategories && !kx.betweenCategoriesForced)
        barOffset -= (float)(catWidth / 2.0D); 
      // A reversed axis mirrors from the right edge; slotWidth is subtracted so the bar's right
      // side lands on the mirrored offset.
      float barX = ax2.reversed ? bounds.x + bounds.width - barOffset - slotWidth : bounds.x + barOffset;
      if (pt != null && !pt.empty) {
        double realVal = pt.value;
        // Bar length is |value| over the axis span, times plot height. Value -25 on a 0..100 axis
        // with height 200 gives 50 px. The rect always extends upward from baseY, whatever the
        // sign.
        double frac = Math.abs(realVal) / (axisMax - axisMin);
        int barPixH = bounds.height;
        float barLen = (float)(barPixH * frac);
        Rect2 segBounds = new Rect2(barX, baseY - barLen, slotWidth, barLen);
        // The unclipped rect is kept for label placement and the coverage test; only segBounds is
        // clipped.
        Rect2 origRect = new Rect2(segBounds.x, segBounds.y, segBounds.width, segBounds.height);
        // Clip the bar vertically to the plot bounds.
        int clipTop = bounds.y;
        if (segBounds.y < clipTop) {
          segBounds.height -= clipTop - segBounds.y;
          segBounds.y = clipTop;
        } 
        int clipBot = clipTop + barPixH;
        // The bottom may overshoot by up to 1 px before it is trimmed.
        if (segBounds.y + segBounds.height > clipBot + 1)
          segBounds.height -= segBounds.y + segBounds.height - clipBot; 
        // With flag bit 256 set, one bar spans all points' slots, and the loop stops after the
        // first non-empty point.
        if (isNumCat) {
          segBounds.width = pts.size() * slotWidth;
          segBounds.x = LayoutMath.offset(bounds.width, segBounds.width, 2.0F, bounds.x);
        } 
        float segLeft = segBounds.x;
        float segWidth = segBounds.width;
        float segRight = segLeft + segWidth;
        int clipLeft = bounds.x;
        // Bars wholly left or right of the plot are neither drawn nor labeled, but their values
        // still feed the cumulative line below.
        if (segRight >= clipLeft) {
          float clipRight = clipLeft + bounds.width;
          if (segLeft <= clipRight) {
            if (segLeft < clipLeft) {
              segBounds.width = segWidth - (clipLeft - segLeft);
              segBounds.x = clipLeft;
            } else if (segRight > clipRight) {
              segBounds.width = segWidth - (segRight - clipRight);
            } 
            // Bars narrowed too much by clipping are skipped.
            if (segBounds.width + 1.0F >= (slotWidth - 1.0F) / 3.0F) {
              // This point is reached only when the clipped width is at least about a third of the
              // slot. With slotWidth 64 the width must be at least 20.
              drawSegment(canvas, pt, segBounds, bounds);
              // Field order must match the indices 0 to 4 read in placeDataLabels.
              Object[] lblInfo = { Integer.valueOf(localSeriesIndex), Integer.valueOf(pt.getPointIndex()), origRect, ax2, Boolean.valueOf((realVal >= 0.0D)) };
              pt.ensureLabel();
              if (isCoveredBy(origRect, bounds, pt.auxiliary, false))
                ListUtil.add(lblInfo, dataLabels); 
            } 
          } 
        } 
        runningTotal += realVal;
        // Each point is raised by its running share of the series total. Values 10, 30, 60 give
        // 10%, 40% and 100% of the plot height. A zero total keeps every point at baseY instead of
        // dividing by zero.
        float yOffset = (seriesSum == 0.0D) ? 0.0F : (float)(runningTotal / seriesSum * bounds.height);
        // Empty points add nothing to the total and leave no vertex on the line.
        float xCenter = bounds.x + catOffset + (float)(catWidth / 2.0D);
        FloatPoint cumPt = new FloatPoint(xCenter, baseY - yOffset);
        ListUtil.add(cumPt, cumulativeVec);
        if (isNumCat)
          break; 
      } 
    } 
    if (group.showCumulativeLine) {
      // Canvas state is saved and restored around the cumulative line.
      canvas.save();
      Path2 line = new Path2();
      line.setPoints(toPointArray(cumulativeVec));
      group.linePainter.drawPath(line);
      canvas.restore();
    } 
    return dataLabels;
  }

  /**
   * Consumes the records built by layoutBars. A label is skipped when its laid-out box falls
   * outside the chart content area, or, for position 4, when the value exceeds the value axis
   * maximum.
   */
  public static void placeDataLabels(BaseDrawingContext canvasRef, DocumentView kxRef, ArrayList labelDataList) {
    for (int i = 0; i < labelDataList.size(); i++) {
      Object[] dataArray = (Object[])labelDataList.get(i);
      int seriesIdx = ((Integer)dataArray[0]).intValue();
      int pointIdx = ((Integer)dataArray[1]).intValue();
      Rect2 segRect = (Rect2)dataArray[2];
      AxisModel axisRef = (AxisModel)dataArray[3];
      boolean isPositive = ((Boolean)dataArray[4]).booleanValue();
      kxRef.contentWidth();
      LabelFormatter.select(kxRef, seriesIdx, pointIdx);
      ElementContainer elemRef = axisRef.ownerChart.seriesContainer;
      ShapeNode3 gsRef = elemRef.getSeries(seriesIdx);
      ShapeNode ptRef = elemRef.getSeries(seriesIdx).points.get(pointIdx);
      ptRef.ensureLabel();
      ReportCell dLbl = ptRef.auxiliary;
      Size3 dSize = LabelFormatter.measure(canvasRef, axisRef, elemRef, seriesIdx, pointIdx);
      // Centers the label on the bar: a bar at x 100, 40 wide, with a 20 px label gives 110.
      float lblX = segRect.width / 2.0F + segRect.x - dSize.width / 2.0F;
      boolean alignedStart = (dLbl.alignment == 0);
      LabelView box = dLbl.box;
      boolean autoSize = box.autoSize;
      float boxHeight = dSize.height;
      float lblY;
      if (!autoSize) {
        float boxWidth = box.getWidth();
        boxHeight = dLbl.box.getHeight();
        lblX = android.support.v4.media.a_2.d(boxWidth, dSize.width, 2.0F, lblX);
        if (alignedStart || dLbl.alignment == 1) {
          lblY = android.support.v4.media.a_2.d(boxHeight, dSize.height, 2.0F, 0.0F);
        } else {
          lblY = 0.0F;
        } 
      } else {
        lblY = 0.0F;
      } 
      int dLblPos = dLbl.getPosition();
      // Position 9 is replaced by the series type's default from LabelFormatter.
      if (dLblPos == 9)
        dLblPos = LabelFormatter.defaultPosition(gsRef.type); 
      float labelTop;
      int nudge;
      // Position 1 centers the label vertically on the bar.
      if (dLblPos == 1) {
        labelTop = segRect.height / 2.0F + segRect.y - dSize.height / 2.0F + lblY;
        if (!autoSize && !alignedStart)
          labelTop = LayoutMath.offset(boxHeight, dSize.height, 2.0F, labelTop); 
        nudge = 0;
      } else if (dLblPos == 2) {
        if (!isPositive) {
          labelTop = segRect.y + lblY;
          if (!autoSize && !alignedStart)
            labelTop = boxHeight - dSize.height + labelTop; 
          nudge = 5;
        } else {
          float rawY = segRect.y + segRect.height;
          labelTop = rawY - dSize.height + lblY;
          if (!autoSize && !alignedStart)
            labelTop -= boxHeight - dSize.height; 
          nudge = -1;
        } 
      } else if (dLblPos == 3) {
        if (isPositive) {
          labelTop = segRect.y + lblY;
          if (!autoSize && !alignedStart)
            labelTop = boxHeight - dSize.height + labelTop; 
          nudge = 5;
        } else {
          float rawY = segRect.y + segRect.height;
          labelTop = rawY - dSize.height + lblY;
          if (!autoSize && !alignedStart)
            labelTop -= boxHeight - dSize.height; 
          nudge = -1;
        } 
      } else if (isPositive) {
        labelTop = segRect.y - dSize.height + lblY;
        nudge = -5;
        if (!autoSize && !alignedStart)
          labelTop -= boxHeight - dSize.height; 
      } else {
        labelTop = segRect.y + segRect.height + lblY;
        if (!autoSize && !alignedStart)
          labelTop = boxHeight - dSize.height + labelTop; 
        nudge = 5;
      } 
      // Chart type 78 uses no nudge at all.
      if (axisRef.ownerChart.chartType == 78)
        nudge = 0; 
      float labelY = labelTop + nudge;
      // The anchor sits one label height inside the bar from its y or bottom edge.
      float anchorY = isPositive ? (segRect.y + dSize.height) : (segRect.y + segRect.height - dSize.height);
      dLbl.anchorPoint = new FloatPoint(segRect.width / 2.0F + segRect.x, anchorY);
      // Keep the label inside the bar.
      if (elemRef.getSeries(seriesIdx).hasOption(14)) {
        // A positive label's bottom, plus a 2 px margin, is pulled up to the bar bottom. A
        // negative label's top is pushed down to the bar top.
        if (isPositive) {
          float labelBottom = 2 + labelY + dSize.height;
          float segBottom = segRect.y + segRect.height;
          if (labelBottom > segBottom)
            labelY -= labelBottom - segBottom; 
        } else {
          float segTop = segRect.y;
          if (labelY < segTop)
            labelY += segTop - labelY; 
        } 
      } 
      DocumentView chart = axisRef.ownerChart;
      LabelBase labelBase = dLbl.box;
      int scale = MathUtil.scale;
      // Width and height are rounded up so text is not cut. Adding 0.5 before the cast rounds only
      // non-negative coordinates to the nearest pixel.
      int labelW = (int)Math.ceil(dSize.width);
      int labelH = (int)Math.ceil(dSize.height);
      labelBase.requestedBounds = new IntRect((int)(lblX + 0.5D), (int)(labelY + 0.5D), labelW, labelH);
      dLbl.box.layout();
      IntRect iRect = dLbl.box.bounds;
      Rect2 rawRect = new Rect2(iRect.x, iRect.y, iRect.width, iRect.height);
      boolean offscreen;
      // Visibility is judged on the box after layout(), not on the requested bounds.
      if (rawRect.y + rawRect.height <= 0.0F) {
        offscreen = true;
      } else {
        float left = rawRect.x;
        offscreen = (rawRect.width + left <= 0.0F || left >= chart.contentWidth() || rawRect.y >= chart.contentHeight());
      } 
      if (offscreen)
        continue; 
      boolean inRange;
      // Percent axes compare against max * 100; logarithmic axes compare against
      // MathUtil.logScale(max).
      if (dLbl.getPosition() == 4) {
        AxisFormat valueAxis = (gsRef.getAxisGroup() == 1) ? chart.valueAxis : chart.secondaryValueAxis;
        if (valueAxis.percent) {
          inRange = (ptRef.value <= valueAxis.max * 100.0D);
        } else if (valueAxis.logarithmic ? (ptRef.value <= MathUtil.logScale(valueAxis.max)) : (ptRef.value <= valueAxis.max)) {
          inRange = true;
        } else {
          inRange = false;
        } 
      } else {
        inRange = true;
      } 
      if (!inRange)
        continue; 
      Rect2[] bds = { rawRect };
      // bds[0] is read back after clampBounds, so whatever that entry holds then is what gets
      // drawn.
      chart.clampBounds(bds);
      LabelFormatter.draw(canvasRef, axisRef, elemRef, seriesIdx, pointIdx, bds[0]);
      LabelView placedBox = dLbl.box;
      boolean fixedPosition = (placedBox.fixedX && placedBox.fixedY);
      FloatPoint topCtrZ = FloatPoint.zero();
      topCtrZ.x = segRect.width / 2.0F + segRect.x;
      topCtrZ.y = isPositive ? segRect.y : (segRect.y + segRect.height);
      // A leader is drawn only when the label is not fixed on both axes. It runs to the centre of
      // the bar's value end.
      if (gsRef.leaderLines && !fixedPosition)
        LabelFormatter.drawLeader(canvasRef, gsRef.leaderLineStyle, dLbl.box.bounds, topCtrZ); 
    } 
  }

  /**
   * Returns records {series index, point index, top anchor, bottom anchor}. A rotation outside
   * 0..359 matches neither branch, so nothing is drawn and the list is empty.
   */
  public static ArrayList layoutLines(BaseDrawingContext canvas, DocumentView kx, float baseCoord, double xFallback, int nCats) {
    ElementContainer container = kx.seriesContainer;
    container.prepare();
    AxisModel ax = kx.valueAxis;
    AxisFormat bcs = kx.categoryAxis;
    if (bcs.axisKind == 2) {
      // Points are placed by their offset on the category axis.
      ElementContainer container2 = kx.seriesContainer;
      container2.prepare();
      AxisModel ax2 = kx.valueAxis;
      AxisFormat bcs2 = kx.categoryAxis;
      AxisFormat seriesAxis = kx.seriesAxis;
      float chartW = kx.barWidthPercent / 100.0F;
      float offsFac = kx.barGapPercent / 100.0F;
      ArrayList dataCombo = new ArrayList();
      int baseUnit = bcs2.baseUnit;
      int catMin = (int)bcs2.min;
      int catMax = (int)bcs2.max;
      boolean between = (bcs2.betweenCategories || kx.betweenCategoriesForced);
      int catCount;
      if (between) {
        // Between categories adds one slot; on tick marks the offset alone is used, clamped to at
        // least 1.
        catCount = AxisRenderer.categoryOffset(baseUnit, catMax, catMin, kx.categoryInfo) + 1;
      } else {
        catCount = AxisRenderer.categoryOffset(baseUnit, catMax, catMin, kx.categoryInfo);
        if (catCount == 0)
          catCount = 1; 
      } 
      // Example: a plot 300 px wide with 3 slots gives 100 px per category.
      float pixelsPer = kx.plotArea.width / catCount;
      double yMax = ax2.logarithmic ? ax2.toLog(ax2.max) : ax2.max;
      double yMin = ax2.logarithmic ? ax2.toLog(ax2.min) : ax2.min;
      double zeroVal = ax2.logarithmic ? ax2.toLog(xFallback) : xFallback;
      // Width factor 1.0, gap 50% and 100 px per category give about 66.7 px.
      float barWidth = chartW * pixelsPer / (offsFac + 1.0F);
      ArrayList segments = new ArrayList();
      ArrayList seriesVec = container2.getVisibleSeries();
      ArrayList catStrs = androidx.appcompat.widget.q_2.o(kx.seriesContainer.categoryData, kx.categoryInfo);
      int nCatsActual = catStrs.size();
      int rotation = kx.rotation;
      // The rotation quadrant decides drawing order. From 180 to 269, categories are walked last
      // to first.
      if (rotation >= 0 && rotation < 90 || rotation >= 180 && rotation < 270) {
        for (int s = 0; s < seriesVec.size(); s++) {
          int s_2 = androidx.activity.m_2.d(seriesVec, -1, s);
          if (kx.rotation >= 180 && kx.rotation < 270)
            s_2 = androidx.activity.m_2.d(seriesVec, -1, s_2); 
          if (seriesAxis.reversed)
            s_2 = androidx.activity.m_2.d(seriesVec, -1, s_2); 
          ShapeNode3 sg = (ShapeNode3)seriesVec.get(s_2);
          int absSer = sg.getSeriesIndex();
          SortedPointSeries sb = sg.points;
          for (int k = 0; k < nCatsActual; k++) {
            int i2;
            if (kx.rotation >= 180 && kx.rotation < 270) {
              i2 = nCatsActual - 1 - k;
            } else {
              i2 = k;
            } 
            float catX = AxisRenderer.categoryOffset(baseUnit, AxisRenderer.categoryIndex(baseUnit, o1_2.f(catStrs, i2), kx.categoryInfo), (int)bcs2.min, kx.categoryInfo) * pixelsPer;
            float ptCentX = kx.plotArea.left + catX;
            if (between)
              ptCentX += pixelsPer / 2.0F; 
            if (bcs2.reversed)
              i2 = nCatsActual - 1 - i2; 
            BaseElement sbEntry = sb.get(i2);
            if (sbEntry != null && !sbEntry.empty) {
              float ptCentY = (float)((zeroVal - ax2.toAxisValue(sbEntry.value)) / (yMax - yMin) * kx.plotArea.height);
              if (ax2.reversed)
                ptCentY = -ptCentY; 
              Object[] segCombo = new Object[2];
              segCombo[0] = sbEntry;
              segCombo[1] = computeBarEndpoints(kx, baseCoord, ptCentY, ptCentX, barWidth, absSer + 1, seriesVec.size());
              ListUtil.add(segCombo, segments);
              float endY = baseCoord + ptCentY;
              FloatPoint lblTopAnchor = computeLabelAnchor(kx, ptCentX, 0.0F, endY);
              FloatPoint lblBotAnchor = computeLabelAnchor(kx, ptCentX, barWidth, endY);
              ListUtil.add(new Object[] { Integer.valueOf(absSer), Integer.valueOf(i2), lblTopAnchor, lblBotAnchor }, dataCombo);
            } else {
              // The null entry keeps an empty point's place in the sequence passed to
              // drawConnectors.
              ListUtil.add(null, segments);
            } 
          } 
          drawConnectors(canvas, kx, segments);
          // Cleared after each series so connectors never join points of different series.
          segments.clear();
        } 
      } else if (rotation >= 90 && rotation < 180 || rotation >= 270 && rotation < 360) {
        for (int s = 0; s < seriesVec.size(); s++) {
          int s_2;
          if (kx.rotation >= 270 && kx.rotation < 360) {
            s_2 = androidx.activity.m_2.d(seriesVec, -1, s);
          } else {
            s_2 = s;
          } 
          if (seriesAxis.reversed)
            s_2 = androidx.activity.m_2.d(seriesVec, -1, s_2); 
          ShapeNode3 sg = (ShapeNode3)seriesVec.get(s_2);
          int absSer = sg.getSeriesIndex();
          SortedPointSeries sb = sg.points;
          for (int k = 0; k < nCatsActual; k++) {
            int i2;
            // In this branch, categories are walked last to first from 270 to 359.
            if (kx.rotation >= 270 && kx.rotation < 360) {
              i2 = nCatsActual - 1 - k;
            } else {
              i2 = k;
            } 
            float catX = AxisRenderer.categoryOffset(baseUnit, AxisRenderer.categoryIndex(baseUnit, o1_2.f(catStrs, i2), kx.categoryInfo), (int)bcs2.min, kx.categoryInfo) * pixelsPer;
            float ptCentX = kx.plotArea.left + catX;
            if (between)
              ptCentX += pixelsPer / 2.0F; 
            if (bcs2.reversed)
              i2 = nCatsActual - 1 - i2; 
            BaseElement sbEntry = sb.get(i2);
            if (sbEntry != null && !sbEntry.empty) {
              float ptCentY = (float)((zeroVal - ax2.toAxisValue(sbEntry.value)) / (yMax - yMin) * kx.plotArea.height);
              if (ax2.reversed)
                ptCentY = -ptCentY; 
              Object[] segCombo = new Object[2];
              segCombo[0] = sbEntry;
              segCombo[1] = computeBarEndpoints(kx, baseCoord, ptCentY, ptCentX, barWidth, absSer + 1, seriesVec.size());
              ListUtil.add(segCombo, segments);
              float endY = baseCoord + ptCentY;
              FloatPoint lblTopAnchor = computeLabelAnchor(kx, ptCentX, 0.0F, endY);
              FloatPoint lblBotAnchor = computeLabelAnchor(kx, ptCentX, barWidth, endY);
              ListUtil.add(new Object[] { Integer.valueOf(absSer), Integer.valueOf(i2), lblTopAnchor, lblBotAnchor }, dataCombo);
            } 
          } 
          drawConnectors(canvas, kx, segments);
          segments.clear();
        } 
      } 
      return dataCombo;
    } 
    float chartW = kx.barWidthPercent / 100.0F;
    float offsFac = kx.barGapPercent / 100.0F;
    ArrayList dataCombo = new ArrayList();
    double yMax = ax.logarithmic ? ax.toLog(ax.max) : ax.max;
    double yMin = ax.logarithmic ? ax.toLog(ax.min) : ax.min;
    double zeroVal = ax.logarithmic ? ax.toLog(xFallback) : xFallback;
    boolean between = (bcs.betweenCategories || kx.betweenCategoriesForced);
    int catCount;
    if (between) {
      catCount = nCats;
    } else {
      // On tick marks there are nCats - 1 intervals, clamped to 1 for a single category.
      catCount = nCats - 1;
      if (catCount == 0)
        catCount = 1; 
    } 
    float pixelsPer = kx.plotArea.width / catCount;
    float barWidth = chartW * pixelsPer / (offsFac + 1.0F);
    ArrayList segments = new ArrayList();
    ArrayList seriesVec = container.getVisibleSeries();
    int rotation = kx.rotation;
    if (rotation >= 0 && rotation < 90 || rotation >= 180 && rotation < 270) {
      for (int s = 0; s < seriesVec.size(); s++) {
        int s_2 = androidx.activity.m_2.d(seriesVec, -1, s);
        if (kx.rotation >= 180 && kx.rotation < 270)
          s_2 = androidx.activity.m_2.d(seriesVec, -1, s_2); 
        if (kx.seriesAxis.reversed)
          s_2 = androidx.activity.m_2.d(seriesVec, -1, s_2); 
        ShapeNode3 sg = (ShapeNode3)seriesVec.get(s_2);
        int absSer = sg.getSeriesIndex();
        SortedPointSeries sb = sg.points;
        for (int k = 0; k < nCats; k++) {
          int i2;
          if (kx.rotation >= 180 && kx.rotation < 270) {
            i2 = nCats - 1 - k;
          } else {
            i2 = k;
          } 
          float catX = i2 * pixelsPer;
          float ptCentX = kx.plotArea.left + catX;
          if (between)
            ptCentX = pixelsPer / 2.0F + ptCentX; 
          if (bcs.reversed)
            i2 = nCats - 1 - i2; 
          BaseElement sbEntry = sb.get(i2);
          if (sbEntry != null && !sbEntry.empty) {
            float ptCentY = (float)((zeroVal - ax.toAxisValue(sbEntry.value)) / (yMax - yMin) * kx.plotArea.height);
            if (ax.reversed)
              ptCentY = -ptCentY; 
            Object[] segCombo = new Object[2];
            segCombo[0] = sbEntry;
            FloatPoint[] bplBar = computeBarEndpoints(kx, baseCoord, ptCentY, ptCentX, barWidth, absSer + 1, seriesVec.size());
            segCombo[1] = bplBar;
            ListUtil.add(segCombo, segments);
            float endY = baseCoord + ptCentY;
            FloatPoint lblTopAnchor = computeLabelAnchor(kx, ptCentX, 0.0F, endY);
            FloatPoint lblBotAnchor = computeLabelAnchor(kx, ptCentX, barWidth, endY);
            // Both anchors move to the middle of the bar.
            FloatPoint barStart = bplBar[0];
            FloatPoint barEnd = bplBar[1];
            // Both anchors get the midpoint of the endpoints from computeBarEndpoints; with (10,
            // 40) and (30, 80) that is (20, 60).
            float midY = lblTopAnchor.y = (barStart.y + barEnd.y) / 2.0F;
            float midX = lblTopAnchor.x = (barStart.x + barEnd.x) / 2.0F;
            lblBotAnchor.y = midY;
            lblBotAnchor.x = midX;
            ListUtil.add(new Object[] { Integer.valueOf(absSer), Integer.valueOf(i2), lblTopAnchor, lblBotAnchor }, dataCombo);
          } else {
            ListUtil.add(null, segments);
          } 
        } 
        drawConnectors(canvas, kx, segments);
        segments.clear();
      } 
    } else if (rotation >= 90 && rotation < 180 || rotation >= 270 && rotation < 360) {
      for (int s = 0; s < seriesVec.size(); s++) {
        int s_2;
        if (kx.rotation >= 270 && kx.rotation < 360) {
          s_2 = androidx.activity.m_2.d(seriesVec, -1, s);
        } else {
          s_2 = s;
        } 
        if (kx.seriesAxis.reversed)
          s_2 = androidx.activity.m_2.d(seriesVec, -1, s_2); 
        ShapeNode3 sg = (ShapeNode3)seriesVec.get(s_2);
        int absSer = sg.getSeriesIndex();
        SortedPointSeries sb = sg.points;
        for (int k = 0; k < nCats; k++) {
          int i2;
          if (kx.rotation >= 270 && kx.rotation < 360) {
            i2 = nCats - 1 - k;
          } else {
            i2 = k;
          } 
          float catX = i2 * pixelsPer;
          float ptCentX = kx.plotArea.left + catX;
          if (between)
            ptCentX += pixelsPer / 2.0F; 
          if (bcs.reversed)
            i2 = nCats - 1 - i2; 
          BaseElement sbEntry = sb.get(i2);
          if (sbEntry != null && !sbEntry.empty) {
            float ptCentY = (float)((zeroVal - ax.toAxisValue(sbEntry.value)) / (yMax - yMin) * kx.plotArea.height);
            if (ax.reversed)
              ptCentY = -ptCentY; 
            Object[] segCombo = new Object[2];
            segCombo[0] = sbEntry;
            segCombo[1] = computeBarEndpoints(kx, baseCoord, ptCentY, ptCentX, barWidth, absSer + 1, seriesVec.size());
            ListUtil.add(segCombo, segments);
            float endY = baseCoord + ptCentY;
            FloatPoint lblTopAnchor = computeLabelAnchor(kx, ptCentX, 0.0F, endY);
            FloatPoint lblBotAnchor = computeLabelAnchor(kx, ptCentX, barWidth, endY);
            ListUtil.add(new Object[] { Integer.valueOf(absSer), Integer.valueOf(i2), lblTopAnchor, lblBotAnchor }, dataCombo);
          } 
        } 
        drawConnectors(canvas, kx, segments);
        segments.clear();
      } 
    } 
    return dataCombo;
  }
}
