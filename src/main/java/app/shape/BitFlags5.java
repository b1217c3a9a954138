/*
 * Holds one text run's settings for its owning ConnectionRequest. Start and end indices begin at
 * -1, and a packed flag word is read by hasFlag and written by setFlag.
 */
package app.shape;

public final class BitFlags5 {
    public byte alignment;
    public short endIndex;
    public int flags;
    public String fontFamily;
    public String fontName;
    public short fontSize;
    public byte lineSpacing;
    public ConnectionRequest owner;
    public short startIndex;

    public BitFlags5(ConnectionRequest connectionRequest) {
        this.owner = connectionRequest;
        this.flags = 5150;
        this.lineSpacing = 10;
        this.startIndex = -1;
        this.endIndex = -1;
    }

    public final boolean hasFlag(int i) {
        // Only the low 16 bits of flags can test true, so a mask with only higher bits reads
        // false.
        return (this.flags & 65535 & i) != 0;
    }

    public final void setFlag(int i, boolean z) {
        int i2 = this.flags & (i ^ -1);
        this.flags = i2;
        this.flags = (z ? i : 0) | i2;
    }
}
