/*
 * Decodes binary revision and formatting records from a record stream into model objects. Each
 * read method starts on a record whose id has been read. It takes that record's payload into
 * buffer, and the group readers then pull following records with nextId up to an end id, skipping
 * unknown ones by size so the stream stays aligned. readMarker parses a nested 0x1F9 group for
 * readGenericAction and readFormatChange, and readRecordHeader decodes their shared 14-byte
 * header.
 */
package app.shape;

import app.chart2.NameUtil;
import app.office.util.OfficeMathUtil;
import app.util.DocUtils;
import java.util.Arrays;

public final class SheetReader {
    public Workbook2 document;
    public RevisionLog context;
    public RecordStream reader;
    /**
     * Payload of the latest record read. Every readPayload replaces it, including reads inside
     * readMarker, so callers decode their own fields before the record loop.
     */
    public byte[] buffer;
    /**
     * Maps the low 24 bits of each value record's reference id to an index, and supplies the
     * lookup for name references.
     */
    public ResourceData symbols;

	/**
	 * Only the workbook and symbols are set here. reader must be assigned before any read, and
	 * context before the three change readers, which each read context.store.
	 */
	public SheetReader(Workbook2 workbook2, ResourceData resourceData) {
		symbols = resourceData;
		document = workbook2;
	}
	
	/**
	 * Skips this record's payload, then reads up to the 0x1FA end record, whose payload it also
	 * skips. Only colorRef and hidden are kept from each 0x1FB record, so the last one wins;
	 * returns null when there is none.
	 */
	public final StyleEntry readMarker() {
		int type=0, length=0;
		length = reader.readSize();
		reader.skip(length);
		StyleEntry sf = null;
		while (true) {
			type = reader.nextId();
			if (type==0x1FA) {
				break;
			} else if (type==0x1FB) {
				StyleEntry cs = null;
				sf = new StyleEntry();
				buffer = reader.readPayload();
				cs = RecordCodec.parseRecord(0, document.sheets, buffer);
				sf.colorRef = cs.colorRef;
				sf.hidden = cs.hidden;
			} else {
				length = reader.readSize();
				reader.skip(length);
			}
		}
		length = reader.readSize();
		reader.skip(length);
		return sf;
	}

	
	/**
	 * Layout: an ignored int, weight (int, +4), margin (short, +8), a flag byte at +10 (bit 0
	 * wrap, bit 1 fill), a reserved byte, and gap (short, +12). offset is a copy, so callers index
	 * their own fields from 14.
	 */
	public static ConfigSnapshot readRecordHeader(int offset, byte[] pData) {
		ConfigSnapshot crh = new ConfigSnapshot();

		DocUtils.readIntLE(pData, offset); offset+=4;
		crh.weight = DocUtils.readIntLE(pData, offset); offset+=4;
		crh.margin = DocUtils.readShortLE(offset,pData); offset+=2;
		int flags =  (pData[offset] & 0xFF); offset++;
		crh.wrap = (flags & 1) !=0;
		crh.fill = (flags & 2) !=0;
		offset++; // reserved
		crh.gap = DocUtils.readShortLE(offset,pData); offset+=2; // until now 14 Byte
		return crh;
	}
	
	/**
	 * Reads only its own payload. The label at 34 is read only when the visible bit is set.
	 */
	public final TextRecord readCellChange() {
		RecordStore fScheme = context.store;
		int offset = 0;
		TextRecord hf = new TextRecord();
		buffer = reader.readPayload();
		
		hf.count = DocUtils.readUnsignedShort(offset, buffer) & 0xFFFF; offset+=2;
		hf.kind = buffer[offset]; offset++;
		int flags = buffer[offset] & 0xFF; offset++;
		hf.visible = (flags & 0x1) != 0;
		hf.enabled = (flags & 0x2) != 0;
		hf.owner = OfficeMathUtil.readRecord(8, buffer);		

		hf.rowIndex  = DocUtils.readIntLE(buffer,24);
		hf.colIndex = DocUtils.readIntLE(buffer,28);
		hf.lastIndex = DocUtils.readShortLE(32, buffer);
		if (hf.visible)
			hf.label = OfficeMathUtil.readLengthPrefixedString(34,buffer);
		
		return hf;
	}

