/*
 * Builds outline paths, text areas and label drawing for a small family of preset shapes, picking
 * the geometry by the kind value fixed at construction. Kind 0 is a five-point arrow, kind 1 a
 * bent arrow traced from arcs and lines, kind 2 a four-corner shape with one slanted edge, and any
 * other kind an 18-point polygon whose proportions can come from adjust values on a 21600 grid.
 * The element's scale field is read as an orientation code wherever it is checked, with values 1
 * to 4 handled. It chooses which corner or direction the points use, and the four-argument
 * constructor also turns it into a mirroring transform on the drawing context. Each geometry
 * method works only from the rectangle it is given and the element's fields, so the methods can be
 * called in any order.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.LayoutMath;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;
import app.chart.geom.Font;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;
import app.chart.math.FileInfoJsonAdapter;
import app.paint.Path2;
import app.paint.Transform;
import app.pdf.DrawingUtils;

/**
 * Every kind places its points from the rectangle's x, y, width and height, so coordinates are
 * absolute within that box rather than relative to the origin.
 */
public final class PresetShape7 extends DrawingObjectShape {
    // Selects which preset geometry this instance builds.
    public final int kind;

    /**
     * Always produces kind 1 and, unlike the five-argument form, installs a flip on the context at
     * once, so the arcs of kind 1 are built in unflipped coordinates and the transform does the
     * mirroring.
     */
    public PresetShape7(BaseDrawingContext baseDrawingContext, float f, float f2, ShapeElement3 shapeElement3) {
        super(baseDrawingContext, f, f2, shapeElement3);
        this.kind = 1;
        // Mirror the drawing according to the shape's flip mode.
        int i2 = this.element.scale;
        // Code 2 negates y with an offset of the bounds height, code 3 negates both axes with
        // offsets of width and height, and code 4 negates x with an offset of the width. Code 1
        // and any other value leave the context untouched. With the offset as the translation, a
        // 100-wide box under code 4 maps x 0 to 100 and x 100 to 0, so the mirrored shape stays in
        // its box.
        if (i2 != 2) {
            if (i2 != 3) {
                if (i2 != 4) {
                    return;
                }
                this.context.applyTransform(new Transform(-1.0f, 0.0f, 0.0f, 1.0f, this.element.getBounds().width, 0.0f), 0);
                return;
            }
            this.context.applyTransform(new Transform(-1.0f, 0.0f, 0.0f, -1.0f, this.element.getBounds().width, this.element.getBounds().height), 0);
            return;
        }
        this.context.applyTransform(new Transform(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.element.getBounds().height), 0);
    }

    /**
     * Lets the caller choose any kind. No transform is applied here, so for these instances
     * orientation comes only from the scale checks inside the geometry methods.
     */
    public PresetShape7(BaseDrawingContext baseDrawingContext, float f, float f2, ShapeElement3 shapeElement3, int i2) {
        super(baseDrawingContext, f, f2, shapeElement3);
        this.kind = i2;
    }

    @Override
    public final void setTextArea(Rect2 rectF2) {
        // For kind 2 the text area keeps the full width but only 80% of the height. Codes 1 and 4,
        // whose pulled corner is on the top edge, also start the area 20% lower. Example: a box at
        // y 0 with height 50 gives y 10 and height 40 for code 1, and y 0 and height 40 for codes
        // 2 and 3. Every other kind passes the rectangle through unchanged.
        switch (this.kind) {
            case 2:
                float f = rectF2.x;
                float f2 = rectF2.y;
                int i2 = this.element.scale;
                if (i2 == 1 || i2 == 4) {
                    f2 += rectF2.height * 0.2f;
                }
                super.setTextArea(new Rect2(f, f2, rectF2.width, rectF2.height * 0.8f));
                return;
            default:
                super.setTextArea(rectF2);
                return;
        }
    }

