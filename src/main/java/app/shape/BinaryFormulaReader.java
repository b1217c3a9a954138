/*
 * Reads and rewrites a binary formula token stream held in data, plus the array constants stored
 * after it. setArray and the three-argument setRange load data, the token position pos and its
 * limit end; setArray also points cursor at end, where array constants begin. Operand readers and
 * skippers advance pos past their operand, while the peek methods only look ahead; getSheet,
 * isActive and readLong walk the constants through cursor instead. Reference operands keep
 * relative-row and relative-column flags in the top two bits (0x80, 0x40) of a flag byte, and
 * those bits decide which parts get shifted by a base row and column.
 */
package app.shape;

import app.export2.BinaryUtils;
import errors.ErrorCodes;
import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

public final class BinaryFormulaReader extends FormulaTokenReader {

    @Override
    public final BaseValue getSheet() {
        // The byte at cursor is the value type; each fixed-size value takes 9 bytes (type plus 8
        // data bytes), so cursor moves past the whole value before the data is read back at
        // cursor-8.
        switch (data[cursor]) {

            // EMPTY
            case 0x00:
                cursor += 9;
                return NumberValue.ZERO;

            // NUMBER
            case 0x01: {
                cursor += 9;
                // A NaN in the 8 data bytes is reported as the NUM error rather than as a number.
                double number = DocUtils.bytesToDouble(cursor-8, data);
                if (Double.isNaN(number)) return ErrorValue.NUM;
                return new NumberValue(number);
            }

            // TEXT
            case 0x02: cursor += 1;
                // Only the type byte is skipped before readString.
                return new TextValue(readString());

            // BOOL
            case 0x04: cursor += 9;
                // Any nonzero first data byte counts as true.
                return data[cursor-8] == 0 ? BoolValue.FALSE : BoolValue.TRUE;

            // ERROR
            case 0x10: cursor += 9;
                return ErrorValue.fromCode(data[cursor-8]);

            // An unknown type byte leaves cursor where it is and yields an empty value.
            default:
                int code = ErrorCodes.code;
                return EmptyValue.INSTANCE;
        }
    }

    @Override
    public final AreaRef getRefOp(FormulaToken2 token) {
        int row, col;
        // 7-byte token: sheet index at pos+1, row as unsigned 16 bits at pos+3, column byte at
        // pos+5, relative flags in the top two bits of pos+6.
        row = 0xFFFF & DocUtils.readUnsignedShort(pos + 3, data);
        int rf = data[pos + 6] & 0xFF & 0xC0; // 1100 0000
        // Only a dirty token shifts relative parts by its own row and column; the row wraps to 16
        // bits.
        if (token.dirty) {
            if ((rf & 0x80) != 0) row = 0xFFFF & (row + token.row);
            if ((rf & 0x40) != 0) col = (data[pos + 5] & 0xFF) + token.column;
            else col = data[pos + 5];
        }
        else col = data[pos + 5];
        // Flag bits go into bits 14-15 above the 8-bit column: flag byte 0xC0, column byte 3 and
        // token column 2 give 0xC005.
        col = rf << 8 | col & 0xFF;
        pos += 7;
        // When the token size is not 3 the raw sheet index is kept; otherwise it is resolved
        // through the sheet lookup's ref table.
        if (token.size() != 3) return new AreaRef.IndexedRef(0xFFFF & DocUtils.readUnsignedShort(pos-6, data), row, col);
        return new AreaRef.AnchoredArea(token.getSheetLookup().refTable.getRef(0xFFFF & DocUtils.readUnsignedShort(pos-6, data)), row, col);
    }

