package app.shape;

/**
 * One path of a drawing shape's geometry as ObjectDataParser reads it from the shape's
 * vertices and segment info: its segments in order (ChartSlot: line, curve, move, close, end,
 * with their points), the path type an escape segment sets, whether the path is still active
 * and uses absolute coordinates, and the geometry bounds shared by all paths of the shape.
 */
public final class FormulaGroup {
    public int type;
    public boolean active = true;
    public boolean absolute = true;
    public long maxCol;
    public long minRow;
    public RecordList2<ChartSlot> slots = new RecordList2<>();

    public final void add(ChartSlot slot) {
        slots.items.add(slot);
    }
}
