/*
 * Draws one of three annotation shapes chosen by variant. Variant 0 builds a band between two
 * elliptical arcs, 2 builds a six-corner outline whose layout follows the flip mode, and 1 draws a
 * preset ShapeGeometry with an inset text box. For variants other than 2 the constructor applies a
 * flip transform to the context up front; variant 2 mirrors instead by picking different corner
 * layouts in createPath. createPath, drawContent and getTextRect each switch on variant and fall
 * back to an empty path or the superclass for cases they don't handle.
 */
package app.shape;

import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.paint.Transform;
import app.pdf.StrokeStyle;
import app.chart.geom.Buffer2;
import java.util.ArrayList;

public final class ChartShape2 extends AnnotationShape {

    /**
     * Fixed at construction; selects the branch taken in the constructor, createPath, drawContent
     * and getTextRect.
     */
    public final int variant;

    public ChartShape2(BaseDrawingContext context, float x, float y, AnnotationState element, int variant) {
        super(context, x, y, element);
        this.variant = variant;
        // Variant 2 is skipped because its createPath already lays out the corners per flipMode,
        // and applying a transform as well would mirror it twice.
        if (variant != 2) {
            // Mode 2 negates y and shifts by the height, mode 3 negates both axes and shifts by
            // width and height, and mode 4 negates x and shifts by the width. Any other mode
            // leaves the context untouched.
            switch (this.annotation.flipMode) {
                case 2:
                    Transform transform = new Transform(1, 0, 0, -1, 0, this.annotation.getBounds().height);
                    this.context.applyTransform(transform, 0);
                    break;
                case 3:
                    Transform transform2 = new Transform(-1, 0, 0, -1, this.annotation.getBounds().width, this.annotation.getBounds().height);
                    this.context.applyTransform(transform2, 0);
                    break;
                case 4:
                    Transform transform3 = new Transform(-1, 0, 0, 1, this.annotation.getBounds().width, 0);
                    this.context.applyTransform(transform3, 0);
                    break;
            }
        }
    }

