/*
 * Acts as a fixed PairCombiner that keeps one result in current. overlaps resolves a value against
 * pageSource and keeps it only if it is an error or a number. contains resets current on the
 * BoolValue.FALSE instance, and every getter returns current.
 */
package app.shape;

public final class ValueNode implements PairCombiner {
    public Selectable current = EmptyValue.INSTANCE;
    public Traversal pageSource;

    public ValueNode(Traversal cursor) {
        super();
        pageSource = cursor;
    }

    @Override
    public int getCount() {
        return 15;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public boolean isEmpty2() {
        return true;
    }

    @Override
    public void reset() {
    }

    @Override
    public Selectable getAnchor() {
        return current;
    }

    @Override
    public Chainable copyWith(Traversal cursor) {
        // A null traversal keeps this node; otherwise the copy starts over with current empty.
        return cursor == null ? this : new ValueNode(cursor);
    }

    @Override
    public Selectable getRange(boolean last) {
        return current;
    }

    @Override
    public Selectable getLast() {
        return current;
    }

    @Override
    public boolean contains(Selectable value) {
        // This is a reference comparison: only the shared FALSE instance is accepted, and it
        // clears current.
        if (value == BoolValue.FALSE) {
            current = EmptyValue.INSTANCE;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean overlaps(Selectable value) {
        Selectable merged = value.resolve(pageSource);
        // Errors are kept but reported with false; non-numbers clear current yet still return
        // true.
        if (merged.isError()) {
            current = merged;
            return false;
        } else if (merged.isNumber()) {
            current = merged;
            return true;
        } else {
            current = EmptyValue.INSTANCE;
            return true;
        }
    }

    /**
     * Copies row and column into pageSource, except when the given traversal is pageSource
     * itself.
     */
    @Override
    public void attach(Traversal cursor) {
        FormulaToken2 parent = pageSource;
        if (cursor != parent) {
            parent.row = cursor.row;
            parent.column = cursor.column;
        }
    }
}
