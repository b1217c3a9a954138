package app.shape;

import java.util.ArrayList;
import java.util.Iterator;

import androidx.activity.n_2;
import app.chart.geom.FloatPoint;
import app.util.StringUtil;

/**
 * The error bars of one Sprite series of a DocumentPage chart (what Histogram is to a DocumentView
 * series): how they show (kind, 2 = none), how their length is found (valueType), the fixed or
 * percent amount (value), the custom plus and minus values, the end caps (showValues) and the bars
 * placed by the last layout (items).
 */
public final class SeriesLabels implements Listener {
    public DocumentPage page;
    public Sprite owner;
    public Node4 style;
    public int kind;
    public int valueType;
    public double value;
    public boolean showValues;
    public boolean dirty;
    public ArrayList plusValues;
    public ArrayList minusValues;
    public ArrayList items;

    /**
     * Defaults as for Histogram: no bars shown (kind 2), value type 1, amount 0, end caps and
     * visibility on.
     */
    public SeriesLabels(DocumentPage page, Sprite owner) {
        this.page = page;
        this.owner = owner;
        this.style = new Node4(page);
        this.plusValues = new ArrayList();
        this.minusValues = new ArrayList();
        this.items = new ArrayList();
        this.kind = 2;
        this.valueType = 1;
        this.value = 0.0d;
        this.showValues = true;
        this.dirty = true;
    }

    /**
     * Appends to minusValues rather than replacing it; setColumns does the same for plusValues.
     */
    @Override
    public final void setRows(ArrayList rows) {
        Iterator it = rows.iterator();
        while (it.hasNext()) {
            this.minusValues.add(it.next());
        }
    }

    @Override
    public final void setColumns(ArrayList columns) {
        Iterator it = columns.iterator();
        while (it.hasNext()) {
            this.plusValues.add(it.next());
        }
    }

    @Override
    public final void setIndent(int kind) {
        this.kind = kind;
    }

    @Override
    public final ChartElement getSelection() {
        return this.style;
    }

    @Override
    public final void setAlignment(int valueType) {
        this.valueType = valueType;
    }

    @Override
    public final void setBold(boolean showValues) {
        this.showValues = showValues;
    }

    @Override
    public final void setItalic(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public final void setSpacing(double value) {
        this.value = value;
    }

    /**
     * A custom value as a number: 0 for null and for anything that is not a number (type codes 3,
     * 9 and 14).
     */
    public final double toDouble(Object obj) {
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
     * Keeps one bar for drawing: its anchor and its plus and minus lengths.
     */
    public final void place(FloatPoint anchor, float plus, float minus) {
        this.items.add(new Offset(anchor, plus, minus));
    }
}
