/*
 * Reads and patches the token bytes of a formula in a layout where rows are 4-byte and columns
 * 2-byte little-endian values. Two positions move through one byte array: pos walks the token
 * stream, and cursor walks the extra data after it, which holds constants and array contents.
 * setArray must run first to place pos, cursor and end. Methods that read or write a token advance
 * pos by that token's width, and several is… methods simply skip a fixed width and return true.
 * Relative references are shifted by the two high bits of each column short, with rows wrapping at
 * 1048575 and columns at 16383.
 */
package app.shape;

import errors.ErrorCodes;
import app.export2.BinaryUtils;
import app.pdf.DrawingUtils;
import app.util.DocUtils;

public final class ExtendedFormulaReader extends FormulaTokenReader
{
	@Override
	public final BaseValue getSheet()
	{
		byte[] bytes = this.data;
		int offset = this.cursor;
		// The tag byte at cursor picks the constant. Tag 0 is an 8-byte double (9 bytes consumed),
		// tag 1 a length-prefixed string, tag 2 a boolean byte (2 bytes) and tag 4 an error code
		// byte (5 bytes consumed). Any other tag throws SheetStateException with code 5 and leaves
		// cursor unmoved.
		byte tag = bytes[offset];
		if(tag != 0)
		{
			if(tag != 1)
			{
				if(tag != 2)
				{
					if(tag == 4)
					{
						this.cursor = offset + 5;
						return ErrorValue.fromCode(bytes[offset + 1]);
					}
					else
					{
						StringBuilder message = DrawingUtils.newBuilder("Unrecognized token in additional data: ");
						int code = this.data[this.cursor] & 255;
						throw new SheetStateException(5, message.append(code).toString());
					}
				}
				else
				{
					this.cursor += 2;
					boolean flag;
					if(bytes[offset + 1] != 0)
					{
						flag = true;
					}
					else
					{
						flag = false;
					}

					BoolValue value;
					if(flag)
					{
						value = BoolValue.TRUE;
					}
					else
					{
						value = BoolValue.FALSE;
					}

					return value;
				}
			}
			else
			{
				// The cursor steps over the tag first, because toFormula reads the length from
				// cursor.
				this.cursor = offset + 1;
				return new TextValue(this.toFormula(true));
			}
		}
		else
		{
			this.cursor = offset + 9;
			return new NumberValue(DocUtils.bytesToDouble(offset + 1, bytes));
		}
	}

	@Override
	public final AreaRef getRefOp(FormulaToken2 token)
	{
		byte[] bytes = this.data;
		int start = this.pos;
		// Token layout at pos: an op byte, a 2-byte sheet index at +1, a 4-byte row at +3 and a
		// 2-byte column at +7, 9 bytes in all.
		int sheetIndex = DocUtils.readUnsignedShort(start + 1, bytes) & '\uffff';
		int row = DocUtils.readIntLE(this.data, start + 3);
		short column = DocUtils.readShortLE(start + 7, this.data);
		if(token.dirty)
		{
			// bit 15 marks a relative row, bit 14 a relative column; both wrap at the sheet limits
			if((column & '耀') != 0)
			{
				// Example: stored row 1048570 with token.row 10 gives 1048580, which wraps to
				// 1048580 - 1 - 1048575 = 4.
				row += token.row;
				if(row > 1048575)
				{
					row = row - 1 - 1048575;
				}
			}

			if((column & '䀀') != 0)
			{
				// Example: a column part of 16380 plus 5 is 16385, which wraps to 1. The mask on
				// the next write keeps the two flag bits.
				int shifted = (column & 16383) + token.column;
				if(shifted > 16383)
				{
					shifted = shifted - 1 - 16383;
				}

				column = (short)(column & '쀀' | shifted);
			}
		}

		this.pos += 9;
		AreaRef ref;
		// A token whose size() is 3 turns its sheet index into a sheet through the token's lookup
		// table. Any other size keeps the raw index in an IndexedRef.
		if(token.size() != 3)
		{
			ref = new AreaRef.IndexedRef(sheetIndex, row, column);
		}
		else
		{
			CellAddress sheet = token.getSheetLookup().refTable.getRef(sheetIndex);
			ref = new AreaRef.AnchoredArea(sheet, row, column);
		}

		return ref;
	}

