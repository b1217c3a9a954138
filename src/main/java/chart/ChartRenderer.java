package chart;

import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.chart.render.MarkerRenderer;
import app.paint.Path2;
import app.pdf.SheetChartRenderer;
import app.pdf.StrokeStyle;
import app.shape.BaseDrawingContext;
import app.shape.LayoutElement;
import app.shape.MathUtil;
import app.shape.NodeCollection;
import app.shape.ShapeState4;
import app.shape.SheetObject;
import app.shape.Sprite;
import app.shape.TextBox;
import app.shape.ZoomView;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import event.Listener;
import java.util.ArrayList;
import app.util.ListUtil;

/**
 * Static helpers that draw chart series lines, markers, joins between rectangles and data labels.
 */
public final class ChartRenderer implements Drawable2, Decoder, Callback, Styleable, Clickable, Registry, Listener {
   public static ChartRenderer current;
   public static final ChartRenderer INSTANCE = new ChartRenderer();
   public static final AxisHelper AXIS_HELPER = new AxisHelper();
   public static final LineStyle LINE_STYLE = new LineStyle(1);
   public static final ChartRenderer DEFAULT = new ChartRenderer();
   public static final SplitStyle SPLIT_STYLE = new SplitStyle(0);
   public static final MarkerStyle MARKER_STYLE = new MarkerStyle(1);
   public static final ChartRenderer SHARED = new ChartRenderer();
   public static final ChartRenderer PRIMARY = new ChartRenderer();
   public static final ChartRenderer SECONDARY = new ChartRenderer();
   public static final int[] EMPTY_INTS = new int[0];
   public static final Object[] EMPTY_OBJECTS = new Object[0];

