package app.pdf;

/**
 * The system font provider's catalogue: system fonts first, then the configured user fonts.
 */
public final class FontTree2 extends FontTree {
    public FontTree2(ContentSource[] sources) {
        super(sources);
    }
}
