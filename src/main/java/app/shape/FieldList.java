package app.shape;

/**
 * The fields of a pivot table on one axis (axis as in the pivot view: 0 none, 1 rows, 2 columns,
 * 4 page, 8 data), in their order on that axis.
 */
import java.util.ArrayList;

public final class FieldList extends RecordList2<ConnectionRequest> {
    public PivotTable2 owner;
    public int axis;

    public FieldList(PivotTable2 owner, int axis) {
        this.owner = owner;
        this.axis = axis;
        this.index = axis;
        this.fields = this.items;
    }

    public final ConnectionRequest getField(int index) {
        return get(index);
    }

    public final ConnectionRequest fieldAt(int index) {
        return get(index);
    }

    /** The axis again, under the name the BIFF reader gives the data-layout field. */
    public int index;
    /** The fields, as the list items. */
    public ArrayList fields;

    public final void add(ConnectionRequest field) {
        this.items.add(field);
    }

    public final ConnectionRequest getNode(int index) {
        return get(index);
    }

    /** The field at index, with empty fields added up to it when the list is shorter. */
    public final ConnectionRequest getOrCreate(int index) {
        while (this.items.size() <= index) {
            ConnectionRequest field = new ConnectionRequest(this);
            field.id = field.index = this.items.size();
            this.items.add(field);
        }
        return get(index);
    }

    public final ConnectionRequest findByName(String name) {
        for (int i = 0; i < size(); i++) {
            ConnectionRequest field = get(i);
            if (name != null && name.equals(field.name))
                return field;
        }
        return null;
    }

    /** Whether the data-layout field ("Values") is on this axis. */
    public final boolean hasDataFields() {
        for (int i = 0; i < size(); i++)
            if (get(i).isDataLayoutField())
                return true;
        return false;
    }

    /** The field of the given name, or null (findByName under GETPIVOTDATA's name). */
    public final ConnectionRequest find(String name) {
        return findByName(name);
    }

    /** The position of the field in the list, or -1. */
    public final int indexOf(ConnectionRequest field) {
        return this.items.indexOf(field);
    }

    /** The field with this id (its number among the pivot cache's fields), or null. */
    public final ConnectionRequest findById(int id) {
        for (int i = 0; i < size(); i++) {
            ConnectionRequest field = get(i);
            if (field.id == id) {
                return field;
            }
        }
        return null;
    }

    /**
     * The table's fields over its cache (axis 0): one field per cache field, in the cache's
     * order, with its index, name and cache field (ref); empty without a cache.
     */
    public FieldList(PivotTable2 owner, PivotTableModel cache) {
        this(owner, 0);
        if (cache == null || cache.children == null) {
            return;
        }
        for (int i = 0; i < cache.children.size(); i++) {
            Cell4 cacheField = (Cell4) cache.children.get(i);
            ConnectionRequest field = new ConnectionRequest(this);
            field.index = i;
            field.ref = cacheField;
            field.name = cacheField.name;
            this.add(field);
        }
    }

    /**
     * Before an axis with several fields is built: marks whether field i shares its column with
     * the next one (a compact field that is not the end of its group), which SheetPaginator's row
     * count reads as groupStart.
     */
    public final void prepareForGroupItem(int i) {
        ConnectionRequest field = get(i);
        field.groupStart = field.startsGroup() && !field.isEndOfGroup();
    }

    /**
     * Whether the styler keeps only the outer field's blank lines (those before the next outer item
     * or the grand total): the outer field inserts a blank line after each item.
     */
    public final boolean hidesBlankRows() {
        return size() > 0 && get(0).hasBlankLine();
    }
}
