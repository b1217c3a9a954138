/*
 * Derives a small marker size from a cell rectangle's width and an alignment code, then rescales
 * it into 6..18, with padding fixed at 10.
 */
package app.shape;

import app.chart.geom.IntRect;
import app.office.util.OfficeMathUtil;

public final class CellSize {

public int width;
public int height;
public int padX;
public int padY;
public CellSize(final IntRect cellRect, final int align) {
	final float scale = cellRect.width;
	// Codes 14, 18 and 44 scale with the rectangle width; any other code gives a fixed 10x10.
	switch(align) {
	case 14:
		this.width = (int) (0.02f * scale);
		this.height = (int) (0.03f * scale);
		break;
	case 18:
		this.width = (int) (0.01f * scale);
		this.height = (int) (0.028f * scale);
		break;
	case 44:
		this.width = (int) (0.025f * scale);
		this.height = (int) (0.025f * scale);
		break;
	default:
		this.width = 10;
		this.height = 10;
	}
	this.padX = 10;
	this.padY = 10;
	// Scale the size into the range 6..18, keeping its proportions
	if((this.width > 18) || (this.height > 18)) {
		// The compound /= on an int truncates, so an align-44 rectangle 1000 wide gives 25x25 and
		// ends at 17 or 18 each, not always exactly 18.
		final double s = OfficeMathUtil.roundToDigits(Math.max(this.width, this.height) * 1.0f / 18.0f, 3);
		this.width /= s;
		this.height /= s;
	}
	if((this.width < 6) || (this.height < 6)) {
		final double s = OfficeMathUtil.roundToDigits(Math.min(this.width, this.height) * 1.0f / 6.0f, 3);
		this.width /= s;
		this.height /= s;
		// Only height is clamped here: 3x12 halves its scale to 0.5, becomes 6x24 and ends as
		// 6x18.
		if(this.height > 18) this.height = 18;
	}
}

}
