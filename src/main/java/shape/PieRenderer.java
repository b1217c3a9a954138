package shape;

import app.chart.geom.Rect2;
import app.core.Disposable;
import app.paint.Path2;
import app.shape.BaseDrawingContext;
import app.shape.Color2;
import app.shape.SectorShape;
import app.shape.ShapeNode;
import app.shape.ShapeNode3;
import app.shape.SortedPointSeries;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The 3-D pie of a DocumentView chart (ChartRenderer.renderPieLabels): one SectorShape per
 * point, its share of the absolute values turned into a sweep, clockwise from the top (no
 * first-slice angle is kept in this chart family). The pie takes the given box: the top face is
 * the box less the depth (depthRatio of the box height), shrunk so the most exploded slice still
 * fits. Sectors are cut at the front and the back (polar 90 and 270), drawn back to front (their
 * walls and side faces, SectorShape.drawSegments), then the top faces in the points' fills and
 * lines. Each sector keeps its point's label text as its tag.
 */
public final class PieRenderer implements Disposable {
    public final Rect2 box;
    public final double[] values;
    public final Color2[] colors;
    public final float depthRatio;
    public final String[] labels;
    public final SortedPointSeries points;
    public final ArrayList<SectorShape> sectors = new ArrayList<>();
    public final ArrayList<SectorShape> pieces = new ArrayList<>();
    public boolean released;

    public PieRenderer(int x, int y, int width, int height, double[] values, Color2[] colors, float depthRatio, String[] labels, SortedPointSeries points) {
        this.box = new Rect2(x, y, width, height);
        this.values = values;
        this.colors = colors;
        this.depthRatio = depthRatio;
        this.labels = labels;
        this.points = points;
    }

    /** The largest explosion of the points, in percent of the radius. */
    private double maxExplosion() {
        double max = 0.0;
        for (int i = 0; i < this.values.length; i++) {
            ShapeNode point = this.points.getItemAt(i);
            if (point != null && point.explosion != null && point.explosion.isEnabled()) {
                max = Math.max(max, point.explosion.getSettings().factor);
            }
        }
        return max;
    }

    /** Works out each slice's start and sweep (parametric degrees, 270 = the top) and explosion. */
    public void prepare(ShapeNode3 series) {
        this.sectors.clear();
        double total = 0.0;
        for (double value : this.values) {
            total += Math.abs(value);
        }
        if (total == 0.0) {
            return;
        }
        float depth = this.box.height * this.depthRatio;
        double explosion = maxExplosion();
        float scale = (float) (1.0 / (1.0 + explosion / 100.0));
        float width = this.box.width * scale;
        float height = (this.box.height - depth) * scale;
        float left = this.box.x + (this.box.width - width) / 2.0f;
        float top = this.box.y + (this.box.height - depth - height) / 2.0f;
        float start = 270.0f;
        for (int i = 0; i < this.values.length; i++) {
            float sweep = (float) (Math.abs(this.values[i]) / total * 360.0);
            ShapeNode point = this.points.getItemAt(i);
            float dx = 0.0f;
            float dy = 0.0f;
            if (point != null && point.explosion != null && point.explosion.isEnabled()) {
                double offset = point.explosion.getSettings().factor / 100.0;
                double middle = Math.toRadians(start + sweep / 2.0f);
                dx = (float) (Math.cos(middle) * width / 2.0 * offset);
                dy = (float) (Math.sin(middle) * height / 2.0 * offset);
            }
            if (sweep > 0.0f) {
                Color2 color = i < this.colors.length && this.colors[i] != null ? this.colors[i] : new Color2();
                SectorShape sector = new SectorShape(left + dx, top + dy, width, height, depth, start % 360.0f, sweep, color, 2, 2, 1.0f, point);
                sector.tag = i < this.labels.length ? this.labels[i] : null;
                this.sectors.add(sector);
            }
            start += sweep;
        }
    }

    /** Cuts the sectors at the back and the front and puts the pieces in drawing order. */
    public void layout(BaseDrawingContext context) {
        this.pieces.clear();
        for (SectorShape sector : this.sectors) {
            for (SectorShape half : splitInside(sector, 270.0f)) {
                Collections.addAll(this.pieces, splitInside(half, 90.0f));
            }
        }
        // The nearer a piece's middle lies to the back (polar 270), the earlier it is drawn.
        Collections.sort(this.pieces, (a, b) -> Float.compare(distanceFromBack(a), distanceFromBack(b)));
    }

    /** The sector cut at a polar angle that lies inside it; else the sector alone. */
    private static SectorShape[] splitInside(SectorShape sector, float angle) {
        float into = ((angle - sector.startAngle) % 360.0f + 360.0f) % 360.0f;
        return into > 0.0f && into < sector.extentAngle ? sector.splitAt(angle) : new SectorShape[]{sector};
    }

    private static float distanceFromBack(SectorShape piece) {
        float middle = (piece.startAngle + piece.extentAngle / 2.0f) % 360.0f;
        float distance = Math.abs(middle - 270.0f);
        return distance > 180.0f ? 360.0f - distance : distance;
    }

    /** Draws the walls back to front, then the top faces. */
    public void draw(BaseDrawingContext context, ShapeNode3 series) {
        for (SectorShape piece : this.pieces) {
            piece.drawSegments(context);
        }
        for (SectorShape sector : this.sectors) {
            ShapeNode point = sector.scene;
            if (point == null) {
                continue;
            }
            Path2 face = new Path2();
            face.addPieSlice(sector.bounds.x, sector.bounds.y, sector.bounds.width, sector.bounds.height, sector.baseAngle, sector.sweepAngle);
            point.ensureFill();
            point.styleData.fillPath(face);
            point.initLabel();
            point.label.drawPath(face);
        }
    }

    @Override
    public void dispose() {
        dispose(true);
    }

    /** Releases the sectors and their pieces once. */
    public void dispose(boolean explicit) {
        if (!this.released) {
            if (explicit) {
                for (SectorShape piece : this.pieces) {
                    if (!this.sectors.contains(piece)) {
                        piece.dispose();
                    }
                }
                for (SectorShape sector : this.sectors) {
                    sector.dispose();
                }
            }
            this.released = true;
        }
    }
}
