/*
 * Fills data from a TickMarkManager: the mapped defaultCount as 4 bytes, then a flag byte (0x1
 * ticks, 0x2 disabled, 0x4 visible). The extended form, record 1052 instead of 465, shifts both 4
 * bytes later.
 */
package app.shape;

import app.util.DocUtils;

public final class ExtendedRecordHeader extends BinaryRecord {
	public boolean extended;

	public final void writeHeader(TickMarkManager header) {
		int offset = 0;
		if (extended) {
			offset = 4;
		} 
		data = new byte[6 + offset];
		System.arraycopy(DocUtils.intToBytes(CellStyleMapper.mapCellStyleFromCode(header.defaultCount)), 0, data, 0 + offset, 4);
		// flags
		if (!header.enabled) {
			data[4 + offset] |= 0x2;
		}
		if (header.visible) {
			data[4 + offset] |= 0x4;
		}
		if (header.hasTicks()) {
			data[4 + offset] |= 0x1;
		}
	}
	public ExtendedRecordHeader(boolean value) {
		this.extended = value;
		this.recordId = (value) ? 1052 : 465;
	}	
}
