package app.shape;

/**
 * A text run read into a text block: its format and its state (0 once its inherited format was
 * left to the block; CommentShape.applyRunFormat).
 */
public class RunToken {
    public Format format;
    public int state;

    public Format getFormat() {
        return this.format;
    }
}
