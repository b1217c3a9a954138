/*
 * Builds a drawable outline from a command string and resolves the numeric expressions its
 * operands use. getPathData splits spec into command segments, and parseSegment turns each operand
 * into a shared value term. A second pass drives the shape builder with lines, cubic pieces and
 * arcs, then copies the builder's finished ring into the memoized pathList. createPath walks the
 * entries of that list into a Path2 and applies flip, scale and offset. evaluateFloat resolves '$'
 * constants, references and '?' named formulas; each formula is compiled once into a postfix
 * program, run on a value stack, and its result cached in resolvedValues, which every rebuild of
 * pathList replaces.
 */
package app.shape;

import androidx.activity.k_2;
import androidx.appcompat.widget.q_2;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.StringBuilders;
import app.chart.math.MixedHelpers;
import app.export2.BinaryUtils;
import app.chart2.PieChartRenderer;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.paint.Path2;
import app.paint.Transform;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import app.parse.IntParser;
import app.util.StringUtil;
import app.util.StringUtil2;

/**
 * Shape whose outline is described by a command string (M, L, C, Z, ...).
 * Command operands may be numbers, references or named formulas.
 */
public final class PathDataShape extends ShapeStyle {
  public String pathText = null;
  /**
   * Named formulas keyed by their name without the leading '?'; evaluateFloat looks a name up here
   * only when resolvedValues has no value for it.
   */
  public HashMap ruleMap = new HashMap();
  /**
   * Values addressed by the integer that follows '$' in an operand; each is read through
   * BinaryUtils.toFloat.
   */
  public ArrayList constants = new ArrayList();
  /**
   * Cache of evaluated formula results keyed by name without '?'. Failed formulas are cached as 0.
   * getPathData swaps in a new map on every rebuild, so cached values last only as long as one
   * pathList.
   */
  public HashMap resolvedValues = new HashMap();
  /**
   * Created on demand by getState; isEnabled reads it without creating it.
   */
  public PlotSettings state;
  /**
   * Parsed segments in spec order. parseSegment appends to it, so it must already exist, which
   * getPathData ensures before splitting.
   */
  public ArrayList pathSegments;
  /**
   * Maps operand text to its term, so equal operand strings in different segments share one term
   * object. Unresolvable operands are never stored and are re-examined each time they appear.
   */
  public HashMap tokenCache;
  /**
   * Memoized result of getPathData; while it is non-null the spec is not parsed again.
   */
  public TypedList2 pathList;
  public String label;
  public ArrayList pendingValues = new ArrayList();

  /**
   * Entries are skipped when scaleToFit is set and the entry is not active, or when scaleToVisible
   * is set and it is not enabled. The transform is rebuilt for every entry that is kept, but it is
   * applied to the whole path only once after the loop, using the values from the last kept entry.
   * If no entry is kept, the path comes back untransformed.
   */
  @Override
  public final Path2 createPath(Rect2 localRect, boolean scaleToFit, boolean scaleToVisible) {
    Path2 path = new Path2();
    Transform tform = null;
    for (PageState page : (Iterable<PageState>) getPathData()) {
      if (scaleToFit && !page.active || scaleToVisible && !page.enabled) {
        continue;
      }
      FloatPoint origin = page.region;
      // The cursor is a copy of the region point, so moving it never changes the entry's stored
      // origin.
      FloatPoint cursor = new FloatPoint(origin.x, origin.y);
      path.startFigure();
      // An entry with no source gets an empty list and so contributes only an empty figure.
      if (page.source == null) {
        page.source = new RawRecordList(0);
      }

      for (Object o : page.source.items) {
        FloatPoint v;
        // Line item: straight line from the cursor to the item's point, which becomes the new
        // cursor.
        if (o instanceof ParagraphHolder) {
          ParagraphHolder paraholder = (ParagraphHolder) o;
          v = paraholder.style;
          path.addLine(cursor, v);
          cursor = v;
        } else if (o instanceof CurveSegment) {
          CurveSegment curveholder = (CurveSegment) o;
          FloatPoint start = curveholder.startPoint;
          // Arcs with a zero or negative width or height add nothing and leave the cursor where it
          // was.
          if (curveholder.strokeStyle.width > 0.0F && curveholder.strokeStyle.height > 0.0F) {
            path.addArc(start.x, start.y, curveholder.strokeStyle.width, curveholder.strokeStyle.height, curveholder.startWidth, curveholder.endWidth);
            cursor = curveholder.endPoint;
          }
        } else if (o instanceof BorderSet) {
          BorderSet bscort = (BorderSet) o;
          FloatPoint vr = bscort.leftBorder;
          FloatPoint br = bscort.rightBorder;
          v = bscort.topBorder;
          // The cubic is emitted with topBorder as both its end points and the two other borders
          // as control points, and the cursor moves to topBorder.
          path.addBezier(v, vr, br, v);
          cursor = v;
        } else {
          FloatPoint[] vertexHolder;
          if (o instanceof PolylineSegment) {
            vertexHolder = ((PolylineSegment) o).vertices;
            // Each vertex extends a polyline from the previous one; e.g. cursor (0,0) and vertices
            // (1,0),(1,1) give two lines ending with the cursor at (1,1).
            for (FloatPoint vertex : vertexHolder) {
              path.addLine(cursor, vertex);
              cursor = vertex;
            }
          } else if (o instanceof StyleArrayHolder) {
            StyleArrayHolder pvstyle = (StyleArrayHolder) o;
            // The cursor is prepended so the Bezier chain continues from the current point; three
            // stored points become a four-point array.
            vertexHolder = new FloatPoint[pvstyle.styles.length + 1];
            vertexHolder[0] = cursor;

            for (int vsi = 0; vsi < pvstyle.styles.length; ++vsi) {
              vertexHolder[vsi + 1] = pvstyle.styles[vsi];
            }

            path.addBeziers(vertexHolder);
            cursor = vertexHolder[vertexHolder.length - 1];
          } else if (o instanceof PointElement) {
            // Move-only item: the cursor jumps without drawing anything.
            PointElement raw = (PointElement) o;
            v = raw.point;
            cursor = v;
          } else if (o instanceof ArrayAttribute) {
            ArrayAttribute arr = (ArrayAttribute) o;
            // Only the last item moves the cursor and nothing is drawn; the items array must not
            // be empty.
            cursor = arr.items[arr.items.length - 1];
          }
        }
      }

      // dirty is set by a 'Z' command while the list is built, and it closes the figure here.
      if (page.dirty) {
        path.closeFigure();
      }

      q_2.q(path);
      tform = new Transform();
      // Flipping mirrors about the centre of bounds: translate to the centre, scale by -1 or 1,
      // translate back. E.g. bounds x=0 width=100 with flipX maps x=10 to 90.
      float centerX = this.bounds.x + this.bounds.width / 2.0F;
      float centerY = this.bounds.y + this.bounds.height / 2.0F;
      tform.translate(centerX, centerY);
      float flipx = this.flipX ? -1.0F : 1.0F;
      float flipy = this.flipY ? -1.0F : 1.0F;
      tform.scale(flipx, flipy);
      tform.translate(-centerX, -centerY);
      float sx = 1.0F;
      float sy = 1.0F;
      // Stretches the bounds size onto localRect; e.g. bounds 100x50 and a rect of 200x200 give
      // sx=2, sy=4. A zero-sized bounds leaves both factors at 1.
      if (this.bounds != null && this.bounds.width > 0.0F && this.bounds.height > 0.0F) {
        sx = localRect.width / this.bounds.width;
        sy = localRect.height / this.bounds.height;
        tform.scale(sx, sy);
      }

      // A stored transform replaces the offset step. Otherwise the rect origin is divided by the
      // scale factors, e.g. x=20 with sx=2 translates by 10.
      if (this.transform != null) {
        tform.multiply(this.transform, 0);
      } else {
        tform.translate(localRect.x / sx, localRect.y / sy);
      }

    }
    if (tform != null) {
      path.transform(tform);
    }
    return path;
  }

