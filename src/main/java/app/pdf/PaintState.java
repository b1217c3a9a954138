package app.pdf;

import ads.util.UtilityHelper;
import app.chart.geom.Buffer2;
import app.chart.geom.Paint2;

/**
 * Sets the paint of a page's next path: the fill or stroke colour of a solid paint, and a pen's width, cap, join,
 * miter limit and dash pattern, written through the page's GraphicsWriter (which skips a colour, width or cap
 * already in effect) into its content stream. Gradient fills (CurveSegment) are painted as shadings by
 * ContentWriter.afterPath; picture and gradient paints reach the writer already expanded by ShapePath.accept.
 */
public final class PaintState {
    public final GraphicsWriter painter;
    public final PathWriter writer;

    public PaintState(GraphicsWriter painter, PathWriter writer) {
        this.painter = painter;
        this.writer = writer;
    }

    /**
     * A solid paint's colour as the fill colour (rg), or as the stroke colour (RG) when stroke is set; a gradient's
     * shading registered with the document.
     */
    public void setFill(Buffer2 paint, boolean stroke) {
        if (paint instanceof Paint2 && ((Paint2) paint).color != null) {
            this.painter.setColor(((Paint2) paint).color, stroke, this.writer);
        } else if (paint instanceof CurveSegment) {
            // A gradient is painted as a shading (ContentWriter.afterPath: sh inside the path's
            // clip): its shading is registered once with the document's resources.
            ResourceRegistry registry = this.painter.resources.getResourceDict();
            if (!registry.shadings.containsKey(paint)) {
                AxialShading shading = new AxialShading(this.painter.resources, (CurveSegment) paint);
                registry.shadings.put(paint, shading);
                registry.getGroup(5).put(shading.getName(), shading);
            }
        }
    }

    /**
     * The pen: brush colour, width (w), cap (J: the start cap; flat and triangle butt, square projecting, round
     * round), join (j: miter for 0 and 3 with its limit M, bevel for 1 and others, round for 2) and dash pattern
     * (d: the pen's dash lengths in widths, as the XPS writer takes them, times the width; [] 0 d when solid).
     */
    public void setStroke(PaintLinkOp pen) {
        setFill(pen.brush, true);
        this.painter.setLineWidth(pen.width, this.writer);
        this.painter.setLineCapStyle(pen.startCap == 1 ? 2 : pen.startCap == 2 ? 1 : 0, this.writer);
        boolean miter = pen.lineJoin == 0 || pen.lineJoin == 3;
        this.writer.write((miter ? 0 : pen.lineJoin == 2 ? 1 : 2) + " j");
        StringBuilder sb = new StringBuilder(32);
        if (miter) {
            StreamWriter.appendNumber(pen.miterLimit, sb);
            this.writer.write(sb.append(" M").toString());
            sb.setLength(0);
        }
        sb.append('[');
        if (pen.dashStyle != 0) {
            float[] lengths = UtilityHelper.getClampedValues(pen);
            for (int i = 0; i < lengths.length; i++) {
                if (i > 0) {
                    sb.append(' ');
                }
                StreamWriter.appendNumber(lengths[i] * pen.width, sb);
            }
            sb.append("] ");
            StreamWriter.appendNumber(pen.dashOffset * pen.width, sb);
        } else {
            sb.append("] 0");
        }
        this.writer.write(sb.append(" d").toString());
    }
}
