package app.shape;

/**
 * The embedding levels of a text by the Unicode bidirectional algorithm (java.text.Bidi): even
 * levels run left to right, odd levels right to left. The paragraph level is 0 (left to right) or
 * 1 (right to left).
 */
public final class LevelResolver {
    public final char[] text;
    public final int length;
    public final byte paragraphLevel;

    public LevelResolver(char[] text, int length, byte paragraphLevel) {
        this.text = text;
        this.length = length;
        this.paragraphLevel = paragraphLevel;
    }

    /** One level per character of the text. */
    public final byte[] resolve() {
        byte[] levels = new byte[this.length];
        if (this.length == 0) {
            return levels;
        }
        java.text.Bidi bidi = new java.text.Bidi(this.text, 0, null, 0, this.length,
                this.paragraphLevel == 1 ? java.text.Bidi.DIRECTION_RIGHT_TO_LEFT : java.text.Bidi.DIRECTION_LEFT_TO_RIGHT);
        for (int i = 0; i < this.length; i++) {
            levels[i] = (byte) bidi.getLevelAt(i);
        }
        return levels;
    }
}
