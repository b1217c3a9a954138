/*
 * Pairs a CellStyle2 reference with a hidden flag and has no behaviour.
 */
package app.shape;

public final class StyleEntry {
	
	public CellStyle2 colorRef;
	
	public boolean hidden;

}
