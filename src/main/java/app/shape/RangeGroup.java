package app.shape;

/** A group of cell areas of one type, kept in a format record's font data and written with it. */
public final class RangeGroup {

    public int type;
    public CellArea[] areas;
}
