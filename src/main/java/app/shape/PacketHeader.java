/*
 * Builds small binary records whose constructors pick the typeCode and payload length, after which
 * setFlags can OR option bits from a CellFormat4 into the first payload byte.
 */
package app.shape;

import app.util.DocUtils;
import app.util.StringUtil2;

public final class PacketHeader extends PrefixedRecord {
	public PacketHeader(int size) {
		this.typeCode = 443;
		this.optionBits = 2;
		this.data = new byte[this.optionBits];
		// Stores the first two bytes that DocUtils.intToBytes returns for size.
		System.arraycopy(DocUtils.intToBytes(size), 0, this.data, 0, 2);
	}

	/**
	 * count 1 gives type 4159 with a 2-byte payload starting at 1, count 3 gives type 517 with 8
	 * zero bytes, and any other count gives type 4108 with 2 zero bytes.
	 */
	public PacketHeader(int count, int option) {
		if (count == 1) {
			this.typeCode = 4159;
			this.optionBits = 2;
			this.data = new byte[2];
			this.data[0] = 1;
		} else if (count == 3) {
			this.typeCode = 517;
			this.optionBits = 8;
			this.data = new byte[8];
		} else {
			this.typeCode = 4108;
			this.optionBits = 2;
			this.data = new byte[2];
		}
	}

	/**
	 * Bits set in data[0]: 1 for the base flag; 2 when a value is present and
	 * StringUtil2.formatDouble accepts it, plus 4 if also enabled; 16 when enabled or the series
	 * name is shown; 32 when an alternate value is present and isAlternateValue accepts it. Bits
	 * already set are kept.
	 */
	public final void setFlags(CellFormat4 styleObj) {
		if (styleObj.hasBaseFlag()) {
			this.data[0] = (byte) (this.data[0] | 1);
		}

		if (styleObj.hasValue() && StringUtil2.formatDouble(styleObj.getValue())) {
			this.data[0] = (byte) (this.data[0] | 2);
			if (styleObj.isEnabled()) {
				this.data[0] = (byte) (this.data[0] | 4);
			}
		}

		if (styleObj.isEnabled()) {
			this.data[0] = (byte) (this.data[0] | 16);
		}

		if (styleObj.isSeriesNameShown()) {
			this.data[0] = (byte) (this.data[0] | 16);
		}

		if (styleObj.hasAlternate() && StringUtil2.isAlternateValue(styleObj.getValue())) {
			this.data[0] = (byte) (this.data[0] | 32);
		}
	}
}
