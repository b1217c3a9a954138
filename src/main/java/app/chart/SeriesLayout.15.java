package app.chart;

import androidx.appcompat.widget.o1_2;
import app.chart3.Callback;
import app.chart3.Decoder;
import api.Paintable;
import api.Sizable;
import app.chart3.Styleable;
import api.Token;
import errors.ErrorMessages;
import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import java.util.ArrayList;
import java.util.HashMap;
import app.paint.Path2;
import receiver.Receiver;
import receiver.ReceiverWrapper;
import chart.render.AxisRenderer;
import app.shape.AxisModel;
import app.shape.BaseDrawingContext;
import app.shape.BaseElement;
import app.shape.ChartOptions;
import shape.Color2;
import app.shape.DocumentPage;
import app.shape.DocumentView;
import app.shape.ElementContainer;
import shape.ItemLayout;
import shape.LabelStyle;
import app.shape.LayoutElement;
import app.shape.MathUtil;
import app.shape.Node;
import shape.Ruler;
import app.shape.ShapeNode;
import app.shape.ShapeNode2;
import app.shape.ShapeNode3;
import app.shape.SortedPointSeries;
import app.shape.Widget2;
import app.util.DocUtils;
import util.ColorNames;
import app.util.ListUtil;

public class SeriesLayout implements Callback, Paintable, Decoder, Sizable, Styleable {
  public static final Token DEFAULT_TOKEN = new Token(0);

