/*
 * Translates cell alignment and protection settings between a CellStyle2 and plain fields. read
 * decodes numeric alignment codes into names and copies rotation, lock, hidden, reading order and
 * indent values. write encodes the names back and applies only the properties present. A byte
 * mask, styleFlags, records which of five properties were assigned, so write can tell an explicit
 * false or zero from a value never set. setTextRotation and read set these bits, and write checks
 * them through hasFlag.
 */
package app.shape;

import app.shape.StringIndex;

public final class CellAlignment {

    public String horizontalAlignment = null;
    public boolean shrinkToFit;
    public String verticalAlignment = null;
    public int indent;
    public int relativeIndent;
    public int textRotation = 0;
    public boolean locked = false;
    public boolean hidden = false;
    public int readingOrder = 0;
    public int indentLevel;
    public int distributedIndent;

    /**
     * Bit mask of explicitly assigned properties, using the BitFlags bit values; it starts at
     * zero, so a fresh instance writes none of those five properties.
     */
    public byte styleFlags;

    /**
     * Returns a {@code CellAlignment} read from the given style, or {@code null} if neither the
     * style nor the style it refers to is marked as styled.
     */
    public static CellAlignment read(CellStyle2 style) {
		boolean styled = style.isStyled();

		// The parent style is consulted only when the style itself is unstyled and parentIndex is
		// a list position above 0; index 0 or an out-of-range index leaves styled false, and the
		// method returns null.
		int xfIndex = style.parentIndex;
		if (!styled && xfIndex > 0 && xfIndex < style.workbook.styles.size()) {
			styled = style.workbook.styles.get(style.parentIndex).isStyled();
		}

		if (styled) {
		    CellAlignment result = new CellAlignment();

		    // 25: horizontal alignment property
		    if (style.isSet(25)) {
				int alignment = style.readUnsignedByte();

				StringIndex index = NumberParser.index;
				// Codes 1 to 8 map to names; any other code, including 0, throws
				// SheetStateException and aborts the whole read instead of leaving the field null.
				result.horizontalAlignment = switch (alignment) {
				    case 1 -> "center";
				    case 2 -> "centerContinuous";
				    case 3 -> "distributed";
				    case 4 -> "fill";
				    case 5 -> "general";
				    case 6 -> "justify";
				    case 7 -> "left";
				    case 8 -> "right";
				    default -> throw new SheetStateException(6, "Invalid Horizontal AlignmentType value");
				};
			}

		    // 0x200: shrink-to-fit flag bit
		    if ((style.flags & 0x200) != 0) {
				// Only the 0x200 bit of style.flags is tested; when it is clear the field keeps
				// its default false.
				result.shrinkToFit = true;
			}

		    // 26: vertical alignment property
		    if (style.isSet(26)) {
				int alignment = style.readUnsignedShort();
				StringIndex index = NumberParser.index;
				// Only codes 0, 1, 3, 6 and 9 are accepted; any other value throws, which aborts
				// the whole read.
				result.verticalAlignment = switch (alignment) {
				    case 0 -> "bottom";
				    case 1 -> "center";
				    case 3 -> "distributed";
				    case 6 -> "justify";
				    case 9 -> "top";
				    default -> throw new SheetStateException(6, "Invalid Vertical AlignmentType value");
				};
			}

			int rotation = style.rotation;
			// Negative rotations are stored above 90: for example -30 becomes 90 - (-30) = 120,
			// and write turns 120 back into 90 - 120 = -30.
			if (rotation < 0) rotation = 90 - rotation;

			// setTextRotation marks FLAG_ROTATION, and the following lines mark locked, reading
			// order, hidden and relative indent, so a read result writes all five even when a
			// value is false or zero.
			result.setTextRotation(rotation);
            result.locked = style.isLocked();
            result.setFlag(BitFlags.FLAG_LOCKED);
            result.readingOrder = style.getReadingOrder();
            result.setFlag(BitFlags.FLAG_READING_ORDER);
            result.indent = style.indent;
            result.hidden = style.isHidden();
            result.setFlag(BitFlags.FLAG_HIDDEN);
            result.relativeIndent = style.getRelativeIndent();
            result.setFlag(BitFlags.FLAG_RELATIVE_INDENT);
            result.indentLevel = style.readUnsignedByte();
            result.distributedIndent = style.readUnsignedShort();

			return result;
		}

		return null;
    }

