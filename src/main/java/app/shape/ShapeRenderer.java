/*
 * Draws one annotation shape in one of several styles picked by variant, overriding the base
 * shape's outline, text-area and drawing hooks. createPath builds a triangle (3), a box with three
 * attached segments (1) or a slanted four-sided outline (2), while variant 0 paints ellipse arcs
 * joined by side lines in drawContent and gets an empty outline. Text areas come from transformBox
 * for variants 0 and 3 and from inset arithmetic for 2, and drawText for 1 shifts its box by the
 * same overhang offsets createPath computes. Adjustment values, when present, replace the built-in
 * proportions; flipMode or flipH/flipV pick the orientation.
 */
package app.shape;

import java.util.ArrayList;
import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.paint.Transform;
import app.pdf.StrokeStyle;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;

public final class ShapeRenderer extends AnnotationShape
{
    /**
     * Decides the branch taken in every override; fixed at construction, and always 1 from the
     * four-argument constructor.
     */
    public final int variant;

    /* ── variant 1 constructor: applies the mirror transform of the current mirror mode ── */
    public ShapeRenderer(BaseDrawingContext ctx, float x, float y, AnnotationState state)
    {
        super(ctx, x, y, state);
        variant = 1;
        Transform t;
        // Only flipModes 2, 3 and 4 build a transform from the annotation bounds: 2 passes -1 as
        // the fourth entry with the height as last offset, 4 passes -1 as the first entry with the
        // width as offset, and 3 does both. Any other mode returns before applyTransform, so the
        // context is left as it was.
        switch (this.annotation.flipMode) {
            case 2:  t = new Transform(1.0f,0f,0f,-1.0f,0.0f,this.annotation.getBounds().height);  break;
            case 3:  t = new Transform(-1.0f,0f,0f,-1.0f,this.annotation.getBounds().width,this.annotation.getBounds().height); break;
            case 4:  t = new Transform(-1.0f,0f,0f,1.0f,this.annotation.getBounds().width,0.0f); break;
            default: return;
        }
        context.applyTransform(t,0);
    }

    /* ── constructor with an explicit variant ── */
    public ShapeRenderer(BaseDrawingContext ctx, float x, float y, AnnotationState state, int kind) {
        // Any kind is accepted and no mirror transform is applied; kinds other than 0 to 3 get an
        // empty outline from createPath and the base behaviour from the other overrides.
        super(ctx,x,y,state); variant=kind;
    }

    /* ════════════════════════════════════════════════════════════════
       transformBox — middle band of the box (variant 0) or the box
       spanned by the triangle points (other variants)
       ════════════════════════════════════════════════════════════════ */
    public Rect2 transformBox(final Rect2 r) {
        switch (variant) {
            case 0: {
                // Variant 0 keeps r's x and width and takes half its height; the top comes from
                // scaleWithOffset given r's height and y.
                float top = LayoutUtils.scaleWithOffset(r.height, 2.0f, 6.0f, r.y);
                return new Rect2(r.x, top, r.width, r.height * 3.0f / 6.0f);
            }
            default: {
                float spread;
                Path2 shape = new Path2();
                FloatPoint[] pts = new FloatPoint[3];
                // spread, where the apex sits along the width, comes from l_2.c with the
                // adjustment list, index 0 and r.width; without adjustments the apex is centred.
                if (annotation.adjustments != null && ((ArrayList)annotation.adjustments.target).size() > 0)
                    spread = androidx.activity.l_2.c((ArrayList)annotation.adjustments.target, 0, r.width, 100000.0f);
                else
                    spread = r.width / 2.0f;
                // Here left and top are the shape's own fields, not r's position; modes 2 and 3
                // share the apex-down points and modes 1 and 4 the apex-up ones.
                switch (annotation.flipMode) {
                    case 2: case 3:
                        pts[0] = new FloatPoint(left, top);
                        pts[1] = new FloatPoint(left + r.width, top);
                        pts[2] = new FloatPoint(left + spread, top + r.height);
                        break;
                    case 1: case 4:
                        pts[0] = new FloatPoint(left + spread, top);
                        pts[1] = new FloatPoint(left + r.width, top + r.height);
                        pts[2] = new FloatPoint(left, top + r.height);
                        break;
                }
                // The box starts at the midpoint of side pts[0]-pts[2] and reaches the x of the
                // midpoint of pts[0]-pts[1], with half r's height. Example: mode 1, left and top
                // 0, r 100 by 80, spread 50 gives points (50,0), (100,80), (0,80) and a box at
                // (25,40) sized 50 by 40.
                float mx = (pts[2].x + pts[0].x) / 2.0f;
                float my = (pts[2].y + pts[0].y) / 2.0f;
                float mw = (pts[1].x + pts[0].x) / 2.0f - mx;
                float mh = r.height / 2.0f;
                return new Rect2(mx, my, mw, mh);
            }
        }
    }

