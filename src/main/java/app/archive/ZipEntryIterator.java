/*
 * Iterates a ZipArchive's entries by index, passing each index in turn to getEntry.
 */
package app.archive;

import app.shape.SheetStateException;

import java.util.Iterator;

public final class ZipEntryIterator implements Iterator {
    public final int count;
    public final ZipArchive archive;
    public int index;

    public ZipEntryIterator(ZipArchive archive) {
        this.archive = archive;
        // The count is taken once from the names array, so hasNext compares against that snapshot.
        // remove always throws.
        this.count = ((String[])archive.archive.names).length;
        this.index = 0;
    }

    @Override
    public final void remove() {
        throw new SheetStateException(7, "Removing element from ZipFile's iterator is not supported");
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.count;
    }

    @Override
    public final Object next() {
        return this.archive.getEntry(this.index++);
    }
}
