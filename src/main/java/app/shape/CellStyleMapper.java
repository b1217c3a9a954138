/*
 * Static tables that translate numeric codes between a stored spreadsheet format and the codes the
 * in-memory styles and conditional-format rules use. applyConditionRecord decodes a condition
 * record's type parameters into a ConditionalFormatRule, and for some kinds it also fills in
 * details or a scale setting read from the record bytes. Most other methods are plain int-to-int
 * switches. Several of them come in To/From pairs that undo each other over their known codes,
 * while unknown codes either fall back to a default or throw SheetStateException.
 * BUILTIN_STYLE_NAMES is the only shared state, and isErrorStyleName depends on the order of its
 * entries.
 */
package app.shape;

import app.util.DocUtils;

public final class CellStyleMapper {

	public static final StringIndex BUILTIN_STYLE_NAMES;

	/**
	 * Sets the rule's type from paramType, and for paramType 2 also from subType (and from style
	 * when subType is 8). Only subtypes 25, 26, 29 and 30 break out to the value read at offset
	 * 16. paramType 5 needs the record to hold at least 29 bytes, because it reads byte 28. A
	 * paramType of 0 or above 6 throws.
	 */
	public static void applyConditionRecord(byte[] record, int paramType, int subType, int style, ConditionalFormatRule context) {
		switch (paramType) {
			case 1:
				context.setType(0);
				break;
			case 2:
				switch (subType) {
					case 7:
						context.setType(6);
						return;
					case 8:
						// Style picks type 8 to 11, and any style outside 0 to 3 falls back to 8.
						// For example, style 2 gives type 10.
						if (style == 0) {
							context.setType(8);
						} else if (style == 1) {
							context.setType(9);
						} else if (style == 2) {
							context.setType(10);
						} else if (style == 3) {
							context.setType(11);
						} else {
							context.setType(8);
						}
						return;
					case 9:
						context.setType(12);
						return;
					case 10:
						context.setType(13);
						return;
					case 11:
						context.setType(14);
						return;
					case 12:
						context.setType(15);
						return;
					// Subtypes 15 to 24 all give type 16 and differ only in timePeriod, which does
					// not follow subtype order: 16 gives 2, 17 gives 1, 22 gives 9, 23 gives 8 and
					// 24 gives 4.
					case 15:
						context.timePeriod = 0;
						context.setType(16);
						return;
					case 16:
						context.timePeriod = 2;
						context.setType(16);
						return;
					case 17:
						context.timePeriod = 1;
						context.setType(16);
						return;
					case 18:
						context.timePeriod = 3;
						context.setType(16);
						return;
					case 19:
						context.timePeriod = 5;
						context.setType(16);
						return;
					case 20:
						context.timePeriod = 6;
						context.setType(16);
						return;
					case 21:
						context.timePeriod = 7;
						context.setType(16);
						return;
					case 22:
						context.timePeriod = 9;
						context.setType(16);
						return;
					case 23:
						context.timePeriod = 8;
						context.setType(16);
						return;
					case 24:
						context.timePeriod = 4;
						context.setType(16);
						return;
					// Subtypes 25 and 29 set above to true, and 26 and 30 set it to false; 29 and
					// 30 set the flag to true, while 25 and 26 set it to false. For example,
					// subtype 30 gives type 17, above false and flag true, plus the value read
					// below.
					case 25:
						context.setType(17);
						context.getDetails().above = true;
						context.getDetails().setFlag(false);
						break;
					case 26:
						context.setType(17);
						context.getDetails().above = false;
						context.getDetails().setFlag(false);
						break;
					case 27:
						context.setType(7);
						return;
					case 29:
						context.setType(17);
						context.getDetails().above = true;
						context.getDetails().setFlag(true);
						break;
					case 30:
						context.setType(17);
						context.getDetails().above = false;
						context.getDetails().setFlag(true);
						break;
					// Any unlisted subtype, such as 13, 14 or 28, gives type 1 and returns without
					// reading the record.
					default:
						context.setType(1);
						return;
				}

				// only the detail-based conditions (25, 26, 29, 30) read the value
				context.getDetails().setValue(DocUtils.readIntLE(record, 16));
				break;
			case 3:
				context.setType(2);
				break;
			case 4:
				context.setType(3);
				break;
			case 5:
				context.setType(5);
				ScaleSetting scaleSetting = new ScaleSetting();
				context.scaleSetting = scaleSetting;
				// Masking with 255 stops the signed byte from sign-extending. Bit 0x08 sets
				// fixedRange and bit 0x10 sets percentMode, so a flags byte of 0x18 sets both. The
				// scale is then read from offset 16, the same offset the detail value uses.
				int flags = record[28] & 255;
				scaleSetting.fixedRange = (flags & 8) != 0;
				scaleSetting.percentMode = (flags & 16) != 0;
				scaleSetting.setScale(DocUtils.readIntLE(record, 16));
				break;
			case 6:
				context.setType(4);
				break;
			default:
				throw new SheetStateException(6, "Invalid FormatConditionType string val");
		}

	}

