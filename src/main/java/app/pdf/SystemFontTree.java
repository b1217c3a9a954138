package app.pdf;

/**
 * The system font provider's catalogue: system fonts first, then the configured user fonts.
 */
public final class SystemFontTree extends FontTree {
    public SystemFontTree(ContentSource[] sources) {
        super(sources);
    }
}
