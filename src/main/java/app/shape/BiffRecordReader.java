package app.shape;

import app.util.ListUtil;
import app.export2.BinaryUtils;
import app.export2.Codes;
import app.chart2.NameUtil;
import app.io.ByteBuilder;
import app.util.DocUtils;
import app.util.StringUtil;
import java.io.IOException;
import java.util.ArrayList;

public class BiffRecordReader extends BiffWorkbookReader
{
	public int codeEnd;
	public byte[] codeBytes;
	public boolean charsetSet;
	public boolean resolved;
	public int readPos;
	public final int[] fixups = new int[12];
	public int fixupTop = -2;
	public CharsetCodec textCodec = CharsetCodec.forCodePage(1251);
	public final ArrayList<Object> stringTable = new ArrayList<Object>();
	public final ArrayList<Object> externalRefs;

	public BiffRecordReader(Workbook2 document, TextStyle element)
	{
		super(document, element, 7);
		document.settings.getWindow().activeSheet = 0;
		externalRefs = new ArrayList<Object>();
	}

	public final void readTextRecord(SheetShape shape, boolean readText)
	{
		readFontFlags(shape);
		int penEnd = readPenInfo(38, shape);
		DocUtils.readShortLE(penEnd, recordData);
		int pos = penEnd + 2;
		if(shape.getType() == 12)
		{
			pos += 10;
		}
		int type = shape.getType();
		if(type == 11)
		{
			pos += 32;
		} else if(shape.getType() == 19)
		{
			pos += 38;
		} else if(shape.getType() == 17)
		{
			CurveShape scroll = (CurveShape)shape;
			int field = pos + 4;
			scroll.value = DocUtils.readUnsignedShort(field, recordData) & 0xffff;
			field += 2;
			scroll.min = DocUtils.readUnsignedShort(field, recordData) & 0xffff;
			field += 2;
			scroll.max = DocUtils.readUnsignedShort(field, recordData) & 0xffff;
			field += 2;
			scroll.increment = DocUtils.readUnsignedShort(field, recordData) & 0xffff;
			field += 2;
			scroll.page = DocUtils.readUnsignedShort(field, recordData) & 0xffff;
			field += 2;
			scroll.horizontal = (DocUtils.readUnsignedShort(field, recordData) & 0xffff) == 1;
			field += 2;
			scroll.dx = DocUtils.readUnsignedShort(field, recordData) & 0xffff;
			pos = field + 2 + 2;
		} else
		{
			pos += 34;
		}

		int[] is = cursor;
		is[0] = pos;
		byte[] bs = recordData;
		int nameLength = bs[pos] & 0xff;
		String name = readByteLengthString(bs, is);
		int nameEnd = cursor[0];
		if(nameEnd < recordData.length)
		{
			if(!StringUtil.isEmpty(name))
			{
				shape.setText(name);
				int padBase = nameLength + 1;
				nameEnd += padBase <= 4 ? 4 - padBase : padBase % 2;
			} else
			{
				nameEnd++;
			}
		}
		if(nameLength == 0)
		{
			nameEnd -= 2;
		}
		int formulaPos = DocUtils.readShortLE(nameEnd, recordData) + 2 + nameEnd;
		if(shape.getType() != 19)
		{
			if(formulaPos >= (recordLength & 0xffff))
			{
				return;
			}
			short formulaSize = DocUtils.readShortLE(formulaPos, recordData);
			int afterFormula = formulaPos + formulaSize + 2;
			if(formulaSize != 0)
			{
				formulaPos += 2;
				short codeLength = DocUtils.readShortLE(formulaPos, recordData);
				int codeStart = formulaPos + 6;
				byte[] formula = new byte[codeLength + 2];
				ListUtil.copyBytes(recordData, codeStart - 6, 0, formula, 2);
				ListUtil.copyBytes(recordData, codeStart, 2, formula, codeLength);
				byte[] converted = passThrough(formula);
				int convertedLength = converted.length - 2;
				byte[] tokens = new byte[convertedLength];
				ListUtil.copyBytes(converted, 2, 0, tokens, convertedLength);
				shape.linkFormula = tokens;
			}
			formulaPos = afterFormula;
		}
		if(readText)
		{
			short textLength = DocUtils.readShortLE(formulaPos, recordData);
			formulaPos += 2;
			int[] textCursor = cursor;
			textCursor[0] = formulaPos;
			String text = readFixedString(recordData, textCursor, textLength);
			formulaPos = cursor[0];
			shape.getTextFrame().text = text;
			shape.getTextEffects().setFontName("Microsoft YaHei UI");
			shape.getTextEffects().setFontSize(9);
			int shapeType = shape.getType();
			if(shapeType == 11 || shapeType == 12)
			{
				shape.getLayout().setMode(1);
			}
		}
		if(shape.getType() == 12)
		{
			ImageObject option = (ImageObject)shape;
			byte[] data = recordData;
			option.checked = data[formulaPos] != 0;
			if((DocUtils.readShortLE(formulaPos + 2 + 4, data) & 1) == 0)
			{
				shape.setFlipped(true);
			}
		}
	}

	// Copies a token that is followed by a length field and remembers where that length has to be patched.
	public final void pushLengthFixup(boolean wide, ByteBuilder out)
	{
		int length;
		if(wide)
		{
			length = 4;
		} else
		{
			length = 0;
		}
		byte[] bs = codeBytes;
		int start = readPos;
		length++;
		out.append(start, length, bs);
		int lengthPos = readPos += length;
		int top = fixupTop += 2;
		fixups[top] = DocUtils.readShortLE(lengthPos, codeBytes);
		fixups[fixupTop + 1] = out.length;
		out.skip(2);
		readPos += 2;
	}