    @Override
    public final AreaRef.Area getRefOpType(FormulaToken2 token) {
        // size = 11
        int row1, row2, col1, col2;
        // 11-byte token: sheet index at pos+1, rows at pos+3 and pos+5, column bytes at pos+7 and
        // pos+9, flag bytes at pos+8 and pos+10.
        row1 = 0xFFFF & DocUtils.readUnsignedShort(pos + 3, data);
        row2 = 0xFFFF & DocUtils.readUnsignedShort(pos + 5, data);
        if (token.dirty) {
            int rf1 = data[pos + 8] & 0xC0;
            int rf2 = data[pos + 10] & 0xC0;

            col1 = rf1 << 8;
            col2 = rf2 << 8;
            if ((rf1 & 0x80) != 0) row1 =  0xFFFF & (row1 + token.row);
            // The shifted column wraps within 8 bits, so 250 plus a token column of 10 gives 4,
            // while the flag bits stay in the high byte.
            if ((rf1 & 0x40) != 0) col1 +=  0xFF & ((data[pos + 7] & 0xFF) + token.column);
            else col1 += data[pos + 7] & 0xFF;
            if ((rf2 & 0x80) != 0) row2 =  0xFFFF & (row2 + token.row);
            if ((rf2 & 0x40) != 0) col2 +=  0xFF & ((data[pos + 9] & 0xFF) + token.column);
            else col2 += data[pos + 9] & 0xFF;
        }
        else {
            // Without a dirty token the columns are taken as stored, flags included.
            col1 = ((data[pos + 8] & 0xC0) << 8 | data[pos + 7] & 0xFF);
            col2 = ((data[pos + 10] & 0xC0) << 8 | data[pos + 9] & 0xFF);
        }

        pos += 11;
        if (token.size() != 3) return new AreaRef.IndexedArea(0xFFFF & DocUtils.readUnsignedShort(pos-10, data), row1, col1, row2, col2);
        return AreaRef.createBounded(token.getSheetLookup().refTable.getRef(0xFFFF & DocUtils.readUnsignedShort(pos-10, data)), row1, col1, row2, col2);
    }

    @Override
    public final void setValue(AreaRef area) {
        // Writes first row and column as 16-bit values (the cast truncates larger numbers) and
        // moves pos past the 4 bytes.
        BinaryUtils.writeShort(pos, (short)area.firstRow, data);
        BinaryUtils.writeShort(pos + 2, (short)area.firstColumn, data);
        pos += 4;
    }

    @Override
    public final void setValueType(AreaRef area) {
        // 8-byte layout: first row, last row, first column, last column.
        BinaryUtils.writeShort(pos, (short)area.firstRow, data);
        BinaryUtils.writeShort(pos + 2, (short)area.getLastRow(), data);
        BinaryUtils.writeShort(pos + 4, (short)area.firstColumn, data);
        BinaryUtils.writeShort(pos + 6, (short)area.getLastColumn(), data);
        pos += 8;
    }

