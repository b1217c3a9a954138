package chart.render;

import app.pdf.SheetChartRenderer;

import app.chart2.NameUtil;
import app.util.DocUtils;
import app.host.Bindable;
import app.host.LabelHost;

import app.chart3.Listener;
import java.util.ArrayList;

import app.format.LabelFormatter;

import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;
import app.chart.geom.Size3;
import app.chart.geom.DrawOptions;
import app.shape.Color2;
import app.shape.BaseDataPoint;
import app.shape.BaseDrawingContext;
import app.shape.CellPosition;
import app.shape.DataPoint;
import app.shape.DocumentView;
import app.shape.EventList;
import app.shape.FontSlot;
import app.shape.InputState;
import app.shape.LineShape2;
import app.shape.MathUtil;
import app.shape.AxisModel;
import app.shape.TextLayout;
import app.shape.ThemeFontRun;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.FloatOps;

public class AxisRenderer implements LabelHost, Listener, Bindable {
   // android:name, android:id, android:tag
   public static final int[] ATTRS_NAME_ID_TAG = new int[]{16842755, 16842960, 16842961};
   // android:name, android:tag
   public static final int[] ATTRS_NAME_TAG = new int[]{16842755, 16842961};

   /**
    * Draws one category axis: its line, one label per slot of count and, for a horizontal axis,
    * the multi-level labels under it. The area is used only for measuring and drawing the
    * multi-level labels. compact is passed on to drawMultiLevelLabels.
    */
   public static void drawAxisLabels(BaseDrawingContext context, AxisModel axis, int count, IntRect area, boolean compact) {
      // A hidden overlay pane suppresses the axis line as well as the labels.
      if (axis.workbook.overlayPane.isHidden()) {
         return;
      }
      // Layout 2 is drawn entirely by drawLeaderLines.
      if (axis.labelLayout == 2) {
         drawLeaderLines(context, axis);
         return;
      }
      DocumentView view = axis.workbook;
      FloatPoint[] corners = SheetChartRenderer.getCornerPoints(view);
      AxisModel crossAxis = view.thirdTab;
      double max = crossAxis.getMaximum();
      double min = crossAxis.getMinimum();
      double cross;
      // For a logarithmic cross axis, crossValue goes through toLogValue before it is placed
      // between the minimum and maximum.
      if (crossAxis.logScale) {
         cross = crossAxis.toLogValue(crossAxis.crossValue);
      } else {
         cross = crossAxis.crossValue;
      }
      // This is read only when laying out labels on the far side of the line.
      boolean crossesAtBase = crossAxis.baseValue == crossAxis.crossValue;
      // Distance of the crossing point from the edge of the plot area.
      int shift = (int) ((crossAxis.reversed ? max - cross : cross - min) / (max - min) * view.horizontalRuler.y);
      // The shifted line is drawn only when the crossing point is away from the edge.
      if (shift != 0) {
         LineShape2 line = axis.axisLine;
         FloatPoint first = corners[0];
         float offset = shift;
         FloatPoint second = corners[1];
         line.drawLine(first.x, first.y - offset, second.x, second.y - offset);
      }
      // This line at the unshifted corners can be drawn in addition to the shifted one.
      if (view.pageGap >= 0) {
         LineShape2 line = axis.axisLine;
         FloatPoint first = corners[0];
         FloatPoint second = corners[1];
         line.drawLine(first.x, first.y, second.x, second.y);
      }
      // Placement 2 moves the label baseline onto the shifted line. These corners are the ones
      // baseY reads further down.
      if (axis.labelPlacement == 2) {
         float offset = shift;
         corners[0].y -= offset;
         corners[1].y -= offset;
      }
      FontSlot format = axis.titleFormat;
      ArrayList points = view.children.labelPoints;
      float size = format.computeSize();
      // Example: a text size of 10, margin 2 and tick 3 give a gap of 15. Placement 3 uses the
      // text size alone.
      float gap = axis.labelPlacement != 3 ? size + (axis.labelMargin + axis.tickSize) : size;
      // Centered labels fill count slots between ticks. Otherwise labels sit on count tick marks
      // that span count - 1 intervals. Example: a 300 px axis with count 4 gives steps of 75 and
      // 100. A single tick is clamped to one interval so the step division never divides by zero.
      boolean centered = axis.betweenTicks || view.paused;
      int divisions;
      if (centered) {
         divisions = count;
      } else {
         divisions = count - 1;
         if (divisions == 0) {
            divisions = 1;
         }
      }
      // A vertical axis gets pi/2, and any other axis gets an angle in [0, pi/2]. At or below pi/4
      // the axis counts as flat and labels are stacked along it with width |stepX|. Above pi/4
      // labels are set beside it with width labelWidth.
      double angle = corners[1].x == corners[0].x
            ? 1.5707963267948966
            : Math.atan(Math.abs((corners[0].y - corners[1].y) / (corners[1].x - corners[0].x)));
      float stepX = (corners[1].x - corners[0].x) / (float) divisions;
      float stepY = (corners[1].y - corners[0].y) / (float) divisions;
      FloatPoint anchor = FloatPoint.zero();

      for (int step = 0; step < count; step++) {
         int index;
         // Reversal changes only which value is read. The position still follows step, so slot 0
         // shows the last value.
         if (axis.reversed) {
            index = count - 1 - step;
         } else {
            index = step;
         }
         Color2 style = format.resolveStyle();
         String text;
         // Slots past the end of values still get laid out, with empty text.
         if (index < axis.values.size()) {
            text = formatLabel(axis, axis.values.get(index));
            style = LabelFormatter.styleFor(axis.values.get(index), format.formatCode, style);
            // Source formatting takes each point's own format code. An index with no matching
            // point uses an empty code.
            if (format.useSourceFormat && points.size() > 0) {
               String formatCode;
               if (index < points.size()) {
                  formatCode = ((DataPoint) points.get(index)).formatCode;
               } else {
                  formatCode = "";
               }
               if (index < points.size()) {
                  boolean sourceLinked = ((DataPoint) points.get(index)).sourceLinked;
               }
               text = LabelFormatter.formatValue(view.theme, axis.values.get(index), formatCode, view.locked);
               style = LabelFormatter.styleFor(axis.values.get(index), formatCode, style);
            }
         } else {
            text = "";
         }
         int placement = axis.labelPlacement;
         if (placement != 3) {
            int interval = axis.labelInterval;
            // labelInterval must not be zero, or the remainder throws ArithmeticException. Only
            // every interval-th index is drawn.
            if (index % interval == 0) {
               Rect2 rect = new Rect2(0.0F, 0.0F, 0.0F, 0.0F);
               int anchored;
               layout: {
                  if (centered) {
                     int pageGap = view.pageGap;
                     if (pageGap >= 0) {
                        FloatPoint start = corners[0];
                        float startY = start.y;
                        if (startY == corners[1].y) {
                           float baseX;
                           float slot;
                           // When the axis runs leftwards, step + 1 makes rect.x the left edge of
                           // the slot. Example: start.x 300, stepX -100, step 0 gives x 200,
                           // covering 200..300.
                           if (stepX < 0.0F) {
                              baseX = start.x;
                              slot = step + 1;
                           } else {
                              baseX = start.x;
                              slot = step;
                           }
                           rect.x = slot * stepX + baseX;
                           rect.y = startY + gap;
                           // The width spans the whole interval, so the label may spread over the
                           // slots that are skipped.
                           rect.width = Math.abs(interval * stepX);
                           rect.height = axis.labelHeight;
                           float anchorX;
                           if (stepX < 0.0F) {
                              anchorX = rect.x - stepX / 2.0F;
                           } else {
                              anchorX = FloatOps.mulDivAdd(axis.labelInterval, stepX, 2.0F, rect.x);
                           }
                           anchor.x = anchorX;
                           anchor.y = rect.y;
                           // This is the only branch that sets anchored to 1. Only here can the
                           // free-angle rotated drawing below be used, and anchor is read nowhere
                           // else.
                           anchored = 1;
                        } else {
                           float width;
                           if (!(angle <= 0.7853981633974483)) {
                              float baseX;
                              float slot;
                              if (stepY > 0.0F) {
                                 baseX = start.x;
                                 slot = step;
                              } else {
                                 baseX = start.x;
                                 slot = step + 1;
                              }
                              float left = slot * stepX + baseX;
                              rect.x = left;
                              double sin = Math.sin(angle);
                              // A steep axis puts its label sin(angle) * gap to one side. The sign
                              // of stepX * stepY picks the side. On the left side labelWidth is
                              // also subtracted, so the label's right edge ends gap away from the
                              // axis.
                              rect.x = stepX * stepY <= 0.0F ? (float) sin * gap + left : left - (float) sin * gap - axis.labelWidth;
                              float baseY;
                              float row;
                              if (stepY > 0.0F) {
                                 baseY = corners[0].y;
                                 row = step;
                              } else {
                                 baseY = corners[0].y;
                                 row = step + 1;
                              }
                              float rowY = rect.y = row * stepY + baseY;
                              rect.y = FloatOps.mulDivAdd(Math.abs(stepY) - axis.labelHeight, (float) Math.sin(angle), 2.0F, rowY);
                              width = axis.labelWidth;
                           } else {
                              float baseX;
                              float slot;
                              if (stepX < 0.0F) {
                                 baseX = start.x;
                                 slot = step + 1;
                              } else {
                                 baseX = start.x;
                                 slot = step;
                              }
                              rect.x = slot * stepX + baseX;
                              rect.y = (stepY > 0.0F ? (float) (step + 1) : step) * stepY + startY;
                              width = Math.abs(stepX);
                           }
                           rect.width = width;
                           rect.height = axis.labelHeight;
                           anchored = 0;
                        }
                     } else {
                        // When pageGap is negative, labels go above the line only if the axis does
                        // not cross at the base value and placement is 2. Otherwise rect keeps its
                        // zero size.
                        if (pageGap < 0 && !crossesAtBase && placement == 2) {
                           FloatPoint start = corners[0];
                           float startY = start.y;
                           float height;
                           if (startY != corners[1].y) {
                              if (angle <= 0.7853981633974483) {
                                 float baseX;
                                 float slot;
                                 if (stepX < 0.0F) {
                                    baseX = start.x;
                                    slot = step + 1;
                                 } else {
                                    baseX = start.x;
                                    slot = step;
                                 }
                                 rect.x = slot * stepX + baseX;
                                 rect.y = (stepY < 0.0F ? (float) (step + 1) : step) * stepY + startY - axis.labelHeight;
                                 rect.width = Math.abs(stepX);
                                 height = axis.labelHeight;
                              } else {
                                 float baseX;
                                 float slot;
                                 if (stepY < 0.0F) {
                                    baseX = start.x;
                                    slot = step;
                                 } else {
                                    baseX = start.x;
                                    slot = step + 1;
                                 }
                                 float left = slot * stepX + baseX;
                                 rect.x = left;
                                 double sin = Math.sin(angle);
                                 rect.x = stepX * stepY >= 0.0F ? (float) sin * gap + left
                                       : left - (float) sin * gap - axis.labelWidth;
                                 float baseY;
                                 float row;
                                 if (stepY < 0.0F) {
                                    baseY = corners[0].y;
                                    row = step;
                                 } else {
                                    baseY = corners[0].y;
                                    row = step + 1;
                                 }
                                 float rowY = rect.y = row * stepY + baseY;
                                 float centerY = androidx.activity.m_2.c(Math.abs(stepY) - axis.labelHeight,
                                       (float) Math.sin(angle), 2.0F, rowY);
                                 height = axis.labelHeight;
                                 rect.y = centerY - height;
                                 rect.width = axis.labelWidth;
                              }
                           } else {
                              float baseX;
                              float slot;
                              if (stepX > 0.0F) {
                                 baseX = start.x;
                                 slot = step;
                              } else {
                                 baseX = start.x;
                                 slot = step + 1;
                              }
                              rect.x = slot * stepX + baseX;
                              rect.y = startY - axis.labelHeight - gap;
                              rect.width = Math.abs(stepX);
                              height = axis.labelHeight;
                           }
                           rect.height = height;
                        }
                        anchored = 0;
                     }
                  } else {
                     int pageGap = view.pageGap;
                     if (pageGap < 0) {
                        if (pageGap < 0 && !crossesAtBase && placement == 2) {
                           FloatPoint start = corners[0];
                           float startY = start.y;
                           float top;
                           if (startY == corners[1].y) {
                              // Uncentered labels are centered on their tick: the slot starts half
                              // a step before it.
                              rect.x = stepX > 0.0F ? step * stepX + start.x - stepX / 2.0F : step * stepX + start.x + stepX / 2.0F;
                              top = startY - axis.labelHeight - gap;
                           } else {
                              if (!(angle <= 0.7853981633974483)) {
                                 float baseX = start.x;
                                 float slot = step;
                                 float left = slot * stepX + baseX;
                                 rect.x = left;
                                 double sin = Math.sin(angle);
                                 rect.x = stepX * stepY >= 0.0F ? (float) sin * gap + left
                                       : left - (float) sin * gap - axis.labelWidth;
                                 float rowY = slot * stepY + corners[0].y;
                                 float height = axis.labelHeight;
                                 rect.y = rowY - height / 2.0F;
                                 rect.width = axis.labelWidth;
                                 rect.height = height;
                                 anchored = 0;
                                 // This leaves the layout block early because rect.y, width and
                                 // height are already final here. Falling through would overwrite
                                 // them.
                                 break layout;
                              }
                              float baseX = start.x;
                              float slot = step;
                              rect.x = slot * stepX + baseX - Math.abs(stepX) / 2.0F;
                              top = slot * stepY + corners[0].y - (axis.labelHeight + gap);
                           }
                           rect.y = top;
                           rect.width = Math.abs(stepX);
                           rect.height = axis.labelHeight;
                           anchored = 0;
                        } else {
                           anchored = 0;
                        }
                     } else {
                        FloatPoint start = corners[0];
                        float startY = start.y;
                        if (startY == corners[1].y) {
                           float labelWidth = axis.labelWidth;
                           // Both branches center the label on the tick. A leftward axis uses half
                           // a step, and a rightward one uses half of labelWidth.
                           rect.x = stepX < 0.0F ? stepX / 2.0F + (step * stepX + start.x) : step * stepX + start.x - labelWidth / 2.0F;
                           rect.y = startY + gap;
                           rect.width = labelWidth;
                           rect.height = axis.labelHeight;
                           anchored = 0;
                        } else if (!(angle <= 0.7853981633974483)) {
                           float baseX = start.x;
                           float slot = step;
                           float left = slot * stepX + baseX;
                           rect.x = left;
                           double sin = Math.sin(angle);
                           rect.x = stepX * stepY <= 0.0F ? (float) sin * gap + left : left - (float) sin * gap - axis.labelWidth;
                           float rowY = slot * stepY + corners[0].y;
                           float height = axis.labelHeight;
                           rect.y = rowY - height / 2.0F;
                           rect.width = axis.labelWidth;
                           rect.height = height;
                           anchored = 0;
                        } else {
                           float baseX = start.x;
                           float slot = step;
                           rect.x = slot * stepX + baseX - Math.abs(stepX) / 2.0F;
                           rect.y = androidx.appcompat.widget.a_2.a(slot, stepY, corners[0].y, gap);
                           rect.width = Math.abs(stepX);
                           rect.height = axis.labelHeight;
                           anchored = 0;
                        }
                     }
                  }
               }
               boolean rtlText = NameUtil.isRtlText(text);
               ArrayList runs = MathUtil.parseRichText(text, format.textOptions, format.style, false);
               // Rich text at 0 or +-90 degrees goes through TextLayout. save and restore keep the
               // rotation from leaking into later labels.
               if (runs.size() > 0 && (Math.abs(format.getRotation()) == 90 || format.getRotation() == 0)) {
                  context.save();
                  if (format.getRotation() != 0) {
                     float left = rect.x;
                     float rectWidth = rect.width;
                     float top = rect.y;
                     float rectHeight = rect.height;
                     // Lay the text out around the origin, then move and rotate the canvas.
                     rect = new Rect2(-rectHeight / 2.0F, -rectWidth / 2.0F, rectHeight, rectWidth);
                     context.translate(rectWidth / 2.0F + left, rectHeight / 2.0F + top, 0);
                     context.rotate(-format.getRotation(), 0);
                  }
                  EventList events = new EventList(0);
                  MathUtil.buildRuns(runs, events, format.getTarget(), style, new InputState());
                  CellPosition position = new CellPosition();
                  position.rowIndex = DocUtils.toPixels(1);
                  position.columnIndex = DocUtils.toPixels(1);
                  TextLayout textLayout = new TextLayout(rect, position, events, format.getTarget(), rtlText);
                  textLayout.themeFont = format.style instanceof ThemeFontRun ? (ThemeFontRun) format.style : null;
                  textLayout.rightToLeft = view.settings.rightToLeft;
                  textLayout.draw(context, view.readOnly);
                  context.restore();
               } else if (format.getWrapMode() != 0) {
                  Size2 textSize = DocUtils.measureTextBlock(context, text, format.getRotation(), format.getTarget(), rect.getSize(), 1, 1, format.getWrapMode(), view.readOnly);
                  DocUtils.drawWrappedText(context, text, format.getTarget(), style, rect.x, rect.y, textSize.width, textSize.height, format.getWrapMode(), axis.titleFormat.textOptions);
               } else if (format.getRotation() != 0 && format.getRotation() != 90 && format.getRotation() != -90 && anchored != 0) {
                  if (runs.size() == 0) {
                     drawRotatedText(context, text, anchor, new Size3(axis.labelWidth, axis.labelHeight), format.getRotation(), format.getTarget(), style, axis.textFlags);
                  } else {
                     drawRotatedLabel(context, text, anchor, new Size3(axis.labelWidth, axis.labelHeight), format.getRotation(), format.getTarget(), style, axis.textFlags, format);
                  }
               } else {
                  int alignment;
                  // Only unrotated labels take the axis alignment. Rotated ones always use 1.
                  if (format.getRotation() == 0) {
                     int axisAlignment = axis.alignment;
                     if (axisAlignment == 1) {
                        alignment = 9;
                     } else if (axisAlignment == 0) {
                        alignment = 0;
                     } else {
                        alignment = 1;
                     }
                  } else {
                     alignment = 1;
                  }
                  // The box height is replaced by the measured text height before it is rounded to
                  // an int rectangle.
                  rect.height = DocUtils.measureTextBlock(context, text, format.getRotation(), format.getTarget(), rect.getSize(), 1, 1, format.getWrapMode(), view.readOnly).height;
                  IntRect labelBounds = IntRect.fromFloatRect(rect);
                  int rotation = format.getRotation();
                  ThemeFontRun themeFont = format.style instanceof ThemeFontRun ? (ThemeFontRun) format.style : null;
                  drawTextLabel(context, labelBounds, text, rotation, themeFont, format.getTarget(), style, 1, alignment, DrawOptions.defaults(), view.readOnly);
               }
            }
         }
      }

      // Connector lines are drawn after all labels, using the same shift.
      drawConnectorLines(axis, shift, count, 0, true);
      ArrayList[] levels = view.children.multiLevelLabels;
      float baseY = corners[0].y;
      // levels[0] must hold at least one point because its first entry is read.
      if (levels != null && levels.length > 0 && points.size() > 0 && axis.labelPlacement != 3) {
         BaseDataPoint first = (DataPoint) levels[0].get(0);
         String text = LabelFormatter.formatValue(view.theme, first.value, first.formatCode, view.locked);
         DocUtils.measureTextBlock(axis.workbook.canvas, text, 0, format.getTarget(), new Size3(area.width, area.height), 1, 1, format.getWrapMode(), view.readOnly);
         // A reversed axis starts its levels from the other end.
         float startX = (!axis.reversed ? corners[0] : corners[1]).x;
         // Example: 2 levels, gap 15, baseY 400 and levelOffset 5 give 450.
         float levelY = (levels.length + 1) * gap + baseY + axis.levelOffset;
         // Multi-level labels are drawn only for a horizontal axis.
         if (corners[0].y == corners[1].y) {
            drawMultiLevelLabels(context, levels, startX, levelY, gap, false, axis, stepX, format, 9, baseY, area, compact);
         }
      }
   }
}