  public static ArrayList computeSeriesPoints(BaseDrawingContext context, DocumentView view, float offset, double minValue, int totalPoints) {
    ElementContainer children = view.children;
    int pointCount = children.getElementCount();
    AxisModel yAxis = view.thirdTab;
    ChartOptions options = view.firstTab;
    int index = 0;

    if (options.axisCount == 2) {
      ElementContainer dateChildren = view.children;
      int seriesCount = dateChildren.getElementCount();
      AxisModel dateAxis = view.thirdTab;
      ChartOptions dateOptions = view.firstTab;
      ArrayList points = new ArrayList<>();
      int itemStartIndex = (int) dateOptions.lineWidth;
      int itemEndIndex = (int) dateOptions.endAngle;
      int colCount = dateOptions.seriesIndex;
      // Adding 1 makes the slot count inclusive: a dateDifference of 6 gives 7 slots, and a ruler
      // width of 700 then gives 100 per slot.
      int dataPerRecord = AxisRenderer.dateDifference(colCount, itemStartIndex, itemEndIndex, view.locked) + 1;
      float xIncValue = view.horizontalRuler.width / dataPerRecord;
      // On a log axis the bounds and the base all go through applyLogBase, so heights are measured
      // in the same space as the axis.
      double axisMax = dateAxis.logScale ? dateAxis.applyLogBase(dateAxis.maxValue) : dateAxis.maxValue;
      double axisMin = dateAxis.logScale ? dateAxis.applyLogBase(dateAxis.minValue) : dateAxis.minValue;
      double base = dateAxis.logScale ? dateAxis.applyLogBase(minValue) : minValue;
      float barWidth = view.horizontalRuler.computeRatio(dataPerRecord, seriesCount, false);
      float leftX = view.horizontalRuler.scaledX();
      // gap is lineSpacing taken as a percent of barWidth: with lineSpacing 50 and barWidth 40,
      // the gap is 20.
      float gap = view.lineSpacing * barWidth / 100.0F;
      ArrayList items = androidx.appcompat.widget.q_2.o(view.children.frames, view.locked);
      int numItems = items.size();

      for (; index < numItems; index++) {
        int itemIndex;
        // A cellPadding above 180 walks slots from last to first, and the series order within each
        // slot is mirrored as well.
        if (view.cellPadding > 180) {
          itemIndex = numItems - 1 - index;
        } else {
          itemIndex = index;
        }

        float slotX = AxisRenderer.dateDifference(colCount, AxisRenderer.computeSpan(colCount, o1_2.f(items, itemIndex), view.locked), (int) dateOptions.endAngle, view.locked) * xIncValue;
        float slotStart = androidx.recyclerview.widget.d_2.b(gap, 2.0F, view.horizontalRuler.offset, slotX);
        ArrayList series = dateChildren.getSortedCopy();
        double scale = 1.0;

        for (int position = 0; position < series.size(); position++) {
          int seriesIndex;
          if (view.cellPadding > 180) {
            seriesIndex = androidx.activity.m_2.d(series, -1, position);
          } else {
            seriesIndex = position;
          }

          ShapeNode3 node = (ShapeNode3) series.get(seriesIndex);
          int nodeIndex = node.indexInParent();
          float barX = seriesIndex * barWidth + slotStart;
          SortedPointSeries pointSeries = node.childrenList;
          int pointIndex;
          // Stacked charts read points in reverse slot order, so slot 0 takes the last point.
          if (dateOptions.stacked) {
            pointIndex = numItems - 1 - itemIndex;
          } else {
            pointIndex = itemIndex;
          }

          ShapeNode point = pointSeries.getItemAt(pointIndex);
          if (point != null && !point.hidden) {
            // The height is the point's share of the axis span, scaled to the ruler height. An
            // inverted axis flips its sign.
            float barHeight = (float) (MathUtil.diff(base, dateAxis.clampToRange(point.value)) / (axisMax - axisMin) * view.horizontalRuler.height);
            if (dateAxis.inverted) {
              barHeight = -barHeight;
            }

            // Scale is passed as a one-element array so applyScaleFactors can hand an updated
            // value to the next series in the same slot. It starts again at 1.0 in each slot.
            double[] hwValues = {scale};
            applyScaleFactors(context, point, view, barX, barWidth, leftX, offset, barHeight, Double.NaN, hwValues);
            scale = hwValues[0];
            // below is true unless MathUtil.diff reports a positive value, so a zero-height bar
            // counts as below.
            boolean below = !(MathUtil.diff(barHeight, 0.0) > 0.0);
            float centerX = barWidth / 2.0F + barX;
            float topY = offset + barHeight;
            FloatPoint anchor = computeLabelAnchor(view, centerX, leftX, topY);
            FloatPoint labelAnchor = computeLabelAnchor(view, centerX, leftX, topY);
            // Each row is {node index in parent, point index, anchor, below, label anchor}.
            ListUtil.add(new Object[]{nodeIndex, pointIndex, anchor, below, labelAnchor}, points);
          }
        }
      }

      return points;
    }

    // Without a second axis, the slots are totalPoints equal parts of the ruler width instead of
    // date spans.
    ArrayList points = new ArrayList<>();
    float slotWidth = view.horizontalRuler.width / totalPoints;
    double axisMax = yAxis.logScale ? yAxis.applyLogBase(yAxis.maxValue) : yAxis.maxValue;
    double axisMin = yAxis.logScale ? yAxis.applyLogBase(yAxis.minValue) : yAxis.minValue;
    double base = yAxis.logScale ? yAxis.applyLogBase(minValue) : minValue;
    float barWidth = view.horizontalRuler.computeRatio(totalPoints, pointCount, false);
    float leftX = view.horizontalRuler.scaledX();
    float gap = view.lineSpacing * barWidth / 100.0F;

    for (; index < totalPoints; index++) {
      int slot;
      if (view.cellPadding > 180) {
        slot = totalPoints - 1 - index;
      } else {
        slot = index;
      }

      ArrayList series = children.getSortedCopy();
      double scale = 1.0;

      for (int position = 0; position < series.size(); position++) {
        int seriesIndex;
        if (view.cellPadding > 180) {
          seriesIndex = androidx.activity.m_2.d(series, -1, position);
        } else {
          seriesIndex = position;
        }

        ShapeNode3 node = (ShapeNode3) series.get(seriesIndex);
        int nodeIndex = node.indexInParent();
        float slotOffset = androidx.recyclerview.widget.d_2.b(gap, 2.0F, slot * slotWidth, seriesIndex * barWidth);
        float barX = view.horizontalRuler.offset + slotOffset;
        SortedPointSeries pointSeries = node.childrenList;
        int pointIndex;
        if (options.stacked) {
          pointIndex = totalPoints - 1 - slot;
        } else {
          pointIndex = slot;
        }

        ShapeNode point = pointSeries.getItemAt(pointIndex);
        if (point != null && !point.hidden) {
          float barHeight = (float) (MathUtil.diff(base, yAxis.clampToRange(point.value)) / (axisMax - axisMin) * view.horizontalRuler.height);
          if (yAxis.inverted) {
            barHeight = -barHeight;
          }

          double[] hwValues = {scale};
          applyScaleFactors(context, point, view, barX, barWidth, leftX, offset, barHeight, Double.NaN, hwValues);
          scale = hwValues[0];
          boolean below = !(MathUtil.diff(barHeight, 0.0) > 0.0);
          float centerX = barWidth / 2.0F + barX;
          float topY = offset + barHeight;
          FloatPoint anchor = computeLabelAnchor(view, centerX, leftX, topY);
          FloatPoint labelAnchor = computeLabelAnchor(view, centerX, leftX, topY);
          ListUtil.add(new Object[]{nodeIndex, pointIndex, anchor, below, labelAnchor}, points);
        }
      }
    }

    return points;
  }

