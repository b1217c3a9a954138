/*
 * Reads a formula's token bytes with two indexes into one array: pos walks the main token stream
 * up to end, while cursor walks a trailing area holding strings, sheet ids and counted blocks that
 * some tokens carry. visit reads each opcode, sends the three class variants of an operand opcode
 * to one handler, and stops on the first handler that returns true. The final handlers here only
 * step pos, and for some tokens cursor, past one token; subclasses supply the handlers and readers
 * that build values. The name and 3-D area helpers turn trailing data into formula text through a
 * FormulaTextBuilder, and the skip helpers step cursor over the same layouts without decoding
 * them.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.StringBuilders;
import app.office.util.OfficeMathUtil;
import app.util.DocUtils;
import app.util.StringUtil;

/**
 * Walks a formula token stream and dispatches each token to a {@link ViewState2}.
 */
public abstract class FormulaTokenReader implements ViewState2 {
    /**
     * Index in data of the current token's first byte; readers and handlers move it past what they
     * consume, and visit and hasMore compare it with end, the exclusive end of the token stream.
     */
    public int    pos ;
    public int    end ;

    public byte[] data ;
    /**
     * Separate index into data for the trailing part read by readString, skipRef and the name and
     * area helpers; it moves independently of pos, so trailing items are read in the order their
     * tokens are visited.
     */
    public int cursor;
    /**
     * When true, isVisible and isAtStart also move cursor past their token's trailing data; when
     * false they move only pos.
     */
    public boolean useSkip;

    public final byte currentByte(){
        return data[pos];
    }

    public final void skipBytes( final int array){
        pos+=array;
    }

    public final void advance(){
        pos++;
    }

    /** kind of operand */
    public  final int opClass() {
        // Keeps bits 5 and 6 of the opcode at pos, so the result is 0x00, 0x20, 0x40 or 0x60:
        // opcode 0x44 gives 0x40. It must be read before pos leaves the opcode.
        return (data[pos] & 0xFF) & 0x60;
    }

    public final boolean hasMore(){
        return pos < end;
    }

    public final int readShort(){
        // The result is 0 to 65535, and pos moves two bytes.
        final int strLen= DocUtils.readUnsignedShort(pos,data)&0xFFFF;
        pos+=2;
        return strLen;
    }

    public final int readRefIndex() {
        // Subtracts one to turn a 1-based index into a 0-based one (stored 1 gives 0, stored 0
        // gives -1), then moves pos four bytes. It reads at pos itself, so the opcode must already
        // have been stepped over.
        final int externSheet =
                DocUtils.readIntLE(data, pos) - 1;
        pos+=4;
        return externSheet;
    }

    public abstract byte peekOp();

    public abstract AreaRef  getArrayOrRef();

    public abstract AreaRef.Area getArrayOrRefType();

    public final RefExpr readRef(final Workbook2 callable) {
        final byte[] array = (data);
        // Layout from pos: opcode, 2-byte sheet reference at pos+1, 4-byte 1-based name index at
        // pos+3, seven bytes in all. pos is moved only at the end, so opClass() still sees the
        // opcode.
        final int start = DocUtils.readUnsignedShort(pos + 1, array) & 0xFFFF;
        final Workbook3 prescan = callable.sheets;
        // The sheet reference is mapped to a position in externalSheets; the name comes from that
        // entry only when the position is in range and the entry is not deleted, otherwise from
        // the workbook's own defined names.
        final int list = prescan.refTable.getBookIndex(start);
        SupBookTable externalSheets = prescan.externalSheets;
        NameTable extRefNameRecord = null;
        if (externalSheets != null) {
            if (list >= 0 && list < externalSheets.size()) {
                extRefNameRecord = externalSheets.get(list);
                if (extRefNameRecord.isDeleted()) {
                    extRefNameRecord = null;
                }
            }
        }
        RefExpr formulaTokenRef;
        if (extRefNameRecord == null) {
            // A stored index of 1 selects names.get(0).
            final DefinedName index = prescan.names.get(DocUtils.readIntLE(data, pos + 3) - 1);
            formulaTokenRef = new RefExpr(opClass(), index, start);
        } else {
            final ExternalNameEncoder index = (ExternalNameEncoder) extRefNameRecord.externalNames.get(DocUtils.readIntLE(data, pos + 3) - 1);
            formulaTokenRef = new RefExpr(opClass(), index, start);
        }
        pos += 7;
        return formulaTokenRef;
    }

