package app.shape;

import app.export2.BinaryUtils;

/**
 * Position state of the two-pass formula encoder. In the sizing pass (matchSpan) each node advances
 * position by the bytes of its token and extraPosition by the bytes of its trailing data (array
 * constants, table references). prepare then allocates buffer and sets both positions to where
 * the writing pass (matchRest) puts them.
 */
public final class EncodeState {
    public byte[] buffer;
    /** Next byte of the token stream. */
    public int position;
    /** Next byte of the data that follows the token stream. */
    public int extraPosition;

    public EncodeState() {
    }

    public EncodeState(byte[] buffer) {
        this.buffer = buffer;
    }

    /**
     * Lays out the formula as the token readers expect it. The legacy (xls) form is a two-byte
     * token length, the tokens, then the data (BinaryFormulaReader); the other form is a
     * four-byte token length, the tokens, a four-byte data length, then the data
     * (ExtendedFormulaReader). Without header the tokens are followed directly by the data.
     */
    public final void prepare(FormulaParser2 parser, boolean withoutHeader) {
        int tokenLength = this.position;
        int dataLength = this.extraPosition;
        if (withoutHeader) {
            this.buffer = new byte[tokenLength + dataLength];
            this.position = 0;
            this.extraPosition = tokenLength;
        } else if (parser.wideChars) {
            this.buffer = new byte[2 + tokenLength + dataLength];
            BinaryUtils.writeShort(0, (short) tokenLength, this.buffer);
            this.position = 2;
            this.extraPosition = 2 + tokenLength;
        } else {
            this.buffer = new byte[4 + tokenLength + 4 + dataLength];
            BinaryUtils.writeInt(0, tokenLength, this.buffer);
            BinaryUtils.writeInt(4 + tokenLength, dataLength, this.buffer);
            this.position = 4;
            this.extraPosition = 8 + tokenLength;
        }
    }
}