    /* ════════════════════════════════════════════════════════════════
       getTextBounds — text area per variant (variants 2 and 3)
       ════════════════════════════════════════════════════════════════ */
    @Override
    public Rect2 getTextRect(final Rect2 r) {
        switch (variant) {
            // Variant 2 measures from left/top and the state bounds, not from r. Only the
            // 8% insets use r's size.
            case 2: {
                float left = this.left;
                float top  = this.top;
                float fw   = annotation.getBounds().width;
                float fh   = annotation.getBounds().height;
                // dim is the first adjustment value taken against the smaller side of the state
                // bounds, or 0.23958 of that side by default; createPath variant 2 uses the same
                // default but against r.
                float dim  = (annotation.adjustments != null && ((ArrayList)annotation.adjustments.target).size() > 0)
                             ? androidx.activity.l_2.c((ArrayList)annotation.adjustments.target, 0, Math.min(fw, fh), 100000.0f)
                             : (Math.min(fw, fh) * 0.23958f);
                float ix = r.width * 0.08f;
                float iy = r.height * 0.08f;
                // A zero or negative dim gives a new rectangle, r shrunk by the 8% insets on each
                // side.
                if (dim <= 0.0f) {
                    return new Rect2(r.x + ix, r.y + iy,
                                     r.width - 2.0f * ix, r.height - 2.0f * iy);
                }
                // Example: a 100 by 100 shape with no adjust values and r of the same size gives
                // dim 23.958, ins 10.06 and ix 8. The text area is then about 63.9 wide, starting
                // 18.06 in from left.
                float ins = (dim / 2.0f) * 0.84000003f;
                float ox = left + ix + ins;
                float oy = top  + iy + ins;
                fw = fw - 2.0f * (ix + ins);
                fh = fh - 2.0f * (iy + ins);
                // This branch writes the result into r and returns that same object, so the
                // caller's rectangle changes, unlike in the dim <= 0 branch.
                r.x = ox; r.y = oy; r.width = fw; r.height = fh;
                return r;
            }
            case 3:
                // Variant 3 gets the triangle-midpoint box from transformBox's non-zero branch.
                return transformBox(r);
            default:
                return super.getTextRect(r);
        }
    }