    public abstract void setArray(int first, int second, byte[] cellPriority);

    public final RefExpr readArea(final Workbook2 range) {
        final byte[] data = this.data;
        final int pos = this.pos;
        // Five-byte token: the opcode, then a 4-byte 1-based name index. The result carries -1
        // where readRef passes the sheet reference. opClass() reads this.pos, which has not moved
        // yet.
        final int index = DocUtils.readIntLE(data, pos + 1) - 1;
        final DefinedName nameRecord = range.sheets.names.get(index);
        final RefExpr formulaTokenRef = new RefExpr(opClass(), nameRecord, -1);
        this.pos = pos + 5;
        return formulaTokenRef;
    }

    /**
     * Dispatches the tokens from the current position to the visitor until one of its
     * handlers asks to stop or the end is reached.
     */
    public final boolean visit(final ViewState2 visitor) {
        // visit never advances pos itself. A handler that returns false must have moved pos, or
        // the loop reads the same opcode again.
        for(;pos<end;){
        // The opcode is read as a signed byte, so 0x80 and above turn negative. Those values, like
        // unlisted opcodes such as 0x1A, 0x1B or 0x30, fall to the default case.
        final int type = data[pos];
        switch (type) {
            // Each case calls one handler and ends the walk with false when it returns true. With
            // this reader as visitor, every final handler below returns true, so visit steps over
            // one token and returns false.
            case 0x01:
                if(visitor.isBuffered()) {
                    return false;
                }
                break;
            case 0x02:
                if (visitor.isOwned()) {
                    return false;
                }
                break;
            case 0x03:
            {
                if (visitor.isLatched()) {
                    return false;
                }
                break;
            }
            case 0x04:
            {
                if (visitor.isNullable()) {
                    return false;
                }
                break;
            }
            case 0x05:
            {
                if (visitor.isFinal()) {
                    return false;
                }
                break;
            }
            case 0x06:
            {
                if (visitor.isTracked()) {
                    return false;
                }
                break;
            }
            case 0x07:
            {
                if (visitor.isWritable()) {
                    return false;
                }
                break;
            }
            case 0x08: {
                if (visitor.isYielded()) {
                    return false;
                }
                break;
            }
            case 0x09: {
                if (visitor.isTransient()) {
                    return false;
                }
                break;
            }
            case 0x0A:
            {
                if (visitor.isZipped()) {
                    return false;
                }
                break;
            }
            case 0x0B:
            {
                if (visitor.isLoaded()) {
                    return false;
                }
                break;
            }
            case 0x0C: {
                if (visitor.isMarked()) {
                    return false;
                }
                break;
            }
            case 0x0D: {
                if (visitor.isHeld()) {
                    return false;
                }
                break;
            }
            case 0x0E: {
                if (visitor.isIdle()) {
                    return false;
                }
                break;
            }
            case 0x0F: {
                if (visitor.isBlocked()) {
                    return false;
                }
                break;
            }
            case 0x10: {
                if (visitor.isKeyed()) {
                    return false;
                }
                break;
            }
            case 0x11:
            {

                if (visitor.isLocked()) {
                    return false;
                }
                break;
            }
            case 0x12: {
                if (visitor.isExpanded()) {
                    return false;
                }
                break;
            }
            case 0x13: {
                if (visitor.isUnique()) {
                    return false;
                }
                break;
            }
            case 0x14: {
                if (visitor.isValid()) {
                    return false;
                }
                break;
            }

            case 0x15: {
                if (visitor.isCollapsed()) {
                    return false;
                }
                break;
            }
            case 0x16: {
                if (visitor.isMapped()) {
                    return false;
                }
                break;
            }

            case 0x17: {

                if (visitor.isPinned()) {
                    return false;
                }
                break;
            }

            case 0x18: {
                if (visitor.isYielding()) {
                    return false;
                }
                break;
            }

            case 0x19:
            {
                if (visitor.isRooted()) {
                    return false;
                }

                break;
            }

            case 0x1C: {

                if (visitor.isOpen()) {
                    return false;
                }
                break;
            }

            case 0x1D: {
                if (visitor.isUpdated()) {
                    return false;
                }
                break;
            }

            case 0x1E: {

                if (visitor.isZeroLength()) {
                    return false;
                }
                break;
            }

            case 0x1F: {
                if (visitor.isWrapped()) {
                    return false;
                }
                break;
            }

            // Operand opcodes come in three class variants that differ only in bits 5-6 (see
            // opClass), and all three share one handler.
            case 0x20:
            case 0x40:
            case 0x60: {
                if (visitor.isActive()) {
                    return false;
                }
                break;
            }
            case 0x21:
            case 0x41:
            case 0x61: {

                if (visitor.isZeroed()) {
                    return false;
                }
                break;
            }

            case 0x22:
            case 0x42:
            case 0x62: {
                if (visitor.isCopy()) {
                    return false;
                }
                break;
            }

            case 0x23:
            case 0x43:
            case 0x63: {
                if (visitor.isAtStart()) {
                    return false;
                }
                break;
            }


            case 0x24:
            case 0x44:
            case 0x64: {
                if (visitor.isEmbedded()) {
                    return false;
                }
                break;
            }

            case 0x25:
            case 0x45:
            case 0x65: {
                if (visitor.isCancelled()) {
                    return false;
                }
                break;
            }

            case 0x26:
            case 0x46:
            case 0x66: {
                if (visitor.isGrouped()) {
                    return false;
                }
                break;
            }

            case 0x27:
            case 0x47:
            case 0x67: {
                if (visitor.isEnabled()) {
                    return false;
                }
                break;
            }

            case 0x28:
            case 0x48:
            case 0x68: {
                if (visitor.isHidden()) {
                    return false;
                }
                break;
            }

            case 0x29:
            case 0x49:
            case 0x69: {
                if (visitor.isInline()) {
                    return false;
                }
                break;
            }
            case 0x2A:
            case 0x4A:
            case 0x6A: {
                if (visitor.isJoined()) {
                    return false;
                }

                break;
            }

            case 0x2B:
            case 0x4B:
            case 0x6B: {
                if (visitor.isKnown()) {
                    return false;
                }
                break;
            }

            case 0x2C:
            case 0x4C:
            case 0x6C: {
                if (visitor.isLinked()) {
                    return false;
                }

                break;
            }

            case 0x2D:
            case 0x4D:
            case 0x6D: {
                if (visitor.isReadOnly()) {
                    return false;
                }
                break;
            }
            case 0x2E:
            case 0x4E:
            case 0x6E: {
                if (visitor.isSealed()) {
                    return false;
                }
                break;
            }

            case 0x2F:
            case 0x4F:
            case 0x6F: {
                if (visitor.isOrdered()) {
                    return false;
                }
                break;
            }
            case 0x39:
            case 0x59:
            case 0x79: {
                if (visitor.isVisible()) {
                    return false;
                }
                break;
            }
            case 0x3A:
            case 0x5A:
            case 0x7A: {
                if (visitor.isQueued()) {
                    return false;
                }
                break;
            }
            case 0x3B:
            case 0x5B:
            case 0x7B: {
                if (visitor.isUnlinked()) {
                    return false;
                }
                break;
            }
            case 0x3C:
            case 0x5C:
            case 0x7C: {
                if (visitor.isSelected()) {
                    return false;
                }
                break;
            }
            case 0x3D:
            case 0x5D:
            case 0x7D: {
                if (visitor.isYoung()) {
                    return false;
                }
                break;
            }
            // Only this branch returns true. isExhausted here returns true without moving pos, so
            // an unlisted opcode stops the walk on its own byte.
            default:
            {
                if (visitor.isExhausted()) {
                    return true;
                }
                break;
            }
        }


        }
        // Reached only when pos is at or past end, either on entry or after handlers returned
        // false.
        return false;
    }
    
