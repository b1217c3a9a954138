package app.shape;

import app.io.ByteSource;
import app.util.DocUtils;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * Reads a BIFF8 workbook stream (the "Workbook" stream of an xls compound file) into the workbook: the
 * globals (code page, date system, fonts, number formats, cell formats, shared strings, sheet list,
 * extern sheets) and then each sheet's substream (cells, rows, columns, merged ranges, notes, objects).
 * BiffRecordReader extends it for BIFF5/BIFF7 streams and overrides the hooks whose record layout differs.
 */
public class BiffWorkbookReader
{
	/** The workbook's public side and its sheets. */
	public Workbook2 sheetContext;
	public Workbook3 workbook;
	public TextStyle options;
	/** The BIFF version: 8 for BIFF8, 7 for BIFF5/BIFF7. */
	public int version;
	public int flags;
	/** The compound file the stream came from (embedded objects, pivot caches); may be null. */
	public CompoundFile borderState;
	/** The sheet whose substream is being read; null in the globals. */
	public Worksheet2 sheet;
	public int recordType;
	public byte[] recordData = new byte[0];
	public int recordLength;
	public final byte[] headerBuffer = new byte[2];
	public final int[] cursor = new int[1];
	public boolean decryptionStarted;
	public boolean is1904;
	public final ArrayList<String> sharedStrings = new ArrayList<String>();
	public final ArrayList<CellStyle> fonts = new ArrayList<CellStyle>();
	public final ArrayList<FormatCodeRecord> formats = new ArrayList<FormatCodeRecord>();
	/** The workbook style index of each XF record, by the XF's position. */
	public final ArrayList<Integer> styleIndexes = new ArrayList<Integer>();
	public final ArrayList<Worksheet2> boundSheets = new ArrayList<Worksheet2>();
	public final ArrayList<Integer> boundSheetPositions = new ArrayList<Integer>();
	public int substreamCount;
	/** The sheet of the cell whose FORMULA record asked for a following STRING record. */
	public Cell7 pendingStringCell;
	// RC4 decryption of the record bodies (FILEPASS)
	public byte[] rc4Key;
	public int rc4Block = -1;
	// FILEPASS kind: RC4 CryptoAPI (SHA-1 block keys of keyBytes) rather than RC4 1.1 (MD5, 5 bytes)
	public boolean cryptoApi;
	public int keyBytes = 5;
	public final int[] rc4State = new int[258];
	public long streamPosition;
	public BiffStream stream;

	public BiffWorkbookReader(Workbook2 document, TextStyle options, int version)
	{
		this.sheetContext = document;
		this.workbook = document.sheets;
		this.options = options;
		this.version = version;
	}

	// ---------------------------------------------------------------- the record loop

	public void parseRecords(ByteSource source) throws IOException
	{
		BiffStream in = new BiffStream(source);
		stream = in;
		readRecords(in);
		finish();
	}

	// Reads records until the stream ends.
	public void readRecords(BiffStream in)
	{
		stream = in;
		while(!in.atEnd)
		{
			int type = in.readShort(headerBuffer);
			if(type < 0)
			{
				break;
			}
			recordType = type;
			handleRecord(in);
		}
	}

	public void handleRecord(BiffStream in)
	{
		processRecord(in);
	}

	// Reads the record that follows the type just read and keeps it whole (type, length and body) in
	// recordData, for callers that store records they don't interpret.
	public void handleRecord(int type, BiffStream in)
	{
		recordType = type;
		readRecordPayload(0, in);
		byte[] raw = new byte[recordLength + 4];
		raw[0] = (byte)type;
		raw[1] = (byte)(type >> 8);
		raw[2] = (byte)recordLength;
		raw[3] = (byte)(recordLength >> 8);
		System.arraycopy(recordData, 0, raw, 4, recordLength);
		recordData = raw;
	}

	// Handles the record whose type is in recordType; its length and body are still in the stream.
	public void processRecord(BiffStream in)
	{
		switch(recordType)
		{
			case 0x0809:
			case 0x0409:
			case 0x0209:
			case 0x0009:
				readBofRecord(in);
				break;
			case 0x000A:
				readRecordPayload(0, in);
				sheet = null;
				break;
			case 0x002F:
				decryptWorkbook(in);
				break;
			case 0x0042:
				readRecordPayload(2, in);
				onBlankRecord(DocUtils.readUnsignedShort(0, recordData) & 0xffff, false);
				break;
			case 0x0022:
				readRecordPayload(2, in);
				is1904 = DocUtils.readUnsignedShort(0, recordData) == 1;
				// the workbook's date system, read by its number formats (chart dates)
				this.workbook.book.settings.style.date1904 = is1904;
				break;
			case 0x0085:
				readBoundSheet(in);
				break;
			case 0x0031:
				readFont(in);
				break;
			case 0x041E:
			case 0x001E:
				formats.add(readBoundStrings(in));
				break;
			case 0x00E0:
			case 0x0043:
				readXf(in);
				break;
			case 0x00FC:
				readSharedStrings(in);
				break;
			case 0x0017:
				readMergedRanges(in);
				break;
			case 0x01AE:
				readSupBook(in);
				break;
			case 0x0018:
				readSheetRecords(in);
				break;
			case 0x00FD:
				readLabelSst(in);
				break;
			case 0x0204:
				readLabel(in);
				break;
			case 0x0203:
				readNumber(in);
				break;
			case 0x027E:
				readRk(in);
				break;
			case 0x00BD:
				readMulRk(in);
				break;
			case 0x0201:
				readBlank(in);
				break;
			case 0x00BE:
				readMulBlank(in);
				break;
			case 0x0205:
				readBoolErr(in);
				break;
			case 0x0006:
				readFormula(in);
				break;
			case 0x0207:
			{
				String text = readLongString(in);
				if(pendingStringCell != null)
				{
					pendingStringCell.setValue(text);
				}
				pendingStringCell = null;
				break;
			}
			case 0x0208:
				readRow(in);
				break;
			case 0x007D:
				readColumnInfo(in);
				break;
			case 0x0225:
				readRecordPayload(4, in);
				if(sheet != null)
				{
					sheet.cellData.setDefaultRowHeight((DocUtils.readUnsignedShort(2, recordData) & 0xffff) / 20.0);
				}
				break;
			case 0x001B:
				// HORIZONTALPAGEBREAKS: row breaks
				readRanges(in, sheet != null ? sheet.cellData.sheetRangesA : null, null);
				break;
			case 0x001A:
				// VERTICALPAGEBREAKS: column breaks
				readRanges(in, null, sheet != null ? sheet.cellData.sheetRangesB : null);
				break;
			case 0x00E5:
				readMergedCells(in);
				break;
			case 0x001C:
				readBof(in);
				break;
			case 0x023E:
				readWindow(in);
				break;
			case 0x01B8:
				readRecordPayload(32, in);
				if(sheet != null)
				{
					sheet.hyperlinks.readHyperlink(recordData);
				}
				break;
			case 0x005D:
				try
				{
					readRecordHeader(in);
				} catch(IOException e)
				{
					throw new SheetStateException(6, "Invalid data!");
				}
				break;
			case 0x003C:
				skipContinues(in);
				break;
			case 0x002B:
				readGridFlag(in);
				break;
			case 0x002A:
				readDisplayFlag(in);
				break;
			case 0x00A1:
				readPageSetup(in);
				break;
			case 0x0083:
			case 0x0084:
				// HCENTER, VCENTER: the sheet is centred on the page across or down
				readRecordPayload(2, in);
				if(sheet != null)
				{
					if(recordType == 0x0083)
					{
						sheet.getPageSetup().centerHorizontally = recordData[0] != 0;
					} else
					{
						sheet.getPageSetup().centerVertically = recordData[0] != 0;
					}
				}
				break;
			case 0x0014:
			case 0x0015:
				// HEADER, FOOTER: the text with its &L, &C and &R parts (an empty record: none)
				readRecordPayload(0, in);
				if(sheet != null && recordLength > 0)
				{
					cursor[0] = 0;
					String text = readShortLengthString(recordData, cursor);
					if(recordType == 0x0014)
					{
						sheet.getPageSetup().header = text;
					} else
					{
						sheet.getPageSetup().footer = text;
					}
				}
				break;
			case 0x0026:
			case 0x0027:
			case 0x0028:
			case 0x0029:
				readMargin(in);
				break;
			case 0x0081:
				// WSBOOL: fFitToPage (bit 8) fits the sheet to SETUP's page counts instead of its scale
				readRecordPayload(2, in);
				if(sheet != null)
				{
					sheet.getPageSetup().fitDisabled = (recordData[1] & 1) == 0;
				}
				break;
			default:
				readRecordPayload(0, in);
				break;
		}
	}

