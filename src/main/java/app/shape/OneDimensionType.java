package app.shape;

/**
 * The format of script slot 1 (east Asian typeface, "ea"); FontTable matches entries by size().
 */
public final class OneDimensionType extends AbstractFormat {
    @Override
    public final int size() {
        return 1;
    }
}