    public abstract AreaRef getArrayValue();

    public abstract void setValue(final AreaRef ref);

    public abstract void setValueType(final AreaRef ref);

    public final String readString() {
        // Layout at cursor: a 2-byte character count, one flag byte, then the characters. Flag 0
        // means one byte per character and any other value means two. Count 3 with flag 1 takes
        // 2+1+6 = 9 bytes.
        try {
            final byte[] data = this.data;
            // strLen is unsigned
            int strLen= DocUtils.readUnsignedShort(cursor,data)&0xFFFF;
            String str;
            cursor+=2;
            if (this.data[cursor]==0) {
                str = OfficeMathUtil.readCompactString(cursor+1,strLen,this.data);
            }else {
                // two bytes per character
                strLen*=2;
                str = CharsetCodec.unicode().decode(cursor+1,strLen, this.data);
            }
            // Moves past the flag byte and the character bytes; by this point strLen counts bytes,
            // not characters.
            cursor+=(strLen+1);
            return str;
        }catch (Exception ignored){
            // Any failure while reading, such as an index past the array, becomes
            // SheetStateException code 5. cursor may by then have moved past the count.
            throw new SheetStateException(5,"Invalid formula[string value in additional part]");
        }
    }

    public final void appendName(StringBuilder builder, FormulaTextBuilder formulaTextBuilder) {
        // pos skips the 5-byte name token, while the text comes from cursor: a 2-byte sheet id
        // (0xFFFF for none), one built-in-name byte, then a string as readString reads it.
        pos+=5;
        int rank = DocUtils.readUnsignedShort(cursor,data)&0xFFFF;
        cursor+=2;
        String c=null;
        if(rank !=0xFFFF) {
            final Worksheet2 sheetData = formulaTextBuilder.workbook.getSheetById(rank);
            // A sheet id that getSheetById does not resolve adds nothing.
            if(sheetData!=null) {
                builder.append(formulaTextBuilder.formatRelativeRef(sheetData.sheetIndex));
            }
        }
        // The byte is signed, so & 0xFF makes it unsigned before one is subtracted (stored 1
        // selects built-in name 0). Zero adds no built-in name.
        rank = data[cursor];
        if(rank!=0x00){
            builder.append(DefinedName.builtInName((byte) ((rank & 0xFF) -1)));
        }
        cursor++;
        c = readString();
        builder.append(c);
    }