	@Override
	public final AreaRef.Area getRefOpType(FormulaToken2 token)
	{
		byte[] bytes = this.data;
		int start = this.pos;
		// Area layout: op byte, 2-byte sheet index, first and last row at +3 and +7, first and
		// last column at +11 and +13, 15 bytes in all. Each row's relative flag sits in the
		// matching column short.
		int sheetIndex = DocUtils.readUnsignedShort(start + 1, bytes) & '\uffff';
		int firstRow = DocUtils.readIntLE(this.data, start + 3);
		int lastRow = DocUtils.readIntLE(this.data, start + 7);
		short firstColumn = DocUtils.readShortLE(start + 11, this.data);
		short lastColumn = DocUtils.readShortLE(start + 13, this.data);
		if(token.dirty)
		{
			if((firstColumn & '耀') != 0)
			{
				firstRow += token.row;
				if(firstRow > 1048575)
				{
					firstRow = firstRow - 1 - 1048575;
				}
			}

			if((firstColumn & '䀀') != 0)
			{
				int shifted = (firstColumn & 16383) + token.column;
				if(shifted > 16383)
				{
					shifted = shifted - 1 - 16383;
				}

				firstColumn = (short)(firstColumn & '쀀' | shifted);
			}

			if((lastColumn & '耀') != 0)
			{
				lastRow += token.row;
				if(lastRow > 1048575)
				{
					lastRow = lastRow - 1 - 1048575;
				}
			}

			if((lastColumn & '䀀') != 0)
			{
				int shifted = (lastColumn & 16383) + token.column;
				if(shifted > 16383)
				{
					shifted = shifted - 1 - 16383;
				}

				lastColumn = (short)(lastColumn & '쀀' | shifted);
			}
		}

		this.pos += 15;
		if(token.size() != 3)
		{
			return new AreaRef.IndexedArea(sheetIndex, firstRow, firstColumn, lastRow, lastColumn);
		}
		else
		{
			CellAddress sheet = token.getSheetLookup().refTable.getRef(sheetIndex);
			return AreaRef.createBounded(sheet, firstRow, firstColumn, lastRow, lastColumn);
		}
	}

	@Override
	public final void setValue(AreaRef ref)
	{
		byte[] bytes = this.data;
		// Writes a 6-byte body at pos, a 4-byte row then a 2-byte column, with no op byte in
		// front.
		BinaryUtils.writeInt(this.pos, ref.firstRow, bytes);
		bytes = this.data;
		BinaryUtils.writeShort(this.pos + 4, (short)ref.firstColumn, bytes);
		this.pos = this.pos + 6;
	}

	@Override
	public final void setValueType(AreaRef ref)
	{
		byte[] bytes = this.data;
		// Area body order is first row, last row, first column, last column, 12 bytes in all.
		BinaryUtils.writeInt(this.pos, ref.firstRow, bytes);
		bytes = this.data;
		BinaryUtils.writeInt(this.pos + 4, ref.getLastRow(), bytes);
		bytes = this.data;
		BinaryUtils.writeShort(this.pos + 8, (short)ref.firstColumn, bytes);
		bytes = this.data;
		BinaryUtils.writeShort(this.pos + 10, (short)ref.getLastColumn(), bytes);
		this.pos = this.pos + 12;
	}

	@Override
	public final boolean isActive()
	{
		// Reads a row count and a column count from cursor, then skips rows × columns constants
		// with the same tags as getSheet. Text entries pass through setFlag(true) to jump over
		// their characters.
		int rows = DocUtils.readIntLE(this.data, this.cursor);
		int offset = this.cursor + 4;
		this.cursor = offset;
		int columns = DocUtils.readIntLE(this.data, offset);
		this.cursor += 4;

		for(int rowIndex = 0; rowIndex < rows; ++rowIndex)
		{
			for(int columnIndex = 0; columnIndex < columns; ++columnIndex)
			{
				byte[] bytes = this.data;
				int current = this.cursor;
				byte tag = bytes[current];
				if(tag != 0)
				{
					if(tag != 1)
					{
						if(tag != 2)
						{
							if(tag == 4)
							{
								this.cursor = current + 5;
							}
							else
							{
								int code = ErrorCodes.value;
							}
						}
						else
						{
							this.cursor = current + 2;
						}
					}
					else
					{
						this.cursor = current + 1;
						this.setFlag(true);
					}
				}
				else
				{
					this.cursor = current + 9;
				}
			}
		}

		// The token itself takes 15 bytes of the token stream, however much cursor data the array
		// used.
		this.pos += 15;
		return true;
	}

