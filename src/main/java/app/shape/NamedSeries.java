package app.shape;

/**
 * A record list carrying a series name and a selection flag that starts false.
 */
public final class NamedSeries extends RecordList {
    public String seriesName;
    public boolean selected = false;

    /** A list of kind 0 without an owner (TextDocument.getProperties makes one and loads it by name). */
    public NamedSeries() {
        super(0, null);
    }
}