    public final void appendArea3d(StringBuilder builder, FormulaTextBuilder formulaTextBuilder) {
        String prefix;
        String d="";
        // Prefix part: the flag 0x01 takes two bytes and leaves prefix empty; anything else is a
        // string that NameTable.firstChar turns into the prefix.
        if(data[cursor]==0x01){
            cursor+=2;
            prefix="";
        }else{
            prefix = NameTable.firstChar(readString());
        }
        // Kind of the first sheet: 0 is a 2-byte sheet id resolved to its name, 1 is a string, and
        // any other value appends the 0x17 error text and leaves d empty.
        final byte aloha = data[cursor++];
        switch (aloha){
            case 0:{
                final Worksheet2 crow = formulaTextBuilder.workbook.getSheetById(DocUtils.readUnsignedShort(cursor, data) & 0xFFFF);
                if(crow!=null){
                    d= crow.name;
                }
                cursor+=2;
                break;
            }
            case 1:{
                d = readString();
                break;
            }
            default:{
                builder.append(formulaTextBuilder.formatErrorCode((byte) 0x17));
                break;
            }
        }
        // The second sheet uses the same kind codes. 0 and 1 join it to d with a colon ('A' and
        // 'B' give 'A:B'), and kind 1 with an empty d takes the string alone. 3 appends the error
        // text and returns before appendExternalRef. Any other value just steps over the byte.
        switch (data[cursor]){
            case 0:{
                final Worksheet2 crow = formulaTextBuilder.workbook.getSheetById(DocUtils.readUnsignedShort(++cursor, data) & 0xFFFF);
                if(crow!=null){
                    d= StringBuilders.of(d).append(":").append(crow.name).toString();
                }
                cursor+=2;
                break;
            }
            case 1:{
                ++cursor;
                if(StringUtil.isEmpty(d)){
                    d = readString();
                }else{
                    d = StringBuilders.of(d).append(":").append(readString()).toString();
                }
                break;
            }
            case 3:{
                ++cursor;
                builder.append(formulaTextBuilder.formatErrorCode((byte) 0x17));
                return;
            }
            default:{
                ++cursor;
                break;
            }
        }
        formulaTextBuilder.appendExternalRef(prefix, d, builder);
    }

