/*
 * Describes a multi-stop colour gradient and turns it into a paint object for a given path. Stops
 * live in a lazily created NodeList. createPaint sorts the stops, drops any at nearly the same
 * position, scales their RGB by a brightness factor and pads them to span positions 0 to 1. It
 * then picks a paint by spreadMode: an app.paint.GradientPaint over the bounds for 0, a shape from
 * createGradientGeometry for 1 and 2, and the path itself for any other value. direction chooses
 * the centre or a corner of the bounds as the geometry's anchor. sameAs, copyFrom and
 * applyStopColors compare, copy and recolour the stop list.
 */
package app.shape;

import app.util.ListUtil;

import androidx.activity.n_2;
import androidx.appcompat.widget.q_2;
import app.chart.SeriesLayout;
import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.RectF2;
import app.paint.ColorBlend;
import app.paint.Path2;
import app.pdf.WrappedShape;
import java.util.ArrayList;
import java.util.Collections;

public final class GradientPaint {

    /**
     * Gradient stops. Read them through getStops, which creates an empty list on first use,
     * because the field may still be null.
     */
    public NodeList stops;
    /**
     * 0 keeps the stop order; any other value reverses and mirrors the stops in createPaint and
     * also selects the paint kind.
     */
    public int spreadMode;
    public float offset;
    /**
     * 4 centres the geometry on the bounds; 0, 2 and 3 pick a corner, and any other value picks
     * the (x + width, y) corner.
     */
    public int direction;

    public GradientPaint() {
        this.spreadMode = 0;
        this.offset = 0.0f;
        this.direction = 4;
    }

    /**
     * Stops are compared pairwise in stored order, by weight and then by the alpha, red, green and
     * low ARGB bytes, and a null other is unequal. Calling this creates an empty stop list on
     * either side that had none.
     */
    public final boolean sameAs(GradientPaint other) {
        if (other == null) {
            return false;
        }
        if (this.spreadMode != other.spreadMode) {
            return false;
        }
        if (this.offset != other.offset) {
            return false;
        }
        if (this.direction != other.direction) {
            return false;
        }
        if (this.spreadMode != other.spreadMode) {
            return false;
        }
        NodeList ours = this.getStops();
        NodeList theirs = other.getStops();

        if (ours.size() != theirs.size()) {
            return false;
        }

        for (int i = 0; i < ours.items.size(); ++i) {
            ParentLink link = (ParentLink) ours.items.get(i);
            ParentLink otherLink = (ParentLink) theirs.items.get(i);
            if (link.weight != otherLink.weight) {
                return false;
            }
            if (link.parent.alphaByte() != otherLink.parent.alphaByte()) {
                return false;
            }
            if (link.parent.redByte() != otherLink.parent.redByte()) {
                return false;
            }
            if (link.parent.greenByte() != otherLink.parent.greenByte()) {
                return false;
            }
            if ((byte)(link.parent.argb & 0xFF) != (byte)(otherLink.parent.argb & 0xFF)) {
                return false;
            }

        }
        return true;
    }

    public final Buffer2 createPaint(Path2 path, float brightness) {
        Rect2 bounds = q_2.q(path);
        // A path with no area gets a Paint2 holding a default Color2 rather than a gradient.
        if (bounds.width <= 0.0f || bounds.height <= 0.0f) {
            return new Paint2(new Color2());
        }
        ColorBlend blend = null;
        if (this.getStops().size() != 0) {
            ValueComparator comparator = new ValueComparator();
            ArrayList sorted = new ArrayList();
            for (int i = 0; i < this.stops.size(); ++i) {
                ListUtil.add(this.stops.getItem(i), sorted);
            }
            Collections.sort(sorted, comparator);
            // After sorting, any stop within 1e-5 of the previous one is removed, and i steps back
            // so the next stop is checked against the same kept stop; the first stop of such a
            // group survives.
            for (int i = 1; i < sorted.size(); ++i) {
                if (sorted.size() != 1) {
                    if (!(Math.abs(((Surface)sorted.get(i)).getScale() - ((Surface)sorted.get(i - 1)).getScale()) < 1.0E-5f)) continue;
                    sorted.remove(i);
                    --i;
                    continue;
                }
                break;
            }
            int size = sorted.size();
            ArrayList colors = new ArrayList();
            ArrayList offsets = new ArrayList();
            for (int i = 0; i < size; ++i) {
                Surface stop = (Surface) sorted.get(i);
                // Alpha is kept while red, green and blue are multiplied by brightness and
                // truncated, so a channel of 200 at brightness 0.5 gives 100.
                Color2 color = Color2.fromArgb(stop.getFont().alphaByte() & 0xFF, (int)((float)(stop.getFont().redByte() & 0xFF) * brightness), (int)((float)(stop.getFont().greenByte() & 0xFF) * brightness), (int)((float)((byte)(stop.getFont().argb & 0xFF) & 0xFF) * brightness));
                // Stop scales run from 0 to 100 and become offsets from 0 to 1.
                float offset = stop.getScale() / 100.0f;
                ListUtil.add(color, colors);
                ListUtil.add(Float.valueOf(offset), offsets);
                // Padding makes the offsets start at 0 and end at 1. Stops at 20 and 80 give
                // offsets 0, 0.2, 0.8 and 1, with colours first, first, second, second. A single
                // stop receives both pads.
                if (i == 0 && offset != 0.0f) {
                    colors.add(0, color);
                    offsets.add(0, 0);
                }
                if (i != size - 1 || offset == 1.0f) continue;
                ListUtil.add(color, colors);
                ListUtil.add(1, offsets);
            }
            Color2[] colorArray = new Color2[colors.size()];
            float[] offsetArray = new float[offsets.size()];
            // For a non-zero spreadMode the arrays are reversed and each offset becomes 1 minus
            // itself. Offsets 0, 0.2, 0.8 and 1 therefore stay the same, but the colours run
            // second, second, first, first.
            boolean reverse = this.spreadMode != 0;
            for (int i = 0; i < colors.size(); ++i) {
                int index2 = reverse ? colors.size() - 1 - i : i;
                Color2 color = (Color2)colors.get(index2);
                float offset = (float)n_2.z(offsets.get(index2));
                colorArray[i] = color;
                offsetArray[i] = reverse ? 1.0f - offset : offset;
            }
            blend = new ColorBlend();
            blend.colors = colorArray;
            blend.positions = offsetArray;
        }
        // With no stops the paint is plain white.
        if (blend == null) {
            return new Paint2(Color2.white());
        }

        int mode = this.spreadMode;
        if (mode == 0) {
            app.paint.GradientPaint gradient = new app.paint.GradientPaint(bounds, Color2.red(), Color2.green(), this.offset);
            gradient.setColorBlend(blend);
            return gradient;
        }
        if (mode == 1) {
            Path2 geometry = this.createGradientGeometry(bounds);
            WrappedShape shape = new WrappedShape(geometry, 1);
            shape.colorPaint.colorBlend = blend;
            return shape;
        }
        if (mode == 2) {
            Path2 geometry = this.createGradientGeometry(bounds);
            WrappedShape shape = new WrappedShape(geometry, 2);
            shape.colorPaint.colorBlend = blend;
            return shape;
        }
        // Any spreadMode other than 0, 1 or 2 fills along the caller's path instead of built
        // geometry.
        WrappedShape shape = new WrappedShape(path, 3);
        shape.colorPaint.colorBlend = blend;
        return shape;
    }