	public final void convertRef(boolean is3d, boolean isError, ByteBuilder out)
	{
		out.append(codeBytes[readPos]);
		int pos = ++readPos;
		if(is3d)
		{
			short sheetRef = DocUtils.readShortLE(pos, codeBytes);
			if(sheetRef < 0)
			{
				short firstSheet = DocUtils.readShortLE(readPos + 10, codeBytes);
				short lastSheet = DocUtils.readShortLE(readPos + 12, codeBytes);
				out.append(0, 2, DocUtils.intToBytes(workbook.refTable.findOrAddRef(workbook.activeSheetId, firstSheet, lastSheet, true)));
			} else
			{
				out.append(0, 2, DocUtils.intToBytes(Math.abs(sheetRef) - 1));
			}
			readPos += 14;
		}
		if(isError)
		{
			readPos += 3;
			out.skip(4);
		} else
		{
			out.append(codeBytes[readPos]);
			int rowHigh = ++readPos;
			out.append((byte)(codeBytes[rowHigh] & 0xff & 0x3f));
			byte[] bs = codeBytes;
			int flagPos = readPos;
			int flags = bs[flagPos] & 0xff & 0xc0;
			out.append(bs[readPos = flagPos + 1]);
			out.append((byte)flags);
			readPos++;
		}
	}

	@Override
	public final String readChars(int length)
	{
		CharsetCodec codec = this.textCodec;
		byte[] bs = recordData;
		String s = codec.decode(cursor[0], length, bs);
		cursor[0] += length;
		return s;
	}

	public final int readPenInfo(int offset, SheetShape shape)
	{
		byte[] bs = recordData;
		int color = bs[offset] & 0xff;
		int pos = offset + 1;
		int style = bs[pos] & 0xff;
		pos++;
		int weight = bs[pos] & 0xff;
		pos++;
		int flags = bs[pos] & 0xff;
		int end = pos + 1;
		if((flags & 1) != 0)
		{
			return end;
		}
		PackedSettings settings = shape.getWrappingInfo().getSettings();
		if(style == 255)
		{
			settings.setType(1);
			return end;
		}
		settings.setType(2);
		settings.getSolidState().primary.setValue(3, color);
		switch(style)
		{
			case 1:
				settings.setDashStyle(0);
				break;
			case 2:
				settings.setDashStyle(5);
				break;
			case 3:
				settings.setDashStyle(1);
				break;
			case 4:
				settings.setDashStyle(2);
				break;
		}
		double width;
		switch(weight)
		{
			case 0:
				width = 0.25;
				break;
			case 1:
				width = 1.0;
				break;
			case 2:
				width = 2.0;
				break;
			case 3:
				width = 3.0;
				break;
			default:
				return end;
		}
		settings.setWidth(width);
		return end;
	}

	public final int readDrawRecord(SheetShape shape, boolean hasText, boolean hasName, int macroLength)
	{
		readFontFlags(shape);
		int penEnd = readPenInfo(38, shape);
		short flags = DocUtils.readShortLE(penEnd, recordData);
		int type = shape.getType();
		if(type == 2 || type == 6)
		{
			if((flags & 1) != 0)
				shape.properties.pending.apply((short)2);

			if((flags & 2) != 0)
				shape.setFlipped(true);
		}

		int pos = penEnd + 2;
		short textLength;
		if(hasText)
		{
			textLength = DocUtils.readShortLE(pos, recordData);
			pos += 2;
			int field = pos + 2;
			DocUtils.readShortLE(field, recordData);
			field += 2;
			DocUtils.readShortLE(field, recordData);
			field += 2 + 2;
			short alignment = DocUtils.readShortLE(field, recordData);
			field += 2;
			DocUtils.readShortLE(field, recordData);
			pos = field + 2 + 12;
			if(shape.getType() == 6 && (alignment & 0xe) >> 1 == 1)
			{
				DisplaySettings margins = shape.getTextFrame().getFormat();
				margins.widthLow = NameUtil.toUnits(2.88);
				margins.setAutoMargins(false);
				DisplaySettings margins2 = shape.getTextFrame().getFormat();
				margins2.widthHigh = NameUtil.toUnits(0.0);
				margins2.setAutoMargins(false);
			}

			DisplaySettings settings = shape.getTextFrame().getFormat();
			int horizontal = (alignment & 0xe) >> 1;
			switch(horizontal)
			{
				case 1:
					settings.setHorizontalAlignment(7);
					break;
				case 2:
					settings.setHorizontalAlignment(1);
					shape.getTextFrame().getParagraphSettings().setAlignment(1);
					break;
				case 3:
					settings.setHorizontalAlignment(8);
					shape.getTextFrame().getParagraphSettings().setAlignment(8);
					break;
				case 4:
					settings.setHorizontalAlignment(6);
					break;
			}

			int vertical = (alignment & 0x70) >> 4;
			switch(vertical)
			{
				case 1:
					settings.setVerticalAlignment(7);
					break;
				case 2:
					settings.setVerticalAlignment(1);
					break;
				case 3:
					settings.setVerticalAlignment(8);
					break;
				case 4:
					settings.setVerticalAlignment(6);
					break;
			}
		} else
		{
			textLength = 0;
		}
		if(shape.getType() == 9)
		{
			pos += 22;
		}

		if(hasName)
		{
			if(shape.getType() == 5)
			{
				pos += 18;
			}

			int length = recordLength & 0xffff;
			if(pos < length)
			{
				byte[] bs = recordData;
				if((bs[pos] & 0xff) + pos < length)
				{
					short macroSize = DocUtils.readShortLE(pos, bs);
					if(macroSize % 2 + (macroSize + 6) != macroLength)
					{
						int[] is = cursor;
						is[0] = pos;
						byte[] data = recordData;
						int nameLength = data[pos] & 0xff;
						String name = readByteLengthString(data, is);
						pos = cursor[0];
						if(pos < recordData.length)
						{
							if(!StringUtil.isEmpty(name))
							{
								shape.setText(name);
								int padBase = nameLength + 1;
								pos = (padBase <= 4 ? 4 - padBase : padBase % 2) + pos;
							} else
							{
								pos++;
							}
						}
					}
				}
			}
		}

		if(macroLength > 0 && pos + 6 < (recordLength & 0xffff))
		{
			short macroSize = DocUtils.readShortLE(pos, recordData);
			int afterMacro = macroSize + 6 + pos;
			if(macroSize != 0)
			{
				int padBase = macroSize;
				pos = (padBase <= 4 ? 4 - padBase : padBase % 2) + afterMacro;
			} else
			{
				pos = afterMacro + 1;
			}
		}

		if(hasText && pos + textLength < (recordLength & 0xffff))
		{
			int[] is = cursor;
			is[0] = pos;
			String text = readFixedString(recordData, is, textLength);
			pos = cursor[0];
			if(text.length() % 2 != 0)
			{
				pos++;
			}
			shape.getTextFrame().text = text;
			TextDocument doc = shape.getTextFrame();
			PackageNameProvider resolver = new PackageNameProvider(doc);
			int paragraphCount = 0;
			for(int i = 0; i < doc.size(); i++)
			{
				if(doc.getSpan(i).getKind() == 1)
				{
					paragraphCount++;
				}
			}
			for(int i = 1; i < paragraphCount; i++)
			{
				resolver.get(i).setStyle(resolver.get(0).getStyle());
			}

			// formatting runs: start (2), font index (2), reserved (4)
			while(true)
			{
				int next = pos + 8;
				if(next > (recordLength & 0xffff))
				{
					return pos;
				}
				short startIdx = DocUtils.readShortLE(pos, recordData);
				int fontIdx = DocUtils.readShortLE(pos + 2, recordData);
				if(fontIdx > 4)
				{
					fontIdx--;
				}
				pos += 10;
				short endIdx;
				if(pos < (recordLength & 0xffff))
				{
					endIdx = DocUtils.readShortLE(next, recordData);
				} else
				{
					endIdx = startIdx;
				}
				if(startIdx < text.length() && startIdx != endIdx && fontIdx < fonts.size() && fontIdx >= 0)
				{
					if(startIdx == 0 && endIdx - startIdx == text.length())
					{
						shape.getTextEffects().copyFrom(fonts.get(fontIdx), null);
					} else
					{
						TextDocument applyDoc = shape.getTextFrame();
						int runLength = endIdx - startIdx;
						int docLength = applyDoc.getTextLength();
						CellStyle defaultFont = applyDoc.getCurrentStyle();
						CellRecord run;
						found:
						{
							if(startIdx >= docLength)
							{
								run = null;
							} else
							{
								if(startIdx + runLength > docLength)
								{
									runLength = docLength - startIdx;
								}
								if(applyDoc.size() != 1)
								{
									for(int i = 0; i < applyDoc.size(); i++)
									{
										run = applyDoc.getSpan(i);
										if(run.length == runLength && run.start == startIdx)
										{
											break found;
										}
									}
									run = new CellRecord(startIdx, runLength, applyDoc.context);
									boolean inherited = false;
									for(int i = 0; i < applyDoc.size(); i++)
									{
										CellRecord other = applyDoc.getSpan(i);
										int otherStart = other.start;
										if(otherStart <= startIdx && other.length + otherStart >= runLength + startIdx)
										{
											run.getStyle().copyFrom(other.getStyle(), null);
											inherited = true;
										}
									}
									if(!inherited)
									{
										run.getStyle().copyFrom(defaultFont, null);
									}
									run.getStyle().styleFlags = 0;
									applyDoc.addSpan(run);
									if(applyDoc.pendingStart == -1)
									{
										applyDoc.pendingStart = applyDoc.size() - 1;
									}
								} else
								{
									run = applyDoc.applyRange(startIdx, runLength, null, null);
								}
							}
						}
						run.getStyle().copyFrom(fonts.get(fontIdx), null);
					}
				}
				pos = next;
			}
		}
		return pos;
	}