    public abstract void setRefs(int first, int second);

    public abstract void setRange(int first, int second);

    public abstract AreaRef.Area getRefOpType(FormulaToken2 token);

    public abstract AreaRef getRefOp(FormulaToken2 token);

    public abstract AreaRef.Area getRefArrayType(int col, int row);

    public abstract AreaRef getRefArray(int col, int row);

    public abstract int getCol();

    public abstract int getRow();

    public abstract BaseValue getSheet();

    public abstract void setFlag(boolean val);

    public abstract byte peekSize();

    public abstract byte peekByte();

    public abstract long readLong();

    public abstract int getFuncIndex();

    public abstract int getRefCount();

    public abstract int getParamCount();

    public abstract void skipAll();

    public final void skipRef(){
        // Steps cursor over one string as readString would, without decoding it: count 4 with a
        // non-zero flag moves cursor 2+1+8 = 11 bytes.
        int strLen= DocUtils.readUnsignedShort(cursor,data)&0xFFFF;
        cursor+=2;
        if(data[cursor]!=0){
            strLen*=2;
        }
        cursor+=strLen+1;
    }

    public final void skipRefPair(){
        // Mirrors appendArea3d's cursor movement without building text. The prefix part takes two
        // bytes after 0x01 or is otherwise a string. Each of the two sheet parts takes three bytes
        // for kind 0, a kind byte plus a string for kind 1, and the kind byte alone for any other
        // kind.
        byte c = data[cursor];
        if(c==0x01){
            cursor+=2;
        }else{
            skipRef();
        }
        c = data[cursor];
        if(c==0x00){
            cursor+=3;
        }else{
            ++cursor;
            if(c==0x01){
                skipRef();
            }
        }
        c = data[cursor];
        if(c==0x00){
            cursor+=3;
        }else{
            ++cursor;
            if(c==0x01){
                skipRef();
            }
        }
    }

    public final void skipRefTriple(){

        // pos skips a 7-byte token. After a 0x01 flag, cursor skips six bytes; otherwise it skips
        // a string, one byte, a string and one byte. A final string follows in both cases.
        pos+=7;
        if(data[cursor]==0x01){
            cursor+=6;
        }else {

            skipRef();
            ++cursor;
            skipRef();
            ++cursor;
        }
        skipRef();
    }

    @Override
    public final boolean isVisible() {
        // Opcodes 0x39, 0x59 and 0x79: the 7-byte token always, and its trailing data only under
        // useSkip.
        if (useSkip) {
            skipRefTriple();
        } else {
            this.pos+=7;
        }
        return true;
    }

    @Override
    public abstract boolean isUnlinked();

    public abstract String toFormula(boolean refClass);

    @Override
    public abstract boolean isYoung();

    @Override
    public abstract boolean isSelected();

    @Override
    public abstract boolean isQueued();

    @Override
    public final boolean isCopy() {
        // Opcodes 0x22, 0x42 and 0x62 take four bytes, with nothing trailing.
        this.pos+=4;
        return true;
    }

    @Override
    public abstract boolean isOwned();

    @Override
    public abstract boolean isLinked();

    @Override
    public abstract boolean isKnown();

    @Override
    public abstract boolean isJoined();

    @Override
    public final boolean isInline() {
        // Opcodes 0x29, 0x49 and 0x69 take three bytes.
        this.pos+=3;
        return true;
    }

    @Override
    public abstract boolean isEmbedded();

    @Override
    public abstract boolean isReadOnly();

    @Override
    public abstract boolean isBuffered();

    @Override
    public abstract boolean isActive();

    @Override
    public abstract boolean isCancelled();

    @Override
    public final boolean isAtStart() {
        // Opcodes 0x23, 0x43 and 0x63 take five bytes. Under useSkip, cursor skips the 2-byte
        // sheet id and the built-in byte, then a string, which is the trailing layout appendName
        // reads.
        if (useSkip) {
            this.pos+=5;
            this.cursor+=3;
            skipRef();
        } else {
            this.pos+=5;
        }
        return true;
    }
    @Override
    public final boolean isTransient() {
        // Single-byte token 0x09: only the opcode is consumed. The other one-byte handlers below
        // work the same way for their own opcodes.
        ++this.pos;
        return true;
    }