	@Override
	public final byte peekOp()
	{
		// pos + 9 is the high byte of the first column in a 12-byte area body, so its relative
		// flags can be inspected without moving pos. setRefs tests the same byte.
		return this.data[this.pos + 9];
	}

	@Override
	public final boolean isEmbedded()
	{
		this.pos += 7;
		return true;
	}

	@Override
	public final boolean isBuffered()
	{
		this.pos += 7;
		return true;
	}

	@Override
	public final byte peekSize()
	{
		// pos + 11 is the high byte of the last column in the same 12-byte body.
		return this.data[this.pos + 11];
	}

	@Override
	public final void setRefs(int rowDelta, int columnDelta)
	{
		byte[] bytes;
		int offset;
		// Moves the relative parts of an area body back by the deltas and wraps through the masks.
		// For example, row 3 with rowDelta 5 becomes (3 - 5) & 1048575 = 1048574. Absolute parts
		// and zero deltas leave the bytes untouched, and the column write keeps the two flag bits.
		if(rowDelta != 0)
		{
			bytes = this.data;
			offset = this.pos;
			if((bytes[offset + 9] & 255 & 128) != 0)
			{
				BinaryUtils.writeInt(offset, DocUtils.readIntLE(bytes, offset) - rowDelta & 1048575, bytes);
			}

			bytes = this.data;
			offset = this.pos;
			if((bytes[offset + 11] & 255 & 128) != 0)
			{
				BinaryUtils.writeInt(offset + 4, DocUtils.readIntLE(bytes, offset + 4) - rowDelta & 1048575, bytes);
			}
		}

		if(columnDelta != 0)
		{
			bytes = this.data;
			offset = this.pos;
			if((bytes[offset + 9] & 255 & 64) != 0)
			{
				BinaryUtils.writeShort(offset + 8, (short)((DocUtils.readShortLE(offset + 8, bytes) & 16383) - columnDelta & 16383 | (this.data[this.pos + 9] & 255 & 192) << 8), bytes);
			}

			bytes = this.data;
			offset = this.pos;
			if((bytes[offset + 11] & 255 & 64) != 0)
			{
				BinaryUtils.writeShort(offset + 10, (short)((DocUtils.readShortLE(offset + 10, bytes) & 16383) - columnDelta & 16383 | (this.data[this.pos + 11] & 255 & 192) << 8), bytes);
			}
		}

		this.pos += 12;
	}

	@Override
	public final AreaRef getArrayValue()
	{
		// Reads a 7-byte token: op byte, 4-byte row, 2-byte column. After the advance, pos - 6 and
		// pos - 2 address the row and the column. No relative shift is applied.
		this.pos += 7;
		int row = DocUtils.readIntLE(this.data, this.pos - 6);
		byte[] bytes = this.data;
		int end = this.pos;
		return new AreaRef(row, DocUtils.readShortLE(end - 2, bytes));
	}

	@Override
	public final AreaRef getArrayOrRef()
	{
		this.pos += 7;
		int row = DocUtils.readIntLE(this.data, this.pos - 6);
		byte[] bytes = this.data;
		int end = this.pos;
		return new AreaRef(row, DocUtils.readShortLE(end - 2, bytes));
	}

	@Override
	public final AreaRef.Area getArrayOrRefType()
	{
		// Reads a 13-byte area token: op byte, two rows, two columns, taken as stored.
		int firstRow = DocUtils.readIntLE(this.data, this.pos + 1);
		int lastRow = DocUtils.readIntLE(this.data, this.pos + 5);
		byte[] bytes = this.data;
		short firstColumn = DocUtils.readShortLE(this.pos + 9, bytes);
		short lastColumn = DocUtils.readShortLE(this.pos + 11, this.data);
		this.pos += 13;
		return new AreaRef.Area(firstRow, firstColumn, lastRow, lastColumn);
	}

	@Override
	public final void skipAll()
	{
		this.pos += 15;
	}

