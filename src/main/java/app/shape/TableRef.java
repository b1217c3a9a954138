/*
 * Models structured table references for a formula parser and encodes them into a fixed-size
 * binary token plus an optional trailing area. scan runs the encoding in two phases: matchSpan
 * reserves space, the EncodeState is prepared, and matchRest writes the common token, calling the
 * subclass's writeBody for its middle part. The flags byte records the special item specifiers,
 * which addFlags checks and appendDescription renders as text. InvalidRef, ColumnRef and RangeRef
 * differ in body, kind and column data. ColumnRef resolves columns against a named table, while
 * RangeRef keeps raw text parts and writes them into the extra area.
 */
package app.shape;

import app.export2.BinaryUtils;
import app.util.StringUtil2;

public abstract class TableRef implements MatchNode
{
    /**
     * Bit set of item specifiers as appendDescription renders them: 1 #All, 2 #Headers, 4 #Data, 8
     * #Totals, 16 the current row (@).
     */
    public byte flags;
    
    /**
     * Merges the bits and reports whether the result is a combination appendDescription renders:
     * 0, 1, 2, 4, 6, 8, 12 or 16. The bits are kept even when the answer is false; for example 2
     * then 4 gives 6 and true, while adding 1 next gives 7 and false.
     */
    public final boolean addFlags(final byte added) {
        this.flags |= (byte)(0xFF & added);
        return this.flags == 0 || this.flags == 1 || this.flags == 2 || this.flags == 4 || this.flags == 6 || this.flags == 8 || this.flags == 12 || this.flags == 16;
    }
    
    @Override
    public final boolean isOptional() {
        return false;
    }
    
    @Override
    public final byte getKind() {
        return -9;
    }
    
    @Override
    public final boolean isEmpty() {
        return true;
    }
    
    public byte getKind2() {
        return 0;
    }
    
    public int getTableId() {
        return -1;
    }
    
    public short getFirstColumn() {
        return 0;
    }
    
    public short getSecondColumn() {
        return 0;
    }
    
    @Override
    public final boolean sameAs(final MatchNode child, final FormulaParser2 parser) {
        // Reports through the parser that a table reference cannot take a child, and false is
        // returned only if that call comes back.
        parser.throwWithMessage("Table reference should not have child.");
        return false;
    }
    
    @Override
    public final MatchNode skip(final char[] text, final FormulaParser2 parser) {
        return this;
    }
    
    /**
     * Reserves the 14 bytes of the main token, and RangeRef additionally reserves its extra area.
     */
    @Override
    public MatchNode matchSpan(final char[] text, final FormulaParser2 parser, final EncodeState state) {
        state.position += 14;
        return this;
    }
    