    /**
     * Writes these alignment properties to the given style.
     *
     * @param absolute Whether the reading order and the indent are applied as absolute values.
     */
    public final void write(CellStyle2 style, boolean absolute) {
        // Any name the switch does not list, including "general" and unknown strings, is written
        // as code 5.
        if (horizontalAlignment != null) {
            int alignment = switch (NumberParser.index.indexOf(horizontalAlignment)) {
                case 60 -> // left
                        7;
                case 61 -> // center
                        1;
                case 62 -> // right
                        8;
                case 63 -> // justify
                        6;
                case 64 -> // centerContinuous
                        2;
                case 65 -> // distributed
                        3;
                case 66 -> // fill
                        4;
                default -> // general
                        5;
            };
            style.setAlignment(alignment);
        }
        // The shrink-to-fit bit is only ever set here, never cleared, so a false field leaves
        // whatever bit the style already had.
        if (shrinkToFit) style.flags |= 0x200;

        if (verticalAlignment != null) {
            int alignment = switch (NumberParser.index.indexOf(verticalAlignment)) {
                case 61 -> 1; // center
                case 63 -> 6; // justify
                case 65 -> 3; // distributed
                case 67 -> 9; // top
                case 68 -> 0; // bottom
                default -> -1; // leaves the vertical alignment unchanged
            };
            if (alignment != -1) style.setVerticalAlignment(alignment);
        }
		// A reading order of 0 is never written even when flagged; absolute chooses
		// setReadingOrder, otherwise setReadingOrderRaw gets the same value.
		if (hasFlag(BitFlags.FLAG_READING_ORDER) && readingOrder != 0) {
			if (absolute) style.setReadingOrder(readingOrder);
			else style.setReadingOrderRaw(readingOrder);
		}
        // The indent is applied only in absolute mode and only when non-zero, so a zero indent
        // never overwrites the style's indent.
        if (indent != 0 && absolute) {
			style.indent = indent;
			style.markSet(48);
		}
        if (hasFlag(BitFlags.FLAG_LOCKED)) style.setLocked(locked);
        if (hasFlag(BitFlags.FLAG_HIDDEN)) style.setHidden(hidden);

        if (hasFlag(BitFlags.FLAG_ROTATION)) {
			int rotation = textRotation;

			// 255 passes through unchanged, as do values from 0 to 90; only values above 90 are
			// mapped back to negatives.
			if (rotation != 255 && rotation > 90) rotation = 90 - rotation;

			style.setRotation(rotation);
		}
        if (hasFlag(BitFlags.FLAG_RELATIVE_INDENT)) style.setRelativeIndent(relativeIndent);
    }

	/**
	 * Marks the rotation as assigned, so write applies it even when the value is 0.
	 */
	public final void setTextRotation(int rotation) {
        textRotation = rotation;
		setFlag(BitFlags.FLAG_ROTATION);
    }

    /**
     * Maps a FLAG_ id to its bit in styleFlags, masking with 0xFF so the byte is treated as
     * unsigned; an unknown id returns false.
     */
    public final boolean hasFlag(int flag) {
        return switch (flag) {
            case BitFlags.FLAG_LOCKED -> (styleFlags & 0xFF & BitFlags.LOCKED) != 0;
            case BitFlags.FLAG_READING_ORDER -> (styleFlags & 0xFF & BitFlags.READING_ORDER) != 0;
            case BitFlags.FLAG_ROTATION -> (styleFlags & 0xFF & BitFlags.ROTATION) != 0;
            case BitFlags.FLAG_HIDDEN -> (styleFlags & 0xFF & BitFlags.HIDDEN) != 0;
            case BitFlags.FLAG_RELATIVE_INDENT -> (styleFlags & 0xFF & BitFlags.RELATIVE_INDENT) != 0;
            default -> false;
        };
    }

    /**
     * Bits are only added, never removed; an unknown id ORs 0 and changes nothing. Example:
     * FLAG_HIDDEN adds 1 << 3 = 8.
     */
    public final void setFlag(int flag) {
        styleFlags = (byte) (styleFlags | switch (flag) {
            case BitFlags.FLAG_LOCKED -> BitFlags.LOCKED;
            case BitFlags.FLAG_READING_ORDER -> BitFlags.READING_ORDER;
            case BitFlags.FLAG_ROTATION -> BitFlags.ROTATION;
            case BitFlags.FLAG_HIDDEN -> BitFlags.HIDDEN;
            case BitFlags.FLAG_RELATIVE_INDENT -> BitFlags.RELATIVE_INDENT;
            default -> 0;
        });
    }


    /**
     * Two sets of constants: bit values stored in styleFlags, and the FLAG_ ids callers pass to
     * setFlag and hasFlag, which the switches translate one to one.
     */
    private static final class BitFlags {
        private static final int LOCKED = 1;
        private static final int READING_ORDER = 1 << 1;
        private static final int ROTATION = 1 << 2;
        private static final int HIDDEN = 1 << 3;
        private static final int RELATIVE_INDENT = 1 << 4;

        private static final int FLAG_READING_ORDER = 0x1B;
        private static final int FLAG_ROTATION = 0x1C;
        private static final int FLAG_LOCKED = 0x1D;
        private static final int FLAG_HIDDEN = 0x1E;
        private static final int FLAG_RELATIVE_INDENT = 0x1F;
    }
    
}
