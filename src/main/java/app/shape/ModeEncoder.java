/*
 * Encodes a shape in one of two modes. SHEET holds TableProperties, while INDEX and any other mode
 * hold ControlProperties filled with fixed border, colour and alignment values. The mode also
 * picks the type code getType returns and the single-bit mask getFlagBit gives for a field number,
 * with 0 for fields that have no bit.
 */
package app.shape;

public class ModeEncoder extends ShapeBase
{
	/**
	 * Chosen once in the constructor; selects the stored data type and the tables in getType and
	 * getFlagBit.
	 */
	public final int mode;

	public static final int INDEX = 0;
	public static final int SHEET = 1;

	/**
	 * Any mode other than SHEET stores a ControlProperties. SHEET stores TableProperties with a left
	 * indent of 100.
	 */
	public ModeEncoder(int mode, SheetShape anchor)
	{
		super(anchor);
		this.mode = mode;
		if (mode != SHEET) {
			ControlProperties cf3 = new ControlProperties();
			cf3.propertyBits = 27;
			cf3.height = 0;
			cf3.borderStyle = 1;
			cf3.borderColor = -2147483642;
			cf3.backColor = -2147483633;
			cf3.pictureAlignment = 2;
			data = cf3;
		} else {
			data = new TableProperties();
			getConfig().maximum = 100;
		}
	}

	@Override
	public int getType()
	{
		// INDEX yields 8; SHEET and every other mode yield 5.
		switch (mode) {
			case INDEX:
				return 8;
			default:
				return 5;
		}
	}

	@Override
	public int getFlagBit(int field)
	{
		int value1;

		switch (mode) {
			// INDEX mode uses an explicit mask per field, and fields 3, 12 and any unlisted one
			// give 0. Example: field 13 gives 4 and field 15 gives 16384.
			case INDEX:
				int intens;
				switch (field) {
					case 1:
						intens = 32;
						break;
					case 2:
						intens = 8;
						break;
					case 3:
					case 12:
					default:
						intens = 0;
						break;
					case 4:
						intens = 16;
						break;
					case 5:
						intens = 64;
						break;
					case 6:
						intens = 128;
						break;
					case 7:
						intens = 256;
						break;
					case 8:
						intens = 512;
						break;
					case 9:
						intens = 1024;
						break;
					case 10:
						intens = 2048;
						break;
					case 11:
						intens = 4096;
						break;
					case 13:
						intens = 4;
						break;
					case 14:
						intens = 8192;
						break;
					case 15:
						intens = 16384;
						break;
				}
				return intens;

			// Other modes shift 1 by a per-field bit index, so field 5 gives 1 << 14 = 16384 and
			// field 43 gives 1 << 5 = 32; fields listed with the zero case and unknown fields give
			// 0.
			default:
				int bitidx;
				switch (field) {
					case 3:
						bitidx = 0;
						return 1 << bitidx;
					case 8:
						bitidx = 3;
						return 1 << bitidx;
					case 4:
						bitidx = 1;
						return 1 << bitidx;
					case 5:
						bitidx = 14;
						return 1 << bitidx;
					case 1:
					case 2:
					case 6:
					case 7:
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 16:
					case 17:
					case 18:
					case 19:
					case 20:
					case 21:
					case 22:
					case 23:
					case 24:
					case 25:
					case 26:
					case 27:
					case 28:
					case 29:
					case 30:
					case 31:
					case 32:
					case 33:
					case 34:
					case 35:
					case 36:
					case 37:
					case 38:
					case 39:
					case 40:
					case 41:
					case 42:
					default:
						value1 = 0;
						return value1;
					case 14:
						bitidx = 2;
						return 1 << bitidx;
					case 15:
						bitidx = 13;
						return 1 << bitidx;
					case 43:
						bitidx = 5;
						return 1 << bitidx;
					case 44:
						bitidx = 6;
						return 1 << bitidx;
					case 45:
						bitidx = 7;
						return 1 << bitidx;
					case 46:
						bitidx = 8;
						return 1 << bitidx;
					case 47:
						bitidx = 9;
						return 1 << bitidx;
					case 48:
						bitidx = 10;
						return 1 << bitidx;
					case 50:
						bitidx = 11;
						return 1 << bitidx;
					case 52:
						bitidx = 12;
						return 1 << bitidx;
				}
		}
	}

	public final TableProperties getConfig()
	{
		// Returns data as TableProperties; the constructor calls this in SHEET mode right after
		// storing a TableProperties.
		return (TableProperties)(ControlProperties) data;
	}
}
