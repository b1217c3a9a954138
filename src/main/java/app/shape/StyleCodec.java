/*
 * Converts a CellValidation to and from a binary record whose type code is 446. parseFormat
 * decodes option bits from the first three bytes, then four strings, two length-prefixed formula
 * blobs and a list of 8-byte cell ranges. For writing, encodeFormat must run first: it sizes the
 * record, fills the header, and stores the format, range total, per-block capacity and header end.
 * writeBlock is then called repeatedly; each call appends the next batch of ranges, until it
 * returns false. Through these fields the two write methods share state, and writtenRows keeps
 * advancing across calls.
 */
package app.shape;

import app.export2.BinaryUtils;
import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

public final class StyleCodec extends PrefixedRecord {
	public Worksheet2 workbook;
	public int startOffset = 0;
	public int pendingCount = 0;
	public int totalRows = 0;
	public int writtenRows;
	public CellValidation currentFormat = null;

	public StyleCodec(Worksheet2 worksheet) {
		this.typeCode = (short) 446;
		this.workbook = worksheet;
	}

	public final CellValidation parseFormat(byte[] data) {
		CellValidation format = new CellValidation(this.workbook.sheetRanges);
		format.initialized = true;
		// The shift pair keeps the low four bits of byte 0; 0x83 yields 3. Values 8 to 15 leave
		// the kind unset.
		switch ((((byte) (data[0] & 255)) << 28) >>> 28) {
			case 0:
				format.setKind(0);
				break;
			case 1:
				format.setKind(1);
				break;
			case 2:
				format.setKind(2);
				break;
			case 3:
				format.setKind(3);
				break;
			case 4:
				format.setKind(4);
				break;
			case 5:
				format.setKind(5);
				break;
			case 6:
				format.setKind(6);
				break;
			case 7:
				format.setKind(7);
				break;
		}
		// Bits 4 to 6 choose the line mode, the inverse of what encodeFormat writes; other values
		// leave it unset.
		switch (((byte) (data[0] & 255)) & 112) {
			case 0:
				format.setLineMode(1);
				break;
			case 16:
				format.setLineMode(2);
				break;
			case 32:
				format.setLineMode(0);
				break;
		}
		format.setAutoWrap((data[1] & 1) != 0);
		// Inverted: the flag is set when bit 1 is clear.
		format.setNeedsRecalc((data[1] & 2) == 0);
		// Joins the upper six bits of byte 1 with the low two bits of byte 2. For example, byte 1
		// = 0x0C and byte 2 = 0x01 give 3 + 64 = 67, which falls outside 1 to 10 and is stored as
		// depth 0.
		int level = (((data[1] & 255) & 252) >> 2) + ((data[2] & 255) & 3) * 64;
		switch (level) {
			case 1:
				format.depth = 1;
				break;
			case 2:
				format.depth = 2;
				break;
			case 3:
				format.depth = 3;
				break;
			case 4:
				format.depth = 4;
				break;
			case 5:
				format.depth = 5;
				break;
			case 6:
				format.depth = 6;
				break;
			case 7:
				format.depth = 7;
				break;
			case 8:
				format.depth = 8;
				break;
			case 9:
				format.depth = 9;
				break;
			case 10:
				format.depth = 10;
				break;
			default:
				format.depth = 0;
				break;
		}
		format.setVisible((data[2] & 255 & 4) != 0);
		format.setEnabled((data[2] & 255 & 8) != 0);
		// The high nibble of byte 2 selects the mode; for example 0x10 maps to 7 and 0x30 to 8.
		// Values of 0x80 and above leave it unset.
		switch (((byte) (data[2] & 255)) & 240) {
			case 0:
				format.setMode(0);
				break;
			case 16:
				format.setMode(7);
				break;
			case 32:
				format.setMode(1);
				break;
			case 48:
				format.setMode(8);
				break;
			case 64:
				format.setMode(2);
				break;
			case 80:
				format.setMode(4);
				break;
			case 96:
				format.setMode(3);
				break;
			case 112:
				format.setMode(5);
				break;
		}
		// Strings begin at offset 4 and are read in the same order encodeFormat writes them:
		// suffix, closeTag, prefix, openTag.
		int[] posMarker = new int[]{4};
		format.setSuffix(readUnicodeString(data, posMarker));
		format.setCloseTag(readUnicodeString(data, posMarker));
		format.setPrefix(readUnicodeString(data, posMarker));
		format.setOpenTag(readUnicodeString(data, posMarker));
		// A 2-byte length and 2 more bytes come before the formula body. The copy puts the length
		// back in front, so a length of 5 gives a 7-byte array whose first two bytes hold 5.
		int kind = DocUtils.readUnsignedShort(posMarker[0], data) & 65535;
		posMarker[0] = posMarker[0] + 4;
		if (kind != 0) {
			format.compiledFormula = new byte[(kind + 2)];
			BinaryUtils.writeShort(0, (short) kind, format.compiledFormula);
			System.arraycopy(data, posMarker[0], format.compiledFormula, 2, kind);
			posMarker[0] = posMarker[0] + kind;
		}
		kind = DocUtils.readUnsignedShort(posMarker[0], data) & 65535;
		posMarker[0] = posMarker[0] + 4;
		if (kind != 0) {
			format.compiledSecondary = new byte[(kind + 2)];
			BinaryUtils.writeShort(0, (short) kind, format.compiledSecondary);
			System.arraycopy(data, posMarker[0], format.compiledSecondary, 2, kind);
			posMarker[0] = posMarker[0] + kind;
		}
		kind = DocUtils.readUnsignedShort(posMarker[0], data) & 65535;
		posMarker[0] = posMarker[0] + 2;
		// A record with no ranges gives null, not a format.
		if (kind == 0) {
			return null;
		}
		// each range entry takes 8 bytes
		for (int i = 0; i < kind; i++) {
			CellArea range = new CellArea();
			range.startRow = DocUtils.readUnsignedShort(posMarker[0], data) & 65535;
			posMarker[0] = posMarker[0] + 2;
			range.endRow = DocUtils.readUnsignedShort(posMarker[0], data) & 65535;
			// After the 2-byte advance, endRow sits at the current position and the columns are
			// single bytes at +2 and +4, so the second byte of each column field is skipped.
			range.startColumn = data[posMarker[0] + 2] & 255;
			range.endColumn = data[posMarker[0] + 4] & 255;
			posMarker[0] = posMarker[0] + 6;
			format.cache.addEntry(range);
		}
		return format;
	}