  /**
   * Draws nothing when the item has a count of 0 or is inactive.
   */
  public static void computeSeriesItem(DocumentPage page, ItemLayout item) {
    if (item.count != 0 && item.active) {
      BaseDrawingContext context = page.host;
      LayoutElement layoutElement = item.element;
      // layout() runs first so frameRect and resizer reflect the current layout.
      layoutElement.layout();
      IntRect frame = layoutElement.frameRect;
      Node resizer = layoutElement.resizer;
      Rect2 floatFrame = androidx.appcompat.widget.q_2.p(frame);
      int style = 0;

      Buffer2 resizerBuffer = ColorNames.createBuffer(resizer, floatFrame, false);
      // The buffer is released in finally, so it is freed even when the fill throws.
      try {
        context.fillRectangle(resizerBuffer, frame);
      }
      finally {
        resizerBuffer.release();
      }

      if (layoutElement.scrollPane.isEnabled()) {
        context.drawRectangle(
          androidx.activity.n_2.g(layoutElement.scrollPane),
          null,
          frame.x,
          frame.y,
          frame.width,
          frame.height
        );
      }

      IntRect textFrame;
      String text;
      int alpha;
      Font font;
      Color2 textColor;
      int leftPad;
      int topPad;
      // Bold or underlined items draw at full alpha 255; other items use item.alpha. Style 1 is
      // bold and 2 is underline, and bold wins when both are set.
      if (!item.bold && !item.underline) {
        textFrame = layoutElement.frameRect;
        text = item.getText();
        alpha = item.alpha;
        font = layoutElement.getPosition();
        textColor = layoutElement.textColor;
        leftPad = item.leftPad;
        topPad = item.topPad;
        if (item.bold) {
          style = 1;
        } else if (item.underline) {
          style = 2;
        }
      } else {
        textFrame = layoutElement.frameRect;
        text = item.getText();
        alpha = 255;
        font = layoutElement.getPosition();
        textColor = layoutElement.textColor;
        leftPad = item.leftPad;
        topPad = item.topPad;
        if (item.bold) {
          style = 1;
        } else if (item.underline) {
          style = 2;
        }
      }

      DocUtils.drawTextBox(context, textFrame, text, alpha, font, textColor, leftPad, topPad, style, item.wrapWidth);
    }
  }

