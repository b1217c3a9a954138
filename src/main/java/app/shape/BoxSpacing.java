/*
 * Holds four integer spacing values (left, right, top, bottom) decoded from a tagged wire stream,
 * with value-based equality and hashing.
 */
package app.shape;

public final class BoxSpacing {
	public int left;
	public int right;
	public int top;
	public int bottom;

	public BoxSpacing() {
	}

	/**
	 * Reads tags until tag number 0 ends the message. Field 1 is read and discarded, fields 2 to 5
	 * fill left, right, top and bottom, and any other number is skipped. Fields never seen stay 0,
	 * and a repeated field keeps its last value.
	 */
	public static BoxSpacing parse(WireReader wr) {
		BoxSpacing sp = new BoxSpacing();
		wr.pushLimit();
		while (true) {
			IndexRange tag = wr.readTag();
			int number = tag.maxIndex;
			switch (number) {
				case 0:
					return sp;
				case 1:
					wr.readBytes();
					break;
				case 2:
					sp.left = wr.readRawVarint32();
					break;
				case 3:
					sp.right = wr.readRawVarint32();
					break;
				case 4:
					sp.top = wr.readRawVarint32();
					break;
				case 5:
					sp.bottom = wr.readRawVarint32();
					break;
				default:
					wr.skipField(tag.minIndex);
					break;
			}
		}
	}

	@Override
	public final boolean equals(Object obj) {
		BoxSpacing object = !(obj instanceof BoxSpacing) ? null : (BoxSpacing) obj;
		if (object == null) {
			return false;
		}
		return left == object.left && right == object.right && top == object.top && bottom == object.bottom;
	}

	@Override
	public final int hashCode() {
		// Example: left 1, right 2, top 3, bottom 4 gives ((31+2)*31+3)*31+4 = 31810. Large values
		// wrap on int overflow.
		return ((left * 31 + right) * 31 + top) * 31 + bottom;
	}

	/** parse under the name the formula and layout readers use. */
	public static BoxSpacing read(WireReader wr) {
		return parse(wr);
	}
}
