package app.shape;

/**
 * A span of a text being read into blocks: its type (8, 9, 10, 12, 13 are the structural ones that
 * mark a block), its state (1 = open) and its format (CommentShape.applySpanFormat).
 */
public class FormatSpan {
    public int type;
    public int state;
    public Format format;

    public Format getFormat() {
        return this.format;
    }
}