	// Reads the length that follows a record's type and then its body into recordData (zero-padded to at
	// least minLength bytes), decrypting it when the workbook is encrypted.
	public void readRecordPayload(int minLength, BiffStream in)
	{
		recordLength = in.readShort(headerBuffer);
		if(recordLength < 0)
		{
			throw new SheetStateException(6, "Invalid data!");
		}
		long position = in.source.getPosition();
		byte[] data = new byte[Math.max(recordLength, minLength)];
		if(recordLength > 0)
		{
			byte[] body = recordLength == data.length ? data : new byte[recordLength];
			in.readFully(body);
			if(body != data)
			{
				System.arraycopy(body, 0, data, 0, recordLength);
			}
			// BOF, FILEPASS and INTERFACEHDR stay plain in an encrypted stream
			if(decryptionStarted && recordType != 0x0809 && recordType != 0x002F && recordType != 0x00E1)
			{
				decrypt(data, recordType == 0x0085 ? 4 : 0, recordLength, position);
			}
		}
		recordData = data;
	}

	// Skips a record that is read by its owner (a CONTINUE that nobody asked for).
	public void skipContinues(BiffStream in)
	{
		readRecordPayload(0, in);
	}

	public int getHeaderSize()
	{
		return 2;
	}

	// ---------------------------------------------------------------- substreams

	public void readBofRecord(BiffStream in)
	{
		long start = in.source.getPosition() - 2;
		readRecordPayload(4, in);
		int type = DocUtils.readUnsignedShort(2, recordData) & 0xffff;
		if(type == 5)
		{
			// the workbook globals: the sheets and names come from the stream, not from the defaults
			if(substreamCount == 0 && boundSheets.isEmpty())
			{
				workbook.clear();
			}
			sheet = null;
			return;
		}
		// a sheet substream: the BOUNDSHEET record whose position is this BOF's, else the next in order
		int index = boundSheetPositions.indexOf(Integer.valueOf((int)start));
		if(index < 0)
		{
			index = substreamCount;
		}
		substreamCount++;
		sheet = index < boundSheets.size() ? boundSheets.get(index) : null;
		if(sheet == null && type == 0x10 && boundSheets.isEmpty())
		{
			// a worksheet stream without workbook globals: its one sheet
			workbook.clear();
			sheet = workbook.getSheet(workbook.addSheet());
			boundSheets.add(sheet);
			boundSheetPositions.add(Integer.valueOf((int)start));
		}
		if(type != 0x10 || sheet == null)
		{
			// charts, macro and dialog sheets are skipped up to their EOF
			skipSubstream(in);
			sheet = null;
		}
	}

	public void readBofPlaceholder(BiffStream in)
	{
		readRecordPayload(0, in);
	}

	/** PRINTGRIDLINES (0x2B): the sheet's gridlines are printed (its page setup). */
	public void readGridFlag(BiffStream in)
	{
		readRecordPayload(1, in);
		if(sheet != null)
		{
			sheet.getPageSetup().printGridlines = recordData[0] != 0;
		}
	}

	/** PRINTHEADERS (0x2A): the row and column headings are printed with the sheet. */
	public void readDisplayFlag(BiffStream in)
	{
		readRecordPayload(1, in);
		if(sheet != null)
		{
			sheet.getPageSetup().printHeadings = recordData[0] != 0;
		}
	}

	public void skipSubstream(BiffStream in)
	{
		int depth = 1;
		while(depth > 0 && !in.atEnd)
		{
			int type = in.readShort(headerBuffer);
			if(type < 0)
			{
				break;
			}
			recordType = type;
			readRecordPayload(0, in);
			if(type == 0x0809)
			{
				depth++;
			} else if(type == 0x000A)
			{
				depth--;
			}
		}
	}

	public void readBoundSheet(BiffStream in)
	{
		readRecordPayload(8, in);
		int position = DocUtils.readIntLE(recordData, 0);
		int state = recordData[4] & 3;
		cursor[0] = 6;
		String name = readNextString(recordData);
		Worksheet2 created = workbook.addSheet(name);
		// 0 visible, 1 hidden, 2 very hidden, as the sheet keeps it
		created.visibility = (byte)state;
		boundSheets.add(created);
		boundSheetPositions.add(Integer.valueOf(position));
	}

	// Called after the last record: nothing more to resolve in BIFF8.
	public void finish()
	{
	}

	// Embedded OLE objects stay in the compound file until a shape asks for them.
	public void loadEmbeddedObjects()
	{
	}

	// ---------------------------------------------------------------- strings

	// Reads count characters at recordData[cursor]: a flag byte (bit 0: two-byte characters) and the
	// characters.
	public String readChars(int count)
	{
		return readFixedString(recordData, cursor, count);
	}

	public String readNextString()
	{
		return readShortLengthString(recordData, cursor);
	}

	// A string with a one-byte length at is[0] (ShortXLUnicodeString).
	public String readByteLengthString(byte[] bs, int[] is)
	{
		int length = bs[is[0]] & 0xff;
		is[0]++;
		return readFixedString(bs, is, length);
	}

	public String readNextString(byte[] bs)
	{
		return readByteLengthString(bs, cursor);
	}

	// A string with a two-byte length at is[0] (XLUnicodeString).
	public String readShortLengthString(byte[] bs, int[] is)
	{
		int length = DocUtils.readUnsignedShort(is[0], bs) & 0xffff;
		is[0] += 2;
		return readFixedString(bs, is, length);
	}

