/*
 * Draws an annotation shape whose behaviour depends on a fixed variant. Variant 1 builds a plain
 * elliptical arc path from two angle adjustments. Variant 0 draws from two adjustments, either as
 * a plain ellipse when they fit the box or as multi-path preset geometry. Other variants defer to
 * the superclass. The constructor mirrors the canvas once for flip modes 2, 3 and 4, so later
 * drawing by every variant except 1 happens in flipped coordinates.
 */
package app.shape;

import androidx.activity.n_2;
import app.chart.geom.Buffer2;
import app.chart.geom.Rect2;
import app.chart.math.KeywordCheck;
import app.graphics.path.GeneralPath;
import app.paint.Path2;
import app.paint.Transform;
import app.pdf.StrokeStyle;
import java.util.ArrayList;

public final class ArcShape extends AnnotationShape {

    /**
     * 1 selects the arc path in createPath and 0 selects the custom drawContent. Any other value
     * gets an empty path and the inherited drawContent.
     */
    public final int variant;

    public ArcShape(BaseDrawingContext canvas, float x, float y, AnnotationState element, int variant) {
        super(canvas, x, y, element);
        this.variant = variant;
        // Variant 1 skips mirroring. Each matrix negates one or both axes and shifts by the bounds
        // width or height, so under mode 4 a point at x = 0 lands at x = width and the shape stays
        // in its box. Mode 3 flips both axes, mode 2 only the vertical one, and other modes apply
        // nothing.
        if (variant != 1) {
            // mirror the canvas according to the element's flip mode
            switch (this.annotation.flipMode) {
                case 3: {
                    this.context.applyTransform(new Transform(-1.0f, 0.0f, 0.0f, -1.0f, this.annotation.getBounds().width, this.annotation.getBounds().height), 0);
                    return;
                }
                case 4: {
                    this.context.applyTransform(new Transform(-1.0f, 0.0f, 0.0f, 1.0f, this.annotation.getBounds().width, 0.0f), 0);
                    return;
                }
                case 2: {
                    this.context.applyTransform(new Transform(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.annotation.getBounds().height), 0);
                    return;
                }
                default:
                    return;
            }
        }
    }

    @Override
    public final Rect2 getTextRect(Rect2 rect) {
        // Variant 0 skips adjustInPlace and returns adjustRect of the given rectangle directly.
        switch (this.variant) {
            case 0: {
                return KeywordCheck.adjustRect(rect);
            }
        }
        // The one-element array lets adjustInPlace swap in a different rectangle. If it returns
        // true that result is used as is, otherwise adjustRect is applied to whatever the array
        // now holds.
        Rect2[] rectF2Array = new Rect2[]{rect};
        if (this.adjustInPlace(rectF2Array)) return rectF2Array[0];
        return KeywordCheck.adjustRect(rectF2Array[0]);
    }

