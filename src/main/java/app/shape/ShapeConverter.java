/*
 * Converts SVG shape elements (rect, polygon or polyline, path) into ShapePath figures and adds
 * them to a Group, together with clip paths, markers and Gaussian-blur filters. parsePathElement
 * works in three passes over the "d" attribute. First it splits the text into tokens, then it
 * groups the tokens into PathSegment commands with numeric values, and last it walks the segments
 * to build PathBuilder figures. computeBounds measures a path by rendering it to a 1x1 canvas and
 * reading the renderer's tracked bounds. The render methods use it to add to the caller's bounds,
 * buildClipPath uses it to size objectBoundingBox clips, and applyFilter uses it to size the blur
 * image. Clip and filter definitions are looked up by id in clipPathDefs and
 * styleApplier.gradients, so those maps must be filled before rendering.
 */
package app.shape;

import app.anim.AnimUtil;
import app.chart.geom.Canvas;
import app.chart.geom.FloatPoint;
import app.chart.geom.Graphics;
import app.chart.geom.GraphicsContext;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.chart.math.MixedHelpers;
import app.emf.PointBuffer;
import app.io.ByteStream;
import app.office.util.OfficeMathUtil;
import app.paint.GradientPaint;
import app.paint.Transform;
import app.pdf.FontDataFile;
import app.pdf.PaintLinkOp;
import app.pdf.PathBuilder;
import app.pdf.PdfRenderer;
import app.pdf.ShapePath;
import app.pdf.Stroke;
import app.pdf.Group;
import app.pdf.TilingElement;
import app.util.ListUtil;
import app.shape.StringIndex;
import app.util.StringUtil;
import app.util.TextUtil;
import java.util.ArrayList;
import java.util.HashMap;

public final class ShapeConverter {
   public SvgRenderer document;
   public LengthResolver styleContext;
   public ShapeParser shapeConverter;
   /**
    * Applies the "transform" attribute to a finished path in parsePathElement, and is shared with
    * the ShapeParser and the StyleApplier built in the constructor.
    */
   public final TransformParser resourceResolver;
   public StyleApplier styleApplier;
   /**
    * Scratch map that parsePathElement clears at the start of every segment it converts.
    */
   public final HashMap segmentPoints = new HashMap();
   /**
    * Maps a clipPath id, without its '#', to the clipPath element; buildClipPath reads its
    * children and its clipPathUnits attribute.
    */
   public final HashMap clipPathDefs = new HashMap();
   /**
    * Positions matter: indexes 0 to 19 are path command letters (the code maps them to command
    * codes), 20 to 23 are line attribute names, 24 to 28 and 30 are the shape tags used by the
    * clip code, and 29 is the blur filter tag that applyFilter looks for.
    */
   public static final StringIndex pathCommandNames = new StringIndex(new String[]{"M", "m", "Z", "z", "L", "l", "H", "h", "V", "v", "C", "c", "S", "s", "Q", "q", "T", "t", "A", "a", "x1", "y1", "x2", "y2", "circle", "ellipse", "path", "polygon", "rect", "feGaussianBlur", "polyline"});

   /**
    * The parser and the style applier share this converter's styleContext and resourceResolver;
    * the style applier also gets a reference back to this converter.
    */
   public ShapeConverter(SvgRenderer document, LengthResolver styleContext, TransformParser resourceResolver) {
      this.document = document;
      this.styleContext = styleContext;
      this.shapeConverter = new ShapeParser(styleContext, resourceResolver);
      this.resourceResolver = resourceResolver;
      this.styleApplier = new StyleApplier(this, this.styleContext, resourceResolver);
   }

   /**
    * Strips "url(", cuts at the first ')' (char 41), trims single quotes and drops one leading
    * '#'. For example, "url('#clip1')" becomes "clip1", and a bare "#clip1" also becomes "clip1".
    */
   public static String extractUrlId(String value) {
      String stripped = StringUtil.replace(value, "url(", "");
      int closeIndex = stripped.indexOf(41);
      String id = StringUtil.trim('\'', closeIndex != -1 ? stripped.substring(0, closeIndex) : stripped);
      return !id.isEmpty() && id.charAt(0) == '#' ? StringUtil.dropFirst(id) : id;
   }