	@Override
	public final long readLong()
	{
		// Two little-endian ints from cursor form the long, with the first one as the upper half;
		// cursor advances by 8.
		byte[] bytes = this.data;
		int offset = this.cursor;
		long high;
		this.cursor = offset + 4;
		high = 0L | (long)DocUtils.readIntLE(bytes, offset);
		offset = this.cursor;
		this.cursor = offset + 4;
		return high << 32 | (long)DocUtils.readIntLE(this.data, offset);
	}

	@Override
	public final int getRefCount()
	{
		// The byte just after the op, read as unsigned.
		return this.data[this.pos + 1] & 255 & 255;
	}

	@Override
	public final boolean isUnlinked()
	{
		// Skips a 15-byte token, then one more reference pair through skipRefPair when useSkip is
		// set. isQueued and isSelected do the same for 9-byte tokens.
		this.pos += 15;
		if(this.useSkip)
		{
			this.skipRefPair();
		}

		return true;
	}

	@Override
	public final String toFormula(boolean fromCursor)
	{
		int offset;
		if(fromCursor)
		{
			offset = this.cursor;
		}
		else
		{
			offset = this.pos;
		}

		// A 16-bit count of 2-byte characters comes before the text, so a count of 3 decodes 6
		// bytes and moves the chosen position 8 bytes on. fromCursor selects cursor or pos as both
		// the source and the position that advances.
		int length = DocUtils.readUnsignedShort(offset, this.data) & '\uffff';
		CharsetCodec codec = CharsetCodec.unicode();
		byte[] bytes = this.data;
		int byteLength = length << 1;
		offset += 2;
		String text = codec.decode(offset, byteLength, bytes);
		if(fromCursor)
		{
			int start = this.cursor;
			int next = start + byteLength;
			this.cursor = next;
			this.cursor = next + 2;
		}
		else
		{
			int start = this.pos;
			int next = start + byteLength;
			this.pos = next;
			this.pos = next + 2;
		}

		return text;
	}

	@Override
	public final boolean isQueued()
	{
		this.pos += 9;
		if(this.useSkip)
		{
			this.skipRefPair();
		}

		return true;
	}

	@Override
	public final AreaRef getRefArray(int rowDelta, int columnDelta)
	{
		byte[] bytes = this.data;
		int offset = this.pos;
		int storedRow = DocUtils.readIntLE(bytes, offset + 1);
		bytes = this.data;
		offset += 5;
		short storedColumn = DocUtils.readShortLE(offset, bytes);
		int row = storedRow;
		short column = storedColumn;
		// These shifts are masked instead of compared, so they also wrap below zero: row 1048575
		// plus 1 becomes 0, and column 0 minus 1 becomes 16383. Relative parts are adjusted with
		// no dirty check.
		if((storedColumn & '耀') != 0)
		{
			row = storedRow + rowDelta & 1048575;
		}

		if((column & '䀀') != 0)
		{
			column = (short)(column & '쀀' | (column & 16383) + columnDelta & 16383);
		}

		this.pos += 7;
		return new AreaRef(row, column);
	}

	@Override
	public final AreaRef.Area getRefArrayType(int rowDelta, int columnDelta)
	{
		int firstRow = DocUtils.readIntLE(this.data, this.pos + 1);
		int lastRow = DocUtils.readIntLE(this.data, this.pos + 5);
		short firstColumn = DocUtils.readShortLE(this.pos + 9, this.data);
		short lastColumn = DocUtils.readShortLE(this.pos + 11, this.data);
		// Uses the same subtract-and-wrap rule as getRefOpType, but always, without getRefOpType's
		// check of token.dirty.
		if((firstColumn & '耀') != 0)
		{
			firstRow += rowDelta;
			if(firstRow > 1048575)
			{
				firstRow = firstRow - 1 - 1048575;
			}
		}

		if((firstColumn & '䀀') != 0)
		{
			int shifted = (firstColumn & 16383) + columnDelta;
			if(shifted > 16383)
			{
				shifted = shifted - 1 - 16383;
			}

			firstColumn = (short)(firstColumn & '쀀' | shifted);
		}

		if((lastColumn & '耀') != 0)
		{
			lastRow += rowDelta;
			if(lastRow > 1048575)
			{
				lastRow = lastRow - 1 - 1048575;
			}
		}

		if((lastColumn & '䀀') != 0)
		{
			int shifted = (lastColumn & 16383) + columnDelta;
			if(shifted > 16383)
			{
				shifted = shifted - 1 - 16383;
			}

			lastColumn = (short)(shifted | lastColumn & '쀀');
		}

		this.pos += 13;
		return new AreaRef.Area(firstRow, firstColumn, lastRow, lastColumn);
	}