	// Reads a length-prefixed string; a flag byte selects compressed or two-byte characters.
	public static String readUnicodeString(byte[] data, int[] offsetHolder) {
		// Length 0 consumes 3 bytes: the length and the flag.
		int length = DocUtils.readUnsignedShort(offsetHolder[0], data) & 65535;
		if (length == 0) {
			offsetHolder[0] = offsetHolder[0] + 3;
			return null;
		}
		String result;
		// A single character with a zero flag and a zero value is the 4-byte null form that
		// encodeFormat writes for missing strings.
		if (length == 1 && data[(offsetHolder[0] + 2)] == 0 && data[(offsetHolder[0] + 3)] == 0) {
			offsetHolder[0] = offsetHolder[0] + 4;
			return null;
		}
		offsetHolder[0] = offsetHolder[0] + 2;
		if (data[offsetHolder[0]] == 0) {
			// In compressed form, each stored byte goes to an even slot and the odd slots stay
			// zero, and the result is decoded as two-byte characters. Length 3 consumes 2 + 1 + 3
			// = 6 bytes.
			byte[] buf = new byte[(length * 2)];
			for (int i = 0; i < length; i++) {
				buf[i * 2] = data[offsetHolder[0] + i + 1];
			}
			result = CharsetCodec.unicode().decode(buf);
			offsetHolder[0] = (offsetHolder[0] + (length + 1));
		} else {
			result = CharsetCodec.unicode().decode(offsetHolder[0] + 1, length * 2, data);
			offsetHolder[0] = (offsetHolder[0] + ((length * 2) + 1));
		}
		return result;
	}

