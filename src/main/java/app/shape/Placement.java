/*
 * Records where a sheet shape sits as an index, a line, a position and a size, read either from a
 * shape or from the values given.
 */
package app.shape;

import java.util.HashMap;

public final class Placement {
	public SheetShape source;
	public int pageIndex;
	public int lineIndex;
	public double x;
	public double y;
	public double width;
	public double height;
	public String fontName;
	public String label;
	public String name;
	public HashMap attributes;
	public OdfPackageInfo textStyle;

	public Placement(SheetShape source) {
		this.source = source;
		// Type 25 shapes take index and line from their cell comment and leave position and size
		// at zero.
		if (source.getType() == 25) {
			CellComment rect = ((SheetCellView)source).context;
			pageIndex = rect.index;
			lineIndex = rect.flags;
		} else {
			int mode = source.getAnchorMode();
			// The reads are done in anchor mode 1, so the shape's own mode is saved first and
			// restored afterward.
			source.setAnchorMode(1);
			pageIndex = source.getRightX();
			lineIndex = source.getLeftX();
			y = source.getTopY();
			x = source.getBottomY();
			width = source.getRoundedSize(true);
			height = source.getRoundedSize(false);
			source.setAnchorMode(mode);
		}
	}

	/**
	 * The argument order differs from the field order: x comes before lineIndex, and height comes
	 * before width.
	 */
	public Placement(int index, int x, int lineIndex, int y, int height, int width) {
		pageIndex = index;
		this.lineIndex = lineIndex;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
