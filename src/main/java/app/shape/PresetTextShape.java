/*
 * Draws and outlines two preset shapes chosen by the shapeKind fixed at construction. For kind 0,
 * draw measures the element's text with a ShapeDrawer, scales the context so the measured text
 * fills the element bounds, and draws it clipped to the element geometry; other kinds use the
 * superclass drawing. createPath builds an 11-point arrow outline for kind 1 from up to four
 * adjust values, an octagon for kind 2, and an empty path for any other kind. Both path kinds read
 * element.shapePath.source as a list of AdjustValue entries.
 */
package app.shape;

import java.util.ArrayList;
import androidx.activity.n_2;
import app.chart.geom.Buffer2;
import app.chart.geom.DrawOptions;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.FontFamily;
import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.paint.Transform;
import app.pdf.DrawingUtils;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;

public final class PresetTextShape extends DrawingObjectShape {
    /**
     * Picks the branch in draw and createPath: draw handles only 0, createPath only 1 and 2.
     */
    public final int shapeKind;

    @Override
    public final void draw() {
        switch (this.shapeKind) {
            default:
                super.draw();
                return;
            case 0: {
                BaseDrawingContext context = this.context;
                // Matched by restoreState at the end of this case, which runs whether or not any
                // text was measured, so the scale transform applied below does not carry over into
                // later drawing.
                context.saveState();

                ShapeElement3 spNode = this.element;
                TextFormat textAttribute = spNode.textStyle;
                TextSpec shadowStyle = spNode.shadow;
                int alpha;
                // alpha is a style argument passed unchanged to both measure and draw; it is 2
                // when the text style is italic and 0 otherwise.
                if (shadowStyle.italic)
                    alpha = 2;
                else
                    alpha = 0;
                // Opacity is mapped to 0..255 by truncation, so 0.5 gives 127; the outline width
                // is extent minus inset, also truncated.
                int lincolalpha = (int) (textAttribute.opacity * 255.0);
                int linewidth = (int) (textAttribute.extent - textAttribute.inset);

                ShapeDrawer filler = new ShapeDrawer();
                ViewState lineInfo = this.element.border;
                Color2 lincolor = lineInfo.format;
                // A border scale of zero swaps the line colour for Color2.withAlphaFrom(0,
                // lincolor) before the drawer is set up with it.
                if (lineInfo.scale == 0) {
                    lincolor = Color2.withAlphaFrom(0, lincolor);
                }
                ShapeElement3 spNode2 = this.element;
                Color2 fillcolor = spNode2.geometry.properties;
                // The fill colour comes from the element geometry and the stroke width from the
                // border scale, truncated to int.
                filler.init((int) spNode2.border.scale, fillcolor, lincolor);
                if (textAttribute.enabled) {
                    filler.outlined = true;
                    filler.stroke = null;
                    // Masking each channel with 0xFF keeps it in 0..255 even when the getter
                    // returns a negative byte value.
                    filler.setStroke(Color2.fromArgb(lincolalpha, textAttribute.color.getRed() & 0xFF, textAttribute.color.getGreen() & 0xFF, textAttribute.color.getBlue() & 0xFF),
                            linewidth, new IntPoint((int) textAttribute.extent, (int) textAttribute.depth));
                } else {
                    filler.outlined = false;
                }

                Font font = new Font(shadowStyle.fontName, shadowStyle.fontSize);
                FontFamily canvas2 = font.family;

                DrawOptions info = new DrawOptions();

                // The one-element arrays act as out parameters: measure writes the text's width
                // and height into them.
                float[] width = new float[1];
                float[] height = new float[1];
                // The font size plus 12 must match the size passed to draw below, or the scale
                // worked out from this measurement would not fit the drawn text.
                boolean hasText = filler.measure(context, canvas2, alpha, shadowStyle.fontSize + 12, shadowStyle.text, new IntPoint(0, 0), info, width, height);
                float imgwidth = width[0];
                float imgheight = height[0];
                if (hasText) {
                    ShapeElement3 spNode3 = this.element;
                    // The scale factors stretch the measured text to the element size, so 100 by
                    // 50 text in a 200 by 200 element gives 2 and 4. A zero measured dimension
                    // gives an infinite or NaN float factor.
                    float drawscaleX = spNode3.width / imgwidth;
                    float drawscaleY = spNode3.height / imgheight;

                    Transform matrix = new Transform();
                    matrix.scaleInOrder(drawscaleX, drawscaleY, 0);
                    context.applyTransform(matrix, 0);

                    // The clip rectangle is built in unscaled text space, from the origin to the
                    // measured size, and is passed with the element geometry to
                    // GeometryUtils.createFill.
                    Path2 clipPath = new Path2();
                    clipPath.moveTo(0, 0);
                    clipPath.lineTo(0 + imgwidth, 0);
                    clipPath.lineTo(0 + imgwidth, 0 + imgheight);
                    clipPath.lineTo(0, 0 + imgheight);
                    clipPath.closePath();

                    Buffer2 strPath = GeometryUtils.createFill(this.element.geometry, clipPath);
                    filler.setClip(strPath, lincolor, (int) this.element.border.scale);
                    // The draw position is the element bounds divided by the scale, so the
                    // transform maps it back onto the bounds: x = 200 with scale 2 becomes 100,
                    // which is drawn at 200.
                    filler.draw(context, canvas2, alpha, shadowStyle.fontSize + 12, shadowStyle.text, new IntPoint(
                            (int) ((this.element.getBounds().x / drawscaleX)),
                            (int) ((this.element.getBounds().y / drawscaleY))), info);
                }
                this.context.restoreState();
            }
        }
    }

