/*
 * Collects inputs through the Listener setters: columns are appended to samples, rows to bins, and
 * place and setAnchor both add Anchor markers. The scalar setters store mode, count, scale and two
 * flags, and getSelection exposes the LineShape2 made in the constructor. The static computeStdDev
 * and toNumber turn series heights and arbitrary objects into doubles without touching this state.
 */
package app.shape;

import java.util.ArrayList;
import java.util.Iterator;

import android.support.v4.media.g_2;
import androidx.activity.n_2;
import app.chart.geom.FloatPoint;
import app.util.ListUtil;
import app.util.StringUtil;

public final class Histogram implements Listener {
    public ArrayList samples;
    public int mode;
    public LineShape2 summary;
    public boolean enabled;
    public int count;
    public ShapeNode3 owner;
    public ArrayList markers;
    public ArrayList bins;
    public double scale;
    public boolean visible;

    /**
     * Pools the heights of non-null, non-hidden items among the first i and returns
     * sqrt(g_2.sumSquaredDev(values, n) / (n - 1)) / sqrt(n). For example, if that call gives 8
     * for n = 3, the result is sqrt(4) / sqrt(3) ≈ 1.155. With n of 0 or 1, a divisor is zero and
     * the result is NaN or infinity.
     */
    public static double computeStdDev(SortedPointSeries series, int i) {
        ArrayList<Double> arrayList = new ArrayList<>();
        for (int i2 = 0; i2 < i; i2++) {
            BaseElement element = series.getItemAt(i2);
            if (element != null && !element.hidden) {
                ListUtil.addAll(element.height, arrayList);
            }
        }
        int size = arrayList.size();
        double[] values = new double[size];
        for (int i3 = 0; i3 < arrayList.size(); i3++) {
            values[i3] = arrayList.get(i3).doubleValue();
        }
        return Math.sqrt(g_2.sumSquaredDev(values, size) / ((double) ((size + 0) - 1))) / Math.sqrt((double) size);
    }

    /**
     * Appends every element in order and keeps duplicates; setRows does the same for bins, and
     * nothing in this class clears either list.
     */
    @Override
    public final void setColumns(ArrayList arrayList) {
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            this.samples.add(it.next());
        }
    }

    @Override
    public final void setBold(boolean z) {
        this.enabled = z;
    }

    @Override
    public final void setAlignment(int i) {
        this.mode = i;
    }

    @Override
    public final void setIndent(int i) {
        this.count = i;
    }

    @Override
    public final void setRows(ArrayList arrayList) {
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            this.bins.add(it.next());
        }
    }

    @Override
    public final ChartElement getSelection() {
        return this.summary;
    }

    public final void addMarker(FloatPoint point, float f, float f2) {
        Anchor anchor = new Anchor(point, f, f2);
        this.markers.add(anchor);
    }

    @Override
    public final void setSpacing(double d) {
        this.scale = d;
    }

    @Override
    public final void setItalic(boolean z) {
        this.visible = z;
    }

    /**
     * Gives 0 for null or for any class whose StringUtil type code is not 3, 9 or 14; only those
     * reach n_2.z.
     */
    public final double toNumber(Object obj) {
        if (obj == null) {
            return 0.0d;
        }
        int f = StringUtil.getTypeCode(obj.getClass());
        if (!(f == 3 || f == 9 || f == 14)) {
            return 0.0d;
        }
        return n_2.z(obj);
    }

    /**
     * Starts enabled and visible with count 2, mode 1 and scale 0, and all three lists empty.
     */
    public Histogram(DocumentView documentView, ShapeNode3 owner) {
        this.summary = new LineShape2(documentView, 18);
        this.bins = new ArrayList();
        this.samples = new ArrayList();
        this.markers = new ArrayList();
        this.enabled = true;
        this.owner = owner;
        this.scale = 0.0d;
        this.count = 2;
        this.mode = 1;
        this.visible = true;
    }

    /**
     * Identical to setAnchor: both only append an Anchor through addMarker.
     */
    public final void place(FloatPoint point, float plus, float minus) {
        addMarker(point, plus, minus);
    }

    public final void setAnchor(FloatPoint point, float plus, float minus) {
        addMarker(point, plus, minus);
    }
}