    /**
     * Layout from the start position: bytes 24 and 25, the subclass body, a byte packing flags and
     * kind, a byte of reference flags, four bytes of table id and four bytes of column data. With
     * InvalidRef's two-byte body this fills exactly the 14 bytes matchSpan reserves.
     */
    @Override
    public MatchNode matchRest(final char[] text, final FormulaParser2 parser, final EncodeState state) {
        final byte[] buffer = state.buffer;
        final int start = state.position;
        final int next = start + 1;
        state.position = next;
        buffer[start] = 24;
        state.position = next + 1;
        buffer[next] = 25;
        this.writeBody(parser, state);
        // Holds flags shifted left by two, with the column kind (0 to 2) in the low bits; for
        // example #Data with one column gives 4 << 2 | 1 = 17.
        state.buffer[state.position++] = (byte)((this.flags & 0xFF) << 2 | (this.getKind2() & 0xFF));
        final boolean isRange = this instanceof RangeRef;
        final boolean isInvalid = this instanceof InvalidRef;
        // 0x20 marks a RangeRef and 0x10 an InvalidRef, while 0x04 or 0x08 records a parser
        // maxLength of 64 or 96; other lengths set neither.
        byte refFlags = (byte)0;
        if (isRange) {
            refFlags |= 0x20;
        }
        if (isInvalid) {
            refFlags |= 0x10;
        }
        final int maxLength = parser.maxLength;
        if (maxLength == 64) {
            refFlags |= 0x4;
        }
        else if (maxLength == 96) {
            refFlags |= 0x8;
        }
        final byte[] flagBuffer = state.buffer;
        final int tableIdPosition = state.position + 1;
        state.position = tableIdPosition;
        flagBuffer[tableIdPosition - 1] = refFlags;
        BinaryUtils.writeInt(state.position, this.getTableId(), state.buffer);
        state.position += 4;
        // Column indices are written only for references that are neither InvalidRef nor RangeRef
        // and have a column; kind 1 repeats the first column in the second short, and kind 2
        // writes both. The position advances past the four bytes either way, so the token length
        // stays fixed.
        if (!isInvalid && !isRange) {
            final byte kind2 = this.getKind2();
            if (kind2 != 0) {
                BinaryUtils.writeShort(state.position, this.getFirstColumn(), state.buffer);
                BinaryUtils.writeShort(state.position + 2, (kind2 == 2) ? this.getSecondColumn() : this.getFirstColumn(), state.buffer);
            }
        }
        state.position += 4;
        return this;
    }
    