	// length characters at is[0], after their flag byte; is[0] is left after the last character.
	public String readFixedString(byte[] bs, int[] is, int length)
	{
		int pos = is[0];
		if(pos >= bs.length)
		{
			return "";
		}
		boolean wide = (bs[pos] & 1) != 0;
		pos++;
		int byteCount = wide ? length * 2 : length;
		if(pos + byteCount > bs.length)
		{
			byteCount = bs.length - pos;
		}
		String text = wide ? CharsetCodec.unicode().decode(pos, byteCount & ~1, bs) : CharsetCodec.latin1().decode(pos, byteCount, bs);
		is[0] = pos + byteCount;
		return text;
	}

	// At most length characters at is[0], cut at the first terminator character.
	public String readTerminatedString(byte[] bs, int[] is, int length, int terminator)
	{
		String text = readFixedString(bs, is, length);
		int end = text.indexOf((char)terminator);
		return end < 0 ? text : text.substring(0, end);
	}

	// The string that starts at offset 2 of a record (after a two-byte index).
	public String readString(byte[] fileData)
	{
		cursor[0] = 2;
		return readShortLengthString(fileData, cursor);
	}

	// A name at offset i; a leading sheet-name marker is dropped. Null when the length is zero.
	public String readCleanString(int i, byte[] bArr)
	{
		if((bArr[i] & 0xff) == 0)
		{
			return null;
		}
		cursor[0] = i;
		String s = readByteLengthString(bArr, cursor);
		return s.length() > 0 && s.charAt(0) == '\u0002' ? s.substring(1) : s;
	}

	// STRING record: the text result of the formula before it.
	public String readLongString(BiffStream in)
	{
		readRecordPayload(3, in);
		cursor[0] = 0;
		return readShortLengthString(recordData, cursor);
	}

	// FORMAT record: the format's index and its code.
	public FormatCodeRecord readBoundStrings(BiffStream in)
	{
		readRecordPayload(5, in);
		FormatCodeRecord record = new FormatCodeRecord();
		int index = DocUtils.readUnsignedShort(0, recordData) & 0xffff;
		record.setText(index, readString(recordData));
		return record;
	}

	public void readBoundStringsPlaceholder(BiffStream in)
	{
		readRecordPayload(0, in);
	}

	// CODEPAGE: BIFF8 strings carry their own encoding, so only BIFF5 uses it.
	public void onBlankRecord(int codePage, boolean useDefault)
	{
	}

	// SST: the shared strings, which may run on in CONTINUE records.
	public void readSharedStrings(BiffStream in)
	{
		readRecordPayload(8, in);
		int count = DocUtils.readIntLE(recordData, 4);
		int[] position = new int[] {8};
		TextHolder style = new TextHolder();
		for(int i = 0; i < count; i++)
		{
			if(!readContinuedString(position, in, style))
			{
				break;
			}
			sharedStrings.add(style.text);
		}
	}

	// Reads one unicode string at position[0] of recordData; where the record ends inside the string, the
	// next CONTINUE record is read into recordData and the characters go on there (with a new flag byte).
	// Returns false when no string is left.
	public boolean readContinuedString(int[] position, BiffStream in, TextHolder style)
	{
		if(!ensureBytes(position, 3, in))
		{
			return false;
		}
		int pos = position[0];
		int length = DocUtils.readUnsignedShort(pos, recordData) & 0xffff;
		int options = recordData[pos + 2] & 0xff;
		pos += 3;
		int runs = 0;
		int extLength = 0;
		position[0] = pos;
		if((options & 8) != 0)
		{
			ensureBytes(position, 2, in);
			runs = DocUtils.readUnsignedShort(position[0], recordData) & 0xffff;
			position[0] += 2;
		}
		if((options & 4) != 0)
		{
			ensureBytes(position, 4, in);
			extLength = DocUtils.readIntLE(recordData, position[0]);
			position[0] += 4;
		}
		boolean wide = (options & 1) != 0;
		StringBuilder text = new StringBuilder(length);
		while(text.length() < length)
		{
			if(position[0] >= recordLength)
			{
				if(!nextContinue(in))
				{
					break;
				}
				wide = (recordData[0] & 1) != 0;
				position[0] = 1;
			}
			int available = recordLength - position[0];
			int wanted = length - text.length();
			int chars = Math.min(wanted, wide ? available / 2 : available);
			if(chars <= 0)
			{
				position[0] = recordLength;
				continue;
			}
			if(wide)
			{
				text.append(CharsetCodec.unicode().decode(position[0], chars * 2, recordData));
				position[0] += chars * 2;
			} else
			{
				text.append(CharsetCodec.latin1().decode(position[0], chars, recordData));
				position[0] += chars;
			}
		}
		skipBytes(position, runs * 4 + extLength, in);
		style.text = text.toString();
		return true;
	}

	// Makes sure count bytes follow position[0], moving into the next CONTINUE record at the record's end.
	public boolean ensureBytes(int[] position, int count, BiffStream in)
	{
		if(position[0] + count <= recordLength)
		{
			return true;
		}
		if(position[0] < recordLength)
		{
			return false;
		}
		if(!nextContinue(in))
		{
			return false;
		}
		position[0] = 0;
		return count <= recordLength;
	}

	public void skipBytes(int[] position, int count, BiffStream in)
	{
		while(count > 0)
		{
			int available = recordLength - position[0];
			if(count <= available)
			{
				position[0] += count;
				return;
			}
			count -= available;
			if(!nextContinue(in))
			{
				position[0] = recordLength;
				return;
			}
			position[0] = 0;
		}
	}

	// Reads the next record into recordData when it is a CONTINUE; else leaves the stream where it was.
	public boolean nextContinue(BiffStream in)
	{
		if(in.atEnd)
		{
			return false;
		}
		int type = in.readShort(headerBuffer);
		if(type != 0x003C)
		{
			if(type >= 0)
			{
				in.skip(-2);
			}
			return false;
		}
		recordType = type;
		readRecordPayload(0, in);
		return true;
	}

	// ---------------------------------------------------------------- formats

	public void readFont(BiffStream in)
	{
		readRecordPayload(16, in);
		CellStyle font = new CellStyle(workbook);
		byte[] data = recordData;
		font.setSize((DocUtils.readUnsignedShort(0, data) & 0xffff) / 20.0);
		int attributes = DocUtils.readUnsignedShort(2, data) & 0xffff;
		font.setItalic((attributes & 2) != 0);
		font.setStrikeout((attributes & 8) != 0);
		font.setOutline((attributes & 0x10) != 0);
		int color = DocUtils.readUnsignedShort(4, data) & 0xffff;
		font.getColor().setValue(color < 64 ? 3 : 1, color);
		font.setWeight(DocUtils.readUnsignedShort(6, data) & 0xffff);
		font.setEscapement(DocUtils.readUnsignedShort(8, data) & 0xffff);
		font.setUnderline(data[10] & 0xff);
		font.setCharset(data[12] & 0xff);
		cursor[0] = 14;
		font.setName(readByteLengthString(data, cursor));
		fonts.add(font);
		// font index 4 is never written, so the indexes after it are one higher than the positions
		if(fonts.size() == 4)
		{
			fonts.add(font);
		}
	}

