package app.shape;

import app.util.ListUtil;
import java.util.ArrayList;

/**
 * Items are appended in call order by getItemAt(double), so a sorted view is built fresh on each
 * request rather than kept in order.
 */
public final class SortedPointSeries extends RecordList2<ShapeNode> implements ItemSource {
    public DocumentView parent;
    public ShapeNode3 styleOwner;

    public SortedPointSeries(DocumentView parent, ShapeNode3 styleOwner) {
        this.parent = parent;
        this.styleOwner = styleOwner;
    }

    // Insertion sort by ascending rank; equal ranks keep their order
    public final ArrayList getSortedByRank() {
        ArrayList sorted = new ArrayList();
        for (int i = 0; i < this.items.size(); i++) {
            ShapeNode item = getItemAt(i);
            // The first item goes straight in; the inner loop would give the same result on an
            // empty list.
            if (i == 0) {
                ListUtil.addTo(item, sorted);
            } else {
                boolean inserted = false;
                int j = 0;
                while (true) {
                    if (j >= sorted.size()) {
                        break;
                    } else if (((ShapeNode) sorted.get(j)).rank > item.rank) {
                        sorted.add(j, item);
                        inserted = true;
                        break;
                    } else {
                        j++;
                    }
                }
                // No larger rank found, so the item belongs at the end.
                if (!inserted) {
                    ListUtil.addTo(item, sorted);
                }
            }
        }
        return sorted;
    }

    // Insertion sort by descending position; equal positions keep their order
    public final ArrayList getSortedByPosition() {
        ArrayList sorted = new ArrayList();
        for (int i = 0; i < this.items.size(); i++) {
            ShapeNode item = getItemAt(i);
            if (i == 0) {
                ListUtil.addTo(item, sorted);
            } else {
                boolean inserted = false;
                int j = 0;
                while (true) {
                    if (j >= sorted.size()) {
                        break;
                    } else if (((ShapeNode) sorted.get(j)).xValue < item.xValue) {
                        sorted.add(j, item);
                        inserted = true;
                        break;
                    } else {
                        j++;
                    }
                }
                if (!inserted) {
                    ListUtil.addTo(item, sorted);
                }
            }
        }
        return sorted;
    }

    public final ShapeNode getItemAt(int i) {
        // An out-of-range index gives null rather than throwing; an empty list gives null for
        // every index.
        return (i < 0 || i > count() + -1) ? null : (ShapeNode) this.items.get(i);
    }

    @Override
    public final Session getOptions() {
        return this.styleOwner;
    }

    @Override
    public final ShapeNode getItemAt(double d) {
        // The new node is appended at the end, not placed in sorted order.
        ShapeNode item = new ShapeNode(this.parent);
        item.numericValue = d;
        ListUtil.addTo(item, this.items);
        item.frame = this;
        this.items.size();
        return item;
    }

    @Override
    public final ShapeNode getItem(int i) {
        return (i < 0 || i > count() + -1) ? null : (ShapeNode) this.items.get(i);
    }

    /** The points in their list order, as a new list (the bar layout walks it by category). */
    public final ArrayList toList() {
        return new ArrayList(this.items);
    }

    /* ChartRenderer.renderPieLabels' names for the point at an index (the pie's slices). */
    public final ShapeNode getChild(int i) {
        return getItemAt(i);
    }

    public final ShapeNode getNodeAt(int i) {
        return getItemAt(i);
    }

    /** The point at i, or null past either end (the legend key falls back to the series' default point). */
    @Override
    public final ShapeNode get(int i) {
        return getItemAt(i);
    }
}