	public final void convertArea(boolean is3d, boolean isError, ByteBuilder out)
	{
		out.append(codeBytes[readPos]);
		int pos = ++readPos;
		if(is3d)
		{
			short sheetRef = DocUtils.readShortLE(pos, codeBytes);
			if(sheetRef < 0)
			{
				short firstSheet = DocUtils.readShortLE(readPos + 10, codeBytes);
				short lastSheet = DocUtils.readShortLE(readPos + 12, codeBytes);
				out.append(0, 2, DocUtils.intToBytes(workbook.refTable.findOrAddRef(workbook.activeSheetId, firstSheet, lastSheet, true)));
			} else
			{
				out.append(0, 2, DocUtils.intToBytes(Math.abs(sheetRef) - 1));
			}
			readPos += 14;
		}
		if(isError)
		{
			readPos += 6;
			out.skip(8);
		} else
		{
			out.append(codeBytes[readPos]);
			int firstRowHigh = ++readPos;
			out.append((byte)(codeBytes[firstRowHigh] & 0xff & 0x3f));
			byte[] bs = codeBytes;
			int firstFlagPos = readPos;
			int firstFlags = bs[firstFlagPos] & 0xff & 0xc0;
			out.append(bs[readPos = firstFlagPos + 1]);
			int lastRowHigh = ++readPos;
			out.append((byte)(codeBytes[lastRowHigh] & 0xff & 0x3f));
			byte[] bs1 = codeBytes;
			int lastFlagPos = readPos;
			int lastFlags = bs1[lastFlagPos] & 0xff & 0xc0;
			out.append(bs1[readPos = lastFlagPos + 1]);
			out.append((byte)firstFlags);
			int lastColumn = ++readPos;
			out.append(codeBytes[lastColumn]);
			out.append((byte)lastFlags);
			readPos++;
		}
	}