	public void readXf(BiffStream in)
	{
		readRecordPayload(20, in);
		CellStyle2 style = new CellStyle2(workbook);
		readFormatRecord(style, recordData);
		styleIndexes.add(Integer.valueOf(workbook.styles.addStyle(style)));
	}

	// XF record (BIFF8): font, number format, protection, alignment, borders and fill.
	public void readFormatRecord(CellStyle2 style, byte[] data)
	{
		applyFormat(style, data);
		int rotation = data[7] & 0xff;
		if(rotation == 255)
		{
			style.setRotation(255);
		} else if(rotation > 90)
		{
			style.setRotation(90 - rotation);
		} else
		{
			style.setRotation(rotation);
		}
		int indentation = data[8] & 0xff;
		style.setIndent(indentation & 0xf);
		style.setShrinkToFit((indentation & 0x10) != 0);
		style.setReadingOrder(indentation >> 6 & 3);
		int borders = DocUtils.readIntLE(data, 10);
		applyCellFormat(borders & 0xf, 1, style);
		applyCellFormat(borders >> 4 & 0xf, 2, style);
		applyCellFormat(borders >> 8 & 0xf, 4, style);
		applyCellFormat(borders >> 12 & 0xf, 8, style);
		setBorderColor(style, 1, borders >> 16 & 0x7f);
		setBorderColor(style, 2, borders >> 23 & 0x7f);
		int more = DocUtils.readIntLE(data, 14);
		setBorderColor(style, 4, more & 0x7f);
		setBorderColor(style, 8, more >> 7 & 0x7f);
		int diagonal = borders >>> 30;
		if(diagonal != 0)
		{
			int diagonalStyle = more >> 21 & 0xf;
			int diagonalColor = more >> 14 & 0x7f;
			// bit 30 the down diagonal (16), bit 31 the up diagonal (32)
			if((diagonal & 1) != 0)
			{
				applyCellFormat(diagonalStyle, 16, style);
				setBorderColor(style, 16, diagonalColor);
			}
			if((diagonal & 2) != 0)
			{
				applyCellFormat(diagonalStyle, 32, style);
				setBorderColor(style, 32, diagonalColor);
			}
		}
		style.fillPattern = more >>> 26 & 0x3f;
		writeCellRef(DocUtils.readUnsignedShort(18, data) & 0xffff, style);
		applyLocks(9, style, data);
	}

	// Bytes 0 to 6 of an XF: font, number format, protection and alignment.
	public void applyFormat(CellStyle2 style, byte[] data)
	{
		int fontIndex = DocUtils.readUnsignedShort(0, data) & 0xffff;
		if(fontIndex < fonts.size())
		{
			style.getFont().copyFrom(fonts.get(fontIndex), null);
		}
		int formatIndex = DocUtils.readUnsignedShort(2, data) & 0xffff;
		style.formatIndex = formatIndex;
		for(int i = 0; i < formats.size(); i++)
		{
			FormatCodeRecord format = formats.get(i);
			if(format.cachedHash == formatIndex)
			{
				style.setNumberFormat(format.text);
				break;
			}
		}
		int protection = DocUtils.readUnsignedShort(4, data) & 0xffff;
		style.setLocked((protection & 1) != 0);
		style.setHidden((protection & 2) != 0);
		style.parentIndex = (protection & 4) != 0 ? -1 : protection >> 4 & 0xfff;
		int alignment = data[6] & 0xff;
		style.setAlignment(alignment & 7);
		style.setWrapText((alignment & 8) != 0);
		style.setVerticalAlignment(alignment >> 4 & 7);
	}

	// The used-attribute bits of an XF (at offset): in a cell XF a set bit means the attribute is its own.
	public void applyLocks(int offset, CellStyle2 style, byte[] data)
	{
		int used = data[offset] & 0xff;
		int own = used >> 2;
		int[] properties = {0, 11, 25, 1, 32, 0};
		for(int bit = 0; bit < 6; bit++)
		{
			if((own & 1 << bit) != 0 && properties[bit] != 0)
			{
				style.markSet(properties[bit]);
			}
		}
	}

	// Sets a border side's line style (0 none ... 13 slanted dash-dot).
	public static void applyCellFormat(int lineStyle, int side, CellStyle2 style)
	{
		MotionState2 border = style.getBorders().getSide(side);
		border.setSign(lineStyle);
		if(lineStyle != 0)
		{
			style.markSet(1);
		}
	}

	public static void setBorderColor(CellStyle2 style, int side, int color)
	{
		style.getBorders().getSide(side).state.setValue(color < 64 ? 3 : 1, color);
	}

	// The fill's pattern colours from an XF's colour bits: foreground in bits 0 to 6, background in 7 to 13.
	public static void writeCellRef(int bits, CellStyle2 style)
	{
		int foreground = bits & 0x7f;
		int background = bits >> 7 & 0x7f;
		style.getForegroundColor().setValue(foreground < 64 ? 3 : 1, foreground);
		style.getBackgroundColor().setValue(background < 64 ? 3 : 1, background);
	}

