package androidx.activity;

import androidx.appcompat.widget.o1_2;

import java.util.ArrayList;

import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;

import app.shape.BaseDrawingContext;
import app.shape.ChartOptions;
import app.shape.DocumentPage;
import app.shape.MathUtil;
import app.shape.NodeCollection;
import app.shape.SeriesLabels;
import app.shape.SheetObject;
import app.shape.SliceList;
import app.shape.Sprite;
import app.shape.ZoomView;

import app.parse.IntParser;
import category.CategoryFilter;
import component.ChartComponent;
import handler.ChartHandler;
import app.util.ListUtil;

/**
 * Lays out horizontal bars: categories run down bounds.height and values run across bounds.width.
 */
public class k_2 implements ChartHandler, ChartComponent {

   // Lays out the bars of one series inside bounds; each row added to the result holds
   // the series index, the point index, the unclipped bar and whether it is shown.
   public static ArrayList b(BaseDrawingContext context, DocumentPage page, Sprite sprite, IntRect bounds, float originX, double crossValue, int categoryCount) {
      int version = sprite.getVersion();
      NodeCollection collection = page.pageList;
      collection.refresh();
      ZoomView valueAxis;
      int groupCount;
      ChartOptions categoryAxis;
      // Version 1 reads the first pair of axes and counts with 1; any other version uses the
      // second pair and counts with 2.
      if (version == 1) {
         categoryAxis = page.contentLayer;
         valueAxis = page.navLayer;
         groupCount = collection.countMatching(1, 6);
      } else {
         categoryAxis = page.overlayLayer;
         valueAxis = page.footerLayer;
         groupCount = collection.countMatching(2, 6);
      }

      if (categoryAxis.axisCount == 2) {
         // Categories are placed by their own value on the axis rather than by their index.
         int version2 = sprite.getVersion();
         page.pageList.refresh();
         NodeCollection collection2 = page.pageList;
         ArrayList entries;
         int groupCount2;
         ChartOptions categoryAxis2;
         ZoomView valueAxis2;
         if (version2 == 1) {
            categoryAxis2 = page.contentLayer;
            valueAxis2 = page.navLayer;
            groupCount2 = collection2.countMatching(1, 6);
            entries = page.pageList.marks;
         } else {
            categoryAxis2 = page.overlayLayer;
            valueAxis2 = page.footerLayer;
            groupCount2 = collection2.countMatching(2, 6);
            entries = page.pageList.notes;
         }

         ArrayList categories = CategoryFilter.filter(entries, page.forceRedraw);
         double maxScaled;
         // On a log axis all four axis values pass through the same scaling, so they stay
         // comparable with one another.
         if (valueAxis2.logScale) {
            maxScaled = MathUtil.scale(valueAxis2.maxValue);
         } else {
            maxScaled = valueAxis2.maxValue;
         }

         double minScaled = valueAxis2.logScale ? MathUtil.scale(valueAxis2.minValue) : valueAxis2.minValue;
         double unitScaled;
         if (valueAxis2.logScale) {
            unitScaled = MathUtil.scale(valueAxis2.majorUnit);
         } else {
            unitScaled = valueAxis2.majorUnit;
         }

         double crossScaled = valueAxis2.logScale ? MathUtil.scale(crossValue) : crossValue;
         // Both are percentages; 50 becomes 0.5.
         float overlap = sprite.direction / 100.0F;
         float gap = sprite.range / 100.0F;
         ArrayList result = new ArrayList<>();
         int size = categories.size();
         int baseUnit = categoryAxis2.baseUnit;
         int minAxis = (int) categoryAxis2.minValue;
         int maxAxis = (int) categoryAxis2.maxValue;
         int steps;
         // With categories on tick marks, the intervals between ticks are counted, at least one so
         // the division below stays defined. Otherwise each category gets its own slot, one more
         // than the interval count.
         if (!categoryAxis2.crossBetween && !page.isReady) {
            steps = IntParser.countSteps(baseUnit, maxAxis, minAxis, page.forceRedraw);
            if (steps == 0) {
               steps = 1;
            }
         } else {
            steps = IntParser.countSteps(baseUnit, maxAxis, minAxis, page.forceRedraw) + 1;
         }

         double stepHeight = (double) bounds.height / steps;
         for (int index = 0; index < size; index++) {
            SheetObject point = sprite.costumes.get(index);
            float barHeight = (float) (stepHeight / o1_2.e(groupCount2 - 1, overlap, groupCount2, gap));
            float overlapHeight = barHeight * overlap;
            float gapHeight = barHeight * gap;
            float offset = (float) (IntParser.countSteps(baseUnit, IntParser.stepOf(baseUnit, o1_2.f(categories, index), page.forceRedraw), minAxis, page.forceRedraw) * stepHeight);
            if (!categoryAxis2.crossBetween && !page.isReady) {
               // Centers the slot on its tick mark when categories sit on the marks.
               offset -= (float) (stepHeight / 2.0);
            }

            float groupTop;
            // A reversed category axis places slots down from the top; otherwise they are measured
            // up from the bottom.
            if (categoryAxis2.reversed) {
               groupTop = gapHeight / 2.0F + (bounds.y + offset);
            } else {
               groupTop = bounds.y + bounds.height - barHeight - offset - gapHeight / 2.0F;
            }

            int seriesIndex = collection2.indexOf(sprite, version2, 6);
            int seriesId = sprite.indexInParent();
            boolean reversed = categoryAxis2.reversed;
            // Each later series moves by the bar height less its overlap. A bar of 10 with an
            // overlap of 0.25 moves 7.5 per series, so series index 2 sits 15 away.
            float shift = (barHeight - overlapHeight) * seriesIndex;
            float barTop;
            if (reversed) {
               barTop = shift + groupTop;
            } else {
               barTop = groupTop - shift;
            }

            // Null and blank points add no row, but the index still advances, so row indices match
            // point positions.
            if (point != null && !point.blank) {
               double value = point.value;
               double range = maxScaled - minScaled;
               // The width is signed: the crossing minus the value, as a share of the value range.
               // With a width of 300, a range of 100, a crossing of 0 and a value of 25, it is
               // -75. A negative width means the value lies above the crossing.
               float barWidth = (float) (bounds.width * ((crossScaled - value) / range));
               // Bars thinner than a pixel are widened to one pixel unless the value is negligible.
               if (barWidth < 0.0F && barWidth > -1.0F) {
                  if (Math.abs(barWidth) < 0.1 && unitScaled / Math.abs(value) > 1E08) {
                     barWidth = 0.0F;
                  } else {
                     barWidth = -1.0F;
                  }
               }

               if (barWidth > 0.0F && barWidth < 1.0F) {
                  if (Math.abs(barWidth) < 0.1 && unitScaled / Math.abs(value) > 1E07) {
                     barWidth = 0.0F;
                  } else {
                     barWidth = 1.0F;
                  }
               }

               // A zero-width bar still yields a row, but it is neither added to the series group
               // nor passed to m.
               int zeroWidth = barWidth == 0.0F ? 1 : 0;
               SeriesLabels errorBars = sprite.getLocalList();
               FloatPoint anchor = new FloatPoint(originX, barHeight / 2.0F + barTop);
               float plusLength;
               float minusLength;
               if (errorBars != null) {
                  int type = errorBars.valueType;
                  double plus;
                  double minus;
                  // Type 0 reads per-point lists, with 0 for points past the end of a list. Type 1
                  // uses one fixed value. Type 2 takes a percentage of the point value, so 10 on a
                  // value of 40 gives 4. Any other type gives zero lengths.
                  if (type != 0) {
                     if (type != 1) {
                        if (type != 2) {
                           plus = 0.0;
                        } else {
                           plus = errorBars.value * value / 100.0;
                        }
                     } else {
                        plus = errorBars.value;
                     }

                     minus = plus;
                  } else {
                     if (errorBars.plusValues.size() > index) {
                        plus = errorBars.toDouble(errorBars.plusValues.get(index));
                     } else {
                        plus = 0.0;
                     }

                     minus = errorBars.minusValues.size() > index ? errorBars.toDouble(errorBars.minusValues.get(index)) : 0.0;
                  }

                  // Error lengths go from value units to pixels: 5 units over a range of 100 on a
                  // width of 300 give 15 pixels.
                  float rangeWidth = (float) range;
                  float plusRatio = (float) plus / rangeWidth;
                  float boundsWidth = bounds.width;
                  plusLength = plusRatio * boundsWidth;
                  minusLength = (float) minus / rangeWidth * boundsWidth;
                  // The anchor moves by the still-signed width, so it lands on the far end of the
                  // bar. With an origin of 100 and a width of -75, it moves to 175 when the value
                  // axis is not reversed.
                  anchor.x = !valueAxis2.reversed ? anchor.x - barWidth : anchor.x + barWidth;
               } else {
                  minusLength = 0.0F;
                  plusLength = 0.0F;
               }

               if (errorBars != null) {
                  errorBars.place(anchor, plusLength, minusLength);
               }

               // After this the width is positive. A value above the crossing extends right from
               // the origin unless the value axis is reversed.
               float barX;
               if (!valueAxis2.reversed) {
                  if (barWidth < 0.0F) {
                     barWidth = -barWidth;
                     barX = originX;
                  } else {
                     barX = originX - barWidth;
                  }
               } else if (!(barWidth < 0.0F)) {
                  barX = originX;
               } else {
                  barWidth = -barWidth;
                  barX = originX - barWidth;
               }

               Rect2 bar = new Rect2(barX, barTop, barWidth, barHeight);
               float startX;
               float startY;
               float startWidth;
               float startHeight;
               // The unclipped copy goes into the row; only bar is clipped in place and drawn.
               Rect2 unclipped = new Rect2(startX = bar.x, startY = bar.y, startWidth = bar.width, startHeight = bar.height);
               int top = bounds.y;
               float topEdge = top;
               if (startY < topEdge) {
                  bar.height = startHeight - (topEdge - startY);
                  bar.y = topEdge;
               }

               float clippedY = bar.y;
               float clippedHeight = bar.height;
               float barBottom = clippedY + clippedHeight;
               int bottom = top + bounds.height;
               // The bottom edge tolerates one pixel of overflow before clipping.
               if (barBottom > bottom + 1) {
                  bar.height = clippedHeight - (barBottom - bottom);
               }

               float barRight = startX + startWidth;
               int left = bounds.x;
               float leftEdge = left;
               // A bar wholly left or right of the bounds is neither drawn nor returned.
               if (barRight >= leftEdge) {
                  float rightEdge = left + bounds.width;
                  if (startX <= rightEdge) {
                     if (startX < leftEdge) {
                        bar.width = startWidth - (leftEdge - startX);
                        bar.x = leftEdge;
                     } else if (barRight > rightEdge) {
                        bar.width = startWidth - (barRight - rightEdge);
                     }

                     // A bar clipped to under about a third of its height is skipped entirely,
                     // with no row. With a bar height of 31, the clipped height must be at least
                     // 9.
                     if (bar.height + 1.0F >= (barHeight - 1.0F) / 3.0F) {
                        if (zeroWidth == 0) {
                           // The series id is added to the group for sprite.stretch before m is
                           // called.
                           page.seriesGroup(sprite.stretch).add(seriesId);
                           m(context, point, bar, originX, valueAxis2);
                        }

                        Object[] row = new Object[4];
                        // The row is not visible when the unclipped bar starts left of the origin,
                        // or when the value is zero on a reversed value axis.
                        boolean visible = !(unclipped.x < originX) && (value != 0.0 || !valueAxis2.reversed);
                        row[0] = seriesId;
                        row[1] = index;
                        row[2] = unclipped;
                        row[3] = visible;
                        ListUtil.addRow(row, result);
                     }
                  }
               }
            }
         }

         return result;
      }

      // Here categories are placed by their index, one slot each.
      double maxScaled = valueAxis.logScale ? MathUtil.scale(valueAxis.maxValue) : valueAxis.maxValue;
      double minScaled = valueAxis.logScale ? MathUtil.scale(valueAxis.minValue) : valueAxis.minValue;
      double unitScaled = valueAxis.logScale ? MathUtil.scale(valueAxis.majorUnit) : valueAxis.majorUnit;
      double crossScaled = valueAxis.logScale ? MathUtil.scale(crossValue) : crossValue;
      float overlap = sprite.direction / 100.0F;
      float gap = sprite.range / 100.0F;
      ArrayList result = new ArrayList<>();
      // The same rule by index: five categories on tick marks give four intervals, and a single
      // category still gives one.
      if (!categoryAxis.crossBetween && !page.isReady) {
         categoryCount--;
         if (categoryCount == 0) {
            categoryCount = 1;
         }
      }

      double stepHeight = (double) bounds.height / categoryCount;
      // The series position is the same for every point, so it is found once.
      int seriesIndex = collection.indexOf(sprite, version, 6);
      int seriesId = sprite.indexInParent();
      SliceList points = sprite.costumes;
      for (int index = 0; index < points.size(); index++) {
         SheetObject point = points.get(index);
         float step = (float) stepHeight;
         // For example, a step of 40, three series, an overlap of 0.5 and a gap of 1 give 40 / (3
         // - 1 + 1), about 13.3 per bar.
         float barHeight = step / (groupCount - (groupCount - 1) * overlap + gap);
         float offset = androidx.recyclerview.widget.d_2.b(barHeight * gap, 2.0F, index * step, (barHeight - barHeight * overlap) * seriesIndex);
         if (!categoryAxis.crossBetween && !page.isReady) {
            offset -= (float) (stepHeight / 2.0);
         }

         float barTop;
         if (!categoryAxis.reversed) {
            barTop = bounds.y + bounds.height - offset - barHeight;
         } else {
            barTop = bounds.y + offset;
         }

         if (point != null && !point.blank) {
            double value = point.value;
            double range = maxScaled - minScaled;
            float barWidth = (float) (bounds.width * ((crossScaled - value) / range));
            // Bars thinner than a pixel are widened to one pixel unless the value is negligible.
            if (barWidth < 0.0F && barWidth > -1.0F) {
               if (Math.abs(barWidth) < 0.1 && unitScaled / Math.abs(value) > 1E08) {
                  barWidth = 0.0F;
               } else {
                  barWidth = -1.0F;
               }
            }

            if (barWidth > 0.0F && barWidth < 1.0F) {
               if (Math.abs(barWidth) < 0.1 && unitScaled / Math.abs(value) > 1E07) {
                  barWidth = 0.0F;
               } else {
                  barWidth = 1.0F;
               }
            }

            int zeroWidth;
            if (barWidth == 0.0F) {
               zeroWidth = 1;
            } else {
               zeroWidth = 0;
            }

            SeriesLabels errorBars = sprite.getLocalList();
            FloatPoint anchor = new FloatPoint(originX, barHeight / 2.0F + barTop);
            float plusLength;
            float minusLength;
            if (errorBars != null) {
               int type = errorBars.valueType;
               double plus;
               double minus;
               if (type != 0) {
                  if (type != 1) {
                     if (type != 2) {
                        plus = 0.0;
                        minus = 0.0;
                     } else {
                        plus = errorBars.value * value / 100.0;
                        minus = plus;
                     }
                  } else {
                     plus = errorBars.value;
                     minus = plus;
                  }
               } else {
                  plus = errorBars.plusValues.size() > index ? errorBars.toDouble(errorBars.plusValues.get(index)) : 0.0;
                  minus = errorBars.minusValues.size() > index ? errorBars.toDouble(errorBars.minusValues.get(index)) : 0.0;
               }

               float rangeWidth = (float) range;
               float plusRatio = (float) plus / rangeWidth;
               float boundsWidth = bounds.width;
               plusLength = plusRatio * boundsWidth;
               minusLength = (float) minus / rangeWidth * boundsWidth;
               anchor.x = !valueAxis.reversed ? anchor.x - barWidth : anchor.x + barWidth;
            } else {
               plusLength = 0.0F;
               minusLength = 0.0F;
            }

            if (errorBars != null) {
               errorBars.place(anchor, plusLength, minusLength);
            }

            float barX;
            if (valueAxis.reversed) {
               if (barWidth < 0.0F) {
                  barWidth = -barWidth;
                  barX = originX - barWidth;
               } else {
                  barX = originX;
               }
            } else if (!(barWidth < 0.0F)) {
               barX = originX - barWidth;
            } else {
               barWidth = -barWidth;
               barX = originX;
            }

            Rect2 bar = new Rect2(barX, barTop, barWidth, barHeight);
            float startX;
            float startY;
            float startWidth;
            float startHeight;
            Rect2 unclipped = new Rect2(startX = bar.x, startY = bar.y, startWidth = bar.width, startHeight = bar.height);
            int left = bounds.x;
            float leftEdge = left;
            // Here the width is always clipped, with one pixel of tolerance at the right. The
            // vertical test below decides whether the bar is kept.
            if (startX < leftEdge) {
               bar.width = startWidth - (leftEdge - startX);
               bar.x = leftEdge;
            }

            float clippedX = bar.x;
            float clippedWidth = bar.width;
            float barRight = clippedX + clippedWidth;
            int right = left + bounds.width;
            if (barRight > right + 1) {
               bar.width = clippedWidth - (barRight - right);
            }

            float barBottom = startY + startHeight;
            int top = bounds.y;
            float topEdge = top;
            if (barBottom >= topEdge) {
               float bottomEdge = top + bounds.height;
               if (startY <= bottomEdge) {
                  if (startY < topEdge) {
                     bar.height = startHeight - (topEdge - startY);
                     bar.y = topEdge;
                  } else if (barBottom > bottomEdge) {
                     bar.height = startHeight - (barBottom - bottomEdge);
                  }

                  if (bar.height + 1.0F >= (barHeight - 1.0F) / 3.0F) {
                     if (zeroWidth == 0) {
                        page.seriesGroup(sprite.stretch).add(seriesId);
                        m(context, point, bar, originX, valueAxis);
                     }

                     Object[] row = new Object[4];
                     boolean visible = !(unclipped.x < originX) && (value != 0.0 || !valueAxis.reversed);
                     row[0] = seriesId;
                     row[1] = index;
                     row[2] = unclipped;
                     row[3] = visible;
                     ListUtil.addRow(row, result);
                  }
               }
            }
         }
      }

      return result;
   }
}