  /**
   * A null receiver is reported through ErrorMessages and then thrown as IllegalArgumentException.
   */
  public static final ReceiverWrapper wrapReceiver(Receiver receiver) {
    if (receiver == null) {
      String message = "receiver$0";
      IllegalArgumentException e = new IllegalArgumentException(ErrorMessages.buildMessage(message));
      ErrorMessages.reportException(ErrorMessages.class.getName(), e);
      throw e;
    }
    return new ReceiverWrapper(receiver);
  }

  public static ArrayList computeStackedPoints(BaseDrawingContext context, DocumentView view, int itemsPerLine) {
    ElementContainer children = view.children;
    children.getElementCount();
    AxisModel yAxis = view.thirdTab;
    ChartOptions options = view.firstTab;
    ArrayList series = children.getSortedCopy();
    int sign = androidx.appcompat.widget.q_2.j(series);
    double baseVal;
    // A sign of 1 grows stacks from the axis minimum and 2 from the maximum; any other value grows
    // them from 0.
    if (sign == 1) {
      baseVal = yAxis.minValue;
    } else if (sign == 2) {
      baseVal = yAxis.maxValue;
    } else {
      baseVal = 0.0;
    }

    // Vertical position of the base line the stacks grow from
    float limit;
    double baseDistance;
    float range;
    if (view.thirdTab.inverted) {
      limit = view.horizontalRuler.limit;
      double max = yAxis.maxValue;
      baseDistance = max - baseVal;
      range = (float) (max - yAxis.minValue);
    } else {
      limit = view.horizontalRuler.limit;
      double min = yAxis.minValue;
      baseDistance = min - baseVal;
      range = (float) (yAxis.maxValue - min);
    }
    // baseY sits the base value's share of the axis range above limit. With min -50, max 50, base
    // 0 and height 200, the share is 0.5, so baseY = limit - 100.
    float baseY = limit - (float) Math.abs(baseDistance / range) * view.horizontalRuler.height;
    int index = 0;

    if (options.axisCount == 2) {
      ElementContainer dateChildren = view.children;
      dateChildren.getElementCount();
      AxisModel dateAxis = view.thirdTab;
      ChartOptions dateOptions = view.firstTab;
      ArrayList points = new ArrayList<>();
      int startIdx = (int) dateOptions.lineWidth;
      int endIdx = (int) dateOptions.endAngle;
      int dateIdx = dateOptions.seriesIndex;
      int dayCount = AxisRenderer.dateDifference(dateIdx, startIdx, endIdx, view.locked) + 1;
      float slotWidth = view.horizontalRuler.width / dayCount;
      double axisMax = dateAxis.logScale ? dateAxis.applyLogBase(dateAxis.maxValue) : dateAxis.maxValue;
      double axisMin = dateAxis.logScale ? dateAxis.applyLogBase(dateAxis.minValue) : dateAxis.minValue;
      float barWidth = view.horizontalRuler.computeRatio(dayCount, 1, false);
      float unitStep = view.horizontalRuler.scaledX();
      float barGap = view.lineSpacing * barWidth / 100.0F;
      ArrayList ranges = androidx.appcompat.widget.q_2.o(view.children.frames, view.locked);
      int rangeCount = ranges.size();
      int seriesPos = 0;

      while (index < rangeCount) {
        int dayIndex;
        if (view.cellPadding > 180) {
          dayIndex = rangeCount - 1 - index;
        } else {
          dayIndex = index;
        }

        float slotPos = AxisRenderer.dateDifference(dateIdx, AxisRenderer.computeSpan(dateIdx, o1_2.f(ranges, dayIndex), view.locked), (int) dateOptions.endAngle, view.locked) * slotWidth;
        float slotStart = androidx.recyclerview.widget.d_2.b(barGap, 2.0F, view.horizontalRuler.offset, slotPos);
        ArrayList segments = new ArrayList<>();
        ArrayList records = dateChildren.getSortedCopy();

        for (; seriesPos < records.size(); seriesPos++) {
          ShapeNode3 record = (ShapeNode3) records.get(seriesPos);
          int srcIdx = record.indexInParent();
          SortedPointSeries pointSeries = record.childrenList;
          int element;
          if (dateOptions.stacked) {
            element = rangeCount - 1 - dayIndex;
          } else {
            element = dayIndex;
          }

          BaseElement point = pointSeries.getItemAt(element);
          if (point != null && !point.hidden) {
            // Start and end go in one-element arrays so clipSpanByLimits can update them; the
            // point is drawn only when it returns true.
            double[] startValue = {point.value};
            double[] endValue = {0.0};
            boolean clipped = clipSpanByLimits(startValue, endValue, records, seriesPos, element, dateAxis.maxValue, dateAxis.minValue);
            double heightValue = startValue[0];
            double yValue = endValue[0];
            if (clipped) {
              // Only the first series measures from the axis end, so the bottom of the stack
              // starts at baseVal rather than at 0.
              if (sign == 1 && seriesPos == 0 || sign == 2 && seriesPos == 0) {
                heightValue -= baseVal;
              }

              double axisRange = axisMax - axisMin;
              double heightRatio = heightValue / axisRange;
              Ruler ruler = view.horizontalRuler;
              float rulerHeight = ruler.height;
              double rulerHeightValue = rulerHeight;
              float barHeight = (float) (rulerHeightValue * heightRatio);
              boolean inverted = dateAxis.inverted;
              float startOffset = (float) (rulerHeightValue * ((yValue - baseVal) / axisRange)) - barHeight;
              float top;
              if (inverted) {
                top = startOffset + baseY;
              } else {
                top = baseY - startOffset;
                barHeight = -barHeight;
              }

              // Clamp both ends of the bar to the ruler
              float bottom = barHeight + top;
              float rulerLimit = ruler.limit;
              if (top > rulerLimit) {
                top = rulerLimit;
              }

              // top is kept within [limit - height, limit], and height runs from top to bottom,
              // raised to at least the lower bound. With limit 300 and height 200, top 80 becomes
              // 100, bottom 350 becomes 300, and the height is 200.
              float lowest = rulerLimit - rulerHeight;
              if (top < lowest) {
                top = lowest;
              }

              if (bottom > rulerLimit) {
                bottom = rulerLimit;
              }

              if (!(bottom < lowest)) {
                lowest = bottom;
              }

              float height = lowest - top;
              addSegment(heightValue, new Object[]{point, slotStart, top, height, yValue}, segments, dateAxis);
              FloatPoint barAnchor = computeBarAnchor(view, slotStart, barWidth, unitStep, top, height);
              float labelStep;
              // Arrow-head records place their labels with no unitStep shift.
              if (record.isArrowHead()) {
                labelStep = 0.0F;
              } else {
                labelStep = unitStep;
              }

              // Labels sit half the clamped height away from baseY, not from top.
              float labelY = height / 2.0F + baseY;
              FloatPoint startAnchor = computeLabelAnchor(view, slotStart, labelStep, labelY);
              FloatPoint endAnchor = computeLabelAnchor(view, slotStart + barWidth, labelStep, labelY);
              ListUtil.add(new Object[]{srcIdx, element, barAnchor, startAnchor, endAnchor}, points);
            }
          }
        }

        // Scale factors are applied only after every series of this slot is placed, in series
        // order, with scale carried from one segment to the next and starting again at 1.0 in each
        // slot.
        double scale = 1.0;
        for (int i = 0; i < segments.size(); i++) {
          Object[] segment = (Object[]) segments.get(i);
          ShapeNode node = (ShapeNode) segment[0];
          double[] hwValues = {scale};
          applyScaleFactors(context, node, view, (Float) segment[1], barWidth, unitStep, (Float) segment[2], (Float) segment[3], (Double) segment[4], hwValues);
          scale = hwValues[0];
        }

        segments.clear();
        index++;
        // seriesPos is declared outside the range loop, so it must go back to 0 after each range
        // or later ranges would draw no segments.
        seriesPos = 0;
      }

      return points;
    }

    ArrayList points = new ArrayList<>();
    float slotWidth = view.horizontalRuler.width / itemsPerLine;
    double axisMax = yAxis.logScale ? yAxis.applyLogBase(yAxis.maxValue) : yAxis.maxValue;
    double axisMin = yAxis.logScale ? yAxis.applyLogBase(yAxis.minValue) : yAxis.minValue;
    float barWidth = view.horizontalRuler.computeRatio(itemsPerLine, 1, false);
    float unitStep = view.horizontalRuler.scaledX();
    float barGap = view.lineSpacing * barWidth / 100.0F;

    for (int line = 0; line < itemsPerLine; line++) {
      int slot;
      if (view.cellPadding > 180) {
        slot = itemsPerLine - 1 - line;
      } else {
        slot = line;
      }

      // The bar starts half the gap into its slot: with a gap of 20, slot 2 and slotWidth 100, it
      // starts at offset + 210.
      float slotStart = barGap / 2.0F + (slot * slotWidth + view.horizontalRuler.offset);
      ArrayList segments = new ArrayList<>();

      for (; index < series.size(); index++) {
        ShapeNode3 record = (ShapeNode3) series.get(index);
        int srcIdx = record.indexInParent();
        SortedPointSeries pointSeries = record.childrenList;
        int element;
        if (options.stacked) {
          element = itemsPerLine - 1 - slot;
        } else {
          element = slot;
        }

        BaseElement point = pointSeries.getItemAt(element);
        if (point != null && !point.hidden) {
          double[] startValue = {point.value};
          double[] endValue = {0.0};
          boolean clipped = clipSpanByLimits(startValue, endValue, series, index, element, yAxis.maxValue, yAxis.minValue);
          double heightValue = startValue[0];
          double yValue = endValue[0];
          if (clipped) {
            if (sign == 1 && index == 0 || sign == 2 && index == 0) {
              heightValue -= baseVal;
            }

            double axisRange = axisMax - axisMin;
            double heightRatio = heightValue / axisRange;
            Ruler ruler = view.horizontalRuler;
            float rulerHeight = ruler.height;
            double rulerHeightValue = rulerHeight;
            float barHeight = (float) (heightRatio * rulerHeightValue);
            boolean inverted = yAxis.inverted;
            float startOffset = (float) ((yValue - baseVal) / axisRange * rulerHeightValue) - barHeight;
            float top;
            if (inverted) {
              top = startOffset + baseY;
            } else {
              top = baseY - startOffset;
              barHeight = -barHeight;
            }

            // Clamp both ends of the bar to the ruler
            float bottom = barHeight + top;
            float rulerLimit = ruler.limit;
            if (top > rulerLimit) {
              top = rulerLimit;
            }

            float lowest = rulerLimit - rulerHeight;
            if (top < lowest) {
              top = lowest;
            }

            if (bottom > rulerLimit) {
              bottom = rulerLimit;
            }

            if (!(bottom < lowest)) {
              lowest = bottom;
            }

            float height = lowest - top;
            addSegment(heightValue, new Object[]{point, slotStart, top, height, yValue}, segments, yAxis);
            FloatPoint barAnchor = computeBarAnchor(view, slotStart, barWidth, unitStep, top, height);
            float labelStep;
            if (record.isArrowHead()) {
              labelStep = 0.0F;
            } else {
              labelStep = unitStep;
            }

            float labelY = height / 2.0F + baseY;
            FloatPoint startAnchor = computeLabelAnchor(view, slotStart, labelStep, labelY);
            FloatPoint endAnchor = computeLabelAnchor(view, slotStart + barWidth, labelStep, labelY);
            ListUtil.add(new Object[]{srcIdx, element, barAnchor, startAnchor, endAnchor}, points);
          }
        }
      }

      double scale = 1.0;
      for (int i = 0; i < segments.size(); i++) {
        Object[] segment = (Object[]) segments.get(i);
        ShapeNode node = (ShapeNode) segment[0];
        double[] hwValues = {scale};
        applyScaleFactors(context, node, view, (Float) segment[1], barWidth, unitStep, (Float) segment[2], (Float) segment[3], (Double) segment[4], hwValues);
        scale = hwValues[0];
      }

      // index doubles as the series cursor of the inner loop, so it must go back to 0 after every
      // line; otherwise every later line would skip all series.
      index = 0;
      segments.clear();
    }

    return points;
  }