   /**
    * Builds a ShapePath from the "d" attribute. The text is tokenized, the tokens are grouped into
    * PathSegments, and the segments are walked while a current point and a subpath start are
    * tracked. Straight lines are collected in a PointBuffer and flushed as one segment into the
    * current figure whenever an arc, a curve, a moveto or a close interrupts them. Each finished
    * figure goes into the path, and the element's transform is applied last.
    */
   public final ShapePath parsePathElement(SvgElement element) {
      ShapePath path = new ShapePath();
      String data = TextUtil.asString(element.attributes.get("d"));
      ArrayList tokens = new ArrayList();
      // CR, LF and tab all act as separators like a space; the trailing space makes the loop's
      // space case flush the last number.
      String source = StringUtil.replace(StringUtil.replace(StringUtil.replace(data, "\r", " "), "\n", " "), "\t", " ") + " ";
      // True once the token being built has a decimal point, so a second '.' must start a new
      // number.
      boolean hasDot = false;
      // True after an A or a command, so that arcParameter can recognise the two single-digit flag
      // positions.
      boolean inArc = false;
      // position of the next number among the seven arc parameters
      int arcParameter = 0;
      String token = "";

      for(int index = 0; index < source.length(); ++index) {
         char ch = source.charAt(index);
         switch (ch) {
            case ' ':
            case ',':
               // A separator ends the current number; repeated separators produce no empty tokens
               // because an empty token is never added.
               if (!"".equals(token)) {
                  // arcParameter counts numbers already finished inside the arc; after seven it
                  // wraps, so the first number of the next implicit arc counts as 1.
                  if (inArc) {
                     if (arcParameter == 7) {
                        arcParameter = 0;
                     }

                     arcParameter++;
                  }

                  ListUtil.add(token, tokens);
                  token = "";
                  hasDot = false;
               }
               break;
            case '-':
               // A minus starts a new number unless the token is empty or ends in an exponent
               // marker. For example "10-5" gives "10" and "-5", while "1e-5" stays one token.
               if (!"".equals(token) && (token.charAt(token.length() - 1) != 'e' && token.charAt(token.length() - 1) != 'E')) {
                  if (inArc) {
                     if (arcParameter == 7) {
                        arcParameter = 0;
                     }

                     arcParameter++;
                  }

                  ListUtil.add(token, tokens);
                  token = "" + ch;
                  hasDot = false;
               } else {
                  token = token + ch;
               }
               break;
            case '.':
               // A second dot splits numbers in the compact form. For example "0.5.5" gives "0.5"
               // and then a new token ".5", with hasDot still true for it.
               if (hasDot) {
                  if (inArc) {
                     if (arcParameter == 7) {
                        arcParameter = 0;
                     }

                     arcParameter++;
                  }

                  ListUtil.add(token, tokens);
                  token = "" + ch;
               } else {
                  token = MixedHelpers.append(token, ch);
                  hasDot = true;
               }
               break;
            case 'A':
            case 'a':
            case 'C':
            case 'c':
            case 'H':
            case 'h':
            case 'L':
            case 'l':
            case 'M':
            case 'm':
            case 'Q':
            case 'q':
            case 'S':
            case 's':
            case 'T':
            case 't':
            case 'V':
            case 'v':
            case 'Z':
            case 'z': {
               // A command letter flushes any pending number, becomes its own token and resets the
               // arc counter; only A or a switch inArc on.
               boolean isArc = ch == 'A' || ch == 'a';
               if (!"".equals(token)) {
                  ListUtil.add(token, tokens);
                  token = "";
               }

               ListUtil.add(Character.toString(ch), tokens);
               hasDot = false;
               arcParameter = 0;
               inArc = isArc;
               break;
            }
            default:
               // arc flags may be written without separators
               if (inArc && (arcParameter == 3 || arcParameter == 4)) {
                  // For example, "A10 10 0 01 20 30": after "10", "10" and "0" the counter is 3,
                  // so '0' and '1' each become a separate flag token and "20" and "30" follow as
                  // the end point.
                  ListUtil.add(Character.toString(ch), tokens);
                  arcParameter++;
                  token = "";
                  hasDot = false;
               } else {
                  token = token + ch;
               }
         }
      }

      // Maps segment index (0, 1, 2, ...) to PathSegment, so size() is both the count and the next
      // free key.
      HashMap segments = new HashMap();
      boolean pairOpen = false;
      int tokenCount = 0;
      boolean leadingRelativeMove = false;
      // Command code 19 stands for "not a command", which is what every number token maps to.
      int lastCommand = 19;

      for(String item : (ArrayList<String>)tokens) {
         int command;
         // Maps a token's position in pathCommandNames to an internal code: M=0, m=1, Z and z=2,
         // L=3, l=4, H=5, h=6, V=7, v=8, C=9, c=10, S=11, s=12, Q=13, q=14, T=15, t=16, A=17,
         // a=18, and anything else 19.
         switch (pathCommandNames.indexOf(item)) {
            case 0:
               command = 0;
               break;
            case 1:
               command = 1;
               break;
            case 2:
               command = 2;
               break;
            case 3:
               command = 2;
               break;
            case 4:
               command = 3;
               break;
            case 5:
               command = 4;
               break;
            case 6:
               command = 5;
               break;
            case 7:
               command = 6;
               break;
            case 8:
               command = 7;
               break;
            case 9:
               command = 8;
               break;
            case 10:
               command = 9;
               break;
            case 11:
               command = 10;
               break;
            case 12:
               command = 11;
               break;
            case 13:
               command = 12;
               break;
            case 14:
               command = 13;
               break;
            case 15:
               command = 14;
               break;
            case 16:
               command = 15;
               break;
            case 17:
               command = 16;
               break;
            case 18:
               command = 17;
               break;
            case 19:
               command = 18;
               break;
            default:
               command = 19;
         }

         // After a leading "m x y", the fourth token, if it is a number, opens a relative lineto.
         // For "m 10 20 5 5", the token "5" at count 3 creates a command-4 segment and both 5s go
         // into it.
         if (leadingRelativeMove && tokenCount == 3 && command == 19) {
            segments.put(segments.size(), new PathSegment(4, new HashMap()));
            leadingRelativeMove = false;
            lastCommand = 4;
         }

         if (command != 19) {
            // a leading relative moveto is taken as absolute
            if (segments.size() == 0 && command == 1) {
               command = 0;
               leadingRelativeMove = true;
            }

            segments.put(segments.size(), new PathSegment(command, new HashMap()));
            lastCommand = command;
            pairOpen = false;
         } else if (segments.size() != 0) {
            int valueIndex = ((PathSegment)segments.get(segments.size() - 1)).values.size();
            if (!pairOpen) {
               ((PathSegment)segments.get(segments.size() - 1)).values.put(valueIndex, this.styleContext.parseLength(item, "", element));
               if (lastCommand != 17 && lastCommand != 18) {
                  pairOpen = true;
               }
            } else {
               ((PathSegment)segments.get(segments.size() - 1)).values.put(valueIndex, this.styleContext.parseLength(item, "", element));
               pairOpen = false;
            }
         }

         HashMap[] segmentsRef = new HashMap[]{segments};
         int[] commandRef = new int[]{lastCommand};
         // last is the segment that received the value in this iteration; the two splits below
         // move its surplus value into a new segment.
         PathSegment last = (PathSegment)segments.get(segments.size() - 1);
         // extra coordinate pairs after a moveto continue as a lineto
         if ((commandRef[0] == 1 || commandRef[0] == 0) && last.values.size() > 2) {
            // For example "M 10 20 30 40": when "30" makes the moveto hold three values, "30"
            // moves to a new absolute lineto (code 3, or code 4 after a relative move), and "40"
            // then joins it because lastCommand is now that lineto.
            PathSegment lineTo = new PathSegment(commandRef[0], new HashMap());
            if (commandRef[0] == 1) {
               lineTo.command = 4;
            }

            if (commandRef[0] == 0) {
               lineTo.command = 3;
            }

            commandRef[0] = lineTo.command;
            int valueIndex = lineTo.values.size();
            lineTo.values.put(valueIndex, last.values.get(last.values.size() - 1));
            last.values.remove(last.values.size() - 1);
            segmentsRef[0].put(segmentsRef[0].size(), lineTo);
         }

         // A cubic takes six values, so a seventh value starts a new segment with the same code. A
         // C with twelve numbers becomes two six-value segments.
         if ((commandRef[0] == 10 || commandRef[0] == 9) && last.values.size() > 6) {
            PathSegment curveTo = new PathSegment(commandRef[0], new HashMap());
            if (commandRef[0] == 10) {
               curveTo.command = 10;
            }

            if (commandRef[0] == 9) {
               curveTo.command = 9;
            }

            commandRef[0] = curveTo.command;
            int valueIndex = curveTo.values.size();
            curveTo.values.put(valueIndex, last.values.get(last.values.size() - 1));
            last.values.remove(last.values.size() - 1);
            segmentsRef[0].put(segmentsRef[0].size(), curveTo);
         }

         segments = segmentsRef[0];
         lastCommand = commandRef[0];
         tokenCount++;
      }

      // points gathers straight-line vertices until they are flushed as one segment.
      // currentX/currentY is the pen position, and startX/startY is the start of the current
      // subpath, used when a close resets the pen.
      PointBuffer points = new PointBuffer(2, 0);
      PathBuilder figure = new PathBuilder();
      float currentX = 0.0F;
      float currentY = 0.0F;
      int nextSubpathIndex = 0;
      float startX = 0.0F;
      float startY = 0.0F;

      for(int index = 0; index < segments.size(); index++) {
         // Cleared per segment, so it never carries data from one segment to the next.
         this.segmentPoints.clear();
         PathSegment segment = (PathSegment)segments.get(index);
         PathSegment next;
         // next is read by the curve case to end a figure before a moveto, and previous tells the
         // line cases whether to seed the buffer with the pen position.
         if (index < segments.size() - 1) {
            next = (PathSegment)MixedHelpers.getAt(index, 1, segments);
         } else {
            next = null;
         }

         PathSegment previous;
         if (index > 0) {
            previous = (PathSegment)MixedHelpers.getAt(index, -1, segments);
         } else {
            previous = null;
         }

         switch (segment.command) {
            case 0:
               // A moveto first flushes any pending straight points as an open figure, and only
               // keeps that figure if it has segments.
               if (points.hasPoints()) {
                  figure.add(points.toSegment());
                  figure.closed = false;
                  points.clear();
                  if (figure.segmentCount() > 0) {
                     path.add(figure);
                  }

                  figure = new PathBuilder();
               }

               // Every pair is taken as absolute. The pen moves only when the buffer accepts the
               // point, and each accepted point is also recorded in segment.points.
               for(int i = 0; i < segment.values.size(); i += 2) {
                  if (points.add((Float)segment.values.get(i), (Float)MixedHelpers.getAt(i, 1, segment.values))) {
                     currentX = points.lastX();
                     currentY = points.lastY();
                     segment.points.put(segment.points.size(), currentX);
                     segment.points.put(segment.points.size(), currentY);
                  }
               }

               // The last accepted point of the moveto becomes the subpath start that a later
               // close returns to.
               startX = currentX;
               startY = currentY;
               break;
            case 1:
               if (points.hasPoints()) {
                  figure.add(points.toSegment());
                  figure.closed = false;
                  points.clear();
                  if (figure.segmentCount() > 0) {
                     path.add(figure);
                  }

                  figure = new PathBuilder();
               }

               for(int i = 0; i < segment.values.size(); i += 2) {
                  // Offsets chain, because the pen updates after each accepted pair. From (10,10),
                  // "m 5 0 0 5" visits (15,10) and then (15,15).
                  if (points.add((Float)segment.values.get(i) + currentX, (Float)MixedHelpers.getAt(i, 1, segment.values) + currentY)) {
                     currentX = points.lastX();
                     currentY = points.lastY();
                     segment.points.put(segment.points.size(), currentX);
                     segment.points.put(segment.points.size(), currentY);
                  }
               }

               startX = currentX;
               startY = currentY;
               break;
            case 2: {
               // The pen position is added before closing so the last drawn point is in the
               // buffer.
               points.add(currentX, currentY);
               // Only until a close has been followed by more segments, the first recorded point
               // of segment 0 is appended too; once nextSubpathIndex is set, later closes skip
               // this step.
               if (nextSubpathIndex == 0 && points.add((Float)((PathSegment)segments.get(0)).points.get(0), (Float)((PathSegment)segments.get(0)).points.get(1))) {
                  float closeX = points.lastX();
                  float closeY = points.lastY();
                  segment.points.put(segment.points.size(), closeX);
                  segment.points.put(segment.points.size(), closeY);
               }

               if (points.hasPoints()) {
                  figure.add(points.toSegment());
               }

               // The flushed figure is marked closed and a fresh figure is started for any later
               // drawing.
               figure.closed = true;
               if (figure.segmentCount() > 0) {
                  path.add(figure);
               }

               figure = new PathBuilder();
               // The start before this close is kept so the pen can return to it after
               // startX/startY take the buffer's last point.
               float previousStartX = startX;
               float previousStartY = startY;
               startX = points.lastX();
               startY = points.lastY();
               points.clear();
               if (index < segments.size() - 1) {
                  nextSubpathIndex = index + 1;
               }

               // After a close the pen returns to the start of the subpath just closed.
               currentX = previousStartX;
               currentY = previousStartY;
               break;
            }
            case 3: {
               // An absolute lineto needs at least one full pair; fewer values raise
               // IllegalArgumentException.
               if (segment.values.size() < 2) {
                  throw new IllegalArgumentException("Path-command 'LineTo' must have at least 2 values of coordinates");
               }

               // Seeds an empty buffer with the pen position so the line begins where the previous
               // command ended; the first segment has nothing to seed from.
               if (previous != null && points.isEmpty()) {
                  points.add(currentX, currentY);
               }

               float x = (Float)segment.values.get(0);
               float y = (Float)segment.values.get(1);

               for(int i = 0; i < segment.values.size(); i += 2) {
                  x = (Float)segment.values.get(i);
                  y = (Float)MixedHelpers.getAt(i, 1, segment.values);
                  if (points.add(x, y)) {
                     segment.points.put(segment.points.size(), x);
                     segment.points.put(segment.points.size(), y);
                  }
               }

               // The pen takes the last pair read even if the buffer did not accept it.
               currentX = x;
               currentY = y;
               break;
            }
            case 4:
               if (previous != null && points.isEmpty()) {
                  points.add(currentX, currentY);
               }

               for(int i = 0; i < segment.values.size(); i += 2) {
                  // Relative pairs chain from the updated pen. From (0,0), "l 3 4 1 1" visits
                  // (3,4) and then (4,5).
                  if (points.add((Float)segment.values.get(i) + currentX, (Float)MixedHelpers.getAt(i, 1, segment.values) + currentY)) {
                     currentX = points.lastX();
                     currentY = points.lastY();
                     segment.points.put(segment.points.size(), currentX);
                     segment.points.put(segment.points.size(), currentY);
                  }
               }
               break;
            case 5:
               // Unlike the lineto cases, this seeds the pen position without checking whether the
               // buffer is empty. The loop still runs for a first segment, with the pen at (0,0).
               if (previous != null) {
                  points.add(currentX, currentY);
               }

               for(int i = 0; i < segment.values.size(); ++i) {
                  if (points.add((Float)segment.values.get(i), currentY)) {
                     currentX = points.lastX();
                     currentY = points.lastY();
                     segment.points.put(segment.points.size(), currentX);
                     segment.points.put(segment.points.size(), currentY);
                  }
               }
               break;
            case 6:
               // Relative horizontal and both vertical forms draw only when a segment comes before
               // them; as the first segment they add nothing.
               if (previous != null) {
                  points.add(currentX, currentY);

                  for(int i = 0; i < segment.values.size(); ++i) {
                     if (points.add((Float)segment.values.get(i) + currentX, currentY)) {
                        currentX = points.lastX();
                        currentY = points.lastY();
                        segment.points.put(segment.points.size(), currentX);
                        segment.points.put(segment.points.size(), currentY);
                     }
                  }
               }
               break;
            case 7:
               if (previous != null) {
                  points.add(currentX, currentY);

                  for(int i = 0; i < segment.values.size(); ++i) {
                     if (points.add(currentX, (Float)segment.values.get(i))) {
                        currentX = points.lastX();
                        currentY = points.lastY();
                        segment.points.put(segment.points.size(), currentX);
                        segment.points.put(segment.points.size(), currentY);
                     }
                  }
               }
               break;
            case 8:
               if (previous != null) {
                  points.add(currentX, currentY);

                  for(int i = 0; i < segment.values.size(); ++i) {
                     if (points.add(currentX, (Float)segment.values.get(i) + currentY)) {
                        currentX = points.lastX();
                        currentY = points.lastY();
                        segment.points.put(segment.points.size(), currentX);
                        segment.points.put(segment.points.size(), currentY);
                     }
                  }
               }
               break;
            case 17:
            case 18:
               // Straight points gathered so far go into the figure before the arc curves are
               // appended after them.
               if (points.hasPoints()) {
                  figure.add(points.toSegment());
               }

               // Each arc takes seven values: radii x and y, rotation, large-arc flag, sweep flag,
               // then the end x and y at offsets 5 and 6. A flag counts as set when its value is
               // not 0.
               for(int i = 0; i < segment.values.size(); i += 7) {
                  float offsetX;
                  float offsetY;
                  // For a relative arc the offset is the pen position at the start of each group,
                  // so chained arcs are each relative to the previous end.
                  if (segment.command == 18) {
                     offsetX = currentX;
                     offsetY = currentY;
                  } else {
                     offsetX = 0.0F;
                     offsetY = 0.0F;
                  }

                  FloatPoint from = new FloatPoint(currentX, currentY);
                  int endXIndex = i + 5;
                  int endYIndex = i + 6;
                  OfficeMathUtil.appendArc(from,
                          new FloatPoint(((Float)segment.values.get(endXIndex)).floatValue() + offsetX,
                          ((Float)segment.values.get(endYIndex)).floatValue() + offsetY),
                          new Size3(((Float)MixedHelpers.getAt(i, 0, segment.values)).floatValue(),
                          ((Float)MixedHelpers.getAt(i, 1, segment.values)).floatValue()),
                          (Float)MixedHelpers.getAt(i, 2, segment.values),
                          ((Float)MixedHelpers.getAt(i, 3, segment.values)).floatValue() != 0.0F,
                          ((Float)MixedHelpers.getAt(i, 4, segment.values)).floatValue() != 0.0F, figure);
                  currentX = (Float)segment.values.get(endXIndex) + offsetX;
                  currentY = (Float)segment.values.get(endYIndex) + offsetY;
               }

               // Points flushed before the arc are discarded here so they are not flushed a second
               // time.
               points.clear();
               break;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16: {
               // Curves convert one segment at a time; previous is passed so smooth forms can see
               // the segment before them.
               if (points.hasPoints()) {
                  figure.add(points.toSegment());
               }

               PathSegment[] curveSegments = new PathSegment[]{segment};
               ArrayList strokes = ShapeParser.convertPathSegments(curveSegments, previous, currentX, currentY);

               for(Stroke stroke : (ArrayList<Stroke>)strokes) {
                  figure.add(stroke);
               }

               // a following moveto starts a new figure
               if (next != null) {
                  int nextCommand = next.command;
                  if (nextCommand == 0 || nextCommand == 1) {
                     if (figure.segmentCount() > 0) {
                        path.add(figure);
                     }

                     figure = new PathBuilder();
                  }
               }

               points.clear();
               // The pen moves to the end of the last generated stroke; the code reads the last
               // element, so it expects at least one.
               FloatPoint end = ((Stroke)strokes.get(strokes.size() - 1)).geometry.end;
               currentX = end.x;
               currentY = end.y;
               break;
            }
            default:
               break;
         }
      }

      // Whatever straight points and figure remain when the segments run out are stored as an open
      // figure.
      if (points.hasPoints()) {
         figure.add(points.toSegment());
      }

      if (figure.segmentCount() > 0) {
         path.add(figure);
      }

      // The transform is applied to the whole finished path; renderPath relies on this when it
      // folds x and y into the attribute.
      if (element.attributes.containsKey("transform")) {
         this.resourceResolver.applyTransform(element, path);
      }

      return path;
   }