	/**
	 * Returns false, and writes nothing, when needsRecalc is set or there are no ranges;
	 * currentFormat is still replaced in the second case.
	 */
	public final boolean encodeFormat(CellValidation formatSpec) {
		if (formatSpec.needsRecalc) {
			return false;
		}
		this.currentFormat = formatSpec;
		this.totalRows = formatSpec.cache.size;
		if (this.totalRows == 0) {
			return false;
		}
		byte[] suffixBytes = OfficeMathUtil.toCompactBytes(formatSpec.suffix);
		// Each string costs its compact bytes plus 3 for length and flag, or 4 when null. The
		// fixed 14 covers the 4 option bytes, two 4-byte formula length fields and the 2-byte
		// range count.
		int requiredSize = (suffixBytes == null ? 4 : suffixBytes.length + 3) + 14;
		byte[] prefixBytes = OfficeMathUtil.toCompactBytes(formatSpec.prefix);
		requiredSize += prefixBytes == null ? 4 : prefixBytes.length + 3;
		byte[] closeTagBytes = OfficeMathUtil.toCompactBytes(formatSpec.closeTag);
		requiredSize += closeTagBytes == null ? 4 : closeTagBytes.length + 3;
		byte[] openTagBytes = OfficeMathUtil.toCompactBytes(formatSpec.openTag);
		requiredSize += openTagBytes == null ? 4 : openTagBytes.length + 3;
		// The formula is written only for a nonzero kind; its stored 2-byte length prefix is not
		// part of the body, hence the minus 2.
		byte[] compiledFormula = (formatSpec.kind == 0 || formatSpec.compiledFormula == null) ? null : formatSpec.compiledFormula;
		if (compiledFormula != null) {
			requiredSize += compiledFormula.length - 2;
		}
		// The secondary formula is kept only for modes 0 and 7 and only when the kind is not 0, 3
		// or 7.
		byte[] compiledSecondary = ((formatSpec.mode == 0 || formatSpec.mode == 7) && formatSpec.kind != 3 && formatSpec.kind != 7 && formatSpec.kind != 0) ? formatSpec.compiledSecondary : null;
		if (compiledSecondary != null) {
			requiredSize += compiledSecondary.length - 2;
		}
		// number of 8-byte range entries that fit in 8224 bytes after the header
		this.pendingCount = (8224 - requiredSize) / 8;
		// The record length for the first block holds either the full capacity or all ranges,
		// whichever is fewer. With requiredSize 40, the capacity is 1023; 5 ranges then give 80
		// bytes.
		this.optionBits = (short) (this.totalRows > this.pendingCount ? (this.pendingCount * 8) + requiredSize : (this.totalRows * 8) + requiredSize);
		this.data = new byte[this.optionBits];
		switch (formatSpec.kind) {
			case 1:
				this.data[0] = (byte) 1;
				break;
			case 2:
				this.data[0] = (byte) 2;
				break;
			case 3:
				this.data[0] = (byte) 3;
				if (!formatSpec.needsRecalc) {
					this.data[1] = (byte) (this.data[1] | 2);
				}
				// For kind 3 with a formula whose first body byte is 23, byte 0 becomes 0x83 when
				// the formula length is exact. With tokenKind 0 and a count byte of 4, that means
				// length 9. parseFormat reads only the low nibble, so it still sees kind 3.
				if (compiledFormula != null && compiledFormula.length > 0 && compiledFormula[2] == (byte) 23) {
					byte tokenKind = compiledFormula[4];
					if (tokenKind == 0) {
						if (compiledFormula.length == (compiledFormula[3] & 255) + 3 + 2) {
							this.data[0] = (byte) -125;
						}
						break;
					}
					if (tokenKind == 1 && compiledFormula.length == com.itextpdf.text.pdf.a_2.c(compiledFormula[3] & 255, 2, 3, 2)) {
						this.data[0] = (byte) -125;
					}
				}
				break;
			case 4:
				this.data[0] = (byte) 4;
				break;
			case 5:
				this.data[0] = (byte) 5;
				break;
			case 6:
				this.data[0] = (byte) 6;
				break;
			case 7:
				this.data[0] = (byte) 7;
				break;
		}
		// Line mode 1 leaves bits 4 to 6 zero, matching the case 0 mapping in parseFormat.
		switch (formatSpec.lineMode) {
			case 0:
				this.data[0] = (byte) (this.data[0] | 32);
				break;
			case 2:
				this.data[0] = (byte) (this.data[0] | 16);
				break;
		}
		if (formatSpec.autoWrap) {
			this.data[1] = (byte) (this.data[1] | 1);
		}
		if (formatSpec.visible) {
			// Byte 2 is still zero here, so assigning 4 works the same as setting the bit.
			this.data[2] = (byte) 4;
		}
		if (formatSpec.enabled) {
			this.data[2] = (byte) (this.data[2] | 8);
		}
		switch (formatSpec.mode) {
			case 1:
				this.data[2] = (byte) (this.data[2] | 32);
				break;
			case 2:
				this.data[2] = (byte) (this.data[2] | 64);
				break;
			case 3:
				this.data[2] = (byte) (this.data[2] | 96);
				break;
			case 4:
				this.data[2] = (byte) (this.data[2] | 80);
				break;
			case 5:
				this.data[2] = (byte) (this.data[2] | 112);
				break;
			case 7:
				this.data[2] = (byte) (this.data[2] | 16);
				break;
			case 8:
				this.data[2] = (byte) (this.data[2] | 48);
				break;
		}
		// A null string writes 1 in the first of four bytes and leaves the flag and character
		// bytes zero. A present string's flag is 1 when its compact bytes outnumber its
		// characters, meaning two-byte storage.
		int offset = 4;
		if (suffixBytes == null) {
			int offset2 = offset + 1;
			this.data[offset] = (byte) 1;
			offset = offset2 + 3;
		} else {
			System.arraycopy(DocUtils.intToBytes(formatSpec.suffix.length()), 0, this.data, offset, 2);
			if (formatSpec.suffix.length() != suffixBytes.length) {
				this.data[offset + 2] = (byte) 1;
			}
			offset += 3;
			System.arraycopy(suffixBytes, 0, this.data, offset, suffixBytes.length);
			offset += suffixBytes.length;
		}
		if (closeTagBytes == null) {
			int offset2 = offset + 1;
			this.data[offset] = (byte) 1;
			offset = offset2 + 3;
		} else {
			System.arraycopy(DocUtils.intToBytes(formatSpec.closeTag.length()), 0, this.data, offset, 2);
			if (formatSpec.closeTag.length() != closeTagBytes.length) {
				this.data[offset + 2] = (byte) 1;
			}
			offset += 3;
			System.arraycopy(closeTagBytes, 0, this.data, offset, closeTagBytes.length);
			offset += closeTagBytes.length;
		}
		if (prefixBytes == null) {
			int offset2 = offset + 1;
			this.data[offset] = (byte) 1;
			offset = offset2 + 3;
		} else {
			System.arraycopy(DocUtils.intToBytes(formatSpec.prefix.length()), 0, this.data, offset, 2);
			if (formatSpec.prefix.length() != prefixBytes.length) {
				this.data[offset + 2] = (byte) 1;
			}
			offset += 3;
			System.arraycopy(prefixBytes, 0, this.data, offset, prefixBytes.length);
			offset += prefixBytes.length;
		}
		if (openTagBytes == null) {
			int offset2 = offset + 1;
			this.data[offset] = (byte) 1;
			offset = offset2 + 3;
		} else {
			System.arraycopy(DocUtils.intToBytes(formatSpec.openTag.length()), 0, this.data, offset, 2);
			if (formatSpec.openTag.length() != openTagBytes.length) {
				this.data[offset + 2] = (byte) 1;
			}
			offset += 3;
			System.arraycopy(openTagBytes, 0, this.data, offset, openTagBytes.length);
			offset += openTagBytes.length;
		}
		// A missing formula leaves both 2-byte halves of its length field zero. A present one
		// writes its body length, skips the 4-byte field and copies the body without the stored
		// prefix.
		if (compiledFormula == null) {
			offset += 4;
		} else {
			BinaryUtils.writeShort(offset, (short) (compiledFormula.length - 2), this.data);
			offset += 4;
			System.arraycopy(compiledFormula, 2, this.data, offset, compiledFormula.length - 2);
			offset += compiledFormula.length - 2;
		}
		if (compiledSecondary == null) {
			offset += 4;
		} else {
			BinaryUtils.writeShort(offset, (short) (compiledSecondary.length - 2), this.data);
			offset += 4;
			System.arraycopy(compiledSecondary, 2, this.data, offset, compiledSecondary.length - 2);
			offset += compiledSecondary.length - 2;
		}
		// The range count and entries are written from here by writeBlock.
		this.startOffset = offset;
		return true;
	}

