/*
 * Matches a slice of a byte array, from start up to start+length, as one leaf in a node tree. It
 * can print that slice as formula text, parse it into a Selectable, or copy it into an encode
 * buffer. The measuring pass (matchSpan) and the copying pass (matchRest) advance the same
 * positions by the same amounts, so the two passes stay in step. DualByteSliceNode adds a second
 * slice, which goes to a separate extra position and sets the reader's cursor.
 */
package app.shape;

public class ByteSliceNode implements MatchNode {

    public final byte[] array;
    public final int length, start;

    /**
     * Builds a sheet-bound printer when the parser has a sheet, otherwise a workbook-level one. It
     * loads the slice, lets assignOffset place the cursor, and appends the printed text to buf.
     */
    final public void emit(char[] text, FormulaParser2 r, StringBuilder buf) {
        Worksheet2 sheet = r.sheet;
        FormulaTextBuilder printer;
        if( sheet != null ) {
            printer = new FormulaTextBuilder(sheet);
        } else {
            printer = new FormulaTextBuilder(0, r.workbook);
        }
        printer.tokens.setArray(start, start+length, array);
        this.assignOffset(printer.tokens);
        printer.print(buf);
    }

    /**
     * Does nothing here; the dual subclass overrides it to move the reader's cursor to its second
     * slice.
     */
    public void assignOffset(FormulaTokenReader sink) {}

    final public Selectable scan(char[] frm, FormulaParser2 r) {
        FormulaParser p;
        // Parsing uses traversal mode 3 with fill display turned off.
        RenderFlags flags = new RenderFlags();
        flags.showFill = false;
        Traversal flt;
        Worksheet2 sheet = r.sheet;
        FormulaTokenReader tokens;
        if( sheet != null ) {
            flt = new Traversal(sheet,
                    3, flags);
        } else {
            flt = new Traversal(r.config,
                    3, flags);
        }
        tokens = flt.createSink();
        tokens.setArray(start, start+length, array);
        this.assignOffset(tokens);
        p = new FormulaParser(flt, tokens, 0);
        Selectable result = p.parse();
        // The traversal is disposed once parse has returned its result.
        flt.dispose();
        return result;
    }

    final public boolean isEmpty() { return true; }
    public MatchNode matchSpan(char[] text, FormulaParser2 p,
            EncodeState state) {
        // Only moves state.position; matchRest makes the same move and also copies the bytes.
        state.position += length;
        return this;
    }
    /**
     * The caller must size state.buffer to hold offset+length bytes, or arraycopy throws
     * IndexOutOfBoundsException.
     */
    public MatchNode matchRest(char [] text, FormulaParser2 p,
            EncodeState state) {
         System.arraycopy(array, start, state.buffer, state.position, length);
         state.position += length;
         return this;
    }

    public ByteSliceNode(byte[] a, int start, int length) {
        this.array = a;
        this.start = start;
        this.length = length;
    }

    final public MatchNode skip(char[] text, FormulaParser2 p) {
        return this;
    }

    final public boolean isOptional() {
        return false;
    }

    /**
     * The kind is the first byte of the slice, so an empty slice at the end of the array throws
     * ArrayIndexOutOfBoundsException.
     */
    final public byte getKind() {
        return array[start];
    }

    /**
     * Maps the kind byte to one of three lengths: 1, 2, 96 to 111 and 121 to 125 give 96; 15, 17,
     * 24, 25, 32 to 47 and 57 to 61 give 32; any other value, such as 0, gives 64.
     */
    final public int getLength() {
        switch(array[start]) {
            case 1:
            case 2:
            case 96: case 97: case 98: case 99:
            case 100: case 101: case 102: case 103:
            case 104: case 105: case 106: case 107:
            case 108: case 109: case 110: case 111:
            case 121: case 122: case 123: case 124: case 125:
                  return 96;
            case 15:
            case 17:
            case 24:
            case 25:
            case 32: case 33: case 34: case 35:
            case 36: case 37: case 38: case 39:
            case 40: case 41: case 42: case 43:
            case 44: case 45: case 46: case 47:
            case 57: case 58: case 59: case 60: case 61:
                  return 32;
            default:
                return 64;
        }
    }

    public void appendTo(StringBuilder buf) {
        // For example, start 4 and length 3 appends "B|4-7|".
        buf.append("B|").append(start)
                .append('-').append(start+length).append('|');
    }

    final public boolean sameAs(MatchNode b, FormulaParser2 frm) {
        // A leaf has no children to compare, so any call is reported through the parser before
        // false is returned.
        frm.throwWithMessage("Simple node should not have child.");
        return false;
    }

    /**
     * Carries a second slice, from sOffset for sLength bytes, which is written at
     * state.extraPosition next to the main slice.
     */
    public static final class DualByteSliceNode extends ByteSliceNode {

        public final int sLength, sOffset;


        final public void assignOffset(FormulaTokenReader sr) {
            sr.cursor = sOffset;
        }

        final public MatchNode matchSpan(char[] text, FormulaParser2 p,
                EncodeState state) {
            state.position += length;
            state.extraPosition += sLength;
            return this;
        }

        final public MatchNode matchRest(char[] text, FormulaParser2 p,
                EncodeState state) {
            System.arraycopy(array, start, state.buffer, state.position, length);
            System.arraycopy(array, sOffset, state.buffer, state.extraPosition,
                    sLength);
            state.position += length;
            state.extraPosition += sLength;
            return this;
        }

        final public void appendTo(StringBuilder buf) {
            // For example, start 4, length 3, sOffset 10 and sLength 2 appends "B|4-7,10-12|".
            buf.append("B|").append(start)
                    .append('-').append(start+length)
                    .append(',')
                    .append(sOffset).append('-')
                    .append(sOffset+sLength)
                    .append('|');
        }

        public DualByteSliceNode(int start, int length, int sOffset, int sLength,
                byte[] a) {
            super(a, start, length);
            this.sOffset = sOffset;
            this.sLength = sLength;
        }

    }

}