    public final Path2 createGradientGeometry(Rect2 bounds) {
        Path2 path = new Path2();
        if (this.direction == 4) {
            if (this.spreadMode == 1) {
                path.addRect(bounds);
            } else {
                // The circle passes through the corners of the bounds because its radius is half
                // the diagonal, so a 6 by 8 box gives 5.
                float radius = (float)Math.sqrt((bounds.height / 2.0f * bounds.height / 2.0f) + (bounds.width / 2.0f * bounds.width / 2.0f));
                float centerX = bounds.x + bounds.width / 2.0f;
                float centerY = bounds.y + bounds.height / 2.0f;
                path.addOval(centerX - radius, centerY - radius, radius * 2.0f, radius * 2.0f);
            }
        } else {
            FloatPoint anchor;
            // direction 2 anchors at (x, y + height), 3 at (x + width, y + height) and 0 at (x,
            // y).
            if (this.direction == 2) {
                anchor = new FloatPoint(bounds.x, bounds.y + bounds.height);
            } else if (this.direction == 3) {
                anchor = new FloatPoint(bounds.x + bounds.width, bounds.y + bounds.height);
            } else if (this.direction == 0) {
                anchor = new FloatPoint(bounds.x, bounds.y);
            } else {
                anchor = new FloatPoint(bounds.x + bounds.width, bounds.y);
            }
            if (this.spreadMode == 1) {
                // The rectangle is twice the size of the bounds and centred on the anchor corner,
                // so it covers the bounds from that corner outward.
                RectF2 expanded = RectF2.create();
                expanded.x = anchor.x - bounds.width;
                expanded.y = anchor.y - bounds.height;
                expanded.width = bounds.width * 2.0f;
                expanded.height = bounds.height * 2.0f;
                path.addRect(expanded);
            } else {
                // The circle around the corner uses the full diagonal as its radius, 10 for a 6 by
                // 8 box, so it reaches the opposite corner.
                float radius = (float)Math.sqrt(bounds.height * bounds.height + bounds.width * bounds.width);
                path.addOval(anchor.x - radius, anchor.y - radius, radius * 2.0f, radius * 2.0f);
            }
        }
        return path;
    }

    /**
     * The scalar settings are always copied, but the stops only when other has a stop list. Our
     * list is then emptied and refilled with new ParentLink objects carrying each stop's colour
     * and scale, and each stop's paint is set on the new item at the same index. When other has no
     * list, our existing stops are kept.
     */
    public final void copyFrom(GradientPaint other) {
        this.spreadMode = other.spreadMode;
        this.offset = other.offset;
        this.direction = other.direction;
        if (other.stops != null) {
            if (this.stops != null) {
                this.stops.clear();
            }
            for (int i = 0; i < other.getStops().size(); ++i) {
                NodeList target = this.getStops();
                Color2 color = other.getStops().getItem(i).getFont();
                float scale = other.getStops().getItem(i).getScale();
                ParentLink link = new ParentLink();
                link.parent = color;
                link.weight = scale;
                ListUtil.add(link, target.items);
                this.getStops().getItem(i).setPaint(other.getStops().getItem(i).getPaint());
            }
        }
    }

    /**
     * Replaces each stop's colour with SeriesLayout.toGrayscale of it; does nothing when there is
     * no stop list.
     */
    public final void applyStopColors() {
        if (this.stops != null) {
            for (int i = 0; i < this.getStops().size(); ++i) {
                this.getStops().getItem(i).setFont(SeriesLayout.toGrayscale(this.getStops().getItem(i).getFont()));
            }
        }
    }

    public final NodeList getStops() {
        if (this.stops == null) {
            this.stops = new NodeList(0);
        }
        return this.stops;
    }

    /** copyFrom under the name ChartFill.copyFrom hands a fill's gradient on by. */
    public final void assign(GradientPaint other) {
        copyFrom(other);
    }

    /** getStops under the name ChartFill.setFill walks them by (each stop a ParentLink). */
    public final NodeList getEntries() {
        return getStops();
    }
}