    @Override
    public final boolean isTracked() {
        ++this.pos;
        return true;
    }

    @Override
    public final boolean isMarked() {
        ++this.pos;
        return true;
    }

    @Override
    public final boolean isIdle() {
        ++this.pos;
        return true;
    }

    @Override
    public final boolean isLocked() {
        ++this.pos;
        return true;
    }

    @Override
    public final boolean isLatched() {
        ++this.pos;
        return true;
    }

    @Override
    public final boolean isValid() {
        ++this.pos;
        return true;
    }

    @Override
    public final boolean isOpen() {
        // Opcode 0x1C is two bytes, as is 0x1D in isUpdated.
        this.pos+=2;
        return true;
    }

    @Override
    public final boolean isHeld() {
        ++this.pos;
        return true;
    }

    @Override
    public final boolean isWritable() {
        ++this.pos;
        return true;
    }

    @Override
    public final boolean isFinal() {
        ++this.pos;
        return true;
    }

    @Override
    public final boolean isZeroed() {
        // Opcodes 0x21, 0x41 and 0x61 take three bytes.
        this.pos+=3;
        return true;
    }

    @Override
    public final boolean isWrapped() {
        // Opcode 0x1F is the longest fixed token here, nine bytes.
        this.pos+=9;
        return true;
    }

    @Override
    public final boolean isEnabled() {
        // Opcodes 0x27, 0x47 and 0x67 take seven bytes, like 0x28 in isHidden.
        this.pos+=7;
        return true;
    }

    @Override
    public final boolean isKeyed() {
        ++this.pos;
        return true;
    }

    @Override
    public final boolean isMapped() {
        ++this.pos;
        return true;
    }

    @Override
    public final boolean isPinned() {
        // Besides stepping over opcode 0x17, this clears the subclass's flag through
        // setFlag(false).
        ++this.pos;
        setFlag(false);
        return true;
    }

    @Override
    public final boolean isNullable() {
        ++this.pos;
        return true;
    }

    @Override
    public final boolean isExpanded() {
        ++this.pos;
        return true;
    }

    @Override
    public final boolean isExhausted() {
        // The default case of visit lands here; it returns true without moving pos, so visit stops
        // on the unknown opcode.
        return true;
    }

    @Override
    public final boolean isZipped() {
        ++this.pos;
        return true;
    }

    @Override
    public final boolean isYielded() {
        ++this.pos;
        return true;
    }

    @Override
    public final boolean isLoaded() {
        ++this.pos;
        return true;
    }

    @Override
    public final boolean isBlocked() {
        ++this.pos;
        return true;
    }

    @Override
    public final boolean isCollapsed() {
        ++this.pos;
        return true;
    }

    @Override
    public final boolean isSealed() {
        // Opcodes 0x2E, 0x4E and 0x6E take three bytes, like 0x2F in isOrdered.
        this.pos+=3;
        return true;
    }

    @Override
    public final boolean isOrdered() {
        this.pos+=3;
        return true;
    }

    @Override
    public final boolean isGrouped() {
        this.pos+=7;
        // skip the counted block of 16-byte entries if enough bytes remain
        final int ccv= this.cursor;
        if(ccv+20<=data.length){
            final int count = DocUtils.readIntLE(data, ccv);
            // At most (data.length - cursor - 4)/16 entries fit: length 100 and cursor 40 allow 3,
            // and count 2 moves cursor to 40+4+32 = 76. A negative or oversized count, or fewer
            // than 20 bytes from cursor, leaves cursor where it was.
            if (count >= 0 && count <= ((data.length - ccv - 4) >> 4)) {
                this.cursor=ccv+4+ (count << 4);
            }
        }
        return true;
    }

    @Override
    public final boolean isUnique() {
        ++this.pos;
        return true;
    }

    @Override
    public final boolean isZeroLength() {
        this.pos+=3;
        return true;
    }

    @Override
    public final boolean isHidden() {
        this.pos+=7;
        return true;
    }