   /**
    * Renders the path into a throwaway 1x1 canvas only so the renderer's tracker records its
    * extent, then reads those bounds. With inPoints the values are scaled by 72/96, so a width of
    * 96 becomes 72; without it they are returned as tracked.
    */
   public static Rect2 computeBounds(ShapePath path, boolean inPoints) {
      GraphicsContext graphics = Graphics.fromImage(new Canvas(1, 1));
      graphics.setColor(Color2.defaultColor());
      graphics.renderMode = 2;
      FontFallback fallback = new FontFallback(null);
      PdfRenderer renderer = new PdfRenderer(fallback);
      renderer.render(path, graphics);
      float x;
      float y;
      float width;
      float height;
      if (inPoints) {
         x = (float)(renderer.tracker.getBounds().x / 96.0D * 72.0D);
         y = (float)(renderer.tracker.getBounds().y / 96.0D * 72.0D);
         width = (float)(renderer.tracker.getBounds().width / 96.0D * 72.0D);
         height = (float)(renderer.tracker.getBounds().height / 96.0D * 72.0D);
      } else {
         x = (float)(double)renderer.tracker.getBounds().x;
         y = (float)(double)renderer.tracker.getBounds().y;
         width = (float)(double)renderer.tracker.getBounds().width;
         height = (float)(double)renderer.tracker.getBounds().height;
      }

      // The graphics is disposed only after all four bounds values have been read from the
      // tracker.
      graphics.dispose();
      Rect2 bounds = new Rect2(x, y, width, height);
      return bounds;
   }

