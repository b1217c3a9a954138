/*
 * Collects x and y values in two lists while keeping running means. createPlaceholder then picks a
 * statistic by type. Types 308, 514 and 515 add up deviation terms through c_2.a; 307 returns the
 * correlation of the points; 314 returns a square root through d_2.a. Both create methods return
 * null, because they only record data.
 */
package app.shape;

import android.support.v4.media.c_2;
import android.support.v4.media.d_2;
import android.support.v4.media.FormulaFunctions;
import app.pdf.DoubleList;

public final class StatisticAccumulator implements GeometryFactory {
    public int type;
    public DoubleList xStats;
    public DoubleList yStats;
    public double meanX;
    public double meanY;

    public StatisticAccumulator(int correlationType, int dataSize) {
        this.meanX = 0.0;
        this.meanY = 0.0;
        this.type = correlationType;
        // From 100 points up the starting capacity is halved: 250 gives 125, 40 stays 40. yStats
        // takes the length of xStats' array, so both lists start the same size.
        DoubleList xStats = new DoubleList(dataSize >= 100 ? dataSize / 2 : dataSize, 0);
        this.xStats = xStats;
        DoubleList yStats = new DoubleList(((double[]) xStats.values).length, 0);
        this.yStats = yStats;
    }

    @Override
    public final Selectable createArcPoint(double x, double y, int repeat) {
        double meanX = this.meanX;
        DoubleList xStats = this.xStats;
        int count = xStats.size;
        // The means are updated before fill, so count is still the old size. With count 2, meanX
        // 3, x 6 and repeat 2: (2*3 + 2*6) / 4 = 4.5.
        this.meanX = ((count * meanX) + ((double) repeat * x)) / ((double) (count + repeat));
        double meanY = this.meanY;
        DoubleList yStats = this.yStats;
        this.meanY = ((yStats.size * meanY) + ((double) repeat * y)) / ((double) (yStats.size + repeat));
        xStats.fill(x, repeat);
        yStats.fill(y, repeat);
        return null;
    }

    @Override
    public final Selectable createPoint(double x, double y) {
        // The value is appended first, so size already counts the new point. With 2 earlier
        // points, meanX 2 and x 5: (2*2 + 5) / 3 = 3.
        this.xStats.append(x);
        this.yStats.append(y);
        double meanX = this.meanX;
        double size = (double) this.xStats.size;
        this.meanX = (((size - 1.0d) * meanX) + x) / size;
        double meanY = this.meanY;
        double size2 = (double) this.yStats.size;
        this.meanY = (((size2 - 1.0d) * meanY) + y) / size2;
        return null;
    }

    @Override
    public final Selectable createBlank() {
        return ErrorValue.DIV0;
    }

    @Override
    public final Selectable createPlaceholder() {
        int size = this.xStats.size;
        int type = this.type;
        // 308 and 514 need one point and divide the sum by n; 515 needs two and divides by n - 1,
        // so for 4 points that is 4 against 3.
        if (type == 308 || type == 514) {
            if (size < 1) {
                return ErrorValue.DIV0;
            }
            double v = 0.0d;
            for (int i = 0; i < size; i++) {
                double x = this.xStats.get(i) - this.meanX;
                v = c_2.a(this.yStats.get(i), this.meanY, x, v);
            }
            return new NumberValue(v / ((double) size));
        } else if (type == 515) {
            if (size < 2) {
                return ErrorValue.DIV0;
            }
            double v = 0.0d;
            for (int i = 0; i < size; i++) {
                double x = this.xStats.get(i) - this.meanX;
                v = c_2.a(this.yStats.get(i), this.meanY, x, v);
            }
            return new NumberValue(v / (size - 1.0d));
        } else if (type == 307) {
            if (size < 2) {
                return ErrorValue.DIV0;
            }
        } else if (type == 314) {
            if (size < 3) {
                return ErrorValue.DIV0;
            }
        }
        // Sums of cross products and squared deviations from the means
        double u = 0.0d;
        double v2 = 0.0d;
        double v3 = 0.0d;
        for (int i = 0; i < size; i++) {
            double x = this.xStats.get(i) - this.meanX;
            double y = this.yStats.get(i) - this.meanY;
            // u sums the x*y deviation products, v2 the squared x deviations, and v3 the squared y
            // deviations.
            u += x * y;
            v2 = (x * x) + v2;
            v3 += y * y;
        }
        if (this.type != 307) {
            if (this.type != 314) {
                return EmptyValue.INSTANCE;
            }
            // 314 fails only when the x values do not vary, because v2 is its divisor; the result
            // goes through numberOrError.
            if (v2 == 0.0d) {
                return ErrorValue.DIV0;
            }
            return FormulaFunctions.numberOrError(Math.sqrt(d_2.a(u, u, v3, v2) / ((double) (size - 2))));
        } else if (v2 == 0.0d || v3 == 0.0d) {
            return ErrorValue.DIV0;
        } else {
            // For (1,2), (2,4), (3,6): the means are 2 and 4, u = 4, v2 = 2, v3 = 8, so r = 4 /
            // 1.414 / 2.828 = 1.
            return FormulaFunctions.numberOrError(u / Math.sqrt(v2) / Math.sqrt(v3));
        }
    }
}
