package app.shape;

import java.util.ArrayList;

/**
 * A block of text being built: its content items, the format the block takes from its first run
 * or span, and its state (1 once a span of a structural type or with an inherited format was met).
 */
public class TextBlock {
    public Format format;
    public int state;
    public final ArrayList content = new ArrayList();

    /** The number of content items held (0 = empty). */
    public int length() {
        return this.content.size();
    }

    /** Takes the given format as the block's format. */
    public void applyFormat(Format format) {
        this.format = format;
    }

    public ArrayList getContent() {
        return this.content;
    }

    public void setState(int state) {
        this.state = state;
    }
}
