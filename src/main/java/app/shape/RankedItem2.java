/*
 * Orders wrapped chart series by the series order value, breaking ties by series index.
 */
package app.shape;

public final class RankedItem2 implements Comparable {

	public final int rank() {
		return source.getOrder();
	}

	public ChartSeries source;

	public RankedItem2(ChartSeries source) {
		this.source = source;
	}

	@Override
	public final int compareTo(Object obj) {
		// Returning -1 here puts a null after every item.
		if (obj == null) {
			return -1;
		}
		RankedItem2 other = (RankedItem2) obj;
		// Equal order and equal index are the only case that compares as equal.
		if (this.rank() == other.rank() && this.source.index == other.source.index) {
			return 0;
		} else if (this.rank() > other.rank()) {
			return 1;
		} else if (this.rank() < other.rank()) {
			return -1;
		} else if (this.source.index > other.source.index) {
			return 1;
		} else {
			return -1;
		}
	}

}
