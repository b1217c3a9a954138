package app.shape;

import app.util.ListUtil;

public final class ListModel extends RecordList2 {
/**
 * Inserts before the first item with a greater value. On equal values, a non-excluded item goes
 * ahead of excluded ones.
 */
public final void insertSorted(final SortItem item) {
	for(int i = 0; i < items.size(); i++) {
		final SortItem test = items.get(i);
		final float testValue = test.getValue();
		final float value = item.getValue();
		if((value < testValue) || ( ( value == testValue) && !item.excluded && test.excluded)) {
			items.add(i, item);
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
public final SortItem getAt(final int i) {
	return items.get(i);
}
public Chart chart;
/**
 * Returns the first entry whose excluded flag equals the argument, or null.
 */
public final SortItem findFirst(final boolean firstExcluded) {
	for(final SortItem entry : (Iterable<SortItem>) this) {
		if(entry.excluded == firstExcluded)
			return entry;
	}

	return null;
}
}
