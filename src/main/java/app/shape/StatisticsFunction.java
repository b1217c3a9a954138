/*
 * Computes one statistic over the first size entries of the inherited data array, chosen by the
 * kind code given at construction: sample or population standard deviation, the g_2.sumSquaredDev
 * value, skewness, kurtosis, average absolute deviation or median. newLeaf returns a NumberValue,
 * an error value when there are too few values or no spread, or null for any other kind.
 */
package app.shape;

import android.support.v4.media.g_2;
import java.util.Arrays;

public final class StatisticsFunction extends NumericArrayList {
    public int kind;

    /**
     * Kinds 364 and 366 pass true as the superclass's second argument. The other constructor uses
     * a capacity of 64 and passes its own flag.
     */
    public StatisticsFunction(int capacity, int n) {
        super(capacity, n == 364 || n == 366, false);
        this.kind = n;
    }

    public StatisticsFunction(int n, boolean bl) {
        super(64, n == 364 || n == 366, bl);
        this.kind = n;
    }

    @Override
    public Selectable newLeaf() {
        int n = this.kind;
        int n2 = 0;
        // sample standard deviation
        if (n == 12 || n == 45 || n == 366 || n == 565) {
            // Divides the g_2.sumSquaredDev value by size minus 1 before the square root, so fewer
            // than two values give DIV0.
            int n3 = this.size - 0;
            if (n3 > 1) {
                return new NumberValue(Math.sqrt(g_2.sumSquaredDev(this.data, this.size) / (double)(n3 - 1)));
            }
            return ErrorValue.DIV0;
        }
        if (n != 227) {
            if (n != 269) {
                if (n == 318) {
                    // Kind 318 returns the g_2.sumSquaredDev value itself, with no count check.
                    return new NumberValue(g_2.sumSquaredDev(this.data, this.size));
                }
                if (n != 322) {
                    if (n != 323) {
                        if (n != 193 && n != 195 && n != 364 && n != 564) {
                            return null;
                        }
                        // population standard deviation
                        int n5 = this.size - 0;
                        // Divides by size instead of size minus 1, so a single value is allowed
                        // and only an empty set gives DIV0.
                        if (n5 > 0) {
                            double d4 = g_2.sumSquaredDev(this.data, this.size);
                            return new NumberValue(Math.sqrt(d4 / (double)n5));
                        }
                        return ErrorValue.DIV0;
                    }
                    // skewness
                    double[] arrd = this.data;
                    int n6 = this.size;
                    int n7 = n6 - 0;
                    // Needs at least three values. The spread uses the sample (n - 1) standard
                    // deviation, and zero spread gives DIV0.
                    if (n7 >= 3) {
                        double d5 = g_2.mean(arrd, 0, n6);
                        double d6 = 0.0;
                        for (int i = 0; i < n6; ++i) {
                            double d7 = arrd[i] - d5;
                            d6 += d7 * d7;
                        }
                        double d8 = Math.sqrt(d6 / (double)(n7 - 1));
                        if (d8 != 0.0) {
                            double d9 = 0.0;
                            while (n2 < n6) {
                                double d10 = (arrd[n2] - d5) / d8;
                                d9 += d10 * d10 * d10;
                                ++n2;
                            }
                            // Example: for 1, 2, 6 the mean is 3 and s is √7. The cubed
                            // standardized deviations sum to about 0.972, and times 3 / (1·2) this
                            // gives about 1.458.
                            return new NumberValue(d9 * (double)n7 / (double)((n7 - 2) * (n7 - 1)));
                        }
                    }
                    return ErrorValue.DIV0;
                }
                // kurtosis
                double[] arrd = this.data;
                int n8 = this.size;
                int n9 = n8 - 0;
                // Needs at least four values, and zero spread gives DIV0.
                if (n9 >= 4) {
                    double d11 = g_2.mean(arrd, 0, n8);
                    double d12 = 0.0;
                    for (int i = 0; i < n8; ++i) {
                        double d13 = arrd[i] - d11;
                        d12 += d13 * d13;
                    }
                    double d14 = Math.sqrt(d12 / (double)(n9 - 1));
                    if (d14 != 0.0) {
                        double d15 = 0.0;
                        while (n2 < n8) {
                            double d16 = (arrd[n2] - d11) / d14;
                            d15 += d16 * d16 * d16 * d16;
                            ++n2;
                        }
                        // Takes (n+1)n / ((n-1)(n-2)(n-3)) times the sum of fourth powers of the
                        // standardized values, minus 3(n-1)² / ((n-2)(n-3)). With n 4 these
                        // factors are 20/6 and 27/2.
                        return new NumberValue(((double)n9 + 1.0) * (double)n9 / (((double)n9 - 1.0) * ((double)n9 - 2.0) * ((double)n9 - 3.0)) * d15 - 3.0 * ((double)n9 - 1.0) * ((double)n9 - 1.0) / (((double)n9 - 2.0) * ((double)n9 - 3.0)));
                    }
                }
                return ErrorValue.DIV0;
            }
            // average absolute deviation
            int n10 = this.size - 0;
            // An empty set gives NUM here, not DIV0. Example: 1, 2, 6 have mean 3 and absolute
            // deviations 2, 1 and 3, giving 6/3 = 2.
            if (n10 > 0) {
                double[] arrd = this.data;
                double d17 = g_2.mean(arrd, 0, this.size);
                double d18 = 0.0;
                for (int i = 0; i < this.size; ++i) {
                    d18 += Math.abs(arrd[i] - d17);
                }
                return new NumberValue(d18 / (double)n10);
            }
            return ErrorValue.NUM;
        }
        // median
        int n11 = this.size;
        if (n11 > 0) {
            // Sorts data in place, so the collected order is lost. An even count averages the two
            // middle values. Example: 1, 3, 5, 7 gives (3+5)/2 = 4.
            Arrays.sort(this.data, 0, 0 + n11);
            double d19 = this.size % 2 == 0 ? (this.data[this.size / 2 - 1] + this.data[this.size / 2]) / 2.0 : this.data[this.size / 2];
            return new NumberValue(d19);
        }
        return ErrorValue.NUM;
    }
}