	// Rewrites a formula token stream; array constants are collected separately and appended after the tokens.
	@Override
	public final byte[] passThrough(byte[] bs)
	{
		fixupTop = -2;
		codeBytes = bs;
		ByteBuilder out = new ByteBuilder(bs.length);
		out.skip(2);
		ByteBuilder extra = new ByteBuilder(bs.length);
		readPos = 0;
		short codeLength = DocUtils.readShortLE(0, bs);
		int end = codeEnd = (readPos += 2) + codeLength;
		while(readPos < end)
		{
			int start = readPos;
			byte token = bs[start];
			int copyLength = 0;
			boolean lengthToken = false;
			switch(token)
			{
				case 1:
				case 2:
					out.append(start, 5, codeBytes);
					readPos += 5;
					break;
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
					copyLength = 1;
					break;
				case 23:
				{
					out.append(token);
					int[] is = cursor;
					is[0] = readPos + 1;
					String s = readByteLengthString(codeBytes, is);
					readPos = cursor[0];
					out.appendString(s, false);
					break;
				}
				case 24:
				{
					byte next = bs[start + 1];
					if(next == 25)
					{
						copyLength = 14;
					} else if(next == 29)
					{
						copyLength = 6;
					} else
					{
						copyLength = 1;
					}
					break;
				}
				case 25:
				{
					byte next = bs[start + 1];
					if(next == 2 || next == 8)
					{
						readPos = start + 4;
					} else if(next == 4)
					{
						int skip = (DocUtils.readUnsignedShort(start + 2, bs) & 0xffff) * 2 + 6;
						readPos = readPos + skip;
					} else
					{
						copyLength = 4;
					}
					break;
				}
				case 26:
					readPos = start + 11;
					break;
				case 27:
					readPos = start + 5;
					break;
				case 28:
				case 29:
					copyLength = 2;
					break;
				case 30:
					copyLength = 3;
					break;
				case 31:
					copyLength = 9;
					break;
				case 32:
				case 64:
				case 96:
				{
					out.append(start, 8, codeBytes);
					readPos += 8;
					byte[] data = codeBytes;
					int arrayPos = codeEnd;
					int columns = data[arrayPos] & 0xff;
					short rows = DocUtils.readShortLE(arrayPos + 1, data);
					codeEnd += 3;
					if(rows == 0)
					{
						rows = 256;
					}
					extra.append((byte)(columns - 1));
					short lastRow = (short)(rows - 1);
					extra.ensureCapacity(2);
					byte[] buffer = extra.data;
					int length = extra.length;
					buffer[length] = (byte)(lastRow & 0xff);
					extra.length = length + 2;
					buffer[length + 1] = (byte)(lastRow >> 8 & 0xff);
					for(int row = 0; row < rows; row++)
					{
						for(int column = 0; column < columns; column++)
						{
							byte[] values = codeBytes;
							int valuePos = codeEnd;
							byte kind = values[valuePos];
							if(kind != 0 && kind != 1)
							{
								if(kind == 2)
								{
									valuePos++;
									codeEnd = valuePos;
									extra.append(kind);
									int[] is = cursor;
									is[0] = codeEnd;
									String s = readByteLengthString(codeBytes, is);
									codeEnd = cursor[0];
									extra.appendString(s, true);
									continue;
								}
								if(kind != 4 && kind != 16)
								{
									continue;
								}
							}
							extra.append(valuePos, 9, values);
							codeEnd += 9;
						}
					}
					break;
				}
				case 33:
				case 65:
				case 97:
					out.append(start, 3, codeBytes);
					readPos += 3;
					break;
				case 34:
				case 66:
				case 98:
					out.append(start, 4, codeBytes);
					readPos += 4;
					break;
				case 35:
				case 67:
				case 99:
					out.append(start, 3, codeBytes);
					out.skip(2);
					readPos += 15;
					break;
				case 36:
				case 44:
				case 68:
				case 76:
				case 100:
				case 108:
					convertRef(false, false, out);
					break;
				case 37:
				case 45:
				case 69:
				case 77:
				case 101:
				case 109:
					convertArea(false, false, out);
					break;
				case 38:
				case 39:
				case 40:
				case 70:
				case 71:
				case 72:
				case 102:
				case 103:
				case 104:
					pushLengthFixup(true, out);
					lengthToken = true;
					break;
				case 41:
				case 73:
				case 105:
					pushLengthFixup(false, out);
					lengthToken = true;
					break;
				case 42:
				case 74:
				case 106:
					convertRef(false, true, out);
					break;
				case 43:
				case 75:
				case 107:
					convertArea(false, true, out);
					break;
				case 56:
				case 88:
				case 120:
					out.append((byte)(token & 0xff & 0x3f | 0x22));
					out.append(bs[readPos + 1]);
					out.append(bs[readPos + 2]);
					out.append((byte)-128);
					readPos = readPos + 3;
					break;
				case 57:
				case 89:
				case 121:
				{
					out.append(codeBytes[start]);
					byte[] data = codeBytes;
					out.append(0, 2, DocUtils.intToBytes(Math.abs(DocUtils.readShortLE(readPos + 1, data)) - 1));
					byte[] data2 = codeBytes;
					out.append(readPos + 11, 2, data2);
					out.skip(2);
					readPos += 25;
					break;
				}
				case 58:
				case 90:
				case 122:
					convertRef(true, false, out);
					break;
				case 59:
				case 91:
				case 123:
					convertArea(true, false, out);
					break;
				case 60:
				case 92:
				case 124:
					convertRef(true, true, out);
					break;
				case 61:
				case 93:
				case 125:
					convertArea(true, true, out);
					break;
				default:
					readPos = start + 1;
					break;
			}
			if(copyLength != 0)
			{
				byte[] data = codeBytes;
				out.append(readPos, copyLength, data);
				readPos += copyLength;
			}
			int top = fixupTop;
			if(top >= 0 && !lengthToken)
			{
				int consumed = readPos - start + 1;
				int[] is = fixups;
				if((is[top] -= consumed) <= 0)
				{
					top++;
					int lengthAt = is[top];
					System.arraycopy(DocUtils.intToBytes(out.length - lengthAt - 2), 0, out.data, lengthAt, 2);
					fixupTop -= 2;
				}
			}
		}
		System.arraycopy(DocUtils.intToBytes(out.length - 2), 0, out.data, 0, 2);
		int extraLength = extra.length;
		if(extraLength != 0)
		{
			out.append(0, extraLength, extra.data);
		}
		int size = out.length;
		byte[] result = out.data;
		if(size != result.length)
		{
			byte[] trimmed = new byte[size];
			System.arraycopy(result, 0, trimmed, 0, size);
			result = trimmed;
		}
		return result;
	}

