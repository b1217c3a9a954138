package app.shape;

/**
 * Scale and zoom factors start at 1, indents and spacing at 0.
 */
public final class TableProperties extends CellFormat3 { 
	public byte alignment2;
	public int topIndent;
	public int flag44Value;
	public int bottomIndent;
	public int rightIndent;
	public int lineSpacing;
	public int scaleX = 1;
	public int scaleY = 1;
	public int zoomX = 1;
	public int zoomY = 1;
	/** Spin button / scroll bar properties by logical flag: 43 minimum, 45 position, 46-47 previous/next enabled, 48 small change, 49 large change, 50 orientation, 51 proportional thumb, 52 delay (44, the maximum, above). */
	public int flag43Value, flag45Value, flag46Value, flag47Value, flag48Value, flag49Value, flag51Value, flag52Value;
	public byte flag50Byte;
}