   /**
    * Builds the clip for an element from its clip-path attribute, which may hold several
    * references separated by ';'. Ids missing from clipPathDefs are skipped. Returns null when
    * nothing was built or the result has no figures.
    */
   public final ShapePath buildClipPath(SvgElement element) {
      ShapePath clip;
      if (element.attributes.containsKey("clip-path")) {
         String[] separators = new String[]{";"};
         String[] references = OfficeMathUtil.split(TextUtil.asString(element.attributes.get("clip-path")), separators);
         clip = null;

         for(String reference : references) {
            String id = extractUrlId(reference);
            if (this.clipPathDefs.containsKey(id)) {
               SvgElement clipElement = (SvgElement)this.clipPathDefs.get(id);
               // With objectBoundingBox units, child coordinates are fractions of the clipped
               // element's box, so that box is measured first.
               boolean objectUnits = clipElement.attributes.containsKey("clipPathUnits")
                       && "objectBoundingBox".equals(TextUtil.asString(clipElement.attributes.get("clipPathUnits")));
               Rect2 box = new Rect2();
               if (objectUnits) {
                  // place and size of the clipped element, used to scale and offset the clip coordinates
                  box = new Rect2();
                  ShapePath measured;
                  PathBuilder figure;
                  Rect2 measuredBounds = box;
                  Size3 measuredSize;
                  // The element is rebuilt by tag and measured unscaled. For a tag not listed,
                  // measuredBounds stays the empty box, so the offsets below come from an empty
                  // Rect2.
                  switch (pathCommandNames.indexOf(element.tagName)) {
                     case 24:
                        measured = new ShapePath();
                        figure = this.shapeConverter.buildCircle(element);
                        measured.add(figure);
                        measuredBounds = computeBounds(measured, false);
                        measuredSize = measuredBounds.size();
                        box.width = measuredSize.width;
                        box.height = measuredSize.height;
                        break;
                     case 25:
                        measured = new ShapePath();
                        figure = this.shapeConverter.buildEllipse(element);
                        measured.add(figure);
                        measuredBounds = computeBounds(measured, false);
                        measuredSize = measuredBounds.size();
                        box.width = measuredSize.width;
                        box.height = measuredSize.height;
                        break;
                     case 26:
                        measured = this.parsePathElement(element);
                        measuredBounds = computeBounds(measured, false);
                        measuredSize = measuredBounds.size();
                        box.width = measuredSize.width;
                        box.height = measuredSize.height;
                        break;
                     case 27:
                     case 30:
                        measured = this.shapeConverter.buildPolygon(element, true);
                        measuredBounds = computeBounds(measured, false);
                        measuredSize = measuredBounds.size();
                        box.width = measuredSize.width;
                        box.height = measuredSize.height;
                        break;
                     case 28:
                        figure = this.shapeConverter.buildRect(element);
                        measured = new ShapePath();
                        measured.add(figure);
                        measuredBounds = computeBounds(measured, false);
                        measuredSize = measuredBounds.size();
                        box.width = measuredSize.width;
                        box.height = measuredSize.height;
                        break;
                     default:
                        break;
                  }
                  // The box takes its origin from the measured bounds, so fractional x and y land
                  // relative to the element's top-left.
                  box.x = measuredBounds.x;
                  box.y = measuredBounds.y;
               }

               // The clip is reset for each reference found, so when several references resolve,
               // only the last one's children remain.
               clip = new ShapePath();

               for(Object key : clipElement.children.keySet()) {
                  SvgElement child = (SvgElement)clipElement.children.get(key);
                  HashMap<String, String> originals = new HashMap<String, String>();
                  // Only circle, ellipse, path, polygon and rect children get their attributes
                  // rescaled.
                  if (objectUnits) {
                     switch (pathCommandNames.indexOf(child.tagName)) {
                        case 24:
                        case 25:
                        case 26:
                        case 27:
                        case 28: {
                           SvgElement[] holder = new SvgElement[]{child};

                           for(Object attributeKey : child.attributes.keySet()) {
                              String name = TextUtil.asString(attributeKey);
                              float scaled;
                              // x, cx, r, rx and width scale with the box width; y, cy, ry and
                              // height scale with the box height. Only x/cx and y/cy also get the
                              // box origin added. Any other attribute is left as it is.
                              if (!"x".equals(name) && !"cx".equals(name) && !"r".equals(name) && !"rx".equals(name) && !"width".equals(name)) {
                                 if (!"y".equals(name) && !"cy".equals(name) && !"ry".equals(name) && !"height".equals(name)) {
                                    continue;
                                 }

                                 scaled = androidx.activity.n_2.f((String)holder[0].attributes.get(attributeKey)) * box.height + ("y".equals(name) || "cy".equals(name) ? box.y : 0.0F);
                              } else {
                                 // For example, a factor of 0.25 against a box at x 100 and width
                                 // 200 becomes 0.25*200+100 = 150, written back as "150.0px".
                                 scaled = androidx.activity.n_2.f((String)holder[0].attributes.get(attributeKey)) * box.width + ("x".equals(name) || "cx".equals(name) ? box.x : 0.0F);
                              }

                              // The original string is saved before overwriting, because the child
                              // element itself is changed in place.
                              originals.put(name, (String)holder[0].attributes.get(attributeKey));
                              holder[0].attributes.put(name, new StringBuilder().append(scaled).append("px").toString());
                           }

                           child = holder[0];
                           break;
                        }
                        default:
                           break;
                     }
                  }

                  PathBuilder figure;
                  switch (pathCommandNames.indexOf(child.tagName)) {
                     case 24:
                        figure = this.shapeConverter.buildCircle(child);
                        break;
                     case 25:
                        figure = this.shapeConverter.buildEllipse(child);
                        break;
                     case 26:
                        // The first path child supplies the clip object itself; later path
                        // children add their figures to it.
                        if (clip.size() == 0) {
                           clip = this.parsePathElement(child);
                        } else {
                           for(Object node : this.parsePathElement(child).children) clip.add((PathBuilder)node);
                        }
                        continue;
                     case 27:
                        // Polygon children are built closed and merged the same way; a polyline
                        // tag, index 30, has no case here and is skipped by default.
                        if (clip.size() == 0) {
                           clip = this.shapeConverter.buildPolygon(child, true);
                        } else {
                           for(Object node : this.shapeConverter.buildPolygon(child, true).children) clip.add((PathBuilder)node);
                        }
                        continue;
                     case 28:
                        figure = this.shapeConverter.buildRect(child);
                        break;
                     default:
                        continue;
                  }

                  clip.add(figure);
                  // Puts the saved strings back on the child once its figure is in the clip; the
                  // path and polygon branches leave through continue before this point.
                  for(String originalName : originals.keySet()) {
                     child.attributes.put(originalName, originals.get(originalName));
                  }
               }
            }
         }
      } else {
         clip = null;
      }

      element.attributes.containsKey("view-clip-id");
      // An empty clip counts as no clip, so callers get null in both cases.
      if (clip != null && clip.size() != 0) {
         return clip;
      }

      return null;
   }