	@Override
	public final void finish()
	{
		if(resolved)
			return;
		for(int var1 = 0; var1 < stringTable.size(); ++var1)
		{
			String var2 = (String)stringTable.get(var1);
			if(var2.charAt(0) == '\u0003')
			{
				String name = var2.substring(1);
				Worksheet2 var3 = workbook.getSheetByName(name);
				if(var3 != null)
				{
					CellAddress var4 = workbook.refTable.getEntry(var1);
					var4.lastSheet = var4.firstSheet = var3.sheetIndex;
				}
			}
		}

		for(int var5 = 0; var5 < externalRefs.size(); ++var5)
		{
			int var6 = BinaryUtils.toInt(externalRefs.get(var5));
			DefinedName var7 = workbook.names.getEntryAt(var5);
			if(var7.record.count == 0 && var6 > 0)
			{
				CellAddress var8 = workbook.refTable.getEntry(var6 - 1);
				if(var8 != null)
					var7.record.count = (var8.firstSheet & 0xffff) + 1;
			}
		}

		resolved = true;
	}

	@Override
	public final String readNextString()
	{
		return readByteLengthString(recordData, cursor);
	}

	@Override
	public final void readMergedRanges(BiffStream ctx)
	{
		findFreeSlot();
		readRecordPayload(1, ctx);
		byte[] bs = recordData;
		byte firstByte = bs[0];
		int length = (recordLength & 0xffff) - 1;
		String text = textCodec.decode(1, length, bs);
		stringTable.add(text);

		if("\0".equals(text))
		{
			workbook.refTable.add(0, 65534, 65534);
		}else
		{
			workbook.refTable.add(0, 0, 0);
		}
	}

	@Override
	public final void readRanges(BiffStream stream, PageBreakList rowBreaks, PageBreakList columnBreaks)
	{
		readRecordPayload(2, stream);
		int count = DocUtils.readUnsignedShort(0, recordData);

		for(int i = 0; i < (count & 0xffff) && i < 1024; ++i)
		{
			int position = 0xffff & DocUtils.readUnsignedShort(i * 2 + 2, recordData);
			if(rowBreaks != null)
			{
				rowBreaks.addPageBreak(position, 0, 16383);
			} else
			{
				columnBreaks.addPageBreak(position, 0, 1048575);
			}
		}
	}

	@Override
	public final void readSheetRecords(BiffStream stream)
	{
		super.readSheetRecords(stream);

		for(int var2 = 0; var2 < workbook.names.count(); ++var2)
		{
			DefinedName var3 = workbook.names.getEntryAt(var2);
			int var5 = var3.record.count - 1;
			int var6 = BinaryUtils.toInt(externalRefs.get(var2));
			if(var6 >= 1)
			{
				var5 = var6 - 1;
			}

			if(var5 >= 0 && var5 < stringTable.size())
			{
				String var4 = (String)stringTable.get(var5);
				if(var4.charAt(0) == '\u0003')
				{
					var4 = var4.substring(1);
				}

				Worksheet2 var7 = workbook.getSheetByName(var4);
				if(var7 != null)
				{
					var3.record.count = var7.sheetIndex + 1;
				}
			}
		}
	}

