package app.shape;

import app.archive.ZipWriter;

/**
 * One part of a package being saved: it knows its path in the package and writes itself into
 * the archive. Parts sort by their content order, so those with a higher order are written later.
 */
public abstract class AbstractDrawingTask implements Comparable {
    /** The part's path in the package. */
    public String name;

    public abstract void writeTo(ZipWriter archive);

    public int getContentOrder() {
        return 0;
    }

    @Override
    public int compareTo(Object other) {
        return Integer.compare(getContentOrder(), ((AbstractDrawingTask) other).getContentOrder());
    }
}