  /**
   * Clips frameRect to the resizer and, when the scroll pane is enabled, adjusts frameRect and
   * hands it to the scroll pane.
   */
  public static void adjustPosition(Widget2 element, Rect2 frameRect) {
    element.resizer.clipTo(frameRect);

    if (element.scrollPane.isEnabled()) {
      // The frame moves left by half the viewport height only when left is larger than that half.
      if (frameRect.left > element.scrollPane.getViewportHeight() / 2.0) {
        frameRect.left -= (float) element.scrollPane.getViewportHeight() / 2.0F;
      }

      // top is kept at 1 or more.
      if (frameRect.top < 1.0F) {
        frameRect.top = 1.0F;
      }

      element.scrollPane.setFrame(frameRect);
    }
  }

  /**
   * The anchor is mirrored about the ruler centre. arcPoint gets twice the distance from the
   * centre, with side 0 at or left of the centre and side 1 to the right.
   */
  public static FloatPoint computeLabelAnchor(DocumentView view, float elementX, float offset, float x) {
    float center = view.horizontalRuler.centerOffset();
    return elementX <= center
        ? arcPoint(view, x, (center - elementX) * 2.0F, offset, 0)
        : arcPoint(view, x, (elementX - center) * 2.0F, offset, 1);
  }

  /**
   * Highlighted styles with a style count and no placeholder are recoloured. At sdkLevel 16 or
   * below, a fill with alpha turns white and the label turns black unless its mode is 3; above
   * that level, the fill takes the theme colour.
   */
  public static void applyLayout(ShapeNode node) {
    node.initStyle();
    ShapeNode2 styleData = node.styleData;
    node.initLabel();
    LabelStyle label = node.label;

    if (styleData.isHighlighted() && !styleData.isPlaceholder() && styleData.styleCount != 0) {
      if (node.context.sdkLevel <= 16) {
        if (styleData.getFill().hasAlpha) {
          styleData.fillColor = Color2.white();
        }

        if (label.mode != 3) {
          label.style = Color2.black();
        }
      } else {
        styleData.fillColor = styleData.themeColor();
      }
    }
  }