	static {
		// Order matters: positions 0 to 16 are named styles and 17 to 23 are the seven error
		// literals that isErrorStyleName tests by position.
		BUILTIN_STYLE_NAMES = new StringIndex(
				"Normal",
				"RowLevel",
				"ColLevel",
				"Comma",
				"Currency",
				"Percent",
				"Comma [0]",
				"Currency [0]",
				"Hyperlink",
				"Followed Hyperlink",
				"Note",
				"Warning Text",
				"Title",
				"Head 1",
				"Head 2",
				"Head 3",
				"Head 4",
				"#NULL!",
				"#DIV/0!",
				"#VALUE!",
				"#REF!",
				"#NAME?",
				"#NUM!",
				"#N/A");
	}

	/**
	 * Takes any Object, and anything that is not a String, including null, gives false. It returns
	 * true only when StringIndex.indexOf places the name at 17 to 23, so matching follows that
	 * lookup's rules.
	 */
	public static boolean isErrorStyleName(Object value) {
		String name = (String.class.isInstance(value)) ? (String) value : null;
		if (name == null) {
			return false;
		}
		switch (BUILTIN_STYLE_NAMES.indexOf(name)) {
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
				return true;
			default:
				return false;
		}
	}

	/**
	 * A one-to-one map over 0 to 29 that mapStyleElementFromCode reverses. For example, 16 gives
	 * 19, and 19 maps back to 16. Any code outside 0 to 29 throws.
	 */
	public static int mapStyleElementToCode(int code) {
		switch (code) {
			case 0:
				return 0;
			case 1:
				return 9;
			case 2:
				return 10;
			case 3:
				return 8;
			case 4:
				return 7;
			case 5:
				return 5;
			case 6:
				return 6;
			case 7:
				return 3;
			case 8:
				return 4;
			case 9:
				return 11;
			case 10:
				return 12;
			case 11:
				return 13;
			case 12:
				return 14;
			case 13:
				return 15;
			case 14:
				return 16;
			case 15:
				return 17;
			case 16:
				return 19;
			case 17:
				return 20;
			case 18:
				return 21;
			case 19:
				return 18;
			case 20:
				return 22;
			case 21:
				return 23;
			case 22:
				return 24;
			case 23:
				return 25;
			case 24:
				return 26;
			case 25:
				return 27;
			case 26:
				return 1;
			case 27:
				return 2;
			case 28:
				return 28;
			case 29:
				return 29;
			default:
				throw new SheetStateException(6, "Error TableStyleElementType value");
		}
	}

