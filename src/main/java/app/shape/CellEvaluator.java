package app.shape;

import android.support.v4.media.FormulaFunctions;

/**
 * Calculates formula cells of one workbook for Traversal.run: the cell's tokens become an
 * expression (FormulaParser.parse), which the traversal resolves, and the result is stored in the
 * cell as kind and payload (state 2, calculated). A result that is a reference or an array gives its
 * first cell's value. recordErrors: a calculation that fails with errors shown as values stores
 * #VALUE! and counts as calculated; otherwise the cell stays uncalculated and is tried again when
 * next read.
 */
public final class CellEvaluator {
    public final Workbook2 workbook;
    public final boolean recordErrors;

    public CellEvaluator(Workbook2 workbook, boolean recordErrors) {
        this.workbook = workbook;
        this.recordErrors = recordErrors;
    }

    public void evaluate(Traversal traversal, BoxedValue cell) {
        cell.setState((byte) 1);
        // The traversal stands on the cell: relative references and error traces start there.
        traversal.assign(1, cell);
        Selectable parsed = FormulaParser.parse(traversal, cell.tokens, -1);
        Selectable result = parsed == null ? EmptyValue.INSTANCE : FormulaFunctions.resolveChain(traversal, parsed);
        if (result.isReference() || result.isRange() || result.isArray()) {
            Worksheet span = result.getSpan(traversal, false);
            result = span == null ? ErrorValue.VALUE : FormulaFunctions.resolveChain(traversal, span.getCellRange(0, 0));
        }
        store(cell, result);
        cell.setState((byte) 2);
    }

    /** The value as the cell's result kind and payload (0 empty, 1 number, 2 boolean, 3 error, 4 text). */
    public static void store(BoxedValue cell, Selectable value) {
        if (value.isNumber()) {
            double number = ((NumberValue) value).value;
            if (Double.isNaN(number) || Double.isInfinite(number)) {
                store(cell, ErrorValue.NUM);
                return;
            }
            cell.kind = 1;
            cell.payload = number;
        } else if (value.isBoolean()) {
            cell.kind = 2;
            cell.payload = value.getObject();
        } else if (value.isError()) {
            cell.kind = 3;
            cell.payload = ((ErrorValue) value).getCode();
        } else if (value.isText()) {
            cell.kind = 4;
            cell.payload = ((TextValue) value).getObject();
        } else {
            // a formula that ends on an empty cell shows zero
            cell.kind = 1;
            cell.payload = 0.0;
        }
    }

    /** The calculation was given up: the cell is left to be calculated again. */
    public void onAbort(BoxedValue cell) {
        cell.setState((byte) 0);
    }

    public void onError(Traversal traversal, BoxedValue cell) {
        if (recordErrors) {
            store(cell, ErrorValue.VALUE);
            cell.setState((byte) 2);
        } else {
            cell.setState((byte) 0);
        }
    }

    /** The traversal leaves the cell, whatever the outcome. */
    public void finish(Traversal traversal) {
        traversal.reset();
    }
}