	/**
	 * Its own fields follow the header at 14. It then consumes records through 0x01A4, and each
	 * 0x01F9 group replaces parent.
	 */
	public final ListLevelEntry readGenericAction() {
		RecordStore fScheme = context.store;
		ListLevelEntry uf = new ListLevelEntry();
		buffer=reader.readPayload();
		ConfigSnapshot crh = readRecordHeader(0, buffer);
		uf.gap = crh.gap;
		int flag = buffer[14] & 0xFF;
		uf.visible = (flag & 0x01) !=0;
		uf.hidden = (flag & 0x04) !=0;
		uf.listId = DocUtils.readIntLE(buffer,15);
		uf.index3 = DocUtils.readIntLE(buffer,19);
		if (uf.index3==0x7FFFFFFF)
			uf.index3=0;
		uf.children = OfficeMathUtil.readRecordRefList(23, buffer);
		
		int type=0, length=0;
		boolean loop = true;
		while (loop) {
			type = reader.nextId();
			switch (type) {
			case 0x01A4:
				length = reader.readSize();
				reader.skip(length);
				loop = false;
				break;
			case 0x01F9:
				uf.parent = readMarker();
				break;
			default:
				length = reader.readSize();
				reader.skip(length);
				break;
			}

		}
		return uf;

	}
	