    @Override
    public final Path2 createPath(Rect2 rect) {
        switch (this.variant) {
            case 1: {
                float f = this.left;
                float f2 = this.top;
                float f3 = rect.width;
                float f4 = rect.height;
                Path2 path = new Path2();
                // Without adjustment entries the arc runs from 0 to 270 degrees. With them, both
                // angles are read from entries 0 and 1 through a_2.b with the factor 60000.
                float f5 = 0.0f;
                float f6 = 270.0f;
                Sink adjustList = this.annotation.adjustments;
                if (adjustList != null && ((ArrayList) adjustList.target).size() > 0) {
                    f5 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 0, 60000.0f);
                    f6 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 1, 60000.0f);
                }
                // Keeps the sweep positive: start 300 and end 90 give end 450 and a sweep of 150,
                // and equal angles give a full 360-degree sweep.
                if (f6 <= f5) {
                    f6 += 360.0f;
                }
                // The box uses this shape's left and top but the width and height of the passed
                // rectangle.
                path.addArc(f, f2, f3, f4, f5, f6 - f5);
                path.finish();
                return path;
            }
        }
        return new Path2();
    }

    @Override
    public final void drawContent() {
        switch (this.variant) {
            case 0: {
                Sink adjustList = this.annotation.adjustments;
                // These defaults apply when entries are missing. With a null adjustment list the
                // code goes straight to the geometry path and never tries the ellipse shortcut.
                long adj2 = 62500L;
                long adj1 = -20833L;
                if (adjustList != null) {
                    if (((ArrayList) adjustList.target).size() > 0) {
                        adj1 = n_2.s(((ArrayList) this.annotation.adjustments.target).get(0));
                        if (((ArrayList) adjustList.target).size() > 1) {
                            adj2 = n_2.s(((ArrayList) this.annotation.adjustments.target).get(1));
                        }
                    }
                    float width = this.annotation.width;
                    // For positive sizes the shortcut holds only when both |adj1| and |adj2| are
                    // at most 50000. With the defaults and a 100 by 100 box, neededWidth is 20.833
                    // + 50 = 70.833 but neededHeight is 62.5 + 50 = 112.5, so the geometry path is
                    // taken. A zero size gives 0 <= 0 and passes.
                    float neededWidth = Math.abs(adj1 / 100000.0f) * width + width / 2.0f;
                    float height = this.annotation.height;
                    float neededHeight = Math.abs(adj2 / 100000.0f) * height + height / 2.0f;
                    if (neededWidth <= this.annotation.width && neededHeight <= this.annotation.height) {
                        if (!this.annotation.fill.isActive()) {
                            // The rectangle outline of the annotation bounds only builds the fill
                            // buffer; the fill itself is drawn as an ellipse in the same box.
                            Path2 rectPath = new Path2();
                            float f3 = this.annotation.left;
                            float f4 = this.annotation.top;
                            float f5 = this.annotation.width;
                            float f6 = this.annotation.height;
                            Path2 outline = rectPath;
                            outline.moveTo(f3, f4);
                            rectPath.lineTo(f3 + f5, f4);
                            rectPath.lineTo(f3 + f5, f4 + f6);
                            rectPath.lineTo(f3, f4 + f6);
                            rectPath.closePath();
                            Buffer2 buffer = Painters.buildShapeInContext(this.annotation.fill, rectPath);
                            this.context.fillEllipseAt(buffer, this.annotation.left, this.annotation.top, this.annotation.width, this.annotation.height);
                        }
                        if (!this.annotation.line.isEnabled()) {
                            StrokeStyle strokeStyle = ShapeBounds.createStyle(this.annotation.line);
                            this.context.strokeEllipseBox(strokeStyle, this.annotation.left, this.annotation.top, this.annotation.width, this.annotation.height);
                        }
                        // The shortcut draws text and returns without saving or restoring context
                        // state, unlike the geometry path below.
                        this.drawText();
                        return;
                    }
                }
                // Rebuilt on each call from the current adj1 and adj2, which are named so the path
                // commands can refer to them. It is prepared before being tessellated into the
                // shape's bounds.
                final ShapeGeometry shapeGeometry = new ShapeGeometry(new Adjustment[]{new Adjustment(adj1, "adj1"), new Adjustment(adj2, "adj2")}, new PathCommand[]{new PathCommand((byte)0, -27273042329602L, 27273042316901L, 100000L), new PathCommand((byte)0, -27273042329603L, 27273042316902L, 100000L), new PathCommand((byte)1, -27273042329606L, -27273042329612L, 0L), new PathCommand((byte)1, -27273042329607L, -27273042329613L, 0L), new PathCommand((byte)0, -27273042329612L, -27273042329603L, 1L), new PathCommand((byte)0, -27273042329613L, -27273042329602L, 1L), new PathCommand((byte)5, -27273042329616L, -27273042329617L, 0L), new PathCommand((byte)1, -27273042329618L, 660000L, 0L), new PathCommand((byte)1, -27273042329618L, 0L, 660000L), new PathCommand((byte)7, -27273042329640L, -27273042329619L, 0L), new PathCommand((byte)13, -27273042329641L, -27273042329619L, 0L), new PathCommand((byte)1, -27273042329606L, -27273042329621L, 0L), new PathCommand((byte)1, -27273042329607L, -27273042329622L, 0L), new PathCommand((byte)7, -27273042329640L, -27273042329620L, 0L), new PathCommand((byte)13, -27273042329641L, -27273042329620L, 0L), new PathCommand((byte)1, -27273042329606L, -27273042329625L, 0L), new PathCommand((byte)1, -27273042329607L, -27273042329626L, 0L), new PathCommand((byte)5, -27273042329621L, -27273042329622L, 0L), new PathCommand((byte)5, -27273042329625L, -27273042329626L, 0L), new PathCommand((byte)1, -27273042329630L, 0L, -27273042329629L), new PathCommand((byte)1, -27273042329631L, 21600000L, 0L), new PathCommand((byte)3, -27273042329631L, -27273042329631L, -27273042329632L), new PathCommand((byte)7, -27273042329640L, 2700000L, 0L), new PathCommand((byte)13, -27273042329641L, 2700000L, 0L), new PathCommand((byte)1, -27273042329606L, 0L, -27273042329634L), new PathCommand((byte)1, -27273042329606L, -27273042329634L, 0L), new PathCommand((byte)1, -27273042329607L, 0L, -27273042329635L), new PathCommand((byte)1, -27273042329607L, -27273042329635L, 0L), new PathCommand((byte)0, -27273042329602L, 1L, 2L), new PathCommand((byte)0, -27273042329603L, 1L, 2L), new PathCommand((byte)0, -27273042329601L, 3L, 4L), new PathCommand((byte)0, -27273042329601L, 1L, 4L)}, new KeyBlock[]{new KeyBlock(new byte[]{1, 2, 3, 0}, new long[]{-27273042329614L, -27273042329615L, -27273042329623L, -27273042329624L, -27273042329640L, -27273042329641L, -27273042329629L, -27273042329633L}, 0L, 0L)}, new ValueTable(), new ValueTable());
                shapeGeometry.prepare(0);
                float f7 = this.left;
                float f8 = this.top;
                float f9 = this.annotation.getBounds().width;
                float f10 = this.annotation.getBounds().height;
                this.context.saveState();
                this.context.getClass();
                // One stroke style is created up front and reused for every path.
                StrokeStyle strokeStyle = ShapeBounds.createStyle(this.annotation.line);
                Path2[] paths = shapeGeometry.tessellate(f7, f8, f9, f10);
                // With no paths the saved state is restored and nothing, not even text, is drawn.
                if (paths.length == 0) {
                    this.context.restoreState();
                    return;
                }
                int count = paths.length;
                int index = 0;
                // Each path is filled and then stroked before the next one, so later paths paint
                // over earlier ones.
                while (index < count) {
                    if (!this.annotation.fill.isActive()) {
                        Buffer2 buffer = Painters.buildShapeInContext(this.annotation.fill, paths[index]);
                        this.context.drawShape(null, buffer, paths[index]);
                    }
                    if (!this.annotation.line.isEnabled()) {
                        this.context.strokePath(strokeStyle, paths[index]);
                    }
                    ++index;
                }
                this.drawText();
                this.context.restoreState();
                return;
            }
        }
        super.drawContent();
    }

}
