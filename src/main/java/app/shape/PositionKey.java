/*
 * Orders keys by series index, then by indexInHost, and treats two keys as equal only when both
 * match; a null argument makes this key compare as smaller.
 */
package app.shape;

public final class PositionKey implements Comparable {
	
	public ChartSeries position;
	
	@Override
	public final int compareTo(Object o) {
		if (o == null) return -1;
		PositionKey o2 = (PositionKey) o;
		ChartSeries p1 = position;
		ChartSeries p2 = o2.position;
		if (p1.index == p2.index && p1.indexInHost() == p2.indexInHost()) return 0;
		return p1.index > p2.index
				? 1
				: (p1.index < p2.index
						? -1
						: (p1.indexInHost() > p2.indexInHost()
								? 1
								: -1));
	}
	
	public PositionKey(ChartSeries position) {
		this.position = position;
	}
}