   public static void drawPolyline(BaseDrawingContext context, StrokeStyle stroke, ArrayList points, IntRect bounds, int start, int end, ArrayList skipped, Sprite sprite) {
      // With fewer than 3 points there is no inside/outside splitting. A muted sprite draws
      // through renderItemRange with its costumes.
      if (points.size() < 3) {
         FloatPoint[] array = listToArray(points);
         if (!sprite.muted) {
            if (array.length <= 2) {
               context.strokePolygon(stroke, array);
            } else {
               context.drawSmoothCurve(stroke, array, 0.5F);
            }
         } else {
            renderItemRange(context, sprite.costumes, array, 0.5F, start, end, skipped);
         }
      } else {
         ArrayList segment = new ArrayList();
         int index = start;
         boolean insideSeen = false;
         boolean outsideSeen = false;

         for(int k = 0; k < points.size(); ++k) {
            FloatPoint point = (FloatPoint)points.get(k);
            ListUtil.add(point, segment);
            if (segment.size() != 1) {
               // Each point after a segment's first moves index past any indices listed in
               // skipped, so index follows the source position of the newest point. The first
               // point of a segment sets start instead.
               do {
                  ++index;
               } while(skipped.contains(index));
            } else {
               start = index;
            }

            // Skip points where the slope jumps sharply compared with the previous step.
            if (segment.size() >= 3) {
               FloatPoint first = (FloatPoint)RecordUtil.fromEnd(segment, 3);
               FloatPoint second = (FloatPoint)RecordUtil.fromEnd(segment, 2);
               float secondY = second.y;
               float rise = secondY - first.y;
               float secondX = second.x;
               float slope = rise / (secondX - first.x);
               float nextRise = point.y - secondY;
               float nextSlope = nextRise / (point.x - secondX);
               Math.abs(Math.abs(nextSlope) - Math.abs(slope));
               // The point stays in the segment either way; continue only skips the inside/outside
               // tracking below. Only a steep step reaches that tracking. With a previous rise of
               // 1, a step of dx 1 and dy 10 gives nextSlope 10 and a rise ratio of 10, so that
               // point is tested.
               if (Math.abs(nextSlope) < 2.0F || nextRise / rise < 8.0F) {
                  continue;
               }
            }

            boolean inside = androidx.activity.n_2.n(point, bounds);
            if (inside) {
               if (outsideSeen) {
                  // splitIndex is the position of the point just before the current one, where a
                  // run of outside points turns back inside.
                  int splitIndex = segment.size() - 1 - 1;

                  while(true) {
                     ++k;
                     if (k >= points.size()) {
                        break;
                     }

                     FloatPoint next = (FloatPoint)points.get(k);
                     if (!androidx.activity.n_2.n(next, bounds)) {
                        break;
                     }

                     ListUtil.add(next, segment);
                  }

                  // Step back so the outer loop's ++k revisits the first point that failed the
                  // test instead of dropping it.
                  --k;
                  split: {
                     if (segment.size() != 2 && splitIndex != 0) {
                        if (segment.size() <= 2) {
                           break split;
                        }

                        // Head and tail both hold the point at splitIndex, so the two drawn pieces
                        // meet. The head uses the fixed 0.5 tension; only the tail gets the
                        // adaptive one.
                        int headLength = splitIndex + 0 + 1;
                        FloatPoint[] head = new FloatPoint[headLength];
                        MathUtil.fillZero(head);

                        for(int j = 0; j <= splitIndex; ++j) {
                           head[j + 0] = (FloatPoint)segment.get(j);
                        }

                        if (!sprite.muted) {
                           if (headLength <= 2) {
                              context.strokePolygon(stroke, head);
                           } else {
                              context.drawSmoothCurve(stroke, head, 0.5F);
                           }
                        } else {
                           renderItemRange(context, sprite.costumes, head, 0.5F, start, start + splitIndex, skipped);
                        }

                        int last = segment.size() - 1;
                        FloatPoint[] tail = new FloatPoint[last - splitIndex + 1];
                        MathUtil.fillZero(tail);

                        for(int j = splitIndex; j <= last; ++j) {
                           tail[j - splitIndex] = (FloatPoint)segment.get(j);
                        }

                        drawAdaptiveCurve(context, stroke, tail, start + splitIndex, index, skipped, sprite);
                     } else {
                        drawAdaptiveCurve(context, stroke, listToArray(segment), start, index, skipped, sprite);
                     }

                     segment.clear();
                     ListUtil.add(point, segment);
                     start = index;
                     insideSeen = false;
                     outsideSeen = false;
                  }
               }
            } else if (insideSeen) {
               drawAdaptiveCurve(context, stroke, listToArray(segment), start, index, skipped, sprite);
               segment.clear();
               // The current point already ends the flushed piece, and reusing it as the first
               // point of the next piece keeps the line unbroken.
               ListUtil.add(point, segment);
               start = index;
               insideSeen = false;
               outsideSeen = false;
            }

            if (inside) {
               insideSeen = true;
            } else {
               outsideSeen = true;
            }
         }

         // A segment whose last tested point was inside gets the adaptive tension; otherwise the
         // fixed 0.5 is used.
         if (segment.size() > 1) {
            FloatPoint[] array = listToArray(segment);
            if (insideSeen) {
               drawAdaptiveCurve(context, stroke, array, start, index, skipped, sprite);
            } else if (!sprite.muted) {
               if (array.length <= 2) {
                  context.strokePolygon(stroke, array);
               } else {
                  context.drawSmoothCurve(stroke, array, 0.5F);
               }
            } else {
               renderItemRange(context, sprite.costumes, array, 0.5F, start, index, skipped);
            }
         }
      }

   }

   public static void drawAdaptiveCurve(BaseDrawingContext context, StrokeStyle stroke, FloatPoint[] points, int start, int end, ArrayList skipped, Sprite sprite) {
      float maxX = 0.0F;
      float maxY = 0.0F;
      float minY = 0.0F;
      float minX = 0.0F;

      // Bounds are seeded from the first point, and an empty array leaves both spans at 0.
      for(int k = 0; k < points.length; ++k) {
         if (k == 0) {
            FloatPoint point = points[k];
            minX = point.x;
            maxY = point.y;
            minY = maxY;
            maxX = minX;
         } else {
            FloatPoint point = points[k];
            float x = point.x;
            if (x < minX) {
               minX = x;
            }

            if (x > maxX) {
               maxX = x;
            }

            float y = point.y;
            if (y < minY) {
               minY = y;
            }

            if (y > maxY) {
               maxY = y;
            }
         }
      }

      // Lower the curve tension for points spread over a large range.
      int digits = MathUtil.digitCount(maxX - minX);
      int digitsY = MathUtil.digitCount(maxY - minY);
      if (digits <= digitsY) {
         digits = digitsY;
      }

      // The wider of the x and y spans decides. Tension is 0.3 up to 4 digits and drops tenfold
      // for each extra digit, so 5 digits gives 0.03 and 6 digits gives 0.003.
      float tension = digits > 4 ? 0.3F * (float)Math.pow(10.0D, (double)(4 - digits)) : 0.3F;
      if (!sprite.muted) {
         if (points.length <= 2) {
            context.strokePolygon(stroke, points);
         } else {
            context.drawSmoothCurve(stroke, points, tension);
         }
      } else {
         renderItemRange(context, sprite.costumes, points, tension, start, end, skipped);
      }

   }

