package app.shape;

/**
 * A drawing element of a shape (its geometry, a text warp...) that may be kept as the XML text it
 * was read from until it is needed: text holds that text, and content what has been read, such as
 * the list of adjust values. Subclasses add the parts they read.
 */
public abstract class EntryArchive {
    /** The element's XML text while it is not yet read; null once read. */
    public Object text;
    /** What was read from the element, such as its adjust values (a ValueList2). */
    public Object content;

    /** Whether the element is a shared one that must not be changed; elements are not by default. */
    public boolean isFixed() {
        return false;
    }

    /** Whether the element stands alone, holding no further elements. */
    public boolean isTerminal() {
        return false;
    }

    /** Whether the element holds anything: its text to read or what was read. */
    public boolean isAvailable() {
        return this.text != null || this.content != null;
    }

    /** Takes the other element's text and content. */
    public void copyFrom(EntryArchive other) {
        this.text = other.text;
        this.content = other.content;
    }
}
