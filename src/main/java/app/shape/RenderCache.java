package app.shape;

import java.util.ArrayList;

/**
 * The sort state of a range (a table's, ShapeOptions.getCache, or a sheet's, SheetWriter's
 * sortInfo/autofilter): its sort keys (StyleState), orientation, case, sort method and area.
 */
public final class RenderCache {
    public final Object owner;
    public final RecordList2 columns = new RecordList2();
    /** Sorts left to right (columns) rather than top to bottom. */
    public boolean horizontal;
    public boolean caseSensitive;
    /** The sort method (0 default, else the written method code). */
    public int mode;
    public byte extraFlags;
    /** The sorted range, once it has been given (areaSet). */
    public CellArea area;
    public boolean areaSet;
    /** The entries kept for the range; cleared when a new area is taken. */
    public final ArrayList entries = new ArrayList();

    public RenderCache(Object owner) {
        this.owner = owner;
    }

    /** The sorted range (null until one is set). */
    public final CellArea range() {
        return this.area;
    }
}
