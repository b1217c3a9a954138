package app.shape;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A data connection's query parameters (BaseCell.fillStyle, made on first use by getFillStyle).
 * Each parameter is a CellValue owned by the connection; kind 0 is a cell parameter whose value
 * holds the compiled reference tokens (Workbook2.writeData re-encodes them).
 */
public final class Scope implements Iterable<CellValue> {
    public final int kind;
    public final BaseCell owner;
    private final ArrayList<CellValue> items = new ArrayList<>();

    public Scope(int kind, BaseCell owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public int count() {
        return this.items.size();
    }

    public int size() {
        return this.items.size();
    }

    public CellValue get(int index) {
        return this.items.get(index);
    }

    /** Appends a new parameter of this connection and returns it. */
    public CellValue add() {
        CellValue value = new CellValue(this.owner);
        this.items.add(value);
        return value;
    }

    @Override
    public Iterator<CellValue> iterator() {
        return this.items.iterator();
    }
}