   /**
    * Draws a rect element: builds the figure, applies styles, attaches any clip and then adds the
    * path to target, or hands it to applyFilter when a filter attribute is present. The path's
    * bounds in points, mapped through path.matrix, are merged into bounds.
    */
   public final void renderRect(SvgElement element, Group target, Size3 viewSize, Rect2[] bounds, Markable markable) {
      PathBuilder figure = this.shapeConverter.buildRect(element);
      ShapePath path = new ShapePath();
      path.add(figure);
      this.styleApplier.apply(path, element, viewSize, target, markable);
      // A clip is looked up when either attribute is present; buildClipPath itself reads only
      // "clip-path".
      if (element.attributes.containsKey("clip-path") || element.attributes.containsKey("view-clip-id")) {
         path.clip = this.buildClipPath(element);
      }

      if (element.attributes.containsKey("filter")) {
         String filter = (String)element.attributes.get("filter");
         this.applyFilter(filter, target, path);
      } else {
         target.add(path);
      }

      // Bounds are measured after the path has been added, in points (72/96 of tracked units).
      Rect2 pathBounds = computeBounds(path, true);
      OfficeMathUtil.addRectPath(path.matrix, pathBounds, bounds);
   }

   /**
    * Draws a polygon or polyline (closed selects which) the same way as renderRect, then renders
    * start, mid and end markers and merges the path's bounds in points.
    */
   public final void renderPoly(SvgElement element, Group target, Size3 viewSize, Rect2[] bounds, boolean closed, Markable markable) {
      ShapePath path = this.shapeConverter.buildPolygon(element, closed);
      if (element.attributes.containsKey("clip-path") || element.attributes.containsKey("view-clip-id")) {
         path.clip = this.buildClipPath(element);
      }

      // Here the clip is attached before styling, the reverse of renderRect's order.
      this.styleApplier.apply(path, element, viewSize, target, markable);
      if (element.attributes.containsKey("filter")) {
         String filter = (String)element.attributes.get("filter");
         this.applyFilter(filter, target, path);
      } else {
         target.add(path);
      }

      (new StartMarker()).render(element, path, target, viewSize, bounds, this, this.styleContext, markable);
      (new MidMarker()).render(element, path, target, viewSize, bounds, this, this.styleContext, markable);
      (new ArrowEndRenderer()).render(element, path, target, viewSize, bounds, this, this.styleContext, markable);
      // Marker renderers run before this point, so they add their output to target after the path
      // itself.
      Rect2 pathBounds = computeBounds(path, true);
      OfficeMathUtil.addRectPath(path.matrix, pathBounds, bounds);
   }

