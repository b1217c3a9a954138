package app.shape;

/**
 * Keeps the worksheet passed in alongside the range held by Holder.
 */
public final class HolderWrapper extends Holder {

	public final Worksheet config;

	public HolderWrapper(CellArea range,Worksheet worksheet) {
		super(range);
		config = worksheet;
	}
}