	@Override
	public final void readRecordHeader(BiffStream source) throws IOException
	{
		readRecordPayload(4, source);
		short recordType = DocUtils.readShortLE(4, recordData);
		short flags = DocUtils.readShortLE(8, recordData);
		short col1 = DocUtils.readShortLE(10, recordData);
		short dx1 = DocUtils.readShortLE(12, recordData);
		short row1 = DocUtils.readShortLE(14, recordData);
		short dy1 = DocUtils.readShortLE(16, recordData);
		short col2 = DocUtils.readShortLE(18, recordData);
		short dx2 = DocUtils.readShortLE(20, recordData);
		short row2 = DocUtils.readShortLE(22, recordData);
		short dy2 = DocUtils.readShortLE(24, recordData);
		short macroLength = DocUtils.readShortLE(26, recordData);
		SheetShape shape;
		switch(recordType)
		{
		case 0:
			shape = new GroupShape2(sheet.getDrawing());
			break;
		case 1:
			shape = new ShortRecord(sheet.getDrawing());
			break;
		case 2:
			shape = new RectangleShape(sheet.getDrawing());
			break;
		case 3:
			shape = new OvalShape(sheet.getDrawing());
			break;
		case 4:
			shape = new BoxWrapper(sheet.getDrawing());
			break;
		case 5:
		{
			Chart chart = new Chart(sheet);
			sheet.charts.addChart(chart);
			shape = chart.widgetCopier;
			break;
		}
		case 6:
			shape = new PreviewPage(sheet.getDrawing());
			break;
		case 7:
			shape = new FrameNode(sheet.getDrawing());
			break;
		case 8:
			if(DocUtils.readIntLE(recordData, 50) != 0)
			{
				int storageId = DocUtils.readIntLE(recordData, (recordLength & 0xffff) - 4);
				String storageName = "MBD" + Codes.toHex(storageId);
				if(borderState != null && borderState.root.getEntry(storageName) != null)
				{
					shape = new OleObject(sheet.getDrawing());
					break;
				}
			}
			shape = new ClipEntry(sheet.getDrawing());
			break;
		case 9:
			shape = new SheetShape(sheet.getDrawing(), 9, sheet.getDrawing());
			break;
		case 11:
			shape = new ControlValueNode(sheet.getDrawing());
			break;
		case 12:
			shape = new ImageObject(sheet.getDrawing());
			break;
		case 13:
			shape = new PreviewPage(sheet.getDrawing());
			break;
		case 14:
			shape = new FreeformShape(sheet.getDrawing());
			break;
		case 15:
			shape = new DialogShape(sheet.getDrawing());
			break;
		case 16:
			shape = new SpinnerShape(sheet.getDrawing());
			break;
		case 17:
			shape = new CurveShape(sheet.getDrawing());
			break;
		case 18:
			shape = new ListBoxModel(sheet.getDrawing());
			break;
		case 19:
			shape = new GroupBoxShape(sheet.getDrawing());
			break;
		case 20:
			shape = new SharedStringEntry(sheet.getDrawing());
			break;
		default:
			shape = new SheetShape(sheet.getDrawing(), recordType, sheet.getDrawing());
			break;
		}

		if(shape == null)
			return;

		int shapeType = shape.getType();
		boolean readText = true;
		// drop-downs that sit on the header row of the auto filter are not kept as shapes
		if(shapeType == 20 && sheet.hasAutoFilter())
		{
			CellArea filterRange = sheet.getAutoFilter().range;
			Worksheet4 worksheet = sheet.cellData;
			new CellArea();
			short lastCol;
			if(col1 == 255 && col2 == 0)
				lastCol = 256;
			else
				lastCol = col2;

			int firstRow = filterRange.startRow;
			if(row1 == firstRow && row2 == firstRow + 1 && lastCol - col1 >= 1 && lastCol <= filterRange.endColumn + 1 && col1 >= filterRange.startColumn)
				return;
		}

		shape.setAnchor(2, row1, dy1, col1, dx1, row2, dy2, col2, dx2);
		sheet.getDrawing().addShape(shape);
		if((flags & 16) != 0)
			shape.setVisible(true);

		if((flags & 512) == 0)
			shape.setWordWrap(true);

		if((flags & 1024) != 0 && shape.shapeData != null)
			shape.shapeData.readyFlag = true;

		int withText = 0;
		switch(recordType)
		{
		case 1:
		{
			int pos = readPenInfo(34, shape);
			short arrowFlags = DocUtils.readShortLE(pos, recordData);
			int arrowPos = pos + 2;
			PackedSettings settings = shape.getWrappingInfo().getSettings();
			int widthCode = (arrowFlags & 0xf0) >> 4;
			int arrowWidth;
			if(widthCode == 1)
				arrowWidth = 1;
			else if(widthCode == 2)
				arrowWidth = 2;
			else
				arrowWidth = 0;

			int lengthCode = (arrowFlags & 0xf00) >> 8;
			int arrowLength = 0;
			if(lengthCode == 1)
				arrowLength = 1;
			else if(lengthCode == 2)
				arrowLength = 2;

			switch(arrowFlags & 0xf)
			{
			case 1:
				settings.setEndArrow(5);
				settings.setEndArrowLength(arrowLength);
				settings.setEndArrowWidth(arrowWidth);
				break;
			case 2:
				settings.setEndArrow(1);
				settings.setEndArrowLength(arrowLength);
				settings.setEndArrowWidth(arrowWidth);
				break;
			case 3:
				settings.setStartArrow(5);
				settings.setEndArrow(5);
				settings.setEndArrowLength(arrowLength);
				settings.setEndArrowWidth(arrowWidth);
				settings.setStartArrowLength(arrowLength);
				settings.setStartArrowWidth(arrowWidth);
				break;
			case 4:
				settings.setStartArrow(1);
				settings.setEndArrow(1);
				settings.setEndArrowLength(arrowLength);
				settings.setEndArrowWidth(arrowWidth);
				settings.setStartArrowLength(arrowLength);
				settings.setStartArrowWidth(arrowWidth);
				break;
			}

			int direction = recordData[arrowPos] & 0xff;
			DisplayFlags display;
			switch(direction)
			{
			case 1:
				display = shape.properties.pending;
				display.bits = display.bits & ~0x40 | 0x40;
				break;
			case 2:
				display = shape.properties.pending;
				display.bits = display.bits & ~0x80 | 0x80;
				break;
			case 3:
				display = shape.properties.pending;
				display.bits = display.bits & ~0x40 | 0x40;
				display = shape.properties.pending;
				display.bits = display.bits & ~0x80 | 0x80;
				break;
			}
			break;
		}
		case 6:
		case 7:
		case 14:
			withText = 1;
			// fall through
		case 2:
		case 3:
		case 4:
		case 5:
		case 9:
			readDrawRecord(shape, withText != 0, true, macroLength);
			break;
		case 8:
		{
			int pos = readDrawRecord(shape, false, false, macroLength);
			if(shape.getType() == 8)
			{
				int formulaFlag = DocUtils.readIntLE(recordData, pos + 6);
				DataCollection pictures = sheet.getPictures();
				ClipEntry clip = (ClipEntry)shape;
				pictures.addPicture(clip);
				pos += 16;
				byte[] bs = recordData;
				if(pos < bs.length && (bs[pos] & 0xff) != 0)
				{
					int[] is = cursor;
					is[0] = pos;
					String name = readByteLengthString(bs, is);
					shape.setText(name);
					pos = cursor[0];
					if(!StringUtil.isEmpty(name))
					{
						int padBase = name.length() + 1;
						pos = (padBase <= 4 ? 4 - padBase : padBase % 2) + pos;
					}
				}

				if(formulaFlag != 0 && pos + 2 < (recordLength & 0xffff))
				{
					short codeLength = DocUtils.readShortLE(pos, recordData);
					if(codeLength + 6 + pos <= (recordLength & 0xffff))
					{
						byte[] formula = new byte[codeLength + 2];
						ListUtil.copyBytes(recordData, pos, 0, formula, 2);
						byte[] data = recordData;
						pos += 6;
						ListUtil.copyBytes(data, pos, 2, formula, codeLength);
						byte[] converted = passThrough(formula);
						int payloadLength = converted.length - 2;
						byte[] payload = new byte[payloadLength];
						System.arraycopy(converted, 2, payload, 0, payloadLength);
						clip.linkFormula = payload;
						clip.hasPayload = true;
					}
				}
			} else
			{
				RecordList2 oleObjects = sheet.getOleObjects();
				OleObject ole = (OleObject)shape;
				ListUtil.addTo(ole, oleObjects.items);
				pos += 6;
				DocUtils.readIntLE(recordData, pos);
				int namePos = pos + 6 + 4;
				if(DocUtils.readIntLE(recordData, namePos) != 5)
				{
					byte[] bs = recordData;
					if((bs[namePos] & 0xff) != 0)
					{
						int[] is = cursor;
						is[0] = namePos;
						shape.setText(readByteLengthString(bs, is));
						namePos = cursor[0];
					}
				}

				int progIdPos = namePos + 12;
				if(progIdPos < (recordLength & 0xffff))
				{
					short progIdLength = DocUtils.readShortLE(progIdPos, recordData);
					int progIdStart = progIdPos + 2;
					if(progIdLength != 0 && progIdLength + progIdStart < (recordLength & 0xffff))
					{
						int[] is = cursor;
						is[0] = progIdStart;
						ole.setProgId(readFixedString(recordData, is, progIdLength));
						int progIdEnd = cursor[0];
					}
				}

				ole.objectId = DocUtils.readIntLE(recordData, (recordLength & 0xffff) - 4);
			}

			byte[] header = new byte[2];
			if((source.readShort(header) & 0xffff) != 127)
			{
				source.skip(-2);
				break;
			}

			readRecordPayload(8, source);
			short format = DocUtils.readShortLE(0, recordData);
			DocUtils.readShortLE(2, recordData);
			int size = DocUtils.readIntLE(recordData, 4);
			ByteBuilder imageData;
			int from;
			if(format == 9)
			{
				// wrap the raw 24-bit pixels in a bitmap file header
				size -= 12;
				if(size < 0 || size > Integer.MAX_VALUE - 54)
					throw new SheetStateException(6, "Invalid data!");
				int fileSize = size + 54;
				byte[] bitmapHeader = new byte[54];
				bitmapHeader[0] = 66;
				bitmapHeader[1] = 77;
				System.arraycopy(DocUtils.intToBytes(fileSize), 0, bitmapHeader, 2, 4);
				bitmapHeader[10] = 54;
				bitmapHeader[14] = 40;
				System.arraycopy(recordData, 12, bitmapHeader, 18, 2);
				System.arraycopy(recordData, 14, bitmapHeader, 22, 2);
				bitmapHeader[26] = 1;
				bitmapHeader[28] = 24;
				System.arraycopy(DocUtils.intToBytes(fileSize - 54), 0, bitmapHeader, 34, 4);
				imageData = new ByteBuilder(Math.min(size, recordLength & 0xffff) + 54);
				imageData.append(0, 54, bitmapHeader);
				from = 20;
			} else
			{
				if(format == 2)
				{
					short skipLength = DocUtils.readShortLE(8, recordData);
					if(skipLength < 0)
						throw new SheetStateException(6, "Invalid data!");
					size -= skipLength;
					from = skipLength + 8;
				} else
				{
					from = 8;
				}
				if(size < 0)
					throw new SheetStateException(6, "Invalid data!");
				imageData = new ByteBuilder(Math.min(size, recordLength & 0xffff));
			}

			while(size > 0)
			{
				int chunk = (recordLength & 0xffff) - from;
				if(chunk > size)
					chunk = size;
				if(chunk < 0)
					throw new SheetStateException(6, "Invalid data!");

				imageData.append(from, chunk, recordData);
				size -= chunk;
				if(size > 0)
				{
					source.readShort(header);
					readRecordPayload(0, source);
					from = 0;
				}
			}

			byte[] image = imageData.data;
			if(imageData.length != image.length)
			{
				byte[] trimmed = new byte[imageData.length];
				System.arraycopy(image, 0, trimmed, 0, imageData.length);
				image = trimmed;
			}

			if(shape.getType() == 8)
			{
				((ClipEntry)shape).setImageData(image);
				break;
			}
			OleObject ole = (OleObject)shape;
			if(ole.getImageIndex() != -1)
			{
				int oldIndex = ole.getImageIndex();
				ole.setImageIndex(0);
				ole.container.deleteRow(oldIndex);
			}

			ole.setImageIndex(ole.container.getSheetModel().getCodec().loadImage(null, image) + 1);
			break;
		}
		case 17:
			readText = false;
			// fall through
		case 11:
		case 12:
		case 19:
			readTextRecord(shape, readText);
			break;
		default:
			break;
		}

		if(recordType == 5)
			new TimedAction(this, source, workbook, sheet, ((WidgetCopier)shape).widget).run();
	}