	/**
	 * Always consumes the following records through 0x19A, so the stream moves past the group even
	 * when the method returns null.
	 */
	public final FormulaRecord readFormatChange() {
		RecordStore fScheme = context.store;
		int offset = 0;
		FormulaRecord sf = new FormulaRecord();
		buffer=reader.readPayload();
		
		ConfigSnapshot crh = readRecordHeader(offset, buffer);
		crh.applyTo(sf);

		sf.index = DocUtils.readIntLE(buffer,14);
		sf.row = (short) DocUtils.readIntLE(buffer,18);
		int valuePosition = 0;
		boolean isNumeric = false;
		if (crh.margin == 8) {
			int flag = DocUtils.readShortLE(22, buffer);
			// Bits 3 to 5 map 1→6, 2→1, 3→4, 4→2, 5→5, and anything else to 0. For example, flag
			// 0x0018 gives (0x18 >> 3) & 7 = 3, so valuePosition is 4. Later code only tests
			// whether it is zero.
			switch ((flag >> 3) & 0x07) {
			case 1:
				valuePosition = 6;
				break;
			case 2:
				valuePosition = 1;
				break;
			case 3:
				valuePosition = 4;
				break;
			case 4:
				valuePosition = 2;
				break;
			case 5:
				valuePosition = 5;
				break;
			default:
				valuePosition = 0;
				break;
			}
			sf.locked = (flag & 0x0040) !=0;
			sf.hidden = (flag & 0x0080) !=0;
			sf.hasFirstStyle = (flag & 0x0100) !=0;
			isNumeric = (flag & 0x0200) != 0;
			sf.calculated = (flag & 0x0400) != 0;
			sf.shared = (flag & 0x0800) !=0;
			sf.hasSecondStyle = (flag & 0x1000) !=0;
			sf.precision = buffer[24] & 0xFF;
			int flag2 = buffer[25] & 0xFF ;
			sf.visible = (flag2 & 0x01) != 0;
			sf.enabled = (flag2 & 0x02) != 0;
			sf.selected = (flag2 & 0x04) != 0;

			DocUtils.readIntLE(buffer,26); // reserved
			int offs = 34;
			if (offs <= buffer.length) {
				// The field at 30 is a byte size, at 100 bytes per style, clamped to the whole
				// blocks left. For example, 250 with a 234-byte payload gives min(2, 200/100) = 2
				// styles.
				int nStyles = DocUtils.readIntLE(buffer,30) / 100;
				nStyles = Math.max(0, Math.min(nStyles, (buffer.length - offs) / 100));
				sf.styles = new CellStyle[nStyles];
				for (int iS = 0; iS < nStyles; iS++) {
					// A block needs 104 bytes when its format index is zero. When too few bytes
					// remain, the array is cut to the styles already read.
					if (buffer.length - offs < 100
							|| (DocUtils.readIntLE(buffer, offs + 64) == 0 && buffer.length - offs < 104)) {
						sf.styles = Arrays.copyOf(sf.styles, iS);
						break;
					}
					sf.styles[iS] = new CellStyle(document.sheets, null, false);
					CellStyle ctf = sf.styles[iS];
					ctf.setName( OfficeMathUtil.readShortPrefixedString(offs,buffer));
					offs+=64;
					int formatIndex = DocUtils.readIntLE(buffer,offs);
					// A zero format index means the value is in the next int, which shifts the
					// rest of the block by 4.
					if (formatIndex==0) {
						offs+=4;
						formatIndex = DocUtils.readIntLE(buffer,offs);
					}
					// The stored size is in twentieths, so 240 gives 12.0.
					ctf.setFontSize(formatIndex / 20.0);
					offs+=4;
					ctf.setItalic((buffer[offs] & 0xFF & 0x2) !=0);  
					ctf.setStrikeout((buffer[offs] & 0xFF & 0x80) !=0); offs+=4;
					ctf.setWeight((DocUtils.readShortLE(offs,buffer))); offs+=2;
					switch (buffer[offs]) {
					case 1:
						ctf.setSuperscript(true);
						break;
					case 2:
						ctf.setSubscript(true);
						break;
					}
					offs+=2;
					switch (buffer[offs]) {
					case 1:
						ctf.setUnderline(1);
						break;
					case 2:
						ctf.setUnderline(2);
						break;
					case 3:
						ctf.setUnderline(3);
						break;
					case 4:
						ctf.setUnderline(4);
						break;
					}
					offs++;
					ctf.setFamily(buffer[offs]); offs++;
					ctf.setCharset(buffer[offs] & 0xFF); offs++;
					offs += 9; // unknowns
					switch (buffer[offs]) {
					case 1:
						ctf.setScheme("Major");
						break;
					case 2:
						ctf.setScheme("Minor");
						break;
					}
					offs+=4;
					ctf.setColor(RecordCodec.readVector(buffer, offs, new boolean[]{false})); offs+=4;
					// This ends the 100-byte block: 64 name, 4 size, 4 style bits, 2 weight, 2
					// script, 1 underline, 1 family, 1 charset, 9 unknown, 4 scheme, 4 color and 4
					// skipped.
					offs+=4;
				}
			}
		}

		// Keeps at most two values and two style groups in arrival order; any further ones are
		// consumed but dropped.
		CellValue2[] regularNumbers = new CellValue2[2];
		int iNumber = 0;
		StyleEntry[] regularElements = new StyleEntry[2];
		int iElement = 0;
		boolean haveMore = true;
		int offset2 = 0;
		int type = 0;
		int length = 0;
		int refCount = 0;
		int refID = 0;
		BoxedValue nff = null;
		CellValue2 nff2 = null;
		CellValue2 sf2 = null;
		while (haveMore) {
			type = reader.nextId();
			offset2 = 0;
			switch (type) {
			case 0x1F9:
				StyleEntry sf3 = readMarker();
				if ((iElement) < regularElements.length) {
					regularElements[iElement] = sf3;
					iElement++;
				}
				break;
			case 1:
				buffer = reader.readPayload();
				if ((iNumber) < regularNumbers.length) {
					refCount = DocUtils.readIntLE(buffer, offset2); offset2+=4;
					nff2 = new CellValue2(refCount);
					regularNumbers[iNumber] = nff2; iNumber++;
					refID = DocUtils.readIntLE(buffer,offset2); offset2+=4;
					nff2.refIndex = symbols.indexAt(refID & 0xFFFFFF);
				}
				break;
			// Types 2 to 6 add, after the 8-byte prefix, an int, an unsigned byte, a boolean, a
			// double or a string.
			case 2:
				buffer = reader.readPayload();
				if ((iNumber) < regularNumbers.length) {
					refCount = DocUtils.readIntLE(buffer, offset2); offset2+=4;
					nff2 = new CellValue2(refCount);
					regularNumbers[iNumber] = nff2; iNumber++;
					refID = DocUtils.readIntLE(buffer,offset2); offset2+=4;
					nff2.refIndex = symbols.indexAt(refID & 0xFFFFFF);
					nff2.valueType = 6;
					nff2.value = DocUtils.readIntLE(buffer,offset2);
				}
				break;
			case 3:
				buffer = reader.readPayload();
				if ((iNumber) < regularNumbers.length) {
					refCount = DocUtils.readIntLE(buffer, offset2); offset2+=4;
					nff2 = new CellValue2(refCount);
					regularNumbers[iNumber] = nff2; iNumber++;
					refID = DocUtils.readIntLE(buffer,offset2); offset2+=4;
					nff2.refIndex = symbols.indexAt(refID & 0xFFFFFF);
					nff2.valueType = 3;
					nff2.value = buffer[offset2] & 0xFF;
				}
				break;
			case 4:
				buffer = reader.readPayload();
				if ((iNumber) < regularNumbers.length) {
					refCount = DocUtils.readIntLE(buffer, offset2); offset2+=4;
					sf2 = new CellValue2(refCount);
					regularNumbers[iNumber] = sf2; iNumber++;
					refID = DocUtils.readIntLE(buffer,offset2); offset2+=4;
					sf2.refIndex = symbols.indexAt(refID & 0xFFFFFF);
					sf2.valueType = 2;
					sf2.value = (buffer[offset2] == 0) ? WorkbookConstants.falseValue : WorkbookConstants.trueValue;
				}
				break;
			case 5:
				buffer = reader.readPayload();
				if ((iNumber) < regularNumbers.length) {
					refCount = DocUtils.readIntLE(buffer, offset2); offset2+=4;
					nff2 = new CellValue2(refCount);
					regularNumbers[iNumber] = nff2; iNumber++;
					refID = DocUtils.readIntLE(buffer,offset2); offset2+=4;
					nff2.refIndex = symbols.indexAt(refID & 0xFFFFFF);
					nff2.valueType = 1;
					nff2.value = DocUtils.bytesToDouble(offset2,buffer);
				}
				break;
			case 6:
				buffer = reader.readPayload();
				if ((iNumber) < regularNumbers.length) {
					refCount = DocUtils.readIntLE(buffer, offset2); offset2+=4;
					nff2 = new CellValue2(refCount);
					regularNumbers[iNumber] = nff2; iNumber++;
					refID = DocUtils.readIntLE(buffer,offset2); offset2+=4;
					nff2.refIndex = symbols.indexAt(refID & 0xFFFFFF);
					nff2.valueType = 4;
					nff2.value = OfficeMathUtil.readLengthPrefixedString(offset2, buffer);
				}
				break;
			// The text is decoded before the capacity check. The copied data is the payload length
			// minus 14 minus two bytes per character long, so a two-character text drops 18 bytes.
			case 8:
				buffer = reader.readPayload();
				int[] textOffset = new int[]{8};
				String textValue = OfficeMathUtil.readNullableString(buffer, textOffset);
				// payload starts after the string and its terminator
				int dataStart = textOffset[0] + 2;
				if ((iNumber) < regularNumbers.length) {
					refCount = DocUtils.readIntLE(buffer, offset2); offset2+=4;
					nff2 = new CellValue2(refCount);
					regularNumbers[iNumber] = nff2; iNumber++;
					refID = DocUtils.readIntLE(buffer,offset2); offset2+=4;
					nff2.refIndex = symbols.indexAt(refID & 0xFFFFFF);
					nff2.valueType = 5;
					int skip = 14 + 2 * textValue.length();
					byte[] data = new byte[buffer.length - skip];
					System.arraycopy(buffer, dataStart, data, 0, data.length);
					nff = new BoxedValue(sf.index,nff2.code,data);
					nff2.value = nff;
					nff.kind=4;
					nff.payload= textValue;
				}
				break;
			case 9:
				buffer = reader.readPayload();
				if ((iNumber) < regularNumbers.length) {
					refCount = DocUtils.readIntLE(buffer, offset2); offset2+=4;
					nff2 = new CellValue2(refCount);
					regularNumbers[iNumber] = nff2; iNumber++;
					refID = DocUtils.readIntLE(buffer,offset2); offset2+=4;
					nff2.refIndex = symbols.indexAt(refID & 0xFFFFFF);
					nff2.valueType = 5;
					byte[] data = new byte[buffer.length - 18];
					System.arraycopy(buffer, 18, data, 0, data.length);
					nff = new BoxedValue(sf.index,nff2.code,data);
					nff2.value=nff;
					nff.kind=1;
					nff.payload= DocUtils.bytesToDouble(offset2,buffer);
				}
				break;
			// The name is decoded before the capacity check, even when the value is then dropped.
			case 0x03E:
				buffer = reader.readPayload();
				Object nameRef = NameUtil.decodeRef(buffer, 8, symbols.lookup);
				if ((iNumber) < regularNumbers.length) {
					refCount = DocUtils.readIntLE(buffer, offset2); offset2+=4;
					sf2 = new CellValue2(refCount);
					regularNumbers[iNumber] = sf2; iNumber++;
					refID = DocUtils.readIntLE(buffer,offset2); offset2+=4;
					sf2.refIndex = symbols.indexAt(refID & 0xFFFFFF);
					sf2.valueType = 4;
					sf2.value = nameRef;
				}
				break;
			case 0x19A:
				haveMore = false;
				length = reader.readSize();
				reader.skip(length);
				break;
			default:
				length = reader.readSize();
				reader.skip(length);
			}
		}
		// Any margin other than 8 returns null, because the flag word and styles above were not
		// read.
		if (crh.margin != 8)
			return null;
		iElement = 0;
		// When the first-style bit is set and isNumeric is clear, the first group goes to
		// firstStyle; otherwise it goes to secondStyle. Slots that were never filled leave the
		// fields null.
		if (sf.hasFirstStyle && !isNumeric) {
			sf.firstStyle = regularElements[0];
			iElement++;
		}
		sf.secondStyle = regularElements[iElement];
		iNumber = 0;
		// A nonzero valuePosition means slot 0 holds the first value and slot 1 the second.
		if (valuePosition != 0) {
			sf.firstValue = regularNumbers[0];
			iNumber++;
		}
		sf.secondValue = regularNumbers[iNumber];
		return sf;
	}


	/** The 14-byte revision record header at offset (readRecordHeader under the XLSB reader's name). */
	public static ConfigSnapshot readHeader(int offset, byte[] data) {
		return readRecordHeader(offset, data);
	}
}