	/**
	 * The reverse of mapStyleElementToCode over 0 to 29. For example, 1 gives 26, and
	 * mapStyleElementToCode(26) is 1.
	 */
	public static int mapStyleElementFromCode(int code) {
		switch (code) {
			case 0:
				return 0;
			case 1:
				return 26;
			case 2:
				return 27;
			case 3:
				return 7;
			case 4:
				return 8;
			case 5:
				return 5;
			case 6:
				return 6;
			case 7:
				return 4;
			case 8:
				return 3;
			case 9:
				return 1;
			case 10:
				return 2;
			case 11:
				return 9;
			case 12:
				return 10;
			case 13:
				return 11;
			case 14:
				return 12;
			case 15:
				return 13;
			case 16:
				return 14;
			case 17:
				return 15;
			case 18:
				return 19;
			case 19:
				return 16;
			case 20:
				return 17;
			case 21:
				return 18;
			case 22:
				return 20;
			case 23:
				return 21;
			case 24:
				return 22;
			case 25:
				return 23;
			case 26:
				return 24;
			case 27:
				return 25;
			case 28:
				return 28;
			case 29:
				return 29;
			default:
				throw new SheetStateException(6, "Error TableStyleElementType value");
		}
	}

	/**
	 * Codes 1 to 8 become 0, 7, 1, 8, 2, 4, 3 and 5. Code 0 and any unknown code become 6, which
	 * no listed code produces.
	 */
	public static int mapBorderStyleToCode(int code) {
		switch (code) {
			case 1:
				return 0;
			case 2:
				return 7;
			case 3:
				return 1;
			case 4:
				return 8;
			case 5:
				return 2;
			case 6:
				return 4;
			case 7:
				return 3;
			case 8:
				return 5;
			default:
				return 6;
		}
	}

	/**
	 * Uses an exact, case-sensitive match through String.equals. Null and any other string give 0.
	 */
	public static byte parseAxisType(String value) {
		byte type = 0;
		if (value != null) {
			if ("major".equals(value)) {
				type = 1;
			} else if ("minor".equals(value)) {
				type = 2;
			}
		}

		return type;
	}

	/**
	 * Permutes codes 0 to 8 onto 0 to 8 (0 gives 1, 7 gives 2 and so on). Code 6 and any unknown
	 * code both give 0.
	 */
	public static int mapPatternTypeToCode(int code) {
		switch (code) {
			case 0:
				return 1;
			case 1:
				return 3;
			case 2:
				return 5;
			case 3:
				return 7;
			case 4:
				return 6;
			case 5:
				return 8;
			case 6:
			default:
				return 0;
			case 7:
				return 2;
			case 8:
				return 4;
		}
	}

	/**
	 * Codes 0 to 2 pass through, while 33 and 34 shrink to 3 and 4. Everything else gives 0, so an
	 * input of 3 or 4 also becomes 0. mapAlignmentFromCode reverses this, so 34 becomes 4 and then
	 * 34 again.
	 */
	public static int mapAlignmentToCode(int code) {
		byte v = 0;
		switch (code) {
			case 0:
				v = 0;
				break;
			case 1:
				v = 1;
				break;
			case 2:
				v = 2;
				break;
			default:
				switch (code) {
					case 33:
						v = 3;
						break;
					case 34:
						v = 4;
						break;
					default:
						v = 0;
				}
		}
		return v;
	}

	public static int mapAlignmentFromCode(int code) {
		byte v = 0;
		switch (code) {
			case 0:
				v = 0;
				break;
			case 1:
				v = 1;
				break;
			case 2:
				v = 2;
				break;
			case 3:
				v = 33;
				break;
			case 4:
				v = 34;
				break;
			default:
				v = 0;
		}

		return v;
	}

	/**
	 * Codes 0 to 4 become 9, 1, 0, 6 and 3, and any unknown code gives 1, the same as code 1.
	 * mapOrientationFromCode reverses this, so 4 becomes 3 and then 4 again.
	 */
	public static int mapOrientationToCode(int code) {
		byte v = 0;
		switch (code) {
			case 0:
				v = 9;
				break;
			case 2:
				v = 0;
				break;
			case 3:
				v = 6;
				break;
			case 4:
				v = 3;
				break;
			case 1:
			default:
				v = 1;
		}

		return v;
	}

	/**
	 * Only 0, 3, 6 and 9 map to something other than 1, and every other input, including 1, gives
	 * 1.
	 */
	public static int mapOrientationFromCode(int code) {
		byte v = 0;
		switch (code) {
			case 0:
				v = 2;
				break;
			case 3:
				v = 4;
				break;
			case 6:
				v = 3;
				break;
			case 9:
				v = 0;
				break;
			case 1:
			default:
				v = 1;
		}

		return v;
	}