   public static void drawConnector(BaseDrawingContext context, ArrayList points, SheetObject item) {
      if (points.size() == 2) {
         androidx.activity.n_2.l(context, (FloatPoint)points.get(0), (FloatPoint)points.get(1), item.evaluator);
      } else {
         Path2 path = new Path2();
         path.setPoints(listToArray(points));
         StrokeStyle stroke = androidx.activity.n_2.g(item.evaluator);

         // The stroke is disposed even if drawCurve throws.
         try {
            context.drawCurve(stroke, path);
         } finally {
            stroke.dispose();
         }
      }

   }

   public static void drawSeries(BaseDrawingContext context, Sprite sprite, ArrayList points, ArrayList indices, StrokeStyle stroke, IntRect clipRect) {
      Rect2 clip = context.getClipBounds();

      // Drop points that lie outside the visible area.
      for(int k = 0; k < points.size(); ++k) {
         boolean outside = true;
         if (points.get(k) != null) {
            FloatPoint point = (FloatPoint)points.get(k);
            SheetObject item = sprite.costumes.getSheetObject((Integer)indices.get(k));
            if (item != null) {
               // item.format gets the unscaled position for every non-null point, including ones
               // nulled just below.
               item.format = new Rect2(point.x, point.y, 0.0F, 0.0F);
            }

            // Points are in units ten times those of the clip bounds, so x 250 is compared as 25
            // against clip.x through clip.x + width. Points on an edge count as inside.
            float scaledX = point.x / 10.0F;
            float scaledY = point.y / 10.0F;
            float left = clip.x;
            if (!(scaledX < left) && !(scaledX > left + clip.width)) {
               float top = clip.y;
               if (!(scaledY < top) && !(scaledY > top + clip.height)) {
                  outside = false;
               }
            }

            if (outside) {
               // This overwrites entries in the caller's list.
               points.set(k, (Object)null);
            }
         }
      }

      SheetObject previous = null;
      // Returning before saveState keeps saveState and restoreState paired.
      if (points.size() < 2) {
         return;
      }

      context.saveState();
      context.applyClipRect(clipRect);
      int type = sprite.typeCode;
      boolean keepHidden;
      // For these four type codes, hidden, not-available and disabled items still take part in the
      // line.
      if (type != 39 && type != 42 && type != 38 && type != 41) {
         keepHidden = false;
      } else {
         keepHidden = true;
      }

      if (sprite.flagged) {
         if (points.size() > 1) {
            points.get(0);
            ArrayList segment = new ArrayList();
            ArrayList skipped = new ArrayList();
            int start = 0;

            for(int k = 0; k < points.size(); ++k) {
               SheetObject item = sprite.costumes.getSheetObject((Integer)indices.get(k));
               if (k == points.size() - 1) {
                  int lastType = sprite.typeCode;
                  // For type codes 57 and 58 the last entry takes its item from index 0.
                  if (lastType == 57 || lastType == 58) {
                     item = sprite.costumes.getSheetObject(0);
                  }
               }

               // A missing item or null point ends the segment, and a segment with a single point
               // is dropped.
               if (item == null) {
                  if (segment.size() > 1) {
                     drawPolyline(context, stroke, segment, clipRect, start, k, skipped, sprite);
                  }

                  segment.clear();
                  skipped.clear();
               } else {
                  if (!keepHidden && (item.hidden || item.isNotAvailable() || item.disabled)) {
                     // A hidden item's index goes into skipped without ending the segment, so the
                     // line runs across it and drawPolyline steps past that index.
                     ListUtil.add(k, skipped);
                     continue;
                  }

                  if (points.get(k) != null) {
                     FloatPoint point = (FloatPoint)points.get(k);
                     FloatPoint last;
                     // A point within 0.5 in both x and y of the entry RecordUtil.fromEnd(segment, 1)
                     // returns flushes the segment and starts a new one from that point. skipped
                     // is kept.
                     if (segment.size() > 1
                             && Math.abs((last = (FloatPoint)RecordUtil.fromEnd(segment, 1)).x - point.x) < 0.5F && Math.abs(last.y - point.y) < 0.5F) {
                        drawPolyline(context, stroke, segment, clipRect, start, k, skipped, sprite);
                        segment.clear();
                        ListUtil.add(point, segment);
                     } else {
                        ListUtil.add(point, segment);
                        if (segment.size() == 1) {
                           start = k;
                        }
                     }
                  } else {
                     if (segment.size() > 1) {
                        drawPolyline(context, stroke, segment, clipRect, start, k, skipped, sprite);
                     }

                     segment.clear();
                     skipped.clear();
                  }
               }
            }

            if (segment.size() > 1) {
               drawPolyline(context, stroke, segment, clipRect, start, points.size() - 1, skipped, sprite);
            }
         }
      } else if (points.size() > 1) {
         ArrayList segment = new ArrayList();

         for(int k = 0; k < points.size(); ++k) {
            SheetObject item = sprite.costumes.getSheetObject((Integer)indices.get(k));
            if (item == null || keepHidden || !item.hidden && !item.isNotAvailable() && !item.disabled) {
               Object value = points.get(k);
               // Entries with negative x are passed over entirely: they neither join nor break the
               // segment.
               if (value == null || !(((FloatPoint)value).x < 0.0F)) {
                  if (value != null) {
                     ListUtil.add(value, segment);
                  }

                  previous = item;
                  break;
               }
            }
         }

         for(int k = 1; k < points.size(); ++k) {
            Object value = points.get(k);
            SheetObject item = sprite.costumes.getSheetObject((Integer)indices.get(k));
            if (k == points.size() - 1) {
               int lastType = sprite.typeCode;
               if (lastType == 57 || lastType == 58) {
                  item = sprite.costumes.getSheetObject(0);
               }
            }

            if ((item == null || keepHidden || !item.hidden && !item.isNotAvailable() && !item.disabled)
                    && (value == null || !(((FloatPoint)value).x < 0.0F))) {
               if (item != null && value != null) {
                  // When the evaluator changes, the run so far is drawn with the previous item's
                  // style and its last point carries over, so the next run starts where this one
                  // ended.
                  if (previous != null && !previous.evaluator.equalsTo(item.evaluator) && segment.size() > 1) {
                     new Path2();
                     simplifyAndDrawPath(context, listToArray(segment), previous, clipRect);
                     FloatPoint last = (FloatPoint)segment.get(segment.size() - 1);
                     segment.clear();
                     ListUtil.add(last, segment);
                  }

                  ListUtil.add(value, segment);
               } else {
                  // A null item or null point ends the run here.
                  if (segment.size() > 1) {
                     new Path2();
                     simplifyAndDrawPath(context, listToArray(segment), previous, clipRect);
                  }

                  segment.clear();
               }

               previous = item;
            }
         }

         if (segment.size() > 1) {
            new Path2();
            simplifyAndDrawPath(context, listToArray(segment), previous, clipRect);
         }
      }

      context.restoreState();
   }