	@Override
	public final void readBof(BiffStream stream)
	{
		readRecordPayload(4, stream);
		try
		{
			short row = DocUtils.readShortLE(0, recordData);
			byte[] bs = recordData;
			int column = bs[2] & 0xff;
			int[] is = cursor;
			is[0] = 4;
			String text = readShortLengthString(bs, is);
			int index = sheet.comments.indexAt(row, column);
			sheet.comments.recordAt(index).getContent().setText(text);
		}catch(Exception e)
		{
		}
	}

	@Override
	public final String readLongString(BiffStream stream)
	{
		readRecordPayload(2, stream);
		int[] is = cursor;
		is[0] = 0;
		return readShortLengthString(recordData, is);
	}

	@Override
	public final FormatCodeRecord readBoundStrings(BiffStream input)
	{
		readRecordPayload(3, input);
		FormatCodeRecord record = new FormatCodeRecord();
		int index = DocUtils.readUnsignedShort(0, recordData);
		int[] is = cursor;
		is[0] = 2;
		record.setText(index, readByteLengthString(recordData, is));
		return record;
	}

	public static void setLineBits(CellStyle2 style, int side, int bits, int styleShift, int colorShift)
	{
		int color = bits >> colorShift & 127;
		BiffWorkbookReader.applyCellFormat(bits >> styleShift & 7, side, style);
		if(color >= 0 && color < 64)
		{
			style.getBorders().getSide(side).state.setValue(3, color);
		} else
		{
			style.getBorders().getSide(side).state.setValue(1, color);
		}
	}

	@Override
	public final int getHeaderSize()
	{
		return 1;
	}

	@Override
	public final String readCleanString(int i, byte[] bArr)
	{
		if((this.recordData[i] & 255) == 0)
		{
			return null;
		}
		int[] is = cursor;
		is[0] = i;
		String s = readByteLengthString(bArr, is);
		return NameTable.normalize(s.charAt(0) == '\u0002' ? s.substring(1) : s);
	}