   /**
    * Draws a path element with styling, clip, filter and markers. If x or y is set, they become a
    * translate appended to the transform attribute, which parsePathElement then applies.
    */
   public final void renderPath(SvgElement element, Group target, Size3 viewSize, Rect2[] bounds, Markable markable) {
      // x and y of the element become a translation
      if (element.attributes.containsKey("x") || element.attributes.containsKey("y")) {
         float x;
         if (element.attributes.containsKey("x")) {
            x = AnimUtil.resolveLength(element.attributes, "x", this.styleContext, "x", element);
         } else {
            x = 0.0F;
         }

         float y;
         if (element.attributes.containsKey("y")) {
            y = AnimUtil.resolveLength(element.attributes, "y", this.styleContext, "y", element);
         } else {
            y = 0.0F;
         }

         // For example, transform "scale(2)" with x 5 and no y becomes "scale(2) translate(5.0,
         // 0.0)".
         String translate = " translate(" + x + ", " + y + ")";
         String transform = element.attributes.containsKey("transform") ? element.attributes.get("transform") + translate : translate;
         // The element's attribute is rewritten in place, so each call on the same element appends
         // another translate.
         element.attributes.put("transform", transform);
      }

      ShapePath path = this.parsePathElement(element);
      if (element.attributes.containsKey("clip-path") || element.attributes.containsKey("view-clip-id")) {
         path.clip = this.buildClipPath(element);
      }

      this.styleApplier.apply(path, element, viewSize, target, markable);
      PaintLinkOp lineStyle = path.stroke;
      // A stroke with zero width is drawn one unit wide instead.
      if (lineStyle != null && lineStyle.width == 0.0F) {
         lineStyle.width = 1.0F;
      }

      if (element.attributes.containsKey("filter")) {
         String filter = (String)element.attributes.get("filter");
         this.applyFilter(filter, target, path);
      } else {
         target.add(path);
      }

      (new StartMarker()).render(element, path, target, viewSize, bounds, this, this.styleContext, markable);
      (new MidMarker()).render(element, path, target, viewSize, bounds, this, this.styleContext, markable);
      (new ArrowEndRenderer()).render(element, path, target, viewSize, bounds, this, this.styleContext, markable);
      // Bounds include only the path; they are measured in points and merged through path.matrix.
      Rect2 pathBounds = computeBounds(path, true);
      OfficeMathUtil.addRectPath(path.matrix, pathBounds, bounds);
   }