   public static void drawMarkers(BaseDrawingContext context, Sprite sprite, ArrayList points, IntRect bounds) {
      int x = bounds.x;
      int y = bounds.y;
      int width = bounds.width;
      int height = bounds.height;
      // Bounds widen by 1 on each side, so x 10 with width 100 accepts marker x from 9 to 111.
      int left = x - 1;
      int top = y - 1;
      int areaWidth = width + 2;
      int areaHeight = 2 + height;

      for(int k = 0; k < points.size(); ++k) {
         Object value = points.get(k);
         if (value != null) {
            // The item is looked up by list position k, not through an index list.
            SheetObject item = sprite.costumes.getSheetObject(k);
            FloatPoint point = (FloatPoint)value;
            float pointX = point.x;
            if (!(pointX < (float)left)) {
               float pointY = point.y;
               if (!(pointY < (float)top) && !(pointX > (float)(left + areaWidth)) && !(pointY > (float)(top + areaHeight)) && item.calcHandler.isActive()) {
                  ShapeState4 state = item.calcHandler;
                  MarkerRenderer.drawMarker(context, point.x, point.y, state, state.zOrder, false);
               }
            }
         }
      }

   }

   public static void drawJoin(BaseDrawingContext context, Sprite sprite, ArrayList[] previous, ArrayList current) {
      // previous is a one-element holder carried across calls. Each list holds a Rect2, then a
      // Boolean that picks the top edge when true and the bottom edge otherwise.
      if (previous[0].size() > 0 && current.size() > 0 && sprite.loopEnabled) {
         Rect2 previousRect = (Rect2)previous[0].get(0);
         boolean previousTop = (Boolean)previous[0].get(1);
         Rect2 currentRect = (Rect2)current.get(0);
         boolean currentTop = (Boolean)current.get(1);
         float previousX = previousRect.x;
         float currentX = currentRect.x;
         FloatPoint from;
         FloatPoint to;
         // When the previous rectangle starts left of the current one, the join runs from its
         // right edge to the current left edge; otherwise it runs from its left edge to the
         // current right edge.
         if (previousX < currentX) {
            if (previousTop) {
               from = new FloatPoint(previousX + previousRect.width, previousRect.y);
            } else {
               from = new FloatPoint(previousX + previousRect.width, previousRect.y + previousRect.height);
            }

            float toY = currentTop ? currentRect.y : currentRect.y + currentRect.height;
            to = new FloatPoint(currentX, toY);
         } else {
            if (previousTop) {
               from = new FloatPoint(previousX, previousRect.y);
            } else {
               from = new FloatPoint(previousX, previousRect.y + previousRect.height);
            }

            float toX;
            float toY;
            if (currentTop) {
               toX = currentX + currentRect.width;
               toY = currentRect.y;
            } else {
               toX = currentX + currentRect.width;
               toY = currentRect.y + currentRect.height;
            }

            to = new FloatPoint(toX, toY);
         }

         androidx.activity.n_2.l(context, from, to, sprite.penSet);
      }

      // An empty current leaves the last non-empty one in place for the next join.
      if (current.size() > 0) {
         previous[0] = current;
      }

   }