    /* ════════════════════════════════════════════════════════════════
       createPath — shape outline per variant
       ════════════════════════════════════════════════════════════════ */
    @Override
    public Path2 createPath(final Rect2 r) {
        Path2 path = new Path2();
        float left = r.x;
        float top  = r.y;
        float w    = r.width;
        float h    = r.height;
        switch (variant) {
            // Variant 3: a closed triangle whose apex sits spread along the width.
            case 3: {
                float spread;
                FloatPoint[] pts = new FloatPoint[3];
                if (annotation.adjustments != null && ((ArrayList)annotation.adjustments.target).size() > 0)
                    spread = androidx.activity.l_2.c((ArrayList)annotation.adjustments.target, 0, r.width, 100000.0f);
                else
                    spread = r.width / 2.0f;
                // Modes 2 and 1 measure spread from the left edge and modes 3 and 4 from the
                // right; modes 2 and 3 put the apex on the bottom edge, 1 and 4 on the top.
                switch (annotation.flipMode) {
                    case 2:
                        pts[0] = new FloatPoint(left, top);
                        pts[1] = new FloatPoint(left + r.width, top);
                        pts[2] = new FloatPoint(left + spread, top + r.height);
                        break;
                    case 1:
                        pts[0] = new FloatPoint(left + spread, top);
                        pts[1] = new FloatPoint(left + r.width, top + r.height);
                        pts[2] = new FloatPoint(left, top + r.height);
                        break;
                    case 3:
                        pts[0] = new FloatPoint(r.width + left - spread, top + r.height);
                        pts[1] = new FloatPoint(r.width + left, top);
                        pts[2] = new FloatPoint(left, top);
                        break;
                    case 4:
                        pts[0] = new FloatPoint(r.width + left - spread, top);
                        pts[1] = new FloatPoint(r.width + left, top + r.height);
                        pts[2] = new FloatPoint(left, top + r.height);
                        break;
                }
                path.addLine(pts[0], pts[1]);
                path.addLine(pts[1], pts[2]);
                path.addLine(pts[2], pts[0]);
                path.close();
                return path;
            }
            case 1: {
                float x1 = 0, y1 = 0, x2, y2, x1a, y1a;
                AnnotationState st = this.annotation;
                // The three points come from adjustment entries 5 and 4 (first point), 3 and 2
                // (middle point) and 1 and 0 (last point), each passed through a_2.b with 100000
                // and scaled by the annotation width or height.
                if (st.adjustments != null && ((ArrayList)st.adjustments.target).size() > 0) {
                    x1 = com.itextpdf.text.pdf.a_2.b((ArrayList)this.annotation.adjustments.target, 5, 100000.0f) * this.annotation.width;
                    y1 = com.itextpdf.text.pdf.a_2.b((ArrayList)this.annotation.adjustments.target, 4, 100000.0f) * this.annotation.height;
                    x2 = com.itextpdf.text.pdf.a_2.b((ArrayList)this.annotation.adjustments.target, 1, 100000.0f) * this.annotation.width;
                    y2 = com.itextpdf.text.pdf.a_2.b((ArrayList)this.annotation.adjustments.target, 0, 100000.0f) * this.annotation.height;
                    x1a = com.itextpdf.text.pdf.a_2.b((ArrayList)this.annotation.adjustments.target, 3, 100000.0f) * this.annotation.width;
                    y1a = com.itextpdf.text.pdf.a_2.b((ArrayList)this.annotation.adjustments.target, 2, 100000.0f) * this.annotation.height;
                } else {
                    // Defaults put all three points left of the box (negative x), the first below
                    // it at 1.125 of the height and the other two at 0.1875 of the height.
                    x1 = 0.46667f  * this.annotation.width * -1.0f;
                    y1 = 1.125f    * this.annotation.height;
                    x2 = 0.08333f  * this.annotation.width * -1.0f;
                    y2 = 0.1875f   * this.annotation.height;
                    x1a = 0.16667f * this.annotation.width * -1.0f;
                    y1a = y2;
                }
                // px1/px2 and py1/py2 are the minimum and maximum of the three x values and of the
                // three y values.
                float px1 = (x1a > ((x1 > x2) ? x2 : x1))
                            ? ((x1 > x2) ? x2 : x1) : x1a;
                float px2 = (x1a < ((x1 < x2) ? x2 : x1))
                            ? ((x1 < x2) ? x2 : x1) : x1a;
                float py1 = (y1a > ((y1 > y2) ? y2 : y1))
                            ? ((y1 > y2) ? y2 : y1) : y1a;
                float py2 = (y1a < ((y1 < y2) ? y2 : y1))
                            ? ((y1 < y2) ? y2 : y1) : y1a;
                // ox1/oy1 are how far the points reach before the left or top edge, ox2/oy2 how
                // far past the right or bottom edge (w and h here are r's size). Example with
                // defaults, annotation and r both 100 by 80: x values -46.667, -8.333, -16.667
                // give ox1 46.667, and y values 90, 15, 15 give oy1 0 and oy2 10.
                float ox1 = (px1 < 0.0f) ? (-px1) : 0.0f;
                float oy1 = (py1 < 0.0f) ? (-py1) : 0.0f;
                float ox2 = (px2 > w) ? (px2 - w) : 0.0f;
                float oy2 = (py2 > h) ? (py2 - h) : 0.0f;
                // Mirroring reflects each x inside the width, which turns the right overhang into
                // the left one, so ox2 replaces ox1; flipV does the same vertically with oy2.
                if (this.annotation.flipH) { x1 = w + (-x1); x2 = w + (-x2); x1a = w + (-x1a); ox1 = ox2; }
                if (this.annotation.flipV) { y1 = h + (-y1); y2 = h + (-y2); y1a = h + (-y1a); oy1 = oy2; }
                // The box is drawn as its own closed figure, moved by ox1/oy1 so a point that
                // reached past the left or top edge now lies on r's edge.
                path.moveTo(left + ox1, top + oy1);
                path.lineTo(w + (left + ox1), top + oy1);
                path.lineTo(w + (left + ox1), top + oy1 + h);
                path.lineTo(left + ox1, top + oy1 + h);
                path.closePath();
                // Two joined segments run from the first point through the middle point to the
                // last, and the third is a vertical line at the last point's x spanning the full
                // box height.
                path.addSegment(left + x1  + ox1, top + y1  + oy1,
                                left + x1a + ox1, top + y1a + oy1);
                path.newSubpath();
                path.addSegment(left + x1a + ox1, top + y1a + oy1,
                                left + x2  + ox1, top + y2  + oy1);
                path.newSubpath();
                path.addSegment(left + x2  + ox1, top + oy1,
                                left + x2  + ox1, top + h + oy1);
                return path;
            }
            case 2: {
                float inset;
                // inset is the first adjustment value taken against the smaller of r's sides, or
                // 0.23958 of that side by default.
                if (annotation.adjustments != null && ((ArrayList)annotation.adjustments.target).size() > 0)
                    inset = androidx.activity.l_2.c((ArrayList)annotation.adjustments.target, 0,
                                         Math.min(r.width,r.height), 100000.0f);
                else
                    inset = Math.min(r.width,r.height) * 0.23958f;
                // A zero or negative inset draws plain r.
                if (inset <= 0.0f) {
                    path.addRect(r);
                } else {
                    FloatPoint[] pts = new FloatPoint[4];
                    // Modes 2 and 4 run the top edge from left to width minus inset and the bottom
                    // edge from left plus inset to the right side; modes 1 and 3 swap which edge
                    // is shifted. Every edge along the top or bottom is width minus inset long.
                    switch (annotation.flipMode) {
                        case 2: case 4: {
                            pts[0] = new FloatPoint(left, top);
                            pts[1] = new FloatPoint(r.width - inset + left, top);
                            pts[2] = new FloatPoint(left + r.width, top + r.height);
                            pts[3] = new FloatPoint(left + inset, top + r.height);
                            break;
                        }
                        case 1: case 3: {
                            pts[0] = new FloatPoint(left + inset, top);
                            pts[1] = new FloatPoint(left + r.width, top);
                            pts[2] = new FloatPoint(r.width - inset + left, top + r.height);
                            pts[3] = new FloatPoint(left, top + r.height);
                            break;
                        }
                    }
                    path.addLine(pts[0], pts[1]);
                    path.addLine(pts[1], pts[2]);
                    path.addLine(pts[2], pts[3]);
                    path.addLine(pts[3], pts[0]);
                }
                // close runs on both branches, after addRect as well.
                path.close();
                return path;
            }
            // Variant 0 and any unknown kind return the empty path; variant 0 draws its figure in
            // drawContent.
            default:
                return path;
        }
    }