  /**
   * cellPadding / 45 picks an octant, so cellPadding 200 gives octant 4. Octant 8 (360..404)
   * behaves like 0, and values outside 0..404 fall to the default.
   */
  public static FloatPoint computeBarAnchor(DocumentView view, float anchorX, float stepW, float labelW, float offset, float h) {
    int octant = view.cellPadding / 45;
    int flippedSide = 2;
    int baseSide = 0;
    int side;

    switch (octant) {
      case 0:
      case 7:
      case 8:
        stepW /= 2.0F;
        side = 0;
        break;
      case 1:
      case 2:
        side = 0;
        labelW = 0.0F;
        break;
      case 3:
        stepW /= 2.0F;
        side = 1;
        break;
      case 4:
        stepW /= 2.0F;
        side = 2;
        break;
      case 5:
      case 6:
        side = 0;
        stepW = 0.0F;
        labelW = 0.0F;
        break;
      default:
        side = 0;
        stepW = 0.0F;
        break;
    }

    float center = view.horizontalRuler.centerOffset();
    float x = anchorX + stepW;
    // Left-hand anchors use side 0 or 3 and right-hand ones use 1 or 2, depending on whether the
    // octant set a side.
    return x <= center
        ? arcPoint(view, h / 2.0F + offset, (center - x) * 2.0F, labelW, side != 0 ? 3 : baseSide)
        : arcPoint(view, h / 2.0F + offset, (x - center) * 2.0F, labelW, side == 0 ? 1 : flippedSide);
  }