   /**
    * Replaces the path with a blurred bitmap when the filter is url(#id), the id is found in
    * styleApplier.gradients, and that element has a blur child. Each blur child adds one image. In
    * every other case the vector path is added unchanged.
    */
   public final void applyFilter(String filter, Group target, ShapePath path) {
      if (filter.startsWith("url(#")) {
         String id = extractUrlId(filter);
         if (this.styleApplier.gradients.containsKey(id)) {
            SvgElement filterElement = (SvgElement)this.styleApplier.gradients.get(id);
            boolean filtered = false;

            for(Object key : filterElement.children.keySet()) {
               SvgElement child = (SvgElement)filterElement.children.get(key);
               // Index 29 in pathCommandNames is the feGaussianBlur tag.
               if (pathCommandNames.indexOf(child.tagName) == 29) {
                  filtered = true;
                  GraphicsContext measure = Graphics.fromImage(new Canvas(1, 1));
                  measure.setColor(Color2.defaultColor());
                  measure.renderMode = 2;
                  FontFallback fallback = new FontFallback(null);
                  PdfRenderer renderer = new PdfRenderer(fallback);
                  renderer.render(path, measure);
                  // Bounds are measured unscaled, in the same units the image is drawn in.
                  float left = (float)(double)renderer.tracker.getBounds().x;
                  float top = (float)(double)renderer.tracker.getBounds().y;
                  float width = (float)(double)renderer.tracker.getBounds().width;
                  float height = (float)(double)renderer.tracker.getBounds().height;
                  measure.dispose();
                  // Without stdDeviation the deviation defaults to 1.
                  float deviation = 1.0F;
                  if (child.attributes.containsKey("stdDeviation")) {
                     String value = (String)child.attributes.get("stdDeviation");
                     deviation = androidx.activity.n_2.f(value);
                  }

                  // the image gets a margin of twice the deviation for the blur
                  float originX = left - deviation;
                  float originY = top - deviation;
                  float margin = 2.0F * deviation;
                  // For example, bounds (10, 20, 100, 50) with deviation 3 give origin (7, 17) and
                  // an image 106 by 56.
                  float imageWidth = width + margin;
                  float imageHeight = margin + height;
                  // Width and height are truncated to whole pixels by the int casts.
                  Canvas image = new Canvas((int)imageWidth, (int)imageHeight, 2498570);
                  GraphicsContext graphics = Graphics.fromImage(image);

                  try {
                     Color2 white = Color2.fromArgb(1, 255, 255, 255);
                     new Paint2(white);
                     if (!(path.shape instanceof Paint2)) {
                        GradientPaint gradient = path.shape instanceof GradientPaint ? (GradientPaint)path.shape : null;
                        if (gradient != null) {
                           // alphas keeps each gradient colour's alpha as 0 to 255, the 0xff mask
                           // undoing the byte sign.
                           int[] alphas = new int[((Color2[])gradient.colorBlend.colors).length];

                           for(int i = 0; i < ((Color2[])gradient.colorBlend.colors).length; ++i) {
                              Color2 color = ((Color2[])gradient.colorBlend.colors)[i];
                              alphas[i] = color.alphaByte() & 0xff;
                              Color2.fromArgb(0, color.redByte() & 0xff, color.greenByte() & 0xff, (byte)(color.argb & 0xff) & 0xff);
                           }

                           gradient.rebuild();

                           for(int i = 0; i < ((Color2[])gradient.colorBlend.colors).length; ++i) {
                              Color2 color = ((Color2[])gradient.colorBlend.colors)[i];
                              Color2.fromArgb(alphas[i], color.redByte() & 0xff, color.greenByte() & 0xff, (byte)(color.argb & 0xff) & 0xff);
                           }
                        }
                     }

                     graphics.setColor(Color2.defaultColor());
                     graphics.renderMode = 2;
                     // Translating by minus the origin draws the path at offset (deviation,
                     // deviation) inside the image, which leaves room for the blur on every side.
                     new Transform(1.0F, 0.0F, 0.0F, 1.0F, -originX, -originY).copyTo(graphics.transform);
                     FontFallback imageFallback = new FontFallback(null);
                     (new PdfRenderer(imageFallback)).render(path, graphics);
                  } finally {
                     graphics.dispose();
                  }

                  // The blur radius is the deviation truncated to an int, so a deviation below 1
                  // gives radius 0.
                  Canvas blurred = new ChannelBlurFilter(image).toBitmap((int)deviation);
                  ByteStream stream = new ByteStream();
                  blurred.writeTo(stream, ImageFormat.DEFAULT);
                  byte[] bytes = stream.toByteArray();
                  // Position and size go from image pixels to points through the bitmap's dpi. At
                  // 96 dpi an origin x of 7 becomes 5.25.
                  double dpi = blurred.dpiX;
                  FloatPoint location = new FloatPoint((float)(originX / dpi * 72.0D), (float)(originY / dpi * 72.0D));
                  Size3 size = new Size3((float)(imageWidth / dpi * 72.0D), (float)(imageHeight / dpi * 72.0D));
                  // The encoded image replaces the vector path in target at the computed place and
                  // size.
                  target.add(new FontDataFile(location, size, bytes));
               }
            }

            // Once any blur child has produced an image, the vector path is not added.
            if (filtered) {
               return;
            }
         }
      }

      // Reached when the filter is not a url(#...), its id is unknown, or its element has no blur
      // child; the path is then added as it is.
      target.add(path);
   }
}