    /* ════════════════════════════════════════════════════════════════
       layoutText — variant 0 lays text out in its transformed box
       ════════════════════════════════════════════════════════════════ */
    @Override
    public void setTextArea(Rect2 r) {
        switch (variant) {
            case 0: {
                // Variant 0 narrows the area to transformBox's middle band before the base class
                // lays it out.
                super.setTextArea(transformBox(r));
                return;
            }
            default:
                super.setTextArea(r);
                return;
        }
    }

    /* ════════════════════════════════════════════════════════════════
       drawLabel — render the text box label per variant (variant 1)
       ════════════════════════════════════════════════════════════════ */
    @Override
    public void drawText() {
        switch (variant) {
            case 1: {
                // Repeats createPath variant 1's six values and overhang offsets (sx1/sy1 there
                // are x1a/y1a), so the text box lines up with the shifted box; a change to one
                // must be made in both. Unlike createPath, w, h, left and top here are the
                // annotation's own, not r's.
                float left = this.annotation.left;
                float top  = this.annotation.top;
                float w    = this.annotation.width;
                float h    = this.annotation.height;
                float x1, y1, x2, y2, sx1, sy1;
                if (this.annotation.adjustments != null && ((ArrayList)this.annotation.adjustments.target).size() > 0) {
                    x1  = com.itextpdf.text.pdf.a_2.b((ArrayList)this.annotation.adjustments.target,5,100000.0f)*this.annotation.width;
                    y1  = com.itextpdf.text.pdf.a_2.b((ArrayList)this.annotation.adjustments.target,4,100000.0f)*this.annotation.height;
                    x2  = com.itextpdf.text.pdf.a_2.b((ArrayList)this.annotation.adjustments.target,1,100000.0f)*this.annotation.width;
                    y2  = com.itextpdf.text.pdf.a_2.b((ArrayList)this.annotation.adjustments.target,0,100000.0f)*this.annotation.height;
                    sx1 = com.itextpdf.text.pdf.a_2.b((ArrayList)this.annotation.adjustments.target,3,100000.0f)*this.annotation.width;
                    sy1 = com.itextpdf.text.pdf.a_2.b((ArrayList)this.annotation.adjustments.target,2,100000.0f)*this.annotation.height;
                } else {
                    x1  = 0.46667f  * this.annotation.width * -1.0f;
                    y1  = 1.125f    * this.annotation.height;
                    x2  = 0.08333f  * this.annotation.width * -1.0f;
                    y2  = 0.1875f   * this.annotation.height;
                    sx1 = 0.16667f * this.annotation.width * -1.0f;
                    sy1 = y2;
                }
                float px1 = (sx1 > ((x1 > x2) ? x2 : x1)) ? ((x1 > x2) ? x2 : x1) : sx1;
                float px2 = (sx1 <  ((x1 < x2) ? x2 : x1)) ? ((x1 < x2) ? x2 : x1) : sx1;
                float py1 = (sy1 > ((y1 > y2) ? y2 : y1)) ? ((y1 > y2) ? y2 : y1) : sy1;
                float py2 = (sy1 <  ((y1 < y2) ? y2 : y1)) ? ((y1 < y2) ? y2 : y1) : sy1;
                float ox1 = (px1 < 0.0f) ? (-px1) : 0.0f;
                float oy1 = (py1 < 0.0f) ? (-py1) : 0.0f;
                float ox2 = (px2 > w)  ? (px2 - w) : 0.0f;
                float oy2 = (py2 > h)  ? (py2 - h) : 0.0f;
                if (this.annotation.flipH) { ox1 = ox2; }
                if (this.annotation.flipV) { oy1 = oy2; }
                Rect2 textRect = new Rect2(left + ox1, top + oy1, w, h);
                // When line.isEnabled is false, the rectangle is inset by minus half the line
                // width on each axis.
                if (!this.annotation.line.isEnabled()) {
                    float off = this.annotation.line.width / (-2.0f);
                    textRect.inset(off, off);
                }
                // A quarter of the font size moves text in from the left for vertical alignment
                // codes 7 and 9, or trims it from the right for 0 and 8; other codes leave the box
                // unchanged.
                float inset = ShapeBounds.quarterFontSize(this.annotation.font);
                switch (this.annotation.verticalAlignment) {
                    case 7: case 9: textRect.x += inset; break;
                    case 0: case 8: textRect.width -= inset; break;
                }
                // Text that is exactly one newline is not drawn.
                if (!this.annotation.text.equals("\n")) {
                    Painters.drawText(context, this.annotation, new app.chart.geom.RectF2(textRect.x, textRect.y, textRect.width, textRect.height), this.annotation.text, this.annotation.textDirection, this.annotation.font, this.annotation.color, this.annotation.horizontalAlignment, this.annotation.verticalAlignment, this.annotation.wrapMode);
                }
                return;
            }
            default:
                super.drawText();
        }
    }

