/*
 * Links a ConnectionList with an offset; index starts at -1 until assigned.
 */
package app.shape;

public final class StreamEntry {
    public int index = -1;
    public CellStyle2 stream;
    public ConnectionList source;
    public int offset;

    public StreamEntry(ConnectionList connectionList, int i) {
        this.source = connectionList;
        this.offset = i;
    }
}