	// A DXFN block at offset (conditional and table formats): the parts it holds are applied to style.
	// Returns the offset after the block.
	public static int applyParagraphProps(int offset, CellStyle2 style, byte[] data)
	{
		int flags = DocUtils.readIntLE(data, offset);
		int more = DocUtils.readUnsignedShort(offset + 4, data) & 0xffff;
		int pos = offset + 6;
		if((flags & 1 << 25) != 0)
		{
			if((more & 1) != 0)
			{
				int size = DocUtils.readUnsignedShort(pos, data) & 0xffff;
				int[] is = new int[] {pos + 2};
				int length = DocUtils.readUnsignedShort(is[0], data) & 0xffff;
				is[0] += 2;
				boolean wide = (data[is[0]] & 1) != 0;
				String format = wide ? CharsetCodec.unicode().decode(is[0] + 1, length * 2, data) : CharsetCodec.latin1().decode(is[0] + 1, length, data);
				style.setNumberFormat(format);
				pos += size;
			} else
			{
				style.formatIndex = data[pos + 1] & 0xff;
				pos += 2;
			}
		}
		if((flags & 1 << 26) != 0)
		{
			CellStyle font = style.getFont();
			int height = DocUtils.readIntLE(data, pos + 64);
			if(height != -1)
			{
				font.setSize(height / 20.0);
			}
			int posture = DocUtils.readIntLE(data, pos + 68);
			int weight = DocUtils.readUnsignedShort(pos + 72, data) & 0xffff;
			int escapement = DocUtils.readUnsignedShort(pos + 74, data) & 0xffff;
			int underline = data[pos + 76] & 0xff;
			int color = DocUtils.readIntLE(data, pos + 80);
			int modified = DocUtils.readIntLE(data, pos + 88);
			if((modified & 2) == 0)
			{
				font.setItalic((posture & 2) != 0);
			}
			if((modified & 0x80) == 0)
			{
				font.setStrikeout((posture & 0x80) != 0);
			}
			if(weight != 0)
			{
				font.setWeight(weight);
			}
			if(DocUtils.readIntLE(data, pos + 92) == 0)
			{
				font.setEscapement(escapement);
			}
			if(DocUtils.readIntLE(data, pos + 96) == 0)
			{
				font.setUnderline(underline);
			}
			if(color != -1)
			{
				style.setColor(0, color < 64 ? 3 : 1, color, 0.0);
			}
			pos += 118;
		}
		if((flags & 1 << 27) != 0)
		{
			int alignment = data[pos] & 0xff;
			if((flags & 1) == 0)
			{
				style.setAlignment(alignment & 7);
			}
			if((flags & 4) == 0)
			{
				style.setWrapText((alignment & 8) != 0);
			}
			if((flags & 2) == 0)
			{
				style.setVerticalAlignment(alignment >> 4 & 7);
			}
			if((flags & 8) == 0)
			{
				int rotation = data[pos + 1] & 0xff;
				style.setRotation(rotation > 90 && rotation != 255 ? 90 - rotation : rotation);
			}
			if((flags & 0x20) == 0)
			{
				style.setIndent(data[pos + 2] & 0xf);
			}
			pos += 8;
		}
		if((flags & 1 << 28) != 0)
		{
			int borders = DocUtils.readIntLE(data, pos);
			int more2 = DocUtils.readIntLE(data, pos + 4);
			int[] sides = {1, 2, 4, 8};
			int[] nochange = {1 << 10, 1 << 11, 1 << 12, 1 << 13};
			int[] colors = {borders >> 16 & 0x7f, borders >> 23 & 0x7f, more2 & 0x7f, more2 >> 7 & 0x7f};
			for(int i = 0; i < 4; i++)
			{
				if((flags & nochange[i]) == 0)
				{
					applyCellFormat(borders >> i * 4 & 0xf, sides[i], style);
					setBorderColor(style, sides[i], colors[i]);
				}
			}
			pos += 8;
		}
		if((flags & 1 << 29) != 0)
		{
			int pattern = DocUtils.readUnsignedShort(pos, data) & 0xffff;
			int colors = DocUtils.readUnsignedShort(pos + 2, data) & 0xffff;
			if((flags & 1 << 16) == 0)
			{
				style.setFillPattern(pattern >> 10 & 0x3f);
			}
			if((flags & 1 << 17) == 0)
			{
				style.setColor(1, (colors & 0x7f) < 64 ? 3 : 1, colors & 0x7f, 0.0);
			}
			if((flags & 1 << 18) == 0)
			{
				style.setColor(2, (colors >> 7 & 0x7f) < 64 ? 3 : 1, colors >> 7 & 0x7f, 0.0);
			}
			pos += 4;
		}
		if((flags & 1 << 30) != 0)
		{
			int protection = DocUtils.readUnsignedShort(pos, data) & 0xffff;
			if((flags & 1 << 8) == 0)
			{
				style.setLocked((protection & 1) != 0);
			}
			if((flags & 1 << 9) == 0)
			{
				style.setHidden((protection & 2) != 0);
			}
			pos += 2;
		}
		return pos;
	}

	// ---------------------------------------------------------------- names and references

	// EXTERNSHEET: the references' (supbook, first sheet, last sheet) triples.
	public void readMergedRanges(BiffStream in)
	{
		readRecordPayload(2, in);
		int count = DocUtils.readUnsignedShort(0, recordData) & 0xffff;
		for(int i = 0; i < count && 2 + i * 6 + 6 <= recordLength; i++)
		{
			int pos = 2 + i * 6;
			workbook.refTable.add(DocUtils.readUnsignedShort(pos, recordData) & 0xffff,
				DocUtils.readUnsignedShort(pos + 2, recordData) & 0xffff, DocUtils.readUnsignedShort(pos + 4, recordData) & 0xffff);
		}
	}

	// SUPBOOK: a workbook that references point into: this workbook (marker 0x401), the add-in functions
	// (0x3A01), or an external workbook with its path and sheet names.
	public void readSupBook(BiffStream in)
	{
		readRecordPayload(4, in);
		int count = DocUtils.readUnsignedShort(0, recordData) & 0xffff;
		int marker = DocUtils.readUnsignedShort(2, recordData) & 0xffff;
		NameTable link;
		if(marker == 0x0401)
		{
			link = new NameTable(1);
			workbook.activeSheetId = workbook.externalSheets.size();
		} else if(marker == 0x3A01)
		{
			link = new NameTable(2);
		} else
		{
			cursor[0] = 2;
			String path = readShortLengthString(recordData, cursor);
			String[] names = new String[count];
			for(int i = 0; i < count && cursor[0] < recordLength; i++)
			{
				names[i] = readShortLengthString(recordData, cursor);
			}
			link = new NameTable();
			link.setBook(path, names);
		}
		workbook.externalSheets.addAndGetIndex(link);
	}

	// NAME: a defined name (its options, the sheet it belongs to or 0, its text and formula tokens) added to
	// the workbook's names.
	public void readSheetRecords(BiffStream in)
	{
		readRecordPayload(15, in);
		int options = DocUtils.readUnsignedShort(0, recordData) & 0xffff;
		int nameLength = recordData[3] & 0xff;
		int formulaLength = DocUtils.readUnsignedShort(4, recordData) & 0xffff;
		int scope = DocUtils.readUnsignedShort(8, recordData) & 0xffff;
		cursor[0] = 14;
		String name = readFixedString(recordData, cursor, nameLength);
		if((options & 0x20) != 0 && name.length() == 1)
		{
			String builtIn = DefinedName.builtInName((byte)name.charAt(0));
			if(builtIn != null)
			{
				name = builtIn;
			}
		}
		DefinedName entry = new DefinedName(workbook, name, scope);
		entry.record.flags = (byte)options;
		int start = cursor[0];
		int available = Math.max(0, Math.min(formulaLength, recordLength - start));
		byte[] formula = new byte[available + 2];
		formula[0] = (byte)available;
		formula[1] = (byte)(available >> 8);
		System.arraycopy(recordData, start, formula, 2, available);
		byte[] converted = passThrough(formula);
		byte[] tokens = new byte[converted.length - 2];
		System.arraycopy(converted, 2, tokens, 0, tokens.length);
		entry.record.data = tokens;
		entry.record.length = tokens.length;
		workbook.names.addEntry(entry, true);
		reset();
	}

	// Called for each NAME record once its body is in recordData and its name is added.
	public void reset()
	{
	}

	// EXTERNNAME's formula text: the name's text and its quoted owner.
	public void readFormulaString(BiffStream in, ExternalReference cache)
	{
		readRecordPayload(0, in);
	}

	// Quotes a sheet or book name that holds characters other than letters, digits, '_' and '.', and
	// puts it before text with a '!'.
	public static String quoteIfNeeded(String owner, String text)
	{
		if(owner == null || owner.length() == 0)
		{
			return text;
		}
		boolean plain = !Character.isDigit(owner.charAt(0));
		for(int i = 0; i < owner.length() && plain; i++)
		{
			char c = owner.charAt(i);
			plain = Character.isLetterOrDigit(c) || c == '_' || c == '.';
		}
		return (plain ? owner : "'" + owner.replace("'", "''") + "'") + "!" + text;
	}

