/*
 * Parses a space-separated pair of coordinates into floats once, through its owning shape.
 */
package app.shape;

import app.util.StringUtil;

public final class CoordParser {
public float points[];
public String prefix;
public String label;
public String format;
public String pattern;
public String unit;
public String suffix;
public String raw;
public String tag;
public PathDataShape owner;
public CoordParser(final PathDataShape shape) {
	this.owner = shape;
}
public CoordParser() {
}
/**
 * Cached on the first call, so later changes to raw are ignored. Anything but exactly two parts
 * leaves {0, 0}, and two parts need owner set.
 */
public final float[] parseCoords() {
	if(points == null) {
		points = new float[2];
		final String coords[] = StringUtil.split(' ', raw);
		if(coords.length == 2) {
			for(int i = 0; i < 2; i++) {
				final String coord = coords[i].trim();
				points[i] = owner.evaluateFloat(coord);
			}
		}
	}

	return points;
}
}