    @Override
    public final boolean isUpdated() {
        this.pos+=2;
        return true;
    }

    @Override
    public final boolean isRooted() {
        final int strLen;
        final byte[] data =this.data;
        final int pos = this.pos;
        // When the byte after opcode 0x19 is 0x04, the token carries a 2-byte count of 2-byte
        // entries and is 6 + 2*count long (count 3 gives 12 bytes). Any other value gives a fixed
        // 4 bytes.
        if(data[pos+1]==0x04){
            final int ccv = DocUtils.readUnsignedShort(pos+2, data) & 0xFFFF;
            strLen = 6+ (ccv << 1);
        }else{
            strLen = 4;
        }
        this.pos=pos+strLen;
        return true;
    }

    @Override
    public final boolean isYielding() {
        final byte[] data = this.data;
        int pos = this.pos;
        final int v;
        // When the byte after opcode 0x18 is 0x19, the token is 14 bytes, and bits 4-5 of the byte
        // at pos+5 decide whether cursor also skips trailing data. Otherwise the token is 6 bytes.
        if (data[pos+1]==0x19) {
            pos+=5;
            v = data[pos] & 0xFF & 0x30;
            if (v==0x20) {
                final int cursor = this.cursor;
                boolean complex = data[cursor]!=0x0;
                // First trailing item: a flag byte at cursor, a 2-byte count at cursor+3, then
                // count 2-byte units after a 5-byte header. Count 3 moves cursor 11 bytes.
                int ccv = (DocUtils.readUnsignedShort(cursor+3, data)&0xFFFF);
                this.cursor=cursor+5+ (ccv << 1);
                // A non-zero first flag adds two bytes and a second item (6-byte header, count at
                // +4). When that item's first byte is 0x02, a third item laid out like the first
                // follows.
                if (complex) {
                    this.cursor+=2;
                    complex = data[this.cursor]==0x02;
                    ccv = (DocUtils.readUnsignedShort(this.cursor+4, data) & 0xFFFF);
                    this.cursor+=6+ (ccv << 1);
                    if (complex) {
                        ccv = ((DocUtils.readUnsignedShort(this.cursor+3, data)&0xFFFF));
                        this.cursor+=5+( ccv << 1);
                    }
                }
            }

            // Uses this.pos rather than the local copy already moved by five, so the token length
            // stays 14.
            this.pos+=14;
        }else{
            this.pos=pos+6;
        }
        return true;
    }

    /** skipBytes under the name the formula readers use. */
    public final void skip(final int count) {
        skipBytes(count);
    }

    // The token readers under the names FormulaConverter calls them by.

    /** Steps over the token's opcode byte. */
    public final void skipOpcode() {
        advance();
    }

    /** A name token's 1-based name index, returned 0-based. */
    public final int readNameIndex() {
        // Reads at pos itself, so skipOpcode must come first; a stored 1 gives 0.
        return readRefIndex();
    }

    /** An external name token's sheet (EXTERNSHEET) index. */
    public final int readSheetIndex() {
        // pos moves two bytes; the value is unsigned, 0 to 65535.
        return readShort();
    }

    /** Moves cursor past a name token's trailing string. */
    public final void skipName() {
        // Only cursor moves, so pos is left for the caller.
        skipRef();
    }

    /** Skips an external name token and its trailing data. */
    public final void skipNameX() {
        skipRefTriple();
    }

    /** The area of an area token. */
    public final AreaRef.Area readArea() {
        return getArrayOrRefType();
    }

    /** A relative (shared-formula) cell reference, resolved against row and column. */
    public final AreaRef readRelativeRef(int row, int column) {
        return getRefArray(row, column);
    }

    /** A relative (shared-formula) area, resolved against row and column. */
    public final AreaRef.Area readRelativeArea(int row, int column) {
        return getRefArrayType(row, column);
    }

    /** A cell reference on other sheets (3D). */
    public final AreaRef readRef3d(FormulaToken2 token) {
        return getRefOp(token);
    }

    /** An area on other sheets (3D). */
    public final AreaRef.Area getRefArrayType2Placeholder(FormulaToken2 token) {
        return getRefOpType(token);
    }

