package app.chart;

import app.shape.Cell4;
import app.shape.ImageStreamBase;
import java.util.ArrayList;

/**
 * The records of a pivot cache (ImageStreamBase.renderState): one Object[] row per source record
 * with one slot per cache field. A slot of an indexed field holds the index of the field's shared
 * item; the other slots hold the value itself. The BIFF reader (PivotCacheReader), the XLSX records
 * part (PivotCacheRecords) and a cache built from a source range (PivotTableModel) fill it; the
 * paginator reads it, the cache writer writes it.
 */
public final class PivotCacheValues {
    /** The cache the records belong to. */
    public final ImageStreamBase owner;
    /** The records, each an Object[] with one slot per field. */
    public ArrayList rows;
    /** Per field: the slots hold shared-item indexes. */
    public boolean[] indexed;
    /** Per field: the item indexes take two bytes (BIFF, more than 255 shared items). */
    public boolean[] wideIndex;

    /** Records still to be read (init or prepare sets them up). */
    public PivotCacheValues(ImageStreamBase owner) {
        this.owner = owner;
    }

    /** rowCount empty records of columnCount slots, for a cache built from a source range. */
    public PivotCacheValues(ImageStreamBase owner, int rowCount, int columnCount) {
        this.owner = owner;
        this.indexed = new boolean[columnCount];
        this.wideIndex = new boolean[columnCount];
        this.rows = new ArrayList(rowCount);
        for (int i = 0; i < rowCount; i++) {
            this.rows.add(new Object[columnCount]);
        }
    }

    /**
     * Before reading BIFF records (PivotCacheReader: the count read from the cache's SXDB record,
     * taken as a size hint only, and the record width): records of fieldCount slots. A field with
     * shared items (listed, Cell4 flag 0x01) is indexed; with more than 255 items its indexes are
     * wide.
     */
    public void init(int expected, int fieldCount) {
        prepare(expected, fieldCount);
    }

    /** Before reading XLSX records: room for recordCount records of fieldCount slots, indexed as init says. */
    public void prepare(int recordCount, int fieldCount) {
        this.rows = new ArrayList(recordCount);
        this.indexed = new boolean[fieldCount];
        this.wideIndex = new boolean[fieldCount];
        ArrayList fields = this.owner.children;
        for (int i = 0; i < fieldCount && fields != null && i < fields.size(); i++) {
            Cell4 field = (Cell4) fields.get(i);
            int itemCount = field.items == null ? 0 : field.items.size();
            this.indexed[i] = field.isComplete() || itemCount > 0;
            this.wideIndex[i] = itemCount > 255;
        }
    }

    /** The number of indexed fields. */
    public int size() {
        int count = 0;
        for (int i = 0; this.indexed != null && i < this.indexed.length; i++) {
            if (this.indexed[i]) {
                count++;
            }
        }
        return count;
    }

    /** The number of indexed fields (size()): the byte length of a record's index area in BIFF, doubled when wide. */
    public int indexedCount() {
        return size();
    }
}
