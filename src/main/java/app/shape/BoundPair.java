/*
 * Holds a Metrics value and a CellStyle side by side, with no behaviour.
 */
package app.shape;

public final class BoundPair {
	public Metrics style;
	public CellStyle target;
}