  @Override
  public final TypedList2 getPathData() {
    // An empty spec yields a new empty list on every call and replaces any earlier list.
    if (StringUtil.isEmpty(this.spec)) {
      this.pathList = new TypedList2(1);
      return this.pathList;
    }
    if (this.pathList == null) {
      // A rebuild starts from fresh segments, a fresh operand cache and a fresh formula-result
      // cache.
      this.pathSegments = new ArrayList();
      this.tokenCache = new HashMap();
      this.pathList = new TypedList2(1);
      this.resolvedValues = new HashMap();
      String text = this.spec;
      if (!StringUtil.isEmpty(text)) {
        // A segment starts at a command letter that follows whitespace.
        boolean afterSpace = true;
        int start = -1;

        for (int i = 0; i < text.length(); ++i) {
          char ch = text.charAt(i);
          if (afterSpace && (ch == 'M' || ch == 'L' || ch == 'C' || ch == 'Z' || ch == 'N' || ch == 'F' || ch == 'S' || ch == 'T' || ch == 'U' || ch == 'A' || ch == 'B' || ch == 'W' || ch == 'V' || ch == 'X' || ch == 'Y' || ch == 'Q')) {
            // Each new command letter ends the previous segment; any text before the first command
            // letter is dropped.
            if (start != -1) {
              this.parseSegment(text.substring(start, i));
            }

            start = i;
          }

          afterSpace = Character.isWhitespace(ch);
        }

        // Flushes the final segment, which no following letter closes.
        if (start != -1 && start < text.length()) {
          this.parseSegment(text.substring(start));
        }

        // pathPoint is the start of the current figure and lastPoint the current point. pos 0
        // means no figure is open. canCurve and canSmooth are passed to startFigure; F and S clear
        // them, N and Z set them again.
        FloatPoint pathPoint = FloatPoint.zero();
        FloatPoint lastPoint = FloatPoint.zero();
        int pos = 0;
        boolean canCurve = true;
        boolean canSmooth = true;

        segments:
        for (PathSegment segment : (ArrayList<PathSegment>) this.pathSegments) {
          ArrayList xyList = new ArrayList();
          int sc = segment.operands.size();

          // Operands are paired into points; an odd trailing operand is ignored and a null term
          // reads as 0. E.g. "L 1 2 3" gives the single point (1,2).
          for (int n = 0; n < sc - 1; n += 2) {
            FloatPoint gp = new FloatPoint();
            ValueTerm termX = (ValueTerm) segment.operands.get(n);
            ValueTerm termY = (ValueTerm) segment.operands.get(n + 1);
            gp.x = termX == null ? 0.0F : termX.value();
            gp.y = termY == null ? 0.0F : termY.value();
            xyList.add(gp);
          }

          // Number of points each repetition of the command consumes.
          int groupSize;
          // A, B, V and W take four points per arc, C, T and U take three, Q takes two, and every
          // other command takes single points.
          switch (segment.type) {
            case 'A':
            case 'B':
            case 'V':
            case 'W':
              groupSize = 4;
              break;
            case 'C':
            case 'T':
            case 'U':
              groupSize = 3;
              break;
            case 'Q':
              groupSize = 2;
              break;
            default:
              groupSize = 1;
          }

          // If the point count is not a whole number of groups, the segment gets no points at all;
          // e.g. a C with four points draws nothing.
          FloatPoint[] xyPoints = xyList.size() % groupSize != 0 ? new FloatPoint[0] : ShapeStyle.toPointArray(xyList);

          switch (segment.type) {
            case 'A':
            case 'B':
            case 'V':
            case 'W': {
              // A and W first draw a line to the arc's start point; V and W sweep clockwise.
              boolean lineToStart = segment.type == 'A' || segment.type == 'W';
              boolean clockwise = segment.type == 'V' || segment.type == 'W';
              if (pos == 0) {
                this.startFigure(pathPoint, canCurve, canSmooth);
                pos = 1;
              }

              // Each group is: one corner of the ellipse box, the opposite corner, a point giving
              // the start direction, and a point giving the end direction, which also becomes the
              // current point.
              for (int n = 0; n + 3 < xyPoints.length; n += 4) {
                FloatPoint start1 = xyPoints[n];
                FloatPoint middle = xyPoints[n + 1];
                FloatPoint end1 = xyPoints[n + 2];
                lastPoint = xyPoints[n + 3];
                float left = start1.x;
                float aw = middle.x - left;
                float top = start1.y;
                float ah = middle.y - top;
                float bottom = ah + top;
                // Normalizes the box so left and top are minima and the sizes are positive; e.g.
                // corners (10,0) and (0,20) give left 0, width 10.
                if (left + aw < left) {
                  left = left + aw;
                  aw = Math.abs(aw);
                }

                if (bottom < top) {
                  ah = Math.abs(ah);
                  top = bottom;
                }

                float aw2 = aw / 2.0F;
                float ah2 = ah / 2.0F;
                float cx = left + aw2;
                float cy = top + ah2;
                // Angles are measured from the box centre and folded into [0, 2π), then mirrored
                // as 2π minus the angle. A start point straight right of the centre therefore
                // gives startAngle2 = 2π.
                double startAngle = Math.atan2(end1.y - cy, end1.x - cx);
                if (startAngle < 0.0) {
                  startAngle += 6.283185307179586;
                }

                float startAngle2 = (float) (6.283185307179586 - startAngle);
                double endAngle = Math.atan2(lastPoint.y - cy, lastPoint.x - cx);
                if (endAngle < 0.0) {
                  endAngle += 6.283185307179586;
                }

                float endAngle2 = (float) (6.283185307179586 - endAngle);
                // Clockwise sweeps are made non-positive by subtracting a full turn when needed,
                // and counter-clockwise sweeps positive by wrapping. E.g. counter-clockwise from
                // 3π/2 to π/2 gives 2π - π = π.
                float sweepAngle = endAngle2 - startAngle2;
                if (clockwise) {
                  if (endAngle2 > startAngle2) {
                    sweepAngle -= 6.2831855F;
                  }
                } else if (startAngle2 > endAngle2) {
                  sweepAngle = 6.2831855F - (startAngle2 - endAngle2);
                }

                double angle = startAngle2;
                // Point on the ellipse at the start angle. sin(2π - a) equals -sin(a), which
                // undoes the mirroring for the y coordinate.
                FloatPoint pathp = new FloatPoint(aw2 * (float) Math.cos(angle) + cx,
                    ah2 * (float) Math.sin(6.283185307179586 - angle) + cy);
                if (lineToStart) {
                  this.addPoint(pathp);
                }

                // Both angles go to addArc as negated degrees, matching the mirrored direction.
                float startDegrees = -(float) PieChartRenderer.radToDeg(angle);
                float sweepDegrees = -(float) PieChartRenderer.radToDeg(sweepAngle);
                this.addArc(start1, lastPoint, new Size3(aw, ah), startDegrees, sweepDegrees);
              }
              break;
            }
            case 'C':
              if (pos == 0) {
                this.startFigure(pathPoint, canCurve, canSmooth);
                pos = 1;
              }

              // Each full triple adds one cubic piece through the builder (segment type 7) and
              // leaves the current point on its third point.
              for (int n = 0; n + 2 < xyPoints.length; n += 3) {
                FloatPoint p1 = xyPoints[n];
                FloatPoint p2 = xyPoints[n + 1];
                FloatPoint p3 = xyPoints[n + 2];
                ShapeBuilder builder = this.getBuilder();
                builder.beginSegment(7);
                builder.points.add(p1);
                builder.points.add(p2);
                builder.points.add(p3);
                lastPoint = xyPoints[n + 2];
              }
              break;
            case 'F':
              // F and S only change flags that later startFigure calls receive; they draw nothing.
              canCurve = false;
              break;
            case 'L':
              // Lines continue the open figure, or open one at pathPoint first.
              if (pos == 0) {
                this.startFigure(pathPoint, canCurve, canSmooth);
                pos = 1;
              }

              for (FloatPoint gp : xyPoints) {
                lastPoint = gp;
                this.addPoint(gp);
              }
              break;
            case 'M': {
              // A move with no complete point ends the whole pass, so all later segments are
              // ignored.
              if (xyPoints.length == 0) {
                break segments;
              }

              FloatPoint first = xyPoints[0];
              // The first point opens a figure only when none is open; the remaining points become
              // lines. E.g. "M 0 0 10 10" starts at (0,0) and draws a line to (10,10). pathPoint
              // records where a later Z returns.
              if (pos == 0) {
                this.startFigure(first, canCurve, canSmooth);
                pos = 1;
              }

              for (int n = 1; n < xyPoints.length; ++n) {
                this.addPoint(xyPoints[n]);
              }

              lastPoint = xyPoints[xyPoints.length - 1];
              pathPoint = first;
              break;
            }
            case 'N':
              // Resets the flags and pos so the next drawing command starts a new figure.
              canCurve = true;
              pos = 0;
              canSmooth = true;
              break;
            case 'S':
              canSmooth = false;
              break;
            case 'T':
            case 'U': {
              boolean lineToStart = segment.type == 'T';
              if (pos == 0) {
                this.startFigure(pathPoint, canCurve, canSmooth);
                pos = 1;
              }

              // Each triple is: the point that becomes current, the radii, and the start (x) and
              // end (y) angles in degrees. The radii times cos and sin of the start angle give
              // both the offset to the arc's start point and the size handed to addArc.
              for (int n = 0; n + 2 < xyPoints.length; n += 3) {
                lastPoint = xyPoints[n];
                FloatPoint radii = xyPoints[n + 1];
                FloatPoint angles = xyPoints[n + 2];
                Size3 vstrokeStyle = new Size3(radii.x * (float) Math.cos(angles.x * Math.PI / 180.0),
                    radii.y * (float) Math.sin(angles.x * Math.PI / 180.0));
                FloatPoint pointer = new FloatPoint(lastPoint.x + vstrokeStyle.width, lastPoint.y + vstrokeStyle.height);
                float startAngle2 = angles.x;
                float endAngle2 = angles.y;
                float sweepAngle2 = endAngle2 - startAngle2;
                // Wraps a decreasing angle pair into a positive sweep; e.g. start 270 and end 90
                // give 360 - 180 = 180.
                if (startAngle2 > endAngle2) {
                  sweepAngle2 = 360.0F - (startAngle2 - endAngle2);
                }

                // T draws a line to the arc start first; U does not.
                if (lineToStart) {
                  this.addPoint(pointer);
                }

                this.addArc(pointer, lastPoint, vstrokeStyle, angles.x, sweepAngle2);
              }
              break;
            }
            case 'X': {
              if (pos == 0) {
                this.startFigure(pathPoint, canCurve, canSmooth);
                pos = 1;
              }

              // Quarter arcs, the first one starting vertically, then alternating.
              boolean vertical = true;
              // The start angle comes from the leg direction and the sign of dx or dy, and the
              // sweep is ±90 from the sign of dx*dy. The box is twice the leg sizes. E.g. from
              // (0,0) to (10,20) on a vertical leg: srx 270, sweep 90, box 20x40.
              for (FloatPoint point : xyPoints) {
                float dx = point.x - lastPoint.x;
                float dy = point.y - lastPoint.y;
                float srx = -(vertical ? (dy > 0.0F ? 90 : 270) : (dx < 0.0F ? 0 : 180));
                float product = dx * dy;
                float irx = -((vertical ? product < 0.0F : product > 0.0F) ? 90 : -90);
                Size3 vstyle = new Size3(Math.abs(dx) * 2.0F, Math.abs(dy) * 2.0F);
                FloatPoint localPoint = new FloatPoint(lastPoint.x, lastPoint.y);
                if (srx < 0.0F) {
                  srx += 360.0F;
                }

                // Shifts the box origin so that the point at the start angle sits on lastPoint; in
                // the example above the 270 case moves x by half the width, giving (-10,0).
                if (srx == 0.0F) {
                  localPoint.x -= vstyle.width;
                  localPoint.y -= vstyle.height / 2.0F;
                } else if (srx == 90.0F) {
                  localPoint.x -= vstyle.width / 2.0F;
                  localPoint.y -= vstyle.height;
                } else if (srx == 180.0F) {
                  localPoint.y -= vstyle.height / 2.0F;
                } else if (srx == 270.0F) {
                  localPoint.x -= vstyle.width / 2.0F;
                }

                this.addArc(localPoint, point, vstyle, srx, irx);
                vertical = !vertical;
                lastPoint = point;
              }
              break;
            }
            case 'Y': {
              if (pos == 0) {
                this.startFigure(pathPoint, canCurve, canSmooth);
                pos = 1;
              }

              // Quarter arcs, the first one starting horizontally, then alternating.
              boolean vertical = false;
              // Same construction as X, but the first leg is horizontal; e.g. dx < 0 gives a start
              // angle of 0, and dx > 0 gives 180.
              for (FloatPoint point : xyPoints) {
                float dx = point.x - lastPoint.x;
                float dy = point.y - lastPoint.y;
                int srx = -(vertical ? (dy > 0.0F ? 90 : 270) : (dx < 0.0F ? 0 : 180));
                float product = dx * dy;
                int irx = -((vertical ? product < 0.0F : product > 0.0F) ? 90 : -90);
                Size3 vstyle = new Size3(Math.abs(dx) * 2.0F, Math.abs(dy) * 2.0F);
                FloatPoint localPoint = new FloatPoint(lastPoint.x, lastPoint.y);
                if (srx < 0) {
                  srx += 360;
                }

                if (srx == 0) {
                  localPoint.x -= vstyle.width;
                  localPoint.y -= vstyle.height / 2.0F;
                } else if (srx == 90) {
                  localPoint.x -= vstyle.width / 2.0F;
                  localPoint.y -= vstyle.height;
                } else if (srx == 180) {
                  localPoint.y -= vstyle.height / 2.0F;
                } else if (srx == 270) {
                  localPoint.x -= vstyle.width / 2.0F;
                }

                this.addArc(localPoint, point, vstyle, srx, irx);
                vertical = !vertical;
                lastPoint = point;
              }
              break;
            }
            case 'Z': {
              ShapeBuilder builder = this.getBuilder();
              // The closed guard marks the shape dirty only once, however many Z commands follow.
              // createPath later reads dirty to close the figure.
              if (!builder.closed) {
                builder.shape.dirty = true;
                builder.closed = true;
              }
              // The current point returns to the figure start, and the next drawing command opens
              // a new figure.
              pos = 0;
              canCurve = true;
              canSmooth = true;
              lastPoint = pathPoint;
              break;
            }
            default:
              break;
          }
        }
      }

      // Finishes the builder. When it has produced a ring, the builder is fetched and finished
      // again, and the ring's entries are appended to pathList. Failures while reading the ring
      // are rethrown unchecked.
      ShapeBuilder segment = this.getBuilder();
      segment.finishShape();
      if (segment.ring != null) {
        RecordList2 target = this.pathList;
        segment = this.getBuilder();
        segment.finishShape();
        TypedList2 ring = segment.ring;
        ArrayList items = target.items;
        if (ring != null) {
          try {
            int count = ring.count();

            for (int n = 0; n < count; ++n) {
              items.add(ring.get(n));
            }
          } catch (Exception e) {
            throw new RuntimeException(e);
          }
        }
      }
    }

    return this.pathList;
  }

