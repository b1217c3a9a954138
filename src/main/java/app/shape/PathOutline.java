/*
 * Holds a four-point path and paints it for a sheet shape. draw may fill the path, then strokes
 * its four corners as a closed outline. The five-argument constructor builds the path from four
 * corners and a type table taken from flagBytes, and the marked flag ORs the high bit into the
 * last type. dispose and finalize both go through release, which acts only once.
 */
package app.shape;

import app.base.ColorNames;
import app.chart.geom.FloatPoint;
import app.chart.geom.Paint2;
import app.chart.geom.SolidPaint;
import app.core.Disposable;
import app.paint.Path2;
import app.pdf.StrokeStyle;
import app.parse.IntParser;

public final class PathOutline implements Disposable {
   /**
    * This holds one type byte per corner, in corner order, for the four-point constructor.
    */
   public static byte[] flagBytes = new byte[]{(byte)0, (byte)1, (byte)1, (byte)129};
   public static final PathOutline instance = new PathOutline();
   public Path2 geometry;
   public boolean released;

    /**
     * Nothing is drawn for a null shape or an empty path. The geometry must be non-null, and the
     * default constructor sets it.
     */
    public final void draw(BaseDrawingContext context, StrokeStyle stroke, SolidPaint paint, SheetObject shape) {
        if(shape != null) {
            if(this.geometry.pointCount() != 0) {
                Paint2 fillPaint = paint;
                // A gradient style replaces the solid paint with one built from the style handler
                // and the path, but only for the fill; the stroke uses its own style.
                if(shape.styleHandler.isGradient()) {
                    fillPaint = ColorNames.createPaint(shape.styleHandler, androidx.appcompat.widget.q_2.q(this.geometry), 0.5F);
                }

                // When fillMode is 0, the shape is outlined without a fill.
                if(shape.styleHandler.fillMode != 0) {
                    context.drawShape(null, fillPaint, this.geometry);
                }

                if(shape.evaluator.isVisible()) {
                    FloatPoint[] points = this.geometry.getPoints();
                    // Only the first four points are stroked, and the last edge runs from the
                    // fourth point back to the first to close the quadrilateral. A path with fewer
                    // than four points is filled but gets no outline.
                    if(points.length >= 4) {
                        context.drawLine(stroke, points[0], points[1]);
                        context.drawLine(stroke, points[1], points[2]);
                        context.drawLine(stroke, points[2], points[3]);
                        context.drawLine(stroke, points[3], points[0]);
                    }

                }
            }
        }
    }

    public PathOutline() {
        this.geometry = new Path2();
        this.released = false;
    }

    public PathOutline(FloatPoint first, FloatPoint second, FloatPoint third, FloatPoint fourth, boolean marked) {
        this.geometry = new Path2();
        this.released = false;
        byte[] types = IntParser.cloneBytes(flagBytes);
        if(marked) {
            // sets the high bit of the last point's type byte
            types[3] |= 128;
        }

        this.geometry = new Path2(new FloatPoint[]{first, second, third, fourth}, types);
    }

    public final void dispose() {
        this.release(true);
    }

    public final void finalize() {
        this.release(false);
    }

    /**
     * The released flag guards against a second run, so dispose followed by finalize does the work
     * only once. The disposing argument only changes the step taken before the flag is set.
     */
    public final void release(boolean disposing) {
        if(!this.released) {
            if(disposing) {
               this.geometry.getClass();
            }

            this.released = true;
        }

    }

    /** The empty side face a pie slice starts with (QuadShape.INSTANCE's twin). */
    public static final PathOutline EMPTY = new PathOutline();
}
