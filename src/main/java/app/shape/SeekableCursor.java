/*
 * Walks entries of a BinaryValueBuffer whose codes run from startKey up to endKey, reading each
 * entry into one shared CellValue2. isClosed advances one step, seekTo moves forward to a key, and
 * flushState rewinds to the first entry of the range.
 */
package app.shape;

import android.support.v4.media.g_2;

public final class SeekableCursor extends g_2 {
    public final BinaryValueBuffer source;
    public final int count;
    public final int startIndex;
    public final short minKey;
    public final short maxKey;
    public final CellValue2 current;
    public int position;

    public SeekableCursor(BinaryValueBuffer source, int startKey, int endKey) {
        this.current = new CellValue2();
        this.source = source;
        this.count = source.getEnd();
        if (startKey < 0) {
            this.current.code = -1;
            this.position = 10;
            this.startIndex = 10;
            this.minKey = -1;
        }
        else {
            this.current.code = (short) startKey;
            this.position = source.findEntry(this.current, -1, (short) -1, false, false);
            if (this.position < 0) {
                this.position = this.count;
                this.startIndex = this.count;
                this.minKey = -1;
                this.maxKey = -1;
                return;
            }
            this.startIndex = this.position;
            // minKey is one below the first key. After flushState the current code therefore sits
            // just before the range, and the next read returns the first entry.
            this.current.code--;
            this.minKey = this.current.code;
        }
        this.maxKey = (short) endKey;
    }

    public final int getActiveIndex() {
        return this.source.getLength();
    }

    public final CellValue2 getDrawing() {
        return this.current;
    }

    @Override
    public final boolean isClosed() {
        // Reads the next entry into current and takes readAt's return as the new position. It
        // returns true while the code is no more than maxKey; past the end it sets the code to -1
        // and returns false.
        if (this.position < this.count) {
            this.position = this.source.readAt(this.position, this.current);
            return this.current.code <= this.maxKey;
        }
        else {
            this.current.code = -1;
            return false;
        }
    }

    @Override
    public final Object readValue() {
        return this.current;
    }

    public final boolean seekTo(int targetKey) {
        if (this.current.code == targetKey) {
            return true;
        }
        if (targetKey < this.minKey) {
            flushState();
            return isClosed();
        }
        if (targetKey > this.maxKey) {
            return false;
        }
        // A target behind the current entry needs a rewind first, because reading only moves
        // forward.
        if (this.current.code > targetKey) {
            flushState();
        }
        else if (this.position == this.count) {
            return false;
        }
        this.position = this.source.readAt(this.position, this.current);
        // Scans forward until the code reaches targetKey, so an absent key lands on the next
        // larger one. With codes 3, 5, 7 and maxKey 9, seekTo(4) stops on 5 and returns true.
        if (this.current.code < targetKey) {
            do {
                if (this.position >= this.count) {
                    return false;
                }
                this.position = this.source.readAt(this.position, this.current);
            } while (this.current.code < targetKey);
            return this.current.code <= this.maxKey;
        }
        return this.current.code <= this.maxKey;
    }

    @Override
    public final void flushState() {
        this.position = this.startIndex;
        this.current.code = this.minKey;
    }
}
