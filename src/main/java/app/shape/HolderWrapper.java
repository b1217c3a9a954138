package app.shape;

/**
 * Keeps the worksheet passed in alongside the range held by ExtentHolder.
 */
public final class HolderWrapper extends ExtentHolder {

	public final Worksheet config;

	public HolderWrapper(CellArea range,Worksheet worksheet) {
		super(range);
		config = worksheet;
	}
}