    @Override
    public final Path2 createPath(Rect2 cellrc) {
        switch (this.shapeKind) {
            default:
                return new Path2();
            case 1: {
                // Position comes from this.left and this.top, but size comes from the element
                // bounds, not from cellrc.
                float x = this.left;
                float y = this.top;
                float w = element.getBounds().width;
                float h = element.getBounds().height;
                // Unmatched adjust value combinations leave everything at zero.
                float adjust1 = 0;
                float adjust1ColumnHeight = 0;
                float adjust2 = 0;
                float adjust2RowHeight = 0;

                // Adjust values are recognised by their property ids 327 to 330.
                if (((ArrayList) element.shapePath.source).size() == 4) {
                    // With four entries the ids are not checked; position alone decides, in the
                    // order adjust1, adjust1ColumnHeight, adjust2, adjust2RowHeight. The two
                    // widths are measured from the right: w minus n_2.f(value)/21600 of w.
                    adjust1 = w - (n_2.f(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value)
                            / 21600f * w);
                    adjust1ColumnHeight = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).value, h, 21600f);
                    adjust2 = w - (n_2.f(((AdjustValue) ((ArrayList) element.shapePath.source).get(2)).value)
                            * w / 21600f);
                    adjust2RowHeight = n_2.f(((AdjustValue) ((ArrayList) element.shapePath.source).get(3)).value) * h / 21600f;
                } else if (((ArrayList) element.shapePath.source).size() == 3) {
                    // Three entries must come in ascending id order; the same ids in any other
                    // order match no branch.
                    if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 327
                            && ((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).id == 328
                            && ((AdjustValue) ((ArrayList) element.shapePath.source).get(2)).id == 329) {
                        adjust1 = w - (n_2.f(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value)
                                / 21600f * w);
                        adjust1ColumnHeight = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).value, h, 21600f);

                        adjust2 = w - (n_2.f(((AdjustValue) ((ArrayList) element.shapePath.source).get(2)).value)
                                * w / 21600f);
                        // With no 330 entry, adjust2RowHeight takes its default of 7905/21600 of
                        // h.
                        adjust2RowHeight = 7905f * h / 21600f;
                    } else if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 327
                            && ((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).id == 328
                            && ((AdjustValue) ((ArrayList) element.shapePath.source).get(2)).id == 330) {
                        adjust1 = w - (n_2.f(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value)
                                / 21600f * w);
                        adjust1ColumnHeight = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).value, h, 21600f);

                        // With no 329 entry, adjust2 takes its default of 18106/21600 of w, which,
                        // unlike the value-based form, is not subtracted from w.
                        adjust2 = 18106f * w / 21600f;
                        adjust2RowHeight = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) element.shapePath.source).get(2)).value, h, 21600f);
                    } else if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 327
                            && ((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).id == 329
                            && ((AdjustValue) ((ArrayList) element.shapePath.source).get(2)).id == 330) {
                        adjust1 = w - (n_2.f(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value)
                                / 21600f * w);
                        // With no 328 entry, adjust1ColumnHeight takes its default of 5233/21600
                        // of h.
                        adjust1ColumnHeight = 5233f * h / 21600f;

                        adjust2 = w - (n_2.f(((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).value)
                                * w / 21600f);
                        adjust2RowHeight = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) element.shapePath.source).get(2)).value, h, 21600f);
                    } else if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 328
                            && ((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).id == 329
                            && ((AdjustValue) ((ArrayList) element.shapePath.source).get(2)).id == 330) {
                        // With no 327 entry, adjust1 takes its default and the three values shift
                        // to positions 0 to 2.
                        adjust1 = 14294f * w / 21600f;
                        adjust1ColumnHeight = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value, h, 21600f);

                        adjust2 = w - (n_2.f(((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).value)
                                * w / 21600f);
                        adjust2RowHeight = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) element.shapePath.source).get(2)).value, h, 21600f);
                    }
                } else if (((ArrayList) element.shapePath.source).size() == 2) {
                    // Two entries cover each of the six ascending id pairs; the two adjust values
                    // that are absent get their defaults.
                    if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 327
                            && ((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).id == 328) {
                        adjust1 = w - (n_2.f(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value)
                                / 21600f * w);
                        adjust1ColumnHeight = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).value, h, 21600f);
                        adjust2 = 18106f * w / 21600f;
                        adjust2RowHeight = 7905f * h / 21600f;

                    } else if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 327
                            && ((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).id == 329) {
                        adjust1 = w - (n_2.f(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value)
                                / 21600f * w);
                        adjust1ColumnHeight = 5233f * h / 21600f;

                        adjust2 = w - (n_2.f(((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).value)
                                * w / 21600f);
                        adjust2RowHeight = 7905f * h / 21600f;
                    } else if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 327
                            && ((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).id == 330) {
                        adjust1 = w - (n_2.f(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value)
                                / 21600f * w);
                        adjust1ColumnHeight = 5233f * h / 21600f;

                        adjust2 = 18106f * w / 21600f;
                        adjust2RowHeight = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).value, h, 21600f);
                    } else if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 328
                            && ((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).id == 329) {
                        adjust1 = 14294f * w / 21600f;
                        adjust1ColumnHeight = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value, h, 21600f);

                        adjust2 = w - (n_2.f(((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).value)
                                * w / 21600f);
                        adjust2RowHeight = 7905f * h / 21600f;
                    } else if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 328
                            && ((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).id == 330) {
                        adjust1 = 14294f * w / 21600f;
                        adjust1ColumnHeight = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value, h, 21600f);

                        adjust2 = 18106f * w / 21600f;
                        adjust2RowHeight = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).value, h, 21600f);
                    } else if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 329
                            && ((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).id == 330) {
                        adjust1 = 14294f * w / 21600f;
                        adjust1ColumnHeight = 5233f * h / 21600f;

                        // The entry at position 0 here has id 329, so it feeds adjust2 rather than
                        // adjust1.
                        adjust2 = w - (n_2.f(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value)
                                * w / 21600f);
                        adjust2RowHeight = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).value, h, 21600f);
                    }
                } else if (((ArrayList) element.shapePath.source).size() == 1) {
                    // A single entry fills only the adjust value its id names; the other three
                    // take their defaults.
                    if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 327) {
                        adjust1 = w - (n_2.f(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value)
                                / 21600f * w);
                        adjust1ColumnHeight = 5233f * h / 21600f;

                        adjust2 = 18106f * w / 21600f;
                        adjust2RowHeight = 7905f * h / 21600f;
                    } else if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 328) {
                        adjust1 = 14294f * w / 21600f;
                        adjust1ColumnHeight = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value, h, 21600f);

                        adjust2 = 18106f * w / 21600f;
                        adjust2RowHeight = 7905f * h / 21600f;
                    } else if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 329) {
                        adjust1 = 14294f * w / 21600f;
                        adjust1ColumnHeight = 5233f * h / 21600f;

                        adjust2 = w - (n_2.f(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value)
                                * w / 21600f);
                        adjust2RowHeight = 7905f * h / 21600f;
                    } else if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 330) {
                        adjust1 = 14294f * w / 21600f;
                        adjust1ColumnHeight = 5233f * h / 21600f;

                        adjust2 = 18106f * w / 21600f;
                        adjust2RowHeight = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value, h, 21600f);
                    }

                } else {
                    // No entries, or more than four, give all defaults. Example for w = h = 216:
                    // adjust1 = 142.94, adjust1ColumnHeight = 52.33, adjust2 = 181.06,
                    // adjust2RowHeight = 79.05.
                    adjust1 = 14294f * w / 21600f;
                    adjust1ColumnHeight = 5233f * h / 21600f;
                    adjust2 = 18106f * w / 21600f;
                    adjust2RowHeight = 7905f * h / 21600f;
                }

                // These reduce to drawy1 = adjust1ColumnHeight, drawy2 = adjust2RowHeight, drawx2
                // = adjust2 and drawx1 = w - adjust2. With the defaults above, drawx1 is 34.94 and
                // drawcy is 108.
                float drawcy = h / 2;
                float drawx1 = w - adjust2;
                float drawx2 = w - drawx1;
                float drawy1 = drawcy - (drawcy - adjust1ColumnHeight);
                float drawy2 = drawcy - (h - 2 * adjust2RowHeight) / 2;

                Path2 gp = new Path2();
                FloatPoint[] fs = new FloatPoint[11];
                // arrowStyle 1 and 2 point the tip left and 3 and 4 point it right; any other
                // style returns the empty path before addPolygon.
                switch (element.arrowStyle) {
                    default:
                        return gp;
                    case 1:
                    case 2:
                        // Left-pointing outline: a full-height box from x + w - adjust1 to the
                        // right edge, a shaft between heights drawy2 and h - drawy2, shoulders at
                        // drawx1 between drawy1 and h - drawy1, and the tip at the left middle.
                        fs[0] = new FloatPoint(x + w - adjust1, y);
                        fs[1] = new FloatPoint(x + w, y);
                        fs[2] = new FloatPoint(x + w, y + h);
                        fs[3] = new FloatPoint(x + w - adjust1, y + h);
                        fs[4] = new FloatPoint(x + w - adjust1, y + h - drawy2);
                        fs[5] = new FloatPoint(x + drawx1, y + h - drawy2);
                        fs[6] = new FloatPoint(x + drawx1, y + h - drawy1);
                        fs[7] = new FloatPoint(x, y + drawcy);
                        fs[8] = new FloatPoint(x + drawx1, y + drawy1);
                        fs[9] = new FloatPoint(x + drawx1, y + drawy2);
                        fs[10] = new FloatPoint(x + w - adjust1, y + drawy2);
                        break;
                    case 3:
                    case 4:
                        // Mirror of the case above: a box from the left edge to x + adjust1, shaft
                        // and shoulders at drawx2, and the tip at the right middle (x + w, y +
                        // drawcy).
                        fs[0] = new FloatPoint(x, y);
                        fs[1] = new FloatPoint(x + adjust1, y);
                        fs[2] = new FloatPoint(x + adjust1, y + drawy2);
                        fs[3] = new FloatPoint(x + drawx2, y + drawy2);
                        fs[4] = new FloatPoint(x + drawx2, y + drawy1);
                        fs[5] = new FloatPoint(x + w, y + drawcy);
                        fs[6] = new FloatPoint(x + drawx2, y + h - drawy1);
                        fs[7] = new FloatPoint(x + drawx2, y + h - drawy2);
                        fs[8] = new FloatPoint(x + adjust1, y + h - drawy2);
                        fs[9] = new FloatPoint(x + adjust1, y + h);
                        fs[10] = new FloatPoint(x, y + h);
                        break;
                }
                // Both reachable cases fill all eleven slots, so addPolygon gets no null point.
                gp.addPolygon(fs);
                return gp;
            }
            case 2: {
                Path2 gp = new Path2();
                float cut;
                // Only the first adjust value is used; it is scaled against the shorter side
                // through LayoutUtils.scaleValue.
                if (((ArrayList) element.shapePath.source).size() > 0) {
                    float min = Math.min(cellrc.width, cellrc.height);
                    cut = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value, 21600f, min);
                } else {
                    // The default cut is 30% of the shorter side, so 100 by 60 gives 18.
                    cut = Math.min(cellrc.width, cellrc.height) * 0.3f;
                }
                // A zero or negative cut draws the plain cellrc rectangle, placed at cellrc rather
                // than at left and top.
                if (cut <= 0) {
                    gp.addRect(cellrc);
                } else {
                    // Octagon: every corner of the bounds is cut off by the same length.
                    float x = this.left;
                    float y = this.top;
                    FloatPoint[] pts = new FloatPoint[8];
                    // Example with cut 18 on 100 by 60 and (left, top) = (0, 0): (18,0), (82,0),
                    // (100,18), (100,42), (82,60), (18,60), (0,42), (0,18).
                    pts[0] = new FloatPoint(cut + x, y);
                    pts[1] = new FloatPoint(cellrc.width - cut + x, y);
                    pts[2] = new FloatPoint(cellrc.width + x, cut + y);
                    pts[3] = new FloatPoint(cellrc.width + x, cellrc.height - cut + y);
                    pts[4] = new FloatPoint(cellrc.width - cut + x, cellrc.height + y);
                    pts[5] = new FloatPoint(cut + x, cellrc.height + y);
                    pts[6] = new FloatPoint(x, cellrc.height - cut + y);
                    pts[7] = new FloatPoint(x, cut + y);
                    // Eight lines run around the points, the last one going from pts[7] back to
                    // pts[0].
                    gp.addLine(pts[0], pts[1]);
                    gp.addLine(pts[1], pts[2]);
                    gp.addLine(pts[2], pts[3]);
                    gp.addLine(pts[3], pts[4]);
                    gp.addLine(pts[4], pts[5]);
                    gp.addLine(pts[5], pts[6]);
                    gp.addLine(pts[6], pts[7]);
                    gp.addLine(pts[7], pts[0]);
                }
                // closeFigure runs for both the rectangle and the octagon.
                gp.closeFigure();
                return gp;
            }
        }
    }

    public PresetTextShape(
            BaseDrawingContext canvas,
            float x, float y,
            ShapeElement3 spNode, int _shapeKind) {
        super(canvas, x, y, spNode);
        // shapeKind is final, so a shape keeps its kind for its whole lifetime.
        this.shapeKind = _shapeKind;
    }
}