	// Formula tokens are BIFF8 already.
	public byte[] passThrough(byte[] bs)
	{
		return bs;
	}

	// ---------------------------------------------------------------- cells

	public Cell7 cellAt(int row, int column)
	{
		if(sheet == null)
		{
			return null;
		}
		return sheet.cellData.getCell(row, column, true);
	}

	public void applyStyle(Cell7 cell, int xf)
	{
		if(cell != null && xf >= 0 && xf < styleIndexes.size())
		{
			cell.setStyleIndex(styleIndexes.get(xf).intValue());
		}
	}

	public void readLabelSst(BiffStream in)
	{
		readRecordPayload(10, in);
		int row = DocUtils.readUnsignedShort(0, recordData) & 0xffff;
		int column = DocUtils.readUnsignedShort(2, recordData) & 0xffff;
		int index = DocUtils.readIntLE(recordData, 6);
		Cell7 cell = cellAt(row, column);
		if(cell == null)
		{
			return;
		}
		cell.setValue(index >= 0 && index < sharedStrings.size() ? sharedStrings.get(index) : "");
		applyStyle(cell, DocUtils.readUnsignedShort(4, recordData) & 0xffff);
	}

	public void readLabel(BiffStream in)
	{
		readRecordPayload(8, in);
		int row = DocUtils.readUnsignedShort(0, recordData) & 0xffff;
		int column = DocUtils.readUnsignedShort(2, recordData) & 0xffff;
		Cell7 cell = cellAt(row, column);
		if(cell == null)
		{
			return;
		}
		cursor[0] = 6;
		cell.setValue(readShortLengthString(recordData, cursor));
		applyStyle(cell, DocUtils.readUnsignedShort(4, recordData) & 0xffff);
	}

	public void readNumber(BiffStream in)
	{
		readRecordPayload(14, in);
		int row = DocUtils.readUnsignedShort(0, recordData) & 0xffff;
		int column = DocUtils.readUnsignedShort(2, recordData) & 0xffff;
		Cell7 cell = cellAt(row, column);
		if(cell == null)
		{
			return;
		}
		cell.setValue(Double.valueOf(DocUtils.bytesToDouble(6, recordData)));
		applyStyle(cell, DocUtils.readUnsignedShort(4, recordData) & 0xffff);
	}

	public void readRk(BiffStream in)
	{
		readRecordPayload(10, in);
		int row = DocUtils.readUnsignedShort(0, recordData) & 0xffff;
		int column = DocUtils.readUnsignedShort(2, recordData) & 0xffff;
		Cell7 cell = cellAt(row, column);
		if(cell == null)
		{
			return;
		}
		cell.setValue(Double.valueOf(decodeRk(DocUtils.readIntLE(recordData, 6))));
		applyStyle(cell, DocUtils.readUnsignedShort(4, recordData) & 0xffff);
	}

	public void readMulRk(BiffStream in)
	{
		readRecordPayload(6, in);
		int row = DocUtils.readUnsignedShort(0, recordData) & 0xffff;
		int column = DocUtils.readUnsignedShort(2, recordData) & 0xffff;
		for(int pos = 4; pos + 6 <= recordLength - 2; pos += 6, column++)
		{
			Cell7 cell = cellAt(row, column);
			if(cell == null)
			{
				return;
			}
			cell.setValue(Double.valueOf(decodeRk(DocUtils.readIntLE(recordData, pos + 2))));
			applyStyle(cell, DocUtils.readUnsignedShort(pos, recordData) & 0xffff);
		}
	}

	public void readBlank(BiffStream in)
	{
		readRecordPayload(6, in);
		int xf = DocUtils.readUnsignedShort(4, recordData) & 0xffff;
		if(xf != 15)
		{
			applyStyle(cellAt(DocUtils.readUnsignedShort(0, recordData) & 0xffff, DocUtils.readUnsignedShort(2, recordData) & 0xffff), xf);
		}
	}

	public void readMulBlank(BiffStream in)
	{
		readRecordPayload(6, in);
		int row = DocUtils.readUnsignedShort(0, recordData) & 0xffff;
		int column = DocUtils.readUnsignedShort(2, recordData) & 0xffff;
		for(int pos = 4; pos + 2 <= recordLength - 2; pos += 2, column++)
		{
			int xf = DocUtils.readUnsignedShort(pos, recordData) & 0xffff;
			if(xf != 15)
			{
				applyStyle(cellAt(row, column), xf);
			}
		}
	}

	public void readBoolErr(BiffStream in)
	{
		readRecordPayload(8, in);
		Cell7 cell = cellAt(DocUtils.readUnsignedShort(0, recordData) & 0xffff, DocUtils.readUnsignedShort(2, recordData) & 0xffff);
		if(cell == null)
		{
			return;
		}
		int value = recordData[6] & 0xff;
		if(recordData[7] == 0)
		{
			cell.setValue(Boolean.valueOf(value != 0));
		} else
		{
			cell.setValue(ErrorValue.toDisplayText((byte)value));
		}
		applyStyle(cell, DocUtils.readUnsignedShort(4, recordData) & 0xffff);
	}

	// FORMULA: the cell keeps the formula's tokens (their length, the parsed expression and its extra data, from
	// offset 20) and is calculated when it is read. A member of a shared or array formula or a data table (its
	// expression is tExp 0x01 or tTbl 0x02, pointing at a SHRFMLA, ARRAY or TABLE record this reader does not
	// keep) keeps the cached result instead; a text result follows in a STRING record.
	public void readFormula(BiffStream in)
	{
		readRecordPayload(22, in);
		Cell7 cell = cellAt(DocUtils.readUnsignedShort(0, recordData) & 0xffff, DocUtils.readUnsignedShort(2, recordData) & 0xffff);
		pendingStringCell = null;
		if(cell == null)
		{
			return;
		}
		applyStyle(cell, DocUtils.readUnsignedShort(4, recordData) & 0xffff);
		int first = recordData.length > 22 ? recordData[22] & 0xff : 0;
		if(first != 0x01 && first != 0x02)
		{
			cell.setFormula(java.util.Arrays.copyOfRange(recordData, 20, recordData.length), cell.getStyle());
		} else if((recordData[12] & 0xff) == 0xff && (recordData[13] & 0xff) == 0xff)
		{
			int value = recordData[8] & 0xff;
			switch(recordData[6] & 0xff)
			{
				case 0:
					pendingStringCell = cell;
					break;
				case 1:
					cell.setValue(Boolean.valueOf((value) != 0));
					break;
				case 2:
					cell.setValue(ErrorValue.toDisplayText((byte)value));
					break;
				default:
					cell.setValue("");
					break;
			}
		} else
		{
			cell.setValue(Double.valueOf(DocUtils.bytesToDouble(6, recordData)));
		}
	}

