/*
 * Reads length-prefixed records from a BiffStream and unpacks bit-packed option fields into model
 * objects. readHeader may check a two-byte record id, then reads a two-byte size and fills data
 * with that many bytes, and readString repeats this once per expected record. The static
 * readRecord, setBorderFlags and setFormatFlags use only their arguments, copying single bits and
 * small bit fields into flags, alignments, levels and lookup maps.
 */
package app.shape;

import app.util.DocUtils;
import app.util.TextUtil;
import app.office.util.OfficeMathUtil;

public final class BiffRecord2 {
	public byte[] header;

	public byte type;

	public int index;
	public int length;

	public BiffStream stream;

	/**
	 * Payload of the last record read; each readHeader call replaces it, so earlier contents are
	 * gone after the next read.
	 */
	public byte[] data;

	public int offset;

	public Workbook2 workbook;

	public Worksheet2 sheet;

	public Object owner;

	public BiffRecord2(Workbook2 workbook2, Worksheet2 sheet2, BiffStream stream, Worksheet2 owner, byte type,
			int index) {
		this.owner = owner;
		this.stream = stream;
		this.type = type;
		this.workbook = workbook2;
		this.sheet = sheet2;
		this.index = index;
		this.header = new byte[2];
	}

	/**
	 * Reads count records of id 205, each holding one string, and joins them in order; returns
	 * null, not an empty string, when count is 0.
	 */
	public final String readString(int count) {
		if (count == 0) {
			return null;
		} else {
			StringBuilder sb = new StringBuilder();
			int[] offset = new int[1];

			for (int i = 0; i < count; ++i) {
				this.readHeader(205);

				String item;
				// a length of 0xFFFF marks an empty string
				if ((DocUtils.readShortLE(0, this.data) & '\uffff') == 65535) {
					item = "";
				} else {
					// Each record's string starts at byte 0 of its own payload, so the shared
					// offset is reset on every pass.
					offset[0] = 0;
					item = OfficeMathUtil.readShortString(this.data, offset);
				}

				sb.append(item);
			}

			return TextUtil.build(sb);
		}
	}

	/**
	 * Passing -1 skips the id read entirely, so the first short consumed is the size; any other
	 * value reads the id, compares it unsigned, and throws SheetStateException on a mismatch
	 * before the size is read.
	 */
	public final void readHeader(int number) {

		if (number != -1 && number != (this.stream.readShort(this.header) & '\uffff')) {
			throw new SheetStateException(6, "Invalid data.");
		}

		int size = this.stream.readShort(this.header);
		this.length = size;
		// A zero size leaves data null rather than an empty array; otherwise data holds exactly
		// size bytes, read with readFully.
		if ((size & '\uffff') != 0) {
			this.data = new byte[size];
			this.stream.readFully(this.data);
		} else {
			this.data = null;
		}
	}

	public BaseCell baseCell = null;
	public ShapeOptions shapeOptions = null;

	/**
	 * Decodes a fixed layout from offset: options short at +4, count at +8, attributes at +12,
	 * pair count at +16, color and pattern bytes at +20 and +21, then eight-byte pairs and a
	 * length-prefixed name. Returns the index just past the name, or -1.
	 */
	public static int readRecord(ReadContext record, byte[] data, int offset) {
		int pos = offset + 4;
		short options = DocUtils.readShortLE(pos, data);
		record.flags = (options & 2) != 0 ? record.flags | 4096 : record.flags & -4097;

		// A field value of 3 matches no case and leaves the horizontal alignment as it was.
		switch (options >> 2 & 3) {
			case 0:
				record.setHAlign(0);
				break;
			case 1:
				record.setHAlign(1);
				break;
			case 2:
				record.setHAlign(2);
		}

		record.flags = (options & 16) != 0 ? record.flags | 2097152 : record.flags & -2097153;

		if ((options & 32768) != 0) {
			record.formatRef = ReadContext.lookupFormat(options >> 5 & 767);
		}

		pos += 4;
		record.count = DocUtils.readIntLE(data, pos);
		pos += 4;
		int attributes = DocUtils.readIntLE(data, pos);
		record.flags = (attributes & 1) != 0 ? record.flags | 8192 : record.flags & -8193;
		record.flags = (attributes & 2) != 0 ? record.flags | 16384 : record.flags & -16385;
		record.flags = (attributes & 4) != 0 ? record.flags | 32768 : record.flags & -32769;
		record.flags = (attributes & 8) != 0 ? record.flags | 65536 : record.flags & -65537;
		record.flags = (attributes & 16) != 0 ? record.flags | 4194304 : record.flags & -4194305;
		record.flags = (attributes & 32) != 0 ? record.flags | 131072 : record.flags & -131073;

		switch (attributes >> 6 & 3) {
			case 0:
				record.setVAlign(0);
				break;
			case 1:
				record.setVAlign(1);
				break;
			case 2:
				record.setVAlign(2);
		}

		if ((record.flags & 4194304) != 0) {
			record.flags = record.flags | 4194304;
			record.extendedIndex = (char) (attributes >> 8 & 255);
		}

		pos += 4;
		int pairCount = DocUtils.readIntLE(data, pos);
		pos += 4;
		record.colorIndex = (char) (data[pos] & 255);
		record.patternIndex = (char) (data[pos + 1] & 255);
		pos += 2;

		if (pairCount > 0) {
			// Each pair takes 8 bytes, so counts the remaining bytes cannot hold are rejected;
			// e.g. 46 bytes with pos at 22 allow at most 3 pairs.
			if (pairCount > (data.length - pos) / 8) {
				throw new SheetStateException(6, "Invalid data.");
			}

			if (record.linkedRanges != null && record.linkedRanges.getCount() > 0) {
				// entries are already known, skip the key/value pairs
				pos += pairCount * 8;
			} else {
				for (int i = 0; i < pairCount; ++i) {
					int key = DocUtils.readIntLE(data, pos);
					pos += 4;
					int value = DocUtils.readIntLE(data, pos);
					pos += 4;
					record.getMap().put(value, key);
				}
			}
		}

		// If the name's length runs past the buffer end, a fixed fallback name is stored and -1
		// returned instead of reading.
		if (DocUtils.readShortLE(pos, data) + pos > data.length) {
			record.name = "Aspose.Cells.csv";
			return -1;
		} else {
			int[] position = new int[]{pos};
			record.name = OfficeMathUtil.readOptionalString(data, position);
			return position[0];
		}
	}

