package app.mapping;

import app.shape.Cell6;
import app.shape.IntMapper;
import app.shape.IntervalSeries;
import app.shape.Worksheet4;

/**
 * The live column-to-style mapping of a sheet (Worksheet4.rowMap): the style index (xfIndex) of
 * the column's own column info, else of the head entry for columns at or beyond it, else -1.
 * CharWidths is the snapshot taken of the same mapping.
 */
public final class DefaultIntMapper implements IntMapper {
    public final Worksheet4 sheet;

    public DefaultIntMapper(Worksheet4 sheet) {
        this.sheet = sheet;
    }

    @Override
    public int map(int column) {
        IntervalSeries infos = this.sheet.columnInfos;
        Cell6 entry = infos.findEntry(column);
        if (entry == null) {
            entry = infos.head;
            if (entry == null || entry.column > column) {
                return -1;
            }
        }
        return entry.hasReference() ? entry.xfIndex : -1;
    }
}