    @Override
    public final Path2 createPath(Rect2 bounds) {
        switch (this.variant) {
            case 0:
                float t1;
                float startAngle;
                float thickness;
                Path2 path = new Path2();
                // The ring thickness is measured against the shorter side of the passed bounds,
                // while the arcs themselves use the annotation's own bounds.
                float diameter = Math.min(bounds.width, bounds.height);
                // All three values are read only when the adjustment list exists and is non-empty;
                // otherwise the defaults below apply together.
                if (this.annotation.adjustments != null && ((ArrayList) this.annotation.adjustments.target).size() > 0) {
                    startAngle = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 0, 60000.0f);
                    t1 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 1, 60000.0f);
                    thickness = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 2, diameter, 100000.0f);
                } else {
                    startAngle = 180.0f;
                    t1 = 0.0f;
                    // Default thickness is a quarter of the shorter side, for example 20 when the
                    // bounds are 100 by 80.
                    thickness = diameter * 25000.0f / 100000.0f;
                }
                // When t1 lies in (180, 360] the sweep is t1 - startAngle; otherwise it wraps
                // through 360. Example with the defaults: start 180 and t1 0 give 360 - 180 + 0 =
                // 180, a half turn.
                if (t1 > 180.0f && t1 <= 360.0f) {
                    path.arcTo(this.left, this.top, this.annotation.getBounds().width, this.annotation.getBounds().height, startAngle, t1 - startAngle);
                } else {
                    path.arcTo(this.left, this.top, this.annotation.getBounds().width, this.annotation.getBounds().height, startAngle, 360.0f - startAngle + t1);
                }
                // The inner arc is inset by thickness on every side, so its box is 2 * thickness
                // smaller in each dimension. It starts at t1 and sweeps back by the same amount so
                // the outline returns toward the start angle before close joins the two arcs.
                if (t1 > 180.0f && t1 <= 360.0f) {
                    path.arcTo(this.left + thickness, this.top + thickness, this.annotation.getBounds().width - (thickness * 2.0f), this.annotation.getBounds().height - (thickness * 2.0f), t1, -(t1 - startAngle));
                } else {
                    path.arcTo(this.left + thickness, this.top + thickness, this.annotation.getBounds().width - (thickness * 2.0f), this.annotation.getBounds().height - (thickness * 2.0f), t1, -(360.0f - startAngle + t1));
                }
                path.close();
                return path;
            case 2:
                Path2 path2 = new Path2();
                FloatPoint[] points = new FloatPoint[6];
                float adj1 = 0.0f;
                float adj2 = 0.0f;
                // With no adjustments both arms default to half the shorter side. Example: for
                // bounds of 100 by 60, adj1 and adj2 are both 30.
                if (this.annotation.adjustments == null || ((ArrayList) this.annotation.adjustments.target).size() <= 0) {
                    adj1 = 0.5f * Math.min(bounds.width, bounds.height);
                    adj2 = Math.min(bounds.width, bounds.height) * 0.5f;
                } else {
                    float gd = Math.min(bounds.width, bounds.height);
                    adj1 = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 0, gd, 100000.0f);
                    adj2 = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 1, gd, 100000.0f);
                }
                // When both arm sizes are zero or negative, only an open two-segment corner down
                // the left edge and along the bottom is drawn, and no close is added.
                if (adj1 <= 0.0f && adj2 <= 0.0f) {
                    points[0] = new FloatPoint(this.left, this.top);
                    points[1] = new FloatPoint(this.left, bounds.height + this.top);
                    points[2] = new FloatPoint(bounds.width + this.left, bounds.height + this.top);
                    path2.addLine(points[0], points[1]);
                    path2.addLine(points[1], points[2]);
                } else {
                    // Each mode puts an arm of width adj2 against one vertical edge and an arm of
                    // height adj1 against one horizontal edge. Mode 1 uses the left and bottom
                    // edges, 2 the left and top, 3 the right and top, and 4 the right and bottom.
                    switch (this.annotation.flipMode) {
                        case 1:
                            // Example for mode 1 with 100 by 60 bounds and both arms 30: (L,T),
                            // (L+30,T), (L+30,T+30), (L+100,T+30), (L+100,T+60), (L,T+60).
                            points[0] = new FloatPoint(this.left, this.top);
                            points[1] = new FloatPoint(adj2 + this.left, this.top);
                            points[2] = new FloatPoint(adj2 + this.left, (bounds.height - adj1) + this.top);
                            points[3] = new FloatPoint(bounds.width + this.left, (bounds.height - adj1) + this.top);
                            points[4] = new FloatPoint(bounds.width + this.left, bounds.height + this.top);
                            points[5] = new FloatPoint(this.left, bounds.height + this.top);
                            break;
                        case 2:
                            points[0] = new FloatPoint(this.left, this.top);
                            points[1] = new FloatPoint(bounds.width + this.left, this.top);
                            points[2] = new FloatPoint(bounds.width + this.left, adj1 + this.top);
                            points[3] = new FloatPoint(adj2 + this.left, adj1 + this.top);
                            points[4] = new FloatPoint(adj2 + this.left, bounds.height + this.top);
                            points[5] = new FloatPoint(this.left, bounds.height + this.top);
                            break;
                        case 3:
                            points[0] = new FloatPoint(this.left, this.top);
                            points[1] = new FloatPoint(bounds.width + this.left, this.top);
                            points[2] = new FloatPoint(bounds.width + this.left, bounds.height + this.top);
                            points[3] = new FloatPoint((bounds.width - adj2) + this.left, bounds.height + this.top);
                            points[4] = new FloatPoint((bounds.width - adj2) + this.left, adj1 + this.top);
                            points[5] = new FloatPoint(this.left, adj1 + this.top);
                            break;
                        case 4:
                            points[0] = new FloatPoint((bounds.width - adj2) + this.left, this.top);
                            points[1] = new FloatPoint((bounds.width + this.left), this.top);
                            points[2] = new FloatPoint((bounds.width + this.left), bounds.height + this.top);
                            points[3] = new FloatPoint(this.left, bounds.height + this.top);
                            points[4] = new FloatPoint(this.left, (bounds.height - adj1) + this.top);
                            points[5] = new FloatPoint((bounds.width - adj2) + this.left, (bounds.height - adj1) + this.top);
                            break;
                    }
                    path2.addLine(points[0], points[1]);
                    path2.addLine(points[1], points[2]);
                    path2.addLine(points[2], points[3]);
                    path2.addLine(points[3], points[4]);
                    path2.addLine(points[5], points[0]);
                    path2.close();
                }
                return path2;
        }
        // Variant 1 and any unknown variant get an empty path; variant 1 draws through drawContent
        // instead.
        return new Path2();
    }

    @Override
    public final void drawContent() {
        long gd;
        switch (this.variant) {
            case 1:
                // The single adjustment defaults to 100000 and otherwise comes from the first list
                // entry through n_2.s.
                if (this.annotation.adjustments == null || ((ArrayList) this.annotation.adjustments.target).size() <= 0) {
                    gd = 100000;
                } else {
                    gd = androidx.activity.n_2.s(((ArrayList) this.annotation.adjustments.target).get(0));
                }
                Adjustment adj = new Adjustment(gd, "adj");
                ShapeGeometry cg = new ShapeGeometry(new Adjustment[]{adj}, new PathCommand[]{new PathCommand((byte) 11, 0, 27273042316901L, 200000), new PathCommand((byte) 14, 2, 0, 0), new PathCommand((byte) 0, -27273042329630L, -27273042329613L, 1), new PathCommand((byte) 0, -27273042329631L, -27273042329613L, 1), new PathCommand((byte) 0, -27273042329614L, -27273042329612L, 100000), new PathCommand((byte) 0, -27273042329615L, -27273042329612L, 100000), new PathCommand((byte) 7, -27273042329616L, 2700000, 0), new PathCommand((byte) 13, -27273042329617L, 2700000, 0), new PathCommand((byte) 1, -27273042329606L, -27273042329618L, 0), new PathCommand((byte) 1, -27273042329607L, 0, -27273042329619L), new PathCommand((byte) 2, -27273042329606L, -27273042329620L, 2), new PathCommand((byte) 2, -27273042329607L, -27273042329621L, 2), new PathCommand((byte) 7, -27273042329630L, 2700000, 0), new PathCommand((byte) 13, -27273042329631L, 2700000, 0), new PathCommand((byte) 1, -27273042329606L, 0, -27273042329624L), new PathCommand((byte) 1, -27273042329606L, -27273042329624L, 0), new PathCommand((byte) 1, -27273042329607L, 0, -27273042329625L), new PathCommand((byte) 1, -27273042329607L, -27273042329625L, 0), new PathCommand((byte) 0, -27273042329602L, 1, 2), new PathCommand((byte) 0, -27273042329603L, 1, 2), new PathCommand((byte) 0, -27273042329601L, 1, 4), new PathCommand((byte) 0, -27273042329601L, 1, 2), new PathCommand((byte) 0, -27273042329601L, 3, 4)}, new KeyBlock[]{new KeyBlock(new byte[]{1, 3, 4, 4, 3, 3, 0}, new long[]{-27273042329608L, -27273042329607L, -27273042329630L, -27273042329631L, -27273042329633L, -27273042329632L, -27273042329622L, -27273042329609L, -27273042329620L, -27273042329621L, -27273042329610L, -27273042329623L, -27273042329610L, -27273042329607L, -27273042329630L, -27273042329631L, 0, -27273042329632L, -27273042329630L, -27273042329631L, -27273042329632L, -27273042329632L}, 0, 0)}, new ValueTable(), new ValueTable());
                // prepare runs before tessellate so the adjustment is applied to the geometry
                // before paths are produced.
                cg.prepare(0);
                // The state saved here is restored after the paths and the text have been drawn, or
                // at once when there are no paths.
                this.context.saveState();
                StrokeStyle path1 = ShapeBounds.createStyle(this.annotation.line);
                // Tessellating at the annotation's left, top, width and height produces
                // device-space paths for this shape.
                Path2[] paths = cg.tessellate(this.left, this.top, this.annotation.getBounds().width, this.annotation.getBounds().height);
                if (paths.length == 0) {
                    this.context.restoreState();
                    return;
                }
                // For each path the fill is drawn before the stroke so the outline sits on top.
                // Each step is gated on the annotation's fill and line state as shown.
                for (int i = 0; i < paths.length; i++) {
                    if (!this.annotation.fill.isActive()) {
                        app.chart.geom.Buffer2 t = Painters.buildShapeInContext(this.annotation.fill, paths[i]);
                        this.context.drawShape(null, t, paths[i]);
                    }
                    if (!this.annotation.line.isEnabled()) {
                        this.context.strokePath(path1, paths[i]);
                    }
                }
                // Text is drawn last, inside the saved state, then the state is restored.
                drawText();
                this.context.restoreState();
                return;
            default:
                super.drawContent();
                break;
        }
    }

    @Override
    public final Rect2 getTextRect(Rect2 bounds) {
        switch (this.variant) {
            case 1:
                // 0.5 - sqrt(2)/4 is about 0.14645, so the box left after insetting both sides is
                // 1/sqrt(2) of each dimension. That is the square inscribed in the ellipse.
                // Example: a width of 200 gives an inset of about 29.29 and a text width of about
                // 141.42.
                float insetX = 0.5f - (float) Math.sqrt(2.0) / 4.0f;
                float insetW = this.annotation.getBounds().width * insetX;
                float insetH = this.annotation.getBounds().height * insetX;
                // The passed rectangle is changed in place before the superclass applies its own
                // adjustments to it.
                bounds.x += insetW;
                bounds.y += insetH;
                bounds.width -= 2.0f * insetW;
                bounds.height -= 2.0f * insetH;
                return super.getTextRect(bounds);
            default:
                return super.getTextRect(bounds);
        }
    }
}