	/**
	 * Copies options bits 0 to 5 to flags2 bits 2 to 7, a shift left by two; e.g. options 5 sets
	 * flags2 bits 4 and 16. The cell must be a PropertyHolder or the cast throws.
	 */
	public static void setBorderFlags(BaseCell cell, short options) {
		PropertyHolder holder = (PropertyHolder) cell;
		holder.flags2 = (short) ((options & 1) != 0 ? holder.flags2 | 4 : holder.flags2 & -5);
		holder.flags2 = (short) ((options & 2) != 0 ? holder.flags2 | 8 : holder.flags2 & -9);
		holder.flags2 = (short) ((options & 4) != 0 ? holder.flags2 | 16 : holder.flags2 & -17);
		holder.flags2 = (short) ((options & 8) != 0 ? holder.flags2 | 32 : holder.flags2 & -33);
		holder.flags2 = (short) ((options & 16) != 0 ? holder.flags2 | 64 : holder.flags2 & -65);
		holder.flags2 = (short) ((options & 32) != 0 ? holder.flags2 | 128 : holder.flags2 & -129);
	}

	/**
	 * With forStyle only bit 8 is read, into formatFlag; otherwise the cell must be a Note, bits 0
	 * to 2 set its level, and pattern options change only when some bit from 7 upward is set.
	 */
	public static void setFormatFlags(BaseCell cell, short options, boolean forStyle) {

		if (forStyle) {
			cell.formatFlag = (options & 256) != 0;
		} else {
			Note note = (Note) cell;
			// Values 6 and 7 match no case and leave the level unchanged.
			switch (options & 7) {
				case 0:
					note.level = 0;
					break;
				case 1:
					note.level = 1;
					break;
				case 2:
					note.level = 2;
					break;
				case 3:
					note.level = 3;
					break;
				case 4:
					note.level = 4;
					break;
				case 5:
					note.level = 5;
			}

			if ((options & 0xff80) != 0) {
				ProgressOptions pattern = cell.getPattern();
				pattern.enabled = (options & 8) != 0;
				// Bits 4 and 6 to 11 each set or clear one bit of timeoutSeconds, e.g. 2048 maps
				// to 1; bits 3 and 5 go to enabled and visible.
				pattern.timeoutSeconds = (options & 16) == 0
						? pattern.timeoutSeconds & -3
						: pattern.timeoutSeconds | 2;
				pattern.visible = (options & 32) != 0;
				pattern.timeoutSeconds = (options & 64) != 0 ? pattern.timeoutSeconds | 32 : pattern.timeoutSeconds & -33;
				pattern.timeoutSeconds = (options & 128) != 0 ? pattern.timeoutSeconds | 4 : pattern.timeoutSeconds & -5;
				pattern.timeoutSeconds = (options & 256) != 0 ? pattern.timeoutSeconds | 8 : pattern.timeoutSeconds & -9;
				pattern.timeoutSeconds = (options & 512) != 0 ? pattern.timeoutSeconds | 16 : pattern.timeoutSeconds & -17;
				pattern.timeoutSeconds = (options & 1024) != 0 ? pattern.timeoutSeconds | 64 : pattern.timeoutSeconds & -65;
				pattern.timeoutSeconds = (options & 2048) != 0 ? pattern.timeoutSeconds | 1 : pattern.timeoutSeconds & -2;
			}
		}

	}
}