    /** Steps over an array constant's token. */
    public final void skipArrayHeader() {
        skipAll();
    }

    /** An array constant's size: rows in the upper 32 bits, columns in the lower 32. */
    public final long readArrayDimensions() {
        // Callers split the result as rows = (int) (value >>> 32) and columns = (int) value.
        return readLong();
    }

    /** The next item of an array constant: a number, text, boolean, error or empty value. */
    public final BaseValue readArrayItem() {
        return getSheet();
    }

    /** A string constant's text (FormulaTextBuilder's name for toFormula). */
    public final String readStringValue(boolean delimited) {
        return toFormula(delimited);
    }

    /** A string constant's text, read as readStringValue reads it (FormulaConverter, CellValidation). */
    public final String readString(boolean delimited) {
        // Unlike the no-argument readString, which decodes from cursor, this overload hands the
        // work to the subclass's toFormula.
        return toFormula(delimited);
    }

    // The extended (0x18) tokens by their BIFF sub-type names (FormulaConverter): each is stepped
    // over as isYielding steps over a 0x18 token.

    public final void onElfLel() {
        // The boolean from isYielding is dropped; isYielding always returns true.
        isYielding();
    }

    public final void onElfRw() {
        isYielding();
    }

    public final void onElfCol() {
        isYielding();
    }

    public final void onElfRwV() {
        isYielding();
    }

    public final void onElfColV() {
        isYielding();
    }

    public final void onElfRadical() {
        isYielding();
    }

    /** The current token's operand class (opClass: 0x00, 0x20, 0x40 or 0x60), under the name the name encoder reads. */
    public final int tokenClass() {
        return opClass();
    }

    /** The current token's id with its class bits, as an unsigned byte (e.g. 58, 90 or 122 for a 3-D reference). */
    public final int tokenId() {
        return this.data[this.pos] & 0xFF;
    }

    /**
     * The 3-D reference token at pos (tRef3d, any class) as ExternalNameEncoder encodes it: row and
     * column word as stored, the raw sheet reference in sheetIndex (AreaRef.resolveSheets looks it
     * up); pos moves past it. Rows are 2 bytes in the BIFF layout (node.isShortHeader), else 4.
     */
    public final AreaRef readRef(NodeView node) {
        boolean biff = node.isShortHeader();
        // Layout: opcode, 2-byte sheet reference at pos+1, a row of 2 or 4 bytes at pos+3, then a
        // 2-byte column. In the short layout from pos 10, the row is at 13, the column at 15, and
        // pos ends at 17. With 4-byte rows pos ends at 19.
        int ixti = DocUtils.readUnsignedShort(this.pos + 1, this.data);
        int at = this.pos + 3;
        int row = biff ? DocUtils.readUnsignedShort(at, this.data) : DocUtils.readIntLE(this.data, at);
        at += biff ? 2 : 4;
        AreaRef ref = new AreaRef(row, DocUtils.readUnsignedShort(at, this.data));
        ref.sheetIndex = ixti;
        this.pos = at + 2;
        return ref;
    }

    /** The 3-D area token at pos (tArea3d, any class), as readRef reads a reference. */
    public final AreaRef readArea(NodeView node) {
        boolean biff = node.isShortHeader();
        int rowBytes = biff ? 2 : 4;
        int ixti = DocUtils.readUnsignedShort(this.pos + 1, this.data);
        int at = this.pos + 3;
        // The first and last rows sit back to back, then the first and last columns follow. The
        // token is 3 + 2*rowBytes + 4 bytes: 11 in the short layout and 15 otherwise.
        int firstRow = biff ? DocUtils.readUnsignedShort(at, this.data) : DocUtils.readIntLE(this.data, at);
        int lastRow = biff ? DocUtils.readUnsignedShort(at + rowBytes, this.data) : DocUtils.readIntLE(this.data, at + rowBytes);
        at += 2 * rowBytes;
        // AreaRef takes first row, first column, last row and last column, in that order.
        AreaRef ref = new AreaRef(firstRow, DocUtils.readUnsignedShort(at, this.data), lastRow, DocUtils.readUnsignedShort(at + 2, this.data));
        ref.sheetIndex = ixti;
        this.pos = at + 4;
        return ref;
    }
}
