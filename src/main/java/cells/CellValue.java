package cells;

/**
 * A series point's cell value as SeriesPoint reads it: its type (2 an error, whose text "#N/A"
 * marks a missing value; 3 one only a category point keeps; 5 one that counts as 0) and the raw
 * value any other type gives.
 */
public final class CellValue {
    public int type;
    public Object value;

    public CellValue(int type, Object value) {
        this.type = type;
        this.value = value;
    }
}