  /**
   * The first character picks the kind. '$' indexes constants, '?' names a formula, and anything
   * else is parsed as a number or else as a reference. Empty input and unknown formula names give
   * 0, and an unknown name is not cached.
   */
  public final float evaluateFloat(String expr) {
    if (StringUtil.isEmpty(expr)) {
      return 0.0F;
    }
    float v = 0.0F;
    char ch1 = expr.charAt(0);
    if (ch1 != '$') {
      if (ch1 != '?') {
        if (NumberFormatUtil.isValidNumber(expr)) {
          v = Float.parseFloat(expr);
        } else {
          v = new RefValue(this, RefValue.parseRef(expr)).value();
        }
      } else {
        String name = expr.substring(1);
        // A cached result is returned without evaluating the formula again.
        if (this.resolvedValues.containsKey(name)) {
          v = (Float) this.resolvedValues.get(name);
        } else if (this.ruleMap.containsKey(name)) {
          PathFormula fe = (PathFormula) this.ruleMap.get(name);
          evaluation:
          if (fe.argCount == 0) {
            int failure;
            failed:
            {
              // expectingOperand marks the formula as already compiled; the postfix program then
              // stays in operatorStack and outputQueue and is reused.
              if (!fe.expectingOperand) {
                PathFormula.Token[] tokens;
                if (StringUtil.isEmpty(fe.expression)) {
                  tokens = new PathFormula.Token[0];
                } else {
                  // Tokenizer states: 0 start, 1 end, 2 error, 3 integer part,
                  // 4 fraction, 5 exponent sign, 6 exponent digits, 8 identifier.
                  String source = MixedHelpers.concatChar(fe.expression, '\0');
                  ArrayList list = new ArrayList();
                  String current = "";
                  int state = 0;
                  int at = 0;
                  while (state != 2 && state != 1 && at < source.length()) {
                    char c = source.charAt(at);
                    if (state == 0) {
                      if (Character.isWhitespace(c)) {
                        at++;
                        continue;
                      }
                      // States 3 and 8 re-read the same character without advancing, so the digit
                      // or letter is consumed by its own state.
                      if (Character.isDigit(c)) {
                        state = 3;
                        continue;
                      }
                      if (c == '?' || c == '$' || Character.isLetter(c)) {
                        state = 8;
                        continue;
                      }
                      if (c == '.') {
                        current = StringBuilders.of(current).append(source.charAt(at)).toString();
                        at++;
                        state = 4;
                        continue;
                      }
                      if (c == '\0') {
                        state = 1;
                        continue;
                      }
                      if (PathFormula.operatorType(Character.toString(c)) != 0) {
                        at++;
                        list.add(new PathFormula.Token(2, Character.toString(c)));
                        continue;
                      }
                    } else if (state == 8) {
                      // Names take letters, digits, '?' and '$'; e.g. "?x1" is one name token. The
                      // '(' that makes a function token is left for state 0 to emit as an
                      // operator.
                      if (!(c == '?' || c == '$' || Character.isLetter(c)) && !Character.isDigit(c)) {
                        list.add(c == '(' ? new PathFormula.Token(4, current) : new PathFormula.Token(3, current));
                        state = 0;
                        current = "";
                        continue;
                      }
                      current = current + c;
                      at++;
                      continue;
                    } else if (state == 3) {
                      if (Character.isDigit(c)) {
                        current = current + c;
                        at++;
                        continue;
                      }
                      // Walks states 3, 4, 5 and 6 so that "1.5E-3" becomes a single number token.
                      if (c != '.') {
                        if (Character.toUpperCase(c) == 'E') {
                          current = current + 'E';
                          at++;
                          state = 5;
                          continue;
                        }
                        list.add(new PathFormula.Token(1, current));
                        state = 0;
                        current = "";
                        continue;
                      }
                      current = MixedHelpers.concatChar(current, '.');
                      at++;
                      state = 4;
                      continue;
                    } else if (state == 4) {
                      if (!Character.isDigit(c)) {
                        if (Character.toUpperCase(c) == 'E') {
                          current = current + 'E';
                          at++;
                          state = 5;
                          continue;
                        }
                        list.add(new PathFormula.Token(1, current));
                        state = 0;
                        current = "";
                        continue;
                      }
                      current = current + c;
                      at++;
                      continue;
                    } else if (state == 5) {
                      if (c == '+' || c == '-') {
                        current = current + c;
                        at++;
                        continue;
                      }
                      if (Character.isDigit(c)) {
                        state = 6;
                        continue;
                      }
                    } else if (state == 6) {
                      if (!Character.isDigit(c)) {
                        list.add(new PathFormula.Token(1, current));
                        state = 0;
                        current = "";
                        continue;
                      }
                      current = current + c;
                      at++;
                      continue;
                    } else {
                      continue;
                    }
                    state = 2;
                  }
                  int size = list.size();
                  tokens = new PathFormula.Token[size];
                  for (int n = 0; n < size; n++) {
                    tokens[n] = (PathFormula.Token) list.get(n);
                  }
                }

                boolean valid;
                if (tokens.length != 0) {
                  // Shift-reduce pass that turns the tokens into postfix operations.
                  Stack stack = new Stack();
                  Stack savedArgs = new Stack();
                  int argCounter = 1;
                  // One extra pass with an empty operator token acts as an end marker and forces
                  // the final reductions.
                  for (int t = 0; t <= tokens.length; t++) {
                    PathFormula.Token token = t < tokens.length ? tokens[t] : new PathFormula.Token(2, "");
                    int kind = token.kind;
                    if (kind == 0) {
                      break;
                    }
                    // Number values and names are stored by index; span kind 1 pushes a stored
                    // number and kind 2 resolves a stored name.
                    if (kind == 1) {
                      stack.push(token);
                      fe.operatorStack.add(Float.valueOf(token.kind == 1 ? Float.parseFloat(token.text) : 0.0F));
                      fe.outputQueue.add(new PathFormula.Span(1, fe.operatorStack.size() - 1));
                    }
                    if (kind == 4 || kind == 3) {
                      stack.push(token);
                      fe.operatorStack.add(token.text);
                      fe.outputQueue.add(new PathFormula.Span(2, fe.operatorStack.size() - 1));
                    }
                    // Seeing value, code 5, function token on top means an argument list has
                    // started, so the outer argument count is saved and restarted at 1.
                    if (kind == 2 && stack.size() >= 3) {
                      PathFormula.Token[] top = PathFormula.peekTop(stack);
                      if (!top[0].isOperator() && top[1].operatorCode() == 5 && top[2].kind == 4) {
                        savedArgs.push(argCounter);
                        argCounter = 1;
                      }
                    }
                    if (kind == 2) {
                      boolean reduced;
                      do {
                        // In these rules code 5 acts as an opening bracket, 6 as a closing one,
                        // and 7 as an argument separator. This step drops a separator and its
                        // value inside a call and counts one more argument.
                        if (stack.size() >= 5 && (token.operatorCode() == 6 || token.operatorCode() == 7)) {
                          PathFormula.Token[] top = PathFormula.peekTop(stack);
                          if (!top[0].isOperator() && top[1].operatorCode() == 7 && !top[2].isOperator()
                              && top[3].operatorCode() == 5 && top[4].kind == 4) {
                            stack.pop();
                            stack.pop();
                            argCounter++;
                            reduced = true;
                          } else {
                            reduced = false;
                          }
                        } else {
                          reduced = false;
                        }
                        if (!reduced && stack.size() >= 4) {
                          PathFormula.Token[] top = PathFormula.peekTop(stack);
                          // A complete call (function, open, value, close) collapses to its value
                          // and emits a call span with the argument count, then restores the outer
                          // count.
                          if (top[0].operatorCode() == 6 && !top[1].isOperator() && top[2].operatorCode() == 5
                              && top[3].kind == 4) {
                            stack.pop();
                            stack.pop();
                            stack.pop();
                            stack.pop();
                            stack.push(top[1]);
                            fe.outputQueue.add(new PathFormula.Span(3, argCounter));
                            argCounter = savedArgs.size() == 0 ? 0 : (Integer) savedArgs.pop();
                            reduced = true;
                          }
                        }
                        if (!reduced && stack.size() >= 3) {
                          PathFormula.Token[] top = PathFormula.peekTop(stack);
                          // Plain brackets around a value collapse to the value.
                          if (top[0].isOperator() && !top[1].isOperator() && top[2].isOperator()
                              && top[0].operatorCode() == 6 && top[2].operatorCode() == 5) {
                            stack.pop();
                            stack.pop();
                            stack.pop();
                            stack.push(top[1]);
                            reduced = true;
                          }
                        }
                        if (!reduced && stack.size() >= 3) {
                          PathFormula.Token[] top = PathFormula.peekTop(stack);
                          if (!top[2].isOperator() && !top[0].isOperator() && top[1].isOperator()
                              && token.operatorCode() != 5) {
                            // Precedence: 1,2 -> 3; 3 -> 5; 4 -> 6; 6,7 -> 0; others -> -1.
                            int topCode = top[1].operatorCode();
                            int topRank = topCode != 1 && topCode != 2
                                ? (topCode != 3 ? (topCode != 4 ? (topCode != 6 && topCode != 7 ? -1 : 0) : 6) : 5)
                                : 3;
                            int nextCode = token.operatorCode();
                            int nextRank = nextCode != 1 && nextCode != 2
                                ? (nextCode != 3 ? (nextCode != 4 ? (nextCode != 6 && nextCode != 7 ? -1 : 0) : 6) : 5)
                                : 3;
                            // Reduces value-operator-value when the stacked operator ranks at
                            // least as high as the incoming one. E.g. in "1+2*3", '*' does not
                            // reduce "1+2"; the end marker later reduces 2*3 first. Codes 1 to 4
                            // emit add, subtract, multiply and divide spans.
                            if (topRank >= nextRank) {
                              stack.pop();
                              stack.pop();
                              stack.pop();
                              stack.push(top[0]);
                              int code = top[1].operatorCode();
                              if (code == 1) {
                                fe.outputQueue.add(new PathFormula.Span(4, 0));
                              } else if (code == 2) {
                                fe.outputQueue.add(new PathFormula.Span(5, 0));
                              } else if (code == 3) {
                                fe.outputQueue.add(new PathFormula.Span(7, 0));
                              } else if (code == 4) {
                                fe.outputQueue.add(new PathFormula.Span(8, 0));
                              }
                              reduced = true;
                            }
                          }
                        }
                        // An operator followed by a sign and a value is unary: the sign is
                        // dropped, and a minus emits a negate span.
                        if (!reduced && token.operatorCode() != 5 && stack.size() >= 3) {
                          PathFormula.Token[] top = PathFormula.peekTop(stack);
                          if (!top[0].isOperator() && top[2].isOperator() && top[1].isOperator()
                              && (top[1].operatorCode() == 1 || top[1].operatorCode() == 2)) {
                            stack.pop();
                            stack.pop();
                            stack.push(top[0]);
                            if (top[1].operatorCode() == 2) {
                              fe.outputQueue.add(new PathFormula.Span(6, 0));
                            }
                            reduced = true;
                          }
                        }
                        // Same unary rule when the sign is the very first token.
                        if (!reduced && token.operatorCode() != 5 && stack.size() == 2) {
                          PathFormula.Token[] top = PathFormula.peekTop(stack);
                          if (!top[0].isOperator() && top[1].isOperator()
                              && (top[1].operatorCode() == 1 || top[1].operatorCode() == 2)) {
                            stack.pop();
                            stack.pop();
                            stack.push(top[0]);
                            if (top[1].operatorCode() == 2) {
                              fe.outputQueue.add(new PathFormula.Span(6, 0));
                            }
                            reduced = true;
                          }
                        }
                      } while (reduced);
                      stack.push(token);
                    }
                  }
                  fe.inFunction = false;
                  // Compilation succeeds only if the stack ends as exactly one value followed by
                  // the end marker; otherwise the partial program is discarded.
                  if (stack.size() == 2) {
                    PathFormula.Token[] top = PathFormula.peekTop(stack);
                    if (top[0].isOperator() && top[0].operatorCode() == 0 && !top[1].isOperator()) {
                      fe.inFunction = true;
                    }
                  }
                  if (!fe.inFunction) {
                    fe.operatorStack.clear();
                    fe.outputQueue.clear();
                  }
                  valid = fe.inFunction;
                } else {
                  valid = false;
                }

                if (!valid) {
                  failure = 1;
                  break failed;
                }

                fe.expectingOperand = true;
              }

              Stack stack2 = new Stack();
              // Runs the postfix program: span.start is the opcode and span.end its operand index
              // or argument count.
              if (fe.inFunction) {
                for (int n = 0; n < fe.outputQueue.size(); ++n) {
                  PathFormula.Span span2 = (PathFormula.Span) fe.outputQueue.get(n);
                  int arg = span2.end;
                  Object result;
                  switch (span2.start) {
                    case 1:
                      result = fe.operatorStack.get(arg);
                      break;
                    case 2: {
                      int functionId = 0;
                      String name2 = StringUtil2.asString(fe.operatorStack.get(arg));
                      // Names in FUNCTION_NAMES push a function id equal to their index plus one.
                      // Any other name is evaluated recursively through the owner, so formulas may
                      // use '$' constants, references or other '?' formulas.
                      switch (PathFormula.FUNCTION_NAMES.indexOf(name2)) {
                        case 0:
                          functionId = 1;
                          break;
                        case 1:
                          functionId = 2;
                          break;
                        case 2:
                          functionId = 3;
                          break;
                        case 3:
                          functionId = 4;
                          break;
                        case 4:
                          functionId = 5;
                          break;
                        case 5:
                          functionId = 6;
                          break;
                        case 6:
                          functionId = 7;
                          break;
                        case 7:
                          functionId = 8;
                          break;
                        case 8:
                          functionId = 9;
                          break;
                        case 9:
                          functionId = 10;
                          break;
                        default:
                          break;
                      }

                      if (functionId == 0) {
                        result = fe.owner.evaluateFloat(name2);
                      } else {
                        result = functionId;
                      }
                      break;
                    }
                    case 3: {
                      // A call with fewer stacked values than its argument count fails with code
                      // 3.
                      if (stack2.size() < arg) {
                        failure = 3;
                        break failed;
                      }

                      ArrayList args = new ArrayList();
                      // Popping into index 0 restores source order, so args.get(0) is the first
                      // argument; the function id lies beneath the arguments.
                      for (; arg > 0; --arg) {
                        args.add(0, (Float) stack2.pop());
                      }

                      float computed;
                      switch ((Integer) stack2.pop()) {
                        case 1:
                          computed = Math.abs(BinaryUtils.toFloat(args.get(0)));
                          break;
                        case 2:
                          computed = (float) Math.sqrt(BinaryUtils.toFloat(args.get(0)));
                          break;
                        case 3:
                          computed = (float) Math.sin(BinaryUtils.toFloat(args.get(0)));
                          break;
                        case 4:
                          computed = (float) Math.cos(BinaryUtils.toFloat(args.get(0)));
                          break;
                        case 5:
                          computed = (float) Math.tan(BinaryUtils.toFloat(args.get(0)));
                          break;
                        case 6:
                          computed = (float) Math.atan(BinaryUtils.toFloat(args.get(0)));
                          break;
                        case 7:
                          computed = (float) Math.atan2(BinaryUtils.toFloat(args.get(0)), BinaryUtils.toFloat(args.get(1)));
                          break;
                        case 8:
                          computed = Math.min(BinaryUtils.toFloat(args.get(0)), BinaryUtils.toFloat(args.get(1)));
                          break;
                        case 9:
                          computed = Math.max(BinaryUtils.toFloat(args.get(0)), BinaryUtils.toFloat(args.get(1)));
                          break;
                        case 10:
                          // Function 10 picks the second argument when the first is positive,
                          // otherwise the third.
                          computed = BinaryUtils.toFloat(args.get(BinaryUtils.toFloat(args.get(0)) > 0.0F ? 1 : 2));
                          break;
                        default:
                          computed = 0.0F;
                      }
                      result = computed;
                      break;
                    }
                    case 4: {
                      float right = (Float) stack2.pop();
                      result = (Float) stack2.pop() + right;
                      break;
                    }
                    case 5: {
                      float right = (Float) stack2.pop();
                      result = (Float) stack2.pop() - right;
                      break;
                    }
                    case 6: {
                      // Negation reads the popped value through its string form; text that is not
                      // a valid number negates to 0.
                      String s3 = StringUtil2.asString(stack2.pop());
                      if (NumberFormatUtil.isValidNumber(s3)) {
                        result = -Float.parseFloat(s3);
                      } else {
                        result = 0.0F;
                      }
                      break;
                    }
                    case 7: {
                      float right = (Float) stack2.pop();
                      result = (Float) stack2.pop() * right;
                      break;
                    }
                    case 8: {
                      float divisor = (Float) stack2.pop();
                      float dividend = (Float) stack2.pop();
                      // Division by zero yields 0 rather than infinity.
                      if (divisor == 0.0F) {
                        result = 0.0F;
                      } else {
                        result = dividend / divisor;
                      }
                      break;
                    }
                    default:
                      // Unknown opcodes push nothing.
                      continue;
                  }
                  stack2.push(result);
                }

                v = 0.0F;
                // A well-formed program leaves exactly one value; any other count marks failure 3
                // and the result is 0.
                if (stack2.size() != 1) {
                  fe.argCount = 3;
                  break evaluation;
                }
                v = (Float) stack2.pop();
                break evaluation;
              }

              failure = 2;
            }
            fe.argCount = failure;
            v = 0.0F;
          }

          // The result is cached even when it is a failure's 0.
          this.resolvedValues.put(name, v);
        }
      }
    } else {
      // The text after '$' is the constants index; e.g. "$2" reads constants entry 2.
      int index = IntParser.parseInt(expr.substring(1));
      v = BinaryUtils.toFloat(this.constants.get(index));
    }

    return v;
  }