	// An RK number: bit 0 divides by 100, bit 1 marks a 30-bit integer, else the top 30 bits of a double.
	public static double decodeRk(int rk)
	{
		double value;
		if((rk & 2) != 0)
		{
			value = rk >> 2;
		} else
		{
			value = Double.longBitsToDouble(((long)(rk & 0xfffffffc)) << 32);
		}
		return (rk & 1) != 0 ? value / 100.0 : value;
	}

	// ---------------------------------------------------------------- rows, columns, merged cells

	public void readRow(BiffStream in)
	{
		readRecordPayload(16, in);
		if(sheet == null)
		{
			return;
		}
		int row = DocUtils.readUnsignedShort(0, recordData) & 0xffff;
		int height = DocUtils.readUnsignedShort(6, recordData) & 0xffff;
		int options = DocUtils.readIntLE(recordData, 12);
		if((height & 0x8000) == 0 && (options & 0x40) != 0)
		{
			sheet.cellData.setRowHeight((height & 0x7fff) / 20.0, row);
		}
		if((options & 0x20) != 0)
		{
			sheet.cellData.setRowHeight(0.0, row);
		}
	}

	// COLINFO: each column of the range takes the record's width, format, hidden state and outline level.
	public void readColumnInfo(BiffStream in)
	{
		readRecordPayload(12, in);
		if(sheet == null)
		{
			return;
		}
		int first = DocUtils.readUnsignedShort(0, recordData) & 0xffff;
		int last = DocUtils.readUnsignedShort(2, recordData) & 0xffff;
		int xf = DocUtils.readUnsignedShort(6, recordData) & 0xffff;
		IntervalSeries columns = sheet.cellData.getColumnInfos();
		for(int column = first; column <= last && column < 16384; column++)
		{
			Cell6 info = columns.getOrAdd(column);
			info.readRecord(recordData);
			if(info.hasReference() && xf < styleIndexes.size())
			{
				info.xfIndex = styleIndexes.get(xf).intValue();
			}
		}
	}

	public void readMergedCells(BiffStream in)
	{
		readRecordPayload(2, in);
		if(sheet == null)
		{
			return;
		}
		int count = DocUtils.readUnsignedShort(0, recordData) & 0xffff;
		ArrayList<CellArea> areas = new ArrayList<CellArea>();
		cursor[0] = 2;
		readCellRecords(recordData, cursor, Math.min(count, (recordLength - 2) / 8), areas);
		for(CellArea area : areas)
		{
			sheet.cellData.merge(area.startRow, area.startColumn, area.endRow - area.startRow + 1, area.endColumn - area.startColumn + 1);
		}
	}

	// count cell ranges (Ref8: first row, last row, first column, last column) from position[0].
	public void readCellRecords(byte[] data, int[] position, int count, ArrayList list)
	{
		int pos = position[0];
		for(int i = 0; i < count; i++)
		{
			CellArea area = new CellArea();
			area.startRow = DocUtils.readUnsignedShort(pos, data) & 0xffff;
			area.endRow = DocUtils.readUnsignedShort(pos + 2, data) & 0xffff;
			area.startColumn = DocUtils.readUnsignedShort(pos + 4, data) & 0xffff;
			area.endColumn = DocUtils.readUnsignedShort(pos + 6, data) & 0xffff;
			pos += 8;
			list.add(area);
		}
		position[0] = pos;
	}

	// WINDOW2: the sheet window's flags, top-left visible cell, grid line colour and zooms.
	public void readWindow(BiffStream in)
	{
		readRecordPayload(14, in);
		if(sheet == null)
		{
			return;
		}
		CipherSpec view = sheet.getView();
		// WINDOW2's flag 0x2 shows the grid lines; the view's flag 0x2 hides them (isGridlinesHidden).
		view.flags = (DocUtils.readUnsignedShort(0, recordData) & 0xffff) ^ 2;
		view.topRow = DocUtils.readUnsignedShort(2, recordData) & 0xffff;
		view.leftColumn = DocUtils.readUnsignedShort(4, recordData) & 0xffff;
		int gridColor = DocUtils.readUnsignedShort(6, recordData) & 0xffff;
		view.gridColorIndex = gridColor == 64 ? -1 : gridColor;
		if(version >= 8 && recordLength >= 14)
		{
			int pageBreakZoom = DocUtils.readUnsignedShort(10, recordData) & 0xffff;
			int normalZoom = DocUtils.readUnsignedShort(12, recordData) & 0xffff;
			if(pageBreakZoom != 0)
			{
				view.paneValues[1] = pageBreakZoom;
			}
			if(normalZoom != 0)
			{
				view.paneValues[0] = normalZoom;
			}
		}
	}

	// ---------------------------------------------------------------- notes and objects

	// NOTE: the note's text lives in the drawing's text box, so the record itself is only read.
	public void readBof(BiffStream in)
	{
		readRecordPayload(8, in);
	}

	// OBJ: BIFF8 objects come with the drawing records, so the record itself is only read.
	public void readRecordHeader(BiffStream in) throws IOException
	{
		readRecordPayload(0, in);
	}

	public void readChartAxis(BiffStream in)
	{
		readRecordPayload(0, in);
	}

	// ---------------------------------------------------------------- encryption

	// FILEPASS: RC4 encryption (standard, version 1.1) with the workbook's password, or the default one.
	public void decryptWorkbook(BiffStream in)
	{
		readRecordPayload(6, in);
		applyPassword(0, in);
	}

	// Checks the password against the FILEPASS body at offset and starts decrypting the records after it.
	// RC4 (version 1.1: MD5 keys of 40 bits) or RC4 CryptoAPI (versions 2-4.2: SHA-1 keys of keySize bits,
	// a 40-bit key padded to 128): the salt, verifier and verifier hash follow the version (1.1) or the
	// encryption header (CryptoAPI).
	public void applyPassword(int offset, BiffStream in)
	{
		int type = DocUtils.readUnsignedShort(offset, recordData) & 0xffff;
		int major = DocUtils.readUnsignedShort(offset + 2, recordData) & 0xffff;
		cryptoApi = major >= 2 && major <= 4;
		int at = cryptoApi && recordLength >= offset + 34 ? offset + 18 + DocUtils.readIntLE(recordData, offset + 10) : offset + 6;
		int hashSize = cryptoApi ? 20 : 16;
		if(type != 1 || major != 1 && !cryptoApi || recordLength < at + 32 + (cryptoApi ? 4 : 0) + hashSize)
		{
			throw new SheetStateException(6, "This encryption is not supported.");
		}
		byte[] salt = new byte[16];
		System.arraycopy(recordData, at, salt, 0, 16);
		byte[] check = new byte[16 + hashSize];
		System.arraycopy(recordData, at + 16, check, 0, 16);
		System.arraycopy(recordData, at + 32 + (cryptoApi ? 4 : 0), check, 16, hashSize);
		String given = sheetContext.settings != null ? sheetContext.settings.password : null;
		String password = given != null ? given : "VelvetSweatshop";
		int keyBits = cryptoApi ? DocUtils.readIntLE(recordData, offset + 30) : 40;
		keyBytes = keyBits == 0 || keyBits == 40 ? 5 : keyBits / 8;
		try
		{
			if(cryptoApi)
			{
				MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
				sha1.update(salt);
				rc4Key = sha1.digest(CharsetCodec.unicode().encode(password));
			} else
			{
				rc4Key = deriveKey(password, salt);
			}
			rc4Block = -1;
			initBlock(0);
			rc4(check, 0, check.length);
			MessageDigest digest = MessageDigest.getInstance(cryptoApi ? "SHA-1" : "MD5");
			digest.update(check, 0, 16);
			byte[] hash = digest.digest();
			for(int i = 0; i < hashSize; i++)
			{
				if(hash[i] != check[16 + i])
				{
					throw new SheetStateException(8, given == null ? "Please provide password for the Workbook file." : "Invalid password.");
				}
			}
		} catch(java.security.NoSuchAlgorithmException e)
		{
			throw new SheetStateException(6, e.getMessage());
		}
		rc4Block = -1;
		decryptionStarted = true;
	}