	// Each block rewrites the range count and entries right after the header at startOffset.
	public final boolean writeBlock() {
		// Takes the smaller of the remaining ranges and the capacity. With 2500 ranges and
		// capacity 1023, the calls write 1023, 1023 and 454, and the fourth call returns false.
		int rowsToWrite = this.totalRows - this.writtenRows <= this.pendingCount ? this.totalRows - this.writtenRows : this.pendingCount;
		if (rowsToWrite == 0) {
			return false;
		}
		int offset = this.startOffset;
		int rowOffset = offset + 2;
		this.optionBits = (short) ((rowsToWrite * 8) + rowOffset);
		// Only the last, shorter block shrinks the array; the buffer never grows, since
		// encodeFormat already sized it for a full block.
		if (this.optionBits < this.data.length) {
			byte[] tmp = new byte[this.optionBits];
			System.arraycopy(this.data, 0, tmp, 0, this.optionBits);
			this.data = tmp;
		}
		System.arraycopy(DocUtils.intToBytes(rowsToWrite), 0, this.data, offset, 2);
		offset = rowOffset;
		for (int i = 0; i < rowsToWrite; i++) {
			CellArea range = this.currentFormat.cache.get(this.writtenRows + i);
			System.arraycopy(DocUtils.intToBytes(range.startRow), 0, this.data, offset, 2);
			offset += 2;
			System.arraycopy(DocUtils.intToBytes(range.endRow), 0, this.data, offset, 2);
			offset += 2;
			// Only the low byte of each 2-byte column field is written; the other byte stays zero
			// as allocated.
			this.data[offset] = (byte) range.startColumn;
			offset += 2;
			this.data[offset] = (byte) range.endColumn;
			offset += 2;
		}
		this.writtenRows += rowsToWrite;
		return true;
	}
}
