package calc;

import app.shape.NumberValue;
import app.shape.Selectable;
import app.shape.Traversal;

/** GETPIVOTDATA's search for a field's item among a pivot table's label cells (PivotTable2.findMatches). */
public final class PivotLookup {

    private PivotLookup() {
    }

    /** The item asked for: a label cell matches an equal number, or equal text ignoring case. */
    public static final class Condition {
        public Selectable value;

        public boolean matches(Selectable cell, Traversal traversal) {
            Selectable item = value.resolve(traversal);
            if (item.isNumber() && cell.isNumber()) {
                return ((NumberValue) item).value == ((NumberValue) cell).value;
            }
            if (cell.isEmpty()) {
                return false;
            }
            return item.toText(traversal).text.equalsIgnoreCase(cell.toText(traversal).text);
        }
    }
}
