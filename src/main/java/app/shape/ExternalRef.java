/*
 * Holds an external reference: sheet name, name, and row and column absoluteness flags.
 */
package app.shape;

public final class ExternalRef {
	
	public boolean absoluteRow, absoluteColumn;
	
	public String sheetName, refName;
	
	public ExternalRef() { absoluteColumn = absoluteRow = false; }

}
