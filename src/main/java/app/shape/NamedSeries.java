package app.shape;

/**
 * A record list carrying a series name and a selection flag that starts false.
 */
public final class NamedSeries extends RecordList {
    public String seriesName;
    public boolean selected = false;
}
