package app.shape;

import app.chart.geom.Font;
import app.chart.SeriesLayout;
import java.util.Iterator;
import app.util.ListUtil;

public final class EventList extends RecordList2 implements Callback {
	/**
	 * Replaces each entry's color with its grayscale version in place. Every item is cast to
	 * TextItem.
	 */
	public void normalizeAll() {
		Iterator it = this.items.iterator();

		while(it.hasNext()) {
			TextItem stop = (TextItem)it.next();
			stop.paint = SeriesLayout.toGrayscale(stop.paint);
		}

	}

	public EventList(int initialCapacity) {
	}

	/**
	 * Returns null at or past the end. pageIndex must not be negative.
	 */
	public ChartSource getOrNull(int pageIndex) {
		if (pageIndex >= this.items.size()) {
			return null;
		}
		return (ChartSource)this.items.get(pageIndex);
	}

	public IntTriple getItemAt(int pageIndex) {
		return (IntTriple)this.items.get(pageIndex);
	}

	public void addEntry(String label, Font font, Color2 color, InputState point) {
		ListUtil.addTo(new TextItem(label, font, color, point, 2), this.items);
	}

	@Override
	public void onChange(PageSize background) {
		ListUtil.addTo(background, this.items);
	}

	/** A run of rich text: one word-kind piece with its font, colour and effects, as addEntry. */
	public void addRun(String text, Font font, Color2 color, InputState effects) {
		addEntry(text, font, color, effects);
	}

	/* ChartConverter's names: the run at an index, and addEntry. */
	public final TextItem C0(int index) {
		return (TextItem) this.items.get(index);
	}

	public final void H0(String text, Font font, Color2 color, InputState effects) {
		addEntry(text, font, color, effects);
	}

	/** The number of runs. */
	public final int runCount() {
		return count();
	}

	/** Replaces the runs with one run of the whole text in the given font, colour and effects. */
	public final void setText(String text, Font font, Color2 color, InputState effects) {
		clear();
		addEntry(text, font, color, effects);
	}

	/** A pivot item's cache references (CellStyleHolder's style table): getItemAt under the names the pivot code calls. */
	public final IntTriple elementAt(int index) {
		return getItemAt(index);
	}

	public final IntTriple getRecord(int index) {
		return getItemAt(index);
	}
}
