/*
 * Serves column widths and positions in pixels from a SegmentWidths store kept in points, divided
 * by a percent scale factor. When row and column headers are hidden, halfScale halves pixels
 * before conversion and doubles them after, and scale drops from the dpi to half of it.
 */
package app.shape;

import app.pdf.TimeSource;
import app.util.TextUtil;

public final class ScaledBuffer implements ValueSource {
@Override
public void load(final int[] ranges) {
	// Only entries 1 and 2 are converted. Under halfScale an odd value loses its low bit, so it
	// comes back even.
	ranges[1] = (int) (TextUtil.pixelsToPoints(halfScale ? (ranges[1] >> 1) : ranges[1], sheet)*scaleFactor.value);
	ranges[2] = (int) (TextUtil.pixelsToPoints(halfScale ? (ranges[2] >> 1) : ranges[2], sheet)*scaleFactor.value);
	final SegmentWidths widths = this.buffer;
	widths.seekPosition(ranges);
	// Converts whatever seekPosition left in the entries back to pixels.
	ranges[1] = TextUtil.pointsToPixels(ranges[1]/scaleFactor.value, sheet);
	ranges[2] = TextUtil.pointsToPixels(ranges[2]/scaleFactor.value, sheet);
	if(halfScale) {
		ranges[1] <<= 1;
		ranges[2] <<= 1;
	}
}
@Override
public double getNormalizedRange(final int startIndex, final int endIndex) {
	return TextUtil.pointsToPixels(buffer.getRangeWidth(startIndex, endIndex)/scaleFactor.value, sheet)/scale;
}
@Override
public int getRawRange(final int startIndex, final int endIndex) {
	if(halfScale)
		return TextUtil.pointsToPixels(buffer.getRangeWidth(startIndex, endIndex)/scaleFactor.value, sheet) << 1;
	return TextUtil.pointsToPixels(buffer.getRangeWidth(startIndex, endIndex)/scaleFactor.value, sheet);
}
@Override
public double getScaled(final int columnIndex) {
	return buffer.getWidth(columnIndex)/scaleFactor.value;
}
@Override
public int getRaw(final int columnIndex) {
	if(halfScale)
		return TextUtil.pointsToPixels(getScaled(columnIndex), sheet) << 1;
	return TextUtil.pointsToPixels(getScaled(columnIndex), sheet);
}
@Override
public double getWidth(final int columnIndex) {
	// Equals getRaw divided by the dpi in both modes: at 96 dpi with halfScale, 48 pixels gives
	// getRaw 96 and getWidth 48/48.0 = 1.0.
	return TextUtil.pointsToPixels(getScaled(columnIndex), sheet)/scale;
}
@Override
public double getScaledRange(final int startIndex, final int endIndex) {
	return buffer.getRangeWidth(startIndex, endIndex)/scaleFactor.value;
}
public final Percent scaleFactor;
public final boolean halfScale;
public final SegmentWidths buffer;
public final Workbook3 sheet;
public final double scale;
public ScaledBuffer(final Worksheet4 worksheet4) {
	super();
	sheet = worksheet4.workbook.workbook;
	// halfScale is assigned inside this expression, before scale uses it. The dpi is cast to int
	// before halving, so 96 gives 48.0.
	scale = (halfScale =  worksheet4.workbook.isRowColHeadersHidden()) ? ((int) TimeSource.getDpi()/2.0) : (int) TimeSource.getDpi();
	scaleFactor = new Percent(100.0, 1);
	buffer = new SegmentWidths(worksheet4, 16383, scaleFactor);
}
}
