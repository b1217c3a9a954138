/*
 * A SeekableSource whose position is a plain counter set by seek, and whose read always returns 10
 * without moving the position.
 */
package app.pdf;

public final class IndirectObjectEntry implements SeekableSource {
    public SheetChartRenderer[] entries;

    @Override
    public int read() {
        return 10;
    }

    @Override
    public long position() {
        return this.position;
    }

    @Override
    public void seek(long position) {
        this.position = position;
    }

    public long position = 0;
}
