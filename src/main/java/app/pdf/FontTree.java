package app.pdf;

/**
 * The fonts a catalogue offers: its content sources in the order the catalogue lists them.
 */
public class FontTree {
    public final ContentSource[] sources;

    public FontTree(ContentSource[] sources) {
        this.sources = sources;
    }
}
