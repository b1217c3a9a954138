/*
 * Turns a list of gradient stops into a fill object for a path's bounding box. createFill sorts
 * the stops, pads them to cover 0 to 1, reverses them for every mode but 0, and then picks the
 * paint type from gradientMode. Mode 0 gives a GradientPaint at angle, modes 1 and 2 give a
 * WrappedShape over a path from buildPath, and any other mode gives a WrappedShape over the
 * original path. buildPath uses shapeKind to choose whether that path is centered on the bounds or
 * anchored at a corner.
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.util.ListUtil;
import app.paint.ColorBlend;
import app.paint.GradientPaint;
import app.paint.Path2;
import app.pdf.WrappedShape;
import java.util.ArrayList;
import java.util.Collections;

public final class GradientFillRenderer {
    public boolean enabled = true;
    public int gradientMode = 0;
    public float angle = 0.0f;
    public TypedList2 stopList = new TypedList2(0);
    public int shapeKind = 4;

    /**
     * Bounds with zero or negative width or height return a Paint2 with a default Color2, and an
     * empty stop list returns white. A gradient is built only past both checks.
     */
    public final Buffer2 createFill(Path2 definition) {
        Rect2 bounds = androidx.appcompat.widget.q_2.q(definition);
        if (bounds.width <= 0.0f || bounds.height <= 0.0f) {
            return new Paint2(new Color2());
        }
        ColorBlend blend = null;
        if (this.stopList.stopCount() != 0) {
            ArrayList<GradientStop> rawStops = new ArrayList<>();
            for (int i = 0; i < this.stopList.stopCount(); i++) {
                ListUtil.addTo((GradientStop) this.stopList.items.get(i), rawStops);
            }
            Collections.sort(rawStops, new MultiComparator(0));
            int stopCount = rawStops.size();
            ArrayList<Color2> colors = new ArrayList<>();
            // positions mixes boxed Float and Integer entries, so it is typed Object and each
            // entry is passed through the helper call below instead of being cast.
            ArrayList<Object> positions = new ArrayList<>();
            for (int i2 = 0; i2 < stopCount; i2++) {
                GradientStop stop = rawStops.get(i2);
                Color2 stopColor = Color2.fromArgb(stop.color.alphaByte() & 255, (int) ((stop.color.redByte() & 255) * 1.0f), (int) ((stop.color.greenByte() & 255) * 1.0f), (int) (((byte) (stop.color.argb & 255) & 255) * 1.0f));
                // Stop values are divided by 100, so 25 becomes 0.25.
                float normalizedOffset = stop.value / 100.0f;
                ListUtil.addTo(stopColor, colors);
                ListUtil.addTo(normalizedOffset, positions);
                // Pad the gradient so it always spans 0..1
                if (i2 == 0 && normalizedOffset != 0.0f) {
                    colors.add(0, stopColor);
                    positions.add(0, Integer.valueOf(0));
                }
                if (i2 == stopCount - 1 && normalizedOffset != 1.0f) {
                    ListUtil.addTo(stopColor, colors);
                    ListUtil.addTo(1, positions);
                }
            }
            // With padding, a single stop of color c at 50 yields colors c, c, c at 0, 0.5 and 1.
            Color2[] colorBlend = new Color2[colors.size()];
            float[] positionBlend = new float[positions.size()];
            // Any mode other than 0 reverses the order and mirrors each position as 1 − value,
            // which keeps positions ascending. For example, a, b, c at 0, 0.3, 1 become c, b, a at
            // 0, 0.7, 1.
            boolean reverse = this.gradientMode != 0;
            for (int i3 = 0; i3 < colors.size(); i3++) {
                int srcIndex = reverse ? (colors.size() - 1) - i3 : i3;
                Color2 color = colors.get(srcIndex);
                float value = (float) androidx.activity.n_2.z(positions.get(srcIndex));
                if (reverse) {
                    value = 1.0f - value;
                }
                colorBlend[i3] = color;
                positionBlend[i3] = value;
            }
            blend = new ColorBlend();
            blend.colors = colorBlend;
            blend.positions = positionBlend;
        }
        if (blend == null) {
            return new Paint2(Color2.white());
        }
        if (this.gradientMode == 0) {
            // Mode 0 uses the bounds and angle, and the blend is attached after construction.
            GradientPaint gp = new GradientPaint(bounds, Color2.red(), Color2.green(), this.angle);
            gp.setColorBlend(blend);
            return gp;
        }
        if (this.gradientMode == 1) {
            WrappedShape shape = new WrappedShape(buildPath(bounds), 1);
            shape.colorPaint.colorBlend = blend;
            return shape;
        }
        if (this.gradientMode == 2) {
            WrappedShape shape2 = new WrappedShape(buildPath(bounds), 2);
            shape2.colorPaint.colorBlend = blend;
            return shape2;
        }
        // Modes other than 0, 1 and 2 reuse the original path instead of a derived one.
        WrappedShape shape3 = new WrappedShape(definition, 3);
        shape3.colorPaint.colorBlend = blend;
        return shape3;
    }

    /**
     * createFill calls this only for modes 1 and 2, so the branches that are not mode 1 here mean
     * mode 2. With shapeKind 4 the shape is centered on the bounds; any other kind anchors it at a
     * corner.
     */
    public final Path2 buildPath(Rect2 bounds) {
        Path2 result = new Path2();
        if (this.shapeKind == 4) {
            if (this.gradientMode == 1) {
                result.addRect(bounds);
            } else {
                // The radius is half the diagonal, so the circle around the center encloses the
                // whole box: 6 by 8 gives radius 5.
                float sqrt = (float) Math.sqrt(((bounds.width / 2.0f) * (bounds.width / 2.0f)) + ((bounds.height / 2.0f) * (bounds.height / 2.0f)));
                float cornerX = bounds.x + (bounds.width / 2.0f);
                float cornerY = bounds.y + (bounds.height / 2.0f);
                result.addEllipse(cornerX - sqrt, cornerY - sqrt, sqrt * 2.0f, sqrt * 2.0f);
            }
        } else {
            // Kind 2 anchors at (x, y + height), 3 at (x + width, y + height), 0 at (x, y), and
            // every other kind at (x + width, y).
            FloatPoint anchor = this.shapeKind == 2 ? new FloatPoint(bounds.x, bounds.y + bounds.height) : this.shapeKind == 3 ? new FloatPoint(bounds.x + bounds.width, bounds.y + bounds.height) : this.shapeKind == 0 ? new FloatPoint(bounds.x, bounds.y) : new FloatPoint(bounds.x + bounds.width, bounds.y);
            if (this.gradientMode == 1) {
                Rect2 scaledBounds = Rect2.create();
                // Doubling the size around the anchor puts the bounds inside one quarter of the
                // rectangle, whichever corner is used.
                scaledBounds.x = anchor.x - bounds.width;
                scaledBounds.y = anchor.y - bounds.height;
                scaledBounds.width = bounds.width * 2.0f;
                scaledBounds.height = bounds.height * 2.0f;
                result.addRect(scaledBounds);
            } else {
                // The radius is the full diagonal, so a circle around one corner reaches the
                // opposite one: 6 by 8 gives 10.
                float sqrt2 = (float) Math.sqrt((bounds.width * bounds.width) + (bounds.height * bounds.height));
                result.addEllipse(anchor.x - sqrt2, anchor.y - sqrt2, sqrt2 * 2.0f, sqrt2 * 2.0f);
            }
        }
        return result;
    }
}
