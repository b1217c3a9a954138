package app.shape;

/**
 * One bracketed part of a structured (table) reference, such as the table name or a column name
 * of Table1[[#Data],[Amount]]: a span of the formula text starting at offset. TableRef writes it
 * as a character count followed by its encoded characters, and emits it back as text.
 */
public abstract class RefPart {
    /** Position of the part in the formula's chars. */
    public final int offset;

    protected RefPart(int offset) {
        this.offset = offset;
    }

    public abstract int charCount();

    /** The part's text from its from-th character on. */
    public abstract String textFrom(char[] text, int from);

    public abstract void emit(char[] text, FormulaParser2 parser, StringBuilder builder);

    public final String text(char[] text) {
        return textFrom(text, 0);
    }

    /**
     * Writes count characters of the part, from its from-th on, into buffer at position with codec;
     * returns the number of bytes written.
     */
    public final int encode(char[] text, CharsetCodec codec, int from, int count, byte[] buffer, int position) {
        byte[] bytes = codec.encode(textFrom(text, from).substring(0, count));
        System.arraycopy(bytes, 0, buffer, position, bytes.length);
        return bytes.length;
    }
}
