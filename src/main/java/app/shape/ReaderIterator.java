/*
 * Adapts a reader to Iterator. hasNext asks reader.N() and records a true answer in peeked, so a
 * following next does not ask again. next then returns reader.O0().
 */
package app.shape;

import android.support.v4.media.g_2;
import java.util.Iterator;

public final class ReaderIterator implements Iterator {
    public final g_2 reader;
    public boolean peeked = false;

    public ReaderIterator(g_2 reader) {
        this.reader = reader;
    }

    @Override
    public final boolean hasNext() {
        if (this.peeked) {
            return true;
        }
        if (this.reader.N()) {
            this.peeked = true;
            return true;
        }
        return false;
    }

    @Override
    public final Object next() {
        if (this.peeked) {
            this.peeked = false;
        } else if (!this.reader.N()) {
            return null;
        }
        return this.reader.O0();
    }

    @Override
    public final void remove() {
        // Removal is not supported.
        throw new UnsupportedOperationException();
    }
}
