package app.shape;

/**
 * The text body of a shape or comment box (DrawingML txBody): its rich text, the body properties
 * the text document carries (DisplaySettings: insets, wrap and the other flags), how text may run
 * past the box on each axis, how the box and text fit each other, and the link the text holds.
 */
public final class TextBody {
    /** The rich text: the plain text and its runs and paragraphs. */
    public TextDocument document;
    /** 0 clip, 1 ellipsis, 2 text may overflow the box (horzOverflow / vertOverflow). */
    public int horizontalOverflow;
    public int verticalOverflow;
    /**
     * How box and text fit: 0 not at all, 1 the text shrinks to the box, 2 the box grows to hold
     * the text.
     */
    public int kind;
    /** The link clicked on the text, if any. */
    public HyperlinkInfo hyperlink;

    public TextBody(TextDocument document) {
        this.document = document;
    }

    public final TextDocument getDocument() {
        return this.document;
    }

    public final int getHorizontalOverflow() {
        return this.horizontalOverflow;
    }

    public final int getVerticalOverflow() {
        return this.verticalOverflow;
    }

    public final int getKind() {
        return this.kind;
    }

    public final HyperlinkInfo getHyperlink() {
        return this.hyperlink;
    }

    /** The body properties, parsed from their stored form on first use. */
    public final DisplaySettings getAttributes() {
        return this.document.getFormat();
    }

    public final DisplaySettings getSettings() {
        return getAttributes();
    }

    /** The number of characters in the text; an empty body has none. */
    public final int getLength() {
        return this.document == null ? 0 : this.document.getTextLength();
    }
}