	@Override
	public final void setArray(int start, int endOffset, byte[] bytes)
	{
		this.data = bytes;
		// A negative endOffset means a 4-byte length sits in front of the tokens. For example,
		// start 10 with length 20 gives pos 14, end 34 and cursor 38, so the extra data begins 4
		// bytes after end. Otherwise the extra data begins right at endOffset.
		if(endOffset < 0)
		{
			// the length of the token block is stored in front of it
			int first = start + 4;
			this.pos = first;
			endOffset = first + DocUtils.readIntLE(bytes, start);
			this.end = endOffset;
			this.cursor = endOffset + 4;
		}
		else
		{
			this.cursor = endOffset;
			this.pos = start;
			this.end = endOffset;
		}
	}

	@Override
	public final boolean isCancelled()
	{
		this.pos += 13;
		return true;
	}

	@Override
	public final boolean isJoined()
	{
		this.pos += 7;
		return true;
	}

	@Override
	public final boolean isKnown()
	{
		this.pos += 13;
		return true;
	}

	@Override
	public final boolean isLinked()
	{
		this.pos += 7;
		return true;
	}

	@Override
	public final boolean isReadOnly()
	{
		this.pos += 13;
		return true;
	}

	@Override
	public final boolean isOwned()
	{
		this.pos += 7;
		return true;
	}

	@Override
	public final int getParamCount()
	{
		// Equals the 6 bytes that setValue writes.
		return 6;
	}

	@Override
	public final int getRow()
	{
		// Equals the 12 bytes that setValueType writes.
		return 12;
	}

	@Override
	public final boolean isSelected()
	{
		this.pos += 9;
		if(this.useSkip)
		{
			this.skipRefPair();
		}

		return true;
	}

	@Override
	public final int getCol()
	{
		// Reads a 4-byte little-endian int at pos and steps past it.
		int value = DocUtils.readIntLE(this.data, this.pos);
		this.pos += 4;
		return value;
	}

	@Override
	public final int getFuncIndex()
	{
		byte[] bytes = this.data;
		int offset = this.pos;
		// Only the low 14 bits form the index, so a stored 49157 yields 5.
		int value = DocUtils.readUnsignedShort(offset, bytes) & '\uffff';
		this.pos += 2;
		return value & 16383;
	}

	@Override
	public final boolean isYoung()
	{
		this.pos += 15;
		if(this.useSkip)
		{
			this.skipRefPair();
		}

		return true;
	}

	@Override
	public final void setFlag(boolean fromCursor)
	{
		int offset;
		// Skips a length-prefixed string without decoding it: 2 bytes plus twice the character
		// count, at cursor or at pos.
		if(fromCursor)
		{
			offset = this.cursor;
			this.cursor = offset + 2 + ((DocUtils.readUnsignedShort(offset, this.data) & '\uffff') << 1);
		}
		else
		{
			offset = this.pos;
			this.pos = offset + 2 + ((DocUtils.readUnsignedShort(offset, this.data) & '\uffff') << 1);
		}

	}

	@Override
	public final byte peekByte()
	{
		// pos + 5 is the high byte of the column in a 6-byte single-cell body, which setRange
		// tests.
		return this.data[this.pos + 5];
	}

	@Override
	public final void setRange(int rowDelta, int columnDelta)
	{
		byte[] bytes;
		int offset;
		// The 6-byte counterpart of setRefs: the relative row and column move back by the deltas
		// and wrap through the same masks.
		if(rowDelta != 0)
		{
			bytes = this.data;
			offset = this.pos;
			if((bytes[offset + 5] & 255 & 128) != 0)
			{
				BinaryUtils.writeInt(offset, DocUtils.readIntLE(bytes, offset) - rowDelta & 1048575, bytes);
			}
		}

		if(columnDelta != 0)
		{
			bytes = this.data;
			offset = this.pos;
			if((bytes[offset + 5] & 255 & 64) != 0)
			{
				BinaryUtils.writeShort(offset + 4, (short)((DocUtils.readShortLE(offset + 4, bytes) & 16383) - columnDelta & 16383 | (this.data[this.pos + 5] & 255 & 192) << 8), bytes);
			}
		}

		this.pos += 6;
	}
}
