package app.shape;

public final class Note extends BaseCell {
    public String content;
    public String label;
    public String linkTarget;
    /**
     * New notes start at level 2.
     */
    public int level = 2;

    public Note(ConnectionList connectionList) {
        super(connectionList);
    }

    /** The kind of source the connection reads (3 a database table; weaker reading, no writer reads it). */
    public int sourceType;

    /** saveData (flag 0x40, as ConnectionsPartWriter writes it). */
    public final void setSaveData(boolean on) {
        this.flags = (short) (on ? this.flags | 0x40 : this.flags & ~0x40);
    }

    /** refreshOnLoad (flag 0x20). */
    public final void setRefreshOnLoad(boolean on) {
        this.flags = (short) (on ? this.flags | 0x20 : this.flags & ~0x20);
    }
}