    /* ════════════════════════════════════════════════════════════════
       drawShape — draw main shape graphic
       (variant 0 fills and strokes arcs and side lines, then draws its label)
       ════════════════════════════════════════════════════════════════ */
    @Override
    public void drawContent() {
        switch (variant) {
            case 0: {
                // Works in the shape's own left/top and the bounds size, not in a passed
                // rectangle.
                float mx = this.left;
                float my = this.top;
                float mw = annotation.getBounds().width;
                float mh = annotation.getBounds().height;
                context.saveState();
                Path2 bounds = new Path2();
                bounds.moveTo(mx, my);
                bounds.lineTo(mx + mw, my);
                bounds.lineTo(mx + mw, my + mh);
                bounds.lineTo(mx, my + mh);
                bounds.closePath();
                // gp is built from the fill and the full bounds path and serves both fill calls
                // below.
                Buffer2 gp = Painters.buildShapeInContext(annotation.fill, bounds);
                StrokeStyle ps = ShapeBounds.createStyle(annotation.line);
                // Each ellipse box is a third of the height; the top one spans my to my+mh/3, so
                // its vertical centre my+mh/6 is where the side lines start, and they end at
                // my+5mh/6.
                float fillH = mh / 3.0f;
                // Filling happens only when fill.isActive returns false: the top ellipse, then one
                // path of an arc from 0 to 180 degrees, the left side, a second arc swept -180
                // degrees from 180, and the right side.
                if (!annotation.fill.isActive()) {
                    context.fillEllipseAt(gp, mx, my, mw, fillH);
                    Path2 side = new Path2();
                    side.addArc(mx, my, mw, fillH, 0.0f, 180.0f);
                    side.addSegment(mx, my + mh/6.0f, mx, my + mh*5.0f/6.0f);
                    side.addArc(mx, LayoutUtils.scaleWithOffset(mh, 2.0f, 3.0f, my), mw, fillH, 180.0f, -180.0f);
                    side.addSegment(mx + mw, my + mh*5.0f/6.0f, mx + mw, my + mh/6.0f);
                    side.close();
                    context.fillPath(null, gp, side);
                }
                // Stroking, only when line.isEnabled returns false, traces the same pieces with
                // the style from createStyle.
                if (!annotation.line.isEnabled()) {
                    context.strokeEllipseBox(ps, mx, my, mw, fillH);
                    context.drawArc(ps, mx, my, mw, fillH, 0.0f, 180.0f);
                    context.drawLine(ps, mx, my + mh/6.0f, mx, my + mh*5.0f/6.0f);
                    context.drawArc(ps, mx, LayoutUtils.scaleWithOffset(mh, 2.0f, 3.0f, my), mw, fillH, 180.0f, -180.0f);
                    context.drawLine(ps, mx + mw, my + mh*5.0f/6.0f, mx + mw, my + mh/6.0f);
                }
                // The label comes from the base drawText, and restoreState then pairs with the
                // saveState at the start of this branch.
                super.drawText();
                context.restoreState();
                return;
            }
            default:
                super.drawContent();
        }
    }
}
