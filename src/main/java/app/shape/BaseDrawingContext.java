/*
 * Records drawing calls as a tree of TilingElement nodes instead of painting pixels: each shape
 * becomes a ShapePath or image node that holds a copy of the current transform, an optional stroke
 * built by PaintLinkOp and an optional copied fill brush, and is appended to currentNode.
 * saveState and applyClip each open a child node and make it current, and restoreState pops the
 * node stack and the DrawState stack together, so clips and transforms are scoped by save/restore
 * pairs. Most coordinates pass through the subclass's toDevicePixels or toDeviceSize before they
 * are stored. Text, whole-image drawing and unit conversion are left to subclasses, and measuring
 * and clip bounds are left to the backend. Pens marked with 255 are first copied by copyWithState,
 * their caps drawn through OfficeMathUtil, and the line then drawn again with the plain copy.
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.Canvas;
import app.chart.geom.ClipRegion;
import app.chart.geom.DrawOptions;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntPoint;
import app.chart.geom.Font;
import app.chart.geom.ImageCodec;
import app.chart.geom.IntRect;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.chart.geom.TextPainter;
import app.chart3.Triple;
import app.core.Disposable;
import app.imaging.Bitmap;
import app.io.ByteSource;
import app.metafile.Metafile;
import app.office.util.OfficeMathUtil;
import app.paint.Component;
import app.paint.Path2;
import app.paint.Transform;
import app.pdf.ColorOp;
import app.pdf.FontDataFile;
import app.pdf.FontNameRef;
import app.pdf.PaintLinkOp;
import app.pdf.PathBuilder;
import app.pdf.PointList;
import app.pdf.BezierCurve;
import app.pdf.ShapePath;
import app.pdf.Stroke;
import app.pdf.StrokeStyle;
import app.pdf.TilingElement;
import app.pdf.TimeSource;
import app.util.StringUtil;
import java.util.Stack;

public abstract class BaseDrawingContext
  implements Disposable
{

  /** Strokes a whole path, as drawPath does (the shape writers' name). */
  public final void drawCurve(StrokeStyle process, Path2 path) {
    strokePath(process, path);
  }

  public OfficeMathUtil pathHelper = new OfficeMathUtil();
  
  public int x;
  
  public int y;
  
  public CellType target;
  
  /**
   * Saved DrawState objects pushed by saveState; it always grows and shrinks together with
   * nodeStack.
   */
  public Stack stateStack;
  
  /**
   * Parent nodes that restoreState returns to, one for each open saveState.
   */
  public Stack nodeStack;
  
  /**
   * Live transform (matrix), clip (position), size and index; saveState swaps in a copy, so
   * changes made after a save never reach the saved object.
   */
  public DrawState state;
  
  public HostedShape listener;
  
  public ByteSource resources;
  
  /**
   * 96 until the full constructor replaces both dpi values; dpiX alone is passed to
   * PaintLinkOp.create for every stroke.
   */
  public float dpiX = 96.0F;
  
  public float dpiY = 96.0F;
  
  public TilingElement rootNode;
  
  /**
   * Node that receives every new shape; saveState and applyClip move it down into a new child, and
   * restoreState moves it back up.
   */
  public TilingElement currentNode;
  
  /**
   * Starts null and no constructor here sets it, yet the measuring methods, getClipBounds and
   * dispose all call it.
   */
  public ShapingEngine backend = null;
  
  public ExportOptions options;
  
  public FontFallback environment;
  
  public int quality;
  
  /**
   * When true, filled shapes from drawShape, drawEllipse, drawRoundRect and drawRectangle also
   * store their bounds in device units; stroke-only shapes never do.
   */
  public boolean recordBounds = false;

  
  public final Rect2 getClipBounds()
  {
    // state.position stays null until applyClip runs in this state or in a saved state it was
    // copied from, and it is passed to the backend as is.
    return backend.getLayout(state.position);
  }

  
  public final Size3 measureText(String text, Font textObject)
  {
    // The measuring methods add nothing to the node tree; each one only forwards to the backend.
    return backend.createPlainText(text, textObject);
  }

  
  public final Size3 measureTextPoint(String text, Font textObject, FloatPoint textWidth, DrawOptions mapper)
  {
    return backend.buildText(text, textObject, textWidth, mapper);
  }

  
  public final Size3 measureTextWidth(String text, Font textObject, int width, DrawOptions alignment)
  {
    return backend.createTextAt(text, textObject, width, alignment);
  }

  
  public final Size3 measureTextBounds(String text, Font textObject, Size3 bounds, DrawOptions alignment)
  {
    return backend.mergeText(text, textObject, bounds, alignment);
  }

  
  public final void applyClipBox(Rect2 device)
  {
    applyClip(new ClipRegion(device));
  }

  
  public final void applyClipRect(IntRect bounds)
  {
    applyClip(new ClipRegion(bounds));
  }

  
  public final void applyClip(ClipRegion path)
  {
    // The clip is kept in the state so that saveState copies it and getClipBounds reads it.
    state.position = path;
    ShapePath drawable = ShapePath.fromPath(path.region, this);
    
    // The clip node keeps the transform that is in force now, so later transform changes do not
    // move the clip.
    drawable.matrix = state.matrix.copy();
    
    TilingElement clipNode = new TilingElement();
    clipNode.style = drawable;
    currentNode.add(clipNode);
    
    // Descends into the clip node, so later drawing lands inside it. Clips nest: a second
    // applyClip goes under the first. The node stops being current only when restoreState pops
    // back to a node saved before it, so with no saveState first the clip lasts for the rest of
    // the drawing.
    currentNode = clipNode;
  }

  
  public final void setTextPosition(float dx, float dy, int order)
  {
    // Offsets are converted with toDeviceSize against each axis's own dpi, not with
    // toDevicePixels, and order is passed to translateInOrder unchanged.
    float adjustedX = toDeviceSize(dx, dpiX);
    float adjustedY = toDeviceSize(dy, dpiY);
    state.matrix.translateInOrder(adjustedX, adjustedY, order);
  }

  
  public final int getStateFlag()
  {
    // saveState copies index into each new state, so a saved level starts with its parent's value.
    return state.index;
  }

  
  @Override
  public final void dispose()
  {
    backend.dispose();
  }

  
  public final void rotate(float angle, int order)
  {
    // Rotates the live matrix in place through posture.delegate. angle is in degrees; order 0
    // pre-rotates, 1 post-rotates, and any other value leaves the matrix unchanged.
    Transform posture = state.matrix;
    if (order == 0) {
      double radians = Math.toRadians(angle);
      posture.delegate.matrix.preRotate((float)Math.toDegrees(radians));
    } else if (order == 1) {
      double radians = Math.toRadians(angle);
      posture.delegate.matrix.postRotate((float)Math.toDegrees(radians));
    } 
  }

  
  public final void resetTransform(Transform rawMatrix)
  {
    // Concatenates rawMatrix with order 0 instead of replacing the matrix; the resetTransform
    // overload with no argument is the one that sets identity.
    applyTransform(rawMatrix, 0);
  }

  
  public final void applyTransform(Transform rawMatrix, int order)
  {
    float[] matrix = rawMatrix.toValues();
    // Only the translation entries 4 and 5 go through toDevicePixels; entries 0 to 3 are unitless
    // and kept. For example, values {2, 0, 0, 2, 10, 5} keep the doubling and move by
    // toDevicePixels(10), toDevicePixels(5).
    Transform matrix2 = new Transform(matrix[0], matrix[1], matrix[2], matrix[3], 
        toDevicePixels(matrix[4]), toDevicePixels(matrix[5]));
    
    state.matrix.concat(matrix2, order);
  }

  
  /**
   * Subclasses draw the text themselves. The wrappers below that take no box, or a box with a zero
   * side, pass positive infinity for that size, and null format when none is given.
   */
  public abstract void drawText(String text, Font font, Buffer2 brush, float x, float y, float width, float height, DrawOptions format);

  /**
   * Sets nothing: state, both stacks, rootNode and currentNode stay null, and the drawing methods
   * dereference them.
   */
  public BaseDrawingContext() {}

  public BaseDrawingContext(int x, int y, CellType target, ExportOptions options, ByteSource resources, HostedShape listener, FontFallback environment) {
    // A null options argument is replaced with a new ExportOptions, so options is never null after
    // this constructor.
    if (options == null) {
      this.options = new ExportOptions();
    } else {
      this.options = options;
    } 
    this.x = x;
    this.y = y;
    this.target = target;
    this.resources = resources;
    this.listener = listener;
    this.environment = environment;
    this.state = new DrawState();
    
    this.state.index = 0;
    this.quality = 2;
    
    // Both axes get the same dpi, truncated to a whole number by the int cast; for example, 96.7
    // becomes 96.
    this.dpiY = this.dpiX = (int)TimeSource.getDpi();
    
    this.stateStack = new Stack();
    this.nodeStack = new Stack();

    
    // initRoot runs before setHost, so the context handed to the listener already has its root and
    // current node.
    initRoot();

    
    if (this.listener != null) {
      this.listener.setHost(this);
    }
  }

  
  public final void initRoot() {
    // Builds the tree only once; a later call keeps the existing root and current node. The root
    // carries a unit-scale transform and a single child that becomes currentNode, so shapes never
    // go straight into the root.
    if (this.rootNode == null) {
      this.rootNode = new TilingElement();
      Transform elmMatrix = new Transform();
      elmMatrix.scale(1.0F, 1.0F);
      this.rootNode.transform = elmMatrix;
      
      this.currentNode = new TilingElement();
      this.rootNode.add(this.currentNode);
    } 
  }

  
  public final void concatTransform(Transform activeNode) {
    // Unlike applyTransform, this replaces state.matrix outright with activeNode's values, again
    // converting only translation entries 4 and 5.
    float[] matrix = activeNode.toValues();
    state.matrix = new Transform(matrix[0], matrix[1], matrix[2], matrix[3], 
        toDevicePixels(matrix[4]), toDevicePixels(matrix[5]));
  }

  
  public final void drawShape(StrokeStyle process, Buffer2 shineAt, Path2 skiaShape) {
    // The matrix is snapshotted with copy(), so later transform calls do not change shapes already
    // recorded. Either process or shineAt may be null; if both are null, the node has neither
    // stroke nor fill.
    ShapePath node = ShapePath.fromPath(skiaShape, this);
    node.matrix = state.matrix.copy();
    if (process != null) {
      node.stroke = PaintLinkOp.create(process, dpiX);
    }
    if (shineAt != null) {
      node.shape = (Buffer2)shineAt.copy();
      if (recordBounds) {
        // Bounds are taken under an identity transform, so they are in path units before the
        // current matrix is applied; then each of x, y, width and height goes through
        // toDevicePixels.
        Rect2 bounds = skiaShape.getBounds(new Transform());
        Rect2 intpoint = new Rect2(
            toDevicePixels(bounds.x), toDevicePixels(bounds.y), toDevicePixels(bounds.width), 
            toDevicePixels(bounds.height));
        node.bounds = intpoint;
      } 
    } 
    currentNode.add(node);
  }

  
  public final void saveState() {
    // Opens a group node under the current one and makes it current, so everything drawn until
    // restoreState goes into this group.
    TilingElement newNode = new TilingElement();
    currentNode.add(newNode);
    
    nodeStack.push(currentNode);
    currentNode = newNode;
    
    // The live state object itself is pushed, and drawing goes on with a copy of its matrix, size,
    // clip and index. restoreState therefore brings back exactly the values from before the save.
    stateStack.push(state);
    DrawState old = state;
    DrawState copy = new DrawState();
    copy.matrix = old.matrix.copy();
    copy.size = new IntPoint(old.size.x, old.size.y);
    if (old.position != null) {
      copy.position = old.position.copy();
    }
    copy.index = old.index;
    state = copy;
  }

  
  public final void restoreState() {
    // An unbalanced restore throws IllegalStateException instead of popping an empty stack.
    // Afterwards new shapes go to the parent node, after the closed group, and no clip opened
    // since the save applies to them.
    if (stateStack.size() == 0 || nodeStack.size() == 0) {
      throw new IllegalStateException();
    }
    state = (DrawState)stateStack.pop();
    currentNode = (TilingElement)nodeStack.pop();
  }

  
  public final void scale(float sx, float sy) {
    // Scales the live matrix in place; sx and sy are ratios, so unlike translations they are not
    // converted.
    state.matrix.scale(sx, sy);
  }

  
  /**
   * Subclasses draw a whole image into the box; the cropping drawImage below calls this for Canvas
   * sources.
   */
  public abstract void drawImage(float x, float y, float width, float height, ImageCodec image);

  
  public final void strokeContour(StrokeStyle process, Buffer2 shineAt, float[] points) {
    // points holds x, y pairs, so fewer than two floats is not even one point and nothing is
    // recorded.
    if (points.length < 2)
      return; 
    // Converts the caller's array in place. strokePolyline and fillPolyline pass arrays they have
    // just built, so only direct callers see their values changed.
    for (int a = 0; a < points.length; a++) {
      points[a] = toDevicePixels(points[a]);
    }
    ShapePath node = new ShapePath();
    node.matrix = state.matrix.copy();
    if (process != null)
      node.stroke = PaintLinkOp.create(process, dpiX); 
    if (shineAt != null) {
      node.shape = (Buffer2)shineAt.copy();
      // A fill sets flags to 0; a contour with no fill leaves flags as ShapePath starts it.
      node.flags = 0;
    } 
    PathBuilder op = new PathBuilder();
    // The contour is marked closed whether it is stroked, filled or both.
    op.closed = true;
    op.add(new PointList(points));
    node.add(op);
    currentNode.add(node);
  }

  
  public abstract float toDevicePixels(float value);

  
  public abstract float toDeviceSize(float value, float dpi);

  
  public final void drawFixedImage(Rect2 device, String imageName) {
    TilingElement newNode = new TilingElement();
    // The image node takes a copy of the current matrix as its transform, and its box goes through
    // toDevicePixels.
    newNode.transform = state.matrix.copy();
    // Backslashes in the name become forward slashes, so dir\pic.png is stored as dir/pic.png.
    FontNameRef image = new FontNameRef(new Rect2(
          toDevicePixels(device.x), toDevicePixels(device.y), toDevicePixels(device.width), toDevicePixels(device.height)), 
        StringUtil.replace(imageName, "\\", "/"));

    newNode.add(image);

    currentNode.add(newNode);
  }

  
  public final void drawImage(ImageCodec object, IntRect dstBounds, float srcX, float srcY, float srcW, float srcH) {
    // The source box is truncated toward zero to whole pixels; for example, 10.9 becomes 10 and
    // -0.5 becomes 0.
    int cropX = (int)srcX;
    int cropY = (int)srcY;
    int cropWidth = (int)srcW;
    int cropHeight = (int)srcH;
    
    // Canvas sources are cropped into a new Canvas and passed to the abstract drawImage, Metafile
    // sources are wrapped in clip and transform nodes, and any other ImageCodec records nothing.
    if (object instanceof Canvas) {
      Bitmap clip = object.getBitmap();
      
      // Without a bitmap there is nothing to crop, so nothing is drawn.
      if (clip == null) {
        return;
      }
      
      // Clamping keeps the crop inside the bitmap. For a 100 by 80 bitmap and source (-10, 70,
      // 120, 30): cropX becomes 0, cropY stays 70, width is cut to 100, and height passes the
      // first check but then drops to 80 - 70 = 10, giving a 100 by 10 crop. Moving a negative x
      // or y to 0 does not shrink width or height.
      if (cropX < 0) {
        cropX = 0;
      }
      
      if (cropY < 0) {
        cropY = 0;
      }
      
      if (cropWidth > clip.getWidth()) {
        cropWidth = clip.getWidth();
      }
      
      if (cropHeight > clip.getHeight()) {
        cropHeight = clip.getHeight();
      }
      
      if (cropHeight > clip.getHeight() - cropY) {
        cropHeight = clip.getHeight() - cropY;
      }
      
      if (cropWidth > clip.getWidth() - cropX) {
        cropWidth = clip.getWidth() - cropX;
      }
      
      // A crop with no area left, such as cropY at or past the bitmap height, draws nothing.
      if (cropWidth <= 0 || cropHeight <= 0) {
        return;
      }
      
      Canvas crop = new Canvas(cropWidth, cropHeight, object.getFormatId());
      TextPainter.Snapshot g2d = TextPainter.snapshot(crop);
      
      // Drawing the whole bitmap at (-cropX, -cropY) into a canvas the size of the crop leaves
      // just the crop region in it; flush runs before crop is used.
      g2d.renderer.drawBitmap(object.getBitmap(), -cropX, -cropY);
      g2d.flush();
      
      object = crop;
      
      drawImage(dstBounds.x, dstBounds.y, dstBounds.width, dstBounds.height, object);
      return;
    } 
    if (object instanceof Metafile) {
      // The truncated crop values are used here without any of the Canvas clamping.
      try {
        Rect2 srcRect = new Rect2(toDevicePixels(cropX), toDevicePixels(cropY), 
            toDevicePixels(cropWidth), toDevicePixels(cropHeight));
        
        float dstX = toDevicePixels(dstBounds.x);
        float dstY = toDevicePixels(dstBounds.y);
        float dstWidth = toDevicePixels(dstBounds.width);
        float dstHeight = toDevicePixels(dstBounds.height);
        
        Size3 imageSize = new Size3(
            toDevicePixels(object.getWidth()), 
            toDevicePixels(object.getHeight()));

        // The metafile data is placed at the origin at its own converted size; the nodes built
        // around it position, clip and scale it.
        FontDataFile imageNode = new FontDataFile(new FloatPoint(0.0F, 0.0F), imageSize, object.data);
        
        // Three nested nodes: outerNode carries the current matrix, translateNode moves to the
        // destination corner, and contentNode clips to srcRect and maps it onto the destination
        // size.
        TilingElement outerNode = new TilingElement();
        outerNode.transform = state.matrix.copy();
        
        TilingElement translateNode = new TilingElement();
        translateNode.transform = new Transform(1.0F, 0.0F, 0.0F, 1.0F, dstX, dstY);
        
        TilingElement contentNode = new TilingElement();
        contentNode.style = ShapePath.rect(srcRect);

        Transform fillMatrix = new Transform();
        // Each axis scales by destination size over source size; for example, a 50 by 40 source
        // drawn into 100 by 20 scales by 2 and 0.5. A zero source side gives an infinite or NaN
        // float factor, not an exception.
        fillMatrix.scale(dstWidth / srcRect.width, dstHeight / srcRect.height);
        fillMatrix.translate(-srcRect.x, -srcRect.y);
        contentNode.transform = fillMatrix;
        
        contentNode.add(imageNode);
        
        translateNode.add(contentNode);
        outerNode.add(translateNode);
        

        // The nodes are added only after all of them are built, so an exception anywhere above,
        // which the catch swallows, leaves the tree untouched.
        currentNode.add(outerNode);
      } catch (Exception exc) {}
    } 
  }

  
  public final void drawLine(StrokeStyle process, FloatPoint start, FloatPoint end) {
    drawLine(process, start.x, start.y, end.x, end.y);
  }

  
  public final void drawLine(StrokeStyle process, float p1X, float p1Y, float p2X, float p2Y) {
    // process must not be null, since hasDeferredPaint reads its state. A plain pen records one
    // line node with converted end points.
    if (!hasDeferredPaint(process)) {
      ShapePath file = ShapePath.line(new FloatPoint(toDevicePixels(p1X), toDevicePixels(p1Y)), 
          new FloatPoint(toDevicePixels(p2X), toDevicePixels(p2Y)));
      file.matrix = state.matrix.copy();
      file.stroke = PaintLinkOp.create(process, dpiX);
      currentNode.add(file);
      return;
    } 
    
    // A marked pen is copied with its markers cleared. The caps are drawn by
    // OfficeMathUtil.drawCaps, and the line is then drawn again with the copy, which takes the
    // plain branch because its markers are 0.
    Triple set = copyWithState(process);
    StrokeStyle copy = (StrokeStyle)set.first;
    Component startCap = (Component)set.second;
    Component endCap = (Component)set.third;
    Path2 startCapPath = OfficeMathUtil.createCapPath(startCap, copy);
    Path2 endCapPath = OfficeMathUtil.createCapPath(endCap, copy);
    Path2 startCapOutline = OfficeMathUtil.createCapOutline(startCap, copy);
    Path2 endCapOutline = OfficeMathUtil.createCapOutline(endCap, copy);
    // startAngle points from the second point back toward the first and endAngle the other way;
    // for (0,0) to (10,0) they are pi and 0.
    double startAngle = Math.atan2(p1Y - p2Y, p1X - p2X);
    double endAngle = Math.atan2(p2Y - p1Y, p2X - p1X);
    // points goes to drawCaps and its entries are then used for the line, so any change drawCaps
    // makes to the end points is what gets drawn.
    FloatPoint[] points = {new FloatPoint(p1X, p1Y), new FloatPoint(p2X, p2Y)};
    OfficeMathUtil.drawCaps(this, copy, startCapPath, endCapPath, startCapOutline, endCapOutline, startAngle, endAngle, startCap, endCap, 0, 0, points);
    drawLine(copy, points[0], points[1]);
  }

  
  public final void strokePath(StrokeStyle process, Path2 path) {
    // process must not be null. With a marked pen and a null or empty path nothing is recorded,
    // though copyWithState has already cleared the markers on process.
    if (hasDeferredPaint(process)) {
      Triple set = copyWithState(process);
      StrokeStyle copy = (StrokeStyle)set.first;
      Component startCap = (Component)set.second;
      Component endCap = (Component)set.third;
      if (path != null && path.getPointCount() != 0) {
        FloatPoint[] points = path.getPoints();
        int index = path.getPointCount();
        // Only the points after the last point of type 129 get the caps
        while (--index > 0) {
          if (129 == (path.data.snapshot().types[index] & 0xff)) {
            // count is the number of points after index. For example, 6 points with type 129 at
            // index 3 give 6 - 1 - 3 = 2, so points 4 and 5 are kept. Index 0 is never tested, and
            // if no later point has type 129 the whole array is kept. If the last point itself has
            // type 129, count is 0 and nothing is drawn.
            int count = path.getPointCount() - 1 - index;
            points = new FloatPoint[count];
            System.arraycopy(path.getPoints(), index + 1, points, 0, count);
            break;
          }
        }
        if (points != null && points.length >= 2) {
          Path2 startCapPath = OfficeMathUtil.createCapPath(startCap, copy);
          Path2 endCapPath = OfficeMathUtil.createCapPath(endCap, copy);
          Path2 startCapOutline = OfficeMathUtil.createCapOutline(startCap, copy);
          Path2 endCapOutline = OfficeMathUtil.createCapOutline(endCap, copy);
          if (2 > points.length) {
            return;
          }
          // With two points, the cap angles come straight from the one segment, as in drawLine.
          if (2 == points.length) {
            FloatPoint first = points[0];
            FloatPoint second = points[1];
            double startAngle = Math.atan2(first.y - second.y, first.x - second.x);
            double endAngle = Math.atan2(second.y - first.y, second.x - first.x);
            OfficeMathUtil.drawCaps(this, copy, startCapPath, endCapPath, startCapOutline, endCapOutline, startAngle, endAngle, startCap, endCap, 0,
                0, points);
          } else {
            // With three or more points, computeCapAngle looks at the first three and the last
            // three points and returns each cap's angle and point index through one-element
            // arrays.
            double[] startAngle = {0.0};
            int[] startIndex = {0};
            OfficeMathUtil.computeCapAngle(copy, points[0], points[1], points[2], startCap, startAngle, startIndex);
            int last = points.length - 1;
            double[] endAngle = {0.0};
            int[] endIndex = {0};
            OfficeMathUtil.computeCapAngle(copy, points[last], points[last - 1], points[last - 2], endCap, endAngle, endIndex);
            OfficeMathUtil.drawCaps(this, copy, startCapPath, endCapPath, startCapOutline, endCapOutline, startAngle[0], endAngle[0], startCap, endCap, startIndex[0], endIndex[0], points);
          }
          // The capped points, after any change drawCaps made, are written back over the tail of
          // the full point list where they came from; a 2-point tail of 6 points goes to positions
          // 4 and 5. The path is then stroked again with the plain copy, which ends in drawShape.
          FloatPoint[] allPoints = path.getPoints();
          System.arraycopy(points, 0, allPoints, allPoints.length - points.length, points.length);
          strokePath(copy, new Path2(allPoints, path.data.snapshot().types));
        }
        return;
      }
    } else {
      // A plain pen strokes the path directly, with no fill.
      drawShape(process, null, path);
    }
  }

  
  public final void drawCurve(StrokeStyle process, FloatPoint[] points, int vertexOffset, int segments, float tension) {
    // A marked pen recurses once with its plain copy; the cap components returned by copyWithState
    // are not used here.
    if (hasDeferredPaint(process)) {
      Triple set = copyWithState(process);
      drawCurve((StrokeStyle)set.first, points, vertexOffset, segments, tension);
      return;
    } 
    // values holds the segments + 1 points starting at vertexOffset, plus one extra point before
    // and one after for tangents; 4 points with offset 0 and 3 segments give 12 floats.
    int ct = segments + 1;
    float[] values = new float[ct * 2 + 4];
    int iOffset = vertexOffset + ct;
    int iValues = values.length;
    // With no point after the range, the last point of the range is repeated in the final slot.
    if (iOffset == points.length) {
      iOffset--;
      
      iValues--;
      values[iValues] = points[iOffset].y;
      iValues--;
      values[iValues] = points[iOffset].x;
    } 
    
    // Fills the rest from the back; when vertexOffset is above 0, the slot before the range gets
    // points[vertexOffset - 1].
    for (; iValues > 0 && iOffset >= 0; iOffset--) {
      iValues--;
      values[iValues] = points[iOffset].y;
      iValues--;
      values[iValues] = points[iOffset].x;
    } 
    
    // Leftover slots mean the range starts at point 0, so points[0] is repeated in front. For 4
    // points, offset 0 and 3 segments, values ends up as p0, p0, p1, p2, p3, p3.
    if (iValues > 0) {
      values[1] = points[0].y;
      values[0] = points[0].x;
    } 
    
    ShapePath node = new ShapePath();
    node.matrix = state.matrix.copy();
    node.stroke = PaintLinkOp.create(process, dpiX);
    currentNode.add(node);
    
    PathBuilder op = new PathBuilder();
    op.closed = false;
    node.add(op);
    
    float control1X = values[2];
    float control1Y = values[3];

    
    // Each point's tangent is (next - previous) * tension / 3, and its control points sit that far
    // before and after it.
    float dif = tension / 3.0F;
    float control2X = 
      control1X + ((values[4] - values[0]) * dif);
    float control2Y = 
      control1Y + ((values[5] - values[1]) * dif);
    
    // One cubic Bezier per segment, from the pair at values[i] to the pair at values[i + 2]. The
    // loop stops before the trailing extra point, so the 12-float example runs i = 2, 4, 6 and
    // gives three curves.
    for (int i = 2, maxPoints = values.length - 4; i < maxPoints; 
      i += 2) {
      float px = ((values[i + 4] - values[i + 0]) * dif);
      float py = ((values[i + 5] - values[i + 1]) * dif);
      
      float p2x = values[i + 2];
      float p2y = values[i + 3];
      
      BezierCurve curveOp = new BezierCurve();
      // Coordinates are converted only here; values stays in the caller's units.
      curveOp.start = new FloatPoint(
          toDevicePixels(control1X), toDevicePixels(control1Y));
      curveOp.control1 = new FloatPoint(
          toDevicePixels(control2X), toDevicePixels(control2Y));
      curveOp.control2 = new FloatPoint(
          toDevicePixels(p2x - px), toDevicePixels(p2y - py));
      curveOp.end = new FloatPoint(
          toDevicePixels(values[i + 2]), toDevicePixels(values[i + 3]));
      op.add(new Stroke(curveOp));
      
      control1X = values[i + 2];
      control1Y = values[i + 3];

      
      // The next curve's first control point mirrors this one through the shared point, so the
      // joined curve has no corner there.
      control2X = control1X + px;
      control2Y = control1Y + py;
    } 
  }

  
  public final void drawSmoothCurve(StrokeStyle process, FloatPoint[] points, float tension) {
    drawCurve(process, points, 0, points.length - 1, tension);
  }

  
  public final void drawEllipse(StrokeStyle process, Buffer2 shineAt, float x, float y, float width, float height) {
    // The box is converted first, so every control point and the recorded bounds are in device
    // units.
    Rect2 box = new Rect2(
        toDevicePixels(x), toDevicePixels(y), toDevicePixels(width), toDevicePixels(height));
    ShapePath file = new ShapePath();
    PathBuilder op = new PathBuilder();
    op.closed = true;
    file.add(op);
    
    // ox and oy are the distances of the control points from each edge's midpoint; for a 100 by 60
    // box they are about 27.6 and 16.6.
    float ox = box.width * 0.2761424F;
    float oy = 0.2761424F * box.height;
    float cx = box.width / 2.0F + box.x;
    float cy = box.height / 2.0F + box.y;
    
    // Four cubic Bezier segments sharing their end points
    FloatPoint[] arr = new FloatPoint[13];
    
    for (int a = 0; a < 13; a++) {
      arr[a] = new FloatPoint();
    }
    
    // The 13 points run from the left middle to the top middle, right middle, bottom middle and
    // back to the left middle. arr[12] repeats arr[0], so the last curve closes the loop.
    arr[0].x = 
      arr[1].x = 
      arr[11].x = 
      arr[12].x = box.x;
    arr[5].x = 
      arr[6].x = 
      arr[7].x = box.x + box.width;
    arr[2].x = 
      arr[10].x = cx - ox;
    arr[4].x = 
      arr[8].x = cx + ox;
    arr[3].x = 
      arr[9].x = cx;

    
    arr[2].y = 
      arr[3].y = 
      arr[4].y = box.y;
    arr[8].y = 
      arr[9].y = 
      arr[10].y = box.y + box.height;
    arr[11].y = 
      arr[7].y = cy + oy;
    arr[5].y = 
      arr[1].y = cy - oy;
    arr[0].y = 
      arr[12].y = 
      arr[6].y = cy;
    
    // Curve a1 uses points a1 to a1 + 3 for a1 = 0, 3, 6, 9, and each curve starts where the
    // previous one ended.
    for (int a1 = 0; a1 < 12; a1 += 3) {
      BezierCurve curveOp = new BezierCurve();
      curveOp.start = arr[a1];
      curveOp.control1 = arr[a1 + 1];
      curveOp.control2 = arr[a1 + 2];
      curveOp.end = arr[a1 + 3];
      op.add(new Stroke(curveOp));
    } 
    
    file.matrix = state.matrix.copy();
    if (process != null) {
      file.stroke = PaintLinkOp.create(process, dpiX);
    }
    if (shineAt != null) {
      file.shape = (Buffer2)shineAt.copy();
      if (recordBounds) {
        file.bounds = box;
      }
    } 
    currentNode.add(file);
  }

  public final void drawArc(StrokeStyle process, float left, float top, float width, float height, float startAngle, float sweepAngle) {
    // A plain pen records one arc op: its origin and size go through toDevicePixels, while
    // startAngle and sweepAngle are stored as given. A marked pen recurses once with its plain
    // copy, without drawing caps.
    if (!hasDeferredPaint(process)) {
      ShapePath file = new ShapePath();
      file.matrix = state.matrix.copy();
      PathBuilder node = new PathBuilder();
      ColorOp arcOp = new ColorOp();
      arcOp.origin = new FloatPoint(toDevicePixels(left), toDevicePixels(top));
      arcOp.size = new Size3(
          toDevicePixels(width), toDevicePixels(height));
      arcOp.extent1 = startAngle;
      arcOp.extent2 = sweepAngle;
      
      node.add(arcOp);
      
      file.add(node);
      file.stroke = PaintLinkOp.create(process, dpiX);
      currentNode.add(file);
      return;
    } 
    
    Triple set = copyWithState(process);
    drawArc((StrokeStyle)set.first, left, top, width, height, startAngle, sweepAngle);
  }

  
  public final void drawRoundRect(StrokeStyle process, Buffer2 shineAt, float left, float top, float width, float height, float arcWidth, float arcHeight) {
    ShapePath file = new ShapePath();
    PathBuilder node = new PathBuilder();
    // Uses the same op type as drawArc, with arcWidth and arcHeight in the two extent fields.
    ColorOp arcOp = new ColorOp();
    arcOp.origin = new FloatPoint(toDevicePixels(left), toDevicePixels(top));
    arcOp.size = new Size3(toDevicePixels(width), toDevicePixels(height));
    arcOp.extent1 = arcWidth;
    arcOp.extent2 = arcHeight;
    node.add(arcOp);
    file.matrix = state.matrix.copy();
    file.add(node);
    if (process != null) {
      file.stroke = PaintLinkOp.create(process, dpiX);
    }
    if (shineAt != null) {
      file.shape = (Buffer2)shineAt.copy();
      if (recordBounds) {
        Rect2 box = new Rect2(
            toDevicePixels(left), toDevicePixels(top), 
            toDevicePixels(width), toDevicePixels(height));
        file.bounds = box;
      } 
    } 
    currentNode.add(file);
  }

  
  public final void drawRectangle(StrokeStyle process, Buffer2 shineAt, float x, float y, float width, float height) {
    // The converted rectangle is both the path and, for fills with recordBounds on, the bounds.
    Rect2 device = new Rect2(
        toDevicePixels(x), toDevicePixels(y), toDevicePixels(width), toDevicePixels(height));
    ShapePath file = ShapePath.rect(device);
    file.matrix = state.matrix.copy();
    if (process != null) {
      file.stroke = PaintLinkOp.create(process, dpiX);
    }
    if (shineAt != null) {
      file.shape = (Buffer2)shineAt.copy();
      if (recordBounds) {
        file.bounds = device;
      }
    } 
    currentNode.add(file);
  }

  
  // Caps of style 255 are custom caps that are drawn separately
  public static boolean hasDeferredPaint(StrokeStyle process) {
    // process must not be null. Either marker makes the pen deferred: alignment is the start cap's
    // marker and joinType the end cap's.
    return (process.state.alignment == 255 || process
      .state.joinType == 255);
  }


  
  public static Triple copyWithState(StrokeStyle process) {
    // Changes process itself: each 255 marker on its state is reset to 0, so the caller's pen is
    // no longer deferred afterward. set.second and set.third get the original cap components, but
    // only for markers that were set; otherwise they stay null.
    Triple set = new Triple();
    
    app.chart.geom.StrokeStyle type = process.state;
    if (type.alignment == 255) {
      set.second = process.strokePaint;
      type.alignment = 0;
    } 
    
    if (type.joinType == 255) {
      set.third = process.fillPaint;
      type.joinType = 0;
    } 
    
    // The copy is built after the reset, so its alignment and joinType are never 255 and the
    // recursive draws take the plain branch. Brush, dash array and pathCache are copied rather
    // than shared.
    StrokeStyle copy = new StrokeStyle();
    app.chart.geom.StrokeStyle source = process.state;
    app.chart.geom.StrokeStyle copyState = new app.chart.geom.StrokeStyle((Buffer2)source.brush.copy(), source.width);
    copyState.capType = source.capType;
    copyState.phase = source.phase;
    float[] dashPattern = source.dashArray;
    if (dashPattern != null) {
      copyState.dashArray = dashPattern.clone();
    }
    copyState.dashStyle = source.dashStyle;
    copyState.joinType = source.joinType;
    copyState.miterLimit = source.miterLimit;
    copyState.reserved = source.reserved;
    copyState.alignment = source.alignment;
    Transform transform = source.pathCache;
    if (transform != null) {
      copyState.pathCache = transform.copy();
    }
    copy.state = copyState;
    
    // The cap components are rebuilt from baseCap, baseInset and widthScale alone, whether or not
    // a marker was set.
    Component startCap = process.strokePaint;
    if (startCap != null) {
      Component cap = new Component();
      cap.baseCap = startCap.baseCap;
      cap.baseInset = startCap.baseInset;
      cap.widthScale = startCap.widthScale;
      copy.strokePaint = cap;
    }
    Component endCap = process.fillPaint;
    if (endCap != null) {
      Component cap = new Component();
      cap.baseCap = endCap.baseCap;
      cap.baseInset = endCap.baseInset;
      cap.widthScale = endCap.widthScale;
      copy.fillPaint = cap;
    }
    
    set.first = copy;
    
    return set;
  }

  
  public final void strokeEllipseBox(StrokeStyle pen, float x, float y, float width, float height) {
    drawEllipse(pen, (Buffer2)null, x, y, width, height);
  }
  
  public final void fillEllipseAt(Buffer2 brush, float x, float y, float width, float height) {
    drawEllipse((StrokeStyle)null, brush, x, y, width, height);
  }
  
  public final void strokeEllipse(StrokeStyle pen, Rect2 bounds) {
    drawEllipse(pen, (Buffer2)null, bounds.x, bounds.y, bounds.width, bounds.height);
  }
  
  public final void fillEllipse(Buffer2 brush, Rect2 bounds) {
    drawEllipse((StrokeStyle)null, brush, bounds.x, bounds.y, bounds.width, bounds.height);
  }
  
  public final void fillRoundRect(Buffer2 brush, float x, float y, float width, float height, float arcWidth, float arcHeight) {
    drawRoundRect((StrokeStyle)null, brush, x, y, width, height, arcWidth, arcHeight);
  }
  
  public final void strokeRectangle(StrokeStyle pen, float x, float y, float width, float height) {
    drawRectangle(pen, (Buffer2)null, x, y, width, height);
  }
  
  public final void fillRectangleAt(Buffer2 brush, float x, float y, float width, float height) {
    drawRectangle((StrokeStyle)null, brush, x, y, width, height);
  }
  
  public final void fillRectWithPaint(Buffer2 brush, Rect2 bounds) {
    drawRectangle((StrokeStyle)null, brush, bounds.x, bounds.y, bounds.width, bounds.height);
  }
  
  public final void fillRectangle(Buffer2 brush, IntRect bounds) {
    drawRectangle((StrokeStyle)null, brush, bounds.x, bounds.y, bounds.width, bounds.height);
  }
  
  public final void strokePolyline(StrokeStyle pen, FloatPoint[] points) {
    // An empty array records nothing; a single point gives a two-float contour, which
    // strokeContour still records.
    if (points.length == 0) {
      return;
    }
    // Flattens the points to x, y pairs; for example, (1,2),(3,4) becomes {1, 2, 3, 4}.
    float[] pointsf = new float[points.length * 2];
    for (int index = 0; index < points.length; index++) {
      int offset = index * 2;
      pointsf[offset] = points[index].x;
      pointsf[offset + 1] = points[index].y;
    } 
    strokeContour(pen, null, pointsf);
  }
  
  public final void fillPolyline(Buffer2 brush, FloatPoint[] points) {
    if (points.length == 0) {
      return;
    }
    float[] pointsf = new float[points.length * 2];
    for (int index = 0; index < points.length; index++) {
      int offset = index * 2;
      pointsf[offset] = points[index].x;
      pointsf[offset + 1] = points[index].y;
    } 
    // Same flattening as strokePolyline, with the brush as fill and no pen.
    strokeContour(null, brush, pointsf);
  }
  
  public final void strokePolygon(StrokeStyle pen, FloatPoint[] points) {
    // Lines through the points go into a new path and are stroked by strokePath, so a marked pen
    // still gets its caps.
    Path2 path = new Path2();
    path.addLines(points);
    strokePath(pen, path);
  }
  
  public final void fillPath(Buffer2 brush, Path2 path) {
    drawShape(null, brush, path);
  }
  
  public final void drawTextInRect(String text, Font font, Buffer2 brush, Rect2 bounds, DrawOptions format) {
    // A zero width or height means no limit and is passed on as positive infinity; bounds of 0 by
    // 20 become infinity by 20.
    drawText(text, font, brush, bounds.x, bounds.y, (bounds.width == 0.0F) ? Float.POSITIVE_INFINITY : bounds.width, (bounds.height == 0.0F) ? Float.POSITIVE_INFINITY : bounds.height, format);
  }
  
  public final void drawTextInBounds(String text, Font font, Paint2 brush, IntRect bounds, DrawOptions format) {
    drawText(text, font, brush, bounds.x, bounds.y, (bounds.width == 0.0F) ? Float.POSITIVE_INFINITY : bounds.width, (bounds.height == 0.0F) ? Float.POSITIVE_INFINITY : bounds.height, format);
  }
  
  public final void drawTextAt(String text, Font font, Paint2 brush, float x, float y, DrawOptions format) {
    drawText(text, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
  }
  
  public final void drawTextAtCoords(String text, Font font, Buffer2 brush, float x, float y) {
    drawText(text, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
  }
  
  public final void drawStyledTextAtPoint(String text, Font font, Paint2 brush, FloatPoint point, DrawOptions format) {
    drawText(text, font, brush, point.x, point.y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
  }
  
  public final void drawTextAtPoint(String text, Font font, Paint2 brush, FloatPoint point) {
    drawText(text, font, brush, point.x, point.y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
  }

  public final void save() {
    saveState();
  }

  public final void restore() {
    restoreState();
  }

  public final void drawPath(StrokeStyle process, Path2 path) {
    strokePath(process, path);
  }

  public final void drawSegment(StrokeStyle process, FloatPoint start, FloatPoint end) {
    drawLine(process, start, end);
  }

  /** Moves the coordinate system by dx, dy (in the context's units); order 0 prepends, 1 appends. */
  public final void translate(float dx, float dy, int order) {
    setTextPosition(dx, dy, order);
  }

  public final void translate(float dx, float dy) {
    setTextPosition(dx, dy, 0);
  }

  public final void fillRect(Buffer2 brush, Rect2 bounds) {
    fillRectWithPaint(brush, bounds);
  }

  public final void drawLines(StrokeStyle pen, FloatPoint[] points) {
    strokePolyline(pen, points);
  }

  public final void drawSmoothRange(StrokeStyle pen, FloatPoint[] points, int offset, int segments, float tension) {
    drawCurve(pen, points, offset, segments, tension);
  }

  /** Fills path with brush, in the current coordinates further moved by transform when one is given. */
  public final void fillPath(Transform transform, Buffer2 brush, Path2 path) {
    // With no transform, the shape is drawn in the current coordinates without opening a group.
    if (transform == null) {
      drawShape(null, brush, path);
      return;
    }
    // The transform is scoped by a save/restore pair, and the finally block restores even when
    // drawing throws, keeping both stacks balanced. The shape ends up alone in its own group node.
    saveState();
    try {
      applyTransform(transform, 0);
      drawShape(null, brush, path);
    } finally {
      restoreState();
    }
  }

  /** Back to the identity transform: no scaling, rotation or offset. */
  public final void resetTransform() {
    state.matrix = new Transform();
  }

  /** As drawTextAt. */
  public final void drawString(String text, Font font, Paint2 brush, float x, float y, DrawOptions format) {
    drawTextAt(text, font, brush, x, y, format);
  }

  /** As drawTextInRect. */
  public final void drawStringInRect(String text, Font font, Paint2 brush, Rect2 bounds, DrawOptions format) {
    drawTextInRect(text, font, brush, bounds, format);
  }

  /** As drawText, in the box at x, y of the given width and height. */
  public final void drawStringBounded(String text, Font font, Paint2 brush, float x, float y, float width, float height, DrawOptions format) {
    drawText(text, font, brush, x, y, width, height, format);
  }

  /** An arc of the ellipse in the box, its pie filled with brush and its curve stroked with pen; either may be null. */
  public final void drawArc(StrokeStyle pen, Buffer2 brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
    // The fill goes first, so the stroke is drawn over it.
    if (brush != null) {
      fillArc(brush, x, y, width, height, startAngle, sweepAngle);
    }
    if (pen != null) {
      drawArc(pen, x, y, width, height, startAngle, sweepAngle);
    }
  }

  /** Fills the pie of the ellipse in the box from startAngle over sweepAngle degrees. */
  public final void fillArc(Buffer2 brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
    Path2 path = new Path2();
    // Below a full turn the path starts at the center, so closing it makes a pie wedge; at 360
    // degrees or more only the closed arc is used, giving the whole ellipse.
    if (Math.abs(sweepAngle) < 360.0f) {
      path.moveTo(x + width / 2.0f, y + height / 2.0f);
    }
    // The sweep is clamped to the range -360 to 360; 450 becomes 360 and -500 becomes -360.
    path.addArc(x, y, width, height, startAngle, Math.max(-360.0f, Math.min(360.0f, sweepAngle)));
    path.closeFigure();
    // The path stays in caller units and goes to drawShape like any other filled path.
    drawShape(null, brush, path);
  }

  /** fillEllipseAt, strokeEllipseBox and drawFixedImage under the names the shape painters use. */
  public final void fillOval(Buffer2 brush, float x, float y, float width, float height) {
    fillEllipseAt(brush, x, y, width, height);
  }

  public final void strokeOval(StrokeStyle pen, float x, float y, float width, float height) {
    strokeEllipseBox(pen, x, y, width, height);
  }


  public final void drawImageFile(Rect2 device, String imageName) {
    drawFixedImage(device, imageName);
  }

  /** drawSmoothCurve under the name the line renderer uses. */
  public final void drawSmooth(StrokeStyle pen, FloatPoint[] points, float tension) {
    drawSmoothCurve(pen, points, tension);
  }

  /** LayoutHelper's name for applyClipRect: clips what is drawn next to bounds. */
  public final void setClip(IntRect bounds)
  {
    applyClipRect(bounds);
  }

  /** measureText under the name the legend layouts use. */
  public final Size3 measureString(String text, Font font)
  {
    return measureText(text, font);
  }

  /** A rectangle outlined with pen and filled with brush (either may be null), as drawRectangle. */
  public final void strokeRectangle(StrokeStyle pen, Buffer2 brush, float x, float y, float width, float height) {
    drawRectangle(pen, brush, x, y, width, height);
  }
}