   public static void drawDataLabel(BaseDrawingContext context, ZoomView view, int seriesIndex, int pointIndex, FloatPoint point, int mode) {
      NodeCollection nodes = view.owner.nodes;
      Sprite sprite = nodes.getNodeAt(seriesIndex);
      SheetObject item = sprite.costumes.getSheetObject(pointIndex);
      TextBox label = item.dataHandler;
      Size3 size = SheetChartRenderer.measureCellContent(context, view, nodes, seriesIndex, pointIndex, mode);
      float offset = 4.0F;
      int type = sprite.typeCode;
      if (type != 12 && type != 13) {
         if (item.calcHandler.getIndex() != 1) {
            // The offset adds half the zOrder, truncated, so zOrder 7 gives 4 + 3 = 7. Type codes
            // 12 and 13 add half the row height instead.
            offset = 4.0F + (float)((int)(item.calcHandler.zOrder / 2.0F));
         }
      } else {
         offset = 4.0F + item.rowHeight / 2.0F;
      }

      int position = label.getLabelPosition();
      // Position 9 is replaced by a value taken from the series type code before placement.
      if (position == 9) {
         position = SheetChartRenderer.getFieldByteSize(((Sprite)nodes.getItem(seriesIndex)).typeCode);
      }

      float left;
      float top;
      // Position 1 centres the label on the point, 5 puts it above, 6 below and 7 to the left; any
      // other value puts it to the right. Above and below add a gap of 3 beyond the offset, and
      // indented labels move 3 further out.
      if (position != 1) {
         if (position != 5) {
            if (position != 6) {
               if (position != 7) {
                  left = point.x + offset;
                  top = point.y - size.height / 2.0F;
                  if (label.indented) {
                     left += 3.0F;
                  }
               } else {
                  left = point.x - size.width - offset;
                  top = point.y - size.height / 2.0F;
                  if (label.indented) {
                     left -= 3.0F;
                  }
               }
            } else {
               left = point.x - size.width / 2.0F;
               top = 3.0F + (point.y + offset);
            }
         } else {
            left = point.x - size.width / 2.0F;
            top = point.y - size.height - offset - 3.0F;
         }
      } else {
         left = point.x - size.width / 2.0F;
         top = point.y - size.height / 2.0F;
      }

      LayoutElement layout = label.layout;
      int precision = MathUtil.precision;
      int width = (int)Math.ceil((double)size.width);
      int height = (int)Math.ceil((double)size.height);
      // Adding 0.5 before the int cast rounds halves up only for non-negative values; the cast
      // truncates toward zero, so -2.3 becomes -1.
      layout.bounds = new IntRect((int)((double)left + 0.5D), (int)((double)top + 0.5D), width, height);
      label.layout.layout();
      SheetChartRenderer.refreshCellStyle(sprite.style, seriesIndex, pointIndex);
      SheetChartRenderer.drawCellAt(context, view, nodes, seriesIndex, pointIndex, label.layout.cellRect);
   }
}