    @Override
    public final Selectable scan(final char[] text, final FormulaParser2 parser) {
        // A fresh buffer sized to the fixed token and the extra area matchSpan reserves; matchRest
        // writes the token from position 0 and the extra area after it.
        final EncodeState encodeState = new EncodeState();
        // matchSpan has to run before prepare so the sizes it records are known when the buffer is
        // made.
        this.matchSpan(text, parser, encodeState);
        encodeState.prepare(parser, true);
        this.matchRest(text, parser, encodeState);
        return new RefPtg(encodeState.buffer, 0);
    }
    
    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        this.appendTo(sb);
        return StringUtil2.asString(sb);
    }
    
    @Override
    public final int getLength() {
        return 32;
    }
    
    public abstract boolean addPart(final char[] text, final RefPart part);
    
    @Override
    public abstract void appendTo(final StringBuilder sb);
    
    public abstract void writeBody(final FormulaParser2 parser, final EncodeState state);
    
    // Appends the special item specifier (#All, #Headers, #Data, #Totals, @) selected by the flags.
    public final void appendDescription(final FormulaParser2 parser, final StringBuilder sb) {
        // A kind of 1 or more opens a nested list that the caller finishes with the column text
        // and "]]", e.g. flags 8 and column "Amount" on table Sales give
        // "Sales[[#Totals],[Amount]]"; kind 0 closes the specifier itself, giving "[#Totals]". The
        // wide and plain branches produce the same text, only appended in pieces.
        final byte flags = this.flags;
        String suffix;
        if (flags == 1) {
            if ((this.getKind2() & 0xFF) >= 1) {
                if (parser != null && parser.wide) {
                    sb.append("[[#");
                    sb.append("All");
                    suffix = "],[";
                }
                else {
                    suffix = "[[#All],[";
                }
            }
            else {
                if (parser != null && parser.wide) {
                    sb.append("[#");
                    sb.append("All");
                    sb.append(']');
                    return;
                }
                suffix = "[#All]";
            }
        }
        else if (flags == 2) {
            if ((this.getKind2() & 0xFF) >= 1) {
                if (parser != null && parser.wide) {
                    sb.append("[[#");
                    sb.append("Headers");
                    suffix = "],[";
                }
                else {
                    suffix = "[[#Headers],[";
                }
            }
            else if (parser != null && parser.wide) {
                sb.append("[#");
                sb.append("Headers");
                sb.append(']');
                return;
            }
            else {
                suffix = "[#Headers]";
            }
        }
        else if (flags == 4) {
            if ((this.getKind2() & 0xFF) >= 1) {
                if (parser != null && parser.wide) {
                    sb.append("[[#");
                    sb.append("Data");
                    suffix = "],[";
                }
                else {
                    suffix = "[[#Data],[";
                }
            }
            else if (parser != null && parser.wide) {
                sb.append("[#");
                sb.append("Data");
                sb.append(']');
                return;
            }
            else {
                suffix = "[#Data]";
            }
        }
        else if (flags == 6) {
            if (parser != null && parser.wide) {
                sb.append("[[#");
                sb.append("Headers");
                sb.append("],[#");
                sb.append("Data");
                if ((this.getKind2() & 0xFF) >= 1) {
                    suffix = "],[";
                }
                else {
                    suffix = "]]";
                }
            }
            else if ((this.getKind2() & 0xFF) < 1) {
                suffix = "[[#Headers],[#Data]]";
            }
            else {
                suffix = "[[#Headers],[#Data],[";
            }
        }
        else if (flags == 8) {
            if ((this.getKind2() & 0xFF) >= 1) {
                if (parser != null && parser.wide) {
                    sb.append("[[#");
                    sb.append("Totals");
                    suffix = "],[";
                }
                else {
                    suffix = "[[#Totals],[";
                }
            }
            else if (parser != null && parser.wide) {
                sb.append("[#");
                sb.append("Totals");
                sb.append(']');
                return;
            }
            else {
                suffix = "[#Totals]";
            }
        }
        else if (flags == 12) {
            if (parser != null && parser.wide) {
                sb.append("[[#");
                sb.append("Data");
                sb.append("],[#");
                sb.append("Totals");
                if ((this.getKind2() & 0xFF) >= 1) {
                    suffix = "],[";
                }
                else {
                    suffix = "]]";
                }
            }
            else if ((this.getKind2() & 0xFF) < 1) {
                suffix = "[[#Data],[#Totals]]";
            }
            else {
                suffix = "[[#Data],[#Totals],[";
            }
        }
        else {
            // Flag values without a rendered form, 0 included, append nothing.
            if (flags != 16) {
                return;
            }
            // The current-row form has no wide variant: it is "[@[" before a column or "[@]"
            // alone.
            if ((this.getKind2() & 0xFF) >= 1) {
                suffix = "[@[";
            }
            else {
                suffix = "[@]";
            }
        }
        sb.append(suffix);
    }
    
    public static final class InvalidRef extends TableRef
    {
        @Override
        public final void writeBody(final FormulaParser2 parser, final EncodeState state) {
            final byte[] buffer = state.buffer;
            final int start = state.position;
            final int next = start + 1;
            state.position = next;
            // Two 0xFF bytes take the place of the table name.
            buffer[start] = -1;
            state.position = next + 1;
            buffer[next] = -1;
        }
        
        @Override
        public final void appendTo(final StringBuilder sb) {
            sb.append("InvalidTableRef");
        }
        
        @Override
        public final void emit(final char[] text, final FormulaParser2 parser, final StringBuilder sb) {
            sb.append("InvalidTableRef");
        }
        
        /**
         * Accepts any part without storing it, so an invalid reference never fails on extra parts.
         */
        @Override
        public final boolean addPart(final char[] text, final RefPart part) {
            return true;
        }
    }
    
    public static final class ColumnRef extends TableRef
    {
        /**
         * Column indices into table.ref, where -1 means not set, which getKind2 reads as no
         * column.
         */
        public NamedRange2 table;
        public short firstColumn;
        public short secondColumn;
        
        public ColumnRef(final NamedRange2 table) {
            this.firstColumn = -1;
            this.secondColumn = -1;
            this.table = table;
        }
        
        /**
         * Returns 0 with no column, 1 with one column and 2 with a column range, and matchRest
         * uses it to choose which column shorts to write.
         */
        @Override
        public final byte getKind2() {
            if (this.firstColumn < 0) {
                return 0;
            }
            if (this.secondColumn < 0) {
                return 1;
            }
            return 2;
        }
        
        @Override
        public final int getTableId() {
            return this.table.position;
        }
        
        @Override
        public final short getFirstColumn() {
            return this.firstColumn;
        }
        
        @Override
        public final short getSecondColumn() {
            return this.secondColumn;
        }
        
        @Override
        public final void writeBody(final FormulaParser2 parser, final EncodeState state) {
            // The body is the token the parser's name lookup returns for the table's owning parent
            // name.
            parser.lookupName(this.table.owner.parent.name).write(parser, state);
        }
        
        /**
         * Column labels are looked up by stored index, so the indices must still be valid in
         * table.ref.
         */
        @Override
        public final void emit(final char[] text, final FormulaParser2 parser, final StringBuilder sb) {
            sb.append(this.table.getName());
            this.appendDescription(parser, sb);
            if (this.firstColumn >= 0) {
                sb.append(this.table.ref.getItem(this.firstColumn).label);
                if (this.secondColumn >= 0) {
                    sb.append("]:[");
                    sb.append(this.table.ref.getItem(this.secondColumn).label);
                }
                sb.append("]]");
            }
        }
        
        @Override
        public final void appendTo(final StringBuilder sb) {
            this.emit(null, null, sb);
        }
        
        @Override
        public final boolean addPart(final char[] text, final RefPart part) {
            final NamedItemList columns;
            String name;
            // Under the current-row bit a leading '@' is dropped before the lookup, so "@Amount"
            // searches for "Amount".
            if ((this.flags & 0xFF & 0x10) != 0x0 && text[part.offset] == '@') {
                columns = this.table.ref;
                name = part.textFrom(text, 1);
            }
            else {
                columns = this.table.ref;
                name = part.text(text);
            }
            final TableColumn column = columns.findByName(name);
            // An unknown column name returns false and leaves both indices unchanged.
            if (column == null) {
                return false;
            }
            final short index = (short) column.getIndex();
            // The first part sets firstColumn, and every later part overwrites secondColumn.
            if (this.firstColumn < 0) {
                this.firstColumn = index;
            }
            else {
                this.secondColumn = index;
            }
            return true;
        }
    }
    
    public static final class RangeRef extends TableRef
    {
        public FormulaToken sheet;
        /**
         * base is the text emitted after the sheet name, and start and end are the optional first
         * and last column parts, all as positions into the formula's char array.
         */
        public final RefPart base;
        public RefPart start;
        public RefPart end;
        
        public RangeRef(final FormulaToken sheet, final RefPart base) {
            this.sheet = sheet;
            this.base = base;
        }
        
        @Override
        public final byte getKind2() {
            if (this.start == null) {
                return 0;
            }
            if (this.end == null) {
                return 1;
            }
            return 2;
        }
        
        @Override
        public final void writeBody(final FormulaParser2 parser, final EncodeState state) {
            // Keeps the token that write returns in place of the old sheet token.
            this.sheet = this.sheet.write(parser, state);
        }
        
        @Override
        public final MatchNode matchSpan(final char[] text, final FormulaParser2 parser, final EncodeState state) {
            // Budgets the extra area at two bytes per character: base 2n+5, start 2n+8 (or 2n+6
            // when a current-row '@' is dropped) and end 2n+5. Example: a 5-character base
            // reserves 15 bytes.
            state.position += 14;
            state.extraPosition += this.base.charCount() * 2 + 5;
            if (this.start != null) {
                state.extraPosition += ((((0xFF & this.flags) & 0x10) == 0x0 || text[this.start.offset] != '@') ? (this.start.charCount() * 2 + 8) : (this.start.charCount() * 2 + 6));
                if (this.end != null) {
                    state.extraPosition += this.end.charCount() * 2 + 5;
                }
            }
            return this;
        }
        
        @Override
        public final MatchNode matchRest(final char[] text, final FormulaParser2 parser, final EncodeState state) {
            // The main token comes first through TableRef, carrying the 0x20 range flag and no
            // column indices; everything after goes at extraPosition.
            super.matchRest(text, parser, state);
            final byte[] buffer = state.buffer;
            final int position = state.extraPosition;
            state.extraPosition = position + 1;
            // The base section holds a byte telling whether a start part exists, the flags byte,
            // one unwritten byte, a two-byte length and the characters, 2n+5 bytes in all.
            buffer[position] = (byte)((this.start != null) ? 1 : 0);
            buffer[state.extraPosition] = this.flags;
            state.extraPosition += 2;
            BinaryUtils.writeShort(state.extraPosition, (short)this.base.charCount(), state.buffer);
            state.extraPosition += 2;
            state.extraPosition += this.base.encode(text, CharsetCodec.unicode(), 0, this.base.charCount(), state.buffer, state.extraPosition);
            // The start section holds two skipped bytes, a count marker (1 alone, or 2 then 1 with
            // an end part), a 2 marker, then the length and characters; dropping the '@' shortens
            // it by two bytes, matching matchSpan.
            if (this.start != null) {
                state.extraPosition += 2;
                if (this.end == null) {
                    state.buffer[state.extraPosition] = 1;
                    state.extraPosition += 2;
                }
                else {
                    state.buffer[state.extraPosition] = 2;
                    state.buffer[state.extraPosition + 1] = 1;
                    state.extraPosition += 2;
                }
                state.buffer[state.extraPosition] = 2;
                state.extraPosition += 2;
                if ((this.flags & 0xFF & 0x10) != 0x0 && text[this.start.offset] == '@') {
                    BinaryUtils.writeShort(state.extraPosition, (short)(this.start.charCount() - 1), state.buffer);
                    state.extraPosition += 2;
                    state.extraPosition += this.start.encode(text, CharsetCodec.unicode(), 1, this.start.charCount() - 1, state.buffer, state.extraPosition);
                }
                else {
                    BinaryUtils.writeShort(state.extraPosition, (short)this.start.charCount(), state.buffer);
                    state.extraPosition += 2;
                    state.extraPosition += this.start.encode(text, CharsetCodec.unicode(), 0, this.start.charCount(), state.buffer, state.extraPosition);
                }
                if (this.end != null) {
                    // The pre-increment leaves one byte before the marker, so the end section's
                    // five fixed bytes plus its characters match the 2n+5 reserved.
                    state.buffer[++state.extraPosition] = 2;
                    state.extraPosition += 2;
                    BinaryUtils.writeShort(state.extraPosition, (short)this.end.charCount(), state.buffer);
                    state.extraPosition += 2;
                    state.extraPosition += this.end.encode(text, CharsetCodec.unicode(), 0, this.end.charCount(), state.buffer, state.extraPosition);
                }
            }
            return this;
        }
        
        @Override
        public final void appendTo(final StringBuilder sb) {
            this.emit(null, null, sb);
        }
        
        @Override
        public final void emit(final char[] text, final FormulaParser2 parser, final StringBuilder sb) {
            // Renders as sheet!base, then the specifiers, then the column parts joined by "]:["
            // and closed with "]]".
            sb.append(this.sheet);
            sb.append('!');
            this.base.emit(text, parser, sb);
            this.appendDescription(parser, sb);
            if (this.start != null) {
                this.start.emit(text, parser, sb);
                if (this.end != null) {
                    sb.append("]:[");
                    this.end.emit(text, parser, sb);
                }
                sb.append("]]");
            }
        }
        
        @Override
        public final boolean addPart(final char[] text, final RefPart part) {
            // Unlike ColumnRef, parts are stored without a lookup and always accepted, and a third
            // part replaces end.
            if (this.start == null) {
                this.start = part;
            }
            else {
                this.end = part;
            }
            return true;
        }
    }
}