	/**
	 * Permutes codes 1 to 7 onto 7, 1, 8, 4, 6, 2 and 3. Code 0 and any unknown code give 5, which
	 * no listed code produces.
	 */
	public static int mapFontFamilyToCode(int code) {
		switch (code) {
			case 1:
				return 7;
			case 2:
				return 1;
			case 3:
				return 8;
			case 4:
				return 4;
			case 5:
				return 6;
			case 6:
				return 2;
			case 7:
				return 3;
			default:
				return 5;
		}
	}

	/**
	 * Codes 1 to 8 become 2, 6, 7, 4, 0, 5, 1 and 3. Code 5 and any unknown code share the result
	 * 0.
	 */
	public static int mapFontSchemeToCode(int code) {
		switch (code) {
			case 1:
				return 2;
			case 2:
				return 6;
			case 3:
				return 7;
			case 4:
				return 4;
			case 5:
			default:
				return 0;
			case 6:
				return 5;
			case 7:
				return 1;
			case 8:
				return 3;
		}
	}

	/**
	 * Identity on 1 to 13, with 0, negatives and anything above 13 giving 0. mapColorIndexFromCode
	 * is the same table, so codes in range come back unchanged.
	 */
	public static int mapColorIndexToCode(int code) {
		switch (code) {
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
			case 6:
				return 6;
			case 7:
				return 7;
			case 8:
				return 8;
			case 9:
				return 9;
			case 10:
				return 10;
			case 11:
				return 11;
			case 12:
				return 12;
			case 13:
				return 13;
			default:
				return 0;
		}
	}

	public static int mapColorIndexFromCode(int code) {
		switch (code) {
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
			case 6:
				return 6;
			case 7:
				return 7;
			case 8:
				return 8;
			case 9:
				return 9;
			case 10:
				return 10;
			case 11:
				return 11;
			case 12:
				return 12;
			case 13:
				return 13;
			default:
				return 0;
		}
	}

	/**
	 * Identity on 1 to 18, with every other value giving 0. mapThemeColorFromCode uses the same
	 * table.
	 */
	public static int mapThemeColorToCode(int themeColor) {
		byte v = 0;
		switch (themeColor) {
			case 1:
				v = 1;
				break;
			case 2:
				v = 2;
				break;
			case 3:
				v = 3;
				break;
			case 4:
				v = 4;
				break;
			case 5:
				v = 5;
				break;
			case 6:
				v = 6;
				break;
			case 7:
				v = 7;
				break;
			case 8:
				v = 8;
				break;
			case 9:
				v = 9;
				break;
			case 10:
				v = 10;
				break;
			case 11:
				v = 11;
				break;
			case 12:
				v = 12;
				break;
			case 13:
				v = 13;
				break;
			case 14:
				v = 14;
				break;
			case 15:
				v = 15;
				break;
			case 16:
				v = 16;
				break;
			case 17:
				v = 17;
				break;
			case 18:
				v = 18;
				break;
			default:
				v = 0;
		}
		return v;
	}

	public static int mapThemeColorFromCode(int code) {
		byte v = 0;
		switch (code) {
			case 1:
				v = 1;
				break;
			case 2:
				v = 2;
				break;
			case 3:
				v = 3;
				break;
			case 4:
				v = 4;
				break;
			case 5:
				v = 5;
				break;
			case 6:
				v = 6;
				break;
			case 7:
				v = 7;
				break;
			case 8:
				v = 8;
				break;
			case 9:
				v = 9;
				break;
			case 10:
				v = 10;
				break;
			case 11:
				v = 11;
				break;
			case 12:
				v = 12;
				break;
			case 13:
				v = 13;
				break;
			case 14:
				v = 14;
				break;
			case 15:
				v = 15;
				break;
			case 16:
				v = 16;
				break;
			case 17:
				v = 17;
				break;
			case 18:
				v = 18;
				break;
			default:
				v = 0;
		}

		return v;
	}

