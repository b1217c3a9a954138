package app.shape;

import chart.render2.ChartUtils;

/* Shape look and feel settings. */
public class ShapeStyle
{
       public Color2 color=Color2.black();
       /**
        * Line width starts at 6 and opacity at 1. Zoom and the geometry fields start at 0.
        */
       public int endType, arrowType, dashStyle, width, height, top, left, right, bottom, lineWidth=6, opacity=1;
       public float zoom;
       public boolean visible=false, glow;
       public GradientFillRenderer paint=null;

       public ShapeStyle()
       {
           Color2.white();
       }
       
       public void 					setColor(Color2 c)              	{color=c;}
       public void 					setVisible(boolean set)            {visible=set;}
       /**
        * A null or transparent colour counts as enabled whatever the visible flag says. Otherwise
        * the visible flag decides.
        */
       public boolean 				isEnabled()                       {return ChartUtils.isNullOrTransparent(color)? true : visible;}
       public Color2 				getColor()                         {return color;}
       public float 					getZoom()                          {return zoom;}
       public int    				getWidth()                         {return width;}
       public void 					setOpacity(int _opacity)           {opacity=_opacity;}
       public int   					getHeight()                        {return height;}
       public int    			        getLeft()                          {return left;}
       public int    				getTop()                           {return top;}
       public int    				getRight()                         {return right;}
       public int    				getBottom()                        {return bottom;}
       public int    				getOpacity()                       {return opacity;}

       /** The points of a list, in order, as an array. */
       public static app.chart.geom.FloatPoint[] toArray(java.util.ArrayList points) {
           return (app.chart.geom.FloatPoint[]) points.toArray(new app.chart.geom.FloatPoint[0]);
       }

       public static app.chart.geom.FloatPoint[] toPointArray(java.util.ArrayList points) {
           return toArray(points);
       }

       /*
        * As a drawn outline of its own (a VML shape: v:shape with its path, v:line, v:polyline,
        * v:curve): the figures of its path, built through startFigure, addPoint and addArc (or a
        * PathBuilder) into the builder's pages, its coordinate box (bounds), its flips, an own
        * transform and its path text (spec).
        */
       public app.chart.geom.Rect2 bounds;
       public boolean flipX;
       public boolean flipY;
       public app.paint.Transform transform;
       public String spec;
       public ShapeBuilder builder;

       /** The builder that collects the figures; made on first use. */
       public ShapeBuilder getBuilder() {
           if (builder == null) {
               builder = new ShapeBuilder();
           }
           return builder;
       }

       /** As getBuilder. */
       public ShapeBuilder beginShape() {
           return getBuilder();
       }

       /**
        * Opens a figure at start: the pending points are finished first. fill and stroke say
        * whether the figure is filled and stroked.
        */
       public void startFigure(app.chart.geom.FloatPoint start, boolean fill, boolean stroke) {
           ShapeBuilder b = getBuilder();
           b.finishShape();
           PageState page = new PageState();
           page.region = start;
           page.active = fill;
           page.enabled = stroke;
           b.shape = page;
           b.builder = null;
           b.closed = false;
           if (b.ring == null) {
               b.ring = new TypedList2(1);
           }
           b.ring.items.add(page);
       }

       /** A line from the current point to p in the open figure. */
       public void addPoint(app.chart.geom.FloatPoint p) {
           ShapeBuilder b = getBuilder();
           b.setKind(6);
           b.points.add(p);
       }

       /**
        * An arc of the ellipse in the box at corner of the given size, from startAngle over
        * sweepAngle degrees, ending at end.
        */
       public void addArc(app.chart.geom.FloatPoint corner, app.chart.geom.FloatPoint end, app.chart.geom.Size3 size, float startAngle, float sweepAngle) {
           ShapeBuilder b = getBuilder();
           b.finishShape();
           if (b.builder == null) {
               b.builder = new RawRecordList(0);
               b.shape.source = b.builder;
           }
           CurveSegment arc = new CurveSegment();
           arc.startPoint = corner;
           arc.endPoint = end;
           arc.strokeStyle = size;
           arc.startWidth = startAngle;
           arc.endWidth = sweepAngle;
           b.builder.items.add(arc);
       }

       /** The figures built so far, each a PageState; empty when there are none. */
       public TypedList2 getPathData() {
           ShapeBuilder b = getBuilder();
           b.finishShape();
           return b.ring != null ? b.ring : new TypedList2(1);
       }

       /**
        * The outline as a path in the shape's own coordinates. fillOnly keeps the filled figures
        * and strokeOnly the stroked ones.
        */
       public app.paint.Path2 createPath(app.chart.geom.Rect2 rect, boolean fillOnly, boolean strokeOnly) {
           app.paint.Path2 path = new app.paint.Path2();
           TypedList2 pages = getPathData();
           for (int i = 0; i < pages.count(); i++) {
               PageState page = (PageState) pages.get(i);
               if (fillOnly && !page.active || strokeOnly && !page.enabled) {
                   continue;
               }
               app.chart.geom.FloatPoint cursor = page.region;
               path.startFigure();
               if (page.source != null) {
                   for (Object o : page.source.items) {
                       if (o instanceof ParagraphHolder) {
                           app.chart.geom.FloatPoint v = ((ParagraphHolder) o).style;
                           path.addLine(cursor, v);
                           cursor = v;
                       } else if (o instanceof PolylineSegment) {
                           for (app.chart.geom.FloatPoint v : ((PolylineSegment) o).vertices) {
                               path.addLine(cursor, v);
                               cursor = v;
                           }
                       } else if (o instanceof CurveSegment) {
                           CurveSegment c = (CurveSegment) o;
                           if (c.strokeStyle.width > 0.0f && c.strokeStyle.height > 0.0f) {
                               path.addArc(c.startPoint.x, c.startPoint.y, c.strokeStyle.width, c.strokeStyle.height, c.startWidth, c.endWidth);
                               cursor = c.endPoint;
                           }
                       } else if (o instanceof BorderSet) {
                           BorderSet b = (BorderSet) o;
                           path.addBezier(cursor, b.leftBorder, b.rightBorder, b.topBorder);
                           cursor = b.topBorder;
                       } else if (o instanceof StyleArrayHolder) {
                           app.chart.geom.FloatPoint[] styles = ((StyleArrayHolder) o).styles;
                           app.chart.geom.FloatPoint[] points = new app.chart.geom.FloatPoint[styles.length + 1];
                           points[0] = cursor;
                           System.arraycopy(styles, 0, points, 1, styles.length);
                           path.addBeziers(points);
                           cursor = points[points.length - 1];
                       }
                   }
               }
               if (page.dirty) {
                   path.closeFigure();
               }
           }
           return path;
       }

       /** As createPath with the box as a RectF2. */
       public app.paint.Path2 createPath(app.chart.geom.RectF2 rect, boolean fillOnly, boolean strokeOnly) {
           return createPath((app.chart.geom.Rect2) rect, fillOnly, strokeOnly);
       }
}
