package app.shape;

/**
 * Scale and zoom factors start at 1, indents and spacing at 0.
 */
public final class TableProperties extends CellFormat3 { 
	public byte alignment2;
	public int topIndent;
	public int leftIndent;
	public int bottomIndent;
	public int rightIndent;
	public int lineSpacing;
	public int scaleX = 1;
	public int scaleY = 1;
	public int zoomX = 1;
	public int zoomY = 1;
	
}