	/**
	 * Code -1 gives 20, and 0 or any unknown code gives 0. Codes 3 to 7 are rotated (3 gives 6, 5
	 * gives 3), and the pairs 10/11, 15/16 and 18/19 are swapped. mapCellStyleFromCode reverses
	 * all of this, so 5 becomes 3 and then 5 again.
	 */
	public static int mapCellStyleToCode(int code) {
		switch (code) {
			case -1:
				return 20;
			case 0:
			default:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 6;
			case 4:
				return 7;
			case 5:
				return 3;
			case 6:
				return 4;
			case 7:
				return 5;
			case 8:
				return 8;
			case 9:
				return 9;
			case 10:
				return 11;
			case 11:
				return 10;
			case 12:
				return 12;
			case 13:
				return 13;
			case 14:
				return 14;
			case 15:
				return 16;
			case 16:
				return 15;
			case 17:
				return 17;
			case 18:
				return 19;
			case 19:
				return 18;
		}
	}

	/**
	 * Unknown codes, including 20, give -1 rather than 0. This makes the pair round-trip -1
	 * through 20 and back.
	 */
	public static int mapCellStyleFromCode(int code) {
		switch (code) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 5;
			case 4:
				return 6;
			case 5:
				return 7;
			case 6:
				return 3;
			case 7:
				return 4;
			case 8:
				return 8;
			case 9:
				return 9;
			case 10:
				return 11;
			case 11:
				return 10;
			case 12:
				return 12;
			case 13:
				return 13;
			case 14:
				return 14;
			case 15:
				return 16;
			case 16:
				return 15;
			case 17:
				return 17;
			case 18:
				return 19;
			case 19:
				return 18;
			default:
				return -1;
		}
	}

	/**
	 * Codes 1 to 5 and 7 to 9 become 3, 2, 1, 4, 5, 0, 7 and 6. Code 6 shares the default branch,
	 * so it throws like any other unlisted code.
	 */
	public static int mapConditionTypeToCode(int code) {
		byte v = 0;
		switch (code) {
			case 1:
				v = 3;
				break;
			case 2:
				v = 2;
				break;
			case 3:
				v = 1;
				break;
			case 4:
				v = 4;
				break;
			case 5:
				v = 5;
				break;
			case 6:
			default:
				throw new SheetStateException(6, "Invalid FormatConditionType val");
			case 7:
				v = 0;
				break;
			case 8:
				v = 7;
				break;
			case 9:
				v = 6;
		}

		return v;
	}

	/*
	 * The binary workbook's (XLSB) style codes as the cell styles keep them. Its border, fill and
	 * alignment enumerations are the BIFF8 ones the styles hold (CellStyle2.BORDER_STYLES, FillFactory's
	 * pattern order, BiffWorkbookReader.readXf's alignment bits), so known codes pass through and unknown
	 * ones fall back to the default.
	 */

	/** A border line style: 0 none to 13 slantDashDot; anything else none. */
	public static int toLineStyle(int code) {
		return code >= 0 && code <= 13 ? code : 0;
	}

	/** A fill pattern: 0 none, 1 solid to 18 gray0625; anything else none. */
	public static int toFillPattern(int code) {
		return code >= 0 && code <= 18 ? code : 0;
	}

	/** A horizontal alignment: 0 general, 1 left, 2 center, 3 right, 4 fill, 5 justify, 6 centerContinuous, 7 distributed; anything else general. */
	public static int toHorizontalAlignment(int code) {
		return code >= 0 && code <= 7 ? code : 0;
	}

	/** A vertical alignment: 0 top, 1 center, 2 bottom, 3 justify, 4 distributed; anything else bottom. */
	public static int toVerticalAlignment(int code) {
		return code >= 0 && code <= 4 ? code : 2;
	}

	/**
	 * A font underline (uls) as CellStyle keeps it: 1 single, 2 double, 0x21 single accounting (3), 0x22 double
	 * accounting (4), as ShapeRecordWriter writes them back; anything else none.
	 */
	public static int toUnderline(short code) {
		switch (code) {
			case 1:
				return 1;
			case 2:
				return 2;
			case 0x21:
				return 3;
			case 0x22:
				return 4;
			default:
				return 0;
		}
	}
}