  /**
   * The first character is the command and the rest is split on spaces into operands, each turned
   * into a term or taken from tokenCache. Requires tokenCache and pathSegments to exist, which
   * getPathData sets up.
   */
  public final void parseSegment(String text) {
    String segmentString = text.trim();
    if (segmentString.length() == 0) {
      return;
    }
    PathSegment segment = new PathSegment(segmentString.charAt(0));
    String paramText = segmentString.substring(1).trim();
    if (!StringUtil.isEmpty(paramText)) {
      for (String param : StringUtil.split(' ', paramText)) {
        if (!StringUtil.isEmpty(param)) {
          String token = param.trim();
          ValueTerm term;
          if (this.tokenCache.containsKey(token)) {
            term = (ValueTerm) this.tokenCache.get(token);
          } else {
            term = null;
            char c = token.charAt(0);
            // '$' and '?' operands always become named terms, valid numbers become scalars, and
            // other text becomes a reference only when parseRef returns nonzero.
            if (c != '$' && c != '?') {
              if (NumberFormatUtil.isValidNumber(token)) {
                float val = Float.parseFloat(token);
                term = new ScalarValue(this, val);
              } else {
                int referenceRow = RefValue.parseRef(token);
                if (referenceRow != 0) {
                  term = new RefValue(this, referenceRow);
                }
              }
            } else {
              term = new NamedRefValue(this, token);
            }

            if (term != null) {
              this.tokenCache.put(token, term);
            }
          }

          // A null term is still added so the later operands keep their x/y pairing; getPathData
          // reads it as 0.
          segment.operands.add(term);
        }
      }
    }

    this.pathSegments.add(segment);
  }

  @Override
  public final boolean isEnabled() {
    PlotSettings settings = this.state;
    // Reports false while no settings exist, and unlike getState it never creates them.
    return settings != null && settings.visible;
  }

  public final PlotSettings getState() {
    if (this.state == null) {
      this.state = new PlotSettings();
    }

    return this.state;
  }

  /** Whether text runs along the path (a text path): the outline itself is then neither filled nor stroked. */
  public boolean textPath;
  /** The transform the text on the path is drawn under, after turning it by textAngle degrees; none when null. */
  public app.paint.Transform textTransform;
  public double textAngle;
}
