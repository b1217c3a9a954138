package app.shape;

import app.util.DocUtils;

public final class InitRecord extends BinaryRecord {
	public CellAnchor settings;

	public InitRecord(CellAnchor value) {
		this.recordId = 405;
		this.settings = value;
		this.data = new byte[0x1F];

		// Changes settings.owner, setting its last column or row to the sheet limit before the
		// bounds are written at byte 15.
		int startRow = settings.index;
		int endRow = settings.id;

		byte value2 = 3;

		// whole-row and whole-column kinds extend the range to the sheet limits
		if (settings.version == 5) {
			settings.owner.endColumn = 0x3FFF;
			value2 = 0;
		} else if (settings.version == 3) {
			settings.owner.endColumn = 0x3FFF;
			value2 = 2;
		} else if (settings.version == 4) {
			settings.owner.endRow = 0xFFFFF;
			value2 = 1;
		} else if (settings.version == 2) {
			settings.owner.endRow = 0xFFFFF;
		} else {
			value2 = 0;
		}

		System.arraycopy(DocUtils.intToBytes(0x40), 0, data, 0, 4);
		System.arraycopy(DocUtils.intToBytes(startRow), 0, data, 4, 4);
		System.arraycopy(DocUtils.intToBytes(value2), 0, data, 8, 2);
		System.arraycopy(DocUtils.intToBytes(0), 0, data, 10, 2);
		// Only the first 2 bytes of endRow's 4-byte encoding are stored.
		System.arraycopy(DocUtils.intToBytes(endRow), 0, data, 12, 2);

		if (settings.locked) {
			this.data[14] = 1;
		}

		RecordWriter.writeBounds(15, settings.owner, this.data);		
	}

}