    @Override
    public final boolean isActive() {
        // Array header at cursor: one byte and one 16-bit value, each stored as count minus one.
        // Every element then takes 9 bytes, except text, where only the type byte is passed and
        // setFlag(true) is called.
        int rows = 1 + (0xFF & data[cursor]);
        int cols = 1 + (0xFFFF & DocUtils.readUnsignedShort(++cursor, data));
        cursor += 2;

        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                if (data[cursor] == 0x02) {
                    cursor++;
                    setFlag(true);
                }
                else cursor += 9;
            }
        }

        // The array token itself occupies 8 bytes in the formula stream.
        pos += 8;
        return true;
    }

    @Override
    public final byte peekOp() {
        return data[pos + 5];
    }

    @Override
    public final boolean isEmbedded() {
        // Skips a 5-byte operand without reading it; the result is always true.
        pos += 5;
        return true;
    }

    @Override
    public final boolean isBuffered() {
        pos += 5;
        return true;
    }

    @Override
    public final byte peekSize() {
        return data[pos + 7];
    }

    @Override
    public final void setRefs(int offsetRow, int offsetCol) {
        // 8-byte area operand: rows at pos and pos+2, column bytes at pos+4 and pos+6, flags at
        // pos+5 and pos+7. Only relative parts lose the offset (relative row 10 with offsetRow 3
        // becomes 7); zero offsets write nothing, but pos still moves 8.
        if (offsetRow != 0) {
            if ((data[pos + 5] & 0xFF & 0x80) != 0) BinaryUtils.writeShort(pos, (short)(0xFFFF & (DocUtils.readUnsignedShort(pos, data) - offsetRow)), data); // left
            if ((data[pos + 7] & 0xFF & 0x80) != 0) BinaryUtils.writeShort(pos + 2, (short)(0xFFFF & (DocUtils.readUnsignedShort(pos + 2, data) - offsetRow)), data); // right
        }
        if (offsetCol != 0) {
            // Only the column byte is rewritten, wrapping to 8 bits, so the flag bits in the next
            // byte are untouched.
            if ((data[pos + 5] & 0xFF & 0x40)!=0) data[pos + 4] = (byte)(0xFF & (data[pos + 4] - offsetCol)); // left
            if ((data[pos + 7] & 0xFF & 0x40) != 0) data[pos + 6] = (byte)(0xFF & (data[pos + 6] - offsetCol)); // right
        }
        pos += 8;
    }

    @Override
    public final AreaRef getArrayValue() {
        pos += 5;
        // Row from pos+1 and column byte from pos+3 of the 5-byte operand; flag bits are not
        // included.
        return new AreaRef(0xFFFF & DocUtils.readUnsignedShort(pos-4, data), data[pos-2] & 0xFF & 0xFF);
    }

    @Override
    public final AreaRef getArrayOrRef() {
        pos += 5;
        // Reads pos+3 as a little-endian 16-bit value and keeps the low column byte plus the two
        // flag bits (mask 0xC0FF).
        return new AreaRef(0xFFFF & DocUtils.readUnsignedShort(pos-4, data), DocUtils.readShortLE(pos-2, data) & 0xC0FF);
    }

    @Override
    public final AreaRef.Area getArrayOrRefType() {
        int row1, row2;
        short col1, col2;
        row1 = 0xFFFF & DocUtils.readUnsignedShort(pos + 1, data);
        row2 = 0xFFFF & DocUtils.readUnsignedShort(pos + 3, data);
        // Columns are read as little-endian shorts, flags included, with no offset applied.
        col1 = DocUtils.readShortLE(pos + 5, data);
        col2 = DocUtils.readShortLE(pos + 7, data);

        pos += 9;
        return new AreaRef.Area(row1, col1, row2, col2);
    }

    @Override
    public final void skipAll() {
        pos += 8;
    }

    @Override
    public final long readLong() {
        cursor += 3;
        // Packs the 16-bit count plus one into the high 32 bits and the byte count plus one into
        // the low bits: header byte 2 and short 4 give (5L << 32) | 3.
        return ((long)((0xFFFF & DocUtils.readUnsignedShort(cursor - 2, data)) + 1) << 32) | ((data[cursor - 3] & 0xFF) + 1);
    }

    @Override
    public final int getRefCount() {
        // The top bit of pos+1 is masked off, giving 0 to 127; pos does not move.
        return (data[pos + 1] & 0xFF & 0x7F);
    }

    @Override
    public final boolean isUnlinked() {
        // Skips the 11-byte token, then also a reference pair when useSkip is set.
        pos += 11;
        if (useSkip) skipRefPair();
        return true;
    }

    @Override
    public final String toFormula(boolean delimited) {
        try {
            // String layout: length byte, then option byte; 0 means one byte per character,
            // anything else two, so the length is doubled for decoding.
            int len = data[pos] & 0xFF;
            String s;
            if (data[++pos] == 0) s = OfficeMathUtil.readCompactString(pos + 1, len, data);
            else {
                len <<= 1;
                s = CharsetCodec.unicode().decode(pos + 1, len, data);
            }

            // pos now sits on the option byte, so adding length plus one lands after the text: a
            // 3-character compact string moves pos by 5, a two-byte-per-character one by 8.
            pos += ++len;
            return s;
        }
        catch (Exception e) {
            // Any exception from reading or decoding becomes a SheetStateException with code 5.
            throw new SheetStateException(5, "Invalid formula[string value]");
        }
    }

    @Override
    public final boolean isQueued() {
        pos += 7;
        if (useSkip) skipRefPair();
        return true;
    }

    @Override
    public final AreaRef getRefArray(int offRow, int offCol) {
        // size = 5
        int row, col, rf;
        // 5-byte operand: row at pos+1, column byte at pos+3, flags at pos+4; relative parts move
        // by the given offsets.
        row = 0xFFFF & DocUtils.readUnsignedShort(pos + 1, data);
        rf = data[pos + 4] & 0xFF & 0xC0;

        col = rf << 8;
        if ((rf & 0x80) != 0) row =  0xFFFF & (row + offRow);
        // The column wraps in 8 bits: relative column 255 plus offset 1 gives 0, and with flag
        // byte 0xC0 the result is 0xC000.
        if ((rf & 0x40) != 0) col += 0xFF & ((data[pos + 3] & 0xFF) + offCol);
        else col += data[pos + 3] & 0xFF;

        pos += 5;
        return new AreaRef(row, col);
    }

    @Override
    public final AreaRef.Area getRefArrayType(int offRow, int offCol) {
        // size = 9
        int row1, row2, col1, col2;
        // 9-byte operand: first row at pos+1 with column and flags at pos+5 and pos+6; second row
        // at pos+3 with column and flags at pos+7 and pos+8.
        row1 = 0xFFFF & DocUtils.readUnsignedShort(pos + 1, data);
        int rf1 = data[pos + 6] & 0xFF & 0xC0;

        col1 = rf1 << 8;
        if ((rf1 & 0x80) != 0) row1 =  0xFFFF & (row1 + offRow);
        if ((rf1 & 0x40) != 0) col1 +=  0xFF & ((data[pos + 5] & 0xFF) + offCol);
        else col1 += data[pos + 5] & 0xFF;

        row2 = 0xFFFF & DocUtils.readUnsignedShort(pos + 3, data);
        int rf2 = data[pos + 8] & 0xFF & 0xC0;

        col2 = rf2 << 8;
        if ((rf2 & 0x80) != 0) row2 =  0xFFFF & (row2 + offRow);
        if ((rf2 & 0x40) != 0) col2 +=  0xFF & ((data[pos + 7] & 0xFF) + offCol);
        else col2 += data[pos + 7] & 0xFF;

        pos += 9;
        return new AreaRef.Area(row1, col1, row2, col2);
    }

    @Override
    public final void setArray(int cursor, int length, byte[] cells) {
        data = cells;
        // A negative length means a 16-bit token length sits at cursor: cursor 10 with stored
        // length 20 gives pos 12 and end 32. Otherwise length is used directly as the end offset.
        if (length < 0) {
            pos = cursor + 2;
            length = pos + (0xFFFF & DocUtils.readUnsignedShort(cursor, cells));
        }
        else pos = cursor;
        end = length;
        // Array constants start right after the tokens, so cursor begins at end.
        this.cursor = end;
    }

    @Override
    public final boolean isCancelled() {
        pos += 9;
        return true;
    }

    @Override
    public final boolean isJoined() {
        pos += 5;
        return true;
    }

    @Override
    public final boolean isKnown() {
        pos += 9;
        return true;
    }

    @Override
    public final boolean isLinked() {
        pos += 5;
        return true;
    }

    @Override
    public final boolean isReadOnly() {
        pos += 9;
        return true;
    }

    @Override
    public final boolean isOwned() {
        pos += 5;
        return true;
    }

    @Override
    public final int getParamCount() {
        return 4;
    }

    @Override
    public final int getRow() {
        return 8;
    }

    @Override
    public final boolean isSelected() {
        pos += 7;
        if (useSkip) skipRefPair();
        return true;
    }

    @Override
    public final int getCol() {
        pos += 2;
        // Unsigned 16-bit value at pos, after which pos moves 2.
        return 0xFFFF & DocUtils.readUnsignedShort(pos-2, data);
    }

    @Override
    public final int getFuncIndex() {
        pos += 2;
        // Only the first byte is used, yet pos still moves by 2.
        return (data[pos - 2] & 0xFF & 0xFF);
    }

    @Override
    public final boolean isYoung() {
        pos += 11;
        if (useSkip) skipRefPair();
        return true;
    }

    @Override
    public final void setFlag(boolean skip) {
        if (skip) {
            // true hands off to skipRef; false skips an inline string laid out as toFormula
            // expects, without decoding it.
            skipRef();
            return;
        }
        // skip string in formula
        int len = data[pos] & 0xFF;
        if (data[++pos] != 0) len <<= 1;
        pos += ++len;
    }

    @Override
    public final byte peekByte() {
        return data[pos + 3];
    }

    @Override
    public final void setRange(int offRow, int offCol) {
        if (offRow != 0) {
            // 4-byte operand: row at pos, column byte at pos+2, flags at pos+3; relative parts
            // lose the offset, wrapping to 16 and 8 bits.
            if ((data[pos + 3] & 0xFF & 0x80) != 0) // & 1000 0000
                BinaryUtils.writeShort(pos, (short)(0xFFFF & (DocUtils.readUnsignedShort(pos, data) - offRow)), data); // left
        }
        if (offCol != 0) {
            if ((data[pos + 3] & 0xFF & 0x40) != 0)
                data[pos + 2] = (byte)(0xFF & (data[pos + 2] - offCol)); // left
        }
        pos += 4;
    }

    /** Reads the token at pos of data (the token byte; its operands follow) up to end: a single token outside a formula. */
    public final void setRange(int pos, int end, byte[] data) {
        // Unlike setArray, this leaves cursor where it was.
        this.pos = pos;
        this.end = end;
        this.data = data;
    }

    /** The 2-D cell reference token at pos (getRefArray), relative parts moved by the base row and column. */
    public final AreaRef parseRef(int baseRow, int baseColumn) {
        return getRefArray(baseRow, baseColumn);
    }

    /** The 2-D area reference token at pos (getRefArrayType), relative parts moved by the base row and column. */
    public final AreaRef.Area parseArea(int baseRow, int baseColumn) {
        return getRefArrayType(baseRow, baseColumn);
    }
}
