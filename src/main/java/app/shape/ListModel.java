package app.shape;

import app.util.ListUtil;

public final class ListModel extends RecordList2 {
/**
 * Inserts before the first group with a greater drawing order. On equal values, a primary
 * group goes ahead of secondary ones.
 */
public final void insertSorted(final ChartGroup item) {
	for(int i = 0; i < items.size(); i++) {
		final ChartGroup test = (ChartGroup) items.get(i);
		final float testValue = test.getValue();
		final float value = item.getValue();
		if((value < testValue) || ( ( value == testValue) && !item.secondary && test.secondary)) {
			items.add(i, item);
			fireChanged();
			return;
		}
	}

	ListUtil.append(item, items);
	fireChanged();
}
public ListModel(final Chart model) {
	super();
	this.chart = model;

}
public final ChartGroup getAt(final int i) {
	return (ChartGroup) items.get(i);
}
public Chart chart;
/**
 * Returns the first entry on the secondary axes (true) or the primary ones (false), or null.
 */
public final ChartGroup findGroup(final boolean secondary) {
	for(final ChartGroup entry : (Iterable<ChartGroup>) this) {
		if(entry.secondary == secondary)
			return entry;
	}

	return null;
}

/** Adds a group in its drawing order (insertSorted under the series' and writer's name). */
public final void addGroup(final ChartGroup group) {
	insertSorted(group);
}

    /** The group at position i, as getAt. */
    public final ChartGroup getElement(final int i) {
        return getAt(i);
    }

    /** The group list changed (a group was added in its drawing order): the chart is marked changed. */
    public final void fireChanged() {
        if (this.chart != null) {
            this.chart.dirty = true;
        }
    }
}
