/*
 * Collects path points scaled by 20 into a growing array, then flushPoints turns the batch into
 * one EMF record and adds it to output. The record class depends on isRelative, on whether the
 * batch holds a single point, and on whether any coordinate left the 16-bit range. Call addPoint
 * for each point, then flushPoints once per batch.
 */
package app.emf;

import java.util.Objects;

import records.CellGrid;
import records.ChartObject;
import records.CompactRelativeRecord;
import records.ShapeList;
import records.SinglePointRecord;

public final class EmfPathBuilder {
    public OpenItemClickListener output;
    public drawing.RectInt bounds;
    public boolean isRelative;
    public int pointCount = 0;
    public drawing.PointInt[] points = new drawing.PointInt[4];
    public double currX = 0.0D;
    public double currY = 0.0D;
    public boolean needsLargeCoords = false;

    /**
     * Throws NullPointerException when fontManager.driver is null; the font manager itself is not
     * kept.
     */
    public EmfPathBuilder(FontManager fontManager, OpenItemClickListener output, drawing.RectInt bounds) {
        this.output = output;
        this.bounds = bounds;
        this.isRelative = false;
        Objects.requireNonNull(fontManager.driver);
    }

    public final void flushPoints() {
        if (this.pointCount > 0) {
            EmfRecord record;
            if (this.isRelative) {
                if (this.needsLargeCoords) {
                    record = new CellGrid(this.bounds, this.pointCount, this.points);
                } else {
                    record = new CompactRelativeRecord(this.bounds, this.pointCount, this.points);
                }
            } else if (this.pointCount == 1) {
                SinglePointRecord single = new SinglePointRecord();
                record = single;
                single.point = this.points[0];
            } else if (this.needsLargeCoords) {
                record = new ShapeList(this.bounds, this.pointCount, this.points);
            } else {
                record = new ChartObject(this.bounds, this.pointCount, this.points);
            }

            this.output.addRecord(record);
        }

        // The reset runs even when nothing was flushed; the point objects stay in the array for
        // reuse.
        this.pointCount = 0;
        this.needsLargeCoords = false;
        this.currY = this.currX = 0.0D;
    }

    public final void addPoint(double x, double y) {
        if (this.pointCount >= this.points.length) {
            // A full array is doubled, 4 to 8 to 16, keeping the points already added.
            drawing.PointInt[] arrayOfPointInt = new drawing.PointInt[this.pointCount << 1];
            System.arraycopy(this.points, 0, arrayOfPointInt, 0, this.pointCount);
            this.points = arrayOfPointInt;
        }

        // Coordinates are multiplied by 20 and truncated: x = 1.5 gives 30, and x = 2000 gives
        // 40000, above Short.MAX_VALUE, which sets the large-coordinate flag.
        int px = (int) (float) (x * 1.0D * 20.0D);
        int py = (int) (float) (y * 1.0D * 20.0D);
        // once a coordinate leaves the 16-bit range, the 32-bit record forms are needed
        if (this.needsLargeCoords || px < Short.MIN_VALUE || px > Short.MAX_VALUE || py < Short.MIN_VALUE || py > Short.MAX_VALUE) {
            this.needsLargeCoords = true;
        }

        if (this.points[this.pointCount] == null) {
            this.points[this.pointCount] = new drawing.PointInt(px, py);
        } else {
            this.points[this.pointCount].x = px;
            this.points[this.pointCount].y = py;
        }

        ++this.pointCount;
    }
}
