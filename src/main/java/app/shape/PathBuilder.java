/*
 * Builds a path on a ShapeStyle. moveTo adds a point, and addCurveTo adds a kind-7 shape with two
 * control points and an end point; both make the last point the current one. parseFloatAt reads
 * numbers from a string using an offset held in a one-element array, so callers can parse a run of
 * space-separated values in turn.
 */
package app.shape;

import app.chart.geom.FloatPoint;

public final class PathBuilder {
	public boolean closed;
	public FloatPoint current;
	public ShapeStyle path;

	public PathBuilder(ShapeStyle path) {
		this.closed = false;
		this.current = FloatPoint.zero();
		this.path = path;
	}

	// Parses a number starting at off[0] and moves off[0] past it and one following space.
	public static float parseFloatAt(String s, int[] off) {
		if (off[0] >= s.length()) {
			return 0.0F;
		}

		float fraction = 0.0F;
		// Starts negative so a '-' after the exponent marker needs no assignment; every other path
		// sets it to 1.
		int exponentSign = -1;
		int whole = 0;
		int sign;

		if (s.charAt(off[0]) == '+') {
			off[0]++;
			sign = 1;
		} else if (s.charAt(off[0]) == '-') {
			off[0]++;
			sign = -1;
		} else {
			sign = 1;
		}

		while (off[0] < s.length() && s.charAt(off[0]) >= '0' && s.charAt(off[0]) <= '9') {
			// Integer digits accumulate in an int, while fraction digits below accumulate in float
			// steps of a tenth.
			whole = s.charAt(off[0]++) + whole * 10 - 48;
		}

		if (off[0] < s.length() && s.charAt(off[0]) == '.') {
			off[0]++;
			float scale = 1.0F;

			while (off[0] < s.length() && s.charAt(off[0]) >= '0' && s.charAt(off[0]) <= '9') {
				float digit = s.charAt(off[0]++) - 48;
				scale *= 0.1F;
				fraction += digit * scale;
			}
		}

		int exponent;
		if (off[0] < s.length() && (s.charAt(off[0]) == 'e' || s.charAt(off[0]) == 'E')) {
			if (++off[0] < s.length() && s.charAt(off[0]) == '+') {
				off[0]++;
				exponentSign = 1;
			} else if (off[0] < s.length() && s.charAt(off[0]) == '-') {
				off[0]++;
			} else {
				exponentSign = 1;
			}

			exponent = 0;

			while (off[0] < s.length() && s.charAt(off[0]) >= '0' && s.charAt(off[0]) <= '9') {
				exponent = exponent * 10 + (s.charAt(off[0]) - 48);
				off[0]++;
			}
		} else {
			exponent = 0;
			exponentSign = 1;
		}

		if (off[0] < s.length() && s.charAt(off[0]) == ' ') {
			off[0]++;
		}

		float mantissa = whole + fraction;
		// For example, -1.5e2 gives sign -1, mantissa 1.5 and exponent 2, so the result is -150.
		// At the end of the string, 0 is returned and off does not move.
		return (float)sign * (float)Math.pow(10.0, exponentSign * exponent) * mantissa;
	}

	public final void addCurveTo(float x1, float y1, float x2, float y2, float x, float y) {
		FloatPoint control1 = new FloatPoint(x1, y1);
		FloatPoint control2 = new FloatPoint(x2, y2);
		// The end point becomes current, and the control points are only stored in the shape.
		this.current = new FloatPoint(x, y);
		ShapeBuilder shape = this.path.beginShape();
		shape.setKind(7);
		shape.points.add(control1);
		shape.points.add(control2);
		shape.points.add(this.current);
	}

	public final void moveTo(float x, float y) {
		this.current = new FloatPoint(x, y);
		this.path.addPoint(this.current);
	}
}