	public static byte[] deriveKey(String password, byte[] salt)
	{
		try
		{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] passwordBytes = CharsetCodec.unicode().encode(password);
			byte[] first = md5.digest(passwordBytes);
			md5.reset();
			for(int i = 0; i < 16; i++)
			{
				md5.update(first, 0, 5);
				md5.update(salt, 0, 16);
			}
			byte[] key = new byte[5];
			System.arraycopy(md5.digest(), 0, key, 0, 5);
			return key;
		} catch(java.security.NoSuchAlgorithmException e)
		{
			throw new SheetStateException(6, "MD5 is not available.");
		}
	}

	// Decrypts the bytes of data from offset to length; position is the stream offset of data[0], which
	// also counts the bytes before offset. The key stream is indexed by the stream offset and starts again
	// at every 1024-byte block.
	public void decrypt(byte[] data, int offset, int length, long position)
	{
		byte[] one = new byte[1];
		for(int k = 0; k < length; k++)
		{
			long p = position + k;
			int block = (int)(p / 1024);
			if(block != rc4Block || p < streamPosition)
			{
				initBlock(block);
				streamPosition = (long)block * 1024;
			}
			while(streamPosition < p)
			{
				rc4(one, 0, 1);
				streamPosition++;
			}
			if(k >= offset)
			{
				rc4(data, k, 1);
			} else
			{
				rc4(one, 0, 1);
			}
			streamPosition++;
		}
	}

	public void initBlock(int block)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance(cryptoApi ? "SHA-1" : "MD5");
			md.update(rc4Key, 0, cryptoApi ? rc4Key.length : 5);
			md.update(new byte[] {(byte)block, (byte)(block >> 8), (byte)(block >> 16), (byte)(block >> 24)});
			byte[] key = md.digest();
			if(cryptoApi)
			{
				// keyBytes of the hash; a 40-bit key is padded with zeros to 128 bits
				key = java.util.Arrays.copyOf(java.util.Arrays.copyOf(key, keyBytes), keyBytes == 5 ? 16 : keyBytes);
			}
			int[] s = rc4State;
			for(int i = 0; i < 256; i++)
			{
				s[i] = i;
			}
			int j = 0;
			for(int i = 0; i < 256; i++)
			{
				j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
				int t = s[i];
				s[i] = s[j];
				s[j] = t;
			}
			s[256] = 0;
			s[257] = 0;
			rc4Block = block;
		} catch(java.security.NoSuchAlgorithmException e)
		{
			throw new SheetStateException(6, "MD5 is not available.");
		}
	}

	public void rc4(byte[] data, int offset, int length)
	{
		int[] s = rc4State;
		int i = s[256];
		int j = s[257];
		for(int k = 0; k < length; k++)
		{
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			data[offset + k] ^= (byte)s[(s[i] + s[j]) & 0xff];
		}
		s[256] = i;
		s[257] = j;
	}

	// ---------------------------------------------------------------- document properties

	// The summary information streams are left in the compound file, which is kept as the workbook's
	// revision part and written back unchanged.
	public static void readSummaryAndLinks(CompoundFile compoundFile, Workbook3 workbook)
	{
	}

	// HORIZONTALPAGEBREAKS / VERTICALPAGEBREAKS (BIFF8): a count, then per break its row (column) and
	// the column (row) span it covers. Row breaks go to rowBreaks when given, else column breaks to
	// columnBreaks; with neither (no current sheet) the record is skipped.
	public void readRanges(BiffStream in, PageBreakList rowBreaks, PageBreakList columnBreaks)
	{
		readRecordPayload(2, in);
		int count = DocUtils.readUnsignedShort(0, recordData) & 0xffff;
		for(int i = 0; i < count && i < 1024 && 2 + i * 6 + 6 <= recordLength; i++)
		{
			int pos = 2 + i * 6;
			int position = DocUtils.readUnsignedShort(pos, recordData) & 0xffff;
			int first = DocUtils.readUnsignedShort(pos + 2, recordData) & 0xffff;
			int last = DocUtils.readUnsignedShort(pos + 4, recordData) & 0xffff;
			if(rowBreaks != null)
			{
				rowBreaks.addPageBreak(position, first, last);
			} else if(columnBreaks != null)
			{
				columnBreaks.addPageBreak(position, first, last);
			}
		}
	}

	/**
	 * SETUP (0xA1): paper size, scale, first page number, fit width and height, then the flags
	 * (bit 0 over then down, bit 1 portrait, bit 2 the paper, scale and orientation are not set,
	 * bit 7 the first page number is used).
	 */
	public void readPageSetup(BiffStream in)
	{
		readRecordPayload(34, in);
		if(sheet == null)
		{
			return;
		}
		Info setup = sheet.getPageSetup();
		int flags = DocUtils.readUnsignedShort(10, recordData) & 0xffff;
		setup.pageOrder = flags & 1;
		setup.fitWidth = DocUtils.readUnsignedShort(6, recordData) & 0xffff;
		setup.fitHeight = DocUtils.readUnsignedShort(8, recordData) & 0xffff;
		if((flags & 4) == 0)
		{
			setup.setPaperSize(DocUtils.readUnsignedShort(0, recordData) & 0xffff);
			setup.setZoom(DocUtils.readUnsignedShort(2, recordData) & 0xffff);
			setup.setOrientation((flags & 2) != 0 ? 0 : 1);
		}
		if((flags & 0x80) != 0)
		{
			setup.setFirstPageNumber((short)DocUtils.readUnsignedShort(4, recordData));
		}
	}

	/** LEFTMARGIN, RIGHTMARGIN, TOPMARGIN, BOTTOMMARGIN (0x26 to 0x29): the margin in inches. */
	public void readMargin(BiffStream in)
	{
		int type = recordType;
		readRecordPayload(8, in);
		if(sheet == null)
		{
			return;
		}
		Info setup = sheet.getPageSetup();
		double inches = DocUtils.readDouble(0, recordData);
		setup.marginsChanged = true;
		if(type == 0x0026)
		{
			setup.leftMargin = inches;
		} else if(type == 0x0027)
		{
			setup.rightMargin = inches;
		} else if(type == 0x0028)
		{
			setup.topMargin = inches;
		} else
		{
			setup.bottomMargin = inches;
		}
	}
}