    @Override
    public final Path2 createPath(Rect2 rectF2) {
        switch (this.kind) {
            case 0:
                float f2 = rectF2.x;
                float f3 = rectF2.y;
                float f4 = rectF2.width;
                float f5 = rectF2.height;
                // size is the width of the arrow head: the full width minus the head's start. The
                // start is what LayoutUtils.scaleValue returns for the first adjust value against
                // the 21600 grid, or 0.73583335 of the width when the list is empty. With width
                // 100 and no adjust values, size is about 26.4, so the head begins at x + 73.6.
                float size = f4 - (((ArrayList) this.element.shapePath.source).size() > 0 ? LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0f, f4) : f4 * 0.73583335f);
                Path2 path2 = new Path2();
                FloatPoint[] floatPointArr = new FloatPoint[5];
                int i2 = this.element.scale;
                // Codes 1 and 2 put the tip on the right edge at mid-height. Codes 3 and 4 mirror
                // the same five points so the tip sits on the left edge. Any other code adds no
                // points and the path is returned empty.
                if (i2 == 1 || i2 == 2) {
                    floatPointArr[0] = new FloatPoint(f2, f3);
                    floatPointArr[1] = new FloatPoint((f2 + f4) - size, f3);
                    floatPointArr[2] = new FloatPoint(f2 + f4, (f5 / 2.0f) + f3);
                    floatPointArr[3] = new FloatPoint((f4 + f2) - size, f3 + f5);
                    floatPointArr[4] = new FloatPoint(f2, f3 + f5);
                    path2.addPolygon(floatPointArr);
                } else if (i2 == 3 || i2 == 4) {
                    floatPointArr[0] = new FloatPoint(f2 + f4, f3);
                    floatPointArr[1] = new FloatPoint(f2 + size, f3);
                    floatPointArr[2] = new FloatPoint(f2, (f5 / 2.0f) + f3);
                    floatPointArr[3] = new FloatPoint(f2 + size, f3 + f5);
                    floatPointArr[4] = new FloatPoint(f2 + f4, f3 + f5);
                    // The mirrored outline is built as five explicit segments, the last one
                    // returning to the first point.
                    path2.addSegment(floatPointArr[0], floatPointArr[1]);
                    path2.addSegment(floatPointArr[1], floatPointArr[2]);
                    path2.addSegment(floatPointArr[2], floatPointArr[3]);
                    path2.addSegment(floatPointArr[3], floatPointArr[4]);
                    path2.addSegment(floatPointArr[4], floatPointArr[0]);
                }
                return path2;
            case 1: {
                float f6 = rectF2.x;
                float f7 = rectF2.y;
                float f8 = rectF2.width;
                float f9 = rectF2.height;
                // Fixed proportions of the box. f10 (0.28 w) is the leg thickness and the head's
                // half-width. f13 and f14 (0.4 w, 0.36 h) are the outer corner radii. f11 (0.26 h)
                // is how far the inner arcs sit below the top. f15 (0.66 h) is the y of the head's
                // tip, and f12 (0.28 h) is the head's height above that tip.
                float f10 = f8 * 0.28f;
                float f11 = f9 * 0.26f;
                float f12 = f9 * 0.28f;
                float f13 = f8 * 0.4f;
                float f14 = f9 * 0.36f;
                float f15 = f9 * 0.66f;
                float f16;
                // f10 is zero only when the width is zero. In that case the leg thickness falls
                // back to a quarter of the border's scale, and f12 becomes 0 so the head has no
                // height.
                if (f10 == 0.0f) {
                    f16 = this.element.border.scale / 4.0f;
                    f12 = 0.0f;
                } else {
                    f16 = f10;
                }
                Path2 path22 = new Path2();
                // f17 = f10 - f16/2 centres the right leg, f16 thick, under the head's tip. f18 is
                // where the top edge meets the top-right arc. f19 and f20 are the inner radii,
                // equal to the outer radii minus the thickness and the top offset.
                float f17 = f10 - (f16 / 2.0f);
                float f18 = ((f8 - f13) - f17) + f6;
                float f19 = f13 - f16;
                float f20 = f14 - f11;
                float f21 = f13 * 2.0f;
                float f22 = f14 * 2.0f;
                // The outline starts with the top-left arc and runs across the top, down the outer
                // right leg, out to the head's right corner, down to the tip, back up to the
                // head's left corner and in to the leg's inner edge. It then returns along the
                // inner arcs with negative sweeps, runs down the left leg's inner edge and along
                // the bottom, and closes back to the first arc.
                path22.addArc(f6, f7, f21, f22, 180.0f, 90.0f);
                path22.addLine(f6 + f13, f7, f18, f7);
                path22.addArc(f18 - f13, f7, f21, f22, 270.0f, 90.0f);
                float f23 = (f8 - f17) + f6;
                float f24 = (f15 - f12) + f7;
                path22.addLine(f23, f14 + f7, f23, f24);
                float f25 = f6 + f8;
                path22.addLine(f23, f24, f25, f24);
                float f26 = (f8 - f10) + f6;
                float f27 = f15 + f7;
                path22.addLine(f25, f24, f26, f27);
                float f28 = f10 * 2.0f;
                float f29 = f25 - f28;
                path22.addLine(f26, f27, f29, f24);
                // Worked case, a 100 by 100 box at the origin: the left leg spans x 0 to 28 and
                // the right leg x 58 to 86. The head spans x 44 to 100 at y 38 with its tip at
                // (72, 66), and the inner arcs start 26 below the top edge.
                path22.addLine(f29, f24, ((f8 - f28) + f6) + f17, f24);
                float f30 = f7 + f11;
                float f31 = f19 * 2.0f;
                float f32 = f20 * 2.0f;
                path22.addArc(f18 - f19, f30, f31, f32, 0.0f, -90.0f);
                float f33 = f16 + f6;
                path22.addArc(f33, f30, f31, f32, 270.0f, -90.0f);
                float f34 = f14 + f7;
                float f35 = f7 + f9;
                path22.addLine(f33, f34, f33, f35);
                path22.addLine(f33, f35, f6, f35);
                path22.addLine(f6, f35, f6, f34);
                path22.close();
                return path22;
            }
            case 2:
                float f34 = rectF2.x;
                float f35 = rectF2.y;
                float f36 = rectF2.width;
                float f37 = rectF2.height;
                FloatPoint[] floatPointArr2 = new FloatPoint[4];
                int i3 = this.element.scale;
                // Each code moves one corner 20% of the height toward the opposite edge. Code 1
                // lowers the top-left corner, 4 the top-right, 2 raises the bottom-left and 3 the
                // bottom-right. Example: with y 0 and height 50, code 1 starts the left edge at y
                // 10.
                if (i3 != 1) {
                    if (i3 != 2) {
                        if (i3 == 3) {
                            floatPointArr2[0] = new FloatPoint(f34, f35);
                            floatPointArr2[1] = new FloatPoint(f34 + f36, f35);
                            floatPointArr2[2] = new FloatPoint(f34 + f36, (f37 * 0.8f) + f35);
                            floatPointArr2[3] = new FloatPoint(f34, f35 + f37);
                        } else if (i3 == 4) {
                            floatPointArr2[0] = new FloatPoint(f34, f35);
                            floatPointArr2[1] = new FloatPoint(f34 + f36, f35 + (0.2f * f37));
                            floatPointArr2[2] = new FloatPoint(f34 + f36, f35 + f37);
                            floatPointArr2[3] = new FloatPoint(f34, f35 + f37);
                        }
                    } else {
                        floatPointArr2[0] = new FloatPoint(f34, f35);
                        floatPointArr2[1] = new FloatPoint(f34 + f36, f35);
                        floatPointArr2[2] = new FloatPoint(f34 + f36, f35 + f37);
                        floatPointArr2[3] = new FloatPoint(f34, (f37 * 0.8f) + f35);
                    }
                } else {
                    floatPointArr2[0] = new FloatPoint(f34, (0.2f * f37) + f35);
                    floatPointArr2[1] = new FloatPoint(f34 + f36, f35);
                    floatPointArr2[2] = new FloatPoint(f34 + f36, f35 + f37);
                    floatPointArr2[3] = new FloatPoint(f34, f35 + f37);
                }
                // The four corners are turned into a path by FileInfoJsonAdapter.createFromArray
                // in array order.
                return FileInfoJsonAdapter.createFromArray(floatPointArr2);
            default: {
                Path2 path23 = new Path2();
                FloatPoint[] floatPointArr3 = new FloatPoint[18];
                int size2 = ((ArrayList) this.element.shapePath.source).size();
                // Adjust values with property ids 327-330 replace the default arm dimensions,
                // scaled from a 21600 unit grid.
                float f38;
                float f39;
                float f40;
                float f41;
                // With one adjust value, id 327 sets f38, 328 sets f39 and 329 sets f40, while any
                // other id is applied to f41. The three dimensions it does not set keep the
                // defaults used when there are no adjust values.
                if (size2 == 1) {
                    if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327) {
                        f38 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0f, rectF2.width);
                        f39 = (rectF2.height * 5200.0f) / 21600.0f;
                        f40 = (rectF2.width * 2630.0f) / 21600.0f;
                        f41 = (rectF2.height * 8193.0f) / 21600.0f;
                    } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 328) {
                        f38 = rectF2.width * 0.25462964f;
                        f39 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, rectF2.height, 21600.0f);
                        f40 = (rectF2.width * 2630.0f) / 21600.0f;
                        f41 = (rectF2.height * 8193.0f) / 21600.0f;
                    } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 329) {
                        f38 = rectF2.width * 0.25462964f;
                        f39 = (rectF2.height * 5200.0f) / 21600.0f;
                        f40 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, rectF2.width, 21600.0f);
                        f41 = (rectF2.height * 8193.0f) / 21600.0f;
                    } else {
                        f38 = rectF2.width * 0.25462964f;
                        f39 = (rectF2.height * 5200.0f) / 21600.0f;
                        f40 = (rectF2.width * 2630.0f) / 21600.0f;
                        f41 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, rectF2.height, 21600.0f);
                    }
                } else if (size2 == 2) {
                    // Pairs and triples are matched by position and must list their ids in
                    // ascending order. A combination that is not listed sets all four dimensions
                    // to 0.
                    if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 328) {
                        f38 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0f, rectF2.width);
                        f39 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, rectF2.height, 21600.0f);
                        f40 = (rectF2.width * 2630.0f) / 21600.0f;
                        f41 = (rectF2.height * 8193.0f) / 21600.0f;
                    } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 329) {
                        f38 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0f, rectF2.width);
                        f39 = (rectF2.height * 5200.0f) / 21600.0f;
                        f40 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, rectF2.width, 21600.0f);
                        f41 = (rectF2.height * 8193.0f) / 21600.0f;
                    } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 330) {
                        f38 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0f, rectF2.width);
                        f39 = (rectF2.height * 5200.0f) / 21600.0f;
                        f40 = (rectF2.width * 2630.0f) / 21600.0f;
                        f41 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, rectF2.height, 21600.0f);
                    } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 328 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 329) {
                        f38 = rectF2.width * 0.25462964f;
                        f39 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, rectF2.height, 21600.0f);
                        f40 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, rectF2.width, 21600.0f);
                        f41 = (rectF2.height * 8193.0f) / 21600.0f;
                    } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 328 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 330) {
                        f38 = rectF2.width * 0.25462964f;
                        f39 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, rectF2.height, 21600.0f);
                        f40 = (rectF2.width * 2630.0f) / 21600.0f;
                        f41 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, rectF2.height, 21600.0f);
                    } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 329 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 330) {
                        f38 = rectF2.width * 0.25462964f;
                        f39 = (rectF2.height * 5200.0f) / 21600.0f;
                        f40 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, rectF2.width, 21600.0f);
                        f41 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, rectF2.height, 21600.0f);
                    } else {
                        f41 = 0.0f;
                        f39 = 0.0f;
                        f38 = 0.0f;
                        f40 = 0.0f;
                    }
                } else if (size2 == 3) {
                    // All four possible triples are checked. The one id left out keeps its
                    // default.
                    if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 328 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).id == 329) {
                        f38 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0f, rectF2.width);
                        f39 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, rectF2.height, 21600.0f);
                        f40 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).value, rectF2.width, 21600.0f);
                        f41 = (rectF2.height * 8193.0f) / 21600.0f;
                    } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 329 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).id == 330) {
                        f38 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0f, rectF2.width);
                        f39 = (rectF2.height * 5200.0f) / 21600.0f;
                        f40 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, rectF2.width, 21600.0f);
                        f41 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).value, rectF2.height, 21600.0f);
                    } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 328 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 329 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).id == 330) {
                        f38 = rectF2.width * 0.25462964f;
                        f39 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, rectF2.height, 21600.0f);
                        f40 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, rectF2.width, 21600.0f);
                        f41 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).value, rectF2.height, 21600.0f);
                    } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 328 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).id == 330) {
                        f38 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0f, rectF2.width);
                        f39 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, rectF2.height, 21600.0f);
                        f40 = (rectF2.width * 2630.0f) / 21600.0f;
                        f41 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).value, rectF2.height, 21600.0f);
                    } else {
                        f41 = 0.0f;
                        f39 = 0.0f;
                        f38 = 0.0f;
                        f40 = 0.0f;
                    }
                } else if (size2 == 4) {
                    // With four values the ids are not checked. They are taken in order as f38,
                    // f39, f40 and f41.
                    f38 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0f, rectF2.width);
                    f39 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, rectF2.height, 21600.0f);
                    f40 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).value, rectF2.width, 21600.0f);
                    f41 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(3)).value, rectF2.height, 21600.0f);
                } else {
                    // An empty list, or more than four values, uses the defaults. These are
                    // 5500/21600 of the width (0.25462964), 5200/21600 of the height, 2630/21600
                    // of the width and 8193/21600 of the height.
                    f38 = rectF2.width * 0.25462964f;
                    f39 = (rectF2.height * 5200.0f) / 21600.0f;
                    f40 = (rectF2.width * 2630.0f) / 21600.0f;
                    f41 = (rectF2.height * 8193.0f) / 21600.0f;
                }
                // f38 insets the vertical bar from each side, so f47 is the bar's width. f39 is
                // the distance from the top to each head's upper corner, which gives f45 as the
                // head's half-height about the centre line f50. f40 is each head's length. f41
                // insets the horizontal shaft from top and bottom, so f43 is the shaft's
                // thickness.
                float f42 = rectF2.height;
                float f43 = f42 - (f41 * 2.0f);
                float f44 = f42 / 2.0f;
                float f45 = f44 - f39;
                float f46 = rectF2.width;
                float f47 = f46 - (f38 * 2.0f);
                float f48 = rectF2.x;
                float f49 = rectF2.y;
                float f50 = f44 + f49;
                // The 18 points start at the left tip and go up the left head and along the
                // shaft's top to the bar. They rise to the top edge, cross the bar, come back down
                // and continue to the right head and its tip. The lower half then returns in
                // mirror order.
                floatPointArr3[0] = new FloatPoint(f48, f50);
                float f51 = f48 + f40;
                float f52 = f50 - f45;
                floatPointArr3[1] = new FloatPoint(f51, f52);
                float f53 = f50 - (f43 / 2.0f);
                floatPointArr3[2] = new FloatPoint(f51, f53);
                // f54 is the bar's left edge, as LayoutMath.centered gives it from the width, the
                // bar width and x. f55 is the bar's right edge.
                float f54 = LayoutMath.centered(f46, f47, 2.0f, f48);
                floatPointArr3[3] = new FloatPoint(f54, f53);
                floatPointArr3[4] = new FloatPoint(f54, f49);
                float f55 = f47 + f54;
                floatPointArr3[5] = new FloatPoint(f55, f49);
                floatPointArr3[6] = new FloatPoint(f55, f53);
                float f56 = f48 + f46;
                float f57 = f56 - f40;
                floatPointArr3[7] = new FloatPoint(f57, f53);
                floatPointArr3[8] = new FloatPoint(f57, f52);
                floatPointArr3[9] = new FloatPoint(f56, f50);
                float f58 = f50 + f45;
                floatPointArr3[10] = new FloatPoint(f57, f58);
                float f59 = f53 + f43;
                floatPointArr3[11] = new FloatPoint(f57, f59);
                floatPointArr3[12] = new FloatPoint(f55, f59);
                float f60 = f49 + f42;
                floatPointArr3[13] = new FloatPoint(f55, f60);
                floatPointArr3[14] = new FloatPoint(f54, f60);
                floatPointArr3[15] = new FloatPoint(f54, f59);
                floatPointArr3[16] = new FloatPoint(f51, f59);
                floatPointArr3[17] = new FloatPoint(f51, f58);
                // Worked case, a 21600 by 21600 box at the origin with the defaults: the bar is
                // 10600 wide and the shaft runs from y 8193 to 13407. Each head spans y 5200 to
                // 16400 and is 2630 long, with both tips at y 10800.
                path23.addPolygon(floatPointArr3);
                return path23;
            }
        }
    }

    @Override
    public final void drawText() {
        // Kind 0 lays out its own label. Every other kind uses the inherited drawing.
        switch (this.kind) {
            case 0:
                BaseDrawingContext baseDrawingContext = this.context;
                ShapeElement3 shapeElement3 = this.element;
                Rect2 bounds = shapeElement3.getBounds();
                // When the border is not active, the bounds are inset by minus half the border's
                // scale, so a scale of 4 gives an inset of -2 on each side.
                if (!shapeElement3.border.isActive()) {
                    float f = (-shapeElement3.border.scale) / 2.0f;
                    bounds.inset(f, f);
                }
                // f4 is a quarter of the fill paint's size, for example 4 for a size of 16. It
                // pads the edge that the text is aligned to.
                float f2 = shapeElement3.fillPaint.getSize();
                Font font = GeometryUtils.DEFAULT_FONT;
                float f4 = f2 / 4.0f;
                int i2 = shapeElement3.horizontalAlign;
                // Alignments 7 and 9 move the left edge right by f4, and alignments 0 and 8 narrow
                // the width by f4. This happens only when the matching inset truncates to 0 as an
                // int, so an inset below 1 still gets the padding.
                if (i2 == 7 || i2 == 9) {
                    if (((int) shapeElement3.insets.left) == 0) {
                        bounds.x += f4;
                    }
                    bounds.x += 0.0f;
                } else if (i2 == 0 || i2 == 8) {
                    if (((int) shapeElement3.insets.right) == 0) {
                        bounds.width -= f4;
                    }
                    bounds.width -= 0.0f;
                }
                // A rotation of 270 moves the text area down by a fixed 11 units.
                if (shapeElement3.rotation == 270) {
                    bounds.y += 11.0f;
                }
                // Text that is exactly one newline draws nothing.
                if (shapeElement3.text.equals("\n")) {
                    return;
                }
                // The adjusted bounds, text, line spacing, paint, colour and both alignment codes
                // are handed on to GeometryUtils.drawText.
                GeometryUtils.drawText(baseDrawingContext, shapeElement3, bounds, shapeElement3.text, shapeElement3.lineSpacing, shapeElement3.fillPaint, shapeElement3.color, shapeElement3.horizontalAlign, shapeElement3.verticalAlign);
                return;
            default:
                super.drawText();
                return;
        }
    }
}
