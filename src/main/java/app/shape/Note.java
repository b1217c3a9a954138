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
}