  /**
   * Builds a label path from degree-keyed points, from position to sweep inclusive. When position
   * is past sweep, the arc wraps through 0: position 350 and sweep 10 give keys 350..359 and then
   * 0..10, which is 21 points.
   */
  public static void buildPath(ShapeNode node, int sweep, int position, HashMap points) {
    // Wrap around when the arc crosses 0 degrees
    if (position > sweep) {
      sweep += 360;
    }

    FloatPoint[] path = new FloatPoint[Math.abs(sweep - position + 1)];
    MathUtil.fillArray(path);
    int pos = 0;

    for (; position <= sweep; position++) {
      // Keys are looked up as Integer degrees 0..359. HashMap.get returns null for a missing
      // degree, and that null goes into the path.
      path[pos] = (FloatPoint) points.get(position % 360);
      ++pos;
    }

    Path2 path2 = new Path2();
    path2.initializePath(path);
    node.initLabel();
    node.label.setPath(path2);
  }

  /**
   * posY is the count of positions and posX the position. Each step is scale / posY, and positions
   * at or below half the count go on the inner side unless the chart is stacked.
   */
  public static FloatPoint computeCurveAnchor(DocumentView view, float anchorX, float offset, float stepW, float labelW, float h, int posX, int posY) {
    int octant = view.cellPadding / 45;
    float shift = 0.0F;

    switch (octant) {
      case 0:
      case 7:
      case 8:
        labelW /= 2.0F;
        break;
      case 1:
      case 2:
        shift = h / 2.0F;
        break;
      case 3:
      case 4:
        labelW /= 2.0F;
        shift = h;
        break;
      case 5:
      case 6:
        shift = h / 2.0F;
        labelW = 0.0F;
        break;
      default:
        labelW = 0.0F;
        break;
    }

    float center = view.horizontalRuler.centerOffset();
    float x = stepW + labelW;
    ChartOptions options = view.secondTab;
    // gutter is taken as a percent of h.
    float gutterWidth = view.gutter * h / 100.0F;
    float scale = view.horizontalRuler.scale;
    float count = posY;
    float step = scale / count;
    float half = count / 2.0F;
    boolean stacked = options.stacked;
    // Stacked charts number positions from the other end: with posY 4, posX 1 becomes 4.
    float xMultiplier = stacked ? posY + 1 - posX : posX;
    FloatPoint anchor;

    if (xMultiplier <= half && !stacked) {
      // With posY 4, scale 100 and xMultiplier 1, step is 25 and half is 2, so width =
      // (gutterWidth / 2 + 25 + h - shift) * 2.
      float width = (gutterWidth / 2.0F + (half - xMultiplier) * step + h - shift) * 2.0F;
      anchor = x <= center
          ? arcPoint(view, anchorX + offset, (center - x) * 2.0F, width, 0)
          : arcPoint(view, anchorX + offset, (x - center) * 2.0F, width, 1);
    } else {
      float width = ((xMultiplier - half) * step - gutterWidth / 2.0F - h + shift) * 2.0F;
      anchor = x <= center
          ? arcPoint(view, anchorX + offset, (center - x) * 2.0F, width, 3)
          : arcPoint(view, anchorX + offset, (x - center) * 2.0F, width, 2);
    }
    return anchor;
  }
}