	@Override
	public final String readString(byte[] fileData)
	{
		int[] is = cursor;
		is[0] = 2;
		return readByteLengthString(fileData, is);
	}

	public final int readFontFlags(SheetShape shape)
	{
		byte[] bs = recordData;
		byte pattern = bs[34];
		int color = bs[35] & 0xff;
		int fillType = bs[36] & 0xff;
		if((bs[37] & 0xff & 1) != 0)
			return 38;
		FillHolder fill = shape.getTextHolder();
		if(fillType == 1)
		{
			fill.switchState(2);
			fill.getSolidState().primary.setValue(3, color);
		}
		return 38;
	}

	@Override
	public final String readByteLengthString(byte[] bs, int[] is)
	{
		int pos = is[0];
		int length = bs[pos] & 0xff;
		int start = pos + 1;
		is[0] = start + length;
		return textCodec.decode(start, length, bs);
	}

	@Override
	public final String readFixedString(byte[] bs, int[] is, int length)
	{
		int start = is[0];
		is[0] = start + length;
		return textCodec.decode(start, length, bs);
	}

	@Override
	public final String readTerminatedString(byte[] bs, int[] is, int length, int terminator)
	{
		int start = is[0];
		for(int i = start + length; i < (recordLength & 0xffff); i++)
		{
			if((bs[i] & 0xff) == terminator)
			{
				length = i - start;
				break;
			}
		}
		return readFixedString(bs, cursor, length);
	}

	@Override
	public final String readNextString(byte[] bs)
	{
		return readByteLengthString(bs, cursor);
	}

	@Override
	public final String readShortLengthString(byte[] bs, int[] is)
	{
		int pos = is[0];
		short length = DocUtils.readShortLE(pos, bs);
		int start = pos + 2;
		is[0] = start + length;
		return textCodec.decode(start, length, bs);
	}

	@Override
	public final void onBlankRecord(int codePage, boolean useDefault)
	{
		if(useDefault)
		{
			if(this.charsetSet)
			{
				return;
			}

			codePage = 1251;
		}

		this.textCodec = CharsetCodec.forCodePage(codePage);
		this.charsetSet = true;
	}

	@Override
	public final void reset()
	{
		externalRefs.add(Integer.valueOf(DocUtils.readUnsignedShort(6, recordData) & 0xffff));
	}

	@Override
	public final void decryptWorkbook(BiffStream stream)
	{
		readRecordPayload(4, stream);
		applyPassword(0, stream);
	}

	@Override
	public final void readFormatRecord(CellStyle2 coords, byte[] rowRecord)
	{
		applyFormat(coords, rowRecord);
		switch(rowRecord[7] & 255 & 3)
		{
			case 1:
				coords.setRotation(255);
				break;
			case 2:
				coords.setRotation(90);
				break;
			case 3:
				coords.setRotation(-90);
				break;
		}

		int var3 = DocUtils.readIntLE(rowRecord, 8);
		coords.fillPattern = var3 >> 16 & 63;
		BiffWorkbookReader.writeCellRef(var3, coords);
		setLineBits(coords, 8, var3, 22, 25);
		int var4 = DocUtils.readIntLE(rowRecord, 12);
		setLineBits(coords, 4, var4, 0, 9);
		setLineBits(coords, 1, var4, 3, 16);
		setLineBits(coords, 2, var4, 6, 23);
		applyLocks(7, coords, rowRecord);
	}

	@Override
	public final void readFormulaString(BiffStream ctx, ExternalReference cache)
	{
		readRecordPayload(0, ctx);
		int[] is = cursor;
		is[0] = 0;
		String var3 = readByteLengthString(recordData, is);
		String formula = var3.startsWith("=") ? var3.substring(1) : var3;
		byte[] bs = recordData;
		cache.text = BiffWorkbookReader.quoteIfNeeded(readCleanString(cursor[0], bs), formula);
	}

	@Override
	public final void readBofPlaceholder(BiffStream stream)
	{
	}

	@Override
	public final void handleRecord(BiffStream stream)
	{
		processRecord(stream);
	}

	@Override
	public final void skipContinues(BiffStream stream)
	{
		int length = (recordLength = stream.readShort(headerBuffer)) & 0xffff;
		if(length < 2)
		{
			throw new SheetStateException(6, "Invalid data!");
		} else
		{
			stream.skip(length);
		}
	}

	@Override
	public final void readChartAxis(BiffStream stream)
	{
		readRecordPayload(0, stream);
	}

	@Override
	public final void readCellRecords(byte[] data, int[] position, int count, ArrayList list)
	{
		int pos = position[0];
		for(int i = 0; i < count; i++)
		{
			CellArea area = new CellArea();
			area.startRow = DocUtils.readUnsignedShort(pos, data) & 0xffff;
			area.endRow = DocUtils.readUnsignedShort(pos + 2, data) & 0xffff;
			area.startColumn = data[pos + 4] & 0xff;
			area.endColumn = data[pos + 5] & 0xff;
			pos += 6;
			ListUtil.addTo(area, list);
		}
		position[0] = pos;
	}

	@Override
	public final void readBoundStringsPlaceholder(BiffStream stream)
	{
		readRecordPayload(0, stream);
	}

	@Override
	public final boolean readContinuedString(int[] position, BiffStream stream, TextHolder style)
	{
		style.text = readByteLengthString(this.recordData, position);
		return true;
	}

	/** BIFF5 has no SUPBOOK: before the first EXTERNSHEET the book gets its internal link (kind 1) at index 0, which the reference entries point at (as FormulaPtgUtil builds a fresh table). */
	private void findFreeSlot()
	{
		if(workbook.externalSheets == null)
		{
			workbook.externalSheets = new SupBookTable(1);
		}
		if(workbook.externalSheets.size() == 0)
		{
			NameTable internal = new NameTable();
			internal.kind = 1;
			workbook.activeSheetId = workbook.externalSheets.size();
			workbook.externalSheets.addAndGetIndex(internal);
		}
	}
}
